/*
 * A dialog screen that collects the old, new and confirmation passwords, checks them on the device
 * and posts the change to the server. onViewCreated wires the toolbar back arrow to dismiss() and
 * the submit view to onClick. A tap then runs onClick, validations(), changePasswordWebService(),
 * and finally ApiCall, which answers through onResponse with request code 101. One progress dialog
 * is created on the first submit and reused on later ones. The dialog closes itself only when the
 * server reports status 1.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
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
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword_Fragment extends DialogFragment implements View.OnClickListener, ApiResponseListener {

    private EditText ed_newPassInputLayout;
    private EditText ed_oldPassInputLayout;
    private EditText ed_confirmNewPassInputLayout;
    private TextView tv_submit;
    private Toolbar toolbar;
    private ConnectionDetector objConnectionDetector;
    /**
     * Created lazily on the first network submit and shown again on every later submit, so
     * repeated taps reuse one dialog object; it is handed to ApiCall with each request.
     */
    private Dialog progressDialog = null;

    public static ChangePassword_Fragment newInstance() {

        return new ChangePassword_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // dialog itself.
        return inflater.inflate(R.layout.changepass_dialogfrag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Change Password");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        ed_oldPassInputLayout = view.findViewById(R.id.ed_oldPassInputLayout);
        ed_newPassInputLayout = view.findViewById(R.id.ed_newPassInputLayout);
        ed_confirmNewPassInputLayout = view.findViewById(R.id.ed_confirmNewPassInputLayout);
        tv_submit = view.findViewById(R.id.tv_submit);
        // The submit view is routed to this fragment's own onClick, which is where validation
        // starts.
        tv_submit.setOnClickListener(this);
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
    public void onClick(View view) {

        // Only tv_submit is acted on; any other id falls to default and does nothing.
        switch (view.getId()) {

            case R.id.tv_submit:

                validations();
                break;

            default:

                break;
        }
    }

    private void validations() {

        // All three inputs are trimmed before checking, so surrounding spaces never count towards
        // length or matching; "  abcde " is checked as "abcde".
        String confirmPassword = ed_confirmNewPassInputLayout.getText().toString().trim();
        String newPassword = ed_newPassInputLayout.getText().toString().trim();
        String oldPassword = ed_oldPassInputLayout.getText().toString().trim();

        // Checks run in a fixed order (old, new, confirm, then the match), and the first failure
        // shows one toast and stops the chain. For example, an empty old password is reported even
        // when the other fields are also wrong.
        if (Utils.isEmptyEditText(oldPassword)) {

            Utils.showShortToast(getActivity(), "Please enter old password.");
        } else if (!Utils.checkMinLengthPassword(oldPassword)) {

            Utils.showShortToast(getActivity(), "Please enter valid old password of 5-16 characters.");
        } else if (Utils.isEmptyEditText(newPassword)) {

            Utils.showShortToast(getActivity(), "Please enter new password.");
        } else if (!Utils.checkMinLengthPassword(newPassword)) {

            Utils.showShortToast(getActivity(), "Please enter valid new password of 5-16 characters.");
        } else if (Utils.isEmptyEditText(confirmPassword)) {

            Utils.showShortToast(getActivity(), "Please enter confirm password.");
        } else if (!Utils.checkMinLengthPassword(confirmPassword)) {

            Utils.showShortToast(getActivity(), "Please enter valid confirm password of 5-16 characters.");
        } else if (!newPassword.trim().equals(confirmPassword)) {

            Utils.showShortToast(getActivity(), "New password and confirm password are not matched.");
        } else {

            // Reached only when all seven checks pass.
            changePasswordWebService(oldPassword, newPassword, confirmPassword);
        }
    }

    /**
     * Web service called for changing the password
     */
    private void changePasswordWebService(String oldPassword, String newPassword, String newConfirmPasssword) {
        
        // Only the mobile number, old password and new password go into the request. The
        // confirmation is not sent, because it has already been proved equal to the new password.
        HashMap<String, String> params = new HashMap<>();
        // The mobile number comes from the value stored in SharedPrefs under U_MOBILE, not from
        // anything typed on this screen.
        params.put("mobile", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);
        String url = ApiUrls.API_ADDRESS.CHANGEPASSWORD.path;

        // The connectivity check comes before the dialog is shown, so when offline the user sees
        // only a toast and no request is made.
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {

            if (progressDialog == null) {

                progressDialog = Utils.createProgressDialog(getActivity());
                progressDialog.show();
            } else {

                progressDialog.show();
            }

            // Logs only the parameter names, not their values.
            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            // Request code 101 is the value onResponse matches on; this fragment is passed as the
            // listener that receives the result.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, ChangePassword_Fragment.this, "LoginNow", true,
                    101, progressDialog, "1");
        } else {

            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {

        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        JSONObject jsonObject;
        // Starts at 0, so a body that cannot be parsed as JSON falls into the error-toast branch
        // below.
        int statuscode = 0;

        try {

            jsonObject = new JSONObject(response);
            statuscode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {

            e.printStackTrace();
        }

        if (requestCode == 101) {

            // Status 1 shows the success message and closes the dialog. Any other status,
            // including the default 0, shows the generic error and leaves the dialog open for
            // another try.
            if (statuscode == 1) {

                Utils.showShortToast(getActivity(), getString(R.string.changed_msg));
                dismiss();
            } else {

                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
            }
        }
    }

    @Override
    public void onError(String response, int requestCode) {

    }
}
