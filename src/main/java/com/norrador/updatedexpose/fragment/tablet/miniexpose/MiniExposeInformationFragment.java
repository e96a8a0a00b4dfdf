/*
 * Shows project and company details inside a fullscreen host layout that has a close bar.
 * onCreateView inflates the host and sends close taps to removeFragment with this fragment's tag
 * string. onActivityCreated fetches the project and company maps from ExposeActivity, styles the
 * close bar and inflates the information layout into the content host. It then fills in the logos,
 * title, address and information views, and applies fonts and colors last. applyDesignParameters
 * finds views that exist only after initilizeInformationFragment has inflated the content, so
 * those two calls must stay in this order.
 */
package com.norrador.updatedexpose.fragment.tablet.miniexpose;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.views.ExposeUnitInformationLayout;
import com.norrador.updatedexpose.views.ExposeVisitingAndCompanyInformationLayout;

public class MiniExposeInformationFragment extends Fragment{

	/**
	 * Callbacks the host activity implements for closing this fragment, opening the imprint and
	 * opening the contact form.
	 */
	public interface MiniExposeInformationListener {
		public void removeFragment(String paramString);
		public void hideFragment(String paramString);
		public void showImprintFragment();
		public void showContactForm();
	}
	
	/**
	 * Assigned in onAttach; the close, company logo and contact handlers all dereference it.
	 */
	private MiniExposeInformationListener activityCallback;
	
	private Adjuster adjuster;
	
	private Company_HashMap companyHashMap;
	
