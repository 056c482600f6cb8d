/*
 * Bottom sheet where the user enters a six-digit OTP for the mobile number passed in its
 * arguments. setupDialog inflates the layout and wires six one-character fields, each with a
 * GenericTextWatcher that shares the array of all six. Submit checks that every field is filled,
 * joins the digits and posts them with the number as request 101. Resend clears the fields and
 * posts the number alone as request 102. onResponse sends each request code to its own branch; a
 * status-1 answer to 101 opens Reset_DialogFragment. One lazily created progress dialog is shared
 * by both requests and dismissed on response or error.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.GenericTextWatcher;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This `BottomSheetDialog` fragment shown
 * Otp verification dilog
 */
public class BottomSheet3DialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, ApiResponseListener {
    private ConnectionDetector objConnectionDetector;
    private Dialog progressDialog;
    private TextView tv_submitOtp, tv_resendOtp;
    private EditText ed_1, ed_2, ed_3, ed_4, ed_5, ed_6;
    /**
     * Read from the "mobileNo" argument. It is sent as "mobile" in both requests and handed to the
     * reset dialog.
     */
    private String mobileNo = "";

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottomsheet_layout, null);
        dialog.setContentView(contentView);
        objConnectionDetector = new ConnectionDetector(getActivity());
        // Needs arguments with "mobileNo" set by whoever shows this sheet.
        mobileNo = getArguments().getString("mobileNo");
        tv_resendOtp = contentView.findViewById(R.id.tv_resendOtp);
        tv_submitOtp = contentView.findViewById(R.id.tv_submitOtp);
        ed_1 = contentView.findViewById(R.id.ed_1);
        ed_2 = contentView.findViewById(R.id.ed_2);
        ed_3 = contentView.findViewById(R.id.ed_3);
        ed_4 = contentView.findViewById(R.id.ed_4);
        ed_5 = contentView.findViewById(R.id.ed_5);
        ed_6 = contentView.findViewById(R.id.ed_6);
        tv_submitOtp.setOnClickListener(this);
        tv_resendOtp.setOnClickListener(this);
        // The fields are listed in digit order, and every watcher gets this same array along with
        // its own field.
        EditText[] edit = {ed_1, ed_2, ed_3, ed_4, ed_5, ed_6};
        ed_1.addTextChangedListener(new GenericTextWatcher(ed_1, edit));
        ed_2.addTextChangedListener(new GenericTextWatcher(ed_2, edit));
        ed_3.addTextChangedListener(new GenericTextWatcher(ed_3, edit));
        ed_4.addTextChangedListener(new GenericTextWatcher(ed_4, edit));
        ed_5.addTextChangedListener(new GenericTextWatcher(ed_5, edit));
        ed_6.addTextChangedListener(new GenericTextWatcher(ed_6, edit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submitOtp:
                validations();
                break;
            case R.id.tv_resendOtp:
                webServiceResendOTP();
                break;

        }
    }

    /**
     * This method otp validation.
     */
    private void validations() {
        // Filled only once all six fields pass the checks below.
        StringBuffer sb = new StringBuffer(10);
        String digit1 = ed_1.getText().toString().trim();
        String digit2 = ed_2.getText().toString().trim();
        String digit3 = ed_3.getText().toString().trim();
        String digit4 = ed_4.getText().toString().trim();
        String digit5 = ed_5.getText().toString().trim();
        String digit6 = ed_6.getText().toString().trim();
        // Checks stop at the first empty field after trimming and show the same toast, whichever
        // field it is.
        if (Utils.isEmptyEditText(digit1.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else if (Utils.isEmptyEditText(digit2.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else if (Utils.isEmptyEditText(digit3.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else if (Utils.isEmptyEditText(digit4.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else if (Utils.isEmptyEditText(digit5.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else if (Utils.isEmptyEditText(digit6.trim())) {
            Utils.showShortToast(getActivity(), "Please enter otp.");
        } else {
            // Digits are joined in field order, so fields holding 4,0,7,1,9,2 send "407192".
            sb.append(digit1);
            sb.append(digit2);
            sb.append(digit3);
            sb.append(digit4);
            sb.append(digit5);
            sb.append(digit6);
            webService(sb.toString());
        }
    }

    /**
     * This method call otp verification Api
     */
    private void webService(String otp) {

        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);
        params.put("OTP", otp);
        String url = ApiUrls.API_ADDRESS.OTP_SEND.path;
        // When offline, only a toast is shown: no request goes out and no progress is shown.
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // Created on first use, then reused by both the verify and resend requests. It is
            // passed to makePostRequest along with this listener.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(getContext());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            // Request code 101 routes the answer to the verification branch of onResponse.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        // StatusCode stays 0 if the body isn't valid JSON, so a parse failure shows the error_msg
        // toast for either request. Statuses other than 0, 1 and 2 show nothing.
        int StatusCode = 0;
        try {
            JSONObject obj = new JSONObject(response);
            StatusCode = Integer.parseInt(obj.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 101) {
            if (StatusCode == 1) {
                // A verified OTP opens the reset dialog on top; this sheet is not dismissed here.
                showForgotPasswordDialog();
            } else if (StatusCode == 2) {
                Utils.showShortToast(getActivity(), getString(R.string.otp_wrongmsg));
            } else if (StatusCode == 0) {
                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }
        } else if (requestCode == 102) {
            if (StatusCode == 1) {
                Utils.showShortToast(getActivity(), getString(R.string.receive_otp));
            } else if (StatusCode == 2) {
                Utils.showShortToast(getActivity(), getString(R.string.otp_wrongmsg));
            } else if (StatusCode == 0) {
                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }
        }
        // Dismissed only if showing, since a response can arrive after the dialog was already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showForgotPasswordDialog() {
        // Shows the reset dialog through the activity's FragmentManager with tag
        // "fragment_newVisit", passing the same mobile number on.
        FragmentManager fm = getActivity().getFragmentManager();
        Reset_DialogFragment mfragment = Reset_DialogFragment.newInstance(getContext(), mobileNo);
        mfragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        mfragment.show(fm, "fragment_newVisit");
    }

    /**
     * This method call resend otp Api
     */
    private void webServiceResendOTP() {
        // Clears the previous digits so a new code must be typed in before submitting.
        ed_1.setText("");
        ed_2.setText("");
        ed_3.setText("");
        ed_4.setText("");
        ed_5.setText("");
        ed_6.setText("");
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);

        String url = ApiUrls.API_ADDRESS.RESEND_OTP.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(getContext());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            // Request code 102 sends the answer to the resend branch, which on status 1 tells the
            // user a new OTP was sent.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "LoginNow", true, 102, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }
    /**
     * Dismisses this fragment when its sheet reaches STATE_HIDDEN; slide events are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

}
