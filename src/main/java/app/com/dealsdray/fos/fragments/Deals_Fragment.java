/*
 * Shows a deals landing screen with a timed banner carousel and its indicator dots above four
 * horizontal product rows: unboxed, new deals, exclusive and best selling. onCreateView wires the
 * views and sends two POST requests through ApiCall, with this fragment as the listener.
 * onResponse routes each reply by request id: 101 fills the product rows from the home-products
 * reply, and 102 collects banner image paths and hands them to setBannerData. setBannerData builds
 * the pager adapter, the dots and a Timer that advances the banner every five seconds, and onPause
 * and onResume stop and rebuild that timer. The four inner RecyclerView adapters bind
 * LandingCategoryItems into one shared card layout and open product details on tap.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.ProductDetailsActivity;
import app.com.dealsdray.fos.activities.ProductListingGeneralActivity;
import app.com.dealsdray.fos.activities.ProductListingViewAllActivity;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.ItemClickListener;
import app.com.dealsdray.fos.modalClasses.LandingCategoryItems;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.BackgroundToForegroundTransformer;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiResponseListener, so both network replies come back to onResponse or onError
 * here. It is also the banner pager's page-change listener, so onPageSelected can move the
 * highlighted dot.
 */
public class Deals_Fragment extends Fragment implements ApiResponseListener, ViewPager.OnPageChangeListener {
    DrawerLayout drawer;
    /**
     * Scratch field that every adapter's bind overwrites with the image URL of the card just
     * bound. It holds no per-row state, so outside onBindViewHolder it only reflects the row bound
     * last.
     */
    String imgUrl = "";
    private TextView cl_view_all_blok_deal,cl_view_all_excl_deal, cl_view_all_best_sell_deal,tv_viewall_unboxed;
    private LinearLayout ll_exclusive_blank,ll_blockbuster_blank,ll_trending_blank,ll_unboxed_blank;
    private LinearLayout cl_ll_new_deals,cl_ll_exclusive_deals,cl_ll_best_selling_deals,cl_ll_UnboxedProducts;
    private RecyclerView rv_blockbuster, rv_exclusive, rv_trendingdeals,rv_unboxedProducts;
    private BlockBusterProductAdapter blockbusterAdapter;
    private TrendingProductsAdapter trendingDealsAdapter;
    private UnboxedProductsAdapter unboxedAdapter;
    private RecyclerView.Adapter exclusiveAdapter;
    private RecyclerView.LayoutManager blockbusterLayoutManager;
    private RecyclerView.LayoutManager exclusiveLayoutManager;
    private RecyclerView.LayoutManager trendingLayoutManager;
    private RecyclerView.LayoutManager unboxedLayoutManager;
    /**
     * Created empty in onCreateView. The new-deals, exclusive and best-selling lists are cleared
     * and refilled in place on each successful home reply, while unBoxedList is replaced by a new
     * list each time.
     */
    private List<LandingCategoryItems> blockbusterList,exclusiveList,trendingList,unBoxedList;
    private ArrayList<LandingCategoryItems> blockbusterDealsArrayList;
    private ArrayList<LandingCategoryItems> treandingDealsArrayList;

    /**
     * One indicator ImageView per banner page, built by setUiPageViewController. It stays null
     * while only single-image banner lists have been shown, which is why onPageSelected checks it
     * before touching it.
     */
    private ImageView[] dots;
    private ViewPagerAdapter mAdapter;
    private LinearLayout pager_indicator;
    /**
     * Copied from the pager adapter's count when the dots are built; onPageSelected loops up to
     * it.
     */
    private int dotsCount;
    private ViewPager view_pager;
    /**
     * Banner image URLs from the last 102 reply, in reply order. The timer's Runnable reads this
     * field on every tick, so assigning a new list changes the point where the rotation wraps.
     */
    private ArrayList<String> imagesArrayList;
    /**
     * Passed along with each request, and dismissed after any reply or error when it is non-null
     * and showing.
     */
    private Dialog progressDialog;
    private ConnectionDetector objConnectionDetector;
    private SearchView searchView_toolbar = null;
    /**
     * Created by the first home-data request and shown again on later ones. It is dismissed after
     * every reply or error of either request.
     */
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    /**
     * Index the timer shows on its next tick. It is post-incremented on each tick and reset to 0
     * once it equals the image count. setBannerData does not reset it, so a rebuilt rotation
     * continues counting from where the previous one stopped.
     */
    private int bannerCurrentPage = 0;
    /**
     * Built by setBannerData, cancelled in onPause and built again in onResume.
     */
    Timer swipeTimer = null;

