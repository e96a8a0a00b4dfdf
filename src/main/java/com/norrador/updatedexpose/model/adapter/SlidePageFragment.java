/*
 * Shows one slide image in one of three ways: loaded asynchronously from keys in a HashMap, taken
 * from a ready Bitmap, or decoded from a file path. Map mode can also make the page clickable,
 * asking the host for a full-screen slideshow at startingPosition. onAttach links the host as
 * SlideFragmentListener only when its class name contains ExposeActivity. On destroy, the bitmap
 * shown in bitmap or path mode is recycled.
 */
package com.norrador.updatedexpose.model.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;

import java.util.HashMap;

public class SlidePageFragment extends Fragment{
 
	private ImageView img;

	private String directory = null;
	
    private Bitmap bmp;
	private String imagePath;
	private String TAG = this.getClass().getSimpleName();
	private HashMap<String,Object> imageHashMap;
	
	private SlideFragmentListener activityCallback;
	
	public interface SlideFragmentListener {
        public void showFullscreenSlideShowFragment(int position);
    }
	
	/**
	 * Prepended to every map key, so prefix x reads xiSource, xiId, xiFormatExtension, xiTimestamp
	 * and xiText.
	 */
	private String hashMapPrefix;
	private boolean isSlideShowClickable = false;
	private int startingPosition;
	
	public SlidePageFragment() {
		
	}
	
	public SlidePageFragment(Bitmap bmp) {
		this.bmp = bmp;
	}
	
	public SlidePageFragment(String imagePath) {
		this.imagePath = imagePath;
	}
	
	/**
	 * This is the only constructor that supplies a map; the others leave imageHashMap null, which
	 * selects the plain ImageView branch in onCreateView.
	 */
	public SlidePageFragment(String hashMapPrefix, HashMap<String,Object> imageHashMap, String directory, boolean isSlideShowClickable, int startingPosition) {
		this.imageHashMap = imageHashMap;
		this.directory = directory;
		this.hashMapPrefix = hashMapPrefix;
		this.isSlideShowClickable = isSlideShowClickable;
		this.startingPosition = startingPosition;
	}
	
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);            
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle icicle) {
		
		View view;
		
		view = inflater.inflate(R.layout.diashow_layout, container, false);
		// With a map, the image loads into the inflated layout. Without one, the view becomes a
		// fresh ImageView showing bmp or decoded from imagePath, and that is the only place img is set.
		if(imageHashMap != null) {
			
			new LoadImageAsyncTask(
	        		this.getActivity(), 
					(ProgressBar)view.findViewById(R.id.diashow_progress), 
						(ImageView)view.findViewById(R.id.diashow_image), 
							CONST.URL_FILE+imageHashMap.get(hashMapPrefix+"iSource")+"/media/"+imageHashMap.get(hashMapPrefix+"iId"), 
								String.valueOf(imageHashMap.get(hashMapPrefix+"iFormatExtension")), 
									imageHashMap.get(hashMapPrefix+"iId")+"_"+imageHashMap.get(hashMapPrefix+"iTimestamp"), 
										directory, true)
	    	.execute();
			 
		    if(isSlideShowClickable) {
			    view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// activityCallback is set only when the host's class name contains
						// ExposeActivity, so a clickable slide needs such a host.
						activityCallback.showFullscreenSlideShowFragment(startingPosition);
					}
				});
		    }
		} else {
		
			img = new ImageView(this.getActivity());
			img.setImageBitmap(bmp != null ? bmp : BitmapFactory.decodeFile(imagePath));
			
			view =  img;
		}
 
		return view;
	}
	
	public String getTitle() {
		// Needs imageHashMap, so it works only for map-mode fragments.
		return imageHashMap.get(hashMapPrefix+"iText").toString();
	}
	
	public Bitmap getBitmap() {
		// img exists only in bitmap or path mode; in map mode img is null and this throws
		// NullPointerException.
		return ((BitmapDrawable)img.getDrawable()).getBitmap();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void recycleBitmap(Bitmap bmp){
	    if (bmp != null && !bmp.isRecycled()){
	        bmp.recycle();
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// In map mode getBitmap throws and the catch skips recycling, leaving the
			// asynchronously loaded image alone.
			recycleBitmap(getBitmap());
		}catch(NullPointerException e){}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(getActivity().getClass().getName().contains("ExposeActivity")) {
			try {
				activityCallback = (SlideFragmentListener) activity; // Giving value to Interface the link between fragment and activity
		    } catch (ClassCastException e) {
		        throw new ClassCastException(activity.toString()
		                + " must implement ExposeTopMenuPhoneListener");
		    }
		}
	}
}
