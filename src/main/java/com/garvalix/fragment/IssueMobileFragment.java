/*
 * Shows the issues of one magazine as a vertical list and relays the user's actions to the host
 * activity. newInstance stores the magazine id, onCreateView inflates once and starts an
 * IssueFragmentTask, and the task calls back setUi to fill the local lists and build the adapter,
 * then onForexCompleted to start price lookups. The host activity, reached through IssueInterface,
 * handles login, reading, downloads, purchases and paging, and pushes state changes back through
 * the notify methods, loadMore and updatePriceList. Those methods update the fragment's lists and
 * forward the change to the adapter, so both must be kept in step.
 */
package com.garvalix.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.magzter.monthlyfitness.R;
import com.garvalix.adapter.IssueMobileListAdapter;
import com.garvalix.model.ForexPrice;
import com.garvalix.model.GetMagazineData;
import com.garvalix.model.GetPriceFromIdentifier;
import com.garvalix.model.IssueDetailsHolder;
import com.garvalix.model.Issues;
import com.garvalix.model.PurchaseNotifyModel;
import com.garvalix.model.SingleIssuePrice;
import com.garvalix.model.UserDetails;
import com.garvalix.tasks.IssueFragmentTask;
import com.garvalix.utils.Utility;

import java.util.ArrayList;

/**
 * Callback target of IssueFragmentTask; setUi has to run before metaData, the adapter or the
 * scroll listener exist, and most public methods return early or do nothing until then.
 */
public class IssueMobileFragment extends Fragment implements IssueFragmentTask.IIssueFragmentTask {
    /**
     * Set true when the scroll listener asks the host for the next page and cleared in loadMore,
     * so at most one page request is pending at a time.
     */
    private boolean isLoadMoreStarted;
    /**
     * Measured once in onCreateView and handed to the adapter constructor in setUi.
     */
    private int mScreenWidth, mScreenHeight;
    private View view;
    private RecyclerView issueListView;
    private GetMagazineData metaData;
    /**
     * The host activity, cast in onAttach and nulled in onDetach; every forwarding method checks
     * it, so calls made while detached are dropped.
     */
    private IssueInterface issueInterface;
    /**
     * Price lookups index issuePriceList by positions taken from this list, which is why setUi and
     * loadMore always grow both lists together.
     */
    private ArrayList<Issues> issueList = new ArrayList<>();
    /**
     * Edition ids the user is subscribed to; checkAndDisplaySubscribePopup looks up the first
     * issue's edition id here.
     */
    private ArrayList<String> subscribedIssueListArray = new ArrayList<>();
    private ArrayList<String> downloadingArrayList = new ArrayList<>();
    private ArrayList<String> singleIssuePurchasedList = new ArrayList<>();
    private UserDetails userDetails;
    private IssueMobileListAdapter issueListAdapter;
    private String magazineId;
    private ArrayList<SingleIssuePrice> issuePriceList = new ArrayList<>();
    /**
     * Stays null until onForexCompleted, and is passed as is into price requests, subscription and
     * purchase calls.
     */
    private ForexPrice forexPrice;
    private LinearLayoutManager mListLayoutManager;

