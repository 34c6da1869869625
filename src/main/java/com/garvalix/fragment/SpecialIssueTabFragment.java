package com.garvalix.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.garvalix.model.ForexPrice;
import com.garvalix.model.GetPriceFromIdentifier;
import com.garvalix.model.IssueDetailsHolder;
import com.garvalix.model.Issues;
import com.garvalix.model.PurchaseNotifyModel;
import com.garvalix.model.SingleIssuePrice;
import com.garvalix.model.UserDetails;
import com.garvalix.tasks.GetMagazineSpecialIssuesTask;
import com.garvalix.utils.Utility;
import com.garvalix.views.MProgress;

import java.util.ArrayList;

/**
 * SpecialIssueTabFragment is the Fragment class that loads the special issues of a magazine and
 * displays them in a grid, together with their prices, purchase state and download progress.
 */

public class SpecialIssueTabFragment extends Fragment implements
        GetMagazineSpecialIssuesTask.IGetMagazineSpecialIssueTask {
    /**
     * Item view type for a special issue that the user has not purchased.
     */
    private final int TAB_SPECIAL_ISSUE = 0;
    /**
     * Item view type for a special issue that is purchased or free.
     */
    private final int TAB_SPECIAL_PURCHASED_ISSUE = 1;
    /**
     * The ArrayList<String> contains the list of special issue edition ids that user has
     * purchased so it can be sent to adapter and then display it accordingly.
     */
    private ArrayList<String> specialIssuePurchasedList = new ArrayList<>();
    /**
     * The ArrayList<SingleIssuePrice> contains the price details of the special issues.
     */
    private ArrayList<SingleIssuePrice> specialIssuePriceList = new ArrayList<>();
    /**
     * The ArrayList<String> contains that edition ids of those issues which are currently
     * under downloading state.
     */
    private ArrayList<String> downloadingArrayList = new ArrayList<>();
    /**
     * The ArrayList<Issues> contains the list of Special Issues object.
     */
    private ArrayList<Issues> specialIssueList = new ArrayList<>();
    /**
     * The SpecialIssueListAdapter adapter class that displays the special issues of the magazine.
     */
    private SpecialIssueListAdapter specialIssueListAdapter;
    /**
     * The RecyclerView Special Issue list view.
     */
    private RecyclerView specialIssueListView;
    /**
     * The MProgress progress wheel view.
     */
    private MProgress mProgress;
    /**
     * The String that contains the magazine id of current magazine.
     */
    private String magazineId;
    /**
     * The int that represents the screen width of the screen.
     */
    private int mScreenWidth;
    /**
     * The int that represents the screen height of the screen.
     */
    private int mScreenHeight;
    /**
     * The boolean value that represents the orientation. true value represents it is in
     * portrait mode else it is in landscape mode.
     */
    private boolean isPortrait;
    /**
     * The View instance value that will load the view of the layout of current class.
     */
    private View view;
    /**
     * The ForexPrice forexPrice is the currency price instance that contains all the
     * required currency price conversion.
     */
    private ForexPrice forexPrice;
    /**
     * The IssueInterface instance that is used to send the required value back to the
     * hosting activity.
     */
    private IssueInterface issueInterface;
    /**
     * The UserDetails instance that contains the login information of user.
     */
    private UserDetails userDetails;
    /**
     * Grid layout manager of the special issue list.
     */
    private GridLayoutManager gridLayoutManager;


    /**
     * magazineId is kept in the arguments so it is available again when the framework recreates
     * the fragment.
     */
    public static SpecialIssueTabFragment newInstance(String magazineId) {
        SpecialIssueTabFragment specialIssueTabFragment = new SpecialIssueTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("magazineId", magazineId);
        specialIssueTabFragment.setArguments(bundle);
        return specialIssueTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magazineId = getArguments().getString("magazineId");
        }
        // isPortrait is set only when the device is in portrait; its default of false means
        // landscape. ItemDecoration reads it to choose the spacing.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
    }

    public SpecialIssueTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it is reused it is first
        // removed from any parent it still has, because a view that already has a parent cannot be
        // added to another container. The load is started only on the first inflation, and its
        // result comes back through onSpecialIssueCompleted or onSpecialIssueFailed.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_special_issue, container, false);
            mProgress = (MProgress) view.findViewById(R.id.special_issue_progress_wheel);
            specialIssueListView = (RecyclerView) view.findViewById(R.id.special_issue_list_view);
            displayFragmentProgress();
            new GetMagazineSpecialIssuesTask(this, magazineId);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isAdded()) {
            // gridLayoutManager is only created in onSpecialIssueCompleted. Once it exists, the
            // first visible position is read from the old manager and restored on the new one
            // after the column count changes: 2 in portrait, 3 in landscape.
            int visibleItem = 0;
            if (gridLayoutManager != null) {
                visibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                gridLayoutManager.scrollToPosition(0);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                isPortrait = false;
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            }
            specialIssueListView.setLayoutManager(gridLayoutManager);
            // Setting the adapter again makes every item rebind under the new layout manager.
            // isPortrait has been updated above, so ItemDecoration uses the spacing for the new
            // column count.
            specialIssueListView.setAdapter(specialIssueListAdapter);
            gridLayoutManager.scrollToPosition(visibleItem);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host activity must implement IssueInterface, or this cast throws
            // ClassCastException when the fragment is attached.
            this.issueInterface = (IssueInterface) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the interface is cleared, the helper methods that call the activity do nothing
        // after detach.
        this.issueInterface = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's lists are cleared and the list is detached from its adapter and layout
        // manager, so neither keeps the data after the fragment is destroyed.
        if (specialIssueListAdapter != null) {
            specialIssueListAdapter.clearData();
        }
        if (specialIssueListView != null) {
            specialIssueListView.setAdapter(null);
            specialIssueListView.setLayoutManager(null);
            specialIssueListView.clearOnScrollListeners();
            specialIssueListView.addItemDecoration(null);
            specialIssueListView = null;
        }
        specialIssueListAdapter = null;
    }

    /**
     * This method fades the list out and the progress wheel in while the special issues are
     * being loaded.
     */
    private void displayFragmentProgress() {
        // setListener(null) removes any listener left on this view's animator. A view's animate()
        // returns the same animator each time, so an earlier end listener would otherwise fire
        // again.
        this.specialIssueListView.animate().alpha(0.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
        this.mProgress.animate()
                .alpha(1.0f)
                .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * This method fades the progress wheel out and the list in, so the actual content of the
     * Fragment can be displayed to user.
     */
    private void closeFragmentProgress() {
        // A Fragment's getResources() throws IllegalStateException when the fragment is not
        // attached to an activity, so nothing is animated in that state.
        if (isAdded()) {
            if (this.specialIssueListView != null) {
                this.specialIssueListView.animate().alpha(1.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
            }
            if (this.mProgress != null) {
                this.mProgress.animate()
                        .alpha(0.0f)
                        .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The wheel is set to GONE after the fade, so it no longer takes
                                // up space once the list is shown.
                                mProgress.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    /**
     * This method will start download of passed Issues issue by calling the activity through
     * the interface.
     *
     * @param issues       Issues instance that has to be downloaded.
     * @param downloadType String that represents the type of the download.
     * @param userId       String that contains the id of the user.
     */
    private void startDownload(Issues issues, String downloadType, String userId) {
        if (issueInterface != null) {
            this.issueInterface.startIssueDownload(issues, downloadType, userId, true, true);
        }
    }

    /**
     * This method asks the activity through the interface to open the login screen.
     */
    private void gotoLoginScreen() {
        if (this.issueInterface != null) {
            this.issueInterface.gotoLoginActivity();
        }
    }

    /**
     * This method is called when clicking on the Single Issue purchase button and sends the
     * purchase request to the activity.
     *
     * @param localPrice             String that contains the price of the issue.
     * @param issues                 Issues instance that has to be purchased.
     * @param isPaymentThroughGoogle boolean value that represents whether the payment is done
     *                               through Google.
     */
    private void singleIssuePurchase(String localPrice, Issues issues, boolean isPaymentThroughGoogle) {
        if (this.issueInterface != null) {
            this.issueInterface.singleIssuePurchase(localPrice, issues, isPaymentThroughGoogle, forexPrice);
        }
    }

    /**
     * This method replaces the purchased Issue list and updates the list items in Adapter.
     *
     * @param purchaseNotifyModel PurchaseNotifyModel instance contains the purchased edition ids.
     */
    public void notifySingleIssue(PurchaseNotifyModel purchaseNotifyModel) {
        if (isAdded()) {
            // The fragment's list is replaced with the given ids. The adapter replaces its
            // singleIssueList and appends to purchaseList.
            specialIssuePurchasedList.clear();
            specialIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            if (specialIssueListAdapter != null) {
                if (specialIssuePurchasedList != null) {
                    specialIssueListAdapter.notifySingleIssuePurchase(specialIssuePurchasedList);
                }
            }
        }
    }

    /**
     * This method replaces the whole price list and updates the Adapter with it.
     */
    public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrices) {
        if (isAdded()) {
            // The list must be in the same order as the special issue list, because the adapter
            // indexes it by position. Free editions are worked out only in the adapter
            // constructor, so a new price list does not change freeIssueList or purchaseList.
            specialIssuePriceList.clear();
            specialIssuePriceList.addAll(singleIssuePrices);
            if (this.specialIssueListAdapter != null) {
                this.specialIssueListAdapter.updatePriceList(singleIssuePrices);
            }
        }
    }

    /**
     * This acts only when a holder for the edition has been bound. "100" marks the item complete;
     * any other value updates the progress and also starts the download through
     * startDownloadFromReader. downloadPercentage must not be null.
     */
    public void notifyDownloadFromReader(String editionId, String downloadPercentage) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                RecyclerView.ViewHolder viewHolder = specialIssueListAdapter.getList().get(editionId);
                if (viewHolder != null) {
                    for (Issues issues : specialIssueList) {
                        if (issues.getEditionId().equalsIgnoreCase(editionId)) {
                            issues.getDownloadPercentage();
                            issues.setDownnloadPercentage(downloadPercentage);
                            break;
                        }
                    }

                    // The value is compared as a string, so only exactly "100" counts as complete.
                    if (downloadPercentage.equalsIgnoreCase("100")) {
                        specialIssueListAdapter.notifyDownloadComplete(editionId);
                    } else {
                        specialIssueListAdapter.updateDownloadPercentage(editionId, downloadPercentage);
                    }
                    if (!downloadPercentage.equalsIgnoreCase("100")) {
                        specialIssueListAdapter.startDownloadFromReader(editionId);
                    }
                }
            }
        }
    }

    public void notifyDownload(String editionId, String downloadPercentage) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                RecyclerView.ViewHolder viewHolder = specialIssueListAdapter.getList().get(editionId);
                if (viewHolder != null) {
                    specialIssueListAdapter.updateDownloadPercentage(editionId, downloadPercentage);
                }
            }
        }
    }

    /**
     * downloadingArrayList is the whole current queue and replaces the adapter's copy, but only
     * when a holder for the edition has been bound.
     */
    public void notifyNewDownload(String editionId, ArrayList<String> downloadingArrayList) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                RecyclerView.ViewHolder viewHolder = specialIssueListAdapter.getList().get(editionId);
                if (viewHolder != null) {
                    specialIssueListAdapter.notifyNewDownload(editionId, downloadingArrayList);
                }
            }
        }
    }

    /**
     * The adapter is updated first, then the fragment's own issue list gets the same percentage.
     */
    public void notifyUserDelete(String editionId, String downloadPercentage, ArrayList<String> downloadingArrayList) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                RecyclerView.ViewHolder viewHolder = specialIssueListAdapter.getList().get(editionId);
                if (viewHolder != null) {
                    specialIssueListAdapter.notifyDeleteDownload(editionId, downloadPercentage, downloadingArrayList);

                    for (int i = 0; i < specialIssueList.size(); i++) {
                        if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                            specialIssueList.get(i).setDownnloadPercentage(downloadPercentage);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The fragment's own list is marked "100" even when no holder has been bound.
     */
    public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                RecyclerView.ViewHolder viewHolder = specialIssueListAdapter.getList().get(editionId);
                if (viewHolder != null) {
                    specialIssueListAdapter.notifyDownloadComplete(editionId, downloadingArrayList);
                }
                for (int i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        specialIssueList.get(i).setDownnloadPercentage("100");
                        break;
                    }
                }
            }
        }
    }

    /**
     * This method adds the purchased Issues of the logged in user and updates the Adapter.
     *
     * @param purchaseNotifyModel PurchaseNotifyModel instance that contains the purchased Issues and
     *                            user information.
     */
    public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
        if (isAdded()) {
            // Purchases are appended here; notifyLogout clears them.
            specialIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            userDetails = purchaseNotifyModel.getUserDetails();
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyLogin(purchaseNotifyModel);
            }
        }
    }

    /**
     * This method clears the purchased Issues after logout and updates the Adapter.
     *
     * @param userDetails UserDetails instance contains information of user.
     */
    public void notifyLogout(UserDetails userDetails) {
        if (isAdded()) {
            specialIssuePurchasedList.clear();
            this.userDetails = userDetails;
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyLogout(userDetails);
            }
        }
    }

    /**
     * This method asks the activity through the interface to open the reader for the issue.
     *
     * @param issueId the String that contains the Id of Issue edition.
     */
    private void gotoReaderScreen(String issueId) {
        if (issueInterface != null) {
            issueInterface.startReaderActivity(issueId, "","1");
        }
    }

    /**
     * This method asks the activity through the interface to display the description of the
     * Issue edition.
     *
     * @param position int that contains the position value of the Issues.
     */
    private void displayDescription(int position) {
        if (this.issueInterface != null) {
            Issues issue = null;
            // The position comes from a listener set at bind time. If the list has changed or been
            // cleared since then, get() throws and no description is shown.
            try {
                issue = specialIssueList.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (issue != null) {
                this.issueInterface.displayMagDescription("", "", issue.getEditionName(), issue.getEditionDescription());
            }
        }
    }

    public void updateUserDetails(UserDetails userDetails) {
        if (isAdded()) {
            this.userDetails = userDetails;
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.updateUserDetails(userDetails);
            }
        }
    }

    /**
     * This method creates the adapter from the IssueDetailsHolder value and attaches it to the list.
     *
     * @param issueDetailsHolder instance of IssueDetailsHolder that contains the special issue data.
     */
    private void setUi(IssueDetailsHolder issueDetailsHolder) {
        specialIssueListView.setAdapter(specialIssueListAdapter = new SpecialIssueListAdapter(issueDetailsHolder));
    }

    /**
     * This method copies the IssueDetailsHolder data to local objects, prepares the list view,
     * requests the issue prices and displays the Special Issues List.
     *
     * @param issueDetailsHolder instance of IssueDetailsHolder that contains the special issue data.
     */
    @Override
    public void onSpecialIssueCompleted(IssueDetailsHolder issueDetailsHolder) {
        // The task result can arrive after the fragment has been detached, and nothing is done in
        // that case.
        if (isAdded()) {
            // The fragment keeps its own copies of these lists; the adapter builds its own from
            // the same holder in its constructor.
            specialIssueList.addAll(issueDetailsHolder.getSpecialIssueList());
            specialIssuePriceList.addAll(issueDetailsHolder.getSpecialIssuePriceList());
            downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());
            specialIssuePurchasedList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            forexPrice = issueDetailsHolder.getForexPrice();
            userDetails = issueDetailsHolder.getUserDetails();

            // In landscape the two display sizes are swapped, so mScreenWidth always holds the
            // portrait width and mScreenHeight the portrait height. For example, a 1920x1080
            // landscape display gives mScreenWidth 1080 and mScreenHeight 1920, the same as in
            // portrait, so card sizes do not change with rotation. These values are taken only
            // here, not in onConfigurationChanged.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                mScreenWidth = displayMetrics.widthPixels;
                mScreenHeight = displayMetrics.heightPixels;
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                mScreenWidth = displayMetrics.heightPixels;
                mScreenHeight = displayMetrics.widthPixels;
            }

            // Only the left and right padding are set: 5dp for screen_type "3", otherwise 6dp.
            if (getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
                specialIssueListView.setPadding((int) Utility.convertDpToPixel(5, getActivity()), 0,
                        (int) Utility.convertDpToPixel(5, getActivity()), 0);
            } else {
                specialIssueListView.setPadding((int) Utility.convertDpToPixel(6, getActivity()), 0,
                        (int) Utility.convertDpToPixel(6, getActivity()), 0);
            }

            specialIssueListView.setLayoutManager(gridLayoutManager);
            specialIssueListView.addItemDecoration(new ItemDecoration());
            closeFragmentProgress();

            // The price request covers the whole special issue list and is not waited for; the
            // adapter starts with the prices from the holder.
            GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
            getPriceFromIdentifier.setStartPosition(0);
            getPriceFromIdentifier.setEndPosition(specialIssueList.size());
            getPriceFromIdentifier.setSpecialIssue(true);
            getPriceFromIdentifier.setForexPrice(forexPrice);
            getPriceFromIdentifier.setIssuesArrayList(specialIssueList);
            if (issueInterface != null) {
                issueInterface.checkForIssuePriceList(getPriceFromIdentifier);
            }

            // The adapter is created last. The view holders read mScreenWidth and mScreenHeight in
            // their constructors, and the layout manager and item decoration are already on the
            // list when the adapter is attached.
            setUi(issueDetailsHolder);
        }
    }

    /**
     * This method will execute in case of error occurs while loading the special issues.
     */
    @Override
    public void onSpecialIssueFailed() {
        if (isAdded()) {
            closeFragmentProgress();
        }
    }

    /**
     * This method marks the issue as not downloaded after it has been deleted and updates
     * the list item.
     *
     * @param editionId String that contains the editionId of the deleted issue.
     */
    public void notifyIssueDeleted(String editionId) {
        if (isAdded()) {
            if (specialIssueListAdapter != null) {
                for (Issues issues : specialIssueList) {
                    if (issues.getEditionId().equals(editionId)) {
                        issues.setDownnloadPercentage("0");
                        break;
                    }
                }
                specialIssueListAdapter.notifyIssueDeleted(editionId);
            }
        }
    }

    /**
     * The SpecialIssueListAdapter that contains all the information of the Items and which can be used
     * in RecyclerView to display the list of items. It has two view types, TabBackIssueHolder for
     * issues not purchased and TabBackIssuePurchaseHolder for purchased or free issues.
     */
    class SpecialIssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The SimpleArrayMap<String, RecyclerView.ViewHolder> instance that maps the edition id to the
         * bound purchase ViewHolder, so download progress can be changed on it directly.
         */
        private SimpleArrayMap<String, RecyclerView.ViewHolder> viewHolderHashMap = new SimpleArrayMap<>();
        /**
         * The ArrayList<String> contains the edition ids of special issues that are purchased or free.
         */
        private ArrayList<String> purchaseList = new ArrayList<>();
        /**
         * The ArrayList<SingleIssuePrice> contains the price details of the special issues.
         */
        private ArrayList<SingleIssuePrice> priceList = new ArrayList<>();
        /**
         * The ArrayList<String> contains that edition ids of those magazine issue which are
         * free so it directly downloads instead of sending it to payment for purchase.
         */
        private ArrayList<String> freeIssueList = new ArrayList<>();
        /**
         * The ArrayList<String> contains the edition Id of those magazine issues which are successfully
         * purchased. The object is used to choose the download type of the issue.
         */
        private ArrayList<String> singleIssueList = new ArrayList<>();
        /**
         * The ArrayList<String> contains the list of issues that is currently under downloading.
         * This is used while binding views to display 'Waiting to download' for issues in the
         * downloading queue.
         */
        private ArrayList<String> downloadingArrayList = new ArrayList<>();
        /**
         * The ArrayList<Issues> contains the list of Special Issues object.
         */
        private ArrayList<Issues> specialIssueList;
        /**
         * The UserDetails instance contains information of the user which will be used to check whether
         * user has signed in or not.
         */
        private UserDetails userDetails;

        /**
         * Constructor for SpecialIssueListAdapter that copies the issues, prices, purchased and
         * downloading lists and marks the issues with an empty price as free.
         *
         * @param issueDetailsHolder IssueDetailsHolder contains the special issue data.
         */
        public SpecialIssueListAdapter(IssueDetailsHolder issueDetailsHolder) {
            if (specialIssueList == null) {
                specialIssueList = new ArrayList<>();
            }
            specialIssueList.addAll(issueDetailsHolder.getSpecialIssueList());
            purchaseList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            singleIssueList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            priceList.addAll(issueDetailsHolder.getSpecialIssuePriceList());
            downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());
            userDetails = issueDetailsHolder.getUserDetails();

            // An empty price string marks the edition as free. It is added to purchaseList, which
            // gives it the purchased item view, and to freeIssueList, which makes it download with
            // type "5". The price at index i is matched to the issue at index i, so the price list
            // must be in the same order as the issue list and must not be longer than it.
            // getPrice() must not return null.
            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).getPrice().isEmpty()) {
                    purchaseList.add(specialIssueList.get(i).getEditionId());
                    freeIssueList.add(specialIssueList.get(i).getEditionId());
                }
            }
        }

        /**
         * This method adds the purchased issues of the logged in user and updates the UI using
         * adapter notifyDataSetChanged method.
         *
         * @param purchaseNotifyModel PurchaseNotifyModel contains the SingleIssueList and userDetails
         *                            instance which will be used to update the list items.
         */
        public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
            // Purchases are appended rather than replaced; duplicate ids do not affect the
            // contains() checks.
            singleIssueList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            purchaseList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            userDetails = purchaseNotifyModel.getUserDetails();
            // specialIssueListAdapter is the fragment's reference to this adapter. It is null
            // after onDestroy, and the refresh is skipped then.
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * This method replaces the purchased issue list and updates the UI using adapter
         * notifyDataSetChanged method.
         *
         * @param singleIssuePurchase ArrayList<String> contains the edition Id List of the successfully
         *                            purchased magazine issues lists.
         */
        public void notifySingleIssuePurchase(ArrayList<String> singleIssuePurchase) {
            singleIssueList.clear();
            singleIssueList.addAll(singleIssuePurchase);
            // singleIssueList is replaced, but purchaseList is appended to, so free editions added
            // by the constructor keep the purchased view. Repeated ids only add duplicates, which
            // contains() does not mind.
            purchaseList.addAll(singleIssuePurchase);
            specialIssueListAdapter.notifyDataSetChanged();
        }

        /**
         * This method clears the purchased issues after the user logs out, updates the userDetails
         * instance and refreshes the list items.
         *
         * @param userDetails UserDetails instance contains empty information of the user.
         */
        public void notifyLogout(UserDetails userDetails) {
            singleIssueList.clear();
            // purchaseList is cleared down to the free editions added by the constructor, so
            // those keep the purchased item view after logout.
            purchaseList.clear();
            purchaseList.addAll(freeIssueList);
            this.userDetails = userDetails;
            if (SpecialIssueTabFragment.this.specialIssueListAdapter != null) {
                SpecialIssueTabFragment.this.specialIssueListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * This method specifies the item view type: TabBackIssuePurchaseHolder for purchased or
         * free issues and TabBackIssueHolder for issues that still have to be purchased.
         *
         * @param position the position value of current item list.
         * @return int that contain either 0 or 1 value, whereas 0 represents TabBackIssueHolder and
         *         1 represents TabBackIssuePurchaseHolder.
         */
        @Override
        public int getItemViewType(int position) {
            // The view type depends only on membership in purchaseList. After purchaseList
            // changes, the list must be refreshed with notifyDataSetChanged so items switch to the
            // other holder type.
            Issues issue = specialIssueList.get(position);
            return purchaseList.contains(issue.getEditionId())
                    ? TAB_SPECIAL_PURCHASED_ISSUE
                    : TAB_SPECIAL_ISSUE;
        }

        /**
         * This method will specify how to load the specific views according to the passing item ViewType.
         * It will simply load the respective views and then it pass respective ViewHolder to
         * onBindViewHolder for filling it with data.
         *
         * @param parent   ViewGroup instance
         * @param viewType int which represent the ViewType of View that we need to create. It can be
         *                 either 0 or 1 value, whereas 0 represents TabBackIssueHolder and 1
         *                 represents TabBackIssuePurchaseHolder.
         * @return either the TabBackIssueHolder or TabBackIssuePurchaseHolder instance instance.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            RecyclerView.ViewHolder holder;
            if (viewType == TAB_SPECIAL_ISSUE) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_tab_back_item, parent, false);
                holder = new TabBackIssueHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_tab_back_purchase_item, parent, false);
                holder = new TabBackIssuePurchaseHolder(v);
            }
            return holder;
        }

        /**
         * This method will be called for each item of RecyclerView so here we can load the data of the
         * position into passing RecyclerView View Holder and it will load appropriate view holder as per
         * item view type. It can be either the TabBackIssueHolder or TabBackIssuePurchaseHolder.
         *
         * @param holder   ViewHolder instance of current item
         * @param position int value of current item position
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The view type decides which holder is used. Both branches set every click listener
            // again on each bind, so a recycled holder never keeps the actions of its previous
            // item. The listeners capture position and issue as they are at bind time.
            if (getItemViewType(position) == TAB_SPECIAL_ISSUE) {
                final TabBackIssueHolder tabBackIssueHolder = (TabBackIssueHolder) holder;
                final Issues issue = specialIssueList.get(position);
                tabBackIssueHolder.issueTitleView.setText(issue.getEditionName());
                tabBackIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
                // priceList must have an entry for every position shown with this view type.
                tabBackIssueHolder.issuePriceButton.setText(priceList.get(position).getPrice());
                Glide.with(getActivity()).load(issue.getHighRes())
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.thumb_image)
                        .into(tabBackIssueHolder.issueImageView);
                tabBackIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayDescription(position);
                    }
                });
                tabBackIssueHolder.issuePreviewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoReaderScreen(issue.getEditionId());
                    }
                });
                tabBackIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoReaderScreen(issue.getEditionId());
                    }
                });
                tabBackIssueHolder.issuePriceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user counts as logged in only when the user id is non-null,
                        // non-empty and not "0"; otherwise the login screen is opened. The read,
                        // download and cover clicks use the same test.
                        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                                && !userDetails.getUserID().equals("0")) {
                            // The price and the Google payment flag are read from priceList at
                            // click time, so a price list replaced after binding is still used.
                            singleIssuePurchase(priceList.get(position).getPrice(), issue, priceList.get(position).isPaymentThroughGoogle());
                        } else {
                            gotoLoginScreen();
                        }
                    }
                });
            } else {
                final TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) holder;
                final Issues issue = specialIssueList.get(position);
                purchaseIssueHolder.issueTitleView.setText(issue.getEditionName());
                purchaseIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
                // Editions in the download queue show the stop icon and the waiting text instead
                // of a percentage. A stored percentage that is not a number leaves the bar at 0.
                if (downloadingArrayList.contains(issue.getEditionId())) {
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.downloadstop);
                    int tempProgress = 0;
                    try {
                        tempProgress = Integer.parseInt(issue.getDownloadPercentage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(tempProgress);
                    purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + getResources().getString(R.string.waitingtodownload) + "</i></b>"));
                } else {
                    // The stored percentage string sets the state: "" or "0" means not downloaded,
                    // "100" means complete, and any other value is a partial download, with a
                    // non-numeric value shown as 0%. getDownloadPercentage() must not return null.
                    // Every branch sets the icon and bar visibilities because a recycled holder
                    // keeps the state of its previous item.
                    if (!issue.getDownloadPercentage().equalsIgnoreCase("0") && !issue.getDownloadPercentage().isEmpty()) {
                        if (issue.getDownloadPercentage().equalsIgnoreCase("100")) {
                            purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                            purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                            purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                            purchaseIssueHolder.issueDownloadPercentage.setText("100% " + getResources().getString(R.string.downloaded));
                        } else {
                            String downloadPercentage = issue.getDownloadPercentage();
                            int percentage = 0;
                            try {
                                percentage = Integer.parseInt(downloadPercentage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                            purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                            purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                            purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                            purchaseIssueHolder.issueDownloadPercentage.setText(percentage + "% " + getResources().getString(R.string.downloaded));
                            purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percentage);
                        }
                    } else {
                        purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                        purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                        purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                    }
                }
                Glide.with(getActivity()).load(issue.getHighRes())
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.thumb_image)
                        .into(purchaseIssueHolder.issueImageView);

                purchaseIssueHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                                && !userDetails.getUserID().equals("0")) {
                            // Purchased editions download with type "4" and free ones with "5".
                            // Purchased wins when an edition is in both lists. A logged-in user
                            // clicking an edition that is in neither list starts nothing.
                            if (singleIssueList.contains(issue.getEditionId())) {
                                startDownload(issue, "4", userDetails.getUserID());
                            } else if (freeIssueList.contains(issue.getEditionId())) {
                                startDownload(issue, "5", userDetails.getUserID());
                            }
                        } else {
                            gotoLoginScreen();
                        }
                    }
                });
                purchaseIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayDescription(position);
                    }
                });
                purchaseIssueHolder.issueReadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                                && !userDetails.getUserID().equals("0")) {
                            gotoReaderScreen(issue.getEditionId());
                        } else {
                            gotoLoginScreen();
                        }
                    }
                });
                purchaseIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty()
                                && !userDetails.getUserID().equals("0")) {
                            gotoReaderScreen(issue.getEditionId());
                        } else {
                            gotoLoginScreen();
                        }
                    }
                });
                // Only purchase holders are registered here, keyed by edition id. Entries are
                // added on every bind and removed only in clearData. A key can therefore still
                // point at a holder that has since been rebound to another edition. For that
                // reason the update methods also check that the item's position lies in the
                // visible range before they change the holder's views.
                viewHolderHashMap.put(issue.getEditionId(), purchaseIssueHolder);
            }
        }

        /**
         * This method clears the data of the Adapter so we don't have to keep references to the
         * objects after this Fragment is destroyed. It is called from onDestroy method of this
         * Fragment class.
         */
        public void clearData() {
            if (viewHolderHashMap != null) {
                viewHolderHashMap.clear();
            }
            if (specialIssueList != null) {
                specialIssueList.clear();
            }
            purchaseList.clear();
            priceList.clear();
            freeIssueList.clear();
            singleIssueList.clear();
            downloadingArrayList.clear();
        }

        /**
         * This is the map of bound purchase holders. The fragment checks it to decide whether an
         * edition has a holder before forwarding an update.
         */
        public SimpleArrayMap<String, RecyclerView.ViewHolder> getList() {
            return viewHolderHashMap;
        }

        /**
         * This method will simply update or replace whole list of ArrayList<SingleIssuePrice>
         * singleIssuePrices with existing priceList object. Latter this will update all items using RecyclerView
         * notifyDataSetChanged method of Adapter.
         *
         * @param singleIssuePrices ArrayList<SingleIssuePrice> object that contains all the prices of edition
         *                          ids.
         */
        public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrices) {
            priceList.clear();
            priceList.addAll(singleIssuePrices);
            SpecialIssueTabFragment.this.specialIssueListAdapter.notifyDataSetChanged();
        }

        /**
         * This method can be called when user starts download from Reader Activity. It starts the
         * download as a purchased or as a free issue, depending on which list contains it.
         *
         * @param editionId String that contains the Id of Issue edition.
         */
        public void startDownloadFromReader(String editionId) {
            Issues issues = null;
            for (int i = 0; i < specialIssueList.size(); i++) {
                if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    issues = specialIssueList.get(i);
                    break;
                }
            }
            if (issues != null) {
                // userDetails must not be null here. The type codes are the same as for the
                // download button: "4" for purchased editions and "5" for free ones.
                if (singleIssueList.contains(issues.getEditionId())) {
                    startDownload(issues, "4", userDetails.getUserID());
                } else if (freeIssueList.contains(issues.getEditionId())) {
                    startDownload(issues, "5", userDetails.getUserID());
                }
            }
        }

        /**
         * This method updates the item whose download has been deleted or stopped and replaces
         * the list of downloading issues.
         *
         * @param editionId String contains the edition Id of the Issues issue whose download has been deleted.
         */
        public void notifyDeleteDownload(String editionId, String downloadPercentage, ArrayList<String> downloadingArrayList) {
            // The download queue is replaced even when no holder has been bound for the edition.
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            if (viewHolderHashMap.containsKey(editionId)) {
                int i = 0;
                // If the edition is not in the list, the loop leaves i equal to the list size.
                // That index is never inside the visible range, so no view is changed.
                for (i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        // An empty or "0" percentage does not overwrite the stored value, and the
                        // empty-string branch below then shows that stored value.
                        if (!downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                            specialIssueList.get(i).setDownnloadPercentage(downloadPercentage);
                        }
                        break;
                    }
                }
                if (i >= gridLayoutManager.findFirstVisibleItemPosition() && i <= gridLayoutManager.findLastVisibleItemPosition()) {
                    // Only the holder of a visible item is updated; other items are refreshed when bound
                    if (downloadPercentage == null || downloadPercentage.isEmpty()) {
                        TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        int tempPercentage = 0;
                        try {
                            tempPercentage = Integer.parseInt(specialIssueList.get(i).getDownloadPercentage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(tempPercentage);
                        if (tempPercentage == 0) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(tempPercentage + "% " + getResources().getString(R.string.downloaded));
                        }
                    } else {
                        TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        if (downloadPercentage.equalsIgnoreCase("0")) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(downloadPercentage + "% " + getResources().getString(R.string.downloaded));
                        }
                    }
                }
            }
        }

        /**
         * This method replaces the list of downloading issues and marks the Issues Edition item
         * as completely downloaded.
         *
         * @param editionId String that contains the Id of the Issues Edition.
         */
        public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            notifyDownloadComplete(editionId);
        }

        /**
         * This method sets the download percentage of the Issues Edition to 100 and, if the item is
         * visible, shows the download complete view.
         *
         * @param editionId String that contains the Id of the Issues Edition.
         */
        public void notifyDownloadComplete(String editionId) {
            // The stored percentage is set to "100" only when a holder for the edition has been
            // bound; otherwise the adapter's stored value is left as it is.
            if (viewHolderHashMap.containsKey(editionId)) {
                int i;
                for (i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        specialIssueList.get(i).setDownnloadPercentage("100");
                        break;
                    }
                }
                if (i >= gridLayoutManager.findFirstVisibleItemPosition() && i <= gridLayoutManager.findLastVisibleItemPosition()) {
                    TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.issueDownloadPercentage.setText("100% " + getResources().getString(R.string.downloaded));
                }
            }
        }

        /**
         * This method will notify that downloading of the issues has been started and provide a
         * sign that downloading will start soon. This will display the download waiting icon to view.
         *
         * @param editionId String that contains the Id of Issues edition.
         */
        public void notifyNewDownload(String editionId, ArrayList<String> downloadingArrayList) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            int i;
            for (i = 0; i < specialIssueList.size(); i++) {
                if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    break;
                }
            }
            // Only the icon and the text change, and only while the row is on screen; the bar
            // keeps its current progress.
            if (viewHolderHashMap.containsKey(editionId) && i >= gridLayoutManager.findFirstVisibleItemPosition() && i <= gridLayoutManager.findLastVisibleItemPosition()) {
                TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.downloadstop);
                purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + getResources().getString(R.string.waitingtodownload) + "</i></b>"));
            }
        }

        /**
         * This method will change the item view and if item view index position is not visible
         * then this will simply change the list item data modal percentage value and latter it will
         * be set by onBindViewHolder method and according to the percentage value, it will display
         * download view of that item.
         *
         * @param editionId          String contains the Id of Issue edition.
         * @param downloadPercentage String contains the int value of the download percentage of the
         *                           item.
         */
        public void updateDownloadPercentage(String editionId, String downloadPercentage) {
            // Empty and "0" values are ignored entirely here. Only an edition whose holder has
            // been bound at least once gets its stored percentage changed.
            if (viewHolderHashMap.containsKey(editionId) && !downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                int i;
                for (i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        specialIssueList.get(i).setDownnloadPercentage(downloadPercentage);
                        break;
                    }
                }
                if (i >= gridLayoutManager.findFirstVisibleItemPosition() && i <= gridLayoutManager.findLastVisibleItemPosition()) {
                    TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    if (downloadPercentage.equalsIgnoreCase("0") || downloadPercentage.isEmpty()) {
                        purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>0% " + getResources().getString(R.string.downloading) + "</i></b>"));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                    } else if (downloadPercentage.equalsIgnoreCase("100")) {
                        purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                        purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                        purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                        purchaseIssueHolder.issueDownloadPercentage.setText("100% " + getResources().getString(R.string.downloaded));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(100);
                    } else {
                        int percentage = 0;
                        try {
                            percentage = Integer.parseInt(downloadPercentage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // For example, "45" sets the bar to 45 and shows "45% " followed by the
                        // downloading text in bold italic. A non-numeric value is shown as 0%.
                        purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + percentage + "% " + getResources().getString(R.string.downloading) + "</i></b>"));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percentage);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return specialIssueList.size();
        }

        public void updateUserDetails(UserDetails userDetails) {
            // The items are not refreshed here; the click handlers read userDetails when clicked,
            // so the new value applies from the next click.
            this.userDetails = userDetails;
        }

        /**
         * This method clears the cover image of the recycled View Holder so it can be reused
         * with new items.
         *
         * @param holder RecyclerView holder
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                if (holder instanceof TabBackIssueHolder) {
                    TabBackIssueHolder itemViewHolder = (TabBackIssueHolder) holder;
                    ImageView holderImageView = itemViewHolder.issueImageView;
                    if (holderImageView != null) {
                        // Glide.clear cancels the pending load for this view, so a cover that
                        // finishes loading late is not drawn into a holder that now shows another
                        // issue.
                        Glide.clear(holderImageView);
                        holderImageView.setImageDrawable(null);
                        holderImageView.setImageBitmap(null);
                    }
                } else if (holder instanceof TabBackIssuePurchaseHolder) {
                    TabBackIssuePurchaseHolder itemViewHolder = (TabBackIssuePurchaseHolder) holder;
                    ImageView holderImageView = itemViewHolder.issueImageView;
                    if (holderImageView != null) {
                        Glide.clear(holderImageView);
                        holderImageView.setImageDrawable(null);
                        holderImageView.setImageBitmap(null);
                    }
                }
            }
            super.onViewRecycled(holder);
        }

        /**
         * This method sets the download percentage of the deleted Issues Edition to 0 and, if the
         * item is visible, shows it as not downloaded.
         *
         * @param editionId String that contains the Id of the Issues Edition.
         */
        public void notifyIssueDeleted(String editionId) {
            // The stored percentage is reset to "0". If the item is visible, it shows the
            // not-downloaded layout with the download icon and an empty bar.
            if (viewHolderHashMap.containsKey(editionId)) {
                int i;
                for (i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        specialIssueList.get(i).setDownnloadPercentage("0");
                        break;
                    }
                }
                if (i >= gridLayoutManager.findFirstVisibleItemPosition() && i <= gridLayoutManager.findLastVisibleItemPosition()) {
                    TabBackIssuePurchaseHolder purchaseIssueHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The TabBackIssuePurchaseHolder can be used to hold the Purchased Issues or Free Issues
         * item view to construct them from Adapter.
         */
        class TabBackIssuePurchaseHolder extends RecyclerView.ViewHolder {
            /**
             * The CardView of the list item.
             */
            CardView tabBackIssueCardView;
            /**
             * The LinearLayout main layout that contains all the components View of the item.
             */
            LinearLayout backIssueMainLayout;
            /**
             * The ImageView Special Issue Purchase Item can be used to display edition cover for
             * current list item.
             */
            ImageView issueImageView;
            /**
             * The ImageView contains the download Complete image view that will be displayed when
             * current item download is 100%.
             */
            ImageView downloadCompleteImageView;
            /**
             * The ImageView that shows the download or download waiting icon.
             */
            ImageView downloadProgressImageView;
            /**
             * The FrameLayout layout that will contain progressBar and textView and which will display
             * progress of download when user start download.
             */
            FrameLayout downloadLayout;
            /**
             * The TextView Special Issue Purchase Item which will be used to display the edition
             * name of the current list item.
             */
            TextView issueTitleView;
            /**
             * The TextView Special Issue Purchase Item which will be used to display the edition
             * description of the current list item.
             */
            AppCompatTextView issueDescriptionView;
            /**
             * The AppCompatButton that opens the issue in the reader.
             */
            AppCompatButton issueReadButton;

            /**
             * The TextView that shows the not downloaded, waiting, downloading or downloaded state
             * of the current issue.
             */
            AppCompatTextView issueDownloadPercentage;
            /**
             * The ProgressBar that displays the download progress of the current issue.
             */
            ProgressBar issueDownloadPercentageBar;

            /**
             * Default constructor method for the TabBackIssuePurchaseHolder instance which will
             * be used to set the view and assign the class variable object.
             *
             * @param itemView the current view of the item.
             */
            public TabBackIssuePurchaseHolder(View itemView) {
                super(itemView);
                tabBackIssueCardView = (CardView) itemView.findViewById(R.id.tab_back_issue_purchase_card_view);
                backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_purchase_issue_main_layout);
                downloadLayout = (FrameLayout) itemView.findViewById(R.id.tab_back_issue_read_progress_layout);
                issueImageView = (ImageView) itemView.findViewById(R.id.tab_back_purchase_issue_imageView);
                downloadCompleteImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download_complete);
                downloadProgressImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download);
                issueTitleView = (TextView) itemView.findViewById(R.id.tab_back_purchase_issue_title);
                issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.tab_back_purchase_issue_description);
                issueReadButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_read_textView);
                issueDownloadPercentage = (AppCompatTextView) itemView.findViewById(R.id.tab_back_issue_download_percentage);
                issueDownloadPercentageBar = (ProgressBar) itemView.findViewById(R.id.tab_back_issue_read_progressBar);
                // Card height and padding come from the portrait screen size. With screen_type "2"
                // the card is 20% of mScreenHeight high and padded by 1.5% of mScreenWidth on
                // every side; otherwise the figures are 19% and 1%. For 1080x1920 that gives a
                // card 384 or 364 px high with 16 or 10 px padding, because the int cast drops the
                // fraction.
                if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
                    tabBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.2)));
                    tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.2));
                    backIssueMainLayout.setPadding((int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015));
                } else {
                    tabBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.19)));
                    tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.19));
                    backIssueMainLayout.setPadding((int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01));
                }
            }
        }

        /**
         * The TabBackIssueHolder can be used to hold the not purchased Issues item view to
         * construct them from Adapter.
         */
        class TabBackIssueHolder extends RecyclerView.ViewHolder {
            /**
             * The CardView of the list item.
             */
            CardView tabBackIssueCardView;
            /**
             * The LinearLayout main layout that contains all the components View of the item.
             */
            LinearLayout backIssueMainLayout;
            /**
             * The ImageView Special Issue Item can be used to display edition cover for
             * current list item.
             */
            ImageView issueImageView;
            /**
             * The TextView Special Issue Item which will be used to display the edition
             * name of the current list item.
             */
            TextView issueTitleView;
            /**
             * The TextView Special Issue Item which will be used to display the edition
             * description of the current list item.
             */
            TextView issueDescriptionView;
            /**
             * The AppCompatButton that opens the issue preview in the reader.
             */
            AppCompatButton issuePreviewButton;
            /**
             * The AppCompatButton that displays the price of the issue and starts the purchase
             * when clicked.
             */
            AppCompatButton issuePriceButton;

            /**
             * Default constructor method for the TabBackIssueHolder instance which will
             * be used to set the view and assign the class variable object.
             *
             * @param itemView the current view of the item.
             */
            public TabBackIssueHolder(View itemView) {
                super(itemView);
                tabBackIssueCardView = (CardView) itemView.findViewById(R.id.tab_back_issue_card_view);
                backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_issue_main_layout);
                issueImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_imageView);
                issueTitleView = (TextView) itemView.findViewById(R.id.tab_back_issue_issue_title);
                issueDescriptionView = (TextView) itemView.findViewById(R.id.tab_back_issue_issue_description);
                issuePreviewButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_preview_textView);
                issuePriceButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_preview_price_view);

                // Same sizing rule as the purchase holder, so both item types have the same card
                // height in the grid.
                if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
                    tabBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.2)));
                    tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.2));
                    backIssueMainLayout.setPadding((int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015), (int) (mScreenWidth * 0.015));
                } else {
                    tabBackIssueCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.19)));
                    tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.19));
                    backIssueMainLayout.setPadding((int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01));
                }
            }
        }
    }

    /**
     * Adds equal spacing around grid items. The left and right offsets depend on the item's
     * column, so isPortrait must agree with the span count of the current layout manager.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {

        int space;
        int position;

        /**
         * The space is fixed when the decoration is created: 2dp for screen_type "3", otherwise
         * 3dp.
         */
        public ItemDecoration() {
            if (getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
                space = (int) Utility.convertDpToPixel(2, getActivity());
            } else {
                space = (int) Utility.convertDpToPixel(3, getActivity());
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view whose item
            // has been removed. Java's remainder keeps the sign, so -1 % 2 and -1 % 3 are both -1,
            // and such a view gets left space only.
            position = parent.getChildAdapterPosition(view);
            // Top and bottom space on every item gives 2 * space between rows and a single space
            // above the first row and below the last.
            outRect.top = space;
            outRect.bottom = space;
            // Spacing depends on the column, so the gap between columns is 2 * space and the outer
            // edges get none; the list's own side padding covers those. In portrait there are two
            // columns: even positions (left column) get right space and odd positions (right
            // column) get left space. isPortrait must match the span count on gridLayoutManager, 2
            // in portrait and 3 in landscape, because every item takes one span and position %
            // spans gives its column.
            if (isPortrait) {
                if (position % 2 != 0) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            } else {
                // In landscape there are three columns. Column 0 gets right space, column 1 gets
                // both sides and column 2 gets left space, so both inner gaps are 2 * space.
                if (position % 3 == 0) {
                    outRect.right = space;
                } else if (position % 3 == 1) {
                    outRect.left = space;
                    outRect.right = space;
                } else {
                    outRect.left = space;
                }
            }
        }
    }
}
