package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import app.com.dealsdray.fos.activities.BuyerUploadingActivity;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.GlobalActivity;
import app.com.dealsdray.fos.normal.NewVisitActivity;
import app.com.dealsdray.fos.normal.VisitActivity;

/** J14 (visit a known buyer) and J15 (new buyer lead and visit). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitsTest extends AppTest {

    /**
     * Filled from the request queue's listener while the test thread streams over it in waitFor,
     * so a copy-on-write list lets both run without a concurrent-modification failure.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** Ravi is logged in; the phone has a camera; the calls the app made are listed. */
    @Before
    public void setUpVisits() throws Exception {
        loggedIn("device-t7");
        // Photo tiles need a camera feature to reach the camera intent; leadFormChecks turns it
        // off and on again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Only REQUEST_FINISHED events are kept, so each URL appears once per completed request,
        // and the tests match endpoints by suffix.
        GlobalActivity.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                calls.add(r.getUrl());
            }
        });
    }

    @Test
    public void visitKnownBuyerFromDrawer() throws Exception {
        // Server counter read before the flow so the end can check an increase of exactly one.
        int visits = today("todayvisits");
        DashboardActivity dash = launch(DashboardActivity.class, new Intent());
        ((NavigationView) dash.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_visit, 0);
        // waitForStart hands back the intent the dashboard started, and the visit screen is built
        // from that same intent.
        VisitActivity visit = launch(VisitActivity.class, waitForStart(dash, VisitActivity.class));

        lookUp(visit, "9800000002");
        waitFor("buyer details", () -> visit.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        // The GSTIN and PAN arrive masked, with only the last two characters shown.
        assertEquals("********Z2", text(visit, R.id.ed_gstinInputLayout));
        assertEquals("********8M", text(visit, R.id.ed_panCardInputLayout));
        assertEquals("Laxmi Mobile Point", text(visit, R.id.ed_companyNameInputLayout));
        assertEquals("Pending", text(visit, R.id.tv_visitStatus));

        type(visit, R.id.ed_RemarkInputLayout, "Asked about the pending papers");
        // With a remark filled, the check triggers the SmsEmail call for this buyer, reveals
        // linear1 and adds one visit to the day's count.
        click(visit.findViewById(R.id.tv_check));
        waitFor("mail/SMS call", () -> calls.stream().anyMatch(u -> u.endsWith("/SmsEmail")));
        assertEquals(View.VISIBLE, visit.findViewById(R.id.linear1).getVisibility());
        assertEquals(visits + 1, today("todayvisits"));
    }

    @Test
    public void visitLookupChecksAndAnswers() throws Exception {
        VisitActivity visit = launch(VisitActivity.class, new Intent());
        // Validation happens before any request: an empty number and a five-digit number each get
        // their own toast.
        lookUp(visit, "");
        waitForToast("Please enter mobile no.");
        lookUp(visit, "98000");
        waitForToast("Please enter valid mobile no.");
        lookUp(visit, "9800000005");
        waitForToast(visit.getString(R.string.visit_newNotReg_msg));

        // A lost lead shows a toast and also opens NewVisitActivity, passing the number and the
        // raw lookup answer, whose StatusCode is 4.
        lookUp(visit, "9800000007");
        waitForToast(visit.getString(R.string.lost_lead));
        Intent lost = waitForStart(visit, NewVisitActivity.class);
        assertEquals("9800000007", lost.getStringExtra("mobile"));
        assertEquals(4, new JSONObject(lost.getStringExtra("JSON_RESPONSE")).getInt("StatusCode"));
        NewVisitActivity form = launch(NewVisitActivity.class, lost);
        // The form is prefilled from that answer's name, pincode and two address lines.
        assertEquals("Vijay Radio House|411001|15 Laxmi Road|Near Tulshibaug", text(form, R.id.ed_legalEntityInputLayout)
                + "|" + text(form, R.id.ed_legalEntityInputLayout_pincode) + "|" + text(form, R.id.ed_buyerAddress)
                + "|" + text(form, R.id.ed_buyerAddress2));
        // The city comes later than the other fields, so it is waited for instead of asserted at
        // once.
        waitFor("city", () -> text(form, R.id.ed_buyercity).equals("Pune"));

        // The same VisitActivity instance is reused for a second lookup.
        lookUp(visit, "9800000001");
        waitFor("buyer details", () -> visit.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        // Tapping the check with an empty remark is refused with a toast.
        expect(visit, R.id.tv_check, "Please fill the comment for this visit");
        type(visit, R.id.ed_RemarkInputLayout, "Regular visit");
        click(visit.findViewById(R.id.tv_check));
        // For this buyer the visit goes to MarkVisitsAlreadyExists, and no SmsEmail call is made,
        // unlike the drawer test's buyer.
        waitFor("visit recorded", () -> calls.stream().anyMatch(u -> u.endsWith("/MarkVisitsAlreadyExists")));
        assertFalse(calls.stream().anyMatch(u -> u.endsWith("/SmsEmail")));
    }

    @Test
    public void newBuyerLeadAndVisit() throws Exception {
        // Both the visit and the registration counters must rise by one after this flow.
        int visits = today("todayvisits"), registrations = today("todayregistration");
        NewVisitActivity nv = newVisit("9800000099");
        leadForm(nv);
        // Converting the lead moves the screen to the CREATE VISIT stage.
        click(nv.findViewById(R.id.tv_con_as_lead));
        waitForToast("Convert lead done successfully");
        assertEquals("CREATE VISIT", nv.getSupportActionBar().getTitle());

        type(nv, R.id.ed_nameInputLayout, "Asha Rao");
        // The WhatsApp number is verified as soon as it is typed, while the e-mail is verified
        // only when focus leaves the field.
        type(nv, R.id.ed_nameInputLayout_whatsApp, "9811122233");
        waitForToast("WhatsApp number verified");
        email(nv, "asha@newshop.example");
        waitForToast("Email id verified");
        // Sub-category position 3 is later found as "subCat":"3" in the server's buyers record.
        select(nv, R.id.spinnerSubCat, 3);
        click(nv.findViewById(R.id.tv_lead_submit));
        assertEquals("UPLOAD VISITING CARD", nv.getSupportActionBar().getTitle());
        // The system ends the process while the camera app is open; the screen comes back from its saved state.
        click(nv.findViewById(R.id.ll_businessPhoto));
        // Item 0 of the photo dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Kept so the result can be delivered to the recreated activity, not to the one that
        // started the camera.
        Intent camera = shadowOf(nv).getNextStartedActivityForResult().intent;
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(nv, saved);
        // A new instance built from the same intent and the saved bundle stands for the restarted
        // process; its title shows the stage was restored.
        NewVisitActivity back = Robolectric.buildActivity(NewVisitActivity.class, nv.getIntent()).setup(saved).get();
        assertEquals("UPLOAD VISITING CARD", back.getSupportActionBar().getTitle());
        // mFileTemp must survive the saved state: if it were null here, the JPEG could not be
        // written and the confirm step would have no card image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", (File) ReflectionHelpers.getField(back, "mFileTemp"));
        shadowOf(back).receiveResult(camera, Activity.RESULT_OK, null);
        click(back.findViewById(R.id.tv_lead_confirm));
        assertEquals("SUBMIT VISIT", back.getSupportActionBar().getTitle());

        type(back, R.id.vist_remrk_fnal, "Will order next week");
        // The subscription radio button is pressed directly, and the WhatsApp link must be sent
        // before the final submit is accepted.
        back.findViewById(R.id.rb_subscribed).performClick();
        click(back.findViewById(R.id.sendwhatsapplink));
        waitForToast("Link sent successfully");
        click(back.findViewById(R.id.tv_lead_submit_final));
        waitForToast("This visit has been completed successfully");
        // On success the screen starts the dashboard and finishes itself.
        waitForStart(back, DashboardActivity.class);
        assertTrue(back.isFinishing());
        assertEquals(visits + 1, today("todayvisits"));
        assertEquals(registrations + 1, today("todayregistration"));
        // Proves the sub-category chosen earlier reached the server.
        assertTrue(server("buyers").contains("\"subCat\":\"3\""));
    }

    @Test
    public void lostLeadGoesBackToDashboard() throws Exception {
        NewVisitActivity nv = newVisit("9800000098");
        leadForm(nv);
        // Marking the lead lost returns to the dashboard as a fresh task.
        click(nv.findViewById(R.id.tv_lead_lost));
        Intent dash = waitForStart(nv, DashboardActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dash.getFlags());
        VisitActivity visit = launch(VisitActivity.class, new Intent());
        // The server now remembers the number, so looking it up again answers as a lost lead.
        lookUp(visit, "9800000098");
        waitForToast(visit.getString(R.string.lost_lead));
    }

    @Test
    public void leadFormChecks() throws Exception {
        // Starts the form directly with a number the server already knows as a buyer.
        Intent registered = new Intent(app, NewVisitActivity.class).putExtra("mobile", "9800000001");
        NewVisitActivity noCamera = launch(NewVisitActivity.class, registered);
        // The feature is turned off after launch, so the check happens when the tile is tapped,
        // not on start; the screen then toasts and finishes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        click(noCamera.findViewById(R.id.ll_shopPhoto));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("Sorry! Your device doesn't support camera");
        assertTrue(noCamera.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        NewVisitActivity nv = launch(NewVisitActivity.class, registered);
        // Categories load asynchronously; selecting before the adapter is set would select
        // nothing.
        waitFor("categories", () -> ((Spinner) nv.findViewById(R.id.spinnerCategory)).getAdapter() != null);
        photo(nv, R.id.ll_shopPhoto);
        // Each expect taps the button after fixing only the previous field, so the toasts prove
        // the checks run in this exact order.
        expect(nv, R.id.tv_sendInvite, "Please enter valid business name.");
        type(nv, R.id.ed_legalEntityInputLayout, "Sai Mobiles");
        expect(nv, R.id.tv_sendInvite, "Please enter valid pincode");
        type(nv, R.id.ed_legalEntityInputLayout_pincode, "123456");
        // Pincode 123456 passes the format check but the lookup rejects it, so city and state stay
        // empty and must be typed by hand.
        waitForToast("Invalid Pincode");
        expect(nv, R.id.tv_sendInvite, "Please enter valid address and remove Special Character");
        type(nv, R.id.ed_buyerAddress, "5 Hill Road");
        expect(nv, R.id.tv_sendInvite, "Please enter valid address 2 and remove Special Character");
        type(nv, R.id.ed_buyerAddress2, "Bandra West");
        expect(nv, R.id.tv_sendInvite, "Please enter city");
        type(nv, R.id.ed_buyercity, "Mumbai");
        expect(nv, R.id.tv_sendInvite, "Please enter state");
        type(nv, R.id.ed_buyerstate, "Maharashtra");
        // Clearing the prefilled mobile shows its check comes after the state check.
        type(nv, R.id.ed_mobileInputLayout, "");
        expect(nv, R.id.tv_sendInvite, "Please enter valid mobile number");
        type(nv, R.id.ed_mobileInputLayout, "9800000001");
        expect(nv, R.id.tv_sendInvite, "Please select any one main category.");
        select(nv, R.id.spinnerCategory, 1);
        expect(nv, R.id.tv_sendInvite, "Please fill remark about this visit.");
        type(nv, R.id.ed_RemarkInputLayout, "First visit");
        click(nv.findViewById(R.id.tv_sendInvite));
        assertEquals("CONVERT LEAD", nv.getSupportActionBar().getTitle());

        // select does not clear toasts itself, and the next wait must only see the toast this
        // selection causes.
        ShadowToast.reset();
        // Sub-category 1 equals the main category chosen above, which the screen rejects with a
        // toast.
        select(nv, R.id.spinnerSubCat, 1);
        waitForToast("Please select different category as you have already selected the same.");
        // The rejected choice does not count, so converting still asks for a sub-category.
        expect(nv, R.id.tv_con_as_lead, "Please select any one sub category.");
        select(nv, R.id.spinnerSubCat, 2);
        // With a valid sub-category the convert request itself is refused for this already-known
        // number.
        expect(nv, R.id.tv_con_as_lead, "Lead status can not be changed, Please try again");
    }

    @Test
    public void contactCardAndSubmitChecks() throws Exception {
        NewVisitActivity nv = newVisit("9800000097");
        leadForm(nv);
        click(nv.findViewById(R.id.tv_con_as_lead));
        waitForToast("Convert lead done successfully");
        expect(nv, R.id.tv_lead_submit, "Please enter contact person name");
        type(nv, R.id.ed_nameInputLayout, "Asha Rao");
        expect(nv, R.id.tv_lead_submit, "Please enter email id.");
        // An address without a domain is rejected with a toast when focus leaves the field.
        email(nv, "asha");
        waitForToast("Please enter valid mail id");
        // Five digits raise no toast while typing; only the submit button reports the length.
        type(nv, R.id.ed_nameInputLayout_whatsApp, "98765");
        expect(nv, R.id.tv_lead_submit, "Please enter valid WhatsApp number");
        // Letters in the number are caught at once while typing.
        type(nv, R.id.ed_nameInputLayout_whatsApp, "98765abcde");
        waitForToast("Please enter valid whatsapp number");
        // A number already held by another buyer gets a toast, and submit then insists on a
        // validated number.
        type(nv, R.id.ed_nameInputLayout_whatsApp, "9800000001");
        waitForToast("WhatsApp number already exists, Please enter other number");
        expect(nv, R.id.tv_lead_submit, "Please validate WhatsApp number");
        // The lead's own mobile is accepted, so the next submit check moves on to the e-mail.
        type(nv, R.id.ed_nameInputLayout_whatsApp, "9800000097");
        expect(nv, R.id.tv_lead_submit, "Please enter valid email id.");
        email(nv, "mahesh@shreeganesh.example");
        waitForToast("Email address already exists, Please enter other email id");
        expect(nv, R.id.tv_lead_submit, "Please validate email id.");
        email(nv, "asha@newshop.example");
        waitForToast("Email id verified");
        // Position 0 of each spinner is the placeholder, counted as no selection.
        select(nv, R.id.spinnerCategory, 0);
        expect(nv, R.id.tv_lead_submit, "Please select any one main category.");
        select(nv, R.id.spinnerCategory, 1);
        select(nv, R.id.spinnerSubCat, 0);
        expect(nv, R.id.tv_lead_submit, "Please select any one sub category.");
        select(nv, R.id.spinnerSubCat, 2);
        click(nv.findViewById(R.id.tv_lead_submit));

        // The business card photo is mandatory before the visit can be confirmed.
        expect(nv, R.id.tv_lead_confirm, "Please upload Business card image this is mandatory to complete your visit.");
        photo(nv, R.id.ll_businessPhoto);
        click(nv.findViewById(R.id.tv_lead_confirm));
        expect(nv, R.id.tv_lead_submit_final, "Please write visit remarks");
        type(nv, R.id.vist_remrk_fnal, "Will order next week");
        expect(nv, R.id.tv_lead_submit_final, "Please select subscription");
        nv.findViewById(R.id.rb_not_subscribed).performClick();
        expect(nv, R.id.tv_lead_submit_final, "Please send whatsapp subscription link");
        click(nv.findViewById(R.id.sendwhatsapplink));
        waitForToast("Link sent successfully");
        // Another officer registers the buyer meanwhile.
        post("BuyerUpload", "type", "invite", "fosid", "9002", "mobile", "9800000097");
        expect(nv, R.id.tv_lead_submit_final, "Visit could not added, Please try again");
    }

    @Test
    public void buyerUploadKeepsItsPhotosWhenRecreated() throws Exception {
        // what the new-visit dialog hands over for a new buyer
        HashMap<String, String> buyer = new HashMap<>();
        // Keys and values the activity reads from the buyerhashMapData extra.
        buyer.put("buyerMobileStr", "9800000098");
        buyer.put("buyerNameStr", "Anil Shah");
        buyer.put("buyerEmailIdStr", "anil@shah.example");
        buyer.put("buyerLegalEntityStr", "Shah Electronics");
        buyer.put("mainCat1", "1");
        buyer.put("mainCat2", "2");
        buyer.put("buyerAddress", "7 Station Road");
        buyer.put("fos_comment", "First visit");
        Intent intent = new Intent(app, BuyerUploadingActivity.class).putExtra("buyerhashMapData", buyer);
        BuyerUploadingActivity upload = launch(BuyerUploadingActivity.class, intent);
        // The shop photo is taken before the recreation, so the successful submit proves both
        // photos survived it.
        photo(upload, R.id.ll_shopPhoto);
        // The system ends the process while the camera app is open for the business card.
        click(upload.findViewById(R.id.ll_businessPhoto));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(upload, saved);
        // Rebuilt from the original intent so the buyer data extra is still there after the
        // restart.
        BuyerUploadingActivity back = Robolectric.buildActivity(BuyerUploadingActivity.class, intent).setup(saved).get();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", (File) ReflectionHelpers.getField(back, "mFileTemp"));
        shadowOf(back).receiveResult(camera, Activity.RESULT_OK, null);
        click(back.findViewById(R.id.ll_submitData));
        waitForToast("This visit has been completed successfully");
        assertTrue(back.isFinishing());
    }

    /** The number looked up in VisitActivity is unknown, so it opens NewVisitActivity. */
    private NewVisitActivity newVisit(String mobile) {
        // The number must be unknown to the server, so the lookup toasts and starts
        // NewVisitActivity carrying it.
        VisitActivity visit = launch(VisitActivity.class, new Intent());
        lookUp(visit, mobile);
        waitForToast(visit.getString(R.string.visit_newNumber_msg));
        NewVisitActivity nv = launch(NewVisitActivity.class, waitForStart(visit, NewVisitActivity.class));
        assertEquals(mobile, text(nv, R.id.ed_mobileInputLayout));
        // Callers select categories right away, so the spinner's adapter has to be in place first.
        waitFor("categories", () -> ((Spinner) nv.findViewById(R.id.spinnerCategory)).getAdapter() != null);
        return nv;
    }

    /** Shop photo, then the lead form filled and sent, up to the convert stage. */
    private void leadForm(NewVisitActivity nv) throws Exception {
        assertEquals("SHOP PHOTO", nv.getSupportActionBar().getTitle());
        photo(nv, R.id.ll_shopPhoto);
        assertEquals("CREATE A LEAD", nv.getSupportActionBar().getTitle());
        type(nv, R.id.ed_legalEntityInputLayout, "Sai Mobiles");
        // Pincode 400601 is looked up and fills city Thane and state Maharashtra, which is why the
        // city is waited for.
        type(nv, R.id.ed_legalEntityInputLayout_pincode, "400601");
        waitFor("city", () -> text(nv, R.id.ed_buyercity).equals("Thane"));
        assertEquals("Maharashtra", text(nv, R.id.ed_buyerstate));
        type(nv, R.id.ed_buyerAddress, "5 Hill Road");
        type(nv, R.id.ed_buyerAddress2, "Near the station");
        type(nv, R.id.ed_RemarkInputLayout, "First visit");
        select(nv, R.id.spinnerCategory, 1);
        click(nv.findViewById(R.id.tv_sendInvite));
        assertEquals("CONVERT LEAD", nv.getSupportActionBar().getTitle());
        // Leaves the screen at CONVERT LEAD with sub-category 2 chosen, ready for the caller to
        // convert or mark lost.
        select(nv, R.id.spinnerSubCat, 2);
    }

    /** Taps the tile, takes the photo in the camera app (writes a JPEG to its output) and returns. */
    private void photo(Activity a, int tile) throws Exception {
        click(a.findViewById(tile));
        // Item 0 of the photo dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent must carry an output Uri, since the activity reads the picture from
        // its file rather than from the result data.
        assertTrue(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);
        File out = ReflectionHelpers.getField(a, "mFileTemp");
        // No camera app exists in the test, so a 64 by 48 JPEG is written to that file in its
        // place.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Runs the work the result handler posted, such as the stage change that follows a photo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void lookUp(VisitActivity visit, String mobile) {
        // Clears old toasts so waitForToast only matches what this lookup shows.
        ShadowToast.reset();
        EditText number = visit.findViewById(R.id.ed_numberInputLayout);
        number.setText(mobile);
        // One pixel inside the right padding, at the field's right edge; with width 400 and right
        // padding 24 this gives x = 375.
        float x = number.getWidth() - number.getPaddingRight() - 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap there, which starts the lookup;
        // no button is involved.
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types an e-mail address and leaves the field, as the user moves on. */
    private static void email(Activity a, String address) {
        ShadowToast.reset();
        // Focus must be in the field first, so moving it to the name field afterwards fires the
        // check on leaving.
        a.findViewById(R.id.ed_emailIdInputLayout).requestFocus();
        type(a, R.id.ed_emailIdInputLayout, address);
        a.findViewById(R.id.ed_nameInputLayout).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Runs the selection listener, which the spinner posts instead of calling at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void expect(Activity a, int button, String message) {
        // Cleared before the tap so an earlier identical toast cannot satisfy the wait.
        ShadowToast.reset();
        click(a.findViewById(button));
        waitForToast(message);
    }

    /** A count of Ravi's day as the server keeps it. */
    private static int today(String key) throws Exception {
        // Reads the first Data entry of GetEodDetails for officer 9001 on each call, so values
        // before and after a flow can be compared.
        return post("GetEodDetails", "FOS_id", "9001").getJSONArray("Data").getJSONObject(0).getInt(key);
    }
}
