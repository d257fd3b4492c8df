/*
 * Holds app-wide constants: the server endpoint URLs used by the activities' Volley requests and
 * the key names under which user details are stored. Every field is a static final set once when
 * the class initializes, so a teammembers.api property set after the class is first used has no
 * effect.
 */
package com.syridex.teammembers;

/**
 * Endpoint URLs and preference key names. Every endpoint is API_URL_PATH plus a script name, so
 * the base must keep its trailing '/'. The system property teammembers.api, when set, replaces the
 * base, so that a run or a test can point the app at another server.
 */
public class StaticVariables
{
    /**
     * Falls back to the built-in base when the property is unset; everything below is concatenated
     * from this value at class load.
     */
    public static final String API_URL_PATH = System.getProperty("teammembers.api", "https://app.example/teammembers/");
    /**
     * Target of RegisterActivity's POST with name, mobile, password, gender, dob, varRef, varDist
     * and varAC.
     */
    public static final String REGISTER_API_FILE = API_URL_PATH + "register_new.php";
    public static final String LOGIN_API_FILE = API_URL_PATH + "login.php";
    public static final String CHANGE_PASSWORD_API_FILE = API_URL_PATH + "change_password.php";
    public static final String FORGOT_PASSWORD_API_FILE = API_URL_PATH + "mail_password.php";
    public static final String PROFILE_UPDATE_PROFESSIONAL = API_URL_PATH + "prfile_update_general.php";
    public static final String PROFILE_UPDATE_LOCATION = API_URL_PATH + "profile_dist_update.php";
    public static final String DP_CHANGER_API_FILE = API_URL_PATH + "image_update.php";

    public static final String REGISTER_WO_ADHAR_AM_API_FILE =  API_URL_PATH + "register_add_mem.php";
    public static final String MY_CLIENT_LIST_URL = API_URL_PATH + "client_members.php";
    /**
     * Receives a single "dist" field from RegisterActivity; its reply supplies the constituency
     * names read from varAcName.
     */
    public static final String AC_URL = API_URL_PATH + "showdistrict_ac.php";

    public static final String ZT_URL =  API_URL_PATH + "district_taluk.php";
    public static final String ZTU_URL = API_URL_PATH + "district_ward.php";
    public static final String WV_URL = API_URL_PATH + "rural_village.php";

    /**
     * A folder prefix rather than a script: it ends in '/', so a file name is appended directly.
     */
    public static final String PROFILE_FOLDER = API_URL_PATH + "profile_images/";



    public static final String KEY_USER_JSON_DETAIL = "KEY_USER_JSON_DETAIL";
    public static final String KEY_USER_NAME = "USER_NAME";
    /**
     * The value is a key string that reads like a date pattern; RegisterActivity itself writes
     * dates as unpadded day-month-year, e.g. 7-4-2000.
     */
    public static final String KEY_USER_DOB = "DD-MM-YYYY";
    public static final String KEY_USER_GENDER = "USER_GENDER";
    public static final String KEY_USER_AGE = "USER_AGE";
    public static final String KEY_USER_MOBILE_NO = "USER_MOBILE_NUMBER";
    public static final String KEY_USER_EMAIL = "EMAIL";
    public static final String KEY_USER_BLOOD_GROUP = "USER_BLOOD_GROUP";
    public static final String KEY_USER_MEMBER_ID = "USER_MEMBER_ID";
    public static final String KEY_USER_MEMBER_POSITION = "USER_MEMBER_POSITION";
    public static final String KEY_USER_ADDRESS = "ADDRESS";
    public static final String KEY_USER_AREA = "USER_AREA";
    public static final String KEY_USER_STATE = "STATE";
    public static final String KEY_USER_PINCODE = "USER_PIN_CODE";
    public static final String KEY_USER_OCCUPATION = "USER_OCCUPATION";
    public static final String KEY_USER_QUALIFICATION = "USER_QUALIFICATION";
    public static final String KEY_USER_MARITAL_STATUS = "USER_MARITAL_STATUS";
    public static final String KEY_USER_REFERED_BY = "USER_REFERD_BY";
    public static final String KEY_USER_WARD_NO = "USER_WARD_NO";
    public static final String KEY_USER_AC = "USER_AC";
    public static final String KEY_USER_DIST = "USER_DIST";
    public static final String KEY_USER_SUB_DIST = "USER_SUB_DIST";
    public static final String KEY_USER_REGISTRATION_DATE = "USER_REGISTRATION_DATE";
    public static final String KEY_USER_VOTER_ID = "USER_VOTER_ID";
    public static final String KEY_USER_REFERENCE_NO = "USER_REFERENCE_NO";
    public static final String KEY_USER_DP = "USER_DP";
    public static final String LOG_PREF = "logPref";
    /**
     * Same string as KEY_USER_DP, so both names address one entry in any store that uses them.
     */
    public static final String KEY_TEMP_DP = "USER_DP";
}
