/*
 * Lets a field user photograph themselves and post the picture, Base64-encoded as JPEG, as an
 * attendance record together with stored identity, location and device values. Tapping the
 * take-photo layout checks the camera permission. clickPic and showPickImageAlert then fix the
 * target file, and takePicture hands it to the system camera app. onActivityResult reads that file
 * back, compresses it and fills encImage and imageUri. Tapping the upload layout runs
 * startAttendenceservice, which checks the IP value, the image and connectivity before
 * uploadAttendence sends a Volley POST whose success handler opens Attendence_finalActivity. A
 * front camera is also opened in onCreate, and encodeFrontCameraPicture with BitmapWorkerTask can
 * turn raw picture bytes into the same encImage field.
 */
package app.com.dealsdray.fos.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.frontCamera.CameraPreview;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.ImageUtils;
import app.com.dealsdray.fos.utilities.InternalStorageContentProvider;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the take-photo and upload layouts itself, and as an ApiResponseListener reacts
 * to request code 101 in onResponse.
 */
public class UploadSelfieActivityWithBackCamera extends AppCompatActivity implements View.OnClickListener,
        ApiResponseListener {

    private ImageView img_fos;
    /**
     * ll_captureCamera holds the live preview, ll_showImage the captured picture and ll_uploadPic
     * the upload action; the capture paths toggle these three between the two screen states.
     */
    private LinearLayout ll_uploadPic, ll_takephoto, ll_captureCamera,ll_showImage;
    /**
     * Result code whose branch in onActivityResult expects a Bitmap in the returned intent under
     * the "BitmapImage" extra.
     */
    private static final int CAMERA_PIC_REQUEST1 = 0;
    /**
     * Shares the value 200 with MY_PERMISSIONS_REQUEST_CAMERA without clashing, because activity
     * results and permission results arrive in separate callbacks.
     */
    public static final int IMAGE_PICK_CAMERA = 200;
    public static final int IMAGE_PICK_GALLERY = 300;
    /**
     * Static and mutable: showPickImageAlert overwrites it with imageNameStr before building
     * mFileTemp, so the value is shared by every instance of this screen.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    private Bitmap bitmap = null;
    private String imagepath = "";
    /**
     * Base64 text of the JPEG to upload; it stays empty until a capture path succeeds, and
     * startAttendenceservice refuses to upload while it is blank.
     */
    private String encImage = "";

    private Context context;
    private Activity activity;
    /**
     * Filled just before each upload and sent as the IP_address parameter.
     */
    private String ipAddress = "";
    private Toolbar toolbar;

    private ConnectionDetector objConnectionDetector;
    /**
     * File the camera app writes into; it is saved in onSaveInstanceState so onActivityResult can
     * still read it after the activity is recreated.
     */
    private File mFileTemp = null;
    /**
     * Built lazily on the first upload attempt and reused afterwards; each response or error path
     * dismisses it if it is showing.
     */
    private Dialog progressDialog = null;
    private byte[] byteArrayToShare = null;
    /**
     * URI of the captured picture, passed as a string to Attendence_finalActivity;
     * openAttendenceFinalActivity needs it set before a successful upload.
     */
    private Uri imageUri = null;
    /**
     * The output URI handed to the camera app; it is copied into imageUri once the camera returns.
     */
    Uri mImageCaptureUri = null;

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadselfie);
        toolbar = findViewById(R.id.toolbar);
        activity = this;
        context = this;
        objConnectionDetector = new ConnectionDetector(context);
        toolbar.setTitle("Say Cheese");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_fos = findViewById(R.id.img_fos);

        ll_captureCamera = findViewById(R.id.ll_captureCamera);
        // The live-capture layout stays hidden until releaseCameraPreview shows it.
        ll_captureCamera.setVisibility(View.GONE);

        ll_showImage = findViewById(R.id.ll_showImage);

        ll_uploadPic = findViewById(R.id.ll_uploadPic);
        ll_takephoto = findViewById(R.id.ll_takephoto);
        ll_takephoto.setOnClickListener(this);
        ll_uploadPic.setOnClickListener(this);

        Utils.printValue("inside UploadSelfieActivityWithBackCamera ", "");
        Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ");

        // Looked up here because onClick makes it clickable once the camera permission is held.
        captureButton = findViewById(R.id.button_capture);

        preview = findViewById(R.id.camera_preview);
        // Create an instance of Camera;

        try {
            // getCameraInstance returns null when no camera faces front, and Camera.open throws a
            // RuntimeException when a camera cannot be opened; that exception is only logged, so
            // the screen still opens without a camera.
            mCamera = getCameraInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.printValue(" inside UploadSelfieActivityWithBackCamera oncreate exception  ", e.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera oncreate exception  " + e.toString());

        }

        Utils.printValue("inside UploadSelfieActivityWithBackCamera oncreate end ", "");
        Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera oncreate end ");



    }

    /**
     * Fixes the file name for the next capture and then shows the option dialog.
     */
    private void clickPic() {
        Utils.printValue("inside click pic clickPic ", "");
        Utils.writeLog("\n\n inside click pic clickPic ");

        // The fixed name means each new capture overwrites the previous picture file.
        imageNameStr = "selfi.jpg";

        showPickImageAlert();
    }

    private String imageNameStr = "";

    /**
     * Picks the file location with the same storage-state test that takePicture uses. When
     * external storage is mounted, the file goes at the external storage root; otherwise it goes
     * in the app's private files directory.
     */
    private void showPickImageAlert() {
        TEMP_PHOTO_FILE_NAME = imageNameStr;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            System.out.println("file name->" + TEMP_PHOTO_FILE_NAME);
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Options are matched by their text, so renaming an entry in the options array
                // also changes which branch runs.
                if (options[item].equals("Take Photo")) {

                    if (!isDeviceSupportCamera()) {
                        Toast.makeText(UploadSelfieActivityWithBackCamera.this, "Sorry! Your device doesn't support camera",
                                Toast.LENGTH_LONG).show();
                        // Without a camera the whole screen closes rather than only the dialog.
                        finish();
                    } else {
                        takePicture();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Answers from the PackageManager FEATURE_CAMERA flag.
     */
    private boolean isDeviceSupportCamera() {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }


    /**
     * Starts the system camera app with an output URI so the full picture is written to mFileTemp;
     * its result returns to onActivityResult under IMAGE_PICK_CAMERA.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String state = Environment.getExternalStorageState();
        try {
            Uri captureUri;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The authority string must match a FileProvider declared in the manifest for
                // getUriForFile to resolve mFileTemp.
                captureUri = FileProvider.getUriForFile(this, "app.com.dealsdray.fos.provider", mFileTemp);
                mImageCaptureUri = captureUri;

            } else {
                // When external storage is not mounted, the camera writes through this app's
                // InternalStorageContentProvider instead of a file URI.
                captureUri = InternalStorageContentProvider.CONTENT_URI;
                mImageCaptureUri = captureUri;

            }
            // With EXTRA_OUTPUT set, the picture goes to the URI, and onActivityResult reads it
            // from mFileTemp rather than from the returned intent.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, captureUri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, IMAGE_PICK_CAMERA);
        } catch (ActivityNotFoundException e) {

            // If no camera app is installed, the tap only logs and nothing else happens.
            Log.d("TAG", "cannot take picture", e);
        }
    }


    /**
     * Switches to the live capture layout and puts a fresh preview of a newly opened camera in the
     * frame, releasing the camera it replaces; removeAllViews keeps only one preview in it.
     */
    private void releaseCameraPreview() {

        Utils.printValue("inside inside releaseCameraPreview", "");
        Utils.writeLog("\n\n inside inside releaseCameraPreview");
        ll_uploadPic.setVisibility(View.GONE);
        ll_showImage.setVisibility(View.GONE);
        ll_captureCamera.setVisibility(View.VISIBLE);

        try {
            // The held camera is released first, because getCameraInstance only releases cameras
            // it opened itself during its own loop.
            releaseCamera();
            mCamera = getCameraInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.printValue("inside inside releaseCameraPreview exception ", "");
            Utils.writeLog("\n\n inside inside releaseCameraPreview exception " + e.toString());
        }

        // If opening failed above, mCamera is null when the preview is built.
        mPreview = new CameraPreview(this, mCamera);

        preview.removeAllViews();

        preview.addView(mPreview);

    }

    /**
     * Returns the index of the first front-facing camera, or -1. For example, with camera 0 facing
     * back and camera 1 facing front, it returns 1. getCameraInstance instead ends on the last
     * front camera it finds.
     */
    int getFrontCameraId() {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return -1; // No front-facing camera found
    }

    @Override
    public void onClick(View v) {
        // Only the two layouts registered in onCreate lead anywhere; other views fall through.
        int id = v.getId();
        if (id == R.id.ll_takephoto) {
            // Without the permission, the request is only made when no rationale is due. When a
            // rationale is due, the tap does nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only ask directly when no rationale has to be shown
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // The answer arrives in onRequestPermissionsResult, which continues to
                    // clickPic when the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            } else {
                captureButton.setClickable(true);
                Utils.printValue("inside UploadSelfieActivityWithBackCamera capture Button ", "");
                Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera capture Button ");

                clickPic();

            }
        } else if (id == R.id.ll_uploadPic) {
            startAttendenceservice();
        }
    }

    /**
     * Checks run in a fixed order: IP value, then image, then connectivity. The first failing
     * check shows its toast and stops the upload.
     */
    private void startAttendenceservice() {
        Utils.printValue("inside UploadSelfieActivityWithBackCamera startAttendenceservice ", "");
        Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera startAttendenceservice ");
        // The IP value is fetched again on every attempt; an empty result asks the user to retry.
        ipAddress = Utils.networdDetect(getApplicationContext());

        if (ipAddress.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please try again,we are fetching your Ip address");
        } else if (encImage.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please click your selfie");
        } else {
            if (objConnectionDetector.isConnectingToInternet(context)) {
                // The same dialog object is reused across attempts.
                if (progressDialog == null) {
                    progressDialog = Utils.createProgressDialog(context);
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }
                // The progress dialog is dismissed by the listeners inside uploadAttendence.
                uploadAttendence();
            } else {
                Utils.showShortToast(context, getString(R.string.no_network));
            }
        }

    }

    Button captureButton;
    /**
     * Owned by this activity and released through releaseCamera, which also clears it.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Frame that holds at most one CameraPreview, because releaseCameraPreview clears it before
     * adding a new one.
     */
    private FrameLayout preview;


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the camera request code is handled; any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant continues the same path a tap takes when the permission is already
                    // held.
                    clickPic();
                } else {

                    Toast.makeText(getApplicationContext(), "Permission Denied ", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Runs after a successful upload: it marks the login flag, hands the picture URI to the final
     * screen and closes this one so Back does not return here.
     */
    private void openAttendenceFinalActivity() {

        SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");

        Intent attendence = new Intent(UploadSelfieActivityWithBackCamera.this, Attendence_finalActivity.class);
        // Throws if imageUri was never set, which is why a capture path must run before a
        // successful upload.
        attendence.putExtra("ImageUri", imageUri.toString());
        startActivity(attendence);
        finish();


    }

    @Override
    public void onResponse(final String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        // If the body is not JSON or lacks StatusCode, statusCode stays 0, so request 101 then
        // shows the generic error toast.
        int statusCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For request 101, a body of {"StatusCode":"2"} shows the login message and 0 shows the
        // error message; other codes show nothing.
        if (requestCode == 101) {
            if (statusCode == 2) {

                Utils.showShortToast(activity, getString(R.string.login_msg));
            } else if (statusCode == 0) {
                Utils.showShortToast(activity, getString(R.string.error_msg));
            }
        }

        // The progress dialog is dismissed whatever the code was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onError(String error, int requestCode) {
        // Errors only close the progress dialog; no message is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Sends the attendance form as a Volley POST. A StatusCode of 1 records U_MARKED and moves on,
     * 3 reports the address, and any other code or any parse failure shows the generic error.
     */
    private void uploadAttendence() {

        Utils.printValue("inside UploadSelfieActivityWithBackCamera saveAddressChanged ", "");
        Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera saveAddressChanged ");

        String url = ApiUrls.BUYER_UPLOAD_URL;

        Utils.printValue("API Url->", "=====" + url);

        StringRequest postReq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.printValue("resultResponse->", "=====" + response);

                try {

                    // Dismissed before parsing, so the dialog closes even when the body turns out
                    // to be invalid.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Utils.printValue("resultResponse->", "=====" + response);

                    // Surrounding whitespace is trimmed so the JSON parser accepts bodies with
                    // leading or trailing blanks.
                    JSONObject jsonObject = new JSONObject(response.trim());

                    Utils.printValue("upload RESPONSE ->", "eeee  " + jsonObject.toString());

                    int statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));

                    if (statusCode == 1) {
                        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "Yes");
                        // Reached only for StatusCode 1, after the marked flag is stored.
                        openAttendenceFinalActivity();
                    } else if (statusCode == 3) {
                        Utils.showShortToast(getApplicationContext(), "Address could not added, Please try again");

                    } else {
                        Utils.showShortToast(activity, getString(R.string.error_msg));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utils.printValue("resultResponse jsonException ->", "=====" + ex.toString());
                    Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera saveAddressChanged exception  " + ex.toString());
                    Utils.printValue("\n\n inside UploadSelfieActivityWithBackCamera saveAddressChanged exception  ", ex.toString());

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.showShortToast(activity, getString(R.string.error_msg));

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Utils.printValue("resultResponse volleyError ->", "=====" + error.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.showShortToast(activity, getString(R.string.error_msg));

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("GcmId", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                params.put("type", "attendance");
                params.put("fos_userid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
                // Volley form-encodes the body itself, so the address goes in as it is.
                params.put("locatinIN", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADDRESS));
                params.put("latIn", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LATITUDE));
                params.put("lngIn", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_LONGITUDE));
                params.put("DeviceIDIn", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
                params.put("INphoto", encImage);
                params.put("IP_address", ipAddress);

                Utils.printValue("Attendence", "==getParams=" + params);

                Utils.printValue("Attendence", "==gstin=" + params.get("fosid"));
                Utils.printValue("Attendence", "==fos_userid=" + params.get("fos_userid"));
                Utils.printValue("Attendence", "==latIn=" + params.get("latIn"));
                Utils.printValue("Attendence", "==lngIn=" + params.get("lngIn"));
                Utils.printValue("Attendence", "==DeviceIDIn=" + params.get("DeviceIDIn"));
                Utils.printValue("Attendence", "==GcmId=" + params.get("GcmId"));

                Utils.printValue("resultResponse params ->", "=====" + params.toString());
                Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera saveAddressChanged params " + params.toString());
                Utils.printValue("\n\n inside UploadSelfieActivityWithBackCamera saveAddressChanged params ", params.toString());


                return params;
            }
        };

        // Waits 60 seconds and makes no retries, so a timed-out upload is not sent a second time
        // by Volley.
        postReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue under a tag that can be used to cancel it.
        GlobalActivity.getInstance().addToRequestQueue(postReq, "ChangeAddressSave");
    }


    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * The camera app can cause this activity to be destroyed while it is in the background; saving
     * the target file and URI lets the result be read after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Utils.printValue("Stat", "==onSaveInstanceState=");
        outState.putSerializable("mFileTemp", mFileTemp);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Utils.printValue("onRestoreInstanceState", "==onRestoreInstanceState=");

        // Puts back the values that the IMAGE_PICK_CAMERA branch of onActivityResult reads.
        mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
        mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving encImage and the layouts unchanged.
        if (resultCode == RESULT_OK) {
            // Gallery path: it copies the picked content into mFileTemp, decodes it, and
            // re-encodes it as JPEG at quality 80 into encImage. It leaves the layout visibility
            // unchanged.
            if (requestCode == IMAGE_PICK_GALLERY) {
                try {
                    imageUri = data.getData();
                    InputStream in = getContentResolver().openInputStream(data.getData());

                    // Requires mFileTemp to have been set by showPickImageAlert; any failure here
                    // is only logged.
                    FileOutputStream fout = new FileOutputStream(mFileTemp);
                    copyStream(in, fout);
                    fout.close();
                    in.close();

                    imagepath = mFileTemp.getPath();

                    bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    img_fos.setImageBitmap(bitmap);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    byteArrayToShare = out.toByteArray();


                    // Base64.DEFAULT wraps the output with line breaks, and those go into the
                    // INphoto parameter as they are.
                    encImage = Base64.encodeToString(byteArrayToShare, Base64.DEFAULT);
                    Utils.printValue("alex Uploadselfi encImage onActivityResult => ", encImage);
                } catch (Exception e) {
                    Utils.printValue("error", "==" + e.toString());
                }

            } else if (requestCode == IMAGE_PICK_CAMERA) {

                Utils.printValue("inside UploadSelfieActivityWithBackCamera onActivityResult requestCode == IMAGE_PICK_CAMERA", "");
                Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera onActivityResult requestCode == IMAGE_PICK_CAMERA");

                // Camera path: the URI given to the camera app becomes the picture URI handed on
                // after upload.
                imageUri = mImageCaptureUri;
                imagepath = mFileTemp.getPath();

                // This decode and the following one feed only the size and dimension log lines;
                // the bitmap that is shown and sent comes from ImageUtils.
                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                Utils.printValue("VAlue", "======" + mFileTemp.getPath());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Utils.printValue("fos bitmap pre size", String.valueOf(bitmap.getByteCount()));

                Utils.printValue("fos bitmap after size", String.valueOf(bitmap.getByteCount()));

                Bitmap preCopressBitmap = BitmapFactory.decodeFile(imagepath);
                Utils.printValue("Before Compress Dimension", preCopressBitmap.getWidth() + "-" + preCopressBitmap.getHeight());

                bitmap = ImageUtils.getInstant().getCompressedBitmap(imagepath);
                Utils.printValue("After Compress Dimension", bitmap.getWidth() + "-" + bitmap.getHeight());
                // This path uses JPEG quality 50, while the other capture paths use 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

                Utils.printValue("fos bitmap after comp size", String.valueOf(bitmap.getByteCount()));

                encImage = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

                // Switches from the live-preview layout to the captured picture and the upload
                // action.
                ll_captureCamera.setVisibility(View.GONE);
                ll_showImage.setVisibility(View.VISIBLE);
                ll_uploadPic.setVisibility(View.VISIBLE);
                img_fos.setImageBitmap(bitmap);
            } else if (requestCode == CAMERA_PIC_REQUEST1) {
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        // This path expects the caller to return the picture as a parcelable
                        // Bitmap, which is then stored in MediaStore to get a URI.
                        bitmapFrontCam = data.getParcelableExtra("BitmapImage");

                        imageUri = getImageUri(context, bitmapFrontCam);

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmapFrontCam.compress(Bitmap.CompressFormat.JPEG, 80, out);

                        encImage = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

                        Utils.printValue("alex Uploadselfi encImage CAMERA_PIC_REQUEST1 => ", encImage);
                    } catch (Exception e) {
                        Utils.printValue("CameraException", "==" + e.toString());

                        Utils.showShortToast(getApplicationContext(), "=CameraException=" + e.toString());
                    }
                    img_fos.setImageBitmap(bitmapFrontCam);


                }
            }


        }
    }

    /**
     * Stores the bitmap in the shared MediaStore image collection, titled with the current time in
     * milliseconds, and returns the URI string it gives back as a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, String.valueOf(System.currentTimeMillis()), null);
        return Uri.parse(path);
    }


    /**
     * Copies in chunks of 1024 bytes until read returns -1; neither stream is closed here, so the
     * caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    Bitmap bitmapFrontCam;


    /**
     * Decodes raw picture bytes at about 200x200, rotates the result by 270 degrees, mirrors it,
     * and stores it in MediaStore. It then reads it back by file path, compresses it through
     * ImageUtils and writes JPEG quality 80 Base64 into encImage. mainbitmap is left set for
     * BitmapWorkerTask.
     */
    public void encodeFrontCameraPicture(byte[] data) {

        // Cleared first, so a failure while decoding leaves null and BitmapWorkerTask skips the
        // screen change.
        mainbitmap = null;
        mainbitmap = decodeSampledBitmapFromResource(data, 200, 200);

        // Turning by 270 degrees swaps the sides; for example, a 270x480 decode becomes 480x270
        // before the left-right mirror.
        mainbitmap = RotateBitmap(mainbitmap, 270);

        mainbitmap = flip(mainbitmap);

        try {
            Utils.printValue(" mainbitmap ", mainbitmap.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity mainbitmap " + mainbitmap.toString());

            Utils.printValue("inside UploadSelfieActivityWithBackCamera ResultActivity mainbitmap ", mainbitmap.toString());


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // The picture goes through MediaStore because ImageUtils works on a file path, which
            // getRealPathFromURI looks up from this URI.
            imageUri = getImageUri(context, mainbitmap);

            Utils.printValue(" imageUri ", imageUri.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity imageUri " + imageUri.toString());

            Utils.printValue("inside UploadSelfieActivityWithBackCamera ResultActivity imageUri ", imageUri.toString());

            // If the path lookup fails it returns an empty string, decodeFile gives null, and the
            // next call throws. The catch below then leaves encImage unchanged.
            Bitmap preCopressBitmap = BitmapFactory.decodeFile(getRealPathFromURI(context, imageUri));

            Utils.printValue(" imageUri beforeBitmap ", preCopressBitmap.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity beforeBitmap " + preCopressBitmap.toString());

            Utils.printValue("inside UploadSelfieActivityWithBackCamera ResultActivity beforeBitmap ", preCopressBitmap.toString());

            Utils.printValue("Before Compress Dimension", preCopressBitmap.getWidth() + "-" + preCopressBitmap.getHeight());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity Before Compress Dimension " + preCopressBitmap.getWidth() + "-" + preCopressBitmap.getHeight());
            Utils.printValue("inside UploadSelfieActivityWithBackCamera ResultActivity Before Compress Dimension ", preCopressBitmap.getWidth() + "-" + preCopressBitmap.getHeight());
            mainbitmap = ImageUtils.getInstant().getCompressedBitmap(getRealPathFromURI(context, imageUri));
            Utils.printValue("After Compress Dimension", mainbitmap.getWidth() + "-" + mainbitmap.getHeight());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity After Compress Dimension " + mainbitmap.getWidth() + "-" + mainbitmap.getHeight());
            Utils.printValue("inside UploadSelfieActivityWithBackCamera ResultActivity After Compress Dimension ", mainbitmap.getWidth() + "-" + mainbitmap.getHeight());

            mainbitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

            Utils.printValue("\n\n 2 After Compress com Dimension",mainbitmap.getWidth()+"-"+mainbitmap.getHeight());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity After Compress com Dimension " + mainbitmap.getWidth() + "-" + mainbitmap.getHeight());

            encImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

            Utils.printValue("alex Uploadselfi encImage ResultActivity => ", encImage);
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity encImage " + encImage);

            Utils.printValue("\n\n 5 After Compress com Dimension encImagStore", encImage);
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity encImage " + encImage);
        } catch (Exception e) {
            Utils.printValue("CameraException", "==" + e.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera ResultActivity CameraException " + e.toString());

        }
    }


    /**
     * Runs encodeFrontCameraPicture off the main thread and then switches the screen from the live
     * preview to the captured image. onPostExecute reads the mainbitmap field, not the value passed
     * to it.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Null after collection, in which case the decode in encodeFrontCameraPicture throws and
         * the catch in doInBackground logs it.
         */
        private final WeakReference<byte[]> dataf;
        private int data = 0;

        public BitmapWorkerTask(byte[] data) {
            // Holds the picture bytes weakly so they can be garbage collected
            dataf = new WeakReference<byte[]>(data);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Integer... params) {
            data = params[0];

            try {
                // Runs the whole decode, store and encode chain on the background thread.
                encodeFrontCameraPicture(dataf.get());

            } catch (Exception e) {
                Utils.printValue("exception e", "==Camera Exception==" + e.toString());

            }

            // Returns the shared field that encodeFrontCameraPicture filled, which is null when
            // decoding failed.
            return mainbitmap;
        }

        // Once complete, show the decoded bitmap if there is one.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Checks the field rather than the argument; both hold the same reference after
            // doInBackground.
            if (null != mainbitmap) {
                ll_captureCamera.setVisibility(View.GONE);
                ll_showImage.setVisibility(View.VISIBLE);
                ll_uploadPic.setVisibility(View.VISIBLE);

                // The preview camera is released once a captured picture is on screen.
                releaseCamera();

                img_fos.setImageBitmap(mainbitmap);


            }
        }
    }

    /**
     * Written on the background thread by encodeFrontCameraPicture and read on the main thread in
     * onPostExecute.
     */
    Bitmap mainbitmap;

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with the
     * sample size derived from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
        // outHeight.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Scales by the shorter side: landscape uses the height ratio, otherwise the width ratio,
     * rounded to the nearest whole number. For 1920x1080 with 200x200 requested, round(1080/200) =
     * 5, and BitmapFactory rounds that down to 4, giving 480x270. An image of 250x220 yields 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the requested size in both dimensions keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio ;
            int widthRatio ;
            if (width > height) {
                heightRatio = Math.round((float) height /  reqHeight);
                inSampleSize = heightRatio;
            } else {
                widthRatio = Math.round((float) width / (float)reqWidth);
                inSampleSize = widthRatio;
            }


        }

        return inSampleSize;
    }

    /**
     * Opens a front-facing camera despite the class name and turns its preview 90 degrees for
     * portrait. Returns null when no camera faces front; with several, the last one found in index
     * order is returned and the ones opened before it are released.
     */
    public static Camera getCameraInstance() {


        // Keeps the most recently opened front camera; with no front camera, null is returned.
        Camera mCamera = null;

        Log.d("No of cameras", Camera.getNumberOfCameras() + "");
        Utils.printValue("inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras ", "" + Camera.getNumberOfCameras());
        Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras " + Camera.getNumberOfCameras());

        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Releases the front camera opened on an earlier pass so that only the last one
                // stays open.
                if (mCamera != null) {
                    mCamera.release();
                }
                mCamera = Camera.open(i);

                // Turns the preview display for portrait; it does not rotate the JPEG data
                // delivered for a picture.
                mCamera.setDisplayOrientation(90);


                Utils.printValue("inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras no inside if ", "" + i);
                Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras no inside if " + i);
            } else {

                Utils.printValue("inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras no inside else ", "" + i);
                Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera getCameraInstance No of cameras no inside else " + i);
            }
        }


        return mCamera;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * The camera opened in onCreate is released when the screen goes.
     */
    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /**
     * Clearing the field makes later calls no-ops; it is called from releaseCameraPreview,
     * BitmapWorkerTask and onDestroy.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Returns a new filtered bitmap rotated about the origin; 90 or 270 degrees swaps width and
     * height.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    Bitmap flip(Bitmap src) {
        Matrix m = new Matrix();
        // A horizontal scale of -1 mirrors the picture left to right.
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        // Sets the density to the default of 160 dpi, which fixes how the bitmap is scaled when
        // drawn.
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

    /**
     * Looks up the DATA column for a MediaStore URI and returns the file path. An empty string
     * means the query, the column or the row was not available.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On an empty cursor this returns false and the next read throws, which ends in the
            // empty-string return.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            Utils.printValue("getRealPathFromURI Exception : ", e.toString());
            Utils.writeLog("\n\n inside UploadSelfieActivityWithBackCamera getRealPathFromURI CameraException " + e.toString());
            Utils.printValue("inside UploadSelfieActivityWithBackCamera getRealPathFromURI CameraException ", e.toString());

            return "";
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
