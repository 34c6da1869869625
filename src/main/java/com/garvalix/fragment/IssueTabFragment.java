/*
 * Shows one magazine's issues in a grid: a full-width header card for the first issue, then back
 * issues two or three to a row depending on orientation. onCreateView starts an IssueFragmentTask.
 * setUi fills the fragment's lists and builds IssueListAdapter. onForexCompleted asks the host for
 * prices, and updatePriceList takes them back by index range. Public notify methods take purchase,
 * login, subscription and download events, update the fragment's lists and forward them to the
 * adapter. The adapter keeps its own copies and a map of bound holders by edition ID, so it can
 * redraw visible rows in place. Scrolling to the end requests an older page, which loadMore
 * appends.
 */
package com.garvalix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
 * The host activity must implement IssueInterface, because onAttach casts it. Every action wrapper
 * below checks the stored interface for null and does nothing after onDetach has cleared it.
 */
public class IssueTabFragment extends Fragment implements IssueFragmentTask.IIssueFragmentTask {
	/**
	 * Root view kept for the fragment's lifetime, so onCreateView can hand it back without
	 * inflating it again or starting a second data task.
	 */
	private View view;
	private RecyclerView issueRecyclerView;
	private GridLayoutManager gridLayoutManager;
	private IssueListAdapter issueListAdapter;
	private IssueInterface issueInterface;
	/**
	 * Chooses the column offsets in ItemDecoration. onCreate sets it from the current
	 * configuration and onConfigurationChanged updates it on rotation.
	 */
	private boolean isPortrait;
	/**
	 * Screen size in pixels. In landscape setUi stores heightPixels as the width and widthPixels
	 * as the height. Back-issue holders size their cards from these fields in their constructors,
	 * and TabTopIssueHolder's constructor rewrites them.
	 */
	private int mScreenWidth, mScreenHeight;
	/**
	 * Set only by onForexCompleted and passed along with price lookups, purchases and subscription
	 * taps, so those calls carry null until it has arrived.
	 */
	private ForexPrice forexPrice;
	/**
	 * Gate for the end-of-list scroll listener. It is set when an older page is requested and
	 * cleared at the end of loadMore, so repeated scroll events send one request at a time.
	 */
	private boolean isLoadMoreStarted;
	private UserDetails userDetails;
	private String magazineId;
	/**
	 * Magazine metadata from setUi. It is null before then, and gotoReaderScreen and
	 * startSubscription read it without a check.
	 */
	private GetMagazineData metaData;

	/**
	 * These values are the adapter's view types; TAB_ZEROTH_ITEM is also the list index of the
	 * header card that getItemViewType and the notify methods compare against.
	 */
	private final int TAB_ZEROTH_ITEM = 0;
	private final int TAB_BACK_ITEM = 1;
	private final int TAB_BACK_PURCHASE_ITEM = 2;

	/**
	 * Fragment-side copies kept in step with the adapter's own lists. issueList and issuePriceList
	 * are parallel, so entry i of one describes entry i of the other.
	 */
	private ArrayList<Issues> issueList = new ArrayList<>();
	private ArrayList<String> subscribedIssueListArray = new ArrayList<>();
	private ArrayList<String> singleIssuePurchasedList = new ArrayList<>();
	private ArrayList<SingleIssuePrice> issuePriceList = new ArrayList<>();
	private ArrayList<String> downloadingArrayList = new ArrayList<>();

	public IssueTabFragment() {
	}

