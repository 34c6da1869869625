/*
 * Robolectric tests that drive the app's download flow against the support class's HTTP server,
 * which here also serves issue files under "/issues/". The handler records each request and can
 * stall a file halfway (gated), cut it short after announcing its full length (cutShort), or
 * answer 404 when the file is missing. This lets tests stop, fail and requeue downloads at known
 * points. Each test opens the issues list at a row, clicks it, and waits for the row text, the
 * files in the app's issues dir and the recorded requests to match.
 */
package com.garvalix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalix.utils.Utility;
import com.magzter.monthlyfitness.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads from the issue rows, stopping them, the On My Device page and the state after a
 * restart, for user 1001. Phone rows: 0 = 61014 (top card, subscribed), 1 = 61013 (subscribed),
 * 2 = 61012 (free), 3 = 61011 (purchased).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends MagazineTestSupport {
    /**
     * View ids inside an owned row: the clickable download area, the state text, the download or
     * stop icon and the completed mark.
     */
    private static final int AREA = R.id.tab_back_issue_read_progress_layout, STATE = R.id.tab_back_issue_download_percentage,
            ICON = R.id.tab_back_issue_read_download, DONE = R.id.tab_back_issue_read_download_complete;

    /** The issue files asked for, in order. */
    private final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
    /** Issues whose file is sent in two halves, each only after a permit of steps (the server stalls until then). */
    private final Set<String> gated = ConcurrentHashMap.newKeySet();
    /** Issues whose file is announced whole, but the connection is closed after its first half. */
    private final Set<String> cutShort = ConcurrentHashMap.newKeySet();
    /**
     * Starts with no permits, and each half of a gated file needs one, so release(1) lets exactly
     * the first half through and release(2) the whole file. A wait gives up after 20 seconds and
     * the half is sent anyway, since the tryAcquire result is ignored.
     */
    private final Semaphore steps = new Semaphore(0);

    @Before
    public void serveIssueFiles() {
        // The user id is set before startApp, so the app reads 1001 when it loads the user and the
        // purchases.
        setting("user_id", "1001");
        server.createContext("/issues/", exchange -> {
            requests.add(exchange.getRequestURI());
            // The edition id is the last path segment without ".pdf"; the query is recorded but
            // never used to pick the file.
            String id = new File(exchange.getRequestURI().getPath()).getName().replace(".pdf", "");
            File file = new File(serviceDir, "issues/" + id + ".pdf");
            if (!file.isFile() || cutShort.contains(id)) {
                if (file.isFile()) {
                    // A cut-short file is redirected to a one-off server; the Location header must
                    // be set before sendResponseHeaders, because that call sends the headers.
                    exchange.getResponseHeaders().set("Location", sendHalfAndHangUp(Files.readAllBytes(file.toPath())));
                }
                // A length of -1 means no body, so the 302 or 404 ends the exchange at once.
                exchange.sendResponseHeaders(file.isFile() ? 302 : 404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            boolean gate = gated.contains(id);
            Runnable send = () -> {
                try (OutputStream out = exchange.getResponseBody()) {
                    // The header announces the whole length, so the app expects every byte. The
                    // second write sends bytes.length - bytes.length / 2 bytes, which covers odd
                    // sizes: 7 bytes go as 3 then 4.
                    exchange.sendResponseHeaders(200, bytes.length);
                    if (gate) steps.tryAcquire(20, TimeUnit.SECONDS);
                    out.write(bytes, 0, bytes.length / 2);
                    // Flushing makes the first half reach the app while the sender waits for the
                    // next permit, which is what lets a test see "50% downloading".
                    out.flush();
                    if (gate) steps.tryAcquire(20, TimeUnit.SECONDS);
                    out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
                } catch (IOException | InterruptedException e) {
                    // the app hung up
                }
                exchange.close();
            };
            // A gated file is sent from its own thread, so the handler returns instead of blocking
            // on the semaphore.
            if (gate) new Thread(send).start(); else send.run();
        });
    }

    @After
    public void releaseIssueFiles() {
        // Frees any sender still waiting, so its thread ends after the test instead of stalling up
        // to 20 seconds per half.
        steps.release(100);
    }

    /** A one-off server on the support's address that announces the whole file, sends half and closes. */
    private String sendHalfAndHangUp(byte[] bytes) throws IOException {
        // Port 0 picks a free port and the backlog of 1 suits its single connection; binding to
        // the support server's address keeps the redirect on the same host.
        ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress());
        new Thread(() -> {
            try (ServerSocket s = socket; Socket client = s.accept(); OutputStream out = client.getOutputStream()) {
                // Reads once to take in the request before answering; the request itself is not
                // parsed.
                client.getInputStream().read(new byte[8192]);
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes("US-ASCII"));
                // The try-with-resources closes the socket after half the body, so the app's
                // stream ends short of the announced Content-Length.
                out.write(bytes, 0, bytes.length / 2);
            } catch (IOException e) {
                // nothing more to send
            }
        }).start();
        return "http://" + server.getAddress().getHostString() + ":" + socket.getLocalPort() + "/";
    }

    /**
     * Starts the app and, once the prices have come and rebound the rows, scrolls the issues list
     * so that this position is its first row.
     */
    private void openIssues(int position) {
        startApp();
        waitFor(() -> {
            RecyclerView list = shown(R.id.issue_list_view);
            View top = list == null ? null : list.getChildAt(0);
            // The top row shows "$ 2.99" only after the rates have replaced the first "BUY"
            // prices; the top row has one of two price views, so whichever exists is read.
            return top != null && "$ 2.99".equals(text(top, top.findViewById(R.id.top_issue_price) != null ? R.id.top_issue_price : R.id.tab_top_view_single_price));
        });
        ((LinearLayoutManager) ((RecyclerView) shown(R.id.issue_list_view)).getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Offset 0 puts the position at the top, but rows are laid out later, so the test waits
        // for the row before using it.
        waitFor(() -> row(position) != null);
    }

    /** The row at that adapter position (an owned one, below the top card), when it is laid out. */
    private View row(int position) {
        RecyclerView list = shown(R.id.issue_list_view);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        // Position 0 is the top card and is accepted as it is. Any other position must have the
        // download area, else null is returned so that waitFor keeps waiting.
        return holder == null || (position > 0 && holder.itemView.findViewById(AREA) == null) ? null : holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Reads back the resource id the drawable was created from through Robolectric's shadow,
        // so icons compare as R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean rowShows(int position, String state) {
        View row = row(position);
        return row != null && text(row, STATE).equals(state);
    }

    private static File file(String id) {
        return Utility.getIssueFile(RuntimeEnvironment.getApplication(), id);
    }

    private static File part(String id) {
        // The in-progress file sits next to the final one with ".part" appended; a finished
        // download must leave none.
        return new File(file(id).getPath() + ".part");
    }

    private void assertDownloaded(String id) throws IOException {
        // Compares byte for byte with the file the server holds.
        assertArrayEquals(Files.readAllBytes(new File(serviceDir, "issues/" + id + ".pdf").toPath()), Files.readAllBytes(file(id).toPath()));
        assertFalse(part(id).exists());
    }

    /** The On My Device list on screen. */
    private ListView deviceList() {
        // A breadth-first search from the decor view. Only a ListView with a visible rect on
        // screen counts, so a list on a page that is offscreen is skipped.
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof ListView && view.getGlobalVisibleRect(new Rect())) {
                return (ListView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    private List<String> deviceRows() {
        ListView list = deviceList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Each row is its item's toString, which the tests compare with "name\nstate" text.
            rows.add(list.getItemAtPosition(i).toString());
        }
        return rows;
    }

    @Test
    public void phoneRowQueuesThenDownloadsWithTypeAndUser() throws IOException {
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        // The queued state is set during the click itself, so it can be checked without waiting.
        assertEquals("Waiting to download", text(row(1), STATE));
        assertEquals(R.drawable.downloadstop, icon(row(1), ICON));

        waitFor(() -> rowShows(1, "100% downloaded"));
        assertEquals(View.VISIBLE, row(1).findViewById(DONE).getVisibility());
        assertDownloaded("61013");
        // The first recorded request's query carries the type and the user id.
        assertEquals("type=3&user=1001", requests.get(0).getQuery());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletRowQueuesThenDownloads() throws IOException {
        // The same flow runs under a 600dp-wide screen configuration.
        openIssues(3);
        row(3).findViewById(AREA).performClick();
        assertEquals("Waiting to download", text(row(3), STATE));
        assertEquals(R.drawable.downloadstop, icon(row(3), ICON));

        waitFor(() -> rowShows(3, "100% downloaded"));
        assertEquals(View.VISIBLE, row(3).findViewById(DONE).getVisibility());
        assertDownloaded("61011");
        assertEquals("type=4&user=1001", requests.get(0).getQuery());
    }

    @Test
    public void issueSubscribedSinceTheStartDownloadsFromTheNextPage() throws IOException {
        openIssues(1);
        // The service's purchases are rewritten after the app has loaded them, adding 61002 to the
        // subscriptions.
        writeService("users/1001/9726.json", "{\"subscribed\": [\"61014\", \"61013\", \"61002\"], \"purchased\": [\"61011\"]}");
        RecyclerView list = shown(R.id.issue_list_view);
        // Scrolling near the end of the first page brings in the next one; 14 items means it has
        // been appended.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(12, 0);
        waitFor(() -> row(12) != null);
        row(12).findViewById(AREA).performClick();
        waitFor(() -> rowShows(12, "100% downloaded"));
        assertDownloaded("61002");
        assertEquals("type=3&user=1001", requests.get(0).getQuery());
    }

    @Test
    public void stopQueuedDownloadWhileAnotherRuns() throws IOException {
        // 61013 stalls until permits are released, holding the queue so that 61012 stays waiting.
        gated.add("61013");
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        row(2).findViewById(AREA).performClick();
        assertEquals("Waiting to download", text(row(2), STATE));

        // A second click on a queued row takes it out of the queue before any request is made for
        // it.
        row(2).findViewById(AREA).performClick();
        assertEquals("Not downloaded", text(row(2), STATE));
        assertEquals(R.drawable.download, icon(row(2), ICON));
        steps.release(2);
        waitFor(() -> rowShows(1, "100% downloaded"));
        assertDownloaded("61013");
        // Only 61013 was requested, so 61012 never left the app's queue.
        assertEquals(1, requests.size());
        assertFalse(file("61012").exists());
    }

    @Test
    public void stopRunningDownloadReportsItsPercentageDeletesThePartAndTheNextRuns() throws IOException {
        gated.add("61013");
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        row(2).findViewById(AREA).performClick();
        // One permit sends the first half, which the row reports as 50%.
        steps.release(1);
        waitFor(() -> rowShows(1, "50% downloading"));
        assertTrue(part("61013").exists());

        // Stopping a running download keeps its last percentage in the state text, shows the
        // download icon again, and leaves the next issue in the queue to run.
        row(1).findViewById(AREA).performClick();
        assertEquals("50% downloaded", text(row(1), STATE));
        assertEquals(R.drawable.download, icon(row(1), ICON));
        // The second permit lets the server finish sending to a connection the app has dropped;
        // nothing of 61013 may appear afterwards.
        steps.release(1);
        waitFor(() -> rowShows(2, "100% downloaded"));
        assertFalse(part("61013").exists());
        assertFalse(file("61013").exists());
        assertDownloaded("61012");
        assertEquals("type=5&user=1001", requests.get(1).getQuery());
    }

    @Test
    public void downloadStoppedAndQueuedAgainBeforeItsTransferEndsIsDownloaded() throws IOException {
        gated.add("61013");
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        steps.release(1);
        waitFor(() -> rowShows(1, "50% downloading"));
        // Stop and queue again while the first transfer is still stalled on the server.
        row(1).findViewById(AREA).performClick();
        row(1).findViewById(AREA).performClick();
        assertEquals("Waiting to download", text(row(1), STATE));

        // Ten permits cover the stalled transfer and any new request for the same file.
        steps.release(10);
        waitFor(() -> rowShows(1, "100% downloaded"));
        assertDownloaded("61013");
    }

    @Test
    public void failedDownloadsAreStopsAndTheQueueGoesOn() throws IOException {
        // 61013 breaks mid-body and 61012 answers 404; both must end with no file, while 61011
        // behind them completes.
        cutShort.add("61013");
        new File(serviceDir, "issues/61012.pdf").delete();
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        row(2).findViewById(AREA).performClick();
        row(3).findViewById(AREA).performClick();
        waitFor(() -> rowShows(3, "100% downloaded"));
        assertDownloaded("61011");
        for (String id : asList("61013", "61012")) {
            assertFalse(id, file(id).exists());
            assertFalse(id, part(id).exists());
        }
        // Both failed rows go back to the download icon with the completed mark hidden.
        for (int position : new int[]{1, 2}) {
            assertEquals(View.GONE, row(position).findViewById(DONE).getVisibility());
            assertEquals(R.drawable.download, icon(row(position), ICON));
        }
        assertEquals("Not downloaded", text(row(2), STATE));
    }

    @Test
    public void onMyDeviceFollowsADownload() {
        gated.add("61013");
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        // Tab 3 shows On My Device, and each permit moves its row one state on.
        showTab(3);
        waitFor(() -> deviceRows().equals(asList("November 2026\nWaiting to download")));
        steps.release(1);
        waitFor(() -> deviceRows().equals(asList("November 2026\n50% downloading")));
        steps.release(1);
        waitFor(() -> deviceRows().equals(asList("November 2026\n100% downloaded")));
    }

    @Test
    public void longPressOnMyDeviceDeletesTheIssueAndItsRowGoesBackToNotDownloaded() {
        openIssues(1);
        row(1).findViewById(AREA).performClick();
        waitFor(() -> rowShows(1, "100% downloaded"));
        // keeps the issues page alive behind On My Device, so that the deletion can reach it
        ((ViewPager) activity.findViewById(R.id.issue_pager)).setOffscreenPageLimit(3);
        showTab(3);
        waitFor(() -> deviceRows().equals(asList("November 2026\n100% downloaded")));

        ListView list = deviceList();
        // Calls the long-press listener directly; it returns true, and the file is already gone
        // when it returns.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        assertFalse(file("61013").exists());
        waitFor(() -> deviceRows().isEmpty());
        assertEquals("Not downloaded", text(row(1), STATE));
        assertEquals(View.VISIBLE, row(1).findViewById(ICON).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(DONE).getVisibility());
    }

    @Test
    public void topCardDownloadShowsAsDownloadedAfterRestart() {
        openIssues(0);
        row(0).findViewById(R.id.top_issue_read_layout_downloadLayout).performClick();
        waitFor(() -> text(row(0), R.id.mobile_top_issue_download_percentage).equals("100% downloaded"));
        // Destroying the activity and starting again makes the app reload everything. The top card
        // still shows 100% because the file stays on disk, which getIssues reads as "100".
        controller.pause().stop().destroy();

        openIssues(0);
        waitFor(() -> text(row(0), R.id.mobile_top_issue_download_percentage).equals("100% downloaded"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.top_issue_mobile_readLayout_download_complete).getVisibility());
    }

    @Test
    public void readerResultBelow100ResumesTheDownload() throws IOException {
        openIssues(3);
        row(3).findViewById(R.id.tab_back_issue_read_textView).performClick();
        // The reader is started for a result; answering with a "downloadPercentage" of "40" must
        // put the issue back in the queue.
        Intent reader = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("downloadPercentage", "40"));
        assertEquals("Waiting to download", text(row(3), STATE));
        waitFor(() -> rowShows(3, "100% downloaded"));
        assertDownloaded("61011");
        assertEquals("type=4&user=1001", requests.get(0).getQuery());
    }
}
