/*
 * Shows the launch screen and decides where the user goes next. On startup it stores a device
 * identifier and asks a server for the current app version. From the reply it either offers an
 * update or runs the location permission and location provider checks. Once a provider is on, it
 * waits SPLASH_TIME_OUT milliseconds on the shared handler, then opens login or calls the
 * attendance endpoint, whose status code picks the next screen. When the stored attendance flag is
 * "Yes", onCreate also queues unique one-time background work and starts a foreground service if
 * it is not running. Permission results, returns from settings screens and the optional-update
 * dialog all lead back into callCheckPermissions, so the check chain can run many times before the
 * delayed routing is posted.
 */
package app.com.dealsdray.fos.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.ExampleService;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.VisitLocationFirebaseDispatcher;
import app.com.dealsdray.fos.fragments.MarkAttendence;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to ApiCall as the response listener in webService, so the attendance reply arrives
 * in onResponse or onError tagged with request id 101.
 */
public class SplashActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Delay in milliseconds between passing the location checks and running the routing runnable:
     * 4000 ms is four seconds of splash.
     */
    private static int SPLASH_TIME_OUT = 4000;
    private RelativeLayout rl_Splash, rl_upgradeSplash;
    /**
     * Request code handed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUESTPERMISSIONCODE = 1;
    /**
     * Request code for the system location settings screen; coming back from it re-runs
     * checkGPSPriorLollipop.
     */
    private static final int REQUEST_LOCATION_SETTING = 102;
    /**
     * Created in onCreate, before anything can post to it; checkGPSPriorLollipop posts the routing
     * runnable here and onDestroy clears it.
     */
    private Handler handler;
    /**
     * Every use checks for null and for being shown before dismissing, and webService hands it to
     * ApiCall.
     */
    private Dialog progressDialog = null;
    private static final String JOB_TAG = "MyFOSJobService_Splash" ;
    /**
     * Request code for this app's system details page; coming back from it restarts
     * callCheckPermissions.
     */
    private static final int REQUEST_PERMISSION_SETTING = 3005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        rl_Splash = findViewById(R.id.activity_main);
        rl_upgradeSplash = findViewById(R.id.rl_upgradeSplash);
        // The upgrade layout starts hidden and only the plain splash layout is visible.
        rl_upgradeSplash.setVisibility(View.GONE);
        rl_Splash.setVisibility(View.VISIBLE);
        // A Handler built without arguments binds to the looper of the calling thread, which here
        // is the main thread, so the delayed runnable can start activities.
        handler = new Handler();


        Utils.printValue("kim test ","********************");
        // Writes nothing when READ_PHONE_STATE is not granted, leaving any earlier stored id in
        // place.
        storeDeviceId();


        Utils.printValue("kim splash attendance U_MARKED ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED));
        Utils.printValue("kim splash address ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS));
        Utils.printValue("kim splash fcm saved ",  SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
        Utils.printValue("kim splash fcmid pre ",  SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        Utils.printValue("kim splash Device Id ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));


        Utils.getDeviceId(this);
        Utils.printValue("kim splash Utils Device Id ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
        // Starts the asynchronous chain; onCreate returns right away and every later step runs
        // from the Volley callbacks or from dialogs.
        getAppVersion();
        storeDeviceId();

        // Background tracking is scheduled only when the stored flag equals "Yes" in any letter
        // case; onResponse sets it to "No" for status codes 3 and 4.
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED).equalsIgnoreCase("Yes")) {


            // Input data that the worker can read; it carries a single string entry under the key
            // "worker".
            Data myData = new Data.Builder()
                    .putString("worker","VisitLocationFirebaseDispatcher-backgroundtask")
                    .build();

            // The work runs only while a network connection is available.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // First run waits 10 seconds; with linear backoff each retry waits 10,000 ms times the
            // attempt count, so 10 s, 20 s, 30 s.
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(VisitLocationFirebaseDispatcher.class)
                    .setInputData(myData)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10* 1000, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag("VisitLocationFirebaseDispatcher1")
                    .build();

            // KEEP with a fixed unique name means a relaunch while this work is still pending or
            // running leaves the existing request in place instead of queuing a second one.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(
                    "VisitLocationFirebaseDispatcher1", ExistingWorkPolicy.KEEP, oneTimeWorkRequest
            );

            // Starts the service only when it is not already running; on API 26 and above a
            // service started this way must call startForeground soon after it starts.
            if (!Utils.isMyServiceRunning(ExampleService.class, getApplicationContext())) {

                Utils.printValue("kim service ********** ExampleService Not Running ******** ","");
                Intent serviceIntent = new Intent(this, ExampleService.class);
                serviceIntent.putExtra("inputExtra", "FOS App");
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                Utils.printValue("kim service ********** ExampleService Running ******** ","");
            }
        }
    }

    /** Closing the splash within the delay drops the routing runnable, so it never runs on a closed screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Asks a maintenance endpoint whether the server is down. StatusCode 1 shows the server-down
     * dialog with the returned message. Any other code, a parse failure or a network error falls
     * through to getAppVersion, so startup still continues when this endpoint fails.
     */
    private void getServerDownStatus()  {

        String strUrl = "https://maintenance.example/serverdown.svc/maintenance";
        Utils.printValue("splash pre->", "=====" + strUrl);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                strUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Utils.printValue("splash APP_ServerDown post->", "=====" + response);
                            final JSONObject jsonResponse = new JSONObject(response.trim());
                            // StatusCode arrives as a string and is parsed, e.g. "1" becomes 1; a
                            // non-numeric value throws and lands in the catch below, which
                            // continues to getAppVersion.
                            int statusCode = Integer.parseInt(jsonResponse.getString("StatusCode"));
                            if (statusCode == 1) {
                                String msgBody = jsonResponse.getString("message");
                                openDialogServerDown(msgBody);
                            } else {
                                getAppVersion();
                            }

                        } catch (Exception e) {
                            Utils.printValue("splash APP_ServerDown jsonException->", "=====" + e.toString());
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            getAppVersion();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Utils.printValue("splash APP_ServerDown volleyError->", "=====" + volleyError.toString());

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        getAppVersion();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("app", "ver");

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };
        // One attempt with a 60,000 ms timeout and no retries; a timeout goes straight to the
        // error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000, // 60 sec timeout
                0, // zero retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 1 multipler

        // The tag names this request in the shared queue, so it can be cancelled by tag.
        GlobalActivity.getInstance().addToRequestQueue(request, "AppServerDown");
    }

    /**
     * Fetches the published version. A matching version, any StatusCode other than 1, a parse
     * failure and a network error all continue to callCheckPermissions. A different version shows
     * the forced or the optional update dialog instead.
     */
    private void getAppVersion() {

        String strUrl = ApiUrls.APP_VERSION;
        Utils.printValue("APP_VERSION pre->", "=====" + strUrl);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                strUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Utils.printValue("APP_VERSION post->", "=====" + response);
                            final JSONObject jsonResponse = new JSONObject(response.trim());
                            int statusCode = Integer.parseInt(jsonResponse.getString("StatusCode"));
                            if (statusCode == 1) {

                                // Reads only the first element of the Data array; an empty or
                                // missing array throws and is handled by the catch, which
                                // continues to the permission checks.
                                String version = jsonResponse.getJSONArray("Data").getJSONObject(0).getString("version");
                                String isForceUpdate = jsonResponse.getJSONArray("Data").getJSONObject(0).getString("isForceUpdate");

                                // Any version other than this build's asks the user to update
                                if (version.equals("V.18.1.18")) {
                                    callCheckPermissions();
                                } else if (isForceUpdate.equals("1")) {
                                    openDialogForceUpdate();
                                } else {
                                    openDialogAppUpdate();
                                }
                            } else {
                                callCheckPermissions();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            callCheckPermissions();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure on the version call also lets the user continue.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        callCheckPermissions();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("app", "ver");

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000, // 60 sec timeout
                0, // zero retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 1 multipler

        GlobalActivity.getInstance().addToRequestQueue(request, "AppVer");
    }

    /**
     * Stores an identifier for this device under U_DEVICEID. On API 28 (P) and above it uses the
     * secure ANDROID_ID setting. Below that it uses the telephony device id and falls back to
     * ANDROID_ID when that is null. It needs READ_PHONE_STATE and returns early without writing
     * when that is not granted.
     */
    public void storeDeviceId() {
        TelephonyManager telephonyManager= (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String deviceId="";
        if(deviceId=="") {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Utils.printValue("kim splash getDeviceId Device Id ANDROID_ID ","=Is here it is="+deviceId);
            }
            else
            {
                TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager.getDeviceId()!=null) {
                    deviceId = mTelephonyManager.getDeviceId();
                }
                else
                {
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    Utils.printValue("kim splash getDeviceId Device Id else ","=Is here it is="+deviceId);
                }
            }
        }
        Utils.printValue("kim splash getDeviceId Device Id","=Is here it is="+deviceId);
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_DEVICEID, deviceId);
    }


    /**
     * Shows MarkAttendence as a full dialog fragment through the framework FragmentManager, styled
     * with DialogFragmentTheme.
     */
    private void showMarkAttendenceFragment() {
        FragmentManager fm = getFragmentManager();
        MarkAttendence fragment = MarkAttendence.newInstance();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_newVisit");

    }

    /**
     * Posts the stored FOS id and device id to the attendance endpoint with request id 101, which
     * onResponse matches. When offline it only shows a toast, and the splash stays on screen with
     * no retry from here.
     */
    private void webService() {

        Utils.printValue("kim Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();

         params.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        params.put("device", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));


        String strUrl = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("kim Normal Login", "url " + strUrl);

        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Utils.printValue("kim Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(this, strUrl, params, this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }

    }

    /**
     * Reads StatusCode from the reply and routes on it: 1 opens MarkAttendenceActivity, 2 opens
     * the dashboard, 3 stays here with a toast, 4 opens MarkAttendenceActivity after a toast, and
     * 5 and 6 open login. When the reply is not valid JSON, statusCode stays 0, no branch matches
     * and nothing happens.
     */
    @Override
    public void onResponse(String response, int request_id) {
        Utils.printValue("kim Response", "=====" + request_id);
        Utils.printValue("kim Response", "=====" + response);
        int statusCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((request_id == 101) ) {
            if (statusCode == 1) {
                startActivity(new Intent(this, MarkAttendenceActivity.class));
                finish();
            }
            else if (statusCode == 2) {
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            }
            else if (statusCode == 3) {
                // Status 3 resets the attendance flag and shows a toast but neither navigates nor
                // finishes, so the splash stays visible.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "No");
                Utils.showShortToast(this, "You have already marked your attendence for today from another device.");

            } else if (statusCode == 4) {
                // Status 4 resets the flag before navigating, so the next launch does not schedule
                // the background work in onCreate.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "No");
                Utils.showShortToast(this, "You have completed your today's job.");
                startActivity(new Intent(this, MarkAttendenceActivity.class));
                finish();
            } else if (statusCode == 5) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else if (statusCode == 6) {
                Utils.printValue("kim splash fcmid pre ",  SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                // Status 6 wipes every stored preference, including the login and device values,
                // before sending the user to login.
                SharedPrefs.clearAllPrefs(getApplicationContext());
                Utils.printValue("kim splash fcmid post ",  SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onError(String response, int request_id) {
        // Only shows a toast; no navigation follows, so the user stays on the splash.
        Utils.showShortToast(this, "Error, Please try again.");
    }

    /**
     * On API 23 (M) and above, runtime location permissions are checked: when all are held it goes
     * straight to the GPS check. Above API 28 the disclosure popup is shown before asking, and
     * from API 23 to 28 the request is made directly. Below API 23 it skips to the GPS check.
     */
    private void callCheckPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.printValue("Marked A", "==1==");
            if (checkPermission()) {
                checkGPSPriorLollipop();
            }
            else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    displayPermissionPopup();
                }
                else {
                    requestPermission();
                }
            }
        } else {
            Utils.printValue("Marked A", "==2==");
            checkGPSPriorLollipop();
        }
    }

    /**
     * Shows a disclosure that cannot be cancelled. Accept sends the permission request, and Cancel
     * shows a toast and opens the popup again, so neither button leaves the user past this point
     * without a request.
     */
    private void displayPermissionPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert - Location Permissions");
        builder.setIcon(R.mipmap.ab_app_icon);
        builder.setMessage("This app collets location data for every user once user marks his/her attendance and starts using this app. this is required to collate the complete visit data & location of the user which is used to create the daily work report of the user. This data is also collected even when app is closed or not in use till day end is marked by the user.");
        builder.setPositiveButton("ACCEPT & CONTINUE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        requestPermission();
                    }
                });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.showShortToast(getApplicationContext(), "Location permission is mandatory to use the FOS App. Kindly press ACCEPT & CONTINUE to use the App.");
                displayPermissionPopup();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Every key event whose action is not ACTION_DOWN, such as releasing Back,
                // finishes the activity.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The order fine, coarse, background sets the indices 0, 1 and 2 that
     * onRequestPermissionsResult reads from grantResults and permissions.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},REQUESTPERMISSIONCODE);


    }

    /**
     * Returns true only when all three location permissions, including background, are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the answer to REQUESTPERMISSIONCODE; an empty grantResults array, as when the
     * request is interrupted, does nothing. The loop stops at the first permission that is not
     * granted. If a rationale should be shown, it offers an OK dialog that asks again; otherwise
     * it offers a settings dialog. For example, on API 30 with fine and coarse granted and
     * background denied with a rationale, i reaches 2 and the OK dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Utils.printValue("Login Activyt", "Permission");
        switch (requestCode) {
            case REQUESTPERMISSIONCODE:
                if (grantResults.length > 0) {

                    Log.e("Deny","===="+grantResults[0]);

                    boolean locationFineAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean locationCoarseAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Starts as true so that on API 28 and below the background result never
                    // blocks the GPS check.
                    boolean locationBackgroundAccepted = true;

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        locationBackgroundAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    }

                    // Iterates over permissions, which matches the three entries sent by
                    // requestPermission.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                Log.e("IFF","======Simple Deny======");

                                // Background location is not enforced up to API 28
                                if (i == 2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                    continue;
                                }
                                Utils.printValue("kim runtime if i => " + i + " => ", permissions[i]);
                                showMessageOKCancel("The permission " + permissions[i] + " is mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermission();
                                        }
                                    }
                                });
                                return;
                            } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Log.e("Else IFF","======Permission Grant======");
                                Utils.printValue("kim runtime elseif i => " + i + " => ", permissions[i]);
                            } else {
                                Utils.printValue("kim runtime else i => " + i + " => ", permissions[i]);

                                if (i == 2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                    continue;
                                }
                                // A denial with no rationale, which is the usual case after the
                                // user chose not to be asked again, can only be reversed in system
                                // settings.
                                showSettingDialog("The permission " + permissions[i] + " is mandatory for the application. Please allow access from settings.", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToSettings();
                                    }
                                });
                                Log.e("Else","=====Else= Never ask again======");
                                return;
                            }
                        }
                    }
                    // The GPS check runs only when every permission required for this API level is
                    // granted.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (locationFineAccepted && locationCoarseAccepted) {
                            checkGPSPriorLollipop();
                        }
                    }
                    else {
                        if (locationFineAccepted && locationCoarseAccepted && locationBackgroundAccepted) {
                            checkGPSPriorLollipop();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Despite the name, only an OK button is offered. Key-up events are consumed and the dialog
     * cannot be cancelled, so OK is the only way to close it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens this app's system details page for the user to grant permissions; onActivityResult
     * re-runs the permission checks on return.
     */
    private void goToSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivityForResult(i, REQUEST_PERMISSION_SETTING);
    }


    /**
     * Built the same way as showMessageOKCancel, but the caller's OK listener opens app settings
     * instead of asking again.
     */
    private void showSettingDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings screens give no useful resultCode, so each case re-reads the real state by
        // running its check again.
        switch (requestCode) {
            case REQUEST_LOCATION_SETTING:
                checkGPSPriorLollipop();
                break;
            case REQUEST_PERMISSION_SETTING:
                callCheckPermissions();
                break;
        }
    }


    /**
     * Treats location as available when either the GPS or the network provider is enabled, e.g.
     * GPS off with network on passes. An exception while querying a provider counts as disabled.
     * When both are off it shows a dialog that cannot be cancelled and opens location settings,
     * and returning re-enters this method through REQUEST_LOCATION_SETTING.
     */
    public void checkGPSPriorLollipop() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS is off,Please on GPS for getting location.");
            dialog.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
                // Launches location settings for a result, so coming back triggers the check again
                // instead of leaving the user stuck on the dialog.
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(myIntent,
                            REQUEST_LOCATION_SETTING);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Releasing any key, Back included, finishes the activity instead of
                    // dismissing the dialog.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Utils.printValue("Marked A", "==3==");
            Utils.getDeviceId(this);
            // Connectivity and login state are read when the runnable runs, SPLASH_TIME_OUT ms
            // later, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Utils.printValue("Marked A", "==5==");

                        String islogin = SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN);
                        String ismarked = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED);
                        Utils.printValue("kim test isLogin ",islogin);
                        // A login flag that is empty or only whitespace sends the user to login;
                        // any other value lets the attendance call choose the screen.
                        if (islogin.trim().isEmpty()) {

                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Utils.writeLog("\n\n Splash activity on login FirebaseJobDispatcher ");

                            Utils.printValue("kim test ", "call api");
                            webService();

                        }
                    } else {
                        // When offline the splash stays on screen; only leaving and reopening the
                        // screen repeats these checks.
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Tries the store app's own URI scheme first and, when no activity can handle it, falls back
     * to the store's web page. On both paths it then exits the application through ExitActivity.
     */
    private void redirectStore() {

        final String appPackageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ExitActivity.exitApplication(this);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ExitActivity.exitApplication(this);
        }
    }

    /**
     * Offers only an update button, which opens the store page and finishes this activity, and the
     * dialog cannot be cancelled, so the user cannot continue into the app.
     */
    public void openDialogForceUpdate() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_force_update);
        TextView mOk = dialog.findViewById(R.id.dfu_update);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.com.dealsdray.fos&hl=en"));
                startActivity(intent);

                dialog.cancel();
                finish();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The update button opens the store page and finishes this activity. Cancel resumes the normal
     * flow through callCheckPermissions before closing the dialog.
     */
    public void openDialogAppUpdate() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_update);
        TextView mOk = dialog.findViewById(R.id.dau_update);
        TextView mCancel = dialog.findViewById(R.id.dfu_cancel);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.com.dealsdray.fos&hl=en"));
                startActivity(intent);

                dialog.cancel();
                finish();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckPermissions();

                dialog.cancel();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Shows the server's message, converted from HTML into text, and its only button closes the
     * dialog and finishes the activity, so nothing further in the startup flow runs.
     */
    public void openDialogServerDown(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_down);
        TextView mMsg = dialog.findViewById(R.id.dsd_msg);
        TextView mOk = dialog.findViewById(R.id.dsd_update);

        mMsg.setText(Utils.convertHtmlIntoText(message));

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }
}