	/**
	 * Factory that puts the magazine ID into the arguments for onCreate to read back. The empty
	 * constructor alone leaves magazineId null, which the data task then receives.
	 */
	public static IssueTabFragment newInstance(String magazineId) {
		IssueTabFragment fragment = new IssueTabFragment();
		Bundle args = new Bundle();
		args.putString("magazineId", magazineId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments magazineId stays null.
		if (getArguments() != null) {
			magazineId = getArguments().getString("magazineId");

		}
		// Only ever sets the flag to true; in landscape isPortrait keeps its default false until a
		// configuration change updates it.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept. When it is reused it is first removed from any parent
		// it still has, because a view cannot be added to a second parent. The data task is therefore
		// started only on the first inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_issue, container, false);

			issueRecyclerView = (RecyclerView) view
					.findViewById(R.id.issue_list_view);

			// The task gets this fragment as its callback target; its results are expected through
			// setUi and onForexCompleted, the callbacks implemented below.
			new IssueFragmentTask(this, magazineId);

		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Skipped while detached, since the managers need an activity and the list view is
		// released in onDestroy.
		if (this.isAdded()) {
			// Read before the manager is replaced, because the new manager has no scroll state. There
			// is no manager yet while the issues are still loading.
			int visibleItem = gridLayoutManager == null ? 0 : gridLayoutManager.findFirstVisibleItemPosition();
			// Portrait uses two columns and landscape three, the same choice setUi makes; the new
			// manager has no span lookup until setGridLayoutManager runs below.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortrait = true;
				gridLayoutManager = new GridLayoutManager(getActivity(), 2);
			} else {
				isPortrait = false;
				gridLayoutManager = new GridLayoutManager(getActivity(), 3);
			}

			setGridLayoutManager();

			// Call this on configuration change.
			issueRecyclerView.setLayoutManager(gridLayoutManager);
			// Setting the adapter again makes the list drop and rebind its rows under the new
			// manager, so the cells are laid out for the new column count.
			issueRecyclerView.setAdapter(issueListAdapter);
			// Restores the first visible position read before the swap, so for example item 7
			// stays at the top after rotating.
			gridLayoutManager.scrollToPosition(visibleItem);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host activity does not implement
		// IssueInterface.
		if (context instanceof Activity) {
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
		// Empties the adapter's lists and holder map, then unhooks adapter, manager and scroll
		// listeners from the list, because the root view may outlive this call.
		if (issueListAdapter != null) {
			issueListAdapter.clearData();
		}
		if (issueRecyclerView != null) {
			issueRecyclerView.setAdapter(null);
			issueRecyclerView.setLayoutManager(null);
			issueRecyclerView.clearOnScrollListeners();
			issueRecyclerView.addItemDecoration(null);
			issueRecyclerView = null;
		}
		issueListAdapter = null;
	}

	/**
	 * Builds a price request for issues from startPosition inclusive to endPosition exclusive and
	 * hands it to the host; updatePriceList takes results with the same start and end pair. It is
	 * never marked as a special issue.
	 */
	private void startGetPriceFromIdentifier(int startPosition,
			int endPosition, ArrayList<Issues> issues) {
		GetPriceFromIdentifier getPriceFromIdentifier = new GetPriceFromIdentifier();
		getPriceFromIdentifier.setStartPosition(startPosition);
		getPriceFromIdentifier.setEndPosition(endPosition);
		getPriceFromIdentifier.setSpecialIssue(false);
		getPriceFromIdentifier.setForexPrice(forexPrice);
		getPriceFromIdentifier.setIssuesArrayList(issues);
		if (issueInterface != null) {
			issueInterface
					.checkForIssuePriceList(getPriceFromIdentifier);
		}
	}

	/**
	 * Makes position 0 span every column, 2 or 3, so the first issue gets a full-width header
	 * while every other position takes one cell. It must run after each new GridLayoutManager,
	 * since the lookup belongs to the manager.
	 */
	private void setGridLayoutManager() {
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
	}

	/**
	 * Copies prices into issuePriceList by index. With startPosition 4 and endPosition 7,
	 * singleIssuePrices entries 0, 1 and 2 go to positions 4, 5 and 6. ArrayList.set throws for an
	 * index past the end, so prices for a range must arrive after that range was appended;
	 * loadMore appends before it requests.
	 */
	public synchronized void updatePriceList(
			ArrayList<SingleIssuePrice> singleIssuePrices, int startPosition,
			int endPosition) {
		if (isAdded()) {
			int k = 0;
			for (int i = startPosition; i < endPosition; i++) {
				issuePriceList.set(i, singleIssuePrices.get(k));
				k++;
			}
			if (issueListAdapter != null) {
				issueListAdapter.updatePriceList(singleIssuePrices,
						startPosition, endPosition);
			}
		}
	}

	/**
	 * Replaces the fragment's purchased list with the model's full list. The adapter replaces its
	 * own list too, but only adds to its readable set.
	 */
	public void notifySingleIssue(PurchaseNotifyModel purchaseNotifyModel) {
		if (isAdded()) {
			singleIssuePurchasedList.clear();
			singleIssuePurchasedList.addAll(purchaseNotifyModel
					.getSingleIssuePurchase());
			if (issueListAdapter != null) {
				issueListAdapter.notifySingleIssuePurchase(purchaseNotifyModel
						.getSingleIssuePurchase());
			}
		}
	}

	/**
	 * Drops every subscription and purchase on the fragment side; the adapter keeps only the free
	 * issues readable.
	 */
	public void notifyLogout(UserDetails userDetails) {
		if (isAdded()) {
			subscribedIssueListArray.clear();
			singleIssuePurchasedList.clear();
			this.userDetails = userDetails;
			if (issueListAdapter != null) {
				issueListAdapter.notifyLogout(userDetails);
			}
		}
	}

	/**
	 * Replaces both ownership lists with the login result instead of merging them, while the
	 * adapter appends the same IDs to its own lists.
	 */
	public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
		if (isAdded()) {
			subscribedIssueListArray.clear();
			subscribedIssueListArray.addAll(purchaseNotifyModel
					.getSubscribedIssueList());
			singleIssuePurchasedList.clear();
			singleIssuePurchasedList.addAll(purchaseNotifyModel
					.getSingleIssuePurchase());
			this.userDetails = purchaseNotifyModel.getUserDetails();
			if (issueListAdapter != null) {
				issueListAdapter.notifyLogin(purchaseNotifyModel);
			}
		}
	}

	/**
	 * Appends an older page. startPosition is read before appending, so with 20 loaded issues and
	 * a page of 10 the price request covers positions 20 to 30. isLoadMoreStarted is cleared last,
	 * after which the scroll listener may ask for the next page.
	 */
	public void loadMore(ArrayList<Issues> issuesList,
			ArrayList<String> subscribedIssueList,
			ArrayList<SingleIssuePrice> priceList) {
		if (isAdded()) {
			int startPosition = issueList.size();
			subscribedIssueListArray.addAll(subscribedIssueList);
			issuePriceList.addAll(priceList);
			issueList.addAll(issuesList);
			if (issueListAdapter != null) {
				issueListAdapter.loadMore(issuesList, subscribedIssueList,
						priceList);
			}
			startGetPriceFromIdentifier(startPosition, issueList.size(),
					issuesList);
			isLoadMoreStarted = false;
		}
	}

	/**
	 * The wrappers from here on forward user actions to the host activity and do nothing once it
	 * has detached.
	 */
	private void showSubscription(String magazineName,
			ForexPrice forexPrice, String singleIssuePrice,
			boolean hasToPerformClick) {
		if (issueInterface != null) {
			issueInterface
					.onSubscriptionTapped(magazineName, forexPrice,
							singleIssuePrice, hasToPerformClick);
		}
	}

	private void singleIssuePurchase(String localPrice, Issues issues,
			boolean isPaymentThroughGoogle) {
		if (issueInterface != null) {
			issueInterface
					.singleIssuePurchase(localPrice, issues,
							isPaymentThroughGoogle, forexPrice);
		}
	}

	/**
	 * The position is passed as text; metaData is already set by then, since the rows that call
	 * this exist only after setUi.
	 */
	private void gotoReaderScreen(String issueId, String position) {
		if (issueInterface != null) {
			issueInterface.startReaderActivity(issueId,
					metaData.getMag_Name(), position);
		}
	}

	private void onSharingTapped(String url, int shareBy) {
		if (issueInterface != null) {
			issueInterface.shareThisMagazine(url, shareBy);
		}
	}

	private void gotoLoginScreen() {
		if (issueInterface != null) {
			issueInterface.gotoLoginActivity();
		}
	}

	private void startDownload(Issues issues, String downloadType,
			String userId) {
		if (issueInterface != null) {
			issueInterface.startIssueDownload(issues, downloadType, userId,
					false, true);
		}
	}

	/**
	 * Looks up the issue by position. An index outside the list is caught and leaves issue null,
	 * so nothing is shown. Position 0 also sends the magazine's name and description; other
	 * positions send empty strings for those two.
	 */
	private void displayDescription(final int position) {
		if (issueInterface != null) {
			Issues issue = null;
			try {
				issue = issueList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (issue != null) {
				if (position == 0) {
					issueInterface.displayMagDescription(
							metaData.getMag_Name(),
							metaData.getMag_description(),
							issue.getEditionName(),
							issue.getEditionDescription());
				} else {
					issueInterface.displayMagDescription("", "",
							issue.getEditionName(),
							issue.getEditionDescription());
				}
			}
		}
	}

	/**
	 * Handles progress reported by the reader, and only for editions that have a holder in the
	 * adapter's map. "100" marks the row complete. Any other value updates the shown percentage
	 * and then calls startDownloadFromReader, which starts the download with a type picked from
	 * the edition's ownership. downloadPercentage must not be null.
	 */
	public void notifyDownloadFromReader(String editionId,
			String downloadPercentage) {
		if (isAdded() && issueListAdapter != null && issueListAdapter.getList().containsKey(editionId)) {
			// Keeps the fragment's copy of the matching issue in step; the loop stops at the first
			// ID match, ignoring case.
			for (Issues issues : issueList) {
				if (issues.getEditionId().equalsIgnoreCase(editionId)) {
					issues.getDownloadPercentage();
					issues.setDownnloadPercentage(downloadPercentage);
					break;
				}
			}
			if (downloadPercentage.equalsIgnoreCase("100")) {
				issueListAdapter.notifyDownloadComplete(editionId);
			} else {
				issueListAdapter.updateDownloadPercentage(editionId,
						downloadPercentage);
			}
			if (!downloadPercentage.equalsIgnoreCase("100")) {
				issueListAdapter.startDownloadFromReader(editionId);
			} else if (downloadPercentage.equalsIgnoreCase("100")) {

			}
		}
	}

	/**
	 * Progress is dropped for editions that were never bound as an owned row or header, since
	 * those have no holder in the map.
	 */
	public void notifyDownload(String editionId, String downloadPercentage) {
		if (isAdded() && issueListAdapter != null && issueListAdapter.getList().containsKey(editionId)) {
			issueListAdapter.updateDownloadPercentage(editionId,
					downloadPercentage);
		}
	}

	/**
	 * Replaces the fragment's queue list with the given one even when the adapter has no holder
	 * for the edition, then lets the adapter mark a mapped row as waiting.
	 */
	public void notifyNewDownload(String editionId,
			ArrayList<String> downloadingArrayList) {
		if (isAdded() && issueListAdapter != null) {
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			if (issueListAdapter.getList().containsKey(editionId)) {
				issueListAdapter.notifyNewDownload(editionId,
						downloadingArrayList);
			}
		}
	}

	/**
	 * Refreshes the queue list. For a mapped edition it lets the adapter redraw the row first,
	 * then stores the percentage on the fragment's own issue copy.
	 */
	public void notifyUserDelete(String editionId, String downloadPercentage,
			ArrayList<String> downloadingArrayList) {
		if (isAdded() && issueListAdapter != null) {
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			if (issueListAdapter.getList().containsKey(editionId)) {
				issueListAdapter.notifyDeleteDownload(editionId,
						downloadPercentage, downloadingArrayList);
				for (int i = 0; i < issueList.size(); i++) {
					if (issueList.get(i).getEditionId()
							.equalsIgnoreCase(editionId)) {
						issueList.get(i).setDownnloadPercentage(
								downloadPercentage);
						break;
					}
				}
			}
		}
	}

	/**
	 * Unlike the other download events, this marks the fragment's issue copy "100" even when the
	 * adapter has no holder for the edition.
	 */
	public void notifyDownloadComplete(String editionId,
			ArrayList<String> downloadingArrayList) {
		if (isAdded() && issueListAdapter != null) {
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			if (issueListAdapter.getList().containsKey(editionId)) {
				issueListAdapter.notifyDownloadComplete(editionId,
						downloadingArrayList);
			}
			for (int i = 0; i < issueList.size(); i++) {
				if (issueList.get(i).getEditionId().equalsIgnoreCase(editionId)) {
					issueList.get(i).setDownnloadPercentage("100");
					break;
				}
			}
		}
	}

	/**
	 * An empty list is ignored, so earlier subscriptions stay in place rather than being cleared.
	 */
	public void notifySubscription(ArrayList<String> subscribedList) {
		if (isAdded()) {
			if (subscribedList.size() > 0) {
				subscribedIssueListArray.clear();
				subscribedIssueListArray.addAll(subscribedList);
				if (issueListAdapter != null) {
					issueListAdapter.notifySubscription(subscribedList);
				}
			}
		}
	}

	public void updateUserDetails(UserDetails userDetails) {
		if (isAdded()) {
			this.userDetails = userDetails;
			if (issueListAdapter != null) {
				issueListAdapter.updateUserDetails(userDetails);
			}
		}
	}

	/**
	 * Opens the subscription screen with the first issue's single-issue amount. A price text like
	 * "P 20" splits on whitespace into two parts and passes "20". One word, three words, an empty
	 * text or "BUY" pass an empty string. This reads issuePriceList entry 0, so at least one price
	 * must be loaded.
	 */
	public void startSubscription() {
		String magazineName = metaData.getMag_Name();
		String singleIssuePrice = "";
		if (issuePriceList.get(0).getPrice() != null
				&& !issuePriceList.get(0).getPrice().isEmpty()
				&& !issuePriceList.get(0).getPrice()
						.equalsIgnoreCase("BUY")) {
			String[] temp = issuePriceList.get(0).getPrice()
					.split("\\s");
			if (temp != null && temp.length > 0) {
				if (temp.length == 2) {
					singleIssuePrice = temp[1];
				}
			}
		}
		if (issueInterface != null) {
			issueInterface
					.onSubscriptionTapped(magazineName, forexPrice,
							singleIssuePrice, true);
		}
	}

	/**
	 * Shows the subscribe popup when the free trial and subscription flags are both "1" and offer
	 * notes exist, and the user either has no subscriptions or is not subscribed to the first
	 * issue.
	 */
	public void checkAndDisplaySubscribePopup() {
		if (isAdded()) {
			if (metaData != null
					&& metaData.getIsFreeTrialAvailable() != null
					&& !metaData.getIsFreeTrialAvailable().isEmpty()
					&& metaData.getIsFreeTrialAvailable().equals("1")
					&& metaData.getIsSubAvailable().equals("1")
					&& metaData.getMag_Notes() != null
					&& !metaData.getMag_Notes().isEmpty()) {
				if (subscribedIssueListArray == null
						|| subscribedIssueListArray.size() == 0) {
					if (issueInterface != null) {
						issueInterface.displaySubscribePopup();
					}
				} else {
					// Reads issueList entry 0, so at least one issue must be loaded when any
					// subscriptions exist.
					if (!subscribedIssueListArray.contains(issueList.get(0)
							.getEditionId())) {
						if (issueInterface != null) {
							issueInterface.displaySubscribePopup();
						}
					}
				}
			}
		}
	}

	/**
	 * Resets the stored percentage to "0" on the fragment copy, matching IDs exactly, then lets
	 * the adapter redraw the row as not downloaded.
	 */
	public void notifyIssueDeleted(String editionId) {
		if (isAdded() && issueListAdapter != null) {
			for (Issues issue : issueList) {
				if (issue.getEditionId().equals(editionId)) {
					issue.setDownnloadPercentage("0");
					break;
				}
			}
			if (issueListAdapter != null) {
				issueListAdapter.notifyIssueDeleted(editionId);
			}
		}
	}

	/**
	 * Delegates to the header holder's subscribe button; nothing happens before the adapter
	 * exists.
	 */
	public void showSubscriptionFragment() {
		if (isAdded() && issueListAdapter != null) {
			issueListAdapter.showSubscriptionFragment();
		}
	}

	@Override
	public void setUi(IssueDetailsHolder issueDetailsHolder) {
		if (isAdded()) {
			metaData = issueDetailsHolder.getMetaData();
			userDetails = issueDetailsHolder.getUserDetails();
			issueList.addAll(issueDetailsHolder.getIssueList());
			if (issueDetailsHolder.getSingleIssuePurchasedList() != null
					&& issueDetailsHolder.getSingleIssuePurchasedList().size() > 0) {
				singleIssuePurchasedList.addAll(issueDetailsHolder
						.getSingleIssuePurchasedList());
			}
			if (issueDetailsHolder.getSubscribedIssueListArray() != null
					&& issueDetailsHolder.getSubscribedIssueListArray().size() > 0) {
				subscribedIssueListArray.addAll(issueDetailsHolder
						.getSubscribedIssueListArray());
			}
			issuePriceList.addAll(issueDetailsHolder.getIssuePriceList());
			downloadingArrayList.addAll(issueDetailsHolder
					.getDownloadingArrayList());
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Two columns in portrait and three in landscape; in landscape the width and
				// height fields are stored swapped.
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
			setGridLayoutManager();
			// The list gets 5 dp of side padding when the screen_type resource is "3" and 6 dp
			// otherwise.
			if (getResources().getString(R.string.screen_type)
					.equalsIgnoreCase("3")) {
				issueRecyclerView.setPadding((int) Utility.convertDpToPixel(5f, getActivity()), 0,
						(int) Utility.convertDpToPixel(5f, getActivity()), 0);
			} else {
				issueRecyclerView.setPadding((int) Utility.convertDpToPixel(6f, getActivity()), 0,
						(int) Utility.convertDpToPixel(6f, getActivity()), 0);
			}
			issueRecyclerView.setLayoutManager(gridLayoutManager);
			issueRecyclerView.addItemDecoration(new ItemDecoration());
			// Requests older issues once the end of the list is reached
			RecyclerView.OnScrollListener listner = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					int visibleItemCount = issueRecyclerView.getChildCount();
					int totalItemCount = gridLayoutManager.getItemCount();
					int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
					// Fires when the last item is on screen, for example when 10 as the first
					// visible position plus 6 children equals a total of 16. It also needs no
					// request in flight, metadata present and at least one issue loaded.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& !isLoadMoreStarted && metaData != null
							&& issueList != null && issueList.size() > 0) {
						// The last loaded issue's published date is the paging key sent to the
						// host together with the magazine's mag_cdn_ver value.
						String dateFromLocalDb = "";
						try {
							dateFromLocalDb = issueList.get(issueList.size() - 1)
									.getEditionPublished();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// No request is made when the date could not be read, or once the last
						// issue's date equals the magazine's first issue date.
						if (!dateFromLocalDb.equals("")
								&& !metaData.getAnd_first_issue_date().equals(dateFromLocalDb)) {
							isLoadMoreStarted = true;
							if (issueInterface != null) {
								issueInterface.loadMore(metaData.getMag_cdn_ver(),
										dateFromLocalDb);
							}
						}
					}
				}
			};
			issueRecyclerView.addOnScrollListener(listner);
			// The adapter is built from the same holder and keeps its own copies of the lists,
			// separate from the fragment's.
			issueListAdapter = new IssueListAdapter(issueDetailsHolder);
			issueRecyclerView.setAdapter(issueListAdapter);
		}
	}

