/*
 * Builds the phone exposé screen for one project from data held by the host activity. Once the
 * activity exists, it reads the project and company maps and fills the inflated layout in a fixed
 * order: slideshow, title and address, facts, descriptions, map, units button, documents, offerer
 * and contact button. Most sections stay hidden until their data is found, and each method sets
 * its own section visible. The project's "viewMode" value chooses which facts and descriptions are
 * built, and an unknown mode asks the activity to close. User actions are passed to the activity
 * through the listener interface that onAttach requires it to implement.
 */
package com.norrador.updatedexpose.fragment.phone;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.SlideFragmentAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.adjustments.Configurations;
import com.norrador.updatedexpose.adjustments.Container;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_DocumentHashMap;
import com.norrador.updatedexpose.container.Project_ExposeHashMap;
import com.norrador.updatedexpose.container.Project_FootprintHashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.views.CompanyGeneralInformationLayout;
import com.norrador.updatedexpose.views.ExposeUnitInformationLayout;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExposeFragment extends Fragment {
	/**
	 * Created in onActivityCreated before any section is built; used for dp conversion, button
	 * colouring and the connectivity check on document clicks.
	 */
	private Adjuster adjuster;
	/**
	 * Taken from the activity in onActivityCreated and read by nearly every populate step, so it
	 * must be set before those steps run.
	 */
	private Project_HashMap projectHashMap;
	private Company_HashMap companyHashMap;
	/**
	 * Assigned only in the viewMode "2" branch of populateFacts. addContent, displayFurniture and
	 * initializeEnergyPass are reached only from that branch, after the assignment.
	 */
	private Container container;
	private SlideFragmentAdapter adapter;
	/**
	 * Kept so that updatePagerPosition can move the slideshow after setup.
	 */
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_expose, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() already returns the inflated layout that every
		// populate step searches.
		super.onActivityCreated(savedInstanceState);
		// The screen is filled only when the activity's requested orientation equals
		// Configuration.ORIENTATION_PORTRAIT; otherwise the layout keeps its default, mostly
		// hidden state.
		if (getActivity().getRequestedOrientation()==Configuration.ORIENTATION_PORTRAIT){
			adjuster=new Adjuster(getActivity());
			projectHashMap=((ExposeActivity)getActivity()).getProjectHashMap();
			companyHashMap=((ExposeActivity)getActivity()).getCompanyHashMap();
			// The order matters only where state is shared: the maps and the adjuster are set
			// first, and populateFacts creates the container that its energy-pass step uses.
			populateDiashow();
			addTitle();
			populateFacts();
			populateDescriptions();
			showMap();
			addUnitsButton();
			addDocuments();
			addExternalLinks();
			addOffererInformation();
			setupBottomInfoButton();
		}
	}
	/**
	 * Sets the designparameters for text according to the parameters of the description
	 * 
	 * @param headlineTextView
	 */
	private void applySectionHeadlineDesignParamaters(TextView headlineTextView){
		// Each style value is looked up by key in the activity's design handler, and the colour
		// lookup takes both an alpha key and a colour key. These are the description-text keys, so
		// headlines styled here share font, size and colour with the description bodies.
		headlineTextView.setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
		headlineTextView.setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
		headlineTextView.setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));
	}
	/**
	 * This method adds the corresponding diashow to the diashow-host or 
	 * hides the diashow, if setting it up fails.
	 */
	private void populateDiashow(){

		RelativeLayout diashowHost=(RelativeLayout)getView().findViewById(R.id.expose_project_diashow_host);
		try{
			// Made visible first so that the catch block can hide it again if any later step
			// fails.
			diashowHost.setVisibility(View.VISIBLE);
			int imageWidth = CONST.SCREEN_WIDTH;
			// The slideshow keeps a 4:3 shape at full screen width; for example, 1080 px wide
			// gives 1080 * 3 / 4 = 810 px high.
			int imageHeight = imageWidth * 3 / 4;
			diashowHost.getLayoutParams().height = imageHeight;
			pager=(ViewPager)diashowHost.findViewById(R.id.expose_project_diashow_pager);
			PageIndicator indicator=((CirclePageIndicator)diashowHost.findViewById(R.id.expose_project_diashow_indicator));

			// The child fragment manager is used because the slide pages are fragments nested
			// inside this fragment.
			FragmentManager fm = getChildFragmentManager();
			Project_ImagesHashMap projectImagesHashMap=((ExposeActivity)getActivity()).getProjectImagesHashMap();
			// The image directory is the exposes directory plus "/" plus the project id; the
			// adapter receives it with the image map and the counter text view.
			String s=((SeApplication)getActivity().getApplicationContext()).getCONST().DIR_EXPOSES+"/"+((ExposeActivity)getActivity()).getProjectId();
			TextView view=(TextView)diashowHost.findViewById(R.id.expose_project_diashow_indicator_textview);
			adapter=new SlideFragmentAdapter(fm,"p",projectImagesHashMap,s, true,view);
			pager.setAdapter(adapter);
			// After setViewPager, the indicator is the pager's page listener, so page changes
			// reach the adapter through the indicator's setOnPageChangeListener below.
			indicator.setViewPager(pager);
			((CirclePageIndicator)indicator).setFillColor(Color.WHITE);
			((CirclePageIndicator)indicator).setStrokeColor(Color.DKGRAY);
			((CirclePageIndicator) indicator).setSnap(true);
			((CirclePageIndicator)indicator).setCurrentItem(0);
			((CirclePageIndicator) indicator).invalidate();
			indicator.setOnPageChangeListener(adapter);

			// Architecture images are added to the adapter only when the activity has them. This
			// happens before the counter is written, so the total below includes them.
			if (((ExposeActivity)getActivity()).getProjectArchitectureImagesHashMap()!=null) adapter.addArchitectureHashMap(((ExposeActivity)getActivity()).getProjectArchitectureImagesHashMap());	

			((TextView)diashowHost.findViewById(R.id.expose_project_diashow_indicator_textview)).setText("1 / "+adapter.getCount());
		}
		catch (NullPointerException e){
			// A null anywhere in the setup, such as a missing view or map, hides the whole
			// slideshow host instead of crashing the screen.
			Log.e(this.getClass().getSimpleName(), "setting up the diashow failed.", e);
			diashowHost.setVisibility(View.GONE);
		}
	}
	/**
	 *This method adds the projecttitle to the header 
	 */
	private void addTitle(){
		((TextView)getView().findViewById(R.id.expose_project_title)).setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeDescriptionViewHeadlineFont"));
		((TextView)getView().findViewById(R.id.expose_project_title)).setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewHeadlineFontSize"));
		((TextView)getView().findViewById(R.id.expose_project_title)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeDescriptionViewHeadlineAlpha", "ExposeDescriptionViewHeadlineColor"));
		((TextView)getView().findViewById(R.id.expose_project_title)).setText(((ExposeActivity)getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewHeadlineCapitalLetters", String.valueOf(projectHashMap.get("projectName"))));


		((TextView)getView().findViewById(R.id.expose_project_address)).setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
		((TextView)getView().findViewById(R.id.expose_project_address)).setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
		((TextView)getView().findViewById(R.id.expose_project_address)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
		// Without a street key, the address is one line, "city zipcode". With one, street and
		// number go on the first line and city and zipcode on the second.
		if (!projectHashMap.containsKey("locationStreet"))
			((TextView)getView().findViewById(R.id.expose_project_address)).setText(projectHashMap.get("locationCity")+" "+projectHashMap.get("locationZipcode"));
		else
		((TextView)getView().findViewById(R.id.expose_project_address)).setText(projectHashMap.get("locationStreet")+" "+projectHashMap.get("locationStreetNumber")+"\n"+
					projectHashMap.get("locationCity")+" "+projectHashMap.get("locationZipcode"));
	}	
	/**
	 * This method add the facts to the info-host 
	 */
	private void populateFacts(){
		// The facts headline is styled the same way whatever the view mode.
		applySectionHeadlineDesignParamaters((TextView)getView().findViewById(R.id.expose_project_facts_key));

		LinearLayout infoHost=(LinearLayout)getView().findViewById(R.id.expose_project_facts_content_host);
		// String.valueOf lets non-String values still match a case; a missing key becomes "null"
		// and falls through to the default branch.
		switch (String.valueOf(projectHashMap.get("viewMode"))) {
		case "0":
		case "1":
			// Modes 0 and 1 show a single unit information layout in a host fixed at 240 dp.
			infoHost.getLayoutParams().height=adjuster.dpToPx(240);
			infoHost.addView(new ExposeUnitInformationLayout(getActivity(),projectHashMap,false));
			break;
		case "2":
			container = new Container(getActivity(), projectHashMap);
			// Mode 2 builds the container from the project map and lists its fact keys; addContent
			// turns each key that has a value into a key/value row.
			ArrayList<String> list = container.validateFactsKeysNoEnergyIncludeMainFacts(true);
			addContent(infoHost, list);
			// The furnishing host is shown only when the container reports at least one item key;
			// each key becomes a check-mark row.
			if (container.validateItemKeys().size()>0){
				getView().findViewById(R.id.expose_project_facts_furnishing_host).setVisibility(View.VISIBLE);
				LinearLayout furnishingHost=(LinearLayout)getView().findViewById(R.id.expose_project_facts_furnishing_host);
				displayFurniture(furnishingHost,container.validateItemKeys());
			}
			// The energy pass section is built only in mode 2, after the container exists.
			initializeEnergyPass((LinearLayout)getView().findViewById(R.id.expose_project_facts_energy_pass_host));
			break;
		default:
			// An unrecognised mode asks the activity to close; populateDescriptions does the same
			// for the same value.
			activityCallback.killActivity();
			break;
		}
	}

	/**
	 * Resolves each key to its display value and label through the container, in list order.
	 */
	private void addContent(LinearLayout host, List<String> list){
		for (String s:list){
			String content=container.validateAttributeValueWithKey(s);
			// Keys with a null or empty value are skipped, so no empty rows appear.
			if (content!=null&&content.length()>0){
				// The appended ":" makes the label non-empty, which sends addLayout into its
				// two-column key/value branch.
				host.addView(addLayout(container.validateAttributeKeyWithKey(s)+":",content));
			}
		}
	}

	private void displayFurniture(LinearLayout host, List<String> list){
		for (String s:list){
			// The name is null, so addLayout builds a check-mark row, and the key's label is shown
			// as the row text.
			host.addView(addLayout(null, container.validateAttributeKeyWithKey(s)));
		}	
	}
	/**
	 * Determines wheter the project has an energypass and if, displays the energypass
	 */
	private void initializeEnergyPass(LinearLayout parent){

		// The section appears when the value still has text after the unit suffix string and "kWh"
		// are removed, or when the class is present. String.valueOf with replace("null","") treats
		// both a missing class and the text "null" as empty.
		if (!((String)projectHashMap.get("energyPassValue")).trim().replace(getActivity().getResources().getString(R.string.EnergyPassValueExtension),"").replace("kWh","").equals("")||
				!String.valueOf(projectHashMap.get("energyPassClass")).replace("null","").equals("")){
			parent.setVisibility(View.VISIBLE);
			applySectionHeadlineDesignParamaters((TextView)getView().findViewById(R.id.expose_project_energy_pass_key));
			addContent(parent, container.validateEnergyPassKeys());	

			// With attachToRoot true, inflate returns the parent itself, so the lookups below
			// search the whole parent, which now holds the bar.
			View energyPassParent=getActivity().getLayoutInflater().inflate(R.layout.expose_energypass_bar, parent,true);
			ImageView energyPassMarker=(ImageView)energyPassParent.findViewById(R.id.energy_pass_marker);
			energyPassMarker.setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("expose_energy_bar_position"));
			
			// A 0 measure spec means UNSPECIFIED, so this gives the marker's natural width from
			// its bitmap before any layout pass.
			energyPassMarker.measure(0, 0);
			int markerWidth=energyPassMarker.getMeasuredWidth();
			
			((TextView)energyPassParent.findViewById(R.id.enrgy_pass_marker_title)).setText((String)projectHashMap.get("energyPassClass"));

			ImageView energyPass=(ImageView)energyPassParent.findViewById(R.id.energy_pass_range);
			energyPass.setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("expose_energy_bar"));
			
			
			// The bar is split into nine equal cells across the screen width, minus the left
			// margin and the marker width. For example, (1080 - 40 - 60) / 9.0 = 108.9, truncated
			// to 108.
			int itemsize=(int)((CONST.SCREEN_WIDTH-((LinearLayout.LayoutParams) parent.getLayoutParams()).leftMargin-markerWidth)/9.0);
			
			

			// Half the marker width of padding on each side lets the marker's centre reach both
			// ends of the bar.
			energyPass.setPadding(markerWidth/2, 0, markerWidth/2, 0);
			float xOffset=0;
			ArrayList<HashMap<String,Object>> energyPassValues= new Configurations(getActivity()).energyPassValues();
			// Normalised for parsing: trimmed, then "null", the unit suffix and "kWh" removed, and
			// the decimal comma changed to a dot. For example, "123,5kWh" becomes "123.5".
			String energyPassValue=((String)projectHashMap.get("energyPassValue")).trim().replace("null", "").replace(getActivity().getResources().getString(R.string.EnergyPassValueExtension),"").replace(",", ".").replace("kWh","");
			// Classes are scanned in configuration order, and the index i is the cell the marker
			// falls into.
			for (int i=0;i<energyPassValues.size();i++){
				HashMap<String,Object> energyValue=energyPassValues.get(i);
				// When the value is empty or not numeric, the marker is placed by class name at
				// the centre of the matching cell. For example, i = 2 with itemsize 108 gives 216
				// + 2 + 54 = 272.
				if (energyPassValue.equals("")||!isNumeric(energyPassValue)){
					if (energyValue.get("class").equals(projectHashMap.get("energyPassClass"))){
						xOffset=i*itemsize+i+itemsize/2;
						break;
					}
				}
				else{
					double epValue=Double.valueOf(energyPassValue);
					// The value must lie at or above "from" and strictly below "to", or "to"
					// must be 0, which marks an open-ended range. A value exactly on a shared
					// boundary matches the range that starts there.
					if (epValue>=(double)energyValue.get("from")){
						if (epValue<(double)energyValue.get("to")||(Double)energyValue.get("to")==0){

							// The marker's position inside the cell is the value's fraction of the
							// range. For example, a range of 50 to 100, value 75, i = 1 and
							// itemsize 108 give 108 + 1 + 0.5 * 108 = 163.
							double diffFromTo=((Double)energyValue.get("to")-(Double)energyValue.get("from"));
							double diffFromValue=(epValue-(Double)energyValue.get("from"));
							// An open-ended range has no width, so the fraction is fixed at 1/2,
							// which puts the marker mid-cell.
							if ((Double)energyValue.get("to")==0){
								diffFromTo=2;
								diffFromValue=1;
							}

							xOffset=(float)(i*itemsize+i+(diffFromValue/diffFromTo)*itemsize);

							break;
						}
					}

				}
			}
			// If no class or range matched, xOffset stays 0 and the marker sits at the left edge.
			energyPassParent.findViewById(R.id.energy_pass_marker_host).setX(xOffset);


		}

	}
	/**
	 * Determines, whether the current text is Numeric or not
	 * 
	 * @param str
	 * @return
	 */
	private boolean isNumeric(String str) {  
		// Returns true for any string Double.parseDouble accepts, including forms such as "1e3".
		boolean result=false;
		try{
			@SuppressWarnings("unused")
			double d = Double.parseDouble(str);
			result=true;
		}
		catch (NumberFormatException nfe){  
			
		}
		return result; 
	}

	private RelativeLayout addLayout(String name, String value){
		RelativeLayout host;
		// A non-empty name gives a two-column key/value row. A null or empty name gives a single
		// text row with a facility check image.
		if (name!=null&&!name.equals("")){
			// Inflated without a parent, so the host supplies layout parameters when the row is
			// added.
			host=(RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.content_filler_info, null);
			TextView left=(TextView)host.findViewById(R.id.left);
			left.setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
			left.setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
			left.setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
			// Each column is capped at half of the screen width minus 10 px; for example, a 1080
			// px screen gives 535 px.
			left.setMaxWidth((CONST.SCREEN_WIDTH-10)/2);
			left.setText(name);
			TextView right=(TextView)host.findViewById(R.id.right);
			right.setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
			right.setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
			right.setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
			right.setMaxWidth((CONST.SCREEN_WIDTH-10)/2);
			right.setText(value);
		}
		else{
			host=(RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.content_filler_furnisher, null);
			((TextView)host.findViewById(R.id.cff_right)).setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeFactsFacilitiesFont"));
			((TextView)host.findViewById(R.id.cff_right)).setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeFactsFacilitiesFontSize"));
			((TextView)host.findViewById(R.id.cff_right)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeFactsFacilitiesTextAlpha", "ExposeFactsFacilitiesTextColor"));
			((TextView)host.findViewById(R.id.cff_right)).setText(value);
			((ImageView)host.findViewById(R.id.cff_left)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("expose_facility_check"));
		}
		return host;		
	}
	/**
	 * Initializes the Description as a text-field.
	 * 
	 */
	private void populateDescriptions(){
		// The same viewMode value as in populateFacts decides which description fields are shown
		// and in which host. Each field needs its key present and a non-empty text.
		switch (String.valueOf(projectHashMap.get("viewMode"))) {
		case "0":

			// Mode 0: the first text goes into the description host and the second into the
			// furnishing host, each under its own title.
			if (projectHashMap.containsKey("descriptionText1")&&String.valueOf(projectHashMap.get("descriptionText1")).length()>0){
				getView().findViewById(R.id.expose_project_description_host).setVisibility(View.VISIBLE);

				// An empty stored title falls back to a resource string: Location here and
				// ObjectDescription for the second text.
				String s=projectHashMap.get("descriptionTitle1").equals("") ? getResources().getString(R.string.Location) : String.valueOf(projectHashMap.get("descriptionTitle1"));
					((LinearLayout)getView().findViewById(R.id.expose_project_description_host)).addView(getCustomDescriptionLayout(s, String.valueOf(projectHashMap.get("descriptionText1"))));
			}
			if (projectHashMap.containsKey("descriptionText2")&&String.valueOf(projectHashMap.get("descriptionText2")).length()>0){
				getView().findViewById(R.id.expose_project_furnishing_host).setVisibility(View.VISIBLE);

				String s=projectHashMap.get("descriptionTitle2").equals("") ? getResources().getString(R.string.ObjectDescription) : String.valueOf(projectHashMap.get("descriptionTitle2"));
					((LinearLayout)getView().findViewById(R.id.expose_project_furnishing_host)).addView(getCustomDescriptionLayout(s, String.valueOf(projectHashMap.get("descriptionText2"))));	
			}
			break;
		case "1":

			// Mode 1 shows only the second text, under the fixed ObjectDescription title, in the
			// description host.
			if (projectHashMap.containsKey("descriptionText2")&&
			String.valueOf(projectHashMap.get("descriptionText2")).length()>0){
				getView().findViewById(R.id.expose_project_description_host).setVisibility(View.VISIBLE);

				((LinearLayout)getView().findViewById(R.id.expose_project_description_host)).addView(getCustomDescriptionLayout(getActivity().getResources().getString(R.string.ObjectDescription), String.valueOf(projectHashMap.get("descriptionText2"))));
			}
			break;
		case "2":

			// Mode 2 maps four fields to four hosts: outside to the description host, location to
			// the location host, inside to the furnishing host and misc to the misc host.
			if (projectHashMap.containsKey("descriptionOutside")&&
			String.valueOf(projectHashMap.get("descriptionOutside")).length()>0){
				getView().findViewById(R.id.expose_project_description_host).setVisibility(View.VISIBLE);

				((LinearLayout)getView().findViewById(R.id.expose_project_description_host)).addView(getCustomDescriptionLayout(getActivity().getResources().getString(R.string.ObjectDescription), String.valueOf(projectHashMap.get("descriptionOutside"))));
			}
			if (projectHashMap.containsKey("descriptionLocation")&&
			String.valueOf(projectHashMap.get("descriptionLocation")).length()>0){
				getView().findViewById(R.id.expose_project_location_host).setVisibility(View.VISIBLE);

				((LinearLayout)getView().findViewById(R.id.expose_project_location_host)).addView(getCustomDescriptionLayout(getActivity().getResources().getString(R.string.Location), String.valueOf(projectHashMap.get("descriptionLocation"))));
			}
			if (projectHashMap.containsKey("descriptionInside")&&
			String.valueOf(projectHashMap.get("descriptionInside")).length()>0){
				getView().findViewById(R.id.expose_project_furnishing_host).setVisibility(View.VISIBLE);

				((LinearLayout)getView().findViewById(R.id.expose_project_furnishing_host)).addView(getCustomDescriptionLayout(getActivity().getResources().getString(R.string.Furnishing), String.valueOf(projectHashMap.get("descriptionInside"))));
			}
			if (projectHashMap.containsKey("descriptionMisc")&&
			String.valueOf(projectHashMap.get("descriptionMisc")).length()>0){
				getView().findViewById(R.id.expose_project_misc_host).setVisibility(View.VISIBLE);

				((LinearLayout)getView().findViewById(R.id.expose_project_misc_host)).addView(getCustomDescriptionLayout(getActivity().getResources().getString(R.string.Misc), String.valueOf(projectHashMap.get("descriptionMisc"))));
			}
			break;
		default:
			activityCallback.killActivity();
			break;
		}
	}

	/**
	 * Returns a view which allows to display an expandable text-field.
	 *  
	 * @param title
	 * @param content
	 * @return view (The view of the description)
	 */
	@SuppressLint("NewApi")
	private View getCustomDescriptionLayout(String title, String content) {
		// The text starts collapsed to 8 lines with a grey fade and an arrow. A click expands it
		// to its full line count or collapses it back.
		final View contentView=getActivity().getLayoutInflater().inflate(R.layout.expose_phone_description_layout, null);
		applySectionHeadlineDesignParamaters((TextView)contentView.findViewById(R.id.description_key));
		((TextView)contentView.findViewById(R.id.description_key)).setText(title);
		((TextView)contentView.findViewById(R.id.description_value)).setMaxLines(8);
		((TextView)contentView.findViewById(R.id.description_value)).setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
		((TextView)contentView.findViewById(R.id.description_value)).setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
		((TextView)contentView.findViewById(R.id.description_value)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));
		((TextView)contentView.findViewById(R.id.description_value)).setText(content);
		((TextView)contentView.findViewById(R.id.description_value)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call so that the check runs once.
				// Before API 16 only the older method name exists.
				if (Build.VERSION.SDK_INT < 16) {
					((TextView)contentView.findViewById(R.id.description_value)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					((TextView)contentView.findViewById(R.id.description_value)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Text that fits within 8 lines needs no fade or arrow. The click handler also
				// does nothing for it, because it acts only above 8 lines.
				if (((TextView) contentView.findViewById(R.id.description_value)).getLineCount()<=8){
					contentView.findViewById(R.id.description_greyout).setVisibility(View.GONE);
					contentView.findViewById(R.id.description_direction_indicator).setVisibility(View.GONE);
				}
			}
		});

		((TextView)contentView.findViewById(R.id.description_value)).setOnClickListener(new View.OnClickListener() {
			// Per-view state for this one description, built lazily on the first click.
			private ObjectAnimator expandAnimation;
			private ObjectAnimator collapseAnimation;
			private boolean expanded=false;
			// 0 means the line count has not been read yet. It is read on click because the full
			// count is known only after layout.
			private int maxLines=0;

			@Override
			public void onClick(View v) {
				if (maxLines==0){
					maxLines=((TextView) contentView.findViewById(R.id.description_value)).getLineCount();
					// Duration is 500 ms times the share of lines that are hidden, capped at 500.
					// For example, 20 lines give 12 * 500 / 20 = 300 ms.
					long animationTime=(long)(Math.abs(maxLines-8)*1.0*500.0/(maxLines*1.0)>500?500:Math.abs(maxLines-8)*1.0*500.0/(maxLines*1.0));


					// ObjectAnimator drives TextView.setMaxLines through the "maxLines" property.
					// Collapse animates back to 8, and expand animates to the full count read
					// above.
					collapseAnimation=ObjectAnimator.ofInt((TextView) contentView.findViewById(R.id.description_value),"maxLines",8);
					collapseAnimation.setDuration(animationTime);


					collapseAnimation.setInterpolator(new LinearInterpolator()); 

					expandAnimation=ObjectAnimator.ofInt((TextView) contentView.findViewById(R.id.description_value),"maxLines",maxLines);

					expandAnimation.setDuration(animationTime);
					expandAnimation.setInterpolator(new LinearInterpolator());



				}

				// The animators are reused on later clicks. The fade is hidden while expanded and
				// shown again before collapsing, and the arrow flips with each toggle.
				if (maxLines>8){
					if (expanded){
						contentView.findViewById(R.id.description_greyout).setVisibility(View.VISIBLE);
						collapseAnimation.start();
						((ImageView) contentView.findViewById(R.id.description_direction_indicator)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("arrow_down"));
					}
					else{
						contentView.findViewById(R.id.description_greyout).setVisibility(View.GONE);
						expandAnimation.start();
						((ImageView) contentView.findViewById(R.id.description_direction_indicator)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("arrow_up"));
					}
					expanded=!expanded;
				}
			}
		});
		((ImageView) contentView.findViewById(R.id.description_direction_indicator)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage("arrow_down"));

		// The arrow starts pointing down, matching the collapsed state.
		return contentView;
	}
	/**
	 * This method adds a map to the map-host.
	 */
	private void showMap(){
		// The map section appears only when the project has a map marker entry.
		if (projectHashMap.containsKey("projectMapMarker")){
			getView().findViewById(R.id.expose_map_parentview).setVisibility(View.VISIBLE);
			// Same 4:3 shape as the slideshow; for example, 1080 px wide gives 810 px high.
			int mapHeight = CONST.SCREEN_WIDTH * 3 / 4;
			getView().findViewById(R.id.expose_map_host).getLayoutParams().height=mapHeight;
			// The activity places the map fragment into this fragment's child manager at the host
			// id, with dragging allowed.
			activityCallback.showMap(getChildFragmentManager(), R.id.expose_map_host, true);
			// Clicks on the overlay above the map open the fullscreen map.
			getView().findViewById(R.id.expose_map_overlay).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activityCallback.showFullscreenMapFragment();
				}
			});
		}


	}
	/**
	 * If the project is a Unit enabled project, this method shows the SearchForUnitsButton 
	 */
	private void addUnitsButton(){
		// The units button appears only in view mode "0", and its click is handed to the activity.
		if (projectHashMap.get("viewMode").equals("0")){
			getView().findViewById(R.id.expose_project_unitsButton).setVisibility(View.VISIBLE);
			adjuster.createButtonColor((Button) getView().findViewById(R.id.expose_project_unitsButton));
			getView().findViewById(R.id.expose_project_unitsButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activityCallback.showUnitsFragment();
				}
			});
		}
	}


	private void addDocuments(){
		// The documents section appears when any of the three nested maps is present and
		// non-empty. The presence checks read the project map, but the items come from the
		// activity's own maps.
		if (checkForHashMapAvailabilityInProjects("exposes")||checkForHashMapAvailabilityInProjects("footprints")||checkForHashMapAvailabilityInProjects("documents")){
			getView().findViewById(R.id.expose_project_documents_host).setVisibility(View.VISIBLE);
			applySectionHeadlineDesignParamaters((TextView)getView().findViewById(R.id.expose_project_documents_key));
			// Items are added in a fixed group order: exposes, documents, footprints. Within each
			// group they follow the map's values() order.
			if (checkForHashMapAvailabilityInProjects("exposes")){
				for (Object hashMap:((ExposeActivity)getActivity()).getProjectExposesHashMap().values()){
					((LinearLayout)getView().findViewById(R.id.expose_project_documents_content_host)).addView(createDocumentsItem((Project_ExposeHashMap)hashMap,"e","icon_page_documents_selected"));
				}
			}
			if (checkForHashMapAvailabilityInProjects("documents")){
				for (Object documentHashMap:((ExposeActivity)getActivity()).getProjectDocumentsHashMap().values()){
					((LinearLayout)getView().findViewById(R.id.expose_project_documents_content_host)).addView(createDocumentsItem((Project_DocumentHashMap)documentHashMap,"d","icon_page_documents"));

				}

			}
			if (checkForHashMapAvailabilityInProjects("footprints")){
				for (Object footprintHashMap:((ExposeActivity)getActivity()).getProjectFootprintsHashMap().values()){
					((LinearLayout)getView().findViewById(R.id.expose_project_documents_content_host)).addView(createDocumentsItem((Project_FootprintHashMap)footprintHashMap,"f","icon_page_documents_selected"));

				}
			}
		}
	}
	/**
	 * Checks whether the HashMap is contained in the project and its size isn't 0
	 * @param hashMapName (name of the targetHashMap)
	 * @return boolean (whether it contains elements or no)
	 */
	private boolean checkForHashMapAvailabilityInProjects(String hashMapName){
		// True only when the key exists and its value, cast to HashMap, holds at least one entry.
		return (projectHashMap.containsKey(hashMapName)) && (((HashMap<?,?>) projectHashMap.get(hashMapName)).size()>0)?true:false;
	}

	/**
	 * The prefix selects the keys read from the map. For example, prefix "d" reads "dTitle" and
	 * "dFormatExtension" and shows them joined by ".".
	 */
	private View createDocumentsItem(final HashMap<String,Object> targetDocumentHashMap, final String hashMapPrefix,final String designImageVariable){
		View v=getActivity().getLayoutInflater().inflate(R.layout.expose_documents_item, null);
		((ImageView)v.findViewById(R.id.item_image)).setImageBitmap(((ExposeActivity)getActivity()).getDesignHandler().getDesignImage(designImageVariable));
		((TextView)v.findViewById(R.id.item_title)).setText(targetDocumentHashMap.get(hashMapPrefix+"Title") + "." + targetDocumentHashMap.get(hashMapPrefix+"FormatExtension"));
		v.findViewById(R.id.item_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked at click time. When offline, a toast is shown instead of
				// opening the document.
				if (adjuster.checkConnectivity()){
					activityCallback.showFullscreenPdfFragment(hashMapPrefix, targetDocumentHashMap);
				}
				else
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.NoConnectionForLoading),Toast.LENGTH_LONG).show();
			}
		});
		return v;
	}
	/**
	 * not yet implemented!
	 */
	private void addExternalLinks(){}

	/**
	 * Adds the offerer information to to the offerer view 
	 */
	private void addOffererInformation(){
		// Adds the company's general information layout and styles the profile button, whose click
		// opens the imprint through the activity.
		applySectionHeadlineDesignParamaters((TextView)getView().findViewById(R.id.expose_project_offeror_key));
		((RelativeLayout)getView().findViewById(R.id.expose_project_company_generalinformation)).addView(new CompanyGeneralInformationLayout(getActivity(), companyHashMap));
		adjuster.createButtonColor((Button) getView().findViewById(R.id.expose_project_company_profil_button));
		getView().findViewById(R.id.expose_project_company_profil_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityCallback.showImprintFragment();
			}
		});

	}

	/**
	 * Setups the button at the end of the project-view. 
	 * This button leads the contact-fragment.
	 */
	private void setupBottomInfoButton(){
		((TextView)getView().findViewById(R.id.expose_project_more_info)).setBackgroundColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("SearchMenuValuesApplyBackgroundAlpha", "SearchMenuValuesApplyBackgroundColor"));
		((TextView)getView().findViewById(R.id.expose_project_more_info)).setTypeface(((ExposeActivity)getActivity()).getDesignHandler().getFont("SearchMenuValuesApplyTitleFont"));
		((TextView)getView().findViewById(R.id.expose_project_more_info)).setTextSize(((ExposeActivity)getActivity()).getDesignHandler().getFontSize("SearchMenuValuesApplyTitleFontSize"));
		((TextView)getView().findViewById(R.id.expose_project_more_info)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("SearchMenuValuesApplyTitleTextAlpha", "SearchMenuValuesApplyTitleTextColor"));
		// Styled with the search menu's apply-button keys; a click opens the contact form through
		// the activity.
		getView().findViewById(R.id.expose_project_more_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityCallback.showContactForm();
			}
		});
	}

	public void updatePagerPosition(int position){
		// The adapter is refreshed before the jump so that the pager knows the current page count.
		// The method relies on populateDiashow having set the pager.
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(position);

	}

	/**
	 * This interface for callback allows access to all main-functions, which are part of the activity
	 * 
	 *
	 */
	public interface ExposePhoneFragmentListener{
		/**
		 * The prefix and map are passed on as given, so the activity can read the same prefixed
		 * keys.
		 */
		public void showFullscreenPdfFragment(String hashMapPrefix, HashMap<String, Object> targetDocumentHashMap);
		public void showFullscreenMapFragment();
		public void hideMapNavigationButtons(FragmentManager fm);
		public void showMapNavigationButtons(FragmentManager fm);
		public void showContactForm();
		public void showImprintFragment();
		/**
		 * The id is the container view the map fragment goes into, and allowDrag sets whether the
		 * map can be dragged.
		 */
		public void showMap(FragmentManager fm, int id, boolean allowDrag);
		public void showUnitsFragment();
		/**
		 * Called when the view mode is not one that this fragment can show.
		 */
		public void killActivity();
	}

	/**
	 * Set in onAttach, which runs before onActivityCreated, so every section builder can use it.
	 */
	private ExposePhoneFragmentListener activityCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails at attach time with a message naming the activity, before any
			// callback could be needed.
			activityCallback = (ExposePhoneFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ExposePhoneFragmentListener");
		}


	}
}
