/*
 * Shows one main category's page: a three-column grid of that category's child subcategories,
 * shown for every position except 0, above a two-column product grid that a POST endpoint fills
 * page by page. init packs the position and both category lists into the fragment's arguments, and
 * onCreateView reads them back, builds both grids, asks for page 1 and installs a scroll listener
 * that asks for the next page once the outer scroll view reaches its bottom. onResponse tells the
 * two request kinds apart by type code: 102 replaces mItems and builds a new adapter, and 103
 * appends to mItems and notifies the existing adapter. currentPage, loading and mItems are shared
 * between the scroll listener and the responses. Clicks from both adapters come back to onClick
 * and are dispatched by view id.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.ProductDetailsActivity;
import app.com.dealsdray.fos.activities.ProductListingActivity;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.ItemClickListener;
import app.com.dealsdray.fos.modalClasses.RightNavProductListingItem;
import app.com.dealsdray.fos.modalClasses.SubCategories;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.ItemOffsetDecoration;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for both inner adapters and the response listener for its own
 * API calls, so every row click and every server reply ends up in this one instance.
 */
public class SubCatFragment extends Fragment implements ItemClickListener,ApiResponseListener
{
    private RecyclerView rv_subCategories,rv_allProducts;
    private GridLayoutManager productsLayoutManager;
    private RecyclerView.LayoutManager subCatLayoutManager;
    private ProgressDialog progressDialog=null;
    private NestedScrollView nestedScrollView;
    /**
     * Index into both mainCategoryArraylst and subCategoriesList, so the two lists must line up by
     * index; 0 means no subcategory grid.
     */
    private int position=0;
    /**
     * subCatChildList is assigned only when position is not 0, and the cardview branch of onClick
     * reads it.
     */
    private ArrayList<HashMap<String, String>> mainCategoryArraylst,subCatChildList;
    private ArrayList<SubCategories> subCategoriesList;
    /**
     * Product rows for the grid. The adapter is given this same list object, so items appended
     * here show after notifyDataSetChanged, while a first-page reply swaps in a new list and a new
     * adapter.
     */
    private ArrayList<RightNavProductListingItem> mItems;
    private AllProductsAdapter mAdapter=null;
    private TextView tv_nodata;
    private String filterStr="NML";
    /**
     * Sent as f_to. It is reset to 1 for each new view and raised by one before each next-page
     * request, so after two bottom reaches the request carries "3".
     */
    private int currentPage=1;
    /**
     * While true, reaching the bottom requests nothing. A reply with code 3 or an unknown code
     * sets it, and a successful reply clears it.
     */
    private boolean loading;
    /**
     * One progress dialog fragment is kept for all requests. It is shown before each request and
     * dismissed at the end of onResponse.
     */
    private ProgressDialogFragment frag=null;
    private FragmentManager fm=null;
    public SubCatFragment() {
    }
    /**
     * Arguments set here are read back in onCreateView, so build the fragment only through this
     * method; if it is created another way, getArguments() returns null and onCreateView fails.
     */
    public static SubCatFragment init(int val,ArrayList<SubCategories> subCatList,ArrayList<HashMap<String, String>> mainCatList) {
        SubCatFragment fragment = new SubCatFragment();
        Bundle args = new Bundle();
        args.putInt("position", val);
        args.putSerializable("subCat",subCatList);
        args.putSerializable("mainCat",mainCatList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are unchecked casts of what init stored under "subCat" and "mainCat".
        subCategoriesList = (ArrayList<SubCategories>) getArguments().getSerializable("subCat");
        mainCategoryArraylst = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("mainCat");
        position = getArguments().getInt("position");
        View layoutView = inflater.inflate(R.layout.viewpager_adapter_rv, container, false);
        nestedScrollView = layoutView.findViewById(R.id.nestedScrollView);
        tv_nodata = layoutView.findViewById(R.id.tv_nodata);
        tv_nodata.setVisibility(View.GONE);
        rv_subCategories = layoutView.findViewById(R.id.recycler_view);
        rv_subCategories.setHasFixedSize(true);
        // Three columns for subcategory tiles; the product grid below uses two.
        subCatLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_subCategories.setLayoutManager(subCatLayoutManager);
        ItemOffsetDecoration itemDecoration =  new ItemOffsetDecoration(getActivity(), R.dimen.padding_2);
        rv_subCategories.addItemDecoration(itemDecoration);
        // Nested scrolling is off for both grids, so the outer NestedScrollView scrolls them as
        // one page. For that reason paging watches the scroll view and not the RecyclerView.
        rv_subCategories.setNestedScrollingEnabled(false);

        rv_allProducts = layoutView.findViewById(R.id.rv_allproducts);
        rv_allProducts.setHasFixedSize(true);
        productsLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_allProducts.setLayoutManager(productsLayoutManager);
        ItemOffsetDecoration itemDecoration1 =  new ItemOffsetDecoration(getActivity(), R.dimen.padding_2);
        rv_allProducts.addItemDecoration(itemDecoration1);
        rv_allProducts.setNestedScrollingEnabled(false);

        // Position 0 has no subcategory grid. For any other position, the child list comes from
        // the SubCategories entry at the same index.
        if(position ==0){
            rv_subCategories.setVisibility(View.GONE);
        }else{
            rv_subCategories.setVisibility(View.VISIBLE);
            subCatChildList = subCategoriesList.get(position).getSubCatChildArrayList();
            SubCatChildAdapter mAdapterSubcat=new SubCatChildAdapter(this,subCatChildList,getActivity());
            rv_subCategories.setAdapter(mAdapterSubcat);
        }
        // Final, so the scroll listener below can capture it; its CategoryId is sent for the first
        // page and for every later page.
        final HashMap<String, String> mainCat = mainCategoryArraylst.get(position);
        // A view made again for this fragment starts over at the first page.
        currentPage=1;
        // Asks for the first page; the reply comes back to onResponse with type 102.
        getDataForProductListing(mainCat.get("CategoryId").toString(),filterStr);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // These three checks and the prints that follow only log the scroll direction and
                // sizes; nothing else depends on them.
                if(scrollY > oldScrollY){
                    Utils.printValue("Firts", "===Scroll Down===");
                }
                if (scrollY < oldScrollY){
                    Utils.printValue("Sec", "===Scroll Up===");
                }
                if(scrollY == 0){
                    Utils.printValue("Third", "===TOP Scroll===");
                }

                Utils.printValue("scrollY","=="+scrollY);
                Utils.printValue("v.getChildCount() ","=="+v.getChildCount());
                Utils.printValue("v.getChildAt(v.getChildCount() - 1) ","=="+v.getChildAt(v.getChildCount() - 1));
                Utils.printValue("v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()","=="+v.getChildAt(v.getChildCount() - 1).getMeasuredHeight());
                Utils.printValue(" v.getMeasuredHeight()","=="+v.getMeasuredHeight());
                Utils.printValue("oldScrollY","=="+oldScrollY);
                Utils.printValue(" scrollY > oldScrollY","=="+ (scrollY > oldScrollY));

                // load the next page once scrolled down to the bottom
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the content height minus the
                    // viewport height, and only while moving down. For example, content 3000 and
                    // viewport 1200 trigger at scrollY 1800 or more, and scrolling back up never
                    // triggers.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        if(!loading){
                            // The page number is raised before the request so that the request
                            // carries the new value in f_to.
                            currentPage += 1;
                            getNextData(mainCat.get("CategoryId").toString(),filterStr);
                        }

                    }
                }
                // Compares against the first child's height and only logs; no request is made
                // here.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - (v.getMeasuredHeight()))){
                    Utils.printValue("Third", "===TOP Scroll==BOTTOM SCROLL");
                    if(v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView) {
                        Utils.printValue("bottom","===="+v.getChildAt(v.getChildCount() - 1));
                    }
                }
            }
        });


        return layoutView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Only progressDialog is handled here; the frag dialog is closed when a reply reaches
        // onResponse.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    // getting data from API for product list
    private void getDataForProductListing(final String catId,String filter){
        // Without a connection a toast is shown and no request or dialog follows.
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The dialog fragment is created on the first request and the same instance is shown
            // again on later ones.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(ProgressDialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            }else{
                frag.show(fm, "fragment_messages");
            }
            // Request body: state and buyerid come from shared preferences, city and location are
            // fixed at "0", catid is the main category and f_to is the page.
            HashMap<String, String> params=new HashMap<>();
            params.put("state",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
            params.put("city","0");
            params.put("location","0");
            params.put("buyerid",SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            params.put("catid",catId);
            params.put("f_to",String.valueOf(currentPage));
            String url= ApiUrls.API_ADDRESS.GETPRODUCT_BYCAT.path;
            Utils.printValue("SubCatFragment","Hash Map "+ params);
            // Type 102 marks this as the first-page request, so onResponse replaces the list
            // instead of appending.
            ApiCall.getInstance().makePostRequest(getActivity(),url,params,this,"SubCatFragment",true,102,progressDialog,"1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }
    /**
     * A new adapter is built over the current mItems and replaces the previous one on the grid.
     */
    private void makeList() {
        Utils.printValue("makeList => ","=====");
        mAdapter = new AllProductsAdapter(this, mItems,getActivity());
        rv_allProducts.setAdapter(mAdapter);
    }
    /**
     * Checks the connection, then sends the next-page request; with no connection only a toast is
     * shown.
     */
    private void getNextData(String catId,String filter){
        if (ConnectionDetector.isConnectingToInternet(getActivity()))
        {
            getNextProductListView(catId,filter);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }
    /**
     * Same body as the first-page request, including catid and f_to. Only the type code differs,
     * so the reply appends to the list.
     */
    private void getNextProductListView(String catId,String filter){
        if (frag == null) {
            fm = getFragmentManager();
            frag = new ProgressDialogFragment();
            frag.setStyle(ProgressDialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
            frag.show(fm, "fragment_messages");
        }else{
            frag.show(fm, "fragment_messages");
        }
        HashMap<String, String> params=new HashMap<>();
        params.put("state",SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        params.put("city","0");
        params.put("location","0");
        params.put("buyerid",SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        params.put("catid",catId);
        params.put("f_to",String.valueOf(currentPage));
        String url= ApiUrls.API_ADDRESS.GETPRODUCT_BYCAT.path;
        Utils.printValue("SubCatFragment","Hash Map "+ params);
        // Type 103 makes onResponse append to mItems and notify mAdapter.
        ApiCall.getInstance().makePostRequest(getActivity(),url,params,this,"SubCatFragment",true,103,progressDialog,"1");
    }

        @Override
    public void onClick(View view, int position, boolean isLongClick) {
            // Dispatch is by view id. cardview comes from the subcategory grid and indexes
            // subCatChildList. card_view_allproduct comes from the product grid and indexes
            // mItems.
            switch (view.getId()){

                case R.id.cardview:
                    HashMap<String, String> hashMap = subCatChildList.get(position);
                    Intent intentProducts = new Intent(getActivity(), ProductListingActivity.class);
                    intentProducts.putExtra("CAT_ID", hashMap.get("CategoryId").toString());
                    intentProducts.putExtra("CAT_NAME", hashMap.get("CategoryName").toString());
                    startActivity(intentProducts);
                    break;
                case R.id.card_view_allproduct:
                    final RightNavProductListingItem rightNavProductListingItem=mItems.get(position);

                        // An item whose out-of-stock flag is "1" opens nothing and only shows a
                        // toast.
                        if(rightNavProductListingItem.getOutOfStock().equals("1")){
                            Utils.showShortToast(getActivity(),"Product is out of stock.");
                        }else{

                            Intent intent = new Intent(getActivity(),ProductDetailsActivity.class);
                            // The detail screen receives the source tag "LA", the list id and the
                            // id from getCategoryId.
                            intent.putExtra("FROM","LA");
                            intent.putExtra("LIST_ID",rightNavProductListingItem.getListId());
                            intent.putExtra("PRO_ID",rightNavProductListingItem.getCategoryId());
                            // product_Type is "offer" only when the offer flag is "1"; otherwise
                            // it is an empty string.
                            if(rightNavProductListingItem.getIsOffer().equals("1")){
                                intent.putExtra("product_Type","offer");
                            }else{
                                intent.putExtra("product_Type","");
                            }
                            startActivity(intent);
                        }
                    break;
            }
    }

    @Override
    public void onError(String error, int type) {

    }
    /**
     * Parses StatusCode first. If the body is not JSON, responseCode stays 0 and the reply falls
     * into the server-error branch for its type.
     */
    @Override
    public void onResponse(String response, int type) {
        Utils.printValue("Response","====="+type);
        Utils.printValue("Response","====="+response);
        JSONObject jsonObject = null;
        int responseCode =0;
        try {
            jsonObject = new JSONObject(response);
            responseCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // First-page reply. Code 1 fills the grid, code 3 means no products and shows the no-data
       // text, and any other code also shows a server-error toast.
       if(type == 102)
        {
            if (responseCode == 1) {
                try {
                    loading = false;
                    // A fresh list is made for each first-page reply, and makeList gives it to a
                    // new adapter.
                    mItems = new ArrayList<>();
                    tv_nodata.setVisibility(View.GONE);
                    rv_allProducts.setVisibility(View.VISIBLE);
                    // An empty Data array leaves the new list empty and skips makeList, so the
                    // grid keeps whatever adapter it already had.
                    if (jsonObject.getJSONArray("Data").length() > 0) {
                        JSONArray productArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject obj = productArray.getJSONObject(i);
                            // getString fields are required; a missing one throws and ends the
                            // loop, so the page is not shown. The optString fields fall back to an
                            // empty string instead, and offerprice to "0", no offer.
                            mItems.add(new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"),
                                    obj.getString("ProductImage"), obj.getString("ListingPrice"),obj.getString("ListId"),
                                    obj.getString("OfferedQunatity"),obj.getString("ProductCode"),obj.getString("SellerCode"),
                                    obj.getString("Outoffstock"),obj.getString("Ispromotion"),obj.optString("discount"),
                                    obj.optString("mrp"),obj.optString("producttype"),obj.optString("offerprice", "0")));
                        }
                        Utils.printValue("SubcatFragment => ","=====");
                        makeList();
                    }

                } catch (JSONException e) {
                    Utils.printValue("Exception", "--" + e.toString());
                    if(frag != null){
                        frag.dismiss();
                    }
                }
            } else if (responseCode == 3) {
                // Code 3 means the category has no products: the grid is hidden, the no-data text
                // is shown and paging stops.
                loading=true;
                rv_allProducts.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                loading=true;
                rv_allProducts.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                Utils.showShortToast(getActivity(), "Server error, Please try again");
            }
        }else if (type == 103) {
            if (responseCode == 1) {
                try
                {

                    loading=false;
                    rv_allProducts.setVisibility(View.VISIBLE);
                    if (jsonObject.getJSONArray("Data").length() > 0)
                    {
                        JSONArray productArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < productArray.length(); i++) {

                            JSONObject obj = productArray.getJSONObject(i);
                            mItems.add((new RightNavProductListingItem(obj.getString("ProductID"), obj.getString("ProductName"), obj.getString("MOQ"),
                                    obj.getString("ProductImage"), obj.getString("ListingPrice"),obj.getString("ListId"),
                                    obj.getString("OfferedQunatity"),obj.getString("ProductCode"),obj.getString("SellerCode"),
                                    obj.getString("Outoffstock"),obj.getString("Ispromotion"),obj.optString("discount"),
                                    obj.optString("mrp"),obj.optString("producttype"),obj.optString("offerprice", "0"))));
                        }
                        Utils.printValue("Data", "==Next Size===="+"Size=" + mItems.size());
                        // The adapter holds the same list object as mItems, so this is enough to
                        // show the appended rows.
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    Utils.printValue("Exception", "--" + e.toString());
                    if(frag != null){
                        frag.dismiss();
                    }

                }
            }else if(responseCode==3){
                // For a later page, code 3 only stops paging; the rows already shown stay in
                // place.
                loading=true;
            } else {
                loading=true;
                Utils.showShortToast(getActivity(), "Server error, Please try again");
            }
        }
        // The dialog is dismissed after every reply, whatever its type or code.
        if(frag != null) {
            frag.dismiss();
        }
    }
    /**
     * Binds child subcategory maps to tiles. Each map needs CategoryName and Image keys; a missing
     * key gives null, and calling toString on it throws a NullPointerException.
     */
    public class SubCatChildAdapter extends RecyclerView.Adapter<SubCatChildAdapter.SubCatviewHolder>
    {
        private ItemClickListener clickListener;
        private ArrayList<HashMap<String, String>> hashMapList;
        private Context mContext;
        private Random mRandom = new Random();
        public SubCatChildAdapter(ItemClickListener listener,ArrayList<HashMap<String, String>> hashMapList, Context context)
        {
            clickListener = listener;
            this.hashMapList=hashMapList;
            mContext=context;
        }
        @Override
        public SubCatviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_layout, parent, false);
            return new SubCatviewHolder(itemView,clickListener);
        }
        protected int getRandomIntInRange(int max, int min) 
        {
            return mRandom.nextInt((max - min) + min) + min;
        }
        @Override
        public void onBindViewHolder(SubCatviewHolder holder, int position)
        {
            // Looks up the row for this position in the list passed to the constructor, which is
            // the fragment's subCatChildList.
            HashMap<String, String> hashMap = hashMapList.get(position);
                holder.tv_subcatName.setText(hashMap.get("CategoryName").toString());
                Utils.printValue("SubCsat","===&&&&&&&&&=="+hashMap.get("Image").toString());
                // Picasso loads the image from the URL into the tile.
                Picasso.with(mContext).load(hashMap.get("Image").toString()).into(holder.img_cat);
        }
        @Override
        public int getItemCount() {
            return hashMapList.size();
        }
        /**
         * Only the card has a click listener, so taps elsewhere in the row are not forwarded.
         */
        public class SubCatviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            private CardView cardview;
            private ImageView img_cat;
            private TextView tv_subcatName;
            private ItemClickListener clickListener;
            public SubCatviewHolder(View itemView,ItemClickListener listener) {
                super(itemView);
                clickListener=listener;
                cardview=itemView.findViewById(R.id.cardview);
                tv_subcatName=itemView.findViewById(R.id.tv_subcatName);
                img_cat=itemView.findViewById(R.id.imgCat);
                cardview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Forwards the adapter position so the fragment can look up the row in
                // subCatChildList.
                clickListener.onClick(v,getAdapterPosition(),false);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Binds product rows. It keeps the list object it was given, so callers add to that list and
     * then notify.
     */
    public class AllProductsAdapter extends RecyclerView.Adapter<AllProductsAdapter.MyViewHolder> {
        private ItemClickListener clickListener;
        private ArrayList<RightNavProductListingItem> mItems;
        private Context mContext;

        public AllProductsAdapter(ItemClickListener listener, ArrayList<RightNavProductListingItem> mItems, Context context) {
            clickListener = listener;
            this.mItems = mItems;
            mContext = context;
        }
        /**
         * This form sets no list; the fragment builds its adapter with the three-argument
         * constructor.
         */
        public AllProductsAdapter( ItemClickListener listener,Context context) {
            clickListener = listener;
            mContext = context;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_all_products, parent, false);
            return new MyViewHolder(itemView, clickListener);
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            RightNavProductListingItem item = mItems.get(position);
            holder.pro_name.setText(item.getCategoryName());
            // A discount other than "0" or "0.00" (after trimming) shows the MRP row, and the
            // percentage keeps only the part before the dot, so "12.50" shows "12% OFF".
            if (!item.getDiscount().trim().equalsIgnoreCase("0")
                    && !item.getDiscount().trim().equalsIgnoreCase("0.00")) {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                SpannableString content = new SpannableString(getString(R.string.home_mrp) + item.getMrp());
                int length = content.length();
                holder.tv_mrp .setText(content);
                String[] values = item.getDiscount().trim().split("\\.");
                holder.tv_off.setText(values[0] + "% OFF");
            } else {
                // Rows are recycled, so the MRP row is hidden explicitly when there is no
                // discount.
                holder.rl_mrp.setVisibility(View.GONE);
            }
            // offerprice defaults to "0" when parsing, so a missing offer parses to 0.0 and the
            // row shows the listing price. Any other value shows the offer price. Text that is not
            // a number makes parseDouble throw.
            double offerPrize = Double.parseDouble(item.getOfferPrice());
            // These two prints only log; they have no effect on the row.
            Utils.printValue("000000000000000000000","==="+Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000","==="+Double.parseDouble("0"));
            if (offerPrize == Double.parseDouble("0.0")) {
                holder.selling_price.setText(getString(R.string.home_our_price) + item.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + item.getOfferPrice());
            }

            holder.selling_price.setVisibility(View.VISIBLE);
            holder.tv_tag.setVisibility(View.GONE);
            // Tag priority: out of stock first, then offer, then exclusive, then unboxed, else no
            // tag. Each branch sets visibility itself because recycled holders carry over the last
            // row's state.
            if (item.getOutOfStock().equals("1"))
            {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(getString(R.string.outofStock));
                Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_outofstock);
            }else
            {
                holder.tv_tag.setVisibility(View.GONE);
                if(item.getIsOffer().equals("1")){
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_login);
                    holder.tv_tag.setText(getString(R.string.today_deal));
                }else if (item.getProductType().equalsIgnoreCase("exclusive")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_exclusive);
                    holder.tv_tag.setText(getString(R.string.exclusive));
                } else if (item.getProductType().equalsIgnoreCase("unboxed")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_unboxed);
                    holder.tv_tag.setText(getString(R.string.unboxed));
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }
            }
            // The image URL is trimmed before Picasso loads it.
            String imageUrl = item.getCategoryImage().trim();
            Picasso.with(mContext).
                    load(imageUrl)
                    .into(holder.imgThumbnail);

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds one product row's views. Clicks are passed to the fragment with the row's adapter
         * position, which indexes mItems.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView pro_name;
            public TextView tv_mrp;
            public TextView tv_off;
            public TextView selling_price;
            public TextView tv_tag;
            public ImageView imgThumbnail;
            public ImageView rvclai_login_image;
            public RelativeLayout rl_mrp;
            public CardView card_view_allproduct;

            private ItemClickListener clickListener;

            public MyViewHolder(View view, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                card_view_allproduct = view.findViewById(R.id.card_view_allproduct);
                rl_mrp = view.findViewById(R.id.rl_mrp);
               imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                tv_tag = view.findViewById(R.id.tv_tag);
                pro_name = view.findViewById(R.id.pro_name);
                selling_price = view.findViewById(R.id.selling_price);
                // Both the card and the root view forward clicks. The fragment acts only when the
                // clicked view's id is card_view_allproduct.
                card_view_allproduct.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                clickListener.onClick(v, getAdapterPosition(), false);
            }
        }
    }
}