	private Project_HashMap projectHashMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.host_fragment_fullscreen, container, false);
		
		view.findViewById(R.id.f_button_close).setOnClickListener(new View.OnClickListener() {


			public void onClick(View paramAnonymousView) {
				
				// The activity is told which fragment to remove by this literal tag.
				activityCallback.removeFragment("TAG_FRAGMENT_MINIEXPOSE_INFORMATION");
				
			}
		});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		adjuster = new Adjuster(getActivity());
		
		projectHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
		
		companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();
		
		adjuster.applyDesignParamatersToExposeSupportLayout(
			(RelativeLayout)getView().findViewById(R.id.f_close_parent), 
			((ExposeActivity)getActivity()).getDesignHandler());
		
		initilizeInformationFragment();
		
		applyDesignParameters();

	}

	private void initilizeInformationFragment() {
		
		
		// Because attachToRoot is true, inflate returns the root it was given, so infoHost is the
		// f_content_host view itself with the information layout added as its child.
		RelativeLayout infoHost = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_miniexpose_information, (RelativeLayout)getView().findViewById(R.id.f_content_host), true);

		getView().findViewById(R.id.f_content_host).setBackgroundColor(Color.LTGRAY);

		// A pLogoId of "0" means there is no project logo. equals is called on the stored value,
		// so a missing key throws NullPointerException.
		if (!projectHashMap.get("pLogoId").equals("0")) {

			// The URL is CONST.URL_FILE + pLogoSource + "/media/" + pLogoId, and the sixth
			// argument joins source and id with an underscore; execute(new Void[0]) behaves like
			// execute() with no arguments.
			new LoadImageAsyncTask(getActivity(), 
				(ProgressBar)infoHost.findViewById(R.id.miniexpose_information_project_progress), 
				(ImageView)infoHost.findViewById(R.id.miniexpose_information_project_logo), 
				CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"),
				(String)projectHashMap.get("pLogoFormatExtension"),
				projectHashMap.get("pLogoSource") + "_" + projectHashMap.get("pLogoId"), 
				null, false).execute(new Void[0]);

		}else{

			infoHost.findViewById(R.id.miniexpose_information_project_progress).setVisibility(View.GONE);

		}

		// The company logo opens the imprint only when a logo exists; with companyLogoId "0" only
		// the spinner is hidden and no click handler is set.
		if(!companyHashMap.get("companyLogoId").equals("0")){

			LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(getActivity(), 
					(ProgressBar)infoHost.findViewById(R.id.miniexpose_information_company_progress), 
					(ImageView)infoHost.findViewById(R.id.miniexpose_information_company_logo), 
				    CONST.URL_FILE+companyHashMap.get("companyLogoSource")+"/media/"+companyHashMap.get("companyLogoId")
				    , (String)companyHashMap.get("companyLogoFormatExtension"),companyHashMap.get("companyLogoSource") + "_" + companyHashMap.get("companyLogoId"), null, false);

	
				
			loadImageAsyncTask.execute();

			infoHost.findViewById(R.id.miniexpose_information_company_logo).setOnClickListener(new View.OnClickListener() {

				public void onClick(View paramAnonymousView) {
					
					activityCallback.showImprintFragment();
					
				}
				
			});
		}else{

			infoHost.findViewById(R.id.miniexpose_information_company_progress).setVisibility(View.GONE);

		}

		// The title text is set only when projectName is non-null and pLogoId is "0"; otherwise
		// the layout's own title text stays.
		if(projectHashMap.get("projectName") != null){
		
			// the project name is shown only when there is no project logo
			if (projectHashMap.get("pLogoId").equals("0")) {
				
				((TextView)infoHost.findViewById(R.id.miniexpose_information_project_title)).setText(String.valueOf(projectHashMap.get("projectName")));
				
			}
		}

		infoHost.findViewById(R.id.miniexpose_information_contact).setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramAnonymousView) {
				
				activityCallback.showContactForm();
				
			}
		});

		// Builds up to three parts in order. Example: displayStreetAndNumber "1", street "Main",
		// number "5", a non-null locationState, city "Berlin", zip "10115" and district "Mitte"
		// give "Main 5\nBerlin 10115 - Mitte".
		String adress = "";

		if(projectHashMap.get("displayStreetAndNumber") != null){
			
			if(projectHashMap.get("displayStreetAndNumber").equals("1")){

				adress+=
					(String) projectHashMap.get("locationStreet") + " "+
					(String) projectHashMap.get("locationStreetNumber") + "\n";
			}	
		}
		
		// The city and zip line depends on locationState being non-null, not on the city itself; a
		// null city or zip is appended as the text "null".
		if(projectHashMap.get("locationState") != null){
			
			adress +=
				(String) projectHashMap.get("locationCity") + " " +
				(String) projectHashMap.get("locationZipcode");
		}
		
		// The district is appended only when it is non-null and non-empty; with no earlier parts
		// the result starts with " - ".
		if(projectHashMap.get("locationDistrict") != null){
			if(!projectHashMap.get("locationDistrict").equals("")){
				adress += " - " + String.valueOf(projectHashMap.get("locationDistrict"));
			}
		}

		((TextView)infoHost.findViewById(R.id.miniexpose_information_address)).setText(adress);

		((LinearLayout)infoHost.findViewById(R.id.miniexpose_information_object_info)).addView(new ExposeUnitInformationLayout(getActivity(), projectHashMap, true));
		((RelativeLayout)infoHost.findViewById(R.id.miniexpose_information_general_info)).addView(new ExposeVisitingAndCompanyInformationLayout(getActivity(), projectHashMap, companyHashMap, false));

	}

	
	/**
	 * Reads views that exist only after initilizeInformationFragment has inflated the information
	 * layout into the content host.
	 */
	private void applyDesignParameters() {
		
		adjuster.createButtonColor((Button)getView().findViewById(R.id.miniexpose_information_contact));

		((TextView)getView().findViewById(R.id.miniexpose_information_project_title)).setTypeface((((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeSetcardFrontProjectNameFont")));
		((TextView)getView().findViewById(R.id.miniexpose_information_project_title)).setTextSize((((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontProjectNameFontSize")));
		((TextView)getView().findViewById(R.id.miniexpose_information_project_title)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeSetcardFrontProjectNameAlpha", "ExposeSetcardFrontProjectNameColor"));
		
		((TextView)getView().findViewById(R.id.miniexpose_information_address)).setTypeface((((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeSetcardFrontAddressFont")));
		((TextView)getView().findViewById(R.id.miniexpose_information_address)).setTextSize((((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontAddressFontSize")));
		((TextView)getView().findViewById(R.id.miniexpose_information_address)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeSetcardFrontAddressAlpha", "ExposeSetcardFrontAddressColor"));
		
	}
	
	/**
	 * Fails at attach time when the host does not implement MiniExposeInformationListener,
	 * rethrowing the ClassCastException with the activity's string form in the message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityCallback = (MiniExposeInformationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NorraDorListener");
		}
	}
	
	
}
