/*
 * Robolectric tests of the score card opened from the dashboard drawer: its today, week and month
 * tabs, the visits, registrations and attendance dialogs, the registration detail screen, paging
 * of long lists, and the empty, error and moved-session cases. Each test first sends the server
 * the requests the app itself would send, then reads counts, texts, colours and visibility off the
 * views. Week and month expectations depend on the current date. within counts the seeded days-ago
 * values that fall inside the period, and present tells which past days hold attendance. The
 * helpers wait for fragments, dialogs and RecyclerView rows to exist and be filled before reading
 * them.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;
import java.util.stream.IntStream;

import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.activities.RegistrationDetail_Activity;
import app.com.dealsdray.fos.fragments.Score_SubFragments;
import app.com.dealsdray.fos.fragments.Score_fragment;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.SharedPrefs.PREF_KEY;
import fosstub.FosServer;

/** J23-J26: the score card, its visits, registrations and attendance lists, against the stand-in server. */
public class ScoreTest extends AppTest {

    /**
     * NOW is read once, so every date string and period length in a run is computed from the same
     * day.
     */
    private static final LocalDate NOW = LocalDate.now();
    private static final String TODAY = date(0);
    /** Seed days (days ago) of Ravi's past attendance. */
    private static final int[] PRESENT = {1, 2, 3, 4, 6, 8, 9, 10, 11, 13, 15, 16, 17, 18, 20};

    /** Today's work as the app sends it: an existing buyer's visit, then a new buyer's lead and invite. */
    private void visitAndRegister(String fos) throws Exception {
        // Three requests: one existing-buyer visit, then a lead and an invite for the same new
        // number. Together they produce two visits, one registration and one lead today.
        accepted("MarkVisitsAlreadyExists", "mobile", "9800000001",
                "fos_comment", "Showed+the+TV+range", "FOS_id", fos);
        accepted("BuyerUpload", "fosid", fos, "phone", "9800000088", "type", "lead",
                "legalentityname", "Sai+Mobile+Care", "pin", "400001", "city", "101", "state", "27");
        accepted("BuyerUpload", "fosid", fos, "mobile", "9800000088", "type", "invite",
                "contactperson", "Sai+Kumar", "emailid", "sai@care.example");
    }

    /** The day's start (selfie upload) and end as the app sends them. */
    private void attendance(String fos, boolean eod) throws Exception {
        // Marks the day's start for phone-1; when eod is set, the day's end follows with an
        // attendance_out request.
        markAttendance("phone-1");
        if (eod) {
            accepted("MarkEod?type=eod", "fosid", fos, "type", "attendance_out", "locatinOut", "Kurla");
        }
    }

    /** The Dashboard, then the drawer's score card item. */
    private Score_fragment openScore() {
        // The drawer action swaps a Score_fragment into R.id.frame; the test waits for it, because
        // the swap does not happen synchronously.
        DashboardActivity dash = launch(DashboardActivity.class, null);
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_scoreCard, 0);
        waitFor("score card", () -> dash.getFragmentManager().findFragmentById(R.id.frame) instanceof Score_fragment);
        return (Score_fragment) dash.getFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps the tab and returns its page's view once the score has filled it. */
    private View tab(Score_fragment score, int position) {
        // Tapping the tab's own view goes through the same click path a user takes, rather than
        // selecting the page programmatically.
        TabLayout tabs = score.getView().findViewById(R.id.tab_layout);
        click(tabs.getTabAt(position).view);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how a page's fragment is found here.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        FragmentManager fm = score.getChildFragmentManager();
        // The page counts as ready only once it has a view and its heading text is non-empty,
        // meaning the score answer has filled it.
        waitFor("page " + position, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null
                && !text(fm.findFragmentByTag(tag).getView(), R.id.tv_visitName).isEmpty());
        assertEquals(position, ((ViewPager) score.getView().findViewById(R.id.pager)).getCurrentItem());
        return fm.findFragmentByTag(tag).getView();
    }

