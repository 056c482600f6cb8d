/*
 * Robolectric tests that drive the app's end-of-day screen, the tracking foreground service, the
 * location and visit-location workers and the FCM token upload, then check preferences, toasts,
 * exits and what the server recorded. Before each test, WorkManager is initialised with a
 * WorkerFactory that records every worker it builds. runEnqueued uses that record: it reads the
 * unique job the app enqueued, replaces it with an undelayed copy, waits for it to succeed and
 * returns the worker instance. Tests then call the worker's location callbacks directly. login and
 * markAttendance put the server and local preferences into the state these flows check first.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.EOD_Activity;
import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.activities.MarkAttendenceActivity;
import app.com.dealsdray.fos.activities.SplashActivity;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.AM_Global_location_service;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.ExampleService;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.Global_Location_UpdateService_AM;
import app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices.VisitLocationFirebaseDispatcher;
import app.com.dealsdray.fos.fcm.MyFirebaseMessagingService;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.SharedPrefs.PREF_KEY;
import app.com.dealsdray.fos.utilities.Utils;

/** J16 end of day, J27 tracking, J28 visit location, J29 FCM token. */
public class EodBackgroundTest extends AppTest {

    /**
     * Workers are added from WorkManager's background threads while runEnqueued iterates the list
     * on the test thread, so a copy-on-write list keeps iteration from failing on concurrent adds.
     */
    final List<ListenableWorker> workers = new CopyOnWriteArrayList<>();

    /**
     * Runs before each test body, so every worker the app builds during the test passes through
     * the recording factory below.
     */
    @Before
    public void setUpWorkers() {
        // WorkManager must be initialised before the app first asks for its instance; otherwise
        // the default configuration would be used and no worker would be recorded.
        WorkManager.initialize(app, new Configuration.Builder().setWorkerFactory(new WorkerFactory() {
            @Override
            public ListenableWorker createWorker(Context c, String name, WorkerParameters p) {
                // The default factory returns no worker of its own, so this call falls back to
                // building the named worker class by reflection; the factory only adds recording
                // on top.
                ListenableWorker w = getDefaultWorkerFactory().createWorkerWithDefaultFallback(c, name, p);
                workers.add(w);
                return w;
            }
        }).build());
    }

    // ---- J16 ----

