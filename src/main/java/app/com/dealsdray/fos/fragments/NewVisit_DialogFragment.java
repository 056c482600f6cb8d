/*
 * Runs a New Visit dialog where the user enters a buyer's owner name, email, business name, two
 * different categories, shop address and a remark, and then hands them on. On view creation it
 * fills in the mobile number from the fragment arguments and the address from shared preferences,
 * then posts a category request. The response handler builds one category list that feeds both
 * spinners through the inner adapter. Spinner selections store the two chosen category ids in
 * fields. The send button runs checks that pack every value into a map, start
 * BuyerUploadingActivity from the host activity with request code 101, and close the dialog.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.BuyerUploadingActivity;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own spinner selection listener, its own click listener for the send button and
 * its own callback for the category API request.
 */
public class NewVisit_DialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, ApiResponseListener {

    private Toolbar toolbar;
    private EditText ed_buyerAddress;
    private EditText ed_RemarkInputLayout, ed_legalEntityInputLayout, ed_mobileInputLayout, ed_nameInputLayout, ed_emailIdInputLayout;
    private Spinner spinnerCategory, spinnerSubCat;

    /**
     * These are the category ids picked in the first and second spinner. An empty value means
     * nothing has been picked yet, and validations will not proceed while either one is empty.
     */
    private String mainCat1 = "", mainCat2 = "";

    private ArrayList<String> catArrayList;
    /**
     * Each row of the category spinners is a map with the keys CatId and CategoryName. Index 0 is
     * a placeholder with an empty CatId, so spinner positions match list indices directly. The
     * list is null until the category response arrives.
     */
    private ArrayList<HashMap<String, String>> categoryArrayList;

    private Dialog progressDialog;
    private ConnectionDetector objConnectionDetector;
    private TextView tv_sendInvite;

    /**
     * The buyer's mobile number is stored in the arguments under buyerMobileNoStr, and
     * onViewCreated reads it back under the same key.
     */
    public static NewVisit_DialogFragment newInstance(String buyerMobileNoStr) {
        NewVisit_DialogFragment fragment1 = new NewVisit_DialogFragment();
        Bundle args1 = new Bundle();
        args1.putString("buyerMobileNoStr", buyerMobileNoStr);
        fragment1.setArguments(args1);
        return fragment1;
    }

    private String buyerMobileNoStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_newvisit, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // set up toolbar
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("New Visit");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This value is also the one placed in the buyer map under buyerMobileStr. The text in the
        // mobile field is not read back, so edits to that field are not sent on.
        buyerMobileNoStr = getArguments().getString("buyerMobileNoStr");

        tv_sendInvite = view.findViewById(R.id.tv_sendInvite);

        ed_buyerAddress = view.findViewById(R.id.ed_buyerAddress);
        ed_RemarkInputLayout = view.findViewById(R.id.ed_RemarkInputLayout);
        ed_legalEntityInputLayout = view.findViewById(R.id.ed_legalEntityInputLayout);
        ed_mobileInputLayout = view.findViewById(R.id.ed_mobileInputLayout);
        ed_nameInputLayout = view.findViewById(R.id.ed_nameInputLayout);
        ed_emailIdInputLayout = view.findViewById(R.id.ed_emailIdInputLayout);

        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        spinnerSubCat = view.findViewById(R.id.spinnerSubCat);

        ed_mobileInputLayout.setText(buyerMobileNoStr.trim());

