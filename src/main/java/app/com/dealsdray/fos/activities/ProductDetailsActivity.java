/*
 * Shows one product's details fetched from the server and lets the user pick an order quantity.
 * onCreate reads the launching intent's extras into listId, productId and fromFor, binds the
 * views, and requests the product only when the device is online and an IP address was found.
 * getProductDetails posts the ids and the stored buyer id with request code 101, passing the
 * activity itself as the listener, so the reply arrives in onResponse. onResponse parses Data[0],
 * Promotion[0] and KeyAttributes into the ser* fields and the views, then calls
 * makeOfferedDropDown to build the quantity spinner. The progress dialog field is shared by the
 * request, both callbacks and onDestroy, and each of these dismisses it when it is showing.
 */
package app.com.dealsdray.fos.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity implements ApiResponseListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle buyBundle, analyticsBundle;
    private ImageView cpd_product_image;
    private TextView cpd_txt_buy_now, tv_mrp, cpd_product_name, cpd_product_mrp, cpd_product_moq, tv_tag, cpd_product_offer_price_text;
    private TextView tv_off, tv_skuCode, cpd_pro_desc;
    private LinearLayout cpd_ll_add_to_cart, ll_mrp, ll_productdescription, cpd_ll_pro_attribute, cpd_ll_main_pr_attribute, cpd_ll_records, cpd_ll_no_records_found, cpd_ll_bottom, ll_offerprice;
    private Spinner cpd_spinner_offered_qty;
    private ArrayAdapter<String> offeredQtyAdapter;
    private String product_type = "", discount = "", producttype = "", mrpValue = "", type = "";
    /**
     * Values copied from the server reply, kept as strings exactly as received; onResponse parses
     * them to numbers only where it needs arithmetic or comparisons.
     */
    private String ipAddress = "", listId = "", productId = "", serListId = "", serPromoPrice = "", serListingPrice = "", serMOQ = "", serOfferedQunatity = "", serProductCode = "", serProductDescription = "", serProductID = "", serProductImage = "", serProductName = "", serSellerCode = "";
    private String selectedQty = "", brandSKUCode = "", serAdvanceReq = "0";
    /**
     * forUpdateStoredSelectedQty holds the quantity chosen earlier when the screen is opened to
     * update a cart line, and fromFor records which entry path opened the screen.
     */
    private String forUpdateStoredSelectedQty = "", fromFor = "", serTaxValue = "0", serIsOffer = "", serOfferName = "", serOfferText = "", serCGST = "0", serSGST = "", serBasicPrice = "", GST = "";
    private String advancePayType = "";
    private ProgressDialog progressDialog = null;
    /**
     * Cart count last passed to updateNotificationsBadge.
     */
    private int mCartCount = 0;
    /**
     * Listing price minus promotion price, computed in onResponse only when a promotion is active.
     */
    private float diff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.mipmap.app_logo);
        cpd_txt_buy_now = findViewById(R.id.cpd_txt_buy_now);
        // Without extras, listId and productId stay empty strings and the request is still sent
        // with those empty ids.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "COA" path opens the screen in update mode: the button reads UPDATE, and
            // makeOfferedDropDown later preselects the stored quantity.
            if (extras.getString("FROM").equals("COA")) {
                listId = extras.getString("LIST_ID");
                productId = extras.getString("PRO_ID");
                forUpdateStoredSelectedQty = extras.getString("SELECTED_QTY");
                fromFor = "update";
                product_type = "";
                cpd_txt_buy_now.setText("UPDATE");
            } else if (extras.getString("FROM").equals("Notification")) {
                listId = extras.getString("LIST_ID");
                productId = extras.getString("PRO_ID");
                fromFor = "Notification";
                product_type = "";

            } else if (extras.getString("FROM").equals("NOTIFICATIONDRAWER")) {
                listId = extras.getString("LIST_ID");
                productId = extras.getString("PRO_ID");
                fromFor = "NOTIFICATIONDRAWER";
                product_type = "";

            } else {
                listId = extras.getString("LIST_ID");
                productId = extras.getString("PRO_ID");
                // product_type from the intent is only a starting value, because onResponse
                // replaces it with the server's "producttype".
                if (extras.containsKey("product_Type")) {
                    product_type = extras.getString("product_Type");
                } else {
                    product_type = "";
                }
            }
        }
        cpd_product_image = findViewById(R.id.cpd_product_image);

        ll_mrp = findViewById(R.id.ll_mrp);
        ll_productdescription = findViewById(R.id.ll_productdescription);
        cpd_ll_add_to_cart = findViewById(R.id.cpd_ll_add_to_cart);
        cpd_ll_pro_attribute = findViewById(R.id.cpd_ll_pro_attribute);
        cpd_ll_main_pr_attribute = findViewById(R.id.cpd_ll_main_pr_attribute);
        // The attribute block stays hidden until onResponse receives at least one key attribute.
        cpd_ll_main_pr_attribute.setVisibility(View.GONE);
        cpd_ll_records = findViewById(R.id.cpd_ll_records);
        cpd_ll_no_records_found = findViewById(R.id.cpd_ll_no_records_found);
        cpd_ll_bottom = findViewById(R.id.cpd_ll_bottom);
        cpd_product_name = findViewById(R.id.cpd_product_name);
        tv_mrp = findViewById(R.id.tv_mrp);
        tv_off = findViewById(R.id.tv_off);
        cpd_product_mrp = findViewById(R.id.cpd_product_mrp);
        cpd_product_moq = findViewById(R.id.cpd_product_moq);
        tv_tag = findViewById(R.id.tv_tag);
        tv_skuCode = findViewById(R.id.tv_skuCode);
        ll_offerprice = findViewById(R.id.ll_offerprice);
        cpd_product_offer_price_text = findViewById(R.id.cpd_product_offer_price_text);
        // The offer-price row starts hidden; onResponse shows it only for an active promotion, and
        // its non-promotion branch reads this visibility to choose the price style.
        ll_offerprice.setVisibility(View.GONE);
        cpd_pro_desc = findViewById(R.id.cpd_pro_desc);
        cpd_spinner_offered_qty = findViewById(R.id.cpd_spinner_offered_qty);
        // The product is fetched only when both checks pass; with no IP address the user gets a
        // toast and the screen stays empty until it is opened again.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            ipAddress = Utils.networdDetect(getApplicationContext());
            if (ipAddress.trim().isEmpty()) {
                Utils.showShortToast(getApplicationContext(), "Please try again,we are fetching your Ip address");
            } else {
                getProductDetails(listId, productId);
            }

        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }

    }

    /**
     * Make spinner
     */

    public void makeOfferedDropDown(String min, String max) {
        Utils.printValue("drop down min max", min + "<->" + max);
        int minimum = 0;
        int maximum = 0;
        minimum = Integer.parseInt(min);
        maximum = Integer.parseInt(max);
        int selectedPosition = 0;
        int count = 0;
        String[] offeredvallist = null;
        if (minimum > maximum) {
            offeredvallist = new String[2];
            offeredvallist[0] = "Offered Quantity";
            offeredvallist[1] = String.valueOf(maximum);
        } else {
            int totList = maximum - minimum;
            Utils.printValue("drop down totList", String.valueOf(totList));
            // The array needs one slot per value from minimum to maximum inclusive, plus the
            // placeholder, which gives a length of totList + 2.
            offeredvallist = new String[totList + 2];
            Utils.printValue("drop down offeredValues.length", String.valueOf(offeredvallist.length));
            offeredvallist[0] = "Offered Quantity";
            count = minimum;
            for (int i = 1; i <= totList + 1; i++) {
                offeredvallist[i] = String.valueOf(count);
                count++;
            }
        }


        offeredQtyAdapter = new ArrayAdapter<>(ProductDetailsActivity.this, R.layout.simple_list_item_custom, offeredvallist);
        cpd_spinner_offered_qty.setAdapter(offeredQtyAdapter);
        // In update mode, the spinner selects the previously chosen quantity when it is in the
        // list; otherwise selectedPosition stays 0, which is the placeholder.
        if (fromFor.equals("update")) {
            if (Arrays.asList(offeredvallist).contains(forUpdateStoredSelectedQty)) {
                selectedPosition = Arrays.asList(offeredvallist).indexOf(forUpdateStoredSelectedQty);
            }
            cpd_spinner_offered_qty.setSelection(selectedPosition);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set again on every resume, and each call replaces the previous
        // listener.
        cpd_product_mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the price text reads the login prompt: it opens LoginActivity
                // with FROM "PDA" and the same ids, and finishes this screen so it is not left on
                // the back stack.
                if (cpd_product_mrp.getText().toString().equals("Login to see price")) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("FROM", "PDA");
                    intent.putExtra("LIST_ID", listId);
                    intent.putExtra("PRO_ID", productId);
                    finish();
                    startActivity(intent);
                }
            }
        });
        cpd_product_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Getting Product Details
     */
    private void getProductDetails(String listid, String prid) {
        Utils.printValue("Home Data", "=========Home Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("listid", listid);
        params.put("productid", prid);
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));


        String urlName = ApiUrls.API_ADDRESS.GET_PRODUCT_INFO.path;

        if (ConnectionDetector.isConnectingToInternet(this)) {
            // The dialog is created once and reused, so later calls show the same instance that
            // onResponse, onError and onDestroy dismiss.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            // Request code 101 is the value onResponse checks before parsing the product fields.
            ApiCall.getInstance().makePostRequest(ProductDetailsActivity.this, urlName, params, this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(this, getString(R.string.no_network));
        }
    }


    /**
     * Stores the cart count and asks the framework to rebuild the options menu, so the menu code
     * can read mCartCount.
     */
    private void updateNotificationsBadge(int count) {
        mCartCount = count;
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would leave its window attached to
        // a finished activity, so it is dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        JSONObject jsonObject = null;
        int statusCode = 0;
        try {
            // When the body is not valid JSON or lacks StatusCode, statusCode stays 0, so the 101
            // branch falls through to the server-error case without touching jsonObject.
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (requestCode == 101) {
            try {
                if (statusCode == 1) {
                    // Only the first element of "Data" is read; optString returns an empty string
                    // for missing keys, so absent fields become "" rather than errors.
                    JSONObject jsonData = jsonObject.getJSONArray("Data").optJSONObject(0);
                    serAdvanceReq = jsonData.optString("AdvanceRequired");
                    advancePayType = jsonData.optString("AdvanceRequired_type");
                    serListId = jsonData.optString("ListId");
                    serListingPrice = jsonData.optString("ListingPrice");
                    serMOQ = jsonData.optString("MOQ");
                    serOfferedQunatity = jsonData.optString("OfferedQunatity");
                    serProductCode = jsonData.optString("ProductCode");
                    serProductDescription = jsonData.optString("ProductDescription");
                    serProductID = jsonData.optString("ProductID");
                    serProductImage = jsonData.optString("ProductImage");
                    serProductName = jsonData.optString("ProductName");
                    serSellerCode = jsonData.optString("SellerCode");
                    brandSKUCode = jsonData.optString("BrandSKUCode");
                    serTaxValue = jsonData.optString("TaxValue");
                    type = jsonData.optString("Taxtype");
                    discount = jsonData.optString("discount");
                    mrpValue = jsonData.optString("mrp");
                    product_type = jsonData.optString("producttype");
                    serCGST = jsonData.optString("CGST");
                    serSGST = jsonData.optString("SGST");
                    // GST is the float sum of CGST and SGST formatted as text, e.g. "9" and "9"
                    // give "18.0".
                    GST = String.valueOf(Float.parseFloat(serCGST) + Float.parseFloat(serSGST));
                    serBasicPrice = jsonData.optString("BasePrice");

                    // Promotion[0] must exist with all four keys; otherwise getJSONArray or
                    // getString throws JSONException, the catch below only dismisses the dialog,
                    // and views filled before this point keep their new values.
                    serPromoPrice = jsonObject.getJSONArray("Promotion").getJSONObject(0).getString("Price");
                    serIsOffer = jsonObject.getJSONArray("Promotion").getJSONObject(0).getString("Status");
                    serOfferName = jsonObject.getJSONArray("Promotion").getJSONObject(0).getString("Pname");
                    serOfferText = jsonObject.getJSONArray("Promotion").getJSONObject(0).getString("Ptext");
                    if (!(serProductImage.equals(""))) {
                        Picasso.with(getApplicationContext()).load(serProductImage).into(cpd_product_image);
                    }
                    // Each attribute row is inserted at index 0, so rows appear in reverse order
                    // of the array, with the last attribute shown on top.
                    JSONArray keyAttribute = jsonObject.getJSONArray("KeyAttributes");
                    if (keyAttribute.length() > 0) {
                        cpd_ll_main_pr_attribute.setVisibility(View.VISIBLE);
                        for (int i = 0; i < keyAttribute.length(); i++) {
                            JSONObject jsonDetails = keyAttribute.getJSONObject(i);
                            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.layout_product_attribute, null);
                            TextView name = view.findViewById(R.id.lpa_name);
                            TextView label = view.findViewById(R.id.lpa_val);
                            name.setText(jsonDetails.getString("AttrName"));
                            label.setText(jsonDetails.getString("AttrValue"));
                            cpd_ll_pro_attribute.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        }
                    }

                    // MOQ is passed as the minimum and the offered quantity as the maximum of the
                    // spinner range.
                    makeOfferedDropDown(serMOQ, serOfferedQunatity);
                    // Tag precedence: an empty product type hides the tag, an active offer ("1")
                    // shows the today-deal tag whatever the type, and otherwise "exclusive" or
                    // "unboxed", compared case-insensitively, choose their tag. Any other type
                    // hides it.
                    if (product_type.trim().isEmpty()) {
                        tv_tag.setVisibility(View.GONE);
                    } else if (serIsOffer.trim().equalsIgnoreCase("1")) {
                        tv_tag.setVisibility(View.VISIBLE);
                        tv_tag.setText(getString(R.string.today_deal));
                        Utils.setBackground(tv_tag, this, R.drawable.tag_login);
                    } else {
                        if (product_type.trim().equalsIgnoreCase("exclusive")) {
                            tv_tag.setVisibility(View.VISIBLE);
                            tv_tag.setText(getString(R.string.exclusive));
                            Utils.setBackground(tv_tag, this, R.drawable.tag_exclusive);
                        } else if (product_type.trim().equalsIgnoreCase("unboxed")) {
                            tv_tag.setVisibility(View.VISIBLE);
                            tv_tag.setText(getString(R.string.unboxed));
                            Utils.setBackground(tv_tag, this, R.drawable.tag_unboxed);

                        } else {
                            tv_tag.setVisibility(View.GONE);
                        }
                    }
                    cpd_product_name.setText(serProductName);
                    // A zero discount hides the struck-through MRP row. Otherwise the discount is
                    // rounded to whole percent, e.g. "12.6" rounds to 13, becomes the text "13.0",
                    // and the part before the dot gives "13 % OFF".
                    if (Double.parseDouble(discount) == 0) {
                        ll_mrp.setVisibility(View.GONE);
                    } else {
                        ll_mrp.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(getString(R.string.mrp) + mrpValue);
                        // setting cross line on product mrp
                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
                        tv_mrp.setText(spannableString);
                        double roundedDiscount = Math.round(Double.parseDouble(discount.trim()));
                        String input = String.valueOf(roundedDiscount);
                        input = input.trim();
                        String[] strArray = input.split("\\.");
                        tv_off.setText(strArray[0] + " % OFF");
                    }
                    //IF offer status 1 we have to show offer price
                    if ((jsonObject.getJSONArray("Promotion").getJSONObject(0).getString("Status")).equals("1")) {
                        cpd_product_mrp.setText(getString(R.string.our_price) + serListingPrice);
                        cpd_product_mrp.setTextColor(Color.parseColor("#000000"));

                        if (serOfferText.trim().equals("")) {
                            cpd_product_offer_price_text.setText("\u20b9 " + serPromoPrice);
                        } else {
                            cpd_product_offer_price_text.setText("\u20b9 " + serPromoPrice + " (" + serOfferText + ")");
                        }
                        ll_offerprice.setVisibility(View.VISIBLE);
                        // After display, the fields are reassigned: serListingPrice takes the
                        // promotion price and serPromoPrice takes the saving. For example, listing
                        // 1000 and promotion 850 leave serListingPrice "850" and serPromoPrice
                        // "150.0". From this point neither field holds the value its name
                        // suggests.
                        diff = (Float.parseFloat(serListingPrice) - Float.parseFloat(serPromoPrice));
                        serListingPrice = serPromoPrice;
                        serPromoPrice = String.valueOf(diff);

                    } else {
                        // Without a promotion, the listing price is plain black text if the offer
                        // row is visible. Otherwise it is styled as a highlighted badge with white
                        // text and padding.
                        if (ll_offerprice.getVisibility() == View.VISIBLE) {
                            cpd_product_mrp.setText(" \u20b9 " + serListingPrice);
                            cpd_product_mrp.setTextColor(Color.parseColor("#000000"));
                        } else {
                            Utils.setBackground(cpd_product_mrp, this, R.drawable.offerprice_bg);
                            cpd_product_mrp.setText(" \u20b9 " + serListingPrice);
                            cpd_product_mrp.setTextColor(Color.parseColor("#ffffff"));
                            cpd_product_mrp.setPadding(10, 5, 10, 5);

                        }
                    }
                    // Shows the smaller of the two values, e.g. MOQ 10 with 6 offered shows "MOQ:
                    // 6", which matches the single quantity makeOfferedDropDown offers in that
                    // case.
                    if (Integer.parseInt(serMOQ) > Integer.parseInt(serOfferedQunatity)) {
                        cpd_product_moq.setText("MOQ: " + serOfferedQunatity);
                    } else {
                        cpd_product_moq.setText("MOQ: " + serMOQ);

                    }
                    tv_skuCode.setText(brandSKUCode);
                    if (serProductDescription.trim().isEmpty()) {
                        ll_productdescription.setVisibility(View.GONE);
                    } else {
                        ll_productdescription.setVisibility(View.VISIBLE);
                        // The description is treated as HTML markup and rendered through
                        // Html.fromHtml.
                        cpd_pro_desc.setText(Html.fromHtml(serProductDescription));
                    }
                } else if (statusCode == 3) {
                    cpd_ll_records.setVisibility(View.GONE);
                    cpd_ll_bottom.setVisibility(View.GONE);
                    cpd_ll_no_records_found.setVisibility(View.VISIBLE);
                    Utils.showShortToast(getApplicationContext(), "No record found");
                } else {
                    cpd_ll_records.setVisibility(View.GONE);
                    cpd_ll_bottom.setVisibility(View.GONE);
                    cpd_ll_no_records_found.setVisibility(View.VISIBLE);
                    Utils.showShortToast(getApplicationContext(), "Server error, please try again");
                }
            } catch (JSONException e) {
                Utils.printValue("Exception", "==" + e.toString());
                // This dismissal and the one after the branch are both guarded by isShowing, so
                // running both does no harm.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


        // Runs for every request code and every outcome, ending the loading state started in
        // getProductDetails.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String response, int requestCode) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
