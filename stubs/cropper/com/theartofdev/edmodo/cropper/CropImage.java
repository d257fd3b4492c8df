// Stand-in for the image cropper library's CropImage, which no registry here serves: it starts
// CropImageActivity for a result and reads the cropped image's Uri from that result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7001;

    private CropImage() {
    }

    /** A builder for the crop activity. The app passes null: the user picks the image. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, read from the Intent handed to onActivityResult. */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        /** Accepted for the callers; the stand-in draws no crop window, so none are shown. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
