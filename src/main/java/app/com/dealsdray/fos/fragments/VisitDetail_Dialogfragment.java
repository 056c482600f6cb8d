/*
 * Shows the visits marked on one date as a paged list inside a dialog. newInstance stores the date
 * in the arguments, and onViewCreated reads it back, builds the toolbar and the RecyclerView, and
 * asks for page 1 with request code 101. Scrolling the NestedScrollView to its bottom asks for the
 * next page with code 102; loading and currentPage guard this. onResponse parses the JSON reply:
 * code 101 builds visitRows, the header counts and the adapter, and code 102 appends to that same
 * visitRows. onError rolls back a failed later page, and every reply closes the shared progress
 * dialog frag.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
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
 * Passed as the listener to ApiCall, so each reply arrives through onResponse or onError carrying
 * the request code given when the call was made.
 */
public class VisitDetail_Dialogfragment extends DialogFragment implements ApiResponseListener {
    private Toolbar toolbar;
    /**
     * Never assigned in this class, so makePostRequest receives null here on every call.
     */
    private Dialog progressDialog = null;
    /**
     * Created on the first request and reused for every later one, together with fm, the manager
     * it was first shown on.
     */
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private Visit_DetailAdapter adapter;
    private TextView tv_NoData;
    /**
     * Sent as pageno. It starts at 1 for the first request and is raised or lowered only around
     * later-page requests.
     */
    private int currentPage = 1;
    /**
     * Starts false. A successful first-page reply also sets it false, so paging can begin once
     * rows are on screen.
     */
    private boolean loading;
    private TextView tv_total, tv_New, tv_Exits;
    private NestedScrollView nestedScrollView;
    /**
     * Filled from the arguments in onViewCreated and sent as both type and date in every request.
     */
    private String dateStr = "";
    private ArrayList<ScoreData> visitsDetailsList;
    private LinearLayout ll_main;
    /**
     * One map per visit, with the keys action_type, mobile_no, visit_city and visit_companyName.
     * The adapter holds this same list.
     */
    private ArrayList<HashMap<String, String>> visitRows;

    public VisitDetail_Dialogfragment() {
    }

    /**
     * The date goes under the key dateStr, which onViewCreated reads back, so a fragment recreated
     * from its arguments still knows its date.
     */
    public static VisitDetail_Dialogfragment newInstance(String dateStr) {
        VisitDetail_Dialogfragment fragment = new VisitDetail_Dialogfragment();
        Bundle bundle = new Bundle();
        bundle.putString("dateStr", dateStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visit_detail_frag, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creating the fragment without newInstance leaves getArguments() null here.
        dateStr = getArguments().getString("dateStr");
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Visit(s) Marked");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_total = view.findViewById(R.id.tv_total);
        tv_NoData = view.findViewById(R.id.tv_NoData);
        tv_New = view.findViewById(R.id.tv_New);
        tv_Exits = view.findViewById(R.id.tv_Exits);
        ll_main = view.findViewById(R.id.ll_main);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        mRecyclerView = view.findViewById(R.id.recyView_visits);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so that the enclosing NestedScrollView does the scrolling
        // and the listener below sees each scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(3, EqualSpacingItemDecoration.VERTICAL));
        // The first page is requested only once the views exist, because onResponse writes into
        // them.
        getVisitList(dateStr);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //We take the last child in the scrollview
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


                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The last child is scrolled to its end when scrollY is at least its height
                    // minus the viewport height. With a 2000 px child in an 800 px view, that
                    // means scrollY >= 1200, and it counts only while moving down.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        // The page number goes up before the request, so the request asks for the
                        // next page; a request that cannot go out or fails takes it back. loading
                        // is true while that page is on its way, and a "no data" or error response
                        // leaves it true, so no more pages are requested.
                        if (!loading) {
                            currentPage++;
                            getNextVisitsList(dateStr);
                        }
                    }
                }

