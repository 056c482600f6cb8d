/*
 * Hosts the main screen shown after login, with a left navigation drawer, a right drawer of
 * categories loaded from the server, and a frame whose content fragment is swapped as the user
 * navigates. Startup runs in a fixed order: views and drawer header, the category request,
 * permission and location checks (which can enqueue a unique WorkManager job), the home fragment,
 * the foreground service when attendance is marked, and a session check posted with request code
 * 104. Each left-drawer choice first calls checkAutoLogout with its own request code; onResponse
 * then either clears the stored preferences and returns to LoginActivity on status code 6, or
 * opens the chosen screen. The field fragment records the current content, and the back key, the
 * toolbar arrow, the options menu and titles all read it. While a Visit_Fragment with a visible
 * scrollview is shown, leaving it is refused with a toast.
 */
package app.com.dealsdray.fos.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import app.com.dealsdray.fos.fcm.Fos_Database;
import app.com.dealsdray.fos.fragments.AttendenceList_DialogFragment;
import app.com.dealsdray.fos.fragments.ChangePassword_Fragment;
import app.com.dealsdray.fos.fragments.Deals_Fragment;
import app.com.dealsdray.fos.fragments.EOD_Fragment;
import app.com.dealsdray.fos.fragments.Home_fragment;
import app.com.dealsdray.fos.fragments.Profile_Fragment;
import app.com.dealsdray.fos.fragments.ProgressDialogFragment;
import app.com.dealsdray.fos.fragments.Score_fragment;
import app.com.dealsdray.fos.fragments.Visit_Fragment;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.normal.VisitActivity;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.LocationResultReceiver;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the left drawer's item listener, the click handler for tv_check and the
 * toolbar back arrow, and the listener that ApiCall reports to; onResponse and onError(String,
 * int) receive server replies keyed by request code, while onSuccess and onError(Exception) are
 * overrides from the implemented callback interfaces.
 */
public class DashboardActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, LocationResultReceiver.ResultReceiverCallBack, ApiResponseListener {
    /**
     * Holds both drawers: the main menu on the START side and the category menu on the END side.
     */
    public DrawerLayout drawer;
    private Toolbar toolbar;
    /**
     * Replaced more than once over the activity's life; each replacement removes the old listener
     * from the drawer before adding the new one, so only one toggle reacts to drawer events at a
     * time.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * tv_check is hidden whenever a screen is opened from the frame; its clicks go to onClick,
     * which returns to home.
     */
    private TextView tv_welcome, tv_login_signup, tv_check;
    private NavigationView navigation_view;

    private TextView tv_drawer_profile;
    private ConnectionDetector objConnectionDetector;
    private FragmentManager fragmentManager;
    /**
     * Must be assigned before fragmentTransaction is called, because that method commits whatever
     * this field holds. The back key, onClick, the options menu and the title logic all branch on
     * its runtime type.
     */
    public Fragment fragment;
    /**
     * True only during the two seconds after the first back press on the home screen; a second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Created lazily and reused for every session check; it is handed to ApiCall and dismissed at
     * the end of each onResponse branch.
     */
    private Dialog progressDialog;
    private MenuItem notification_Item;
    private TextView tv_crash;

