/*
 * Runs a field visit check as three chained POST requests, told apart by request code. Tapping the
 * right-hand icon of the number field validates the typed mobile and looks up the buyer (101). A
 * found buyer fills the detail fields, with GSTIN and PAN masked, and reveals the activity's
 * tv_check; tapping it submits the visit with a required remark (103). If the lookup set emailsend
 * to "send", a successful submit chains an SMS/e-mail request (102); otherwise, or once that
 * succeeds, the form resets for the next number. emailStr and emailsendStr carry lookup results
 * forward to the later calls.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.customViews.CustomEditText;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and API listener, so every request lands in onResponse or
 * onError, keyed by the request code passed to makePostRequest.
 */
public class Visit_Fragment extends Fragment implements View.OnClickListener, ApiResponseListener {

    private TextView tv_3, tv_2, tv_check, tv_visitStatus;
    private LinearLayout linear1;
    private RelativeLayout relative2;

    public ScrollView scrollview;

    private CustomEditText ed_RemarkInputLayout, ed_gstinInputLayout, ed_panCardInputLayout;
    private CustomEditText ed_companyNameInputLayout, ed_nameInputLayout, ed_mobileInputLayout, ed_numberInputLayout;

    private CustomEditText ed_buyerAddress;

    private ConnectionDetector objConnectionDetector;
    /**
     * ipAddress is filled when the view is created and fetched again by validations if still
     * empty; emailStr and emailsendStr hold the lookup's EmailId and emailsend values until the
     * submit and SMS steps read them.
     */
    private String ipAddress = "", emailStr = "", emailsendStr = "";

    /**
     * progressDialog is built once and reused for the lookup and submit requests; the SMS step
     * shows frag instead, and fm keeps the manager so that a later re-show uses the same one.
     */
    private Dialog progressDialog = null, progressDialog1 = null;
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;

    public Visit_Fragment() {
        // Required empty public constructor
    }

    public static Visit_Fragment newInstance() {
        Visit_Fragment fragment = new Visit_Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_markvisit, container, false);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_visitStatus = view.findViewById(R.id.tv_visitStatus);
        linear1 = view.findViewById(R.id.linear1);
        scrollview = view.findViewById(R.id.scrollview);
        ed_RemarkInputLayout = view.findViewById(R.id.ed_RemarkInputLayout);
        ed_gstinInputLayout = view.findViewById(R.id.ed_gstinInputLayout);
        ed_panCardInputLayout = view.findViewById(R.id.ed_panCardInputLayout);
        ed_companyNameInputLayout = view.findViewById(R.id.ed_companyNameInputLayout);
        ed_nameInputLayout = view.findViewById(R.id.ed_nameInputLayout);
        ed_mobileInputLayout = view.findViewById(R.id.ed_mobileInputLayout);
        ed_numberInputLayout = view.findViewById(R.id.ed_numberInputLayout);
        // tv_check belongs to the host activity's layout, not to this fragment's view, so it is
        // hidden here and shown only after a successful lookup.
        tv_check = getActivity().findViewById(R.id.tv_check);
        tv_check.setVisibility(View.GONE);

        tv_check.setOnClickListener(this);

