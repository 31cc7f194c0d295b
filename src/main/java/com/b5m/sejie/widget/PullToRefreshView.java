/*
 * Implements pull-to-refresh by scrolling the whole layout. The header sits above the list through
 * a negative top margin and the footer sits after it, so a negative scrollY reveals the header and
 * a positive one the footer. The touch handlers track the finger from its down point, checkPull
 * decides whether a pull starts, and pullTo moves the layout and updates that side's state. On
 * release a refresh starts and its listener is called, or else the layout scrolls back. The app
 * must then call the matching complete method, because no new pull starts while either side is
 * refreshing.
 */
package com.b5m.sejie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b5m.sejie.R;

/**
 * Vertical layout around one list: a header above it and a footer below it, both out of sight.
 * Pulling the list down past the header's height and releasing fires OnHeaderRefreshListener;
 * pulling it up past the footer's height fires OnFooterRefreshListener unless disablePullUp.
 * The pull scrolls this layout; the list keeps its size.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * pullMode 0 means no pull is in progress.
	 */
	private static final int PULL_DOWN = 1, PULL_UP = 2;
	private static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;
	/**
	 * Indexed as TEXTS[index][state]: row 0 is the header, row 1 the footer, and there is one
	 * column per state constant, so the states must stay 0 to 2.
	 */
	private static final String[][] TEXTS = {
			{ "下拉刷新", "松开刷新", "正在刷新..." },
			{ "上拉加载更多", "松开加载更多", "正在加载..." } };

	/** When true, a pull up does nothing (the list reached its end). */
	public boolean disablePullUp = false;

	private View headerView, footerView;
	private ImageView[] arrows = new ImageView[2];
	private ProgressBar[] progressBars = new ProgressBar[2];
	private TextView[] texts = new TextView[2];
	/**
	 * -1 matches no state, so the first setState on each side always applies and fills in its
	 * arrow, progress bar and text.
	 */
	private int[] states = { -1, -1 };
	private int headerHeight, footerHeight;
	private AdapterView<?> adapterView;
	private int downY, pullMode, touchSlop;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		// The header's layout height must be a fixed size, because it serves both as the negative
		// margin and as the pull-down threshold.
		headerHeight = headerView.getLayoutParams().height;
		arrows[0] = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressBars[0] = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		texts[0] = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		// the list and other children from XML are added after this one
		addView(headerView, params);
		setState(0, STATE_PULL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added here rather than in init so it comes after the children inflated
		// from XML, below the list.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerHeight = footerView.getLayoutParams().height;
		arrows[1] = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		progressBars[1] = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		texts[1] = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		setState(1, STATE_PULL);
		// The first AdapterView child is the list whose top and bottom gate the pulls; without
		// one, checkPull never starts a pull.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) getChildAt(i);
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Both handlers measure from downY in raw coordinates, and a down always clears pullMode
		// so a pull never carries into the next gesture.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = y;
			pullMode = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && checkPull(y - downY)) {
			// this move is not passed on to onTouchEvent, so it is applied here
			pullTo(y);
			return true;
		}
		// Returning false leaves taps, flings and moves within touchSlop to the list.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			pullMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull has begun every move follows the finger, even back past the start point,
			// where pullTo clamps the scroll at 0.
			if (pullMode != 0 || checkPull(y - downY)) {
				pullTo(y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release counts only if the last pullTo crossed the threshold; released short of
			// it, the last branch scrolls back without calling a listener.
			if (pullMode == PULL_DOWN && states[0] == STATE_RELEASE) {
				startHeaderRefreshing();
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pullMode == PULL_UP && states[1] == STATE_RELEASE) {
				setState(1, STATE_REFRESHING);
				// The footer stays fully shown until onFooterRefreshComplete.
				scrollTo(0, footerHeight);
				onFooterRefreshListener.onFooterRefresh(this);
			} else if (pullMode != 0) {
				scrollTo(0, 0);
			}
			pullMode = 0;
			break;
		}
		// Always consuming keeps the rest of the gesture's events coming here.
		return true;
	}

	/** Moves the layout by half of the finger's way since the touch went down. */
	private void pullTo(int y) {
		// Example: with an 80 px header, a finger 200 px down gives offset 100 and scrollY -100,
		// so the state is STATE_RELEASE; at 140 px down the offset is 70 and the state stays
		// STATE_PULL. Pulling up, a finger 250 px up gives offset -125 and scrollY 125.
		int offset = (y - downY) / 2;
		if (pullMode == PULL_DOWN) {
			scrollTo(0, -Math.max(0, offset));
			setState(0, -getScrollY() >= headerHeight ? STATE_RELEASE : STATE_PULL);
		} else {
			scrollTo(0, Math.max(0, -offset));
			setState(1, getScrollY() >= footerHeight ? STATE_RELEASE : STATE_PULL);
		}
	}

	/**
	 * Decides whether a vertical move of dy starts a pull: down with the list at its top, up with
	 * it at its bottom. No pull starts while a refresh runs.
	 */
	private boolean checkPull(int dy) {
		// Moves shorter than touchSlop are left to the list, so small ordinary scrolls never start
		// a pull.
		if (adapterView == null || states[0] == STATE_REFRESHING || states[1] == STATE_REFRESHING
				|| Math.abs(dy) < touchSlop) {
			return false;
		}
		// Pulling down needs a header listener and pulling up a footer listener, so with neither
		// set the layout never moves.
		if (dy > 0 && onHeaderRefreshListener != null && isAtTop()) {
			pullMode = PULL_DOWN;
		} else if (dy < 0 && !disablePullUp && onFooterRefreshListener != null && isAtBottom()) {
			pullMode = PULL_UP;
		}
		return pullMode != 0;
	}

	private boolean isAtTop() {
		// An empty list counts as both at its top and at its bottom, so either pull works on it.
		if (adapterView.getChildCount() == 0) {
			return true;
		}
		// The first item must be showing and must not be scrolled partly under the top padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		int count = adapterView.getChildCount();
		if (count == 0) {
			return true;
		}
		// Likewise the last item must be fully visible above the bottom padding.
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& adapterView.getChildAt(count - 1).getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	/** index 0 is the header, 1 the footer. */
	private void setState(int index, int state) {
		// Skipping an unchanged state avoids resetting images and text on every move event.
		if (states[index] == state) {
			return;
		}
		states[index] = state;
		arrows[index].setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		progressBars[index].setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// header: down while pulling, up to release; footer the other way round
		boolean up = (index == 0) == (state == STATE_RELEASE);
		arrows[index].setImageResource(up ? R.drawable.pulltorefresh_arrow_up : R.drawable.pulltorefresh_arrow);
		texts[index].setText(TEXTS[index][state]);
	}

	/**
	 * Shows the header in its refreshing state without calling the listener (for loads the app
	 * starts itself).
	 */
	public void startHeaderRefreshing() {
		setState(0, STATE_REFRESHING);
		// A scrollY of -headerHeight shows exactly the whole header, as at the release threshold.
		scrollTo(0, -headerHeight);
	}

	public void onHeaderRefreshComplete() {
		setState(0, STATE_PULL);
		// The layout scrolls back only when the header side is showing, so a footer that is still
		// loading stays in view.
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	public void onFooterRefreshComplete() {
		setState(1, STATE_PULL);
		// The same guard applies to the footer side.
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
