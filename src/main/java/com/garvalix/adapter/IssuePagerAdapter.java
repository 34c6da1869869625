/*
 * Supplies a view pager's pages from a list of tab titles, building each page by matching its
 * title, ignoring case, against localized resource strings loaded in the constructor. A screenType
 * of "1" selects the mobile variants of the issue and special-issue pages, and any other value
 * selects the tab variants. Each getter that builds a bookmark, clips, on-device, issue or
 * special-issue fragment stores it in a field, overwriting the previous one. The public notify and
 * update methods forward the host's events (login, logout, prices, downloads, deletions) only to
 * stored fragments that are non-null and currently added. An event sent before getItem has built a
 * fragment of that kind does nothing.
 */
package com.garvalix.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.magzter.monthlyfitness.R;
import com.garvalix.fragment.ArticleListFragment;
import com.garvalix.fragment.BookmarkFragment;
import com.garvalix.fragment.ClipsFragment;
import com.garvalix.fragment.IssueMobileFragment;
import com.garvalix.fragment.IssueTabFragment;
import com.garvalix.fragment.OnMyDeviceFragment;
import com.garvalix.fragment.PublisherOtherMagazineFragment;
import com.garvalix.fragment.SpecialIssueMobileFragment;
import com.garvalix.fragment.SpecialIssueTabFragment;
import com.garvalix.model.Issues;
import com.garvalix.model.PurchaseNotifyModel;
import com.garvalix.model.SingleIssuePrice;
import com.garvalix.model.UserDetails;

import java.util.ArrayList;