    /**
     * Request code for the four-permission prompt; onRequestPermissionsResult only acts on results
     * that carry this code.
     */
    public static final int REQUESTPERMISSIONCODE = 1;
    /**
     * When the user comes back from the app details screen opened under this code,
     * onActivityResult runs callCheckPermissions again.
     */
    private static final int REQUEST_PERMISSION_SETTING = 3005;
    /**
     * When the user comes back from the location settings screen opened under this code,
     * onActivityResult repeats the GPS check.
     */
    private static final int REQUEST_LOCATION_SETTING = 102;
    private static final String JOB_TAG = "MyFOSJobService_Visit";
    /**
     * Filled with one menu item per category after the category request succeeds.
     */
    private NavigationView rightNavigationView = null;
    /**
     * Registered on LocalBroadcastManager in onCreate for the action "update_notification_Count"
     * and unregistered in onDestroy; the same instance must be used in both calls.
     */
    public  BroadcastReceiver updatNotificationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("updatIcon", "==updatNotiifcationIcon==");
            // Invalidating the menu makes the framework call onCreateOptionsMenu again, which
            // re-reads the stored count and redraws the badge.
            DashboardActivity.this.invalidateOptionsMenu();
        }
    };
    /**
     * Each map has the keys CategoryId, CategoryName, CategoryUrl and Image; a map's index in this
     * list is the item id it gets in the right drawer.
     */
    private ArrayList<HashMap<String, String>> categoryArrayList;
    private FragmentManager fm = null;
    /**
     * Progress shown only for the category request; a single instance is created and shown again
     * on later calls, and onResponse dismisses it after every reply.
     */
    private ProgressDialogFragment frag = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before setViews runs, because setViews can call finish() when
        // offline; onDestroy still runs afterwards and unregisters it.
        setContentView(R.layout.activity_dashboard);

        //=====for Update Notiifcation count==
        LocalBroadcastManager.getInstance(DashboardActivity.this).registerReceiver(updatNotificationCountReceiver,
                new IntentFilter("update_notification_Count"));
        //================================

        setViews();
    }

    private void setViews() {
        // Uses the platform android.app.FragmentManager, matching the android.app.Fragment type of
        // the fragment field.
        fragmentManager = getFragmentManager();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);

        // This first toggle lasts only until setHomeFragment, later in this method, builds a fresh
        // one through setActionBArDrawerToggle.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        rightNavigationView = findViewById(R.id.nav_right_view);
        tv_check = findViewById(R.id.tv_check);
        navigation_view = findViewById(R.id.navigation_view);

        // Header views come from the first header of the left navigation view; they must be looked
        // up before setDrawerLayoutValues writes into them.
        View headerView = navigation_view.getHeaderView(0);
        tv_welcome = headerView.findViewById(R.id.tv_welcome);
        tv_login_signup = headerView.findViewById(R.id.tv_login_signup);
        tv_drawer_profile = headerView.findViewById(R.id.tv_drawer_profile);
        setDrawerLayoutValues();

        navigation_view.setNavigationItemSelectedListener(this);
        tv_check.setOnClickListener(this);
        //get the category in Array List
        getRootcategories();

        Utils.writeLog("1. DA callCheckPermissions before");
        // On API 23 and above this may open the system permission prompt; once the permissions are
        // granted it goes on to the location check, which can show a dialog or enqueue background
        // work.
        callCheckPermissions();
        Utils.writeLog("1. DA callCheckPermissions after");

        // Shows the home content and resets the drawer toggle before any server reply can swap the
        // content.
        setHomeFragment();
        //================================================================check for marked attendence===============================================================================
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MARKED).
                equalsIgnoreCase("Yes")) {
            //==== If User has marked his Attendence
            if (!Utils.isMyServiceRunning(ExampleService.class,
                    getApplicationContext()))
            {
                // The service is started only when the stored attendance flag is "Yes" and it is
                // not already running, so a second dashboard launch does not start it again.
                Utils.printValue("robin service ********** ExampleService Not Running ******** ", "");
                Intent serviceIntent = new Intent(this, ExampleService.class);
                serviceIntent.putExtra("inputExtra", "FOS App");

                // ContextCompat calls startForegroundService on API 26 and above and startService
                // on older versions.
                ContextCompat.startForegroundService(this, serviceIntent);
            }
            else {
                Utils.printValue ("robin service ********** ExampleService Running ******** ", "");
            }
            //================================================================end===============================================================================
        }

        // Runs the same check a second time; when it reaches the work request,
        // ExistingWorkPolicy.KEEP keeps the job already queued under that name, so no second job
        // is added.
        callCheckPermissions();

        Utils.printValue("robin Dashboard ", " onrestart  ");

        //=====call autoLogout
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())) {

            // The dialog is created on first use and shown again on later calls, so a single
            // instance covers all session checks.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }

            // Session check with request code 104; its reply can only log the user out, it never
            // opens a screen.
            webService();

        } else {
            Utils.showShortToast (getApplicationContext(), getString(R.string.no_network));

            // Without a network the activity closes at once, so no session check is made.
            finish();
        }

    }


    /**
     * Shows change-password as a dialog fragment over the current screen instead of replacing the
     * frame, so the fragment field and the back stack stay as they were.
     */
    private void showChangePasswordFragment() {
        FragmentManager manager= getFragmentManager();
        ChangePassword_Fragment changePasswordFragment= ChangePassword_Fragment.newInstance();
        changePasswordFragment.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.DialogFragmentTheme);
        changePasswordFragment.show(manager, "fragment_newVisit");
    }

    /**
     * Rebuilt on every invalidateOptionsMenu call, so both the badge and the title follow the
     * current notification count and the current fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        notification_Item = menu.findItem(R.id.notification_menu);
        //=======Set Notification Icon=======================
        LayerDrawable icon = (LayerDrawable) notification_Item.getIcon();
        if (!icon.equals (null)) {
            // A stored count of zero skips the badge call, leaving the icon as it was inflated.
            if (SharedPrefs.getInt (SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT) != 0) {
                Utils.printValue ("Count Value", "---" + SharedPrefs.getInt (SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));
                Utils.setBadgeCount (this, icon, SharedPrefs.getInt (SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));
            }
        }
        // Home keeps the "Dashboard" title that setHomeFragment set; any other fragment type
        // leaves the title unchanged.
        if (fragment instanceof Home_fragment) {

        } else if (fragment instanceof Profile_Fragment) {
            toolbar.setTitle ("Manage Profile");
        } else if (fragment instanceof AttendenceList_DialogFragment) {
            toolbar.setTitle ("Attendence");
        } else if (fragment instanceof Visit_Fragment) {
            toolbar.setTitle ("Mark Visit");
        } else if (fragment instanceof Deals_Fragment) {
            toolbar.setTitle ("Deals");
        } else if (fragment instanceof Score_fragment) {
            toolbar.setTitle ("Your Score");
        }
        return true;
    }

    /**
     * The notification item opens NotificationActivity only when the local database holds at least
     * one notification, and otherwise shows a toast; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.notification_menu) {
            if (!(fragment instanceof Visit_Fragment)) {
                Utils.printValue("Counts", "====" + new Fos_Database(this).getNotificationsCount());
                if (new Fos_Database(this).getNotificationsCount() > 0) {
                    startActivity(new Intent(this, NotificationActivity.class));
                } else {
                    Utils.showShortToast(this, "No notifications");
                }
                return true;
            } else {
                // The local variable shadows the field; the cast is safe because the instanceof
                // test above already matched.
                Visit_Fragment fragment = (Visit_Fragment) this.fragment;
                // A GONE scrollview is read as "no visit in progress"; onClick and onBackPressed
                // use the same test before leaving the visit screen.
                if (fragment.scrollview.getVisibility() == View.GONE) {
                    Utils.printValue("Counts", "====" + new Fos_Database(this).getNotificationsCount());
                    if (new Fos_Database(this).getNotificationsCount() > 0) {
                        startActivity(new Intent(this, NotificationActivity.class));
                    } else {
                        Utils.showShortToast(this, "No notifications");
                    }
                    return true;
                } else {
                    // This path does not return true, so control falls through to the superclass
                    // handler.
                    Utils.showShortToast(this, "Please complete the visit.");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the frame's content with the fragment field, tags it, and pushes a back stack entry
     * under the same tag. commitAllowingStateLoss lets this run from network callbacks even after
     * the state has been saved, with no IllegalStateException; the transaction may then be lost if
     * the activity is restored.
     */
    private void fragmentTransaction(String tag) {
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        fragmentManager.beginTransaction().replace(R.id.frame, fragment, tag).
                addToBackStack(tag).
                commitAllowingStateLoss();
    }

    /* ########### Bind View from Drawer Class ######*/
    public void setDrawerLayoutValues() {

        // The stored name is read before the login check and is only used inside it.
        String Name=SharedPrefs.getString(
                SharedPrefs.PREF_KEY.U_NAME);
        Utils.printValue("Nameeee", "======"+Name);

        // Fills the header only when the login flag is "Yes"; the first character of the name then
        // becomes the avatar letter, so a stored name "sales" shows "S", and the name must hold at
        // least one character.
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN).equalsIgnoreCase("Yes")) {

            String firstLetter=String.valueOf(Name.charAt(0));//get first letter
            firstLetter = firstLetter.toUpperCase();
            tv_drawer_profile.setText(firstLetter);
            tv_welcome.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
            tv_login_signup.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            // ScrollingMovementMethod lets a long name or email scroll inside its TextView instead
            // of being cut off.
            tv_welcome.setMovementMethod(new ScrollingMovementMethod());
            tv_login_signup.setMovementMethod(new ScrollingMovementMethod());
        }


    }


    /**
     * Closes both the left (START) and right (END) drawers, looking the layout up again instead of
     * reading the field.
     */
    private void drawerClose() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        drawer.closeDrawer(GravityCompat.END);
    }

    /**
     * Takes a menu position, not an item id: choosedNavigationId(0) selects the first item of the
     * left menu and then follows the same session-checked path as a tap.
     */
    public void choosedNavigationId(int id) {
        MenuItem menuItem = navigation_view.getMenu().getItem(id);
        onNavigationItemSelected(menuItem);
    }

    /* ############ Drawer Functionality ######*/
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle drawer view item clicks here.
        int id = item.getItemId();

        // Runs before the server check, so the drawer closes and the back arrow appears even when
        // the check later shows the offline toast.
        drawer.closeDrawers();
        toggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        // Pressing the arrow now calls onClick, which returns to home unless a visit is in
        // progress.
        toolbar.setNavigationOnClickListener(this);

        // Each item maps to a request code from 1001 to 1007; onResponse uses that code to pick
        // the screen to open once the session is confirmed. Items not listed only close the
        // drawers and show the arrow.
        switch (id) {
            case R.id.nav_profile:
                //Call For autologout
                checkAutoLogout(1001);
                break;
            case R.id.nav_changePassword:
                //Call For autologout
                checkAutoLogout(1002);
                break;
            case R.id.nav_visit:
                //Call For autologout
                checkAutoLogout(1003);
                break;
            case R.id.nav_deals:
                //Call For autologout
                checkAutoLogout(1004);
                break;
            case R.id.nav_scoreCard:
                //Call For autologout
                checkAutoLogout(1005);
                break;
            case R.id.nav_eod:
                //Call For autologout
                checkAutoLogout(1006);
                break;
            case R.id.nav_id_card:
                //Call For autologout
                checkAutoLogout(1007);
                break;
        }
        return true;
    }

    /**
     * Opens EOD_Activity only when the GPS provider is enabled; unlike checkGPSPriorLollipop, the
     * network provider alone is not enough here.
     */
    private void preEodActivity()
    {

        Utils.printValue("robin EOD inside preEodActivity", "");



            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;


        // If isProviderEnabled throws, gps_enabled stays false and the toast path runs.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Utils.printValue("robin EOD pre preEodActivity exception ", ex.toString());
        }


        if(!gps_enabled) {
            Utils.showBottomToast(
                    getApplicationContext(), "GPS is Off, Please keeps it on");
        } else {

            Utils.printValue("robin EOD from Dashboard Activity", "");
            startActivity(new Intent(this, EOD_Activity.class));
        }
    }
    /**
     * Swaps in a fresh toggle, which puts back the drawer indicator that onNavigationItemSelected
     * turned off. Building a toggle with the toolbar also installs the toggle's own navigation
     * click handler, replacing the back-arrow listener.
     */
    private void setActionBArDrawerToggle() {
        drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);

            }
        };
        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(toggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        toggle.syncState();
    }

    /*####Clicked the Home Item####*/
    public void setHomeFragment() {
        // Each call builds a new Home_fragment and pushes another "Home" entry onto the back
        // stack. It then rebuilds the menu so the title and badge refresh, and restores the
        // hamburger toggle.
        tv_check.setVisibility(View.GONE);
        toolbar.setTitle("Dashboard");
        setSupportActionBar(toolbar);
        fragment = Home_fragment.newInstance();
        fragmentTransaction("Home");
        invalidateOptionsMenu();
        setActionBArDrawerToggle();

    }


    /*====Get the Root Categories Data===*/
    private void getRootcategories() {
        // The buyer id comes from the stored FOS_ID. The reply arrives in onResponse under code
        // 101; offline, a toast is shown and the right drawer stays empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.
                FOS_ID));

        String url = ApiUrls.API_ADDRESS.GETCATEGORIES.path;
        if (ConnectionDetector.isConnectingToInternet(this)) {
            // The same fragment manager and dialog fragment are reused on later calls, so only one
            // progress fragment exists.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL,
                        R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            // During setViews this runs before progressDialog is created, so the field passed here
            // is still null; the visible progress for this request is frag.
            ApiCall.getInstance().makePostRequest(DashboardActivity.this, url, params, DashboardActivity.this,
                    "DashBoard", true, 101, progressDialog,"1");
        } else {
            Utils.showShortToast(this, getResources().
                    getString(R.string.no_network));
        }
    }

    @Override
    public void onClick(View v) {
        // The same handler serves tv_check and the toolbar back arrow, so the view id is not used
        // to tell them apart.
        int id = v.getId();
        Utils.printValue("Valueee", "==OnClick==");
        // Going home is refused while the visit screen shows its scrollview; every other screen
        // returns to home at once.
        if (fragment instanceof Visit_Fragment) {
            Visit_Fragment fragment = (Visit_Fragment) this.fragment;
            if (fragment.scrollview.getVisibility() == View.GONE) {
                setHomeFragment();
            } else {
                Utils.showShortToast(this, "Please complete the visit.");
            }
        } else {
            setHomeFragment();
        }
    }
    /* ############# ToolBar Functionality ######*/

    private void toolbarFunctionality() {
        // Does the same work as setHomeFragment in a different order: the toolbar and toggle are
        // rebuilt first, then the home fragment is committed and the menu rebuilt.
        toolbar.setTitle("Dashboard");
        setSupportActionBar(toolbar);
        drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);

            }
        };
        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(toggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        toggle.syncState();
        tv_check.setVisibility(View.GONE);
        fragment = Home_fragment.newInstance();
        fragmentTransaction("Home");
        invalidateOptionsMenu();
    }


    /* #########  Fragment Result Function ######*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Brings the user back into the checks they left for: location settings repeat the GPS
        // check, and app settings repeat the permission check. A RESULT_OK under code 101 returns
        // to home only if the fragment manager holds a fragment tagged "Visits".
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_LOCATION_SETTING:
                checkGPSPriorLollipop();
                break;
            case REQUEST_PERMISSION_SETTING:
                callCheckPermissions();
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    if (fragmentManager == null) {
                        fragmentManager = getFragmentManager();
                    }
                    if (fragmentManager.findFragmentByTag("Visits") != null) {
                        tv_check.setVisibility(View.GONE);
                        setHomeFragment();
                    }
                    Utils.printValue("onActivty", "===========================");
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep a reference to this activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(DashboardActivity.this).
                unregisterReceiver(updatNotificationCountReceiver);
    }
    // =========================Exit the app using the Double Click=====================================
    @Override
    public void onBackPressed() {
        // Open drawers are closed first, left before right, and only then does the back key act on
        // the content.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (drawer.isDrawerOpen(GravityCompat.END)){
            drawer.closeDrawer(GravityCompat.END);
        }
        else if (fragment instanceof Home_fragment) {
            // A second press inside the window calls the normal back handling and then
            // System.exit(0), which ends the whole process, not just this activity.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                System.exit(0);
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs there 2000 ms later and
            // the exit window closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else if (fragment instanceof Visit_Fragment) {
            Visit_Fragment fragment = (Visit_Fragment) this.fragment;
            if (fragment.scrollview.getVisibility() == View.GONE) {
                setHomeFragment();
            } else
                Utils.showShortToast(this, "Please complete the visit.");
        } else {
            setHomeFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //============== Location Functionality ==============

    public boolean checkPermission() {
        // Returns true only when all four runtime permissions are granted; a single missing one
        // makes it false.
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest
                .permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest
                .permission.WRITE_EXTERNAL_STORAGE);
        int phoneStateResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest
                .permission.READ_PHONE_STATE);
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                readStorageResult == PackageManager.PERMISSION_GRANTED &&
                writeStorageResult == PackageManager.PERMISSION_GRANTED &&
                phoneStateResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 23 (M) permissions are granted at runtime and must be checked; below that they are
     * granted at install, so the GPS check runs directly.
     */
    public void callCheckPermissions() {
        //==== For checking permission=======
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

    /**
     * Either provider being on is enough to skip the dialog. With both off, a non-cancelable
     * dialog offers the settings screen; otherwise the location job is queued.
     */
    public void checkGPSPriorLollipop() {
        //==== For checking GPS=======
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // A failed provider query is swallowed and leaves its flag false, which counts as that
        // provider being off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("GPS is off,Please on GPS for getting location.");
            // Opened for a result so that onActivityResult repeats this check after the user
            // returns.
            alertDialog.setPositiveButton("Go To Settings",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_LOCATION_SETTING);
                        }
                    });
            // Key-down events pass through, and any other action, such as the key-up that ends a
            // back press, finishes the activity. Since the dialog cannot be cancelled, pressing
            // back closes the dashboard instead of the dialog.
            alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        finish();
                        return true;
                    } else {
                        return false;
                    }
                }

            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            //=======================Work Request Workers=========
            Data inputData = new Data.Builder()
                    .putString("worker", "VisitLocationFirebaseDispatcher2" + "-backgroundtask")
                    .build();

            // The job only runs while a network connection is available.
            Constraints constraints = new Constraints.Builder()
                    // Require Network
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // The job starts no earlier than 10 seconds after enqueue; with LINEAR backoff each
            // retry waits 10 s times the attempt count, so 10 s, then 20 s, then 30 s.
            OneTimeWorkRequest connectRequest = new OneTimeWorkRequest.Builder (VisitLocationFirebaseDispatcher.class)
                    .setInputData(inputData)
                    .setInitialDelay (10, TimeUnit.SECONDS)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    // Set the constraints
                    .setConstraints(constraints)
                    .addTag("VisitLocationFirebaseDispatcher2")
                    .build();


            // With ExistingWorkPolicy.KEEP, a job under this name that is still pending or running
            // makes the new request a no-op, so the many callers of this method schedule at most
            // one job at a time.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork (
                    "VisitLocationFirebaseDispatcher2",
                    ExistingWorkPolicy.KEEP,
                    connectRequest);
        }
    }

    public void requestPermission() {
        // The array order (camera, read storage, write storage, phone state) fixes the result
        // positions 0 to 3 that onRequestPermissionsResult reads.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest
                        .permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUESTPERMISSIONCODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        Utils.printValue("Login Activyt", "Permission");
        switch (requestCode) {
            case REQUESTPERMISSIONCODE:
                // An empty result array skips all handling, so neither a dialog nor the GPS check
                // follows.
                if (grantResults.length > 0) {
                    Log.e("Deny", "====" + grantResults[0]);
                    boolean cameraPermission = grantResults[0] == PackageManager.
                            PERMISSION_GRANTED;

                    boolean readStoragePermission = grantResults[1] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean writeStoragePermission = grantResults[2] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean phoneStatePermission = grantResults[3] == PackageManager
                            .PERMISSION_GRANTED;
                    // Permissions are checked in request order and the first unresolved one ends
                    // the method. If rationale should be shown (denied, not permanently), its
                    // dialog re-requests. Otherwise a denial means "don't ask again", and its
                    // dialog opens app settings. Example: camera granted and read storage plainly
                    // denied stops at index 1 with the re-request dialog.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                Log.e("IFF", "======Simple Deny======");
                                showMessageOKCancel("The permission " + permissions[i] + " is " +
                                                "mandatory for the application. Please allow access.",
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
                                showSettingDialog("The permission " + permissions[i] + " is " +
                                                "mandatory for the application. Please allow access from settings.",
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
                    // The GPS check follows only when every permission is granted, which the loop
                    // also requires by not returning early.
                    if (cameraPermission && readStoragePermission && writeStoragePermission &&
                            phoneStatePermission) {
                        checkGPSPriorLollipop();
                    }
                }
                break;
        }
    }

    /**
     * Unlike the GPS dialog, this key listener only consumes key-up events and never finishes the
     * activity.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardActivity.this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", onClickListener);
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void goToSettings() {
        // The "package" URI selects this app's own details page; it is opened for a result so the
        // permission check repeats on return.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);
    }

    private void showSettingDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // The dialog is shown on this activity, as showMessageOKCancel shows it: only OK closes it.
        showMessageOKCancel(message, onClickListener);
    }

    @Override
    public void onSuccess(Object responce, Activity activity) {
        // Runs a session check under code 1008; if the session is still valid, onResponse asks an
        // EOD fragment tagged "Mark EOD" to show the map location.
        Utils.printValue(" robin VAlue", "==onSuccess====" + activity);
        checkAutoLogout(1008);
    }

    @Override
    public void onError(Exception error) {
        // Only logged; no dialog is dismissed and no screen changes.
        Utils.printValue("VAlue", "==onError====" + error);

    }

    private void setCategory_RightNavigationView() {

        // Items are added to the existing menu with item id equal to list index, so the third
        // category gets id 2 and the listener reads categoryArrayList.get(2).
        Menu drawer_menu = rightNavigationView.getMenu();

        for (int i = 0; i < categoryArrayList.size(); i++) {
            drawer_menu.add(0, i, 0, categoryArrayList.get(i).get("CategoryName").toString());
        }

        rightNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // The item id is the list index assigned when the menu was filled.
                int position = item.getItemId();
                Utils.printValue("valuse", "====" + position);
                HashMap<String, String> mapList = categoryArrayList.get(position);
                drawer.closeDrawer(GravityCompat.END);
                Intent catIntent = new Intent(DashboardActivity.this, SubCategoryActivity.class);
                // The four category fields go to SubCategoryActivity under the CAT_* keys, trimmed
                // of surrounding spaces.
                catIntent.putExtra("CAT_ID", mapList.get("CategoryId").trim());
                catIntent.putExtra("CAT_NAME", mapList.get("CategoryName").trim());
                catIntent.putExtra("CAT_IMAGE", mapList.get("Image").trim());
                catIntent.putExtra("CAT_URL", mapList.get("CategoryUrl").trim());
                startActivity(catIntent);
                return true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();


        // Only logs; no work is paused or released here.
        Utils.printValue("robin Dashboard ", " onstop  ");


    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    private void checkAutoLogout(int requestCode) {

        // Offline, only a toast is shown; the drawers are already closed and the back arrow
        // already shows, but no screen opens.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
            webServiceCheckAutoLogout (requestCode);
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    private void webService() {

        // Same endpoint and parameters as webServiceCheckAutoLogout, but fixed to code 104, whose
        // reply can only log the user out.
        Utils.printValue("robin " +
                "dashboard Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<String, String>();


        params.put("FOS_id", SharedPrefs.getString(
                SharedPrefs.PREF_KEY.FOS_ID));

        params.put("device", SharedPrefs.getString(
                SharedPrefs.PREF_KEY.U_DEVICEID));

        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("robin dashboard Login", "url " + url);
        Utils.printValue("robin dashboard Login", "Hash Map " + params);

        ApiCall.getInstance().makePostRequest(
                DashboardActivity.this, url, params, DashboardActivity.this, "LoginStat",
                true, 104, progressDialog,"1");

    }

    private void webServiceCheckAutoLogout(int requestCode) {

        Utils.printValue("robin " +
                "webServiceCheckAutoLogout dashboard Data", "=========Login Data========");
        // Sends the stored FOS id and device id; the caller's request code comes back unchanged in
        // onResponse and selects the branch there.
        HashMap<String, String> params = new HashMap<String, String>();


        params.put("FOS_id", SharedPrefs.getString(
                SharedPrefs.PREF_KEY.FOS_ID));

        params.put("device", SharedPrefs.getString(
                SharedPrefs.PREF_KEY.U_DEVICEID));

        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("robin webServiceCheckAutoLogout dashboard Login", "url " + url);
        Utils.printValue("robin webServiceCheckAutoLogout dashboard Login", "Hash Map " + params);

        ApiCall.getInstance().makePostRequest(
                DashboardActivity.this, url, params, DashboardActivity.this, "LoginStat",
                true, requestCode, progressDialog,"1");

    }

    @Override
    public void onResponse(String responce, int requestCode) {

        // Every reply passes through here; the request code chooses the branch, and the category
        // progress fragment is dismissed at the end whatever the code.
        Utils.printValue("robin Response", "=====" + requestCode);
        Utils.printValue("robin Response", "=====" + responce);

        // If the body is not valid JSON, json stays null and statuscode stays 0, which is neither
        // 1 nor 6, so the session branches treat it as valid and open their screen.
        JSONObject json = null;
        int statuscode = 0;

        try {
            json = new JSONObject(responce);
            // getString also accepts a numeric StatusCode, so both "6" and 6 in the body give 6
            // here.
            statuscode = Integer.parseInt(json.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 101) {
            // Status 1 rebuilds the list from the Data array; a missing or empty array leaves the
            // right drawer as it was, and any exception during the build is swallowed.
            if (statuscode == 1) {
                // A new list replaces the old one, and the drawer listener reads the field, so
                // taps always index into the newest list.
                categoryArrayList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jArray = json.optJSONArray("Data");
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObj = jArray.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // optString gives "" for a missing key, so the map values are never
                            // null when the drawer listener calls trim() on them.
                            map.put("CategoryId", jsonObj.optString("CategoryId"));
                            map.put("CategoryName", jsonObj.optString("CategoryName"));
                            map.put("CategoryUrl", jsonObj.optString("CategoryUrl"));
                            map.put("Image", jsonObj.optString("Image"));

                            categoryArrayList.add(map);
                        }
                        setCategory_RightNavigationView();
                    }
                } catch (Exception e) {

                }
            }
        } else if(requestCode==104)
        {
            // Status 6 means the session has ended: all stored preferences are wiped,
            // LoginActivity starts, and finish removes the dashboard from the back stack.
            if (statuscode == 6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        } else if(requestCode==1001)
        {
            // Codes 1001 to 1008 share this shape: status 6 logs out exactly as under 104; any
            // other status opens the screen chosen in the drawer; the shared progress dialog is
            // then dismissed.
            if (statuscode == 6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                tv_check.setVisibility(View.GONE);
                // Profile replaces the frame content under the tag "Profile", and
                // invalidateOptionsMenu then sets its title.
                fragment = Profile_Fragment.newInstance();
                fragmentTransaction("Profile");
                invalidateOptionsMenu();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        } else if(requestCode==1002)
        {
            if (statuscode ==6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                // The toggle is restored first because the change-password dialog does not replace
                // the content, so the back arrow set by the drawer tap would otherwise stay
                // without a screen change.
                setActionBArDrawerToggle();
                showChangePasswordFragment();
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }else if(requestCode==1003)
        {

            if (statuscode == 6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                // Both providers are queried, but only the GPS flag decides: GPS off shows a
                // toast; GPS on checks the four permissions, then opens VisitActivity or requests
                // the missing ones.
                boolean gps_enabled = false;
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }

                boolean network_enabled = false;
                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                }
                if (!gps_enabled) {
                    Utils.showBottomToast(
                            getApplicationContext(), "GPS is Off, Please keeps it on");
                } else

                if (checkPermission()) {
                    startActivity(new Intent(this, VisitActivity.class));
                } else {
                    requestPermission();
                }
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
        else if(requestCode==1004)
        {
            if (statuscode ==6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                tv_check.setVisibility(View.GONE);
                // Deals replaces the frame content under the tag "Deals".
                fragment = Deals_Fragment.newInstance();
                fragmentTransaction("Deals");
                invalidateOptionsMenu();
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
        else if(requestCode==1005)
        {
            if (statuscode ==6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                tv_check.setVisibility(View.GONE);
                // The score screen goes into the frame under the tag "Your Score", and the menu
                // rebuild sets its title.
                fragment = Score_fragment.newInstance();
                fragmentTransaction("Your Score");
                invalidateOptionsMenu();
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
        else if(requestCode==1006) {

            if (statuscode == 6) {
                Utils.printValue("robin splash fcmid pre ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                tv_check.setVisibility(View.GONE);
                // preEodActivity then checks the GPS provider on its own before opening the EOD
                // screen.
                Utils.printValue("robin EOD pre preEodActivity","");
                preEodActivity();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }else if(requestCode==1007)
        {
            if (statuscode ==6) {

                Utils.printValue("robin splash fcmid pre ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {
                // The ID card opens as a separate activity, so the frame content and the back
                // arrow stay as they were.
                startActivity(new Intent(this, EmpIdCard.class));
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        else if(requestCode==1008) {
            Utils.printValue("robin autologout inside ", "1008");
            // Code 1008 comes from onSuccess, not from the drawer.
            if (statuscode == 6) {
                Utils.printValue("robin splash fcmid pre ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                SharedPrefs.clearAllPrefs(getApplicationContext());

                Utils.printValue("robin splash fcmid post ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            } else {



                // findFragmentByTag returns null unless a fragment was added under "Mark EOD"; in
                // that case nothing further happens.
                EOD_Fragment eodFragment = (EOD_Fragment) fragmentManager.findFragmentByTag("Mark EOD");
                if (eodFragment != null) {
                    Utils.printValue("VAlue", "==onSuccess==((== Dashboard ");
                    eodFragment.showMapLocation();
                }
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        // isDestroyed only exists from API 17 (JELLY_BEAN_MR1), so older devices use isFinishing
        // instead; either way frag is dismissed only while the activity is still alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed ()) {
                if (frag != null) {
                    frag.dismiss ();
                }
            }
        } else {
            if (!isFinishing ()) {
                if (frag != null) {
                    frag.dismiss ();
                }
            }
        }

    }

    /**
     * Failed requests are not handled here, so no screen opens and no stored session is cleared.
     */
    @Override
    public void onError(String error, int requestCode) {

    }


}
