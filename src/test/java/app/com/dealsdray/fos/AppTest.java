package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.SharedPrefs.PREF_KEY;
import fosstub.FosServer;

/** Base of the app's tests: the phone is Robolectric, the server is the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.GeocoderHost.class)
public abstract class AppTest {

    static {
        System.setProperty("fos.baseUrl", FosServer.start(0));
    }

    /** Where the geocoding host puts every point. */
    static final String PLACE = "Nariman Point, Mumbai 400021";

    /** The geocoding host: every lookup finds PLACE. */
    @Implements(Geocoder.class)
    public static class GeocoderHost {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, PLACE);
            return List.of(a);
        }
    }

    /** How the test stops a System.exit the app calls. */
    static final class ExitStopped extends SecurityException {
        ExitStopped(int status) {
            super("System.exit(" + status + ") stopped by the test");
        }
    }

    protected Application app;
    /** The statuses of the System.exit calls the app made (each one stopped). */
    protected final List<Integer> exits = new CopyOnWriteArrayList<>();

    @Before
    public void setUpPhone() throws Exception {
        FosServer.reset();
        for (String f : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The networks as a phone reports them: named (Robolectric's have no type name), the active one validated.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new ExitStopped(status);
            }
        });
    }

    @After
    public void tearDownPhone() {
        System.setSecurityManager(null);
        assertTrue("System.exit calls no test expected: " + exits, exits.isEmpty());
    }

    /** Checks that the app ended the process with that status, and takes its System.exit calls as expected. */
    protected void assertExited(int status) {
        assertEquals(Integer.valueOf(status), exits.isEmpty() ? null : exits.get(0));
        exits.clear();
    }

    /** Runs the step; a System.exit in it is stopped (its status is in exits) and the test goes on. */
    protected static void throughExit(Runnable step) {
        try {
            step.run();
        } catch (ExitStopped stopped) {
            // the exit the app called
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, as the phone would. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            throughExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits until the activity starts the next activity, and returns its intent. */
    protected static Intent waitForStart(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(View v) {
        assertTrue(v.performClick());
        throughExit(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A location fix as the phone's location host hands it to a listener. */
    protected static Location fix(double lat, double lng) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** The map the maps host hands over (the library's placeholder). */
    protected static GoogleMap map() {
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (p, m, a) -> null));
    }

    /** A form POST to the server by someone other than this phone (KEY, VALUE pairs); returns the answer. */
    protected static JSONObject post(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fos.baseUrl") + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The same, for a call the server must accept (StatusCode 1). */
    protected static JSONObject accepted(String name, String... kv) throws Exception {
        JSONObject answer = post(name, kv);
        assertEquals(name + " " + answer, 1, answer.getInt("StatusCode"));
        return answer;
    }

    /** Ravi logs in at the server from that device; returns his profile. */
    protected static JSONObject loginFrom(String device) throws Exception {
        return accepted("Login", "mobile", "9876543210", "password", "ravi@123", "device", device)
                .getJSONArray("Data").getJSONObject(0);
    }

    /** Logs Ravi in at the server from this phone as that device, keeping what LoginActivity keeps; returns his profile. */
    protected static JSONObject loggedIn(String device) throws Exception {
        SharedPrefs.putString(PREF_KEY.U_DEVICEID, device);
        JSONObject me = loginFrom(device);
        SharedPrefs.putString(PREF_KEY.USER_ID, me.getString("UserId"));
        SharedPrefs.putString(PREF_KEY.FOS_ID, me.getString("BuyerId"));
        SharedPrefs.putString(PREF_KEY.U_CITYID, me.getString("CityId"));
        SharedPrefs.putString(PREF_KEY.U_STATEID, me.getString("StateId"));
        SharedPrefs.putString(PREF_KEY.U_NAME, me.getString("BuyerName"));
        SharedPrefs.putString(PREF_KEY.U_EMAIL, me.getString("EmailId"));
        SharedPrefs.putString(PREF_KEY.U_REFERRAL_ID, me.getString("referral"));
        SharedPrefs.putString(PREF_KEY.IS_LOGIN, "Yes");
        return me;
    }

    /** Opens Login, hands its own location listener a fix (geocoded), types the credentials and taps login. */
    protected static LoginActivity login(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        login.onLocationChanged(fix(18.9256, 72.8242));
        type(login, R.id.ed_mobileNoInputLayout, mobile);
        type(login, R.id.ed_passwordInputLayout, password);
        click(login.findViewById(R.id.tv_login));
        return login;
    }

    /** The device id this phone's app keeps. */
    protected static String device() {
        return SharedPrefs.getString(PREF_KEY.U_DEVICEID);
    }

    /** Today's attendance of Ravi as the selfie upload records it, from that device. */
    protected static void markAttendance(String device) throws Exception {
        accepted("BuyerUpload", "type", "attendance", "fosid", "9001", "fos_userid", "501", "INphoto", "c2VsZmll",
                "locatinIN", "Nariman Point", "DeviceIDIn", device);
    }

    /** A field of the stand-in server's state (its Store, which FosServer's reset hook holds). */
    protected static String server(String field) {
        try {
            Object reset = System.getProperties().get("fosstub.reset");
            Field store = reset.getClass().getDeclaredFields()[0];
            store.setAccessible(true);
            Object s = store.get(reset);
            Field f = s.getClass().getDeclaredField(field);
            f.setAccessible(true);
            synchronized (s) {
                return String.valueOf(f.get(s));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
