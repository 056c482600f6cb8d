/*
 * Shows a dialog listing registration scores for one score type, loaded from the server one page
 * at a time. newInstance stores the type in the arguments, and onViewCreated reads it, sets up the
 * toolbar and list, and asks for the first page. Scrolling the outer NestedScrollView to its
 * bottom asks for the next page. Both requests post the same fields to the same endpoint and
 * differ only in request id, which onResponse uses to either build a fresh list and adapter (101)
 * or append to the existing list (102). The loading flag and currentPage are shared by the scroll
 * listener, the request methods and the callbacks, and decide whether a page is asked for and
 * which number is sent.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.RegistrationDetail_Activity;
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

public class ScoreRegistrations_DialogFragment extends DialogFragment implements ItemClickListener,
        ApiResponseListener {

    /**
     * The list sits inside nestedScrollView with its own nested scrolling turned off, so the
     * scroll view, not the list, reports the scroll position that drives paging.
     */
    private RecyclerView mRecyclerView;
    private NestedScrollView nestedScrollView;

    /**
     * Shown in place of the list when the first page comes back with status 2 or any status other
     * than 1, carrying the matching message.
     */
    private TextView tv_NoRegistration;
    private ScoreRegistrationAdapter adapter;

    /**
     * Rows on screen. Each first-page response replaces it with a new list, and later pages append
     * to it. The adapter holds this same list object, so appending and calling
     * notifyDataSetChanged is enough to show new rows, and onClick reads row positions from it
     * too.
     */
    private ArrayList<ScoreData> registrationsArrayList;
    /**
     * Passed to every ApiCall request but never assigned in this class, so the calls receive null;
     * progress is shown through frag instead.
     */
    private Dialog progressDialog = null;
    /**
     * Progress dialog shared by both requests. It is created on the first request, shown again on
     * later ones, and dismissed at the end of onResponse, in onError, and when the response cannot
     * be parsed.
     */
    private ProgressDialogFragment frag = null;
    /**
     * Captured when frag is first created and reused for every later show of it.
     */
    private FragmentManager fm = null;
    /**
     * Sent as "pageno". It starts at 1 for the first load and is raised by the scroll listener
     * before each next-page request.
     */
    private int currentPage = 1;
    private String scoreType = "";
    /**
     * While true, the scroll listener asks for no more pages. It is set as a next-page request
     * goes out and on any non-1 status, which ends paging. It is cleared by a status-1 response
     * and by a failed next page.
     */
    private boolean loading;
    private LinearLayoutManager linearLayoutManager;
    private Toolbar toolbar;

    /**
     * Puts the type into the arguments Bundle under "scoreType", where onViewCreated reads it;
     * arguments are kept when the framework recreates the fragment, unlike constructor parameters.
     */
    public static ScoreRegistrations_DialogFragment newInstance(String score_type) {
        ScoreRegistrations_DialogFragment frag = new ScoreRegistrations_DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scoreType", score_type);
        frag.setArguments(bundle);
        return frag;
    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the framework adds the returned view to the dialog
            // itself.
            View v = inflater.inflate(R.layout.score_reg_frag, container, false);
            return v;
        }

    @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The type given to newInstance; both requests send it as "type".
        scoreType = getArguments().getString("scoreType");
        toolbar= view.findViewById(R.id.toolbar);

        toolbar.setTitle("Registration(s)");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar's back arrow closes this dialog.
                ScoreRegistrations_DialogFragment.this.dismiss();
            }
        });

        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        tv_NoRegistration = view.findViewById(R.id.tv_NoRegistration);
        mRecyclerView =  view.findViewById(R.id.recyView_registration);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, whose
        // scroll callbacks below decide when to load more.
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.ItemDecoration dividerItemDecoration = new EqualSpacingItemDecoration(3, EqualSpacingItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // First page: currentPage is still 1 and the request uses id 101.
        getRegistrationsList(scoreType);

        // Logs the scroll direction and sizes, then asks for the next page when a downward scroll
        // reaches the bottom of the content.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {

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
                Utils.printValue("v.getChildAt(v.getChildCount() - 1) ", "==" +v.getChildAt(v.getChildCount() - 1));
                Utils.printValue("v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()",
                        "==" +v.getChildAt(v.getChildCount() - 1)
                                .getMeasuredHeight());
                Utils.printValue(" v.getMeasuredHeight()", "==" + v.getMeasuredHeight());
                Utils.printValue("oldScrollY", "==" + oldScrollY);
                Utils.printValue(" scrollY > oldScrollY", "==" + (scrollY > oldScrollY));
                // The last child is checked for null before its height is used in the bottom test.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The last child's height minus the viewport height is the largest possible
                    // scroll offset. For example, content 2400 tall in a 1600 view gives 800, so a
                    // downward move reaching scrollY 800 counts as the bottom. Requiring scrollY >
                    // oldScrollY keeps upward moves near the bottom from asking for a page.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v
                            .getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        //code to fetch more data for endless scrolling
                        if (!loading) {
                            // The page number is raised before the request is built, so the
                            // request sends the new value: the first load sends "1", then each
                            // bottom hit sends 2, 3 and so on. A request that cannot go out or
                            // fails lowers it again, so that page is asked for once more.
                            currentPage++;
                            getNextRegistrationsList(scoreType);
                        }

                    }
                }

                // A second bottom test that uses the first child and exact equality; it only logs
                // and asks for nothing.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    Utils.printValue("Third", "===TOP Scroll==BOTTOM SCROLL");

                    if(v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView){
                        View rsV_child = v.getChildAt(v.getChildCount() - 1);
                        Utils.printValue("bottom", "====" + rsV_child);
                    }
                }

            }
        });

    }

    /**
     * Asks for the page held in currentPage and adds it to the list. Its request is the same as
     * getRegistrationsList's except for the id and the loading flag, and when there is no network
     * it undoes the page increment the scroll listener made.
     */
    private void getNextRegistrationsList(String typeStr) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The first call creates the progress fragment with the dialog theme; later calls show
            // the same instance again with the manager captured then.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            HashMap<String, String> postDataParams = null;
            postDataParams = new HashMap<>();
            // The buyer id stored in shared preferences under FOS_ID; the same key and value are
            // sent by both requests.
            postDataParams.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            postDataParams.put("type", typeStr);
            // Already raised by the scroll listener, so this sends the page being asked for.
            postDataParams.put("pageno",String.valueOf(currentPage));
            String url = ApiUrls.API_ADDRESS.GET_REGISTRATIONLIST.path;
            Utils.printValue("SubCatFragment", "Hash Map " + postDataParams);
            // Request id 102 routes the response to the append branch of onResponse, where
            // getRegistrationsList uses 101. No further page is asked for until this one answers.
            loading=true;
            // This fragment is the listener, so the answer arrives in onResponse or onError
            // carrying id 102.
            ApiCall.getInstance().makePostRequest(getActivity(), url, postDataParams, this,
                    "SubCatFragment", true, 102, progressDialog, "1");
        } else {
            currentPage--;
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Asks for the first page with id 102's counterpart 101. It does not touch loading. When there
     * is no network it only shows a toast, leaving the page at 1 and no list on screen.
     */
    private void getRegistrationsList(String typeStr) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }
            HashMap<String, String> postDataParams = null;
            postDataParams = new HashMap<>();
            postDataParams.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            postDataParams.put("type", typeStr);
            postDataParams.put("pageno",String.valueOf(currentPage));
            String url = ApiUrls.API_ADDRESS.GET_REGISTRATIONLIST.path;
            Utils.printValue("SubCatFragment", "Hash Map " + postDataParams);
            // The answer returns to onResponse or onError with id 101, which builds the list from
            // scratch.
            ApiCall.getInstance().makePostRequest(getActivity(), url, postDataParams, this,
                    "SubCatFragment", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }

    }

    /**
     * Parses the status, then handles the first page (101) or a following page (102), and finally
     * closes the progress dialog.
     */
    @Override
    public void onResponse(String response, int requestId) {
        Utils.printValue("Response", "=====" + requestId);
        Utils.printValue("Response", "=====" + response);
        JSONObject jsonObject = null;
        int statusCode = 0;
        // If the body is not JSON or has no "StatusCode" key, the JSONException is caught, the
        // dialog is dismissed and statusCode stays 0. That falls into the error branch of
        // whichever id arrived.
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (frag != null) {
                frag.dismiss();
            }
        }

        // 101: first page
        if (requestId == 101) {
            if (statusCode == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                loading=false;
                // A fresh list on every first-page response, so the earlier rows and adapter are
                // replaced, not added to.
                registrationsArrayList = new ArrayList<>();

                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        tv_NoRegistration.setVisibility(View.GONE);

                        // Each "Data" element becomes one ScoreData: its count, date and target
                        // strings (optString gives "" for a missing key), plus one map of the four
                        // counts for each "Allregistration" entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.optJSONObject(i);
                            String registration_countStr = jsonobject.optString("registration_count");
                            String registration_dateStr = jsonobject.optString("registration_date");
                            String registration_targetStr = jsonobject.optString("registration_target");

                            JSONArray allRegistrationsArray = jsonobject.optJSONArray("Allregistration");
                            // A missing or empty "Allregistration" array leaves this list empty,
                            // and the adapter then shows zeros for all four counts.
                            ArrayList<HashMap<String, String>> allRegistrationList = new ArrayList<>();
                            if (allRegistrationsArray != null) {
                                if (allRegistrationsArray.length() > 0) {
                                    for (int j = 0; j < allRegistrationsArray.length(); j++) {
                                        JSONObject jsonReg = allRegistrationsArray.optJSONObject(j);
                                        HashMap<String, String> allRegistrationHashMap = new HashMap<>();
                                        allRegistrationHashMap.put("Approved_count", jsonReg.optString("Approved_count"));
                                        allRegistrationHashMap.put("Incoplete_count", jsonReg.optString("Incoplete_count"));
                                        allRegistrationHashMap.put("Pending_count", jsonReg.optString("Pending_count"));
                                        allRegistrationHashMap.put("Rejected_count", jsonReg.optString("Rejected_count"));
                                        allRegistrationList.add(allRegistrationHashMap);
                                    }
                                }

                            }
                            registrationsArrayList.add(new ScoreData(registration_countStr, allRegistrationList,
                                    registration_dateStr, registration_targetStr));

                        }
                    }
                }

                // The adapter is created only when at least one row was parsed. A status-1 answer
                // with an empty "Data" array leaves the views as they were and sets no adapter.
                if (registrationsArrayList != null) {
                    if (registrationsArrayList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new ScoreRegistrationAdapter(registrationsArrayList, this);
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            else if (statusCode == 2) {
                // Status 2 means there are no registrations. loading is set so that scrolling
                // never asks for a second page.
                loading=true;
                tv_NoRegistration.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_NoRegistration.setText("No Registration(s)");
            } else {
                // Any other status, including 0 after a parse failure, shows the error text and a
                // toast and stops paging.
                loading=true;
                tv_NoRegistration.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_NoRegistration.setText("Server Error,Please try again.");
                Utils.showShortToast(getActivity(), "Server Error,Please try again.");
            }

        }
        // 102: following pages, appended to the list
        if (requestId == 102) {
            // Pages after the first only append rows. An empty or missing "Data" array adds
            // nothing but still clears loading.
            if (statusCode == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // Appends to the list that the first-page response built.
                Utils.printValue("inside getNextRegistrationsList Pre registrationsArrayList size=>", "" + registrationsArrayList.size());
                loading=false;

                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.optJSONObject(i);
                            String registration_countStr = jsonobject.optString("registration_count");
                            String registration_dateStr = jsonobject.optString("registration_date");
                            String registration_targetStr = jsonobject.optString("registration_target");

                            JSONArray allRegistrationsArray = jsonobject.optJSONArray("Allregistration");
                            ArrayList<HashMap<String, String>> allRegistrationList = new ArrayList<>();
                            if (allRegistrationsArray != null) {
                                if (allRegistrationsArray.length() > 0) {
                                    Utils.printValue("inside getNextRegistrationsList", "************************************************");
                                    for (int j = 0; j < allRegistrationsArray.length(); j++) {
                                        JSONObject jsonReg = allRegistrationsArray.optJSONObject(j);
                                        HashMap<String, String> allRegistrationsMap = new HashMap<>();
                                        allRegistrationsMap.put("Approved_count", jsonReg.optString("Approved_count"));
                                        allRegistrationsMap.put("Incoplete_count", jsonReg.optString("Incoplete_count"));
                                        allRegistrationsMap.put("Pending_count", jsonReg.optString("Pending_count"));
                                        allRegistrationsMap.put("Rejected_count", jsonReg.optString("Rejected_count"));
                                        allRegistrationList.add(allRegistrationsMap);
                                    }
                                }

                            }
                            registrationsArrayList.add(new ScoreData(registration_countStr, allRegistrationList,
                                    registration_dateStr, registration_targetStr));
                            Utils.printValue("inside getNextRegistrationsList POST registrationsArrayList size=>",""+registrationsArrayList.size());
                        }
                    }

                }


                // The adapter shares registrationsArrayList, so this redraws it with the appended
                // rows.
                adapter.notifyDataSetChanged();
            }
            else if (statusCode == 2) {
                // Status 2 on a later page stops paging, and currentPage keeps the number that
                // returned nothing.
                loading=true;
            } else {
                loading=true;
                Utils.showShortToast(getActivity(), "Server Error,Please try again.");
            }
        }

        // Runs after either id is handled, so the progress dialog closes on every parsed response.
        if (frag != null) {
            frag.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestId) {
        // On a network error the progress dialog is closed, and a failed next page gives back its
        // page number and clears loading, so reaching the bottom again asks for it once more.
        if (requestId == 102) {
            currentPage--;
            loading=false;
        }
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Called by a row's ViewHolder with the adapter position. It takes that row's date from
     * registrationsArrayList, the adapter's own list, so the position indexes the same rows, and
     * passes it to the detail screen as "dateStr".
     */
    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        String dateStr = registrationsArrayList.get(position).getRegistration_dateStr();
        Intent intent_regdetail=new Intent(getActivity(), RegistrationDetail_Activity.class);
        intent_regdetail.putExtra("dateStr",dateStr);
        startActivity(intent_regdetail);
    }

    /**
     * Opens the same detail screen, passing the given string as the "dateStr" extra.
     */
    private void showNewVisitRegistrationDetailsDialog(String message) {
        Intent intent_regdetail=new Intent(getActivity(), RegistrationDetail_Activity.class);
        intent_regdetail.putExtra("dateStr",message);
        startActivity(intent_regdetail);
    }

    /**
     * Binds ScoreData rows to the row layout, using the list it shares with the fragment and
     * sending "view all" taps to the fragment's onClick.
     */
    public class ScoreRegistrationAdapter extends RecyclerView.Adapter<ScoreRegistrationAdapter.ViewHolder> {

        private ArrayList<ScoreData> registrationsList;
        private ItemClickListener clickListener;

        /**
         * Sets neither the list nor the listener; this fragment only uses the two-argument form.
         */
        public ScoreRegistrationAdapter() {
        }

        public ScoreRegistrationAdapter(ArrayList<ScoreData> registrationsList, ItemClickListener clickListener) {
            this.registrationsList = registrationsList;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // Each holder receives the click listener so its "view all" text can report its
            // position.
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.rv_fragmentdialog, parent, false);
            return new ViewHolder(v, clickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            ScoreData registration = registrationsList.get(position);
            // The label runs straight into the numbers, e.g. count "4" and target "10" give
            // "Registration(s)4/10".
            holder.tv_registrationCount.
                    setText("Registration(s)" + registration.getRegistration_countStr() + "/"
                            + registration.getRegistration_targetStr());
            holder.tv_date.setText(registration.getRegistration_dateStr().toString().trim());

            // Only the first breakdown map is shown; any further maps in the list are not
            // displayed.
            ArrayList<HashMap<String, String>> data_allregistrationList = registration.getData_allregistrationList();
            if (data_allregistrationList != null && data_allregistrationList.size() > 0) {

                HashMap<String, String> hashMap = data_allregistrationList.get(0);
                holder.tv_incompleteCount.setText(hashMap.get("Incoplete_count").toString().trim());
                holder.tv_pendingCounts.setText(hashMap.get("Pending_count").toString().trim());
                holder.tv_approvedCount.setText(hashMap.get("Approved_count").toString().trim());
                holder.tv_rejectedCount.setText(hashMap.get("Rejected_count").toString().trim());
            } else {
                // Rows without a breakdown show zero for all four counts.
                holder.tv_incompleteCount.setText("0");
                holder.tv_pendingCounts.setText("0");
                holder.tv_approvedCount.setText("0");
                holder.tv_rejectedCount.setText("0");
            }

        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so rows appended by later pages are counted once
            // notifyDataSetChanged runs.
            return registrationsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private LinearLayout ll_data;
            private TextView tv_registrationCount, tv_date, tv_viewAll,
                    tv_pendingCounts, tv_incompleteCount, tv_approvedCount, tv_rejectedCount;

            /**
             * Only the "view all" text is clickable, not the whole row.
             */
            public ViewHolder(View itemView, final ItemClickListener clickListener) {
                super(itemView);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_viewAll = itemView.findViewById(R.id.tv_viewAll);
                tv_registrationCount = itemView.findViewById(R.id.tv_registrationCount);
                tv_pendingCounts = itemView.findViewById(R.id.tv_pendingCounts);
                tv_incompleteCount = itemView.findViewById(R.id.tv_incompleteCount);
                tv_approvedCount = itemView.findViewById(R.id.tv_approvedCount);
                tv_rejectedCount = itemView.findViewById(R.id.tv_rejectedCount);

                tv_viewAll.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the holder's current position in the list, and the tap
                // is always reported as a short click.
                ScoreRegistrationAdapter.this.clickListener.onClick(v, getAdapterPosition(), false);
            }
        }
    }

}
