/*
 * Builds a tablet page with two cards stacked in one FrameLayout: an information card with project
 * and company logos, address, detail tables and free text, and a units card that lists every
 * project unit in a sortable table. onActivityCreated inflates both cards and hides the units card
 * by turning its host to -90 degrees and scaling it to zero width. It then styles every view
 * through the activity's design handler, fills both sides and builds the flip animations. Tapping
 * a card's top bar runs a two-stage flip: the visible card turns edge-on and shrinks, is set GONE,
 * and the other card turns back to face the viewer. Header taps re-sort the shared unitsList in
 * place and refresh the adapter, and tapping a row that has a PDF asks the host, through
 * NorraDorPageThreeListener, to show it. The host must be an ExposeActivity, and onAttach rejects
 * a host that does not implement the listener.
 */
package com.norrador.updatedexpose.fragment.tablet.norrador;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.adjustments.NorraDorPageThreeCompareUnits;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_UnitHashMap;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.views.ExposeUnitInformationLayout;
import com.norrador.updatedexpose.views.ExposeVisitingAndCompanyInformationLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fragment whose root view is created empty; all content is built in onActivityCreated, once the
 * host activity and its project, company and unit data can be read.
 */
public class NorraDorPageThreeContentFragment extends Fragment {

	// the container Activity must implement this interface so the frag can
	// deliver messages
	public interface NorraDorPageThreeListener {
		public void showContactForm();

		/**
		 * Receives the uProjectPdf map of a tapped unit row; the adapter calls it only when the
		 * device reports connectivity.
		 */
		public void addPdfFootprintFragment(HashMap<String, Object> pdfData);
	}

	/**
	 * Project fields keyed by name, read on both cards and in every row for the rooms, area and
	 * price suffixes.
	 */
	private Project_HashMap projectHashMap;
	/**
	 * Company fields; its logo keys decide both the company logo and whether the about-us link is
	 * attached.
	 */
	private Company_HashMap companyHashMap;
	/**
	 * Units table data. It is the same list object the adapter was created with, so sorting it in
	 * place reorders the rows the adapter shows.
	 */
	private ArrayList<HashMap<String, Object>> unitsList;
	/**
	 * Adapter over unitsList; sortList calls it after each sort to redraw the rows.
	 */
	private UnitsAdapter unitsAdapter;
	/**
	 * Both cards stay in the root FrameLayout. At the start, the units card is hidden by the
	 * rotation and scale of its animation host, not by its visibility.
	 */
	private RelativeLayout infoLayout, unitsLayout;
	/**
	 * First half of the flip from info to units. It is empty until intializeRotationAnimations
	 * fills it, and its end listener starts the second half.
	 */
	private AnimatorSet showInformationSide = new AnimatorSet();
	/**
	 * First half of the flip from units back to info, built the same way as showUnitsSide with the
	 * roles swapped.
	 */
	private AnimatorSet showUnitsSide = new AnimatorSet();

	/**
	 * Local folders used with offline access, built from the app constants and the project or
	 * company id. Without offline access they stay null, and every logo loader receives them as
	 * they are.
	 */
	private String directory_projects = null;
	private String directory_companies = null;

	private double getCurrentTime() {
		return Calendar.getInstance().get(Calendar.MILLISECOND);
	}

	/**
	 * Converts dp to pixels, checks connectivity and measures the display. It is created in
	 * onActivityCreated, so it is null before then.
	 */
	private Adjuster adjuster;

