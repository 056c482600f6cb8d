/*
 * Shows one period's scorecard. On creation it maps its pager position to a period keyword, then
 * posts that keyword and the stored user id to the score endpoint. On the reply it copies the
 * first Data element into a ScoreData object, which setData draws into the layout. The scoreType
 * argument is kept apart from the position-derived keyword: the request uses the keyword, while
 * the headings, the today/attendance switch and the three "view all" dialogs use scoreType. One
 * progress dialog is created lazily, reused across requests and dismissed when the response
 * arrives.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.modalClasses.ScoreData;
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
 * Implements ApiResponseListener so ApiCall can report the score request back through onResponse
 * and onError, and OnClickListener for the three "view all" links.
 */
public class Score_SubFragments extends Fragment implements ApiResponseListener, View.OnClickListener {

    private TextView tv_reject_status, tv_pending_status, tv_approve_status, tv_incomplete_status, tv_registNo, tv_attendence1, tv_visitName;
    private TextView tv_registrationName, tv_viewall_attendence, tv_viewallRegistration, tv_viewall, tv_time, tv_date, tv_visitNo, tv_leadNo;
    private LinearLayout ll_attendance, ll_today, ll_data_attendance, ll_data_visits;
    private CardView cardview_attendance, cardview_visits;
    private Context context;
    /**
     * Pager position from the arguments; 0, 1 and 2 select today, weekly and monthly data for the
     * request.
     */
    private int fragmentPosition = 0;
    private ProgressDialogFragment frag = null;
    private FragmentManager fm = null;
    /**
     * Created on the first request and reused afterwards; ApiCall receives it and onResponse
     * dismisses it.
     */
    private Dialog progressDialog = null;
    /**
     * Period name from the arguments; it drives the headings, the today layout switch and the
     * dialogs, independently of fragmentPosition.
     */
    private String scoreType;
    /**
     * Holds the last parsed reply and is rebuilt on every successful score response.
     */
    private ScoreData scoreDataObject;
    // Factory for creating the fragment with its position and score type arguments
    public static Score_SubFragments init(int position, String scoreType) {
        // Position and scoreType travel in the argument Bundle rather than in fields because the
        // platform keeps arguments when it re-creates a fragment.
        Score_SubFragments fragment = new Score_SubFragments();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("scoreType", scoreType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built through init, so creating it
        // any other way fails here.
        fragmentPosition = getArguments().getInt("position");
        scoreType = getArguments().getString("scoreType");
        String type = "";
        // Any position outside 0-2 leaves type as the empty string, and that is the value the
        // request sends.
        switch (fragmentPosition) {
            case 0:
                type = "today";
                break;
            case 1:
                type = "weekly";
                break;
            case 2:
                type = "monthly";
                break;
        }
        // context must be set before getScoreData runs, because the connectivity check, the dialog
        // and the request all use it.
        context = getActivity();
        View v = inflater.inflate(R.layout.score_subfragments, container, false);
        tv_viewall_attendence = v.findViewById(R.id.tv_viewall_attendence);
        tv_viewallRegistration = v.findViewById(R.id.tv_viewallRegistration);
        tv_viewall = v.findViewById(R.id.tv_viewall);
        tv_registrationName = v.findViewById(R.id.tv_registrationName);
        tv_attendence1 = v.findViewById(R.id.tv_attendence1);
        tv_visitName = v.findViewById(R.id.tv_visitName);

        tv_time = v.findViewById(R.id.tv_time);
        tv_date = v.findViewById(R.id.tv_date);
        tv_visitNo = v.findViewById(R.id.tv_visitNo);

        tv_reject_status = v.findViewById(R.id.tv_reject_status);
        tv_approve_status = v.findViewById(R.id.tv_approve_status);
        tv_pending_status = v.findViewById(R.id.tv_pending_status);
        tv_incomplete_status = v.findViewById(R.id.tv_incomplete_status);

        tv_registNo = v.findViewById(R.id.tv_registNo);
        tv_leadNo = v.findViewById(R.id.tv_leadNo);

        ll_today = v.findViewById(R.id.ll_today);
        ll_attendance = v.findViewById(R.id.ll_attendance);
        ll_data_attendance = v.findViewById(R.id.ll_data_attendance);
        ll_data_visits = v.findViewById(R.id.ll_data_visits);

        cardview_attendance = v.findViewById(R.id.cardview_attendance);
        cardview_visits = v.findViewById(R.id.cardview_visits);

        // All three links share onClick, which tells them apart by view id.
        tv_viewall_attendence.setOnClickListener(this);
        tv_viewallRegistration.setOnClickListener(this);
        tv_viewall.setOnClickListener(this);

        Utils.printValue("reached","===========4========");
        // The request starts only after every view is bound, since the response handler writes
        // into these fields.
        getScoreData(fragmentPosition, type);
        return v; //return the inflated view
    }

    /**
     * Posts buyerid and type to the score endpoint with request code 101, which onResponse checks;
     * the result comes back through this listener rather than as a return value. When offline,
     * only a toast is shown and the views keep their layout defaults.
     */
    public void getScoreData(int position, String type) {

        if (ConnectionDetector.isConnectingToInternet(context)) {
            // Creates the dialog only once; later calls show the same instance again.
            if(progressDialog==null) {
                progressDialog = Utils.createProgressDialog(context);
                progressDialog.show();
            }else{
                progressDialog.show();
            }
            HashMap<String, String> postDataParams = new HashMap<>();
            // The user id is read from shared preferences.
            postDataParams.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            postDataParams.put("type", type);
            String url = ApiUrls.API_ADDRESS.GET_SCORE.path;

            Utils.printValue("SubCatFragment", "Hash Map " + postDataParams);
            ApiCall.getInstance().makePostRequest(context, url, postDataParams, this, "SubCatFragment", true, 101, progressDialog, "1");
        } else {
            Utils.showShortToast(context,getString(R.string.no_network));
        }

    }


    /**
     * StatusCode is read as a string and parsed to an int, so a reply such as
     * {"StatusCode":"1","Data":[{...}]} counts as success; a body that is not valid JSON drops the
     * code to 0 and closes the dialogs straight away.
     */
    @Override
    public void onResponse(String responce, int requestCode) {

        int responseCodeInt=0;
        JSONObject object = null;
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + responce);
        try {
            object = new JSONObject(responce);
            responseCodeInt = Integer.parseInt(object.getString("StatusCode"));

        } catch (JSONException e) {
            e.printStackTrace();
            responseCodeInt = 0;
            if(frag!=null){frag.dismiss();}
            if(progressDialog!=null) {if(progressDialog.isShowing()) { progressDialog.dismiss();}}
        }
        // Only the score request (code 101) is parsed; other codes fall through to the dialog
        // dismissal below.
        if(requestCode == 101){
            // A status-1 answer without a first Data element leaves the views as they are.
            if (responseCodeInt == 1 && object.optJSONArray("Data") != null && object.optJSONArray("Data").optJSONObject(0) != null) {
                JSONArray arrayData=null;
                // Only the first element of Data is read; any further elements are ignored.
                JSONObject data = object.optJSONArray("Data").optJSONObject(0);
                JSONObject itemObj;
                ArrayList<HashMap<String, String>> data_allregistrationList = new ArrayList<>();
                // Only the first Allregistration entry is kept, so the list holds zero or one map;
                // optString turns a missing key into an empty string.
                arrayData = data.optJSONArray("Allregistration");
                if (arrayData != null) {
                    if (arrayData.length() > 0) {
                        HashMap<String, String> hm;
                        itemObj = arrayData.optJSONObject(0);
                        hm = new HashMap<String, String>();
                        hm.put("Approved_count", itemObj.optString("Approved_count"));
                        hm.put("Incoplete_count", itemObj.optString("Incoplete_count"));
                        hm.put("Pending_count", itemObj.optString("Pending_count"));
                        hm.put("Rejected_count", itemObj.optString("Rejected_count"));
                        data_allregistrationList.add(hm);
                    }
                }

                ArrayList<HashMap<String, String>> data_AlltargetList = new ArrayList<>();
                // Same single-entry rule; the server key Lead is stored under lowercase "lead",
                // which setData reads.
                arrayData = data.optJSONArray("Alltarget");
                if (arrayData != null) {
                    if (arrayData.length() > 0) {
                        HashMap<String, String> hm;
                        itemObj = arrayData.optJSONObject(0);
                        hm = new HashMap<String, String>();
                        hm.put("lead", itemObj.optString("Lead"));
                        hm.put("registrations", itemObj.optString("registrations"));
                        hm.put("registrationstarget", itemObj.optString("registrationstarget"));
                        hm.put("visits", itemObj.optString("visits"));
                        hm.put("visitstarget", itemObj.optString("visitstarget"));
                        data_AlltargetList.add(hm);
                    }
                }

                ArrayList<HashMap<String, String>> data_AllvisitsList = new ArrayList<>();
                // Every visit is kept, with its server keys renamed to the visit_ keys that
                // setData expects.
                arrayData = data.optJSONArray("Allvisits");
                if (arrayData != null) {
                    HashMap<String, String> hm;
                    if (arrayData.length() > 0) {
                        for (int i = 0; i < arrayData.length(); i++) {
                            itemObj = arrayData.optJSONObject(i);
                            hm = new HashMap<String, String>();
                            hm.put("visit_MobileNo", itemObj.optString("mobile_no"));
                            hm.put("visit_status", itemObj.optString("action_type"));
                            hm.put("visit_city", itemObj.optString("cityname"));
                            hm.put("visit_companyName", itemObj.optString("legalentityname"));
                            data_AllvisitsList.add(hm);
                        }
                    }
                }

                ArrayList<HashMap<String, String>> data_AttendanceList = new ArrayList<>();
                // Every attendance row is kept under its server key names.
                arrayData = data.optJSONArray("Attendance");
                if (arrayData != null) {
                    HashMap<String, String> hm;
                    if (arrayData.length() > 0) {
                        for (int i = 0; i < arrayData.length(); i++) {
                            itemObj = arrayData.optJSONObject(i);
                            hm = new HashMap<String, String>();
                            hm.put("Attendance_date", itemObj.optString("Attendance_date"));
                            hm.put("Attendance_status", itemObj.optString("Attendance_status"));
                            data_AttendanceList.add(hm);
                        }
                    }
                }

                // start_date and start_time sit directly on the Data element and are displayed
                // only for today.
                String  start_date = data.optString("start_date");
                String  start_time = data.optString("start_time");

                // Sections that are absent or empty arrive as empty lists, never null. setData
                // then hides the visits card, clears the attendance rows and leaves the count and
                // target texts unchanged.
                scoreDataObject = new ScoreData(data_allregistrationList,data_AlltargetList, data_AllvisitsList,  data_AttendanceList,  start_date,  start_time);

                setData( scoreDataObject);

            }
        }

        // Runs for every request code and outcome, so the progress dialog closes even when nothing
        // was drawn.
        if(progressDialog!=null) { if(progressDialog.isShowing()) { progressDialog.dismiss();}}
        if(frag!=null){frag.dismiss();}
    }

