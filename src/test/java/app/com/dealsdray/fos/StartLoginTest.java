/*
 * Robolectric tests drive the app's splash, login, forgot-password, change-password and dashboard
 * screens against FosServer, then check the toasts, dialogs, started activities, services,
 * WorkManager jobs and SharedPrefs values that result. Each test builds server and session state
 * with the inherited helpers (login, loginFrom, markAttendance, accepted, FosServer.reset). It
 * then launches a screen and waits for the activity it starts or the toast it shows. The private
 * helpers at the end fill dialog forms and read the latest dialog or toast from Robolectric's
 * shadows. A fixed ANDROID_ID is set before every test, and tests compare it with "other-phone" to
 * cover sessions and attendance taken on a second device.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.ForgotPassword_Activity;
import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.activities.MarkAttendenceActivity;
import app.com.dealsdray.fos.activities.SplashActivity;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.ExampleService;
import app.com.dealsdray.fos.fragments.BottomSheet3DialogFragment;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.SharedPrefs.PREF_KEY;
import fosstub.FosServer;

/** Jobs J1-J6: start and routing, update prompt, login, forgot and change password, forced logout. */
public class StartLoginTest extends AppTest {

    /**
     * Credentials that FosServer accepts for officer 9001 ("Ravi Kumar"), whose stored profile the
     * login test checks.
     */
    private static final String MOBILE = "9876543210", PASSWORD = "ravi@123";

