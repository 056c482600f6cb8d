/*
 * Robolectric tests that drive the catalogue screens against FosServer: the category drawer,
 * sub-category tabs, category listings, the Deals rows and banners, search, view-all lists and
 * product details. Every test first calls loggedIn, then reaches a screen through the UI or
 * launches it with a hand-built intent, and waits on view, adapter or fragment state, since
 * replies arrive asynchronously. The paging helpers share one pattern: count the dialogs shown so
 * far, scroll, idle the main looper, and treat a new progress dialog as proof that another page
 * was requested. Several tests pass a reply straight to an ApiResponseListener's onResponse with a
 * request code, which exercises parsing branches without the server.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.ProductDetailsActivity;
import app.com.dealsdray.fos.activities.ProductListingActivity;
import app.com.dealsdray.fos.activities.ProductListingGeneralActivity;
import app.com.dealsdray.fos.activities.ProductListingViewAllActivity;
import app.com.dealsdray.fos.activities.SubCategoryActivity;
import app.com.dealsdray.fos.fragments.Deals_Fragment;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import fosstub.FosServer;

/**
 * The launch, waitFor, waitForStart, click, loggedIn, waitForToast, accepted, post and text
 * helpers and the app context used below come from AppTest.
 */
public class CatalogueTest extends AppTest {

    /**
     * Logs in as "dev-t9", launches the dashboard and returns it only after the right-hand drawer
     * holds three category entries, so callers can open a category without racing the category
     * request.
     */
    private DashboardActivity dashboard() throws Exception {
        loggedIn("dev-t9");
        DashboardActivity dash = launch(DashboardActivity.class, null);
        NavigationView right = dash.findViewById(R.id.nav_right_view);
        waitFor("categories", () -> right.getMenu().size() == 3);
        return dash;
    }

    /**
     * The index goes to performIdentifierAction, so it is matched as a menu item id, not as a
     * position. Robolectric only records the intent the drawer starts, so it is fetched and
     * launched here by hand.
     */
    private static SubCategoryActivity openCategory(DashboardActivity dash, int index) {
        ((NavigationView) dash.findViewById(R.id.nav_right_view)).getMenu().performIdentifierAction(index, 0);
        return launch(SubCategoryActivity.class, waitForStart(dash, SubCategoryActivity.class));
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus the
     * position, so this finds page 2 of a pager as "android:switcher:<id>:2". The one-element
     * array lets the lambda keep the fragment it found. The wait holds until the page has a view,
     * because a tab that has not been created yet yields null.
     */
    private static Fragment page(Activity a, int position) {
        ViewPager pager = a.findViewById(R.id.pager);
        Fragment[] f = new Fragment[1];
        waitFor("page " + position, () -> (f[0] = a.getFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position)) != null && f[0].getView() != null);
        return f[0];
    }

