/*
 * Pages through four background-image fragments taken from a map of image maps, ordered by their
 * "biIndexOf" values. The constructor flattens and sorts the maps once, and getItem builds each
 * page from the sorted list. Page-change callbacks record the selected position. When scrolling
 * goes idle, the adapter reports both the old and the new page to the fragment and then stores the
 * new page as current.
 */
package com.norrador.updatedexpose.adapter.tablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.norrador.updatedexpose.container.Project_BackgroundImageHashMap;
import com.norrador.updatedexpose.container.Project_BackgroundImagesHashMap;
import com.norrador.updatedexpose.fragment.tablet.norrador.NorraDorFragment;
import com.norrador.updatedexpose.model.adapter.NorraDorBackgroundImageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Pager with a fixed four pages. It also listens to its own page changes and tells the fragment
 * tagged "TAG_FRAGMENT_NORRADOR" which page was reached once scrolling settles.
 */
public class NorraDorFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private String TAG = this.getClass().getSimpleName();
	
	private ArrayList<Project_BackgroundImageHashMap> imageHashMapList = new ArrayList<Project_BackgroundImageHashMap>();
	
	/**
	 * The page settled on at the last idle state; it is the argument passed to the show methods.
	 */
	private int currentPage;
	/**
	 * Last position from onPageSelected; it chooses which show method runs at the next idle state.
	 */
	private int nextPosition;
	private FragmentActivity context;
	private Project_BackgroundImagesHashMap imagesHashMap;
	
	public NorraDorFragmentAdapter(FragmentManager fm, FragmentActivity context, Project_BackgroundImagesHashMap iconHashMap) {
		super(fm);
		this.context = context;
		this.imagesHashMap = iconHashMap;
		this.currentPage = 0;
		this.nextPosition = 0;
		
		createImageHashMapList();
	}
	
	/**
	 * Sorts ascending by "biIndexOf" parsed from its string form, e.g. values "2" and "0" end up
	 * in the order 0, 2. A null map counts as 0, and a non-numeric value throws
	 * NumberFormatException.
	 */
	private void createImageHashMapList(){
		// create ArrayList from images HashMap 
		Iterator<?> it = imagesHashMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Project_BackgroundImageHashMap imageHashMap = (Project_BackgroundImageHashMap) imagesHashMap.get(key);
			imageHashMapList.add(imageHashMap);
		}

		Collections.sort(imageHashMapList, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> obj1, HashMap<String, Object> obj2) {
				Integer i_pos = (obj1 != null) ? Integer.valueOf(String.valueOf(obj1.get("biIndexOf"))) : 0;
				Integer u_pos = (obj2 != null) ? Integer.valueOf(String.valueOf(obj2.get("biIndexOf"))) : 0;
				return i_pos.compareTo(u_pos);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int newState) {
		// Example: going from page 0 to page 1 sets nextPosition to 1, so idle calls
		// showPageTwoContent(0) and then sets currentPage to 1. If a swipe falls back, both values
		// are equal and the current page is reported with itself.
		if(newState == ViewPager.SCROLL_STATE_IDLE){
			switch(nextPosition){
			case 0:
				((NorraDorFragment) context.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR")).showPageOneContent(currentPage);
				break;
			case 1:
				((NorraDorFragment) context.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR")).showPageTwoContent(currentPage);
				break;
			case 2:
				((NorraDorFragment) context.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR")).showPageThreeContent(currentPage);
				break;
			case 3:
				((NorraDorFragment) context.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR")).showPageFourContent(currentPage);
				break;
			}
			currentPage = nextPosition;
			return;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		nextPosition = position;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i(TAG, "Fragment getItem");
		// getCount is fixed at 4, so the sorted list must hold at least four entries or this
		// throws IndexOutOfBoundsException.
		return new NorraDorBackgroundImageFragment(imageHashMapList.get(position));
	}

	@Override
	public int getCount() {
		return 4;
	}
}
