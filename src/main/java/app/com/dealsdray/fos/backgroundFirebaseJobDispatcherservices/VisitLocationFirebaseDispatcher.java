/*
 * Stores the device's position and a reverse-geocoded street address in SharedPrefs as a
 * WorkManager job. doWork builds a GoogleApiClient for location services, starts connecting and
 * returns success at once, so the rest runs in callbacks. onConnected stores the last known fix
 * through onLocationChangedCalledManualy and requests high-accuracy updates. onLocationChanged
 * geocodes and stores the first update, then removes updates and disconnects. When an update has
 * no location, googleLocationApi asks a server, and onResponse passes the returned lat/lng to
 * getAddressWithGeoLocationAPI.
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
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

public class VisitLocationFirebaseDispatcher extends Worker implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ApiResponseListener {
    /**
     * Built in doWork and shared by onConnected, startLocationUpdates and stopLocaionUpdates. It
     * stays null until doWork runs, which is why stopLocaionUpdates checks it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    /**
     * Both intervals are milliseconds for the LocationRequest. Fixes are requested every 15 s, but
     * are accepted as often as every 5 s when they are already being produced for another client.
     */
    private long UPDATE_INTERVAL = 15000;
    private long FASTEST_INTERVAL = 5000;
    /**
     * Never assigned, so null is what googleLocationApi hands to ApiCall as its dialog argument.
     */
    private Dialog progressDialog = null;

    public VisitLocationFirebaseDispatcher(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The client is created only while the field is null, so a second doWork on the same instance
     * neither rebuilds nor reconnects it. Success is returned before any location is stored, so
     * the output Data only says that the worker ran.
     */
    @NonNull
    @Override
    public Result doWork() {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher => ", "********************************** on background thread **********************************");
        Utils.printValue("sandy VisitLocationFirebaseDispatcher ==> ", "********************************** doWork inside ********************************************");

        Data output = new Data.Builder().putString("worker", "==== VisitLocationFirebaseDispatcher scheduler ====").build();

        if (mGoogleApiClient == null) {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher mGoogleApiClient", "===Entered===IF==");
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            // The connect call returns before the connection exists; onConnected or
            // onConnectionFailed is called later with the outcome.
            mGoogleApiClient.connect();
        } else {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher mGoogleApiClient", "===Entered===Else==");
        }
        Utils.printValue("sandy VisitLocationFirebaseDispatcher Response", "===Visit Location=ENTERED=");
        return Result.success(output);
    }

    @Override
    public void onStopped() {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher  ==> ", "onStopJob inside");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        // The two checks are joined by &&, so it returns only when neither permission is granted;
        // either fine or coarse permission alone is enough to go on.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can return null when no fix is cached; in that case only the updates
        // requested below supply a position.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher Location", "Latitude : " + mLocation.getLatitude() + " , Longitude : " + mLocation.getLongitude());
            onLocationChangedCalledManualy(mLocation);
        }
        // This runs even when a last location was just stored, so a fresh fix from the updates can
        // overwrite it.
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher Enet", "==startLocationUpdates==");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Only a toast is shown here; the method goes on to request updates whatever the check
        // returns.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }
        // Updates keep arriving at this worker until stopLocaionUpdates removes them, which
        // onLocationChanged does once the first update has been handled.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Does something only when the client exists and is connected. A second call finds it
     * disconnected and does nothing.
     */
    public void stopLocaionUpdates() {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher Location Service", "onstopppp");
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * With a location, it stores the coordinates, reverse-geocodes them to one address line and
     * stores that line as both the current and the visit address. With null, it falls back to the
     * server lookup. Updates are stopped at the end of both branches, so each connection handles
     * at most one update here.
     */
    @Override
    public void onLocationChanged(@Nullable Location location) {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher VisitLocation", "==onLocationChanged==");
        if (location != null) {
            // The coordinates are written before geocoding, so they are kept even when Geocoder
            // throws.
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // At most one result is requested. An IOException leaves addresses null, and the
                // address writes below are skipped.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                // Only the trimmed first line of the first match is kept, and the same string goes
                // into U_ADDRESS and U_VISIT_ADDRESS.
                String address = addresses.get(0).getAddressLine(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
                Utils.printValue("sandy VisitLocationFirebaseDispatcher Location", "===JobServiceVisist=");

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));
            }
        } else {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher Location", "===JobServiceVisist====00===");
            googleLocationApi();
        }
        // This also runs after googleLocationApi, so the client is disconnected while that server
        // request may still be pending.
        stopLocaionUpdates();
    }

    /**
     * Posts to the GET_LAT_LONG endpoint with request code 103, the code onResponse matches. The
     * key parameter is two string resources concatenated. When ConnectionDetector reports no
     * connection, nothing is sent and no location is stored on this path.
     */
    private void googleLocationApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", getApplicationContext().getResources().getString(R.string.my_k1) + getApplicationContext().getResources().getString(R.string.my_k2));
        Utils.printValue("sandy VisitLocationFirebaseDispatcher EEEEEEE", "====googleLocationApi====");
        String url = ApiUrls.API_ADDRESS.GET_LAT_LONG.path;
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            ApiCall.getInstance().makePostRequest(getApplicationContext(), url, params, this, "Update Service",
                    true, 103, progressDialog, "1");
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }

    /**
     * Expects a JSON body whose StatusCode field is a numeric string. If the body is not valid
     * JSON, json stays null and StatusCode stays 0, so request 103 only logs in the else branch.
     */
    @Override
    public void onResponse(String response, int requestCode) {


        Utils.printValue("sandy VisitLocationFirebaseDispatcher Response", "=====" + requestCode);
        JSONObject json = null;
        int StatusCode = 0;
        try {
            json = new JSONObject(response);
            StatusCode = Integer.parseInt(json.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 103) {
            if (StatusCode == 1) {
                // The usable data is Data[0].location, which is itself a JSON string and is parsed
                // again; its inner location object holds lat and lng. For example,
                // {"location":{"lat":"12.9","lng":"77.6"}} leads to
                // getAddressWithGeoLocationAPI("12.9", "77.6").
                JSONArray jsonArray = json.optJSONArray("Data");
                JSONObject obj = jsonArray.optJSONObject(0);
                String location = obj.optString("location");
                Utils.printValue("sandy VisitLocationFirebaseDispatcher Update Google APi", "==if===" + StatusCode);
                try {
                    JSONObject jsonObject = new JSONObject(location);
                    JSONObject locationObj = jsonObject.optJSONObject("location");
                    // When the inner location object is absent, nothing is stored and only the
                    // parsed object is logged.
                    if (locationObj != null) {
                        String lat = locationObj.optString("lat");
                        String lng = locationObj.optString("lng");
                        getAddressWithGeoLocationAPI(lat, lng);
                    }
                    Utils.printValue("sandy VisitLocationFirebaseDispatcher My App", "000" + jsonObject.toString());
                } catch (Throwable tx) {
                    Utils.printValue("sandy VisitLocationFirebaseDispatcher My App", "Could not parse malformed JSON: \"" + location + "\"");
                }
            } else {
                Utils.printValue("sandy VisitLocationFirebaseDispatcher Update Google APi", "===Else==" + StatusCode);
            }
        }
    }

    /**
     * Takes the coordinates as strings from the server response. A non-numeric value makes
     * Double.parseDouble throw, and that reaches the Throwable handler in onResponse. Unlike
     * onLocationChanged, the coordinates are stored only when geocoding does not throw, and they
     * are stored as the original strings.
     */
    private void getAddressWithGeoLocationAPI(String lat, String lng) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, lat);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, lng);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            String address = addresses.get(0).getAddressLine(0);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
            Utils.printValue("sandy VisitLocationFirebaseDispatcher Location", "===JobServiceVisist===GeoLocation=====");
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, lat);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, lng);
        }
    }

    /**
     * Stores the pair as current coordinates only if geocoding does not throw. The first address
     * line is then saved as both the current and the visit address, together with the visit
     * coordinates.
     */
    private void updateAddresses(double mLatitude, double mLongitude) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(mLatitude));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(mLongitude));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            String address = addresses.get(0).getAddressLine(0);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(mLatitude));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(mLongitude));
        }
    }

    /**
     * Makes the same stores as onLocationChanged but leaves location updates running. A null
     * location restarts updates instead of calling the server, and a geocoder exception is also
     * logged.
     */
    public void onLocationChangedCalledManualy(Location location) {
        Utils.printValue("sandy VisitLocationFirebaseDispatcher onLocationChangedCalledManualy", "==onLocationChanged==");
        if (location != null) {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher onLocationChangedCalledManualy", "Latitude : " + location.getLatitude() + " , Longitude : " + location.getLongitude());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_LONGITUDE, String.valueOf(location.getLongitude()));
            } catch (IOException e) {
                e.printStackTrace();
                Utils.printValue("sandy VisitLocationFirebaseDispatcher onLocationChangedCalledManualy Geocoder exception=>", e.toString());
            }
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, address.trim());
                Utils.printValue("sandy VisitLocationFirebaseDispatcher onLocationChangedCalledManualy addresses=> ", " addresses !=null  inside ");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS, address.trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LAT, String.valueOf(location.getLatitude()));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_VISIT_LONG, String.valueOf(location.getLongitude()));
            }
        } else {
            Utils.printValue("sandy VisitLocationFirebaseDispatcher onLocationChangedCalledManualy else", "===== inside location == null =======");
            // onConnected passes only a non-null location, so this branch is reached only by a
            // direct call with null.
            startLocationUpdates();
        }
    }
}
