/*
 * Runs a field visit to a shop as a series of stages on one screen, each reached by hiding and
 * showing views: a shop photo, a lead form, a lead-or-lost choice, contact details, a business
 * card photo and a final submit. Form values and base64 photos collect in buyerhashMapData as the
 * stages pass. submitData_step1 posts the lead part with the shop photo, and submitData later
 * posts the visit part with the card photo, both to the same upload URL. Pincode, WhatsApp number
 * and email are checked against the server by Volley requests as they are entered, which set
 * cityId/stateId and the 0/1 check flags that the stage validators read. Categories and the
 * attendance check go through ApiCall and come back to onResponse by request id, 101 or 104.
 * Camera photos are written into mFileTemp, and the saved instance state keeps that file, the
 * pending photo type and the current stage so a recreated screen can carry on.
 */
package app.com.dealsdray.fos.normal;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.GlobalActivity;
import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.customViews.CustomTextView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the two photo panels come to onClick(View), and ApiCall replies come to onResponse and
 * onError through ApiResponseListener. Each stage button gets its own anonymous listener in
 * onCreate instead.
 */
public class NewVisitActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    private LinearLayout ll_submitData, ll_businessPhoto, ll_shopPhoto, ll_upload_shop_pic, ll_visitingcard,
            ll_btm, ll_final_submit, ll_shop_img;
    /**
     * These labels and buttons are the views whose visibility moves the screen from one stage to
     * the next. Several of them are listed in STAGE_VIEWS, so their state is saved with the stage.
     */
    private CustomTextView tv_mainCat, tv_lead_submit, tv_lead_confirm, tv_lead_submit_final, tv_con_as_lead, tv_lead_lost,
    tv_subCat;
    private EditText ed_buyerAddress, ed_buyerAddress2, ed_RemarkInputLayout, ed_emailIdInputLayout,
            ed_legalEntityInputLayout, ed_mobileInputLayout, ed_nameInputLayout, vist_remrk_fnal,
            ed_buyercity, ed_buyerstate, ed_nameInputLayout_whatsApp, ed_legalEntityInputLayout_pincode;
    private TextView cnv_whatno_txt,ed_emailIdInputLayout_verify, ed_nameInputLayout_whatsApp_text,
            sendwhatsapplink;
    private Spinner spinnerCategory, spinnerSubCat;

    /**
     * onActivityResult branches on these two codes. Any other request code, such as the two
     * settings requests, falls through both branches and does nothing.
     */
    public static final int IMAGE_PICK_CAMERA = 200;
    public static final int IMAGE_PICK_GALLERY = 300;

    private Bitmap bitmap = null;
    private TextView tv_sendInvite;
    private ScrollView scrollview;
    private ImageView img_shop, img_businessCard;
    /**
     * These become true only in the camera branch of onActivityResult. tv_lead_confirm checks
     * businessCardImg, and validations checks both before the final upload.
     */
    private boolean shopImg = false, businessCardImg = false;
    /**
     * bundleBitmaps maps "shopBitmap" and "businessCardBitmap" to capture URIs, not bitmaps, so
     * the previews can be reloaded from their files after recreation. bundle holds the launching
     * intent's extras.
     */
    private Bundle bundle = null, bundleBitmaps = null;
    /**
     * This is the request code requestPermission uses. onRequestPermissionsResult acts only on
     * this code.
     */
    public static final int REQUESTPERMISSIONCODE = 1;
    /**
     * mFileTemp is the file the camera writes the photo into. showPickImageAlert must set it
     * before takePicture builds a URI for it, and onActivityResult decodes the photo from it.
     */
    private File mFileTemp = null;

    /**
     * This static field is overwritten with imageNameStr on each photo pick, so it holds the name
     * of the last photo requested.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * encImage is the base64 JPEG of the latest camera photo. It is copied into buyerhashMapData
     * under the photo's key and then emptied.
     */
    private String imagepath = "", encImage = "";
    /**
     * typeStr names the photo waiting for a camera result: "shop", "business" or "". imageNameStr
     * is the file name chosen with it.
     */
    private String imageNameStr = "", typeStr = "";
    /**
     * The final submit refuses to send while this is empty, and it fetches the address again
     * instead.
     */
    private String ipAddress = "";
    /**
     * These are the values typeStr takes. A camera result whose typeStr equals SHOP_STR goes to
     * the shop slot, and any other value goes to the business card slot.
     */
    private final String SHOP_STR = "shop", BUSINESS_CARD_STR = "business";
    private RelativeLayout rl_scroll_view;
    /**
     * These are the CatId values picked in the two spinners. Each is "" while its spinner shows
     * the placeholder.
     */
    private String mainCat1 = "", mainCat2 = "";
    private RadioGroup rg;
    /**
     * This is the buyer phone from the intent extra "mobile". The validators store this value, not
     * the mobile field's text, so both uploads send it.
     */
    private String buyerMobileNoStr = "";
    /**
     * One dialog is shared by every request on this screen. It is created on first use and then
     * reused, and each reply or error handler hides it if it is showing.
     */
    private Dialog progressDialog;
    private ArrayList<String> catArrayList;
    /**
     * The category list with a placeholder at index 0. Spinner positions index straight into this
     * list.
     */
    private ArrayList<HashMap<String, String>> categoryArrayList;
    private ConnectionDetector objConnectionDetector;
    /**
     * This map collects values across stages under fixed keys. validationsStep1 fills the lead
     * keys, the camera result adds "shopImage" and "businessCardImage", validationsStep2 adds the
     * contact keys, and validations overwrites "fos_comment". The two uploads read the map when
     * their request bodies are built.
     */
    private HashMap<String, String> buyerhashMapData;
    /**
     * These ids come from a successful pincode lookup and are emptied by any failed one. Step 1
     * sends them in place of the city and state names.
     */
    private String cityId = "", stateId = "";
    /**
     * Each flag is 0 or 1. validationsStep2 requires the first two to be 1, and validations
     * requires the link flag to be 1.
     */
    int isWhatsAppNoVerified = 0, isEmailvalidated = 0, isWhatsAppLinkSent = 0;
    /**
     * backAllowed gates both the toolbar arrow and onBackPressed. validationsStep2 sets it to
     * false when the visiting card stage opens.
     */
    private boolean backAllowed = true;
    /**
     * mImageCaptureUri is the output URI handed to the camera. It also becomes the preview source
     * and the value stored in bundleBitmaps.
     */
    Uri mImageCaptureUri = null;
    /**
     * These are request codes for the location settings screen and the app details screen.
     */
    private static final int REQUEST_LOCATION_SETTING = 102, REQUEST_PERMISSION_SETTING = 3005;
    /**
     * The views the stages show, hide or lock. Their visibility and enabled state are saved with
     * the stage, so a recreated screen opens at the stage it was left in.
     */
    private static final int[] STAGE_VIEWS = {R.id.rl_scroll_view, R.id.ll_upload_shop_pic, R.id.ll_shop_img,
            R.id.ll_visitingcard, R.id.tv_lead_confirm, R.id.scrollview, R.id.ed_legalEntityInputLayout,
            R.id.ed_legalEntityInputLayout_pincode, R.id.ed_buyercity, R.id.ed_buyerstate, R.id.ed_buyerAddress,
            R.id.ed_buyerAddress2, R.id.ed_mobileInputLayout, R.id.ed_nameInputLayout, R.id.cnv_whatno_txt,
            R.id.ed_nameInputLayout_whatsApp, R.id.ed_nameInputLayout_whatsApp_text, R.id.ed_emailIdInputLayout,
            R.id.ed_emailIdInputLayout_verify, R.id.tv_mainCat, R.id.spinnerCategory, R.id.tv_subCat, R.id.spinnerSubCat,
            R.id.ed_RemarkInputLayout, R.id.ll_btm, R.id.tv_sendInvite, R.id.tv_con_as_lead, R.id.tv_lead_lost,
            R.id.tv_lead_submit, R.id.ll_final_submit};


    /**
     * Sets up the first stage, titled SHOP PHOTO, and wires every stage button and live field
     * check. It then queues the category and attendance requests and starts the permission check.
     * On recreation only the camera fields are read here, and onRestoreInstanceState applies the
     * saved form data, flags and stage later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SHOP PHOTO");
        objConnectionDetector = new ConnectionDetector(getApplicationContext());
        bundleBitmaps = new Bundle();
        toolbar.setTitle("SHOP PHOTO");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        // The toolbar arrow follows the same backAllowed rule as onBackPressed, so from the
        // visiting card stage on neither of them leaves the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (backAllowed) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please don't press back button, complete the process", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_shop = findViewById(R.id.img_shop);
        img_businessCard = findViewById(R.id.img_businessCard);

        ll_submitData = findViewById(R.id.ll_submitData);
        ll_businessPhoto = findViewById(R.id.ll_businessPhoto);
        ll_shopPhoto = findViewById(R.id.ll_shopPhoto);

        ll_btm = findViewById(R.id.ll_btm);
        ll_final_submit = findViewById(R.id.ll_final_submit);

        rl_scroll_view = findViewById(R.id.rl_scroll_view);
        rg = findViewById(R.id.rg);

        // Only the two photo panels are sent to onClick(View). Tapping one starts the shop or card
        // photo flow.
        ll_shopPhoto.setOnClickListener(this);
        ll_businessPhoto.setOnClickListener(this);

        ll_upload_shop_pic = findViewById(R.id.ll_upload_shop_pic);
        ll_visitingcard = findViewById(R.id.ll_visitingcard);
        ll_shop_img = findViewById(R.id.ll_shop_img);

        scrollview = findViewById(R.id.scrollview);

        tv_sendInvite = findViewById(R.id.tv_sendInvite);
        tv_subCat = findViewById(R.id.tv_subCat);
        tv_con_as_lead = findViewById(R.id.tv_con_as_lead);
        tv_lead_lost = findViewById(R.id.tv_lead_lost);
        tv_mainCat = findViewById(R.id.tv_mainCat);
        tv_lead_submit = findViewById(R.id.tv_lead_submit);
        tv_lead_confirm = findViewById(R.id.tv_lead_confirm);
        tv_lead_submit_final = findViewById(R.id.tv_lead_submit_final);
        ed_emailIdInputLayout_verify = findViewById(R.id.ed_emailIdInputLayout_verify);

        Utils.writeLogVisitLead("\n\n VisitLead => onCreate");

        // With no extras at all, buyerMobileNoStr stays "" and both number fields start empty.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            buyerMobileNoStr = bundle.getString("mobile");
            Utils.printValue("MObile no", buyerMobileNoStr);
        }
        buyerhashMapData = new HashMap<>();

        ipAddress = Utils.networdDetect(getApplicationContext());

        // Only the camera-related keys are read here. They let a photo taken while the activity
        // was destroyed still be found by onActivityResult.
        if (savedInstanceState != null) {
            Utils.writeLogVisitLead("\n\n VisitLead => savedInstanceState");
            typeStr = savedInstanceState.getString("typeStr");
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
            bundleBitmaps = savedInstanceState.getBundle("bundleBitmaps");
            imagepath = savedInstanceState.getString("imagepath");
            encImage = savedInstanceState.getString("encImage");
        }

        ed_buyerAddress = findViewById(R.id.ed_buyerAddress);
        ed_buyerAddress2 = findViewById(R.id.ed_buyerAddress2);
        ed_RemarkInputLayout = findViewById(R.id.ed_RemarkInputLayout);
        ed_legalEntityInputLayout = findViewById(R.id.ed_legalEntityInputLayout);
        ed_mobileInputLayout = findViewById(R.id.ed_mobileInputLayout);

        ed_nameInputLayout = findViewById(R.id.ed_nameInputLayout);
        ed_nameInputLayout_whatsApp = findViewById(R.id.ed_nameInputLayout_whatsApp);

        ed_nameInputLayout_whatsApp_text = findViewById(R.id.ed_nameInputLayout_whatsApp_text);
        cnv_whatno_txt = findViewById(R.id.cnv_whatno_txt);

        ed_emailIdInputLayout = findViewById(R.id.ed_emailIdInputLayout);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        spinnerSubCat = findViewById(R.id.spinnerSubCat);
        vist_remrk_fnal = findViewById(R.id.vist_remrk_fnal);
        ed_buyerstate = findViewById(R.id.ed_buyerstate);
        ed_buyercity = findViewById(R.id.ed_buyercity);
        ed_legalEntityInputLayout_pincode = findViewById(R.id.ed_legalEntityInputLayout_pincode);
        sendwhatsapplink = findViewById(R.id.sendwhatsapplink);

        // Both number fields start with the buyer's phone, so by default the WhatsApp number is
        // the same as the mobile number.
        ed_mobileInputLayout.setText(buyerMobileNoStr.trim());
        ed_nameInputLayout_whatsApp.setText(buyerMobileNoStr.trim());

        // The WhatsApp watcher is attached further down, so the setText calls above do not fire it
        // and the flag is set here by hand. Equal numbers count as verified without any server
        // check.
        if (ed_mobileInputLayout.getText().toString().trim().equals(ed_nameInputLayout_whatsApp.getText().toString().trim())) {
            isWhatsAppNoVerified = 1;
        } else {
            isWhatsAppNoVerified = 0;
        }

        //get buyer category
        getCategoriesWebService();

        // Lead form stage: validationsStep1 checks the shop details and, if they pass, switches
        // the screen to the lead-or-lost stage.
        tv_sendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    validationsStep1();
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        // Lead-or-lost stage: this button and tv_lead_lost both post step 1. They differ only in
        // the type they send, "lead" or "lost", which also decides what happens after success.
        tv_con_as_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    submitDataWebService_step1("lead");
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        // Contact stage: validationsStep2 checks name, WhatsApp, email and both categories, then
        // opens the visiting card stage.
        tv_lead_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    validationsStep2();
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        tv_lead_lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    submitDataWebService_step1("lost");
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        // This step needs no network. It only requires that a card photo was taken, then swaps the
        // upload panel and the scroll areas for the final submit panel, where validations takes
        // over.
        tv_lead_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (businessCardImg == false) {
                    Utils.showShortToast(NewVisitActivity.this, "Please upload Business card image this is mandatory to complete your visit.");
                } else {
                    ll_upload_shop_pic.setVisibility(View.GONE);
                    scrollview.setVisibility(View.GONE);
                    rl_scroll_view.setVisibility(View.GONE);
                    ll_final_submit.setVisibility(View.VISIBLE);

                    getSupportActionBar().setTitle("SUBMIT VISIT");
                }
            }
        });

        // Final stage: validations checks the remark, the subscription choice, the sent link and
        // both photos before submitData runs.
        tv_lead_submit_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    validations();
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        // A lookup starts each time the text becomes exactly 6 characters long, for example after
        // the sixth digit is typed or after deleting from 7 down to 6. Other lengths do nothing,
        // so city and state keep their last values until a 6-character lookup replaces or clears
        // them.
        ed_legalEntityInputLayout_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Utils.printValue("trace pincode => ", " if ");
                        if (progressDialog == null) {
                            progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                            progressDialog.show();
                        } else {
                            progressDialog.show();
                        }
                        validatePincode(s.toString());
                    } else {
                        Utils.printValue("trace pincode => ", " else ");
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                }
            }
        });

        // A lost lead opened from VisitActivity starts with the lead form filled from the lookup
        // answer; setting the pincode looks it up as when typed.
        if (bundle != null && bundle.getString("JSON_RESPONSE") != null) {
            try {
                JSONObject lostLead = new JSONObject(bundle.getString("JSON_RESPONSE")).getJSONArray("Data").getJSONObject(0);
                ed_legalEntityInputLayout.setText(lostLead.optString("LegalEntityName"));
                ed_buyerAddress.setText(lostLead.optString("Address"));
                ed_buyerAddress2.setText(lostLead.optString("Address2"));
                ed_legalEntityInputLayout_pincode.setText(lostLead.optString("Pincode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // At exactly 10 characters the number is checked, and any other length resets
        // isWhatsAppNoVerified to 0. So editing a verified number makes it unverified until it is
        // 10 characters again. Example: the user changes one digit of the prefilled number.
        // Deleting the digit gives 9 characters and the flag drops to 0. Typing the new digit
        // gives 10 characters, and because the number now differs from the mobile,
        // validateWhatsApp runs; a status 2 reply sets the flag back to 1.
        ed_nameInputLayout_whatsApp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 10) {
                    // A true result from Utils.isValidMobileNumber is treated as a bad number
                    // here, as it is in both stage validators.
                    if (Utils.isValidMobileNumber(s.toString())) {
                        Utils.showShortToast(getApplicationContext(), "Please enter valid whatsapp number");
                    } else {

                        // A number equal to the mobile field is accepted at once. A different
                        // number must pass the server check in validateWhatsApp.
                        if (ed_mobileInputLayout.getText().toString().trim().equals(s.toString())) {
                            isWhatsAppNoVerified = 1;
                        } else {
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                if (progressDialog == null) {
                                    progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                                    progressDialog.show();
                                } else {
                                    progressDialog.show();
                                }
                                validateWhatsApp(s.toString());
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }
                        }
                    }

                } else {
                    isWhatsAppNoVerified = 0;
                }
            }
        });

        // A true result from Utils.checkValidEmail rejects the address. Otherwise the server is
        // asked whether the address is already registered.
        ed_emailIdInputLayout_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailid_str = ed_emailIdInputLayout.getText().toString().trim();
                if (Utils.checkValidEmail(emailid_str)) {
                    Utils.showShortToast(getApplicationContext(), "Please enter valid mail id");
                } else {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        if (progressDialog == null) {
                            progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                            progressDialog.show();
                        } else {
                            progressDialog.show();
                        }
                        validateEmailId(emailid_str);
                    } else {
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                }
            }
        });

        // Focusing the email field drops any earlier verification, and leaving the field runs the
        // same check as the verify link. In the contact stage startProcess2 hides the verify link,
        // so losing focus is how the email gets validated there.
        ed_emailIdInputLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isEmailvalidated = 0;
                    ed_emailIdInputLayout.setEnabled(true);
                } else {
                    String emailid_str = ed_emailIdInputLayout.getText().toString().trim();
                    if (Utils.checkValidEmail(emailid_str)) {
                        Utils.showShortToast(getApplicationContext(), "Please enter valid mail id");
                    } else {
                        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                            if (progressDialog == null) {
                                progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                                progressDialog.show();
                            } else {
                                progressDialog.show();
                            }
                            validateEmailId(emailid_str);
                        } else {
                            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                        }
                    }
                }
            }
        });

        // The link goes to whatever the WhatsApp field holds now. A success sets
        // isWhatsAppLinkSent, which the final submit requires.
        sendwhatsapplink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                    sendWhatsappLink(ed_nameInputLayout_whatsApp.getText().toString().trim());
                } else {
                    Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                }
            }
        });

        Utils.printValue("trace Dashboard ", " oncreate  ");
        // This runs on each creation, including recreation after a rotation, so categories and
        // attendance are requested again each time. With no network the screen finishes straight
        // away, after the category request has already shown its own no-network toast.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            checkAttendanceWebService();
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
            finish();
        }

        // Permissions are checked last, after both requests are queued. A missing grant opens
        // dialogs on top of this screen.
        callCheckPermissions();
    }

    /**
     * Checks the contact stage in a fixed order and stops at the first failure with a single
     * toast, so each tap reports one problem. Passing needs both server checks done
     * (isWhatsAppNoVerified and isEmailvalidated equal to 1), a shop name, an address and two
     * different category ids. The values are then copied into buyerhashMapData, the form is
     * hidden, and the visiting card panel opens with back navigation locked.
     */
    private void validationsStep2() {
        String buyerNameStr = ed_nameInputLayout.getText().toString().trim();
        String buyerEmailIdStr = ed_emailIdInputLayout.getText().toString().trim();
        String buyerLegalEntityStr = ed_legalEntityInputLayout.getText().toString().trim();
        String buyerAddress = ed_buyerAddress.getText().toString().trim();
        String buyerAddress2 = ed_buyerAddress2.getText().toString().trim();
        // Unlike the other fields this value is not trimmed, so surrounding spaces reach both the
        // check and the upload.
        String buyerWhatsApp = ed_nameInputLayout_whatsApp.getText().toString();
        String buyerMobileStr = ed_mobileInputLayout.getText().toString().trim();

        if (buyerNameStr.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please enter contact person name");
        } else if (buyerEmailIdStr.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please enter email id.");
        } else if (Utils.isValidMobileNumber(buyerWhatsApp)) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid WhatsApp number");
        } else if (isWhatsAppNoVerified == 0) {
            Utils.showShortToast(getApplicationContext(), "Please validate WhatsApp number");
        } else if (Utils.checkValidEmail(buyerEmailIdStr)) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid email id.");
        } else if (isEmailvalidated == 0) {
            Utils.showShortToast(getApplicationContext(), "Please validate email id.");
        } else if (buyerLegalEntityStr.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please enter shop name.");
        } else if (mainCat1.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please select any one main category.");
        } else if (mainCat2.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please select any one sub category.");
        } else if (buyerAddress.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please fill shop address.");
        } else {
            // The phone stored under "buyerMobileStr" is buyerMobileNoStr from the intent, not the
            // text of the mobile field.
            buyerhashMapData.put("buyerMobileStr", buyerMobileNoStr);
            buyerhashMapData.put("buyerLegalEntityStr", buyerLegalEntityStr);
            buyerhashMapData.put("mainCat1", mainCat1);
            buyerhashMapData.put("mainCat2", mainCat2);
            buyerhashMapData.put("buyerAddress", buyerAddress);
            buyerhashMapData.put("buyerAddress2", buyerAddress2);
            buyerhashMapData.put("buyerWhatsApp", buyerWhatsApp);

            buyerhashMapData.put("buyerNameStr", buyerNameStr);
            buyerhashMapData.put("buyerEmailIdStr", buyerEmailIdStr);

            tv_mainCat.setVisibility(View.GONE);
            tv_subCat.setVisibility(View.GONE);
            spinnerSubCat.setVisibility(View.GONE);
            spinnerCategory.setVisibility(View.GONE);

            ed_nameInputLayout.setVisibility(View.GONE);
            ed_nameInputLayout_whatsApp.setVisibility(View.GONE);
            cnv_whatno_txt.setVisibility(View.GONE);
            ed_nameInputLayout_whatsApp_text.setVisibility(View.GONE);

            ed_emailIdInputLayout.setVisibility(View.GONE);
            ed_emailIdInputLayout_verify.setVisibility(View.GONE);

            ed_legalEntityInputLayout.setVisibility(View.GONE);
            ed_buyerAddress.setVisibility(View.GONE);
            ed_buyerAddress2.setVisibility(View.GONE);

            tv_lead_submit.setVisibility(View.GONE);

            getSupportActionBar().setTitle("UPLOAD VISITING CARD");
            scrollview.setVisibility(View.GONE);
            ll_btm.setVisibility(View.GONE);
            // The upload panel is reused for the card. ll_visitingcard is shown, the shop photo
            // part ll_shop_img stays hidden, and tv_lead_confirm appears to move on once the card
            // is taken.
            ll_upload_shop_pic.setVisibility(View.VISIBLE);
            ll_visitingcard.setVisibility(View.VISIBLE);
            ll_shop_img.setVisibility(View.GONE);
            tv_lead_confirm.setVisibility(View.VISIBLE);

            // Nothing in this class sets backAllowed back to true after this point. The screen is
            // left through the dashboard redirect after submitData succeeds.
            backAllowed = false;
        }

    }

    /**
     * Checks the lead form and, if it passes, stores its values and turns the screen into the
     * lead-or-lost stage. Remark, city, state and pincode are hidden. Shop name and addresses stay
     * visible but locked. The main category spinner gives way to the sub category spinner, and the
     * lead and lost buttons appear. Only mainCat1 is required here; mainCat2 is checked when one
     * of those buttons is pressed.
     */
    private void validationsStep1() {
        String buyerNameStr = ed_nameInputLayout.getText().toString().trim();
        String buyerEmailIdStr = ed_emailIdInputLayout.getText().toString().trim();
        String buyerLegalEntityStr = ed_legalEntityInputLayout.getText().toString().trim();
        String buyerAddress = ed_buyerAddress.getText().toString().trim();
        String buyerAddress2 = ed_buyerAddress2.getText().toString().trim();
        String fos_comment = ed_RemarkInputLayout.getText().toString().trim();
        String city = ed_buyercity.getText().toString().trim();
        String state = ed_buyerstate.getText().toString().trim();
        String pincode = ed_legalEntityInputLayout_pincode.getText().toString().trim();
        String buyerMobileStr = ed_mobileInputLayout.getText().toString().trim();

        // Each Utils check returns true for a value to reject, so the first true result shows its
        // toast and the rest are skipped. Example: a pincode rejected by isNumericNumber stops
        // here, even when the address would also fail.
        if (Utils.isAlphaDotUSOnly(buyerLegalEntityStr.trim())) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid business name.");
        } else if (Utils.isNumericNumber(pincode)) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid pincode");
        } else if (Utils.isAlphaDotUSOnly(buyerAddress.trim())) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid address and remove Special Character");
        } else if (Utils.isAlphaDotUSOnly(buyerAddress2.trim())) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid address 2 and remove Special Character");
        } else if (city.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please enter city");
        } else if (state.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please enter state");
        } else if (Utils.isValidMobileNumber(buyerMobileStr)) {
            Utils.showShortToast(getApplicationContext(), "Please enter valid mobile number");
        } else if (mainCat1.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please select any one main category.");
        } else if (fos_comment.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please fill remark about this visit.");
        } else {
            // cityId and stateId are the ids the lookup returned, and step 1 sends them instead of
            // the names. This stage's remark is stored as fos_comment and is later replaced by the
            // final stage's remark under the same key.
            buyerhashMapData.put("buyerMobileStr", buyerMobileNoStr);
            buyerhashMapData.put("buyerLegalEntityStr", buyerLegalEntityStr);
            buyerhashMapData.put("mainCat1", mainCat1);
            buyerhashMapData.put("buyerAddress", buyerAddress);
            buyerhashMapData.put("buyerAddress2", buyerAddress2);
            buyerhashMapData.put("fos_comment", fos_comment);
            buyerhashMapData.put("city", city);
            buyerhashMapData.put("state", state);
            buyerhashMapData.put("cityId", cityId);
            buyerhashMapData.put("stateId", stateId);
            buyerhashMapData.put("pincode", pincode);

            ed_RemarkInputLayout.setVisibility(View.GONE);
            ed_buyercity.setVisibility(View.GONE);
            ed_buyerstate.setVisibility(View.GONE);
            ed_legalEntityInputLayout_pincode.setVisibility(View.GONE);

            tv_sendInvite.setVisibility(View.GONE);

            getSupportActionBar().setTitle("CONVERT LEAD");
            tv_mainCat.setVisibility(View.GONE);
            // These fields are disabled rather than hidden: the next stage still shows the shop
            // details, but they can no longer be edited.
            ed_legalEntityInputLayout.setEnabled(false);
            ed_buyerAddress.setEnabled(false);
            ed_buyerAddress2.setEnabled(false);

            tv_subCat.setVisibility(View.VISIBLE);
            spinnerSubCat.setVisibility(View.VISIBLE);

            tv_con_as_lead.setVisibility(View.VISIBLE);
            tv_lead_lost.setVisibility(View.VISIBLE);

            spinnerCategory.setVisibility(View.GONE);
        }
    }


    /**
     * Gives both spinners the same list, placeholder first, through two adapter objects, and keeps
     * mainCat1 and mainCat2 in step with the selections. Position 0 clears the id. Any other
     * position reads CatId from categoryArrayList at that position, which lines up because the
     * adapter shows that same list. Example: with categories A (CatId 5) and B (CatId 7) the list
     * is placeholder, A, B, so choosing B in the main spinner sets mainCat1 to "7".
     */
    private void categorySpinnerAdapter(ArrayList<HashMap<String, String>> hashMaparArrayList) {

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(hashMaparArrayList, getApplicationContext(), NewVisitActivity.this);
        spinnerCategory.setAdapter(customSpinnerAdapter);//set adapter

        CustomSpinnerAdapter customSpinnerSubGroupAdapter = new CustomSpinnerAdapter(hashMaparArrayList, getApplicationContext(), NewVisitActivity.this);
        spinnerSubCat.setAdapter(customSpinnerSubGroupAdapter);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    mainCat1 = (position != 0) ? categoryArrayList.get(position).get("CatId").trim() : "";
                    // The two picks must differ. A duplicate resets the spinner that was just
                    // changed to the placeholder, and that new selection at position 0 then clears
                    // its id.
                    if (mainCat1.equals(mainCat2)) {
                        spinnerCategory.setSelection(0);
                        Utils.showShortToast(getApplicationContext(), "Please select different category as you have already selected the same.");
                    }
                } else {
                    mainCat1 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    // This mirrors the main category listener. Picking the same CatId as mainCat1
                    // resets this spinner, which clears mainCat2.
                    mainCat2 = (position != 0) ? categoryArrayList.get(position).get("CatId").trim() : "";
                    if (mainCat1.equals(mainCat2)) {
                        spinnerSubCat.setSelection(0);
                        Utils.showShortToast(getApplicationContext(), "Please select different category as you have already selected the same.");
                    }
                } else {
                    mainCat2 = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fixes the file the camera will write to before offering the choice, so mFileTemp is already
     * set when takePicture builds its URI and when onActivityResult decodes the photo. The name
     * comes from imageNameStr, set by onClick, so the shop photo and the card photo go to
     * different files.
     */
    private void showPickImageAlert() {

        Utils.writeLogVisitLead("\n\n VisitLead => showPickImageAlert");
        TEMP_PHOTO_FILE_NAME = "" + imageNameStr;
        // The file goes in the external storage root when storage is mounted, otherwise in the
        // app's own files directory. takePicture makes the same storage test to pick its URI.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            System.out.println("file name->" + TEMP_PHOTO_FILE_NAME);
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        final CharSequence[] options = {"Take Photo", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Take Photo")) {
                    // Open the camera and get the photo

                    if (!isDeviceSupportCamera()) {
                        Toast.makeText(NewVisitActivity.this, "Sorry! Your device doesn't support camera",
                                Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        takePicture();
                    }

                } else if (options[which].equals("Cancel")) {
                    // Cancelling clears the pending photo type, so no photo is waiting for a
                    // result.
                    typeStr = "";
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks a camera app to write a full-size photo to the output URI and waits for the result
     * under IMAGE_PICK_CAMERA. getUriForFile throws for an authority or file path the provider is
     * not set up for. Only ActivityNotFoundException is caught here.
     */
    private void takePicture() {

        Utils.writeLogVisitLead("\n\n VisitLead => takePicture");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mImageCaptureUri = null;
                mImageCaptureUri = FileProvider.getUriForFile(
                        NewVisitActivity.this,
                        "app.com.dealsdray.fos.provider",
                        mFileTemp);

            } else {
                mImageCaptureUri = null;
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, IMAGE_PICK_CAMERA);
        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "cannot take picture", e);
            Utils.writeLogVisitLead("\n\n VisitLead => takePicture -> cannot take picture -> " + e.toString());
        }
    }


    /**
     * Saves what recreation would lose. Android may destroy this activity while the camera app is
     * in front. mFileTemp, the capture URI and typeStr let onActivityResult still find the photo
     * and know which slot it fills, and the rest lets onRestoreInstanceState rebuild the stage.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.writeLogVisitLead("\n\n VisitLead => savedInstanceState");
        Utils.printValue("Stat", "==onSaveInstanceState=");
        outState.putSerializable("mFileTemp", mFileTemp);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putBundle("bundleBitmaps", bundleBitmaps);
        outState.putString("typeStr", typeStr);
        outState.putString("imagepath", imagepath);
        outState.putString("encImage", encImage);
        // The collected form data, the photo and check flags and the stage the screen is at.
        outState.putSerializable("buyerhashMapData", buyerhashMapData);
        // The order matters. The restore reads flags as shopImg, businessCardImg, backAllowed, and
        // checks as WhatsApp verified, email validated, link sent, by index.
        outState.putBooleanArray("flags", new boolean[]{shopImg, businessCardImg, backAllowed});
        outState.putIntArray("checks", new int[]{isWhatsAppNoVerified, isEmailvalidated, isWhatsAppLinkSent});
        outState.putCharSequence("title", getSupportActionBar().getTitle());
        // Visibility and enabled state go into two arrays indexed like STAGE_VIEWS. The restore
        // loop walks the same array in the same order, so adding a view to STAGE_VIEWS keeps both
        // sides in step.
        int[] visibility = new int[STAGE_VIEWS.length];
        boolean[] enabled = new boolean[STAGE_VIEWS.length];
        for (int i = 0; i < STAGE_VIEWS.length; i++) {
            visibility[i] = findViewById(STAGE_VIEWS[i]).getVisibility();
            enabled[i] = findViewById(STAGE_VIEWS[i]).isEnabled();
        }
        outState.putIntArray("visibility", visibility);
        outState.putBooleanArray("enabled", enabled);
    }


    /**
     * This runs after onCreate and reads the same keys again. It also restores the two previews
     * from the stored URIs, and the form data, flags and stage.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Utils.writeLogVisitLead("\n\n VisitLead => onRestoreInstanceState");
        Utils.printValue("onRestoreInstanceState", "==onRestoreInstanceState=");

        mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
        imagepath = savedInstanceState.getString("imagepath");
        encImage = savedInstanceState.getString("encImage");
        bundleBitmaps = savedInstanceState.getBundle("bundleBitmaps");

        // bundleBitmaps holds capture URIs, so the previews are reloaded from their files. The
        // saved state does not hold the images themselves.
        if (bundleBitmaps.containsKey("shopBitmap")) {
            Utils.printValue("onRestoreInstanceState", "==onRshopBitmape=");
            Uri imagesshop = bundleBitmaps.getParcelable("shopBitmap");

            img_shop.setImageDrawable(null);
            img_shop.setImageURI(imagesshop);
        }

        if (bundleBitmaps.containsKey("businessCardBitmap")) {
            Utils.printValue("onRestoreInstanceState", "==onRbusinessCardBitmapape=");
            Uri imagesbusinesscard = bundleBitmaps.getParcelable("businessCardBitmap");

            img_businessCard.setImageDrawable(null);
            img_businessCard.setImageURI(imagesbusinesscard);
        }

        typeStr = savedInstanceState.getString("typeStr");

        // This cast is unchecked. onSaveInstanceState stored the map as a Serializable HashMap.
        buyerhashMapData = (HashMap<String, String>) savedInstanceState.getSerializable("buyerhashMapData");
        boolean[] flags = savedInstanceState.getBooleanArray("flags");
        shopImg = flags[0];
        businessCardImg = flags[1];
        backAllowed = flags[2];
        int[] checks = savedInstanceState.getIntArray("checks");
        isWhatsAppNoVerified = checks[0];
        isEmailvalidated = checks[1];
        isWhatsAppLinkSent = checks[2];
        // The saved title replaces the SHOP PHOTO title that onCreate set.
        getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
        int[] visibility = savedInstanceState.getIntArray("visibility");
        boolean[] enabled = savedInstanceState.getBooleanArray("enabled");
        // Applying the saved visibility and enabled state after onCreate's setup overrides its
        // first-stage layout, so the screen reopens at the saved stage.
        for (int i = 0; i < STAGE_VIEWS.length; i++) {
            findViewById(STAGE_VIEWS[i]).setVisibility(visibility[i]);
            findViewById(STAGE_VIEWS[i]).setEnabled(enabled[i]);
        }
    }

    /**
     * Open gallery and select image
     */
    private void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, IMAGE_PICK_GALLERY);
    }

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
     * Any result other than RESULT_OK, such as a cancelled camera, returns at once and leaves
     * typeStr and the photo flags as they were. For a camera photo it reads the file behind the
     * output URI, shrinks it, encodes it as a base64 JPEG and stores it under the slot that
     * typeStr names. A shop photo also moves the screen on to the lead form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.writeLogVisitLead("\n\n VisitLead => onActivityResult");
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == IMAGE_PICK_GALLERY) {

            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();

                imagepath = mFileTemp.getPath().toString();
                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                img_businessCard.setImageBitmap(bitmap);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compress image to lower quality scale 1 - 100
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byte_arr = stream.toByteArray();
                encImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            } catch (Exception e) {
                Utils.printValue("error", "==" + e.toString());
            }
        } else if (requestCode == IMAGE_PICK_CAMERA) {

            Utils.writeLogVisitLead("\n\n VisitLead => onActivityResult -> IMAGE_PICK_CAMERA");
            // The photo is read back from mFileTemp, the file behind the EXTRA_OUTPUT URI, not
            // from data.
            imagepath = mFileTemp.getPath().toString();
            bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
            Utils.writeLogVisitLead("\n\n VisitLead => onActivityResult -> imagepath -> " + imagepath);

            Utils.printValue("VAlue", "======" + mFileTemp.getPath().toString());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Utils.printValue("fos bitmap pre size", String.valueOf(bitmap.getByteCount()));
            Utils.printValue("fos bitmap after size", String.valueOf(bitmap.getByteCount()));

            // bitmap1 is decoded only to log the original width and height. The bitmap that gets
            // encoded is the one returned by ImageUtils.getCompressedBitmap, which reads the file
            // again.
            Bitmap bitmap1 = BitmapFactory.decodeFile(imagepath);
            Utils.printValue("Before Compress Dimension", bitmap1.getWidth() + "-" + bitmap1.getHeight());

            bitmap = ImageUtils.getInstant().getCompressedBitmap(imagepath);

            Utils.printValue("After Compress Dimension", bitmap.getWidth() + "-" + bitmap.getHeight());

            // JPEG quality 50, then base64 with Base64.DEFAULT, which breaks lines every 76
            // characters. This string is what the uploads post.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            Utils.printValue("fos bitmap after comp size", String.valueOf(bitmap.getByteCount()));
            byte[] byte_arr = stream.toByteArray();
            encImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            // Any typeStr other than "shop", including an empty one, is treated as the business
            // card.
            if (typeStr.equalsIgnoreCase(SHOP_STR)) {
                Utils.printValue("sdsdsds", "shopshop" + mImageCaptureUri);
                img_shop.setImageDrawable(null);
                img_shop.setImageURI(mImageCaptureUri);

                // Both paths leave the key holding the newest capture URI, which
                // onRestoreInstanceState uses to reload the preview.
                if (bundleBitmaps.containsKey("shopBitmap")) {
                    bundleBitmaps.remove("shopBitmap");
                    bundleBitmaps.putParcelable("shopBitmap", mImageCaptureUri);
                } else {
                    bundleBitmaps.putParcelable("shopBitmap", mImageCaptureUri);
                }

                typeStr = "";
                shopImg = true;

                // The shop photo is sent with step 1 as shopimg.
                buyerhashMapData.put("shopImage", encImage);

                encImage = "";

                // Taking the shop photo is what ends the first stage: the upload panel hides and
                // the lead form opens.
                ll_upload_shop_pic.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);

                getSupportActionBar().setTitle("CREATE A LEAD");

            } else {
                // The card photo keeps the screen on the visiting card stage. tv_lead_confirm
                // moves on once businessCardImg is true.
                Utils.printValue("sdsdsds", "businessssss" + typeStr + " " + mImageCaptureUri);
                img_businessCard.setImageDrawable(null);
                img_businessCard.setImageURI(mImageCaptureUri);

                if (bundleBitmaps.containsKey("businessCardBitmap")) {
                    bundleBitmaps.remove("businessCardBitmap");
                    bundleBitmaps.putParcelable("businessCardBitmap", mImageCaptureUri);
                } else {
                    bundleBitmaps.putParcelable("businessCardBitmap", mImageCaptureUri);
                }
                typeStr = "";
                businessCardImg = true;

                // The card photo is sent with the final submit as busi_img.
                buyerhashMapData.put("businessCardImage", encImage);

                encImage = "";
            }
        }
    }

    /**
     * Copies until read returns -1 and writes only the bytes each read filled. Example: a
     * 2500-byte stream goes out as 1024, 1024 and 452 bytes. Neither stream is closed here; the
     * caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * Handles the two photo panels. Each records which photo is pending and its file name, then
     * offers the camera. typeStr must be set before the dialog, because onActivityResult routes
     * the photo by it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.ll_businessPhoto) {
            if (id != R.id.ll_shopPhoto) {
                if (id == R.id.ll_submitData) {
                    validations();
                }

            } else {
                typeStr = SHOP_STR;
                Utils.printValue("Shop NAme", "========" + typeStr);
                imageNameStr = "Shop_pic.jpg";
                showPickImageAlert();
            }
        } else {
            Utils.printValue("Business card NAme", "========" + typeStr);
            typeStr = BUSINESS_CARD_STR;
            imageNameStr = "businesscard_pic.jpg";
            showPickImageAlert();
        }
    }

    /**
     * Final-stage checks, in order: remark, a subscription choice, a sent WhatsApp link, both
     * photos and a known IP address. Only when all of them pass is the remark stored and the visit
     * posted.
     */
    private void validations() {

        String buyer_remrk = vist_remrk_fnal.getText().toString().trim();
        //get selected radio button from radioGroup
        int radioButtonID = rg.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is picked. findViewById then returns
        // null, and the resulting empty string triggers the subscription toast.
        View radioButton = findViewById(radioButtonID);
        String radioStr = radioButton == null ? "" : ((RadioButton) radioButton).getText().toString().trim();

        if (buyer_remrk.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please write visit remarks");
        } else if (radioStr.trim().isEmpty()) {
            Utils.showShortToast(getApplicationContext(), "Please select subscription");
        } else if (isWhatsAppLinkSent == 0) {
            Utils.showShortToast(getApplicationContext(), "Please send whatsapp subscription link");
        } else if (shopImg == false) {

            Utils.showShortToast(NewVisitActivity.this, "Please upload shop image this is mandatory to complete your visit.");


        } else if (businessCardImg == false) {

            Utils.showShortToast(NewVisitActivity.this, "Please upload Business card image this is mandatory to complete your visit.");

        } else if (ipAddress.trim().isEmpty()) {
            // An empty IP address is fetched again here, and the user has to tap submit once more
            // before the visit is sent.
            Utils.showShortToast(getApplicationContext(), "Please wait 10-15 seconds ,we are fetching your Ip address");
            ipAddress = Utils.networdDetect(getApplicationContext());
        } else {
            buyerhashMapData.put("fos_comment", buyer_remrk);

            submitDataWebService();
        }
    }

    private void submitSMSWebService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> maplogin = new HashMap<>();
        maplogin.put("phone", buyerhashMapData.get("buyerMobileStr"));
        try {
            maplogin.put("legalentityname", URLEncoder.encode(buyerhashMapData.get("buyerLegalEntityStr"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        maplogin.put("EmailId", buyerhashMapData.get("buyerEmailIdStr"));
        maplogin.put("referral", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REFERRAL_ID));

        String url = ApiUrls.API_ADDRESS.U_SMS_EMAIL.path;

        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("SMS", "Hash Map " + maplogin);

            ApiCall.getInstance().makePostRequest(NewVisitActivity.this, url, maplogin, this, "LoginNow", true, 101,
                    progressDialog, "1");
        } else {
            Utils.showShortToast(NewVisitActivity.this, getString(R.string.no_network));
        }
    }

    /**
     * Shows the shared dialog and starts the final upload. Offline, only a toast appears and
     * nothing is sent.
     */
    private void submitDataWebService() {

        if (ConnectionDetector.isConnectingToInternet(NewVisitActivity.this)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            submitData();
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    /**
     * Step 1 sends nothing until a sub category is chosen. mainCat2 is copied into
     * buyerhashMapData here, and again by the contact stage for the final submit.
     */
    private void submitDataWebService_step1(String type_confirm) {

        if (ConnectionDetector.isConnectingToInternet(NewVisitActivity.this)) {
            if (mainCat2.trim().isEmpty()) {
                Utils.showShortToast(getApplicationContext(), "Please select any one sub category.");
            } else {

                if (progressDialog == null) {
                    progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }

                buyerhashMapData.put("mainCat2", mainCat2);
                submitData_step1(type_confirm);
            }
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }


    }

    /**
     * The request body sends type_confirm ("lead" or "lost") as the type, and it decides what
     * happens after a success. Status 1 is success, 3 means the lead status cannot be changed, and
     * anything else shows the generic error. A "lost" result clears the task and goes to the
     * dashboard. A "lead" result stays on this screen and opens the contact stage.
     */
    private void submitData_step1(String type_confirm) {

        String url = ApiUrls.BUYER_UPLOAD_URL;

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("resultResponse->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    Utils.printValue("upload RESPONSE ->", "eeee  " + jsonObject.toString());
                    // StatusCode arrives as a string. A missing or non-numeric code lands in the
                    // catch below, which hides the dialog without any message.
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        if (type_confirm.equals("lost")) {
                            Intent mIntent = new Intent(NewVisitActivity.this, DashboardActivity.class);
                            // NEW_TASK with CLEAR_TASK ends every activity in the task, this one
                            // included. The dashboard becomes the only screen, and back cannot
                            // return to the visit.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                        } else {
                            Utils.showShortToast(getApplicationContext(), "Convert lead done successfully");
                            startProcess2();
                        }

                    } else if (errorStatus == 3) {
                        Utils.showShortToast(getApplicationContext(), "Lead status can not be changed, Please try again");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built from buyerhashMapData and the stored visit location at send
                // time. city and state carry the ids from the pincode lookup, and shopimg is the
                // whole base64 shop photo, so this body is large. buyer_lat, buyer_long and
                // location are whatever SharedPrefs holds under the visit keys at that moment.
                Map<String, String> params = new HashMap<>();

                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                params.put("phone", buyerhashMapData.get("buyerMobileStr"));
                params.put("shopimg", buyerhashMapData.get("shopImage"));
                params.put("pin", buyerhashMapData.get("pincode"));
                params.put("city", buyerhashMapData.get("cityId"));
                params.put("state", buyerhashMapData.get("stateId"));
                params.put("town", "");
                params.put("maincate", buyerhashMapData.get("mainCat1"));
                params.put("buyer_address", buyerhashMapData.get("buyerAddress"));
                params.put("buyer_address2", buyerhashMapData.get("buyerAddress2"));
                params.put("ip_address", ipAddress);
                params.put("buyer_lat", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LAT));
                params.put("buyer_long", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_LONG));
                params.put("fos_comment", buyerhashMapData.get("fos_comment"));
                params.put("legalentityname", buyerhashMapData.get("buyerLegalEntityStr"));
                params.put("type", type_confirm);
                params.put("location", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        // A 60-second timeout with zero retries: the large POST is sent once, and a reply slower
        // than a minute is reported as an error.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide Volley queue under this tag. The final submit uses the
        // same tag.
        GlobalActivity.getInstance().addToRequestQueue(sr, "ChangeAddressSave");
    }

    /**
     * Posts the visit part with type "invite": contact person, WhatsApp number and subscription,
     * both categories, email, addresses, the business card photo and the final remark. Status 1
     * ends the visit by replacing the task with the dashboard. Status 3 and other codes show a
     * toast and leave the final stage open for another try.
     */
    private void submitData() {

        String url = ApiUrls.BUYER_UPLOAD_URL;
        Utils.writeLogVisitLead("\n\n VisitLead => submitData -> url -> " + url);
        Utils.printValue("pre ->", "=====" + url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.printValue("post->", "=====" + response);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("resultResponse->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    Utils.printValue("upload RESPONSE ->", "eeee  " + jsonObject.toString());
                    // Status handling follows step 1, except that status 3 here means the visit
                    // was not added.
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        Utils.showShortToast(getApplicationContext(), "This visit has been completed successfully");
                        Intent mIntent = new Intent(NewVisitActivity.this, DashboardActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                        finish();
                    } else if (errorStatus == 3) {
                        Utils.showShortToast(getApplicationContext(), "Visit could not added, Please try again");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String remarks = vist_remrk_fnal.getText().toString().trim();
                // The radio group is read at send time. validations has already checked that an
                // option is selected.
                int radioButtonID = rg.getCheckedRadioButtonId();
                String radioStr = ((RadioButton) findViewById(radioButtonID)).getText().toString().trim();
                String wstatus = "0";
                // wstatus is "1" only when the chosen option's label is exactly "WhatsApp
                // Subscribed"; any other label sends "0".
                if (radioStr.equals("WhatsApp Subscribed")) {
                    wstatus = "1";
                } else {
                    wstatus = "0";
                }
                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                params.put("mobile", buyerhashMapData.get("buyerMobileStr"));

                params.put("wno", buyerhashMapData.get("buyerWhatsApp"));

                Utils.printValue("Params", "==wstatus=" + wstatus);
                params.put("wstatus", wstatus);
                params.put("contactperson", buyerhashMapData.get("buyerNameStr"));
                params.put("maincate", buyerhashMapData.get("mainCat1"));
                params.put("subcate", buyerhashMapData.get("mainCat2"));

                params.put("busi_img", buyerhashMapData.get("businessCardImage"));
                params.put("emailid", buyerhashMapData.get("buyerEmailIdStr"));
                params.put("fos_comment", buyerhashMapData.get("fos_comment"));
                params.put("type", "invite");

                params.put("buyer_address", buyerhashMapData.get("buyerAddress"));
                params.put("buyer_address2", buyerhashMapData.get("buyerAddress2"));
                params.put("location", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(sr, "ChangeAddressSave");
    }

    /**
     * Turns the lead-or-lost stage into the contact stage after a successful lead conversion. Shop
     * name and addresses stay visible and locked from step 1. The mobile, name, WhatsApp, email
     * and both category fields appear, with tv_lead_submit leading to validationsStep2.
     */
    private void startProcess2() {

        getSupportActionBar().setTitle("CREATE VISIT");
        ed_RemarkInputLayout.setVisibility(View.GONE);
        ed_buyercity.setVisibility(View.GONE);
        ed_buyerstate.setVisibility(View.GONE);
        ed_legalEntityInputLayout_pincode.setVisibility(View.GONE);

        tv_sendInvite.setVisibility(View.GONE);
        tv_con_as_lead.setVisibility(View.GONE);
        tv_lead_lost.setVisibility(View.GONE);

        ed_mobileInputLayout.setVisibility(View.VISIBLE);
        ed_nameInputLayout.setVisibility(View.VISIBLE);
        ed_nameInputLayout_whatsApp.setVisibility(View.VISIBLE);
        cnv_whatno_txt.setVisibility(View.VISIBLE);

        ed_emailIdInputLayout.setVisibility(View.VISIBLE);
        // The verify link stays hidden, so in this stage the email is checked by the focus-loss
        // listener set in onCreate.
        ed_emailIdInputLayout_verify.setVisibility(View.GONE);

        tv_mainCat.setVisibility(View.VISIBLE);
        spinnerCategory.setVisibility(View.VISIBLE);

        tv_subCat.setVisibility(View.VISIBLE);
        spinnerSubCat.setVisibility(View.VISIBLE);

        tv_lead_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Receives ApiCall replies and routes them by the id they were requested with: 101 for
     * categories, 104 for the attendance check. A reply whose JSON or StatusCode cannot be read
     * gets status 0. jsonObject, which may then be null, is read only under status 1 and so is
     * never used in that case.
     */
    @Override
    public void onResponse(String response, int requestId) {
        Utils.printValue("trace API response requestCode", "=====" + requestId);
        Utils.printValue("trace API Response", "=====" + response);
        int statusCode;
        JSONObject jsonObject = null;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            statusCode = 0;
            e.printStackTrace();
        }

        if (requestId == 101) {
            if (statusCode == 1) {
                //placeholder entry at the top of the category spinners
                jsonArray = jsonObject.optJSONArray("Data");
                // The list is rebuilt on each reply, placeholder first, so spinner positions and
                // list indexes agree. Example: a Data array with two categories gives a list of
                // three, and spinner position 1 is the first server category.
                categoryArrayList = new ArrayList<>();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CatId", "");
                hashMap.put("CategoryName", "Please select categories");
                categoryArrayList.add(hashMap);

                // With an empty or missing Data array no adapter is set. The spinners stay empty,
                // mainCat1 and mainCat2 stay "", and the category checks in both validators cannot
                // pass.
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectStatus = jsonArray.optJSONObject(i);
                        HashMap<String, String> hashMapData = new HashMap<>();
                        hashMapData.put("CatId", jsonObjectStatus.optString("CategoryId"));
                        hashMapData.put("CategoryName", jsonObjectStatus.optString("CategoryName"));
                        categoryArrayList.add(hashMapData);
                    }
                    categorySpinnerAdapter(categoryArrayList);
                }
            }
        } else if (requestId == 104) {
            // Status 6 clears all stored preferences, the login included, and sends the user to
            // LoginActivity.
            if (statusCode == 6) {
                Utils.printValue("trace splash fcmid pre ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                SharedPrefs.clearAllPrefs(getApplicationContext());
                Utils.printValue("trace splash fcmid post ", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
                Intent intent = new Intent(NewVisitActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // The dialog is hidden for any request id and any status.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A failed request only hides the dialog. No message is shown, and after a failed category
     * request the spinners stay empty.
     */
    @Override
    public void onError(String error, int requestId) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Spinner adapter over the category maps that shows each entry's CategoryName. Every call
     * builds a new TextView and ignores convertView. The collapsed view and the dropdown rows use
     * the same font but different colours and padding.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context context;
        private ArrayList<String> strings;
        Typeface font = null;
        private ArrayList<HashMap<String, String>> arrayList;
        private Activity activity = null;

        public CustomSpinnerAdapter(Context activity, ArrayList<String> asr) {
            this.strings = asr;
            this.context = activity;
        }

        /**
         * This is the constructor this screen uses. categorySpinnerAdapter builds two adapters per
         * category reply, so the font file is read from assets twice each time.
         */
        public CustomSpinnerAdapter(ArrayList<HashMap<String, String>> hashMapArrayList, Context context,
                                    Activity activity) {
            this.arrayList = hashMapArrayList;
            this.context = context;
            this.activity = activity;
            font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Poppins-Regular.ttf");
        }

        @Override
        public int getCount() {
            // The count includes the placeholder row at index 0.
            return arrayList.size();
        }

        public Object getItem(int i) {
            return arrayList.get(i);
        }

        public int getPosition(String s) {
            return arrayList.indexOf(s);
        }

        /**
         * Item ids are positions, matching the indexes the selection listeners use to read
         * categoryArrayList.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows in the open dropdown: black 14sp text with 10 px padding on every side, vertically
         * centred.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Every map has CategoryName. The placeholder sets it, and server entries use
            // optString, which gives "" when the field is missing.
            final String category = arrayList.get(position).get("CategoryName").trim().toString();

            TextView textView = new TextView(NewVisitActivity.this);
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(category);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTypeface(font);
            return textView;
        }

        /**
         * The closed spinner shows grey 15sp text with a down-arrow drawable at its end. The
         * placeholder text appears here until a category is picked.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final String category = arrayList.get(position).get("CategoryName").trim().toString();

            TextView textView = new TextView(NewVisitActivity.this);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(0, 5, 10, 5);
            textView.setTextSize(15);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            textView.setText(category);
            textView.setTextColor(Color.parseColor("#949494"));
            textView.setTypeface(font);
            return textView;
        }
    }

    /**
     * Asks the server for the city and state of a pincode, sending the pincode both in the URL and
     * in the body. Status 1 fills cityId, stateId and the city and state fields. Status 3, any
     * other code, a parse failure and a network error all empty those four values, so a failed
     * lookup never keeps the previous pincode's city.
     */
    private void validatePincode(final String pincode) {

        String url = ApiUrls.CHANGE_PINCODE + "&Pincode=" + pincode;
        Utils.printValue("pincode url->", "=====" + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("pincode->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    Utils.printValue("pincode ->", "eeee  " + jsonObject.toString());
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        // Only the first Data entry is used, so a pincode that returns several
                        // entries takes the first one's city and state.
                        cityId = jsonObject.getJSONArray("Data").getJSONObject(0).getString("CityId");
                        stateId = jsonObject.getJSONArray("Data").getJSONObject(0).getString("StateId");

                        ed_buyercity.setText(jsonObject.getJSONArray("Data").getJSONObject(0).getString("CityName"));
                        ed_buyerstate.setText(jsonObject.getJSONArray("Data").getJSONObject(0).getString("State"));

                    } else if (errorStatus == 3) {
                        Utils.showShortToast(getApplicationContext(), "Invalid Pincode");
                        cityId = "";
                        stateId = "";
                        ed_buyercity.setText("");
                        ed_buyerstate.setText("");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                        cityId = "";
                        stateId = "";
                        ed_buyercity.setText("");
                        ed_buyerstate.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cityId = "";
                    stateId = "";
                    ed_buyercity.setText("");
                    ed_buyerstate.setText("");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                cityId = "";
                stateId = "";
                ed_buyercity.setText("");
                ed_buyerstate.setText("");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Pincode", pincode);

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(sr, "Pincode");
    }

    /**
     * webservice to fetch the buyer categories
     */
    private void getCategoriesWebService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> maplogin = new HashMap<>();
        maplogin.put("BuyerId", "0");
        String url = ApiUrls.API_ADDRESS.GETCATEGORIES.path;
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(NewVisitActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + maplogin);
            // Request id 101 sends the reply to the category branch of onResponse. The shared
            // dialog is passed along with the request.
            ApiCall.getInstance().makePostRequest(getApplicationContext(), url, maplogin, this, "Get Catgories", true, 101,
                    progressDialog, "1");
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }


    /**
     * Checks whether a WhatsApp number is already registered. Status 1 means it is taken: only a
     * toast appears and the flag stays as it was. Status 2 means it is free: the flag becomes 1
     * and the confirmation text below the field appears.
     */
    private void validateWhatsApp(final String mobileNo) {

        // The number is sent in the query string as value and in the body as mobileno.
        String url = ApiUrls.CHECK_MOBILE_EMAIL + "type=f_phone&value=" + mobileNo;
        Utils.printValue("whatsapp validate pre->", "=====" + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("whatsapp validate post->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        Utils.showShortToast(getApplicationContext(), "WhatsApp number already exists, Please enter other number");
                    } else if (errorStatus == 2) {
                        isWhatsAppNoVerified = 1;
                        ed_nameInputLayout_whatsApp_text.setVisibility(View.VISIBLE);
                        Utils.showShortToast(getApplicationContext(), "WhatsApp number verified");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.printValue("json error->", e.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.printValue("Volly error->", error.toString());
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", mobileNo);

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(sr, "whatsappnumber");
    }

    /**
     * The same check for an email address. Status 1 means the address is already registered and
     * leaves isEmailvalidated unchanged. Status 2 sets it to 1, keeps the field editable and hides
     * the verify link. The body sends the address under the mobileno key.
     */
    private void validateEmailId(final String emailId) {

        String url = ApiUrls.CHECK_MOBILE_EMAIL + "type=f_emailadd&value=" + emailId;
        Utils.printValue("email validate pre->", "=====" + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("email validate post->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        Utils.showShortToast(getApplicationContext(), "Email address already exists, Please enter other email id");
                    } else if (errorStatus == 2) {
                        isEmailvalidated = 1;
                        ed_emailIdInputLayout.setEnabled(true);
                        ed_emailIdInputLayout_verify.setVisibility(View.GONE);
                        Utils.showShortToast(getApplicationContext(), "Email id verified");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", emailId);

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(sr, "Pincode");
    }

    public void verifyEmail() {



    }

    /**
     * Asks the server to send the subscription link to a WhatsApp number. Status 1 sets
     * isWhatsAppLinkSent, which validations requires. Status 2 and other codes only show a toast,
     * so the link can be requested again.
     */
    private void sendWhatsappLink(final String mobileno) {

        String url = ApiUrls.CHECK_WHATSAPP + "mobileno=" + mobileno;
        Utils.printValue("whatsapp subsc link pre->", "=====" + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.printValue("whatsapp subsc link post->", "=====" + response);

                    JSONObject jsonObject = new JSONObject(response.trim());
                    int errorStatus = Integer.parseInt(jsonObject.getString("StatusCode"));
                    if (errorStatus == 1) {
                        Utils.showShortToast(getApplicationContext(), "Link sent successfully");
                        isWhatsAppLinkSent = 1;
                    } else if (errorStatus == 2) {
                        Utils.showShortToast(getApplicationContext(), "Could not sent, please try again");
                    } else {
                        Utils.showShortToast(NewVisitActivity.this, getString(R.string.error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", mobileno);

                Utils.printValue("Params", "==pArams=" + params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(sr, "Pincode");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.printValue("trace NVA => ", "onResume");
    }

    /**
     * webservice to check the attendance status; status 6 logs the user out
     */
    private void checkAttendanceWebService() {
        Utils.printValue("trace dashboard Data", "=========Login Data========");
        HashMap<String, String> maplogin = new HashMap<>();
        maplogin.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        maplogin.put("device", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));

        String url = ApiUrls.API_ADDRESS.U_ATTENDENCE.path;
        Utils.printValue("trace dashboard Login", "url " + url);
        Utils.printValue("trace dashboard Login", "Hash Map " + maplogin);

        ApiCall.getInstance().makePostRequest(this, url, maplogin, this, "LoginStat", true, 104,
                progressDialog, "1");
    }

    /**********************************************************************************************
     * Location permission handling
     *********************************************************************************************/

    /**
     * check permissions
     */
    public void callCheckPermissions() {
        Utils.printValue("trace NVA => ", "callCheckPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                checkGPSPriorLollipop();
                Utils.printValue("trace NVA => ", "callCheckPermissions all permission granted");
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    displayPermissionPopup();
                } else {
                    Utils.printValue("trace NVA => ", "callCheckPermissions all permission not granted");
                    requestPermission();
                }
            }
        } else {
            checkGPSPriorLollipop();
        }
    }

    /**
     * pop-up description for permission
     */
    private void displayPermissionPopup() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert - Location Permissions");

        alertDialogBuilder.setIcon(R.mipmap.ab_app_icon);
        String _permission_msg = "This app collets location data for every user once user marks his/her attendance and starts using this app. this is required to collate the complete visit data & location of the user which is used to create the daily work report of the user. This data is also collected even when app is closed or not in use till day end is marked by the user.";
        alertDialogBuilder.setMessage(_permission_msg);

        alertDialogBuilder.setPositiveButton("ACCEPT & CONTINUE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });//setPositiveButton

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.showShortToast(getApplicationContext(), "Location permission is mandatory to use the FOS App. Kindly press ACCEPT & CONTINUE to use the App.");
                displayPermissionPopup();
            }
        });//setNegativeButton

        // Any key event other than ACTION_DOWN, such as releasing the back key, finishes the
        // screen. Down events are passed on.
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });//setOnKeyListener

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }//displayPermissionPopup_close


    /**
     * check GPS
     */
    public void checkGPSPriorLollipop() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS is off,Please on GPS for getting location.");
            dialog.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // onActivityResult has no branch for REQUEST_LOCATION_SETTING, so coming back
                    // from settings does not check the providers again.
                    startActivityForResult(intent, REQUEST_LOCATION_SETTING);
                }
            });
            // Key-up events are consumed, so the back key cannot close this dialog, and Go To
            // Settings is its only button.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Requests the location permissions
     */
    public void requestPermission() {
        Utils.printValue("trace NVA => ", "requestPermission");
        // The order fine, coarse, background fixes the indexes 0, 1 and 2 that
        // onRequestPermissionsResult reads from grantResults and permissions.
        ActivityCompat.requestPermissions(NewVisitActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUESTPERMISSIONCODE);
    }

    /**
     * check permission
     */
    public boolean checkPermission() {
        int AccessFinePermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int AccessCoarsePermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int AccessBackgroundPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        if (AccessFinePermission == PackageManager.PERMISSION_GRANTED && AccessCoarsePermission == PackageManager.PERMISSION_GRANTED && AccessBackgroundPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }//checkPermission


    /**
     * Handles the reply to requestPermission. An empty result, as after an interrupted request,
     * does nothing. The loop stops at the first permission still denied. If the system would show
     * a rationale, it offers to ask again; if not, the permission was denied for good and it
     * points to the app settings. Background location at index 2 is skipped in both cases up to
     * Android 9. The GPS check runs only when the loop finishes without stopping and the needed
     * grants are present.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Utils.printValue("New Visit", "Permission");
        Utils.printValue("trace NVA => ", "onRequestPermissionsResult");
        switch (requestCode) {
            case REQUESTPERMISSIONCODE:
                if (grantResults.length > 0) {
                    Log.e("Deny", "====" + grantResults[0]);
                    boolean AccessFinePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean AccessCoarsePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean AccessBackgroundPermission = true;

                    //background location is only checked above API 28
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                        AccessBackgroundPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    }

                    Utils.printValue("trace NVA => ", "onRequestPermissionsResult permissions.length =>" + permissions.length);

                    for (int i = 0; i < permissions.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Utils.printValue("trace NVA => ","for loop > M i =>"+permissions[i]);
                            // shouldShowRequestPermissionRationale is true for a permission that
                            // was denied but can still be asked for. It is false both for granted
                            // permissions and for ones denied with don't-ask-again, and the grant
                            // test in the next branch separates those two cases.
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                Log.e("IFF", "======Simple Deny======");
                                Utils.printValue("trace NVA => ", "Simple Deny");
                                if(i != 2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                                    Utils.printValue("trace runtime if i => "+i+" => ", permissions[i]);
                                    Utils.printValue("trace NVA => ","trace runtime if i mandatory for the application. Please allow access =>"+permissions[i]);
                                    showMessageOKCancel("The permission " + permissions[i] + " is mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermission();
                                            }
                                        }
                                    });
                                    return;
                                }else {
                                    Utils.printValue("trace NVA => ", "continue");
                                }
                            } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Log.e("Else IFF", "======Permission Grant======");
                                Utils.printValue("trace NVA => ","Permission Grant =>"+grantResults[i]);
                            } else {
                                //background location is ignored up to API 28
                                if(i == 2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                                    Utils.printValue("trace NVA else  => ","i == 2 && android.os.Build.VERSION.SDK_INT <= 28");
                                } else {
                                    showSettingDialog("The permission " + permissions[i] + " is mandatory for the application. Please allow access from settings.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goToSettings();
                                        }
                                    });
                                    Log.e("Else", "=====Else= Never ask again======");
                                    return;
                                }
                            }
                        }
                    }

                    // Example: on Android 11 with fine and coarse granted and background denied,
                    // the loop has already stopped at index 2, so this point is not reached. With
                    // all three granted, the GPS check runs.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                        if (AccessFinePermission && AccessCoarsePermission){
                            Utils.printValue("trace NVA else  => ","AccessFinePermission&&AccessCoarsePermission");
                            checkGPSPriorLollipop();
                        }
                    }else{
                        if (AccessFinePermission && AccessCoarsePermission && AccessBackgroundPermission){
                            Utils.printValue("trace NVA else  => ","AccessFinePermission&&AccessCoarsePermission&&AccessCoarsePermissionBackGround");
                            checkGPSPriorLollipop();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Message OK Cancel
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewVisitActivity.this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", okListener);
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }//showMessageOKCancel_close

    /**
     * Go To Setting click on Ok Button
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);
    }

    /**
     * Setting Dialog popup
     */
    private void showSettingDialog(String message, DialogInterface.OnClickListener okListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewVisitActivity.this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", okListener);
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }//showSettingDialog_close

    /**
     * Back leaves the screen only while backAllowed is true, which means before the visiting card
     * stage. After that a toast asks the user to finish the process.
     */
    @Override
    public void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Please don't press back button, complete the process", Toast.LENGTH_SHORT).show();
        }

    }
}
