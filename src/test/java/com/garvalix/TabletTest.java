/*
 * Runs IssueActivity on a portrait tablet configuration, where the issue and special issue lists
 * use a grid. Tests rotate through setQualifiers and configurationChange and check that the grid
 * changes from 2 to 3 columns with its items kept. Others hold the magazine answer until a
 * rotation is done, page through the back issues, add a special issue page for another magazine,
 * and make the special issues fail to load.
 */
package com.garvalix;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalix.fragment.SpecialIssueTabFragment;
import com.magzter.monthlyfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp")
public class TabletTest extends MagazineTestSupport {

    @Test
    public void issuesGridHasAFullWidthTopCardAndRotates() {
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Two columns in portrait, and the top card (position 0) spans both.
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("Active Living", "Published by: Northwind Press")));
        View left = row(list, 1), right = list.findViewHolderForAdapterPosition(2).itemView;
        // Positions 1 and 2 share a row, the second to the right of the first.
        assertEquals(left.getTop(), right.getTop());
        assertTrue(right.getLeft() >= left.getRight());

        showTab(1);
        RecyclerView special = loadedList(R.id.special_issue_list_view);
        assertEquals(2, ((GridLayoutManager) special.getLayoutManager()).getSpanCount());
        waitFor(() -> texts(special).containsAll(Arrays.asList("Holiday Special 2026", "$ 4.99", "Summer Special 2026", "$ 5.99")));
        showTab(0);

        // "+land" adds landscape to the current qualifiers; the controller then hands the new
        // configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Reads the same list reference again, which must have rows with the new layout.
        waitFor(() -> list.getChildCount() > 0);
        grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        // Rotating keeps the 10 loaded items.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Active Living"));
        assertTrue(texts(row(list, 3)).contains("September 2026"));
        assertEquals(3, ((GridLayoutManager) special.getLayoutManager()).getSpanCount());
    }

    @Test
    public void rotatingBeforeThePagesHaveLoaded() throws Exception {
        // Holds the magazine answer until the rotation has happened, so it takes place while the
        // first load is still pending; the server thread waits at most 20 seconds.
        CountDownLatch held = new CountDownLatch(1);
        server.createContext("/magazines/9726.json", exchange -> {
            try {
                held.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // answer at once
            }
            byte[] body = Files.readAllBytes(new File(serviceDir, "magazines/9726.json").toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        try {
            startApp();
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        } finally {
            // Released in finally, so a failed start never leaves the server thread blocked until
            // the timeout.
            held.countDown();
        }
        // The lists built after the held load finishes must use the landscape grid.
        assertEquals(3, ((GridLayoutManager) loadedList(R.id.issue_list_view).getLayoutManager()).getSpanCount());
        showTab(1);
        assertEquals(3, ((GridLayoutManager) loadedList(R.id.special_issue_list_view).getLayoutManager()).getSpanCount());
    }

    @Test
    public void theNextPageGetsItsPricesOnItsOwnRows() {
        startApp();
        RecyclerView list = loadedList(R.id.issue_list_view);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> texts(top).contains("$ 2.99")); // the rates are in before the next page is asked for
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        View last = row(list, 13);
        waitFor(() -> texts(last).contains("$ 3.49"));
        assertTrue(texts(last).contains("November 2025"));
        // A next-page row other than the last must also get its own price.
        assertTrue(texts(row(list, 12)).containsAll(Arrays.asList("December 2025", "$ 2.99")));
    }

    @Test
    public void aSpecialIssuePageShowsItsOwnMagazine() throws Exception {
        // Serves a second magazine, 4242, with one special issue of its own.
        writeService("magazines/4242.json", "{\"mag_Name\": \"Trail Notes\", \"mag_cdn_ver\": \"3\", \"isSubAvailable\": \"0\"}");
        writeService("magazines/4242/3/special_issues.json", "[{\"editionId\": \"72001\", \"editionName\": \"Mountain Special\","
                + " \"editionDescription\": \"Ridge walks.\", \"editionPriceIdentifier\": \"1.50\", \"editionPublished\": \"2026-06-01\","
                + " \"highRes\": \"covers/62004.png\"}]");
        startApp();
        showTab(6); // the pager's own special issue page is gone, so the price results have no wrong page to land on
        SpecialIssueTabFragment fragment = SpecialIssueTabFragment.newInstance("4242");
        // commitNow adds the fragment over the content view synchronously, so its view exists when
        // the wait starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> texts(fragment.getView()).containsAll(Arrays.asList("Mountain Special", "Ridge walks.")));
        // The page must not show the special issues of the pager's magazine.
        assertFalse(texts(fragment.getView()).contains("Holiday Special 2026"));
    }

    @Test
    public void theProgressWheelGoesWhenTheSpecialIssuesFailToLoad() {
        new File(serviceDir, "magazines/9726/3/special_issues.json").delete();
        startApp();
        showTab(1);
        // The progress wheel is a sibling of the list in the same page.
        View wheel = ((View) shown(R.id.special_issue_list_view).getParent()).findViewById(R.id.special_issue_progress_wheel);
        waitFor(() -> {
            // Moves the looper clock 100 ms per round, so delayed retries or timeouts run without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return wheel.getVisibility() == View.GONE;
        });
    }
}