        // With no saved visit address, the address field is made focusable and editable. Otherwise
        // it is filled with the saved address, and its focus settings are left as the layout
        // defines them.
        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS).trim().isEmpty()) {
            ed_buyerAddress.setFocusable(true);
            ed_buyerAddress.setFocusableInTouchMode(true);
            ed_buyerAddress.setClickable(true);
            ed_buyerAddress.setCursorVisible(true);
        } else {
            ed_buyerAddress.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_VISIT_ADDRESS));
        }
        tv_sendInvite.setOnClickListener(this);
        // Categories are requested each time the view is created. The spinners have no adapters
        // until onResponse gets a status of 1 with a non-empty Data array.
        getCategoriesWebService();
    }


    /**
     * Posts BuyerId 0 to the category endpoint with request code 101, which is the code onResponse
     * matches on. The progress dialog is created once, reused on later calls and passed along with
     * the request. Either onResponse or onError dismisses it. Without a connection, only a toast
     * is shown and no request is made.
     */
    private void getCategoriesWebService() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("BuyerId", "0");
        String url = ApiUrls.API_ADDRESS.GETCATEGORIES.path;

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {

            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + postParam);
            ApiCall.getInstance().makePostRequest(getActivity(), url, postParam, NewVisit_DialogFragment.this, "Get Catgories", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    //============Custom Category Spinner Adapter
    private void categorySpinnerAdapter(ArrayList<HashMap<String, String>> categoryArrayList) {
        // Each spinner gets its own adapter, but both adapters read the same list. So both
        // spinners offer the same categories, and a given position maps to the same CatId in each.
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(categoryArrayList, getActivity().getApplicationContext(), getActivity());
        spinnerCategory.setAdapter(customSpinnerAdapter);
        spinnerCategory.setOnItemSelectedListener(this);

        CustomSpinnerAdapter customSpinner = new CustomSpinnerAdapter(categoryArrayList, getActivity().getApplicationContext(), getActivity());
        spinnerSubCat.setAdapter(customSpinner);
        spinnerSubCat.setOnItemSelectedListener(this);
    }

    /**
     * Position 0 is the placeholder row and is ignored. Resetting a spinner to 0 therefore does
     * not overwrite the stored id, and picking the placeholder again keeps the earlier id.
     * Example: the first spinner holds CatId 5. Picking CatId 5 in the second sets mainCat2 to 5,
     * finds it equal to mainCat1, clears mainCat2, resets the second spinner to the placeholder
     * and shows the toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.spinnerCategory:
                if (position != 0) {
                    mainCat1 = position != 0 ? categoryArrayList.get(position).get("CatId").trim() : "";
                    if (mainCat1.equals(mainCat2)) {
                        mainCat1 = "";
                        spinnerCategory.setSelection(0);
                        Utils.showShortToast(getActivity(), "Please select different category as you have already selected the same.");
                    }
                }
                break;

            case R.id.spinnerSubCat:
                if (position != 0) {
                    mainCat2 = position != 0 ? categoryArrayList.get(position).get("CatId").trim() : "";
                    if (mainCat1.equals(mainCat2)) {
                        mainCat2 = "";
                        spinnerSubCat.setSelection(0);
                        Utils.showShortToast(getActivity(), "Please select different category as you have already selected the same.");
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onClick(View v) {
        // The send label is the only view registered with this listener, so any other id falls
        // through without effect.
        switch (v.getId()) {
            case R.id.tv_sendInvite:
                validations();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one toast
     * appears per tap. Both category checks show the same message. When every check passes, the
     * values go to BuyerUploadingActivity as a HashMap extra under buyerhashMapData.
     * startActivityForResult is called on the host activity, so the result with code 101 reaches
     * that activity's onActivityResult, not this fragment.
     */
    private void validations() {
        String ownerNameStr = ed_nameInputLayout.getText().toString().trim();
        String ownerEmailStr = ed_emailIdInputLayout.getText().toString().trim();
        String ownerLegalEntityStr = ed_legalEntityInputLayout.getText().toString().trim();
        String shopAddress = ed_buyerAddress.getText().toString().trim();
        String fosRemarkStr = ed_RemarkInputLayout.getText().toString().trim();

        if (ownerNameStr.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please enter owner name");
        } else if (ownerEmailStr.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please enter owner email id.");
        } else if (Utils.checkValidEmail(ownerEmailStr)) {
            Utils.showShortToast(getActivity(), "Please enter valid email id.");
        } else if (ownerLegalEntityStr.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please enter business name.");
        } else if (mainCat1.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please select any one main category.");
        } else if (mainCat2.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please select any one main category.");
        } else if (shopAddress.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please fill shop address.");
        } else if (fosRemarkStr.trim().isEmpty()) {
            Utils.showShortToast(getActivity(), "Please fill remark about this visit.");
        } else {
            HashMap<String, String> buyerData = new HashMap<String, String>();
            buyerData.put("buyerMobileStr", buyerMobileNoStr);
            buyerData.put("buyerNameStr", ownerNameStr);
            buyerData.put("buyerEmailIdStr", ownerEmailStr);
            buyerData.put("buyerLegalEntityStr", ownerLegalEntityStr);
            buyerData.put("mainCat1", mainCat1);
            buyerData.put("mainCat2", mainCat2);
            buyerData.put("buyerAddress", shopAddress);
            buyerData.put("fos_comment", fosRemarkStr);

            Intent intent = new Intent(getActivity(), BuyerUploadingActivity.class);
            intent.putExtra("buyerhashMapData", buyerData);
            getActivity().startActivityForResult(intent, 101);
            // The dialog is closed right after the next activity starts, so the entered values
            // survive only in the intent extra.
            dismiss();
        }
    }

    //==========Adapter for categories spinner
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context context;
        private ArrayList<HashMap<String, String>> arrayList;
        private ArrayList<String> asr;
        Typeface font = null;
        private Activity activity = null;

        public CustomSpinnerAdapter(Context context, ArrayList<String> asr) {
            this.asr = asr;
            this.context = context;
        }

        public CustomSpinnerAdapter(ArrayList<HashMap<String, String>> categoryList, Context context, Activity activity) {
            this.arrayList = categoryList;
            this.context = context;
            this.activity = activity;
            // Loads the font from the app assets when the adapter is built.
            // Typeface.createFromAsset throws if the file is not present under that path.
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/Poppins-Regular.ttf");
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        public int getPosition(String searchString) {
            return arrayList.indexOf(searchString);
        }


        /**
         * Builds a drop-down row with black 14sp text, equal padding on all sides and vertical
         * centring.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            String categoryName = arrayList.get(position).get("CategoryName").trim().toString();

            TextView tv = new TextView(getActivity());
            tv.setPadding(10, 10, 10, 10);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(categoryName);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setTypeface(font);
            return tv;
        }

        /**
         * Builds the closed face of the spinner: grey 15sp text with a down-arrow drawable on the
         * right, so the arrow needs no separate view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String categoryName = "";
            categoryName = arrayList.get(position).get("CategoryName").trim().toString();

            TextView tv1 = new TextView(getActivity());
            tv1.setGravity(Gravity.LEFT);
            tv1.setPadding(0, 5, 10, 5);
            tv1.setTextSize(15);
            tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            tv1.setText(categoryName);
            tv1.setTextColor(Color.parseColor("#949494"));
            tv1.setTypeface(font);
            return tv1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Parses StatusCode from the response text. If parsing fails, statusCode stays 0 and the 101
     * branch is skipped, but the progress dialog is still dismissed at the end. Example: a Data
     * array holding one object with CategoryId 3 and CategoryName X gives a list of the
     * placeholder followed by a map with CatId 3, so spinner position 1 maps to CatId 3.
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

        switch (requestCode) {
            case 101:
                if (statusCode == 1) {
                    // optJSONArray returns null when Data is missing or is not an array; the null
                    // check below handles that case.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    categoryArrayList = new ArrayList<>();

                    // The placeholder is added first so that index 0 is the unselected state that
                    // onItemSelected skips.
                    HashMap<String, String> categoryHashMap = new HashMap<String, String>();
                    categoryHashMap.put("CatId", "");
                    categoryHashMap.put("CategoryName", "Please select categories");
                    categoryArrayList.add(categoryHashMap);


                    // A missing or empty Data array leaves both spinners without adapters. No
                    // category can then be chosen, and validations stops at the category check.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            HashMap<String, String> categoryHashMap1 = new HashMap<String, String>();

                            // The server key CategoryId is stored under CatId, the key that
                            // onItemSelected reads back. optString yields an empty string when a
                            // key is absent.
                            categoryHashMap1.put("CatId", object.optString("CategoryId"));
                            categoryHashMap1.put("CategoryName", object.optString("CategoryName"));
                            categoryArrayList.add(categoryHashMap1);
                        }
                        categorySpinnerAdapter(categoryArrayList);
                    }
                }
                break;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Errors only close the progress dialog; nothing is shown to the user here.
     */
    @Override
    public void onError(String error, int RequestCode) {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }
}
