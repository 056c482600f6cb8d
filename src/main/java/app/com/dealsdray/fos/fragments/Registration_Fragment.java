/*
 * Shows one status category of registrations as a list that grows page by page. The factory
 * methods store a position and a date in the arguments. onCreateView maps the position to a status
 * word, wires the list and asks for page 1 with request code 101. The scroll listener asks for
 * each later page with code 102 when the user reaches the bottom, and onResponse either replaces
 * the list (101) or appends to it (102). currentPage, loading and registrationsArrayList are
 * shared by these steps, and the adapter holds a reference to that same list.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.modalClasses.RegistrationDetail;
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

public class Registration_Fragment extends Fragment implements ApiResponseListener {
    /**
     * Index into registrationType, read from the "position" argument; it stays 0 when no position
     * was stored.
     */
    int fragmentPosition = 0;
    String dateStr = "";
    private RecyclerView mRecyclerView;
    private TextView  tv_noDataRegister;
    /**
     * Status words sent as "type" with every request, picked by index, so position 2 sends
     * "Approved".
     */
    private String[] registrationType = {"Incomplete", "Pending", "Approved", "Rejected"};
    private Dialog progressDialog = null;
    /**
     * Created at the first request and reused for every later one; fm is captured at that first
     * creation and reused with it.
     */
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    /**
     * Page number sent as "pageno". It starts at 1 and is raised before each next-page request,
     * then lowered again when that request cannot go out or fails.
     */
    private int currentPage=1;
    private String scoreType="";
    /**
     * Starts false, and the first-page request does not set it, so the first bottom reached can
     * ask for page 2.
     */
    private boolean loading;
    private NestedScrollView nestedScrollView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows behind the adapter: replaced by a successful first page, appended to by each successful
     * next page.
     */
    private ArrayList<RegistrationDetail> registrationsArrayList;
    private RegistrationStatusAdapter statusAdapter;

    /**
     * No "position" is stored here, so getInt in onCreateView gets the Bundle default of 0 and the
     * fragment shows "Incomplete".
     */
    public static Registration_Fragment newInstance(String dateStr) {
        Registration_Fragment f = new Registration_Fragment();
        Bundle args = new Bundle();
        args.putString("dateStr", dateStr);
        f.setArguments(args);
        return f;
    }

    /**
     * The position selects the registrationType entry, and dateStr is sent unchanged as "date" on
     * every request.
     */
    public static Registration_Fragment init(int position, String dateStr) {
        Registration_Fragment fragment = new Registration_Fragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("dateStr", dateStr);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.registration_status_frag,
                container, false);
        // getArguments() must be non-null here; each factory method sets it.
        fragmentPosition = getArguments().getInt("position");
        dateStr = getArguments().getString("dateStr");
        nestedScrollView = layoutView.findViewById(R.id.nestedScrollView);
        try {
            tv_noDataRegister = layoutView.findViewById(R.id.tv_noDataRegister);
            mRecyclerView = layoutView.findViewById(R.id.recyView_registration_detail);

            mRecyclerView.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // With its own nested scrolling off, the list scrolls only through the outer
            // NestedScrollView, so that view's listener below is the one that sees the bottom.
            mRecyclerView.setNestedScrollingEnabled(false);

            mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(3, EqualSpacingItemDecoration.VERTICAL));


        } catch (Exception e) {
            Utils.printValue("valueexception", "===" + e.toString());
        }

        // When the position is outside 0..3, no entry matches and scoreType stays "", so an empty
        // "type" is sent.
        for (int i = 0; i < registrationType.length; i++) {
            if (fragmentPosition == i) {
                Utils.printValue("Registration1_fragment", "========fragmentPosition=====" + fragmentPosition);
                scoreType = registrationType[i];
            }

        }

     Utils.printValue("Registration1_fragment", "========Fragmentsssss========");
       // The first page goes out with currentPage as it stands, which is 1 on a new fragment.
       getRegistrationsList(scoreType);


        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // on scroll change we are checking when users scroll as bottom.
                if (scrollY > oldScrollY) {
                    // These direction checks and the values printed below are only logged; none of
                    // them changes state.
                    Utils.printValue("Firts","===Scroll Down===");
                }
                if (scrollY < oldScrollY) {
                    Utils.printValue("Sec","===Scroll Up===");
                }
                if (scrollY == 0) {
                    Utils.printValue("Third","===TOP Scroll===");
                }
                Utils.printValue("scrollY", "==" + scrollY);
                Utils.printValue("v.getChildCount() ", "==" + v.getChildCount());
                Utils.printValue("v.getChildAt(v.getChildCount() - 1) ", "==" + v.getChildAt(v.getChildCount() - 1));
                Utils.printValue("v.getChildAt(v.getChildCount() - 1).getMeasuredHeight()", "==" + v.getChildAt(v.getChildCount() - 1).getMeasuredHeight());
                Utils.printValue(" v.getMeasuredHeight()", "==" + v.getMeasuredHeight());
                Utils.printValue("oldScrollY", "==" + oldScrollY);
                Utils.printValue(" scrollY > oldScrollY", "==" + (scrollY > oldScrollY));

                //   comparing whether the scrollview is at bottom or not
                if(v.getChildAt(v.getChildCount() - 1) != null)
                {
                // The bottom is reached when scrollY covers the content height minus the visible
                // height: with content 2400 px and a view 1600 px tall, that is scrollY ≥ 800.
                // Requiring scrollY > oldScrollY means only downward movement can trigger a
                // request.
                if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                    Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));

                    // loading is cleared by a page that returned rows or a next page that failed,
                    // and set while a next page is on its way and by an empty or failed-status
                    // page. While it is set, reaching the bottom requests nothing more.
                    if (!loading) {
                        currentPage++;

                        Utils.printValue("before getNextRegistrationsList", "==");
                        getNextRegistrationsList(scoreType);

                    }

                }

                    // This check measures against the first child instead of the last and only
                    // logs; it starts no request.
                    if (   (  scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() )  )   )      {
                        Utils.printValue("Third","===TOP Scroll==BOTTOM SCROLL");
                        if(v.getChildAt(v.getChildCount() - 1) instanceof RecyclerView) {
                            Utils.printValue("bottom", "====" + v.getChildAt(v.getChildCount() - 1));
                        }

                    }

                }
            }

        });


        return layoutView;
    }





    /**
     * Sends the same fields as the first-page request, but with request code 102 so that
     * onResponse appends and onError rolls the page back. It also sets loading.
     */
    private void getNextRegistrationsList(String scoreType) {

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress dialog is built only once; later calls show the same instance again.
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }

            HashMap<String, String> map = new HashMap<>();
            String buyerID = SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID);
            map.put("buyerid", buyerID);
            map.put("type", scoreType);
            map.put("pageno",String.valueOf(currentPage));
            map.put("date",dateStr);
            String url = ApiUrls.API_ADDRESS.GET_REGISTRATION_DETAILS.path;

            Utils.printValue("Reg Details", "Hash Map " + map);

            // Set before the call so that reaching the bottom again while this page is on its way
            // requests nothing. onResponse clears it on status 1 and onError clears it on failure.
            loading = true;
            ApiCall.getInstance().makePostRequest(getActivity(), url, map, Registration_Fragment.this, "SubCatFragment", true, 102, progressDialog, "1");
        } else {
            // No request went out, so the page is asked for again at the next bottom.
            currentPage--;
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }

    }


    /**
     * Loads the first page with request code 101. It leaves loading untouched. When offline it
     * only shows a toast, and the list stays empty.
     */
    private void getRegistrationsList(String scoreType) {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (frag == null) {
                fm = getFragmentManager();
                frag = new ProgressDialogFragment();
                frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                frag.show(fm, "fragment_messages");
            } else {
                frag.show(fm, "fragment_messages");
            }

            HashMap<String, String> map = new HashMap<>();
            String buyerID = SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID);
            map.put("buyerid", buyerID);
            map.put("type", scoreType);
            map.put("pageno",String.valueOf(currentPage));
            map.put("date",dateStr);
            String url = ApiUrls.API_ADDRESS.GET_REGISTRATION_DETAILS.path;

            Utils.printValue("Reg Details", "Hash Map " + map);
            Utils.printValue("Reg Details", "url " + url);

            ApiCall.getInstance().makePostRequest(getActivity(), url, map, Registration_Fragment.this, "SubCatFragment", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }

    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("ResponseSam  ", "=====" + requestCode);
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);

        // If parsing fails, jsonResponse stays null and statusCode stays 0, which leads only to
        // the error branches below; those do not read jsonResponse.
        JSONObject jsonResponse = null;
        int statusCode = 0;
        try {
            jsonResponse = new JSONObject(response);
            statusCode = Integer.parseInt(jsonResponse.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (frag != null)
                frag.dismiss();
        }

        if (requestCode == 101) {
            if (statusCode == 1) {

                JSONArray dataArrObj = jsonResponse.optJSONArray("Data");
                loading = false;
                // A fresh list is built on each first-page success, so a repeated first page
                // replaces the rows instead of adding to them. The clear below acts on this
                // already-empty list.
                registrationsArrayList = new ArrayList<>();

                // On status 1 with no Data or an empty array, the views keep their current state
                // and only loading is cleared.
                if (dataArrObj != null && dataArrObj.length() > 0) {
                        registrationsArrayList.clear();

                        for (int i = 0; i < dataArrObj.length(); i++) {
                            JSONObject mainObj = dataArrObj.optJSONObject(i);

                            // optString returns "" for a missing key, so an absent field shows as
                            // blank text.
                            String city = mainObj.optString("city");
                            String contact_person_name = mainObj.optString("contact_person_name");
                            String date = mainObj.optString("date");
                            String email = mainObj.optString("email");
                            String entyty_name = mainObj.optString("entyty_name");
                            String mobile = mainObj.optString("mobile");
                            String state = mainObj.optString("state");
                            String time = mainObj.optString("time");

                            RegistrationDetail obj = new RegistrationDetail("", entyty_name, contact_person_name, mobile,
                                    email, city, state, time, date);
                            registrationsArrayList.add(obj);

                        }
                        if (registrationsArrayList != null) {
                            if (registrationsArrayList.size() > 0) {
                                tv_noDataRegister.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                statusAdapter = new RegistrationStatusAdapter(registrationsArrayList);
                                mRecyclerView.setAdapter(statusAdapter);
                            }
                        }

                }
            } else {
                    // Status 2 shows the no-data text and sets loading, so scrolling never asks
                    // for page 2.
                    if (statusCode == 2) {
                        loading = true;
                        tv_noDataRegister.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                    } else {
                        // Every other code lands here, including the 0 left by a failed parse.
                        loading = true;
                        tv_noDataRegister.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        Utils.showShortToast(getActivity(), "Server Error,Please try again.");
                    }

                }

        }

        // This branch appends to registrationsArrayList, so it relies on a first page that already
        // succeeded with rows.
        if (requestCode == 102) {
            if (statusCode == 1) {
                //success
                JSONArray dataArray = jsonResponse.optJSONArray("Data");
                loading = false;
                Utils.printValue("RF inside 102", "=====" + dataArray);

                // A null or empty page still clears loading, so the next bottom raises the page
                // again: after an empty page 3, the next request is for page 4.
                if (dataArray != null) {
                    if (dataArray.length() > 0) {
                        Utils.printValue("RF inside 102 registrationsArrayList len => ", "=====" + registrationsArrayList.size());
                        // Appends this page's rows to the list shared with the current adapter.
                        Utils.printValue("RF inside 102 registrationsArrayList len => ", "=====" + registrationsArrayList.size());
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject mainObj = dataArray.optJSONObject(i);

                            String city = mainObj.optString("city");
                            String contact_person_name = mainObj.optString("contact_person_name");
                            String date = mainObj.optString("date");
                            String email = mainObj.optString("email");
                            String entyty_name = mainObj.optString("entyty_name");
                            String mobile = mainObj.optString("mobile");
                            String state = mainObj.optString("state");
                            String time = mainObj.optString("time");
                            RegistrationDetail obj = new RegistrationDetail("", entyty_name, contact_person_name, mobile,
                                    email, city, state, time, date);
                            registrationsArrayList.add(obj);

                        }

                        Utils.printValue("RF inside 102 registrationsArrayList after loop len => ", "=====" + registrationsArrayList.size());

                        // A new adapter is bound over the grown list. The notify call that
                        // follows then reports the same data to it.
                        statusAdapter = new RegistrationStatusAdapter(registrationsArrayList);
                        mRecyclerView.setAdapter(statusAdapter);
                        statusAdapter.notifyDataSetChanged();
                    }

                }
            } else {
                // Status 2 and any other failed status both set loading, so later bottoms request
                // nothing. Only the non-2 codes also show a toast.
                if (statusCode == 2) {
                    loading = true;
                } else {
                    loading = true;
                    Utils.showShortToast(getActivity(), "Server Error,Please try again.");
                }


            }
        }
            // The progress dialog closes after every response, for both request codes.
            if (frag != null)
                frag.dismiss();



    }

    /**
     * Only a failed next page changes paging state; a failed first page just closes the dialog.
     */
    @Override
    public void onError(String response, int requestCode) {
        // A failed next page gives back its page number, to be asked for again.
        if (requestCode == 102) {
            currentPage--;
            loading = false;
        }
        if (frag != null) {
            frag.dismiss();
        }

    }

    /**
     * Keeps the list it is given by reference, so rows appended to registrationsArrayList are the
     * rows it binds.
     */
    public class RegistrationStatusAdapter extends RecyclerView.Adapter<RegistrationStatusAdapter.ViewHolder> {
        private ArrayList<RegistrationDetail> lstRegistrationDetail;


        public  RegistrationStatusAdapter(ArrayList<RegistrationDetail> lstRegistrationDetail)
        {
                this.lstRegistrationDetail = lstRegistrationDetail;

        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            private TextView tv_businessNo,tv_businessName,tv_name,tv_mobile,tv_email,tv_city,tv_state,tv_date,tv_time;
            public ViewHolder(View itemView)
            {
                super(itemView);
                tv_businessNo = itemView.findViewById(R.id.tv_businessNo);
                tv_businessName = itemView.findViewById(R.id.tv_businessName);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_mobile = itemView.findViewById(R.id.tv_mobile);
                tv_email = itemView.findViewById(R.id.tv_email);
                tv_city = itemView.findViewById(R.id.tv_city);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_time = itemView.findViewById(R.id.tv_time);


            }

        }

        @Override
        public RegistrationStatusAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
        {
            LayoutInflater mInflater = LayoutInflater.from( parent.getContext() );
            View mainGroup = mInflater.inflate(R.layout.rv_registration_status, parent, false);
            return new ViewHolder(mainGroup);

        }

        @Override
        public void onBindViewHolder(RegistrationStatusAdapter.ViewHolder holder, int position)
        {
            // position runs from 0 to getItemCount() − 1, so it always falls within the list.
            RegistrationDetail objRD = lstRegistrationDetail.get( position );
            holder.tv_state.setText( objRD.getTv_state() );
            holder.tv_city.setText( objRD.getTv_city() );
            holder.tv_date.setText( objRD.getTv_date() );
            holder.tv_time.setText( objRD.getTv_time() );
            holder.tv_mobile.setText( objRD.getTv_mobile() );
            holder.tv_email.setText( objRD.getTv_email() );
            holder.tv_name.setText( objRD.getTv_name() );
            holder.tv_businessName.setText( objRD.getTv_businessName() );
            holder.tv_businessNo.setText( objRD.getTv_businessNo() );

        }


        @Override
        public int getItemCount()
        {
            return lstRegistrationDetail.size();
        }
    }
}
