/*
 * Runs the forgot-password step. A tap on submit reads and checks the mobile number, then sends it
 * to the ResendOtp address through ApiCall; on StatusCode 1 the OTP bottom sheet opens with that
 * number. The number is kept in mobileNo, which the response handler reads after the request ends.
 * One progress dialog is created lazily and reused across requests. Without a network no request
 * is sent and only a toast is shown.
 */
package app.com.dealsdray.fos.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.fragments.BottomSheet3DialogFragment;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password: sends an OTP to the entered mobile no., then opens the OTP sheet.
 */
public class ForgotPassword_Activity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {
    private EditText ed_mobileNo;
    /**
     * Created on the first request and reused after that; it is shown before the call and
     * dismissed on response or error.
     */
    private Dialog progressDialog = null;
    /**
     * Set on each submit tap; onResponse passes this value on to the OTP sheet.
     */
    private String mobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Forgot Password");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_mobileNo = findViewById(R.id.ed_mobileNo);
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a number typed with spaces around it is checked and sent without them.
        mobileNo = ed_mobileNo.getText().toString().trim();
        if (Utils.isEmptyEditText(mobileNo)) {
            Utils.showShortToast(this, "Please enter mobile no.");
        } else if (Utils.isValidMobileNumber(mobileNo)) {
            Utils.showShortToast(this, "Please enter valid mobile no.");
        } else {
            webServiceSendOTP();
        }
    }

    private void webServiceSendOTP() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);
        String url = ApiUrls.API_ADDRESS.RESEND_OTP.path;
        if (ConnectionDetector.isConnectingToInternet(this)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
            }
            progressDialog.show();
            // Request id 101 comes back in onResponse and onError. The dialog is passed as well so
            // that ApiCall can close it.
            ApiCall.getInstance().makePostRequest(this, url, params, this, "ForgotPassword", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(this, getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("ForgotPassword Response", "=====" + response);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stays 0 when the body is not JSON or has no StatusCode, and then the error toast below
        // is shown.
        int statusCode = 0;
        try {
            statusCode = Integer.parseInt(new JSONObject(response).getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (statusCode == 1) {
            Utils.showShortToast(this, getString(R.string.receive_otp));
            Bundle bundle = new Bundle();
            bundle.putString("mobileNo", mobileNo);
            BottomSheet3DialogFragment bottomSheet = new BottomSheet3DialogFragment();
            bottomSheet.setArguments(bundle);
            // The sheet gets the number through the "mobileNo" argument.
            bottomSheet.show(getSupportFragmentManager(), "fragment_otp");
        } else {
            Utils.showShortToast(this, getString(R.string.error_msg));
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // On failure only the spinner is closed; no message is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