    /** Taps a link and returns the dialog it opened once its list answer came. */
    private static View dialog(Fragment host, View link, String tag) {
        click(link);
        waitFor(tag, () -> {
            Fragment f = host.getFragmentManager().findFragmentByTag(tag);
            // The dialog is ready when its fragment has a view and no fragment tagged
            // fragment_messages remains, which these tests take as the list answer having come.
            return f != null && f.getView() != null && host.getFragmentManager().findFragmentByTag("fragment_messages") == null;
        });
        return host.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // Requires the exact count and at least one laid-out child; a count that only passes
        // through the target on its way higher still matches once, so callers check the final
        // count they expect.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0);
        return list;
    }

    /** Scrolls to the bottom, as often as the list grows, until it holds all the rows. */
    private static RecyclerView scrollToAll(View root, int id, int count) {
        NestedScrollView scroll = root.findViewById(R.id.nestedScrollView);
        RecyclerView list = root.findViewById(id);
        waitFor("all " + count + " rows", () -> {
            // Each poll scrolls to the current bottom; if the list grew, the new bottom triggers
            // the next page. For example, 13 rows in pages of ten take two loads.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return list;
    }

    /** Scrolls the list to its top and down to its end again, as a user does who reaches the end once more. */
    private static void toBottom(View root) {
        NestedScrollView scroll = root.findViewById(R.id.nestedScrollView);
        // Going to the top first makes the next bottom scroll a fresh arrival at the end;
        // scrolling to a bottom already reached may not count as reaching it again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Idling the main looper runs the work the scroll posted, so any page request has been
        // made before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // The row must be scrolled into place and bound before findViewHolderForAdapterPosition
        // returns it.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves the colour resource to the ARGB int that getCurrentTextColor returns, so the
        // two can be compared directly.
        return ContextCompat.getColor(app, id);
    }

    /** Whether Ravi's attendance holds the day so many days ago (today is marked by the tests that look). */
    private static boolean present(int daysAgo) {
        // Days ago 0 is always present. For example, present(5) is false and present(6) is true.
        return daysAgo == 0 || IntStream.of(PRESENT).anyMatch(d -> d == daysAgo);
    }

    private static String date(int daysAgo) {
        // Matches the app's dd-MM-yyyy display; date(0) is today.
        return NOW.minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static long within(int days, int... daysAgo) {
        // Counts the given values below days, including repeats. For example, within(3, 1, 1, 2,
        // 2, 3, 4) is 4.
        return IntStream.of(daysAgo).filter(d -> d < days).count();
    }

    @Test
    public void scoreCardCountsWhatTheOfficerDid() throws Exception {
        // The id the server returns at login is the FOS id every later request carries.
        String fos = loggedIn("phone-1").getString("BuyerId");
        visitAndRegister(fos);
        attendance(fos, false);
        Score_fragment score = openScore();

        View today = tab(score, 0);
        assertEquals("Today Scorecard", text(today, R.id.tv_visitName));
        assertEquals("Today Registration(s)", text(today, R.id.tv_registrationName));
        // Two visits today against a target of 10; the lead request counts as the new visit.
        assertEquals("2/10", text(today, R.id.tv_visitNo));
        assertEquals("1/3", text(today, R.id.tv_registNo));
        assertEquals("1", text(today, R.id.tv_leadNo));
        // The one registration is incomplete; pending, approved and rejected are zero.
        assertEquals("1 0 0 0", text(today, R.id.tv_incomplete_status) + " " + text(today, R.id.tv_pending_status)
                + " " + text(today, R.id.tv_approve_status) + " " + text(today, R.id.tv_reject_status));
        assertEquals(TODAY, text(today, R.id.tv_date));
        assertTrue(text(today, R.id.tv_time).matches("\\d\\d:\\d\\d [AP]M"));
        // The today tab hides the attendance card, which only the week and month tabs show.
        assertEquals(View.GONE, today.findViewById(R.id.cardview_attendance).getVisibility());
        LinearLayout visits = today.findViewById(R.id.ll_data_visits);
        // The visit list puts the new buyer's visit first (skyblue) and the existing one second
        // (green).
        assertEquals(2, visits.getChildCount());
        TextView newVisit = visits.getChildAt(0).findViewById(R.id.tv_attend1_status);
        TextView oldVisit = visits.getChildAt(1).findViewById(R.id.tv_attend1_status);
        assertEquals("New Visit", newVisit.getText().toString());
        assertEquals(color(R.color.skyblue), newVisit.getCurrentTextColor());
        assertTrue(text(visits.getChildAt(0), R.id.tv_attendence1).endsWith("Sai Mobile Care"));
        assertTrue(text(visits.getChildAt(0), R.id.tv_visits_city).endsWith("Mumbai"));
        assertEquals("Existing Visit", oldVisit.getText().toString());
        assertEquals(color(R.color.green), oldVisit.getCurrentTextColor());

        String[] names = {"Weekly Scorecard", "Month Scorecard"};
        // The week period is the ISO day of the week (Monday is 1), so it always includes today.
        // For example, on a Wednesday days is 3, covering days ago 0, 1 and 2.
        int[] periods = {NOW.getDayOfWeek().getValue(), NOW.getDayOfMonth()};
        for (int t = 1; t <= 2; t++) {
            View page = tab(score, t);
            int days = periods[t - 1];
            assertEquals(names[t - 1], text(page, R.id.tv_visitName));
            // Today's 2 visits plus the listed past visits inside the period, against a target of
            // 10 per day. For example, with days 3 the past values 1, 1, 2, 2 count, giving
            // "6/30".
            assertEquals((2 + within(days, 1, 1, 2, 2, 3, 4, 6, 10, 20)) + "/" + 10 * days, text(page, R.id.tv_visitNo));
            // Registrations target 3 per day. For example, with days 3 the past values 1 and 2
            // count, giving "3/9".
            assertEquals((1 + within(days, 20, 3, 10, 1, 2)) + "/" + 3 * days, text(page, R.id.tv_registNo));
            assertEquals(String.valueOf(1 + within(days, 2, 3, 4, 6, 10, 1, 20)), text(page, R.id.tv_leadNo));
            assertEquals(View.GONE, page.findViewById(R.id.ll_today).getVisibility());
            LinearLayout attendance = page.findViewById(R.id.ll_data_attendance);
            // One attendance row per day of the period, newest first: row i shows date(i), in
            // skyblue as "Present" or in green as "Absent".
            assertEquals(days, attendance.getChildCount());
            for (int i = 0; i < days; i++) {
                TextView day = attendance.getChildAt(i).findViewById(R.id.tv_attend1_status);
                boolean present = present(i);
                assertEquals(date(i), text(attendance.getChildAt(i), R.id.tv_attendence1));
                assertEquals(present ? "Present" : "Absent", day.getText().toString());
                assertEquals(color(present ? R.color.skyblue : R.color.green), day.getCurrentTextColor());
            }
        }
    }

    @Test
    public void visitsByDateOpenTheDayDetail() throws Exception {
        String fos = loggedIn("phone-1").getString("BuyerId");
        visitAndRegister(fos);
        Score_fragment score = openScore();
        // The month tab's view-all lists one row per day that has visits.
        View month = tab(score, 2);
        Fragment page = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        View visits = dialog(page, month.findViewById(R.id.tv_viewall), "fragment_visit");
        int days = NOW.getDayOfMonth();
        // The expected row count is today plus each distinct past visit day below days. Repeated
        // days collapse, unlike the visit total checked on the score card.
        RecyclerView dates = scrollToAll(visits, R.id.recyView_visits, (int) (1 + within(days, 1, 2, 3, 4, 6, 10, 20)));
        View todayRow = row(dates, 0);
        assertEquals(TODAY, text(todayRow, R.id.tv_date));
        // Today's row shows the same "2/10" as the card, with one inline entry per visit.
        assertEquals("Visit(s)2/10", text(todayRow, R.id.tv_visit));
        assertEquals(2, ((LinearLayout) todayRow.findViewById(R.id.ll_data)).getChildCount());

        // The detail shows the totals split into new and existing visits.
        View detail = dialog(page, todayRow.findViewById(R.id.tv_viewAll), "fragment_visit_detail");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_main).getVisibility());
        assertEquals("Total 2", text(detail, R.id.tv_total));
        assertEquals("New 1", text(detail, R.id.tv_New));
        assertEquals("Exists 1", text(detail, R.id.tv_Exits));
        RecyclerView list = rows(detail, R.id.recyView_visits, 2);
        View fresh = row(list, 0), again = row(list, 1);
        assertEquals("9800000088 New Visit", text(fresh, R.id.tv_visitNo) + " " + text(fresh, R.id.tv_visitStatus));
        // In this list the new visit is green on grey_e4 and the existing one skyblue on white,
        // the reverse of the score card's colours.
        assertEquals(color(R.color.green), ((TextView) fresh.findViewById(R.id.tv_visitStatus)).getCurrentTextColor());
        assertEquals(color(R.color.grey_e4), ((ColorDrawable) fresh.getBackground()).getColor());
        assertEquals("9800000001 Existing Visit", text(again, R.id.tv_visitNo) + " " + text(again, R.id.tv_visitStatus));
        assertEquals(color(R.color.skyblue), ((TextView) again.findViewById(R.id.tv_visitStatus)).getCurrentTextColor());
        assertEquals(color(R.color.white), ((ColorDrawable) again.getBackground()).getColor());
    }

    @Test
    public void visitDetailAsksEachPageOnceEvenAfterAFailure() throws Exception {
        String fos = loggedIn("phone-1").getString("BuyerId");
        // Twelve visits today make the day's detail list two pages: ten, then two.
        for (int i = 0; i < 12; i++) {
            accepted("MarkVisitsAlreadyExists", "mobile", "9800000001", "fos_comment", "Visit+" + i, "FOS_id", fos);
        }
        Score_fragment score = openScore();
        View today = tab(score, 0);
        Fragment page = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        View visits = dialog(page, today.findViewById(R.id.tv_viewall), "fragment_visit");
        View detail = dialog(page, row(rows(visits, R.id.recyView_visits, 1), 0).findViewById(R.id.tv_viewAll), "fragment_visit_detail");
        // The first page alone must give exactly ten rows.
        rows(detail, R.id.recyView_visits, 10);

        // Page 2 is asked for offline, then the server fails it: neither may skip it.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection when the end is reached.
        shadowOf(cm).setActiveNetworkInfo(null);
        toBottom(detail);
        waitForToast(app.getString(R.string.no_network));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The next detail request fails on the server; the page must still be asked for again
        // afterwards.
        FosServer.failNext("GetVisitDetail");
        toBottom(detail);
        // The failed request's message fragment must go away before the next attempt.
        waitFor("the failed page", () -> page.getFragmentManager().findFragmentByTag("fragment_messages") == null);

        // Reaching the end again while page 2 is on its way asks for nothing more.
        CountDownLatch answer = FosServer.hold("GetVisitDetail");
        // Two more arrivals at the end while the held answer is outstanding; rows then sees
        // exactly 12 only if neither added a second request for page 2.
        toBottom(detail);
        toBottom(detail);
        answer.countDown();
        rows(detail, R.id.recyView_visits, 12);
    }

    @Test
    public void registrationsOfADayByStatus() throws Exception {
        String fos = loggedIn("phone-1").getString("BuyerId");
        // Today has one incomplete registration, the invite's buyer.
        visitAndRegister(fos);
        Score_fragment score = openScore();
        View today = tab(score, 0);
        Fragment page = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        View regs = dialog(page, today.findViewById(R.id.tv_viewallRegistration), "fragment_registration");
        View day = row(rows(regs, R.id.recyView_registration, 1), 0);
        assertEquals(TODAY, text(day, R.id.tv_date));
        assertEquals("Registration(s)1/3", text(day, R.id.tv_registrationCount));
        assertEquals("1 0 0 0", text(day, R.id.tv_incompleteCount) + " " + text(day, R.id.tv_pendingCounts)
                + " " + text(day, R.id.tv_approvedCount) + " " + text(day, R.id.tv_rejectedCount));
        click(day.findViewById(R.id.tv_viewAll));
        // The detail screen receives the row's day as dateStr.
        Intent intent = waitForStart(page.getActivity(), RegistrationDetail_Activity.class);
        assertEquals(TODAY, intent.getStringExtra("dateStr"));

        RegistrationDetail_Activity detail = launch(RegistrationDetail_Activity.class, intent);
        TabLayout tabs = detail.findViewById(R.id.tab_layout_detail);
        // Tab 0 is the status holding the registration; the other three are empty and show their
        // empty text instead of the list.
        for (int t = 0; t < 4; t++) {
            click(tabs.getTabAt(t).view);
            Fragment status = detail.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_registration + ":" + t);
            View v = status.getView();
            if (t == 0) {
                View buyer = row(rows(v, R.id.recyView_registration_detail, 1), 0);
                assertEquals("Sai Mobile Care|Sai Kumar|9800000088|sai@care.example", text(buyer, R.id.tv_businessName)
                        + "|" + text(buyer, R.id.tv_name) + "|" + text(buyer, R.id.tv_mobile) + "|" + text(buyer, R.id.tv_email));
            } else {
                waitFor("empty text of tab " + t, () -> v.findViewById(R.id.tv_noDataRegister).getVisibility() == View.VISIBLE);
                assertEquals("No Registration(s)", text(v, R.id.tv_noDataRegister));
                assertEquals(View.GONE, v.findViewById(R.id.recyView_registration_detail).getVisibility());
            }
        }
    }

