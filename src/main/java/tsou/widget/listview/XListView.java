package tsou.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;

/**
 * A ListView that pages by itself: the footer below the rows asks the listener for the next page
 * when the list is scrolled to its end or the footer is tapped, and the page to request is kept
 * here. No screen enables pull-down refresh, so the list has no header.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;

	private boolean mEnablePullLoad;
	private boolean mPullLoading;// 正在加载
	private boolean mLoadFinished;// 没有下一页
	/**
	 * 1-based. Only stopLoadMore(true) advances it, and only startLoad resets it.
	 */
	private int mNextPage = 1;// 下次请求的页码

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through loadMore's checks, so a tap during a load or after the last page
				// does nothing.
				loadMore();
			}
		});
		// Not selectable, so a tap on the footer never reaches the item click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// The footer starts hidden, since mEnablePullLoad starts false.
		updateFooter();
	}

	/**
	 * 是否允许上拉加载; the footer is shown only when it is.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	/**
	 * No screen enables pull-down refresh, so there is no header to show or hide.
	 */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Starts paging again from page 1; the listener loads it in onLoadMore.
	 */
	public void startLoad() {
		// Skips loadMore's checks, so it also restarts paging while a load is running.
		mNextPage = 1;
		mLoadFinished = false;
		mPullLoading = true;
		updateFooter();
		// setXListViewListener must be called first. onLoadMore serves page 1 too; read
		// getNextPageIndex.
		mListener.onLoadMore();
	}

	/**
	 * The 1-based page to request next.
	 */
	public int getNextPageIndex() {
		return mNextPage;
	}

	/**
	 * Nothing to stop: the list has no pull-down header.
	 */
	public void stopRefresh() {
	}

	/**
	 * Ends the running load. true: the page arrived, the next load asks for the following page;
	 * false: the same page is asked for again.
	 */
	public void stopLoadMore(boolean allowMore) {
		// The page just loaded was mNextPage; after page 1 arrives, the next request is page 2.
		if (allowMore)
			mNextPage++;
		mPullLoading = false;
		updateFooter();
	}

	/**
	 * Ends the running load for good: there is no next page until startLoad.
	 */
	public void finishLoadMore() {
		mPullLoading = false;
		// Blocks scroll and tap loads until startLoad clears it.
		mLoadFinished = true;
		updateFooter();
	}

	private void loadMore() {
		// One load at a time, none after finishLoadMore, none while the footer is hidden.
		if (mEnablePullLoad && !mPullLoading && !mLoadFinished) {
			mPullLoading = true;
			updateFooter();
			mListener.onLoadMore();
		}
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		// "Loading" wins over "finished".
		mFooterHint.setText(mPullLoading ? R.string.loading
				: mLoadFinished ? R.string.xlistview_footer_hint_finished : R.string.xlistview_footer_hint_normal);
	}

	/**
	 * Only checked when scrolling stops, not while the list is moving.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the last row: scrolling it into view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			loadMore();
	}

	/**
	 * Required by OnScrollListener; only the scroll state is used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
