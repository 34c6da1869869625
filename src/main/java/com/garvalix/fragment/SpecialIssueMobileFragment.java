/*
 * Shows one magazine's special issues in a vertical RecyclerView. The issues are loaded once
 * through GetMagazineSpecialIssuesTask, and afterwards each edition's purchase, price and download
 * state is kept in step as the host activity pushes updates. onCreateView starts the load, and
 * onSpecialIssueCompleted copies the result into the fragment's lists, asks the host for prices
 * and builds IssueListAdapter. Each row is either a buy row with a price button or an owned row
 * with a read button and download progress, chosen by whether its edition id is in the adapter's
 * purchaseList. The host calls the public notify methods, which update the fragment's Issues
 * objects and then let the adapter redraw on-screen holders. User actions go back to the host
 * through IssueInterface, which is set only while the fragment is attached to an Activity.
 */
package com.garvalix.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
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
 * Receives the special-issue load result through the task's callback interface. Every public
 * update method and both task callbacks do nothing while the fragment is not added, so updates
 * pushed by the host after detachment are dropped rather than touching views or resources.
 */
public class SpecialIssueMobileFragment extends Fragment implements GetMagazineSpecialIssuesTask.IGetMagazineSpecialIssueTask{

    private LinearLayoutManager mListLayoutManager;
    private IssueListAdapter specialIssueListAdapter;
    private ForexPrice forexPrice;
    private IssueInterface issueInterface;
    private RecyclerView specialIssueListView;

    private MProgress mProgress;
    private View view;
    private UserDetails userDetails;
    private String magazineId;
    /**
     * Screen size in pixels, read once when the view is first inflated. The holders use it to size
     * each card at 35% of the screen height and to pad it by 2% of the width. For example, on a
     * 1080 x 1920 screen a card is 672 px tall and the padding is 21 px.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * View-type ids returned by getItemViewType: 2 for editions whose id is in the adapter's
     * purchaseList, 1 for every other edition.
     */
    private final int MOBILE_BACK_ITEM = 1, MOBILE_BACK_PURCHASE_ITEM = 2;

    /**
     * Ids of editions bought as single issues. notifySingleIssue replaces the contents,
     * notifyLogout clears them and notifyLogin appends to them.
     */
    private ArrayList<String> specialIssuePurchasedList = new ArrayList<String>();
    /**
     * Prices matched to specialIssueList by index: the price at position n belongs to the issue at
     * position n.
     */
    private ArrayList<SingleIssuePrice> specialIssuePriceList = new ArrayList<SingleIssuePrice>();
    /**
     * Ids of editions queued for download, as last reported by the host. Each download
     * notification that carries a list replaces the contents.
     */
    private ArrayList<String> downloadingArrayList = new ArrayList<String>();
    /**
     * Issues in display order, filled once by onSpecialIssueCompleted. The download notifications
     * write progress strings into these objects.
     */
    private ArrayList<Issues> specialIssueList = new ArrayList<Issues>();


    public SpecialIssueMobileFragment() {
        // Required empty public constructor
    }