    @Override
    public void onError(String msg, int requestCode) {
        if(frag!=null){frag.dismiss();}
    }

    /**
     * Fills the whole card from one ScoreData. It needs the views bound in onCreateView and an
     * attached activity, because each row is inflated through getActivity().
     */
    private void setData( ScoreData  scoreDataObject) {

        // Any scoreType other than today or weekly (compared case-insensitively) gets the month
        // headings.
        if (scoreType.equalsIgnoreCase("today")) {
            tv_registrationName.setText("Today Registration(s)");
            tv_visitName.setText("Today Scorecard");
        } else if (scoreType.equalsIgnoreCase("weekly")){
            tv_registrationName.setText("Week Registration(s)");
            tv_visitName.setText("Weekly Scorecard");
        }else {
            tv_registrationName.setText("Month Registration(s)");
            tv_visitName.setText("Month Scorecard");
        }

        // Today shows the start date and time instead of the attendance card; other periods show
        // attendance rows.
        if (scoreType.equalsIgnoreCase("today")) {
            cardview_attendance.setVisibility(View.GONE);
            ll_today.setVisibility(View.VISIBLE);

            tv_date.setText( scoreDataObject.getStart_date());
            tv_time.setText( scoreDataObject.getStart_time());

        } else {
            ll_today.setVisibility(View.GONE);
            cardview_attendance.setVisibility(View.VISIBLE);

            // Clearing first keeps rows from piling up when a later response redraws the same
            // fragment.
            ll_data_attendance.removeAllViews();
            ArrayList<HashMap<String, String>> data_AttendanceList =  scoreDataObject.getData_AttendanceList();

            if (data_AttendanceList != null) {
                if (data_AttendanceList.size() > 0) {
                    for (int i = 0; i < data_AttendanceList.size(); i++) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each row is a fresh copy of the shared row layout, inflated without a
                        // parent and attached by addView below.
                        View vi = inflater.inflate(R.layout.dynamic_linear_layout, null);


                        TextView tv_attendence,tv_attend1_status ;
                        tv_attendence = vi.findViewById(R.id.tv_attendence1);
                        tv_attend1_status = vi.findViewById(R.id.tv_attend1_status);

                        tv_attendence.setText(data_AttendanceList.get(i).get("Attendance_date"));
                        tv_attend1_status.setText(data_AttendanceList.get(i).get("Attendance_status"));
                        View line = vi.findViewById(R.id.line);

                        // The divider in the row layout is hidden for attendance rows.
                        line.setVisibility(View.GONE);
                        // "Present", compared case-insensitively, is coloured skyblue; any other
                        // status, including an empty one, is green.
                        if (data_AttendanceList.get(i).get("Attendance_status").toString().equalsIgnoreCase("Present"))
                        {
                            // From API 23 the colour is resolved through ContextCompat; older
                            // devices use the Resources.getColor overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.skyblue));
                            } else {
                                tv_attend1_status.setTextColor(getResources().getColor(R.color.skyblue));
                            }
                        }else{
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                tv_attend1_status. setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                            } else {
                                tv_attend1_status.setTextColor(getResources().getColor(R.color.green));
                            }
                        }
                        ll_data_attendance.addView(vi);
                    }
                }
            }
        }

        ArrayList<HashMap<String, String>> data_AllvisitsList =  scoreDataObject.getData_AllvisitsList();

        // The visits card appears only when at least one visit exists; otherwise it is hidden.
        if (data_AllvisitsList != null && data_AllvisitsList.size() > 0) {
            cardview_visits.setVisibility(View.VISIBLE);
            // Old visit rows are removed only when new ones are about to be drawn.
            ll_data_visits.removeAllViews();
            for (int i = 0; i < data_AllvisitsList.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vi = inflater.inflate(R.layout.dynamic_linear_layout, null);

                TextView tv_visits_city;
                TextView tv_attendence, tv_attend1_status;

                tv_visits_city = vi.findViewById(R.id.tv_visits_city);
                tv_visits_city.setVisibility(View.VISIBLE);

                tv_attendence = vi.findViewById(R.id.tv_attendence1);
                tv_attend1_status = vi.findViewById(R.id.tv_attend1_status);

                // The font tag greys only the "Business Name :" label; from API 24 the
                // two-argument fromHtml is called with legacy mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_attendence.setText(Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>\n" + data_AllvisitsList.get(i).get("visit_companyName").toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_attendence.setText(Html.fromHtml("<font color='#3a3a3a'>Business Name :</font>\n" + data_AllvisitsList.get(i).get("visit_companyName").toString().trim()));
                }

                // "new visit" is skyblue and "existing Visit" is green, both matched trimmed and
                // case-insensitively; any other text takes colorAccent.
                if (data_AllvisitsList.get(i).get("visit_status").trim().equalsIgnoreCase("new visit")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.skyblue));
                    } else {
                        tv_attend1_status.setTextColor(getResources().getColor(R.color.skyblue));
                    }
                } else if (data_AllvisitsList.get(i).get("visit_status").trim().equalsIgnoreCase("existing Visit")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    } else {
                        tv_attend1_status.setTextColor(getResources().getColor(R.color.green));
                    }
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_attend1_status.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    } else {
                        tv_attend1_status.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
                // A blank city hides the city line for that row instead of showing an empty label.
                if (data_AllvisitsList.get(i).get("visit_city").toString().trim().isEmpty()) {
                    tv_visits_city.setVisibility(View.GONE);
                } else {
                    tv_visits_city.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_visits_city.setText(Html.fromHtml("<font color='#3a3a3a'>City :</font>\n" + data_AllvisitsList.get(i).get("visit_city").toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv_visits_city.setText(Html.fromHtml("<font color='#3a3a3a'>City :</font>\n" + data_AllvisitsList.get(i).get("visit_city").toString().trim()));
                    }
                }

                // The status is displayed untrimmed, while the colour choice above used the
                // trimmed value.
                tv_attend1_status.setText(data_AllvisitsList.get(i).get("visit_status"));
                ll_data_visits.addView(vi);


            }
        }else{
            cardview_visits.setVisibility(View.GONE);
        }


        // Counts come from the single registration map; an empty list leaves the previous texts in
        // place.
        ArrayList<HashMap<String, String>> data_allregistrationList =  scoreDataObject.getData_allregistrationList();
        if (data_allregistrationList != null) {
            if (data_allregistrationList.size() > 0) {
                HashMap<String, String> itemObj = data_allregistrationList.get(0);
                tv_approve_status.setText(itemObj.get("Approved_count").toString().trim());
                tv_incomplete_status.setText(itemObj.get("Incoplete_count").toString().trim());
                tv_pending_status.setText(itemObj.get("Pending_count").toString().trim());
                tv_reject_status.setText(itemObj.get("Rejected_count").toString().trim());

            }
        }


        ArrayList<HashMap<String, String>> data_AlltargetList =  scoreDataObject.getData_AlltargetList();
        if (data_AlltargetList != null) {
            if (data_AlltargetList.size() > 0) {
                HashMap<String, String> itemObj = data_AlltargetList.get(0);
                // Progress is shown as done/target; for example, visits "3" and visitstarget "10"
                // display as 3/10.
                tv_visitNo.setText(itemObj.get("visits").toString().trim() + "/" + itemObj.get("visitstarget").toString().trim());
                tv_registNo.setText(itemObj.get("registrations").toString().trim() + "/" + itemObj.get("registrationstarget").toString().trim());
                tv_leadNo.setText(itemObj.get("lead").toString().trim());

            }
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.tv_viewall:
                showVisitDialog();
                break;

            case R.id.tv_viewallRegistration:
                showRegistrationDialog();
                break;

            case R.id.tv_viewall_attendence:
                showAttendanceListDialog();
                break;
        }
    }

    /**
     * Each dialog receives scoreType, not the position keyword, and is shown in this fragment's
     * manager under its own tag.
     */
    private void showAttendanceListDialog() {
        FragmentManager fm = getFragmentManager();
        AttendenceList_DialogFragment fragment = AttendenceList_DialogFragment.newInstance(scoreType);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_attendence");
    }

    private void showVisitDialog() {
        FragmentManager fm = getFragmentManager();
        ScoreVisit_DialogFragment fragment = ScoreVisit_DialogFragment.newInstance(scoreType);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_visit");
    }

    private void showRegistrationDialog() {
        FragmentManager fm = getFragmentManager();
        ScoreRegistrations_DialogFragment fragment = ScoreRegistrations_DialogFragment.newInstance(scoreType);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        fragment.show(fm, "fragment_registration");
    }


}
