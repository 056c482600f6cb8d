/*
 * Lets a user set a new password for the mobile number passed in. onViewCreated wires the toolbar
 * back arrow to dismiss and the submit text to onClick, which runs validations. Only input that
 * passes every check reaches resetWebService, which posts the mobile number and new password with
 * request code 101. onResponse finishes the hosting activity on status 1 and otherwise may show an
 * error toast. Both callbacks close the progress dialog.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Reset_DialogFragment extends DialogFragment implements View.OnClickListener, ApiResponseListener {
    private Toolbar toolbar;
    private EditText ed_newPasswordInputLayout, ed_verifyPasswordInputLayout;
    private TextView tv_submitPass;
    private ConnectionDetector objConnectionDetector;
    private Context context;
    private String mobileStr;
    private Dialog progressDialog;

    /**
     * The mobile number is stored as "mobileStr", which onViewCreated reads back and later sends
     * as "mobile".
     */
    public static Reset_DialogFragment newInstance(Context context, String mobileStr) {
        Reset_DialogFragment frag = new Reset_DialogFragment();
        Bundle args = new Bundle();
        args.putString("mobileStr", mobileStr);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // getArguments() must be non-null; newInstance is what sets it.
        mobileStr = getArguments().getString("mobileStr");

        objConnectionDetector = new ConnectionDetector(getActivity());
        context = getActivity();

        toolbar.setTitle("Reset Password");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ed_verifyPasswordInputLayout = view.findViewById(R.id.ed_verifyPasswordInputLayout);
        ed_newPasswordInputLayout = view.findViewById(R.id.ed_newPasswordInputLayout);
        tv_submitPass = view.findViewById(R.id.tv_submitPass);
        tv_submitPass.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submitPass) {
            validations();
        }
    }

    /**
     * Runs the checks in order: new password empty, new password length, confirmation empty,
     * confirmation length, then mismatch. The first failure shows its toast and stops. Both values
     * are trimmed first, so "abcd1234 " and "abcd1234" match.
     */
    private void validations() {
        String verifyPassword = ed_verifyPasswordInputLayout.getText().toString().trim();
        String newPassword = ed_newPasswordInputLayout.getText().toString().trim();
        if (Utils.isEmptyEditText(newPassword)) {
            Utils.showShortToast(getActivity(), "Please enter password.");
        } else if (!Utils.checkMinLengthPassword(newPassword)) {
            Utils.showShortToast(getActivity(), "Please enter valid password of 8 characters.");
        } else if (Utils.isEmptyEditText(verifyPassword)) {
            Utils.showShortToast(getActivity(), "Please enter password.");
        } else if (!Utils.checkMinLengthPassword(verifyPassword)) {
            Utils.showShortToast(getActivity(), "Please enter valid password of 8 characters.");
        } else if (!newPassword.trim().equals(verifyPassword)) {
            Utils.showShortToast(getActivity(), "New password and confirm password are not matched.");
        } else {
            resetWebService(newPassword, mobileStr);
        }

    }

    private void resetWebService(String newPassword, String mobileStr) {
        // The map is built before the connectivity check; when offline, nothing is sent and only a
        // toast appears.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobileStr);
        map.put("newpassword", newPassword);
        String URL = ApiUrls.API_ADDRESS.RESETPASSWORD.path;
        if (ConnectionDetector.isConnectingToInternet(context)) {
            // The progress dialog is created at the first submit and reused when the user submits
            // again.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            // only the keys are logged so the new password never reaches the log
            Utils.printValue("Normal Login", "Hash Map " + map.keySet());

            ApiCall.getInstance().makePostRequest(getActivity(), URL, map, Reset_DialogFragment.this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(context, getString(R.string.no_network));
        }

    }

    @Override
    public void onResponse(String result, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + result);
        JSONObject jsonResponse = null;
        int statusCode = 0;
        try {
            jsonResponse = new JSONObject(result);
            statusCode = Integer.parseInt(jsonResponse.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 101) {
            // finish() only asks the activity to close, so getActivity() still returns it for the
            // toast and the dismiss that follow.
            if (statusCode == 1) {

                getActivity().finish();
                Utils.printValue("Logined", "Response");
                Utils.showShortToast(getActivity(), getString(R.string.reset_msg));
                dismiss();
            } else {
                // Statuses 2 and 0 share one message, and 0 also covers a failed parse. Any other
                // code shows no toast.
                if (statusCode == 2) {
                    Utils.showShortToast(getActivity(), getString(R.string.error_msg));
                } else if (statusCode == 0) {
                    Utils.showShortToast(getActivity(), getString(R.string.error_msg));
                }
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A failed request only closes the dialog; the fields keep their input, so the user can submit
     * again.
     */
    @Override
    public void onError(String response, int requestCode) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
