/*
 * Checks the pager tabs beyond the issue lists: other magazines, articles, issues on the device,
 * clips and bookmarks. Assertions read every visible text in the window, gathered through texts.
 * Several tests rely on the pager dropping a far page and building it again when it is shown,
 * which is how a changed served file or a newly written issue file is picked up. The clips and
 * bookmarks checks follow a logged-out user through login and logout.
 */
package com.garvalix;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.garvalix.fragment.OnMyDeviceFragment;
import com.garvalix.stubs.LoginActivity;
import com.garvalix.utils.Utility;
import com.magzter.monthlyfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest extends MagazineTestSupport {

    /**
     * Every visible, non-empty text in the window, in depth-first order.
     */
    private ArrayList<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    private void waitForText(String text) {
        waitFor(() -> screen().contains(text));
    }

    @Test
    public void otherMagazinesTabListsThePublishersMagazines() {
        startApp();
        showTab(6);
        waitFor(() -> screen().containsAll(Arrays.asList("Quiet Gardens", "Seasonal planting, small plots and balcony gardens.",
                "Harbor Kitchen", "Simple home cooking with fresh local produce.")));
    }

    @Test
    public void articlesTabListsTheTitlesOrSaysThereAreNone() throws Exception {
        startApp();
        showTab(2);
        waitFor(() -> screen().containsAll(Arrays.asList("Ten minutes a day: a starter routine", "How to choose running shoes",
                "Stretching after work: five easy moves", "Eating well on training days")));
        // The articles list is now served as an empty array.
        writeService("magazines/9726/articles.json", "[]");
        showTab(6); // the articles page is dropped and made again when shown
        showTab(2);
        waitForText("There are no articles yet.");
        assertFalse(screen().contains("How to choose running shoes"));
    }

    @Test
    public void onMyDeviceTabListsTheIssuesOnTheDevice() throws Exception {
        startApp();
        showTab(3);
        ListView list = null;
        // The on-device page's root view is the ListView itself, so it is taken from the fragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnMyDeviceFragment) {
                list = (ListView) fragment.getView();
            }
        }
        assertTrue(list.isShown());
        // Gives the device scan 300 ms plus one looper pass to post, so a count of 0 means no
        // issues were found, not that the scan had not finished yet.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, list.getCount());

        // A one-byte file where the app looks for issue 61012; the page then reports that issue as
        // fully downloaded.
        File file = Utility.getIssueFile(activity, "61012");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        showTab(0); // the page is dropped and made again when shown
        showTab(3);
        // Title and progress sit in one TextView, separated by a newline.
        waitForText("October 2026\n100% downloaded");
    }

    @Test
    public void clipsAndBookmarksAskForALoginUntilTheUserLogsIn() {
        startApp();
        waitFor(() -> shown(R.id.issue_list_view) != null && ((RecyclerView) shown(R.id.issue_list_view)).getChildCount() > 0);
        shown(R.id.top_issue_price).performClick(); // buying asks a logged-out user to log in
        // The login start is kept here and answered only after the clips and bookmarks pages have
        // been checked.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        showTab(4);
        waitForText("Log in to see your clips.");
        showTab(5);
        waitForText("Log in to see your bookmarks.");

        // A single login result must update both pages, the one on screen and the one shown next.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userId", "1001"));
        waitForText("No bookmarks yet.");
        showTab(4);
        waitForText("No clips yet.");

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // Item 1 is the logout entry, after which the clips page asks for a login again.
        activity.onOptionsItemSelected(menu.getItem(1));
        waitForText("Log in to see your clips.");
    }
}
