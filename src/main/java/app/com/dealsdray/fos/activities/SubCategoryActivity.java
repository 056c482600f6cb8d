/*
 * Loads the child categories of the category passed in the intent and shows them as tabs, each
 * page holding that child's own subcategories. onCreate reads the extras and fires a POST request
 * tagged 101. The reply comes back through onResponse, which fills two parallel lists:
 * mainCategoryArraylst for the tab headers and subCategoriesList for the page content. setData
 * then links tabs and pager. Entry 0 of both lists is an added "All" item for the parent category.
 * One progress dialog is shared by the request, both response callbacks and onDestroy, and each
 * dismisses it when it is showing.
 */
package app.com.dealsdray.fos.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.adapters.SubCategoryPagerAdapter;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.modalClasses.RightNavProductListingItem;
import app.com.dealsdray.fos.modalClasses.SubCategories;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * These defaults stay when the intent has no extras; catId is then sent as an empty "catid".
     */
    private String catId = "", catName = "", catImage = "", filterStr = "NML", cat_url = "";
    private ArrayList<SubCategories> subCategoriesList;
    private ArrayList<HashMap<String, String>> mainCategoryArraylst;
    private ConnectionDetector objConnectionDetector;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private int currentPage = 1;

    private ProgressDialog progressDialog = null;
    private ArrayList<RightNavProductListingItem> mItems;
    private RecyclerView rv_allProducts;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcategory_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            catId = bundle.getString("CAT_ID");
            catName = bundle.getString("CAT_NAME");
            catImage = bundle.getString("CAT_IMAGE");
            cat_url = bundle.getString("CAT_URL");
            // An empty category name falls back to the app name as the toolbar title.
            if (catName.equals("")) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
            } else {
                getSupportActionBar().setTitle(catName);
            }
        }
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);

        // The views are looked up before the request starts, so setData can use tabLayout and
        // viewPager when the reply arrives.
        getRootInnerCategoryItems(catId);
    }


    /**
     * Posts catid to the inner-category endpoint; the request code 101 is how onResponse
     * recognises this reply. When there is no connection, only a toast is shown and no tabs are
     * ever built.
     */
    private void getRootInnerCategoryItems(String catid) {
        String apiUrl = ApiUrls.API_ADDRESS.INNER_CATEGORY.path;
        Utils.printValue("Home Data", "=========" + "Home Data" + "========");
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("catid", catid);
        if (ConnectionDetector.isConnectingToInternet(this)) {
            // The dialog is created once and reused, so repeated calls show the same instance
            // instead of stacking new ones.
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(SubCategoryActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + nameValuePairs);
            ApiCall.getInstance().makePostRequest(this, apiUrl, nameValuePairs, this,
                    "LoginNow", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(SubCategoryActivity.this, getString(R.string.no_network));
        }
    }

    /**
     * Builds one tab per entry of mainCategoryArraylst; the adapter's page count comes from
     * subCategoriesList, so both lists must have the same length and order.
     */
    private void setData() {
        // A null or empty header list adds no tabs, but the adapter is still built, and its page
        // count comes from subCategoriesList.
        if (mainCategoryArraylst != null && mainCategoryArraylst.size() > 0) {
            for (int i = 0; i < mainCategoryArraylst.size(); i++) {
                HashMap<String, String> hashMap = mainCategoryArraylst.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(hashMap.get("CategoryName").toString()));
            }
        }
        // The adapter's page count is subCategoriesList.size(), while the tabs come from
        // mainCategoryArraylst.
        SubCategoryPagerAdapter adapter = new SubCategoryPagerAdapter(getFragmentManager(), subCategoriesList, mainCategoryArraylst, this);
        viewPager.setAdapter(adapter);
        // Swipes select the matching tab here, and the listener below moves the pager when a tab
        // is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResponse(String results, int responseCode) {
        Utils.printValue("Response", "=====" + responseCode);
        Utils.printValue("Response", "=====" + results);
        JSONObject jObj = null;
        int statusCode = 0;

        try {
            jObj = new JSONObject(results);
            statusCode = Integer.parseInt(jObj.getString("StatusCode"));

        } catch (JSONException je) {
            je.printStackTrace();
        }
        switch (responseCode) {
            case 101:
                // A status of 1 means data came back. Any other value toasts and finishes the
                // activity.
                if (statusCode == 1) {
                    try {
                        JSONArray jsonArray = jObj.getJSONArray("Data");

                        // An empty Data array builds nothing: setData is not called, the dialog is
                        // dismissed below, and the screen stays open without tabs.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mainCategoryArraylst = new ArrayList<HashMap<String, String>>();
                            subCategoriesList = new ArrayList<SubCategories>();
                            // The "All" tab at index 0 reuses the parent's id, url and image taken
                            // from the intent.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("CategoryId", catId);
                            map.put("CategoryName", "All");
                            map.put("CategoryUrl", cat_url);
                            map.put("Image", catImage);
                            mainCategoryArraylst.add(map);
                            ArrayList<HashMap<String, String>> allHashMap = new ArrayList<HashMap<String, String>>();
                            // Its paired page entry holds one blank map, so both lists start at
                            // the same index.
                            HashMap<String, String> all_map = new HashMap<>();
                            all_map.put("CategoryId", "");
                            all_map.put("CategoryName", "");
                            all_map.put("CategoryUrl", "");
                            all_map.put("Image", "");
                            allHashMap.add(all_map);
                            SubCategories allSubCategories = new SubCategories(allHashMap);
                            subCategoriesList.add(allSubCategories);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.optJSONObject(i);
                                HashMap<String, String> type_map = new HashMap<>();
                                JSONArray dataArray = jsonObj.optJSONArray("Data");
                                // A child without nested Data is left out of both lists, which
                                // keeps them the same length. For example, three children where
                                // one has no Data give three tabs: All plus two.
                                if (dataArray != null && dataArray.length() > 0) {
                                    type_map.put("CategoryId", jsonObj.optString("CategoryId"));
                                    type_map.put("CategoryName", jsonObj.optString("CategoryName"));
                                    type_map.put("CategoryUrl", jsonObj.optString("CategoryUrl"));
                                    type_map.put("Image", jsonObj.optString("Image"));
                                    mainCategoryArraylst.add(type_map);
                                    ArrayList<HashMap<String, String>> hashMap = new ArrayList<HashMap<String, String>>();
                                    for (int j = 0; j < dataArray.length(); j++) {
                                        JSONObject dataObj = dataArray.optJSONObject(j);
                                        HashMap<String, String> data_map = new HashMap<>();
                                        data_map.put("CategoryId", dataObj.optString("CategoryId"));
                                        data_map.put("CategoryName", dataObj.optString("CategoryName"));
                                        data_map.put("CategoryUrl", dataObj.optString("CategoryUrl"));
                                        data_map.put("Image", dataObj.optString("Image"));
                                        hashMap.add(data_map);
                                    }
                                    SubCategories subCategories = new SubCategories(hashMap);
                                    subCategoriesList.add(subCategories);
                                }
                            }
                            // Runs only after both lists are complete, since the tabs and the
                            // adapter are built from them together.
                            setData();
                        }
                    } catch (JSONException e) {
                        Utils.printValue("JsonException ", e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    Utils.showShortToast(getApplicationContext(), "No data found");
                    Utils.printValue("category sub ->", "No data found");
                    finish();
                }
                break;
        }
        // Runs for every response code, so the dialog closes even for codes this switch does not
        // handle.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int responseCode) {
        // A failed request only closes the dialog; no message is shown and no tabs are built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its activity when the screen closes during
        // a request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
