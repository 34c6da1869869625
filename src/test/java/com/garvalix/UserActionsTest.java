/*
 * Robolectric tests that drive the magazine issue screen by clicking views inside rows of its
 * issue RecyclerView, then check the intents it starts, the dialog text, the toasts and the layout
 * visibility. Each test first sets a user id and starts the app through startIssues, which waits
 * until the list shows the top price. Rows are reached through in(), which scrolls a position into
 * view and polls until its holder exists, and started intents are taken one at a time with next().
 * The paid flag in Billing is static and shared by every test, so the @After method resets it.
 * Tablet variants switch layouts through resource qualifiers and use the tab_ view ids.
 */
package com.garvalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalix.fragment.PublisherOtherMagazineFragment;
import com.garvalix.stubs.Billing;
import com.garvalix.stubs.LoginActivity;
import com.garvalix.stubs.ReaderActivity;
import com.magzter.monthlyfitness.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's actions on the magazine page, driven through IssueActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsTest extends MagazineTestSupport {
    /**
     * Resource qualifiers for a smallest width, width and height that select the tablet layouts;
     * tests configured with them find tab_ ids in the rows.
     */
    private static final String TABLET = "sw600dp-w600dp-h960dp";
    /**
     * READ exists only in a row that shows the Read layout, so a null from in() means the issue is
     * still locked; STATE is the row's download status text.
     */
    private static final int READ = R.id.tab_back_issue_read_textView, STATE = R.id.tab_back_issue_download_percentage;

    /**
     * Billing keeps its flag in a static field that outlives a test, so without this reset a test
     * that turned payment on would make purchases in later tests succeed.
     */
    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void descriptionShowsMagazineForNewestIssueAndEditionForOthers() {
        startIssues("1001", R.id.top_issue_price);
        // Row 0 is the newest issue; its magazine name opens a dialog with the magazine's name and
        // description, followed by the issue's date and notes.
        in(0, R.id.top_issue_magazine_name).performClick();
        assertEquals("Active Living\nA monthly magazine about everyday fitness, movement and healthy habits.\n\n"
                + "December 2026\nWinter strength routines you can do at home, plus a guide to warming soups.", dialogText());
        // For a back issue the dialog puts the edition date above the row's own description, so
        // the expected text is built from that row's TextView.
        in(5, R.id.mobile_back_issue_issue_description).performClick();
        assertEquals("July 2026\n" + ((TextView) in(5, R.id.mobile_back_issue_issue_description)).getText(), dialogText());
    }

    @Test
    public void readerOpensWithIssueAndPositionAndItsPercentageRestartsTheDownload() {
        startIssues("1001", R.id.top_issue_price);
        in(0, R.id.top_issue_read_Layout_read).performClick();
        // The newest issue, 61014, opens at position "0".
        assertReader(next(), "61014", "0");
        readerResultRestartsDownload();
    }

    @Test
    public void loggedOutTapsAskForLoginAndLoginThenLogoutSwitchLayouts() {
        // User id "0" is treated as logged out, so every tap below must lead to the login screen.
        startIssues("0", R.id.top_issue_price);
        // Each pair is {row position, view id}: the top price, then the Read text and the progress
        // layout of row 2.
        int[][] taps = {{0, R.id.top_issue_price}, {2, READ}, {2, R.id.tab_back_issue_read_progress_layout}};
        Intent login = null;
        for (int[] tap : taps) {
            in(tap[0], tap[1]).performClick();
            // Only the last login intent is kept, because receiveResult answers that one.
            login = next();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        // Hands the signed-in result back as if the login screen had returned; the list then
        // reloads for user 1001.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, signIn());
        // The reload is asynchronous, so the test polls until rows 1 and 3 have switched to Read
        // layouts.
        waitFor(() -> in(1, READ) != null && in(3, READ) != null);
        assertEquals(View.VISIBLE, in(0, R.id.top_issue_Read_Layout).getVisibility());
        assertEquals(View.GONE, in(0, R.id.top_issue_previewLayout).getVisibility());

        // menuItem rebuilds the options menu and fails unless "Log out" is visible.
        activity.onOptionsItemSelected(menuItem("Log out"));
        // Logging out brings row 1 back to its preview layout and row 3 back to a price of "$
        // 3.49".
        waitFor(() -> in(1, R.id.mobile_back_issue_preview_textView) != null);
        assertEquals("$ 3.49", text(in(3, R.id.mobile_back_issue_preview_price_view)));
        assertEquals(View.VISIBLE, in(0, R.id.top_issue_previewLayout).getVisibility());
        assertEquals(View.GONE, in(0, R.id.top_issue_Read_Layout).getVisibility());
        freeIssuesStayReadable();
    }

    @Test
    public void buyingAnIssueUnlocksItOnlyWhenBillingAnswersPaid() throws Exception {
        startIssues("1001", R.id.top_issue_price);
        // Rewrites the entitlement answer before the purchase, so that only billing's answer
        // decides whether row 5 unlocks.
        writeService("users/1001/9726.json", "{\"subscribed\":[\"61014\",\"61013\"],\"purchased\":[\"61011\",\"61009\"]}");
        in(5, R.id.mobile_back_issue_preview_price_view).performClick();
        // With the flag still false the purchase fails at once and shows this toast.
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        // Waits a second so that any late refresh can arrive before asserting that row 5 still has
        // no Read view.
        settle();
        assertNull(in(5, READ));

        Billing.setPaid(true);
        in(5, R.id.mobile_back_issue_preview_price_view).performClick();
        waitFor(() -> in(5, READ) != null);
        // A count of 1 shows that the paid purchase added no toast; the only toast is the earlier
        // failure.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void subscribePopupDialogOfferAndMenuAllReachBilling() {
        startIssues("0", R.id.top_issue_price);
        // A logged-out user gets a subscribe popup by itself once the screen has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Subscribe now: first month free", dialogText());
        // The positive button opens the subscription dialog with the single-issue price.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Subscribe to Active Living\nSingle issue: 2.99", dialogText());
        // Buying from that dialog fails with the unpaid toast, which is toast 1.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());

        Dialog subscription = ShadowDialog.getLatestDialog();
        // The offer text and the Subscribe menu item each go straight to billing, adding toasts 2
        // and 3 without opening another dialog; the latest dialog stays the same object.
        in(0, R.id.top_issue_mobile_offertextView).performClick();
        activity.onOptionsItemSelected(menuItem("Subscribe"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertSame(subscription, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noSubscribePopupWhenNewestIssueIsSubscribed() {
        startIssues("1001", R.id.top_issue_price);
        // User 1001 is subscribed to the newest issue, so after waiting no popup has been shown.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutFreeTrialNoPopupAndTheOfferAsksFirst() throws Exception {
        // Written before startIssues so that the first load reads a magazine with no free trial.
        writeService("magazines/9726.json", "{\"mag_Name\":\"Active Living\",\"mag_description\":\"d\",\"mag_Notes\":\"Offer\","
                + "\"isFreeTrialAvailable\":\"0\",\"isSubAvailable\":\"1\",\"and_first_issue_date\":\"2025-11-01\",\"mag_cdn_ver\":\"3\"}");
        startIssues("0", R.id.top_issue_price);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // Without a trial the offer opens the subscription dialog first instead of calling
        // billing, so no toast appears.
        in(0, R.id.top_issue_mobile_offertextView).performClick();
        assertEquals("Subscribe to Active Living\nSingle issue: 2.99", dialogText());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void shareButtonsSendTheCoverUrlToTheirAppOrAChooser() {
        startIssues("1001", R.id.top_issue_price);
        // From here on, startActivity throws ActivityNotFoundException for any intent that nothing
        // resolves, so the install calls decide what each button may start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the chooser resolves, with no share target yet, so the first button falls back to a
        // chooser.
        install(Intent.ACTION_CHOOSER, null, "android");
        // The expected text is the newest issue's cover on the local test server, with the
        // server's actual port.
        String cover = "http://127.0.0.1:" + server.getAddress().getPort() + "/covers/61014.png";
        in(0, R.id.mobile_whatsapp).performClick();
        assertChooser(next(), cover);

        String[] apps = {"com.facebook.katana", "com.twitter.android", "com.whatsapp"};
        int[] buttons = {R.id.mobile_facebook, R.id.mobile_twitter, R.id.mobile_whatsapp};
        // Each package now answers a text/plain send that is addressed to that package.
        for (int i = 0; i < 3; i++) {
            install(Intent.ACTION_SEND, "text/plain", apps[i]);
        }
        // With its package installed, each button sends straight to it instead of opening a
        // chooser.
        for (int i = 0; i < 3; i++) {
            in(0, buttons[i]).performClick();
            Intent sent = next();
            assertEquals(apps[i], sent.getPackage());
            assertSend(sent, cover);
        }
        // "Show more" always opens a chooser.
        in(0, R.id.mobile_showmore).performClick();
        assertChooser(next(), cover);
    }

    @Test
    public void otherMagazineButtonOpensItsLinkWithReferrer() {
        setting("user_id", "1001");
        startApp();
        // Tab 6 holds the publisher's other magazines.
        showTab(6);
        RecyclerView[] others = new RecyclerView[1];
        // The fragment can attach late, so every poll scans the fragments again; that fragment's
        // root view is the RecyclerView itself.
        waitFor(() -> {
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                others[0] = page instanceof PublisherOtherMagazineFragment ? (RecyclerView) page.getView() : others[0];
            }
            return others[0] != null && others[0].findViewHolderForAdapterPosition(1) != null;
        });
        // Clicks the view with id 1 in the item at adapter position 1.
        others[0].findViewHolderForAdapterPosition(1).itemView.findViewById(1).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/magazine?id=9802&referrer=Magazine", view.getDataString());
    }

    // Tablets: IssueTabFragment's own holders.

    @Test
    @Config(qualifiers = TABLET)
    public void tabletDescriptionReaderAndItsPercentage() {
        // On tablets the top price sits in tab_top_view_single_price, and startIssues waits for
        // that view.
        startIssues("1001", R.id.tab_top_view_single_price);
        in(0, R.id.tab_top_magazineDescription).performClick();
        assertTrue(dialogText().startsWith("Active Living\nA monthly magazine"));
        readerResultRestartsDownload();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletLoginAndLogoutSwitchBackIssueLayouts() {
        startIssues("0", R.id.tab_top_view_single_price);
        // A logged-out tap on a tablet back issue's price asks for login.
        in(1, R.id.tab_back_issue_preview_price_view).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Builds the login result directly instead of going through the sign-in form.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userId", "1001"));
        waitFor(() -> in(1, READ) != null && in(3, READ) != null);
        activity.onOptionsItemSelected(menuItem("Log out"));
        waitFor(() -> in(1, R.id.tab_back_issue_preview_textView) != null);
        assertEquals("$ 3.49", text(in(1, R.id.tab_back_issue_preview_price_view)));
        freeIssuesStayReadable();
    }

    /** After a logout the free issue 61012 and the free special issue 62001 keep their Read layout. */
    private void freeIssuesStayReadable() {
        // Row 2 is the free issue 61012.
        assertNotNull(in(2, READ));
        showTab(1);
        // Tab 1 lists the special issues; row 3 is the free special issue 62001.
        assertNotNull(row(loadedList(R.id.special_issue_list_view), 3).findViewById(READ));
    }

    /** Back issue 61011 (owned by 1001) opens the reader; its result of 40% shows and restarts the download. */
    private void readerResultRestartsDownload() {
        in(3, READ).performClick();
        Intent reader = next();
        // The position extra follows the row: "3" here, just as the top issue at row 0 opened at
        // "0".
        assertReader(reader, "61011", "3");
        // Every text set on the status view is recorded in order, because the intermediate states
        // are replaced too quickly to be read afterwards.
        List<String> states = new ArrayList<>();
        ((TextView) in(3, STATE)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { states.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("downloadPercentage", "40"));
        // The 40 from the reader is shown first; the download is then restarted and queued.
        assertEquals("40% downloading", states.get(0));
        assertEquals("Waiting to download", states.get(1));
        // The restarted download ends at 100%.
        waitFor(() -> "100% downloaded".equals(text(in(3, STATE))));
    }

    private void startIssues(String userId, int topPriceId) {
        // The user id is set before startApp so that the first load uses it.
        setting("user_id", userId);
        startApp();
        // topPriceId differs between phone and tablet layouts, and its "$ 2.99" shows that the top
        // row has been bound.
        waitFor(() -> shown(R.id.issue_list_view) != null && "$ 2.99".equals(text(in(0, topPriceId))));
    }

    /** The view with this id in the row at this position, scrolled onto the screen. */
    private View in(int position, int id) {
        RecyclerView list = shown(R.id.issue_list_view);
        // scrollToPosition lays the row out only later, so the holder is polled for; a one-element
        // array lets the lambda hand the row out.
        list.scrollToPosition(position);
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return (row[0] = holder == null ? null : holder.itemView) != null;
        });
        // Returns null when the row lacks this id, which the tests use to tell which layout a row
        // shows.
        return row[0].findViewById(id);
    }

    private static String text(View view) {
        // A missing view gives null, so waitFor conditions can compare the result without
        // throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private Intent next() {
        // Each call takes the next intent from Robolectric's queue of started activities and gives
        // null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertReader(Intent intent, String issueId, String position) {
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(issueId, intent.getStringExtra("issueId"));
        assertEquals("Active Living", intent.getStringExtra("magazineName"));
        assertEquals(position, intent.getStringExtra("position"));
    }

    private static void assertSend(Intent intent, String url) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertChooser(Intent intent, String url) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner intent has no package, so the chooser may offer any app.
        assertNull(sent.getPackage());
        assertSend(sent, url);
    }

    /** Makes package app answer the action. */
    private void install(String action, String type, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Share";
        Intent intent = new Intent(action).setType(type);
        // A chooser (type null) is registered as a bare action; a send is restricted to the
        // package, so it resolves only when the app addresses that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(type == null ? intent : intent.setPackage(app), info);
    }

    /** Signs in through the stand-in: an empty id is refused, "1001" comes back. */
    private static Intent signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        EditText userId = (EditText) form.getChildAt(0);
        Button button = (Button) form.getChildAt(1);
        // The first click, with the field empty, must set an error and leave the screen open.
        button.performClick();
        assertNotNull(userId.getError());
        assertFalse(login.isFinishing());
        userId.setText("1001");
        button.performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // After "1001" is typed, the screen finishes with RESULT_OK, and its result intent carries
        // the id.
        return shadowOf(login).getResultIntent();
    }

    private MenuItem menuItem(String title) {
        Menu menu = new RoboMenu(activity);
        // Create and prepare are both run so that item visibility reflects the current login
        // state.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                assertTrue(menu.getItem(i).isVisible());
                return menu.getItem(i);
            }
        }
        // Reached only when no item has this title.
        throw new AssertionError("no menu item " + title);
    }

    private static String dialogText() {
        // Throws if no dialog has been shown yet.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work that the click posted on the main looper before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Lets background work that might still come (a popup, a purchase fetch) arrive. */
    private static void settle() {
        // Polls waitFor until one wall-clock second has passed, whatever appears in the meantime.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