    /**
     * The magazine id travels in the arguments Bundle so that the framework can rebuild the
     * fragment through the empty constructor and still find it in onCreate.
     */
    public static SpecialIssueMobileFragment newInstance(String magazineId) {
        SpecialIssueMobileFragment specialIssueMobileFragment = new SpecialIssueMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("magazineId", magazineId);
        specialIssueMobileFragment.setArguments(bundle);
        return specialIssueMobileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the fragment has no arguments, magazineId stays null and is passed to the load
            // task as it is.
            magazineId = getArguments() .getString("magazineId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept for the life of the fragment. When the view is
        // created again, the cached view is detached from any parent it still has before it is returned,
        // because a View can have only one parent. Only the first inflation shows the progress
        // wheel and starts the special-issue load.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_special_issue, container, false);
            specialIssueListView = (RecyclerView) view.findViewById(R.id.special_issue_list_view);
            mProgress = (MProgress) view.findViewById(R.id.special_issue_progress_wheel);
            mListLayoutManager = new LinearLayoutManager(getActivity());
            mListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
            // Fades the list out and the progress wheel in before the load starts.
            // closeFragmentProgress reverses this when the load either finishes or fails.
            displayFragmentProgress();
            // No reference to the task is kept. Its outcome comes back through
            // onSpecialIssueCompleted or onSpecialIssueFailed on this fragment, which is passed in
            // as the callback.
            new GetMagazineSpecialIssuesTask(this, magazineId);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast requires the hosting activity to implement IssueInterface; any other
            // activity makes it throw ClassCastException. The activity comes from getActivity
            // rather than from the context argument.
            issueInterface = (IssueInterface) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, every helper that calls the host (downloads, purchases, login,
        // reader, description) becomes a no-op through its null check.
        issueInterface = null;
    }

    /**
     * Drops the adapter's data and detaches the adapter and layout manager from the list. This
     * matters because the inflated view is kept in a field and is not rebuilt;
     * closeFragmentProgress null-checks the list reference that is cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (specialIssueListAdapter != null) {
            specialIssueListAdapter.clear();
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
     * Both animations use the platform's long animation duration. The progress wheel is only
     * marked VISIBLE in the end callback, after its alpha has reached 1.
     */
    private void displayFragmentProgress() {
        specialIssueListView.animate().alpha(0.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
        mProgress.animate().alpha(1.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void closeFragmentProgress() {
        // getResources needs an attached fragment, so the fade-out is skipped when the load result
        // arrives after detachment.
        if (isAdded()) {
            if (specialIssueListView != null) {
                specialIssueListView.animate().alpha(1.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(null);
            }
            if (mProgress != null) {
                mProgress.animate().alpha(0.0f).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime)).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * position is the adapter position captured when the row was bound. An index outside
     * specialIssueList is caught and ignored, so nothing is shown. The host receives empty strings
     * for the first two arguments, followed by the edition's name and description.
     */
    private void displayDescription(int position) {
        if (issueInterface != null) {
            Issues issue = null;
            try {
                issue = specialIssueList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (issue != null) {
                issueInterface.displayMagDescription("", "", issue.getEditionName(), issue.getEditionDescription());
            }
        }
    }

    /**
     * The user is stored both here and in the adapter. The adapter's copy is the one the row click
     * handlers read when deciding whether to send the user to login.
     */
    public void updateUserDetails(UserDetails userDetails) {
        if (isAdded()) {
            this.userDetails = userDetails;
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.updateUserDetails(userDetails);
            }
        }
    }

    /**
     * Both trailing flags are always true for downloads started from this fragment. The download
     * type comes from the caller: "4" or "5", depending on how the edition was obtained.
     */
    private void startDownload(Issues issues, String downloadType, String userId) {
        if (issueInterface != null) {
            issueInterface.startIssueDownload(issues, downloadType, userId, true, true);
        }
    }

    /**
     * Passes along the forexPrice taken from the load result; it stays null until
     * onSpecialIssueCompleted has run.
     */
    private void singleIssuePurchase(String localPrice, Issues issues, boolean isPaymentThroughGoogle) {
        if (issueInterface != null) {
            issueInterface.singleIssuePurchase(localPrice, issues, isPaymentThroughGoogle, forexPrice);
        }
    }

    private void gotoLoginScreen() {
        if (issueInterface != null) {
            issueInterface.gotoLoginActivity();
        }
    }

    /**
     * Replaces the fragment's price list and the adapter's, and the adapter then rebinds every
     * row. The adapter's set of free editions is not recomputed from the new prices.
     */
    public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrices) {
        if (isAdded()) {
            specialIssuePriceList.clear();
            specialIssuePriceList.addAll(singleIssuePrices);
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.updatePriceList(singleIssuePrices);
            }
        }
    }

    /**
     * The fragment's list is replaced by the new purchases and handed to the adapter. The adapter
     * replaces its own single-issue list and adds the ids to purchaseList.
     */
    public void notifySingleIssue(PurchaseNotifyModel purchaseNotifyModel) {
        if (isAdded()) {
            specialIssuePurchasedList.clear();
            specialIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifySingleIssuePurchase(specialIssuePurchasedList);
            }
        }
    }

    /**
     * Clears only the purchases. The adapter still treats free editions as owned, so their rows
     * keep the owned layout after logout.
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
     * Appends the purchases returned at login to the current list and takes the logged-in user
     * from the same model.
     */
    public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
        if (isAdded()) {
            specialIssuePurchasedList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            userDetails = purchaseNotifyModel.getUserDetails();
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyLogin(purchaseNotifyModel);
            }
        }
    }

    /**
     * Acts only when the edition already has an owned-row holder registered in the adapter's map.
     * Holders enter that map only when an owned row is bound.
     */
    public void notifyDownloadFromReader(String editionId, String downloadPercentage) {
        if (!isAdded()) {
            return;
        }
        if (specialIssueListAdapter != null && specialIssueListAdapter.getList().containsKey(editionId)) {
            // Matches the edition case-insensitively and stores a non-empty percentage on the
            // fragment's Issues object, so rebinding shows the same value.
            for (Issues issues : specialIssueList) {
                if (issues.getEditionId().equalsIgnoreCase(editionId)) {
                    if (downloadPercentage != null && !downloadPercentage.isEmpty()) {
                        issues.setDownnloadPercentage(downloadPercentage);
                    }
                    break;
                }
            }

            // "100" switches the row to its completed look. Any other value updates the text and
            // progress bar and then asks the adapter to start a download of the edition, provided
            // the edition was bought or is free.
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

    /**
     * Updates the progress display only when the edition has a registered holder. The fragment's
     * own Issues object is left unchanged here.
     */
    public void notifyDownload(String editionId, String downloadPercentage) {
        if (!isAdded()) {
            return;
        }
        if (specialIssueListAdapter != null && specialIssueListAdapter.getList().containsKey(editionId)) {
            specialIssueListAdapter.updateDownloadPercentage(editionId, downloadPercentage);
        }
    }

    /**
     * The download queue is copied even when the edition has no registered holder, so the next
     * bind of that row shows it as waiting.
     */
    public void notifyNewDownload(final String editionId, ArrayList<String> downloadingArrayList) {
        if (!isAdded()) {
            return;
        }
        if (specialIssueListAdapter != null) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            if (specialIssueListAdapter.getList().containsKey(editionId)) {
                specialIssueListAdapter.notifyNewDownload(editionId, downloadingArrayList);
            }
        }
    }

    /**
     * The adapter stores the percentage only when it is neither empty nor "0". The loop below
     * stores any non-empty value, "0" included, on the fragment's matching Issues object.
     */
    public void notifyUserDelete(String editionId, String downloadPercentage, ArrayList<String> downloadingArrayList) {
        if (!isAdded()) {
            return;
        }
        if (specialIssueListAdapter != null) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            if (specialIssueListAdapter.getList().containsKey(editionId)) {
                specialIssueListAdapter.notifyDeleteDownload(editionId, downloadPercentage, downloadingArrayList);
                for (int i = 0; i < specialIssueList.size(); i++) {
                    if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        if (downloadPercentage != null && !downloadPercentage.isEmpty()) {
                            specialIssueList.get(i).setDownnloadPercentage(downloadPercentage);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The fragment's Issues object is reset to "0" whether or not a holder exists. This lookup is
     * case-sensitive, while the adapter's lookup ignores case.
     */
    public void notifyIssueDeleted(String editionId) {
        if (!isAdded()) {
            return;
        }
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

    /**
     * The adapter is updated only when the edition has a holder. The fragment's matching Issues
     * object is always set to "100", and the method returns at the first match.
     */
    public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
        if (!isAdded()) {
            return;
        }
        if (specialIssueListAdapter != null) {
            if (specialIssueListAdapter.getList().containsKey(editionId)) {
                specialIssueListAdapter.notifyDownloadComplete(editionId, downloadingArrayList);
            }
            for (int i = 0; i < specialIssueList.size(); i++) {
                if (specialIssueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    specialIssueList.get(i).setDownnloadPercentage("100");
                    return;
                }
            }
        }
    }

    /**
     * The reader is opened with the app name from resources and the fixed third argument "1".
     * getActivity is only reached while the host interface is set, which means the fragment is
     * attached.
     */
    private void gotoReaderScreen(String issueId) {
        if (issueInterface != null) {
            issueInterface.startReaderActivity(issueId, getActivity().getResources().getString(R.string.app_name), "1");
        }
    }

    /**
     * Builds the list once the data has arrived: vertical layout manager, 8 dp side padding,
     * ItemSpace gaps, and finally the adapter. The adapter is stored in the field within the same
     * expression, so later notify calls can find it.
     */
    private void setUi(IssueDetailsHolder issueDetailsHolder) {
        specialIssueListView.setLayoutManager(mListLayoutManager);
        specialIssueListView.setHasFixedSize(false);
        specialIssueListView.setPadding((int) Utility.convertDpToPixel(8, getActivity()), 0, (int) Utility.convertDpToPixel(8, getActivity()), 0);
        specialIssueListView.addItemDecoration(new ItemSpace());
        specialIssueListView.setAdapter(specialIssueListAdapter = new IssueListAdapter(issueDetailsHolder));
    }

    /**
     * The load result is copied into the fragment's lists before the progress wheel fades and
     * before the host is asked for prices. The UI is built last, from the same holder object.
     */
    @Override
    public void onSpecialIssueCompleted(IssueDetailsHolder issueDetailsHolder) {
        if (isAdded()) {
            specialIssueList.addAll(issueDetailsHolder.getSpecialIssueList());
            downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());
            userDetails = issueDetailsHolder.getUserDetails();
            forexPrice = issueDetailsHolder.getForexPrice();
            specialIssuePriceList.addAll(issueDetailsHolder.getSpecialIssuePriceList());
            specialIssuePurchasedList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            closeFragmentProgress();
            GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
            getPriceFromIdentifier.setStartPosition(0);
            // The price request covers the whole list, from position 0 up to the list size; for
            // six issues, the range is 0 to 6.
            getPriceFromIdentifier.setEndPosition(specialIssueList.size());
            getPriceFromIdentifier.setSpecialIssue(true);
            getPriceFromIdentifier.setForexPrice(issueDetailsHolder.getForexPrice());
            getPriceFromIdentifier.setIssuesArrayList(specialIssueList);
            if (issueInterface != null) {
                issueInterface.checkForIssuePriceList(getPriceFromIdentifier);
            }
            setUi(issueDetailsHolder);
        }
    }

    @Override
    public void onSpecialIssueFailed() {
        if (isAdded()) {
            closeFragmentProgress();
        }
    }

    /**
     * Holds its own copies of the load result. singleIssueList holds bought editions only,
     * freeIssueList holds editions with an empty price, and purchaseList is their combination,
     * which decides which layout each row uses. Progress updates edit bound holders directly
     * instead of rebinding rows.
     */
    class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Maps an edition id to the last owned-row holder bound for it. Entries are added in
         * onBindViewHolder and removed only by clear, so a holder may since have been recycled for
         * another row. For that reason every redraw also checks that the edition's position is
         * between the first and last visible positions.
         */
        private SimpleArrayMap<String, RecyclerView.ViewHolder> viewHolderHashMap = new SimpleArrayMap<String, RecyclerView.ViewHolder>();
        private ArrayList<Issues> issuesArrayList = new ArrayList<Issues>();
        private ArrayList<String> purchaseList = new ArrayList<String>();
        private ArrayList<SingleIssuePrice> priceList = new ArrayList<SingleIssuePrice>();
        private ArrayList<String> freeIssueList = new ArrayList<String>();
        private ArrayList<String> singleIssueList = new ArrayList<String>();
        private ArrayList<String> downloadingArrayList = new ArrayList<String>();

        private UserDetails userDetails;

        /**
         * Starts purchaseList and singleIssueList from the same bought ids, then extends
         * purchaseList with the editions found free below.
         */
        IssueListAdapter(IssueDetailsHolder issueDetailsHolder) {
            issuesArrayList.addAll(issueDetailsHolder.getSpecialIssueList());
            purchaseList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            singleIssueList.addAll(issueDetailsHolder.getSingleIssuePurchasedList());
            priceList.addAll(issueDetailsHolder.getSpecialIssuePriceList());
            downloadingArrayList.addAll(issueDetailsHolder.getDownloadingArrayList());
            userDetails = issueDetailsHolder.getUserDetails();
            // Relies on priceList and issuesArrayList lining up by index, with priceList no longer
            // than the issue list. An empty price string marks the edition at that index as free
            // and owned. For example, prices "" and "1.99" make the first edition free and show it
            // with the owned layout.
            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).getPrice().isEmpty()) {
                    purchaseList.add(issuesArrayList.get(i).getEditionId());
                    freeIssueList.add(issuesArrayList.get(i).getEditionId());
                }
            }
        }

        public void updatePriceList(ArrayList<SingleIssuePrice> singleIssuePrices) {
            priceList.clear();
            priceList.addAll(singleIssuePrices);
            // Reaches the adapter through the fragment's field, which refers to this same adapter
            // once setUi has run.
            specialIssueListAdapter.notifyDataSetChanged();
        }

        public SimpleArrayMap<String, RecyclerView.ViewHolder> getList() {
            return viewHolderHashMap;
        }

        /**
         * singleIssueList is replaced, but the ids are appended to purchaseList, so free editions
         * and earlier entries stay in it.
         */
        public void notifySingleIssuePurchase(ArrayList<String> singleIssuePurchase) {
            singleIssueList.clear();
            singleIssueList.addAll(singleIssuePurchase);
            purchaseList.addAll(singleIssuePurchase);
            specialIssueListAdapter.notifyDataSetChanged();
        }

        /**
         * Finds the edition case-insensitively. A bought edition starts download type "4", a free
         * one type "5", and an edition that is neither starts nothing. userDetails must be
         * non-null by this point, because its id is read.
         */
        public void startDownloadFromReader(String editionId) {
            Issues issues = null;
            for (int i = 0; i < issuesArrayList.size(); i++) {
                if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    issues = issuesArrayList.get(i);
                    break;
                }
            }
            if (issues != null) {
                if (singleIssueList.contains(issues.getEditionId())) {
                    SpecialIssueMobileFragment.this.startDownload(issues, "4", userDetails .getUserID());
                } else if (freeIssueList.contains(issues.getEditionId())) {
                    SpecialIssueMobileFragment.this.startDownload(issues, "5", userDetails .getUserID());
                }
            }
        }

        /**
         * When no edition matches, the loop leaves i equal to the list size. That is past the last
         * visible position, so nothing is drawn in that case.
         */
        public void notifyDeleteDownload(String editionId, String downloadPercentage, ArrayList<String> downloadingArrayList) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            if (viewHolderHashMap.containsKey(editionId)) {
                int i = 0;
                for (i = 0; i < issuesArrayList.size(); i++) {
                    if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        if (downloadPercentage != null) {
                            // An empty or "0" value does not overwrite the stored progress, so a
                            // partly downloaded edition keeps its last percentage.
                            if (!downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                                issuesArrayList.get(i).setDownnloadPercentage(downloadPercentage);
                            }
                        }
                        break;
                    }
                }
                if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                    // When a percentage is given, only the icon and the text change: "0" shows the
                    // not-downloaded text, and "40" shows "40% " followed by the downloaded text.
                    // The bar keeps its previous value.
                    if (downloadPercentage != null && !downloadPercentage.isEmpty()) {
                        // The cast holds because only owned-row holders are ever put into the map.
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        if (downloadPercentage.equalsIgnoreCase("0")) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(downloadPercentage + "% " + getResources().getString(R.string.downloaded));
                        }
                    } else {
                        MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);

                        purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                        // With no percentage given, the stored progress is parsed instead;
                        // anything that cannot be parsed counts as 0 and shows the not-downloaded
                        // text.
                        int tempPercentage = 0;
                        try {
                            tempPercentage = Integer.parseInt(issuesArrayList.get(i).getDownloadPercentage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(tempPercentage);
                        if (tempPercentage == 0) {
                            purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                        } else {
                            purchaseIssueHolder.issueDownloadPercentage.setText(tempPercentage + "% " + getResources().getString(R.string.downloaded));
                        }
                    }
                }
            }
        }

        /**
         * Refreshes the queued-download list first, so the next bind of the row no longer shows it
         * as waiting unless the host still lists it.
         */
        public void notifyDownloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            notifyDownloadComplete(editionId);
        }

        /**
         * Marks the edition "100" in the adapter's list. If its row is visible, the progress icon
         * and bar are replaced by the completed icon.
         */
        public void notifyDownloadComplete(String editionId) {
            if (viewHolderHashMap.containsKey(editionId)) {
                int i = 0;
                for (i = 0; i < issuesArrayList.size(); i++) {
                    if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        issuesArrayList.get(i).setDownnloadPercentage("100");
                        break;
                    }
                }
                if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                    MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.issueDownloadPercentage.setText("100% " + getResources().getString(R.string.downloaded));
                }
            }
        }

        /**
         * While the edition's row is on screen, its holder gets the stop icon and the waiting text.
         */
        public void notifyNewDownload(String editionId, ArrayList<String> downloadingArrayList) {
            // The queue is replaced before the lookup, so a later rebind also shows this edition
            // as waiting. The redraw below is skipped when the row is off screen or has no
            // registered holder.
            this.downloadingArrayList.clear();
            this.downloadingArrayList.addAll(downloadingArrayList);
            int i;
            for (i = 0; i < issuesArrayList.size(); i++) {
                if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                    break;
                }
            }
            if (viewHolderHashMap.containsKey(editionId) && i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.downloadstop);
                purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + getResources().getString(R.string.waitingtodownload) + "</i></b>"));
            }
        }

        /**
         * Resets stored progress to "0". If the row is visible, it also restores the download icon
         * and the bar, which the completed state may have hidden.
         */
        public void notifyIssueDeleted(String editionId) {
            if (viewHolderHashMap.containsKey(editionId)) {
                int i = 0;
                for (i = 0; i < issuesArrayList.size(); i++) {
                    if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        issuesArrayList.get(i).setDownnloadPercentage("0");
                        break;
                    }
                }
                if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {
                    MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);
                    purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public void updateDownloadPercentage(String editionId, String downloadPercentage) {
            // Empty and "0" values are ignored entirely, so neither the stored percentage nor the
            // row changes for them.
            if (viewHolderHashMap.containsKey(editionId) && !downloadPercentage.isEmpty() && !downloadPercentage.equals("0")) {
                int i = 0;
                for (i = 0; i < issuesArrayList.size(); i++) {
                    if (issuesArrayList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
                        issuesArrayList.get(i).setDownnloadPercentage(downloadPercentage);
                        break;
                    }
                }
                if (i >= mListLayoutManager.findFirstVisibleItemPosition() && i <= mListLayoutManager.findLastVisibleItemPosition()) {

                    MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) viewHolderHashMap.get(editionId);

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
                        // Any other value is parsed; "37" sets the bar to 37 and shows "37% "
                        // followed by the downloading text in bold italics. A value that cannot be
                        // parsed shows as 0.
                        int percent = 0;
                        try {
                            percent = Integer.parseInt(downloadPercentage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + percent + "% " + getResources().getString(R.string.downloading) + "</i></b>"));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percent);
                    }
                }
            }
        }

        /**
         * Purchases are cleared but freeIssueList is kept, and its editions stay in purchaseList.
         */
        public void notifyLogout(UserDetails userDetails) {
            singleIssueList.clear();
            purchaseList.clear();
            purchaseList.addAll(freeIssueList);
            this.userDetails = userDetails;
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Appends the purchases to both lists and rebinds every row, so newly bought editions
         * switch to the owned layout.
         */
        public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
            singleIssueList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            purchaseList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
            userDetails = purchaseNotifyModel.getUserDetails();
            if (specialIssueListAdapter != null) {
                specialIssueListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Empties every list and the holder map; called from the fragment's onDestroy.
         */
        public void clear() {
            viewHolderHashMap.clear();
            issuesArrayList.clear();
            purchaseList.clear();
            priceList.clear();
            freeIssueList.clear();
            singleIssueList.clear();
            downloadingArrayList.clear();
        }

        /**
         * The row type follows purchaseList membership, so the full rebind after a purchase, login
         * or logout can move a row between the two layouts.
         */
        @Override
        public int getItemViewType(int position) {
            Issues issues = issuesArrayList.get(position);
            if (purchaseList.contains(issues.getEditionId())) {
                return MOBILE_BACK_PURCHASE_ITEM;
            } else {
                return MOBILE_BACK_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == MOBILE_BACK_PURCHASE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_tab_back_purchase_item, parent, false);
                holder = new MobileBackIssuePurchaseHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_mobile_back_item, parent, false);
                holder = new MobileBackIssueHolder(v);
            }
            return holder;
        }

        /**
         * Clearing the Glide request cancels any pending cover load, so a recycled image view does
         * not later receive the cover of the edition it used to show.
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
                }
            }
            super.onViewRecycled(holder);
        }

        /**
         * The issue and the position are captured by the click listeners, so each click acts on
         * the row as it was bound. The price is read from priceList at the same position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == MOBILE_BACK_ITEM) {
                MobileBackIssueHolder mobileBackIssueHolder = (MobileBackIssueHolder) holder;
                final Issues issue = issuesArrayList.get(position);
                mobileBackIssueHolder.issueTitleView.setText(issue.getEditionName());
                mobileBackIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
                mobileBackIssueHolder.issuePriceButton.setText(priceList.get(position).getPrice());

                // The cover loads at full resolution, with a half-size thumbnail first and the
                // placeholder shown until either arrives.
                Glide.with(getActivity()).load(issue.getHighRes())
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.thumb_image)
                        .into(mobileBackIssueHolder.issueImageView);

                mobileBackIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayDescription(position);
                    }
                });

                // Preview opens the reader without a login check, unlike reading an owned edition.
                mobileBackIssueHolder.previewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoReaderScreen(issue.getEditionId());
                    }
                });

                mobileBackIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoReaderScreen(issue.getEditionId());
                    }
                });


                mobileBackIssueHolder.issuePriceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user id that is null, empty or "0" counts as not logged in and leads
                        // to the login screen. Otherwise, the purchase uses this row's price and
                        // its payment flag.
                        if(userDetails == null || userDetails.getUserID() == null ||
                                userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0") ){
                            gotoLoginScreen();
                        }else{
                            singleIssuePurchase(priceList.get(position).getPrice(),issue,priceList.get(position).isPaymentThroughGoogle());
                        }

                    }
                });

            } else if (getItemViewType(position) == MOBILE_BACK_PURCHASE_ITEM) {
                MobileBackIssuePurchaseHolder purchaseIssueHolder = (MobileBackIssuePurchaseHolder) holder;
                final Issues issue = issuesArrayList.get(position);
                purchaseIssueHolder.issueTitleView.setText(issue.getEditionName());
                purchaseIssueHolder.issueDescriptionView.setText(issue.getEditionDescription());
                purchaseIssueHolder.issueDescriptionView.setMaxLines(5);
                // A queued edition shows the stop icon and the waiting text with its stored
                // progress. This check comes before the percentage checks, so a queued edition
                // that is partly downloaded still reads as waiting.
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
                    purchaseIssueHolder.issueDownloadPercentage.setText(Html.fromHtml("<b><i>" + getResources().getString(R.string.waitingtodownload) + "</i></b>"));
                } else if (issue.getDownloadPercentage().equalsIgnoreCase("0") || issue.getDownloadPercentage().isEmpty()) {
                    purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.GONE);
                    purchaseIssueHolder.downloadProgressImageView.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.VISIBLE);
                    purchaseIssueHolder.downloadProgressImageView.setImageResource(R.drawable.download);
                    purchaseIssueHolder.issueDownloadPercentage.setText(getResources().getString(R.string.notdownloaded));
                    purchaseIssueHolder.issueDownloadPercentageBar.setProgress(0);
                } else {
                    // A stored "100" shows only the completed icon and the full text.
                    if (issue.getDownloadPercentage().equalsIgnoreCase("100")) {
                        purchaseIssueHolder.downloadProgressImageView.setVisibility(View.GONE);
                        purchaseIssueHolder.downloadCompleteImageView.setVisibility(View.VISIBLE);
                        purchaseIssueHolder.issueDownloadPercentageBar.setVisibility(View.GONE);
                        purchaseIssueHolder.issueDownloadPercentage.setText("100% " + getResources().getString(R.string.downloaded));
                    } else {
                        // A partial value such as "45" sets the bar to 45 and shows "45% "
                        // followed by the downloaded text. A value that cannot be parsed shows as
                        // 0.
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
                        purchaseIssueHolder.issueDownloadPercentage.setText(percentage + "% " + getResources().getString(R.string.downloaded));
                        purchaseIssueHolder.issueDownloadPercentageBar.setProgress(percentage);
                    }
                }

                Glide.with(getActivity()).load(issue.getHighRes())
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.thumb_image)
                        .into(purchaseIssueHolder.issueImageView);

                purchaseIssueHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the download area sends a logged-out user to login. A bought
                        // edition downloads with type "4", a free one with type "5", and any other
                        // edition does nothing.
                        if (userDetails == null || userDetails.getUserID() == null ||
                                userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0")) {
                            gotoLoginScreen();
                        } else if (singleIssueList.contains(issue.getEditionId())) {
                            SpecialIssueMobileFragment.this.startDownload(issue, "4", userDetails .getUserID());
                        } else if (freeIssueList.contains(issue.getEditionId())) {
                            SpecialIssueMobileFragment.this.startDownload(issue, "5", userDetails .getUserID());
                        }
                    }
                });


                purchaseIssueHolder.issueDescriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayDescription(position);
                    }
                });

                // Reading an owned edition requires a login, using the same user-id test as the
                // price button.
                purchaseIssueHolder.issueReadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userDetails == null || userDetails.getUserID() == null ||
                                userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0")) {
                            gotoLoginScreen();
                        } else {
                            gotoReaderScreen(issue.getEditionId());
                        }
                    }
                });

                purchaseIssueHolder.issueImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userDetails == null || userDetails.getUserID() == null ||
                                userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0")) {
                            gotoLoginScreen();
                        } else {
                            gotoReaderScreen(issue.getEditionId());
                        }
                    }
                });
                // Registers the holder after binding so that the download notifications can find
                // and redraw this row by its edition id.
                viewHolderHashMap.put(issue.getEditionId(), purchaseIssueHolder);
            }
        }

        @Override
        public int getItemCount() {
            return issuesArrayList.size();
        }

        public void updateUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

        /**
         * Holder for rows not yet owned: cover, title, description, preview button and price
         * button.
         */
        class MobileBackIssueHolder extends RecyclerView.ViewHolder {

            CardView mobileBackIssueCardView;
            LinearLayout backIssueMainLayout;
            ImageView issueImageView;
            TextView issueTitleView;
            AppCompatButton previewButton;
            AppCompatButton issuePriceButton;
            AppCompatTextView issueDescriptionView;

            public MobileBackIssueHolder(View itemView) {
                super(itemView);
                mobileBackIssueCardView = (CardView) itemView.findViewById(R.id.mobile_back_issue_card_view);
                backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.mobile_back_issue_main_layout);
                issueImageView = (ImageView) itemView.findViewById(R.id.mobile_back_issue_imageView);
                issueTitleView = (TextView) itemView.findViewById(R.id.mobile_back_issue_issue_title);
                issuePriceButton = (AppCompatButton) itemView.findViewById(R.id.mobile_back_issue_preview_price_view);
                previewButton = (AppCompatButton) itemView.findViewById(R.id.mobile_back_issue_preview_textView);
                issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.mobile_back_issue_issue_description);
                // The card height is fixed at 35% of the screen height, and the inner layout is
                // padded by 2% of the screen width on every side.
                FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.35));
                mobileBackIssueCardView.setLayoutParams(cardViewParams);
                mobileBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.35));
                backIssueMainLayout.setPadding((int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02));
            }
        }

        /**
         * Holder for owned rows, which add a read button, a download area with progress and
         * completed icons, a percentage text and a progress bar.
         */
        class MobileBackIssuePurchaseHolder extends RecyclerView.ViewHolder {

            CardView tabBackIssueCardView;
            LinearLayout backIssueMainLayout;
            ImageView issueImageView;
            TextView issueTitleView;
            AppCompatButton issueReadButton;
            AppCompatTextView issueDescriptionView;
            ImageView downloadProgressImageView;
            ImageView downloadCompleteImageView;
            FrameLayout downloadLayout;
            AppCompatTextView issueDownloadPercentage;
            ProgressBar issueDownloadPercentageBar;

            public MobileBackIssuePurchaseHolder(View itemView) {
                super(itemView);
                downloadProgressImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download);
                downloadCompleteImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_read_download_complete);
                downloadLayout = (FrameLayout) itemView.findViewById(R.id.tab_back_issue_read_progress_layout);
                tabBackIssueCardView = (CardView) itemView.findViewById(R.id.tab_back_issue_purchase_card_view);
                backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_purchase_issue_main_layout);
                issueImageView = (ImageView) itemView.findViewById(R.id.tab_back_purchase_issue_imageView);
                issueTitleView = (TextView) itemView.findViewById(R.id.tab_back_purchase_issue_title);
                issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.tab_back_purchase_issue_description);
                issueReadButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_read_textView);
                issueDownloadPercentage = (AppCompatTextView) itemView.findViewById(R.id.tab_back_issue_download_percentage);
                issueDownloadPercentageBar = (ProgressBar) itemView.findViewById(R.id.tab_back_issue_read_progressBar);
                // The percentage text is centred because its content changes between the waiting,
                // progress and completed messages.
                issueDownloadPercentage.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.35));
                tabBackIssueCardView.setLayoutParams(cardViewParams);
                tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.35));
                backIssueMainLayout.setPadding((int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02), (int) (mScreenWidth * 0.02));
            }
        }
    }

    /**
     * Adds 4 dp below every row and 4 dp above each row except the first, which gets 10 dp at the
     * top.
     */
    class ItemSpace extends RecyclerView.ItemDecoration {
        /**
         * Converted once, when the decoration is built in setUi, which requires the fragment to
         * have an activity at that moment.
         */
        int space = (int) Utility.convertDpToPixel(4, getActivity());

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A view being removed can report no adapter position (-1); such a view is not
            // position 0, so it gets the regular top spacing.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = (int) Utility.convertDpToPixel(10, getActivity());
            } else {
                outRect.top = space;
            }
            outRect.bottom = space;
        }
    }


}
