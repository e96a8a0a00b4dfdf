package com.norrador.updatedexpose.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller for a ViewPager in which every scroll takes the same fixed duration, whatever
 * duration the pager asks for.
 */
public class CustomViewPagerScroller extends Scroller {

	private int fixedDuration;

	public CustomViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Duration in ms for every following scroll.
	 */
	public void setFixedDuration(int duration) {
		this.fixedDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, fixedDuration);
	}
}
