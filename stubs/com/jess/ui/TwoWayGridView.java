package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Stand-in for the TwoWayGridView library's grid widget for this build (the library is not
 * served): a small working grid made from a layout. It holds a view for every item of its
 * ListAdapter (no recycling) and rebuilds them when the adapter's data change. Scrolling
 * vertically it shows setNumColumns columns of equal width with rows flowing down; scrolling
 * horizontally it shows one row flowing right, each item as wide as its own layout params say.
 * horizontal/verticalSpacing go between items. Reads no XML attributes of its own: one column and
 * no spacing until set.
 */
public class TwoWayGridView extends TwoWayAbsListView {
	private ListAdapter adapter;
	private int numColumns = 1;
	private int horizontalSpacing;
	private int verticalSpacing;

	/** Width of a column when scrolling vertically. */
	private int columnWidth;
	/** Each item's extent along the scroll axis (top/bottom or left/right), from onMeasure. */
	private int[] itemStart = new int[0];
	private int[] itemEnd = new int[0];
	/** Length of the content along the scroll axis, padding included. */
	private int contentLength;
	private boolean dataChanged;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the adapter's items from the start; null empties the grid.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataSetObserver);
		scrollTo(0, 0);
		fillItems();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		requestLayout();
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		requestLayout();
	}

	/**
	 * Replaces the item views with the adapter's, passing each old view at the same position as
	 * the convert view.
	 */
	private void fillItems() {
		int count = adapter == null ? 0 : adapter.getCount();
		View[] oldViews = new View[getChildCount()];
		for (int i = 0; i < oldViews.length; i++)
			oldViews[i] = getChildAt(i);
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, i < oldViews.length ? oldViews[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	/**
	 * A layout-params size as a measure spec: a fixed size exactly, anything else unbounded.
	 */
	private static int childMeasureSpec(int size) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		itemStart = new int[count];
		itemEnd = new int[count];
		if (isVerticalScroll()) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()
					- horizontalSpacing * (numColumns - 1)) / numColumns);
			int rowTop = getPaddingTop();
			for (int rowStart = 0; rowStart < count; rowStart += numColumns) {
				int rowEnd = Math.min(count, rowStart + numColumns);
				int rowHeight = 0;
				for (int i = rowStart; i < rowEnd; i++) {
					View child = getChildAt(i);
					child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
							childMeasureSpec(child.getLayoutParams().height));
					rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
				}
				for (int i = rowStart; i < rowEnd; i++) {
					itemStart[i] = rowTop;
					itemEnd[i] = rowTop + rowHeight;
				}
				rowTop += rowHeight + verticalSpacing;
			}
			contentLength = (count > 0 ? rowTop - verticalSpacing : rowTop) + getPaddingBottom();
			setMeasuredDimension(width, resolveSize(contentLength, heightMeasureSpec));
		} else {
			// A grid of fixed height gives every item its inner height.
			boolean fixedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
			int innerHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
			int left = getPaddingLeft();
			int tallest = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.measure(childMeasureSpec(child.getLayoutParams().width),
						fixedHeight ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
								: childMeasureSpec(child.getLayoutParams().height));
				tallest = Math.max(tallest, child.getMeasuredHeight());
				itemStart[i] = left;
				itemEnd[i] = left + child.getMeasuredWidth();
				left = itemEnd[i] + horizontalSpacing;
			}
			contentLength = (count > 0 ? left - horizontalSpacing : left) + getPaddingRight();
			setMeasuredDimension(resolveSize(contentLength, widthMeasureSpec),
					resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean vertical = isVerticalScroll();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = vertical ? getPaddingLeft() + (i % numColumns) * (columnWidth + horizontalSpacing) : itemStart[i];
			int top = vertical ? itemStart[i] : getPaddingTop();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		maxScroll = Math.max(0, contentLength - (vertical ? b - t : r - l));
		// keeps the scroll offset inside content that may have shrunk or turned
		scrollTo(getScrollX(), getScrollY());
		reportVisibleRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// a pending layout reports once it has placed the items
		if (!isLayoutRequested())
			reportVisibleRange();
	}

	/**
	 * Reports the items that overlap the grid's area at the current scroll offset.
	 */
	private void reportVisibleRange() {
		boolean vertical = isVerticalScroll();
		int from = vertical ? getScrollY() : getScrollX();
		int to = from + (vertical ? getHeight() : getWidth());
		int first = -1;
		int visible = 0;
		for (int i = 0; i < itemStart.length; i++) {
			if (itemEnd[i] > from && itemStart[i] < to) {
				if (first < 0)
					first = i;
				visible++;
			}
		}
		boolean force = dataChanged;
		dataChanged = false;
		reportScroll(Math.max(first, 0), visible, itemStart.length, force);
	}
}