	@Override
	public void onForexCompleted(ForexPrice forexPrice) {
		this.forexPrice = forexPrice;
		startGetPriceFromIdentifier(0, issueList.size(), issueList);
	}

	/**
	 * Adapter with three row kinds chosen by getItemViewType. readArrayList holds every edition
	 * the user may open: the union of single purchases, subscriptions and free issues. The
	 * subscribed, single and free lists pick the download type. viewHolderHashMap maps edition IDs
	 * to the last bound header or owned holder, and the notify methods use it to redraw rows
	 * without a full rebind.
	 */
	class IssueListAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private SimpleArrayMap<String, RecyclerView.ViewHolder> viewHolderHashMap = new SimpleArrayMap<>();

		private ArrayList<Issues> issuesArrayList = new ArrayList<>();
		private ArrayList<String> readArrayList = new ArrayList<>();
		private ArrayList<String> freeIssueList = new ArrayList<>();
		private ArrayList<String> subscribedIssueList = new ArrayList<>();
		private ArrayList<String> singleIssueList = new ArrayList<>();
		private ArrayList<SingleIssuePrice> priceList = new ArrayList<>();
		private ArrayList<String> downloadingArrayList = new ArrayList<>();
		private GetMagazineData magazineData;
		private UserDetails userDetails;

		/**
		 * An issue counts as free when its price at the same index has empty text, which relies on
		 * the price list and issue list lining up one to one. For example an empty price at index
		 * 3 adds issue 3's ID to both the readable and free lists.
		 */
		IssueListAdapter(IssueDetailsHolder issueDetailsHolder) {
			this.magazineData = issueDetailsHolder.getMetaData();
			this.issuesArrayList.addAll(issueDetailsHolder.getIssueList());
			this.readArrayList.addAll(issueDetailsHolder
					.getSingleIssuePurchasedList());
			this.readArrayList.addAll(issueDetailsHolder
					.getSubscribedIssueListArray());
			this.subscribedIssueList.addAll(issueDetailsHolder
					.getSubscribedIssueListArray());
			this.singleIssueList.addAll(issueDetailsHolder
					.getSingleIssuePurchasedList());
			this.priceList.addAll(issueDetailsHolder.getIssuePriceList());
			for (int i = 0; i < priceList.size(); i++) {
				if (priceList.get(i).getPrice().isEmpty()) {
					this.readArrayList.add(issuesArrayList.get(i).getEditionId());
					this.freeIssueList
							.add(issuesArrayList.get(i).getEditionId());
				}
			}
			this.userDetails = issueDetailsHolder.getUserDetails();
			this.downloadingArrayList.addAll(issueDetailsHolder
					.getDownloadingArrayList());
		}

		/**
		 * Appends a page. The new subscribed IDs become readable and downloadable as subscribed.
		 */
		public void loadMore(ArrayList<Issues> issuesArrayList,
				ArrayList<String> subscribedList,
				ArrayList<SingleIssuePrice> priceList) {
			// The parameter issuesArrayList shadows the field, so the loop below pairs each price
			// of the new page with the page's own issue at the same index. With 20 existing rows
			// and a page of 10, the insert notice covers positions 20 to 29.
			int tempPosition = this.issuesArrayList.size();
			this.issuesArrayList.addAll(issuesArrayList);
			this.readArrayList.addAll(subscribedList);
			this.subscribedIssueList.addAll(subscribedList);
			this.priceList.addAll(priceList);
			for (int i = 0; i < priceList.size(); i++) {
				if (priceList.get(i).getPrice().isEmpty()) {
					this.readArrayList.add(issuesArrayList.get(i).getEditionId());
					this.freeIssueList
							.add(issuesArrayList.get(i).getEditionId());
				}
			}
			if (issueListAdapter != null) {
				issueListAdapter.notifyItemRangeInserted(tempPosition,
						issuesArrayList.size());
			}
		}

