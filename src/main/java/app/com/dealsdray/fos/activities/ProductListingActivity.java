/*
 * Shows one category's products as a two-column grid and loads more pages from the server as the
 * user scrolls to the bottom. onCreate reads the category id, sends the first-page request
 * (request code 101) and watches the outer scroll view; reaching the bottom raises currentPage and
 * sends a next-page request (code 102). onResponse parses each product object into a
 * RightNavProductListingItem: code 101 replaces the list and builds a new adapter, while code 102
 * appends to the same list and refreshes the adapter. The options menu opens a sort dialog whose
 * choice sets filterStr, resets the page to 1 and reloads with code 101. One progress dialog is
 * shared by all requests and is dismissed on each response, each error and on destroy.
 */
package app.com.dealsdray.fos.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.adapters.ViewPagerAdapter;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.ItemClickListener;
import app.com.dealsdray.fos.modalClasses.RightNavProductListingItem;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.ItemOffsetDecoration;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Products List Activity
 */
public class ProductListingActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Created on the first request and reused afterwards; it is passed to ApiCall with each
     * request and dismissed in onResponse, onError and onDestroy.
     */
    private ProgressDialog progressDialog = null;
    private NestedScrollView nestedScrollView;
    private String imgUrl = "";
    private RecyclerView mRecyclerView;
    /**
     * Set only by makeList after a first-page response; next-page responses call
     * notifyDataSetChanged on it, so a first page must have been shown before a next page can be
     * displayed.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Product rows for the grid. A first-page response replaces it with a new list that makeList
     * hands to a fresh adapter; a next-page response appends to it, and the adapter sees the new
     * rows because it keeps this same list object.
     */
    private ArrayList<RightNavProductListingItem> mItems;
    /**
     * Sort key sent as "ByKey": "NML" until the sort dialog sets one of "PLH", "PHL", "BNA" or
     * "BNZ"; it is kept for later next-page requests so every page uses the same order.
     */
    private String filterStr = "NML";
    private ViewPager mPager;
    private int viewPagerCurrentPage = 0;
    private int NUM_PAGES = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int pastVisiblesItems = 0;
    private String[] IMAGES;
    private ArrayList<String> ImagesArray = new ArrayList<String>();
    private ViewPagerAdapter viewPagerAdapter;
    private Handler handler;
    private Runnable Update;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Category id sent as "catid" by both requests; it stays empty when the activity was started
     * without extras.
     */
    private String catId = "";
    /**
     * Page number sent as "f_to". It starts at 1, is raised before each next-page request, lowered
     * again when that request cannot go out, fails or finds no records, and is reset to 1 when a
     * sort option is picked.
     */
    private int currentPage = 1;
    private int bannerCurrentPage = 0;

    /**
     * Sets up the toolbar, the grid and the scroll listener, and sends the first-page request only
     * when a connection is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Products");

        // The caller passes the category in the extras CAT_ID and CAT_NAME; without extras the
        // title stays "Products".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            catId = extras.getString("CAT_ID");
            getSupportActionBar().setTitle(extras.getString("CAT_NAME"));

        }

        nestedScrollView = findViewById(R.id.nestedScrollView);
        mRecyclerView = findViewById(R.id.cmd_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        // Two columns; the field is typed as LinearLayoutManager, which GridLayoutManager extends,
        // so the scroll listener can ask it for the child count, the item count and the first
        // visible position.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling is left to the enclosing NestedScrollView, which is why paging is detected
        // from that view's scroll position and not from the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.padding_2);
        mRecyclerView.addItemDecoration(itemDecoration);

        mItems = new ArrayList<RightNavProductListingItem>();

        // Without a connection no first request goes out, a toast is shown and the grid stays
        // empty.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            getDataForProductListing(catId, filterStr);
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }


        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child of the scroll view holds the content; when it is missing there is
                // nothing to measure.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the content height minus the
                    // viewport height, for example 3000 - 1200 = 1800 px, and only while scrolling
                    // down (scrollY > oldScrollY), so moving back up near the bottom sends no
                    // request.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        Utils.printValue("visibleItemCount", "===" + visibleItemCount);
                        Utils.printValue("totalItemCount", "===" + totalItemCount);
                        Utils.printValue("pastVisiblesItems", "===" + pastVisiblesItems);

                        // A next page is requested only when the layout manager has as many
                        // attached children as the adapter has items.
                        if ((visibleItemCount == totalItemCount)) {
                            // Raised before the request because getNextDataForProductListing reads
                            // it into "f_to"; after page 1 has loaded, the next request sends 2.
                            currentPage++;
                            getNextData(catId, filterStr);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void init() {
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        viewPagerAdapter = new ViewPagerAdapter(ProductListingActivity.this, ImagesArray);
        mPager.setAdapter(viewPagerAdapter);
        mPager.setCurrentItem(0);

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                if (bannerCurrentPage == ImagesArray.size()) {
                    bannerCurrentPage = 0;
                }
                mPager.setCurrentItem(bannerCurrentPage++, true);
            }
        };

        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 5000);

        setUiPageViewController();

    }

    private void setUiPageViewController() {

        dotsCount = viewPagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        pager_indicator.removeAllViews();

        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(ProductListingActivity.this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(ProductListingActivity.this, R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }
            dots[0].setImageDrawable(ContextCompat.getDrawable(ProductListingActivity.this, R.drawable.selecteditem_dot));
        }
    }

    /**
     * Handles both request codes. The body is parsed first; if it is not JSON, jsonObject stays
     * null and statusCode stays 0, which falls into the error branch of either code, so the null
     * object is never read. Status 1 means data, 3 means no records, and any other value is
     * treated as a server error.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);

        JSONObject jsonObject = null;
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // First-page response, also used after a sort change: status 1 rebuilds the list, while 3
        // and any other status show a toast and close the activity.
        if (requestCode == 101) {

            if (statusCode == 1) {
                try {
                    // A fresh list, so a reload after a sort change starts from an empty grid
                    // instead of adding to the old rows.
                    mItems = new ArrayList<RightNavProductListingItem>();
                    // An empty Data array still reaches makeList, which then shows an empty grid.
                    if (jsonObject.getJSONArray("Data").length() > 0) {
                        JSONArray cat = jsonObject.getJSONArray("Data");
                        int catLength = cat.length();
                        for (int i = 0; i < catLength; i++) {
                            JSONObject catObj = cat.getJSONObject(i);
                            String productName, productImage, productId, productCode, price, listId, sellerCode, mqo, supplyQty, outstock, isOffer, discount, mrp,
                                    producttype, offerprice;
                            // The fields read with getString are required: a missing one throws
                            // JSONException, the catch below logs it, and makeList is skipped. The
                            // four read with optString become empty strings when absent.
                            productId = catObj.getString("ProductID");
                            productName = catObj.getString("ProductName");
                            mqo = catObj.getString("MOQ");
                            productImage = catObj.getString("ProductImage");
                            price = catObj.getString("ListingPrice");
                            listId = catObj.getString("ListId");
                            supplyQty = catObj.getString("OfferedQunatity");
                            productCode = catObj.getString("ProductCode");
                            sellerCode = catObj.getString("SellerCode");
                            outstock = catObj.getString("Outoffstock");
                            isOffer = catObj.getString("Ispromotion");
                            discount = catObj.optString("discount");
                            mrp = catObj.optString("mrp");
                            producttype = catObj.optString("producttype");
                            offerprice = catObj.optString("offerprice");

                            mItems.add(new RightNavProductListingItem(productId, productName, mqo, productImage, price, listId, supplyQty, productCode,
                                    sellerCode, outstock, isOffer, discount, mrp, producttype, offerprice
                            ));

                        }
                    }
                    makeList();
                } catch (Exception eCat) {
                    Utils.printValue("exception e", "  " + eCat.toString());
                }

            } else if (statusCode == 3) {
                Utils.showShortToast(getApplicationContext(), "No records found, Please try again");
                finish();
            } else {
                Utils.showShortToast(getApplicationContext(), "Server error, Please try again");
                finish();
            }
        } else if (requestCode == 102) {

            // Next-page response: rows are appended to the existing list and the current adapter
            // is refreshed instead of being rebuilt.
            if (statusCode == 1) {
                try {
                    // An empty Data array with status 1 leaves both the list and currentPage
                    // unchanged.
                    if (jsonObject.getJSONArray("Data").length() > 0) {
                        JSONArray cat = jsonObject.getJSONArray("Data");
                        int catLength = cat.length();
                        for (int i = 0; i < catLength; i++) {
                            JSONObject catObj = cat.getJSONObject(i);
                            String productName, productImage, productId, productCode, price, listId, sellerCode, mqo, supplyQty, outstock, isOffer, discount, mrp,
                                    producttype, offerprice;
                            productId = catObj.getString("ProductID");
                            productName = catObj.getString("ProductName");
                            mqo = catObj.getString("MOQ");
                            productImage = catObj.getString("ProductImage");
                            price = catObj.getString("ListingPrice");
                            listId = catObj.getString("ListId");
                            supplyQty = catObj.getString("OfferedQunatity");
                            productCode = catObj.getString("ProductCode");
                            sellerCode = catObj.getString("SellerCode");
                            outstock = catObj.getString("Outoffstock");
                            isOffer = catObj.getString("Ispromotion");
                            discount = catObj.optString("discount");
                            mrp = catObj.optString("mrp");
                            producttype = catObj.optString("producttype");
                            offerprice = catObj.optString("offerprice");

                            mItems.add(new RightNavProductListingItem(productId, productName, mqo, productImage, price, listId, supplyQty, productCode,
                                    sellerCode, outstock, isOffer, discount, mrp, producttype, offerprice
                            ));

                        }

                        // Works because the adapter built in makeList holds this same mItems
                        // object.
                        mAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    Utils.printValue("Exception", "" + e.toString());
                }

            } else if (statusCode == 3) {
                // Lowering the page undoes the raise made before the request, so the next bottom
                // asks for the same page again; for example, an empty page 3 drops the counter
                // back to 2, and the next scroll sends 3 again.
                currentPage--;
                Utils.printValue("Status Code =3", "No records found, Please try again");
            } else {
                currentPage--;
                Utils.printValue("Error", "Server error, Please try again");
            }
        }

        // Runs for every request code and status, including the branches that close the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * For a failed first page only the progress dialog is dismissed; the grid keeps whatever it
     * showed before.
     */
    @Override
    public void onError(String error, int requestCode) {
        // A failed next page is asked for again at the next bottom.
        if (requestCode == 102) {
            currentPage--;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called by the scroll listener after it raised currentPage; when offline it lowers the
     * counter again so the same page is asked for later.
     */
    private void getNextData(String catId, String filterStr) {
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            getNextDataForProductListing(catId, filterStr);
        } else {
            currentPage--;
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    /**
     * Builds the same POST form as the first-page request, but sends request code 102 so
     * onResponse appends instead of replacing.
     */
    private void getNextDataForProductListing(String catId, String filterStr) {

        String url;
        String catid, state, city, location, buyerid, f_to;
        HashMap<String, String> hashMap = new HashMap<String, String>();

        catid = catId;
        state = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID);
        // City and location are always sent as "0".
        city = "0";
        location = "0";
        // The buyer id is the FOS_ID preference and the state is the U_STATEID preference.
        buyerid = SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID);
        f_to = String.valueOf(currentPage);

        hashMap.put("catid", catid);
        hashMap.put("state", state);
        hashMap.put("city", city);
        hashMap.put("location", location);
        hashMap.put("buyerid", buyerid);
        hashMap.put("f_to", f_to);
        hashMap.put("ByKey", filterStr);

        url = ApiUrls.API_ADDRESS.GETPRODUCT_BYCAT.path;

        if (ConnectionDetector.isConnectingToInternet(ProductListingActivity.this)) {
            // The progress dialog is created once and reused for later requests.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(ProductListingActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + hashMap);
            // Request code 102 routes the reply to the append branch of onResponse or to the page
            // decrement in onError.
            ApiCall.getInstance().makePostRequest(ProductListingActivity.this, url, hashMap,
                    ProductListingActivity.this, "LoginNow", true, 102, progressDialog, "1");
        } else {
            Utils.showShortToast(ProductListingActivity.this, getString(R.string.no_network));
        }
    }

    /**
     * First-page request, sent from onCreate and after each sort choice; currentPage is 1 at both
     * points, and request code 101 makes onResponse replace the list or close the activity on a
     * failure status.
     */
    private void getDataForProductListing(String catId, String filterStr) {

        String url;
        String catid, state, city, location, buyerid, f_to;
        HashMap<String, String> hashMap = new HashMap<String, String>();

        catid = catId;
        state = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID);
        city = "0";
        location = "0";
        buyerid = SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID);
        f_to = String.valueOf(currentPage);

        hashMap.put("catid", catid);
        hashMap.put("state", state);
        hashMap.put("city", city);
        hashMap.put("location", location);
        hashMap.put("buyerid", buyerid);
        hashMap.put("f_to", f_to);
        hashMap.put("ByKey", filterStr);

        url = ApiUrls.API_ADDRESS.GETPRODUCT_BYCAT.path;

        if (ConnectionDetector.isConnectingToInternet(ProductListingActivity.this)) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(ProductListingActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + hashMap);
            ApiCall.getInstance().makePostRequest(ProductListingActivity.this, url, hashMap,
                    ProductListingActivity.this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(ProductListingActivity.this, getString(R.string.no_network));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the action_filter item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.product_listing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the activity; the filter item builds and shows a new sort dialog
        // each time it is tapped.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_filter) {
            Dialog dialog = onCreateDialogSingleChoice();
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter over mItems each time a first page arrives; later appends through
     * mItems reach this adapter once notifyDataSetChanged is called.
     */
    private void makeList() {


        mAdapter = new MainCategoryCardAdapterSelf(getApplicationContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds each RightNavProductListingItem to an rv_listitems card, with the name, an optional
     * MRP row with discount, a price line, at most one status tag and the image, and opens the
     * product details on click.
     */
    public class MainCategoryCardAdapterSelf extends RecyclerView.Adapter<MainCategoryCardAdapterSelf.ViewHolder> {
        private Context mContext;
        private ArrayList<RightNavProductListingItem> mItems;

        public MainCategoryCardAdapterSelf(Context context, ArrayList<RightNavProductListingItem> items) {
            this.mContext = context;
            this.mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_listitems, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Every view that a binding may hide is set explicitly on each call, because holders are
         * reused for other positions and would otherwise keep the previous product's state.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RightNavProductListingItem mci = mItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());

            // The MRP row is hidden only when the trimmed discount is exactly "0" or "0.00"; any
            // other text, including an empty one from a missing key, shows it.
            if (!mci.getDiscount().trim().equalsIgnoreCase("0") && !mci.getDiscount().trim().equalsIgnoreCase("0.00")) {
                holder.rl_mrp.setVisibility(View.VISIBLE);

                SpannableString spanString = new SpannableString(getString(R.string.home_mrp) + mci.getMrp());

                spanString.length();

                holder.tv_mrp.setText(spanString);

                // The percentage is the part before the first dot, so "12.50" gives "12% OFF" and
                // "15" gives "15% OFF".
                String[] discount = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(discount[0] + "% OFF");
            } else {
                holder.rl_mrp.setVisibility(View.GONE);
            }

            // An empty offer price counts as 0; otherwise it is parsed as a double, so "0.00" also
            // counts as 0.
            double offer_price = mci.getOfferPrice().isEmpty() ? 0 : Double.parseDouble(mci.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));
            // A missing or zero offer price means there is no offer, so the listing price is
            // shown instead.
            if (offer_price == 0.0) {
                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);

            // Tag precedence: out of stock first, then today's deal, then an "exclusive" or
            // "unboxed" product type in any letter case; with none of these the tag stays hidden.
            holder.tv_tag.setVisibility(View.GONE);

            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                Utils.setBackground(holder.tv_tag, ProductListingActivity.this, R.drawable.tag_outofstock);
                holder.tv_tag.setText(getString(R.string.outofStock));
            } else {
                holder.tv_tag.setVisibility(View.GONE);

                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(getString(R.string.today_deal));
                    Utils.setBackground(holder.tv_tag, ProductListingActivity.this, R.drawable.tag_login);
                } else {

                    if (mci.getProductType().equalsIgnoreCase("exclusive")) {
                        holder.tv_tag.setVisibility(View.VISIBLE);
                        Utils.setBackground(holder.tv_tag, ProductListingActivity.this, R.drawable.tag_exclusive);
                        holder.tv_tag.setText(getString(R.string.exclusive));
                    } else if (mci.getProductType().equalsIgnoreCase("unboxed")) {
                        holder.tv_tag.setVisibility(View.VISIBLE);
                        Utils.setBackground(holder.tv_tag, ProductListingActivity.this, R.drawable.tag_unboxed);
                        holder.tv_tag.setText(getString(R.string.unboxed));
                    } else {
                        holder.tv_tag.setVisibility(View.GONE);
                    }
                }
            }

            // imgUrl is a field shared by all bindings and overwritten on each one; Picasso loads
            // the image into the thumbnail using the adapter's context.
            imgUrl = mci.getCategoryImage();
            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            // A new listener is attached on every bind so that it captures this position's item;
            // clicking an out-of-stock product only shows a toast.
            holder.setClickListener(new ItemClickListener() {
                public void onClick(View view, int position, boolean isLongClick) {
                    if (mci.getOutOfStock().equals("1")) {
                        Utils.showShortToast(getApplicationContext(), "Product is out of stock.");
                    } else {
                        // The details screen receives FROM "PLA", the item's list id as LIST_ID
                        // and the getCategoryId value as PRO_ID.
                        Intent intentWallet = new Intent(ProductListingActivity.this, ProductDetailsActivity.class);
                        intentWallet.putExtra("FROM", "PLA");
                        intentWallet.putExtra("LIST_ID", mci.getListId());
                        intentWallet.putExtra("PRO_ID", mci.getCategoryId());
                        startActivity(intentWallet);
                    }
                }
            });

        }

        /**
         * Reads the same list the activity appends to, so the count grows with each next page.
         */
        @Override
        public int getItemCount() {
            return mItems.size();
        }


        /**
         * Holds the card's views and forwards both taps and long presses to the listener set in
         * onBindViewHolder, with the isLongClick flag telling them apart.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public TextView tv_tag, tv_mrp, tv_off, pro_name, selling_price;
            public ImageView imgThumbnail, rvclai_login_image;
            public RelativeLayout rl_mrp;
            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);

                rl_mrp = view.findViewById(R.id.rl_mrp);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                tv_tag = view.findViewById(R.id.tv_tag);
                imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                pro_name = view.findViewById(R.id.pro_name);
                selling_price = view.findViewById(R.id.selling_price);
                view.setOnClickListener(ViewHolder.this);
                view.setOnLongClickListener(ViewHolder.this);
            }

            /**
             * onBindViewHolder calls this on every bind, so the listener is set before the card
             * can be tapped.
             */
            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View v) {
                clickListener.onClick(v, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onClick(v, getPosition(), true);
                return true;
            }
        }
    }

    /**
     * Builds the sort dialog with four options, the first checked by default. Tapping an option
     * only moves the check; Ok reads the checked row's text and maps it to a sort key, and Cancel
     * just closes the dialog.
     */
    public Dialog onCreateDialogSingleChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        CharSequence[] array = {"Price low to high", "Price high to low", "By Name A - Z", "By Name Z - A"};

        builder.setTitle("Filter").setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView modeList = ((AlertDialog) dialog).getListView();
                // The checked row's text is compared with the option strings, so the labels in the
                // array and the comparisons below must stay identical.
                Object object = modeList.getAdapter().getItem(modeList.getCheckedItemPosition());

                // Resetting to 1 makes the reload send page 1, and the 101 response then replaces
                // the list.
                currentPage = 1;

                if (object.toString().equals("Price low to high")) {
                    // filterStr changes only when online, so a choice made offline keeps the
                    // previous sort for later pages.
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        filterStr = "PLH";
                        getDataForProductListing(catId, filterStr);
                    } else {
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                } else if (object.toString().equals("Price high to low")) {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        filterStr = "PHL";
                        getDataForProductListing(catId, filterStr);
                    } else {
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                } else if (object.toString().equals("By Name A - Z")) {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        filterStr = "BNA";
                        getDataForProductListing(catId, filterStr);
                    } else {
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                } else if (object.toString().equals("By Name Z - A")) {
                    if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        filterStr = "BNZ";
                        getDataForProductListing(catId, filterStr);
                    } else {
                        Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    /**
     * Dismisses a showing progress dialog so it is not left attached to the destroyed activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
