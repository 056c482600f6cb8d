/*
 * Shows a person's attendance records in a full-screen dialog, loading them page by page from the
 * attendance API. onViewCreated reads scoreType, sets up the list and asks for page 1 with request
 * code 101. After that, the NestedScrollView's scroll listener asks for each next page with code
 * 102 when the content is scrolled down to its end. onResponse parses StatusCode and Data: a first
 * page replaces the list and adapter, and a next page appends to the list the adapter already
 * holds. currentPage and loading are shared by the scroll listener, getNextAttendanceList,
 * onResponse and onError to keep one next-page request in flight at a time.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.EqualSpacingItemDecoration;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the Attendance list, loading further pages on scroll.
 */
public class AttendenceList_DialogFragment extends DialogFragment implements ApiResponseListener {
    private RecyclerView mRecyclerView;
    private AttendenceAdapter attendenceAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The scroll view whose scroll events decide when the next page is requested.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Page number sent as "pageno". It starts at 1 for the first load and is raised by one before
     * each next-page request, so the request carries the new page. It is lowered again when that
     * request cannot go out or fails, so the same page is asked for next time.
     */
    private int currentPage = 1;
    /**
     * Set while a next page is on its way, cleared after every page that returns status 1 or a next
     * page that failed, and set after any other status. While it is true, reaching the bottom
     * requests no further page.
     */
    private boolean loading;
    /**
     * Replaced by a new list on each successful first page and appended to on next pages. The
     * adapter is given this same list object, so rows added here show up after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> attendanceArrayList = new ArrayList<>();
    /**
     * Created on the first request, then shown again for each later request under the same tag and
     * FragmentManager. It is dismissed on every response or error.
     */
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    private Dialog progressDialog = null;
    /**
     * Read from the arguments and sent as "type" in both the first-page and the next-page
     * requests.
     */
    private String scoreType = "";
    private Toolbar toolbar;

