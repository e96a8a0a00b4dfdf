/*
 * Builds the tablet mini exposé screen from the project data held by the hosting ExposeActivity.
 * onAttach stores the activity as a MiniExposeListener, onCreateView inflates the layout, and
 * onActivityCreated loads a background image, wires the icon buttons and styles the contact
 * button. Every button tap is forwarded to that listener, so the fragment does no navigation
 * itself. onActivityCreated also asks the activity to add the vertical description slider into
 * this fragment's child fragment manager. The first onResume after that fills the slider with the
 * second description title and text, and the sliderContentIsApplied flag stops later resumes from
 * filling it again.
 */
package com.norrador.updatedexpose.fragment.tablet.miniexpose;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_BackgroundImageHashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.container.Project_VideoHashMap;
import com.norrador.updatedexpose.container.Project_VideosHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

import java.util.HashMap;
import java.util.Iterator;

public class MiniExposeFragment extends Fragment{

	/**
	 * Callbacks the host activity must implement; the fragment only forwards taps and slider setup
	 * through these and never opens screens on its own.
	 */
	public interface MiniExposeListener {
		public void killActivity();
		public void showMiniExposeInformationFragment();
	    public void showMap();
	    public void showContactForm();
	    public void showImageSlideShow(HashMap<String, Object> projectImagesHashMap, String type); 
	    public void showVideo(Project_VideoHashMap projectVideoHashMap);
	    public void updateContentForVerticalDescriptionSliderFragment(String description, String extraDescription, boolean isHost, FragmentManager childFragmentManager);
	    public void addVerticalDescriptionSliderFragment(FragmentManager childFragmentManager);
		
	}
	
	/**
	 * Assigned in onAttach; the lifecycle methods and every click handler dereference it without a
	 * null check.
	 */
	private MiniExposeListener activityCallback;
	 
	private Adjuster adjuster;
	
	private Project_HashMap projectHashMap;

	/**
	 * Set to true after the first onResume pushes the description text, so returning to this
	 * fragment does not send it again.
	 */
	private boolean sliderContentIsApplied = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mini_expose, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// The cast requires the host to be an ExposeActivity; any other host throws
		// ClassCastException here.
		projectHashMap = (((ExposeActivity)getActivity()).getProjectHashMap());
		
		adjuster = new Adjuster(getActivity());
		
		applybackgroundImageAndBasicDesign();
		
