/*
 * Shows the field officer's day-end summary, records the current position as the closing location,
 * and submits the day end to the server. onCreate starts two separate async paths. One is a POST
 * whose reply (request code 101) fills the visit and buyer counts and draws the map. The other is
 * a permission, then GPS, then GoogleApiClient chain that reverse-geocodes positions into the
 * SharedPrefs keys U_EOD_ADDRESS, U_EOD_LAT and U_EOD_LONG. Submit runs an attendance check, then
 * needs GPS on and a stored address before posting the EOD, whose success queues a mail request,
 * cancels an alarm and enqueues WorkManager work; every outcome of the mail request ends the
 * process.
 */
package app.com.dealsdray.fos.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.Global_Location_UpdateService_AM;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.LocationResultReceiver;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class EOD_Activity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, LocationResultReceiver.ResultReceiverCallBack, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * activity and context both hold this screen; activity is what gets passed to ApiCall, to the
     * toasts and to the permission request.
     */
    private Activity activity;
    private ConnectionDetector objConnectionDetector;
    private Context context;
    private Toolbar toolbar;
    private LinearLayout ll_newRegisteredVisits, ll_newUnRegisteredVisits, ll_existVisits, ll_newVisitssec;
    private TextView tv_newRegisteredvisits_count, tv_Existvisits_count, tv_newUnRegisteredvisits_count,
            tv_newvisits_count, tv_approvedCount,
            tv_inProgress_Count, tv_pendingCount, tv_total_Count, tv_adress, tv_currentDate,
            tv_visits, tv_registration, tv_startTime, tv_endTime, tv_submit;
    /**
     * Shared by the summary load, the attendance check, the EOD post and the mail request; each
     * creates it lazily once and reuses it. progressDialogMap is kept apart so the location wait
     * and the network calls do not close each other's dialog.
     */
    private Dialog progressDialog, progressDialogMap = null;
    /**
     * Short clock time captured once in onCreate and shown as the end time after the summary
     * loads.
     */
    private String endTimeStr = "";
    /**
     * Filled by getEODWebService and later sent as IP_address in the EOD post, so it holds
     * whatever was read when the screen opened.
     */
    private String ipAddress = "";
    /**
     * Set true when a map draw starts, and false when that draw throws or when the location
     * receiver reports an error.
     */
    private Boolean errorFlag = false;
    private SupportMapFragment mapFragment = null;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    /**
     * Milliseconds for the fused location request: about one position every 15 s, and never more
     * often than every 5 s.
     */
    private long UPDATE_INTERVAL = 15 * 1000;
    private long FASTEST_INTERVAL = 5 * 1000;

    private static final String JOB_TAG = "MyFOSJobService_EOD";
    private static final String JOB_TAG1 = "MyFOSJobService_GET_LOCATION";

    /**
     * Binds the views and stamps the date and end time. It then starts the summary request and the
     * location permission flow, and both finish asynchronously in the callbacks further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eod);

        toolbar = findViewById(R.id.toolbar);
        activity = EOD_Activity.this;
        context = EOD_Activity.this;
        objConnectionDetector = new ConnectionDetector(context);

        toolbar.setTitle("Mark EOD");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_newRegisteredVisits = findViewById(R.id.ll_newRegisteredVisits);
        ll_newUnRegisteredVisits = findViewById(R.id.ll_newUnRegisteredVisits);
        ll_existVisits = findViewById(R.id.ll_existVisits);
        ll_newVisitssec = findViewById(R.id.ll_newVisitssec);

        tv_newRegisteredvisits_count = findViewById(R.id.tv_newRegisteredvisits_count);
        tv_Existvisits_count = findViewById(R.id.tv_Existvisits_count);
        tv_newUnRegisteredvisits_count = findViewById(R.id.tv_newUnRegisteredvisits_count);
        tv_newvisits_count = findViewById(R.id.tv_newvisits_count);
        tv_approvedCount = findViewById(R.id.tv_approvedCount);
        tv_inProgress_Count = findViewById(R.id.tv_inProgress_Count);
        tv_pendingCount = findViewById(R.id.tv_pendingCount);
        tv_total_Count = findViewById(R.id.tv_total_Count);
        tv_adress = findViewById(R.id.tv_adress);
        tv_currentDate = findViewById(R.id.tv_currentDate);
        tv_visits = findViewById(R.id.tv_visits);
        tv_registration = findViewById(R.id.tv_registration);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_submit = findViewById(R.id.tv_submit);

        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setOnClickListener(this);

        // Kept in a field because getMapAsync is called only later: from the summary reply, from
        // the location receiver and from each geocoded position.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        //Time to call the method to get the current date(Current Date)
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // These formats use the default locale, so the AM/PM marker text depends on the device
        // language. For 17:30:05, shortTimeFormat gives "05:30 PM", and that becomes endTimeStr.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("hh:mm:ss aa");
        SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDateTime = dateTimeFormat.format(c.getTime());
        String formattedTime = timeFormat.format(c.getTime());
        String formattedUsDateTime = usDateTimeFormat.format(c.getTime());
        String formattedAmPmTime = amPmTimeFormat.format(c.getTime());
        String formattedShortTime = shortTimeFormat.format(c.getTime());
        String formattedDate = dateFormat.format(c.getTime());
        // The end time shown is when the screen opened, not when submit is pressed; reopening the
        // screen refreshes it.
        endTimeStr = formattedShortTime;
        Utils.printValue("time", "" + formattedDateTime);
        Utils.printValue("time", "" + formattedTime);
        Utils.printValue("time", "" + formattedUsDateTime);
        Utils.printValue("time", "" + formattedAmPmTime);
        Utils.printValue("time", "" + formattedShortTime);
        Utils.printValue("time foo", "" + formattedDate);
        tv_currentDate.setText("Date : " + formattedDate);

        // The summary request goes first. Its reply draws the map from whatever EOD coordinates
        // are already in SharedPrefs, and a later geocoded position redraws it with new ones.
        getEODWebService();

        callCheckPermissions();

    }


    //for marshmallow new feature
    public boolean checkPermission() {
        int fineResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int backgroundResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        return fineResult == PackageManager.PERMISSION_GRANTED && coarseResult == PackageManager.PERMISSION_GRANTED && backgroundResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 permissions are granted at install, so it goes straight to the GPS check.
     * Otherwise missing permissions lead to the explanation popup above Android 9, where
     * background location is a separate grant, or directly to the system request on 9 and lower.
     */
    public void callCheckPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                checkGPSPriorLollipop();
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    displayPermissionPopup();
                } else {
                    requestPermission();
                }
            }
        } else {
            checkGPSPriorLollipop();
        }
    }

    /**
     * Blocking disclosure shown before the system request. ACCEPT leads to requestPermission,
     * while CANCEL shows a toast and builds the same popup again. The only ways out are accepting
     * or a key release, which finishes the activity.
     */
    private void displayPermissionPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert - Location Permissions");
        builder.setIcon(R.mipmap.ab_app_icon);
        builder.setMessage("This app collets location data for every user once user marks his/her attendance and starts using this app. this is required to collate the complete visit data & location of the user which is used to create the daily work report of the user. This data is also collected even when app is closed or not in use till day end is marked by the user.");
        builder.setPositiveButton("ACCEPT & CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Utils.showShortToast(getApplicationContext(), "Location permission is mandatory to use the FOS App. Kindly press ACCEPT & CONTINUE to use the App.");
                displayPermissionPopup();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key events arrive as down, then up; the up event of any key, back included,
                // closes the screen. Returning false on down passes it on, but
                // setCancelable(false) keeps back from dismissing the dialog.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        // Back presses and outside taps cannot dismiss it; the key listener above decides what a
        // key does.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The answer arrives in onRequestPermissionsResult under this request code. The array order
     * fine, coarse, background is what the index checks there rely on.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION}, REQUESTPERMISSIONCODE);
    }

    public static final int REQUESTPERMISSIONCODE = 1;
    /**
     * Request codes for coming back from the app details page and from location settings;
     * onActivityResult uses them to rerun the matching check whatever the result code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 3005;

    /**
     * Walks the answers in request order and stops at the first permission that needs attention.
     * If the system would show a rationale, it offers an OK dialog that asks again; if the
     * permission is denied with no rationale, it offers a trip to settings. Only when the loop
     * ends without returning does it move on to the GPS check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Utils.printValue("New Visit", "Permission");
        switch (requestCode) {
            case REQUESTPERMISSIONCODE:
                // An interrupted request delivers empty arrays; then nothing happens and the
                // screen stays without location.
                if (grantResults.length > 0) {
                    Log.e("Deny", "====" + grantResults[0]);
                    boolean fineGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Background location only matters above Android 9
                    boolean backgroundGranted = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // Example on Android 10: fine and coarse granted, background denied but still
                    // askable. Indices 0 and 1 only log, index 2 shows the rationale dialog and
                    // returns, and its OK button repeats the whole three-permission request.
                    for (int i = 0; i < permissions.length; i++) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                Log.e("IFF", "======Simple Deny======");
                                // On Android 9 and lower the background entry is skipped in both
                                // branches, so its result never blocks there; backgroundGranted is
                                // forced true for the same versions.
                                if (i != 2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    Utils.printValue("sandy runtime if i => " + i + " => ", permissions[i]);
                                    showMessageOKCancel("The permission " + permissions[i] + " is mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermission();//Again calling request permissions for required permissions
                                            }
                                        }
                                    });
                                    return;
                                }
                            } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Log.e("Else IFF", "======Permission Grant======");
                            } else {
                                // A denial with no rationale is treated as permanent. The dialog's
                                // OK opens app settings, and coming back from there reruns
                                // callCheckPermissions.
                                if (i != 2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    showSettingDialog("The permission " + permissions[i] + " is mandatory for the application. Please allow access from settings.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToSettings();
                                        }
                                    });
                                    Log.e("Else", "=====Else= Never ask again======");
                                    return;
                                }
                            }
                        }
                    }
                    // Reached only after every entry got through the loop. The GPS check needs
                    // fine and coarse on 9 and lower, and all three above it.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (fineGranted && coarseGranted) {
                            checkGPSPriorLollipop();
                        }
                    } else {
                        if (fineGranted && coarseGranted && backgroundGranted) {
                            checkGPSPriorLollipop();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Non-cancellable dialog with a single OK button. Unlike the disclosure popup, key releases
     * are swallowed here and do not finish the screen, so OK is the only way forward.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens this package's system details page; the result comes back under
     * REQUEST_PERMISSION_SETTING.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);
    }

    /**
     * Same shape as showMessageOKCancel; the settings path gets its own dialog.
     */
    private void showSettingDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private static final int REQUEST_LOCATION_SETTING = 102;

    /**
     * Gate for starting location. With both GPS and network providers off it shows a blocking
     * dialog that leads to location settings, and returning from there runs this check again. With
     * at least one provider on it registers the location result callback and connects the Google
     * API client.
     */
    public void checkGPSPriorLollipop() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Any exception while querying a provider is swallowed and counts as that provider being
        // off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Either provider is enough to go on; the dialog appears only when both are off.
        if (!gps_enabled && !network_enabled) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS is off,Please on GPS for getting location.");
            dialog.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(myIntent, REQUEST_LOCATION_SETTING);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // As in the disclosure popup, releasing any key finishes the screen rather
                    // than leaving it without location.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } else {
            // The Handler is created on the main thread here, with this activity as callback, so
            // onSuccess and onError below receive the receiver's results.
            new LocationResultReceiver(new Handler(), this).setmReceiver(this);

            initializeGoogleAPIClient();
        }
    }

    /**
     * Builds the client once and reuses it on later passes, for example after coming back from
     * settings. The connection outcome arrives in onConnected or onConnectionFailed.
     */
    private void initializeGoogleAPIClient() {
        Utils.printValue("entered", "===Entered==" + "initializeGoogleAPIClient");
        if (mGoogleApiClient == null) {
            Utils.printValue("IF", "===Entered===" + "IF==");
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            //connecting to our GoogleApiClient
            mGoogleApiClient.connect();
        } else {
            // A client disconnected by stopLocaionUpdates is connected again here, which restarts
            // the last-location and update cycle.
            mGoogleApiClient.connect();
            Utils.printValue("Else", "===Entered===" + "Else==");
        }
    }


    /**
     * Loads today's summary. A blank IP result stops here with a toast and no request, and no
     * network also only shows a toast. The reply reaches onResponse under request code 101.
     */
    private void getEODWebService() {
        ipAddress = Utils.networdDetect(activity);
        if (ipAddress.trim().isEmpty()) {
            Utils.showShortToast(activity, "Please try again later");
            return;
        }
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> paramsMap = new HashMap<>();
        // FOS_id from SharedPrefs is the only parameter sent.
        paramsMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        String url = ApiUrls.API_ADDRESS.GET_EOD_DETAILS.path;
        Utils.printValue("sandy EOD Activity", url);
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(activity);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + paramsMap);
            // The progress dialog goes to ApiCall together with request code 101, which onResponse
            // uses to pick the summary branch.
            ApiCall.getInstance().makePostRequest(activity, url, paramsMap, this, "EOD Details", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(activity, getString(R.string.no_network));
        }

    }

    /**
     * Routes the attendance check reply in onResponse, apart from the summary's 101.
     */
    private static final int REQUEST_CHECK_AUTOLOGOUT = 1006;

    /**
     * The submit button does not post the EOD directly. It first checks attendance, and the EOD
     * post follows only from that reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                checkAutoLogout(REQUEST_CHECK_AUTOLOGOUT);
                break;
        }
    }

    /**
     * Shows the shared progress dialog before the check; onResponse either dismisses it or leaves
     * it up for the EOD post. Without network only a toast is shown.
     */
    private void checkAutoLogout(int requestCode) {
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(EOD_Activity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            webServiceCheckAutoLogout(requestCode);
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    /**
     * Sends FOS_id and the stored device id to the attendance URL; the reply comes back through
     * onResponse under the request code passed in.
     */
    private void webServiceCheckAutoLogout(int requestCode) {
        Utils.printValue("sandy webServiceCheckAutoLogout dashboard Data", "=========Login Data========");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        paramsMap.put("device", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));

        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("sandy webServiceCheckAutoLogout dashboard Login", "url " + url);
        Utils.printValue("sandy webServiceCheckAutoLogout dashboard Login", "Hash Map " + paramsMap);
        ApiCall.getInstance().makePostRequest(EOD_Activity.this, url, paramsMap, this, "LoginStat", true, requestCode, progressDialog, "1");
    }

    /**
     * Guards the EOD post: GPS must be on and an EOD address must already be stored. Network
     * location alone is not enough here, although checkGPSPriorLollipop accepts it for starting
     * location. If no address has been geocoded yet, the user is asked to wait and press submit
     * again.
     */
    private void preLogoutWebservice() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled) {
            Utils.showBottomToast(getApplicationContext(), "GPS is Off, Please keeps it on");
            return;
        }
        // A stored address from any earlier geocoded position passes; only an empty one stops the
        // post.
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS) == "" || SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS).isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please wait we are fetching your location");
            return;
        }
        logoutWebservice();
    }

    /**
     * Reuses or creates the shared progress dialog and posts the EOD; without network only a toast
     * is shown.
     */
    private void logoutWebservice() {
        if (ConnectionDetector.isConnectingToInternet(EOD_Activity.this)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(EOD_Activity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            submitEODdata();
        } else {
            Utils.showShortToast(EOD_Activity.this, getString(R.string.no_network));
        }
    }

    /*Submit EOD data to Server*/
    private void submitEODdata() {
        // The address is URL-encoded for the query string. If encoding throws, an empty location
        // goes into the URL.
        String encodedAddress = "";
        try {
            encodedAddress = URLEncoder.encode(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each field travels twice, once in this query string and once in the form body from
        // getParams. Example: an address of "MG Road, Pune" appears in the URL as MG+Road%2C+Pune.
        String url = ApiUrls.MARK_EOD + "&fosid=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID) + "&type=" + "attendance_out" + "&fos_userid=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID) +
                "&locatinOut=" + encodedAddress +
                "&latOut=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LAT) +
                "&lngOut=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LONG) + "&DeviceIDOut=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID) + "&Outphoto=" + "abccc" + "&IP_address=" + ipAddress;

        Utils.printValue("sandy eod url->", "=====" + url);
        StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultResponse) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.printValue("sandy eod resultResponse->", "=====" + resultResponse);
                            JSONObject object = new JSONObject(resultResponse.trim());
                            Utils.printValue("sandy eod upload RESPONSE ->", "eeee  " + object.toString());
                            // StatusCode arrives as a string. A non-numeric value throws and lands
                            // in the catch, which dismisses the dialog and shows the generic error.
                            int code = Integer.parseInt(object.getString("StatusCode"));
                            // StatusCode 1 means the day end was accepted. Code 3 reports an
                            // address failure and any other code shows the generic error; in both
                            // cases nothing is stored, so submit can be pressed again.
                            if (code == 1) {
                                // Sets U_MARKED to "No" first, so the flag is written even though
                                // the mail reply later ends the process.
                                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "No");
                                // The mail request is queued first, but its reply ends the
                                // process. The alarm cancel, the toast and the work enqueue below
                                // therefore have to run in this same callback, before that reply
                                // arrives.
                                submitEODdataEmail();
                                cancelAlarmManager();
                                Utils.showShortToast(activity, "You have completed your today's job successfully.");
                                Data dataGiven = new Data.Builder().
                                        putString("worker", "LocationFirebaseJobDispatcherService-backgroundtask").build();
                                Constraints constraints = new Constraints.Builder().
                                        setRequiredNetworkType(NetworkType.CONNECTED).
                                        build();
                                // One-time background work for Global_Location_UpdateService_AM.
                                // It waits 10 s, runs only with a network connection, and on retry
                                // backs off linearly from 10 s (10 s, 20 s, 30 s and so on).
                                OneTimeWorkRequest workRequestGetPopUp = new OneTimeWorkRequest.Builder(Global_Location_UpdateService_AM.class).setInputData(dataGiven).
                                        setInitialDelay(10, TimeUnit.SECONDS).
                                        setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS).
                                        setConstraints(constraints)
                                        .addTag("LocationFirebaseJobDispatcherService")
                                        .build();
                                // KEEP drops this new request if work with the same unique name is
                                // still pending or running, rather than replacing it. WorkManager
                                // stores the request, so it outlives the process exit that the
                                // mail reply causes.
                                WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("LocationFirebaseJobDispatcherService", ExistingWorkPolicy.KEEP, workRequestGetPopUp);
                            } else if (code == 3) {
                                Utils.showShortToast(activity, "Address could not added, Please try again");
                            } else {
                                Utils.showShortToast(activity, getString(R.string.error_msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.printValue("sandy eod json error->", "=====" + e.toString());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.showShortToast(activity, getString(R.string.error_msg));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.printValue("sandy eod volly error->", "=====" + error.toString());
                        // A network failure dismisses the dialog and shows the generic error.
                        // Nothing is stored, so the user can submit again.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.showShortToast(activity, getString(R.string.error_msg));
                    }
                }) {
            /*
             * Form parameters of the request
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form body with the same values as the query string. Volley builds it when it
                // sends the request, so SharedPrefs are read at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                params.put("type", "attendance_out");
                params.put("fos_userid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
                // Volley form-encodes the body itself, so the address goes in as it is.
                params.put("locatinOut", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS));
                params.put("latOut", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LAT));
                params.put("lngOut", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LONG));
                params.put("DeviceIDOut", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
                params.put("Outphoto", "abccc");
                params.put("IP_address", ipAddress);
                Utils.printValue("ggg", "" + SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                Utils.printValue("ggg", "" + SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
                Utils.printValue("ggg", "" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
                Utils.printValue("ggg", "" + ipAddress);
                Utils.printValue("ggg", "" + params);
                return params;
            }
        };
        // 60 s timeout with zero retries means one attempt only; a timeout ends in the error
        // listener.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // Adding request to request queue
        GlobalActivity.getInstance().addToRequestQueue(getRequest, "MarkEOD");
    }

/*Submit EOD data to Email*/

    private void submitEODdataEmail() {
        // Called from the EOD success callback after that callback dismissed the shared dialog, so
        // the dialog is shown again for this request.
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(EOD_Activity.this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Only fosid is sent, in both the URL and the form body.
        String url = ApiUrls.MARK_EOD_MAIL + "&fosid=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID);

        Utils.printValue("sandy eod mail url->", "=====" + url);
        StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultResponse) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.printValue("sandy eod mail resultResponse->", "=====" + resultResponse);
                            JSONObject object = new JSONObject(resultResponse.trim());
                            Utils.printValue("sandy eod mail upload RESPONSE ->", "eeee  " + object.toString());
                            int code = Integer.parseInt(object.getString("StatusCode"));
                            // Both status branches do the same thing. Every outcome of this
                            // request, parse failures and network errors included, closes all
                            // activities in the task and ends the process.
                            if (code == 1) {
                                finishAffinity();
                                System.exit(0);
                            } else {
                                finishAffinity();
                                System.exit(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finishAffinity();
                            System.exit(0);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finishAffinity();
                        System.exit(0);
                    }
                }) {
            /*
             * Form parameters of the request
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                Utils.printValue("ggg", "" + params);
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // Adding request to request queue
        GlobalActivity.getInstance().addToRequestQueue(getRequest, "MarkEODEmail");
    }

    /**
     * Cancels the alarm broadcast aimed at AlarmReceiverLifeLog so it stops firing once the day is
     * closed.
     */
    private void cancelAlarmManager() {
        Intent intent = new Intent(EOD_Activity.this, AlarmReceiverLifeLog.class);
        boolean alarmUp = (PendingIntent.getBroadcast(EOD_Activity.this, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT) != null);
        if (alarmUp) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Handles ApiCall replies for the summary (101) and the attendance check. The shared progress
     * dialog is dismissed at the end, except when the attendance check hands off to the EOD post.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("sandy Response", "=====" + requestCode);
        Utils.printValue("sandy Response", "=====" + response);
        JSONObject jsonObject = null;
        int code = 0;
        try {
            jsonObject = new JSONObject(response);
            // If the body is not JSON, code stays 0, so neither the summary branch nor the code 6
            // branch runs; the attendance case then still goes on to preLogoutWebservice.
            code = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            // Only the first entry of Data is read; optString gives an empty string for any
            // missing key.
            case 101:
                if (code == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    JSONObject summary = jsonArray.optJSONObject(0);
                    String todayRegistered = summary.optString("Registred_visits");
                    String todayNotRegistered = summary.optString("Not_Registred_visits");
                    String todayExistVisits = summary.optString("Existing_visits");
                    String todayNewVisits = summary.optString("New_visits");
                    String todaysRegistration = summary.optString("todayregistration");
                    String todaysRegistrationTarget = summary.optString("todayregistrationttarget");

                    String todaysStartTime = summary.optString("todaystarttime");
                    String todaysVisit = summary.optString("todayvisits");
                    String todaysVisitTarget = summary.optString("todayvisittarget");

                    /*Total Buyer*/
                    String totalBuyer = summary.optString("Total_buyers");
                    String pendingBuyer = summary.optString("Pending_buyer");
                    String approvedBuyer = summary.optString("Approved_buyer");
                    String inProgressBuyer = summary.optString("Inprogress_buyer");
                    // A count of "0" hides its row. Example: Existing_visits "0" hides the
                    // existing row, while New_visits "3" shows the new-visit row with 3 and the
                    // registered and unregistered split under it.
                    if (todayExistVisits.trim().equalsIgnoreCase("0")) {
                        ll_existVisits.setVisibility(View.GONE);
                    } else {
                        ll_existVisits.setVisibility(View.VISIBLE);
                        tv_Existvisits_count.setText(todayExistVisits);
                    }
                    // New_visits "0" also hides the registered and unregistered rows, whatever
                    // their counts.
                    if (todayNewVisits.trim().equalsIgnoreCase("0")) {
                        ll_newVisitssec.setVisibility(View.GONE);
                        ll_newRegisteredVisits.setVisibility(View.GONE);
                        ll_newUnRegisteredVisits.setVisibility(View.GONE);
                    } else {
                        ll_newVisitssec.setVisibility(View.VISIBLE);
                        tv_newvisits_count.setText(todayNewVisits);
                        ll_newRegisteredVisits.setVisibility(View.VISIBLE);
                        tv_newRegisteredvisits_count.setText(todayRegistered);
                        ll_newUnRegisteredVisits.setVisibility(View.VISIBLE);
                        tv_newUnRegisteredvisits_count.setText(todayNotRegistered);
                    }
                    // Buyer counts are shown exactly as received.
                    tv_inProgress_Count.setText(inProgressBuyer);
                    tv_pendingCount.setText(pendingBuyer);
                    tv_total_Count.setText(totalBuyer);
                    tv_approvedCount.setText(approvedBuyer);
                    // Shown as done over target; for example todayvisits 4 and todayvisittarget 10
                    // give "4/10".
                    tv_visits.setText(todaysVisit + "/" + todaysVisitTarget);
                    tv_registration.setText(todaysRegistration + "/" + todaysRegistrationTarget);
                    tv_startTime.setText(todaysStartTime);
                    tv_endTime.setText(endTimeStr);

                    // The map is drawn only after the summary has loaded, from the EOD coordinates
                    // stored in SharedPrefs.
                    mapFragment.getMapAsync(this);
                }
                break;
            case REQUEST_CHECK_AUTOLOGOUT:
                // Code 6 clears all stored preferences and sends the user to login instead of
                // posting the EOD. Any other code goes through the GPS and address checks to the
                // EOD post.
                if (code == 6) {
                    Utils.printValue("sandy splash fcmid pre ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                    SharedPrefs.clearAllPrefs(getApplicationContext());
                    Utils.printValue("sandy splash fcmid post ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                    Intent intent = new Intent(EOD_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    preLogoutWebservice();
                    // The EOD post, once started, keeps the dialog up until its answer.
                    return;
                }
                break;
        }
        // Runs for every other reply, so the shared dialog closes whatever the outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Network failures for the summary and the attendance check only close the dialog; no message
     * is shown.
     */
    @Override
    public void onError(String response, int requestCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Coming back from either settings screen reruns its check regardless of the result code, so
     * the user loops through the dialog until the setting is on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Callback from the LocationResultReceiver registered in checkGPSPriorLollipop; it redraws the
     * map from the stored coordinates.
     */
    @Override
    public void onSuccess(Object obj, Activity activity) {
        mapFragment.getMapAsync(this);
    }

    /**
     * Error callback from the same receiver; it only clears errorFlag.
     */
    @Override
    public void onError(Exception ex) {
        errorFlag = false;
    }


    /**
     * Marks the stored EOD position with its address as title and shows the address text. It is
     * called more than once (summary reply, receiver, each geocoded position), and each call adds
     * another marker to the same map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            errorFlag = true;
            mMap = googleMap;
            String latitudeStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LAT);
            String longitudeStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LONG);
            Utils.printValue("lat", latitudeStr);
            Utils.printValue("longitudeStr", longitudeStr);
            // If either stored string is not a number, parseDouble throws. The catch below then
            // leaves the map unmarked and the address text unchanged.
            LatLng eodPosition = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
            mMap.addMarker(new MarkerOptions().position(eodPosition).title(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS)));
            tv_adress.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS));
            // Zoom level 20 frames the single position at building scale.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eodPosition, 20));
        } catch (Exception e) {
            Utils.printValue("sandy map ready exception ", e.toString());
            errorFlag = false;
        }

    }


    /**
     * Runs once the client connects. With neither fine nor coarse granted it does nothing, so no
     * location arrives. Otherwise it stores the last known position, geocodes it, and starts
     * periodic updates whether or not that worked.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // 4.)Get the locatin of the user
        if (ActivityCompat.checkSelfPermission(EOD_Activity.this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(EOD_Activity.this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Shown while the first position is obtained; startLocationUpdates dismisses it.
            if (progressDialogMap == null) {
                progressDialogMap = Utils.createProgressDialog(EOD_Activity.this);
                progressDialogMap.show();
            } else {
                progressDialogMap.show();
            }
            // May be null, for example just after location is switched on. Then nothing is stored
            // and the updates below have to supply the position.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            Utils.printValue("Enet", "==onConnected==");
            if (mLocation != null) {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(mLocation.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(mLocation.getLongitude()));
                Geocoder geocoder = new Geocoder(EOD_Activity.this, Locale.getDefault());
                // Reverse Geocoding - Get the address based on latitude and longitude
                List<Address> addresses = null;
                try {
                    // Asks for one address. An IOException, such as no network for the geocoder,
                    // leaves addresses null and the EOD keys keep their earlier values.
                    addresses = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalcode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    // The EOD address, latitude and longitude are written together only when
                    // geocoding succeeds, so the map and the EOD post get a set from the same
                    // position.
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS, address.trim());
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LAT, String.valueOf(mLocation.getLatitude()));
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LONG, String.valueOf(mLocation.getLongitude()));
                }
            }
            startLocationUpdates();

        }
    }

    // 5.)Start the location update(to get updated location after certain frequency)
    protected void startLocationUpdates() {
        // Requests high-accuracy updates using the interval fields. If neither location permission
        // is granted it only shows a toast and still makes the request.
        Utils.printValue("Enet", "==startLocationUpdates==");
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if (ActivityCompat.checkSelfPermission(EOD_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }
        // The map dialog closes here, before any update arrives. The address may still be missing,
        // and preLogoutWebservice reports that on submit.
        if (progressDialogMap != null && progressDialogMap.isShowing()) {
            progressDialogMap.dismiss();
        }
        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, EOD_Activity.this);
    }


    // 6.)Implement LocationListner method(you will not require to request location it will get automatically)
    @Override
    public void onLocationChanged(Location location) {
        // Each new position updates U_LATITUDE and U_LONGITUDE. The EOD keys change only when the
        // position geocodes to an address, which also redraws the map and ends updates.
        Utils.printValue("Home Activity", "==onLocationChanged==");
        // 4.)after getting the location this method calls automatically
        if (location != null) {

            Utils.printValue("onLocationChanged", "Latitude : " + location.getLatitude() + " , Longitude : " + location.getLongitude());

            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            Geocoder geocoder = new Geocoder(EOD_Activity.this, Locale.getDefault());
            // Reverse Geocoding - Get the address based on latitude and longitude
            List<Address> addresses = null;
            try {
                // Latitude and longitude are written again after a successful geocoder call, with
                // the same values as just above.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalcode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                Utils.printValue("Address", "" + address);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LONG, String.valueOf(location.getLongitude()));
                // The redraw happens only for a geocoded position and adds a marker at the new
                // spot.
                mapFragment.getMapAsync(this);
                // Updates stop after the first fix that geocodes to an address. A fix without an
                // address keeps updates running until the screen goes.
                stopLocaionUpdates();
            }
        }


    }

    /**
     * Removes the update listener and disconnects, but only while connected. A second call, such
     * as the one in onDestroy after a successful geocode, does nothing.
     */
    public void stopLocaionUpdates() {
        Utils.printValue("Location Service", "onstopppp");
        if (mGoogleApiClient != null) {

            if (mGoogleApiClient.isConnected()) {

                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }


        }
    }

    /**
     * Empty handlers. A suspended or failed connection is not retried here, so no new address is
     * stored until the client connects again, for example after the settings round trip.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Lifecycle logging only. Location updates keep running while the screen is paused or stopped,
     * and end in onDestroy or after the first geocoded position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.printValue("sandy EOD inside", "========= onPause =================");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Utils.printValue("sandy EOD inside", "========= onStop =================");
    }

    @Override
    protected void onDestroy() {
        // Leaving before a fix found an address stops the updates and the connection.
        stopLocaionUpdates();
        super.onDestroy();
    }
}
