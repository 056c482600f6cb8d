/*
 * Holds score figures as strings, plus lists of rows where each row is a map from string keys to
 * string values. Each of the four constructors fills only its own group of fields and leaves every
 * other field null until a setter is called, so a reader must know which constructor built the
 * instance before trusting a getter. Getters and setters read and write the fields directly, with
 * no parsing or checks. List arguments are stored as the same references the caller passed, so
 * later changes to those lists show through the getters.
 */
package app.com.dealsdray.fos.modalClasses;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreData {
    /**
     * Each list holds rows as string-to-string maps; which of the four are non-null depends on the
     * constructor used.
     */
    private ArrayList<HashMap<String, String>> data_allregistrationList, data_AlltargetList, data_AllvisitsList, data_AttendanceList;
    /**
     * Counts, dates, times and targets are kept exactly as passed in; nothing here converts them
     * to numbers, so callers must parse them and handle null and non-numeric text.
     */
    private String start_date, start_time, visit_NewCountStr, visit_ExitsCountStr, visit_TotalStr,
            registration_countStr, registration_dateStr, registration_targetStr, visit_countStr, visit_dateStr, visit_targetStr;

    /**
     * Fills the visit total, new and exits counts and the visit list; the registration fields, the
     * other three lists and the start date and time stay null.
     */
    public ScoreData(String visit_TotalStr, String visit_NewCountStr, String visit_ExitsCountStr, ArrayList<HashMap<String, String>> data_AllvisitsList) {
        this.visit_TotalStr = visit_TotalStr;
        this.visit_NewCountStr = visit_NewCountStr;
        this.visit_ExitsCountStr = visit_ExitsCountStr;
        this.data_AllvisitsList = data_AllvisitsList;
    }

    public String getVisit_TotalStr() {
        return visit_TotalStr;
    }

    public void setVisit_TotalStr(String visit_TotalStr) {
        this.visit_TotalStr = visit_TotalStr;
    }

    public String getVisit_NewCountStr() {
        return visit_NewCountStr;
    }

    public void setVisit_NewCountStr(String visit_NewCountStr) {
        this.visit_NewCountStr = visit_NewCountStr;
    }

    public String getVisit_ExitsCountStr() {
        return visit_ExitsCountStr;
    }

    public void setVisit_ExitsCountStr(String visit_ExitsCountStr) {
        this.visit_ExitsCountStr = visit_ExitsCountStr;
    }

    public String getVisit_countStr() {
        return visit_countStr;
    }

    public void setVisit_countStr(String visit_countStr) {
        this.visit_countStr = visit_countStr;
    }

    public String getVisit_dateStr() {
        return visit_dateStr;
    }

    public void setVisit_dateStr(String visit_dateStr) {
        this.visit_dateStr = visit_dateStr;
    }

    public String getVisit_targetStr() {
        return visit_targetStr;
    }

    public void setVisit_targetStr(String visit_targetStr) {
        this.visit_targetStr = visit_targetStr;
    }

    public String getRegistration_countStr() {
        return registration_countStr;
    }

    public void setRegistration_countStr(String registration_countStr) {
        this.registration_countStr = registration_countStr;
    }

    public String getRegistration_dateStr() {
        return registration_dateStr;
    }

    public void setRegistration_dateStr(String registration_dateStr) {
        this.registration_dateStr = registration_dateStr;
    }

    public String getRegistration_targetStr() {
        return registration_targetStr;
    }

    public void setRegistration_targetStr(String registration_targetStr) {
        this.registration_targetStr = registration_targetStr;
    }

    /**
     * Fills the registration group. It differs from the visit constructor below only in argument
     * order: a String first selects this one and a list first selects that one, so swapping the
     * argument types changes which fields get filled.
     */
    public ScoreData(String registration_countStr, ArrayList<HashMap<String, String>> data_allregistrationList, String registration_dateStr, String registration_targetStr) {
        this.data_allregistrationList = data_allregistrationList;
        this.registration_countStr = registration_countStr;
        this.registration_dateStr = registration_dateStr;
        this.registration_targetStr = registration_targetStr;
    }

    /**
     * Fills the visit list with a per-visit count, date and target; the total, new and exits
     * strings set by the first constructor stay null here.
     */
    public ScoreData(ArrayList<HashMap<String, String>> data_AllvisitsList, String visit_countStr, String visit_dateStr, String visit_targetStr) {
        this.data_AllvisitsList = data_AllvisitsList;
        this.visit_countStr = visit_countStr;
        this.visit_dateStr = visit_dateStr;
        this.visit_targetStr = visit_targetStr;
    }

    /**
     * Fills all four lists together with the start date and time; every count, date and target
     * string stays null.
     */
    public ScoreData(ArrayList<HashMap<String, String>> data_allregistrationList, ArrayList<HashMap<String, String>> data_AlltargetList, ArrayList<HashMap<String, String>> data_AllvisitsList, ArrayList<HashMap<String, String>> data_AttendanceList, String start_date, String start_time) {
        this.data_allregistrationList = data_allregistrationList;
        this.data_AlltargetList = data_AlltargetList;
        this.data_AllvisitsList = data_AllvisitsList;
        this.data_AttendanceList = data_AttendanceList;
        this.start_date = start_date;
        this.start_time = start_time;
    }

    /**
     * Returns the stored list itself, so editing it changes this object's data.
     */
    public ArrayList<HashMap<String, String>> getData_allregistrationList() {
        return data_allregistrationList;
    }

    public void setData_allregistrationList(ArrayList<HashMap<String, String>> data_allregistrationList) {
        this.data_allregistrationList = data_allregistrationList;
    }

    public ArrayList<HashMap<String, String>> getData_AlltargetList() {
        return data_AlltargetList;
    }

    public void setData_AlltargetList(ArrayList<HashMap<String, String>> data_AlltargetList) {
        this.data_AlltargetList = data_AlltargetList;
    }

    public ArrayList<HashMap<String, String>> getData_AllvisitsList() {
        return data_AllvisitsList;
    }

    public void setData_AllvisitsList(ArrayList<HashMap<String, String>> data_AllvisitsList) {
        this.data_AllvisitsList = data_AllvisitsList;
    }

    public ArrayList<HashMap<String, String>> getData_AttendanceList() {
        return data_AttendanceList;
    }

    public void setData_AttendanceList(ArrayList<HashMap<String, String>> data_AttendanceList) {
        this.data_AttendanceList = data_AttendanceList;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