    /**
     * Stores scoreType in the arguments bundle, so it can be read back in onViewCreated and is
     * kept if the fragment is recreated.
     */
    public static AttendenceList_DialogFragment newInstance(String scoreType) {
        AttendenceList_DialogFragment fragment = new AttendenceList_DialogFragment();
        Bundle args = new Bundle();
        args.putString("scoreType", scoreType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.attendence_frag, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built any other way has no bundle
        // here.
        scoreType = getArguments().getString("scoreType");
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        mRecyclerView = view.findViewById(R.id.recyView_attendence);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the outer NestedScrollView does the scrolling for the list.
        // That is why paging is driven from its scroll listener and not from the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(3, EqualSpacingItemDecoration.VERTICAL));
        // First load, with currentPage still 1 and request code 101.
        getAttendanceList(scoreType);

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


                // The last child is the scroll view's content. When it exists, the bottom is
                // reached once scrollY is at least its height minus the view's own height. For
                // example, content 2400 px high in an 800 px view reaches it at scrollY 1600, but
                // only while moving down.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling

                        Utils.printValue("bottom", "==Check==" + v.getChildAt(v.getChildCount() - 1));
                        // Only next-page requests set loading, so this guard keeps a second page
                        // request from starting before the first one answers.
                        if (!loading) {
                            // Raised before the call so the request carries the new page, for
                            // example 1 to 2. getNextAttendanceList and onError lower it again if
                            // the request can't go out or fails.
                            currentPage++;
                            getNextAttendanceList();
                        }

                    }
                }
                // Compares against the first child's height and only logs; it takes no action.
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
     * This method call get  Attendance api
     */
    private void getAttendanceList(String type) {
        // When offline, only a toast is shown; currentPage and loading are left unchanged and
        // there is no retry.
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
            params.put("type", type);
            params.put("pageno", String.valueOf(currentPage));
            String url = ApiUrls.API_ADDRESS.GET_ATTENDANCE.path;
            Utils.printValue("SubCatFragment", "Hash Map " + params);
            // Request code 101 sends the answer to the first-page branch of onResponse.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "SubCatFragment", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);

        // If the body can't be parsed as JSON, StatusCode stays 0 and the "other status" branches
        // run. Those branches never read obj.
        int StatusCode = 0;
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            StatusCode = Integer.parseInt(obj.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (frag != null) {
                frag.dismiss();
            }
        }
        if (requestCode == 101) {
            if (StatusCode == 1) {
                JSONArray data = obj.optJSONArray("Data");
                loading = false;
                // A new list replaces the old one, so a first page always starts from an empty
                // list. optString gives an empty string for any field the record lacks.
                attendanceArrayList = new ArrayList<HashMap<String, String>>();
                if (data != null) {
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject data_obj = data.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Attendance_date", data_obj.optString("Attendance_date"));
                            map.put("Attendance_status", data_obj.optString("Attendance_status"));
                            map.put("end_time", data_obj.optString("end_time"));
                            map.put("self_image", data_obj.optString("self_image"));
                            map.put("start_time", data_obj.optString("start_time"));
                            attendanceArrayList.add(map);
                        }
                    }
                }
                if (attendanceArrayList != null) {
                    // If Data was missing or empty, no adapter is set and the RecyclerView keeps
                    // whatever visibility and adapter it had.
                    if (attendanceArrayList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        attendenceAdapter = new AttendenceAdapter(attendanceArrayList);
                        mRecyclerView.setAdapter(attendenceAdapter);
                    }
                }
            } else if (StatusCode == 2) {
                // Status 2 sets loading with no message, so reaching the bottom asks for no
                // further page.
                loading = true;
            } else {
                loading = true;
                // Any other status, including the 0 left by a parse failure, hides the list, stops
                // paging and shows a toast.
                mRecyclerView.setVisibility(View.GONE);
                Utils.showShortToast(getActivity(), "Server Error");
            }
        } else if (requestCode == 102) {
            if (StatusCode == 1) {
                loading = false;
                JSONArray data = obj.optJSONArray("Data");
                if (data != null) {
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            final JSONObject data_obj = data.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Attendance_date", data_obj.optString("Attendance_date"));
                            map.put("Attendance_status", data_obj.optString("Attendance_status"));
                            map.put("end_time", data_obj.optString("end_time"));
                            map.put("self_image", data_obj.optString("self_image"));
                            map.put("start_time", data_obj.optString("start_time"));
                            // Appends to the same list the adapter got on the first page, so
                            // earlier rows stay and new ones follow them.
                            attendanceArrayList.add(map);
                        }
                    }
                }
                // Redraws the whole list, even when the page brought no rows.
                attendenceAdapter.notifyDataSetChanged();
            } else if (StatusCode == 2) {
                loading = true;
            } else {
                loading = true;
                Utils.showShortToast(getActivity(), "Server Error,Please try again.");
            }
        }
        // Runs for every response and every request code, so the progress never stays on after an
        // answer.
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Failures hide the progress. A failed next page also gives back its page number and clears
     * loading, so reaching the bottom again asks for that page once more.
     */
    @Override
    public void onError(String error, int requestCode) {
        // Only next-page failures roll back; a failed first page just hides the progress.
        if (requestCode == 102) {
            currentPage--;
            loading = false;
        }
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * This method call get  Attendance api for the next page
     */
    private void getNextAttendanceList() {
        // Mirrors getAttendanceList but uses the stored scoreType and request code 102.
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
            String url = ApiUrls.API_ADDRESS.GET_ATTENDANCE.path;
            Utils.printValue("SubCatFragment", "Hash Map " + params);
            // Set before the call so scroll events that arrive before the answer cannot start
            // another request.
            loading = true;
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "SubCatFragment", true, 102, progressDialog, "1");
        } else {
            // Undoes the increment made by the scroll listener, for example 2 back to 1. loading
            // stays false, so the next bottom reach asks for the same page again.
            currentPage--;
            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * This is adapter  class, showing data on recyle view.
     */
    public class AttendenceAdapter extends RecyclerView.Adapter<AttendenceAdapter.ViewHolder> {

        /**
         * Refers to the list passed in, not a copy, so changes the fragment makes to that list are
         * what gets bound.
         */
        private ArrayList<HashMap<String, String>> attendanceArrayList;

        public AttendenceAdapter() {
        }

        public AttendenceAdapter(ArrayList<HashMap<String, String>> attendanceArrayList) {

            this.attendanceArrayList = attendanceArrayList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img_fos;
            private TextView tv_date, tv_starttime, tv_EODtime, tv_absent;

            public ViewHolder(View itemView) {
                super(itemView);
                img_fos = itemView.findViewById(R.id.img_fos);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_starttime = itemView.findViewById(R.id.tv_starttime);
                tv_EODtime = itemView.findViewById(R.id.tv_EODtime);
                tv_absent = itemView.findViewById(R.id.tv_absent);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rv_attendence, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Each row map holds the five string fields that onResponse filled from one Data
            // record.
            HashMap<String, String> map = attendanceArrayList.get(position);
            viewHolder.tv_starttime.setText("Day Start : " + map.get("start_time"));
            viewHolder.tv_EODtime.setText("EOD Time : " + map.get("end_time"));
            viewHolder.tv_date.setText(map.get("Attendance_date").toString().trim());
            // Loads the self_image URL into the row's image, showing a half-size thumbnail first
            // and caching on disk with DiskCacheStrategy.ALL.
            Glide.with(getActivity()).load(map.get("self_image").toString().trim()).thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.img_fos);
            // Status "present" (any case, after trimming) shows the start and end times; any other
            // value shows only the absent view. Both branches set all three visibilities because
            // recycled views keep whatever the previous row set.
            if (map.get("Attendance_status").toString().trim().equalsIgnoreCase("present")) {
                viewHolder.tv_starttime.setVisibility(View.VISIBLE);
                viewHolder.tv_EODtime.setVisibility(View.VISIBLE);
                viewHolder.tv_absent.setVisibility(View.GONE);
            } else {
                viewHolder.tv_absent.setVisibility(View.VISIBLE);
                viewHolder.tv_starttime.setVisibility(View.GONE);
                viewHolder.tv_EODtime.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return attendanceArrayList.size();
        }
    }
}
