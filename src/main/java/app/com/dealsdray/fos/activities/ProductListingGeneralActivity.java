/*
 * Shows search results for a term passed in the "SEARCH" extra as a two-column product grid,
 * loaded page by page from the search-list POST endpoint. The first page and every re-sort go out
 * with request code 102, and their response replaces the list and builds a new adapter. Scrolling
 * to the last card raises currentPage and asks for the next page with code 101, whose rows are
 * appended to the same list the adapter holds. The loading flag and currentPage are shared by the
 * scroll listener, the request methods, the response and error callbacks, and the sort dialog, and
 * together they keep only one page request in flight. Tapping a card opens the product details
 * screen for that listing.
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
import android.view.MenuInflater;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both request kinds come back through onResponse and onError, and the request code tells them
 * apart: 101 is a next page and 102 is a first page or re-sort.
 */
public class ProductListingGeneralActivity extends AppCompatActivity implements ApiResponseListener {


    /**
     * This is a two-column grid, and the scroll listener reads its last visible position to decide
     * when to page.
     */
    private GridLayoutManager mLayoutManager;
    /**
     * Only makeList sets this, so it is replaced on every successful 102 response, while 101 rows
     * are announced through whichever adapter is current.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter keeps a reference to this same list object, so appending here shows up in the
     * grid. Any time this field is given a new list, makeList must run afterwards, or the grid
     * keeps showing the old list.
     */
    private ArrayList<RightNavProductListingItem> mItems;
    private ProgressDialog progressDialog = null;
    /**
     * The filterStr value is the sort key sent as ByKey. It starts as "NML" and the dialog changes
     * it to PLH, PHL, BNA or BNZ. The imgUrl field is only overwritten while binding cards.
     */
    private String imgUrl = "", filterStr = "NML";
    /**
     * This is sent as f_to. It starts at 1, is raised just before a next-page request and lowered
     * again when that request is not sent or fails.
     */
    private int currentPage = 1;
    /**
     * This is true while a next-page request is outstanding. It also stays true after a status 3
     * or other non-1 reply, which stops further paging until the sort dialog clears it.
     */
    private boolean loading;

    /**
     * The search term is sent URL-encoded as caturl on every request.
     */
    private String searchText = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_genral_listing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is hidden, yet the home item is still handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Products");

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The title starts as "Products" and is replaced by the search term when extras exist. If
        // extras exist without a SEARCH key, searchText becomes null and caturl is later sent
        // empty.
        if (b != null) {
            searchText = b.getString("SEARCH");
            Utils.printValue("PLGA action bar", b.getString("SEARCH"));
            getSupportActionBar().setTitle(b.getString("SEARCH"));
        }

