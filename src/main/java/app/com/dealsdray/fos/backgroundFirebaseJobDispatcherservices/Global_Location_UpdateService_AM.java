/*
 * Runs as a WorkManager job that reports the field user's position to a server and refreshes
 * location values kept in SharedPrefs. doWork starts a Google Play services location client and,
 * for a logged-in user whose stored latitude and address are present, posts the stored coordinates
 * at once through locationWebService; it returns success without waiting for the client. Once the
 * client connects, the last known location is reverse-geocoded into SharedPrefs and a
 * high-accuracy update request is registered, and onLocationChanged stores the first update and
 * then removes the request. When that update carries no location, a lat/long service is queried
 * (code 103), and its reply feeds updateAddresses and then locationWebService (code 101).
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.com.dealsdray.fos.R;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for client connection, location updates and API replies, so every
 * callback runs on this instance and shares its fields.
 */
public class Global_Location_UpdateService_AM extends Worker implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ApiResponseListener {

    /**
     * Built in doWork and used by onConnected and startLocationUpdates for last-location and
     * update requests; stopLocaionUpdates disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last known location read in onConnected; it is null when the fused provider has no cached
     * fix.
     */
    private Location mLocation;
    /**
     * Values are milliseconds: updates are requested every 15 s and accepted no more often than
     * every 5 s.
     */
    private long UPDATE_INTERVAL = 15000;
    private long FASTEST_INTERVAL = 5000;
    private ConnectionDetector objConnectionDetector;
    private ResultReceiver resultReceiver = null;
    private String comingFromStr = "";

    /**
     * Never assigned, so every ApiCall post below receives null as its dialog argument.
     */
    private Dialog progressDialog = null;