                // This check only logs; nothing is fetched here.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Utils.printValue("Third", "===TOP Scroll==BOTTOM SCROLL");
                    if (v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView) {
                        Utils.printValue("bottom", "====" + v.getChildAt(v.getChildCount() - 1));
                    }
                }
            }
        });
    }

    /**
     * Asks for the first page. type and date carry the same string, because the only caller passes
     * the dateStr field.
     */
    private void getVisitList(String dateStr) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress dialog is built once, on the first request. Later calls show the same
            // instance again with the stored manager and tag.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            param.put("type", dateStr);
            param.put("pageno", String.valueOf(currentPage));
            param.put("date", this.dateStr);
            String url = ApiUrls.API_ADDRESS.GET_VISIT_DETAIL.path;
            Utils.printValue("SubCatFragment", "Hash Map " + param);
            // Request code 101 tells onResponse to treat the reply as the first page. loading is
            // not set here, so it stays false until the reply arrives.
            ApiCall.getInstance().makePostRequest(getActivity(), url, param, this, "SubCatFragment", true, 101, progressDialog, "1");
        } else {
            // When offline, nothing is sent and currentPage is not changed.
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Sends the same request as getVisitList, but for the currentPage the scroll listener has just
     * raised. It is tagged 102 so that the reply is appended to the list.
     */
    private void getNextVisitsList(String dateStr) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            param.put("type", dateStr);
            param.put("pageno", String.valueOf(currentPage));
            param.put("date", this.dateStr);
            String url = ApiUrls.API_ADDRESS.GET_VISIT_DETAIL.path;
            Utils.printValue("SubCatFragment", "Hash Map " + param);
            // Set just before sending, so a bottom scroll during this request does not raise
            // currentPage a second time.
            loading = true;
            ApiCall.getInstance().makePostRequest(getActivity(), url, param, this, "SubCatFragment", true, 102, progressDialog, "1");
        } else {
            // If page 2 was just requested while offline, currentPage drops back to 1, and the
            // next bottom scroll asks for page 2 again.
            currentPage--;
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        JSONArray dataArray,innerArray;
        JSONObject obj = null;
        int responceCode = 0;
        // StatusCode arrives as a string and is parsed to an int. Below, 1 is handled as data, 2
        // as no data, and any other value as a server error.
        try {
            obj = new JSONObject(response);
            responceCode = Integer.parseInt(obj.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (frag != null) {

                frag.dismiss();
            }
        }
        if (requestCode == 101) {

            if (responceCode == 1) {
                // Data is an array whose first object holds the day's counts and its
                // visits_details array.
                dataArray = obj.optJSONArray("Data");
                loading = false;


                    visitsDetailsList = new ArrayList<ScoreData>();
                    JSONObject dayObject = dataArray.optJSONObject(0);
                    String visit_count = dayObject.optString("visit_count");
                    String visits_new_count = dayObject.optString("visits_new_count");
                    String visits_exists_count = dayObject.optString("visits_exists_count");


                    innerArray = dayObject.optJSONArray("visits_details");
                    String action_type = "", mobile_no = "", cityname = "", legalentityname = "";
                    if (innerArray != null && innerArray.length() > 0) {
                        // A fresh list replaces any earlier one, so this branch shows only the
                        // first page's rows.
                        visitRows = new ArrayList<HashMap<String, String>>();
                        for (int arryVar = 0; arryVar < innerArray.length(); arryVar++) {
                            JSONObject jsonObject = innerArray.optJSONObject(arryVar);
                            action_type = jsonObject.optString("action_type");
                            mobile_no = jsonObject.optString("mobile_no");
                            cityname = jsonObject.optString("cityname");
                            legalentityname = jsonObject.optString("legalentityname");

                            HashMap<String, String> myMap = new HashMap<String, String>();
                            myMap.put("action_type", action_type);
                            myMap.put("mobile_no", mobile_no);
                            // The JSON keys cityname and legalentityname are stored as visit_city
                            // and visit_companyName, which are the keys the adapter reads.
                            myMap.put("visit_city", cityname);
                            myMap.put("visit_companyName", legalentityname);
                            visitRows.add(myMap);

                        }

                    }

                // When visits_details is missing or empty, visitRows is never built. This check
                // then skips the list and the header and leaves the views as they were.
                if (visitRows != null && visitRows.size() > 0) {
                    tv_NoData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The adapter keeps a reference to visitRows. Rows that page 102 appends to
                    // that list show up after notifyDataSetChanged.
                    adapter = new Visit_DetailAdapter(visitRows);
                    mRecyclerView.setAdapter(adapter);
                    ll_main.setVisibility(View.VISIBLE);
                    // The header shows the day object's three counts, for example "Total 12", "New
                    // 5" and "Exists 7".
                    tv_total.setText("Total " + visit_count);
                    tv_New.setText("New " + visits_new_count);
                    tv_Exits.setText("Exists " + visits_exists_count);
                }


            } else if (responceCode == 2) {
                // With no data, the message replaces both the list and the header.
                loading = true;
                tv_NoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                ll_main.setVisibility(View.GONE);
                tv_NoData.setText("No Data");

            } else {
                loading = true;
                tv_NoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                ll_main.setVisibility(View.GONE);
                tv_NoData.setText("Server Error,Please try again.");
                Utils.showShortToast(getActivity(), "Server Error,Please try again.");

            }
        } else if (requestCode == 102) {
            // This branch expects a first page with rows to have loaded already, since it appends
            // to visitRows and notifies adapter.
            if (responceCode == 1) {
                loading = false;
                // A later page uses only the day object's visits_details. Its rows are appended
                // after those already shown.
                dataArray = obj.optJSONArray("Data");
                JSONObject dayObject = dataArray.optJSONObject(0);
                String visit_count = dayObject.optString("jsonObject1");
                String visits_new_count = dayObject.optString("jsonObject1");
                String visits_exists_count = dayObject.optString("jsonObject1");

                JSONArray jsonArray_visit_details = dayObject.optJSONArray("visits_details");
                String action_type = "", mobile_no = "", cityname = "", legalentityname = "";
                if (jsonArray_visit_details != null && jsonArray_visit_details.length() > 0) {
                    for (int arryVar = 0; arryVar < jsonArray_visit_details.length(); arryVar++) {
                        JSONObject jsonObject = jsonArray_visit_details.optJSONObject(arryVar);
                        action_type = jsonObject.optString("action_type");
                        mobile_no = jsonObject.optString("mobile_no");
                        cityname = jsonObject.optString("cityname");
                        legalentityname = jsonObject.optString("legalentityname");

                        HashMap<String, String> myMap = new HashMap<String, String>();
                        myMap.put("action_type", action_type);
                        myMap.put("mobile_no", mobile_no);
                        myMap.put("visit_city", cityname);
                        myMap.put("visit_companyName", legalentityname);
                        visitRows.add(myMap);

                    }

                }

                // Rows were added in place to the list the adapter holds, so a full refresh is
                // enough to show them.
                adapter.notifyDataSetChanged();
            } else if (responceCode == 2) {
                loading = true;

            } else {
                loading = true;
                // A later page that fails on the server keeps the rows already shown and only
                // shows a toast.
                Utils.showShortToast(getActivity(), "Server Error,Please try again.");

            }

        }

        // The progress dialog is closed after every reply, whatever the request code or status
        // code.
        if (frag != null) {

            frag.dismiss();
        }


    }

    @Override
    public void onError(String response, int requestCode) {
        // The progress dialog is closed. A failed later page gives back its page number and clears
        // loading, so the next scroll to the bottom asks for the same page.
        if (requestCode == 102) {
            currentPage--;
            loading = false;
        }
        if (frag != null) {

            frag.dismiss();
        }
    }


    /**
     * Binds each map in the list it is given to one rv_visits_details row. Because it holds the
     * fragment's visitRows itself, its item count follows rows appended later.
     */
    public class Visit_DetailAdapter extends RecyclerView.Adapter<Visit_DetailAdapter.VisitViewHolder> {
        private ArrayList<HashMap<String, String>> visitsDetailsList;

        public Visit_DetailAdapter(ArrayList<HashMap<String, String>> visitsDetailsList) {
            this.visitsDetailsList = visitsDetailsList;
        }

        @NonNull
        @Override
        public VisitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_visits_details, parent, false);
            return new VisitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VisitViewHolder holder, int position) {
            // Every value is read by key from the row map. The maps built in onResponse always
            // hold all four keys, even when the JSON lacked them, since optString fills in a
            // default string.
            HashMap<String, String> objVisitsDetailsList = visitsDetailsList.get(position);
            Utils.printValue("Value", "=mobile_no==" + objVisitsDetailsList.get("mobile_no").toString().trim());
            Utils.printValue("Value", "=action_type==" + objVisitsDetailsList.get("action_type").toString().trim());
            holder.tv_visitNo.setText(objVisitsDetailsList.get("mobile_no").toString().trim());
            holder.tv_visitStatus.setText(objVisitsDetailsList.get("action_type").toString().trim());
            // action_type chooses the colours, compared after trimming and ignoring case. "New
            // Visit" gives green text on grey_e4, "Existing Visit" gives sky blue on white, and
            // any other value gives colorAccent on grid1. Each branch sets both colours, so a
            // recycled row never keeps the colours of its previous item.
            if (objVisitsDetailsList.get("action_type").toString().trim().equalsIgnoreCase("New Visit")) {
                // From API 23 the colours come through ContextCompat with the fragment's context.
                // Older versions read them from the fragment's Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_visitStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    holder.ll_main.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_e4));
                } else {
                    holder.ll_main.setBackgroundColor(getResources().getColor(R.color.grey_e4));
                    holder.tv_visitStatus.setTextColor(getResources().getColor(R.color.green));
                }
            } else if (objVisitsDetailsList.get("action_type").toString().trim().equalsIgnoreCase("Existing Visit")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_visitStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.skyblue));
                    holder.ll_main.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    holder.tv_visitStatus.setTextColor(getResources().getColor(R.color.skyblue));
                    holder.ll_main.setBackgroundColor(getResources().getColor(R.color.white));
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_visitStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    holder.ll_main.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grid1));
                } else {
                    holder.tv_visitStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    holder.ll_main.setBackgroundColor(getResources().getColor(R.color.grid1));
                }
            }
            // A city that is empty after trimming hides its view. A recycled row becomes visible
            // again through the else branch.
            if (objVisitsDetailsList.get("visit_city").toString().trim().isEmpty()) {
                holder.tv_visitCityName.setVisibility(View.GONE);
            } else {
                holder.tv_visitCityName.setVisibility(View.VISIBLE);

                // From API 24, fromHtml takes FROM_HTML_MODE_LEGACY; older versions use the
                // one-argument form. The font tag sets only the label's colour, so the city name
                // keeps the view's own text colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Spanned spanCity = Html.fromHtml("<font color='#3a3a3a'>City :</font>\n" + objVisitsDetailsList.get("visit_city").toString().trim(), Html.FROM_HTML_MODE_LEGACY);
                    holder.tv_visitCityName.setText(spanCity);
                } else {
                    Spanned spanCity = Html.fromHtml("<font color='#3a3a3a'>City :</font>\n" + objVisitsDetailsList.get("visit_city").toString().trim());
                    holder.tv_visitCityName.setText(spanCity);
                }

            }
            // The business name is always shown, using the same label markup and the same API
            // split as the city.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Spanned spanCompany = Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>\n" + objVisitsDetailsList.get("visit_companyName").toString().trim(), Html.FROM_HTML_MODE_LEGACY);
                holder.tv_visitLegalEntityName.setText(spanCompany);
            } else {
                Spanned spanCompany = Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>\n" + objVisitsDetailsList.get("visit_companyName").toString().trim());
                holder.tv_visitLegalEntityName.setText(spanCompany);
            }
        }

        @Override
        public int getItemCount() {
            // This reads the list shared with the fragment, so after notifyDataSetChanged it
            // already counts the appended rows.
            return visitsDetailsList.size();
        }

        /**
         * Holds the five views of one row, looked up once, so binding does not search the layout
         * again.
         */
        public class VisitViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_visitCityName;
            private TextView tv_visitLegalEntityName;
            private TextView tv_visitNo;
            private TextView tv_visitStatus;
            private LinearLayout ll_main;

            public VisitViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_visitCityName = itemView.findViewById(R.id.tv_visitCityName);
                tv_visitLegalEntityName = itemView.findViewById(R.id.tv_visitLegalEntityName);
                tv_visitNo = itemView.findViewById(R.id.tv_visitNo);
                tv_visitStatus = itemView.findViewById(R.id.tv_visitStatus);
                ll_main = itemView.findViewById(R.id.ll_main);
            }
        }
    }
}