        mRecyclerView = findViewById(R.id.cmd_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This adds spacing of the padding_2 dimension around each card.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.padding_2);
        mRecyclerView.addItemDecoration(itemDecoration);
        mItems = new ArrayList<RightNavProductListingItem>();
        // Only the first page is requested here. When offline, the grid stays empty until a sort
        // is chosen while connected.
        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            getDataForProductListing(searchText, filterStr);
        } else {
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager
                        .findFirstVisibleItemPosition();
                Utils.printValue("totalItemCount", "==totalItemCount=" + totalItemCount);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                Utils.printValue("lastvisibleitemposition","==="+lastVisibleItemPosition);
                Utils.printValue("adapter", "==count="+ mAdapter.getItemCount());
                // This runs on every scroll callback while the last adapter position is on screen.
                // With 20 rows, seeing position 19 triggers it, and the loading check stops repeat
                // callbacks from asking for the same page twice.
                if (lastVisibleItemPosition == mAdapter.getItemCount()-1) {
                    Utils.printValue("if", "==if="+ (mAdapter.getItemCount()-1));
                    if (!loading) {
                        // The page is raised first so the request carries the new number: after
                        // page 1 has loaded, f_to is sent as "2".
                        ++currentPage;
                        loading = true;
                        getNextData(searchText, filterStr);
                    }
                }
            }
        });

    }

    /**
     * This is the connectivity gate for a next page. Its offline branch undoes the page increment
     * made by the scroll listener.
     */
    private void getNextData(String searchText, String filterStr) {

        if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            getNextProductListView(searchText, filterStr);
        } else {
            // No request went out, so the page is given back and asked for at the next bottom.
            --currentPage;
            loading = false;
            Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
        }

    }

    /**
     * This builds the same parameters as getDataForProductListing but uses request code 101, so
     * the reply is appended rather than replacing the list. The single progressDialog is created
     * on first use and reused after that, and onResponse dismisses it.
     */
    private void getNextProductListView(String searchText, String filterStr) {
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        String caturl = "";
        try {
            // If searchText is null the encode throws, the exception is swallowed and caturl is sent
            // empty.
            caturl = URLEncoder.encode(searchText, "UTF-8");
        } catch (Exception e) {
        }
        // The state and buyer id come from SharedPrefs. The city and location are always "0", and
        // fortype is always "Sea".
        params.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        params.put("city", "0");
        params.put("location", "0");
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        params.put("caturl", caturl);
        params.put("ByKey", filterStr);
        params.put("f_to", String.valueOf(currentPage));
        params.put("fortype", "Sea");
        String resTocken = "LoginNow";
        String apiUrl = ApiUrls.API_ADDRESS.SEARCH_LIST.path;
        // Request code 101 sends the reply to the append branch of onResponse.
        ApiCall.getInstance().makePostRequest(this, apiUrl, params, this, resTocken, true, 101, progressDialog, "1");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onError(String errMsg, int reqCode) {
        // A failed next page gives back its page number and clears loading, so it is asked for again.
        if (reqCode == 101) {
            --currentPage;
            loading = false;
        }
    }

    @Override
    public void onResponse(String resp, int reqCode) {

        Utils.printValue("Response", "=====" + reqCode);
        Utils.printValue("Response", "=====" + resp);

        // JSON that cannot be parsed leaves status at 0, so it falls into the "else" branch of
        // either request code and json is never read there.
        int status = 0;
        JSONObject json = null;
        try {
            json = new JSONObject(resp);
            status = Integer.parseInt(json.getString("StatusCode"));
        } catch (JSONException e) {
            status = 0;
            e.printStackTrace();
        }

        // This is the next-page reply. Rows are appended to the existing list, and the adapter is
        // told to redraw.
        if (reqCode == 101) {
            if (status == 1) {
                try {
                    // The flag is cleared before parsing, so the next scroll to the bottom can ask
                    // for another page. This holds even when Data is empty and nothing is added.
                    loading = false;

                    if (json.getJSONArray("Data").length() > 0) {
                        JSONArray listingDetails = json.getJSONArray("Data");
                        for (int i = 0; i < listingDetails.length(); i++) {
                            JSONObject obj = listingDetails.getJSONObject(i);
                            // Each of the first eleven fields is read with getString, which throws
                            // when the key is missing and ends the loop at that row. The last four
                            // use optString, which gives an empty string when the key is absent.
                            mItems.add(new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"),
                                    obj.getString("ProductImage"), obj.getString("ListingPrice"), obj.getString("ListId"), obj.getString("OfferedQunatity"),
                                    obj.getString("ProductCode"), obj.getString("SellerCode"), obj.getString("Outoffstock"), obj.getString("Ispromotion"),
                                    obj.optString("discount"),obj.optString("mrp"),obj.optString("producttype"),obj.optString("offerprice")));
                        }

                        // This redraws the whole grid over the list it shares with mItems.
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    Utils.printValue("Exception", "===" + e.toString());
                }

            } else if (status == 3) {
                // A status 3 keeps currentPage raised and leaves loading set, so scrolling asks
                // for no more pages.
                loading = true;
                Utils.printValue("Status Code =3", "No records found, Please try again");
            } else {
                loading = true;
                Utils.printValue("Error", "Server error, Please try again");
            }
        } else if (reqCode == 102) {
            // This is the reply to the first load or a re-sort.
            if (status == 1) {
                try {
                    loading = false;

                    // A fresh list is used and makeList builds a new adapter over it, so earlier
                    // pages and the previous sort order are dropped, even when no rows come back.
                    mItems = new ArrayList<RightNavProductListingItem>();

                    if (json.getJSONArray("Data").length() > 0) {
                        JSONArray listingDetails = json.getJSONArray("Data");
                        for (int i = 0; i < listingDetails.length(); i++) {
                            JSONObject obj = listingDetails.getJSONObject(i);
                            mItems.add(new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"),
                                    obj.getString("ProductImage"), obj.getString("ListingPrice"), obj.getString("ListId"), obj.getString("OfferedQunatity"),
                                    obj.getString("ProductCode"), obj.getString("SellerCode"), obj.getString("Outoffstock"), obj.getString("Ispromotion"),
                                    obj.optString("discount"),obj.optString("mrp"),obj.optString("producttype"),obj.optString("offerprice")));
                        }
                    }
                    // This runs even when Data is empty, which leaves an empty grid.
                    makeList();

                } catch (JSONException e) {
                    Utils.printValue("Exception", "===" + e.toString());
                }

            } else if (status == 3) {
                // When a first load or re-sort finds nothing, a toast is shown and the activity
                // closes.
                loading = true;
                Utils.showShortToast(getApplicationContext(), "No records found, Please try again");
                finish();
            } else {
                loading = true;
                Utils.showShortToast(getApplicationContext(), "Server error, Please try again");
                finish();
            }
        }
        // The progress dialog is dismissed after both kinds of reply.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This is called only from onCreate and the sort dialog. In both cases currentPage is 1, so
     * f_to is sent as "1" with request code 102.
     */
    private void getDataForProductListing(String searchText, String filterStr) {
        if (progressDialog == null) {
            progressDialog = Utils.createProgressDialog(this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        String caturl = "";
        try {
            caturl = URLEncoder.encode(searchText, "UTF-8");
        } catch (Exception e) {
        }
        params.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        params.put("city", "0");
        params.put("location", "0");
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        params.put("caturl", caturl);
        params.put("ByKey", filterStr);
        params.put("f_to", String.valueOf(currentPage));
        params.put("fortype", "Sea");
        String resTocken = "LoginNow";
        String apiUrl = ApiUrls.API_ADDRESS.SEARCH_LIST.path;
        // Request code 102 sends the reply to the replace-and-rebuild branch of onResponse.
        ApiCall.getInstance().makePostRequest(this, apiUrl, params, this, resTocken, true, 102, progressDialog, "1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The product_listing menu carries action_filter, which opens the sort dialog.
        inflater.inflate(R.menu.product_listing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_filter) {
            onCreateDialogSingleChoice().show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A new adapter is built over the current mItems reference. This must follow every replacement
     * of mItems so the grid and the list stay the same object.
     */
    private void makeList() {
        mAdapter = new MainCategoryCardAdapterSelf(getApplicationContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
    }


    /*Recycler view adapter*/
    public class MainCategoryCardAdapterSelf extends RecyclerView.Adapter<MainCategoryCardAdapterSelf.ViewHolder> {

        /**
         * This is the same ArrayList object the activity held when makeList ran, not a copy.
         */
        private ArrayList<RightNavProductListingItem> mItems;
        private Context context;

        public MainCategoryCardAdapterSelf(Context context, ArrayList<RightNavProductListingItem> items) {
            super();

            this.context = context;
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card is inflated from rv_listitems without being attached yet, and RecyclerView
            // attaches it later.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_listitems, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final RightNavProductListingItem item = mItems.get(position);

            holder.pro_name.setText(item.getCategoryName());
            holder.selling_price.setVisibility(View.VISIBLE);
            // An empty offer price, which is what optString gives for an absent key, is read as 0.
            double offerPrice = item.getOfferPrice().isEmpty() ? 0 : Double.parseDouble(item.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));


            // A missing or zero offer price means no offer, so the listing price is shown under the
            // our-price label. Both "0" and "0.00" parse to 0.0.
            if (offerPrice==0.00) {
                holder.selling_price.setText(getString(R.string.home_our_price) + item.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + item.getOfferPrice());
            }

            // A discount of "0" or "0.00" hides the MRP row. Any other text shows the MRP and the
            // whole-number part of the discount, so "12.50" is split on the dot and shown as "12%
            // OFF". An absent discount arrives as an empty string, which matches neither value, so
            // the row is shown.
            if (item.getDiscount().trim().equalsIgnoreCase("0") || item.getDiscount().trim().equalsIgnoreCase("0.00")) {
                holder.rl_mrp.setVisibility(View.GONE);
            } else {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                SpannableString mrpText =new SpannableString(getString(R.string.home_mrp) + item.getMrp());

                holder.tv_mrp.setText(mrpText);

                String[] discount = item.getDiscount().trim().split("\\.");

                holder.tv_off.setText(discount[0]+"% OFF");

            }
            // The tag is hidden first because holders are recycled. A promotion flag of "1" wins
            // over the product type, and "exclusive" and "unboxed" are matched ignoring case.
            holder.tv_tag.setVisibility(View.GONE);
            if (item.getIsOffer().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                Utils.setBackground(holder.tv_tag, ProductListingGeneralActivity.this, R.drawable.tag_login);
                holder.tv_tag.setText(getString(R.string.today_deal));
            } else if (item.getProductType().equalsIgnoreCase("exclusive")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                Utils.setBackground(holder.tv_tag, ProductListingGeneralActivity.this, R.drawable.tag_exclusive);
                holder.tv_tag.setText(getString(R.string.exclusive));
            } else if (item.getProductType().equalsIgnoreCase("unboxed")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                Utils.setBackground(holder.tv_tag, ProductListingGeneralActivity.this, R.drawable.tag_unboxed);
                holder.tv_tag.setText(getString(R.string.unboxed));
            } else {
                holder.tv_tag.setVisibility(View.GONE);
            }


            imgUrl = item.getCategoryImage();
            //set item image to image view
            Picasso.with(context).load(imgUrl).into(holder.imgThumbnail);

            // The listener is set again on every bind because the holder is reused. It captures
            // this item, so the pos argument is not needed.
            holder.setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View v, int pos, boolean isLongClick) {
                    // The details screen gets "PLA" as its FROM source, plus the listing id and
                    // the product id.
                    Intent in = new Intent(ProductListingGeneralActivity.this, ProductDetailsActivity.class);
                    in.putExtra("FROM", "PLA");
                    in.putExtra("LIST_ID", item.getListId());
                    in.putExtra("PRO_ID", item.getCategoryId());
                    startActivity(in);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }


        /**
         * Taps and long presses both go to the one ItemClickListener set during binding, and the
         * isLongClick flag tells them apart.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            //View Holder for recycler view
            public TextView pro_name;
            public ImageView imgThumbnail;
            public ImageView rvclai_login_image;
            private ItemClickListener clickListener;
            public TextView tv_tag;
            public TextView tv_off;
            public TextView tv_mrp;
            public TextView selling_price;
            private RelativeLayout rl_mrp;


            public ViewHolder(View itemView) {
                super(itemView);
                rl_mrp = itemView.findViewById(R.id.rl_mrp);
                imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
                rvclai_login_image = itemView.findViewById(R.id.rvclai_login_image);
                tv_off = itemView.findViewById(R.id.tv_off);
                tv_mrp = itemView.findViewById(R.id.tv_mrp);
                tv_tag = itemView.findViewById(R.id.tv_tag);
                pro_name = itemView.findViewById(R.id.pro_name);
                selling_price = itemView.findViewById(R.id.selling_price);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View v) {
                // The listener is always set in onBindViewHolder before a card can be tapped.
                clickListener.onClick(v, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View v) {
                clickListener.onClick(v, getPosition(), true);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }

        }

    }


    /**
     * This builds a single-choice sort dialog with the first option preselected, so the Ok handler
     * always finds a checked row.
     */
    public Dialog onCreateDialogSingleChoice() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        final CharSequence[] items = {"Price low to high", "Price high to low", "By Name A - Z", "By Name Z - A"};

        builder.setTitle("Filter")
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    // Picking a row is not handled here. The checked row is read from the ListView
                    // when Ok is pressed.
                    public void onClick(DialogInterface dialog, int item) {
                    }
                })

                // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog alert = (AlertDialog) dialog;
                        ListView list = alert.getListView();
                        // The checked position reads back the label string of the chosen option.
                        Object checkedItem = list.getAdapter().getItem(list.getCheckedItemPosition());
                        // Paging is reset before any branch runs, so even offline the page goes
                        // back to 1 and loading is cleared. In that case filterStr is not changed,
                        // and the old list stays on screen.
                        currentPage = 1;
                        loading =false;
                        // Labels map to sort keys as follows: "Price low to high" to PLH, "Price
                        // high to low" to PHL, "By Name A - Z" to BNA and "By Name Z - A" to BNZ.
                        // Each one reloads from page 1 through request code 102.
                        if(checkedItem.toString().equals("Price low to high")){
                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "PLH";
                                getDataForProductListing(searchText, filterStr);
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }

                        }else if(checkedItem.toString().equals("Price high to low")){

                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "PHL";
                                getDataForProductListing(searchText, filterStr);
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }

                        }else if(checkedItem.toString().equals("By Name A - Z")){

                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "BNA";
                                getDataForProductListing(searchText, filterStr);
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }

                        }else if(checkedItem.toString().equals("By Name Z - A")){

                            if (ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                                filterStr = "BNZ";
                                getDataForProductListing(searchText, filterStr);
                            } else {
                                Utils.showShortToast(getApplicationContext(), getString(R.string.no_network));
                            }

                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and leaves paging and the sort unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        return builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing is dismissed here, since its window belongs to this
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
