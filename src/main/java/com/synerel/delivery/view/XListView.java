/*
 * Adds pull-to-refresh and click-to-load-more to a ListView. The header starts at height 0, and
 * its layout height is the only drag state: each move grows or shrinks it, and on release it
 * either holds at its content height and starts a refresh or collapses to 0. mRefreshing and
 * mLoading block repeat requests until the caller reports back with stopRefresh or stopLoadMore
 * after its onRefresh or onLoadMore work ends. setPullLoadEnable adds or removes the footer, so
 * its click only reaches the listener while it is attached.
 */
package com.synerel.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.delivery.R;

/**
 * ListView with a pull-down refresh header (always row 0, so row positions are one higher than
 * the data indices) and a "load more" footer that is shown only when pull-load is enabled.
 */
public class XListView extends ListView {

	/** Pulling the header this much further than its own height gives 1 px of header. */
	private static final float PULL_RATIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeader;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Measured height of the header's content; it is both the release threshold and the height the
	 * header keeps while a refresh runs.
	 */
	private int mHeaderHeight;
	private View mFooter;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no gesture is being tracked, so a move arriving without a preceding down adds no
	 * distance.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// The header's content keeps its own height; the header itself opens from 0 to show it.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.findViewById(R.id.xlistview_header_content).getMeasuredHeight();
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on the header give no item click.
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooter.findViewById(R.id.xlistview_footer_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second load while one is pending; only stopLoadMore clears the flag.
				if (!mLoading) {
					mLoading = true;
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterHint.setVisibility(View.INVISIBLE);
					if (mListener != null) {
						mListener.onLoadMore();
					}
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is added only while the list has no footer at all, so enabling twice adds it
		// once.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		} else if (!enable) {
			removeFooterView(mFooter);
		}
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	/** Puts the footer back to "load more" after a page arrived. */
	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Clamps to 0 because upward drags subtract from the current height and can go negative.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so the distance does not shift as the list moves under the
			// finger.
			float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int shown = mHeader.getLayoutParams().height;
			// The header takes the drag only with row 0 on screen and the header already open or
			// the finger moving down; otherwise the event falls through to normal scrolling.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
				// Worked example: a 90 px downward move with the header at 0 gives (int) (0 + 90 /
				// 1.8) = 50 px of header.
				setHeaderHeight((int) (shown + dy / PULL_RATIO));
				mHeaderHint.setText(mHeader.getLayoutParams().height > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Selecting row 0 keeps the header in view, and returning true stops the list from
				// also scrolling with this move.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// While refreshing, a release changes nothing; the header stays at its content height
			// until stopRefresh.
			if (!mRefreshing) {
				if (mEnablePullRefresh && mHeader.getLayoutParams().height > mHeaderHeight) {
					// Released past the header's height: keep it open while the refresh runs.
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