        // Only a tap on the right drawable starts the lookup; taps on other positions are ignored.
        ed_numberInputLayout.setDrawableClickListener(new DrawableClickListener() {
            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        validations();
                        break;
                    default:
                        break;
                }
            }
        });
        // Fetched up front because validations will not send a lookup while it is empty.
        ipAddress = Utils.networdDetect(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                visitAlreadyExisitsWebService();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order, and the first one that trips shows a toast and stops; only when all
     * pass is the lookup sent. An empty IP triggers a fresh fetch, so a later tap can go through.
     */
    private void validations() {
        String mobile = ed_numberInputLayout.getText().toString().trim();
        if (Utils.isEmptyEditText(mobile)) {  //For phone Number
            Utils.showShortToast(getActivity(), "Please enter mobile no.");
        } else if (Utils.isValidMobileNumber(mobile)) {
            Utils.showShortToast(getActivity(), "Please enter valid mobile no.");
        } else if (ipAddress.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please wait 10-15 seconds ,we are fetching your Ip address");
            ipAddress = Utils.networdDetect(getActivity());
        } else {
            visitWebService(mobile);
        }
    }

    /**
     * Submits the visit for the buyer found by the lookup and is reached through tv_check. The
     * mobile sent is the ContactNo that the lookup filled in, not the typed number, and the remark
     * must not be blank.
     */
    public void visitAlreadyExisitsWebService() {
        if (ed_RemarkInputLayout.getText().toString().trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please fill the comment for this visit");
        } else {
            Utils.printValue("Login Data", "=========Login Data========");
            HashMap<String, String> Data = new HashMap<>();
            try {
                Data.put("mobile", ed_mobileInputLayout.getText().toString());
                // The remark is URL-encoded before it goes into the map; UTF-8 is supported on
                // every Java platform, so the catch is not expected to run.
                Data.put("fos_comment", URLEncoder.encode(ed_RemarkInputLayout.getText().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Data.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            Data.put("ip_address", ipAddress);
            Data.put("buyer_address", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
            Data.put("buyer_lat", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
            Data.put("buyer_long", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));
            String Url = ApiUrls.API_ADDRESS.MARKVISITS_ALREADY_EXISTS.path;
            // With no connection, only a toast appears and no dialog is shown.
            if (objConnectionDetector.isConnectingToInternet(getActivity())) {
                // The single dialog is created on first use and reused afterwards; onResponse and
                // onError dismiss it.
                if (progressDialog == null) {
                    progressDialog = Utils.createProgressDialog(getActivity());
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }
                Utils.printValue("Normal Login", "Hash Map " + Data);
                // request code 103: submit visit for an existing buyer
                ApiCall.getInstance().makePostRequest(getActivity(), Url, Data, this, "Visit", true, 103, progressDialog, "1");
            } else {
                Utils.showShortToast(getActivity(), getString(R.string.no_network));
            }
        }
    }

    /**
     * Looks up the buyer by the typed number, sent with the FOS id, the IP and the stored visit
     * address and coordinates; the reply is handled under code 101.
     */
    private void visitWebService(String mobile) {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> Data = new HashMap<String, String>();
        Data.put("mobile", mobile);
        Data.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        Data.put("ip_address", ipAddress);
        Data.put("buyer_address", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
        Data.put("buyer_lat", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
        Data.put("buyer_long", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));
        String Url = ApiUrls.API_ADDRESS.MARKVISITS.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + Data);
            // request code 101: look up the buyer by mobile number
            ApiCall.getInstance().makePostRequest(getActivity(), Url, Data, this, "Visit", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Opens NewVisit_DialogFragment with the trimmed typed number; it is reached when the lookup
     * returns StatusCode 2.
     */
    private void showNewVisitDialog() {
        FragmentManager fm = getFragmentManager();
        NewVisit_DialogFragment addFragment = NewVisit_DialogFragment.newInstance(ed_numberInputLayout.getText().toString().trim());
        addFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        addFragment.show(fm, "fragment_newVisit");
    }

    /**
     * Parses StatusCode first. If the body is not JSON or lacks that key, StatusCode stays 0, so a
     * lookup shows the error toast and a submit or SMS reply falls to its else branch. The shared
     * progress dialog is dismissed after every branch.
     */
    @Override
    public void onResponse(String result, int reqCode) {
        Utils.printValue("Response", "=====" + reqCode);
        Utils.printValue("Response", "=====" + result);
        JSONObject mainObject = null;
        int StatusCode = 0;
        try {
            mainObject = new JSONObject(result);
            StatusCode = Integer.parseInt(mainObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (reqCode == 101) {   //Visit webService
            if (StatusCode == 1) {   //BUYER IS VISITED 1
                tv_check.setVisibility(View.VISIBLE);
                tv_check.setText("Check a different mobile no.");
                linear1.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                // Only the first element of Data is read; EmailId and emailsend are kept in fields
                // for the submit and SMS steps.
                JSONArray mData = mainObject.optJSONArray("Data");
                JSONObject jsonObject = mData.optJSONObject(0);
                emailStr = jsonObject.optString("EmailId");
                String ContactNo = jsonObject.optString("ContactNo");
                String GSTIN = jsonObject.optString("GSTIN");
                String ContactPerson = jsonObject.optString("ContactPerson");
                String LegalEntityName = jsonObject.optString("LegalEntityName");
                String Pancardno = jsonObject.optString("Pancardno");
                String status = jsonObject.optString("status");
                emailsendStr = jsonObject.optString("emailsend");

                String gst = "", panCardNo = "";
                String gstTail;
                Utils.printValue("GST", "---" + Pancardno);
                Utils.printValue("GST", "---" + GSTIN);
                // A blank GSTIN leaves gst empty, so the field is cleared.
                if (GSTIN.trim().isEmpty()) {

                } else if (GSTIN.length() == 11) {
                    // An 11-character value has its first 8 characters replaced. The head is used
                    // as its own pattern, so an alphanumeric head matches in full; for example,
                    // "12345678ABC" gives "********ABC".
                    String gstHead = GSTIN.substring(0, 8);
                    gstTail = GSTIN.substring(8, 11);
                    String maskedHead = gstHead.replaceAll(gstHead, "********");
                    gst = maskedHead + gstTail;
                    Utils.printValue("VAT", "-vat--" + gst);
                } else if (GSTIN.length() == 15) {
                    // A 15-character value splits into a 13-character head and a 2-character tail.
                    // The 13-character pattern swaps the head for eight asterisks only when it
                    // matches; for example, "22ABCDE1234F1Z5" gives "********Z5", while a head
                    // that does not match is shown in full.
                    String gstHead = GSTIN.substring(0, 13);
                    gstTail = GSTIN.substring(13, 15);
                    String gstRegex = "[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[A-Z0-9]{1}";
                    String maskedHead = Pattern.compile(gstRegex).matcher(gstHead).replaceAll("********");
                    gst = maskedHead + gstTail;
                    Utils.printValue("GST", "---" + gst);
                }
                else {
                    // For any other length, all but the last 3 characters become one asterisk
                    // each, e.g. "ABCDEFGHIJ" gives "*******HIJ"; a shorter one is shown as it is.
                    int gstLenght = GSTIN.length(), maskLength = Math.max(gstLenght - 3, 0);
                    String gstHead = GSTIN.substring(0, maskLength);
                    gstTail = GSTIN.substring(maskLength, gstLenght);
                    String stars = "";
                    for (int i = 0; i < maskLength; i++) {
                        stars = stars + "*";
                    }
                    String maskedHead = gstHead.replaceAll(gstHead, stars);
                    gst = maskedHead + gstTail;
                    Utils.printValue("GST", "-Less than 10 --" + gst);
                }

                // The PAN is cut at fixed offsets, so it must be at least 10 characters long or
                // substring throws. The 8-character pattern masks the head only when it matches;
                // for example, "ABCDE1234F" gives "********4F". Anything after the tenth character
                // is dropped.
                if (!Pancardno.trim().isEmpty()) {
                    String panHead = Pancardno.substring(0, 8);
                    String panTail = Pancardno.substring(8, 10);
                    String panRegex = "[A-Z]{5}[0-9]{3}";
                    String maskedHead = Pattern.compile(panRegex).matcher(panHead).replaceAll("********");
                    panHead = panHead.replaceAll("[^a-zA-Z0-9]", "7");
                    Utils.printValue("_str2", "---" + panHead);
                    Utils.printValue("_str4", "---" + panTail);
                    panCardNo = maskedHead + panTail;
                    Utils.printValue("GST", "---" + panCardNo);
                }
                ed_gstinInputLayout.setText(gst);
                ed_panCardInputLayout.setText(panCardNo);
                ed_companyNameInputLayout.setText(LegalEntityName);
                ed_nameInputLayout.setText(ContactPerson);
                ed_mobileInputLayout.setText(ContactNo);
                tv_visitStatus.setText(status);
            } else if (StatusCode == 2) {
                Utils.showShortToast(getActivity(), getString(R.string.visit_newNumber_msg));
                showNewVisitDialog();
            } else if (StatusCode == 3) {   //Buyer I NOT REGISTERD
                Utils.showShortToast(getActivity(), getString(R.string.visit_newNotReg_msg));
            } else if (StatusCode == 0) {
                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }

        } else if (reqCode == 103) {
            // A successful submit goes on to the SMS step only when the lookup's emailsend was
            // "send", trimmed and in any case; otherwise the form resets at once to take a new
            // number.
            if (StatusCode == 1) {
                if (emailsendStr.trim().equalsIgnoreCase("send")) {
                    submitSMSWebService();
                } else {
                    tv_check.setVisibility(View.GONE);
                    linear1.setVisibility(View.VISIBLE);
                    ed_numberInputLayout.setText("");
                    scrollview.setVisibility(View.GONE);
                    ed_RemarkInputLayout.setText("");
                }
            } else {
                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }
        } else if (reqCode == 102) {
            // The SMS reply closes the progress fragment before its status is handled.
            if (frag != null) {
                frag.dismiss();
            }
            if (StatusCode == 1) {
                // Clearing emailsendStr means a later submit will not send again unless a new
                // lookup sets it.
                emailsendStr="";
                tv_check.setVisibility(View.GONE);
                linear1.setVisibility(View.VISIBLE);
                ed_numberInputLayout.setText("");
                scrollview.setVisibility(View.GONE);
                ed_RemarkInputLayout.setText("");
            } else {
                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }
        }
        // Runs for every request code, including after submitSMSWebService has been started from
        // the 103 branch.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }   // Response Close

    @Override
    public void onError(String error, int reqCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Sends the buyer's phone, the URL-encoded company name, the EmailId kept from the lookup and
     * the stored referral id; the reply comes back as code 102.
     */
    private void submitSMSWebService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> Data = new HashMap<>();
        Data.put("phone", ed_mobileInputLayout.getText().toString().trim());
        try {
            Data.put("legalentityname", URLEncoder.encode(ed_companyNameInputLayout.getText().toString().trim(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Data.put("EmailId", emailStr.trim());
        Data.put("referral", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REFERRAL_ID));
        String Url = ApiUrls.API_ADDRESS.U_SMS_EMAIL.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress fragment is created once; later calls re-show the same instance with
            // the fm saved when it was first created.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            Utils.printValue("SMS", "Hash Map " + Data);
            // request code 102: send the SMS / e-mail to the buyer
            ApiCall.getInstance().makePostRequest(getActivity(), Url, Data, this, "LoginNow", true, 102, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }
}
