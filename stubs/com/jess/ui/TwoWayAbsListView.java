package com.jess.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stand-in for the TwoWayGridView library's TwoWayAbsListView for this build (the library is not
 * served): the scrolling part of TwoWayGridView. It scrolls vertically or horizontally, as
 * setScrollDirectionPortrait/Landscape set for the current orientation (by default vertically in
 * portrait and horizontally in landscape), by touch drag and fling or by scrollTo/scrollBy, and
 * tells its OnScrollListener the scroll state and the visible item range.
 */
public abstract class TwoWayAbsListView extends ViewGroup {
	/** Scroll direction values of setScrollDirectionPortrait/Landscape. */
	static final int SCROLL_VERTICAL = 0;
	static final int SCROLL_HORIZONTAL = 1;

	/**
	 * Told when the scroll state changes and when the visible items or the data change.
	 */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

		void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private int scrollDirectionPortrait = SCROLL_VERTICAL;
	private int scrollDirectionLandscape = SCROLL_HORIZONTAL;

	private OnScrollListener onScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int reportedFirst = -1, reportedVisible = -1, reportedTotal = -1;

	/** Largest scroll offset along the scroll axis; the subclass sets it when it lays out. */
	int maxScroll;

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float downPosition;
	private float lastPosition;
	private boolean dragging;

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			} else {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	};

	public TwoWayAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/**
	 * @param direction 0 vertical, 1 horizontal; used while the screen is in portrait
	 */
	public void setScrollDirectionPortrait(int direction) {
		scrollDirectionPortrait = direction;
		requestLayout();
	}

	/**
	 * @param direction 0 vertical, 1 horizontal; used while the screen is in landscape
	 */
	public void setScrollDirectionLandscape(int direction) {
		scrollDirectionLandscape = direction;
		requestLayout();
	}

	/**
	 * @return whether the direction for the current orientation is vertical
	 */
	boolean isVerticalScroll() {
		int direction = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? scrollDirectionLandscape : scrollDirectionPortrait;
		return direction == SCROLL_VERTICAL;
	}

	/**
	 * Tells the listener the visible range when it differs from the last one told, or always when
	 * force is set (the data changed).
	 */
	void reportScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean force) {
		if (force || firstVisibleItem != reportedFirst || visibleItemCount != reportedVisible
				|| totalItemCount != reportedTotal) {
			reportedFirst = firstVisibleItem;
			reportedVisible = visibleItemCount;
			reportedTotal = totalItemCount;
			if (onScrollListener != null)
				onScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null)
				onScrollListener.onScrollStateChanged(this, state);
		}
	}

	/**
	 * Scrolls along the scroll axis only, kept between 0 and the end of the content.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (isVerticalScroll())
			super.scrollTo(0, Math.max(0, Math.min(y, maxScroll)));
		else
			super.scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
	}

	private float position(MotionEvent event) {
		return isVerticalScroll() ? event.getY() : event.getX();
	}

	/**
	 * Takes the touch away from the item views once it moves further than the touch slop along
	 * the scroll axis.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopFling();
			downPosition = lastPosition = position(event);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopFling();
			downPosition = lastPosition = position(event);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(event);
			if (dragging) {
				int delta = (int) (lastPosition - position(event));
				// keep the fraction for the next move
				lastPosition -= delta;
				if (isVerticalScroll())
					scrollBy(0, delta);
				else
					scrollBy(delta, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) -(isVerticalScroll() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
			if (dragging && Math.abs(velocity) > minFlingVelocity)
				fling(velocity);
			else
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			endTouch();
			break;
		}
		return true;
	}

	private void startDragIfMoved(MotionEvent event) {
		if (!dragging && Math.abs(position(event) - downPosition) > touchSlop) {
			dragging = true;
			lastPosition = position(event);
			setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	private void endTouch() {
		dragging = false;
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private void fling(int velocity) {
		if (isVerticalScroll())
			scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxScroll);
		else
			scroller.fling(getScrollX(), 0, velocity, 0, 0, maxScroll, 0, 0);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		postOnAnimation(flingStep);
	}

	private void stopFling() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			removeCallbacks(flingStep);
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
