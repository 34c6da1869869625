/*
 * Static helpers used by the loading tasks and pages: screen and settings helpers, a generic
 * background loader, and the reads from the magazine service. Every read goes through
 * getServiceUrl, which resolves a path against the "base_url" setting, and through readService,
 * which returns the text or null for a missing file. The JSON readers build model objects on top
 * of these. The network methods block, so they run on worker threads such as the tasks' own or
 * loadInBackground's.
 */
package com.garvalix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.magzter.monthlyfitness.R;
import com.garvalix.model.ForexPrice;
import com.garvalix.model.GetMagazineData;
import com.garvalix.model.Issues;
import com.garvalix.model.PurchaseNotifyModel;
import com.garvalix.model.SingleIssuePrice;
import com.garvalix.model.UserDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Screen helpers, the app's settings, and the reads from the magazine service whose base URL is
 * the "base_url" setting.
 */
public class Utility {

    public interface OnLoaded<T> {
        void onLoaded(T result);
    }

    /**
     * Runs load on a background thread and hands its result to onLoaded on the main thread; a
     * failure is printed and hands on nothing.
     */
    public static <T> void loadInBackground(final Callable<T> load, final OnLoaded<T> onLoaded) {
        // The Handler is created on the calling thread but bound to the main looper, so
        // loadInBackground may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = load.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoaded.onLoaded(result);
                        }
                    });
                } catch (Exception e) {
                    // On failure onLoaded is never called, so a caller waiting on it gets no
                    // signal.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so 10 dp on a 320 dpi screen gives 10 * 320 / 160 = 20 pixels.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static String getSetting(Context context, String key, String defaultValue) {
        // Every setting is a string in the default shared preferences; apply in putSetting writes
        // to disk asynchronously, while the in-memory value is visible at once.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putSetting(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static UserDetails getUserDetails(Context context) {
        return new UserDetails(getSetting(context, "user_id", "0"));
    }

    /**
     * A path of the service (or a cover path from its JSON) as a full URL.
     */
    public static URL getServiceUrl(Context context, String path) throws IOException {
        // The path is resolved as a relative reference against the base. A relative path joins the
        // base's directory, a path starting with "/" replaces the base's path, and a full URL is
        // used as it stands.
        return new URL(new URL(getSetting(context, "base_url", context.getString(R.string.base_url))), path);
    }

    /**
     * The service's text at path, or null when it has no such file.
     */
    public static String readService(Context context, String path) throws IOException {
        InputStream inputStream;
        try {
            // Only the opening is guarded: HttpURLConnection reports an HTTP 404 as
            // FileNotFoundException, which becomes null. Other errors, including failures during
            // the read, propagate to the caller.
            inputStream = getServiceUrl(context, path).openStream();
        } catch (FileNotFoundException notFound) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // The whole body is buffered in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    public static File getIssueFile(Context context, String editionId) {
        // Issue files live under "issues" in the app's private files dir, named by edition id plus
        // ".pdf".
        return new File(new File(context.getFilesDir(), "issues"), editionId + ".pdf");
    }

    public static GetMagazineData getMagazineData(Context context, String magazineId) throws IOException, JSONException {
        return new GetMagazineData(new JSONObject(readService(context, "magazines/" + magazineId + ".json")));
    }

    /**
     * The issues listed at path, newest first, each with its download state.
     */
    public static ArrayList<Issues> getIssues(Context context, String path) throws IOException, JSONException {
        JSONArray array = new JSONArray(readService(context, path));
        ArrayList<Issues> issues = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // The cover path from the JSON is resolved like any service path, so it may be
            // relative to the base URL or a full URL.
            Issues issue = new Issues(json, getServiceUrl(context, json.optString("highRes")).toString());
            // Only a file with the exact final name counts, so the state set here is always "100"
            // or "0", never a partial value.
            issue.setDownnloadPercentage(getIssueFile(context, issue.getEditionId()).exists() ? "100" : "0");
            issues.add(issue);
        }
        return issues;
    }

    /**
     * The next page of the magazine's issues from that cdn version: up to ten issues published
     * before olderThan, or the newest ten when olderThan is null.
     */
    public static ArrayList<Issues> getIssuePage(Context context, String magazineId, String cdnVersion, String olderThan) throws IOException, JSONException {
        ArrayList<Issues> page = new ArrayList<>();
        for (Issues issue : getIssues(context, "magazines/" + magazineId + "/" + cdnVersion + "/issues.json")) {
            // Publication values are compared as plain strings with compareTo, and the whole list
            // is still read. Since getIssues keeps the service's newest-first order, the first ten
            // that pass are the next ten older issues. With olderThan set to the last shown
            // issue's value, that issue fails the strict < and is not repeated.
            if (page.size() < 10 && (olderThan == null || issue.getEditionPublished().compareTo(olderThan) < 0)) {
                page.add(issue);
            }
        }
        return page;
    }

    /**
     * Prices before the rates are known: "" for a free issue, else "BUY".
     */
    public static ArrayList<SingleIssuePrice> getFirstPrices(ArrayList<Issues> issues) {
        ArrayList<SingleIssuePrice> prices = new ArrayList<>();
        for (Issues issue : issues) {
            // An identifier of "0" shows "" and any other, including "-1", shows "BUY"; the list
            // keeps the issues' order one to one.
            prices.add(new SingleIssuePrice(issue.getEditionPriceIdentifier().equals("0") ? "" : "BUY", true));
        }
        return prices;
    }

    /**
     * The price of one issue in the rate's currency: "" when free, "BUY" when not sold singly,
     * else the currency sign, a space and the amount with two decimals.
     */
    public static String getLocalPrice(String editionPriceIdentifier, ForexPrice forexPrice) {
        if (editionPriceIdentifier.equals("0")) {
            return "";
        }
        if (editionPriceIdentifier.equals("-1")) {
            return "BUY";
        }
        // Locale.US fixes "." as the decimal point whatever the device's locale. For "2.99" at
        // rate 1 with sign "$" the result is "$ 2.99"; for "1.5" at rate 2 it is "$ 3.00". An
        // identifier that is not a number throws NumberFormatException.
        return forexPrice.getCurrencySymbol() + " " + String.format(Locale.US, "%.2f", Double.parseDouble(editionPriceIdentifier) * forexPrice.getRate());
    }

    /**
     * The subscribed and singly bought editions of a user; none when logged out or when the
     * service has no file for the user.
     */
    public static PurchaseNotifyModel getPurchases(Context context, UserDetails userDetails, String magazineId) throws IOException, JSONException {
        ArrayList<String> subscribed = new ArrayList<>(), purchased = new ArrayList<>();
        // A logged-out id of "0" skips the network and yields two empty lists.
        String text = userDetails.getUserID().equals("0") ? null : readService(context, "users/" + userDetails.getUserID() + "/" + magazineId + ".json");
        if (text != null) {
            JSONObject json = new JSONObject(text);
            addAll(subscribed, json.optJSONArray("subscribed"));
            addAll(purchased, json.optJSONArray("purchased"));
        }
        return new PurchaseNotifyModel(userDetails, subscribed, purchased);
    }

    private static void addAll(ArrayList<String> list, JSONArray array) {
        // A missing array arrives as null from optJSONArray and adds nothing; optString turns
        // non-string elements into their text.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    /**
     * The rate of the default Locale's currency; the US dollar at rate 1 when the service has
     * none for it.
     */
    public static ForexPrice getForexPrice(Context context) throws IOException, JSONException {
        // Currency.getInstance(Locale) throws IllegalArgumentException when the default Locale has
        // no country, and that exception propagates like the other read failures.
        Currency currency = Currency.getInstance(Locale.getDefault());
        String rate = new JSONObject(readService(context, "forex.json")).optString(currency.getCurrencyCode());
        // optString gives "" for a missing code, so the fallback is the dollar sign as Locale.US
        // writes it, at rate 1. A rate that is found keeps the local currency's sign as the
        // default Locale writes it.
        if (rate.isEmpty()) {
            return new ForexPrice(Currency.getInstance("USD").getSymbol(Locale.US), 1);
        }
        return new ForexPrice(currency.getSymbol(Locale.getDefault()), Double.parseDouble(rate));
    }
}