		// Runs after the design step has sized the slider host view; the slider's text is pushed
		// later, in onResume.
		activityCallback.addVerticalDescriptionSliderFragment(getChildFragmentManager());

	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		
		if(!sliderContentIsApplied){
			
			// String.valueOf turns a missing key into the text "null" instead of throwing.
			activityCallback.updateContentForVerticalDescriptionSliderFragment(
				String.valueOf(projectHashMap.get("descriptionTitle2")),
				String.valueOf(projectHashMap.get("descriptionText2")),
				true, getChildFragmentManager());
			
			sliderContentIsApplied=true;
			
		}
		
	}

	/**
	 * Reads views through getView(), so it may only run after onCreateView has returned the
	 * layout. The map, slideshow and video buttons each get their design icon and click handler
	 * only when the project data has content for them; otherwise they are hidden.
	 */
	private void applybackgroundImageAndBasicDesign() {
		
		try {
	
			Project_BackgroundImageHashMap backgroundImageHashMap = null;
			
			// use the first background image that has a valid id
			for (Iterator<?> iterator = ((ExposeActivity) getActivity()).getProjectBackgroundImages().keySet().iterator(); iterator.hasNext(); ) {
				
				Object key = iterator.next();
				
				// A candidate whose biId is "0" or "null" is cleared, so the variable stays null
				// when no entry qualifies. Example: entries iterated with biId "0" and then "17"
				// leave the one with "17".
				backgroundImageHashMap = (Project_BackgroundImageHashMap) (((ExposeActivity) getActivity()).getProjectBackgroundImages().get(key));

				if(backgroundImageHashMap.get("biId").equals("0") || backgroundImageHashMap.get("biId").equals("null")){
					
					 backgroundImageHashMap = null;
					
				}else{
					
					break;
				}

			}
			
			// With no usable entry, the first get on the null map throws NullPointerException, and
			// the catch below shows the bundled default instead. The URL is CONST.URL_FILE +
			// biSource + "/media/" + biId, and the sixth argument joins biId and biTimestamp with
			// an underscore.
			LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(getActivity(), (ProgressBar) getView().findViewById(R.id.miniexpose_progress_background), 
					(ImageView)getView().findViewById(R.id.miniexpose_image_background),
				    CONST.URL_FILE+backgroundImageHashMap.get("biSource")+"/media/"+backgroundImageHashMap.get("biId")
				    , (String)backgroundImageHashMap.get("biFormatExtension"),backgroundImageHashMap.get("biId")+"_"+ backgroundImageHashMap.get("biTimestamp"), null, false);

				loadImageAsyncTask.execute();
			
		} catch (NullPointerException e) {

			// no usable background image: fall back to the default one
			((ImageView)getView().findViewById(R.id.miniexpose_image_background)).setImageResource(R.drawable.expose_background_micro);
			
			// The spinner is hidden because no download was started.
			getView().findViewById(R.id.miniexpose_progress_background).setVisibility(View.GONE);
			
		}
		
		((ImageView)getView().findViewById(R.id.miniexpose_home_button)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("b_home"));
		getView().findViewById(R.id.miniexpose_home_button).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View paramAnonymousView) {

				activityCallback.killActivity();
				
			}
		});
		
		// containsKey is true even when the stored value is null, so only a completely absent key
		// hides the map button.
		if(projectHashMap.containsKey("projectMapMarker")){
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_map)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("b_map"));
			getView().findViewById(R.id.miniexpose_image_map).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View paramAnonymousView) {
	
					activityCallback.showMap();
					
				}
	
			});

		}else{
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_map)).setVisibility(View.GONE);

		}
		
		((ImageView)getView().findViewById(R.id.miniexpose_image_info)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("b_facts"));
		getView().findViewById(R.id.miniexpose_image_info).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View paramAnonymousView) {

				activityCallback.showMiniExposeInformationFragment();
				
			}
		});
		

		// The null check comes first so that size() is never called on a missing entry; an empty
		// image map hides the button, just as a missing one does.
		if(projectHashMap.get("projectImages") != null && ((Project_ImagesHashMap)projectHashMap.get("projectImages")).size() > 0){
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_slideshow)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("b_imageshow"));
			
			getView().findViewById(R.id.miniexpose_image_slideshow).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View paramAnonymousView) {
	
					// The images passed come from the activity's getProjectImagesHashMap, while
					// the check above reads the project map's "projectImages" entry, together with
					// the type string "p".
					activityCallback.showImageSlideShow(((ExposeActivity)getActivity()).getProjectImagesHashMap(), "p");
					
				}
			});
			
		}else{
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_slideshow)).setVisibility(View.GONE);
			
		}
		

		if(projectHashMap.get("projectVideos") != null && ((Project_VideosHashMap)projectHashMap.get("projectVideos")).size() > 0){
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_video)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("b_video"));
			
			// Only the first value in the videos map's iteration order is used. It is captured as
			// a final variable so that the click handler can reach it.
			final Project_VideoHashMap videoHashMap = (Project_VideoHashMap) ((Project_VideosHashMap)projectHashMap.get("projectVideos")).values().toArray()[0];
			
			getView().findViewById(R.id.miniexpose_image_video).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View paramAnonymousView) {
	
					activityCallback.showVideo(videoHashMap);
					
				}
			});
			
		}else{
			
			((ImageView)getView().findViewById(R.id.miniexpose_image_video)).setVisibility(View.GONE);
			
		}
		

		((TextView)getView().findViewById(R.id.miniexpose_contact)).setTypeface((((ExposeActivity)getActivity()).getDesignHandler().getFont("SearchMenuResetTitleFont")));
		((TextView)getView().findViewById(R.id.miniexpose_contact)).setTextSize((((ExposeActivity)getActivity()).getDesignHandler().getFontSize("SearchMenuResetTitleFontSize")));
		((TextView)getView().findViewById(R.id.miniexpose_contact)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("SearchMenuResetTitleTextAlpha", "SearchMenuResetTitleTextColor"));
		
		((TextView)getView().findViewById(R.id.miniexpose_contact)).getLayoutParams().width = 
			(CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH ? 140 : 280);
		
		// The contact button's width was set above to 140 px on screens below CONST.DENSITY_HIGH
		// and to 280 px otherwise. Its background is a rectangle with 5 px rounded corners and a 1
		// px border in ButtonBorderColor.
		GradientDrawable contactButtonGradient = new GradientDrawable();
		contactButtonGradient.setColor(((ExposeActivity)getActivity()).getDesignHandler().ButtonFromColor);
		contactButtonGradient.setCornerRadius(5);
		contactButtonGradient.setSize(((TextView)getView().findViewById(R.id.miniexpose_contact)).getWidth(), 
				((TextView)getView().findViewById(R.id.miniexpose_contact)).getHeight());
		contactButtonGradient.setShape(GradientDrawable.RECTANGLE);
		contactButtonGradient.setStroke(1, ((ExposeActivity)getActivity()).getDesignHandler().ButtonBorderColor);
		// This second setColor replaces the ButtonFromColor fill set earlier, so the drawable
		// shows the design handler's SearchMenuReset background color.
		contactButtonGradient.setColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
		
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			
			((TextView)getView().findViewById(R.id.miniexpose_contact)).setBackgroundDrawable(contactButtonGradient);
			
		} else {

			((TextView)getView().findViewById(R.id.miniexpose_contact)).setBackground(contactButtonGradient);
		}
		
		getView().findViewById(R.id.miniexpose_contact).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View paramAnonymousView) {
	
				activityCallback.showContactForm();
				
			}
		});

		
		// Takes its height from CONST and 15 dp side margins converted by the adjuster; the cast
		// requires the slider host's parent to be a RelativeLayout.
		getView().findViewById(R.id.miniexpose_slider_host).getLayoutParams().height = CONST.EXPOSE_SLIDERHOST_HEIGHT;
		((RelativeLayout.LayoutParams)getView().findViewById(R.id.miniexpose_slider_host).getLayoutParams()).setMargins(adjuster.dpToPx(15), 0, adjuster.dpToPx(15), 0);

	}
	
	/**
	 * Fails at attach time when the host does not implement MiniExposeListener, rethrowing the
	 * ClassCastException with the activity's string form in the message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityCallback = (MiniExposeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NorraDorListener");
		}
	}
	
	
}
