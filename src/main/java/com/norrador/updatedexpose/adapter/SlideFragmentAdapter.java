/*
 * Supplies ViewPager pages as SlidePageFragments from one of two sources: a list of slideshow
 * objects, or a map of per-image maps sorted by a numeric index key. In slideshow mode the
 * constructor fills eIdArray alongside teaserArray ("overlay" mode) or slideImageArray, so one
 * index picks both a page's image path and its eId. The project-image constructors flatten and
 * sort the map into imageHashMapList, and addArchitectureHashMap can append more entries later.
 * getItemPosition returns POSITION_NONE so every notifyDataSetChanged rebuilds all pages. As a
 * page-change listener, onPageSelected shows either the selected image's text or a "current /
 * total" indicator, depending on which view was supplied.
 */
package com.norrador.updatedexpose.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrador.updatedexpose.container.Project_ArchitectureImageHashMap;
import com.norrador.updatedexpose.container.Project_ArchitectureImagesHashMap;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.SlidePageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SlideFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private ArrayList<Fragment> fragmentList = new ArrayList<>();
	/**
	 * Null marks project-image mode; getItem and getCount branch on it to choose the slideshow
	 * arrays or imageHashMapList.
	 */
	private ArrayList<MainActivity.SlideshowObject> slideshowObjectList = null;

	private HashMap<String, Object> imagesHashMap;
	private ArrayList<HashMap<String, Object>> imageHashMapList;
	private String hashMapPrefix;
	private String directory;
	private boolean isSlideShowClickable = false;
	private TextView currentImageTitle;
    private TextView indicatorTextView;

	/**
	 * Filled in step with teaserArray or slideImageArray, so entry i of each describes the same
	 * page and getCount uses this list's size.
	 */
	private ArrayList<String> eIdArray = new ArrayList<>();
	private ArrayList<String> teaserArray = new ArrayList<>();
	private ArrayList<String> slideImageArray = new ArrayList<>();

	private String mode;

	private String TAG = this.getClass().getSimpleName();

	/**
	 * Takes a title view and leaves indicatorTextView null, so onPageSelected writes the image
	 * text rather than the page indicator.
	 */
	public SlideFragmentAdapter(FragmentManager fm, String hashMapPrefix,
                                HashMap<String, Object> imagesHashMap, TextView currentImageTitle,
                                String directory, boolean isSlideShowClickable) {
		super(fm);
		this.currentImageTitle = currentImageTitle;
		this.directory = directory;
		this.hashMapPrefix = hashMapPrefix;
		this.imagesHashMap = imagesHashMap;
		this.isSlideShowClickable = isSlideShowClickable;
		this.imageHashMapList = new ArrayList<>();
		createImageHashMapList();

	}

    /**
     * Leaves currentImageTitle null, so onPageSelected writes the "position / count" indicator
     * into indicatorTextView instead.
     */
    public SlideFragmentAdapter(FragmentManager fm, String hashMapPrefix,
                                HashMap<String, Object> imagesHashMap,
                                String directory, boolean isSlideShowClickable,
                                TextView indicatorTextView
                                ) {
        super(fm);
        this.indicatorTextView = indicatorTextView;
        this.directory = directory;
        this.hashMapPrefix = hashMapPrefix;
        this.imagesHashMap = imagesHashMap;
        this.isSlideShowClickable = isSlideShowClickable;
        this.imageHashMapList = new ArrayList<>();
        createImageHashMapList();

    }

	/**
	 * mode must be non-null because it is compared with equals. Example: two objects holding 3 and
	 * 2 images in a non-overlay mode give 5 slide paths and 5 eIds, the first eId repeated three
	 * times; in "overlay" mode the same objects give 2 teasers and 2 eIds.
	 */
	public SlideFragmentAdapter(FragmentManager supportFragmentManager, ArrayList<MainActivity.SlideshowObject> slideshowObjectList, String directory, String mode) {
		super(supportFragmentManager);
		this.directory = directory;
		this.slideshowObjectList = slideshowObjectList;
		this.mode = mode;

		for(MainActivity.SlideshowObject sObject : slideshowObjectList) {
			if(mode.equals("overlay")) {
				String sImagePath = sObject.getTeaserPath();
				teaserArray.add(sImagePath);
				String eId = sObject.getEId();
				eIdArray.add(eId);
			} else {
				for(String sImagePath : sObject.getSlideshowImagePathList()) {
					slideImageArray.add(sImagePath);
					String eId = sObject.getEId();
					eIdArray.add(eId);
				}
			}
		}
	}

	/**
	 * Sorts the new entries only among themselves by "aiIndexOf" and appends them after the
	 * existing entries, so earlier project images keep the first positions.
	 */
	public void addArchitectureHashMap(Project_ArchitectureImagesHashMap architectureImagesHashMap) {
		Project_ArchitectureImageHashMap imageHashMap;
		ArrayList<Project_ArchitectureImageHashMap> temporaryImageList = new ArrayList<>();

		for (String key : architectureImagesHashMap.keySet()) {
			imageHashMap = (Project_ArchitectureImageHashMap) architectureImagesHashMap.get(key);
			temporaryImageList.add(imageHashMap);
		}
		
		Collections.sort(temporaryImageList, new Comparator<Project_ArchitectureImageHashMap>() {
			@Override
			public int compare(Project_ArchitectureImageHashMap lhs, Project_ArchitectureImageHashMap rhs) {
				// Values go through String.valueOf and Integer.valueOf so numbers and numeric
				// strings both compare numerically ("10" after "9"); a missing or non-numeric
				// value throws NumberFormatException.
				return Integer.valueOf(String.valueOf(lhs.get("aiIndexOf"))).compareTo(Integer.valueOf(String.valueOf(rhs.get("aiIndexOf"))));
			}
		});
		
		imageHashMapList.addAll(temporaryImageList);
		notifyDataSetChanged();
	}

	/**
	 * Every value in imagesHashMap must itself be a HashMap holding a prefix + "iIndexOf" entry,
	 * or the cast or the sort fails.
	 */
	private void createImageHashMapList() {
		HashMap<String, Object> imageHashMap;
		for (String key : imagesHashMap.keySet()) {
			imageHashMap = (HashMap<String, Object>) imagesHashMap.get(key);
			imageHashMapList.add(imageHashMap);
		}

		Collections.sort(imageHashMapList, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
				return Integer.valueOf(String.valueOf(lhs.get(hashMapPrefix + "iIndexOf"))).compareTo(Integer.valueOf(String.valueOf(rhs.get(hashMapPrefix + "iIndexOf"))));
			}
		});
	}

	@Override
	public Fragment getItem(int position) {
		SlidePageFragment slidePageFragment;
		if(slideshowObjectList != null) {
			Bundle bundle = new Bundle();
			bundle.putString("eId", eIdArray.get(position));
			if(mode.equals("overlay")) {
				slidePageFragment = new SlidePageFragment(teaserArray.get(position));
				slidePageFragment.setArguments(bundle);
			} else {
				slidePageFragment = new SlidePageFragment(slideImageArray.get(position));
				slidePageFragment.setArguments(bundle);
			}
		} else { // wenn es sich um Projektbilder handelt
			// Entries added by addArchitectureHashMap carry no prefix + "iId" key, so they fall
			// back to the "a" prefix that matches their "aiIndexOf" keys.
			String tmpHashMapPrefix = "a";

			if(imageHashMapList.get(position).containsKey(hashMapPrefix + "iId")) {
				tmpHashMapPrefix = hashMapPrefix;
			}

			slidePageFragment = new SlidePageFragment(tmpHashMapPrefix, imageHashMapList.get(position), directory, isSlideShowClickable, position);
		}
		return slidePageFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// refresh hole Seite, wichtig beid notifydatachanged()
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		if(slideshowObjectList != null) {
			return eIdArray.size();
		} else {
			return imageHashMapList.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// empty implementation
	}

	@Override
	public void onPageSelected(int position) {

        if (currentImageTitle!=null) {
            String tmpHashMapPrefix = "a";

            if (imageHashMapList.get(position).containsKey(hashMapPrefix + "iId")) {
                tmpHashMapPrefix = hashMapPrefix;
            }


            // A text that is empty or the literal string "null" hides the title rather than
            // showing it.
            if (!imageHashMapList.get(position).get(tmpHashMapPrefix + "iText").equals("") && !imageHashMapList.get(position).get(tmpHashMapPrefix + "iText").equals("null")) {
                currentImageTitle.setText(imageHashMapList.get(position).get(tmpHashMapPrefix + "iText").toString());
                currentImageTitle.setVisibility(View.VISIBLE);

            } else {
                currentImageTitle.setVisibility(View.INVISIBLE);
            }
        }
        else{
            if(indicatorTextView != null){
                // position is zero-based, so the first page reads "1 / N".
                indicatorTextView.setText(( position+1 ) + " / " + getCount());
            }
        }
	}
}
