// Stand-in for the image cropper library's CropImageView, which no registry here serves. It holds
// only the Guidelines option that the app passes to CropImage.activity(...).setGuidelines.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** Whether crop guidelines are drawn. The stand-in crops without a crop window. */
    public enum Guidelines {
        ON
    }
}