    /**
     * The id goes into the arguments bundle rather than a field, so it survives fragment
     * recreation; onCreate reads it back.
     */
    public static IssueMobileFragment newInstance(String magazineId) {
        IssueMobileFragment fragment = new IssueMobileFragment();
        Bundle args = new Bundle();
        args.putString("magazineId", magazineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance, and magazineId
        // then stays null for the task.
        if (getArguments() != null) {
            magazineId = getArguments().getString("magazineId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, so the data task starts only once.
        // On reuse it is detached from any parent it still has, since a view with a parent cannot be
        // added again.
        if (view == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_issue, container, false);
            issueListView = (RecyclerView) view.findViewById(R.id.issue_list_view);
            // Created here but attached to the RecyclerView only in setUi; the scroll listener
            // reads item counts from it.
            mListLayoutManager = new LinearLayoutManager(getActivity());
            mListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;

            //Start the task to do heavy lifting.
            new IssueFragmentTask(this, magazineId);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Runs only for an Activity context; a host that does not implement IssueInterface
            // makes this cast throw ClassCastException.
            issueInterface = (IssueInterface) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        issueInterface = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter reference makes later notify calls stop at their null checks
        // instead of touching a destroyed list.
        if (issueListAdapter != null) {
            issueListAdapter.clearData();
        }

        if (issueListView != null) {
            issueListView.setAdapter(null);
            issueListView.setLayoutManager(null);
            issueListView.clearOnScrollListeners();
            issueListView.addItemDecoration(null);
            issueListView = null;
        }
        issueListAdapter = null;
    }

    /**
     * Packages a range of list positions and the current forex price for the host; end is one past
     * the last position, so after 10 issues plus 5 loaded, start is 10 and end is 15.
     */
    private void startGetPriceFromIdentifier(int startPosition, int endPosition, ArrayList<Issues> receivedList) {
        GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
        getPriceFromIdentifier.setStartPosition(startPosition);
        getPriceFromIdentifier.setEndPosition(endPosition);
        getPriceFromIdentifier.setSpecialIssue(false);
        getPriceFromIdentifier.setForexPrice(forexPrice);
        getPriceFromIdentifier.setIssuesArrayList(receivedList);
        if (issueInterface != null) {
            issueInterface.checkForIssuePriceList(getPriceFromIdentifier);
        }
    }


    /**
     * Shows nothing when position is out of range, because the exception is caught and data stays
     * null.
     */
    public void displayDescription(int position) {
        if (issueInterface != null) {
            Issues data = null;
            try {
                data = issueList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                // Only the first issue also carries the magazine name and description; needs
                // metaData from setUi.
                if (position == 0)
                    issueInterface.displayMagDescription(metaData.getMag_Name(), metaData.getMag_description(), data.getEditionName(), data.getEditionDescription());
                else {
                    issueInterface.displayMagDescription("", "", data.getEditionName(), data.getEditionDescription());
                }
            }
        }
    }


    public void gotoLoginScreen() {
        if (issueInterface != null) {
            issueInterface.gotoLoginActivity();
        }
    }

    public void gotoReaderScreen(String issueId, String position) {
        if (issueInterface != null) {
            issueInterface.startReaderActivity(issueId, metaData.getMag_Name(), position);
        }
    }

    public void startDownload(Issues issue, String downloadType, String userId) {
        if (issueInterface != null)
            issueInterface.startIssueDownload(issue, downloadType, userId, false,true);
    }

    /**
     * Returns before setUi has built the adapter, so the local list is not reset either; the match
     * is case-sensitive and stops at the first hit.
     */
    public void notifyIssueDeleted(String editionId) {
        if (!isAdded()) {
            return;
        }
        if (issueListAdapter == null) {
            return;
        }
        //Change Perecentage to 0 in List as well.
        for (Issues model : issueList) {
            if (model.getEditionId().equals(editionId)) {
                model.setDownnloadPercentage("0");
                break;
            }
        }
        issueListAdapter.notifyIssueDeleted(editionId);
    }

    /**
     * An empty list changes nothing; ids are appended without a duplicate check, and the adapter
     * is given only the new ids.
     */
    public void notifySubscription(ArrayList<String> newSubList) {
        if (!isAdded()) {
            return;
        }
        if (newSubList.size() <= 0) {
            return;
        }

        subscribedIssueListArray.addAll(newSubList);

        if (issueListAdapter != null) {
            issueListAdapter.notifySubscription(newSubList);
        }
    }

    /**
     * Unlike notifySubscription, the adapter gets the whole accumulated purchase list, not just
     * the new entries.
     */
    public void notifySingleIssue(PurchaseNotifyModel purchaseNotifyModel) {
        if (!isAdded()) {
            return;
        }
        singleIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());

        if (issueListAdapter != null) {
            issueListAdapter.notifySingleIssuePurchase(singleIssuePurchasedList);
        }
    }

    /**
     * Acts only when the adapter's map has this edition id. For "45" the stored percentage becomes
     * "45", the adapter updates its progress and resumes the download, and for "100" the adapter
     * marks it complete only.
     */
    public void notifyDownloadFromReader(String editionId, String percentage) {
        if (!isAdded()) {
            return;
        }
        if (issueListAdapter == null) {
            return;
        }
        // The local list is matched case-insensitively here, while the adapter map is looked up by
        // the exact key.
        if (issueListAdapter.getList().containsKey(editionId)) {
            for (Issues model : issueList) {
                if (model.getEditionId().equalsIgnoreCase(editionId)) {
                    if (percentage != null && !percentage.isEmpty()) {
                        model.setDownnloadPercentage(percentage);
                    }
                    break;
                }
            }
            if (percentage.equalsIgnoreCase("100"))
                issueListAdapter.notifyDownloadComplete(editionId);
            else
                issueListAdapter.updateDownloadPercentage(editionId, percentage);

            if (!percentage.equalsIgnoreCase("100")) {
                //Start Reactive Download.
                issueListAdapter.startDownloadFromReader(editionId);
            } else if (percentage.equalsIgnoreCase("100")) {

            }

        }
    }

    /**
     * Only the adapter's progress changes; the percentage stored in issueList is left as it was.
     */
    public void notifyDownload(String editionId, String percentage) {
        if (!isAdded()) {
            return;
        }
        if (issueListAdapter == null) {
            return;
        }
        if (issueListAdapter.getList().containsKey(editionId)) {
            issueListAdapter.updateDownloadPercentage(editionId, percentage);
        }
    }

    /**
     * The downloading snapshot replaces the local list even when the edition is not in the
     * adapter's map.
     */
    public void notifyNewDownload(String editionId, ArrayList<String> downloadingArray) {
        if (!isAdded()) {
            return;
        }

        if (issueListAdapter == null) {
            return;
        }
        downloadingArrayList.clear();
        downloadingArrayList.addAll(downloadingArray);
        if (issueListAdapter.getList().containsKey(editionId)) {
            issueListAdapter.notifyNewDownload(editionId, downloadingArray);
        }
    }

    /**
     * The stored percentage is overwritten only with a non-empty value, so a null or empty
     * percentage leaves the old one in issueList.
     */
    public void notifyUserDelete(String editionId, String percentage, ArrayList<String> downloadingArray) {
        if (!isAdded()) {
            return;
        }

        if (issueListAdapter == null) {
            return;
        }
        downloadingArrayList.clear();
        downloadingArrayList.addAll(downloadingArray);
        if (issueListAdapter.getList().containsKey(editionId)) {
            issueListAdapter.notifyDeleteDownload(editionId, percentage, downloadingArray);
            for (int i = 0; i < issueList.size(); i++) {
                if (issueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    if (percentage != null && !percentage.isEmpty()) {
                        issueList.get(i).setDownnloadPercentage(percentage);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unlike the adapter call, the issueList update to "100" runs even when the edition is not in
     * the adapter's map.
     */
    public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArray) {
        if (!isAdded()) {
            return;
        }

        if (issueListAdapter == null) {
            return;
        }
        downloadingArrayList.clear();
        downloadingArrayList.addAll(downloadingArray);
        if (issueListAdapter.getList().containsKey(editionId)) {
            issueListAdapter.notifyDownloadComplete(editionId, downloadingArray);
        }
        //Update the list as well.
        for (int i = 0; i < issueList.size(); i++) {
            if (issueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                issueList.get(i).setDownnloadPercentage("100");
                break;
            }
        }
    }

    /**
     * New entitlements are merged into the existing lists, and the adapter receives the full
     * merged lists plus the new user.
     */
    public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
        if (!isAdded()) {
            return;
        }
        subscribedIssueListArray.addAll(purchaseNotifyModel.getSubscribedIssueList());
        singleIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
        userDetails = purchaseNotifyModel.getUserDetails();

        if (issueListAdapter != null) {
            issueListAdapter.notifyLogin(subscribedIssueListArray, singleIssuePurchasedList, userDetails);
        }
    }

    /**
     * Clears every entitlement so the adapter can show all issues as unpurchased for the new user
     * details.
     */
    public void notifyLogout(UserDetails newUserDetails) {
        if (!isAdded()) {
            return;
        }
        subscribedIssueListArray.clear();
        singleIssuePurchasedList.clear();
        userDetails = newUserDetails;

        if (issueListAdapter != null) {
            issueListAdapter.notifyLogout(userDetails);
        }
    }

    /**
     * startPos is taken before appending, so with 10 loaded and 5 received the adapter gets only
     * the 5 new issues and prices are requested for positions 10 to 15 over those 5.
     */
    public void loadMore(ArrayList<Issues> nextIssueList, ArrayList<String> nextSubList, ArrayList<SingleIssuePrice> nextPriceList) {
        if (isAdded()) {
            int startPos = issueList.size();
            issueList.addAll(nextIssueList);
            issuePriceList.addAll(nextPriceList);
            subscribedIssueListArray.addAll(nextSubList);

            if (issueListAdapter != null)
                issueListAdapter.loadMore(nextIssueList, nextSubList, nextPriceList);

            startGetPriceFromIdentifier(startPos, issueList.size(), nextIssueList);
        }
        // Cleared even when the fragment is not added, so a later scroll can start a new page
        // request.
        isLoadMoreStarted = false;
    }

    public void updateUserDetails(UserDetails newUserDetails) {
        if (!isAdded()) {
            return;
        }
        userDetails = newUserDetails;
        if (issueListAdapter != null) {
            issueListAdapter.updateUserDetails(userDetails);
        }
    }

    /**
     * Copies entry j of the incoming list to position start + j, so start 10 and endPos 15 write
     * positions 10 to 14 from entries 0 to 4. issuePriceList must already hold endPos entries and
     * the incoming list at least endPos minus start, or get and set throw
     * IndexOutOfBoundsException.
     */
    synchronized public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrice, int start, int endPos) {
        if (!isAdded()) {
            return;
        }
        for (int i = start, j = 0; i < endPos; i++, j++) {
            issuePriceList.set(i, singleIssuePrice.get(j));
        }
        if (issueListAdapter != null)
            issueListAdapter.updatePriceList(singleIssuePrice, start, endPos);
    }

    public void onSharingTapped(String url, int shareBy) {
        if (issueInterface != null) {
            issueInterface.shareThisMagazine(url, shareBy);
        }
    }

    /**
     * forexPrice is forwarded even if onForexCompleted has not run yet, in which case it is null.
     */
    public void showSubscription(String magzterMagId, String localPrice, boolean hasToPerformClick) {
        if (issueInterface != null) {
            issueInterface.onSubscriptionTapped(magzterMagId, forexPrice, localPrice, hasToPerformClick);
        }
    }

    public void singleIssuePurchase(String issuePrice, Issues model, boolean isPaymentThroughGoogle) {
        if (issueInterface != null) {
            issueInterface.singleIssuePurchase(issuePrice, model, isPaymentThroughGoogle, forexPrice);
        }
    }


    /**
     * The popup needs a free trial flag of "1", a subscription flag of "1" and non-empty notes. It
     * is then shown when the user has no subscriptions at all, or has some that do not include the
     * first listed issue.
     */
    public void checkAndDisplaySubscribePopup() {
        if (!isAdded()) {
            return;
        }
        if (metaData == null) {
            return;
        }
        if (metaData.getIsFreeTrialAvailable() == null || metaData.getIsFreeTrialAvailable().isEmpty() ||
                !metaData.getIsFreeTrialAvailable().equals("1"))
            return;

        if (!metaData.getIsSubAvailable().equals("1"))
            return;
        if (metaData.getMag_Notes() == null || metaData.getMag_Notes().isEmpty())
            return;

        if (subscribedIssueListArray == null || subscribedIssueListArray.size() == 0) {
            //If User is not subscribed then only show the popup.
            if (issueInterface != null) {
                issueInterface.displaySubscribePopup();
            }
            return;
        }

        //if Already subscribed then return.
        if (subscribedIssueListArray.contains(issueList.get(0).getEditionId())) {
            return;
        } else {
            if (issueInterface != null)
                issueInterface.displaySubscribePopup();
        }
    }

    /**
     * The local price comes from the first price entry. "$ 4.99" splits into two tokens and yields
     * "4.99", while a single token, "BUY" or an empty price leaves it as "".
     */
    public void startSubscription() {
        String magZterId = metaData.getMag_Name();
        String price = "";
        if (issuePriceList.get(0).getPrice() != null && !issuePriceList.get(0).getPrice().isEmpty()) {
            //Get Currency Sign and Price from that.
            if (!issuePriceList.get(0).getPrice().equalsIgnoreCase("BUY")) {
                String temp[] = issuePriceList.get(0).getPrice().split("\\s");
                if (temp != null && temp.length > 0) {
                    if (temp.length == 2) {
                        //that means we get both currency sign and currency
                        price = temp[1];
                    }
                }
            }
        }
        if (issueInterface != null) {
            issueInterface.onSubscriptionTapped(magZterId, forexPrice, price, true);
        }
    }

    public void showSubscriptionFragment() {
        if (!isAdded()) {
            return;
        }
        if (issueListAdapter != null) {
            issueListAdapter.showSubscriptionFragment();
        }
    }

    /**
     * Does nothing if the fragment is not added, and then no adapter is ever built, so later
     * notifications are ignored. The lists are appended to, not replaced, and are filled before
     * the adapter is constructed from the same holder.
     */
    @Override
    public void setUi(IssueDetailsHolder issueDetailsHolder) {
        if (!isAdded()) {
            return;
        }

        metaData = issueDetailsHolder.getMetaData();
        userDetails = issueDetailsHolder.getUserDetails();
        issueList.addAll(issueDetailsHolder.getIssueList());
        if (issueDetailsHolder.getSingleIssuePurchasedList() != null && issueDetailsHolder.getSingleIssuePurchasedList().size() > 0)
            singleIssuePurchasedList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
        if (issueDetailsHolder.getSubscribedIssueListArray() != null && issueDetailsHolder.getSubscribedIssueListArray().size() > 0)
            subscribedIssueListArray.addAll(issueDetailsHolder.getSubscribedIssueListArray());
        issuePriceList.addAll(issueDetailsHolder.getIssuePriceList());
        downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());

        // Fires when the last item is on screen. With 10 items, first visible 7 and 3 visible, 7 +
        // 3 equals 10 and the next page is requested.
        RecyclerView.OnScrollListener scrollL = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mListLayoutManager.getChildCount();
                int totalItemCount = mListLayoutManager.getItemCount();
                int pastVisibleItems = mListLayoutManager.findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisibleItems) == totalItemCount) {
                    if (!isLoadMoreStarted) {
                        if (metaData != null && issueList != null && issueList.size() > 0) {
                            String publishDate = "";
                            // If reading the last issue fails, publishDate stays "" and no page is
                            // requested.
                            try {
                                publishDate = issueList.get(issueList.size() - 1).getEditionPublished();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The last issue's publish date is the paging cursor; no request is
                            // made once it equals the metadata's first-issue date.
                            if (!publishDate.equals("") && !metaData.getAnd_first_issue_date().equals(publishDate)) {
                                // Set before calling the host so further scroll events do not
                                // repeat the request while it is pending.
                                isLoadMoreStarted = true;
                                if (issueInterface != null) {
                                    issueInterface.loadMore(metaData.getMag_cdn_ver(), publishDate);
                                }

                            }
                        }
                    }
                }
            }
        };

        issueListView.addOnScrollListener(scrollL);
        issueListView.setLayoutManager(mListLayoutManager);
        issueListView.setHasFixedSize(false);
        // Adds 8dp of horizontal padding on both sides, converted to pixels for this screen.
        issueListView.setPadding((int) Utility.convertDpToPixel(8, getActivity()), 0, (int) Utility.convertDpToPixel(8, getActivity()), 0);
        issueListView.addItemDecoration(new ItemSpace());
        // The adapter receives this fragment and the shared layout manager, and the screen size
        // measured in onCreateView.
        issueListAdapter = new IssueMobileListAdapter(this, issueDetailsHolder, mListLayoutManager, mScreenWidth, mScreenHeight);
        issueListView.setAdapter(issueListAdapter);
    }

    /**
     * Prices are requested only once the forex rate is known, covering positions 0 to
     * issueList.size(); if this arrives before setUi, the list is empty and the range is 0 to 0.
     */
    @Override
    public void onForexCompleted(ForexPrice forexPrice) {
        this.forexPrice = forexPrice;

        //Only Now star the price calculation.
        startGetPriceFromIdentifier(0, issueList.size(), issueList);
    }

    /**
     * Gives the first item a 10dp top margin and every other item 4dp, with 4dp below all of them,
     * so adjacent items sit 8dp apart.
     */
    class ItemSpace extends RecyclerView.ItemDecoration {
        int space;

        public ItemSpace() {
            this.space = (int) Utility.convertDpToPixel(4, getActivity());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A view without an adapter position gets RecyclerView.NO_POSITION (-1) here and
            // receives the regular 4dp top spacing.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                //First position add more Space
                outRect.top = (int) Utility.convertDpToPixel(10, getActivity());
            } else {
                outRect.top = space;
            }
            outRect.bottom = space;
        }
    }
}
