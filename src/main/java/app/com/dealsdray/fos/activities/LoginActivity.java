/*
 * Runs a login screen for field staff. On creation it asks for camera, storage and phone-state
 * permissions, prompts the user to turn location on, and connects a GoogleApiClient whose fused
 * location fixes are reverse-geocoded into SharedPrefs. The login button only posts credentials
 * once GPS is on, the inputs pass their checks and an address has been stored. A successful login
 * reply (flag 101) saves the profile, enqueues FCMToken_UpdateService through WorkManager, posts
 * the stored position (flag 105), starts ExampleService and stops location updates. The flag 105
 * reply then opens the dashboard or the attendance screen, using the isrepeatlogin field kept from
 * the first reply and the progress dialog shared by both calls.
 */
package app.com.dealsdray.fos.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.AlarmReceiverLifeLog;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.ExampleService;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.FCMToken_UpdateService;
import app.com.dealsdray.fos.fragments.ChangePassword_Fragment;
import app.com.dealsdray.fos.fragments.MarkAttendence;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for the four-permission request; onRequestPermissionsResult handles only this
     * code.
     */
    public static final int REQUESTPERMISSIONCODE = 1;
    /**
     * Request code for the app-details settings screen; when the user returns, onActivityResult
     * runs callCheckPermissions again.
     */
    private static final int REQUEST_PERMISSION_SETTING = 3005;
    /**
     * Request code for the location-source settings screen; when the user returns,
     * onActivityResult runs checkGPSPriorLollipop again.
     */
    private static final int REQUEST_LOCATION_SETTING = 102;
    private TextView tv_forgot, tv1, tv_login, tv_reset;
    private EditText ed_mobileNoInputLayout, ed_passwordInputLayout;
    private ConnectionDetector objConnectionDetector;
    private Context context;
    private Activity activity;
    /**
     * Created the first time either network call runs, then reused by both the login call and the
     * location update that follows it, so one spinner covers the chained requests. Dismissed in
     * onResponse or onError.
     */
    private Dialog progressDialog = null;
    /**
     * Built once in initViews. onConnected starts updates on it, and stopLocaionUpdates
     * disconnects it after a successful login or in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationRequest mLocationRequest;
    /**
     * Requested gap between fused location fixes in milliseconds: 15 * 1000 = 15000.
     */
    private long UPDATE_INTERVAL = 15 * 1000;  /* 15 secs */
    /**
     * Fastest gap accepted, 5000 ms, so fixes may arrive every 5 s when other requesters ask for
     * faster updates.
     */
    private long FASTEST_INTERVAL = 5000; /* 5 secs */
    private static final String JOB_TAG = "MyFOSJobService_Login";
    /**
     * Filled from the login reply and read when the flag 105 reply arrives. It starts as an empty
     * string, so equalsIgnoreCase in that branch has a non-null value even if the key was absent.
     */
    private String isrepeatlogin = "";

    /**
     * Sets up a full-screen layout and keeps activity and context references that later toasts and
     * dialogs use. initViews then starts the permission flow and the location client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        activity = this;
        context = this;
        objConnectionDetector = new ConnectionDetector(context);

        Utils.getDeviceId(this);

        Utils.printValue("sandy login oncreate address ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS));
        initViews();
    }

    /**
     * Binds the views and routes the three clickable texts to onClick. It then runs the permission
     * and GPS checks before connecting the location client.
     */
    private void initViews() {
        ed_mobileNoInputLayout = findViewById(R.id.ed_mobileNoInputLayout);
        ed_passwordInputLayout = findViewById(R.id.ed_passwordInputLayout);
        tv_reset = findViewById(R.id.tv_reset);
        tv_login = findViewById(R.id.tv_login);
        tv_forgot = findViewById(R.id.tv_forgot);
        tv1 = findViewById(R.id.tv1);
        tv_forgot.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // The permissions requested here do not include location. onConnected checks fine and
        // coarse location itself and skips updates when neither is granted.
        callCheckPermissions();


        /*
         *   Connects the Google API client for location updates
         *
         * */
        if (mGoogleApiClient == null) {
            // The field is first assigned in this branch, so on a new activity the client is built
            // here.
            Utils.printValue("sandy login mGoogleApiClient", "===Entered===IF==");
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // connect() returns at once. onConnected or onConnectionFailed is called later, and
            // only onConnected starts location updates.
            mGoogleApiClient.connect();
        } else {
            Utils.printValue("sandy login mGoogleApiClient", "===Entered===Else==");

        }

    }


    /*
     * Show the change password dialog
     * */
    private void showChangePasswordFragment() {
        // Uses the framework FragmentManager because ChangePassword_Fragment is shown through the
        // android.app DialogFragment API.
        FragmentManager fm = getFragmentManager();
        ChangePassword_Fragment fragment = ChangePassword_Fragment.newInstance();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_newVisit");
    }

    /*
     * Show the Mark Attendence dialog
     * */
    private void showMarkAttendenceFragment() {
        FragmentManager fm = getFragmentManager();
        MarkAttendence fragment = MarkAttendence.newInstance();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_newVisit");
    }


    /**
     * Dispatches by view id. Forgot opens ForgotPassword_Activity, login runs the validation
     * chain, and reset shows the change-password dialog. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot:
                startActivity(new Intent(LoginActivity.this, ForgotPassword_Activity.class));
                break;

            case R.id.tv_login:
                loginValidations();
                break;


            case R.id.tv_reset:
                showChangePasswordFragment(); /* open fragment*/
                break;


        }

    }

    /**
     * Each check runs in order and only the first failure shows a toast. Unlike
     * checkGPSPriorLollipop, which accepts either provider, this check needs the GPS provider
     * itself, so network location alone is not enough.
     */
    private void loginValidations() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // If isProviderEnabled throws, gps_enabled stays false and the attempt is treated as GPS
        // off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        String usrMobileNo = ed_mobileNoInputLayout.getText().toString().trim();
        String usrPassword = ed_passwordInputLayout.getText().toString().trim();
        if (!gps_enabled) {
            Utils.showBottomToast(getApplicationContext(), "GPS is Off, Please keeps it on");
        } else if (Utils.isEmptyEditText(usrMobileNo)) {
            Utils.showShortToast(activity, "Please enter mobile no.");
        } else if (Utils.isValidMobileNumber(usrMobileNo)) {
            Utils.showShortToast(activity, "Please enter valid mobile no.");
        } else if (Utils.isEmptyEditText(usrPassword)) {
            Utils.showShortToast(activity, "Please enter password.");
        } else if (Utils.checkMinLengthPassword(usrPassword) == false) {
            Utils.showShortToast(activity, "Please enter valid password of 5-16 characters.");
        } else if (!(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS) != ""
                && (!SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS).isEmpty()))) {
            Utils.showShortToast(activity, "Please wait we are fetching your location");
        } else {
            loginNowButton();
        }
    }

    /**
     * Reads both fields again, trimmed, instead of reusing the values from loginValidations. Both
     * reads happen on the same click, so the values match.
     */
    private void loginNowButton() {
        String usrMobileNo = ed_mobileNoInputLayout.getText().toString().trim();
        String usrPassword = ed_passwordInputLayout.getText().toString().trim();
        // This is the value last written by storeDeviceId in onResume.
        String usrDeviceId = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID);

        loginBtnService(usrMobileNo, usrPassword, usrDeviceId);
    }

    //Login Api Call
    private void loginBtnService(String usrMobileNo, String usrPassword, String usrDeviceId) {
        // Posts the keys mobile, password and device to the LOGIN path. The reply comes back to
        // onResponse with flag 101.
        Utils.printValue("sandy Login Data", "=========Login Data========");

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("mobile", usrMobileNo);
        dataMap.put("password", usrPassword);
        dataMap.put("device", usrDeviceId);
        String url = ApiUrls.API_ADDRESS.LOGIN.path;
        Utils.printValue("sandy Login Data url=> ", url);
        // With no connection, only a toast appears and no dialog is shown or request sent.
        if (objConnectionDetector.isConnectingToInternet(context)) {

            // The dialog is created once and shown again on later attempts, so repeated taps reuse
            // the same instance.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("sandy login params", "Hash Map " + dataMap);
            // The same progressDialog is handed to ApiCall, and onResponse and onError dismiss it
            // on completion.
            ApiCall.getInstance().makePostRequest(LoginActivity.this, url, dataMap, this,
                    "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(context, getString(R.string.no_network));
        }
    }

    /*
     *
     * On respnse of Login and Update LatLong
     * */
    @Override
    public void onResponse(String resp, int flag) {
        // Both server replies land here and are told apart by the flag passed when each request
        // was made: 101 for login, 105 for the location update.
        Utils.printValue("sandy login Response", "=====" + flag);
        Utils.printValue("sandy login Response", "=====" + resp);
        JSONObject mobject = null;
        // Stays 0 unless StatusCode parses, and 0 selects the generic error toast.
        int stsCode = 0;
        try {
            mobject = new JSONObject(resp);
            stsCode = Integer.parseInt(mobject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flag 101 is the login call and 105 is the location update sent after it. If parsing
        // fails, stsCode stays 0, which shows the error toast for both.
        if (flag == 101) {
            // Status 1 is the only path that stores the profile and starts the follow-up work.
            // Other statuses only show a message.
            if (stsCode == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.printValue("sandy Logined", "Response");
                // The profile is read from the first object of the Data array. optString returns
                // an empty string for a missing key, so absent fields are stored as empty strings.
                JSONArray jsonArray = mobject.optJSONArray("Data");
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                String allottedCity = jsonObject.optString("AllottedCity");
                String buyerId = jsonObject.optString("BuyerId");
                String cityId = jsonObject.optString("CityId");
                String cityName = jsonObject.optString("CityName");
                String buyerName = jsonObject.optString("BuyerName");
                String contactNo = jsonObject.optString("ContactNo");
                String emailId = jsonObject.optString("EmailId");
                String stateId = jsonObject.optString("StateId");
                String stateName = jsonObject.optString("StateName");
                String userId = jsonObject.optString("UserId");
                String referral = jsonObject.optString("referral");
                String reporting_head = jsonObject.optString("reporting_head");
                // Kept in a field because the value is needed later, when the separate flag 105
                // reply arrives.
                isrepeatlogin = jsonObject.optString("isrepeatlogin");

                //storing in sharedpreferences
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, userId);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_CITYID, cityId);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.FOS_ID, buyerId);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, contactNo);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, buyerName);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, emailId);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATEID, stateId);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATENAME, stateName);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_REFERRAL_ID, referral);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_REPORTING_MANAGER, reporting_head);

                // AllottedCity is a comma-separated list, for example "Pune,Mumbai,Pune" becomes
                // the set {Pune, Mumbai}. Duplicates collapse and order is lost. split does not
                // trim, so "Pune, Mumbai" would store " Mumbai" with a leading space.
                String[] splitLocation = allottedCity.split(",");
                List<String> mLocationList = new ArrayList<String>(Arrays.asList(splitLocation));
                Set<String> set = new HashSet();
                set.addAll(mLocationList);
                SharedPrefs.putStringSet(SharedPrefs.PREF_KEY.U_LOCATION_ALLOTED, set);
                // IS_LOGIN is set only after the profile keys above are written.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");


                Utils.writeLog("\n\n LoginActivity on login FirebaseJobDispatcher ");

                /*
                 * On login, schedule the FCM token update
                 * */

                Data myDataset = new Data.Builder()
                        .putString("worker", "FCMTocken-backgroundtask")
                        .build();


                //  run only when network is connected
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The worker runs once, at least 10 s after enqueueing and only while a network is
                // connected. If it asks for a retry, the delay grows linearly from 10000 ms.
                OneTimeWorkRequest notificationWork =
                        new OneTimeWorkRequest.Builder(FCMToken_UpdateService.class)
                                .setInputData(myDataset)
                                .setInitialDelay(10, TimeUnit.SECONDS)
                                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                                .setConstraints(constraints)
                                .addTag("FCMToken_UpdateService")
                                .build();

                // With ExistingWorkPolicy.KEEP, a pending or running unique work named
                // FCMToken_UpdateService is left in place and this request is dropped. After this,
                // the stored latitude, longitude and address are posted through
                // locationWebService, whose reply returns as flag 105.
                WorkManager.getInstance(getApplicationContext())
                        .enqueueUniqueWork("FCMToken_UpdateService", ExistingWorkPolicy.KEEP, notificationWork);


                /*
                 * Update lat long
                 * */
                locationWebService(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LATITUDE),
                        SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LONGITUDE),
                        SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS));


                /*
                 *  starting foreground service
                 * */
                if (!Utils.isMyServiceRunning(ExampleService.class, getApplicationContext())) {
                    // The foreground service is started only when Utils reports it is not running.
                    // On Android 8.0 and later, a service started this way must call
                    // startForeground promptly.
                    Utils.printValue("sandy service ********** ExampleService Not Running ******** ", "");
                    Intent serviceIntent = new Intent(this, ExampleService.class);
                    serviceIntent.putExtra("inputExtra", "FOS App");
                    ContextCompat.startForegroundService(this, serviceIntent);
                } else {
                    Utils.printValue("sandy service ********** ExampleService Running ******** ", "");
                }



                // for  stoping the location updates
                stopLocaionUpdates();
            } else if (stsCode == 3) {
                // Statuses 3, 2 and 4 each map to a fixed message. A status outside 0 to 4 leaves
                // the screen without any message.
                Utils.showShortToast(activity, getString(R.string.login_alrdy));
            } else if (stsCode == 2) {
                Utils.showShortToast(activity, getString(R.string.login_msg));
            } else if (stsCode == 4) {
                Utils.showShortToast(activity, "You have completed your today's job.");
            } else if (stsCode == 0) {
                Utils.showShortToast(activity, getString(R.string.error_msg));
            }
        } else if (flag == 105) { /* for update lat long */
            // Any status other than 1 shows the error toast, and the user can press login again.
            if (stsCode == 1) {

                // Records that the position was accepted by the server. This is only set on status
                // 1 of the update call.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.LOGIN_LOCATION_SEND, "Yes");

                //   checking is repeat or first time, 1 means repeat
                if (isrepeatlogin.equalsIgnoreCase("1")) {
                    /*
                     * looking up the existing life log alarm
                     * */

                    Intent i_alarmlog = new Intent(LoginActivity.this, AlarmReceiverLifeLog.class);
                    PendingIntent pendingIntentlog = PendingIntent.getBroadcast(LoginActivity.this, 0, i_alarmlog, PendingIntent.FLAG_NO_CREATE);


                    /*
                     * On repeat login start the service again.
                     * */


                    if (!Utils.isMyServiceRunning(ExampleService.class, getApplicationContext())) {
                        Utils.printValue("sandy service ********** ExampleService Not Running ******** ", "");
                        Intent serviceIntent = new Intent(this, ExampleService.class);
                        serviceIntent.putExtra("inputExtra", "FOS App");
                        ContextCompat.startForegroundService(this, serviceIntent);

                    } else {
                        Utils.printValue("sandy service ********** ExampleService Running ******** ", "");
                    }

                    // Only when isrepeatlogin is "1" (compared ignoring case) does the flow set
                    // U_MARKED and go straight to DashboardActivity. Any other value, including
                    // the empty string from a missing key, opens MarkAttendenceActivity instead.
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "Yes");
                    Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                    startActivity(i);


                }
                else {
                    startActivity(new Intent(this, MarkAttendenceActivity.class));
                }


                // The dialog is dismissed before finish so it does not outlive the activity's
                // window.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Finishing removes the login screen from the back stack, so pressing back from
                // the next screen does not return here.
                finish();
            } else {
                Utils.showShortToast(activity, getString(R.string.error_msg));
            }
        }
    }

    /**
     * Only hides the spinner, with no message, for both flags. The fields keep their text, so the
     * user can press login again.
     */
    @Override
    public void onError(String resp, int flag) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /*
     * Getting the device id for the user
     * */
    public void storeDeviceId() {
        // If the permission check below fails, the method returns before writing, and U_DEVICEID
        // keeps whatever value it held before.
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            if (deviceId == "") {

                // From Android 9 (API 28) the Settings.Secure ANDROID_ID is used. Below that,
                // TelephonyManager.getDeviceId is tried first, with ANDROID_ID as the fallback
                // when it returns null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    Utils.printValue("sandy splash getDeviceId Device Id ANDROID_ID ", "=Is here it is=" + deviceId);
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    if (tm.getDeviceId() != null) {
                        deviceId = tm.getDeviceId();
                    } else {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        Utils.printValue("sandy splash getDeviceId Device Id else ", "=Is here it is=" + deviceId);

                    }
                }
            }
        }

        Utils.printValue("sandy splash getDeviceId Device Id", "=Is here it is=" + deviceId);
        // The stored value is what loginNowButton sends as the device field.
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_DEVICEID, deviceId);
    }


    /**
     * Runs on every resume, including after the permission dialog closes. Once READ_PHONE_STATE is
     * granted, the next resume stores the id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*
         * Refreshing the stored device id
         * */
        storeDeviceId();
    }

    /*
     * Cheaking su permissions for all versions
     * */

    private boolean checkPermission() {
        // Returns true only when all four permissions are granted. Missing any one of them
        // triggers the full request again.
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phoneStateResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && readStorageResult == PackageManager.PERMISSION_GRANTED &&
                writeStorageResult == PackageManager.PERMISSION_GRANTED && phoneStateResult == PackageManager.PERMISSION_GRANTED;


    }

    /*
     * Call permission for marshmllow versions
     * */

    private void callCheckPermissions() {
        // Runtime permissions exist only from API 23. Older devices have them at install time, so
        // they go straight to the GPS check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                checkGPSPriorLollipop();
            } else {
                requestPermission();
            }
        } else {
            checkGPSPriorLollipop();
        }
    }

    /*
     * Requesting su permissions
     * */

    private void requestPermission() {
        // The order here sets the grantResults indexes 0 to 3 read in onRequestPermissionsResult:
        // camera, read storage, write storage, phone state.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                REQUESTPERMISSIONCODE);

    }

    /*
     * on permission feedback from the user
     * */

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {

        // grantResults can be empty when the request is interrupted, and then nothing here runs.
        Utils.printValue("Login Activyt", "Permission");
        boolean cameraPermission = false, storagePermission = false;
        boolean writeExternalPermission = false, phoneStatePermission = false;
        switch (requestCode) {
            case REQUESTPERMISSIONCODE:
                if (grantResults.length > 0) {
                    Log.e("Deny", "====" + grantResults[0]);
                    //No -1, yes = 0
                    cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    writeExternalPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    phoneStatePermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                    // Checks each permission in turn and stops at the first one that needs a
                    // dialog, so at most one dialog appears per result.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // Rationale is true after a plain denial, so the dialog's OK button
                            // asks for all four again. A denial with no rationale (do not ask
                            // again) falls to the next branch and sends the user to the app
                            // settings. For example, if camera was denied once, the re-request
                            // dialog is shown.
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                Log.e("IFF", "======Simple Deny======");
                                showMessageOKCancel("The permission " + permissions[i] + " is mandatory for the application. Please allow access.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermission();
                                                }
                                            }
                                        });
                                return;
                            } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showSettingDialog("The permission " + permissions[i] + " is mandatory for the application. Please allow access from settings.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                goToSettings();
                                            }
                                        });
                                Log.e("Else", "=====Else= Never ask again======");
                                return;
                            } else {
                                Log.e("Else IFF", "======Permission Grant======");
                            }
                        }

                    }

                    // The GPS prompt follows only when all four permissions are granted. With
                    // partial grants, the screen waits for the dialogs above.
                    if (cameraPermission && storagePermission && writeExternalPermission && phoneStatePermission) {
                        checkGPSPriorLollipop();
                    }
                }
                break;
        }

    }


    /*
     * Function for opening the app details settings
     * */
    private void goToSettings() {
        // Opens this package's details page in system settings. Returning from it re-runs the
        // permission check through onActivityResult.
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);
    }

    /*
     * Function for showing a dialog for displaying the msg for app settings
     * */
    private void showSettingDialog(String message, DialogInterface.OnClickListener okListener) {

        // Has a single OK button and cannot be cancelled, so the user's only way forward is the
        // listener passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // only key presses pass through
                return event.getAction() != KeyEvent.ACTION_DOWN;
            }
        });
        // Non-cancelable means back presses and outside touches do not dismiss the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /*
     * Asks the user to turn on location when both GPS and network providers are off
     * */
    public void checkGPSPriorLollipop() {
        // Shows its prompt only when both the GPS and network providers are off. An exception from
        // either check counts as that provider being off.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false, network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage("GPS is off,Please on GPS for getting location.");
            builder.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Returning from location settings runs this check again, so the prompt keeps
                    // coming back until a provider is enabled.
                    startActivityForResult(intent, REQUEST_LOCATION_SETTING);

                }
            });

            // Because the dialog cannot be cancelled, releasing a key such as back is the only way
            // out besides settings, and it closes the login screen.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // closes the screen on key release
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

    }

    /*
     * Function for showing he message for permissions
     * */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        // Used for the permission rationale. Its OK listener asks for the permissions again.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // only key presses pass through
                return event.getAction() != KeyEvent.ACTION_DOWN;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /*
     * on Activity result from the settings
     * */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. Both branches recheck the current permission or provider state
        // instead.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTING:
                callCheckPermissions();
                break;

            case REQUEST_LOCATION_SETTING:
                checkGPSPriorLollipop();
                break;

        }


    }

    /*
     * Location Call backs
     * */

    @Override
    public void onConnected(Bundle bundle) {
        // Returns without starting updates when neither location permission is granted. Nothing
        // retries on this connection afterwards.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can be null when no fix is cached. In that case only the periodic
        // updates fill the location prefs.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            Utils.printValue("sandy Login Location", "Latitude : " + mLocation.getLatitude() + " , Longitude : " + mLocation.getLongitude());
            // Geocodes the cached fix right away so U_ADDRESS can be ready before the first
            // periodic update.
            onLocationChangedCalledManualy(mLocation);
        }
        startLocationUpdates();
    }


    /**
     * Builds a new high-accuracy request on each call, using UPDATE_INTERVAL and FASTEST_INTERVAL.
     */
    protected void startLocationUpdates() {
        Utils.printValue("sandy login Enet", "==startLocationUpdates==");
        try {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

            // The toast does not stop the request. Without either permission,
            // requestLocationUpdates throws SecurityException, and the catch below only logs it,
            // as it does for a client that is not yet connected.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();

            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            Utils.printValue("sandy login Enet startLocationUpdates Exception =>", e.toString());
        }
    }

    /**
     * Acts only while the client is connected: it removes this listener, then disconnects. When
     * called after login and again in onDestroy, the second call does nothing.
     */
    public void stopLocaionUpdates() {
        Utils.printValue("sandy Login Location Service", "onstopppp");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Failures are not handled. No location arrives, so login keeps showing the wait toast unless
     * an address was already stored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Suspension is not handled. Updates resume only if the client reconnects and onConnected
     * runs.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /*
     * Stores the new location and its address
     * */

    @Override
    public void onLocationChanged(Location location) {
        // Latitude and longitude are written before geocoding, so they are saved even when the
        // address lookup fails.
        Utils.printValue("sandy Login ", "==onLocationChanged==");

        if (location != null) {
            Utils.printValue("sandy Login onLocationChanged", "Latitude : " + location.getLatitude() + " , Longitude : " + location.getLongitude());

            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));

            Geocoder geocoder;
            List<Address> addresses = null;
            // getFromLocation is a blocking call, and here it runs on the thread that delivers the
            // location update. A maximum of 1 result is requested.
            geocoder = new Geocoder(LoginActivity.this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // Here 1 represent max location result to returned
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException ioException) {
                // Catch network or other I/O problems
                ioException.printStackTrace();

                Utils.printValue("sandy Login onLocationChanged Geocoder exception=>", ioException.toString());

            }

            // An IOException or an empty result list leaves the address keys from the previous fix
            // in place.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String code = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();

                // U_ADDRESS is what loginValidations waits for and what the post-login update
                // sends. The same trimmed line and coordinates are also stored under the visit
                // keys.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
                Utils.printValue("sandy Login addresses=> ", " addresses !=null  inside ");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));

            }

        } else {
            // A null fix restarts updates with a new request.
            Utils.printValue("sandy Login Location", "===== inside location == null =======");
            startLocationUpdates();
        }
    }


    /**
     * Stops updates and disconnects when the screen is destroyed, including when it finishes after
     * login.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocaionUpdates();
    }


    /*
     * Update location webservice
     * */
    private void locationWebService(String loginlatitude, String loginlongitude, String refAddrr) {
        // Builds the flag 105 update. Checks later in the method overwrite the location label from
        // earlier ones, and any label blanks lat and longt.
        Utils.printValue("sandy login activity locationWebService() ", " inside");
        boolean gpsEnabled = false;
        boolean locationEnabled = false, locationFineEnabled = false;
        boolean locationCorsEnabled = false;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ConnectionDetector.isConnectingToInternet(getApplicationContext());
        // Fine and coarse permission are tracked separately, and missing either one counts as
        // location off below.
        int permissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            locationFineEnabled = true;
        }
        permissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            locationCorsEnabled = true;
        }

        locationEnabled = Utils.isLocationEnabled(getApplicationContext());
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Utils.printValue("sandy login activity locationWebService gps enable exception", ex.toString());
        }

        // Example: GPS off, location service on, both permissions granted. Only this check fires,
        // so "GPS OFF" is sent with empty coordinates.
        if (!gpsEnabled) {
            refAddrr = "GPS OFF";
            loginlatitude = "";
            loginlongitude = "";
        }
        // Example: GPS on, location service on, coarse permission missing. The else branch below
        // sets "Location Service OFF", and the later GPS checks do not fire.
        if ((!locationEnabled) && ((!locationFineEnabled) || (!locationCorsEnabled))) {
            refAddrr = "Location Service OFF";
            loginlatitude = "";
            loginlongitude = "";
        } else {
            if (!locationFineEnabled) {
                refAddrr = "Location Service OFF";
                loginlatitude = "";
                loginlongitude = "";
            }
            if (!locationCorsEnabled) {
                refAddrr = "Location Service OFF";
                loginlatitude = "";
                loginlongitude = "";
            }
        }

        // Example: GPS off with coarse permission missing. The earlier labels are replaced by
        // "GPS, Location Service OFF". When everything is on and granted, none of these checks
        // fire and the address passed in is sent with its coordinates.
        if (((!gpsEnabled) && (!locationEnabled)) && ((!locationFineEnabled) || (!locationCorsEnabled))) {

            refAddrr = "GPS, Location Service OFF";
            loginlatitude = "";
            loginlongitude = "";
        } else if ((!gpsEnabled) && ((!locationFineEnabled) || (!locationCorsEnabled))) {
            refAddrr = "GPS, Location Service OFF";
            loginlatitude = "";
            loginlongitude = "";
        }

        HashMap<String, String> dataMap = new HashMap<>();

        // FOS_id was written from the login reply's BuyerId just before this call. IP_address
        // comes from Utils.networdDetect.
        dataMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        dataMap.put("lat", loginlatitude);
        dataMap.put("longt", loginlongitude);
        dataMap.put("IP_address", Utils.networdDetect(getApplicationContext()));
        dataMap.put("location", refAddrr);
        String url = ApiUrls.API_ADDRESS.U_UPDATE_LATLONG.path;
        Utils.printValue("sandy login activity locationWebService() url ", url);

        // Reuses the login call's dialog so the spinner stays up through the second request.
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(context);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        Utils.printValue("sandy login activity locationWebService() url if params ", dataMap.toString());
        // Flag 105 sends the reply to the second branch of onResponse, which opens the next
        // screen.
        ApiCall.getInstance().makePostRequest(LoginActivity.this, url, dataMap, this,
                "Update Service", true, 105, progressDialog, "1");


    }

    /*
     *  Location Changed manualy
     * */
    public void onLocationChangedCalledManualy(Location location) {
        // Does the same work as onLocationChanged, but is called directly from onConnected with
        // the cached fix instead of by the location service.
        Utils.printValue("sandy Login onLocationChangedCalledManualy", "==onLocationChanged==");

        if (location != null) {
            Utils.printValue("sandy Login onLocationChangedCalledManualy", "Latitude : " + location.getLatitude() + " , Longitude : " + location.getLongitude());

            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));

            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(LoginActivity.this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // Here 1 represent max location result to returned
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException ioException) {
                // Catch network or other I/O problems
                ioException.printStackTrace();

                Utils.printValue("sandy Login onLocationChangedCalledManualy Geocoder exception=>", ioException.toString());

            }

            // As with periodic updates, an I/O error or an empty result leaves the earlier stored
            // address unchanged.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String code = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
                Utils.printValue("sandy Login onLocationChangedCalledManualy addresses=> ", " addresses !=null  inside ");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));

            }

        } else {
            Utils.printValue("sandy Login onLocationChangedCalledManualy else", "===== inside location == null =======");
            startLocationUpdates();
        }
    }
}
