package com.garvalix.fragment;

import com.garvalix.model.ForexPrice;
import com.garvalix.model.GetPriceFromIdentifier;
import com.garvalix.model.Issues;

/**
 * What the issue pages ask of the activity that hosts them.
 */
public interface IssueInterface {

    void checkForIssuePriceList(GetPriceFromIdentifier getPriceFromIdentifier);

    void loadMore(String cdnVersion, String publishDate);

    void displayMagDescription(String magazineName, String magazineDescription, String editionName, String editionDescription);

    void startReaderActivity(String issueId, String magazineName, String position);

    void gotoLoginActivity();

    void singleIssuePurchase(String localPrice, Issues issue, boolean isPaymentThroughGoogle, ForexPrice forexPrice);

    void onSubscriptionTapped(String magazineName, ForexPrice forexPrice, String singleIssuePrice, boolean hasToPerformClick);

    void displaySubscribePopup();

    void shareThisMagazine(String url, int shareBy);

    void startIssueDownload(Issues issue, String downloadType, String userId, boolean isSpecialIssue, boolean isUserAction);
}
