/*
 * Starts a worker thread from the constructor that delivers in two stages on the main looper.
 * First comes setUi, with the metadata, the newest ten issues, their first prices ("BUY" or "")
 * and the purchases. Then comes onForexCompleted, once the rates are read. Both posts go through
 * the same Handler, so setUi always runs before onForexCompleted.
 */
package com.garvalix.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvalix.activity.IssueActivity;
import com.garvalix.model.ForexPrice;
import com.garvalix.model.IssueDetailsHolder;
import com.garvalix.model.PurchaseNotifyModel;
import com.garvalix.utils.Utility;

/**
 * Loads the issues page in the background as soon as it is made: the metadata, the first page
 * of issues with their first prices and download state, the user and the user's purchases, then
 * the rates. Results are handed back on the main thread.
 */
public class IssueFragmentTask {

    public interface IIssueFragmentTask {
        Context getContext();

        void setUi(IssueDetailsHolder issueDetailsHolder);

        void onForexCompleted(ForexPrice forexPrice);
    }

    public IssueFragmentTask(final IIssueFragmentTask callback, final String magazineId) {
        final Context context = callback.getContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final IssueDetailsHolder holder = new IssueDetailsHolder();
        // Copied on the constructing thread, so the worker never touches the activity's list.
        if (context instanceof IssueActivity) {
            holder.getDownloadingArrayList().addAll(((IssueActivity) context).getDownloadingArrayList());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    holder.setMetaData(Utility.getMagazineData(context, magazineId));
                    // A null olderThan asks for the newest ten issues.
                    holder.getIssueList().addAll(Utility.getIssuePage(context, magazineId, holder.getMetaData().getMag_cdn_ver(), null));
                    holder.getIssuePriceList().addAll(Utility.getFirstPrices(holder.getIssueList()));
                    holder.setUserDetails(Utility.getUserDetails(context));
                    PurchaseNotifyModel purchases = Utility.getPurchases(context, holder.getUserDetails(), magazineId);
                    holder.getSubscribedIssueListArray().addAll(purchases.getSubscribedIssueList());
                    holder.getSingleIssuePurchasedList().addAll(purchases.getSingleIssuePurchase());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the first stage ends the worker with no callback at all, so
                    // the page receives neither setUi nor onForexCompleted.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.setUi(holder);
                    }
                });
                // The rate is read only after setUi is posted, so the page can show its rows while
                // the rates load. A failure here leaves the first prices in place and sends no
                // callback; the holder's own rate is never set by this task.
                try {
                    final ForexPrice forexPrice = Utility.getForexPrice(context);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onForexCompleted(forexPrice);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