	/**
	 * onActivityCreated later casts getView() to FrameLayout to add both cards, so the root
	 * returned here must stay a FrameLayout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Create a new FrameLayout as the root view to which all other
		// content fragments will be added
		return new FrameLayout(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adjuster must exist before the margins below and before the header and row widths
		// convert their dp values.
		adjuster = new Adjuster(getActivity());
		// With offline access, logos are handled with per-project and per-company folders, e.g.
		// DIR_EXPOSES + "/" + project id. These must be set before the populate calls below pass
		// them to the loaders.
		if (((ExposeActivity) getActivity()).getOfflineAccess()) {
			// set path to files in phone memory
			directory_projects = ((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_EXPOSES + "/" + ((ExposeActivity) getActivity()).getProjectId();
			directory_companies = ((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_COMPANIES + "/" + ((ExposeActivity) getActivity()).getCompanyId();
		}
		// get data
		projectHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
		companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();

		// build content layouts for slider
		infoLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_norrador_page_three_info, (FrameLayout) getView(), false);
		// The parent is passed only so the inflater builds layout params for the FrameLayout, and
		// attachToRoot is false because both views are added explicitly below. Info is added
		// first, so the units card is drawn above it.
		unitsLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_norrador_page_three_units, (FrameLayout) getView(), false);

		// set one side invisible
		unitsLayout.findViewById(R.id.units_animation_host).setRotationY(-90);
		// Together with the rotation above, a zero scale leaves the units host unseen although its
		// layout is VISIBLE. The flip later animates it back to 0 degrees and scale 1.
		unitsLayout.findViewById(R.id.units_animation_host).setScaleX(0);

		// set proportions, for circumstances, that content is larger or
		// smaller
		infoLayout.findViewById(R.id.info_animation_host).getLayoutParams().height = CONST.EXPOSE_SMART_PAGE_THREE_LAYOUT_HEIGHT;
		((RelativeLayout.LayoutParams) infoLayout.findViewById(R.id.info_animation_host).getLayoutParams()).setMargins(adjuster.dpToPx(15), adjuster.dpToPx(100), adjuster.dpToPx(15), 0);
		// Both hosts get the same fixed height and the same 15, 100 and 15 dp margins, so the two
		// faces line up exactly while the flip swaps them.
		unitsLayout.findViewById(R.id.units_animation_host).getLayoutParams().height = CONST.EXPOSE_SMART_PAGE_THREE_LAYOUT_HEIGHT;
		((RelativeLayout.LayoutParams) unitsLayout.findViewById(R.id.units_animation_host).getLayoutParams()).setMargins(adjuster.dpToPx(15), adjuster.dpToPx(100), adjuster.dpToPx(15), 0);

		// add content views to main layout
		((FrameLayout) getView()).addView(infoLayout);
		((FrameLayout) getView()).addView(unitsLayout);

		// change colors all over the layout
		applyDesignParameters();

		// initialize juicy-content
		populateInformationSide();
		// Besides filling the table, populateUnitsSide sets the header cell widths to match the
		// widths the adapter gives each inflated row.
		populateUnitsSide();
		// The flips are built last. The click listeners set above only call start() on the two
		// AnimatorSets, and no click reaches them on the main thread before this method returns.
		intializeRotationAnimations();
	}

	/**
	 * Styles both cards from the activity's design handler by key. The rotate buttons share keys,
	 * while the texts use Front keys on the info card and Back keys on the units card. NewApi is
	 * suppressed for setBackground, which the SDK check below reaches only on API 16 and later.
	 */
	@SuppressLint("NewApi")
	private void applyDesignParameters() {
		// add rotate-button for information-side
		((ImageView) infoLayout.findViewById(R.id.info_flipper_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_rotate"));
		((TextView) infoLayout.findViewById(R.id.info_flipper_switch_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeFactsRotateFont"));
		((TextView) infoLayout.findViewById(R.id.info_flipper_switch_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeFactsRotateFontSize"));
		((TextView) infoLayout.findViewById(R.id.info_flipper_switch_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeFactsRotateTextAlpha", "ExposeFactsRotateTextColor"));
		// design of project name
		((TextView) infoLayout.findViewById(R.id.info_headline)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontProjectNameFont"));
		((TextView) infoLayout.findViewById(R.id.info_headline)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontProjectNameFontSize"));
		((TextView) infoLayout.findViewById(R.id.info_headline)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontProjectNameAlpha", "ExposeSetcardFrontProjectNameColor"));
		// design of project location
		((TextView) infoLayout.findViewById(R.id.info_address)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontAddressFont"));
		((TextView) infoLayout.findViewById(R.id.info_address)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontAddressFontSize"));
		((TextView) infoLayout.findViewById(R.id.info_address)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontAddressAlpha", "ExposeSetcardFrontAddressColor"));
		// design of additional information headline
		((TextView) infoLayout.findViewById(R.id.txt_info_headline)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
		((TextView) infoLayout.findViewById(R.id.txt_info_headline)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
		((TextView) infoLayout.findViewById(R.id.txt_info_headline)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
		// design of additional information text
		((TextView) infoLayout.findViewById(R.id.txt_info_content)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontInformationTextFont"));
		((TextView) infoLayout.findViewById(R.id.txt_info_content)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontInformationTextFontSize"));
		((TextView) infoLayout.findViewById(R.id.txt_info_content)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontInformationTextAlpha", "ExposeSetcardFrontInformationTextColor"));
		// add rotate-button for units-side
		((ImageView) unitsLayout.findViewById(R.id.units_flipper_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_rotate"));
		((TextView) unitsLayout.findViewById(R.id.units_flipper_switch_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeFactsRotateFont"));
		((TextView) unitsLayout.findViewById(R.id.units_flipper_switch_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeFactsRotateFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_flipper_switch_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeFactsRotateTextAlpha", "ExposeFactsRotateTextColor"));
		// design of project name
		((TextView) unitsLayout.findViewById(R.id.units_project_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackProjectNameFont"));
		((TextView) unitsLayout.findViewById(R.id.units_project_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackProjectNameFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_project_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackProjectNameAlpha", "ExposeSetcardBackProjectNameColor"));
		// design of "units" headline
		((TextView) unitsLayout.findViewById(R.id.flipper_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackUnitsFont"));
		((TextView) unitsLayout.findViewById(R.id.flipper_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackUnitsFontSize"));
		((TextView) unitsLayout.findViewById(R.id.flipper_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackUnitsAlpha", "ExposeSetcardBackUnitsColor"));
		// design of back-to-overview-button and its background-design(gradient)
		((Button) unitsLayout.findViewById(R.id.units_button_overview)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().ButtonTextColor);
		((Button) unitsLayout.findViewById(R.id.units_button_overview)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().ButtonFont);
		((Button) unitsLayout.findViewById(R.id.units_button_overview)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().ButtonFontSize);
		// A GradientDrawable with one solid fill, rounded corners and a 1-pixel border gives the
		// overview button its themed background, sized from the button's layout params.
		GradientDrawable overViewButtonGradient = new GradientDrawable();
		overViewButtonGradient.setColor(((ExposeActivity) getActivity()).getDesignHandler().ButtonFromColor);
		overViewButtonGradient.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
		overViewButtonGradient.setSize(((Button) unitsLayout.findViewById(R.id.units_button_overview)).getLayoutParams().width, ((Button) unitsLayout.findViewById(R.id.units_button_overview)).getLayoutParams().height);
		overViewButtonGradient.setShape(GradientDrawable.RECTANGLE);
		overViewButtonGradient.setStroke(1, ((ExposeActivity) getActivity()).getDesignHandler().ButtonBorderColor);
		// setBackground exists only from API 16, so older devices get the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT < 16) {
			((Button) unitsLayout.findViewById(R.id.units_button_overview)).setBackgroundDrawable(overViewButtonGradient);
		} else {
			((Button) unitsLayout.findViewById(R.id.units_button_overview)).setBackground(overViewButtonGradient);
		}
		// design of the first row (sort-buttons)
		((TextView) unitsLayout.findViewById(R.id.units_type_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_type_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_type_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_type_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
		((TextView) unitsLayout.findViewById(R.id.units_floor_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_floor_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_floor_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_floor_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
		((TextView) unitsLayout.findViewById(R.id.units_rooms_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_rooms_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_rooms_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_rooms_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
		((TextView) unitsLayout.findViewById(R.id.units_area_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_area_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_area_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_area_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
		((TextView) unitsLayout.findViewById(R.id.units_price_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_price_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_price_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_price_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
		((TextView) unitsLayout.findViewById(R.id.units_status_text)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstRowFont"));
		((TextView) unitsLayout.findViewById(R.id.units_status_text)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstRowFontSize"));
		((TextView) unitsLayout.findViewById(R.id.units_status_text)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstRowAlpha", "ExposeSetcardBackFirstRowColor"));
		((ImageView) unitsLayout.findViewById(R.id.units_status_arrows)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("sort_arrow_up_down"));
	}

	/**
	 * Gives each header cell the dp width that getView gives the matching row cell, so the headers
	 * stay over their columns. A width change must be made in both places. The footprint cell is
	 * the footprint width plus the small price width, added before the dp conversion.
	 */
	private void adjustWidthOfTableHeadline() {
		// define width for each cell of headline-bar of units table
		unitsLayout.findViewById(R.id.units_type_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_TYPE_WIDTH);
		unitsLayout.findViewById(R.id.units_floor_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_FLOOR_WIDTH);
		unitsLayout.findViewById(R.id.units_rooms_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_ROOMS_WIDTH);
		unitsLayout.findViewById(R.id.units_area_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_AREA_WIDTH);
		unitsLayout.findViewById(R.id.units_price_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_PRICE_WIDTH);
		unitsLayout.findViewById(R.id.units_state_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_STATE_WIDTH);
		unitsLayout.findViewById(R.id.units_footprint_host).getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_FOOTPRINTS_WIDTH + CONST.NORRADOR_PAGE_THREE_PRICE_SM_WIDTH);
	}

	/**
	 * Fills the information card with two asynchronously loaded logos, the project name, a
	 * composed address, the project and contact tables, optional free text, and a table height
	 * chosen from the display size.
	 */
	private void populateInformationSide() {
		// load project-logo
		if (!projectHashMap.get("pLogoId").equals("0")) {
			// A logo id of "0" means no logo, and then only the progress bar is removed. Otherwise
			// the URL is URL_FILE + source + "/media/" + id, and id and timestamp joined by "_"
			// name the image, e.g. id 42 and timestamp 17 give "42_17". pLogoId must be present,
			// because equals is called on its value.
			new LoadImageAsyncTask(getActivity(), (ProgressBar) infoLayout.findViewById(R.id.info_project_progress), (ImageView) infoLayout.findViewById(R.id.info_project_logo), CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"), (String) projectHashMap.get("pLogoFormatExtension"), projectHashMap.get("pLogoId") + "_" + projectHashMap.get("pLogoTimestamp"), directory_projects, false).execute();
		} else {
			infoLayout.findViewById(R.id.info_project_progress).setVisibility(View.GONE);
		}
		// load company-logo
		if (!companyHashMap.get("companyLogoId").equals("0")) {
			// The company logo gets its about-us click listener only when a logo exists; with id
			// "0" it stays without one.
			new LoadImageAsyncTask(getActivity(), (ProgressBar) infoLayout.findViewById(R.id.info_company_progress), (ImageView) infoLayout.findViewById(R.id.info_company_logo), CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId"), (String) companyHashMap.get("companyLogoFormatExtension"), companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp"), directory_companies, false).execute();
			infoLayout.findViewById(R.id.info_company_logo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// The tag lets a second tap show the fragment that is already there instead of
					// adding another AboutUsFragment to exposecontainer.
					if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
						fragmentManager.beginTransaction().add(R.id.exposecontainer, new AboutUsFragment(), "TAG_FRAGMENT_ABOUT").commit();
					} else {
						fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
					}
					// Runs the add or show transaction right away rather than on a later pass of
					// the main loop, so the page appears within this tap.
					fragmentManager.executePendingTransactions();
				}
			});
		} else {
			infoLayout.findViewById(R.id.info_company_progress).setVisibility(View.GONE);
		}
		// write project name
		((TextView) infoLayout.findViewById(R.id.info_headline)).setText(String.valueOf(projectHashMap.get("projectName")));
		// displayStreetAndNumber
		String address = "";
		// The street line is added only when displayStreetAndNumber is exactly "1". City and zip
		// code are added only when locationCity is non-null. Example result:
		// "Street 5\nCity 12345 - District". Without a city, the text can start with " - ".
		if (projectHashMap.get("displayStreetAndNumber") != null) {
			if (projectHashMap.get("displayStreetAndNumber").equals("1")) {
				address += (String) projectHashMap.get("locationStreet") + " " + (String) projectHashMap.get("locationStreetNumber") + "\n";
			}
		}
		if (projectHashMap.get("locationCity") != null) {
			address += (String) projectHashMap.get("locationCity") + " " + (String) projectHashMap.get("locationZipcode");
		}
		if (projectHashMap.get("locationDistrict") != null) {
			if (!projectHashMap.get("locationDistrict").equals("")) {
				address += " - " + projectHashMap.get("locationDistrict");
			}
		}
		// insert project location
		((TextView) infoLayout.findViewById(R.id.info_address)).setText(address);
		// add project information table to layout
		((LinearLayout) infoLayout.findViewById(R.id.info_left_table)).addView(new ExposeUnitInformationLayout(getActivity(), projectHashMap, true));
		// add additional information
		if (projectHashMap.get("informationText") != null) {
			// The headline and content are set only for a non-empty informationText; otherwise
			// both keep whatever the layout defines.
			if (!projectHashMap.get("informationText").equals("")) {
				((TextView) infoLayout.findViewById(R.id.txt_info_headline)).setText(getActivity().getResources().getString(R.string.Informations) + ":\n");
				((TextView) infoLayout.findViewById(R.id.txt_info_content)).setText(String.valueOf(projectHashMap.get("informationText")));
			}
		}
		// add contact information table to layout
		((LinearLayout) infoLayout.findViewById(R.id.info_right_table)).addView(new ExposeVisitingAndCompanyInformationLayout(getActivity(), projectHashMap, companyHashMap, true));
		// define height of tables
		int height = 0;
		// Displays that calculateDisplaySize puts below 10 give the tables a larger share of
		// SCREEN_HEIGHT. The integer division runs first, so with SCREEN_HEIGHT 1001 the small
		// case gives 200 * 3 = 600 and the large case 500.
		if (adjuster.calculateDisplaySize() < 10) {
			height = (CONST.SCREEN_HEIGHT / 5) * 3;
		} else {
			height = CONST.SCREEN_HEIGHT / 2;
		}
		// All three columns get the same height so that the card's tables end on one line.
		infoLayout.findViewById(R.id.info_left_table).getLayoutParams().height = height;
		infoLayout.findViewById(R.id.info_middle_furnishing).getLayoutParams().height = height;
		infoLayout.findViewById(R.id.info_right_table).getLayoutParams().height = height;
		// include flip-button
		infoLayout.findViewById(R.id.info_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts only the first half of the flip. Its end listener hides this card, shows
				// the units card and turns it in.
				showUnitsSide.start();
			}
		});
	}

	/**
	 * Fills the units card with the project logo, the unit list built from the activity's units
	 * map, the flip and overview buttons, one sort toggle per header cell, and finally the header
	 * widths.
	 */
	private void populateUnitsSide() {
		// load project-logo
		if (!projectHashMap.get("pLogoId").equals("0")) {
			new LoadImageAsyncTask(getActivity(), (ProgressBar) unitsLayout.findViewById(R.id.units_project_progress), (ImageView) unitsLayout.findViewById(R.id.units_project_logo), CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"), (String) projectHashMap.get("pLogoFormatExtension"), projectHashMap.get("pLogoId") + "_" + projectHashMap.get("pLogoTimestamp"), directory_projects, false).execute();
		} else {
			unitsLayout.findViewById(R.id.units_project_progress).setVisibility(View.GONE);
		}
		// load units and create units table
		ListView unitsListView = (ListView) unitsLayout.findViewById(R.id.units_listview);
		// The adapter keeps a reference to this same list, which sortList later reorders in place.
		unitsList = createArrayListFromUnitsHashMap();
		unitsAdapter = new UnitsAdapter(getActivity(), unitsList);
		unitsListView.setAdapter(unitsAdapter);
		// include flip-button
		unitsLayout.findViewById(R.id.table_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts the units-to-info half. showInformationSide's end listener then hides
				// this card and turns the info card back in.
				showInformationSide.start();
			}
		});
		// back to overview button does nothing
		unitsLayout.findViewById(R.id.units_button_overview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// include sorting by each column (one-time ascending and one-time
		// descending sorting)
		unitsLayout.findViewById(R.id.units_type_host).setOnClickListener(new View.OnClickListener() {
			// Each header keeps its own order, and it flips after sorting, so taps on TYPE sort
			// with 1, then -1, then 1 again, whatever was tapped on other headers. The other
			// headers below work the same way.
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				sortList("TYPE", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		unitsLayout.findViewById(R.id.units_floor_host).setOnClickListener(new View.OnClickListener() {
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				sortList("FLOOR", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		unitsLayout.findViewById(R.id.units_rooms_host).setOnClickListener(new View.OnClickListener() {
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				sortList("ROOMS", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		unitsLayout.findViewById(R.id.units_area_host).setOnClickListener(new View.OnClickListener() {
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				sortList("AREA", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		unitsLayout.findViewById(R.id.units_price_host).setOnClickListener(new View.OnClickListener() {
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				sortList("PRICE", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		unitsLayout.findViewById(R.id.units_state_host).setOnClickListener(new View.OnClickListener() {
			private int order = 1;

			@Override
			public void onClick(View arg0) {
				// The state header passes SOLD to the comparator, the column name used for the
				// sold, reserved or free value.
				sortList("SOLD", order);
				if (order == 1) {
					order = -1;
				} else {
					order = 1;
				}
			}
		});
		// Only layout params change here; they take effect at the next layout pass of the card.
		adjustWidthOfTableHeadline();
	}

	/**
	 * Sorts unitsList in place with the column name and direction given to
	 * NorraDorPageThreeCompareUnits, then has the adapter redraw. The adapter already holds this
	 * list, so updateContent mainly triggers notifyDataSetChanged.
	 */
	private void sortList(String column, int order) {
		NorraDorPageThreeCompareUnits compare = new NorraDorPageThreeCompareUnits(column, order);
		Collections.sort(unitsList, compare);
		unitsAdapter.updateContent(unitsList);
	}

	/**
	 * Copies the activity's units map into a list with one entry per map value. Each value must be
	 * a HashMap, or the cast throws ClassCastException. Rows keep the map's iteration order until
	 * a header is tapped.
	 */
	private ArrayList<HashMap<String, Object>> createArrayListFromUnitsHashMap() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object map : ((ExposeActivity) getActivity()).getProjectUnitsHashMap().values()) {
			list.add((HashMap<String, Object>) map);
		}
		return list;
	}

	/**
	 * Binds each unit map to a table row and reuses inflated rows through a ViewHolder stored as
	 * the row's tag.
	 */
	private class UnitsAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * The same list object as the ArrayAdapter's backing data, until updateContent replaces
		 * it.
		 */
		private ArrayList<HashMap<String, Object>> list;

		public UnitsAdapter(FragmentActivity context, ArrayList<HashMap<String, Object>> list) {
			super(context, R.layout.norrador_units_item, list);
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder aViewHolder;
			// A new row is inflated and styled once. Fonts, colors, the footprint icon and widths
			// stay on the view when the ListView recycles it, so later calls set only texts, the
			// state color and click handling.
			if (v == null) {
				v = getActivity().getLayoutInflater().inflate(R.layout.norrador_units_item, parent, false);
				aViewHolder = new ViewHolder();
				aViewHolder.name = (TextView) v.findViewById(R.id.unit_name);
				aViewHolder.type = (TextView) v.findViewById(R.id.unit_type);
				aViewHolder.floor = (TextView) v.findViewById(R.id.unit_floor);
				aViewHolder.room = (TextView) v.findViewById(R.id.unit_rooms);
				aViewHolder.area = (TextView) v.findViewById(R.id.unit_area);
				aViewHolder.price = (TextView) v.findViewById(R.id.unit_price);
				aViewHolder.state = (TextView) v.findViewById(R.id.unit_state);
				aViewHolder.footprint = (ImageView) v.findViewById(R.id.unit_pdf_footprint);
				aViewHolder.name.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstColFont"));
				aViewHolder.name.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstColFontSize"));
				aViewHolder.name.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstColAlpha", "ExposeSetcardBackFirstColColor"));
				aViewHolder.type.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
				aViewHolder.type.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
				aViewHolder.type.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
				aViewHolder.floor.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
				aViewHolder.floor.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
				aViewHolder.floor.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
				aViewHolder.room.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
				aViewHolder.room.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
				aViewHolder.room.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
				aViewHolder.area.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
				aViewHolder.area.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
				aViewHolder.area.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
				aViewHolder.price.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
				aViewHolder.price.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
				aViewHolder.price.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
				aViewHolder.footprint.setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("icon_footprint_black"));
				// These widths must match adjustWidthOfTableHeadline so that each cell sits under
				// its header.
				aViewHolder.name.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_NAME_WIDTH);
				aViewHolder.type.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_TYPE_WIDTH);
				aViewHolder.floor.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_FLOOR_WIDTH);
				aViewHolder.room.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_ROOMS_WIDTH);
				aViewHolder.area.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_AREA_WIDTH);
				aViewHolder.price.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_PRICE_WIDTH);
				aViewHolder.state.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_STATE_WIDTH);
				aViewHolder.footprint.getLayoutParams().width = adjuster.dpToPx(CONST.NORRADOR_PAGE_THREE_FOOTPRINTS_WIDTH + CONST.NORRADOR_PAGE_THREE_PRICE_SM_WIDTH);
				v.setTag(aViewHolder);
			} else {
				aViewHolder = (ViewHolder) v.getTag();
			}
			// Every cell is written on each call, including empty text, so a recycled row never
			// keeps values of the unit it showed before.
			if (list != null) {
				if (list.get(position).get("uName") != null) {
					if (!list.get(position).get("uName").equals("")) {
						aViewHolder.name.setText(String.valueOf(list.get(position).get("uName")));
					} else {
						aViewHolder.name.setText("");
					}
				} else {
					aViewHolder.name.setText("");
				}
				if (list.get(position).get("uType") != null) {
					if (!list.get(position).get("uType").equals("")) {
						aViewHolder.type.setText(String.valueOf(list.get(position).get("uType")));
					} else {
						aViewHolder.type.setText("");
					}
				} else {
					aViewHolder.type.setText("");
				}
				if (list.get(position).get("uFloor") != null) {
					if (!list.get(position).get("uFloor").equals("")) {
						aViewHolder.floor.setText(String.valueOf(list.get(position).get("uFloor")));
					} else {
						aViewHolder.floor.setText("");
					}
				} else {
					aViewHolder.floor.setText("");
				}
				if (list.get(position).get("uRooms") != null) {
					// Values made only of zeros count as missing. "0" or "00" leave the cell
					// empty, while "3" shows as "3 " plus unitRoomsExtension.
					if (!String.valueOf(list.get(position).get("uRooms")).replace("0", "").equals("")) {
						aViewHolder.room.setText(list.get(position).get("uRooms") + " " + String.valueOf(projectHashMap.get("unitRoomsExtension")));
					} else {
						aViewHolder.room.setText("");
					}
				} else {
					aViewHolder.room.setText("");
				}
				if (list.get(position).get("uArea") != null) {
					if (!String.valueOf(list.get(position).get("uArea")).replace("0", "").equals("")) {
						// Area is parsed as a double and formatted with the default locale's
						// NumberFormat, e.g. "1250.5" becomes "1,250.5" in an English locale. The
						// value must parse as a number.
						aViewHolder.area.setText(NumberFormat.getInstance().format(Double.valueOf(String.valueOf(list.get(position).get("uArea")))) + " " + String.valueOf(projectHashMap.get("unitAreaExtension")));
					} else {
						aViewHolder.area.setText("");
					}
				} else {
					aViewHolder.area.setText("");
				}

				if (list.get(position).get("uPrice") != null) {
					// Uses the same zero rule and formatting as area, with unitPriceExtension as
					// suffix, e.g. "250000" shows as "250,000" and the suffix in an English
					// locale.
					if (!String.valueOf(list.get(position).get("uPrice")).replace("0", "").equals("")) {
						aViewHolder.price.setText(NumberFormat.getInstance().format(Double.valueOf(String.valueOf(list.get(position).get("uPrice")))) + " " + String.valueOf(projectHashMap.get("unitPriceExtension")));
					} else {
						aViewHolder.price.setText("");
					}
				} else {
					aViewHolder.price.setText("");
				}
				// state will be colored according to green=free,
				// red=sold,yellow=reserved
				switch (String.valueOf(list.get(position).get("uSold"))) {
				// String.valueOf turns a missing uSold into "null". Only "1" and "2" mean sold and
				// reserved; any other value, a missing one included, falls to free.
				case "1":
					aViewHolder.state.setText(getActivity().getResources().getString(R.string.Sold));
					aViewHolder.state.setTextColor(Color.RED);
					break;
				case "2":
					aViewHolder.state.setText(getActivity().getResources().getString(R.string.Reserved));
					aViewHolder.state.setTextColor(Color.YELLOW);
					break;
				default:
					aViewHolder.state.setText(getActivity().getResources().getString(R.string.Free));
					aViewHolder.state.setTextColor(Color.GREEN);
					break;
				}
				// INVISIBLE rather than GONE keeps the icon's space in the row. The listener is
				// cleared because a recycled row may still carry the listener of a unit that had a
				// PDF.
				if (list.get(position).get("uProjectPdf") == null) {
					aViewHolder.footprint.setVisibility(View.INVISIBLE);
					v.setOnClickListener(null);
				} else {
					aViewHolder.footprint.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// list.get(position) is read at tap time, and rows are rebound after
							// each sort, so the position refers to the unit now shown. Without a
							// connection no PDF is requested and a long toast is shown instead.
							if (adjuster.checkConnectivity()) {
								activityCallback.addPdfFootprintFragment((HashMap<String, Object>) list.get(position).get("uProjectPdf"));
							} else {
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
			return v;
		}

		/**
		 * Replaces the row source and redraws; sortList passes the same list the adapter already
		 * holds.
		 */
		public void updateContent(ArrayList<HashMap<String, Object>> newList) {
			this.list = newList;
			this.notifyDataSetChanged();
		}

		/**
		 * Cached child views of one row, kept as the row's tag so getView skips findViewById on
		 * reuse.
		 */
		private class ViewHolder {

			private TextView type;
			private TextView floor;
			private TextView room;
			private TextView area;
			private TextView price;
			private TextView state;
			private TextView name;
			private ImageView footprint;

		}

	}

	/**
	 * Builds both flips. Each direction is an AnimatorSet that turns the visible host edge-on and
	 * scales its width to zero in 500 ms. Its end listener swaps visibility and starts a second
	 * 500 ms set that turns the other host back to 0 degrees and scale 1, so a full flip takes
	 * about one second.
	 */
	private void intializeRotationAnimations() {
		// Set up the animation
		/* animate to invisible units side */
		final ObjectAnimator animateInformationToMiddle = ObjectAnimator.ofFloat(infoLayout.findViewById(R.id.info_animation_host), "rotationY", 90);
		// A single-value ofFloat animates from the property's current value, so the info host goes
		// from 0 to 90 degrees, speeding up toward edge-on.
		animateInformationToMiddle.setInterpolator(new AccelerateInterpolator());
		final ObjectAnimator scaleInformationToZero = ObjectAnimator.ofFloat(infoLayout.findViewById(R.id.info_animation_host), "ScaleX", 0);
		scaleInformationToZero.setInterpolator(new AccelerateDecelerateInterpolator());
		showUnitsSide.playTogether(animateInformationToMiddle, scaleInformationToZero);
		// setDuration on the set applies 500 ms to both child animators, which run together.
		showUnitsSide.setDuration(500);
		/* animate to visible units side */
		final ObjectAnimator animateUnitsToOriginalState = ObjectAnimator.ofFloat(unitsLayout.findViewById(R.id.units_animation_host), "rotationY", 0);
		final ObjectAnimator reScaleUnitsToOriginalState = ObjectAnimator.ofFloat(unitsLayout.findViewById(R.id.units_animation_host), "ScaleX", 1);
		final AnimatorSet rotateUnitsLayoutFromMiddle = new AnimatorSet();
		rotateUnitsLayoutFromMiddle.playTogether(animateUnitsToOriginalState, reScaleUnitsToOriginalState);
		// The incoming card decelerates, so it slows down as it comes to face the viewer.
		rotateUnitsLayoutFromMiddle.setInterpolator(new DecelerateInterpolator());
		rotateUnitsLayoutFromMiddle.setDuration(500);
		// start the second half once the first half has ended
		showUnitsSide.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The outgoing card leaves the layout only once it is edge-on and zero width, so
				// the swap itself is never seen.
				infoLayout.setVisibility(View.GONE);
				unitsLayout.setVisibility(View.VISIBLE);
				rotateUnitsLayoutFromMiddle.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		/* animate to invisible info side */
		final ObjectAnimator animateUnitsToMiddle = ObjectAnimator.ofFloat(unitsLayout.findViewById(R.id.units_animation_host), "rotationY", -90);
		animateUnitsToMiddle.setInterpolator(new AccelerateInterpolator());
		final ObjectAnimator scaleUnitsToZero = ObjectAnimator.ofFloat(unitsLayout.findViewById(R.id.units_animation_host), "ScaleX", 0);
		scaleUnitsToZero.setInterpolator(new AccelerateDecelerateInterpolator());
		showInformationSide.playTogether(animateUnitsToMiddle, scaleUnitsToZero);
		showInformationSide.setDuration(500);
		/* animate to visible info side */
		final ObjectAnimator animateInformationToOriginalState = ObjectAnimator.ofFloat(infoLayout.findViewById(R.id.info_animation_host), "rotationY", 0);
		final ObjectAnimator reScaleInforamtionToOriginalState = ObjectAnimator.ofFloat(infoLayout.findViewById(R.id.info_animation_host), "ScaleX", 1);
		final AnimatorSet rotateInformationLayoutFromMiddle = new AnimatorSet();
		rotateInformationLayoutFromMiddle.playTogether(animateInformationToOriginalState, reScaleInforamtionToOriginalState);
		rotateInformationLayoutFromMiddle.setInterpolator(new DecelerateInterpolator());
		rotateInformationLayoutFromMiddle.setDuration(500);
		// start the second half once the first half has ended
		showInformationSide.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Mirror of the units flip: the units card is hidden, the info card is shown, and
				// the info host is turned back in.
				unitsLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
				rotateInformationLayoutFromMiddle.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	// Container Activity must implement this interface
	private NorraDorPageThreeListener activityCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host without the listener fails here with a ClassCastException that names the
			// activity, rather than later at the first PDF tap.
			activityCallback = (NorraDorPageThreeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NorraDorListener");
		}
	}
}
