/*
 * Builds the server addresses when the class loads. BASE_URL comes from the fos.baseUrl system
 * property. Every constant and every API_ADDRESS path is that base with an endpoint name appended.
 * Some constants already end in a query string or a bare "?".
 */
package app.com.dealsdray.fos.utilities;

/**
 * Addresses of the FOS server. Every address lies under BASE_URL, which is a setting:
 * the system property "fos.baseUrl" (default http://127.0.0.1:8080/fos/).
 */
public class ApiUrls {

    /**
     * Read once when the class loads; setting the property later changes no address.
     */
    public static final String BASE_URL = System.getProperty("fos.baseUrl", "http://127.0.0.1:8080/fos/");

    public static final String APP_VERSION = BASE_URL + "AppVersion";
    public static final String BUYER_UPLOAD_URL = BASE_URL + "BuyerUpload";
    public static final String CHANGE_PINCODE = BASE_URL + "ChangePincode?type=pincode";
    /**
     * Ends in "?", so query parameters go directly after it.
     */
    public static final String CHECK_MOBILE_EMAIL = BASE_URL + "CheckMobileEmail?";
    public static final String CHECK_WHATSAPP = BASE_URL + "CheckWhatsapp?";
    public static final String MARK_EOD = BASE_URL + "MarkEod?type=eod";
    public static final String MARK_EOD_MAIL = BASE_URL + "MarkEodMail?type=eodmail";

    public enum API_ADDRESS {
        LOGIN("Login"),
        U_ATTENDENCE("Attendence"),
        U_UPDATE_LATLONG("UpdateLatLong"),
        GET_LAT_LONG("GetLatLong"),
        UPDATE_GCM_ID("UpdateGcmId"),
        CHANGEPASSWORD("ChangePassword"),
        RESEND_OTP("ResendOtp"),
        OTP_SEND("OtpSend"),
        RESETPASSWORD("ResetPassword"),
        GETCATEGORIES("GetCategories"),
        INNER_CATEGORY("InnerCategory"),
        GETPRODUCT_BYCAT("GetProductByCat"),
        GET_ALL_PRODUCTS("GetAllProducts"),
        HOMEPRODUCTS("HomeProducts"),
        SEARCH_LIST("SearchList"),
        GET_PRODUCT_INFO("GetProductInfo"),
        U_BANNER("Banner"),
        MARKVISITS("MarkVisits"),
        MARKVISITS_ALREADY_EXISTS("MarkVisitsAlreadyExists"),
        U_SMS_EMAIL("SmsEmail"),
        GET_EOD_DETAILS("GetEodDetails"),
        GET_SCORE("GetScore"),
        GETALL_VISITS("GetAllVisits"),
        GET_VISIT_DETAIL("GetVisitDetail"),
        GET_REGISTRATIONLIST("GetRegistrationList"),
        GET_REGISTRATION_DETAILS("GetRegistrationDetails"),
        GET_ATTENDANCE("GetAttendance");

        public final String path;

        API_ADDRESS(String path) {
            // Each enum constant stores the full address; for example, RESEND_OTP's path is
            // BASE_URL followed by ResendOtp.
            this.path = BASE_URL + path;
        }
    }
}
