/*
 * Takes the device's last known position, preferring GPS over the network provider,
 * reverse-geocodes it to one address, and stores that address line with the latitude and longitude
 * under the end-of-day preference keys. As an IntentService it runs onHandleIntent on a worker
 * thread, so the blocking Geocoder call stays off the main thread.
 */
package app.com.dealsdray.fos.utilities;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the last known location and stores it, with its first address line, as the
 * end-of-day location (U_EOD_LAT, U_EOD_LONG, U_EOD_ADDRESS), as the other location code does.
 */
public class LocationIntentService extends IntentService {

    public LocationIntentService() {
        super("LocationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; location stays null and the method
            // returns before writing anything.
            Utils.printValue("LocationIntentService", e.toString());
        }
        if (location == null) {
            return;
        }
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            Utils.printValue("LocationIntentService", e.toString());
        }
        // The three keys are written together and only when an address came back, so a failed
        // lookup leaves the earlier end-of-day values in place.
        if (addresses != null && addresses.size() > 0) {
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS, addresses.get(0).getAddressLine(0).trim());
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LAT, String.valueOf(location.getLatitude()));
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EOD_LONG, String.valueOf(location.getLongitude()));
        }
    }
}
