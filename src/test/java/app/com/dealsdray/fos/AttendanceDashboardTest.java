/*
 * Robolectric tests that drive the attendance day through the app's screens against the local
 * server AppTest starts: marking attendance with a selfie, the confirmation screen, the
 * dashboard's drawers, tiles and back handling, the profile and ID card, and push notifications.
 * Most tests first log in through LoginActivity, which leaves the prefs later screens and calls
 * read. Server state is changed between taps with AppTest's post helpers, so one screen can be
 * driven through several server answers. FileProvider's root cache is cleared before each test
 * because every test has its own storage directory.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.com.dealsdray.fos.activities.Attendence_finalActivity;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.EOD_Activity;
import app.com.dealsdray.fos.activities.EmpIdCard;
import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.activities.MarkAttendenceActivity;
import app.com.dealsdray.fos.activities.NotificationActivity;
import app.com.dealsdray.fos.activities.SubCategoryActivity;
import app.com.dealsdray.fos.activities.UploadSelfieActivityWithBackCamera;
import app.com.dealsdray.fos.fcm.Fos_Database;
import app.com.dealsdray.fos.fcm.MyFirebaseMessagingService;
import app.com.dealsdray.fos.normal.VisitActivity;
import app.com.dealsdray.fos.utilities.BadgeDrawable;
import app.com.dealsdray.fos.utilities.SharedPrefs;

public class AttendanceDashboardTest extends AppTest {

    /** Robolectric decodes no content file through its descriptor (a phone does): decode its stream instead. */
    @Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", minSdk = 28)
    public static class ContentStreamSource {
        /**
         * Robolectric injects the ImageDecoder.Source being shadowed, so its hidden resolver and
         * uri fields can be read.
         */
        @RealObject
        private ImageDecoder.Source source;

        @Implementation
        protected ImageDecoder createImageDecoder(boolean animated) throws IOException {
            ContentResolver cr = ReflectionHelpers.getField(source, "mResolver");
            InputStream in = cr.openInputStream(ReflectionHelpers.getField(source, "mUri"));
            return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream", from(InputStream.class, in),
                    from(boolean.class, true), from(boolean.class, animated), from(ImageDecoder.Source.class, source));
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
    }

    /** Logs Ravi in through LoginActivity once it has a fix; returns the screen login opens. */
    private Intent login() {
        // AppTest.login hands LoginActivity a location, types the test user's credentials and taps
        // login.
        LoginActivity login = login("9876543210", "ravi@123");
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it; waitFor
        // runs the main looper until login's server call finishes and a screen is started.
        waitFor("the screen after login", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Plays the camera app: writes a JPEG into the file behind the selfie screen's EXTRA_OUTPUT and returns OK. */
    private void takeSelfie(UploadSelfieActivityWithBackCamera selfie) throws Exception {
        // Take-photo opens a chooser dialog; its first item leads to the camera intent checked
        // below.
        click(selfie.findViewById(R.id.ll_takephoto));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(selfie).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output uri must be the provider path that writePhoto's file maps to, or the screen
        // would read a file the test never wrote.
        assertEquals("content://app.com.dealsdray.fos.provider/external/selfi.jpg",
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        writePhoto();
        // The result carries no data, so the screen has to load the photo from the uri it passed.
        shadowOf(selfie).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** FileProvider keeps its roots from the first use, and each test has its own storage directory. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Writes a 3024x4032 JPEG as selfi.jpg in external storage, the file behind the provider uri;
     * dividing this size by about 4.94 gives the 612x816 image the first test expects.
     */
    private static void writePhoto() throws Exception {
        try (OutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "selfi.jpg"))) {
            Bitmap.createBitmap(3024, 4032, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
    }

    private UploadSelfieActivityWithBackCamera selfieScreen(Intent intent) {
        // Mounted storage and the camera feature are set before launch so they already hold while
        // the activity is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return launch(UploadSelfieActivityWithBackCamera.class, intent);
    }

    private DashboardActivity dashboard() {
        DashboardActivity d = launch(DashboardActivity.class, null);
        // Categories arrive from the server after launch; the right drawer holding the server's
        // three categories shows loading has finished.
        waitFor("categories", () -> rightDrawer(d).getMenu().size() == 3);
        return d;
    }

    private static NavigationView rightDrawer(DashboardActivity d) {
        return d.findViewById(R.id.nav_right_view);
    }

    private static void drawerItem(DashboardActivity d, int id) {
        NavigationView left = d.findViewById(R.id.navigation_view);
        // performIdentifierAction is false when no item has that id or nothing handles it, so a
        // renamed drawer item fails here.
        assertTrue(left.getMenu().performIdentifierAction(id, 0));
    }

    private static void waitForFragment(DashboardActivity d, String tag) {
        // Needs both a fragment registered under the tag and the activity's own fragment field
        // pointing at that same instance, so it passes only once the switch has fully taken
        // effect.
        waitFor("fragment " + tag, () -> d.fragment != null && d.fragment == d.getFragmentManager().findFragmentByTag(tag));
    }

    // ---- J7, J8: mark attendance, selfie upload ----

    @Test
    public void markAttendanceTakesSelfieAndUploadsIt() throws Exception {
        // On a day not yet marked, login leads to MarkAttendenceActivity; its intent is reused
        // below to relaunch that screen.
        Intent markIntent = login();
        assertEquals(MarkAttendenceActivity.class.getName(), markIntent.getComponent().getClassName());
        MarkAttendenceActivity mark = launch(MarkAttendenceActivity.class, markIntent);
        click(mark.findViewById(R.id.tv_submit));
        UploadSelfieActivityWithBackCamera selfie = selfieScreen(waitForStart(mark, UploadSelfieActivityWithBackCamera.class));
        // The mark screen finishes itself when handing over to the selfie screen.
        assertTrue(mark.isFinishing());

        View upload = selfie.findViewById(R.id.ll_uploadPic);
        assertEquals(View.VISIBLE, upload.getVisibility());
        // Uploading before any photo was taken only shows a prompt.
        click(upload);
        waitForToast("Please click your selfie");

        takeSelfie(selfie);
        assertEquals(View.VISIBLE, selfie.findViewById(R.id.ll_showImage).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) selfie.findViewById(R.id.img_fos)).getDrawable()).getBitmap();
        // The camera wrote 3024x4032, so the view shows the scaled image, 612 wide and 816 high,
        // not the original.
        assertEquals(612, shown.getWidth());
        assertEquals(816, shown.getHeight());
        click(upload);
        Intent done = waitForStart(selfie, Attendence_finalActivity.class);
        // The photo uri reaches the confirmation screen as a String extra.
        assertEquals("content://app.com.dealsdray.fos.provider/external/selfi.jpg", done.getStringExtra("ImageUri"));
        // A successful upload also records U_MARKED as Yes locally.
        assertEquals("Yes", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED));

        // the server now counts the day as marked: Mark Attendance leads to the Dashboard
        mark = launch(MarkAttendenceActivity.class, markIntent);
        click(mark.findViewById(R.id.tv_submit));
        waitForStart(mark, DashboardActivity.class);
    }

    @Test
    public void markAttendanceAnswersEachServerState() throws Exception {
        // The mark screen is launched without the login intent here; each tap below meets whatever
        // state the server holds at that moment.
        login();
        MarkAttendenceActivity mark = launch(MarkAttendenceActivity.class, null);
        // GPS off has its own toast; the provider is turned back on before the server cases.
        gps(false);
        click(mark.findViewById(R.id.tv_submit));
        waitForToast("GPS is Off, Please keeps it on");
        gps(true);

        // another phone of Ravi's marks today
        markAttendance("other-phone");
        // Attendance recorded from another device id makes the screen refuse rather than lead on.
        click(mark.findViewById(R.id.tv_submit));
        waitForToast("You have already marked your attendence for today from another device.");

        // After MarkEod the day counts as finished, which has its own message.
        accepted("MarkEod", "fosid", "9001", "locatinOut", "Thane");
        click(mark.findViewById(R.id.tv_submit));
        waitForToast("You have completed your today's job.");

        // Resetting returns the server to its starting data; the screen then shows the dialog that
        // holds tv_okay.
        fosstub.FosServer.reset();
        click(mark.findViewById(R.id.tv_submit));
        waitFor("the no-target dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_okay) != null);
        Dialog blocked = ShadowDialog.getLatestDialog();
        // Okay calls System.exit; throughExit swallows the ExitStopped the test's security manager
        // throws, and assertExited(1) checks the status and clears it so tearDown does not fail.
        throughExit(() -> blocked.findViewById(R.id.tv_okay).performClick());
        assertExited(1);
    }

    @Test
    public void selfieUploadChecksAndServerAnswers() throws Exception {
        // With CAMERA denied, take-photo asks for it, which Robolectric records both as a
        // permission request and as a started REQUEST_PERMISSIONS activity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        UploadSelfieActivityWithBackCamera selfie = selfieScreen(null);
        click(selfie.findViewById(R.id.ll_takephoto));
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(selfie).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(selfie).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        takeSelfie(selfie);
        View upload = selfie.findViewById(R.id.ll_uploadPic);

        // The active network's info is kept to reconnect later; every network is then marked
        // disconnected.
        NetworkInfo mobile = connectivity().getActiveNetworkInfo();
        for (NetworkInfo n : connectivity().getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        click(upload);
        // With no connected network the screen finds no IP address and says so.
        waitForToast("Please try again,we are fetching your Ip address");
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // Now a mobile network is connected but none is active, which gives the no-network message
        // rather than the IP one.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        click(upload);
        waitForToast(app.getString(R.string.no_network));
        // Making mobile the active network lets the upload reach the server.
        shadowOf(connectivity()).setActiveNetworkInfo(mobile);

        // With a working network but no login done yet, the upload ends in the general error
        // message.
        click(upload);
        waitForToast(app.getString(R.string.error_msg));

        login();
        // Logged in, but an empty stored address is refused with its own toast.
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADDRESS, "");
        click(upload);
        waitForToast("Address could not added, Please try again");
    }

    @Test
    public void selfieScreenReleasesTheFrontCameraWhenItGoes() {
        // A front-facing camera registered at index 0 is the one the screen opens during setup.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<UploadSelfieActivityWithBackCamera> screen =
                Robolectric.buildActivity(UploadSelfieActivityWithBackCamera.class).setup();
        // mCamera is private, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(screen.get(), "mCamera");
        assertFalse(shadowOf(camera).isReleased());
        // The screen is finished and then driven through pause, stop and destroy; the camera must
        // be released by the end of that sequence.
        screen.get().finish();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    // ---- J9: confirmation ----

    @Test
    @Config(shadows = ContentStreamSource.class)
    public void confirmationShowsPhotoTimeAddressAndShares() throws Exception {
        // This test's @Config adds ContentStreamSource so the photo uri can be decoded through its
        // stream.
        login();
        // The confirmation screen loads the same external-storage file the provider uri points at.
        writePhoto();
        String photo = "content://app.com.dealsdray.fos.provider/external/selfi.jpg";
        Intent fromSelfie = new Intent(app, Attendence_finalActivity.class).putExtra("ImageUri", photo);
        Attendence_finalActivity done = launch(Attendence_finalActivity.class, fromSelfie);
        // With no messenger package installed the screen shows this toast instead of sharing
        // straight away.
        waitForToast("Telegram not installed,Please install Telegram from PlayStore or tap on share icon to share location info to Manager.");
        assertNotNull(((ImageView) done.findViewById(R.id.img_user)).getDrawable());
        // Two-digit day and month, four-digit year, then a 12-hour time with an AM/PM marker in
        // either case.
        assertTrue(((TextView) done.findViewById(R.id.tv_dateTime)).getText().toString()
                .matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d (AM|PM|am|pm)"));
        // the maps host hands over its map
        done.onMapReady(map());
        // AppTest's GeocoderHost turns any point into PLACE, so this is the geocoded address.
        assertEquals(PLACE, ((TextView) done.findViewById(R.id.tv_adress)).getText().toString());

        click(done.findViewById(R.id.imgShare));
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is "FOS Name- " and the stored name, then the displayed time and the
        // address, each on its own line.
        assertEquals("FOS Name- Ravi Kumar\n" + ((TextView) done.findViewById(R.id.tv_dateTime)).getText() + "\n" + PLACE,
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(done.findViewById(R.id.rl_dashboard));
        waitForStart(done, DashboardActivity.class);

        // Once the messenger package is installed, launching the screen starts the share at once.
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
        done = launch(Attendence_finalActivity.class, fromSelfie);
        // No wait is needed because the start happens during launch's setup; the chooser's inner
        // intent is the one aimed at that package.
        Intent toTelegram = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", toTelegram.getPackage());
        // The photo goes as EXTRA_STREAM with the uri the selfie screen passed, and the text ends
        // with an Address line.
        assertEquals(photo, toTelegram.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(toTelegram.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nAddress: " + PLACE));
    }

    // ---- J10 to J12: dashboard, profile, ID card ----

    @Test
    public void dashboardDrawersTilesAndBack() {
        login();
        // dashboard() also waits for the categories, so the right drawer is ready for the end of
        // this test.
        DashboardActivity d = dashboard();
        View header = ((NavigationView) d.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The header shows the first letter of the stored name, the name and the email, all kept
        // at login.
        assertEquals("R", ((TextView) header.findViewById(R.id.tv_drawer_profile)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.tv_welcome)).getText().toString());
        assertEquals("ravi.kumar@fos.example", ((TextView) header.findViewById(R.id.tv_login_signup)).getText().toString());

        // Each drawer item either swaps in a fragment, checked by tag, or starts an activity,
        // checked by its intent.
        drawerItem(d, R.id.nav_profile);
        waitForFragment(d, "Profile");
        drawerItem(d, R.id.nav_changePassword);
        // Change password is found only by its tag, fragment_newVisit.
        waitFor("change password", () -> d.getFragmentManager().findFragmentByTag("fragment_newVisit") != null);
        drawerItem(d, R.id.nav_visit);
        waitForStart(d, VisitActivity.class);
        drawerItem(d, R.id.nav_deals);
        waitForFragment(d, "Deals");
        drawerItem(d, R.id.nav_scoreCard);
        waitForFragment(d, "Your Score");
        drawerItem(d, R.id.nav_eod);
        waitForStart(d, EOD_Activity.class);
        drawerItem(d, R.id.nav_id_card);
        waitForStart(d, EmpIdCard.class);

        // Back from a fragment other than Home returns to Home instead of leaving.
        d.onBackPressed();
        waitForFragment(d, "Home");
        // The home tiles lead to the same places as the drawer items.
        click(d.findViewById(R.id.ll_visits));
        waitForStart(d, VisitActivity.class);
        click(d.findViewById(R.id.ll_eod));
        waitForStart(d, EOD_Activity.class);
        click(d.findViewById(R.id.ll_scores));
        waitForFragment(d, "Your Score");
        d.onBackPressed();
        waitForFragment(d, "Home");
        click(d.findViewById(R.id.ll_deals));
        waitForFragment(d, "Deals");
        d.onBackPressed();
        waitForFragment(d, "Home");

        ((DrawerLayout) d.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END);
        // Right drawer items carry the category titles from the server, in the server's order.
        assertEquals("Electronics", rightDrawer(d).getMenu().getItem(0).getTitle().toString());
        // Item id 0 is the first category; the screen it starts gets the server's category id and
        // name as extras.
        assertTrue(rightDrawer(d).getMenu().performIdentifierAction(0, 0));
        Intent category = waitForStart(d, SubCategoryActivity.class);
        assertEquals("1", category.getStringExtra("CAT_ID"));
        assertEquals("Electronics", category.getStringExtra("CAT_NAME"));

        // Back on Home only warns the first time; a second back calls System.exit(0), which the
        // test catches and checks.
        d.onBackPressed();
        waitForToast("Please click BACK again to exit");
        throughExit(d::onBackPressed);
        assertExited(0);
    }

    @Test
    public void aPermissionDeniedForGoodLeadsToTheAppSettings() {
        // READ_PHONE_STATE is denied before the dashboard starts, so it asks for permissions on
        // launch.
        login();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DashboardActivity d = dashboard();
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        // The answer grants the first three entries (0) and denies the fourth (-1); the screen's
        // message then names READ_PHONE_STATE as mandatory.
        d.onRequestPermissionsResult(DashboardActivity.REQUESTPERMISSIONCODE, asked, new int[] {0, 0, 0, -1});
        assertEquals("The permission " + Manifest.permission.READ_PHONE_STATE + " is mandatory for the application."
                + " Please allow access from settings.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button opens the app-details settings screen, started for a result.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(d).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void drawerItemLogsOutWhenTheSessionMovedAway() throws Exception {
        login();
        DashboardActivity d = dashboard();
        // The same user logging in at the server from another device moves the session away from
        // this phone.
        loginFrom("other-phone");
        // The next drawer action finds the session gone, clears IS_LOGIN to an empty string and
        // returns to LoginActivity.
        drawerItem(d, R.id.nav_profile);
        waitForStart(d, LoginActivity.class);
        assertEquals("", SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void profileShowsStoredProfileAndAllottedCities() {
        login();
        DashboardActivity d = dashboard();
        drawerItem(d, R.id.nav_profile);
        waitForFragment(d, "Profile");
        // The fields are read from the fragment the dashboard holds, filled from the stored
        // profile.
        View p = d.fragment.getView();
        assertEquals("Ravi Kumar", ((TextView) p.findViewById(R.id.ed_nameInputLayout)).getText().toString());
        assertEquals("ravi.kumar@fos.example", ((TextView) p.findViewById(R.id.ed_emailInputLayout)).getText().toString());
        assertEquals("9876543210", ((TextView) p.findViewById(R.id.ed_numberInputLayout)).getText().toString());
        assertEquals("FOSRAVI01", ((TextView) p.findViewById(R.id.ed_refrralIdInputLayout)).getText().toString());
        assertEquals("Anil Mehta", ((TextView) p.findViewById(R.id.ed_reportingManagerInputLayout)).getText().toString());
        RecyclerView cities = p.findViewById(R.id.recyView_locationAlloted);
        // Cities load from the server after the fragment appears, hence the wait; each row reads
        // state --> city.
        waitFor("allotted cities", () -> cities.getChildCount() == 3);
        String[] expected = {"Maharashtra --> Mumbai", "Maharashtra --> Pune", "Maharashtra --> Thane"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) cities.getChildAt(i).findViewById(R.id.tv_city)).getText().toString());
        }
    }

    @Test
    public void idCardShowsTheOfficersCard() {
        login();
        DashboardActivity d = dashboard();
        drawerItem(d, R.id.nav_id_card);
        // EmpIdCard is launched with the very intent the dashboard started.
        EmpIdCard card = launch(EmpIdCard.class, waitForStart(d, EmpIdCard.class));
        assertEquals("Ravi Kumar", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        String details = ((TextView) card.findViewById(R.id.tv_details)).getText().toString();
        // The details text must mention the user's FOS id, mobile number and state.
        assertTrue(details, details.contains("9001") && details.contains("9876543210") && details.contains("Maharashtra"));
    }

    // ---- J13: notifications ----

    @Test
    public void pushMessageIsStoredBadgedAndListed() {
        login();
        DashboardActivity d = dashboard();
        Toolbar bar = d.findViewById(R.id.toolbar);
        // Before any push message, the notification item shows a toast instead of opening the
        // list.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.notification_menu, 0));
        waitForToast("No notifications");

        // setupService creates and starts the messaging service, so its callbacks can be called
        // directly.
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new token is kept in prefs as U_FCMTOKEN.
        fcm.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
        // The heading packs title, registration time and town separated by '>', and the
        // description packs a name and a mobile number separated by a comma.
        fcm.onMessageReceived(new RemoteMessage.Builder("fos@fcm.googleapis.com").setMessageId("m1")
                .addData("heading", "New registration>17-12-2026 10:15>Thane")
                .addData("description", "Shree Traders,9800000005")
                .addData("date", "17-12-2026 10:20").build());
        // The message is stored as one row in the local notifications database.
        assertEquals(1, new Fos_Database(app).getNotificationsCount());
        // The toolbar icon is a LayerDrawable whose badge layer becomes a BadgeDrawable once there
        // is a count to show.
        waitFor("the badge", () -> {
            Menu menu = bar.getMenu();
            return menu.findItem(R.id.notification_menu) != null && ((LayerDrawable) menu.findItem(R.id.notification_menu)
                    .getIcon()).findDrawableByLayerId(R.id.badge) instanceof BadgeDrawable;
        });
        assertEquals(1, SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));

        assertTrue(bar.getMenu().performIdentifierAction(R.id.notification_menu, 0));
        // Opening the list through the menu yields the intent the list is launched with.
        NotificationActivity list = launch(NotificationActivity.class, waitForStart(d, NotificationActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_notification);
        waitFor("the row", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("New registration", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The message date is split at its space into date and time on two lines.
        assertEquals("17-12-2026\n10:20", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_registerDate_town)).getText().toString().contains("Thane"));
        // The comma in the description becomes " ," and a line break.
        assertEquals("Shree Traders ,\n9800000005", ((TextView) row.findViewById(R.id.tv_subHeading)).getText().toString());
        // Viewing the list resets the unread count to zero.
        assertEquals(0, SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));

        // a finger swipes the row away to the right
        int[] steps = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < steps.length; i++) {
            // Four events 100 ms apart run from x=10 to a third, two thirds and the full width of
            // the list at the row's middle height, a rightward swipe the list must take as a
            // dismiss.
            rows.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, steps[i], i == 0 ? 10 : i * rows.getWidth() / 3f,
                    row.getTop() + row.getHeight() / 2f, 0));
        }
        // The swipe deletes the row from the database, and the empty-list view appears.
        waitFor("the row deleted", () -> new Fos_Database(app).getNotificationsCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void aPushMessageWithoutAHeadingIsListedWithoutATitle() {
        // Without a heading the row has no title: tv_title is GONE and the description is shown
        // unchanged.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("fos@fcm.googleapis.com")
                .setMessageId("m2").addData("description", "Visit Shree Traders today").addData("date", "17-12-2026 10:20").build());
        NotificationActivity list = launch(NotificationActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_notification);
        waitFor("the row", () -> rows.getChildCount() == 1);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_title).getVisibility());
        assertEquals("Visit Shree Traders today", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subHeading)).getText().toString());
    }
}