    public Deals_Fragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments; the region and buyer ids are read from SharedPrefs when the request is
     * built, not from a Bundle.
     */
    public static Deals_Fragment newInstance() {
        Deals_Fragment fragment = new Deals_Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android never calls onCreateOptionsMenu or onOptionsItemSelected
        // below for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view = inflater.inflate(R.layout.frag_deals_new, container, false);
        // Must be created before getBannerImages and getHomeDataWebService run near the end of
        // this method, because both check connectivity through it.
        objConnectionDetector = new ConnectionDetector(getActivity());
        ll_exclusive_blank = view.findViewById(R.id.ll_exclusive_blank);
        ll_blockbuster_blank= view.findViewById(R.id.ll_blockbuster_blank);
        ll_trending_blank= view.findViewById(R.id.ll_trending_blank);
        ll_unboxed_blank= view.findViewById(R.id.ll_unboxed_blank);

        cl_ll_new_deals= view.findViewById(R.id.cl_ll_new_deals);
        cl_ll_exclusive_deals= view.findViewById(R.id.cl_ll_exclusive_deals);
        cl_ll_best_selling_deals= view.findViewById(R.id.cl_ll_best_selling_deals);

        cl_view_all_blok_deal= view.findViewById(R.id.cl_view_all_blok_deal);
        cl_view_all_excl_deal= view.findViewById(R.id.cl_view_all_excl_deal);
        cl_view_all_best_sell_deal= view.findViewById(R.id.cl_view_all_best_sell_deal);

        //Unboxed
        tv_viewall_unboxed= view.findViewById(R.id.tv_viewall_unboxed);
        cl_ll_UnboxedProducts= view.findViewById(R.id.cl_ll_UnboxedProducts);
        rv_unboxedProducts= view.findViewById(R.id.rv_unboxedProducts);
        // Declares that the list's own size does not depend on adapter contents, so swapping
        // adapters does not force a relayout of the RecyclerView itself.
        rv_unboxedProducts.setHasFixedSize(true);
        // Each of the four rows scrolls sideways; all use the same horizontal, non-reversed
        // layout.
        unboxedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_unboxedProducts.setLayoutManager(unboxedLayoutManager);

        //BlockBuster
        rv_blockbuster= view.findViewById(R.id.recycler_view);
        rv_blockbuster.setHasFixedSize(true);
        blockbusterLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_blockbuster.setLayoutManager(blockbusterLayoutManager);
        //Exclusive
        rv_exclusive= view.findViewById(R.id.recycler_view2);
        rv_exclusive.setHasFixedSize(true);
        exclusiveLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_exclusive.setLayoutManager(exclusiveLayoutManager);
        //Best Selling
        rv_trendingdeals = view.findViewById(R.id.recycler_view3);
        rv_trendingdeals.setHasFixedSize(true);
        trendingLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_trendingdeals.setLayoutManager(trendingLayoutManager);
        // Fresh lists on each view creation, so a recreated view never shows rows from an earlier
        // one until a new reply arrives.
        blockbusterList = new ArrayList<>();
        exclusiveList = new ArrayList<>();
        trendingList = new ArrayList<>();
        unBoxedList= new ArrayList<>();

        view_pager = view.findViewById(R.id.pager);
        pager_indicator = view.findViewById(R.id.viewPagerCountDots);
        // The true flag makes ViewPager draw pages from last to first while the transformer
        // animates them.
        view_pager.setPageTransformer(true, new BackgroundToForegroundTransformer());
        // Registered here. onPause removes all page-change listeners once the timer exists, and
        // onResume adds this one back.
        view_pager.addOnPageChangeListener(this);
        // The two requests are sent back to back. onResponse tells their replies apart by the ids
        // passed inside these methods (102 for banners, 101 for home products), so neither handler
        // assumes the other reply has already arrived.
        getBannerImages();
        getHomeDataWebService();

        // All four view-all links open the same listing activity and differ only in the VIEW_ALL
        // extra: unboxed, exclusive, newdeals or trendingdeals.
        tv_viewall_unboxed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mInt = new Intent(getActivity(), ProductListingViewAllActivity.class);
                mInt.putExtra("VIEW_ALL", "unboxed");
                startActivity(mInt);
            }
        });
        cl_view_all_excl_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mInt = new Intent(getActivity(), ProductListingViewAllActivity.class);
                mInt.putExtra("VIEW_ALL", "exclusive");
                startActivity(mInt);
            }
        });
        // The new-deals reply array fills rv_blockbuster, so this section's view-all link sends
        // newdeals.
        cl_view_all_blok_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mInt = new Intent(getActivity(), ProductListingViewAllActivity.class);
                mInt.putExtra("VIEW_ALL", "newdeals");
                startActivity(mInt);
            }
        });
        // Best-selling rows are shown through the trending adapter, so this link sends
        // trendingdeals.
        cl_view_all_best_sell_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mInt = new Intent(getActivity(), ProductListingViewAllActivity.class);
                mInt.putExtra("VIEW_ALL", "trendingdeals");
                startActivity(mInt);
            }
        });


        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Only acts once setBannerData has built a timer. Cancelling stops further ticks, but a
        // page advance already posted to the handler can still run once.
        if (swipeTimer != null) {
            Utils.printValue("If part", "====stopTimer========");
            swipeTimer.cancel();
            // This removes every page-change listener on the pager, not only this fragment.
            view_pager.clearOnPageChangeListeners();
        } else {
            // With no timer yet there is nothing to stop, so only a log line is written.
            Utils.printValue("else part", "=====stopTimer=======");

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // After onPause, a banner list already shown gets its dot updates and a new timer again.
        if (swipeTimer != null && view_pager.getAdapter() != null) {
            // Timer.cancel has no effect on a timer that is already cancelled. Cancelling before
            // setBannerData overwrites the field keeps only one timer from this fragment ticking.
            swipeTimer.cancel();
            view_pager.addOnPageChangeListener(this);
            // setBannerData builds a new adapter, new dots and a new timer from the current
            // imagesArrayList, so the pager shows page 0 again after every resume.
            setBannerData();
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Resets every dot to the unselected drawable, then marks the dot for page i. Nothing happens
     * when dots is null, which is the single-image case. Index i stays within dots because
     * setBannerData builds the adapter and the dots from the same list.
     */
    @Override
    public void onPageSelected(int i) {
        if (dots != null) {
            DashboardActivity mActivity = new DashboardActivity();
            mActivity.getFragmentManager().findFragmentByTag("Deals");
            for (int j = 0; j < dotsCount; j++) {
                Utils.printValue("yyyyyyyyyyyyyy", "=for==" + (mActivity.fragment instanceof Deals_Fragment));
                dots[j].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nonselecteditem_dot, null));
            }
            Utils.printValue("yyyyyyyyyyyyyy", "===============for=escape=============");
            dots[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selecteditem_dot, null));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /* paging viewPager Indicator */
    private void setUiPageViewController() {
        // Builds one dot per adapter page into pager_indicator, all unselected except the first,
        // which matches setBannerData showing page 0. mAdapter must be set first. removeAllViews
        // drops the dots of an earlier build, so a resume does not add a second row. The caller
        // invokes this only for two or more images, so dots[0] always exists here.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        pager_indicator.removeAllViews();
        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so each dot gets 4 px of space on its left and right.
                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
        }
    }

    // viewpager image adapter
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Pager adapter over a list of image URLs: each page inflates one layout and loads its URL
         * into it with Glide. The page count always equals the list size.
         */
        private int desiredWidth = 200, desiredHeight = 200;
        private ArrayList<HashMap<String, String>> bannerArrayList = new ArrayList<>();
        private ArrayList<String> IMAGES;
        private ArrayList<HashMap<String, String>> arrayListHeightWidth = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public ViewPagerAdapter(Context context, ArrayList<String> IMAGES, ArrayList<HashMap<String, String>> bannerArrayList) {
            this.context = context;
            this.IMAGES = IMAGES;
            this.bannerArrayList = bannerArrayList;
            inflater = LayoutInflater.from(context);
            Utils.printValue("PDP ", "Adapter");

        }
        /**
         * Keeps a reference to the caller's list rather than a copy, and getCount reads its size.
         */
        public ViewPagerAdapter(ArrayList<String> IMAGES, Context context) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);

        }

        /**
         * The object passed in is the page view that instantiateItem returned, so it can be
         * removed from the container directly.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        /**
         * Inflates a page, loads its URL with Glide and inserts it at child index 0 of the pager.
         * Glide first shows a half-size thumbnail and caches results on disk. The click listener
         * is empty, so a tap on a banner is consumed without any action.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            View imageLayout = inflater.inflate(R.layout.pdp_image_sliding_layout, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.images);
            String imageUrl = "";
            // Calls equals on the entry, so entries must be non-null; the banner parser fills them
            // with optString, which returns a string even when ImagePath is missing.
            if (!IMAGES.get(position).equals("")) {
                imageUrl = IMAGES.get(position);
            }

            Glide.with(context).load(imageUrl).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Holds because instantiateItem returns the page view itself as the key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null means the adapter keeps no state across a configuration change, and
         * restoreState above ignores whatever it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Posts an empty parameter map to the banner URL under id 102, with no ProgressDialogFragment
     * shown. When offline it only shows a toast, and nothing in this class retries the request
     * later.
     */
    private void getBannerImages() {

        Utils.printValue("Home Data", "=========Home Data========");

        HashMap<String, String> mPostParams = new HashMap<>();

        String url = ApiUrls.API_ADDRESS.U_BANNER.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            Utils.printValue("Normal Login", "Hash Map " + mPostParams);
            ApiCall.getInstance().makePostRequest(getActivity(), url, mPostParams, this, "LoginNow", true, 102, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Sends the state, city and buyer ids from SharedPrefs, with location always empty, to the
     * home-products URL under id 101.
     */
    private void getHomeDataWebService() {

        Utils.printValue("Home Data", "=========Home Data========");

        HashMap<String, String> mPostParams = new HashMap<>();
        mPostParams.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATEID));
        mPostParams.put("city", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_CITYID));
        mPostParams.put("location", "");
        mPostParams.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));

        String url = ApiUrls.API_ADDRESS.HOMEPRODUCTS.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress fragment is created on the first call and shown again on later calls,
            // using the FragmentManager saved at creation. onResponse and onError dismiss it.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }

            Utils.printValue("Normal Login", "Hash Map " + mPostParams);
            ApiCall.getInstance().makePostRequest(getActivity(), url, mPostParams, this, "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Parses StatusCode first. If the body is not JSON, jo stays null and responseCode stays 0. If
     * StatusCode is missing, responseCode also stays 0. The 101 branch then falls to the final
     * else, and the 102 branch ends with an empty banner list.
     */
    @Override
    public void onResponse(String response, int apiId) {

        Utils.printValue("Response", "=====" + apiId);
        Utils.printValue("Response", "=====" + response);
        JSONObject jo = null;
        int responseCode = 0;

        try {
            jo = new JSONObject(response);
            responseCode = Integer.parseInt(jo.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status 1 fills the sections. Status 3 and any other code hide the new-deals, exclusive
        // and best-selling containers and every blank placeholder, while the unboxed container
        // keeps its current visibility.
        if (apiId == 101) {
            if (responseCode == 1) {
                try {
                    //unboxed
                    JSONArray jsonArrayUnboxed = jo.optJSONArray("dataunboxed");
                    // dataunboxed is read with optJSONArray, so a missing or empty array just
                    // hides this section. The other three arrays use getJSONArray, and a missing
                    // one throws into the catch.
                    if(jsonArrayUnboxed != null && jsonArrayUnboxed.length()>0){
                        cl_ll_UnboxedProducts.setVisibility(View.VISIBLE);
                        unBoxedList = new ArrayList<LandingCategoryItems>();
                        for (int i = 0; i < jsonArrayUnboxed.length(); i++) {

                            JSONObject mData = jsonArrayUnboxed.optJSONObject(i);
                            // Fields read with getString are required: one missing field throws,
                            // and the catch below hides every section, including any already
                            // filled. mrp, discount and offerprice are read with optString, so
                            // their absence does not abort the parse; a missing offerprice reads
                            // as "0", no offer.
                            unBoxedList.add(new LandingCategoryItems(mData.getString("ProductID"), mData.getString("ProductName"), mData.getString("MOQ"), mData.getString("ProductImage"), mData.getString("ListingPrice"),
                                    mData.getString("ListId"), mData.getString("OfferedQunatity"), mData.getString("ProductCode"), mData.getString("SellerCode"), mData.getString("Outoffstock"),
                                    mData.getString("Ispromotion"), mData.optString("mrp"), mData.optString("discount"), mData.optString("offerprice", "0")));
                        }
                        // A new adapter over the new list replaces any earlier one on each
                        // successful reply.
                        if (unBoxedList != null) {
                            ll_unboxed_blank.setVisibility(View.GONE);
                            unboxedAdapter = new UnboxedProductsAdapter(getActivity(), unBoxedList);
                            System.out.println("loop after");
                            rv_unboxedProducts.setAdapter(unboxedAdapter);
                            unboxedAdapter.notifyDataSetChanged();

                        }

                    }else{
                        ll_unboxed_blank.setVisibility(View.GONE);
                        cl_ll_UnboxedProducts.setVisibility(View.GONE);
                    }

                    // datanewdeals
                    if (jo.getJSONArray("datanewdeals").length()>0) {
                        // A present but empty datanewdeals array hides only this section's
                        // container and placeholder.
                        JSONArray jsonArray = jo.getJSONArray("datanewdeals");

                        // The list is cleared rather than replaced, so the same list object is
                        // reused across replies and each reply replaces all earlier rows.
                        blockbusterList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject mData = jsonArray.getJSONObject(i);
                            blockbusterList.add(new LandingCategoryItems(mData.getString("ProductID"), mData.getString("ProductName"), mData.getString("MOQ"), mData.getString("ProductImage"), mData.getString("ListingPrice"),
                                    mData.getString("ListId"), mData.getString("OfferedQunatity"), mData.getString("ProductCode"), mData.getString("SellerCode"), mData.getString("Outoffstock"),
                                    mData.getString("Ispromotion"), mData.optString("mrp"), mData.optString("discount"), mData.optString("offerprice", "0")));

                        }
                        if (blockbusterList != null) {
                            ll_blockbuster_blank.setVisibility(View.GONE);
                            blockbusterAdapter = new BlockBusterProductAdapter(getActivity(), blockbusterList);
                            System.out.println("loop after");
                            rv_blockbuster.setAdapter(blockbusterAdapter);
                            blockbusterAdapter.notifyDataSetChanged();
                        }

                    }else{
                        cl_ll_new_deals.setVisibility(View.GONE);
                        ll_blockbuster_blank.setVisibility(View.GONE);
                    }


                 // Exclusive
                    if (jo.getJSONArray("dataexclusice").length()>0) {
                        // The key is read as dataexclusice, so the reply must use that exact
                        // spelling for this section to fill.
                        JSONArray jsonArrayExclu = jo.getJSONArray("dataexclusice");
                        exclusiveList.clear();
                        for (int i = 0; i < jsonArrayExclu.length(); i++) {

                            JSONObject mData = jsonArrayExclu.getJSONObject(i);
                            exclusiveList.add(new LandingCategoryItems(mData.getString("ProductID"), mData.getString("ProductName"), mData.getString("MOQ"), mData.getString("ProductImage"), mData.getString("ListingPrice"),
                                    mData.getString("ListId"), mData.getString("OfferedQunatity"), mData.getString("ProductCode"), mData.getString("SellerCode"), mData.getString("Outoffstock"),
                                    mData.getString("Ispromotion"), mData.optString("mrp"), mData.optString("discount"), mData.optString("offerprice", "0")));

                        }
                        if (exclusiveList != null) {
                            // Only this section and the unboxed one set their container visible on
                            // success. The new-deals and best-selling containers stay hidden once
                            // a failing reply has hidden them.
                            cl_ll_exclusive_deals.setVisibility(View.VISIBLE);
                            ll_exclusive_blank.setVisibility(View.GONE);
                            exclusiveAdapter = new ExclusiveProductsAdapter(getActivity(), exclusiveList);
                            System.out.println("loop after");
                            rv_exclusive.setAdapter(exclusiveAdapter);
                            exclusiveAdapter.notifyDataSetChanged();
                        }else{
                            ll_exclusive_blank.setVisibility(View.GONE);
                            cl_ll_exclusive_deals.setVisibility(View.GONE);
                        }
                    }else{
                        ll_exclusive_blank.setVisibility(View.GONE);
                        cl_ll_exclusive_deals.setVisibility(View.GONE);
                    }

                    //Best Selling
                    if (jo.getJSONArray("databestselling").length()>0) {
                        // Best-selling rows go into trendingList and are shown in rv_trendingdeals
                        // by TrendingProductsAdapter.
                        JSONArray jsonArrayTrend = jo.getJSONArray("databestselling");
                        trendingList.clear();
                        for (int i = 0; i < jsonArrayTrend.length(); i++) {

                            JSONObject mData = jsonArrayTrend.getJSONObject(i);
                            trendingList.add(new LandingCategoryItems(mData.getString("ProductID"), mData.getString("ProductName"), mData.getString("MOQ"), mData.getString("ProductImage"), mData.getString("ListingPrice"),
                                    mData.getString("ListId"), mData.getString("OfferedQunatity"), mData.getString("ProductCode"), mData.getString("SellerCode"), mData.getString("Outoffstock"),
                                    mData.getString("Ispromotion"), mData.optString("mrp"), mData.optString("discount"), mData.optString("offerprice", "0")));

                        }
                        if (trendingList != null) {
                            ll_trending_blank.setVisibility(View.GONE);
                            trendingDealsAdapter = new TrendingProductsAdapter(getActivity(), trendingList);
                            System.out.println("loop after databestselling");
                            rv_trendingdeals.setAdapter(trendingDealsAdapter);
                            trendingDealsAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ll_trending_blank.setVisibility(View.GONE);
                        cl_ll_best_selling_deals.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    // A JSONException from any required field or array stops the parse at that
                    // point, so sections after the failing one are not reached. The unboxed
                    // container is not among the views hidden here.
                    e.printStackTrace();
                    cl_ll_new_deals.setVisibility(View.GONE);
                    cl_ll_exclusive_deals.setVisibility(View.GONE);
                    cl_ll_best_selling_deals.setVisibility(View.GONE);
                    ll_trending_blank.setVisibility(View.GONE);
                    ll_exclusive_blank.setVisibility(View.GONE);
                    ll_blockbuster_blank.setVisibility(View.GONE);
                    ll_unboxed_blank.setVisibility(View.GONE);
                }

            }else if (responseCode == 3) {
                // Same handling as the final else branch below.
                cl_ll_new_deals.setVisibility(View.GONE);
                cl_ll_exclusive_deals.setVisibility(View.GONE);
                cl_ll_best_selling_deals.setVisibility(View.GONE);
                ll_trending_blank.setVisibility(View.GONE);
                ll_exclusive_blank.setVisibility(View.GONE);
                ll_blockbuster_blank.setVisibility(View.GONE);
                ll_unboxed_blank.setVisibility(View.GONE);

            }
            else {
                cl_ll_new_deals.setVisibility(View.GONE);
                cl_ll_exclusive_deals.setVisibility(View.GONE);
                cl_ll_best_selling_deals.setVisibility(View.GONE);
                ll_trending_blank.setVisibility(View.GONE);
                ll_exclusive_blank.setVisibility(View.GONE);
                ll_blockbuster_blank.setVisibility(View.GONE);
                ll_unboxed_blank.setVisibility(View.GONE);
            }

        }

        else if (apiId == 102){
            // When jo is null or BannerData is missing, the loop adds nothing and setBannerData
            // leaves the pager as it was. This branch does not check StatusCode.
            JSONArray jsonArray = jo == null ? null : jo.optJSONArray("BannerData");
            // A new list replaces the old one, and the timer's Runnable reads the field, so a
            // running rotation then wraps at the new size.
            imagesArrayList = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject mData = jsonArray.optJSONObject(i);
                imagesArrayList.add(mData.optString("ImagePath"));
            }
            // Callers must cancel any existing swipeTimer first, because setBannerData overwrites
            // the field and only the newest timer can be cancelled afterwards.
            setBannerData();
        }
        // Both progress indicators are dismissed after either reply, so whichever request answers
        // first closes them.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Only dismisses the progress UI. The error body is not read, and the banner and sections keep
     * whatever they already showed.
     */
    @Override
    public void onError(String response, int apiId) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (frag != null) {
            frag.dismiss();
        }
    }

    private void setServerData() {


    }
    private void setBannerData() {
        // Does nothing for a null or empty list. Otherwise it shows page 0 of a new adapter and
        // builds the dots only when there are at least two images, so a single banner has no
        // indicator.
        if (imagesArrayList != null && imagesArrayList.size() > 0) {
            mAdapter = new ViewPagerAdapter(imagesArrayList, getActivity());
            view_pager.setAdapter(mAdapter);
            view_pager.setCurrentItem(0);
            if (imagesArrayList.size() != 1) {
                setUiPageViewController();
            }
            // The Timer runs on its own thread, so the page change is posted through this Handler.
            // The Handler is bound to the thread that calls setBannerData, which is where the
            // ViewPager is then touched.
            final android.os.Handler handler = new android.os.Handler();
            // Advances the banner one page at a time, wrapping back to the first one
            final Runnable Update = new Runnable() {
                public void run() {
                    // Worked example with three images and the counter starting at 0: the first
                    // tick shows page 0 (already visible) and the next ticks show pages 1 and 2.
                    // The counter then equals 3, so the fourth tick resets it and shows page 0
                    // again, and the fifth shows page 1.
                    if (bannerCurrentPage == imagesArrayList.size()) {
                        bannerCurrentPage = 0;
                    }
                    view_pager.setCurrentItem(bannerCurrentPage++, true);
                }
            };

            // The first tick fires after 5000 ms and then every 5000 ms until cancel is called.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 5000);
        }
    }

    /* Menu */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates deals_menu, hides the notification item and attaches listeners to the search
        // action view. The cast requires the androidx SearchView.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.deals_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem acton_notification = menu.findItem(R.id.acton_notification);
        acton_notification.setVisible(false);

        searchView_toolbar = (SearchView) searchItem.getActionView();
        searchView_toolbar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.printValue("SearchView", "==setOnSearchClickListener===");
            }
        });
        searchView_toolbar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Utils.printValue("SearchView", "==setOnCloseListener===");
                // Rebuilding the options menu calls this method again, which attaches these
                // listeners to a fresh action view. Returning false lets SearchView also run its
                // default close, clearing the text and collapsing.
                getActivity().invalidateOptionsMenu();
                return false;
            }
        });
        searchView_toolbar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Utils.printValue("SearchView", "==onQueryTextSubmit===");
                // Only an exactly empty query is rejected; a query of spaces is sent as typed.
                if (query.equals("")) {
                    Utils.showShortToast(getActivity(), "Please enter something to search");
                } else {

                    // The keyboard is hidden before the listing activity opens with the query as
                    // its SEARCH extra.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent intentData = new Intent(getActivity(), ProductListingGeneralActivity.class);
                    intentData.putExtra("SEARCH", query);
                    startActivity(intentData);
                }
                // Returning false lets SearchView run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Utils.printValue("SearchView", "==onQueryTextChange===");
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Utils.printValue("Valuess", "==onOptionsItemSelected=");

        // Opens the host activity's drawer from the end side. The cast means this fragment must be
        // hosted by DashboardActivity.
        if (id == R.id.action_openRight) {
            DrawerLayout drawer = ((DashboardActivity) getActivity()).drawer;
            drawer.openDrawer(Gravity.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds unboxed products into the shared card layout and opens product details on tap. It has
     * no long-click handling, unlike the other three adapters.
     */
    public class UnboxedProductsAdapter extends RecyclerView.Adapter<UnboxedProductsAdapter.MyUnboxedProductsViewHolder> {

        private Context mContext;
        private List<LandingCategoryItems> unBoxedmItems;

        public UnboxedProductsAdapter(Context context, List<LandingCategoryItems> unBoxedmItems) {
            this.mContext = context;
            this.unBoxedmItems = unBoxedmItems;
        }

        @Override
        public MyUnboxedProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_landing_activity__item, parent, false);

            return new MyUnboxedProductsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyUnboxedProductsViewHolder holder, int position) {

            final LandingCategoryItems mci = unBoxedmItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());
            // Only the exact strings 0 and 0.00 (after trimming) count as no discount, so a value
            // like 0.0 still shows the MRP row. For a discount of 12.50, splitting on the dot
            // keeps 12, so the badge reads 12% OFF: the whole part is kept, not rounded.
            if (!(mci.getDiscount().trim().equalsIgnoreCase("0") || mci.getDiscount().trim().equalsIgnoreCase("0.00") )) {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                String mrp = getString(R.string.home_mrp) + mci.getMrp();
                SpannableString mSSrp = new SpannableString(mrp);
                mSSrp.length();
                holder.tv_mrp.setText(mSSrp);
                String[] mValue = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(mValue[0] + "% OFF");
            } else {
                holder.rl_mrp.setVisibility(View.GONE);
            }
            // offerprice defaults to 0 in the parser, and parseDouble reads both 0 and 0.00 as
            // 0.0. Either way the card falls back to the listing price, and any non-zero offer is
            // shown instead. The value must parse as a number.
            double mOfferedPrice = Double.parseDouble(mci.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));
            if (mOfferedPrice == 0.0) {

                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);
            // The tag is hidden first, then made visible in both branches below, so every unboxed
            // card shows a tag. Out of stock wins over a promotion, and a promotion wins over the
            // plain unboxed tag.
            holder.tv_tag.setVisibility(View.GONE);
            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(getString(R.string.outofStock));
                Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_outofstock);
            } else {
                holder.tv_tag.setVisibility(View.VISIBLE);
                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setText(getString(R.string.today_deal));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_login);
                } else {
                    holder.tv_tag.setText(getString(R.string.unboxed));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_unboxed);
                }
            }


            // Picasso replaces any earlier request aimed at this recycled ImageView with this one.
            imgUrl = mci.getCategoryImage();
            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            // The listener is set again on every bind and captures this row's item, so a recycled
            // holder opens the product for its current position. product_Type is offer for
            // promoted items and the section name otherwise. The position and long-click arguments
            // are ignored.
            holder.setClickListener((view, position1, isLongClick) -> {
                Intent mIntent = new Intent(getActivity(), ProductDetailsActivity.class);
                mIntent.putExtra("FROM", "LA");
                mIntent.putExtra("LIST_ID", mci.getListId());
                mIntent.putExtra("PRO_ID", mci.getCategoryId());
                if (mci.getIsOffer().equals("1")) {
                    mIntent.putExtra("product_Type", "offer");
                } else {
                    mIntent.putExtra("product_Type", "unboxed");
                }
                startActivity(mIntent);


            });


        }

        @Override
        public int getItemCount() {
            return unBoxedmItems.size();
        }

        /**
         * Looks up the card's views once per holder and makes the whole card the click target,
         * which forwards to the listener set during bind.
         */
        public class MyUnboxedProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imgThumbnail, rvclai_login_image;
            public TextView pro_name, tv_tag, tv_mrp, tv_off, selling_price;
            public RelativeLayout rl_mrp;
            private ItemClickListener clickListener;

            public MyUnboxedProductsViewHolder(View view) {
                super(view);
                rl_mrp = view.findViewById(R.id.rl_mrp);
                imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                tv_tag = view.findViewById(R.id.tv_tag);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                pro_name = view.findViewById(R.id.pro_name);
                selling_price = view.findViewById(R.id.selling_price);
                view.setOnClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getPosition(), false);
            }
        }
    }


    /**
     * Binds exclusive products like the unboxed adapter, except that the plain tag reads exclusive
     * and product_Type is exclusive. Long presses also open the details screen, because the lambda
     * ignores the long-click flag.
     */
    public class ExclusiveProductsAdapter extends RecyclerView.Adapter<ExclusiveProductsAdapter.ViewHolder> {

        private Context mContext;
        List<LandingCategoryItems> mItems;

        public ExclusiveProductsAdapter(Context context, List<LandingCategoryItems> mItems) {
            this.mContext = context;
            this.mItems = mItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_landing_activity__item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final LandingCategoryItems mci = mItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());
            // Same discount rule as the unboxed adapter: only 0 or 0.00 hides the MRP row, and the
            // badge keeps the whole part of the discount.
            if (!(mci.getDiscount().trim().equalsIgnoreCase("0") || mci.getDiscount().trim().equalsIgnoreCase("0.00") )) {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                String mrp = getString(R.string.home_mrp) + mci.getMrp();
                SpannableString mSSrp = new SpannableString(mrp);
                mSSrp.length();
                holder.tv_mrp.setText(mSSrp);
                String[] mValue = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(mValue[0] + "% OFF");
            } else {
                holder.rl_mrp.setVisibility(View.GONE);
            }
            double mOfferedPrice = Double.parseDouble(mci.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));
            if (mOfferedPrice == 0.0) {

                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);
            // tv_tag is set visible in both branches, so every exclusive card shows a tag, with
            // out of stock taking precedence over a promotion.
            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(getString(R.string.outofStock));
                Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_outofstock);
            } else {
                holder.tv_tag.setVisibility(View.VISIBLE);
                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setText(getString(R.string.today_deal));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_login);
                } else {

                    holder.tv_tag.setText(getString(R.string.exclusive));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_exclusive);
                }

            }

            imgUrl = mci.getCategoryImage();
            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            holder.setClickListener((view, position1, isLongClick) -> {

                Intent mIntent = new Intent(getActivity(), ProductDetailsActivity.class);
                mIntent.putExtra("FROM", "LA");
                mIntent.putExtra("LIST_ID", mci.getListId());
                mIntent.putExtra("PRO_ID", mci.getCategoryId());
                if (mci.getIsOffer().equals("1")) {
                    mIntent.putExtra("product_Type", "offer");
                } else {
                    mIntent.putExtra("product_Type", "exclusive");
                }
                startActivity(mIntent);


            });


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Forwards both taps and long presses to the listener set during bind, passing the
         * long-click flag as true for long presses.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView imgThumbnail, rvclai_login_image;
            public TextView pro_name, tv_tag, tv_mrp, tv_off, selling_price;
            public RelativeLayout rl_mrp;
            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);
                rl_mrp = view.findViewById(R.id.rl_mrp);
                imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                pro_name = view.findViewById(R.id.pro_name);
                tv_tag = view.findViewById(R.id.tv_tag);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                selling_price = view.findViewById(R.id.selling_price);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getPosition(), false);
            }

            /**
             * Returning true consumes the long press, so no ordinary click follows it.
             */
            @Override
            public boolean onLongClick(View view) {
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }

    /**
     * Binds the new-deals rows into the shared card, opening details with product_Type blockbuster
     * unless the item is promoted. Unlike the unboxed and exclusive adapters, a card here shows a
     * tag only when it is out of stock or promoted.
     */
    public class BlockBusterProductAdapter extends RecyclerView.Adapter<BlockBusterProductAdapter.ViewHolder> {

        private Context mContext;
        List<LandingCategoryItems> mItems;

        public BlockBusterProductAdapter(Context context, List<LandingCategoryItems> mItems) {
            this.mContext = context;
            this.mItems = mItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_landing_activity__item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final LandingCategoryItems mci = mItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());
            if (!(mci.getDiscount().trim().equalsIgnoreCase("0") || mci.getDiscount().trim().equalsIgnoreCase("0.00") )) {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                String mrp = getString(R.string.home_mrp) + mci.getMrp();
                SpannableString mSSrp = new SpannableString(mrp);
                mSSrp.length();
                holder.tv_mrp.setText(mSSrp);
                String[] mValue = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(mValue[0] + "% OFF");
            } else {
                holder.rl_mrp.setVisibility(View.GONE);
            }
            // A zero offer price, from the parser default or the reply, shows the listing price
            // instead of the offer price.
            double mOfferedPrice = Double.parseDouble(mci.getOfferPrice());
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0.0"));
            Utils.printValue("000000000000000000000", "===" + Double.parseDouble("0"));
            if (mOfferedPrice == 0.0) {

                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);

            holder.tv_tag.setVisibility(View.GONE);
            // Out of stock shows the out-of-stock tag. Otherwise the tag is visible only for a
            // promotion, and it is hidden again for an ordinary item so a recycled card does not
            // keep an old tag.
            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(getString(R.string.outofStock));
                Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_outofstock);
            } else {
                holder.tv_tag.setVisibility(View.GONE);
                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(getString(R.string.today_deal));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_login);
                } else {
                    holder.tv_tag.setVisibility(View.GONE);

                }

            }

            imgUrl = mci.getCategoryImage();
            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            holder.setClickListener((view, position1, isLongClick) -> {

                Intent mIntent = new Intent(getActivity(), ProductDetailsActivity.class);
                mIntent.putExtra("FROM", "LA");
                mIntent.putExtra("LIST_ID", mci.getListId());
                mIntent.putExtra("PRO_ID", mci.getCategoryId());
                if (mci.getIsOffer().equals("1")) {
                    mIntent.putExtra("product_Type", "offer");
                } else {
                    mIntent.putExtra("product_Type", "blockbuster");
                }
                startActivity(mIntent);


            });


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Same click forwarding as the exclusive holder: a long press calls the listener with true
         * and consumes the press.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView imgThumbnail, rvclai_login_image;
            public TextView  tv_tag, tv_mrp, tv_off, pro_name, selling_price;
            public RelativeLayout rl_mrp;
            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);
                rl_mrp = view.findViewById(R.id.rl_mrp);
                imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                tv_tag = view.findViewById(R.id.tv_tag);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                pro_name = view.findViewById(R.id.pro_name);
                selling_price = view.findViewById(R.id.selling_price);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }

    /**
     * Binds the best-selling rows with the same tag rule as the new-deals adapter: a tag only for
     * out of stock or promotion. product_Type is trending for items that are not promoted.
     */
    public class TrendingProductsAdapter extends RecyclerView.Adapter<TrendingProductsAdapter.ViewHolder> {

        private Context mContext;
        List<LandingCategoryItems> mItems;

        public TrendingProductsAdapter(Context context, List<LandingCategoryItems> mItems) {
            this.mContext = context;
            this.mItems = mItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_landing_activity__item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final LandingCategoryItems mci = mItems.get(position);
            holder.pro_name.setText(mci.getCategoryName());
            if (!(mci.getDiscount().trim().equalsIgnoreCase("0") || mci.getDiscount().trim().equalsIgnoreCase("0.00") )) {
                holder.rl_mrp.setVisibility(View.VISIBLE);
                String mrp = getString(R.string.home_mrp) + mci.getMrp();
                SpannableString mSSrp = new SpannableString(mrp);
                mSSrp.length();
                holder.tv_mrp.setText(mSSrp);
                String[] mValue = mci.getDiscount().trim().split("\\.");
                holder.tv_off.setText(mValue[0] + "% OFF");
            } else {
                holder.rl_mrp.setVisibility(View.GONE);
            }
            // Same offer rule as the other adapters: a parsed value of 0.0 shows the listing
            // price, and anything else shows the offer price.
            double mOfferedPrice = Double.parseDouble(mci.getOfferPrice());
            if (mOfferedPrice == 0.0) {

                holder.selling_price.setText(getString(R.string.home_our_price) + mci.getPrice());
            } else {
                holder.selling_price.setText(getString(R.string.home_offer_price) + mci.getOfferPrice());
            }
            holder.selling_price.setVisibility(View.VISIBLE);
            // Each branch sets the tag's visibility explicitly, so a recycled card never keeps a
            // tag from its previous row.
            if (mci.getOutOfStock().equals("1")) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(getString(R.string.outofStock));
                Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_outofstock);
            } else {
                holder.tv_tag.setVisibility(View.GONE);
                if (mci.getIsOffer().equals("1")) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(getString(R.string.today_deal));
                    Utils.setBackground(holder.tv_tag, getActivity(), R.drawable.tag_login);
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }

            }
            imgUrl = mci.getCategoryImage();
            Picasso.with(mContext).load(imgUrl).into(holder.imgThumbnail);

            holder.setClickListener((view, position1, isLongClick) -> {
                Intent mIntent = new Intent(getActivity(), ProductDetailsActivity.class);
                mIntent.putExtra("FROM", "LA");
                mIntent.putExtra("LIST_ID", mci.getListId());
                mIntent.putExtra("PRO_ID", mci.getCategoryId());
                if (mci.getIsOffer().equals("1")) {
                    mIntent.putExtra("product_Type", "offer");
                } else {
                    mIntent.putExtra("product_Type", "trending");
                }
                startActivity(mIntent);


            });


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Long presses reach the listener with true, and onLongClick returns true so no ordinary
         * click follows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView imgThumbnail, rvclai_login_image;
            public TextView  tv_tag, tv_mrp, tv_off, pro_name, selling_price;
            public RelativeLayout rl_mrp;
            private ItemClickListener clickListener;

            public ViewHolder(View view) {
                super(view);
                rl_mrp = view.findViewById(R.id.rl_mrp);
                imgThumbnail = view.findViewById(R.id.img_thumbnail);
                rvclai_login_image = view.findViewById(R.id.rvclai_login_image);
                tv_tag = view.findViewById(R.id.tv_tag);
                tv_mrp = view.findViewById(R.id.tv_mrp);
                tv_off = view.findViewById(R.id.tv_off);
                pro_name = view.findViewById(R.id.pro_name);
                selling_price = view.findViewById(R.id.selling_price);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public void setClickListener(ItemClickListener itemClickListener) {
                this.clickListener = itemClickListener;
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getPosition(), false);
            }

            @Override
            public boolean onLongClick(View view) {
                clickListener.onClick(view, getPosition(), true);
                return true;
            }
        }
    }

}
