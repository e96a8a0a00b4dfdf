/*
 * Builds a panel that shows a project's occupancy date and visiting times, the company's name and
 * a multi-line address block, and an optional contact button. The constructor stores both data
 * maps and the key width, inflates the layout resource into this view, then calls
 * addDesignParametersAndContent once. That method first styles each text view with font, size and
 * colour entries from the activity's design handler, then fills in the text. The FragmentActivity
 * passed in must be an ExposeActivity, because the styling and the contact click cast it to that
 * type.
 */
package com.norrador.updatedexpose.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

public class ExposeVisitingAndCompanyInformationLayout extends LinearLayout {

	private FragmentActivity context;
    private Adjuster adjuster;
	private Project_HashMap projectHashMap;
	/**
	 * Minimum width for the occupancy key label; it is final, so it is computed once in the
	 * constructor.
	 */
	private final int textViewKeyWidth;
	private Company_HashMap companyHashMap;
	/**
	 * When false, the contact button is removed from the layout instead of being wired to the
	 * contact form.
	 */
	private boolean showConatctButton;


	public ExposeVisitingAndCompanyInformationLayout(FragmentActivity context, Project_HashMap projectHashMap, Company_HashMap companyHashMap, boolean showConatctButton) {
		super(context);

		this.context = context;
        // The Adjuster is created before anything else that uses it: the key width on the next
        // lines and the button colouring in addDesignParametersAndContent.
        adjuster = new Adjuster(context);
		this.projectHashMap = projectHashMap;
		this.companyHashMap = companyHashMap;
		// One quarter of CONST.SCREEN_WIDTH, passed through pxToDp; the division is integer, so a
		// width of 1080 gives 270 before conversion.
		textViewKeyWidth = adjuster.pxToDp(CONST.SCREEN_WIDTH/4);
		this.showConatctButton = showConatctButton;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Passing this with attachToRoot true adds the inflated children to this LinearLayout, so
		// the findViewById calls that follow can find them; this must run before
		// addDesignParametersAndContent.
		getActivity().getLayoutInflater().inflate(R.layout.view_expose_visiting_and_company_information, this, true);

		addDesignParametersAndContent();
	}
	/**
	 * Styles the views first and then sets their text, reading projectHashMap and companyHashMap;
	 * it relies on the constructor having set both maps and textViewKeyWidth.
	 */
	private void addDesignParametersAndContent() {

		// occupancy_key
		((TextView)findViewById(R.id.visiting_company_occupancy_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
		((TextView)findViewById(R.id.visiting_company_occupancy_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
		((TextView)findViewById(R.id.visiting_company_occupancy_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
		// occupancy_value
		((TextView)findViewById(R.id.visiting_company_occupancy_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
		((TextView)findViewById(R.id.visiting_company_occupancy_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
		((TextView)findViewById(R.id.visiting_company_occupancy_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
		// visiting_key
		((TextView)findViewById(R.id.visiting_company_visiting_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
		((TextView)findViewById(R.id.visiting_company_visiting_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
		((TextView)findViewById(R.id.visiting_company_visiting_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
		// visiting_value
		((TextView)findViewById(R.id.visiting_company_visiting_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontVisitingTimesFont"));
		((TextView)findViewById(R.id.visiting_company_visiting_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontVisitingTimesFontSize"));
		((TextView)findViewById(R.id.visiting_company_visiting_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontVisitingTimesAlpha", "ExposeSetcardFrontVisitingTimesColor"));
		// company_info
		((TextView)findViewById(R.id.visiting_company_company_info)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontVisitingTimesFont"));
		((TextView)findViewById(R.id.visiting_company_company_info)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontVisitingTimesFontSize"));
		((TextView)findViewById(R.id.visiting_company_company_info)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontVisitingTimesAlpha", "ExposeSetcardFrontVisitingTimesColor"));
		// company_address
		((TextView)findViewById(R.id.visiting_company_company_address)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontVisitingTimesFont"));
		((TextView)findViewById(R.id.visiting_company_company_address)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontVisitingTimesFontSize"));
		((TextView)findViewById(R.id.visiting_company_company_address)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontVisitingTimesAlpha", "ExposeSetcardFrontVisitingTimesColor"));
		// contact button
		adjuster.createButtonColor((Button) findViewById(R.id.visiting_company_contact));

		((TextView)findViewById(R.id.visiting_company_occupancy_key)).setText(getActivity().getResources().getString(R.string.ReadyForOccupancy) + ":");
		((TextView)findViewById(R.id.visiting_company_occupancy_key)).setMinimumWidth(textViewKeyWidth);

		// A missing or empty readyForOccupancy value shows the NoDataOccupancy resource string
		// instead of a blank field.
		if(projectHashMap.get("readyForOccupancy") != null && !projectHashMap.get("readyForOccupancy").equals("")){
			((TextView)findViewById(R.id.visiting_company_occupancy_value)).setText(String.valueOf(projectHashMap.get("readyForOccupancy")));
		} else {
			((TextView)findViewById(R.id.visiting_company_occupancy_value)).setText(getActivity().getResources().getString(R.string.NoDataOccupancy));
		}

		((TextView)findViewById(R.id.visiting_company_visiting_key)).setText(getActivity().getResources().getString(R.string.VisitingTimes) + ":");
		((TextView)findViewById(R.id.visiting_company_visiting_value)).setText(projectHashMap.get("visitingTimes") != null ? String.valueOf(projectHashMap.get("visitingTimes")) : "");

		((TextView)findViewById(R.id.visiting_company_company_info)).setText(String.valueOf(companyHashMap.get("companyName")));

		// The address block grows line by line: "street number", then an optional "state - "
		// prefix before "zipcode city", then optional phone and fax lines. For example, street
		// Main, number 5, empty state, zipcode 12345 and city Town give "Main 5\n12345 Town".
		String address = companyHashMap.get("companyLocationStreet") + " "+ companyHashMap.get("companyLocationStreetNumber") + "\n";

		// The state and the " - " separator are added only when the state is neither null nor
		// empty.
		if (companyHashMap.get("companyLocationState") != null && !companyHashMap.get("companyLocationState").equals("") )
			address = address + companyHashMap.get("companyLocationState") + " - ";

		address = address + companyHashMap.get("companyLocationZipcode") + " " + companyHashMap.get("companyLocationCity");

		// The phone line is added only when a non-empty number exists; it is the PhoneShort label,
		// a colon, a carriage return, then the number.
		if ((companyHashMap.get("companyPhone") != null && !companyHashMap.get("companyPhone").equals(""))) {
			address = address + "\n" + getActivity().getResources().getString(R.string.PhoneShort) + ":\r" + companyHashMap.get("companyPhone");
		}

		// The fax line follows the same rule as the phone line and always comes after it.
		if (companyHashMap.get("companyFax") != null && !companyHashMap.get("companyFax").equals("") ) {
			address = address + "\n" + getActivity().getResources().getString(R.string.Fax) + ":\r" + companyHashMap.get("companyFax");
		}

		((TextView)findViewById(R.id.visiting_company_company_address)).setText(address);

		// The button was coloured above in both cases; here it is either given a listener that
		// opens the activity's contact form, or set to GONE so it takes up no space.
		if (showConatctButton)
			findViewById(R.id.visiting_company_contact).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ExposeActivity) getActivity()).showContactForm();
				}
			});
		else findViewById(R.id.visiting_company_contact).setVisibility(View.GONE);
	}

	/**
	 * Returns the constructor's context; every cast to ExposeActivity in this class goes through
	 * this method.
	 */
	private FragmentActivity getActivity() {
		return context;
	}
}
