/*
 * Lets a field user mark attendance once GPS is on, by posting the stored user id and device id to
 * the attendance endpoint and acting on the numeric StatusCode in the reply. Two requests use the
 * same URL and parameters and differ only in tag and request code: 101 comes from the submit
 * button and 104 from every onResume as an automatic logout check. Both replies reach onResponse,
 * which parses the status first and then branches on the request code. One lazily created
 * progressDialog is shared by both requests and is dismissed in onResponse and onError.
 */
package app.com.dealsdray.fos.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.ExampleService;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendenceActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {
    private Toolbar toolbar;
    private Context context;
    private Activity activity;
    /**
     * Created on first need, then reused and passed to ApiCall with each request, so at most one
     * progress dialog exists per screen.
     */
    private Dialog progressDialog = null;
    private ConnectionDetector objConnectionDetector;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markattendence);
        toolbar = findViewById(R.id.toolbar);
        activity = this;
        context = this;
        // Built once here; webService and onResume both ask it for connectivity before sending
        // anything.
        objConnectionDetector = new ConnectionDetector(context);
        toolbar.setTitle("Mark Attendance");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit = findViewById(R.id.tv_submit);
        // The activity itself is the click listener, so the submit button lands in onClick below.
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both flags start false, so a provider query that throws counts as disabled. Only the GPS
        // flag decides whether the request is sent; with GPS off the user gets a toast and nothing
        // is posted.
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
        if (!gps_enabled) {
            Utils.showBottomToast(getApplicationContext(),"GPS is Off, Please keeps it on");
        } else {
            webService();
        }
    }

    /**
     * Reads the FOS id and device id from shared preferences, shows the shared progress dialog and
     * posts with tag "LoginNow" and request code 101, which onResponse uses to pick the attendance
     * branch. Without a connection only a toast appears and no request is made.
     */
    private void webService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        hashMap.put("device", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (progressDialog == null ) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + hashMap);
            // The 101 here must match the requestCode check in onResponse, or the reply would fall
            // through to the dismiss-only path.
            ApiCall.getInstance().makePostRequest(this, url, hashMap, this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(context, getString(R.string.no_network));
        }
    }

    /**
     * Shown for attendance status 5. A full-width, untitled dialog built from dialog_notarget that
     * outside touches cannot close; its OK button ends the whole process with exit status 1 rather
     * than only this screen.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notarget);
        TextView tv_ok = dialog.findViewById(R.id.tv_okay);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(1);
                dialog.dismiss();
            }
        });

        // consume key releases so the back key doesn't dismiss the dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    return false;
                }
                return true;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // Applied after show(); copying the current window attributes first means only width (full
        // screen) and height (wrap content) are changed.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    /**
     * Runs on every return to this screen, including right after onCreate. With a connection it
     * shows the dialog and sends the logout check; without one it toasts and closes the activity,
     * so the screen cannot be used offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.printValue("morgan Dashboard ", " onrestart  ");
        if (objConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(MarkAttendenceActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            webServiceCheckAutoLogout();
        } else {
            Utils.showShortToast(getApplicationContext()
                    , getString(R.string.no_network));
            finish();
        }
    }

    /**
     * Same URL and parameters as webService but with tag "LoginStat" and request code 104. It
     * reuses the progress dialog that onResume has already shown.
     */
    private void webServiceCheckAutoLogout() {
        Utils.printValue("morgan dashboard Data", "=========Login Data========");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        hashMap.put("device", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("morgan dashboard Login", "url " + url);
        Utils.printValue("morgan dashboard Login", "Hash Map " + hashMap);
        ApiCall.getInstance().makePostRequest(this, url, hashMap, this, "LoginStat", true, 104, progressDialog, "1");
    }

    /**
     * statusCode stays 0 when the body is not JSON or lacks StatusCode, and 0 matches no branch,
     * so only the dialog is dismissed. For example, {"StatusCode":"2"} on request 101 stores
     * U_MARKED as "Yes", opens the dashboard, starts the service if it is not running and
     * finishes.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        int statusCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For request 101: 1 opens the selfie upload screen, 2 records attendance and opens the
        // dashboard, 3 and 4 show toasts, and 5 shows the blocking dialog. Any other code only
        // dismisses the progress dialog.
        if (requestCode == 101) {
            if (statusCode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startActivity(new Intent(MarkAttendenceActivity.this, UploadSelfieActivityWithBackCamera.class));
                } else {
                    startActivity(new Intent(MarkAttendenceActivity.this, UploadSelfieActivityWithBackCamera.class));
                }
                // The foreground service is started only when it is not already running, so
                // marking again does not issue a second start.
                if (!Utils.isMyServiceRunning(ExampleService.class, getApplicationContext())) {
                    Utils.printValue("morgan service ********** ExampleService Not Running ******** ","");
                    Intent serviceIntent = new Intent(MarkAttendenceActivity.this, ExampleService.class);
                    serviceIntent.putExtra("inputExtra", "FOS App");
                    ContextCompat.startForegroundService(MarkAttendenceActivity.this, serviceIntent);
                } else {
                    Utils.printValue("morgan service ********** ExampleService Running ******** ","");
                }
                // Finishing removes this screen from the back stack, so back from the next screen
                // does not return here.
                finish();
            } else {
                if (statusCode == 2) {
                    // U_MARKED is written only for status 2, not for status 1.
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "Yes");
                    startActivity(new Intent(MarkAttendenceActivity.this, DashboardActivity.class));

                    if (!Utils.isMyServiceRunning(ExampleService.class, getApplicationContext())) {
                        Utils.printValue("morgan service ********** ExampleService Not Running ******** ","");
                        Intent serviceIntent = new Intent(MarkAttendenceActivity.this, ExampleService.class);
                        serviceIntent.putExtra("inputExtra", "FOS App");
                        ContextCompat.startForegroundService(MarkAttendenceActivity.this, serviceIntent);
                    } else {
                        Utils.printValue("morgan service ********** ExampleService Running ******** ","");
                    }
                    finish();
                } else {
                    if (statusCode == 3) {
                        Utils.showShortToast(MarkAttendenceActivity.this, "You have already marked your attendence for today from another device.");
                    } else {
                        if (statusCode == 5) {
                            showDialog();
                        } else {
                            if (statusCode == 4) {
                                Utils.showShortToast(MarkAttendenceActivity.this, "You have completed your today's job.");
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 104) {
            // For request 104 only status 6 acts. It clears every preference, with the FCM token
            // logged before and after, then sends the user to login. Other codes leave the user
            // here.
            if (statusCode == 6) {
                Utils.printValue("morgan splash fcmid pre ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                SharedPrefs.clearAllPrefs(getApplicationContext());
                Utils.printValue("morgan splash fcmid post ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                startActivity(new Intent(MarkAttendenceActivity.this, LoginActivity.class));
                finish();
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        // Runs for every request code and status, so the dialog closes whatever branch was taken.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Only hides the progress dialog. No message is shown and the user stays on this screen.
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