    @Test
    public void eodFromTheDrawerClosesTheDayAndTheApp() throws Exception {
        // The officer is logged in and attended, and one existing-buyer visit is on the server, so
        // the EOD summary below has one visit to show.
        login();
        markAttendance();
        post("MarkVisitsAlreadyExists", "FOS_id", "9001", "mobile", "9800000001");
        DashboardActivity dash = launch(DashboardActivity.class, null);
        ((NavigationView) dash.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_eod, 0);
        // waitForStart returns the Intent the drawer action fired; launching EOD_Activity with it
        // gives the screen the same extras the app passed.
        EOD_Activity eod = launch(EOD_Activity.class, waitForStart(dash, EOD_Activity.class));
        // The summary fills asynchronously; "1/10" means the one visit posted above against the
        // daily target, and the counts checked next come from the same answer.
        waitFor("summary", () -> text(eod, R.id.tv_visits).equals("1/10"));
        assertEquals("1", text(eod, R.id.tv_Existvisits_count));
        assertEquals(View.VISIBLE, eod.findViewById(R.id.ll_existVisits).getVisibility());
        // With only an existing-buyer visit, the existing-visits row is shown and the new-visits
        // section stays hidden.
        assertEquals(View.GONE, eod.findViewById(R.id.ll_newVisitssec).getVisibility());
        assertEquals("5", text(eod, R.id.tv_total_Count));

        // Submitting needs both a location fix and a ready map; the fix's address resolves to
        // PLACE, which the screen shows.
        eod.onLocationChanged(fix(18.9256, 72.8242));
        eod.onMapReady(map());
        assertEquals(PLACE, text(eod, R.id.tv_adress));

        // A successful submit ends the process with exit code 0, finishes the activity, resets
        // U_MARKED to "No" and enqueues the location job under its unique name.
        click(eod.findViewById(R.id.tv_submit));
        waitFor("System.exit", () -> !exits.isEmpty());
        assertExited(0);
        assertTrue(eod.isFinishing());
        assertEquals("You have completed your today's job successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("No", SharedPrefs.getString(PREF_KEY.U_MARKED));
        assertEquals(Global_Location_UpdateService_AM.class.getName(), enqueued("LocationFirebaseJobDispatcherService").workerClassName);

        // A fresh launch after the day closed routes from the splash to attendance marking and
        // tells the officer the day is already done.
        SplashActivity splash = launch(SplashActivity.class, null);
        waitForStart(splash, MarkAttendenceActivity.class);
        assertEquals("You have completed your today's job.", ShadowToast.getTextOfLatestToast());
    }

    // ---- J27 ----

    @Test
    public void trackingServiceUploadsTheStoredLocation() throws Exception {
        login();
        markAttendance();
        // The service uploads these stored values, not a live fix, so they are written before it
        // starts.
        SharedPrefs.putString(PREF_KEY.U_LATITUDE, "18.9256");
        SharedPrefs.putString(PREF_KEY.U_LONGITUDE, "72.8242");
        SharedPrefs.putString(PREF_KEY.U_ADDRESS, PLACE);
        // Threads are snapshotted here so the Timer thread the service creates can be told apart
        // from existing ones at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<ExampleService> running = Robolectric.buildService(ExampleService.class,
                new Intent(app, ExampleService.class).putExtra("inputExtra", "FOS App")).create().startCommand(0, 1);
        ExampleService tracker = running.get();
        // A foreground service must post a notification; its content text is checked to confirm
        // startCommand put the service in the foreground.
        Notification n = shadowOf(tracker).getLastForegroundNotification();
        assertEquals("Brightmart FOS App is running", shadowOf(n).getContentText());

        // A one-element array lets the polling lambda store the Intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // Polls until the service's timer fires and starts the location service; the first started
        // service must be AM_Global_location_service.
        waitFor("timer tick", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(AM_Global_location_service.class.getName(), started[0].getComponent().getClassName());
        // Starting that service enqueues the upload worker, which runEnqueued then runs at once
        // instead of after its delay.
        Robolectric.buildService(AM_Global_location_service.class, started[0]).create().startCommand(0, 1);
        runEnqueued("Global_Location_UpdateService_AM");
        waitFor("upload", () -> server("lastLocation").contains("18.9256"));
        assertTrue(server("lastLocation").contains(PLACE));
        // The upload carries the network kind that Utils.networdDetect reports, quoted as the "ip"
        // field.
        assertTrue(server("lastLocation").contains("\"ip\":\"" + Utils.networdDetect(app) + "\""));

        // get() fails the test if the service started no new thread whose name begins with
        // "Timer-".
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // Destroying the service must cancel its timer; a timer thread still alive would keep
        // firing after the service is gone.
        running.destroy();
        waitFor("timer ended with the service", () -> !timer.isAlive());
    }

    @Test
    public void locationWorkerFallsBackToTheServerFixAndUploadsOnlyWithAttendance() throws Exception {
        login();
        Robolectric.buildService(AM_Global_location_service.class).create().startCommand(0, 1);
        // No attendance is marked yet, so the worker can store a fix but must not upload one.
        Global_Location_UpdateService_AM worker = (Global_Location_UpdateService_AM) runEnqueued("Global_Location_UpdateService_AM");
        // A null fix makes the worker fall back to the server's GET_LAT_LONG answer, which lands
        // in U_EOD_LAT, U_ADDRESS and U_VISIT_LONG.
        worker.onLocationChanged(null);
        waitFor("GET_LAT_LONG fix", () -> SharedPrefs.getString(PREF_KEY.U_EOD_LAT).equals("19.076"));
        assertEquals(PLACE, SharedPrefs.getString(PREF_KEY.U_ADDRESS));
        assertEquals("72.8777", SharedPrefs.getString(PREF_KEY.U_VISIT_LONG));
        // "{}" shows the server received no location while attendance was unmarked.
        assertEquals("{}", server("lastLocation"));

        // With attendance marked, the same null-fix callback now also uploads the fallback
        // location.
        markAttendance();
        worker.onLocationChanged(null);
        waitFor("upload", () -> server("lastLocation").contains("19.076"));
    }

    // ---- J28 ----

    @Test
    public void visitLocationWorkerFromSplashAndDashboard() throws Exception {
        login();
        markAttendance();
        SplashActivity splash = launch(SplashActivity.class, null);
        // The splash enqueues the visit worker under the name ending in 1, and the dashboard below
        // under the name ending in 2; each is run separately.
        VisitLocationFirebaseDispatcher fromSplash = (VisitLocationFirebaseDispatcher) runEnqueued("VisitLocationFirebaseDispatcher1");
        // A real fix is stored as-is in the three visit preferences.
        fromSplash.onLocationChanged(fix(18.9256, 72.8242));
        assertEquals(PLACE, SharedPrefs.getString(PREF_KEY.U_VISIT_ADDRESS));
        assertEquals("18.9256", SharedPrefs.getString(PREF_KEY.U_VISIT_LAT));
        assertEquals("72.8242", SharedPrefs.getString(PREF_KEY.U_VISIT_LONG));

        launch(DashboardActivity.class, waitForStart(splash, DashboardActivity.class));
        VisitLocationFirebaseDispatcher fromDashboard = (VisitLocationFirebaseDispatcher) runEnqueued("VisitLocationFirebaseDispatcher2");
        // A null fix here takes the server-fix path, so the visit preferences change to the
        // server's coordinates.
        fromDashboard.onLocationChanged(null);
        waitFor("GET_LAT_LONG fix", () -> SharedPrefs.getString(PREF_KEY.U_VISIT_LAT).equals("19.076"));
        assertEquals("72.8777", SharedPrefs.getString(PREF_KEY.U_VISIT_LONG));
    }

    // ---- J29 ----

    @Test
    public void fcmTokenReachesTheServerAfterLogin() throws Exception {
        // The token arrives before any login, while no officer is known to send it for.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        SharedPrefs.clearAllPrefs(app); // a forced logout (J6) of the officer before keeps the token
        login("9876543210", "ravi@123");
        // The token job is enqueued only as part of login, so the test waits for IS_LOGIN before
        // looking for it.
        waitFor("login", () -> SharedPrefs.getString(PREF_KEY.IS_LOGIN).equals("Yes"));
        runEnqueued("FCMToken_UpdateService");
        waitFor("token sent", () -> SharedPrefs.getString(PREF_KEY.FCM_TOKEN_SEND).equals("Yes"));
        // The server keys the token by the logged-in officer's id, the same id the other tests
        // post visits with.
        assertEquals("{9001=fcm-token-1}", server("gcmIds"));
    }

    // ---- rules of J16 ----

    @Test
    public void eodChecksAndServerAnswers() throws Exception {
        // Each step below checks one guard of the EOD flow in the order the app meets it: GPS
        // before opening, network on load and on submit, a missing fix, GPS again at submit, the
        // server's answer, and finally a session moved to another phone.
        login();
        DashboardActivity dash = launch(DashboardActivity.class, null);
        gps(false);
        click(dash.findViewById(R.id.ll_eod));
        waitForToast("GPS is Off, Please keeps it on");
        gps(true);
        click(dash.findViewById(R.id.ll_eod));
        Intent toEod = waitForStart(dash, EOD_Activity.class);
        network(false);
        // The screen loads its summary while offline, which fails with a retry toast; submit
        // offline then shows the no-network text.
        EOD_Activity eod = launch(EOD_Activity.class, toEod);
        waitForToast("Please try again later");
        click(eod.findViewById(R.id.tv_submit));
        waitForToast(app.getString(R.string.no_network));
        network(true);

        // Network is back but no fix has arrived yet, so submit only asks the officer to wait.
        click(eod.findViewById(R.id.tv_submit));
        waitForToast("Please wait we are fetching your location");
        eod.onLocationChanged(fix(18.9256, 72.8242));
        gps(false);
        click(eod.findViewById(R.id.tv_submit));
        waitForToast("GPS is Off, Please keeps it on");
        gps(true);

        // GPS, network and fix are all present, so the request reaches the server; its answer
        // yields the generic error message.
        click(eod.findViewById(R.id.tv_submit));
        waitForToast(app.getString(R.string.error_msg));

        // The session now belongs to another device; the next submit must log out to
        // LoginActivity, clear IS_LOGIN and not exit the process.
        loginFrom("other-phone");
        click(eod.findViewById(R.id.tv_submit));
        waitForStart(eod, LoginActivity.class);
        assertEquals("", SharedPrefs.getString(PREF_KEY.IS_LOGIN));
        assertTrue(exits.isEmpty());
    }

    // ---- helpers ----

    private void network(boolean on) {
        // Only mobile networks are set connected when on; every network is set disconnected when
        // off.
        for (NetworkInfo i : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(i).setConnectionStatus(on && i.getType() == ConnectivityManager.TYPE_MOBILE
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Logs Ravi in on the server with this phone's own id. */
    private void login() throws Exception {
        // The returned id is unused; the call runs for its effect before device() is read.
        Utils.getDeviceId(app);
        loggedIn(device());
    }

    /** Marks today's attendance on the server as the app's selfie upload does, and keeps the flag it keeps. */
    private void markAttendance() throws Exception {
        markAttendance(device());
        // The server side alone is not enough: the app also reads this local flag to know the day
        // has started.
        SharedPrefs.putString(PREF_KEY.U_MARKED, "Yes");
    }

    /**
     * Asserts that exactly one job is enqueued under the unique name and still waiting, then reads
     * its stored WorkSpec.
     */
    private WorkSpec enqueued(String uniqueName) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        String id = infos.get(0).getId().toString();
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        // The WorkSpec is read from WorkManager's own database through its background executor;
        // the FutureTask carries the result back to the test thread.
        FutureTask<WorkSpec> read = new FutureTask<>(() -> wm.getWorkDatabase().workSpecDao().getWorkSpec(id));
        wm.getWorkTaskExecutor().executeOnBackgroundThread(read);
        WorkSpec spec = read.get();
        // Every job checked here must carry the app's 10 000 ms initial delay.
        assertEquals(10000, spec.initialDelay);
        return spec;
    }

    /**
     * Runs the unique work the app enqueued: the same worker, input, constraints and tags, without
     * the 10 s initial delay (which Robolectric's job scheduler never lets pass). Returns the worker.
     */
    @SuppressWarnings("unchecked")
    private ListenableWorker runEnqueued(String uniqueName) throws Exception {
        WorkSpec spec = enqueued(uniqueName);
        OneTimeWorkRequest.Builder now = new OneTimeWorkRequest.Builder(
                (Class<? extends ListenableWorker>) Class.forName(spec.workerClassName))
                .setInputData(spec.input).setConstraints(spec.constraints);
        // Tags are copied from the pending job so the replacement matches it in everything except
        // the delay.
        for (String tag : WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get().get(0).getTags()) {
            now.addTag(tag);
        }
        OneTimeWorkRequest request = now.build();
        // REPLACE cancels the delayed job, so only this copy runs and enqueued would still see a
        // single entry.
        WorkManager.getInstance(app).enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request);
        waitFor(uniqueName + " to run", () -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                // Checked exceptions from the future cannot leave the lambda, so they are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        // Matching by request id picks the worker built for this run, not one from an earlier job
        // in the same test.
        for (ListenableWorker w : workers) {
            if (w.getId().equals(request.getId())) {
                return w;
            }
        }
        throw new AssertionError("no worker for " + uniqueName);
    }
}
