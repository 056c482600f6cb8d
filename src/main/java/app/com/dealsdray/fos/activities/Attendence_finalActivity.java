/*
 * Shows an attendance confirmation screen: the image whose URI arrives in the "ImageUri" extra,
 * the current date and time, and a map marker at the latitude, longitude and address held in
 * SharedPrefs. onCreate fills the views and asks the map fragment for its map, which arrives later
 * through onMapReady and then places the marker, address text and camera. On a first creation it
 * also opens a Telegram share of the image with a time and address text. A tap on the share icon
 * opens a general share chooser, and a tap on the dashboard area sets the login flag and moves to
 * DashboardActivity.
 */
package app.com.dealsdray.fos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Attendence_finalActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    private Toolbar toolbar;
    private Activity activity;
    private android.content.Context context;
    private ConnectionDetector objConnectionDetector;
    private Bundle bundle = null;
    private Bitmap bitmap = null;
    /**
     * Set once in onCreate from the extras and read by both share paths; it stays null when the
     * screen starts without extras.
     */
    private Uri imageUri = null;
    private ImageView img_user;
    private RelativeLayout rl_dashboard;
    private TextView tv_adress;
    private ImageView imgShare;
    private TextView tv_dateTime;


    private GoogleMap mMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalattendence);
        toolbar = findViewById(R.id.toolbar);
        activity = this;
        context = this;
        objConnectionDetector = new ConnectionDetector(context);
        toolbar.setTitle("Upload Image");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_adress=findViewById(R.id.tv_adress);
        rl_dashboard=findViewById(R.id.rl_dashboard);
        rl_dashboard.setOnClickListener(this);
        img_user = findViewById(R.id.img_user);
        imgShare = findViewById(R.id.imgShare);
        tv_dateTime = findViewById(R.id.tv_dateTime);
        bundle = getIntent().getExtras();
        if (bundle != null) {

            String imageData = bundle.getString("ImageUri");
            // The extra holds the image URI as a string, parsed once here and reused as
            // EXTRA_STREAM in both shares.
            imageUri = Uri.parse(imageData);
            img_user.setImageURI(imageUri);
        }
        imgShare.setOnClickListener(this);
        // to get current date and time
        Calendar c = Calendar.getInstance();
        // Day-month-year, then 12-hour time with an AM/PM marker, so 15:05 shows as "03:05 PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        String datetime = simpleDateFormat.format(c.getTime());
        // The timestamp is taken once at creation; shareData reads it back from this view, so
        // later shares keep the original time.
        tv_dateTime.setText(datetime);
        try {
            // If the fragment cannot be found or cast, the exception is caught and shown as a
            // toast, and onMapReady never runs.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Utils.showShortToast(this,"==before=="+e.toString().trim());
        }
        // Gives two lines, "Time: <datetime>" and "Address: <stored address>".
        String text="Time: "+datetime+"\n"+"Address: "+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS);
        // Runs at the end of a first onCreate, so the Telegram share opens straight away, before
        // the map is ready; a recreated screen does not open it again.
        if (savedInstanceState == null) {
            intentMessageTelegram(text);
        }
    }

    private void intentMessageTelegram(String text) {
        // Create the text message with a string
        boolean appInstalled = isAppAvailable(getApplicationContext(), "org.telegram.messenger");
        if (appInstalled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Setting the package limits delivery to Telegram's activities; the second setType
            // replaces the text/plain type with image/jpg.
            shareIntent.setPackage("org.telegram.messenger");
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        }else{
            // With Telegram absent, nothing opens, and the toast points the user to the share icon
            // instead.
            Utils.showShortToast(this,"Telegram not installed,Please install Telegram from PlayStore or tap on share icon to share location info to Manager.");
        }
    }
    /**
     * Reports presence by whether the package manager can look the package up; a
     * NameNotFoundException means not installed.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            mMap = googleMap;
        } catch (Exception e) {
            Utils.showShortToast(this,"==googleMap=="+e.toString().trim());
        }

        try {
            String lat=SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LATITUDE);
            String longitudeStr=SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LONGITUDE);
            Utils.printValue("lat",lat);
            Utils.printValue("longitudeStr",longitudeStr);
            // Coordinates are stored as strings; if either one is missing or not a number, parsing
            // throws and the catch skips the marker, address text and camera move alike.
            LatLng myPosition = new LatLng(Double.parseDouble(lat), Double.parseDouble(longitudeStr));
            mMap.addMarker(new MarkerOptions().position(myPosition).title(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS)));
            // The address view is filled only here, so it stays empty until the map is ready and
            // parsing succeeds.
            tv_adress.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS));
            CameraUpdate center=
                    CameraUpdateFactory.newLatLngZoom(myPosition,20);

            mMap.animateCamera(center);
        } catch (Exception e) {
            Utils.showShortToast(this,"=aaa="+e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_dashboard:
                // The login flag is stored before the dashboard opens, and finish takes this
                // screen off the back stack.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");
                startActivity(new Intent(Attendence_finalActivity.this, DashboardActivity.class));
                finish();
                break;
            case R.id.imgShare:
                shareData();
                break;
        }
    }

    private void shareData() {

        String data="FOS Name- "+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME)+"\n";
        // Produces "FOS Name- <name>", then the shown timestamp, then the address, each on its own
        // line; unlike the Telegram text, no "Time:" or "Address:" labels are added.
        data=data+tv_dateTime.getText().toString()+"\n";
        data=data+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // No package is set here, so any app accepting images can be picked.
        sharingIntent.setType("image/*");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Details");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, data);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }
}