    /**
     * Runs before every test, so any code that reads Settings.Secure.ANDROID_ID through the shadow
     * content resolver sees the same string.
     */
    @Before
    public void phoneHasAnId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
    }

    @Test
    public void splashAsksLocationPermissionAndGpsThenGoesToLogin() {
        // All three location permissions are denied and both providers are off, so the splash has
        // to pass through every prompt before it can route anywhere.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashActivity splash = launch(SplashActivity.class, null);

        // Polled, because the disclosure may only appear after posted work runs.
        waitFor("permission disclosure", () -> alert() != null && alert().isShowing());
        AlertDialog disclosure = alert();
        assertEquals("Alert - Location Permissions", shadowOf(disclosure).getTitle().toString());
        // Declining must show the toast and then a new disclosure dialog; the identity check below
        // proves that a second AlertDialog instance was shown, not the old one left open.
        click(disclosure.getButton(AlertDialog.BUTTON_NEGATIVE));
        waitForToast("Location permission is mandatory to use the FOS App. Kindly press ACCEPT & CONTINUE to use the App.");
        assertTrue(alert() != disclosure && alert().isShowing());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Robolectric does not answer permission requests, so the result is delivered by hand; -1
        // is PackageManager.PERMISSION_DENIED for each of the three permissions, and the message
        // names only the first.
        splash.onRequestPermissionsResult(SplashActivity.REQUESTPERMISSIONCODE, asked, new int[] {-1, -1, -1});
        assertEquals("The permission " + asked[0] + " is mandatory for the application. Please allow access from settings.",
                shadowOf(alert()).getMessage().toString());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent appSettings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        // Permissions are granted before the settings result arrives, so the splash's recheck on
        // return finds them and moves on to the GPS check.
        shadowOf(app).grantPermissions(asked);
        // Settings reports RESULT_CANCELED, yet the flow continues, so the splash decides from the
        // real permission and provider state rather than from the result code.
        shadowOf(splash).receiveResult(appSettings, Activity.RESULT_CANCELED, null);

        assertEquals("GPS is off,Please on GPS for getting location.", shadowOf(alert()).getMessage().toString());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Only GPS is turned on and the network provider stays off, which shows that GPS alone
        // satisfies the splash.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitForStart(splash, LoginActivity.class);
    }

    @Test
    public void splashRoutesALoggedInOfficerByTheServersState() throws Exception {
        // Logged in but with no attendance today, both the login screen and a fresh splash must
        // route to attendance.
        LoginActivity login = login(MOBILE, PASSWORD);
        waitForStart(login, MarkAttendenceActivity.class);
        waitForStart(splash(), MarkAttendenceActivity.class);

        // Once attendance is marked from this phone, the splash routes to the Dashboard instead.
        markAttendance(device());
        waitForStart(splash(), DashboardActivity.class);

        // After the server has accepted an end-of-day mark for officer 9001, the splash goes back
        // to attendance, shows a toast and resets U_MARKED to "No".
        accepted("MarkEod", "fosid", "9001", "locatinOut", "Andheri East");
        SplashActivity splash = splash();
        waitForStart(splash, MarkAttendenceActivity.class);
        assertEquals("You have completed your today's job.", toast());
        assertEquals("No", SharedPrefs.getString(PREF_KEY.U_MARKED));

        // Clearing the server ends the session, so the splash falls back to Login.
        FosServer.reset();
        waitForStart(splash(), LoginActivity.class);

        // The session belongs to this phone but attendance comes from "other-phone": the splash
        // only shows a toast and stays open instead of routing.
        loginFrom(device());
        markAttendance("other-phone");
        splash = splash();
        waitForToast("You have already marked your attendence for today from another device.");
        assertFalse(splash.isFinishing());

        // The FCM token is stored before "other-phone" takes the session; the forced logout that
        // follows clears IS_LOGIN but must keep this token.
        SharedPrefs.putString(PREF_KEY.U_FCMTOKEN, "fcm-token-1");
        loginFrom("other-phone");
        waitForStart(splash(), LoginActivity.class);
        assertEquals("", SharedPrefs.getString(PREF_KEY.IS_LOGIN));
        assertEquals("fcm-token-1", SharedPrefs.getString(PREF_KEY.U_FCMTOKEN));

        // With no active network the splash shows the no_network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash();
        waitForToast(app.getString(R.string.no_network));
    }

    @Test
    public void splashClosedWithinItsDelayOpensNothing() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Waits until the main looper holds a task scheduled more than one second ahead, which is
        // taken as the splash's delayed routing.
        waitFor("the routing delay", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 1000);
        c.get().finish();
        c.pause().stop().destroy();
        // Idling five seconds runs past that delay; because the splash is already finished and
        // destroyed, the delayed task must start no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void updatePromptOptionalGoesOnForcedOpensTheStore() {
        // The second argument selects the prompt: "0" gives a dialog with a cancel button, "1"
        // gives one without it.
        FosServer.setAppVersion("V.19.0.0", "0");
        SplashActivity splash = launch(SplashActivity.class, null);
        Dialog optional = waitForDialog(null);
        assertNotNull(optional.findViewById(R.id.dau_update));
        click(optional.findViewById(R.id.dfu_cancel));
        waitForStart(splash, LoginActivity.class);

        FosServer.setAppVersion("V.19.0.0", "1");
        splash = launch(SplashActivity.class, null);
        // The earlier dialog is passed in so the wait cannot return the optional prompt that was
        // already shown.
        Dialog forced = waitForDialog(optional);
        assertNull(forced.findViewById(R.id.dfu_cancel));
        click(forced.findViewById(R.id.dfu_update));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=app.com.dealsdray.fos&hl=en", store.getDataString());
        // The forced update opens the store page and also finishes the splash, so the officer
        // cannot continue past it.
        assertTrue(splash.isFinishing());
    }

    /** The phone's address (without an IPv6 zone) as written by its first interface address that is not loopback (the mobile data branch). */
    private static String deviceAddress() throws Exception {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (!a.isLoopbackAddress()) {
                    // The "%" suffix is dropped so the address matches how the app reports it, for
                    // example "fe80::1%wlan0" becomes "fe80::1"; an IPv4 address has no "%" and is
                    // returned whole.
                    return a.getHostAddress().split("%")[0];
                }
            }
        }
        // Reached only when every address is loopback; the ip assertion then compares against the
        // text "null".
        return null;
    }

    @Test
    public void loginStoresTheProfileAndOpensAttendanceThenDashboardOnRepeat() throws Exception {
        LoginActivity login = login(MOBILE, PASSWORD);
        waitForStart(login, MarkAttendenceActivity.class);
        assertEquals("Yes", SharedPrefs.getString(PREF_KEY.IS_LOGIN));
        assertEquals("9001", SharedPrefs.getString(PREF_KEY.FOS_ID));
        assertEquals("Ravi Kumar", SharedPrefs.getString(PREF_KEY.U_NAME));
        assertEquals(MOBILE, SharedPrefs.getString(PREF_KEY.U_MOBILE));
        assertEquals(Set.of("Mumbai", "Thane", "Pune"), SharedPrefs.getStringset(PREF_KEY.U_LOCATION_ALLOTED));
        assertEquals("Yes", SharedPrefs.getString(PREF_KEY.LOGIN_LOCATION_SEND));
        // The login location sent to the server must carry this phone's address as its "ip" field.
        assertTrue(server("lastLocation").contains("\"ip\":\"" + deviceAddress() + "\""));
        assertTrue(login.isFinishing());
        assertEquals(ExampleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // get() blocks on the future; the first WorkInfo of the unique FCM-token work must be
        // ENQUEUED after login.
        List<WorkInfo> token = WorkManager.getInstance(app).getWorkInfosForUniqueWork("FCMToken_UpdateService").get();
        assertEquals(WorkInfo.State.ENQUEUED, token.get(0).getState());

        // After attendance is marked, a second login goes straight to the Dashboard and records
        // U_MARKED as "Yes".
        markAttendance(device());
        login = login(MOBILE, PASSWORD);
        waitForStart(login, DashboardActivity.class);
        assertEquals("Yes", SharedPrefs.getString(PREF_KEY.U_MARKED));
    }

    @Test
    public void loginChecksItsInputAndTheServersRefusals() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // Each row sets both fields, clicks login and expects a toast. The last row passes every
        // check and, with no location fix yet, gets the "fetching your location" toast.
        String[][] cases = {
                {"", "", "Please enter mobile no."},
                {"98765", "", "Please enter valid mobile no."},
                {MOBILE, "", "Please enter password."},
                {MOBILE, "ravi", "Please enter valid password of 5-16 characters."},
                {MOBILE, PASSWORD, "Please wait we are fetching your location"}};
        for (String[] c : cases) {
            type(login, R.id.ed_mobileNoInputLayout, c[0]);
            type(login, R.id.ed_passwordInputLayout, c[1]);
            click(login.findViewById(R.id.tv_login));
            assertEquals(c[2], toast());
        }
        // The fields still hold the last row's valid values, so this click reaches only the GPS
        // check.
        gps(false);
        click(login.findViewById(R.id.tv_login));
        assertEquals("GPS is Off, Please keeps it on", toast());
        gps(true);

        login(MOBILE, "wrong@123");
        waitForToast(app.getString(R.string.login_msg));

        // A session and attendance on "other-phone" make a login from this phone fail with
        // login_alrdy.
        loginFrom("other-phone");
        markAttendance("other-phone");
        login(MOBILE, PASSWORD);
        waitForToast(app.getString(R.string.login_alrdy));

        accepted("MarkEod", "fosid", "9001", "locatinOut", "Andheri East");
        login(MOBILE, PASSWORD);
        waitForToast("You have completed your today's job.");

        // The toast is read without waiting, so the no-network check must show it before any
        // request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(MOBILE, PASSWORD);
        assertEquals(app.getString(R.string.no_network), toast());
    }

    @Test
    public void aRefusedLoginLocationShowsTheErrorAndIsNotSentAgain() {
        LoginActivity login = launch(LoginActivity.class, null);
        // A fix is supplied first so that the login answer below has a location to send.
        login.onLocationChanged(fix(18.9256, 72.8242));
        // the login answer of an officer the server's location update does not know: it answers 0 each time
        login.onResponse("{\"StatusCode\":\"1\",\"Data\":[{\"BuyerId\":\"9999\",\"isrepeatlogin\":\"0\"}]}", 101);
        waitForToast(app.getString(R.string.error_msg));
        // LOGIN_LOCATION_SEND stays empty and the screen stays open after the server refuses the
        // location.
        assertEquals("", SharedPrefs.getString(PREF_KEY.LOGIN_LOCATION_SEND));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordByOtpSetsANewPasswordThatLogsIn() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_forgot));
        // The forgot screen is built from the intent the login screen started, so it receives
        // whatever extras login passed.
        ForgotPassword_Activity forgot = launch(ForgotPassword_Activity.class, waitForStart(login, ForgotPassword_Activity.class));
        type(forgot, R.id.ed_mobileNo, MOBILE);
        click(forgot.findViewById(R.id.tv_submit));
        waitForToast(app.getString(R.string.receive_otp));
        BottomSheet3DialogFragment sheet = (BottomSheet3DialogFragment) forgot.getSupportFragmentManager().findFragmentByTag("fragment_otp");
        Dialog otp = sheet.getDialog();
        assertTrue(otp.isShowing());

        // Five digits fill ed_1 to ed_5 and clear ed_6, which counts as no OTP entered.
        typeOtp(otp, "12345");
        click(otp.findViewById(R.id.tv_submitOtp));
        assertEquals("Please enter otp.", toast());
        // Picks a six-digit code that is sure to differ from the one the server sent: 111111 if
        // the real code is 000000, otherwise 000000.
        typeOtp(otp, FosServer.lastOtp().equals("000000") ? "111111" : "000000");
        click(otp.findViewById(R.id.tv_submitOtp));
        waitForToast(app.getString(R.string.otp_wrongmsg));
        // Resending shows the OTP toast again and must clear the boxes.
        click(otp.findViewById(R.id.tv_resendOtp));
        waitForToast(app.getString(R.string.receive_otp));
        assertEquals("", ((TextView) otp.findViewById(R.id.ed_1)).getText().toString());
        typeOtp(otp, FosServer.lastOtp());
        click(otp.findViewById(R.id.tv_submitOtp));
        // The reset dialog is a framework DialogFragment, so it is looked up in
        // getFragmentManager(), not the support manager that holds the OTP sheet.
        waitFor("reset dialog", () -> forgot.getFragmentManager().findFragmentByTag("fragment_newVisit") != null);
        View reset = ((DialogFragment) forgot.getFragmentManager().findFragmentByTag("fragment_newVisit")).getView();

        // Reset checks require 8 characters; an empty confirm field gets the same "Please enter
        // password." text as an empty new password.
        String[][] cases = {
                {"", "", "Please enter password."},
                {"new1", "", "Please enter valid password of 8 characters."},
                {"new@1234", "", "Please enter password."},
                {"new@1234", "new", "Please enter valid password of 8 characters."},
                {"new@1234", "new@9999", "New password and confirm password are not matched."}};
        for (String[] c : cases) {
            typeIn(reset, R.id.ed_newPasswordInputLayout, c[0]);
            typeIn(reset, R.id.ed_verifyPasswordInputLayout, c[1]);
            click(reset.findViewById(R.id.tv_submitPass));
            assertEquals(c[2], toast());
        }
        String longer = "new@1234new@1234new@12"; // 22 characters: the fields keep 16, as the login field does
        typeIn(reset, R.id.ed_newPasswordInputLayout, longer);
        typeIn(reset, R.id.ed_verifyPasswordInputLayout, longer);
        click(reset.findViewById(R.id.tv_submitPass));
        waitForToast(app.getString(R.string.reset_msg));
        assertTrue(forgot.isFinishing());

        // The old password is now refused, and the new one logs in.
        login(MOBILE, PASSWORD);
        waitForToast(app.getString(R.string.login_msg));
        waitForStart(login(MOBILE, longer), MarkAttendenceActivity.class);
    }

    @Test
    public void changePasswordFromLoginAndFromTheDashboardDrawer() throws Exception {
        LoginActivity login = login(MOBILE, PASSWORD);
        waitForStart(login, MarkAttendenceActivity.class);
        // Clearing the server makes the next splash route to Login, where the change-password link
        // is reached before signing in.
        FosServer.reset();
        SplashActivity splash = splash();
        login = launch(LoginActivity.class, waitForStart(splash, LoginActivity.class));
        click(login.findViewById(R.id.tv_reset));
        changePassword(login, PASSWORD, "first@123");
        waitForStart(login(MOBILE, "first@123"), MarkAttendenceActivity.class);

        DashboardActivity dashboard = dashboard("first@123");
        NavigationView drawer = dashboard.findViewById(R.id.navigation_view);
        // performIdentifierAction returns true when the drawer handled the change-password item.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_changePassword, 0));
        waitFor("change password dialog", () -> dashboard.getFragmentManager().findFragmentByTag("fragment_newVisit") != null);
        changePassword(dashboard, "first@123", "second@123");
        login(MOBILE, "first@123");
        waitForToast(app.getString(R.string.login_msg));
        waitForStart(login(MOBILE, "second@123"), DashboardActivity.class);
    }

    @Test
    public void changePasswordNeedsTheOldPassword() {
        waitForStart(login(MOBILE, PASSWORD), MarkAttendenceActivity.class);
        LoginActivity login = launch(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_reset));
        View form = ((DialogFragment) login.getFragmentManager().findFragmentByTag("fragment_newVisit")).getView();
        typeIn(form, R.id.ed_oldPassInputLayout, "guess@123");
        typeIn(form, R.id.ed_newPassInputLayout, "first@123");
        typeIn(form, R.id.ed_confirmNewPassInputLayout, "first@123");
        click(form.findViewById(R.id.tv_submit));
        // Waits for the latest dialog to close after the server's answer; the original password
        // must still log in, so a wrong old password changed nothing.
        waitFor("change password answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        waitForStart(login(MOBILE, PASSWORD), MarkAttendenceActivity.class);
    }

    @Test
    public void changePasswordChecksItsFields() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_reset));
        View form = ((DialogFragment) login.getFragmentManager().findFragmentByTag("fragment_newVisit")).getView();
        // Old, new and confirm each need 5 to 16 characters and are checked in that order, so each
        // row fails on exactly one field.
        String[][] cases = {
                {"", "", "", "Please enter old password."},
                {"old", "", "", "Please enter valid old password of 5-16 characters."},
                {PASSWORD, "", "", "Please enter new password."},
                {PASSWORD, "new", "", "Please enter valid new password of 5-16 characters."},
                {PASSWORD, "new@123", "", "Please enter confirm password."},
                {PASSWORD, "new@123", "new", "Please enter valid confirm password of 5-16 characters."},
                {PASSWORD, "new@123", "new@124", "New password and confirm password are not matched."}};
        for (String[] c : cases) {
            typeIn(form, R.id.ed_oldPassInputLayout, c[0]);
            typeIn(form, R.id.ed_newPassInputLayout, c[1]);
            typeIn(form, R.id.ed_confirmNewPassInputLayout, c[2]);
            click(form.findViewById(R.id.tv_submit));
            assertEquals(c[3], toast());
        }
    }

    @Test
    public void aSessionTakenByAnotherPhoneLogsOutKeepingTheFcmToken() throws Exception {
        DashboardActivity dashboard = dashboard(PASSWORD);
        SharedPrefs.putString(PREF_KEY.U_FCMTOKEN, "fcm-token-1");
        FosServer.reset(); // the next day: yesterday's marks are gone and the officer logs in on another phone
        loginFrom("other-phone");
        NavigationView drawer = dashboard.findViewById(R.id.navigation_view);
        // Opening the profile from the drawer is what makes the dashboard notice the session taken
        // by "other-phone" and log out.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_profile, 0));
        waitForStart(dashboard, LoginActivity.class);
        assertEquals("", SharedPrefs.getString(PREF_KEY.IS_LOGIN));
        assertEquals("", SharedPrefs.getString(PREF_KEY.FOS_ID));
        assertEquals("", SharedPrefs.getString(PREF_KEY.U_NAME));
        assertEquals("fcm-token-1", SharedPrefs.getString(PREF_KEY.U_FCMTOKEN));
        assertTrue(dashboard.isFinishing());
    }

    // ---- helpers ----

    /** Logs in, has today's attendance marked from this phone, logs in again and opens the Dashboard. */
    private DashboardActivity dashboard(String password) throws Exception {
        waitForStart(login(MOBILE, password), MarkAttendenceActivity.class);
        markAttendance(device());
        DashboardActivity dashboard = launch(DashboardActivity.class,
                waitForStart(login(MOBILE, password), DashboardActivity.class));
        // Waits until no dialog is showing, so the dashboard's session check has finished before
        // the caller acts on it.
        waitFor("dashboard session check", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return dashboard;
    }

    /**
     * The change-password dialog must already be open under the tag "fragment_newVisit"; the new
     * password is typed in both new and confirm, and the method waits for changed_msg.
     */
    private void changePassword(Activity host, String old, String now) {
        View form = ((DialogFragment) host.getFragmentManager().findFragmentByTag("fragment_newVisit")).getView();
        typeIn(form, R.id.ed_oldPassInputLayout, old);
        typeIn(form, R.id.ed_newPassInputLayout, now);
        typeIn(form, R.id.ed_confirmNewPassInputLayout, now);
        click(form.findViewById(R.id.tv_submit));
        waitForToast(app.getString(R.string.changed_msg));
    }

    /**
     * Starts the splash with the launcher intent of this package, as a home-screen tap would.
     */
    private SplashActivity splash() {
        return launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Puts one character in each of the six boxes; a shorter code clears the remaining boxes, and
     * characters past the sixth are ignored.
     */
    private static void typeOtp(Dialog sheet, String digits) {
        int[] boxes = {R.id.ed_1, R.id.ed_2, R.id.ed_3, R.id.ed_4, R.id.ed_5, R.id.ed_6};
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) sheet.findViewById(boxes[i])).setText(i < digits.length() ? digits.substring(i, i + 1) : "");
        }
    }

    private static void typeIn(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the most recently created AlertDialog, or null if none has been shown yet.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits for a dialog that differs from shownBefore and is showing; pass null when any dialog
     * will do.
     */
    private static Dialog waitForDialog(Dialog shownBefore) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != shownBefore && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so a comparison fails with that text
        // instead of a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