public class IssuePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * screenType comes from the constructor's styleId and is compared with equals in most methods,
     * so it must be non-null. The title strings are read once from resources, and getItem compares
     * tab titles against them.
     */
    private String magazineId, screenType, article, issue, specialIssue, onMyDevice, clips, bookmarks, otherMagazine, magName;
    /**
     * The caller's list is copied with addAll, so later changes to that list do not change the
     * page count or titles.
     */
    private ArrayList<String> tabList = new ArrayList<>();
    /**
     * These seven fields hold the latest fragment of each kind and stay null until getItem builds
     * that kind. Each forwarding method reaches only these instances.
     */
    private BookmarkFragment bookmarkFragment;
    private ClipsFragment clipsFragment;
    private OnMyDeviceFragment onMyDeviceFragment;
    private IssueTabFragment issueTabFragment;
    private IssueMobileFragment issueMobileFragment;
    private SpecialIssueTabFragment specialIssueTabFragment;
    private SpecialIssueMobileFragment specialIssueMobileFragment;

    /**
     * The context is used only here and is not kept. A null tabList would throw from addAll.
     */
    public IssuePagerAdapter(FragmentManager fm, Context context, String magazineId, String styleId, ArrayList<String> tabList) {
        super(fm);
        this.screenType = styleId;
        this.magazineId = magazineId;
        this.tabList.addAll(tabList);
        issue = context.getResources().getString(R.string.issues);
        specialIssue = context.getResources().getString(R.string.special_issues);
        article = context.getResources().getString(R.string.articles);
        onMyDevice = context.getResources().getString(R.string.on_my_device);
        clips = context.getResources().getString(R.string.CLIPS);
        bookmarks = context.getResources().getString(R.string.tab_bookmarks);
        otherMagazine = context.getResources().getString(R.string.other_magazines);
        magName = context.getString(R.string.app_name);
    }

    /**
     * Returning null gives the pager no saved fragment state to restore. After the pager is
     * recreated, its pages come from getItem again, which also refills the fragment fields.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Only a NullPointerException from the superclass is caught and printed, so the pager
        // keeps running. Any other exception still propagates.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Titles are tested in order: issues, special issues, articles, on my device, clips,
        // bookmarks, other magazines. A title matching none of them falls back to the issue page.
        // For example, with tabs ["Issues", "CLIPS"] and matching resources, position 1 yields the
        // clips fragment because the check ignores case. A position outside the list throws from
        // ArrayList.get.
        return tabList.get(position).equalsIgnoreCase(issue) ? getIssueFragment() : tabList.get(position).equalsIgnoreCase(specialIssue) ? getSpecialIssueFragment() : tabList.get(position).equalsIgnoreCase(article) ? getArticleFragment() : tabList.get(position).equalsIgnoreCase(onMyDevice) ? getOnMyDeviceFragment() : tabList.get(position).equalsIgnoreCase(clips) ? getClipsFragment() : tabList.get(position).equalsIgnoreCase(bookmarks) ? getBookmarksFragment() : tabList.get(position).equalsIgnoreCase(otherMagazine) ? getPublishOtherMagazineFragment() : getIssueFragment();
    }

    /**
     * Every call creates a new instance and replaces the stored field, so an issue fragment built
     * earlier no longer receives forwarded events.
     */
    private Fragment getIssueFragment() {
        Fragment fragment;
        // For the value "1", this case-insensitive test gives the same result as the equals used
        // in the other methods.
        if (screenType.equalsIgnoreCase("1")) {
            issueMobileFragment = IssueMobileFragment.newInstance(magazineId);
            fragment = issueMobileFragment;
        } else {
            issueTabFragment = IssueTabFragment.newInstance(magazineId);
            fragment = issueTabFragment;
        }
        return fragment;
    }

    private Fragment getSpecialIssueFragment() {
        Fragment fragment;
        if (screenType.equals("1")) {
            specialIssueMobileFragment = SpecialIssueMobileFragment.newInstance(magazineId);
            fragment = specialIssueMobileFragment;
        } else {
            specialIssueTabFragment = SpecialIssueTabFragment.newInstance(magazineId);
            fragment = specialIssueTabFragment;
        }
        return fragment;
    }

    /**
     * The article fragment is not stored, so none of the forwarding methods below can reach it.
     */
    private Fragment getArticleFragment() {
        return ArticleListFragment.newInstance(magazineId);
    }

    private Fragment getOnMyDeviceFragment() {
        onMyDeviceFragment = OnMyDeviceFragment.newInstance(magazineId);
        return onMyDeviceFragment;
    }

    private Fragment getClipsFragment() {
        clipsFragment = ClipsFragment.newInstance();
        return clipsFragment;
    }

    private Fragment getBookmarksFragment() {
        bookmarkFragment = BookmarkFragment.newInstance(magazineId);
        return bookmarkFragment;
    }

    /**
     * This fragment is not stored either. It also receives the app name string that was read in
     * the constructor.
     */
    private Fragment getPublishOtherMagazineFragment() {
        return PublisherOtherMagazineFragment.newInstance(magazineId, magName);
    }

    /**
     * The page count is the number of tab titles, so an empty list gives no pages.
     */
    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This returns the raw tab string as given, not the resource string it matched in getItem.
        return tabList.get(position);
    }

    /**
     * Only the variant chosen by screenType is told about the logout. The bookmark and clips
     * fragments are refreshed whatever the screen type.
     */
    public void notifyLogout(UserDetails userDetails) {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyLogout(userDetails);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyLogout(userDetails);
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyLogout(userDetails);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyLogout(userDetails);
            }
        }
        if (bookmarkFragment != null && bookmarkFragment.isAdded()) {
            bookmarkFragment.checkAndSetBookmark();
        }
        if (clipsFragment != null && clipsFragment.isAdded()) {
            clipsFragment.checkAndSetClipsLayout();
        }
    }

    /**
     * Only the issue fragment is forwarded this call; the special-issue fragment is not.
     */
    public void checkAndDisplaySubscribePopup() {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.checkAndDisplaySubscribePopup();
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.checkAndDisplaySubscribePopup();
            }
        }
    }

    /**
     * The start and end values are passed through unchanged to the issue fragment's price list
     * update.
     */
    public void updatePrice(ArrayList<SingleIssuePrice> prices, int start, int end) {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.updatePriceList(prices, start, end);
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.updatePriceList(prices, start, end);
            }
        }
    }

    /**
     * Unlike updatePrice, this takes no range, and it goes only to the special-issue fragment of
     * the current variant.
     */
    public void updateSpecialIssuePrice(ArrayList<SingleIssuePrice> prices) {
        if (screenType.equals("1")) {
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.updatePriceList(prices);
            }
        } else {
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.updatePriceList(prices);
            }
        }
    }

    /**
     * Bookmarks and clips are refreshed first here, before the issue fragments hear of the login;
     * notifyLogout does the reverse.
     */
    public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
        if (bookmarkFragment != null && bookmarkFragment.isAdded()) {
            bookmarkFragment.checkAndSetBookmark();
        }
        if (clipsFragment != null && clipsFragment.isAdded()) {
            clipsFragment.checkAndSetClipsLayout();
        }
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyLogin(purchaseNotifyModel);
            }

            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyLogin(purchaseNotifyModel);
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyLogin(purchaseNotifyModel);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyLogin(purchaseNotifyModel);
            }
        }

    }

    /**
     * The extra page of issues goes only to the regular issue fragment.
     */
    public void loadMore(ArrayList<Issues> issues, ArrayList<String> purchaseListItem, ArrayList<SingleIssuePrice> prices) {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.loadMore(issues, purchaseListItem, prices);
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.loadMore(issues, purchaseListItem, prices);
            }
        }
    }

    /**
     * The test is negated compared with the other methods, but the mapping is the same: a value
     * other than "1" goes to the tab fragments.
     */
    public void updateDownloadPercentageFromReader(String issueId, String perc) {
        if (!screenType.equals("1")) {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyDownloadFromReader(issueId, perc);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyDownloadFromReader(issueId, perc);
            }
        } else {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyDownloadFromReader(issueId, perc);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyDownloadFromReader(issueId, perc);
            }
        }
    }

    public void performSubscriptionClick() {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.startSubscription();
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.startSubscription();
            }
        }
    }

    /**
     * After the issue fragments are told about the new download, the on-device fragment reloads
     * its list through getDeviceMagazines.
     */
    public void addDownload(String issueId, ArrayList<String> downloadingArrayList) {
        if (!screenType.equals("1")) {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyNewDownload(issueId, downloadingArrayList);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyNewDownload(issueId, downloadingArrayList);
            }
        } else {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyNewDownload(issueId, downloadingArrayList);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyNewDownload(issueId, downloadingArrayList);
            }
        }

        if (onMyDeviceFragment != null && onMyDeviceFragment.isAdded()) {
            onMyDeviceFragment.getDeviceMagazines();
        }
    }

    /**
     * Progress goes to the issue fragments and also to the on-device fragment, each receiving the
     * same issue id and percentage string.
     */
    public void updateDownloadPercentage(String issueId, String perc) {
        if (!screenType.equals("1")) {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyDownload(issueId, perc);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyDownload(issueId, perc);
            }
        } else {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyDownload(issueId, perc);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyDownload(issueId, perc);
            }
        }

        if (onMyDeviceFragment != null && onMyDeviceFragment.isAdded()) {
            onMyDeviceFragment.updateDownloadPercentage(issueId, perc);
        }
    }

    /**
     * The finished edition id and the current downloading list reach both issue fragments and the
     * on-device fragment.
     */
    public void notifyCompleteDownload(String editionId, ArrayList<String> downloadingArrayList) {
        if (!screenType.equals("1")) {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyDownloadComplete(editionId, downloadingArrayList);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyDownloadComplete(editionId, downloadingArrayList);
            }
        } else {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyDownloadComplete(editionId, downloadingArrayList);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyDownloadComplete(editionId, downloadingArrayList);
            }
        }

        if (onMyDeviceFragment != null && onMyDeviceFragment.isAdded()) {
            onMyDeviceFragment.downloadComplete(editionId, downloadingArrayList);
        }
    }

    /**
     * Each issue fragment gets notifyUserDelete, and the on-device fragment gets stopDownload, all
     * with the same three arguments.
     */
    public void notifyAddDeleteDownload(String issueId, String percentage, ArrayList<String> downloadingArrayList) {
        if (!screenType.equals("1")) {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyUserDelete(issueId, percentage, downloadingArrayList);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyUserDelete(issueId, percentage, downloadingArrayList);
            }
        } else {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyUserDelete(issueId, percentage, downloadingArrayList);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyUserDelete(issueId, percentage, downloadingArrayList);
            }
        }

        if (onMyDeviceFragment != null && onMyDeviceFragment.isAdded()) {
            onMyDeviceFragment.stopDownload(issueId, percentage, downloadingArrayList);
        }
    }

    /**
     * Unlike the download methods, this does not notify the on-device fragment.
     */
    public void onIssueDeletedFromDevice(String issueId) {
        if (screenType.equals("1")) {
            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.notifyIssueDeleted(issueId);
            }
            if (specialIssueMobileFragment != null && specialIssueMobileFragment.isAdded()) {
                specialIssueMobileFragment.notifyIssueDeleted(issueId);
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.notifyIssueDeleted(issueId);
            }
            if (specialIssueTabFragment != null && specialIssueTabFragment.isAdded()) {
                specialIssueTabFragment.notifyIssueDeleted(issueId);
            }
        }
    }

    /**
     * Only the clips fragment is refreshed after a clip is deleted.
     */
    public void notifyOnClipDeleted() {
        if (clipsFragment != null && clipsFragment.isAdded()) {
            clipsFragment.checkAndSetClipsLayout();
        }
    }

    /**
     * Only the issue fragment of the current variant is asked to show the subscription screen.
     */
    public void showSubscriptionFragment() {
        if (screenType.equals("1")) {

            if (issueMobileFragment != null && issueMobileFragment.isAdded()) {
                issueMobileFragment.showSubscriptionFragment();
            }
        } else {
            if (issueTabFragment != null && issueTabFragment.isAdded()) {
                issueTabFragment.showSubscriptionFragment();
            }
        }
    }
}
