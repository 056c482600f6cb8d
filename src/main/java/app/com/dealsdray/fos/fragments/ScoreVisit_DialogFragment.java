/*
 * Shows a dialog that lists, day by day, the visits recorded for the score type given to
 * newInstance, and opens a detail dialog for a chosen day. onViewCreated reads that type, posts
 * page 1 under request code 101, and watches the scroll view so that reaching the bottom posts the
 * next page under code 102. Both answers arrive in onResponse, which parses each day and its
 * visits into ScoreData rows in visitsArrayList, the list the adapter draws from; code 101 builds
 * it afresh and code 102 appends to it. The scroll listener, onResponse and onError share
 * currentPage and loading so that next-page requests go out one at a time.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.interfaces.ItemClickListener;
import app.com.dealsdray.fos.modalClasses.ScoreData;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.EqualSpacingItemDecoration;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ApiResponseListener for both page requests and as the ItemClickListener handed to
 * the adapter, so row taps come back to onClick here.
 */
public class ScoreVisit_DialogFragment extends DialogFragment implements ApiResponseListener, ItemClickListener {

    private LinearLayout ll_visits, ll_visitDetails;
    private Toolbar toolbar;
    private TextView tv_NoData;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Dialog progressDialog = null;
    /**
     * One progress dialog shared by both requests; it is created on the first request, shown again
     * for later ones with the saved fm, and dismissed in onResponse and onError.
     */
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    private NestedScrollView nestedScrollView;
    /**
     * Page number sent as "pageno". It starts at 1 and is raised just before each next-page
     * request, and lowered again when that request cannot go out or fails.
     */
    private int currentPage = 1;
    /**
     * While true, reaching the bottom requests no further pages. It is set true while a next page
     * is on its way and when the server answers status 2 or any other non-1 status, and false
     * after a status-1 page or a failed next page.
     */
    private boolean loading;

    /**
     * Created only when a status-1 first page holds at least one day; next pages call
     * notifyDataSetChanged on it.
     */
    private ScoreVisitAdapter adapter;

    /**
     * Holds one ScoreData per day, in server order. The adapter is given this same list object, so
     * rows appended for later pages show up after notifyDataSetChanged, and onClick can index it
     * by adapter position.
     */
    private ArrayList<ScoreData> visitsArrayList;
    /**
     * Sent as the "type" parameter of every page request; empty until onViewCreated reads the
     * argument.
     */
    private String scoreType = "";

    public ScoreVisit_DialogFragment() {

    }