    public Global_Location_UpdateService_AM(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Utils.printValue("robin global location => ", "********************************** on background thread **********************************");
        Utils.printValue("robin global location ==> ", "********************************** doWork inside ********************************************");

        // Output handed back with the success result; it carries only a fixed marker string under
        // the key worker.
        Data outputData = new Data.Builder()
                .putString("worker", "==== like simple job scheduler ====")
                .build();

        // The client field is only assigned here, so a fresh worker instance always takes this
        // branch; connect() returns at once, and the outcome arrives later through onConnected or
        // onConnectionFailed.
        if (mGoogleApiClient == null) {
            Utils.printValue("robin global location mGoogleApiClient", "===Entered===IF==");
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();


        } else {
            Utils.printValue("robin global location mGoogleApiClient", "===Entered===Else==");
        }



        // Sends the last stored position right away, independent of the connection started above,
        // which may refresh these prefs later. A non-empty login flag plus a stored latitude and
        // address are required; longitude is not among the checks.
        if (!SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).trim().isEmpty()) {
            if (!SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LATITUDE).trim().isEmpty() && !SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS).isEmpty()) {
                Utils.printValue("robin firebase Global LocationService onStartJob ", " data sending to server");
                locationWebService(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LATITUDE).trim(),
                        SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LONGITUDE).trim(),
                        SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS).trim());
            } else {
                Utils.printValue("robin firebase Global LocationService onStartJob ", " data not sending to server else lat and long blank");
            }

        }






        // Success is reported before any location callback has run; the client and its listeners
        // keep working after doWork returns.
        return Result.success(outputData);
    }

    /**
     * Only logs. Location updates registered by this worker stay active until stopLocaionUpdates
     * is called, which onLocationChanged does once the first update has been handled.
     */
    @Override
    public void onStopped() {
        Utils.printValue("robin global location ==> ", "onStopJob inside");
    }


    /**
     * Reverse-geocodes coordinates received from the lat/long service in onResponse (code 103).
     * Latitude and longitude are stored only when the geocoder call does not throw, and the
     * address, visit and EOD keys only when at least one result comes back; the server is then
     * updated if a FOS id is stored. Example: an IOException leaves addresses null, so nothing is
     * written and no request is sent.
     */
    private void updateAddresses(final double lattd,final double longg) {
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Asks for at most one result; the first address line of that result is what gets
            // stored.
            addresses = geocoder.getFromLocation(lattd, longg, 1);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(lattd));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(longg));
        } catch (IOException e) {
            
            e.printStackTrace();
        }


        if (addresses != null && addresses.size() > 0) {
            String address = addresses.get(0).getAddressLine(0);
            // These address parts are read but never stored or sent; only the first address line
            // is used.
            String cityName = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postal = addresses.get(0).getPostalCode();
            String featureName = addresses.get(0).getFeatureName();


            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(lattd));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(longg));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LAT, String.valueOf(lattd));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LONG, String.valueOf(longg));
            // In this class, only this path posts a freshly obtained fix to the server; the
            // matching check in onLocationChanged only logs.
            if (!SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID).trim().isEmpty()) {
                Utils.printValue("robin firebase global location updateAddresses()", "==onLocationChanged== addresses, if jobTagStr ==  MyFOSJobService_Login ");
                locationWebService(String.valueOf(lattd),
                        String.valueOf(longg), address.trim());
            }


        }

    }



    @Override
    public void onConnected(Bundle connectionHint) {

        // Returns without requesting updates unless at least one of the fine or coarse location
        // permissions is granted.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Returns null when no cached fix exists; updates are still requested below in that case.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation != null) {
           Utils.printValue("robin global service onConnected Location", "Latitude : " + mLocation.getLatitude() + " , Longitude : " + mLocation.getLongitude());
            // Stores the cached fix and its address without posting them; the EOD keys and the
            // stop are left to the first update from startLocationUpdates.
            onLocationChangedCalledManualy(mLocation);

        }

         startLocationUpdates();
    }


    /**
     * Registers this worker for high-accuracy fused updates at the field intervals; each fix
     * arrives in onLocationChanged, which stops the request after the first one. Called from
     * onConnected and, for a null location, from onLocationChangedCalledManualy, and relies on
     * mGoogleApiClient being connected.
     */
    protected void startLocationUpdates() {
        Utils.printValue("robin global location Enet", "==startLocationUpdates==");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Shows a toast when neither location permission is granted; execution then continues to
        // the request below.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }


        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }



    /**
     * Removes this listener's updates and disconnects the client, but only when the client exists
     * and is connected, so a second call after a disconnect does nothing.
     */
    public void stopLocaionUpdates() {
        Utils.printValue("robin global Location Service", "stopLocationUpdate");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Utils.printValue("robin global location ==> ", "onConnectionSuspended inside");
    }

    /**
     * Only logs, so after a failed connection no location is fetched and no update request is
     * made.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Utils.printValue("robin global location ==> ", "onConnectionFailed inside");
    }


    /**
     * Handles one fused update and then always unregisters. A non-null fix is stored as latitude
     * and longitude and, if reverse geocoding yields a result, as the current, visit and EOD
     * address and coordinates; nothing is posted from here. A null fix triggers the lat/long
     * service request instead, whose reply arrives in onResponse with code 103.
     */
    @Override
    public void onLocationChanged(Location location) {
        Utils.printValue("robin global location ", "==onLocationChanged==");
        if (location != null) {
            Utils.printValue("robin global location ", "==onLocationChanged== location != null ");


            // Coordinates are stored before geocoding so they survive a geocoder IOException; they
            // are written again after a successful lookup.
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));

            List<Address> addresses = null;
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException e) {

                e.printStackTrace();
            }


            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String cityName = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postal = addresses.get(0).getPostalCode();
                String featureName = addresses.get(0).getFeatureName();


                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LONG, String.valueOf(location.getLongitude()));

                // Only logs; unlike updateAddresses, no server update is sent from this method.
                if (!SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID).trim().isEmpty()) {
                    Utils.printValue("robin firebase global location onLocationChanged ", " MyFOSJobService_Login inside ");
                }


            }




        } else {
            googleLocationApi();
        }
        // Runs after either branch, so each registration processes at most one update; stopping
        // also disconnects the client.
        stopLocaionUpdates();
    }


    /**
     * Builds the position report and posts it to U_UPDATE_LATLONG with request code 101, whose
     * reply arrives in onResponse. The caller's coordinates and address are sent only when GPS is
     * on and both fine and coarse permissions are granted; otherwise latitude and longitude go out
     * empty and the location field holds a status text.
     */
    private void locationWebService(final String latt, final String longg, final String addressStr){
        Utils.printValue("robin firebase global location locationWebService", "====inside====");
        String latStr = "", longStr = "", address = "";

        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        boolean isDeveicelocationin = Utils.isLocationEnabled(getApplicationContext());
        int isLocationFineLocation = -1, isLocationCoarseLocation = -1;
        boolean gps_enabled = false;

        // Permission results are remapped to 1 for granted and 0 otherwise, reusing the same
        // variables.
        isLocationFineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        isLocationCoarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if (isLocationFineLocation == PackageManager.PERMISSION_GRANTED) {
            isLocationFineLocation = 1;
            Utils.printValue("robin firebase global location locationWebService isLocationFineLocation ", "====true====");
        } else {
            isLocationFineLocation = 0;
        }
        if (isLocationCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            isLocationCoarseLocation = 1;
            Utils.printValue("robin firebase global location locationWebService isLocationCoarseLocation ", "====true====");
        } else {
            isLocationCoarseLocation = 0;
        }


        // Any exception while reading the GPS provider state is treated as GPS off.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        } catch (Exception e) {
            Utils.printValue("robin firebase global location locationWebService gps enable exception", e.toString());
            gps_enabled = false;
        }

        // Coordinates are only sent when GPS is on and both location permissions are granted;
        // otherwise the location text reports what is switched off.
        if (!gps_enabled) {
            address = "GPS OFF";
            // Example: GPS off with both permissions granted leaves GPS OFF and empty coordinates;
            // GPS off with the coarse permission missing gives GPS, Location Service OFF. The
            // device-location flag leads to the same values as the permission-only branch that
            // follows.
            if (!isDeveicelocationin && (isLocationFineLocation == 0 || isLocationCoarseLocation == 0)) {
                address = "GPS, Location Service OFF";
                latStr = "";
                longStr = "";
            } else if (isLocationFineLocation == 0 || isLocationCoarseLocation == 0) {
                address = "GPS, Location Service OFF";
                latStr = "";
                longStr = "";
            } else {
                latStr = "";
                longStr = "";
            }
        } else if (!isDeveicelocationin && (isLocationFineLocation == 0 || isLocationCoarseLocation == 0)) {
            address = "Location Service OFF";
            latStr = "";
            longStr = "";
        } else if (isLocationFineLocation == 0 || isLocationCoarseLocation == 0) {
            address = "Location Service OFF";
            latStr = "";
            longStr = "";
        } else {
            address = addressStr;
            latStr = latt;
            longStr = longg;


        }




        // FOS_id is sent as stored, without trimming; IP_address comes from Utils.networdDetect.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        parms.put("lat", latStr);
        parms.put("longt", longStr);
        parms.put("IP_address", Utils.networdDetect(getApplicationContext()));
        parms.put("location", address);

        String url = ApiUrls.API_ADDRESS.U_UPDATE_LATLONG.path;

        Utils.printValue("robin firebase global location locationWebService url", url);
        // Both branches post when U_MARKED equals Yes, ignoring case; connectivity only changes
        // the log text, and without Yes nothing is sent.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Utils.printValue("robin firebase global location locationWebService() url if attendance U_MARKED ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED));
            if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED).equalsIgnoreCase("Yes")) {
                Utils.printValue("robin firebase global location locationWebService() url if params ", parms.toString());
                // Passes this worker as the listener and code 101 so that onResponse can tell this
                // reply apart from the lat/long lookup.
                ApiCall.getInstance().makePostRequest(getApplicationContext(), url, parms, Global_Location_UpdateService_AM.this, "Update Service", true, 101, progressDialog, "1");
            } else {
                Utils.printValue("robin firebase global location locationWebService() url if params ", " Attendance not marked ");
            }

        } else {
            Utils.printValue("robin firebase global location locationWebService() url else attendance U_MARKED ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED));
            if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED).equalsIgnoreCase("Yes")) {
                Utils.printValue("robin firebase global location locationWebService() url else ", "No network");
                ApiCall.getInstance().makePostRequest(getApplicationContext(), url, parms, Global_Location_UpdateService_AM.this, "Update Service", true, 101, progressDialog, "1");
            } else {
                Utils.printValue("robin firebase global location locationWebService() url else No network", " Attendance not marked ");
            }

        }



    }

    /**
     * Dispatches on the request code: 101 is the position report and only logs on success, and 103
     * is the lat/long lookup, whose coordinates are fed into updateAddresses. StatusCode is read
     * as a string and parsed to int; a JSON parse failure leaves status at 0, so neither success
     * branch runs.
     */
    @Override
    public void onResponse(final String response, final int urlCode) {
        Utils.printValue("robin Response", "==Global===" + urlCode);


        JSONObject jsonObject = null;


        int status = 0;
        String latStr = "", lonngStr = "";


        try {
            jsonObject = new JSONObject(response);
            status = Integer.parseInt(jsonObject.getString("StatusCode"));


        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (urlCode == 101) {

            if (status == 1) {
                Utils.printValue("robin Response", "=Success==Global==---" + response);
                Utils.printValue("robin global location send data to server ", "===== service not stop ");
            }


        } else if (urlCode == 103) {


            Utils.printValue("robin Response googleapi", "=Success==Global==---" + response);
            if (status == 1) {
                // Expected shape: Data is an array whose first object has a location string, and
                // that string itself holds JSON with a location object containing lat and lng.
                Utils.printValue("robin Update Google APi", "==if===" + jsonObject.optJSONArray("Data").optJSONObject(0).optString("location"));

                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                JSONObject dataObject = jsonArray.optJSONObject(0);
                String locationStr = dataObject.optString("location");

                try {
                    // Any failure while parsing the nested JSON or the numbers, including one
                    // thrown inside updateAddresses, is caught below and only logged.
                    JSONObject locationJson = new JSONObject(locationStr);
                    JSONObject locationObj = locationJson.optJSONObject("location");
                    // Without a nested location object, no address update happens and nothing is
                    // posted.
                    if (locationObj != null) {
                        latStr = locationObj.optString("lat");
                        lonngStr = locationObj.optString("lng");
                        updateAddresses( Double.parseDouble(latStr), Double.parseDouble(lonngStr));
                    }


                    Utils.printValue("robin My App", "000" + locationJson.toString());
                } catch (Throwable t) {
                    Utils.printValue("robin My App", "Could not parse malformed JSON: \"" + locationStr + "\"");
                }

            } else {
                Utils.printValue("robin Update Google APi", "===Else==" + status);

            }


        }


    }


    /**
     * Empty, so failed requests for either code are dropped without retry or logging.
     */
    @Override
    public void onError(String error, int urlCode) {

    }


    /**
     * Posts to GET_LAT_LONG with code 103 to obtain a position when the fused provider delivered
     * none; the key parameter is built by joining two string resources. Without a connection
     * nothing is sent and no retry follows.
     */
    private void googleLocationApi() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("key", getApplicationContext().getResources().getString(R.string.my_k1) + getApplicationContext().getResources().getString(R.string.my_k2));
        Utils.printValue("robin googleLocationApi", "====inside====");
        String url = ApiUrls.API_ADDRESS.GET_LAT_LONG.path;
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Utils.printValue("robin global location googleLocationApi ", url);
            ApiCall.getInstance().makePostRequest(getApplicationContext(), url, parms, this, "GET LAtLong Service", true, 103, progressDialog, "1");


        } else {
            Utils.printValue("robin global location googleLocationApi ", "No Network");
        }

    }


    /**
     * Handles the cached fix from onConnected. It stores the coordinates and, on a geocoder
     * result, the current and visit address keys but not the EOD keys; it posts nothing and leaves
     * the update request in place. A null location starts updates, though onConnected only calls
     * it with a non-null one.
     */
    public void onLocationChangedCalledManualy(Location location) {
        Utils.printValue("robin Global_Location_UpdateService onLocationChangedCalledManualy", "==onLocationChanged==");



        if (location != null) {
            Utils.printValue("robin Global_Location_UpdateService onLocationChangedCalledManualy", "Latitude : " + location.getLatitude() + " , Longitude : " + location.getLongitude());

            // Written before geocoding so that an IOException still leaves the new coordinates
            // stored.
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));

            List<Address> addresses = null;

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException e) {
                e.printStackTrace();
                Utils.printValue("robin Global_Location_UpdateService onLocationChangedCalledManualy Geocoder exception=>", e.toString());
            }

            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String cityName = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postal = addresses.get(0).getPostalCode();
                String featureName = addresses.get(0).getFeatureName();


                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
                Utils.printValue("robin Global_Location_UpdateService onLocationChangedCalledManualy addresses=> ", " addresses !=null  inside ");

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));

            }


        } else {
            Utils.printValue("robin Global_Location_UpdateService onLocationChangedCalledManualy else", "===== inside location == null =======");
           startLocationUpdates();

        }


    }

}
