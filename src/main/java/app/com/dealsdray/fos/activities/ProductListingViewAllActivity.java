/*
 * Shows one "view all" deal list, picked by the VIEW_ALL extra, as a two-column grid of product
 * cards and loads more products as the user scrolls. The first load and every re-sort post with
 * request code 101 and rebuild both the list and the adapter. Each later page posts with code 102
 * and appends to the same list the adapter reads. onResponse uses the request code to choose
 * between replacing and appending. currentPage and the loading flag, shared by the scroll
 * listener, the sort dialog and the error paths, decide which page is asked for next and whether
 * another request may start.
 */
package app.com.dealsdray.fos.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.ItemClickListener;
import app.com.dealsdray.fos.modalClasses.RightNavProductListingItem;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.ItemOffsetDecoration;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiResponseListener so the API helper can hand each reply or failure back here with
 * the request code it was given.
 */
public class ProductListingViewAllActivity extends AppCompatActivity implements ApiResponseListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private ArrayList<RightNavProductListingItem> mItems;
    private String imgUrl = "";
    /**
     * Sort key sent as ByKey on pages loaded by scrolling; the sort dialog sets it to PLH, PHL,
     * BNA or BNZ, and until then it keeps this default.
     */
    private String filterStr = "NML";
    /**
     * One-based page number sent as f_to; the first load asks for page 1 and each scroll to the
     * end asks for the next one.
     */
    private int currentPage = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * List kind taken from the VIEW_ALL extra and sent as Listtype on every request; it stays
     * empty when the intent has no extras.
     */
    private String listType = "";

    /**
     * While true the scroll listener starts no new page request; it is set before a page goes out
     * and cleared again by the replies and failures described below.
     */
    private boolean loading;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int PAGE_SIZE = 20;
    private int extraPage = 0;
    private int totalProductCount = 0;

    /**
     * Created on first use and then reused by both request methods, and handed to the API helper
     * with each call.
     */
    private ProgressDialog progressDialog = null;

    private int visibleThreshold = 5;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view_all_listing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Products is the default title and is kept for any list kind not matched below.
        getSupportActionBar().setTitle("Products");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listType = bundle.getString("VIEW_ALL");
            Utils.printValue("PLGA action bar", bundle.getString("VIEW_ALL"));
            if (listType.equals("exclusive")) {
                getSupportActionBar().setTitle("EXCLUSIVE DEALS FOR YOU");
            } else if (listType.equals("newdeals")) {
                getSupportActionBar().setTitle("BLOCKBUSTER DEALS");
            } else if (listType.equals("trendingdeals")) {
                getSupportActionBar().setTitle("TRENDING DEALS");
            } else if (listType.equals("unboxed")) {
                getSupportActionBar().setTitle("UNBOXED/REFURBISHED");
            }
        }

        mRecyclerView = findViewById(R.id.cmd_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        // Two spans, so each row of the grid holds two product cards.
        mLayoutManager = new GridLayoutManager(ProductListingViewAllActivity.this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.padding_2);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Without a network no first load is sent and the grid stays empty.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            // The first load sends "0" as the sort key rather than filterStr, and uses
            // currentPage, which is still 1 here; pages fetched by scrolling send filterStr
            // instead.
            getProductListingViewAll(listType, "0", "start");
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }

        // Set Recycler View On Scroll Listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // init corresponding variables with current recycler view's state
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Utils.printValue("totalItemCount", "==" + "totalItemCount=" + totalItemCount);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                Utils.printValue("lastvisibleitemposition", "===" + lastVisibleItemPosition);
                Utils.printValue("adapter", "==" + "count=" + mAdapter.getItemCount());
                // load the next page once the last item is visible
                if (lastVisibleItemPosition == mAdapter.getItemCount() - 1) {

                    Utils.printValue("if", "==" + "if=" + (mAdapter.getItemCount() - 1));

                    // The loading flag is cleared by a status 1 reply and by a next page that could
                    // not go out or failed. A status 3 or any other status leaves it true, so
                    // scrolling stops asking for pages until a new sort resets it.
                    if (!loading) {
                        // The page is advanced before the call because getNextProductListView
                        // reads currentPage to fill f_to, so the request carries the new number.
                        currentPage = currentPage + 1;
                        loading = true;
                        getNextData(listType, filterStr);
                    }
                }
            }
        });
    }

    /**
     * This checks connectivity before requesting the next page. When offline it shows a toast and
     * gives back the page already advanced and clears loading, so the page is asked for again.
     */
    private void getNextData(String listType, String filter) {
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            getNextProductListView(listType, filter);
        } else {
            currentPage = currentPage - 1;
            loading = false;
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }
    }

    /**
     * Sends the same parameters as the first load, but with the current page and the chosen sort
     * key, and tags the request 102 so onResponse appends the reply instead of replacing the list.
     */
    private void getNextProductListView(String listType, String filter) {
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(ProductListingViewAllActivity.this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // City and location are always sent as "0"; state and buyer id come from saved
        // preferences.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        hashMap.put("city", "0");
        hashMap.put("location", "0");
        hashMap.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        hashMap.put("Listtype", listType);
        hashMap.put("ByKey", filter);
        hashMap.put("f_to", String.valueOf(currentPage));
        String url = ApiUrls.API_ADDRESS.GET_ALL_PRODUCTS.path;
        ApiCall.getInstance().makePostRequest(ProductListingViewAllActivity.this, url, hashMap, ProductListingViewAllActivity.this, "LoginNow", true, 102, progressDialog, "1");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        // Stays 0 when the reply cannot be parsed as JSON or lacks StatusCode, which sends both
        // request kinds into their server-error branches.
        int statusCode = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Code 101 is the first load or a re-sort and replaces the whole list; code 102 is a
        // scroll page and appends to it.
        if (requestCode == 101) {
            //Category data.
            if (statusCode == 1) {
                try {
                    loading = false;
                    JSONArray jsonArray = null;
                    // A fresh list is made even when Data is empty, so a re-sort with no results
                    // shows an empty grid instead of the previous cards.
                    mItems = new ArrayList<>();
                    if (jsonObject.getJSONArray("Data").length() > 0) {

                        jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // The fields read with getString must be present or the JSONException
                            // ends the loop early; the last four use optString and become an empty
                            // string when missing.
                            mItems.add(new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"), obj.getString("ProductImage"), obj.getString("ListingPrice"), obj.getString("ListId"), obj.getString("OfferedQunatity"), obj.getString("ProductCode"), obj.getString("SellerCode"), obj.getString("Outoffstock"), obj.getString("Ispromotion"), obj.optString("discount"), obj.optString("mrp"), obj.optString("producttype"), obj.optString("offerprice")));
                        }
                    }
                    // makeList wraps this list in a new adapter; the scroll listener and the
                    // paging branch both rely on mAdapter being set from here on.
                    makeList();
                } catch (JSONException e) {
                    Utils.printValue("Exception ", "====" + e.toString());
                }
            } else if (statusCode == 3) {
                // Status 3 on the first load means no products; loading stays true and the
                // activity closes after the toast.
                loading = true;
                Utils.showShortToast(getApplicationContext(), "No records found, Please try again");
                finish();
            } else {
                loading = true;
                Utils.showShortToast(getApplicationContext(), "Server error, Please try again");
                finish();
            }

        } else if (requestCode == 102) {
            //For Paging
            if (statusCode == 1) {
                try {

                    JSONArray jsonArray = null;
                    loading = false;
                    // A status 1 page with empty Data adds nothing, but loading is already cleared
                    // and currentPage stays advanced, so reaching the end again asks for the page
                    // after it.
                    if (jsonObject.getJSONArray("Data").length() > 0) {
                        jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Items go into the same list object the adapter holds, so
                            // notifyDataSetChanged below shows them without building a new
                            // adapter.
                            mItems.add(new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"), obj.getString("ProductImage"), obj.getString("ListingPrice"), obj.getString("ListId"), obj.getString("OfferedQunatity"), obj.getString("ProductCode"), obj.getString("SellerCode"), obj.getString("Outoffstock"), obj.getString("Ispromotion"), obj.optString("discount"), obj.optString("mrp"), obj.optString("producttype"), obj.optString("offerprice")));
                        }
                        Utils.printValue("Data", "======Size=" + mItems.size());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Utils.printValue("JsonException ", "====" + e.toString());
                }
            } else if (statusCode == 3) {
                // Status 3 on a page means no more products; loading stays true so scrolling asks
                // for nothing further, and the message is only logged instead of shown.
                loading = true;
                Utils.printValue("Status Code =3", "No records found, Please try again");
            } else {
                loading = true;
                Utils.printValue("Error", "Server error, Please try again");
            }
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

            Utils.showShortToast(getApplicationContext(), "Server could not respond");

            finish();

        }
    }

    @Override
    public void onError(String response, int requestCode) {
        // A failed next page is asked for again when the end of the list is reached next.
        if (requestCode == 102) {
            currentPage = currentPage - 1;
            loading = false;
        }
        // The dialog is dismissed on a failure of either request code.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the first page for the given list kind and sort key under request code 101;
     * currentPage is 1 here at start-up and after the sort dialog resets it, and that value goes
     * out as f_to.
     */
    private void getProductListingViewAll(String listType, String filter, String from) {

        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(ProductListingViewAllActivity.this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        String url = "";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        hashMap.put("city", "0");
        hashMap.put("location", "0");
        hashMap.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        hashMap.put("Listtype", listType);
        hashMap.put("ByKey", filter);
        hashMap.put("f_to", String.valueOf(currentPage));
        url = ApiUrls.API_ADDRESS.GET_ALL_PRODUCTS.path;
        ApiCall.getInstance().makePostRequest(ProductListingViewAllActivity.this, url, hashMap, ProductListingViewAllActivity.this, "LoginNow", true, 101, progressDialog, "1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the filter action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.product_listing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle respective button click here.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_filter) {
            onCreateDialogSingleChoice().show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void makeList() {
        // The adapter keeps this exact mItems object, not a copy, so pages appended to mItems
        // later reach it.
        mAdapter = new MainCategoryCardAdapterSelf(getApplicationContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    // inflate adapter with data
    public class MainCategoryCardAdapterSelf extends RecyclerView.Adapter<MainCategoryCardAdapterSelf.ViewHolder> {

        /**
         * Same list object as the activity's mItems, shared so that appended pages appear on
         * notifyDataSetChanged.
         */
        private ArrayList<RightNavProductListingItem> mItems;
        private Context mContext;

        public MainCategoryCardAdapterSelf(Context mContext, ArrayList<RightNavProductListingItem> mItems) {
            this.mContext = mContext;
            this.mItems = mItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_listitems, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final RightNavProductListingItem mci = mItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());

            // A discount of exactly "0" or "0.00", ignoring surrounding spaces, hides the MRP and
            // percent row.
            if (mci.getDiscount().trim().equalsIgnoreCase("0") || mci.getDiscount().trim().equalsIgnoreCase("0.00")) {
                holder.rl_mrp.setVisibility(View.GONE);
            } else {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString(getString(R.string.home_mrp) + mci.getMrp());
                int length = content.length();
                holder.tv_mrp.setText(content);
                // Keeps only the part before the decimal point, so a discount of "12.50" shows as
                // "12% OFF".
                String[] discount = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(discount[0] + "% OFF");
            }
            // An empty offer price is treated as 0, which selects the listing price below.
            double offerPrice = mci.getOfferPrice().isEmpty() ? 0 : Double.parseDouble(mci.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));
            // A missing or zero offer price means there is no offer, so the listing price is
            // shown instead.
            if (offerPrice == 0.0) {
                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);
            // Holders are recycled, so the tag is reset on every bind before the branches below
            // decide whether it shows.
            holder.tv_tag.setVisibility(View.GONE);
            // Out of stock takes precedence over every other tag; otherwise an offer comes before
            // the unboxed and exclusive product types, which are matched ignoring case and
            // surrounding spaces.
            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                Utils.setBackground(holder.tv_tag, ProductListingViewAllActivity.this, R.drawable.tag_outofstock);
                holder.tv_tag.setText(getString(R.string.outofStock));
            } else {
                holder.tv_tag.setVisibility(View.VISIBLE);

                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    Utils.setBackground(holder.tv_tag, ProductListingViewAllActivity.this, R.drawable.tag_login);
                    holder.tv_tag.setText(getString(R.string.today_deal));
                } else if (mci.getProductType().trim().equalsIgnoreCase("unboxed")) {
                    Utils.setBackground(holder.tv_tag, ProductListingViewAllActivity.this, R.drawable.tag_unboxed);
                    holder.tv_tag.setText(getString(R.string.unboxed));
                } else if (mci.getProductType().trim().equalsIgnoreCase("exclusive")) {
                    Utils.setBackground(holder.tv_tag, ProductListingViewAllActivity.this, R.drawable.tag_exclusive);
                    holder.tv_tag.setText(getString(R.string.exclusive));
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }
            }

            // imgUrl is an activity field, so it only ever holds the image of the card bound most
            // recently.
            imgUrl = mci.getCategoryImage();

            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            // A new listener is set on every bind so it captures the item now at this position;
            // the position and long-click arguments it receives are not used.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {

                    Intent intent = new Intent(ProductListingViewAllActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("FROM", "PLA");
                    intent.putExtra("LIST_ID", mci.getListId());
                    intent.putExtra("PRO_ID", mci.getCategoryId());
                    // Offer items open with product_Type "offer" whatever the list kind; all other
                    // items pass the list kind on.
                    if (mci.getIsOffer().equals("1")) {
                        intent.putExtra("product_Type", "offer");
                    } else {
                        intent.putExtra("product_Type", listType);
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public ImageView imgThumbnail, rvclai_login_image;
            public TextView pro_name, selling_price, tv_tag, tv_mrp, tv_off;
            private CardView cardview;
            public RelativeLayout rl_mrp;

            private ItemClickListener clickListener;

            /**
             * Registers the holder itself for both click and long click on the whole card; both
             * are forwarded to the listener set in onBindViewHolder.
             */
            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                cardview = itemLayoutView.findViewById(R.id.cardview);

                rl_mrp = itemLayoutView.findViewById(R.id.rl_mrp);
                tv_tag = itemLayoutView.findViewById(R.id.tv_tag);
                tv_mrp = itemLayoutView.findViewById(R.id.tv_mrp);
                tv_off = itemLayoutView.findViewById(R.id.tv_off);

                imgThumbnail = itemLayoutView.findViewById(R.id.img_thumbnail);
                pro_name = itemLayoutView.findViewById(R.id.pro_name);
                selling_price = itemLayoutView.findViewById(R.id.selling_price);
                itemLayoutView.setOnClickListener(this);
                itemLayoutView.setOnLongClickListener(this);

            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                // Call the ItemClickListener onClick method
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                // A long press reaches the same listener with isLongClick true, and returning true
                // consumes it so no ordinary click follows.
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }

    }

    /**
     * Builds the sort dialog with the first option checked; picking a row does nothing by itself,
     * and the choice is only read when Ok is pressed.
     */
    public Dialog onCreateDialogSingleChoice() {
        //Initialize the Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductListingViewAllActivity.this);


        final CharSequence[] items = {"Price low to high", "Price high to low", "By Name A - Z", "By Name Z - A"};


        builder.setTitle("Filter").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })


                        // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ListView dialogList = ((AlertDialog) dialog).getListView();

                        // The checked row is read from the dialog's list view, so the text
                        // compared below must match the labels in items exactly.
                        Object checkedItem = dialogList.getAdapter().getItem(dialogList.getCheckedItemPosition());

                        // Page and loading are reset before the connectivity check, so they change
                        // even when offline, while filterStr changes only when a request actually
                        // goes out.
                        currentPage = 1;
                        loading = false;
                        if (checkedItem.toString().equals("Price low to high")) {
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                // Each label maps to its own sort key sent as ByKey, and the first
                                // page is reloaded under code 101 so the whole list is replaced.
                                filterStr = "PLH";
                                getProductListingViewAll(listType, filterStr, "dialog");
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }
                        } else if (checkedItem.toString().equals("Price high to low")) {
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "PHL";
                                getProductListingViewAll(listType, filterStr, "dialog");
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }
                        } else if (checkedItem.toString().equals("By Name A - Z")) {
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "BNA";
                                getProductListingViewAll(listType, filterStr, "dialog");
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }
                        } else if (checkedItem.toString().equals("By Name Z - A")) {
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "BNZ";
                                getProductListingViewAll(listType, filterStr, "dialog");
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }
                        }


                    }
                })


                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves the sort key, page and list untouched.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        return builder.create();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing so it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