    /**
     * Stores the type under "scoreType". The fragment should be made this way, because
     * onViewCreated reads getArguments() with no null check.
     */
    public static ScoreVisit_DialogFragment newInstance(String scoreType) {
        ScoreVisit_DialogFragment frag = new ScoreVisit_DialogFragment();
        Bundle args = new Bundle();
        args.putString("scoreType", scoreType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.score_visit_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scoreType = getArguments().getString("scoreType");
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Visit(s) Marked");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {dismiss();} });
        tv_NoData = view.findViewById(R.id.tv_NoData);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        mRecyclerView = view.findViewById(R.id.recyView_visits);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // paging is driven by its scroll listener rather than by the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(3, EqualSpacingItemDecoration.VERTICAL));
        // The first page is asked for with currentPage still 1, before the scroll listener is
        // attached.
        getVisitList(scoreType);
        // Most of this listener only logs; the block that checks the last child is the only part
        // that requests pages.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    Utils.printValue("Firts", "===Scroll Down===");
                }
                if (scrollY < oldScrollY) {
                    Utils.printValue("Sec", "===Scroll Up===");
                }
                if (scrollY == 0) {
                    Utils.printValue("Third", "===TOP Scroll===");
                }
                Utils.printValue("scrollY", "==" + scrollY);
                Utils.printValue("v.getChildCount() ", "==" + v.getChildCount());
                Utils.printValue("v.getChildAt(v.getChildCount() - 1) ", "==" + v.getChildAt(v.getChildCount() - 1));
                Utils.printValue("v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()", "==" + v.getChildAt(v.getChildCount() - 1).getMeasuredHeight());
                Utils.printValue(" v.getMeasuredHeight()", "==" + v.getMeasuredHeight());
                Utils.printValue("oldScrollY", "==" + oldScrollY);
                Utils.printValue(" scrollY > oldScrollY", "==" + (scrollY > oldScrollY));
                // The bottom test compares scrollY with the last child's height minus the scroll
                // view's height. For example, a 2400 px child in a 1600 px view can scroll at most
                // 800, so a downward move that ends at 800 passes, while one ending at 790 or an
                // upward move does not.
                if (v.getChildAt(v.getChildCount() - 1) != null)
                {
                    // Reached the bottom while scrolling down: load the next page
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY)
                    {
                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        // Skipped while a page is on its way or after the server has answered
                        // status 2 or an error, so one bottom reach leads to at most one page
                        // bump.
                        if (!loading)
                        {
                            currentPage = currentPage + 1;
                            getNextVisitsList(scoreType);
                        }
                    }
                }
                // Checks the first child and only logs; no request is made here.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))
                {
                    Utils.printValue("Third", "===TOP Scroll==BOTTOM SCROLL");
                    if (v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView)
                    {
                        Utils.printValue("bottom", "====" + v.getChildAt(v.getChildCount() - 1));
                    }
                }
            }
        });
    }
    /**
     * Next-page request. It matches getVisitList except for request code 102, which onResponse
     * uses to append rows rather than rebuild the list, and for the loading flag it sets and the
     * page number it gives back when offline.
     */
    private void getNextVisitsList(String scoreType) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // frag is kept between requests, so later calls show the same dialog again with the fm
            // saved on the first call.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            params.put("type", scoreType);
            // For a next page this is the value already raised by the scroll listener, for example
            // 2 on the first scroll to the bottom.
            params.put("pageno", String.valueOf(currentPage));
            String url = ApiUrls.API_ADDRESS.GETALL_VISITS.path;
            Utils.printValue("SubCatFragment", "Hash Map " + params);
            // Set before posting, so further bottom reaches while the answer is pending do not
            // raise currentPage again.
            loading = true;
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "SubCatFragment", true, 102, progressDialog, "1");
        } else {
            // Gives back the increment made by the scroll listener. loading stays false, so the
            // next bottom reach asks for the same page again.
            currentPage = currentPage - 1;
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * First-page request under code 101. Unlike the next-page request, it leaves loading as it is
     * and does not change currentPage when offline; it only shows the no-network toast.
     */
    private void getVisitList(String scoreType) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            params.put("type", scoreType);
            params.put("pageno", String.valueOf(currentPage));
            String url = ApiUrls.API_ADDRESS.GETALL_VISITS.path;
            Utils.printValue("SubCatFragment", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "SubCatFragment", true, 101, progressDialog, "1");
        } else
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
    }

    /**
     * Draws one row per day with its date, visit count against target, and one inflated view per
     * visit. It is an inner class, so it uses the fragment's getActivity, getContext and
     * getResources to inflate views and read colors.
     */
    public class ScoreVisitAdapter extends RecyclerView.Adapter<ScoreVisitAdapter.ViewHolder> {

        private ArrayList<ScoreData> visitDaysList;
        private ItemClickListener clickListener;

        public ScoreVisitAdapter() {
        }

        public ScoreVisitAdapter(ArrayList<ScoreData> visitDaysList, ItemClickListener clickListener) {
            this.visitDaysList = visitDaysList;
            this.clickListener = clickListener;
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_date,tv_viewAll,tv_visit;
            private LinearLayout ll_data;

            public ViewHolder(View view, ItemClickListener clickListener) {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_viewAll = view.findViewById(R.id.tv_viewAll);
                tv_visit = view.findViewById(R.id.tv_visit);
                ll_data = view.findViewById(R.id.ll_data);
                // Only the view-all text gets a listener, so the fragment's onClick sees only that
                // view's id, with the holder's adapter position and isLongClick false.
                tv_viewAll.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getAdapterPosition(), false);
            }
        }

        @Override
        public ScoreVisitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_scorevisits, parent, false);
            ScoreVisitAdapter.ViewHolder viewHolder = new ScoreVisitAdapter.ViewHolder(view, clickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ScoreVisitAdapter.ViewHolder holder, int position) {
            ScoreData visitDay = visitDaysList.get(position);
            // Joins the two strings with no space, for example count "3" and target "5" give
            // "Visit(s)3/5".
            holder.tv_visit.setText("Visit(s)" + visitDay.getVisit_countStr() + "/" + visitDay.getVisit_targetStr());
            holder.tv_date.setText(visitDay.getVisit_dateStr().toString().trim());
            ArrayList<HashMap<String, String>> data_AllvisitsList = visitDay.getData_AllvisitsList();
            if (data_AllvisitsList != null && data_AllvisitsList.size() > 0) {
                // Holders are reused for other days, so views added for an earlier day are removed
                // before this day's visits are added.
                holder.ll_data.removeAllViews();
                for (int i = 0; i <data_AllvisitsList.size() ; i++) {
                    final HashMap<String, String> hashMap = data_AllvisitsList.get(i);
                    final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent and then attached to ll_data below, one view per
                    // visit in list order.
                    final View view_vst = layoutInflater.inflate(R.layout.dynamic_linear_layout, null);
                    LinearLayout ll_sec = view_vst.findViewById(R.id.ll_sec);
                    TextView tv_noVisits = view_vst.findViewById(R.id.tv_noVisits);
                    TextView tv_visits_city = view_vst.findViewById(R.id.tv_visits_city);
                    tv_noVisits.setVisibility(View.GONE);
                    tv_visits_city.setVisibility(View.VISIBLE);
                    ll_sec.setVisibility(View.VISIBLE);
                    TextView tv_attendence1 = view_vst.findViewById(R.id.tv_attendence1);
                    TextView tv_attend1_status = view_vst.findViewById(R.id.tv_attend1_status);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        tv_attendence1.setText(Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>" + "\n" + hashMap.get("visit_companyName").toString().trim(),Html.FROM_HTML_MODE_LEGACY));
                    else
                        tv_attendence1.setText(Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>" + "\n" + hashMap.get("visit_companyName").toString().trim()));

                    // Compared after trimming and ignoring case: "new visit" gives skyblue,
                    // "Existing Visit" gives green, and any other value, including an empty one,
                    // gives colorAccent. The trimmed status itself is the text shown.
                    if (hashMap.get("visit_status").toString().trim().equalsIgnoreCase("new Visit"))
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.skyblue));//skyblue
                        else
                            tv_attend1_status.setTextColor(getResources().getColor(R.color.skyblue));//skyblue

                    } else if (hashMap.get("visit_status").toString().trim().equalsIgnoreCase("existing Visit")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        else
                            tv_attend1_status.setTextColor(getResources().getColor(R.color.green));
                    } else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        else
                            tv_attend1_status.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                    tv_attend1_status.setText(hashMap.get("visit_status").toString().trim());
                    // optString yields "" when "cityname" is absent, so such visits show no city
                    // line; otherwise the city line is made visible again on this newly inflated
                    // view.
                    if (hashMap.get("visit_city").toString().trim().isEmpty())
                        tv_visits_city.setVisibility(View.GONE);
                    else {
                        tv_visits_city.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            tv_visits_city.setText(Html.fromHtml("<font color='#3a3a3a'>City :</font>" + "\n" + hashMap.get("visit_city").toString().trim(),Html.FROM_HTML_MODE_LEGACY));
                        else
                            tv_visits_city.setText(Html.fromHtml("<font color='#3a3a3a'>City :</font>" + "\n" + hashMap.get("visit_city").toString().trim()));               }

                    holder.ll_data.addView(view_vst);
                }
            } else
            {
                // A day with no visits_details gets a single view in which only the no-visits text
                // is visible.
                holder.ll_data.removeAllViews();
                final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view_vst = layoutInflater.inflate(R.layout.dynamic_linear_layout, null);
                LinearLayout ll_sec = view_vst.findViewById(R.id.ll_sec);
                TextView tv_noVisits = view_vst.findViewById(R.id.tv_noVisits);
                ll_sec.setVisibility(View.GONE);
                tv_noVisits.setVisibility(View.VISIBLE);
                holder.ll_data.addView(view_vst);
            }
        }

        @Override
        public int getItemCount() {
            // Never zero once the adapter exists, because it is only created from a non-empty
            // list.
            return visitDaysList.size();
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonResponse = null;
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        JSONArray jsonArray = null;
        JSONObject jsonObject;
        // Left at 0 if the body does not parse or lacks StatusCode, so such answers land in the
        // default branches below.
        int statusCode = 0;
        try {
            jsonResponse = new JSONObject(response);
            // StatusCode is read as a string and then parsed, so "1" becomes 1.
            statusCode = Integer.parseInt(jsonResponse.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (frag != null)
                frag.dismiss();
        }

        switch (requestCode) {
            // first page
            case 101:
                switch (statusCode) {
                    case 1:
                        jsonArray = jsonResponse.optJSONArray("Data");
                        loading = false;
                        // A new list on each status-1 first page. When Data is empty or missing,
                        // no adapter is set and the visibility of the list and the no-data text is
                        // left as it was.
                        visitsArrayList = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.optJSONObject(i);
                                String VisitCountStr = jsonObject.optString("visit_count");
                                String VisitDateStr = jsonObject.optString("visit_date");
                                String VisitTargetStr = jsonObject.optString("visit_target");
                                // Each entry is copied into a map under the keys the adapter
                                // reads: action_type becomes visit_status, cityname becomes
                                // visit_city, legalentityname becomes visit_companyName, and
                                // mobile_no is stored as visit_mobile_no.
                                JSONArray jsonArray_Visit = jsonObject.optJSONArray("visits_details");
                                ArrayList<HashMap<String, String>> data_visitsList = new ArrayList<>();
                                if (jsonArray_Visit != null && jsonArray_Visit.length() > 0) {
                                    for (int j = 0; j < jsonArray_Visit.length(); j++) {
                                        jsonObject = jsonArray_Visit.optJSONObject(j);
                                        HashMap<String, String> visitsHashmap = new HashMap<>();
                                        visitsHashmap.put("visit_status", jsonObject.optString("action_type"));
                                        visitsHashmap.put("visit_mobile_no", jsonObject.optString("mobile_no"));
                                        visitsHashmap.put("visit_city", jsonObject.optString("cityname"));
                                        visitsHashmap.put("visit_companyName", jsonObject.optString("legalentityname"));
                                        data_visitsList.add(visitsHashmap);
                                    }
                                }
                                visitsArrayList.add(new ScoreData(data_visitsList, VisitCountStr, VisitDateStr, VisitTargetStr));
                            }
                        }
                        if (visitsArrayList != null && visitsArrayList.size() > 0) {
                            tv_NoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            adapter = new ScoreVisitAdapter(visitsArrayList, this);
                            mRecyclerView.setAdapter(adapter);
                        }
                        break;
                    // With loading set true here, scrolling to the bottom never asks for page 2
                    // after a status-2 first page.
                    case 2:
                        loading = true;
                        tv_NoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        tv_NoData.setText("No Data");
                        break;
                    default:
                        // Any other status, including the 0 left by a parse failure, shows the
                        // error text in place of the list and blocks further paging.
                        loading = true;
                        tv_NoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        tv_NoData.setText("Server Error,Please try again.");
                        Utils.showShortToast(getActivity(), "Server Error,Please try again.");
                        break;
                }
                break;
            // next page
            case 102:
                switch (statusCode) {
                    case 1:
                        // Cleared on success so the next bottom reach can ask for the following
                        // page.
                        loading = false;
                        jsonArray = jsonResponse.optJSONArray("Data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.optJSONObject(i);
                                String VisitCountStr = jsonObject.optString("visit_count");
                                String VisitDateStr = jsonObject.optString("visit_date");
                                String VisitTargetStr = jsonObject.optString("visit_target");
                                JSONArray jsonArray_visit = jsonObject.optJSONArray("visits_details");
                                ArrayList<HashMap<String, String>> data_visitsList = new ArrayList<>();
                                if (jsonArray_visit != null && jsonArray_visit.length() > 0) {
                                    for (int j = 0; j < jsonArray_visit.length(); j++) {
                                        jsonObject = jsonArray_visit.optJSONObject(j);
                                        HashMap<String, String> visitsHashmap = new HashMap<>();
                                        visitsHashmap.put("visit_status", jsonObject.optString("action_type"));
                                        visitsHashmap.put("visit_mobile_no", jsonObject.optString("mobile_no"));
                                        visitsHashmap.put("visit_city", jsonObject.optString("cityname"));
                                        visitsHashmap.put("visit_companyName", jsonObject.optString("legalentityname"));
                                        data_visitsList.add(visitsHashmap);
                                    }
                                }
                                // Appends to the list the adapter already holds; the refresh below
                                // runs only when this page brought at least one day.
                                visitsArrayList.add(new ScoreData(data_visitsList, VisitCountStr, VisitDateStr, VisitTargetStr));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // No rows are added. loading stays true, so no later pages are asked for, and
                    // currentPage keeps the number just asked for.
                    case 2:
                        loading = true;
                        break;
                    default:
                        loading = true;
                        Utils.showShortToast(getActivity(), "Server Error,Please try again.");
                        break;
                }
                break;
        }
        // Runs for both request codes after the branches above, closing the progress dialog opened
        // by the request.
        if (frag != null)
            frag.dismiss();
    }

    /**
     * A failed first page only closes the progress dialog; the list, currentPage and loading are
     * left as they were.
     */
    @Override
    public void onError(String response, int requestCode) {
        // A failed next page is asked for again when the bottom is reached next.
        if (requestCode == 102) {
            currentPage = currentPage - 1;
            loading = false;
        }
        if (frag != null)
            frag.dismiss();
    }

    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        // Only the view-all text is handled. position indexes visitsArrayList, the same list the
        // adapter shows, so it matches the tapped day.
        switch (view.getId()) {
            case R.id.tv_viewAll:
                showVisitDialog(visitsArrayList.get(position).getVisit_dateStr());
                break;
        }
    }

    /**
     * Opens the detail dialog for the day's visit_date string, with the same dialog style used for
     * the progress dialog.
     */
    private void showVisitDialog(String visit_dateStr) {
        FragmentManager fm = getFragmentManager();
        VisitDetail_Dialogfragment dialogFragment = VisitDetail_Dialogfragment.newInstance(visit_dateStr);
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        dialogFragment.show(fm, "fragment_visit_detail");
    }
}
