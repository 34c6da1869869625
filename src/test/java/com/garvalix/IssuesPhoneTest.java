/*
 * Checks the issues and special issues tabs of IssueActivity on a phone against the local HTTP
 * service that MagazineTestSupport serves from files. Each test changes the served data before
 * startApp, by deleting a file, rewriting one with editService or adding a counting handler on
 * server, so the first load already sees the change. Login is simulated by answering the
 * LoginActivity start with a result that carries a userId. Results of loads running on other
 * threads only reach the screen while the main looper is idled, so every check goes through
 * waitFor or idle.
 */
package com.garvalix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garvalix.stubs.LoginActivity;
import com.magzter.monthlyfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssuesPhoneTest extends MagazineTestSupport {

    /**
     * Idles the main looper every 10 ms for about millis of wall time, so results posted by
     * background loads get delivered. Unlike waitFor it has no condition and never fails, which
     * suits checks that something does not happen, such as a third page request within 300 ms.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Replaces only the first match of regex in a served file. If nothing matches, the file is
     * written back unchanged and the test runs on the original data. It must run before startApp
     * for the first load to see the edit.
     */
    private void editService(String path, String regex, String replacement) throws Exception {
        String text = new String(Files.readAllBytes(new File(serviceDir, path).toPath()), "UTF-8");
        writeService(path, text.replaceFirst(regex, replacement));
    }

    /**
     * Takes the next activity started for a result, checks that it is the login screen and returns
     * RESULT_OK with the userId, as that screen would. A click that asks for a login must come
     * first; with no pending start the intent lookup fails.
     */
    private void logInThroughLoginScreen(String userId) {
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userId", userId));
    }

    @Test
    public void issuesTabShowsTopCardAndBackIssuesWithPrices() {
        startApp();
        // Row 0 is the top card; back issue rows start at position 1.
        RecyclerView list = loadedList(R.id.issue_list_view);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Prices appear only once the rates have loaded, so the card is awaited in its priced
        // state before its other texts are compared.
        waitFor(() -> texts(top).contains("$ 2.99"));
        assertTrue(texts(top).containsAll(Arrays.asList("Active Living", "December 2026", "Preview", "Subscribe")));

        View paid = row(list, 1);
        // Waits for Glide to finish binding the cover, so the texts are read from the row in its
        // final state.
        waitFor(() -> ((ImageView) paid.findViewById(R.id.mobile_back_issue_imageView)).getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(texts(paid).containsAll(Arrays.asList("November 2026",
                "Walking plans for shorter days and a look at sleep and recovery.", "Preview", "$ 3.49")));
        // free: the purchased layout, readable without buying
        assertEquals(Arrays.asList("October 2026",
                "Autumn trail running for beginners and layering for cooler mornings.", "Read", "Not downloaded"), texts(row(list, 2)));
        // "-1": not sold singly, so no price button
        View notSold = row(list, 4);
        // Position 4 holds the issue whose price is "-1" in the served list.
        assertTrue(texts(notSold).contains("August 2026"));
        assertEquals(View.GONE, notSold.findViewById(R.id.mobile_back_issue_preview_price_view).getVisibility());
    }

    @Test
    public void pricesStayBuyUntilTheRatesArrive() throws Exception {
        // With forex.json gone, the default handler answers the rates request with 404.
        new File(serviceDir, "forex.json").delete();
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        // Gives a rates answer 300 ms in which it could have changed the buttons; they must still
        // read BUY.
        idle(300);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("BUY"));
        assertTrue(texts(row(list, 1)).contains("BUY"));
        // The free issue shows Read whether or not the rates have arrived.
        assertTrue(texts(row(list, 2)).contains("Read"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyOnce() throws Exception {
        // Registered before startApp, so requests for this path reach this handler and not the "/"
        // one, because HttpServer picks the longest matching context.
        AtomicInteger issueRequests = new AtomicInteger();
        server.createContext("/magazines/9726/3/issues.json", exchange -> {
            issueRequests.incrementAndGet();
            // Every request on this path gets the file's current content, whatever its query
            // string.
            byte[] body = Files.readAllBytes(new File(serviceDir, "magazines/9726/3/issues.json").toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> texts(top).contains("$ 2.99"));
        // The first page yields 10 adapter items, including the top card.
        assertEquals(10, list.getAdapter().getItemCount());
        // Bringing position 9, the last item, on screen is what asks for the next page.
        row(list, 9);
        // 14 = the first 10 items plus 4 rows from the next page.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertTrue(texts(row(list, 10)).contains("February 2026"));
        View last = row(list, 13);
        waitFor(() -> texts(last).contains("$ 3.49"));
        assertTrue(texts(last).contains("November 2025"));
        // A first-page row keeps its price after the list has grown.
        assertTrue(texts(row(list, 5)).contains("$ 3.49"));
        idle(300);
        // Two requests means the first page and a single next page, even though the scroll and the
        // later row lookups touched the end of the list again.
        assertEquals(2, issueRequests.get());
        assertEquals(14, list.getAdapter().getItemCount());
    }

    /**
     * Starts the app with a different default locale, opens tab 1 and returns the special issue
     * texts once no BUY is left, meaning prices have been converted. The locale is set before
     * startApp, so everything formatted during this start uses it. The finally block restores the
     * old default even if waitFor times out, so later tests never inherit it. toString joins the
     * texts with ", ", which is why callers match a row as one comma-separated run.
     */
    private String specialIssuePrices(Locale locale) {
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            startApp();
            showTab(1);
            RecyclerView list = loadedList(R.id.special_issue_list_view);
            waitFor(() -> !texts(list).contains("BUY"));
            return texts(list).toString();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void specialIssuesArePricedInTheLocaleCurrency() {
        String shown = specialIssuePrices(Locale.GERMANY);
        // The euro amounts come from the rates in the served forex.json.
        assertTrue(shown, shown.contains("Holiday Special 2026, A festive collection of gentle workouts and seasonal recipes., Preview, € 4.59"));
        assertTrue(shown, shown.contains("Summer Special 2026, Outdoor activities for long days, from paddling to park circuits., Preview, € 5.51"));
    }

    @Test
    public void aCurrencyWithoutRateIsPricedInDollars() {
        // No rate is served for this locale's currency, so the dollar prices are kept.
        String shown = specialIssuePrices(new Locale("pt", "BR"));
        assertTrue(shown, shown.contains("$ 4.99") && shown.contains("$ 5.99"));
    }

    @Test
    public void freeTopCardKeepsItsHeightAfterLogin() throws Exception {
        // Empties the notes, turns subscriptions off, makes the first "2.99" price free and gives
        // user 2002 the purchase 61013, all before the app loads anything.
        editService("magazines/9726.json", "\"mag_Notes\": \"[^\"]*\"", "\"mag_Notes\": \"\"");
        editService("magazines/9726.json", "\"isSubAvailable\": \"1\"", "\"isSubAvailable\": \"0\"");
        editService("magazines/9726/3/issues.json", "\"2\\.99\"", "\"0\"");
        writeService("users/2002/9726.json", "{\"purchased\": [\"61013\"]}");
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // The free top card is sized to 83% of the screen height, truncated: a screen 1920 px tall
        // gives 1593.
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.83);
        assertEquals(height, top.findViewById(R.id.top_view_mobile_card_view).getLayoutParams().height);

        // Reading while logged out opens the login screen.
        top.findViewById(R.id.top_issue_read_Layout_read).performClick();
        logInThroughLoginScreen("2002");
        // the login's purchase (61013) marks the refresh; the holder is found once the list is rebound
        waitFor(() -> list.getAdapter().getItemViewType(1) == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View refreshed = list.findViewHolderForAdapterPosition(0).itemView;
        // The rebound top card must keep the height it had before the login.
        assertEquals(height, refreshed.findViewById(R.id.top_view_mobile_card_view).getLayoutParams().height);
    }

    @Test
    public void logoutAndLoginAfterTheSpecialIssuesFailedToLoad() throws Exception {
        // The app starts with user 1001 already logged in.
        setting("user_id", "1001");
        // The special issues request now gets a 404.
        new File(serviceDir, "magazines/9726/3/special_issues.json").delete();
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        // the special issue page (next to this one) has given up loading once its wheel is gone
        View wheel = ((View) shown(R.id.special_issue_list_view).getParent()).findViewById(R.id.special_issue_progress_wheel);
        // idleFor moves the looper clock ahead by 100 ms each round, so delayed tasks of the
        // failing load run without waiting real time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return wheel.getVisibility() == View.GONE;
        });

        // Builds the options menu as the toolbar would; onPrepareOptionsMenu sets each item's
        // visibility, and item 1 must be the visible logout entry.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem logout = menu.getItem(1);
        assertEquals("Log out", logout.getTitle().toString());
        assertTrue(logout.isVisible());
        activity.onOptionsItemSelected(logout);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // After logout the top card hides its Read layout.
        assertEquals(View.GONE, top.findViewById(R.id.top_issue_Read_Layout).getVisibility());

        // Tapping the price while logged out asks for a login; after logging in again the Read
        // layout must come back, even though the special issues never loaded.
        top.findViewById(R.id.top_issue_price).performClick();
        logInThroughLoginScreen("1001");
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_issue_Read_Layout).getVisibility() == View.VISIBLE);
    }
}