    /**
     * Waits for an adapter with exactly count items and at least one attached child. A list that
     * holds more items than count never satisfies the wait, so the count doubles as an exact
     * assertion.
     */
    private static RecyclerView list(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        waitFor(count + " items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Reads pro_name only from attached children, which are the rows laid out on screen, so a long
     * list can yield fewer names than the adapter holds.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.pro_name)).getText().toString());
        }
        return out;
    }

    /**
     * Selects Deals in the left drawer and waits until the dashboard's fragment field holds a
     * Deals_Fragment with an inflated view.
     */
    private static Deals_Fragment deals(DashboardActivity dash) {
        ((NavigationView) dash.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_deals, 0);
        waitFor("deals", () -> dash.fragment instanceof Deals_Fragment && dash.fragment.getView() != null);
        return (Deals_Fragment) dash.fragment;
    }

    /** Scrolls the list to its end, as a finger would; true if that asked for more. */
    private static boolean scrollToEnd(RecyclerView rv) {
        // Counting dialogs before scrolling lets answered tell whether this scroll opened a new
        // progress dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Scrolling before layout has settled would move nothing and would falsely report that no
        // page was requested.
        waitFor("layout", () -> !rv.isLayoutRequested());
        // A small upward step comes first so that the long downward scroll is a real movement,
        // even when the list is already at its end.
        rv.scrollBy(0, -10);
        rv.scrollBy(0, 100000);
        return answered(shown);
    }

    /** Opens the Deals search, types the text and presses the keyboard's search key. */
    private static void submitSearch(DashboardActivity dash, String query) {
        // The search item's action view is inflated only when it is expanded, and idling the
        // looper lets that happen before the text box is looked up.
        MenuItem item = ((Toolbar) dash.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertTrue(item.expandActionView());
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = item.getActionView().findViewById(R.id.search_src_text);
        assertTrue(box.requestFocus());
        // The shadow is told which view holds focus, as a real keyboard would arrange, before the
        // search action is sent.
        shadowOf(dash).setCurrentFocus(box);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the work the search posted, such as starting the result screen that
        // waitForStart then picks up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nameAt(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled first. Position 7 of eight cards, for example, may be off screen.
        rv.scrollToPosition(position);
        waitFor("item " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pro_name)).getText().toString();
    }

    /** Drags the scroll view up a little and down to its bottom, as a finger would; true if that asked for more. */
    private static boolean scrollToBottom(NestedScrollView v) {
        // As in scrollToEnd, the dialog count taken before scrolling is what answered compares
        // against.
        int shown = ShadowDialog.getShownDialogs().size();
        waitFor("layout", () -> !v.getRootView().isLayoutRequested());
        // The upward step is clamped at 0 so that scrollTo never gets a negative offset. The
        // following jump to the child's full height overshoots, and NestedScrollView clamps it to
        // the bottom.
        v.scrollTo(0, Math.max(0, v.getScrollY() - 10));
        v.scrollTo(0, v.getChildAt(0).getHeight());
        return answered(shown);
    }

    /** Whether a progress dialog came up since that many were shown; if so, waits for the answer. */
    private static boolean answered(int shown) {
        // Idling first runs anything the scroll posted, so a request it triggered has had the
        // chance to show its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getShownDialogs().size() == shown) {
            return false;
        }
        // A new dialog means a request went out; the wait lasts until that dialog is dismissed,
        // meaning the reply has been handled.
        waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        return true;
    }

    @Test
    public void categoryDrawerOpensTabsWithSubCategoriesAndPagedProducts() throws Exception {
        // Category 0 in the drawer is Electronics, and its screen shows three tabs: All,
        // Televisions and Audio.
        SubCategoryActivity sub = openCategory(dashboard(), 0);
        assertEquals("Electronics", sub.getSupportActionBar().getTitle());
        TabLayout tabs = sub.findViewById(R.id.tab_layout);
        waitFor("tabs", () -> tabs.getTabCount() == 3);
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Televisions", tabs.getTabAt(1).getText());
        assertEquals("Audio", tabs.getTabAt(2).getText());

        View all = page(sub, 0).getView();
        // On the All tab the sub-category grid stays hidden and only the product list is used.
        assertEquals(View.GONE, all.findViewById(R.id.recycler_view).getVisibility());
        RecyclerView products = list(all, R.id.rv_allproducts, 10);
        assertEquals("Vista 32 inch HD Ready LED TV", names(products).get(0));
        NestedScrollView scroll = all.findViewById(R.id.nestedScrollView);
        // The first page holds 10 products, and the scroll to the bottom loads 2 more, giving 12.
        assertTrue(scrollToBottom(scroll));
        list(all, R.id.rv_allproducts, 12);
        // The second scroll still asks for a page, but the reply adds nothing. The third scroll
        // makes no request, so the listing stops asking once a page comes back empty.
        assertTrue(scrollToBottom(scroll));
        assertFalse("no request past the end", scrollToBottom(scroll));
        assertEquals(12, products.getAdapter().getItemCount());

        // The Audio tab has its own grid of two sub-category tiles and its own list of six
        // products.
        tabs.getTabAt(2).select();
        View audio = page(sub, 2).getView();
        RecyclerView grid = list(audio, R.id.recycler_view, 2);
        assertEquals("Headphones", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_subcatName)).getText());
        assertEquals("Speakers", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_subcatName)).getText());
        assertEquals(6, list(audio, R.id.rv_allproducts, 6).getAdapter().getItemCount());
    }

    @Test
    public void subCategoryTileListsProductsPagedAndSorted() throws Exception {
        SubCategoryActivity sub = openCategory(dashboard(), 0);
        waitFor("tabs", () -> ((TabLayout) sub.findViewById(R.id.tab_layout)).getTabCount() == 3);
        ((TabLayout) sub.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView grid = list(page(sub, 1).getView(), R.id.recycler_view, 2);
        // The first Televisions tile carries category id "111" and the title "LED TVs" into the
        // listing screen.
        click(grid.getChildAt(0));
        Intent intent = waitForStart(sub, ProductListingActivity.class);
        assertEquals("111", intent.getStringExtra("CAT_ID"));
        ProductListingActivity pla = launch(ProductListingActivity.class, intent);
        assertEquals("LED TVs", pla.getSupportActionBar().getTitle());
        RecyclerView rv = list(pla.getWindow().getDecorView(), R.id.cmd_recyclerview, 3);
        assertEquals(List.of("Vista 32 inch HD Ready LED TV", "Vista 24 inch HD LED TV",
                "Nova 40 inch Full HD LED TV (Open Box)"), names(rv));
        // The three rows are the whole category, so the page requested by the scroll brings
        // nothing and the count stays 3.
        assertTrue(scrollToBottom(pla.findViewById(R.id.nestedScrollView)));
        assertEquals(3, rv.getAdapter().getItemCount());

        // As the expected order shows, sort option 2 orders the rows by name from A to Z.
        sort(pla, 2);
        waitFor("sorted by name", () -> names((RecyclerView) pla.findViewById(R.id.cmd_recyclerview)).equals(List.of(
                "Nova 40 inch Full HD LED TV (Open Box)", "Vista 24 inch HD LED TV", "Vista 32 inch HD Ready LED TV")));
    }

    @Test
    public void dealsDrawerItemShowsBannersWithDotsAndFourRows() throws Exception {
        DashboardActivity dash = dashboard();
        View v = deals(dash).getView();
        ViewPager pager = v.findViewById(R.id.pager);
        waitFor("banners", () -> pager.getAdapter() != null);
        // Three banners come with three dot views, one per page.
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = v.findViewById(R.id.viewPagerCountDots);
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(1);
        // getCreatedFromResId names the drawable resource each dot was built from. After moving to
        // page 1, dot 1 shows the selected drawable and dot 0 the unselected one.
        assertEquals(R.drawable.selecteditem_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.nonselecteditem_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Deals", ((Toolbar) dash.findViewById(R.id.toolbar)).getTitle());
        // The four Deals rows hold 5, 7, 6 and 8 cards, and each of their containers is visible.
        RecyclerView unboxed = list(v, R.id.rv_unboxedProducts, 5);
        assertEquals("Unboxed", ((TextView) unboxed.getChildAt(0).findViewById(R.id.tv_tag)).getText());
        list(v, R.id.recycler_view, 7);
        list(v, R.id.recycler_view2, 6);
        list(v, R.id.recycler_view3, 8);
        for (int id : new int[] {R.id.cl_ll_UnboxedProducts, R.id.cl_ll_new_deals, R.id.cl_ll_exclusive_deals, R.id.cl_ll_best_selling_deals}) {
            assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
        }
    }

    @Test
    public void dealsHideEmptyRows() throws Exception {
        // Waiting for the last row to fill ensures the server's real reply has been handled, so it
        // cannot overwrite the reply injected next.
        Deals_Fragment deals = deals(dashboard());
        list(deals.getView(), R.id.recycler_view3, 8);
        // Request code 101 carries the home product lists. When all four arrays are empty, the
        // fragment hides every row container.
        deals.onResponse("{\"StatusCode\":\"1\",\"dataunboxed\":[],\"datanewdeals\":[],\"dataexclusice\":[],\"databestselling\":[]}", 101);
        for (int id : new int[] {R.id.cl_ll_UnboxedProducts, R.id.cl_ll_new_deals, R.id.cl_ll_exclusive_deals, R.id.cl_ll_best_selling_deals}) {
            assertEquals(View.GONE, deals.getView().findViewById(id).getVisibility());
        }
    }

    @Test
    public void dealsSkipAListTheReplyLacks() throws Exception {
        Deals_Fragment deals = deals(dashboard());
        ViewPager pager = deals.getView().findViewById(R.id.pager);
        waitFor("banners", () -> pager.getAdapter() != null);
        list(deals.getView(), R.id.recycler_view3, 8);
        // Two replies under code 102 follow, which the test checks against the banner pager: one
        // valid JSON object without any list, and one body that is not JSON. Neither may throw or
        // change the three banners.
        deals.onResponse("{\"StatusCode\":\"1\"}", 102);
        deals.onResponse("Server Error", 102);
        assertEquals(3, pager.getAdapter().getCount());
        // A home reply that lacks dataunboxed entirely still hides the unboxed row.
        deals.onResponse("{\"StatusCode\":\"1\",\"datanewdeals\":[],\"dataexclusice\":[],\"databestselling\":[]}", 101);
        assertEquals(View.GONE, deals.getView().findViewById(R.id.cl_ll_UnboxedProducts).getVisibility());
    }

    @Test
    public void dealsBannerSwipesAndMovesItsDotsAgainAfterAnotherScreen() throws Exception {
        loggedIn("dev-t9");
        // A controller is used so the dashboard can be stopped and restarted in place.
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        NavigationView right = c.get().findViewById(R.id.nav_right_view);
        waitFor("categories", () -> right.getMenu().size() == 3);
        View v = deals(c.get()).getView();
        ViewPager pager = v.findViewById(R.id.pager);
        waitFor("banners", () -> pager.getAdapter() != null);
        c.pause().stop();
        c.restart().start().resume();
        // Nothing sets the pager here, so reaching page 1 shows that the banner advances on its
        // own after the restart and moves the selected dot with it.
        waitFor("the banner to swipe", () -> pager.getCurrentItem() == 1);
        LinearLayout dots = v.findViewById(R.id.viewPagerCountDots);
        assertEquals(R.drawable.selecteditem_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dealRowsWithoutAnOfferPriceShowOurPrice() throws Exception {
        Deals_Fragment deals = deals(dashboard());
        list(deals.getView(), R.id.recycler_view3, 8);
        // The home reply is fetched through accepted with buyer id 9001, and every row in all four
        // lists has its offerprice key removed before it is fed back under code 101.
        JSONObject home = accepted("HomeProducts", "buyerid", "9001");
        for (String row : new String[] {"dataunboxed", "datanewdeals", "dataexclusice", "databestselling"}) {
            withoutOfferPrice(home.getJSONArray(row));
        }
        deals.onResponse(home.toString(), 101);
        for (int id : new int[] {R.id.rv_unboxedProducts, R.id.recycler_view, R.id.recycler_view2, R.id.recycler_view3}) {
            // Every attached card in each row must fall back to the "Our Price" label.
            assertOurPrices(deals.getView().findViewById(id));
        }
    }

    @Test
    public void categoryProductsWithoutAnOfferPriceShowOurPrice() throws Exception {
        loggedIn("dev-t9");
        SubCategoryActivity sub = launch(SubCategoryActivity.class, category("1", "Electronics"));
        Fragment all = page(sub, 0);
        list(all.getView(), R.id.rv_allproducts, 10);
        // This is the All tab's first page (f_to "1") for category 1, with offer prices removed,
        // handed to the page fragment under code 102.
        JSONObject first = accepted("GetProductByCat", "catid", "1", "f_to", "1", "buyerid", "9001");
        withoutOfferPrice(first.getJSONArray("Data"));
        ((ApiResponseListener) all).onResponse(first.toString(), 102);
        assertOurPrices(all.getView().findViewById(R.id.rv_allproducts));
    }

    private static void withoutOfferPrice(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            // The rows are changed in place, so the JSONObject that holds them serializes without
            // offerprice.
            rows.getJSONObject(i).remove("offerprice");
        }
    }

    /** Waits for the list to bind its new rows; each shows the listing price as our price. */
    private static void assertOurPrices(RecyclerView rv) {
        // The wait needs a settled layout as well as children, so the rows checked are those bound
        // to the new data and not stale ones.
        waitFor("rows bound", () -> !rv.isLayoutRequested() && rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            String price = ((TextView) rv.getChildAt(i).findViewById(R.id.selling_price)).getText().toString();
            // The price text is used as the assertion message, so a failure shows what the card
            // actually displayed.
            assertTrue(price, price.startsWith("Our Price: \u20B9"));
        }
    }

    @Test
    public void eachRowsViewAllListsItsProductsPagedAndSorted() throws Exception {
        DashboardActivity dash = dashboard();
        View v = deals(dash).getView();
        list(v, R.id.recycler_view3, 8);
        // The four arrays line up by index: each view-all button, the title its screen must show,
        // and its row count, in the order unboxed, new deals, exclusive, best selling.
        int[] buttons = {R.id.tv_viewall_unboxed, R.id.cl_view_all_blok_deal, R.id.cl_view_all_excl_deal, R.id.cl_view_all_best_sell_deal};
        String[] titles = {"UNBOXED/REFURBISHED", "BLOCKBUSTER DEALS", "EXCLUSIVE DEALS FOR YOU", "TRENDING DEALS"};
        int[] counts = {5, 7, 6, 8};
        ProductListingViewAllActivity all = null;
        RecyclerView rv = null;
        // Each pass starts a new view-all screen from the dashboard. After the loop, all and rv
        // refer to the last one, the 8-card trending list.
        for (int i = 0; i < 4; i++) {
            click(v.findViewById(buttons[i]));
            all = launch(ProductListingViewAllActivity.class, waitForStart(dash, ProductListingViewAllActivity.class));
            assertEquals(titles[i], all.getSupportActionBar().getTitle());
            rv = list(all.getWindow().getDecorView(), R.id.cmd_recyclerview, counts[i]);
        }
        assertEquals("Vista 32 inch HD Ready LED TV", nameAt(rv, 0));
        // The scroll at the end asks once but adds nothing, so the count stays 8 and the next
        // scroll makes no request.
        assertTrue(scrollToEnd(rv));
        assertFalse("no request past the end", scrollToEnd(rv));
        assertEquals(8, rv.getAdapter().getItemCount());

        // Sort option 0 orders by price, as the wait label says: the earphones come first and the
        // TV that was first before comes last, at position 7.
        sort(all, 0);
        RecyclerView sorted = list(all.getWindow().getDecorView(), R.id.cmd_recyclerview, 8);
        waitFor("sorted by price", () -> nameAt(sorted, 0).equals("Zenit Wired In-Ear Earphones"));
        assertEquals("Vista 32 inch HD Ready LED TV", nameAt(sorted, 7));
        // Sorting must leave the screen open.
        assertFalse(all.isFinishing());
    }

    @Test
    public void dealsSearchListsResultsPagedAndSorted() throws Exception {
        DashboardActivity dash = dashboard();
        deals(dash);
        // The query becomes the title of the general listing, which shows eight results.
        submitSearch(dash, "Breeze");
        ProductListingGeneralActivity found = launch(ProductListingGeneralActivity.class,
                waitForStart(dash, ProductListingGeneralActivity.class));
        assertEquals("Breeze", found.getSupportActionBar().getTitle());
        RecyclerView rv = list(found.getWindow().getDecorView(), R.id.cmd_recyclerview, 8);
        assertEquals("Breeze 750W Mixer Grinder", nameAt(rv, 0));
        assertTrue(scrollToEnd(rv));
        assertFalse("no request past the end", scrollToEnd(rv));

        // Option 2 sorts by name here too, so the ceiling fan moves ahead of the mixer grinder.
        sort(found, 2);
        RecyclerView sorted = list(found.getWindow().getDecorView(), R.id.cmd_recyclerview, 8);
        waitFor("sorted by name", () -> nameAt(sorted, 0).equals("Breeze 1200mm Ceiling Fan"));
        assertEquals("Breeze 750W Mixer Grinder", nameAt(sorted, 7));
    }

    @Test
    public void searchWithoutTextOrWithoutHits() throws Exception {
        DashboardActivity dash = dashboard();
        deals(dash);
        // An empty query starts no screen.
        submitSearch(dash, "");
        assertNull(shadowOf(dash).getNextStartedActivity());

        // A query without hits shows a toast and closes the listing.
        ProductListingGeneralActivity found = launch(ProductListingGeneralActivity.class,
                new Intent(app, ProductListingGeneralActivity.class).putExtra("SEARCH", "zzz"));
        waitForToast("No records found, Please try again");
        assertTrue(found.isFinishing());
    }

    @Test
    public void productCardOpensDetailsWithPricesQuantityAttributesAndDescription() throws Exception {
        DashboardActivity dash = dashboard();
        RecyclerView row = list(deals(dash).getView(), R.id.recycler_view, 7);
        // This opens the first card of the recycler_view row, which is the 7-card new deals row.
        click(row.getChildAt(0));
        ProductDetailsActivity pd = launch(ProductDetailsActivity.class, waitForStart(dash, ProductDetailsActivity.class));
        waitFor("details", () -> text(pd, R.id.cpd_product_name).equals("Vista 32 inch HD Ready LED TV"));
        assertEquals(View.VISIBLE, pd.findViewById(R.id.ll_mrp).getVisibility());
        assertEquals("MRP: \u20B918990", text(pd, R.id.tv_mrp));
        // The discount is (18990 - 13499) / 18990 = 5491 / 18990, about 28.9%, shown as "29 %
        // OFF". Truncating would show 28, so the value is rounded.
        assertEquals("29 % OFF", text(pd, R.id.tv_off));
        assertEquals("Our Price: \u20B913499", text(pd, R.id.cpd_product_mrp));
        assertEquals(View.VISIBLE, pd.findViewById(R.id.ll_offerprice).getVisibility());
        assertEquals("\u20B9 12999 (till stock lasts)", text(pd, R.id.cpd_product_offer_price_text));
        assertEquals("MOQ: 2", text(pd, R.id.cpd_product_moq));
        Spinner qty = pd.findViewById(R.id.cpd_spinner_offered_qty);
        // The quantity spinner has 25 entries; entry 1 reads "2" and the last entry reads "25".
        assertEquals(25, qty.getAdapter().getCount());
        assertEquals("2", qty.getAdapter().getItem(1));
        assertEquals("25", qty.getAdapter().getItem(24));
        assertEquals("VIS-LED32", text(pd, R.id.tv_skuCode));
        LinearLayout attrs = pd.findViewById(R.id.cpd_ll_pro_attribute);
        assertEquals(View.VISIBLE, pd.findViewById(R.id.cpd_ll_main_pr_attribute).getVisibility());
        // The product has three attribute rows, and the third pairs "Screen Size" with "32 inch".
        assertEquals(3, attrs.getChildCount());
        assertEquals("Screen Size", ((TextView) attrs.getChildAt(2).findViewById(R.id.lpa_name)).getText());
        assertEquals("32 inch", ((TextView) attrs.getChildAt(2).findViewById(R.id.lpa_val)).getText());
        assertTrue(text(pd, R.id.cpd_pro_desc).startsWith("Vista 32 inch HD Ready LED TV."));
        assertEquals(View.VISIBLE, pd.findViewById(R.id.cpd_ll_records).getVisibility());
        assertEquals(View.GONE, pd.findViewById(R.id.cpd_ll_no_records_found).getVisibility());
    }

    /**
     * Opens details the way a product listing would: FROM "PLA", a list id made of "L" plus the
     * product id, and the product id itself.
     */
    private ProductDetailsActivity details(String productId) {
        return launch(ProductDetailsActivity.class, new Intent(app, ProductDetailsActivity.class)
                .putExtra("FROM", "PLA").putExtra("LIST_ID", "L" + productId).putExtra("PRO_ID", productId));
    }

    @Test
    public void detailsWithoutOfferAndOfAnUnknownProduct() throws Exception {
        loggedIn("dev-t9");
        ProductDetailsActivity pd = details("1005");
        waitFor("details", () -> text(pd, R.id.cpd_product_name).equals("Vista 50 inch 4K Smart TV"));
        // Without an offer price the price field drops the "Our Price" label and keeps a leading
        // space, and the offer row is hidden.
        assertEquals(" \u20B9 36999", text(pd, R.id.cpd_product_mrp));
        assertEquals(View.GONE, pd.findViewById(R.id.ll_offerprice).getVisibility());
        assertEquals("Exclusive", text(pd, R.id.tv_tag));

        // An unknown product id brings a toast and the no-records view, and hides both the record
        // and the bottom bar.
        ProductDetailsActivity unknown = details("9999");
        waitForToast("No record found");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.cpd_ll_no_records_found).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.cpd_ll_records).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.cpd_ll_bottom).getVisibility());
    }

    @Test
    public void outOfStockCardSaysSoAndDoesNotOpen() throws Exception {
        loggedIn("dev-t9");
        SubCategoryActivity sub = launch(SubCategoryActivity.class, category("1", "Electronics"));
        // Card 5 of the All tab's ten is out of stock. Tapping it shows a toast and starts no
        // activity.
        View card = list(page(sub, 0).getView(), R.id.rv_allproducts, 10).getChildAt(5);
        assertEquals("Out of Stock", ((TextView) card.findViewById(R.id.tv_tag)).getText());
        click(card);
        waitForToast("Product is out of stock.");
        assertNull(shadowOf(sub).getNextStartedActivity());

        // Clearing the recorded toasts keeps the earlier toast from satisfying the next wait.
        ShadowToast.reset();
        ProductListingActivity pla = launch(ProductListingActivity.class, new Intent(app, ProductListingActivity.class)
                .putExtra("CAT_ID", "112").putExtra("CAT_NAME", "Smart TVs"));
        // In the Smart TVs listing, category "112", card 2 of three is the out-of-stock one.
        card = list(pla.getWindow().getDecorView(), R.id.cmd_recyclerview, 3).getChildAt(2);
        assertEquals("Out of Stock", ((TextView) card.findViewById(R.id.tv_tag)).getText());
        click(card);
        waitForToast("Product is out of stock.");
        assertNull(shadowOf(pla).getNextStartedActivity());
    }

    private Intent category(String id, String name) {
        return new Intent(app, SubCategoryActivity.class)
                .putExtra("CAT_ID", id).putExtra("CAT_NAME", name).putExtra("CAT_IMAGE", "").putExtra("CAT_URL", "");
    }

    @Test
    public void subCategoryTabsSurviveSavedState() throws Exception {
        loggedIn("dev-t9");
        ActivityController<SubCategoryActivity> c = Robolectric.buildActivity(SubCategoryActivity.class, category("1", "Electronics")).setup();
        waitFor("tabs", () -> ((TabLayout) c.get().findViewById(R.id.tab_layout)).getTabCount() == 3);
        list(page(c.get(), 1).getView(), R.id.recycler_view, 2);
        // Waiting until no spinner is left means the state is saved with no request still
        // outstanding.
        waitFor("the products' answers", () -> noSpinner(c.get()));
        Bundle saved = new Bundle();
        c.pause().stop().saveInstanceState(saved);
        // Writing the bundle through a Parcel and reading it back, after rewinding to position 0,
        // requires everything saved to be parcelable, as a real restore does.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // A fresh activity built from the restored bundle must rebuild its tabs, and page 1 must
        // show its two sub-category tiles again.
        SubCategoryActivity again = Robolectric.buildActivity(SubCategoryActivity.class, category("1", "Electronics"))
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        list(page(again, 1).getView(), R.id.recycler_view, 2);
    }

    @Test
    public void productsArrivingAfterHomeOrRotationCloseTheirSpinner() throws Exception {
        loggedIn("dev-t9");
        // FosServer.hold returns a latch, and the GetProductByCat answers wait until it is counted
        // down, so the spinner is still up when the screen is stopped.
        CountDownLatch answers = FosServer.hold("GetProductByCat");
        ActivityController<SubCategoryActivity> c = Robolectric.buildActivity(SubCategoryActivity.class, category("1", "Electronics")).setup();
        page(c.get(), 1);
        assertFalse(noSpinner(c.get()));
        // The answers are released only after stop and state saving, as after pressing Home. They
        // must still close the spinner and fill the All tab.
        c.pause().stop().saveInstanceState(new Bundle());
        answers.countDown();
        waitFor("the answers after Home", () -> noSpinner(c.get()));
        list(page(c.get(), 0).getView(), R.id.rv_allproducts, 10);

        answers = FosServer.hold("GetProductByCat");
        ActivityController<SubCategoryActivity> r = Robolectric.buildActivity(SubCategoryActivity.class, category("1", "Electronics")).setup();
        page(r.get(), 1);
        // Here the activity is recreated while the answers are held, as on rotation, and the late
        // answers must reach the new instance.
        r.recreate();
        answers.countDown();
        waitFor("the answers after the rotation", () -> noSpinner(r.get()));
        list(page(r.get(), 0).getView(), R.id.rv_allproducts, 10);
    }

    /** True when no request's spinner (ProgressDialogFragment) is left on the screen. */
    private static boolean noSpinner(Activity a) {
        // "fragment_messages" is the tag the progress dialog fragment is looked up by, in the
        // activity's framework FragmentManager.
        return a.getFragmentManager().findFragmentByTag("fragment_messages") == null;
    }

    @Test
    public void unknownCategoryClosesItsScreens() throws Exception {
        loggedIn("dev-t9");
        // With an empty name the title falls back to "FOS". Category "999" brings the "No data
        // found" toast and closes the screen.
        SubCategoryActivity sub = launch(SubCategoryActivity.class, category("999", ""));
        assertEquals("FOS", sub.getSupportActionBar().getTitle());
        waitForToast("No data found");
        assertTrue(sub.isFinishing());

        // The listing screen handles the same unknown id with its own toast and also finishes.
        ProductListingActivity pla = launch(ProductListingActivity.class, new Intent(app, ProductListingActivity.class)
                .putExtra("CAT_ID", "999").putExtra("CAT_NAME", "None"));
        waitForToast("No records found, Please try again");
        assertTrue(pla.isFinishing());
    }

    @Test
    public void listingsShowAProductWithoutOfferPriceAtItsPrice() throws Exception {
        loggedIn("dev-t9");
        // Each listing gets its request code, request name and first-page fields (f_to "1"):
        // category 111 under 101, search "Breeze" under 102, and view-all newdeals under 101.
        withoutOfferPrice(launch(ProductListingActivity.class, new Intent(app, ProductListingActivity.class)
                .putExtra("CAT_ID", "111").putExtra("CAT_NAME", "LED TVs")), 101, "GetProductByCat", "catid", "111", "f_to", "1");
        withoutOfferPrice(launch(ProductListingGeneralActivity.class, new Intent(app, ProductListingGeneralActivity.class)
                .putExtra("SEARCH", "Breeze")), 102, "SearchList", "caturl", "Breeze", "f_to", "1");
        withoutOfferPrice(launch(ProductListingViewAllActivity.class, new Intent(app, ProductListingViewAllActivity.class)
                .putExtra("VIEW_ALL", "newdeals")), 101, "GetAllProducts", "Listtype", "newdeals", "f_to", "1");
    }

    /** Hands the listing its first page as the server answers it, but without offer prices; the first card shows its price. */
    private static void withoutOfferPrice(AppCompatActivity a, int requestCode, String name, String... kv) throws Exception {
        RecyclerView rv = a.findViewById(R.id.cmd_recyclerview);
        // The first page must have arrived before the injected reply, or the real reply could
        // replace it afterwards.
        waitFor("first page", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // The old adapter is kept because the reply installs a new one, and the wait below uses
        // that swap to know the injected rows are bound.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        JSONObject answer = post(name, kv);
        JSONArray rows = answer.getJSONArray("Data");
        withoutOfferPrice(rows);
        ((ApiResponseListener) a).onResponse(answer.toString(), requestCode);
        // The expected text is the home_our_price string followed by the first row's ListingPrice,
        // since that row has no offerprice.
        String price = a.getString(R.string.home_our_price) + rows.getJSONObject(0).getString("ListingPrice");
        waitFor(price, () -> rv.getAdapter() != before && rv.findViewHolderForAdapterPosition(0) != null && price.equals(
                ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selling_price)).getText().toString()));
    }

    @Test
    public void searchAndViewAllAskAgainForAPageNotLoaded() throws Exception {
        loggedIn("dev-t9");
        RecyclerView found = list(launch(ProductListingGeneralActivity.class, new Intent(app, ProductListingGeneralActivity.class)
                .putExtra("SEARCH", "Breeze")).getWindow().getDecorView(), R.id.cmd_recyclerview, 8);
        // The search listing makes no request at the end while offline, asks again once back
        // online, and, after failNext makes the next SearchList fail, asks yet again on the
        // following scroll, so a page that failed to load is requested again.
        offlineAtTheEnd(found);
        FosServer.failNext("SearchList");
        assertTrue("asked after the offline try", scrollToEnd(found));
        assertTrue("asked after the failure", scrollToEnd(found));
        RecyclerView all = list(launch(ProductListingViewAllActivity.class, new Intent(app, ProductListingViewAllActivity.class)
                .putExtra("VIEW_ALL", "trendingdeals")).getWindow().getDecorView(), R.id.cmd_recyclerview, 8);
        offlineAtTheEnd(all);
        assertTrue("asked after the offline try", scrollToEnd(all));
    }

    /** Reaches the end of the list offline (no request, a toast), then comes back online. */
    private void offlineAtTheEnd(RecyclerView rv) {
        // The current network info is kept so it can be restored. A null active network is what
        // the listing sees as offline.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(scrollToEnd(rv));
        waitForToast(app.getString(R.string.no_network));
        // Restoring the network matters: without it, every later scroll would also stay offline.
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** Picks the sort option at this index in the listing's sort dialog and presses Ok. */
    private static void sort(AppCompatActivity a, int option) {
        // clickMenuItem returns false when the filter item is missing, which fails the test here.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the row in the dialog's list view selects the option, and pressing Ok applies
        // it.
        dialog.getListView().setItemChecked(option, true);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
