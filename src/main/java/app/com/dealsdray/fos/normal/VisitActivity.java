/*
 * Screen where a field user enters a buyer's mobile number, looks the buyer up on the server and
 * records a visit with a comment. Tapping the right-hand drawable of the number field runs
 * validations, which calls visitWebService with request code 101. On success, onResponse hides the
 * entry row, fills the scroll view with masked GSTIN and PAN values and shows tv_check. Tapping
 * tv_check posts the comment through visitAlreadyExisitsWebService (code 103), and if the lookup
 * marked emailsend as "send", submitSMSWebService follows (code 102). All three requests share one
 * progress dialog and one listener, and onResponse tells them apart only by request code.
 */
package app.com.dealsdray.fos.normal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.customViews.CustomEditText;
import app.com.dealsdray.fos.fragments.ProgressDialogFragment;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.DrawableClickListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitActivity extends AppCompatActivity implements ApiResponseListener {
    private CustomEditText ed_buyerAddress, ed_RemarkInputLayout, ed_gstinInputLayout, ed_panCardInputLayout, ed_companyNameInputLayout, ed_nameInputLayout, ed_mobileInputLayout, ed_numberInputLayout;
    private TextView tv_check, tv_visitStatus, tv_3, tv_2;
    private ConnectionDetector objConnectionDetector;
    private ProgressDialogFragment frag = null;
    /**
     * progressDialog is created by whichever request runs first and reused by later ones; each
     * response or error dismisses it if it is showing.
     */
    private Dialog progressDialog = null, progressDialog1 = null;
    public ScrollView scrollview;
    private LinearLayout linear1;
    private RelativeLayout relative2;
    /**
     * ipAddress starts empty and is filled in onCreate, and again by validations while it is still
     * empty. emailStr and emailsendStr are set from the lookup reply and read by the later comment
     * and SMS steps.
     */
    private String ipAddress = "", emailStr = "", emailsendStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        setSupportActionBar(findViewById(R.id.toolbar));
        tv_3 = findViewById(R.id.tv_3);
        tv_2 = findViewById(R.id.tv_2);
        tv_visitStatus = findViewById(R.id.tv_visitStatus);
        linear1 = findViewById(R.id.linear1);
        scrollview = findViewById(R.id.scrollview);
        ed_RemarkInputLayout = findViewById(R.id.ed_RemarkInputLayout);
        ed_gstinInputLayout = findViewById(R.id.ed_gstinInputLayout);
        ed_panCardInputLayout = findViewById(R.id.ed_panCardInputLayout);
        ed_companyNameInputLayout = findViewById(R.id.ed_companyNameInputLayout);
        ed_nameInputLayout = findViewById(R.id.ed_nameInputLayout);
        ed_mobileInputLayout = findViewById(R.id.ed_mobileInputLayout);
        ed_numberInputLayout = findViewById(R.id.ed_numberInputLayout);
        tv_check = findViewById(R.id.tv_check);
        // Hidden until a lookup succeeds; its click is the only way to start the comment post.
        tv_check.setVisibility(View.GONE);
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitAlreadyExisitsWebService();
            }
        });
        // Only a tap on the right-hand drawable starts validation; taps on other positions do
        // nothing.
        ed_numberInputLayout.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        validations();
                        break;

                    default:
                        break;
                }
            }

        });
        // Read once here; if it comes back empty, validations refuses to send and fetches it again
        // on each tap.
        ipAddress = Utils.networdDetect(getApplicationContext());
    }

    /**
     * Stops with a toast when the trimmed comment is blank. Otherwise it posts the number in
     * ed_mobileInputLayout, which was filled from the lookup reply rather than typed, together
     * with the encoded comment, the stored user ID and the saved visit address and coordinates,
     * under request code 103.
     */
    public void visitAlreadyExisitsWebService() {
        if (ed_RemarkInputLayout.getText().toString().trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please fill the comment for this visit");
        } else {
            Utils.printValue("Login Data", "=========Login Data========");
            HashMap<String, String> press = new HashMap<String, String>();

            try {
                press.put("mobile", ed_mobileInputLayout.getText().toString());
                // If encoding throws, fos_comment is left out of the map and the request is still
                // sent.
                press.put("fos_comment", URLEncoder.encode(ed_RemarkInputLayout.getText().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            press.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            press.put("ip_address", ipAddress);
            press.put("buyer_address", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
            press.put("buyer_lat", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
            press.put("buyer_long", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));

            String url = ApiUrls.API_ADDRESS.MARKVISITS_ALREADY_EXISTS.path;
            if (objConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                // The first request creates the dialog; later ones show the same instance again.
                if (progressDialog == null) {
                    progressDialog = Utils.createProgressDialog(getApplicationContext());
                    progressDialog.show();
                } else progressDialog.show();
                Utils.printValue("Normal Login", "Hash Map " + press);
                ApiCall.getInstance().makePostRequest(getApplicationContext(), url, press, VisitActivity.this, "Visit", true, 103, progressDialog, "1");
            } else
                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    /**
     * Parses StatusCode once, then branches on request code: 101 handles the lookup, 103 the
     * comment post and 102 the SMS and email step.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Visiting Activity Response", "=====" + requestCode);
        Utils.printValue("Visiting Activity  Response", "=====" + response);
        // If the reply is not JSON, status stays 0 and every branch treats it as failure.
        // responseObject, which is then null, is read only when status is 1.
        int status = 0;
        String mobileStr = "", gstin_str = "", companyNameStr = "", nameStr = "";
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(response);
            status = Integer.parseInt(responseObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 101) {
            if (status == 1) {
                tv_check.setVisibility(View.VISIBLE);
                tv_check.setText("Check a different mobile no.");
                String panStr = null, hiddenStr = "", shownStr = "";
                int i, length;
                linear1.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                // Only the first element of Data is read; any further entries are ignored.
                JSONArray dataArray = responseObject.optJSONArray("Data");
                JSONObject dataObject = dataArray.optJSONObject(0);
                // optString yields an empty string for a missing key, so absent fields show as
                // blank instead of throwing.
                emailStr = dataObject.optString("EmailId");
                mobileStr = dataObject.optString("ContactNo");
                gstin_str = dataObject.optString("GSTIN");
                nameStr = dataObject.optString("ContactPerson");
                companyNameStr = dataObject.optString("LegalEntityName");
                panStr = dataObject.optString("Pancardno");
                String statusStr = dataObject.optString("status");
                emailsendStr = dataObject.optString("emailsend");
                Utils.printValue("GST", "---" + panStr);
                Utils.printValue("GST", "---" + gstin_str);
                // mask the GSTIN / VAT number, leaving only its last characters visible
                if (gstin_str.trim().isEmpty()) {
                    gstin_str = "";
                } else if (gstin_str.length() == 11) {
                    hiddenStr = gstin_str.substring(0, 8);
                    shownStr = gstin_str.substring(8, 11);

                    gstin_str = hiddenStr.replaceAll(hiddenStr, "********") + shownStr;
                    Utils.printValue("VAT", "-vat--" + gstin_str);
                } else if (gstin_str.length() == 15) {
                    hiddenStr = gstin_str.substring(0, 13);
                    shownStr = gstin_str.substring(13, 15);
                    String regexStr = "[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[A-Z0-9]{1}";
                    Pattern p = Pattern.compile(regexStr);
                    Matcher m = p.matcher(hiddenStr);
                    gstin_str = m.replaceAll("********") + shownStr;
                    Utils.printValue("GST", "---" + gstin_str);
                } else {

                    // Any other length keeps the last 3 characters (all of a shorter one) and builds
                    // one asterisk per remaining character. For example, length 9 gives 6 asterisks
                    // followed by the last 3.
                    length = gstin_str.length();
                    length = Math.max(length - 3, 0);
                    hiddenStr = gstin_str.substring(0, length);
                    shownStr = gstin_str.substring(length, gstin_str.length());
                    String starsStr = "";

                    for (i = 0; i < length; i++)
                        starsStr += "*";

                    gstin_str = hiddenStr.replaceAll(hiddenStr, starsStr) + shownStr;
                    Utils.printValue("GST", "-Less than 10 --" + gstin_str);

                }


                // A non-blank PAN is cut at 8 and 10, so it must be at least 10 characters long,
                // and characters after the tenth are not shown. The first 8 become 8 asterisks
                // only when they are 5 capitals then 3 digits; for example "ABCDE1234F" becomes
                // "********4F".
                if (!panStr.trim().isEmpty()) {
                    hiddenStr = panStr.substring(0, 8);
                    shownStr = panStr.substring(8, 10);

                    String regexStr = "[A-Z]{5}[0-9]{3}";

                    Pattern p = Pattern.compile(regexStr);
                    Matcher m = p.matcher(hiddenStr);
                    Utils.printValue("_str2", "---" + hiddenStr.replaceAll("[^a-zA-Z0-9]", "7"));
                    Utils.printValue("_str4", "---" + shownStr);

                    panStr = m.replaceAll("********") + shownStr;
                    Utils.printValue("GST", "---" + panStr);
                }


                // The masked values fill the fields, while the mobile field gets the number from
                // the reply, which the comment and SMS posts later read back.
                ed_gstinInputLayout.setText(gstin_str);
                ed_panCardInputLayout.setText(panStr);
                ed_companyNameInputLayout.setText(companyNameStr);
                ed_nameInputLayout.setText(nameStr);
                ed_mobileInputLayout.setText(mobileStr);
                tv_visitStatus.setText(statusStr);

            } else if (status == 2) {
                //new number
                Utils.showShortToast(getApplicationContext(), getString(R.string.visit_newNumber_msg));
                // Status 2 opens NewVisitActivity with only the typed number, while status 4 below
                // also passes the full reply text as JSON_RESPONSE.
                showNewVisitDialog();
            } else if (status == 3) {
                Utils.showShortToast(getApplicationContext(), getString(R.string.visit_newNotReg_msg));
            } else if (status == 0) {
                //post fail
                Utils.showShortToast(getApplicationContext(), getString(R.string.error_msg));
            } else if (status == 4) {
                Utils.showShortToast(getApplicationContext(), getString(R.string.lost_lead));
                Intent in1 = new Intent(this, NewVisitActivity.class);
                in1.putExtra("mobile", ed_numberInputLayout.getText().toString().trim());
                in1.putExtra("JSON_RESPONSE", response);
                startActivity(in1);
            }
        } else if (requestCode == 103) {
            // After a successful comment post the form goes back to number entry. The same reset
            // runs on both branches; only the "send" flag decides whether submitSMSWebService
            // follows.
            if (status == 1) {
                tv_check.setVisibility(View.GONE);
                linear1.setVisibility(View.VISIBLE);
                ed_numberInputLayout.setText("");
                scrollview.setVisibility(View.GONE);
                ed_RemarkInputLayout.setText("");
                if (emailsendStr.trim().equalsIgnoreCase("send")) {
                    // The reset above clears only the number and remark fields, so the mobile
                    // number and company name from the lookup are still there for the SMS request.
                    submitSMSWebService();
                } else {
                    tv_check.setVisibility(View.GONE);
                    linear1.setVisibility(View.VISIBLE);
                    ed_numberInputLayout.setText("");
                    scrollview.setVisibility(View.GONE);
                    ed_RemarkInputLayout.setText("");
                }
            } else Utils.showShortToast(getApplicationContext(), getString(R.string.error_msg));
        } else if (requestCode == 102) {
            if (status == 1) {
                // Clearing the flag means a later comment post sends no SMS unless a new lookup
                // sets the flag again.
                emailsendStr = "";
                tv_check.setVisibility(View.GONE);
                linear1.setVisibility(View.VISIBLE);
                ed_numberInputLayout.setText("");
                scrollview.setVisibility(View.GONE);
                ed_RemarkInputLayout.setText("");
            } else Utils.showShortToast(getApplicationContext(), getString(R.string.error_msg));
        }
        // Runs for every request code, including failed statuses and codes not handled above.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onError(String response, int requestCode) {
        // Only hides progress indicators; no message is shown and the form keeps its current
        // state.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
        if (frag != null) frag.dismiss();
    }


    /**
     * The checks run in order: empty number, then the Utils.isValidMobileNumber result (a true
     * result shows the invalid-number toast), then IP presence. Only when all pass is the lookup
     * sent.
     */
    private void validations() {
        if (Utils.isEmptyEditText(ed_numberInputLayout.getText().toString().trim())) {
            Utils.showShortToast(getApplicationContext(), "Please enter mobile no.");
        } else if (Utils.isValidMobileNumber(ed_numberInputLayout.getText().toString().trim())) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid mobile no.");
        } else if (ipAddress.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please wait 10-15 seconds ,we are fetching your Ip address");
            // Fetches the address again; the user must tap once more to send the lookup.
            ipAddress = Utils.networdDetect(getApplicationContext());
        } else {
            visitWebService(ed_numberInputLayout.getText().toString().trim());
        }
    }

    /**
     * Posts the typed number with the user ID, IP address and saved visit location under request
     * code 101; the lookup branch of onResponse handles the reply.
     */
    private void visitWebService(String mobileNo) {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> press = new HashMap<String, String>();
        press.put("mobile", mobileNo);
        press.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        press.put("ip_address", ipAddress);
        press.put("buyer_address", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
        press.put("buyer_lat", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
        press.put("buyer_long", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));

        String url = ApiUrls.API_ADDRESS.MARKVISITS.path;
        if (objConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
                progressDialog.show();
            } else progressDialog.show();
            Utils.printValue("Normal Login", "Hash Map " + press);
            ApiCall.getInstance().makePostRequest(getApplicationContext(), url, press, VisitActivity.this, "Visit", true, 101, progressDialog, "1");
        } else Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
    }

    /**
     * Opens NewVisitActivity carrying only the trimmed typed number under the "mobile" extra.
     */
    private void showNewVisitDialog() {
        Intent in1 = new Intent(this, NewVisitActivity.class);
        in1.putExtra("mobile", ed_numberInputLayout.getText().toString().trim());
        startActivity(in1);
    }

    /**
     * Posts the phone, the encoded company name, the email from the lookup and the stored referral
     * ID under request code 102. It neither creates nor shows the dialog but passes the existing
     * one; when called from the 103 branch, onResponse dismisses that dialog right after this call
     * returns.
     */
    private void submitSMSWebService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> press = new HashMap<String, String>();
        press.put("phone", ed_mobileInputLayout.getText().toString().trim());
        try {
            press.put("legalentityname", URLEncoder.encode(ed_companyNameInputLayout.getText().toString().trim(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // emailStr holds the value from the last successful lookup and is empty if none has
        // succeeded.
        press.put("EmailId", emailStr.trim());
        press.put("referral", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REFERRAL_ID));

        String url = ApiUrls.API_ADDRESS.U_SMS_EMAIL.path;
        if (objConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Utils.printValue("SMS", "Hash Map " + press);
            ApiCall.getInstance().makePostRequest(VisitActivity.this, url, press, VisitActivity.this, "LoginNow", true, 102, progressDialog, "1");
        } else
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
    }
}
