/*
 * Starts a worker thread from the constructor that fills an IssueDetailsHolder step by step, then
 * posts exactly one callback to the main looper. That callback is onSpecialIssueCompleted with the
 * holder, or onSpecialIssueFailed if any step threw. The steps run in a fixed order because each
 * needs the one before: the metadata gives the cdn version in the special issues path, the list
 * gives the first prices, and the user gives the purchases.
 */
package com.garvalix.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvalix.activity.IssueActivity;
import com.garvalix.model.IssueDetailsHolder;
import com.garvalix.utils.Utility;

/**
 * Loads the special issues page in the background as soon as it is made: the special issues with
 * their first prices and download state, the user, the user's single purchases and the rates.
 * The result, or the failure, is handed back on the main thread.
 */
public class GetMagazineSpecialIssuesTask {

    public interface IGetMagazineSpecialIssueTask {
        Context getContext();

        void onSpecialIssueCompleted(IssueDetailsHolder issueDetailsHolder);

        void onSpecialIssueFailed();
    }

    public GetMagazineSpecialIssuesTask(final IGetMagazineSpecialIssueTask callback, final String magazineId) {
        final Context context = callback.getContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final IssueDetailsHolder holder = new IssueDetailsHolder();
        // The activity's download queue is copied here, on the constructing thread, so the worker
        // only ever reads its own copy.
        if (context instanceof IssueActivity) {
            holder.getDownloadingArrayList().addAll(((IssueActivity) context).getDownloadingArrayList());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set only after the last step succeeds, so a partly filled holder is never
                // delivered.
                boolean loaded = false;
                try {
                    holder.setMetaData(Utility.getMagazineData(context, magazineId));
                    holder.getSpecialIssueList().addAll(Utility.getIssues(context, "magazines/" + magazineId + "/"
                            + holder.getMetaData().getMag_cdn_ver() + "/special_issues.json"));
                    holder.getSpecialIssuePriceList().addAll(Utility.getFirstPrices(holder.getSpecialIssueList()));
                    holder.setUserDetails(Utility.getUserDetails(context));
                    holder.getSingleIssuePurchasedList().addAll(Utility.getPurchases(context, holder.getUserDetails(), magazineId).getSingleIssuePurchase());
                    holder.setForexPrice(Utility.getForexPrice(context));
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the posted Runnable can only capture
                // effectively final variables.
                final boolean completed = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completed) {
                            callback.onSpecialIssueCompleted(holder);
                        } else {
                            callback.onSpecialIssueFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
