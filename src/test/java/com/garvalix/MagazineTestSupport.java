/*
 * Before each test, copies the stubs/service tree into a temporary directory, serves it over HTTP
 * on a free loopback port and stores that address as the base_url setting the app reads. Tests
 * then edit files under serviceDir or add contexts to server, call startApp, and use waitFor,
 * loadedList, row, shown and texts to drive and read the screen. After each test the activity is
 * torn down before the server stops. Subclasses that need no service, such as StartApp, override
 * both hooks.
 */
package com.garvalix;

import android.content.Context;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalix.activity.IssueActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Serves a copy of the service stand-in (stubs/service) on this machine, points the app's
 * base_url at it, and helps drive IssueActivity as a user would.
 */
public abstract class MagazineTestSupport {
    /**
     * A fresh copy per test, so edits never reach other tests or the tree in stubs/service.
     */
    protected File serviceDir;
    protected HttpServer server;
    protected ActivityController<IssueActivity> controller;
    protected IssueActivity activity;

    @Before
    public void startService() throws IOException {
        serviceDir = Files.createTempDirectory("service").toFile();
        copy(new File("stubs/service"), serviceDir);
        // Port 0 asks the system for any free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path part of the URI is used, so query strings never change which file is
            // served.
            File file = new File(serviceDir, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            // Closes the exchange on both branches, ending the response even for the 404.
            exchange.close();
        });
        server.start();
        // Stored before any activity starts, so the app's very first request already goes to this
        // server.
        setting("base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The activity is destroyed, so that loads still running post to no live page. */
    @After
    public void stopService() {
        // activity is null when a test failed before startApp, and is already destroyed when the
        // test itself finished it.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Recursive copy. listFiles returns null when from is not a directory, so tests must run from
     * the directory that holds stubs/service.
     */
    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    protected void writeService(String path, String text) throws IOException {
        File file = new File(serviceDir, path);
        // Creates missing parent directories, so new paths such as users/2002/9726.json can be
        // served.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    protected static void setting(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is in place before the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    protected IssueActivity startApp() {
        // setup runs the activity through create, start and resume, so its first loads have begun
        // when this returns.
        controller = Robolectric.buildActivity(IssueActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Any exception from the condition or the sleep becomes an AssertionError at once, without
        // waiting out the 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected void showTab(int position) {
        ((ViewPager) activity.findViewById(com.magzter.monthlyfitness.R.id.issue_pager)).setCurrentItem(position, false);
        // Idles the looper so the page that setCurrentItem made current gets created and attached.
        ShadowLooper.idleMainLooper();
    }

    /** The RecyclerView on screen with this id, once it shows rows. */
    protected RecyclerView loadedList(int id) {
        // Casts to RecyclerView, so the id must name one.
        waitFor(() -> shown(id) != null && ((RecyclerView) shown(id)).getChildCount() > 0);
        return shown(id);
    }

    /** The row of that adapter position, scrolled onto the screen. */
    protected static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout; idling inside waitFor lets it run until the
        // holder exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The RecyclerView or other view of the tab on screen with this id. */
    protected <T extends View> T shown(int id) {
        // Walks the whole window depth first and returns the first match whose view and ancestors
        // are all visible; isShown does not look at position, so the order of the walk decides
        // between equal ids.
        ArrayList<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (View view : found) {
            if (view.getId() == id && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    /** The texts of the views on screen below root. */
    protected static ArrayList<String> texts(View root) {
        ArrayList<View> found = new ArrayList<>();
        collect(root, found);
        ArrayList<String> texts = new ArrayList<>();
        for (View view : found) {
            // getGlobalVisibleRect is false for views with no part inside the window, which leaves
            // out pager pages off to the side and rows scrolled away; empty texts are skipped too.
            if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Pre-order: a parent comes before its children, in child order.
     */
    private static void collect(View view, ArrayList<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