		/**
		 * Same index copy as the fragment's updatePriceList, followed by a full rebind so the
		 * price buttons show the new texts.
		 */
		public void updatePriceList(
				ArrayList<SingleIssuePrice> singleIssuePrices, int startPosition,
				int endPosition) {
			int k = 0;
			for (int i = startPosition; i < endPosition; i++) {
				priceList.set(i, singleIssuePrices.get(k));
				k++;
			}
			if (issueListAdapter != null) {
				issueListAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Appends the login's IDs to the existing lists; duplicates do no harm, since these lists
		 * are only tested with contains.
		 */
		public void notifyLogin(PurchaseNotifyModel purchaseNotifyModel) {
			readArrayList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
			readArrayList.addAll(purchaseNotifyModel.getSubscribedIssueList());
			subscribedIssueList.addAll(purchaseNotifyModel
					.getSubscribedIssueList());
			singleIssueList.addAll(purchaseNotifyModel.getSingleIssuePurchase());
			this.userDetails = purchaseNotifyModel.getUserDetails();
			if (issueListAdapter != null) {
				issueListAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Called from the fragment's onDestroy. It leaves the adapter empty, so getItemCount
		 * returns 0.
		 */
		public void clearData() {
			if (viewHolderHashMap != null) {
				viewHolderHashMap.clear();
			}
			issuesArrayList.clear();
			readArrayList.clear();
			freeIssueList.clear();
			subscribedIssueList.clear();
			singleIssueList.clear();
			priceList.clear();
			downloadingArrayList.clear();
		}

		/**
		 * The fragment's notify methods test this map with containsKey before forwarding any
		 * download event.
		 */
		public SimpleArrayMap<String, RecyclerView.ViewHolder> getList() {
			return viewHolderHashMap;
		}

		/**
		 * Picks the download type by ownership, checked in fixed order: subscribed gives "3",
		 * single purchase "4", free "5". An issue in none of the lists starts nothing. userDetails
		 * must be set, since its user ID is read directly.
		 */
		public void startDownloadFromReader(String editionId) {
			Issues issue = null;
			for (int i = 0; i < issuesArrayList.size(); i++) {
				if (issuesArrayList.get(i).getEditionId()
						.equalsIgnoreCase(editionId)) {
					issue = issuesArrayList.get(i);
					break;
				}
			}
			if (issue != null) {
				if (subscribedIssueList.contains(issue.getEditionId())) {
					startDownload(issue, "3",
							userDetails.getUserID());
				} else if (singleIssueList.contains(issue.getEditionId())) {
					startDownload(issue, "4",
							userDetails.getUserID());
				} else if (freeIssueList.contains(issue.getEditionId())) {
					startDownload(issue, "5",
							userDetails.getUserID());
				}
			}
		}

		/**
		 * Stores the percentage unless it is empty or "0", then redraws only a row inside the
		 * visible range; rows off screen show the stored value at their next bind. Index 0 uses
		 * the header holder, and any other index the owned back-issue holder.
		 */
		public void notifyDeleteDownload(String editionId,
				String downloadPercentage,
				ArrayList<String> downloadingArrayList) {
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			if (viewHolderHashMap.containsKey(editionId)) {
				int i;
				for (i = 0; i < issuesArrayList.size(); i++) {
					if (issuesArrayList.get(i).getEditionId()
							.equalsIgnoreCase(editionId)) {
						if (downloadPercentage.isEmpty()
								|| downloadPercentage.equals("0")) {
						} else {
							issuesArrayList.get(i).setDownnloadPercentage(
									downloadPercentage);
						}
						break;
					}
				}
				// When the edition is not in the list, the loop ends with i equal to the size,
				// which lies past the last visible position, so nothing is drawn.
				if (i < gridLayoutManager.findFirstVisibleItemPosition()
						|| i > gridLayoutManager.findLastVisibleItemPosition()) {
				} else {
					if (i == TAB_ZEROTH_ITEM) {
						TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
								.get(editionId);
						// With an empty percentage the row falls back to the value stored on the
						// issue, parsed to an int, with 0 when parsing fails.
						if (downloadPercentage == null
								|| downloadPercentage.isEmpty()) {
							tabTopIssueHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							int tempPercentage = 0;
							try {
								tempPercentage = Integer
										.parseInt(issuesArrayList.get(i)
												.getDownloadPercentage());
							} catch (Exception e) {
								e.printStackTrace();
							}
							tabTopIssueHolder.downloadProgressBar
									.setProgress(tempPercentage);
							if (tempPercentage == 0) {
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(getResources().getString(
												R.string.notdownloaded));
							} else {
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(tempPercentage
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
							}
						} else {
							tabTopIssueHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							// A "0" shows the not downloaded text; any other value is shown as
							// that percentage downloaded.
							if (downloadPercentage
									.equalsIgnoreCase("0")) {
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(getResources().getString(
												R.string.notdownloaded));
							} else {
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(downloadPercentage
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
							}
						}
					} else {
						TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap
								.get(editionId);
						if (downloadPercentage == null
								|| downloadPercentage.isEmpty()) {
							tabBackIssuePurchaseHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							int tempPercentage = 0;
							try {
								tempPercentage = Integer
										.parseInt(issuesArrayList.get(i)
												.getDownloadPercentage());
							} catch (Exception e) {
								e.printStackTrace();
							}
							tabBackIssuePurchaseHolder.issueDownloadPercentageBar
									.setProgress(tempPercentage);
							if (tempPercentage == 0) {
								tabBackIssuePurchaseHolder.issueDownloadPercentage
										.setText(getResources().getString(
												R.string.notdownloaded));
							} else {
								tabBackIssuePurchaseHolder.issueDownloadPercentage
										.setText(tempPercentage
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
							}
						} else {
							tabBackIssuePurchaseHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							if (downloadPercentage
									.equalsIgnoreCase("0")) {
								tabBackIssuePurchaseHolder.issueDownloadPercentage
										.setText(getResources().getString(
												R.string.notdownloaded));
							} else {
								tabBackIssuePurchaseHolder.issueDownloadPercentage
										.setText(downloadPercentage
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
							}
						}
					}
				}
			}
		}

		/**
		 * Refreshes the queue list, then reuses the single-argument form.
		 */
		public void notifyDownloadComplete(String editionId,
				ArrayList<String> downloadingArrayList) {
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			notifyDownloadComplete(editionId);
		}

		/**
		 * Marks the issue "100" and, if its row is visible, swaps the progress icon and bar for
		 * the complete icon.
		 */
		public void notifyDownloadComplete(String editionId) {
			if (viewHolderHashMap.containsKey(editionId)) {
				int i;
				for (i = 0; i < issuesArrayList.size(); i++) {
					if (issuesArrayList.get(i).getEditionId()
							.equalsIgnoreCase(editionId)) {
						issuesArrayList.get(i).setDownnloadPercentage("100");
						break;
					}
				}
				if (i < gridLayoutManager.findFirstVisibleItemPosition()
						|| i > gridLayoutManager.findLastVisibleItemPosition()) {

				} else {
					if (i == TAB_ZEROTH_ITEM) {
						TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
								.get(editionId);
						tabTopIssueHolder.downloadProgressImageView
								.setVisibility(View.GONE);
						tabTopIssueHolder.downloadProgressBar
								.setVisibility(View.GONE);
						tabTopIssueHolder.downloadCompleteImageView
								.setVisibility(View.VISIBLE);
						tabTopIssueHolder.tabTopDownloadPercentageTextView
								.setText(100
										+ "% "
										+ getResources().getString(
												R.string.downloaded));
					} else {
						TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap
								.get(editionId);
						tabBackIssuePurchaseHolder.downloadProgressImageView
								.setVisibility(View.GONE);
						tabBackIssuePurchaseHolder.issueDownloadPercentageBar
								.setVisibility(View.GONE);
						tabBackIssuePurchaseHolder.downloadCompleteImageView
								.setVisibility(View.VISIBLE);
						tabBackIssuePurchaseHolder.issueDownloadPercentage
								.setText(100
										+ "% "
										+ getResources().getString(
												R.string.downloaded));
					}
				}
			}
		}

		/**
		 * Like the other updates this changes the row only in the visible range. It picks the
		 * holder type by comparing against the first issue's ID.
		 */
		public void notifyNewDownload(String editionId,
				ArrayList<String> downloadingArrayList) {
			// Finds the row index; as in the other updates, a missing ID leaves i at the list
			// size, which fails the visible range test below.
			this.downloadingArrayList.clear();
			this.downloadingArrayList.addAll(downloadingArrayList);
			int i;
			for (i = 0; i < issuesArrayList.size(); i++) {
				if (issuesArrayList.get(i).getEditionId()
						.equalsIgnoreCase(editionId)) {
					break;
				}
			}
			if (viewHolderHashMap.containsKey(editionId)
					&& i >= gridLayoutManager.findFirstVisibleItemPosition()
					&& i <= gridLayoutManager.findLastVisibleItemPosition()) {
				if (issuesArrayList.get(0).getEditionId()
						.equalsIgnoreCase(editionId)) {
					TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
							.get(editionId);
					// The stop icon and bold italic waiting text mark a queued download.
					tabTopIssueHolder.downloadProgressImageView
							.setImageResource(R.drawable.downloadstop);
					tabTopIssueHolder.tabTopDownloadPercentageTextView
							.setText(Html.fromHtml("<b><i>"
									+ getResources().getString(
											R.string.waitingtodownload)
									+ "</i></b>"));
				} else {
					TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap
							.get(editionId);
					tabBackIssuePurchaseHolder.downloadProgressImageView
							.setImageResource(R.drawable.downloadstop);
					tabBackIssuePurchaseHolder.issueDownloadPercentage
							.setText(Html.fromHtml("<b><i>"
									+ getResources().getString(
											R.string.waitingtodownload)
									+ "</i></b>"));
				}
			}
		}

		/**
		 * Empty or "0" progress is ignored entirely. Otherwise the value is stored and a visible
		 * row is redrawn. "100" switches to the complete icon. Anything else is parsed, with 0
		 * when it is not a number, and shown as bold italic downloading text with the bar at that
		 * value.
		 */
		public void updateDownloadPercentage(String editionId,
				String downloadPercentage) {
			if (viewHolderHashMap.containsKey(editionId)) {
				if (downloadPercentage.isEmpty()
						|| downloadPercentage.equals("0")) {
				} else {
					int i;
					for (i = 0; i < issuesArrayList.size(); i++) {
						if (issuesArrayList.get(i).getEditionId()
								.equalsIgnoreCase(editionId)) {
							issuesArrayList.get(i).setDownnloadPercentage(
									downloadPercentage);
							break;
						}
					}
					if (i < gridLayoutManager.findFirstVisibleItemPosition()
							|| i > gridLayoutManager
									.findLastVisibleItemPosition()) {
					} else {
						if (i == TAB_ZEROTH_ITEM) {
							TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
									.get(editionId);
							if (downloadPercentage
									.equalsIgnoreCase("0")
									|| downloadPercentage.isEmpty()) {
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(Html.fromHtml("<b><i>"
												+ "0"
												+ "% "
												+ getResources().getString(
														R.string.downloading)
												+ "</i></b>"));
								tabTopIssueHolder.downloadProgressBar
										.setProgress(0);
							} else {
								if (downloadPercentage
										.equalsIgnoreCase("100")) {
									tabTopIssueHolder.downloadProgressImageView
											.setVisibility(View.GONE);
									tabTopIssueHolder.downloadProgressBar
											.setVisibility(View.GONE);
									tabTopIssueHolder.downloadCompleteImageView
											.setVisibility(View.VISIBLE);
									tabTopIssueHolder.tabTopDownloadPercentageTextView
											.setText(100
													+ "% "
													+ getResources()
															.getString(
																	R.string.downloaded));
								} else {
									int percentage = 0;
									try {
										percentage = Integer
												.parseInt(downloadPercentage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									tabTopIssueHolder.tabTopDownloadPercentageTextView
											.setText(Html.fromHtml("<b><i>"
													+ percentage
													+ "% "
													+ getResources()
															.getString(
																	R.string.downloading)
													+ "</i></b>"));
									tabTopIssueHolder.downloadProgressBar
											.setProgress(percentage);
								}
							}
						} else {
							TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap
									.get(editionId);
							if (downloadPercentage
									.equalsIgnoreCase("0")
									|| downloadPercentage.isEmpty()) {
								tabBackIssuePurchaseHolder.issueDownloadPercentage
										.setText(Html.fromHtml("<b><i>"
												+ "0"
												+ "% "
												+ getResources().getString(
														R.string.downloading)
												+ "</i></b>"));
								tabBackIssuePurchaseHolder.issueDownloadPercentageBar
										.setProgress(0);
							} else {
								if (downloadPercentage
										.equalsIgnoreCase("100")) {
									tabBackIssuePurchaseHolder.downloadProgressImageView
											.setVisibility(View.GONE);
									tabBackIssuePurchaseHolder.issueDownloadPercentageBar
											.setVisibility(View.GONE);
									tabBackIssuePurchaseHolder.downloadCompleteImageView
											.setVisibility(View.VISIBLE);
									tabBackIssuePurchaseHolder.issueDownloadPercentage
											.setText(100
													+ "% "
													+ getResources()
															.getString(
																	R.string.downloaded));
								} else {
									int percentage = 0;
									try {
										percentage = Integer
												.parseInt(downloadPercentage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									tabBackIssuePurchaseHolder.issueDownloadPercentage
											.setText(Html.fromHtml("<b><i>"
													+ percentage
													+ "% "
													+ getResources()
															.getString(
																	R.string.downloading)
													+ "</i></b>"));
									tabBackIssuePurchaseHolder.issueDownloadPercentageBar
											.setProgress(percentage);
								}
							}
						}
					}
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is always the header. Other rows use the owned layout when their ID is
			// readable and the plain layout otherwise. For example, after logout an owned back
			// issue switches to TAB_BACK_ITEM at its next bind unless it is free.
			Issues issue = issuesArrayList.get(position);
			return (position == TAB_ZEROTH_ITEM) ? TAB_ZEROTH_ITEM
					: ((readArrayList.contains(issue.getEditionId())) ? TAB_BACK_PURCHASE_ITEM
							: TAB_BACK_ITEM);
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			if (holder != null) {
				if (holder instanceof TabBackIssueHolder) {
					TabBackIssueHolder tabBackIssueHolder = (TabBackIssueHolder) holder;
					ImageView imageView = tabBackIssueHolder.issueImageView;
					if (imageView != null) {
						Glide.clear(imageView);
						imageView.setImageDrawable(null);
						imageView.setImageBitmap(null);
					}
				} else if (holder instanceof TabBackIssuePurchaseHolder) {
					TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) holder;
					ImageView imageView = tabBackIssuePurchaseHolder.issueImageView;
					if (imageView != null) {
						Glide.clear(imageView);
						imageView.setImageDrawable(null);
						imageView.setImageBitmap(null);
					}
				}
			}
			super.onViewRecycled(holder);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder = null;
			// Any view type other than 0 or 2 gets the plain back-issue layout.
			if (viewType == TAB_ZEROTH_ITEM) {
				View v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.issue_tab_top_item, parent, false);
				holder = new TabTopIssueHolder(v);
			} else if (viewType == TAB_BACK_PURCHASE_ITEM) {
				View v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.issue_tab_back_purchase_item, parent, false);
				holder = new TabBackIssuePurchaseHolder(v);
			} else {
				View v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.issue_tab_back_item, parent, false);
				holder = new TabBackIssueHolder(v);
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int recycleViewPosition) {
			// Fills the holder for its type. Listeners capture the position and issue at bind
			// time. Only owned back issues and the header are put into viewHolderHashMap, so only
			// those rows receive in-place download updates.
			if (getItemViewType(recycleViewPosition) == TAB_BACK_ITEM) {
				TabBackIssueHolder tabBackIssueHolder = (TabBackIssueHolder) holder;
				final int position = recycleViewPosition;
				final Issues issue = issuesArrayList.get(position);
				tabBackIssueHolder.issueTitleView.setText(issue
						.getEditionName());
				tabBackIssueHolder.issueDescriptionView.setText(issue
						.getEditionDescription());
				// The button shows the price text at the same index, so priceList must be at least
				// as long as the issue list.
				tabBackIssueHolder.issuePriceButton.setText(priceList.get(
						position).getPrice());
				// Glide loads the high-res URL with a half-size thumbnail first and the
				// placeholder until then; onViewRecycled cancels it when the holder is reused.
				Glide.with(getActivity()).load(issue.getHighRes()).dontAnimate().thumbnail(0.5f)
						.placeholder(R.drawable.thumb_image).into(tabBackIssueHolder.issueImageView);

				tabBackIssueHolder.issueDescriptionView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								displayDescription(position);
							}
						});
				// Preview, cover and backIssueGoldLitePreview taps all open the reader for this
				// issue and position without a login check.
				tabBackIssueHolder.issuePreviewButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								gotoReaderScreen(issue.getEditionId(), ""
										+ position);
							}
						});

				tabBackIssueHolder.issueImageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								gotoReaderScreen(issue.getEditionId(), ""
										+ position);
							}
						});

				// The price button is hidden when the issue has no price identifier or its
				// identifier is "-1".
				if (issue.getEditionPriceIdentifier() != null
						&& !issue.getEditionPriceIdentifier().equals("-1")) {
					tabBackIssueHolder.issuePriceButton
							.setVisibility(View.VISIBLE);
				} else {
					tabBackIssueHolder.issuePriceButton.setVisibility(View.GONE);
				}
				tabBackIssueHolder.issuePriceButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// This is the login test used throughout: a user ID that is
								// present, non-empty and not "0". Without one the tap opens the
								// login screen instead of starting a purchase.
								if (userDetails != null
										&& userDetails.getUserID() != null
										&& !userDetails.getUserID().isEmpty()
										&& !userDetails.getUserID().equals("0")) {
									singleIssuePurchase(
											priceList.get(position).getPrice(),
											issue,
											priceList.get(position)
													.isPaymentThroughGoogle());
								} else {
									gotoLoginScreen();
								}
							}
						});

				tabBackIssueHolder.backIssueGoldLitePreview
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								gotoReaderScreen(issue.getEditionId(), ""
										+ position);
							}
						});
			} else if (getItemViewType(recycleViewPosition) == TAB_BACK_PURCHASE_ITEM) {
				TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) holder;
				final int position = recycleViewPosition;
				final Issues issue = issuesArrayList.get(position);
				tabBackIssuePurchaseHolder.issueTitleView.setText(issue
						.getEditionName());
				tabBackIssuePurchaseHolder.issueDescriptionView.setText(issue
						.getEditionDescription());

				// A queued download shows the stop icon and waiting text, with the bar at the
				// stored percentage, or 0 when it does not parse.
				if (downloadingArrayList.contains(issue.getEditionId())) {
					tabBackIssuePurchaseHolder.downloadCompleteImageView
							.setVisibility(View.GONE);
					tabBackIssuePurchaseHolder.downloadProgressImageView
							.setVisibility(View.VISIBLE);
					tabBackIssuePurchaseHolder.downloadProgressImageView
							.setImageResource(R.drawable.downloadstop);
					int tempProgress = 0;
					try {
						tempProgress = Integer.parseInt(issue
								.getDownloadPercentage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tabBackIssuePurchaseHolder.issueDownloadPercentageBar
							.setProgress(tempProgress);
					tabBackIssuePurchaseHolder.issueDownloadPercentage
							.setText(Html.fromHtml("<b><i>"
									+ getResources().getString(
											R.string.waitingtodownload)
									+ "</i></b>"));
				} else {
					// Not queued: "0" or empty shows not downloaded, "100" shows the complete
					// icon, and other values put that percentage on the text and bar.
					if (issue.getDownloadPercentage().equalsIgnoreCase(
							"0")
							|| issue.getDownloadPercentage().isEmpty()) {
						tabBackIssuePurchaseHolder.downloadCompleteImageView
								.setVisibility(View.GONE);
						tabBackIssuePurchaseHolder.downloadProgressImageView
								.setVisibility(View.VISIBLE);
						tabBackIssuePurchaseHolder.issueDownloadPercentageBar
								.setVisibility(View.VISIBLE);
						tabBackIssuePurchaseHolder.downloadProgressImageView
								.setImageResource(R.drawable.download);
						tabBackIssuePurchaseHolder.issueDownloadPercentage
								.setText(getResources().getString(
										R.string.notdownloaded));
						tabBackIssuePurchaseHolder.issueDownloadPercentageBar
								.setProgress(0);
					} else {
						if (issue.getDownloadPercentage().equalsIgnoreCase(
								"100")) {
							tabBackIssuePurchaseHolder.downloadProgressImageView
									.setVisibility(View.GONE);
							tabBackIssuePurchaseHolder.downloadCompleteImageView
									.setVisibility(View.VISIBLE);
							tabBackIssuePurchaseHolder.issueDownloadPercentageBar
									.setVisibility(View.GONE);
							tabBackIssuePurchaseHolder.issueDownloadPercentage
									.setText(100
											+ "% "
											+ getResources().getString(
													R.string.downloaded));
						} else {
							String downloadPercentage = issue
									.getDownloadPercentage();
							int percentage = 0;
							try {
								percentage = Integer
										.parseInt(downloadPercentage);
							} catch (Exception e) {
								e.printStackTrace();
							}
							tabBackIssuePurchaseHolder.downloadCompleteImageView
									.setVisibility(View.GONE);
							tabBackIssuePurchaseHolder.downloadProgressImageView
									.setVisibility(View.VISIBLE);
							tabBackIssuePurchaseHolder.issueDownloadPercentageBar
									.setVisibility(View.VISIBLE);
							tabBackIssuePurchaseHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							tabBackIssuePurchaseHolder.issueDownloadPercentage
									.setText(percentage
											+ "% "
											+ getResources().getString(
													R.string.downloaded));
							tabBackIssuePurchaseHolder.issueDownloadPercentageBar
									.setProgress(percentage);
						}
					}
				}
				Glide.with(getActivity()).load(issue.getHighRes()).dontAnimate().thumbnail(0.5f)
						.placeholder(R.drawable.thumb_image).into(tabBackIssuePurchaseHolder.issueImageView);

				// Tapping download needs a logged-in user and starts the download with the type
				// for its ownership, checked in the order subscribed, single purchase, free.
				tabBackIssuePurchaseHolder.downloadLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (userDetails != null
										&& userDetails.getUserID() != null
										&& !userDetails.getUserID().isEmpty()
										&& !userDetails.getUserID().equals("0")) {
									if (subscribedIssueList.contains(issue
											.getEditionId())) {
										startDownload(issue, "3",
												userDetails.getUserID());
									} else if (singleIssueList.contains(issue
											.getEditionId())) {
										startDownload(issue,
												"4",
												userDetails.getUserID());
									} else if (freeIssueList.contains(issue
											.getEditionId())) {
										startDownload(issue, "5",
												userDetails.getUserID());
									}
								} else {
									gotoLoginScreen();
								}
							}
						});

				tabBackIssuePurchaseHolder.issueDescriptionView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								displayDescription(position);
							}
						});
				// Reading an owned back issue, from the button or the cover, requires login; there
				// is no ownership test at click time.
				tabBackIssuePurchaseHolder.issueReadButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (userDetails != null
										&& userDetails.getUserID() != null
										&& !userDetails.getUserID().isEmpty()
										&& !userDetails.getUserID().equals("0")) {
									gotoReaderScreen(issue.getEditionId(), ""
											+ position);
								} else {
									gotoLoginScreen();
								}
							}
						});

				tabBackIssuePurchaseHolder.issueImageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (userDetails != null
										&& userDetails.getUserID() != null
										&& !userDetails.getUserID().isEmpty()
										&& !userDetails.getUserID().equals("0")) {
									gotoReaderScreen(issue.getEditionId(), ""
											+ position);
								} else {
									gotoLoginScreen();
								}
							}
						});

				// Registers this holder under the edition, so later progress and delete events can
				// reach it.
				viewHolderHashMap.put(issue.getEditionId(),
						tabBackIssuePurchaseHolder);
			} else if (getItemViewType(recycleViewPosition) == TAB_ZEROTH_ITEM) {
				TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) holder;
				// The header always shows issue 0, whatever position is passed.
				final Issues issue = issuesArrayList.get(0);
				String edition_Name = issue.getEditionName();
				// The text is the edition name, " | ", then language and country; the first color
				// span covers the name and the second covers the rest.
				SpannableString editionName = new SpannableString(edition_Name
						+ " | " + magazineData.getMagLanguage() + ","
						+ magazineData.getMagCountry());

				editionName.setSpan(
						new ForegroundColorSpan(Color.parseColor("#434343")),
						0, edition_Name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				editionName.setSpan(
						new ForegroundColorSpan(Color.parseColor("#929292")),
						edition_Name.length(), editionName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				String offerText = "";
				// HTML text with the magazine and issue descriptions under bold labels; it is set
				// on both the plain and the offer description views.
				String description = "<b>"
						+ getResources().getString(R.string.magdescription)
						+ ":</b><br/>"
						+ magazineData.getMag_description()
						+ "<br/><b>"
						+ getResources().getString(R.string.issuedescription)
						+ ":</b><br/>" + issue.getEditionDescription();
				// Offer notes are ignored when null, empty or the literal text "null", the same
				// test as isOfferNotesAvailable.
				if (magazineData.getMag_Notes() != null
						&& !magazineData.getMag_Notes().isEmpty()
						&& !magazineData.getMag_Notes().equalsIgnoreCase("null")) {
					offerText = magazineData.getMag_Notes();
				}
				tabTopIssueHolder.tabMagazineTitleView.setText(magazineData
						.getMag_Name());
				tabTopIssueHolder.tabEditionTitleView.setText(editionName);
				tabTopIssueHolder.publisherName.setText(getActivity().getString(
						R.string.publishedby) + ": " + magazineData.getPublisherName());
				tabTopIssueHolder.descriptionView.setText(Html
						.fromHtml(description));
				tabTopIssueHolder.tabOfferDescriptionTextView.setText(Html
						.fromHtml(description));
				tabTopIssueHolder.tabOfferTextView.setText("" + offerText);
				tabTopIssueHolder.tabTopSingleIssuePrice.setText(priceList.get(
						0).getPrice());

				// Readable header: the branches below pick layouts by ownership, checking
				// subscribed first, then single purchase, then free by empty price. A readable
				// edition matching none of them keeps its previous visibilities, but still gets
				// the download state set after them.
				if (readArrayList.contains(issue.getEditionId())) {
					// Weight sum is 80 for screen_type "2" and 100 for "3"; other values keep the
					// layout's own sum.
					if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
						tabTopIssueHolder.tabTopIssueMainLayout.setWeightSum(80);
					} else if (getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
						tabTopIssueHolder.tabTopIssueMainLayout.setWeightSum(100);
					}
					// Subscribed: price, preview, offer and subscribe button are hidden;
					// description, read row and download text are shown.
					if (subscribedIssueList.contains(issue.getEditionId())) {
						tabTopIssueHolder.tabTopSingleIssuePrice
								.setVisibility(View.INVISIBLE);
						tabTopIssueHolder.tabTopIssuePreviewLayout
								.setVisibility(View.GONE);
						tabTopIssueHolder.tabOfferLayout
								.setVisibility(View.GONE);
						tabTopIssueHolder.tabTopReadLayoutSubscribe
								.setVisibility(View.GONE);
						tabTopIssueHolder.tabDescriptionLayout
								.setVisibility(View.VISIBLE);
						tabTopIssueHolder.tabTopReadLayout
								.setVisibility(View.VISIBLE);
						tabTopIssueHolder.tabTopDownloadPercentageTextView
								.setVisibility(View.VISIBLE);
						// In portrait the read button and percentage text get weights 60 and 60
						// for screen_type "3", otherwise 70 and 65; landscape keeps the layout's
						// params.
						if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							if (getResources().getString(R.string.screen_type)
									.equalsIgnoreCase("3")) {
								tabTopIssueHolder.tabReadButton
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 60f));
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 60f));
							} else {
								tabTopIssueHolder.tabReadButton
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 70f));
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 65f));
							}
						}
					} else if (singleIssueList
							.contains(issue.getEditionId())) {
						// Single purchase: price and preview are hidden. The offer layout replaces
						// the description when notes exist. The subscribe button shows only when
						// subscription is available; otherwise the read row is widened as in the
						// subscribed case.
						tabTopIssueHolder.tabTopSingleIssuePrice
								.setVisibility(View.INVISIBLE);
						tabTopIssueHolder.tabTopIssuePreviewLayout
								.setVisibility(View.GONE);
						if (isOfferNotesAvailable()) {
							tabTopIssueHolder.tabDescriptionLayout
									.setVisibility(View.GONE);
							tabTopIssueHolder.tabOfferLayout
									.setVisibility(View.VISIBLE);
						} else {
							tabTopIssueHolder.tabOfferLayout
									.setVisibility(View.GONE);
							tabTopIssueHolder.tabDescriptionLayout
									.setVisibility(View.VISIBLE);
						}
						if (isSubscriptionAvailable()) {
							tabTopIssueHolder.tabTopReadLayoutSubscribe
									.setVisibility(View.VISIBLE);
						} else {
							tabTopIssueHolder.tabTopReadLayoutSubscribe
									.setVisibility(View.GONE);
							if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								if (getResources().getString(
										R.string.screen_type).equalsIgnoreCase(
										"3")) {
									tabTopIssueHolder.tabReadButton
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													ViewGroup.LayoutParams.MATCH_PARENT,
													60f));
									tabTopIssueHolder.tabTopDownloadPercentageTextView
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													ViewGroup.LayoutParams.MATCH_PARENT,
													60f));
								} else {
									tabTopIssueHolder.tabReadButton
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													ViewGroup.LayoutParams.MATCH_PARENT,
													70f));
									tabTopIssueHolder.tabTopDownloadPercentageTextView
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													ViewGroup.LayoutParams.MATCH_PARENT,
													65f));
								}
							}
						}
						tabTopIssueHolder.tabTopReadLayout.setVisibility(View.VISIBLE);
						tabTopIssueHolder.tabTopDownloadPercentageTextView.setVisibility(View.VISIBLE);
					} else {
						// Free issue, with an empty first price: the same layout choices as a
						// single purchase.
						if (priceList.get(0).getPrice().isEmpty()) {
							tabTopIssueHolder.tabTopSingleIssuePrice.setVisibility(View.INVISIBLE);
							tabTopIssueHolder.tabTopIssuePreviewLayout.setVisibility(View.GONE);
							if (isOfferNotesAvailable()) {
								tabTopIssueHolder.tabDescriptionLayout.setVisibility(View.GONE);
								tabTopIssueHolder.tabOfferLayout.setVisibility(View.VISIBLE);
							} else {
								tabTopIssueHolder.tabOfferLayout.setVisibility(View.GONE);
								tabTopIssueHolder.tabDescriptionLayout.setVisibility(View.VISIBLE);
							}

							if (isSubscriptionAvailable()) {
								tabTopIssueHolder.tabTopReadLayoutSubscribe.setVisibility(View.VISIBLE);
							} else {
								tabTopIssueHolder.tabTopReadLayoutSubscribe.setVisibility(View.GONE);
								if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
										tabTopIssueHolder.tabReadButton.setLayoutParams(new LinearLayout.LayoutParams(
														0, ViewGroup.LayoutParams.MATCH_PARENT, 60f));
										tabTopIssueHolder.tabTopDownloadPercentageTextView.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 60f));
									} else {
										tabTopIssueHolder.tabReadButton.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 70f));
										tabTopIssueHolder.tabTopDownloadPercentageTextView.setLayoutParams(new LinearLayout.LayoutParams(
												0, ViewGroup.LayoutParams.MATCH_PARENT, 65f));
									}
								}
							}
							tabTopIssueHolder.tabTopReadLayout
									.setVisibility(View.VISIBLE);
							tabTopIssueHolder.tabTopDownloadPercentageTextView
									.setVisibility(View.VISIBLE);
						}
					}

					// Download state of the header, following the same rules as the owned
					// back-issue rows.
					if (downloadingArrayList.contains(issue.getEditionId())) {
						tabTopIssueHolder.downloadCompleteImageView
								.setVisibility(View.GONE);
						tabTopIssueHolder.downloadProgressImageView
								.setVisibility(View.VISIBLE);
						tabTopIssueHolder.downloadProgressImageView
								.setImageResource(R.drawable.downloadstop);
						int tempProgress = 0;
						try {
							tempProgress = Integer.parseInt(issue
									.getDownloadPercentage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tabTopIssueHolder.downloadProgressBar
								.setProgress(tempProgress);
						tabTopIssueHolder.tabTopDownloadPercentageTextView
								.setText(Html.fromHtml("<b><i>"
										+ getResources().getString(
												R.string.waitingtodownload)
										+ "</i></b>"));
					} else {
						if (issue.getDownloadPercentage().equalsIgnoreCase(
								"0")
								|| issue.getDownloadPercentage().isEmpty()) {
							tabTopIssueHolder.downloadCompleteImageView
									.setVisibility(View.GONE);
							tabTopIssueHolder.downloadProgressImageView
									.setVisibility(View.VISIBLE);
							tabTopIssueHolder.downloadProgressBar
									.setVisibility(View.VISIBLE);
							tabTopIssueHolder.downloadProgressImageView
									.setImageResource(R.drawable.download);
							tabTopIssueHolder.tabTopDownloadPercentageTextView
									.setText(getResources().getString(
											R.string.notdownloaded));
							tabTopIssueHolder.downloadProgressBar
									.setProgress(0);
						} else {
							if (issue.getDownloadPercentage()
									.equalsIgnoreCase("100")) {
								tabTopIssueHolder.downloadProgressImageView
										.setVisibility(View.GONE);
								tabTopIssueHolder.downloadCompleteImageView
										.setVisibility(View.VISIBLE);
								tabTopIssueHolder.downloadProgressBar
										.setVisibility(View.GONE);
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(100
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
							} else {
								String downloadPercentage = issue
										.getDownloadPercentage();
								int percentage = 0;
								try {
									percentage = Integer
											.parseInt(downloadPercentage);
								} catch (Exception e) {
									e.printStackTrace();
								}
								tabTopIssueHolder.downloadCompleteImageView
										.setVisibility(View.GONE);
								tabTopIssueHolder.downloadProgressImageView
										.setVisibility(View.VISIBLE);
								tabTopIssueHolder.downloadProgressBar
										.setVisibility(View.VISIBLE);
								tabTopIssueHolder.downloadProgressImageView
										.setImageResource(R.drawable.download);
								tabTopIssueHolder.tabTopDownloadPercentageTextView
										.setText(percentage
												+ "% "
												+ getResources().getString(
														R.string.downloaded));
								tabTopIssueHolder.downloadProgressBar
										.setProgress(percentage);

							}
						}
					}
				} else {
					// Not readable: read row and percentage are hidden, and the price and preview
					// row is shown.
					tabTopIssueHolder.tabTopReadLayout.setVisibility(View.GONE);
					tabTopIssueHolder.tabTopDownloadPercentageTextView
							.setVisibility(View.GONE);
					tabTopIssueHolder.tabTopSingleIssuePrice
							.setVisibility(View.VISIBLE);
					tabTopIssueHolder.tabTopIssuePreviewLayout
							.setVisibility(View.VISIBLE);
					if (!isSubscriptionAvailable()) {
						tabTopIssueHolder.tabPreViewSubscribeButton
								.setVisibility(View.GONE);
					}
					// The price stays hidden when the first issue has no price identifier or it is
					// "-1", as with the back-issue price button.
					if ((issuesArrayList.get(0).getEditionPriceIdentifier() == null || issuesArrayList
							.get(0).getEditionPriceIdentifier().equals("-1"))) {
						tabTopIssueHolder.tabTopSingleIssuePrice
								.setVisibility(View.INVISIBLE);
					}
					if (isOfferNotesAvailable()) {
						tabTopIssueHolder.tabDescriptionLayout
								.setVisibility(View.GONE);
						tabTopIssueHolder.tabOfferLayout.setVisibility(View.VISIBLE);
					} else {
						tabTopIssueHolder.tabOfferLayout.setVisibility(View.GONE);
						tabTopIssueHolder.tabDescriptionLayout
								.setVisibility(View.VISIBLE);
					}
				}

				// The header is registered under issue 0's ID.
				viewHolderHashMap.put(issue.getEditionId(), tabTopIssueHolder);
			}
		}

		@Override
		public int getItemCount() {
			return issuesArrayList.size();
		}

		private boolean isOfferNotesAvailable() {
			return magazineData.getMag_Notes() != null
					&& !magazineData.getMag_Notes().isEmpty()
					&& !magazineData.getMag_Notes().equalsIgnoreCase("null");
		}

		private boolean isSubscriptionAvailable() {
			// True only for the text "1", ignoring case; the flag must not be null.
			return magazineData.getIsSubAvailable().equalsIgnoreCase("1");
		}

		/**
		 * Replaces the single purchase list but only adds to readArrayList, so IDs missing from
		 * the new list stay readable until logout.
		 */
		public void notifySingleIssuePurchase(
				ArrayList<String> singleIssuePurchase) {
			if (singleIssueList != null) {
				singleIssueList.clear();
				singleIssueList.addAll(singleIssuePurchase);

				readArrayList.addAll(singleIssuePurchase);
			}
			if (issueListAdapter != null) {
				issueListAdapter.notifyDataSetChanged();
			}
		}

		public void notifySubscription(ArrayList<String> subscribedList) {
			// An empty or null list changes nothing, but a full rebind still follows.
			if (subscribedList != null && subscribedList.size() > 0) {
				subscribedIssueList.clear();
				subscribedIssueList.addAll(subscribedList);

				readArrayList.addAll(subscribedList);
			}
			if (issueListAdapter != null) {
				issueListAdapter.notifyDataSetChanged();
			}
		}

		public void updateUserDetails(UserDetails userDetails) {
			// Only changes the user that click handlers check; nothing is redrawn.
			this.userDetails = userDetails;
		}

		/**
		 * Clears readArrayList down to the free issues as well, so previously owned back issues
		 * fall back to the plain layout on the next bind.
		 */
		public void notifyLogout(UserDetails userDetails) {
			readArrayList.clear();
			readArrayList.addAll(freeIssueList);
			subscribedIssueList.clear();
			singleIssueList.clear();
			this.userDetails = userDetails;
			if (issueListAdapter != null) {
				issueListAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Sets the stored percentage to "0" and, for a visible row, shows not downloaded with the
		 * download icon and an empty bar.
		 */
		public void notifyIssueDeleted(String editionId) {
			if (viewHolderHashMap.containsKey(editionId)) {
				int i;
				for (i = 0; i < issuesArrayList.size(); i++) {
					if (issuesArrayList.get(i).getEditionId()
							.equalsIgnoreCase(editionId)) {
						issuesArrayList.get(i).setDownnloadPercentage("0");
						break;
					}
				}
				if (i < gridLayoutManager.findFirstVisibleItemPosition()
						|| i > gridLayoutManager.findLastVisibleItemPosition()) {
				} else {
					if (i == TAB_ZEROTH_ITEM) {
						TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
								.get(editionId);
						tabTopIssueHolder.tabTopDownloadPercentageTextView
								.setText(getResources().getString(
										R.string.notdownloaded));
						tabTopIssueHolder.downloadProgressBar.setProgress(0);
						tabTopIssueHolder.downloadCompleteImageView
								.setVisibility(View.GONE);
						tabTopIssueHolder.downloadProgressImageView
								.setVisibility(View.VISIBLE);
						tabTopIssueHolder.downloadProgressImageView
								.setImageResource(R.drawable.download);
						tabTopIssueHolder.downloadProgressBar
								.setVisibility(View.VISIBLE);
					} else {
						TabBackIssuePurchaseHolder tabBackIssuePurchaseHolder = (TabBackIssuePurchaseHolder) viewHolderHashMap
								.get(editionId);
						tabBackIssuePurchaseHolder.issueDownloadPercentage
								.setText(getResources().getString(
										R.string.notdownloaded));
						tabBackIssuePurchaseHolder.issueDownloadPercentageBar
								.setProgress(0);
						tabBackIssuePurchaseHolder.downloadCompleteImageView
								.setVisibility(View.GONE);
						tabBackIssuePurchaseHolder.downloadProgressImageView
								.setVisibility(View.VISIBLE);
						tabBackIssuePurchaseHolder.downloadProgressImageView
								.setImageResource(R.drawable.download);
						tabBackIssuePurchaseHolder.issueDownloadPercentageBar
								.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		/**
		 * Shows subscription page if its available
		 */
		public void showSubscriptionFragment() {
			try {
				// Clicking the header's subscribe button reuses its listener. With no header bound
				// yet the map returns null and nothing happens; an empty issue list is caught.
				TabTopIssueHolder tabTopIssueHolder = (TabTopIssueHolder) viewHolderHashMap
						.get(issuesArrayList.get(0).getEditionId());
				if (tabTopIssueHolder != null) {
					tabTopIssueHolder.tabPreViewSubscribeButton.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Header holder. Its constructor finds the views, loads issue 0's cover, attaches every
		 * click listener and sizes the card. The listeners read priceList, userDetails and the
		 * ownership lists at click time, so they follow later updates without a rebind.
		 */
		class TabTopIssueHolder extends RecyclerView.ViewHolder {
			final LinearLayout tabTopIssueMainLayout;
			LinearLayout tabTopIssuePreviewLayout;
			LinearLayout tabTopReadLayout;
			LinearLayout tabDescriptionLayout;
			LinearLayout tabOfferLayout;
			LinearLayout tabShareFaceBookLayout;
			LinearLayout tabShareTwitterLayout;
			LinearLayout tabShareWhatsAppLayout;
			LinearLayout tabShareShowMoreLayout;
			FrameLayout downloadLayout;
			ProgressBar downloadProgressBar;
			ImageView downloadProgressImageView;
			ImageView downloadCompleteImageView;
			ImageView tabTopImageView;
			TextView tabMagazineTitleView;
			TextView tabEditionTitleView, publisherName;
			AppCompatTextView descriptionView;
			AppCompatTextView tabOfferDescriptionTextView;
			AppCompatTextView tabOfferTextView;

			AppCompatButton tabTopReadLayoutSubscribe;
			AppCompatButton tabReadButton;
			TextView tabTopDownloadPercentageTextView;
			AppCompatButton tabTopSingleIssuePrice;
			AppCompatButton tabPreviewButton;
			AppCompatButton tabPreViewSubscribeButton;

			public TabTopIssueHolder(View itemView) {
				super(itemView);
				tabTopIssueMainLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_top_issue_main_layout);
				tabTopIssuePreviewLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_top_issue_preview_layout);
				tabTopReadLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_top_issue_Read_layout);
				tabDescriptionLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_top_magazine_description_layout);
				tabOfferLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_top_magazine_offer_layout);

				tabShareFaceBookLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_facebook_layout);
				tabShareTwitterLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_twitter_layout);
				tabShareWhatsAppLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_whatsapp_layout);
				tabShareShowMoreLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_showMore_layout);

				downloadLayout = (FrameLayout) itemView
						.findViewById(R.id.tab_top_issue_read_progress_layout);
				downloadProgressBar = (ProgressBar) itemView
						.findViewById(R.id.tab_top_issue_read_progressBar);
				downloadProgressImageView = (ImageView) itemView
						.findViewById(R.id.tab_top_issue_read_download);
				downloadCompleteImageView = (ImageView) itemView
						.findViewById(R.id.tab_top_issue_read_complete);

				tabTopImageView = (ImageView) itemView
						.findViewById(R.id.tab_top_issue_imageView);
				tabMagazineTitleView = (TextView) itemView
						.findViewById(R.id.tab_top_magazine_title);
				tabEditionTitleView = (TextView) itemView
						.findViewById(R.id.tab_top_editionName);
				publisherName = (TextView) itemView.findViewById(R.id.tab_top_publisherName);
				descriptionView = (AppCompatTextView) itemView
						.findViewById(R.id.tab_top_magazineDescription);
				tabOfferDescriptionTextView = (AppCompatTextView) itemView
						.findViewById(R.id.tab_top_magazine_offer_magazineDescription);
				tabOfferTextView = (AppCompatTextView) itemView
						.findViewById(R.id.tab_top_magazine_offer_offertextView);

				tabTopReadLayoutSubscribe = (AppCompatButton) itemView
						.findViewById(R.id.tab_top_issue_read_layout_subscribe);
				tabReadButton = (AppCompatButton) itemView
						.findViewById(R.id.tab_top_issue_read_readTextview);
				tabTopDownloadPercentageTextView = (TextView) itemView
						.findViewById(R.id.tab_top_download_percentage);
				tabTopSingleIssuePrice = (AppCompatButton) itemView
						.findViewById(R.id.tab_top_view_single_price);
				tabPreviewButton = (AppCompatButton) itemView
						.findViewById(R.id.tab_top_issue_preview_textview);
				tabPreViewSubscribeButton = (AppCompatButton) itemView
						.findViewById(R.id.tab_top_issue_preview_subscribe);

				// The cover is loaded once when the holder is created, not in onBindViewHolder.
				Glide.with(getActivity()).load(issuesArrayList.get(0).getHighRes())
						.dontAnimate().thumbnail(0.5f).placeholder(R.drawable.thumb_image).into(tabTopImageView);

				tabTopSingleIssuePrice
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (userDetails != null
										&& userDetails.getUserID() != null
										&& !userDetails.getUserID().isEmpty()
										&& !userDetails.getUserID().equals("0")) {
									singleIssuePurchase(priceList.get(0)
											.getPrice(), issuesArrayList.get(0),
											priceList.get(0)
													.isPaymentThroughGoogle());
								} else {
									gotoLoginScreen();
								}
							}
						});

				descriptionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						displayDescription(0);
					}
				});

				tabOfferDescriptionTextView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								displayDescription(0);
							}
						});

				tabTopImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A priced edition that is not readable opens in the reader without login,
						// while a readable or free one requires login first.
						if (!readArrayList.contains(issuesArrayList.get(0)
								.getEditionId())
								&& !priceList.get(0).getPrice().isEmpty()) {
							gotoReaderScreen(issuesArrayList.get(0)
									.getEditionId(), "0");
						} else {
							if (userDetails != null
									&& userDetails.getUserID() != null
									&& !userDetails.getUserID().isEmpty()
									&& !userDetails.getUserID().equals("0")) {
								gotoReaderScreen(issuesArrayList.get(0)
										.getEditionId(), "0");
							} else {
								gotoLoginScreen();
							}
						}

					}
				});

				// The four share buttons pass codes 1, 2, 3 and 4, each with the first issue's
				// high-res image URL.
				tabShareFaceBookLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onSharingTapped(issuesArrayList.get(0)
										.getHighRes(), 1);
							}
						});

				tabShareTwitterLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onSharingTapped(issuesArrayList.get(0)
										.getHighRes(), 2);
							}
						});

				tabShareWhatsAppLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onSharingTapped(issuesArrayList.get(0)
										.getHighRes(), 3);
							}
						});

				tabShareShowMoreLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onSharingTapped(issuesArrayList.get(0)
										.getHighRes(),
										4);
							}
						});

				tabPreviewButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoReaderScreen(issuesArrayList.get(0).getEditionId(),
								"0");
					}
				});

				tabOfferTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Takes the amount from the price the same way as startSubscription, but
						// keeps the second word of any text with two or more words.
						String singleIssuePrice = "";
						if (priceList.get(0).getPrice() != null
								&& !priceList.get(0).getPrice().isEmpty()
								&& !priceList.get(0).getPrice()
										.equalsIgnoreCase("BUY")) {
							String[] temp = priceList.get(0).getPrice()
									.split("\\s");
							if (temp != null && temp.length > 1) {
								singleIssuePrice = temp[1];
							}
						}
						// With the free trial and subscription flags both "1", the host gets
						// hasToPerformClick true; with only subscription it gets false; otherwise
						// nothing opens.
						if (magazineData.getIsFreeTrialAvailable() != null
								&& !magazineData.getIsFreeTrialAvailable()
										.isEmpty()
								&& magazineData.getIsFreeTrialAvailable()
										.equals("1")
								&& magazineData.getIsSubAvailable() != null
								&& !magazineData.getIsSubAvailable().isEmpty()
								&& magazineData.getIsSubAvailable().equals("1")) {
							showSubscription(magazineData.getMag_Name(),
									forexPrice, singleIssuePrice, true);
						} else if (magazineData.getIsSubAvailable() != null
								&& !magazineData.getIsSubAvailable().isEmpty()
								&& magazineData.getIsSubAvailable().equals("1")) {
							showSubscription(magazineData.getMag_Name(),
									forexPrice, singleIssuePrice, false);
						}
					}
				});

				// Both subscribe buttons open the subscription screen with hasToPerformClick false
				// and no free trial check.
				tabPreViewSubscribeButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String singleIssuePrice = "";
								if (priceList.get(0).getPrice() != null
										&& !priceList.get(0).getPrice()
												.isEmpty()
										&& !priceList.get(0).getPrice()
												.equalsIgnoreCase("BUY")) {
									String[] temp = priceList.get(0).getPrice()
											.split("\\s");
									if (temp != null && temp.length > 1) {
										singleIssuePrice = temp[1];
									}
								}
								showSubscription(magazineData.getMag_Name(),
										forexPrice, singleIssuePrice, false);
							}
						});

				tabTopReadLayoutSubscribe
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String singleIssuePrice = "";
								if (priceList.get(0).getPrice() != null
										&& !priceList.get(0).getPrice()
												.isEmpty()
										&& !priceList.get(0).getPrice()
												.equalsIgnoreCase("BUY")) {
									String[] temp = priceList.get(0).getPrice()
											.split("\\s");
									if (temp != null && temp.length > 1) {
										singleIssuePrice = temp[1];
									}
								}
								showSubscription(magazineData.getMag_Name(),
										forexPrice, singleIssuePrice, false);
							}
						});

				tabReadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (userDetails != null
								&& userDetails.getUserID() != null
								&& !userDetails.getUserID().isEmpty()
								&& !userDetails.getUserID().equals("0")) {
							gotoReaderScreen(issuesArrayList.get(0)
									.getEditionId(), "0");
						} else {
							gotoLoginScreen();
						}
					}
				});

				// Same download dispatch as the owned back-issue rows, for issue 0.
				downloadLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (userDetails != null
								&& userDetails.getUserID() != null
								&& !userDetails.getUserID().isEmpty()
								&& !userDetails.getUserID().equals("0")) {
							final Issues issue = issuesArrayList.get(0);
							if (subscribedIssueList.contains(issue
									.getEditionId())) {
								startDownload(issue, "3",
										userDetails.getUserID());
							} else if (singleIssueList.contains(issue
									.getEditionId())) {
								startDownload(issue,
										"4",
										userDetails.getUserID());
							} else if (freeIssueList.contains(issue
									.getEditionId())) {
								startDownload(issue, "5",
										userDetails.getUserID());
							}
						} else {
							gotoLoginScreen();
						}
					}
				});

				// Sizes the header card from the screen height and rewrites the fragment's screen
				// fields as setUi does. Portrait uses 38% of the height for screen_type "2" and
				// 34% otherwise, so a 2000 px height gives 760 px. Landscape uses widthPixels as
				// the height and takes 45% or 36% of it.
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					mScreenWidth = displayMetrics.widthPixels;
					mScreenHeight = displayMetrics.heightPixels;
					if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
						tabTopIssueMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.38)));
					} else {
						tabTopIssueMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.34)));
					}
				} else {
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					mScreenWidth = displayMetrics.heightPixels;
					mScreenHeight = displayMetrics.widthPixels;
					if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
						tabTopIssueMainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
														(int) (mScreenHeight * 0.45)));
					} else {
						tabTopIssueMainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								(int) (mScreenHeight * 0.36)));
					}
				}

			}
		}

		/**
		 * Owned back-issue row with read, download and progress views.
		 */
		class TabBackIssuePurchaseHolder extends RecyclerView.ViewHolder {
			CardView tabBackIssueCardView;
			LinearLayout backIssueMainLayout;
			FrameLayout downloadLayout;
			ImageView issueImageView;
			ImageView downloadProgressImageView;
			ImageView downloadCompleteImageView;
			TextView issueTitleView;
			ProgressBar issueDownloadPercentageBar;
			AppCompatButton issueReadButton;
			AppCompatTextView issueDescriptionView;
			AppCompatTextView issueDownloadPercentage;

			public TabBackIssuePurchaseHolder(View itemView) {
				super(itemView);
				tabBackIssueCardView = (CardView) itemView
						.findViewById(R.id.tab_back_issue_purchase_card_view);
				backIssueMainLayout = (LinearLayout) itemView
						.findViewById(R.id.tab_back_purchase_issue_main_layout);
				downloadLayout = (FrameLayout) itemView.findViewById(R.id.tab_back_issue_read_progress_layout);
				issueImageView = (ImageView) itemView
						.findViewById(R.id.tab_back_purchase_issue_imageView);
				downloadProgressImageView = (ImageView) itemView
						.findViewById(R.id.tab_back_issue_read_download);
				downloadCompleteImageView = (ImageView) itemView
						.findViewById(R.id.tab_back_issue_read_download_complete);
				issueTitleView = (TextView) itemView
						.findViewById(R.id.tab_back_purchase_issue_title);
				issueDownloadPercentageBar = (ProgressBar) itemView
						.findViewById(R.id.tab_back_issue_read_progressBar);
				issueReadButton = (AppCompatButton) itemView
						.findViewById(R.id.tab_back_issue_read_textView);
				issueDescriptionView = (AppCompatTextView) itemView
						.findViewById(R.id.tab_back_purchase_issue_description);
				issueDownloadPercentage = (AppCompatTextView) itemView.findViewById(R.id.tab_back_issue_download_percentage);

				// For screen_type "2" the card has a fixed 165 dp height and 7 dp padding,
				// converted to pixels. Otherwise it takes 19% of mScreenHeight and 1% of
				// mScreenWidth, for example 380 px and 10 px padding with a height of 2000 and a
				// width of 1080. That second form depends on setUi having set the screen fields.
				FrameLayout.LayoutParams cardViewParams;
				int gridMargin = 7;
				int cardViewHeight = 165;
				if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
					cardViewHeight = (int) Utility.convertDpToPixel(cardViewHeight, getActivity());
					gridMargin = (int) Utility.convertDpToPixel(gridMargin, getActivity());
					cardViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardViewHeight);
					tabBackIssueCardView.setLayoutParams(cardViewParams);
					tabBackIssueCardView.setMinimumHeight(cardViewHeight);
					backIssueMainLayout.setPadding(gridMargin, gridMargin, gridMargin, gridMargin);
				} else {
					cardViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.19));
					tabBackIssueCardView.setLayoutParams(cardViewParams);
					tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.19));
					backIssueMainLayout.setPadding((int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01));
				}
			}
		}

		/**
		 * Plain back-issue row for editions the user cannot read yet, with cover, price and
		 * preview buttons.
		 */
		class TabBackIssueHolder extends RecyclerView.ViewHolder {
			CardView tabBackIssueCardView;
			LinearLayout backIssueMainLayout, backIssueGoldLite;
			ImageView issueImageView;
			TextView issueTitleView;
			AppCompatTextView issueDescriptionView;
			LinearLayout backIssuePreviewLayout;
			AppCompatButton issuePriceButton;
			AppCompatButton issuePreviewButton;
			AppCompatButton backIssueGoldLitePreview;

			public TabBackIssueHolder(View itemView) {
				super(itemView);
				tabBackIssueCardView = (CardView) itemView.findViewById(R.id.tab_back_issue_card_view);
				backIssueMainLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_issue_main_layout);
				backIssueGoldLite = (LinearLayout) itemView.findViewById(R.id.tab_back_issue_gold_lite_layout);
				issueImageView = (ImageView) itemView.findViewById(R.id.tab_back_issue_imageView);
				issueTitleView = (TextView) itemView.findViewById(R.id.tab_back_issue_issue_title);
				issueDescriptionView = (AppCompatTextView) itemView.findViewById(R.id.tab_back_issue_issue_description);
				backIssuePreviewLayout = (LinearLayout) itemView.findViewById(R.id.tab_back_issue_preview_layout);
				issuePriceButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_preview_price_view);
				issuePreviewButton = (AppCompatButton) itemView.findViewById(R.id.tab_back_issue_preview_textView);
				backIssueGoldLitePreview = (AppCompatButton) itemView
						.findViewById(R.id.tab_back_issue_gold_lite_layout_preview_textView);

				// Sized the same way as TabBackIssuePurchaseHolder.
				FrameLayout.LayoutParams cardViewParams;
				int gridMargin = 7;
				int cardViewHeight = 165;
				if (getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
					cardViewHeight = (int) Utility.convertDpToPixel(cardViewHeight, getActivity());
					gridMargin = (int) Utility.convertDpToPixel(gridMargin, getActivity());
					cardViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardViewHeight);
					tabBackIssueCardView.setLayoutParams(cardViewParams);
					tabBackIssueCardView.setMinimumHeight(cardViewHeight);
					backIssueMainLayout.setPadding(gridMargin, gridMargin, gridMargin, gridMargin);
				} else {
					cardViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.19));
					tabBackIssueCardView.setLayoutParams(cardViewParams);
					tabBackIssueCardView.setMinimumHeight((int) (mScreenHeight * 0.19));
					backIssueMainLayout.setPadding((int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01), (int) (mScreenWidth * 0.01));
				}
			}
		}
	}

	/**
	 * Spacing between grid cells. The header gets 10 dp above and 5 dp below; other cells get the
	 * spacing above and below and on their inner edges.
	 */
	class ItemDecoration extends RecyclerView.ItemDecoration {
		final int space;
		int position;

		public ItemDecoration() {
			// Spacing is 2 dp for screen_type "3" and 3 dp otherwise.
			if (getResources().getString(R.string.screen_type)
					.equalsIgnoreCase("3")) {
				space = (int) Utility.convertDpToPixel(2f, getActivity());
			} else {
				space = (int) Utility.convertDpToPixel(3f, getActivity());
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Stored in a field but used only within this call.
			position = parent.getChildAdapterPosition(view);

			if (position == 0) {
				outRect.top = (int) Utility.convertDpToPixel(10f, getActivity());
				outRect.bottom = (int) Utility.convertDpToPixel(5f, getActivity());
			} else {
				outRect.top = space;
				outRect.bottom = space;
				// The header fills position 0, so back issues start at 1. In portrait, position 1
				// is the left column and odd, so it gets a right offset, while position 2 on the
				// right gets a left one. In landscape, positions 1, 2 and 3 fill columns one to
				// three and, with position % 3 equal to 1, 2 and 0, get right, both, and left
				// offsets.
				if (isPortrait) {
					if (position % 2 == 0) {
						outRect.left = space;
					} else {
						outRect.right = space;
					}
				} else {
					if ((position % 3) == 0) {
						outRect.left = space;
					} else if ((position % 3) == 1) {
						outRect.right = space;
					} else {
						outRect.right = space;
						outRect.left = space;
					}
				}
			}
		}
	}
}
