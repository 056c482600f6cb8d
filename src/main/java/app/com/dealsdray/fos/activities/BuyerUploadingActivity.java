/*
 * Collects two camera photos for a buyer visit, one of the shop and one of the business card, and
 * posts them with the buyer's details to the server; a successful upload then triggers a follow-up
 * SMS/email request. Tapping a tile sets typeStr to the slot and picks a file name.
 * showPickImageAlert resolves that file and takePicture hands the camera a URI for it.
 * onActivityResult decodes the file, compresses and Base64-encodes it into buyerhashMapData, and
 * flags the slot. validations needs both flags and an IP address before submitDataWebService runs.
 * Upload status 1 chains into submitSMSWebService, and its apiId 101 reply closes the activity
 * with RESULT_OK.
 */
package app.com.dealsdray.fos.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ BuyerUploadingActivity
 * <p>
 *  Whenever FOS completed buyer visit at the time of exit visit flow should be redirected to this activity to check
 *  <br>1. Shop Image
 *   <br>2. Business card snap
 *  to submit these details to server.
 */

public class BuyerUploadingActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    private Toolbar toolbar;
    private Activity activity;
    private ConnectionDetector objConnectionDetector;
    private Dialog progressDialog;
    private Context context;
    public ScrollView scrollview;
    /**
     * Intent extras; onCreate reads buyerhashMapData and typeStr from them.
     */
    private Bundle bundle = null;
    /**
     * URI the camera writes to. It is also what the image views display and what bundleBitmaps
     * stores per slot.
     */
    Uri mImageCaptureUri = null;
    /**
     * Set to true only by a camera result for the shop slot; validations refuses to submit until
     * it is true.
     */
    private boolean shopImg = false;
    private boolean businessCardImg = false;
    /**
     * Maps "shopBitmap" and "businessBitmap" to capture URIs so onRestoreInstanceState can
     * redisplay the photos after recreation.
     */
    private Bundle bundleBitmaps = null;
    /**
     * File the camera writes the full-size photo into; onActivityResult decodes it when the result
     * returns.
     */
    private File mFileTemp = null;
    private ImageView img_shop, img_businessCard;
    private LinearLayout ll_submitData, ll_businessPhoto, ll_shopPhoto;
    private Bitmap bitmap = null;
    /**
     * encImage holds the latest Base64 JPEG only until onActivityResult copies it into
     * buyerhashMapData.
     */
    private String imagepath = "", encImage = "";

    /**
     * Used both as typeStr values and as prefixes of the bundleBitmaps keys ("shop" + "Bitmap").
     */
    private final String SHOP_STR = "shop";
    private final String BUSINESS_CARD_STR = "business";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int IMAGE_PICK_CAMERA = 200;
    public static final int IMAGE_PICK_GALLERY = 300;
    private String imageNameStr = "";
    /**
     * Slot the next camera result fills. Only "shop" (ignoring case) selects the shop slot, and
     * any other value, including "", selects the business card slot.
     */
    private String typeStr = "";
    private String ipAddress = "";
    /**
     * Static and overwritten by showPickImageAlert on each tap, so it holds the most recently
     * chosen slot's file name.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Buyer fields passed in by the caller; the two encoded photos are added under "shopImage" and
     * "businessCardImage".
     */
    private HashMap<String, String> buyerhashMapData;


    /**
     * Inflates the layout, wires the toolbar and the three tiles, reads the extras and fetches the
     * IP address once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_uploading_pic);
        toolbar = findViewById(R.id.toolbar);
        activity = BuyerUploadingActivity.this;
        context = BuyerUploadingActivity.this;
        objConnectionDetector = new ConnectionDetector(context);
        bundleBitmaps = new Bundle();

        toolbar.setTitle("Upload Image");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_shop = findViewById(R.id.img_shop);
        img_businessCard = findViewById(R.id.img_businessCard);

        ll_submitData = findViewById(R.id.ll_submitData);
        ll_businessPhoto = findViewById(R.id.ll_businessPhoto);
        ll_shopPhoto = findViewById(R.id.ll_shopPhoto);
        ll_shopPhoto.setOnClickListener(this);
        ll_businessPhoto.setOnClickListener(this);
        ll_submitData.setOnClickListener(this);

        scrollview = findViewById(R.id.scrollview);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras must carry "buyerhashMapData" whenever they exist, because the next line
            // writes into the map. encImage is still "" here, so "businessCardImage" is present
            // before any photo is taken.
            buyerhashMapData = (HashMap<String, String>) bundle.getSerializable("buyerhashMapData");
            buyerhashMapData.put("businessCardImage", encImage);
        }
        // Read once at startup; if it comes back empty, validations asks the user to wait and
        // reads it again.
        ipAddress = Utils.networdDetect(getApplicationContext());
        if (bundle != null) {
            typeStr = bundle.getString("typeStr");
        }
    }


    /*
     *
     * To open picker dialog
     * */

    private void showPickImageAlert() {
        // Each slot writes to its own file, Shop_pic.jpg or businesscard_pic.jpg, so taking one
        // photo does not overwrite the other.
        TEMP_PHOTO_FILE_NAME=imageNameStr;
        String state = Environment.getExternalStorageState();
        // The file goes in the external storage root when it is mounted and in the app files dir
        // otherwise. takePicture repeats the same mounted check so the URI it builds matches this
        // location.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            System.out.println("file name->" + TEMP_PHOTO_FILE_NAME);
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // Only the camera is offered; the gallery path is not reachable from this dialog.
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    if (!isDeviceSupportCamera()) {
                        Toast.makeText(BuyerUploadingActivity.this, "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
                        // With no camera the activity closes, because both photos are mandatory
                        // and cannot be provided any other way here.
                        finish();
                    } else {
                        takePicture();
                    }
                } else if (options[item].equals("Cancel")) {
                    // Cancel clears the slot choice, so a stray later result is not attributed to
                    // this tile.
                    typeStr = "";
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }


    /**
     * Launches the system camera with an output URI, so the full-size image lands in mFileTemp
     * instead of coming back as a thumbnail in the result intent.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uriForFile;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // getUriForFile throws IllegalArgumentException if mFileTemp is not under a path
                // declared for this authority; that exception is not caught by the
                // ActivityNotFoundException handler below.
                uriForFile = FileProvider.getUriForFile(
                        this,
                        "app.com.dealsdray.fos.provider",
                        mFileTemp);
                mImageCaptureUri = uriForFile;

            } else {
                // No external storage: let the camera write through the internal content provider
                uriForFile = InternalStorageContentProvider.CONTENT_URI;
                mImageCaptureUri = uriForFile;
            }
            // With EXTRA_OUTPUT set, the camera writes to the URI and onActivityResult reads the
            // file rather than the returned intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, IMAGE_PICK_CAMERA);
        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "cannot take picture", e);
        }
    }


    /*
     *
     * To save Instance data.
     * */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.printValue("Stat", "==onSaveInstanceState=");
        // These values must survive process death while the camera app is in front. Without
        // them, the returning result has no file to decode and no slot to fill, and the photos
        // already taken would be lost.
        outState.putSerializable("mFileTemp", mFileTemp);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putBundle("bundleBitmaps", bundleBitmaps);
        outState.putString("typeStr", typeStr);
        outState.putSerializable("buyerhashMapData", buyerhashMapData);
        // Index 0 is shopImg and index 1 is businessCardImg; onRestoreInstanceState reads them
        // back in the same order.
        outState.putBooleanArray("flags", new boolean[]{shopImg, businessCardImg});
    }


    /*
     *
     * To restore Instance data.
     * */

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before a pending onActivityResult, so the views exist and
        // typeStr is back in place when the camera result is delivered.
        super.onRestoreInstanceState(savedInstanceState);
        Utils.printValue("onRestoreInstanceState", "==onRestoreInstanceState=");
        mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
        bundleBitmaps = savedInstanceState.getBundle("bundleBitmaps");
        // Only the previews are rebuilt from the saved URIs; the encoded image data itself comes
        // back inside buyerhashMapData below.
        if (bundleBitmaps.containsKey(SHOP_STR + "Bitmap")) {
            Utils.printValue("onRestoreInstanceState", "==onRshopBitmape=");
            Uri photoUri = bundleBitmaps.getParcelable(SHOP_STR + "Bitmap");
            // Clearing first matters because ImageView ignores setImageURI with the same URI it
            // already holds, so the view would not reload.
            img_shop.setImageDrawable(null);

            // Place the image in the imageView and show it
            img_shop.setImageURI(photoUri);


        }

        if (bundleBitmaps.containsKey(BUSINESS_CARD_STR + "Bitmap")) {
            Utils.printValue("onRestoreInstanceState", "==onRbusinessCardBitmapape=");
            Uri photoUri = bundleBitmaps.getParcelable(BUSINESS_CARD_STR + "Bitmap");
            img_businessCard.setImageDrawable(null);

            // Place the image in the imageView and show it
            img_businessCard.setImageURI(photoUri);

        }
        // Without this, a camera result after process death would fall into the business card
        // branch of onActivityResult.
        typeStr = savedInstanceState.getString("typeStr");
        // The encoded photos and the flags that say which were taken.
        buyerhashMapData = (HashMap<String, String>) savedInstanceState.getSerializable("buyerhashMapData");
        boolean[] flags = savedInstanceState.getBooleanArray("flags");
        shopImg = flags[0];
        businessCardImg = flags[1];

    }


    /*
     *
     * To open gallery
     * */
    private void openGallery() {

        // Results arrive in onActivityResult under IMAGE_PICK_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_GALLERY);
    }


    /*
     *
     * To check device having camera or not
     * */

    private boolean isDeviceSupportCamera() {
        // FEATURE_CAMERA reports a camera facing away from the screen; a device with only a front
        // camera returns false.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     *
     * To get Result from picker or camera
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the earlier photo, flags and typeStr as
        // they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Copies the picked content into mFileTemp, previews it in the business card view and
            // encodes it at quality 80; this branch sets no flag and writes nothing into
            // buyerhashMapData.
            if (requestCode == IMAGE_PICK_GALLERY) {
                InputStream inputStream = null;
                try {
                    inputStream = this.getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    imagepath = mFileTemp.getPath().toString();
                    bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    img_businessCard.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] imageBytes = baos.toByteArray();
                    encImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                } catch (Exception e) {
                    Utils.printValue("error", "==" + e.toString());
                }
            } else if (requestCode == IMAGE_PICK_CAMERA) {

                // Decodes the file the camera wrote through mImageCaptureUri; mFileTemp must still
                // point at it, which onSaveInstanceState ensures across recreation.
                imagepath = mFileTemp.getPath().toString();
                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                Utils.printValue("VAlue", "======" + mFileTemp.getPath().toString());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Utils.printValue("fos bitmap pre size", String.valueOf(bitmap.getByteCount()));
                Utils.printValue("fos bitmap after size", String.valueOf(bitmap.getByteCount()));
                // This decode is used only to log the original dimensions; the payload comes from
                // ImageUtils on the next line.
                Bitmap mBitmap = BitmapFactory.decodeFile(imagepath);
                String dimension = mBitmap.getWidth() + "-" + mBitmap.getHeight();
                Utils.printValue("Before Compress Dimension", dimension);
                bitmap = ImageUtils.getInstant().getCompressedBitmap(imagepath);
                String dimensionAfter = bitmap.getWidth() + "-" + bitmap.getHeight();
                Utils.printValue("After Compress Dimension", dimensionAfter);
                // JPEG quality 50, then Base64.DEFAULT, which adds a newline every 76 characters.
                // For example, 100,000 JPEG bytes give 4 × 33,334 = 133,336 characters plus about
                // 1,755 newlines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                Utils.printValue("fos bitmap after comp size", String.valueOf(bitmap.getByteCount()));
                byte[] imageBytes = baos.toByteArray();
                encImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                // typeStr was set by the tile tap or restored from saved state; this choice
                // decides which map key and flag receive the photo.
                if (typeStr.equalsIgnoreCase(SHOP_STR)) {
                    Utils.printValue("sdsdsds", "shopshop" + mImageCaptureUri);
                    img_shop.setImageDrawable(null);

                    // Place the image in the imageView and show it
                    img_shop.setImageURI(mImageCaptureUri);

                    // Both branches end with the key holding the latest capture URI, so retaking a
                    // photo replaces the earlier preview on restore.
                    if (bundleBitmaps.containsKey(SHOP_STR + "Bitmap"))
                    {
                        bundleBitmaps.remove(SHOP_STR +"Bitmap");
                        bundleBitmaps.putParcelable(SHOP_STR + "Bitmap", mImageCaptureUri);
                    }else
                    {
                        bundleBitmaps.putParcelable(SHOP_STR + "Bitmap", mImageCaptureUri);
                    }

                    // typeStr is cleared so the next result needs a fresh tap, and encImage is
                    // cleared once copied so it cannot be reused for the other slot.
                    typeStr = "";
                    shopImg = true;
                    buyerhashMapData.put("shopImage",encImage);
                    encImage="";

                } else {
                    Utils.printValue("sdsdsds", "businessssss" + typeStr + " " + mImageCaptureUri);
                    img_businessCard.setImageDrawable(null);

                    // Place the image in the imageView and show it
                    img_businessCard.setImageURI(mImageCaptureUri);
                    if (bundleBitmaps.containsKey(BUSINESS_CARD_STR + "Bitmap")) {
                        bundleBitmaps.remove(BUSINESS_CARD_STR +"Bitmap");
                        bundleBitmaps.putParcelable(BUSINESS_CARD_STR + "Bitmap", mImageCaptureUri);
                    }else
                    {
                        bundleBitmaps.putParcelable(BUSINESS_CARD_STR + "Bitmap", mImageCaptureUri);
                    }

                    typeStr = "";
                    businessCardImg = true;
                    // Replaces the "" placeholder put in onCreate, or an earlier business card
                    // photo.
                    buyerhashMapData.put("businessCardImage",encImage);
                    encImage="";
                }

            }
        }

    }


    /*
     *
     * To copy image from stream to file
     * */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Reads in 1 KB chunks until read returns -1 and closes neither stream; the caller closes
        // both. For example, 2,500 bytes are written as 1024, 1024 and 452.
        int DEFAULT_BUFFER_SIZE = 1024;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    /*
     *
     * To handle click events
     * * */

    @Override
    public void onClick(View v) {
        // Each photo tile sets typeStr and the file name before the dialog opens, so both the
        // target file and the slot are fixed before the camera starts.
        switch (v.getId()) {
            case R.id.ll_submitData:
                validations();
                break;
            case R.id.ll_shopPhoto:
                typeStr = SHOP_STR;
                Utils.printValue("Shop NAme", "========" + typeStr);
                imageNameStr = "Shop_pic.jpg";
                showPickImageAlert();
                break;
            case R.id.ll_businessPhoto:
                Utils.printValue("Business card NAme", "========" + typeStr);
                typeStr = BUSINESS_CARD_STR;
                imageNameStr = "businesscard_pic.jpg";
                showPickImageAlert();
                break;

        }
    }

    /**
     * Checks run in order: shop photo, business card photo, IP address. Only the first missing
     * item is reported, and nothing is sent until all three are present.
     */
    private void validations() {
        if (!shopImg) {
            Utils.showShortToast(BuyerUploadingActivity.this, "Please upload shop image this is mandatory to complete your visit.");
        } else if (!businessCardImg) {
            Utils.showShortToast(BuyerUploadingActivity.this, "Please upload Business card image this is mandatory to complete your visit.");
        } else if(ipAddress.trim().isEmpty())
        {
            Utils.showShortToast(getApplicationContext(), "Please wait 10-15 seconds ,we are fetching your Ip address");
            // Re-reads the IP address without submitting, so the user must tap submit again once
            // it is available.
            ipAddress = Utils.networdDetect(getApplicationContext());
        }
        else {
            submitDataWebService();
        }

    }


    /*
     *
     *
     * SMS service call
     * */

    private void submitSMSWebService() {
        // Runs only after the upload returns status 1. It sends phone, legal entity name, email
        // and referral id through ApiCall with apiId 101, and onResponse below handles the reply.
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", buyerhashMapData.get("buyerMobileStr"));
        try {
            // URLEncoder.encode throws NullPointerException on a null name; if it threw the
            // checked exception instead, the request would go out without legalentityname.
            data.put("legalentityname",URLEncoder.encode(buyerhashMapData.get("buyerLegalEntityStr"),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data.put("EmailId", buyerhashMapData.get("buyerEmailIdStr"));
        data.put("referral", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REFERRAL_ID));
        String url = ApiUrls.API_ADDRESS.U_SMS_EMAIL.path;
        // When offline, only a toast is shown; the upload has already succeeded, but the visit is
        // not closed.
        if(ConnectionDetector.isConnectingToInternet(context)) {
            // The progress dialog is created once and reused for both the upload and the SMS call.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("SMS", "Hash Map " + data);
            ApiCall.getInstance().makePostRequest(BuyerUploadingActivity.this, url, data, this, "LoginNow", true, 101, progressDialog,"1");
        }else {
            Utils.showShortToast(context, getString(R.string.no_network));
        }

    }

    /**
     * Shows the dialog before queuing the upload; every response and error path in submitData
     * dismisses it.
     */
    private void submitDataWebService() {
        if (ConnectionDetector.isConnectingToInternet(context)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            submitData();
        } else {
            Utils.showShortToast(context, getString(R.string.no_network));
        }
    }


    /**
     * Posts the buyer fields and both Base64 photos as form parameters through a Volley
     * StringRequest on the app-wide queue.
     */
    private void submitData() {
        String resumeUrl = ApiUrls.BUYER_UPLOAD_URL;
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                resumeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.printValue("resultResponse->", "=====" + response);
                            JSONObject jsonObject = new JSONObject(response.trim());
                            Utils.printValue("upload RESPONSE ->", "eeee  " + jsonObject.toString());
                            // StatusCode comes as a string and is parsed. A non-numeric value
                            // throws, and the catch dismisses the dialog and shows the generic
                            // error. Status 1 chains into the SMS call, status 3 means the address
                            // failed, and anything else shows the generic error.
                            int statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
                            if (statusCode == 1) {
                                submitSMSWebService();
                            } else if(statusCode==3) {
                                Utils.showShortToast(getApplicationContext(), "Address could not added, Please try again");
                            }else
                            {
                                Utils.showShortToast(BuyerUploadingActivity.this, getString(R.string.error_msg));
                            }

                        } catch (Exception error) {
                            error.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.showShortToast(BuyerUploadingActivity.this, getString(R.string.error_msg));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.showShortToast(BuyerUploadingActivity.this, getString(R.string.error_msg));

            }
        }
        ) {

            // here added the api params
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> objectMaterials = new HashMap<>();
                Utils.printValue("Params","==Address="+buyerhashMapData.get("buyerAddress"));
                Utils.printValue("Params","==ipAddress="+ipAddress);
                objectMaterials.put("ip_address",ipAddress);
                objectMaterials.put("fosid",SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                objectMaterials.put("type","invite");
                objectMaterials.put("phone",buyerhashMapData.get("buyerMobileStr"));
                // This prefs value is always replaced by buyerAddress from buyerhashMapData a few
                // lines below, because HashMap.put overwrites the existing key.
                objectMaterials.put("buyer_address",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
                objectMaterials.put("buyer_lat",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
                objectMaterials.put("buyer_long",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));
                try {
                    objectMaterials.put("buyer_address", buyerhashMapData.get("buyerAddress"));
                    // Both names are run through URLEncoder before Volley form-encodes the params.
                    // If encoding throws, fos_comment and contactperson may be missing, depending
                    // on where it failed.
                    objectMaterials.put("legalentityname", URLEncoder.encode(buyerhashMapData.get("buyerLegalEntityStr"), "UTF-8"));
                    objectMaterials.put("fos_comment", buyerhashMapData.get("fos_comment"));
                    objectMaterials.put("contactperson",URLEncoder.encode(buyerhashMapData.get("buyerNameStr"),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Utils.printValue("Params","==ipAddress="+objectMaterials);
                objectMaterials.put("pancardno", "");
                objectMaterials.put("GSTIN", "");
                objectMaterials.put("maincate1",buyerhashMapData.get("mainCat1"));
                objectMaterials.put("maincat2",buyerhashMapData.get("mainCat2"));
                // These are the strings stored by onActivityResult; validations has already
                // ensured a camera result set each one.
                objectMaterials.put("shopimg",buyerhashMapData.get("shopImage"));
                objectMaterials.put("Busi_img",buyerhashMapData.get("businessCardImage"));
                objectMaterials.put("emailid",buyerhashMapData.get("buyerEmailIdStr"));
                Utils.printValue("Params","==pArams="+objectMaterials.toString());
                return objectMaterials;
            }
        };
        // 60-second timeout with zero retries, so a slow upload of the photos is never sent a
        // second time; the backoff multiplier has no effect without retries.
        DefaultRetryPolicy policy = new DefaultRetryPolicy( 60000, 0, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // The tag identifies this request in the shared queue, for example for cancelling by tag.
        GlobalActivity.getInstance().addToRequestQueue(stringRequest, "ChangeAddressSave");
    }


    /**
     * Callback from ApiCall; here only apiId 101, the SMS request, is acted on.
     */
    @Override
    public void onResponse(String response, int apiId) {
        Utils.printValue("Response", "=====" + apiId);
        Utils.printValue("Response", "=====" + response);
        int outputStatus = 0;
        try {
            // If the body is not valid JSON, outputStatus stays 0, and for apiId 101 that shows
            // the wait message instead of completing the visit.
            JSONObject jsonObject = new JSONObject(response);
            outputStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (apiId == 101) {
            if (outputStatus == 1) {

                    Utils.showShortToast(getApplicationContext(),"This visit has been completed successfully");
                    // RESULT_OK tells the launching screen that the visit finished; the activity
                    // then closes.
                    setResult(RESULT_OK, new Intent());
                    finish();

            } else if (outputStatus == 0) {
                Utils.showShortToast(BuyerUploadingActivity.this, "Please wait for few seconds...");
            }

        }
        // Dismissed for every apiId and status, including the wait case, so the user can tap
        // submit again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String message, int apiId) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
