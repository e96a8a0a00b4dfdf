/*
 * Shows one background image in the diashow layout, loaded by LoadImageAsyncTask from keys in a
 * Project_BackgroundImageHashMap. The hosting activity must be an ExposeActivity, whose offline
 * flag decides whether local project and company directory paths are built. When there is no map,
 * the fragment shows a bundled drawable instead and hides the progress bar.
 */
package com.norrador.updatedexpose.model.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_BackgroundImageHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

public class NorraDorBackgroundImageFragment extends Fragment{
 
	private String directory_projects = null;
	private String directory_companies = null;
	
	private Project_BackgroundImageHashMap backgroundImageHashMap;
	private String TAG = this.getClass().getSimpleName();
	
	public NorraDorBackgroundImageFragment() {
	}

	public NorraDorBackgroundImageFragment(Project_BackgroundImageHashMap backgroundImageHashMap) {
		this.backgroundImageHashMap = backgroundImageHashMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.diashow_layout, container, false);
		
		if(((ExposeActivity)getActivity()).getOfflineAccess()) {
			((SeApplication)getActivity().getApplicationContext()).getCONST();
			// Built only in offline mode; otherwise directory_projects stays null and the task is
			// given null as its directory.
			directory_projects = CONST.DIR_EXPOSES+ "/" + ((ExposeActivity)getActivity()).getProjectId();	
			((SeApplication)getActivity().getApplicationContext()).getCONST();
			directory_companies = CONST.DIR_COMPANIES + "/" + ((ExposeActivity)getActivity()).getCompanyId();
		}
		try {
			
			Log.i(TAG,"onCreateView try");
			// The URL is CONST.URL_FILE + biSource + "/media/" + biId, and the file name is biId,
			// an underscore and biTimestamp, e.g. biId 42 with biTimestamp 7 gives 42_7.
			new LoadImageAsyncTask(
	        		this.getActivity(), 
					(ProgressBar)view.findViewById(R.id.diashow_progress), 
						(ImageView)view.findViewById(R.id.diashow_image), 
							CONST.URL_FILE+backgroundImageHashMap.get("biSource")+"/media/"+ backgroundImageHashMap.get("biId"),
								 (String)backgroundImageHashMap.get("biFormatExtension"), 
									backgroundImageHashMap.get("biId")+"_"+ backgroundImageHashMap.get("biTimestamp"),
										directory_projects, true)
	    	.execute();

		} catch(NullPointerException e) {
			// Reached for example when backgroundImageHashMap is null, as after the empty
			// constructor, because the first get call throws.
			Log.i(TAG,"onCreateView catch");
			((ImageView)view.findViewById(R.id.diashow_image)).setImageResource(R.drawable.expose_background_micro);
			view.findViewById(R.id.diashow_progress).setVisibility(View.GONE);
		}
		
		return view;			
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
    }
}
