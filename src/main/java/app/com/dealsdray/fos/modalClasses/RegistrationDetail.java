/*
 * Holds one registration record of nine strings: business number and name, person name, mobile,
 * email, city, state, time and date. There is no empty constructor, so every record starts from
 * all nine values passed in order, and setters can replace any of them later. Values are stored as
 * given, with no format checks on mobile, email, time or date.
 */
package app.com.dealsdray.fos.modalClasses;

public class RegistrationDetail {
    private String tv_businessNo;
    private String tv_businessName;
    private String tv_name;
    private String tv_mobile;
    private String tv_email;
    private String tv_city;
    private String tv_state;

    public String getTv_mobile() {
        return tv_mobile;
    }

    public void setTv_mobile(String tv_mobile) {
        this.tv_mobile = tv_mobile;
    }

    public String getTv_email() {
        return tv_email;
    }

    public void setTv_email(String tv_email) {
        this.tv_email = tv_email;
    }

    public String getTv_city() {
        return tv_city;
    }

    public void setTv_city(String tv_city) {
        this.tv_city = tv_city;
    }

    public String getTv_state() {
        return tv_state;
    }

    public void setTv_state(String tv_state) {
        this.tv_state = tv_state;
    }

    /**
     * tv_time and tv_date are declared below their accessors; Java field order does not affect
     * these methods.
     */
    public String getTv_time() {
        return tv_time;
    }

    public void setTv_time(String tv_time) {
        this.tv_time = tv_time;
    }

    public String getTv_date() {
        return tv_date;
    }

    public void setTv_date(String tv_date) {
        this.tv_date = tv_date;
    }

    private String tv_time;
    private String tv_date;

    /**
     * Parameters are positional and all strings, so the order must match exactly. For example,
     * swapping mobile and email compiles but stores the email in tv_mobile.
     */
    public RegistrationDetail(String tv_businessNo, String tv_businessName,
                              String tv_name, String tv_mobile,
                              String tv_email, String tv_city, String tv_state,
                              String tv_time, String tv_date) {
        this.tv_businessNo = tv_businessNo;
        this.tv_businessName = tv_businessName;
        this.tv_name = tv_name;
        this.tv_mobile = tv_mobile;
        this.tv_email = tv_email;
        this.tv_city = tv_city;
        this.tv_state = tv_state;
        this.tv_time = tv_time;
        this.tv_date = tv_date;
    }

    public String getTv_businessNo() {
        return tv_businessNo;
    }

    public void setTv_businessNo(String tv_businessNo) {
        this.tv_businessNo = tv_businessNo;
    }

    public String getTv_businessName() {
        return tv_businessName;
    }

    public void setTv_businessName(String tv_businessName) {
        this.tv_businessName = tv_businessName;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

}
