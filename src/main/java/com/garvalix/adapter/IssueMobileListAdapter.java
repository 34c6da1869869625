/*
 * Backs a vertical RecyclerView of magazine issues on phones. Position 0 is a large top card for
 * the first issue. Every later row is either a priced back-issue card or a readable card with
 * download progress. The constructor copies the issue, price, purchase and download lists out of
 * an IssueDetailsHolder, and readArrayList gathers the edition ids the user may open, which
 * getItemViewType uses to pick each row's layout. The fragment calls the notify methods as login,
 * purchases, subscriptions and downloads change; they update the shared lists, then either refresh
 * all rows or patch a visible holder found through viewHolderHashMap, which onBindViewHolder
 * fills. Row taps call back into IssueMobileFragment.
 */
package com.garvalix.adapter;

import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.magzter.monthlyfitness.R;
import com.garvalix.fragment.IssueMobileFragment;
import com.garvalix.model.GetMagazineData;
import com.garvalix.model.IssueDetailsHolder;
import com.garvalix.model.Issues;
import com.garvalix.model.SingleIssuePrice;
import com.garvalix.model.UserDetails;

import java.util.ArrayList;

public class IssueMobileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder and
     * onBindViewHolder. MOBILE_ZEROTH_ITEM also serves as the adapter position of the top card, so
     * position 0 always gets the top layout whatever the purchase state of the issue there.
     */
    private final int MOBILE_ZEROTH_ITEM = 0;
    private final int MOBILE_BACK_ITEM = 1;
    private final int MOBILE_BACK_PURCHASE_ITEM = 2;

    /**
     * Screen size in pixels as given to the constructor. Card heights and paddings are fractions
     * of these values. The inner holder classes read them from this adapter, and the constructor
     * sets them before any holder can be created.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set by the login, logout, purchase and subscription notices. The next bind of position 0
     * clears it and reruns updateZerothItem, so the top card is laid out again once per change
     * rather than on every bind. It starts false because TopViewHolder's constructor already lays
     * the card out through setPurchaseLayout.
     */
    private boolean hasToUpdateZerothItem;

    /**
     * Latest bound holder for each edition id. Only the top and readable-row branches of
     * onBindViewHolder fill it, so every value is a TopViewHolder or a
     * MobileBackIssuePurchaseHolder. The download notify methods look rows up here instead of
     * asking the RecyclerView, and getList and showSubscriptionFragment expose or use it.
     */
    private SimpleArrayMap<String, RecyclerView.ViewHolder> viewHolderHashMap = new SimpleArrayMap<>();
    private IssueMobileFragment issueMobileFragment;
    private LinearLayoutManager mListLayoutManager;
    /**
     * Issues in display order; getItemCount is its size. priceList runs in step with it, so price
     * i belongs to issue i, and position 0 is always the top card's issue.
     */
    private ArrayList<Issues> issuesArrayList = new ArrayList<>();
    /**
     * Edition ids the user may open: free ones, single purchases and subscriptions. It is only
     * appended to or cleared, so an id can appear more than once. Every read of it is a contains
     * check, so duplicates do not change any result.
     */
    private ArrayList<String> readArrayList = new ArrayList<>();
    /**
     * Per-source id lists. They set the download type code passed to startDownload, checked as
     * subscribed, then single purchase, then free. They also decide whether the top card shows the
     * offer area.
     */
    private ArrayList<String> subscribedIssueList = new ArrayList<>();
    private ArrayList<String> singleIssueList = new ArrayList<>();
    /**
     * Ids whose price string was empty when loaded. notifyLogout rebuilds readArrayList from this
     * list alone.
     */
    private ArrayList<String> freeIssueList = new ArrayList<>();
    private ArrayList<SingleIssuePrice> priceList = new ArrayList<>();
    /**
     * Ids that the download side reports as queued. The notify methods replace this list wholesale
     * with the one they receive, and bind shows the waiting label for any id found here before
     * checking any stored percentage.
     */
    private ArrayList<String> downloadingArrayList = new ArrayList<>();
    private UserDetails userDetails;
    private GetMagazineData magazineData;

    /**
     * The adapter fills its own lists from the holder's lists; the Issues objects themselves are
     * shared. The free-issue loop walks priceList and reads issuesArrayList at the same index, so
     * it needs at least as many issues as prices. An empty price string marks an issue as free,
     * which makes it both readable and free.
     */
    public IssueMobileListAdapter(IssueMobileFragment issueMobileFragment, IssueDetailsHolder issueDetailsHolder,
                                  LinearLayoutManager linearLayoutManager, int screenWidth, int screenHeight) {
        this.issueMobileFragment = issueMobileFragment;
        magazineData = issueDetailsHolder.getMetaData();
        issuesArrayList.addAll(issueDetailsHolder.getIssueList());
        subscribedIssueList.addAll(issueDetailsHolder.getSubscribedIssueListArray());
        singleIssueList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
        priceList.addAll(issueDetailsHolder.getIssuePriceList());
        downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());
        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i).getPrice().isEmpty()) {
                readArrayList.add(issuesArrayList.get(i).getEditionId());
                freeIssueList.add(issuesArrayList.get(i).getEditionId());
            }
        }
        // Single purchases and subscriptions join readArrayList after the free ids. Order does not
        // matter here, since only contains checks read this list.
        readArrayList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
        readArrayList.addAll(issueDetailsHolder.getSubscribedIssueListArray());
        // Held by reference. updateUserDetails, notifyLogin and notifyLogout replace it, and every
        // login test reads the current one.
        userDetails = issueDetailsHolder.getUserDetails();
        mListLayoutManager = linearLayoutManager;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    /**
     * Recomputes which sections of the top card show and how tall it is, from the current login,
     * purchase and magazine state. A user counts as logged in when the id is non-null, non-empty
     * and not "0", the same test the click handlers use. Logged-out users, and logged-in users who
     * cannot read the first issue, get the preview layouts; readers get the read and download
     * area. Each branch pairs a card height fraction with a weight sum for mBaseLayout, and the
     * pairs match setPurchaseLayout's.
     */
    private void updateZerothItem(TopViewHolder topViewHolder) {
        if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
            if (readArrayList.contains(issuesArrayList.get(0).getEditionId())) {
                // Every optional section is hidden first, so each branch below only has to turn on
                // the sections it uses.
                topViewHolder.mobileTopPreviewLayout.setVisibility(View.GONE);
                topViewHolder.mobileReadLayout.setVisibility(View.GONE);
                topViewHolder.mobileDownloadPercentageView.setVisibility(View.GONE);
                topViewHolder.mobileOfferLayout.setVisibility(View.GONE);
                topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
                // The offer area appears only when the first issue is readable because it is free
                // or was bought singly, and not when a subscription covers it.
                if ((freeIssueList.contains(issuesArrayList.get(0).getEditionId()) ||
                        singleIssueList.contains(issuesArrayList.get(0).getEditionId())) &&
                        !subscribedIssueList.contains(issuesArrayList.get(0).getEditionId())) {
                    topViewHolder.mobileOfferLayout.setVisibility(View.VISIBLE);
                    topViewHolder.offerTextView.setText(magazineData.getMag_Notes());
                    // Notes count as present only when they are non-null, non-empty and not the
                    // literal text "null" in any letter case.
                    if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty()
                            && !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                        // With subscriptions available, the subscribe section shows as well, so
                        // this is the tallest card. For a 2000 pixel screen height, 0.95 gives
                        // 1900 pixels with a weight sum of 128.
                        if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                            topViewHolder.mobileReadLayout.setVisibility(View.VISIBLE);
                            topViewHolder.mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                            // Layout params and minimum height get the same value. The int cast
                            // truncates, so 0.95 of 1999 pixels is 1899.
                            topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.95)));
                            topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.95));
                            topViewHolder.mBaseLayout.setWeightSum(128);
                        } else {
                            topViewHolder.mobileReadLayout.setVisibility(View.VISIBLE);
                            topViewHolder.mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            // Without subscriptions the subscribe section stays hidden, giving
                            // 0.88 of the height and a weight sum of 116.
                            topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.88)));
                            topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.88));
                            topViewHolder.mBaseLayout.setWeightSum(116);
                        }
                    } else {
                        // Without notes the offer area is still visible but the card is shorter:
                        // 0.9 with subscriptions, or 0.83 without.
                        if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                            topViewHolder.mobileReadLayout.setVisibility(View.VISIBLE);
                            topViewHolder.mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                            topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.9)));
                            topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.9));
                            topViewHolder.mBaseLayout.setWeightSum(120);
                        } else {
                            topViewHolder.mobileReadLayout.setVisibility(View.VISIBLE);
                            topViewHolder.mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.83)));
                            topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.83));
                            topViewHolder.mBaseLayout.setWeightSum(108);
                        }
                    }
                } else {
                    // Reached when a subscription covers the first issue: only the read and
                    // download sections show, at 0.78 of the height.
                    topViewHolder.mobileReadLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                    topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.78)));
                    topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.78));
                    topViewHolder.mBaseLayout.setWeightSum(108);
                }
            } else {
                // Logged in, but the first issue is not readable, so the preview section shows.
                // The test here is for "0", so any other value, not only "1", counts as
                // subscriptions available and brings in the subscribe section.
                if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty()
                        && !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                    if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                        topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.78)));
                        topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.78));
                        topViewHolder.mBaseLayout.setWeightSum(111);
                        topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
                        topViewHolder.mobileOfferLayout.setVisibility(View.VISIBLE);
                        topViewHolder.offerTextView.setText(magazineData.getMag_Notes());
                    } else {
                        topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.85)));
                        topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.85));
                        topViewHolder.mBaseLayout.setWeightSum(123);
                        topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                        topViewHolder.mobileOfferLayout.setVisibility(View.VISIBLE);
                        topViewHolder.offerTextView.setText(magazineData.getMag_Notes());
                    }
                } else if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                    topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.73)));
                    topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.73));
                    topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
                    topViewHolder.mBaseLayout.setWeightSum(103);
                } else {
                    topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.8)));
                    topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.8));
                    topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mBaseLayout.setWeightSum(115);
                }
            }
        } else {
            // Logged out: read, download, offer and subscribe are hidden first, then the same
            // preview choices apply as for a logged-in non-reader. A read area shown during an
            // earlier login therefore does not remain after logout.
            topViewHolder.mobileReadLayout.setVisibility(View.GONE);
            topViewHolder.mobileDownloadPercentageView.setVisibility(View.GONE);
            topViewHolder.mobileOfferLayout.setVisibility(View.GONE);
            topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
            if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty()
                    && !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                    topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.78)));
                    topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.78));
                    topViewHolder.mBaseLayout.setWeightSum(111);
                    topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
                    topViewHolder.mobileOfferLayout.setVisibility(View.VISIBLE);
                    topViewHolder.offerTextView.setText(magazineData.getMag_Notes());
                } else {
                    topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.85)));
                    topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.85));
                    topViewHolder.mBaseLayout.setWeightSum(123);
                    topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                    topViewHolder.mobileOfferLayout.setVisibility(View.VISIBLE);
                    topViewHolder.offerTextView.setText(magazineData.getMag_Notes());
                }
            } else if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.73)));
                topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.73));
                topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                topViewHolder.mobileSubscribeLayout.setVisibility(View.GONE);
                topViewHolder.mBaseLayout.setWeightSum(103);
            } else {
                topViewHolder.topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.8)));
                topViewHolder.topView.setMinimumHeight((int) (mScreenHeight * 0.8));
                topViewHolder.mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                topViewHolder.mobileSubscribeLayout.setVisibility(View.VISIBLE);
                topViewHolder.mBaseLayout.setWeightSum(115);
            }
        }
    }

    /**
     * Overwrites priceList slots from startPosition up to but not including endPosition, taking
     * singleIssuePrices from index 0. For start 10 and end 13, slots 10, 11 and 12 receive prices
     * 0, 1 and 2. singleIssuePrices needs at least endPosition minus startPosition entries, and
     * priceList must already reach endPosition, or get and set throw. The free and readable lists
     * are not recomputed from the new prices.
     */
    public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrices, int startPosition, int endPosition) {
        int k = 0;
        for (int i = startPosition; i < endPosition; i++) {
            priceList.set(i, singleIssuePrices.get(k));
            k++;
        }
        // A full refresh, since any visible price button may now show a different price.
        notifyDataSetChanged();
    }

    /**
     * Replaces the single-purchase list with the given ids but appends them to readArrayList, so
     * ids readable before stay readable. The flag makes the next bind of position 0 redo its
     * layout. The full refresh lets getItemViewType move newly readable rows to the readable
     * layout.
     */
    public void notifySingleIssuePurchase(ArrayList<String> singleIssuePurchase) {
        singleIssueList.clear();
        singleIssueList.addAll(singleIssuePurchase);
        readArrayList.addAll(singleIssuePurchase);
        hasToUpdateZerothItem = true;
        notifyDataSetChanged();
    }

    /**
     * The parameters shadow the fields. Inside the loop, priceList and issuesArrayList are the
     * newly loaded page, so free issues are matched by index within that page. The ids in
     * subscribedList become readable and downloadable as subscribed.
     */
    public void loadMore(ArrayList<Issues> issuesArrayList, ArrayList<String> subscribedList, ArrayList<SingleIssuePrice> priceList) {
        // The old size is the adapter position of the first new row. With 20 issues and a page of
        // 10, rows 20 to 29 are reported as inserted.
        int tempPosition = this.issuesArrayList.size();
        this.issuesArrayList.addAll(issuesArrayList);
        // Unlike notifySubscription, the page's subscribed ids are appended rather than swapped
        // in.
        readArrayList.addAll(subscribedList);
        subscribedIssueList.addAll(subscribedList);
        this.priceList.addAll(priceList);
        // Price i is checked against issue i of the new page, not of the whole list. A page with
        // more prices than issues would throw.
        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i).getPrice().isEmpty()) {
                readArrayList.add(issuesArrayList.get(i).getEditionId());
                freeIssueList.add(issuesArrayList.get(i).getEditionId());
            }
        }
        // Only the inserted range is announced, so existing rows, including the top card, are not
        // rebound.
        notifyItemRangeInserted(tempPosition, issuesArrayList.size());
    }

    /**
     * readArrayList is cleared down to freeIssueList, so free issues stay readable after logout.
     */
    public void notifyLogout(UserDetails userDetails) {
        readArrayList.clear();
        readArrayList.addAll(freeIssueList);
        // Subscriptions and single purchases are dropped, and the given details replace the old
        // ones for every later login test. The full refresh moves rows that are no longer readable
        // back to the priced layout, and the flag relays out the top card.
        subscribedIssueList.clear();
        singleIssueList.clear();
        hasToUpdateZerothItem = true;
        this.userDetails = userDetails;
        notifyDataSetChanged();
    }

    /**
     * Adds the user's subscribed and singly bought ids to the readable, subscribed and single
     * lists without clearing them first, stores the new details and flags the top card for
     * relayout. The full refresh then rebinds every row, so getItemViewType can pick the readable
     * layout for issues that just became readable.
     */
    public void notifyLogin(ArrayList<String> subscribedIssueList, ArrayList<String> singleIssueList, UserDetails userDetails) {
        readArrayList.addAll(singleIssueList);
        readArrayList.addAll(subscribedIssueList);
        this.subscribedIssueList.addAll(subscribedIssueList);
        this.singleIssueList.addAll(singleIssueList);
        this.userDetails = userDetails;
        hasToUpdateZerothItem = true;
        notifyDataSetChanged();
    }

    /**
     * Finds the first issue whose edition id matches, ignoring case, and starts its download with
     * a type code chosen by how the user holds it. The code is "3" when subscribed, "4" when
     * bought singly and "5" when free, checked in that order. An id that matches no issue, or an
     * issue held in none of those ways, starts nothing. The top card's download area calls this.
     */
    public void startDownloadFromReader(String editionId) {
        Issues issue = null;
        for (int i = 0; i < issuesArrayList.size(); i++) {
            if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                issue = issuesArrayList.get(i);
                break;
            }
        }
        if (issue != null) {
            if (subscribedIssueList.contains(issue.getEditionId())) {
                issueMobileFragment.startDownload(issue, "3", userDetails.getUserID());
            } else if (singleIssueList.contains(issue.getEditionId())) {
                issueMobileFragment.startDownload(issue, "4", userDetails.getUserID());
            } else if (freeIssueList.contains(issue.getEditionId())) {
                issueMobileFragment.startDownload(issue, "5", userDetails.getUserID());
            }
        }
    }

    /**
     * Takes the new download queue and stores the given percentage on the issue when it is
     * non-empty and not "0". If the row is bound and on screen, it resets the row's icon to the
     * download image and rewrites its label. A row off screen is left alone; its next bind reads
     * the stored percentage and the new queue.
     */
    public void notifyDeleteDownload(String editionId, String downloadPercentage, ArrayList<String> downloadingArrayList) {
        this.downloadingArrayList.clear();
        this.downloadingArrayList.addAll(downloadingArrayList);
        // Only editions already bound as the top card or a readable row are in the map; others
        // have no holder to patch.
        if (viewHolderHashMap.containsKey(editionId)) {
            int i;
            // The loop index is used after the loop. When no issue matches, it equals the list
            // size, which the visibility test then compares.
            for (i = 0; i < issuesArrayList.size(); i++) {
                if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    if (downloadPercentage != null && !downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                        issuesArrayList.get(i).setDownnloadPercentage(downloadPercentage);
                    }
                    break;
                }
            }
            // findFirstVisibleItemPosition and findLastVisibleItemPosition bound the rows
            // currently laid out. Rows outside that range are rebound from stored state when they
            // come back, so they need no direct update.
            if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                // Position 0 always holds a TopViewHolder because getItemViewType gives the top
                // type there. Any other position found in the map holds a readable-row holder.
                if (i == 0) {
                    int tempPercentage = 0;
                    // An empty or null argument falls back to the percentage stored on the issue.
                    // For "45" the label becomes 45% plus the downloaded string. Text that does
                    // not parse leaves 0, which gives the not-downloaded label.
                    String percentageText = (downloadPercentage == null || downloadPercentage.isEmpty()) ? issuesArrayList.get(i).getDownloadPercentage()
                            : downloadPercentage;
                    try {
                        tempPercentage = Integer.parseInt(percentageText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(editionId);
                    topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.download);
                    if (tempPercentage == 0) {
                        topViewHolder.downloadProgressTextView.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                    } else {
                        topViewHolder.downloadProgressTextView.setText(tempPercentage + "% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                    }
                } else {
                    // A passed percentage is shown as given, without parsing and without moving
                    // the progress bar. For "60" the label reads 60% plus the downloaded string.
                    if (downloadPercentage != null && !downloadPercentage.isEmpty()) {
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        if (downloadPercentage.equalsIgnoreCase("0")) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(downloadPercentage + "% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                        }
                    } else {
                        // Without a passed value, the stored percentage is parsed and both bar and
                        // label follow it; a parse failure gives 0 and the not-downloaded label.
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        int tempPercentage = 0;
                        try {
                            tempPercentage = Integer.parseInt(issuesArrayList.get(i).getDownloadPercentage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(tempPercentage);
                        if (tempPercentage == 0) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(tempPercentage + "% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores 100 as the issue's percentage. When the holder is bound and on screen, it hides the
     * download icon and progress bar and shows the completion icon with a 100% label. Rows off
     * screen pick up the stored "100" on their next bind.
     */
    public void notifyDownloadComplete(String editionId) {
        if (viewHolderHashMap.containsKey(editionId)) {
            int i;
            for (i = 0; i < issuesArrayList.size(); i++) {
                if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    issuesArrayList.get(i).setDownnloadPercentage("100");
                    break;
                }
            }
            if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                if (i == 0) {
                    TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(editionId);
                    topViewHolder.readDownloadProgressImageView.setVisibility(View.GONE);
                    topViewHolder.readProgressBar.setVisibility(View.GONE);
                    topViewHolder.readDownloadCompleteImageView.setVisibility(View.VISIBLE);
                    topViewHolder.downloadProgressTextView.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                } else {
                    if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                        purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                        purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                        purchaseIssueHolder.issueDownloadPercentage.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                    }
                }
            }
        }
    }

    /**
     * Swaps in the caller's download queue first, so a later rebind shows this edition as complete
     * instead of waiting once the caller has dropped it from the queue, then applies the
     * completion.
     */
    public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
        this.downloadingArrayList.clear();
        this.downloadingArrayList.addAll(downloadingArrayList);
        notifyDownloadComplete(editionId);
    }

    /**
     * Marks a queued download as waiting while its row is on screen. The top card is found by
     * comparing against the first issue's edition id rather than by its position.
     */
    public void notifyNewDownload(String editionId, ArrayList<String> downloadingArrayList) {
        // Unlike the other notices, nothing is stored on the issue. A later bind shows the waiting
        // label only because the id is in the new queue.
        this.downloadingArrayList.clear();
        this.downloadingArrayList.addAll(downloadingArrayList);
        int i;
        for (i = 0; i < issuesArrayList.size(); i++) {
            if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                break;
            }
        }
        // The edition needs a bound holder and a row on screen. When no issue matched, i equals
        // the list size.
        if (viewHolderHashMap.containsKey(editionId) && i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
            if (issuesArrayList.get(0).getEditionId().equalsIgnoreCase(editionId)) {
                TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(editionId);
                // The downloadstop image and a bold italic waiting label, built through
                // Html.fromHtml, mark the row as queued.
                topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.downloadstop);
                topViewHolder.downloadProgressTextView.setText(Html.fromHtml("<b><i>" + issueMobileFragment.getResources().getString(R.string.waitingtodownload) + "</i></b>"));
            } else {
                MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.downloadstop);
                purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + issueMobileFragment.getResources().getString(R.string.waitingtodownload) + "</i></b>"));
            }
        }
    }

    /**
     * Stores "0" as the issue's percentage, so later binds show it as not downloaded. For a bound,
     * visible row it resets the label to not downloaded, sets the bar to 0 and shows it, hides the
     * completion icon and restores the download icon.
     */
    public void notifyIssueDeleted(String editionId) {
        if (viewHolderHashMap.containsKey(editionId)) {
            int i;
            for (i = 0; i < issuesArrayList.size(); i++) {
                if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    issuesArrayList.get(i).setDownnloadPercentage("0");
                    break;
                }
            }
            if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                if (i == 0) {
                    TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(editionId);
                    topViewHolder.downloadProgressTextView.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                    topViewHolder.readProgressBar.setProgress(0);
                    topViewHolder.readDownloadCompleteImageView.setVisibility(View.GONE);
                    topViewHolder.readDownloadProgressImageView.setVisibility(View.VISIBLE);
                    topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.download);
                    topViewHolder.readProgressBar.setVisibility(View.VISIBLE);
                } else {
                    MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    purchaseIssueHolder.issueDownloadPercentage.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles progress updates. Empty and "0" values are ignored entirely, so this method never
     * moves a stored percentage back to 0; notifyIssueDeleted does that. Other values are stored
     * on the issue and, for a bound visible row, drawn: "100" switches to the completion icon, and
     * anything else is parsed for the label and bar.
     */
    public void updateDownloadPercentage(String editionId, String downloadPercentage) {
        if (viewHolderHashMap.containsKey(editionId)) {
            if (!downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                int i;
                for (i = 0; i < issuesArrayList.size(); i++) {
                    if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        issuesArrayList.get(i).setDownnloadPercentage(downloadPercentage);
                        break;
                    }
                }
                if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                    if (i == 0) {
                        TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(editionId);
                        if (downloadPercentage.equalsIgnoreCase("0") || downloadPercentage.isEmpty()) {
                            topViewHolder.downloadProgressTextView.setText(Html.fromHtml("<b><i>0% " + issueMobileFragment.getResources().getString(R.string.downloading) + "</i></b>"));
                            topViewHolder.readProgressBar.setProgress(0);
                        } else {
                            if (downloadPercentage.equalsIgnoreCase("100")) {
                                topViewHolder.readDownloadProgressImageView.setVisibility(View.GONE);
                                topViewHolder.readProgressBar.setVisibility(View.GONE);
                                topViewHolder.readDownloadCompleteImageView.setVisibility(View.VISIBLE);
                                topViewHolder.downloadProgressTextView.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                            } else {
                                // A value such as "42" gives a bold italic label of 42% plus the
                                // downloading string and a bar at 42. Text that is not a whole
                                // number is shown as 0.
                                int percentage = 0;
                                try {
                                    percentage = Integer.parseInt(downloadPercentage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                topViewHolder.downloadProgressTextView.setText(Html.fromHtml("<b><i>" + percentage + "% " +
                                        issueMobileFragment.getResources().getString(R.string.downloading) + "</i></b>"));
                                topViewHolder.readProgressBar.setProgress(percentage);
                            }
                        }
                    } else {
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        if (downloadPercentage.equalsIgnoreCase("0") || downloadPercentage.isEmpty()) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>0% " + issueMobileFragment.getResources().getString(R.string.downloading) + "</i></b>"));
                            purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                        } else {
                            if (downloadPercentage.equalsIgnoreCase("100")) {
                                purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                                purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                                purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                                purchaseIssueHolder.issueDownloadPercentage.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                                purchaseIssueHolder.issueDownloadPercentageBar.setProgress(100);
                            } else {
                                int percentage = 0;
                                try {
                                    percentage = Integer.parseInt(downloadPercentage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + percentage + "% " +
                                        issueMobileFragment.getResources().getString(R.string.downloading) + "</i></b>"));
                                purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percentage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty list replaces the subscribed ids, is appended to the readable ids and flags the
     * top card for relayout. A null or empty list changes no state, but the data-set refresh still
     * runs, so rows rebind from the current lists.
     */
    public void notifySubscription(ArrayList<String> subscribedList) {
        if (subscribedList != null && subscribedList.size() > 0) {
            hasToUpdateZerothItem = true;
            this.subscribedIssueList.clear();
            this.subscribedIssueList.addAll(subscribedList);
            readArrayList.addAll(subscribedList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the holder map and every list, and leaves magazineData, userDetails and the screen
     * sizes as they are. It sends no change notification, and getItemCount returns 0 afterwards.
     */
    public void clearData() {
        if (viewHolderHashMap != null) {
            viewHolderHashMap.clear();
        }
        issuesArrayList.clear();
        readArrayList.clear();
        subscribedIssueList.clear();
        singleIssueList.clear();
        freeIssueList.clear();
        priceList.clear();
        downloadingArrayList.clear();
    }

    /**
     * Position 0 gives the top type. Any other position gives the readable type when its edition
     * id is in readArrayList, and the back type otherwise. For example, if readArrayList holds
     * only the id of the issue at position 3, position 3 gives 2 and position 4 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        Issues issue = issuesArrayList.get(position);
        return (position == MOBILE_ZEROTH_ITEM ? MOBILE_ZEROTH_ITEM : readArrayList.contains(issue.getEditionId()) ?
                MOBILE_BACK_PURCHASE_ITEM : MOBILE_BACK_ITEM);
    }

    /**
     * Before a holder returns to the pool, Glide.clear cancels any pending cover load into its
     * image view, and the drawable and bitmap are cleared, so a reused holder does not show the
     * previous issue's cover while its new one loads. The holder's entry in viewHolderHashMap is
     * left in place.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            if (holder instanceof MobileBackIssueHolder) {
                MobileBackIssueHolder mobileBackIssueHolder = (MobileBackIssueHolder) holder;
                ImageView icon = mobileBackIssueHolder.issueImageView;
                if (icon != null) {
                    Glide.clear(icon);
                    icon.setImageDrawable(null);
                    icon.setImageBitmap(null);
                }

            } else if (holder instanceof MobileBackIssuePurchaseHolder) {
                MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) holder;
                ImageView icon = purchaseIssueHolder.issueImageView;
                if (icon != null) {
                    Glide.clear(icon);
                    icon.setImageDrawable(null);
                    icon.setImageBitmap(null);
                }
            } else if (holder instanceof TopViewHolder) {
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                ImageView icon = topViewHolder.editionImageView;
                if (icon != null) {
                    Glide.clear(icon);
                    icon.setImageDrawable(null);
                    icon.setImageBitmap(null);
                }
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Inflates one of three layouts by view type. Any type other than the top and readable types,
     * which includes MOBILE_BACK_ITEM, gets the plain back-issue layout. Inflating with
     * attachToRoot false lets the RecyclerView attach the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == MOBILE_ZEROTH_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_mobile_top_item, parent, false);
            holder = new TopViewHolder(v);
        } else if (viewType == MOBILE_BACK_PURCHASE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_tab_back_purchase_item, parent, false);
            holder = new MobileBackIssuePurchaseHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_mobile_back_item, parent, false);
            holder = new MobileBackIssueHolder(v);
        }
        return holder;
    }

    /**
     * Recomputes the view type for the position and fills the matching holder. The cast matches
     * because onCreateViewHolder built the holder for that same type. The back and readable
     * branches capture the position in final locals, so their click handlers report the position
     * at bind time. The readable and top branches record their holder in viewHolderHashMap for the
     * notify methods.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int recyclePosition) {
        if (getItemViewType(recyclePosition) == MOBILE_BACK_ITEM) {

            final int position = recyclePosition;
            MobileBackIssueHolder mobileBackIssueHolder = (MobileBackIssueHolder) holder;
            final Issues issue = issuesArrayList.get(position);
            mobileBackIssueHolder.issueTitleView.setText(issue.getEditionName());
            mobileBackIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
            // The price text comes from priceList at the same position, so priceList must be at
            // least as long as the issue list.
            mobileBackIssueHolder.issuePriceButton.setText(priceList.get(position).getPrice());
            // Glide loads the high-resolution cover, with a half-size thumbnail first and the
            // thumb_image placeholder, and without the fade animation. The request is tied to the
            // fragment's lifecycle.
            Glide.with(issueMobileFragment)
                    .load(issue.getHighRes())
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.thumb_image)
                    .into(mobileBackIssueHolder.issueImageView);
            mobileBackIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.displayDescription(position);
                }
            });

            // Preview and cover taps on a back issue open the reader without a login test, unlike
            // taps on readable rows.
            mobileBackIssueHolder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.gotoReaderScreen(issue.getEditionId(), position + "");
                }
            });
            mobileBackIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.gotoReaderScreen(issue.getEditionId(), position + "");
                }
            });
            // The price button shows unless the issue's price identifier is null or "-1".
            if (issue.getEditionPriceIdentifier() != null && !issue.getEditionPriceIdentifier().equals("-1")) {
                mobileBackIssueHolder.issuePriceButton.setVisibility(View.VISIBLE);
            } else {
                mobileBackIssueHolder.issuePriceButton.setVisibility(View.GONE);
            }
            mobileBackIssueHolder.issuePriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Price and payment flag are read from priceList when tapped, so a later
                    // updatePriceList takes effect without a rebind. Users who fail the login test
                    // go to the login screen instead.
                    if (userDetails != null && userDetails.getUserID() != null
                            && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        issueMobileFragment.singleIssuePurchase(priceList.get(position).getPrice(), issue,
                                priceList.get(position).isPaymentThroughGoogle());
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
        } else if (getItemViewType(recyclePosition) == MOBILE_BACK_PURCHASE_ITEM) {

            final int position = recyclePosition;
            MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) holder;
            final Issues issue = issuesArrayList.get(position);
            purchaseIssueHolder.issueTitleView.setText(issue.getEditionName());
            purchaseIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
            purchaseIssueHolder.issueDescriptionView.setMaxLines(5);
            // Download state is checked in order: queued, not downloaded ("0" or empty), complete
            // ("100"), then partial. A queued row shows the stop image and the waiting label, with
            // the bar at the stored percentage.
            if (downloadingArrayList.contains(issue.getEditionId())) {
                purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.downloadstop);
                int tempProgress = 0;
                try {
                    tempProgress = Integer.parseInt(issue.getDownloadPercentage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                purchaseIssueHolder.issueDownloadPercentageBar.setProgress(tempProgress);
                purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" +
                        issueMobileFragment.getResources().getString(R.string.waitingtodownload) + "</i></b>"));
            } else if (issue.getDownloadPercentage().equalsIgnoreCase("0") || issue.getDownloadPercentage().isEmpty()) {
                purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                purchaseIssueHolder.issueDownloadPercentage.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
            } else {
                if (issue.getDownloadPercentage().equalsIgnoreCase("100")) {
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                    purchaseIssueHolder.issueDownloadPercentage.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                } else {
                    // For a stored "37" the label reads 37% plus the downloaded string and the bar
                    // sits at 37; a value that does not parse shows 0.
                    String downloadPercentage = issue.getDownloadPercentage();
                    int percentage = 0;
                    try {
                        percentage = Integer.parseInt(downloadPercentage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                    purchaseIssueHolder.issueDownloadPercentage.setText(percentage + "% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percentage);
                }
            }
            Glide.with(issueMobileFragment)
                    .load(issue.getHighRes())
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.thumb_image)
                    .into(purchaseIssueHolder.issueImageView);

            purchaseIssueHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Download taps use the same type codes and order as startDownloadFromReader,
                    // on the issue captured at bind time. An id in none of the three lists starts
                    // nothing, and a logged-out user goes to the login screen.
                    if (userDetails != null && userDetails.getUserID() != null
                            && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        if (subscribedIssueList.contains(issue.getEditionId())) {
                            issueMobileFragment.startDownload(issue, "3", userDetails.getUserID());
                        } else if (singleIssueList.contains(issue.getEditionId())) {
                            issueMobileFragment.startDownload(issue, "4", userDetails.getUserID());
                        } else if (freeIssueList.contains(issue.getEditionId())) {
                            issueMobileFragment.startDownload(issue, "5", userDetails.getUserID());
                        }
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            purchaseIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.displayDescription(position);
                }
            });
            // Reading a readable row needs the login test; otherwise the login screen opens. The
            // cover tap below does the same.
            purchaseIssueHolder.issueReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null &&
                            !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        issueMobileFragment.gotoReaderScreen(issue.getEditionId(), position + "");
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            purchaseIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null &&
                            !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        issueMobileFragment.gotoReaderScreen(issue.getEditionId(), position + "");
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            // Registers this holder under its edition id, so the download notify methods can patch
            // it while it stays on screen.
            viewHolderHashMap.put(issue.getEditionId(), purchaseIssueHolder);
        } else if (getItemViewType(recyclePosition) == MOBILE_ZEROTH_ITEM) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The top card always shows the first issue and the first price, whatever position it
            // is bound for.
            final Issues issue = issuesArrayList.get(0);
            topViewHolder.editionDateView.setText(issue.getEditionName());
            topViewHolder.magazineTitleView.setText(magazineData.getMag_Name());
            topViewHolder.issuePriceButton.setText(priceList.get(0).getPrice());
            Glide.with(issueMobileFragment)
                    .load(issue.getHighRes())
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.thumb_image)
                    .into(topViewHolder.editionImageView);
            // The flag is cleared before updateZerothItem runs, so one state change leads to
            // exactly one relayout.
            if (hasToUpdateZerothItem) {
                hasToUpdateZerothItem = false;
                updateZerothItem(topViewHolder);
            }
            // Download state is drawn only when the first issue is readable, following the same
            // four-step order as the readable rows.
            if (readArrayList.contains(issue.getEditionId())) {
                if (downloadingArrayList.contains(issue.getEditionId())) {
                    topViewHolder.readDownloadCompleteImageView.setVisibility(View.GONE);
                    topViewHolder.readDownloadProgressImageView.setVisibility(View.VISIBLE);
                    topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.downloadstop);

                    int tempProgress = 0;
                    try {
                        tempProgress = Integer.parseInt(issue.getDownloadPercentage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    topViewHolder.readProgressBar.setProgress(tempProgress);
                    topViewHolder.downloadProgressTextView.setText(Html.fromHtml("<b><i>" +
                            issueMobileFragment.getResources().getString(R.string.waitingtodownload) + "</i></b>"));
                } else if (issue.getDownloadPercentage().equalsIgnoreCase("0") ||
                        issue.getDownloadPercentage().isEmpty()) {
                    topViewHolder.readDownloadCompleteImageView.setVisibility(View.GONE);
                    topViewHolder.readDownloadProgressImageView.setVisibility(View.VISIBLE);
                    topViewHolder.readProgressBar.setVisibility(View.VISIBLE);
                    topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.download);
                    topViewHolder.downloadProgressTextView.setText(issueMobileFragment.getResources().getString(R.string.notdownloaded));
                    topViewHolder.readProgressBar.setProgress(0);
                } else {
                    if (issue.getDownloadPercentage().equalsIgnoreCase("100")) {
                        topViewHolder.readDownloadProgressImageView.setVisibility(View.GONE);
                        topViewHolder.readDownloadCompleteImageView.setVisibility(View.VISIBLE);
                        topViewHolder.readProgressBar.setVisibility(View.GONE);
                        topViewHolder.downloadProgressTextView.setText("100% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                    } else {
                        String downloadPercentage = issue.getDownloadPercentage();
                        int percentage = 0;
                        try {
                            percentage = Integer.parseInt(downloadPercentage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        topViewHolder.readDownloadCompleteImageView.setVisibility(View.GONE);
                        topViewHolder.readDownloadProgressImageView.setVisibility(View.VISIBLE);
                        topViewHolder.readProgressBar.setVisibility(View.VISIBLE);
                        topViewHolder.readDownloadProgressImageView.setImageResource(R.drawable.download);
                        topViewHolder.downloadProgressTextView.setText(percentage + "% " + issueMobileFragment.getResources().getString(R.string.downloaded));
                        topViewHolder.readProgressBar.setProgress(percentage);
                    }
                }
            }
            viewHolderHashMap.put(issue.getEditionId(), topViewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return issuesArrayList.size();
    }

    /**
     * Returns the live map, not a copy, so callers see later entries and any change they make
     * affects the notify methods.
     */
    public SimpleArrayMap<String, RecyclerView.ViewHolder> getList() {
        return viewHolderHashMap;
    }

    /**
     * Replaces the details used by later login tests. No rows are rebound, so layouts chosen from
     * the old login state remain until the next refresh.
     */
    public void updateUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * Fires the top card's subscribe handler without a tap; that handler builds the single-issue
     * price and opens the subscription screen. It does nothing when no top holder is stored under
     * the first edition id. Any exception, such as an index error on an empty issue list, is
     * printed and ignored.
     */
    public void showSubscriptionFragment() {
        try {
            TopViewHolder topViewHolder = (TopViewHolder) viewHolderHashMap.get(issuesArrayList.get(0).getEditionId());
            if (topViewHolder != null) {
                topViewHolder.issueSubscribeButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for issues the user cannot read yet. Its constructor sizes the card to 34 percent of
     * the screen height and pads the main layout by 2 percent of the width on every side. On a
     * 1080 by 1920 screen that is a 652 pixel card with 21 pixel padding, since the casts drop the
     * fractions.
     */
    class MobileBackIssueHolder extends RecyclerView.ViewHolder {
        private ImageView issueImageView;
        private CardView mobileBackIssueCardView;
        private LinearLayout backIssueMainLayout;
        private LinearLayout backIssuePreview;
        private TextView issueTitleView;
        private AppCompatButton previewButton;
        private AppCompatButton issuePriceButton;
        private AppCompatTextView issueDescriptionView;

        public MobileBackIssueHolder(View itemView) {
            super(itemView);
            mobileBackIssueCardView = (CardView) itemView.findViewById(R.id.mobile_back_issue_card_view);
            backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.mobile_back_issue_main_layout);
            backIssuePreview = (LinearLayout) itemView.findViewById(R.id.mobile_back_issue_preview_layout);
            issueImageView = (ImageView) itemView.findViewById(R.id.mobile_back_issue_imageView);
            issueTitleView = (TextView) itemView.findViewById(R.id.mobile_back_issue_issue_title);
            issuePriceButton = (AppCompatButton) itemView.findViewById(R.id.mobile_back_issue_preview_price_view);
            previewButton = (AppCompatButton) itemView.findViewById(R.id.mobile_back_issue_preview_textView);
            issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.mobile_back_issue_issue_description);
            mobileBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.34)));
            mobileBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.34));
            backIssueMainLayout.setPadding((int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02));
        }
    }

    /**
     * Holder for readable issues, with a read button, download area, progress bar and percentage
     * label. It gets the same 34 percent height and 2 percent padding as the back-issue card, and
     * centres the percentage label.
     */
    class MobileBackIssuePurchaseHolder extends RecyclerView.ViewHolder {
        private LinearLayout backIssueMainLayout;
        private FrameLayout downloadLayout;
        private CardView tabBackIssueCardView;
        private ImageView issueImageView;
        private ImageView downloadProgressImageView;
        private ImageView downloadCompleteImageView;
        private TextView issueTitleView;
        private AppCompatTextView issueDescriptionView;
        private AppCompatButton issueReadButton;
        private AppCompatTextView issueDownloadPercentage;
        private ProgressBar issueDownloadPercentageBar;

        public MobileBackIssuePurchaseHolder(View itemView) {
            super(itemView);
            downloadLayout = (FrameLayout) itemView.findViewById(R.id.tab_back_issue_read_progress_layout);
            tabBackIssueCardView = (CardView) itemView.findViewById(R.id.tab_back_issue_purchase_card_view);
            backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_purchase_issue_main_layout);
            issueImageView = (ImageView) itemView.findViewById(R.id.tab_back_purchase_issue_imageView);
            downloadProgressImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download);
            downloadCompleteImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download_complete);
            issueTitleView = (TextView) itemView.findViewById(R.id.tab_back_purchase_issue_title);
            issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.tab_back_purchase_issue_description);
            issueReadButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_read_textView);
            issueDownloadPercentage = (AppCompatTextView) itemView.findViewById(R.id.tab_back_issue_download_percentage);
            issueDownloadPercentageBar = (ProgressBar) itemView.findViewById(R.id.tab_back_issue_read_progressBar);
            tabBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (mScreenHeight * 0.34)));
            tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.34));
            issueDownloadPercentage.setGravity(Gravity.CENTER);
            backIssueMainLayout.setPadding((int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02),
                    (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02));
        }
    }

    /**
     * Holder for the large first-issue card. The constructor looks up the views, lays the card out
     * through setPurchaseLayout, then wires every click listener once. The listeners read
     * issuesArrayList.get(0), priceList.get(0) and userDetails when tapped, so they follow the
     * current data without a rebind.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder {
        private CardView topView;
        private LinearLayout mobileShareFacebook;
        private LinearLayout mobileShareTwitter;
        private LinearLayout mobileShareWhatsApp;
        private LinearLayout mobileShareShowMore;
        private LinearLayout mobileSubscribeLayout;
        private LinearLayout mobileInfoLayout;
        private LinearLayout mobileReadLayout;
        private LinearLayout mobileDownloadPercentageView;
        private LinearLayout mobileTopPreviewLayout;
        private LinearLayout mobileOfferLayout;
        private LinearLayout mBaseLayout;
        private FrameLayout readDownloadLayout;
        private TextView offerTextView;
        public TextView magazineTitleView;
        public TextView editionDateView;
        public TextView downloadProgressTextView;
        public AppCompatButton issuePriceButton;
        public AppCompatButton issuePreviewButton;
        public AppCompatButton issueSubscribeButton;
        public AppCompatButton issueReadButton;
        public ImageView editionImageView;
        public ProgressBar readProgressBar;
        public ImageView readDownloadProgressImageView;
        public ImageView readDownloadCompleteImageView;

        public TopViewHolder(View itemView) {
            super(itemView);
            topView = (CardView) itemView.findViewById(R.id.top_view_mobile_card_view);
            mBaseLayout = (LinearLayout) itemView.findViewById(R.id.top_issue_mobile_mainLayout);
            mobileShareFacebook = (LinearLayout) itemView.findViewById(R.id.mobile_facebook);
            mobileShareTwitter = (LinearLayout) itemView.findViewById(R.id.mobile_twitter);
            mobileShareWhatsApp = (LinearLayout) itemView.findViewById(R.id.mobile_whatsapp);
            mobileShareShowMore = (LinearLayout) itemView.findViewById(R.id.mobile_showmore);
            mobileSubscribeLayout = (LinearLayout) itemView.findViewById(R.id.top_issue_subscribe_Layout);
            mobileInfoLayout = (LinearLayout) itemView.findViewById(R.id.info_layout);
            mobileReadLayout = (LinearLayout) itemView.findViewById(R.id.top_issue_Read_Layout);
            mobileDownloadPercentageView = (LinearLayout) itemView.findViewById(R.id.mobile_top_issue_download_percentage_layout);
            mobileTopPreviewLayout = (LinearLayout) itemView.findViewById(R.id.top_issue_previewLayout);
            mobileOfferLayout = (LinearLayout) itemView.findViewById(R.id.top_issue_mobile_offerlayout);
            readDownloadLayout = (FrameLayout) itemView.findViewById(R.id.top_issue_read_layout_downloadLayout);
            offerTextView = (TextView) itemView.findViewById(R.id.top_issue_mobile_offertextView);
            magazineTitleView = (TextView) itemView.findViewById(R.id.top_issue_magazine_name);
            editionDateView = (TextView) itemView.findViewById(R.id.topissue_date);
            downloadProgressTextView = (TextView) itemView.findViewById(R.id.mobile_top_issue_download_percentage);
            issuePriceButton = (AppCompatButton) itemView.findViewById(R.id.top_issue_price);
            issuePreviewButton = (AppCompatButton) itemView.findViewById(R.id.top_issue_preview_textView);
            issueSubscribeButton = (AppCompatButton) itemView.findViewById(R.id.top_issue_preview_subscribe);
            issueReadButton = (AppCompatButton) itemView.findViewById(R.id.top_issue_read_Layout_read);
            editionImageView = (ImageView) itemView.findViewById(R.id.topIssue_mobile_imageView);
            readProgressBar = (ProgressBar) itemView.findViewById(R.id.top_issue_read_Layout_downloadProgress);
            readDownloadProgressImageView = (ImageView) itemView.findViewById(R.id.top_issue_mobile_readLayout_download);
            readDownloadCompleteImageView = (ImageView) itemView.findViewById(R.id.top_issue_mobile_readLayout_download_complete);
            // Lays the card out from the lists as they are at creation. Later changes reach it
            // through updateZerothItem when the refresh flag is set.
            setPurchaseLayout();
            // The magazine title, the info area and the edition name all open the description for
            // position 0.
            magazineTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    issueMobileFragment.displayDescription(0);
                }
            });
            mobileInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    issueMobileFragment.displayDescription(0);
                }
            });
            editionDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    issueMobileFragment.displayDescription(0);
                }
            });
            // The single-issue price passed to the subscription screen is the second token of the
            // first price, split on whitespace, so "USD 4.99" gives "4.99". An empty price, "BUY"
            // in any letter case, or a price without a space gives an empty string.
            issueSubscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String singleIssuePrice = "";
                    if (!(priceList.get(0).getPrice() == null || priceList.get(0).getPrice().isEmpty()) &&
                            !(priceList.get(0).getPrice().equalsIgnoreCase("BUY"))) {
                        String[] temp = priceList.get(0).getPrice().split("\\s");
                        if (temp != null && temp.length > 1) {
                            singleIssuePrice = temp[1];
                        }
                    }
                    issueMobileFragment.showSubscription(magazineData.getMag_Name(), singleIssuePrice, false);
                }
            });
            // The download area needs the login test and then goes through startDownloadFromReader
            // with the first edition id.
            readDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null &&
                            !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        startDownloadFromReader(issuesArrayList.get(0).getEditionId());
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            // Read opens the first issue at position "0" after the login test; preview below opens
            // it with no login test.
            issueReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null &&
                            !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        issueMobileFragment.gotoReaderScreen(issuesArrayList.get(0).getEditionId(), "0");
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            issuePreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.gotoReaderScreen(issuesArrayList.get(0).getEditionId(), "0");
                }
            });
            editionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A readable or free first issue needs the login test before opening. Any
                    // other first issue opens in the reader without login.
                    if (readArrayList.contains(issuesArrayList.get(0).getEditionId()) ||
                            freeIssueList.contains(issuesArrayList.get(0).getEditionId())) {
                        if (userDetails != null && userDetails.getUserID() != null &&
                                !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                            issueMobileFragment.gotoReaderScreen(issuesArrayList.get(0).getEditionId(), "0");
                        } else {
                            issueMobileFragment.gotoLoginScreen();
                        }
                    } else {
                        issueMobileFragment.gotoReaderScreen(issuesArrayList.get(0).getEditionId(), "0");
                    }
                }
            });
            // Each share button passes the first issue's cover URL with its own number: 1 for the
            // Facebook area, 2 for Twitter, 3 for WhatsApp and 4 for the show-more area.
            mobileShareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.onSharingTapped(issuesArrayList.get(0).getHighRes(), 1);
                }
            });
            mobileShareTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.onSharingTapped(issuesArrayList.get(0).getHighRes(), 2);
                }
            });
            mobileShareWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.onSharingTapped(issuesArrayList.get(0).getHighRes(), 3);
                }
            });
            mobileShareShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    issueMobileFragment.onSharingTapped(issuesArrayList.get(0).getHighRes(), 4);
                }
            });
            // Price button visibility is decided once here, from the first issue at the time the
            // holder is created.
            if (issuesArrayList.get(0).getEditionPriceIdentifier() != null && !issuesArrayList.get(0).getEditionPriceIdentifier().equals("-1")) {
                issuePriceButton.setVisibility(View.VISIBLE);
            } else {
                issuePriceButton.setVisibility(View.GONE);
            }
            // Buying needs the login test. The price and payment flag come from the first price
            // slot when tapped.
            issuePriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userDetails != null && userDetails.getUserID() != null &&
                            !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        issueMobileFragment.singleIssuePurchase(priceList.get(0).getPrice(),
                                issuesArrayList.get(0), priceList.get(0).isPaymentThroughGoogle());
                    } else {
                        issueMobileFragment.gotoLoginScreen();
                    }
                }
            });
            // Builds the same single-issue price string as the subscribe button. It then opens the
            // subscription screen with the trial flag true when both free trial and subscription
            // are "1", with false when only subscription is "1", and not at all otherwise.
            offerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String singleIssuePrice = "";
                    if (!(priceList.get(0).getPrice() == null || priceList.get(0).getPrice().isEmpty())
                            && !(priceList.get(0).getPrice().equalsIgnoreCase("BUY"))) {
                        String[] temp = priceList.get(0).getPrice().split("\\s");
                        if (temp != null && temp.length > 1) {
                            singleIssuePrice = temp[1];
                        }

                    }
                    if ((magazineData.getIsFreeTrialAvailable() != null && !magazineData.getIsFreeTrialAvailable().isEmpty()
                            && magazineData.getIsFreeTrialAvailable().equals("1"))
                            && (magazineData.getIsSubAvailable() != null && !magazineData.getIsSubAvailable().isEmpty()
                            && magazineData.getIsSubAvailable().equals("1"))) {
                        issueMobileFragment.showSubscription(magazineData.getMag_Name(), singleIssuePrice, true);
                    } else if (magazineData.getIsSubAvailable() != null && !magazineData.getIsSubAvailable().isEmpty() &&
                            magazineData.getIsSubAvailable().equals("1")) {
                        issueMobileFragment.showSubscription(magazineData.getMag_Name(), singleIssuePrice, false);
                    }
                }
            });
        }

        /**
         * Chooses the card's sections and height from readArrayList alone; unlike updateZerothItem
         * it applies no login test and does not hide sections first. A readable first issue gets
         * the read and download area; any other first issue gets the preview area.
         */
        void setPurchaseLayout() {
            if (readArrayList.contains(issuesArrayList.get(0).getEditionId())) {
                if ((freeIssueList.contains(issuesArrayList.get(0).getEditionId()) ||
                        singleIssueList.contains(issuesArrayList.get(0).getEditionId())) &&
                        !subscribedIssueList.contains(issuesArrayList.get(0).getEditionId())) {
                    mobileOfferLayout.setVisibility(View.VISIBLE);
                    offerTextView.setText(magazineData.getMag_Notes());
                    if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty()
                            && !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                        // The height and weight sum pairs match the corresponding branches of
                        // updateZerothItem.
                        if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                            mobileReadLayout.setVisibility(View.VISIBLE);
                            mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            mobileSubscribeLayout.setVisibility(View.VISIBLE);
                            topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.95)));
                            topView.setMinimumHeight((int) (mScreenHeight * 0.95));
                            mBaseLayout.setWeightSum(128);
                        } else {
                            mobileReadLayout.setVisibility(View.VISIBLE);
                            mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.88)));
                            topView.setMinimumHeight((int) (mScreenHeight * 0.88));
                            mBaseLayout.setWeightSum(116);
                        }
                    } else {
                        if (magazineData.getIsSubAvailable().equalsIgnoreCase("1")) {
                            mobileReadLayout.setVisibility(View.VISIBLE);
                            mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            mobileSubscribeLayout.setVisibility(View.VISIBLE);
                            topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.9)));
                            topView.setMinimumHeight((int) (mScreenHeight * 0.9));
                            mBaseLayout.setWeightSum(120);
                        } else {
                            mobileReadLayout.setVisibility(View.VISIBLE);
                            mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                            topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.83)));
                            topView.setMinimumHeight((int) (mScreenHeight * 0.83));
                            mBaseLayout.setWeightSum(108);
                        }
                    }
                } else {
                    // A subscription covers the first issue, so only read and download show, at
                    // 0.78 of the height with weight sum 108.
                    mobileReadLayout.setVisibility(View.VISIBLE);
                    mobileDownloadPercentageView.setVisibility(View.VISIBLE);
                    topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.78)));
                    topView.setMinimumHeight((int) (mScreenHeight * 0.78));
                    mBaseLayout.setWeightSum(108);
                }

            } else {
                // Not readable: the preview area shows, plus the offer area when notes exist, and
                // the subscribe area unless subscriptions are "0".
                if (magazineData.getMag_Notes() != null && !magazineData.getMag_Notes().isEmpty()
                        && !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
                    if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                        topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.78)));
                        topView.setMinimumHeight((int) (mScreenHeight * 0.78));
                        mBaseLayout.setWeightSum(111);
                        mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        mobileSubscribeLayout.setVisibility(View.GONE);
                        mobileOfferLayout.setVisibility(View.VISIBLE);
                        offerTextView.setText(magazineData.getMag_Notes());
                    } else {
                        topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.85)));
                        topView.setMinimumHeight((int) (mScreenHeight * 0.85));
                        mBaseLayout.setWeightSum(123);
                        mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        mobileSubscribeLayout.setVisibility(View.VISIBLE);
                        mobileOfferLayout.setVisibility(View.VISIBLE);
                        offerTextView.setText(magazineData.getMag_Notes());
                    }
                } else {
                    if (magazineData.getIsSubAvailable().equalsIgnoreCase("0")) {
                        topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.73)));
                        topView.setMinimumHeight((int) (mScreenHeight * 0.73));
                        mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        mobileSubscribeLayout.setVisibility(View.GONE);
                        mBaseLayout.setWeightSum(103);
                    } else {
                        topView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.8)));
                        topView.setMinimumHeight((int) (mScreenHeight * 0.8));
                        mobileTopPreviewLayout.setVisibility(View.VISIBLE);
                        mobileSubscribeLayout.setVisibility(View.VISIBLE);
                        mBaseLayout.setWeightSum(115);
                    }
                }
            }
        }
    }
}
