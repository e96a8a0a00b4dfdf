/*
 * Builds a company profile screen from a company map supplied by the hosting activity. It adds a
 * general information view, then shows the description, the employee list sorted by index, and the
 * imprint text when their keys are present. Finally it applies fonts, sizes and colours from the
 * application's design handler. The host's class name decides where the map comes from, where
 * employee images are saved, and whether a top menu with a contact button appears. A click on that
 * button goes through a listener interface that onAttach sets only for the main activity.
 */
package com.norrador.updatedexpose.fragment.phone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.views.CompanyGeneralInformationLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ImprintFragment extends Fragment {

	/**
	 * Keys read here: companyDescriptionText, companyEmployees (a map of employee maps) and
	 * companyImprint.
	 */
	private Company_HashMap companyHashMap;
	/**
	 * Save directory handed to each employee image task: null under ExposeActivity, CONST.DIR_MAIN
	 * otherwise.
	 */
	private String local_save_dir;
	private SeApplication app;
	private Adjuster adjuster;
	/**
	 * Set in onAttach only when the host's local class name contains "gui.MainActivity"; under any
	 * other host it stays null.
	 */
	private ImprintPhoneFragmentListener activityCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_imprint, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adjuster = new Adjuster(getActivity());

		initialize();
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		// Must be set before addMember and setDesignInformation, which both read fonts and colours
		// through app.
		app = (SeApplication) getActivity().getApplicationContext();

		// Picks the host by substring of its local class name; any host whose name lacks
		// "ExposeActivity" is cast to MainActivity.
		if (getActivity().getLocalClassName().contains("ExposeActivity")) {
			companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();
			local_save_dir = null;
		} else {
			companyHashMap = ((MainActivity) getActivity()).getCompanyHashMap();
			((SeApplication) getActivity().getApplicationContext()).getCONST();
			local_save_dir = CONST.DIR_MAIN;
			
			// set visible devider
			getView().findViewById(R.id.imp_company_mainactivity_spacer).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.imp_company_topmenu).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.imp_company_topmenu_devider).setVisibility(View.VISIBLE);
			// The click forwards to activityCallback, which onAttach assigns only for a main
			// activity host, so this branch depends on that assignment having happened.
			getView().findViewById(R.id.imp_company_contact).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activityCallback.showContactForm();
				}
			});			
		}

		((RelativeLayout) getView().findViewById(R.id.imp_company_general_information)).addView(new CompanyGeneralInformationLayout(getActivity(), companyHashMap));

		// company description text
		if (companyHashMap.containsKey("companyDescriptionText") && !companyHashMap.get("companyDescriptionText").equals("")) {
			// Shown only when the key exists and its value is not the empty string; otherwise the
			// section keeps its layout visibility.
			getView().findViewById(R.id.imp_company_description_host).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.imp_company_description_content)).setText(String.valueOf(companyHashMap.get("companyDescriptionText")));
		}

		// employees information
		if (companyHashMap.containsKey("companyEmployees")) {
			getView().findViewById(R.id.imp_employees_host).setVisibility(View.VISIBLE);
			// Same view made visible just above, now kept as the parent that each employee row is
			// added to.
			LinearLayout memberHost = ((LinearLayout) getView().findViewById(R.id.imp_employees_host));
			memberHost.setVisibility(View.VISIBLE);

			// Only the inner maps are kept; the outer keys are dropped so the employees can be
			// sorted by their own ceIndex.
			ArrayList<HashMap<String, Object>> employeesList = new ArrayList<HashMap<String, Object>>((((HashMap<String, HashMap<String, Object>>) companyHashMap.get("companyEmployees")).values()));
			Collections.sort(employeesList, new Comparator<HashMap<String, Object>>() {
				@Override
				public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
					// Compares ceIndex as integers, so "2" comes before "10" (as strings, "10"
					// would come first). A missing or non-numeric ceIndex makes Integer.valueOf
					// throw NumberFormatException.
					return Integer.valueOf(String.valueOf(lhs.get("ceIndex"))).compareTo(Integer.valueOf(String.valueOf(rhs.get("ceIndex"))));
				}
			});

			// Rows are appended in sorted order, so the screen order follows ascending ceIndex.
			for (HashMap<String, Object> employee : employeesList) {
				addMember(memberHost, employee);
			}
		}

		// imprint
		if (companyHashMap.containsKey("companyImprint") && !companyHashMap.get("companyImprint").equals("")) {
			getView().findViewById(R.id.imp_company_imprint_host).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.imp_company_imprint_content)).setText(String.valueOf(companyHashMap.get("companyImprint")));
		}

		// Styling runs after the content is filled and touches every section, whether or not it
		// was made visible.
		setDesignInformation(getView());
	}

	/**
	 * method to add employee
	 * 
	 * @param host
	 * @param employee
	 */
	private void addMember(LinearLayout host, HashMap<String, Object> employee) {
		// Inflating with the host but without attaching gives the row the host's layout
		// parameters; it is added to the host at the end of this method.
		LinearLayout memberLayout = ((LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.imprint_member, host, false));

		// Image URL is URL_FILE + ceSource + "/media/" + ceId. The cache name joins id and
		// timestamp, e.g. ceId 7 and ceTimestamp 123 give "7_123", so a changed timestamp gives a
		// new file name.
		new LoadImageAsyncTask(getActivity(), (ProgressBar) memberLayout.findViewById(R.id.member_progress), ((ImageView) memberLayout.findViewById(R.id.member_img))
				, CONST.URL_FILE + employee.get("ceSource") + "/media/" + employee.get("ceId"), (String) employee.get("ceFormatExtension"), String.valueOf(employee.get("ceId")) + "_" + String.valueOf(employee.get("ceTimestamp")), local_save_dir, false).execute();

		// set employee name
		((TextView) memberLayout.findViewById(R.id.member_name)).setTypeface(app.getDesignHandler().getFont("CompanyProfileEmployeeNameFont"));
		((TextView) memberLayout.findViewById(R.id.member_name)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileEmployeeNameFontSize"));
		((TextView) memberLayout.findViewById(R.id.member_name)).setTextColor(app.getDesignHandler().getColor("CompanyProfileEmployeeNameAlpha", "CompanyProfileEmployeeNameColor"));
		((TextView) memberLayout.findViewById(R.id.member_name)).setText(employee.get("ceFirstname") + " " + employee.get("ceName"));

		// set employee role
		((TextView) memberLayout.findViewById(R.id.member_role)).setTypeface(app.getDesignHandler().getFont("CompanyProfileEmployeePositionFont"));
		((TextView) memberLayout.findViewById(R.id.member_role)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileEmployeePositionFontSize"));
		((TextView) memberLayout.findViewById(R.id.member_role)).setTextColor(app.getDesignHandler().getColor("CompanyProfileEmployeePositionAlpha", "CompanyProfileEmployeePositionColor"));
		((TextView) memberLayout.findViewById(R.id.member_role)).setText((String) employee.get("cePosition"));

		// set top and bottom divider
		memberLayout.findViewById(R.id.member_top_line).setVisibility(View.VISIBLE);
		// Each row shows both its top and bottom lines.
		memberLayout.findViewById(R.id.member_bottom_line).setVisibility(View.VISIBLE);

		host.addView(memberLayout);
	}

	/**
	 * method to set design information
	 * 
	 * @param view
	 */
	private void setDesignInformation(View view) {
		// Unlike initialize, this check uses the fully qualified class name, and it styles the top
		// menu only for a main activity host.
		if (getActivity().getClass().getName().contains("MainActivity")) {
			view.findViewById(R.id.imp_company_topmenu).setBackgroundColor(app.getDesignHandler().getColor("MenubarExposeBackgroundAlpha", "MenubarExposeBackgroundColor"));
			((TextView) view.findViewById(R.id.imp_company_title)).setTypeface(app.getDesignHandler().getFont("MenubarExposeContactFont"));
			((TextView) view.findViewById(R.id.imp_company_title)).setTextSize(app.getDesignHandler().getFontSize("MenubarExposeContactFontSize"));
			((TextView) view.findViewById(R.id.imp_company_title)).setTextColor(app.getDesignHandler().getColor("MenubarExposeContactTextAlpha", "MenubarExposeContactTextColor"));
			((TextView) view.findViewById(R.id.imp_company_contact)).setTypeface(app.getDesignHandler().getFont("MenubarExposeContactFont"));
			((TextView) view.findViewById(R.id.imp_company_contact)).setTextSize(app.getDesignHandler().getFontSize("MenubarExposeContactFontSize"));
			((TextView) view.findViewById(R.id.imp_company_contact)).setTextColor(app.getDesignHandler().getColor("MenubarExposeContactTextAlpha", "MenubarExposeContactTextColor"));
			// The divider uses the search menu separator colour keys, not keys from the expose
			// menubar group.
			view.findViewById(R.id.imp_company_topmenu_devider).setBackgroundColor(app.getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha",
					"SearchMenuSeparatorSectionBackgroundColor"));
		}

		((TextView) view.findViewById(R.id.imp_company_description_headline)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyKeyFont"));
		((TextView) view.findViewById(R.id.imp_company_description_headline)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyKeyFontSize"));
		((TextView) view.findViewById(R.id.imp_company_description_headline)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyKeyAlpha", "CompanyProfileCompanyKeyColor"));

		((TextView) view.findViewById(R.id.imp_company_description_content)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyDescriptionFont"));
		((TextView) view.findViewById(R.id.imp_company_description_content)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyDescriptionFontSize"));
		((TextView) view.findViewById(R.id.imp_company_description_content)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyDescriptionAlpha", "CompanyProfileCompanyDescriptionColor"));

		((TextView) view.findViewById(R.id.imp_company_employees_headline)).setTypeface(app.getDesignHandler().getFont("CompanyProfileTeamFont"));
		((TextView) view.findViewById(R.id.imp_company_employees_headline)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileTeamFontSize"));
		((TextView) view.findViewById(R.id.imp_company_employees_headline)).setTextColor(app.getDesignHandler().getColor("CompanyProfileTeamAlpha",	"CompanyProfileTeamColor"));		

		((TextView) view.findViewById(R.id.imp_company_imprint_headline)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyKeyFont"));
		((TextView) view.findViewById(R.id.imp_company_imprint_headline)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyKeyFontSize"));
		((TextView) view.findViewById(R.id.imp_company_imprint_headline)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyKeyAlpha", "CompanyProfileCompanyKeyColor"));

		((TextView) view.findViewById(R.id.imp_company_imprint_content)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyImprintFont"));
		((TextView) view.findViewById(R.id.imp_company_imprint_content)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyImprintFontSize"));
		((TextView) view.findViewById(R.id.imp_company_imprint_content)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyImprintAlpha", "CompanyProfileCompanyImprintColor"));
	}
	
	/**
	 * callback to the hosting activity to open the contact form
	 */
	public interface ImprintPhoneFragmentListener {
		/**
		 * Called when the contact entry in the top menu is clicked.
		 */
		public void showContactForm();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a main activity host is required to implement the listener; other hosts are not
		// cast.
		if (activity.getLocalClassName().contains("gui.MainActivity")) {
			try {
				// A host that does not implement the interface fails here with a
				// ClassCastException that includes the activity's toString().
				activityCallback = (ImprintPhoneFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
			}
		}
	}
}