    @Test
    public void pendingRegistrationsKeepTheirFirstPage() {
        // Priya's 13 pending registrations of today come in two pages.
        SharedPrefs.putString(PREF_KEY.FOS_ID, "9002");
        // The FOS id is set directly, without a login, and the detail screen opens on today's
        // date.
        RegistrationDetail_Activity detail = launch(RegistrationDetail_Activity.class, new Intent().putExtra("dateStr", TODAY));
        click(((TabLayout) detail.findViewById(R.id.tab_layout_detail)).getTabAt(1).view);
        View pending = detail.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_registration + ":1").getView();
        // After both pages load, the first row must still be the first page's first entry, not one
        // from the appended page.
        assertEquals("9800000012", text(row(scrollToAll(pending, R.id.recyView_registration_detail, 13), 0), R.id.tv_mobile));
    }

    @Test
    public void attendanceListShowsEachDay() throws Exception {
        String fos = loggedIn("phone-1").getString("BuyerId");
        // Today's attendance has both a start and an end, so today's row shows both times.
        attendance(fos, true);
        Score_fragment score = openScore();
        View month = tab(score, 2);
        Fragment page = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        View list = dialog(page, month.findViewById(R.id.tv_viewall_attendence), "fragment_attendence");
        int days = NOW.getDayOfMonth();
        // One row per day of the month so far, newest first.
        RecyclerView rows = scrollToAll(list, R.id.recyView_attendence, days);
        for (int i = 0; i < days; i++) {
            View day = row(rows, i);
            boolean present = present(i);
            assertEquals(date(i), text(day, R.id.tv_date));
            // Present days show the start and EOD times; absent days show only the absent label.
            assertEquals(present ? View.VISIBLE : View.GONE, day.findViewById(R.id.tv_starttime).getVisibility());
            assertEquals(present ? View.VISIBLE : View.GONE, day.findViewById(R.id.tv_EODtime).getVisibility());
            assertEquals(present ? View.GONE : View.VISIBLE, day.findViewById(R.id.tv_absent).getVisibility());
            if (present) {
                assertTrue(text(day, R.id.tv_starttime).matches("Day Start : \\d\\d:\\d\\d [AP]M"));
                assertTrue(text(day, R.id.tv_EODtime).matches("EOD Time : \\d\\d:\\d\\d [AP]M"));
            }
        }
        View first = row(rows, 0);
        // Today's row loads the selfie asynchronously, so the test waits for the drawable.
        waitFor("selfie", () -> ((ImageView) first.findViewById(R.id.img_fos)).getDrawable() != null);
    }

    @Test
    public void listsShowTheirEmptyAndErrorTexts() throws Exception {
        String fos = loggedIn("phone-1").getString("BuyerId");
        accepted("MarkVisitsAlreadyExists", "mobile", "9800000004",
                "fos_comment", "Follow-up", "FOS_id", fos);
        Score_fragment score = openScore();
        View today = tab(score, 0);
        Fragment page = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // A status-1 score answer without its Data row leaves the card as it was.
        ((Score_SubFragments) page).onResponse("{\"StatusCode\":\"1\",\"Data\":[]}", 101);
        ((Score_SubFragments) page).onResponse("{\"StatusCode\":\"1\"}", 101);
        // Neither answer changed the card: it still shows the one visit loaded at first.
        assertEquals("1/10", text(today, R.id.tv_visitNo));
        View regs = dialog(page, today.findViewById(R.id.tv_viewallRegistration), "fragment_registration");
        // The day has a visit but no registration, so the registrations dialog shows its empty
        // text.
        assertEquals(View.VISIBLE, regs.findViewById(R.id.tv_NoRegistration).getVisibility());
        assertEquals("No Registration(s)", text(regs, R.id.tv_NoRegistration));

        // The server loses the day's visit between the score and the list.
        FosServer.reset();
        View visits = dialog(page, today.findViewById(R.id.tv_viewall), "fragment_visit");
        assertEquals(View.VISIBLE, visits.findViewById(R.id.tv_NoData).getVisibility());
        assertEquals("No Data", text(visits, R.id.tv_NoData));
        assertEquals(View.GONE, visits.findViewById(R.id.recyView_visits).getVisibility());

        View month = tab(score, 2);
        Fragment monthPage = score.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // An officer the server does not know: the lists answer 0.
        SharedPrefs.putString(PREF_KEY.FOS_ID, "9999");
        dialog(monthPage, month.findViewById(R.id.tv_viewall_attendence), "fragment_attendence");
        waitForToast("Server Error");
        regs = dialog(monthPage, month.findViewById(R.id.tv_viewallRegistration), "fragment_registration");
        waitForToast("Server Error,Please try again.");
        assertEquals("Server Error,Please try again.", text(regs, R.id.tv_NoRegistration));
    }

    @Test
    public void scoreCardLogsOutWhenTheSessionMovedToAnotherPhone() throws Exception {
        loggedIn("phone-1");
        DashboardActivity dash = launch(DashboardActivity.class, null);
        // Waits until no launch dialog is showing, so the drawer tap below reaches the dashboard.
        waitFor("launch check", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Logging in from phone-2 moves the session away from this phone.
        loginFrom("phone-2");
        ((NavigationView) dash.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_scoreCard, 0);
        // Opening the score card with a moved session logs out instead: the dashboard finishes, no
        // Score_fragment is attached and FOS_ID is cleared.
        waitForStart(dash, LoginActivity.class);
        assertTrue(dash.isFinishing());
        assertFalse(dash.getFragmentManager().findFragmentById(R.id.frame) instanceof Score_fragment);
        assertEquals("", SharedPrefs.getString(PREF_KEY.FOS_ID));
    }
}
