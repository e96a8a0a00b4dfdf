/*
 * Builds the tablet company profile and imprint screen inside a shared fullscreen host layout.
 * onAttach stores the parent activity as the close listener, and onCreateView inflates the host,
 * keeps the SeApplication and wires the close button to removeFragment. onActivityCreated then
 * styles the close bar and calls loadImprint. loadImprint reads the company map from
 * ExposeActivity or MainActivity, starts async loads for the header image, logo and employee
 * photos, fills the text views, adds one row per employee in ceIndex order, and finally applies
 * fonts and colors. The app field set in onCreateView must exist before addMember and
 * setDesignInformation run.
 */
package com.norrador.updatedexpose.fragment.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadAndResizeImageAsyncTask;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_EmployeeHashMap;
import com.norrador.updatedexpose.container.Company_EmployeesHashMap;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This Class will show a Fullscreen view containing information from the Company HashMap.
 * The company image will be resized to the given dimensions. Text will work with LinearLayout views.
 * -> Important so that TextViews (especially description) can grow with the text size.
 * During creation the Application Instance will be stored. The Adjuster too.
 * Furthermore all elements will be filled with data from the Company HashMap.
 * On Close a Listener from the Parent Activity will be triggered to remove this Fragment.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Interface to support communication with the Parent Activity.
     */
    public interface AboutUsListener {
        /**
         * The close button calls this with the fixed tag "TAG_FRAGMENT_ABOUT" so the activity can
         * drop this fragment.
         */
        public void removeFragment(String tag);
        public void hideFragment(String tag);
    }

    /**
     * Application instance.
     */
    private SeApplication app;

    /**
     * Adjuster Class Object.
     */
    private Adjuster adjuster;

    /**
     * Company HashMap to load all needed data about the Company from.
     */
    private Company_HashMap cHashMap;

    /**
     * Local save directory String, may be null.
     */
    private String local_save_dir;

    /**
     * Interface Listener Object.
     */
    private AboutUsListener activityCallback;

    /**
     * Only inflates and wires the close button here; the data is filled later in
     * onActivityCreated, once the activity and its company map can be reached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.host_fragment_fullscreen, container, false);
        // The application context is cast to SeApplication because its design handler supplies
        // fonts, sizes and colors for employee rows and text styling.
        app = (SeApplication) getActivity().getApplicationContext();
        view.findViewById(R.id.f_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activityCallback was set in onAttach, which runs before this view exists, so it
                // is set by the time a click can arrive.
                activityCallback.removeFragment("TAG_FRAGMENT_ABOUT");
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup runs here rather than in onCreateView because it needs both getActivity() and the
        // view returned by onCreateView.
        super.onActivityCreated(savedInstanceState);
        adjuster = new Adjuster(getActivity());
        DesignHandler designHandler;
        try{
            // ExposeActivity is tried first; any other activity falls through to the MainActivity
            // cast, and an activity that is neither makes that second cast throw
            // ClassCastException.
            designHandler = ((ExposeActivity) getActivity()).getDesignHandler();
        } catch (ClassCastException e) {
            designHandler = ((MainActivity) getActivity()).getDesignHandler();
        }
        // Only the close bar gets the design parameters; the imprint content is styled separately
        // by setDesignInformation.
        adjuster.applyDesignParamatersToExposeSupportLayout((RelativeLayout) getView().findViewById(R.id.f_close_parent), designHandler);
        loadImprint(getView());
    }

    @SuppressLint("NewApi")
    private void loadImprint(View view) {
        // With a non-null root and no attach flag, inflate adds the imprint layout to
        // f_content_host and returns that root, so impHost is the content host itself and the
        // imprint views are found through it.
        final RelativeLayout impHost = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_imprint, (RelativeLayout)view.findViewById(R.id.f_content_host));
        // Padding is cleared so the imprint layout fills the content host edge to edge.
        view.findViewById(R.id.f_content_host).setPadding(0, 0, 0, 0);
        // The class name check picks the source of the company map; both activities expose it
        // through getCompanyHashMap.
        if (getActivity().getLocalClassName().contains("ExposeActivity")) {
            cHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();  //Get CompanyHashMap from the parent Activity.
        } else {
            cHashMap = ((MainActivity) getActivity()).getCompanyHashMap();  //Get CompanyHashMap from the parent Activity.
        }

        // The local directory decides where the image tasks cache files. An ExposeActivity in
        // offline mode uses a per-company folder, so companyId 42 gives DIR_COMPANIES + "/42".
        // MainActivity uses DIR_MAIN. An ExposeActivity without offline access passes neither test
        // and gets null.
        if(getActivity().getLocalClassName().contains("ExposeActivity") && ((ExposeActivity) getActivity()).getOfflineAccess()){
            ((SeApplication) getActivity().getApplicationContext()).getCONST();
            local_save_dir = CONST.DIR_COMPANIES + "/" + cHashMap.get("companyId");
        } else if (getActivity().getLocalClassName().contains("MainActivity")) {
            ((SeApplication) getActivity().getApplicationContext()).getCONST();
            local_save_dir = CONST.DIR_MAIN;
        }else {
            // Null is handed as is to every image task started below.
            local_save_dir = null;
        }

        //Load imprint images.
        int image_width = (int) Math.ceil(CONST.SCREEN_WIDTH * 2.0 / 3.0);
        // The header image is two thirds of the screen width, rounded up; with SCREEN_WIDTH 1200
        // that is 800 pixels, and the height is the fixed fraction of that width, also rounded up.
        int image_height = (int) Math.ceil(0.3225806451612903 * image_width);
        View infoHost = impHost.findViewById(R.id.imp_info_company);
        // The info panel beside the image gets the image height minus a density-scaled amount; the
        // int cast drops the fraction.
        infoHost.getLayoutParams().height = (int) (image_height - CONST.SCREEN_DENSITY * 0.018);
        // The image URL is URL_FILE + source + "/media/" + id, and the cache name is id + "_" +
        // timestamp, so a changed timestamp gives a different cache name for the same image.
        new LoadAndResizeImageAsyncTask(getActivity(), (ProgressBar)impHost.findViewById(R.id.imp_image_progress), (ImageView) impHost.findViewById(R.id.imp_image), CONST.URL_FILE + cHashMap.get("companyImageSource") + "/media/" + cHashMap.get("companyImageId"), cHashMap.get("companyImageFormatExtension").toString(), image_height, image_width, cHashMap.get("companyImageId") + "_" + cHashMap.get("companyImageTimestamp"), local_save_dir).execute();
        // The listener detaches itself on the first layout pass and does nothing else.
        impHost.findViewById(R.id.imp_image).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 only removeGlobalOnLayoutListener exists, so the method is chosen
                // by SDK level.
                if (Build.VERSION.SDK_INT < 16) {
                    ((ImageView) impHost.findViewById(R.id.imp_image)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    ((ImageView) impHost.findViewById(R.id.imp_image)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        //Load company logo image.
        new LoadImageAsyncTask(getActivity(), (ProgressBar) impHost.findViewById(R.id.imp_logo_progress), (ImageView) impHost.findViewById(R.id.imp_logo_image), CONST.URL_FILE + cHashMap.get("companyLogoSource") + "/media/" + cHashMap.get("companyLogoId"), cHashMap.get("companyLogoFormatExtension").toString(), cHashMap.get("companyLogoId") + "_" + cHashMap.get("companyLogoTimestamp"), local_save_dir, false).execute();

        //Fill text elements with information.
        ((TextView) impHost.findViewById(R.id.imp_info_headline)).setText(cHashMap.get("companyName").toString());
        ((TextView) impHost.findViewById(R.id.imp_info)).setText(cHashMap.get("companyDescriptionHeader") + "\n" + cHashMap.get("companyDescriptionText"));
        ((TextView) view.findViewById(R.id.imp_imprint_content)).setText(cHashMap.get("companyImprint").toString());
        ((TextView) impHost.findViewById(R.id.imp_company_name)).setText(cHashMap.get("companyName").toString());
        ((TextView) impHost.findViewById(R.id.imp_company_contact)).setText(cHashMap.get("companyLocationStreet") + " " + cHashMap.get("companyLocationStreetNumber") + "\n" + cHashMap.get("companyLocationZipcode") + " " + cHashMap.get("companyLocationCity") + "\n");
        // The phone line is appended only when the value is not the empty string; the fax line
        // below follows the same rule. The company URL is always appended last.
        if(!cHashMap.get("companyPhone").toString().equals("")) {
            ((TextView) impHost.findViewById(R.id.imp_company_contact)).append(getActivity().getResources().getString(R.string.PhoneShort) + " " + cHashMap.get("companyPhone") + "\n");
        }
        if(!cHashMap.get("companyFax").toString().equals("")) {
            ((TextView) impHost.findViewById(R.id.imp_company_contact)).append(getActivity().getResources().getString(R.string.Fax) + " " + cHashMap.get("companyFax") + "\n");
        }
        ((TextView) impHost.findViewById(R.id.imp_company_contact)).append(cHashMap.get("companyUrl").toString());


        //Setup team area, members sorted by their index.
        LinearLayout host = (LinearLayout) impHost.findViewById(R.id.imp_company_team_members);
        // When the map holds no "companyEmployees" entry the cast yields null and the team section
        // keeps its layout visibility with no rows.
        Company_EmployeesHashMap cEmployeesHashMap = (Company_EmployeesHashMap) cHashMap.get("companyEmployees");
        if (cEmployeesHashMap != null) {
            ((RelativeLayout) impHost.findViewById(R.id.imp_company_team)).setVisibility(View.VISIBLE);
            // The map values are copied into a list so they can be sorted without touching the
            // map.
            ArrayList<Company_EmployeeHashMap> employees = new ArrayList(cEmployeesHashMap.values());
            Collections.sort(employees, new Comparator<Company_EmployeeHashMap>() {
                @Override
                public int compare(final Company_EmployeeHashMap employee1,
                                   final Company_EmployeeHashMap employee2) {
                    // Each ceIndex goes through String.valueOf and Integer.valueOf, so both String
                    // and Integer values compare as numbers: indices "2" and "10" sort 2 before
                    // 10, whereas string order would put "10" first. A value that is not an
                    // integer makes Integer.valueOf throw NumberFormatException and aborts the
                    // sort.
                    return Integer.valueOf(String.valueOf(employee1.get("ceIndex"))).compareTo(
                            Integer.valueOf(String.valueOf(employee2.get("ceIndex"))));
                }
            });
            // Rows are appended in sorted order, so their on-screen order is the ceIndex order.
            for(Company_EmployeeHashMap employee : employees) {
                addMember(host, employee);
            }
        }

        // Styling runs after all text is set and applies to the views under impHost.
        setDesignInformation(impHost);

    }

    /**
     * Builds one employee row: starts the photo load into the row's ProgressBar and ImageView,
     * then sets name as first name + space + last name and the position, each styled with design
     * handler font, size and color keys.
     */
    private void addMember(LinearLayout host, Company_EmployeeHashMap employee) {
        // Inflating with attach false lets the row be filled completely before it is added to host
        // at the end.
        LinearLayout impMember = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.imprint_member, host, false);
        new LoadImageAsyncTask(getActivity(), (ProgressBar) impMember.findViewById(R.id.member_progress), (ImageView) impMember.findViewById(R.id.member_img), CONST.URL_FILE + employee.get("ceSource") + "/media/" + employee.get("ceId"), employee.get("ceFormatExtension").toString(), employee.get("ceId") + "_" + employee.get("ceTimestamp"), local_save_dir, false).execute();
        ((TextView)impMember.findViewById(R.id.member_name)).setTypeface(app.getDesignHandler().getFont("CompanyProfileEmployeeNameFont"));
        ((TextView)impMember.findViewById(R.id.member_name)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileEmployeeNameFontSize"));
        ((TextView)impMember.findViewById(R.id.member_name)).setTextColor(app.getDesignHandler().getColor("CompanyProfileEmployeeNameAlpha","CompanyProfileEmployeeNameColor"));
        ((TextView)impMember.findViewById(R.id.member_name)).setText(employee.get("ceFirstname") + " " + employee.get("ceName"));
        ((TextView)impMember.findViewById(R.id.member_role)).setTypeface(app.getDesignHandler().getFont("CompanyProfileEmployeePositionFont"));
        ((TextView)impMember.findViewById(R.id.member_role)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileEmployeePositionFontSize"));
        ((TextView)impMember.findViewById(R.id.member_role)).setTextColor(app.getDesignHandler().getColor("CompanyProfileEmployeePositionAlpha","CompanyProfileEmployeePositionColor"));
        ((TextView)impMember.findViewById(R.id.member_role)).setText(employee.get("cePosition").toString());
        // The row becomes visible only when added here, after the photo task has started and the
        // texts are set.
        host.addView(impMember);
    }

    /**
     * The two headlines use a fixed asset font, 18 size units and a fixed color; every other text
     * and the team switch arrow take their values from the application design handler keys.
     */
    private void setDesignInformation(View view) {


        ((TextView) view.findViewById(R.id.imp_info_headline)).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Bold.otf"));
        ((TextView) view.findViewById(R.id.imp_info_headline)).setTextSize(18.0F);
        ((TextView) view.findViewById(R.id.imp_info_headline)).setTextColor(Color.parseColor("#ff333333"));
        ((TextView) view.findViewById(R.id.imp_info)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyDescriptionFont"));
        ((TextView) view.findViewById(R.id.imp_info)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyDescriptionFontSize"));
        ((TextView) view.findViewById(R.id.imp_info)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyDescriptionAlpha","CompanyProfileCompanyDescriptionColor"));
        ((TextView) view.findViewById(R.id.imp_company_name)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyNameFont"));
        ((TextView) view.findViewById(R.id.imp_company_name)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyNameFontSize"));
        ((TextView) view.findViewById(R.id.imp_company_name)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyNameAlpha","CompanyProfileCompanyNameColor"));
        ((TextView) view.findViewById(R.id.imp_company_contact)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyAddressFont"));
        ((TextView) view.findViewById(R.id.imp_company_contact)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyAddressFontSize"));
        ((TextView) view.findViewById(R.id.imp_company_contact)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyAddressAlpha","CompanyProfileCompanyAddressColor"));
        ((TextView) view.findViewById(R.id.imp_imprint_headline)).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Bold.otf"));
        ((TextView) view.findViewById(R.id.imp_imprint_headline)).setTextSize(18.0F);
        ((TextView) view.findViewById(R.id.imp_imprint_headline)).setTextColor(Color.parseColor("#ff333333"));
        ((TextView) view.findViewById(R.id.imp_imprint_content)).setTypeface(app.getDesignHandler().getFont("CompanyProfileCompanyImprintFont"));
        ((TextView) view.findViewById(R.id.imp_imprint_content)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileCompanyImprintFontSize"));
        ((TextView) view.findViewById(R.id.imp_imprint_content)).setTextColor(app.getDesignHandler().getColor("CompanyProfileCompanyImprintAlpha","CompanyProfileCompanyImprintColor"));
        ((TextView) view.findViewById(R.id.imp_company_team_head)).setTypeface(app.getDesignHandler().getFont("CompanyProfileTeamFont"));
        ((TextView) view.findViewById(R.id.imp_company_team_head)).setTextSize(app.getDesignHandler().getFontSize("CompanyProfileTeamFontSize"));
        ((TextView) view.findViewById(R.id.imp_company_team_head)).setTextColor(app.getDesignHandler().getColor("CompanyProfileTeamAlpha","CompanyProfileTeamColor"));

        ((ImageView) view.findViewById(R.id.imp_member_switch)).setImageBitmap(app.getDesignHandler().getDesignImage("arrow_down"));
    }

    /**
     * -> The Activity must have implemented the Interface to function.
     */
    @Override
    public void onAttach(Activity activity) {
        // Every parent activity must implement AboutUsListener; otherwise attaching fails at once
        // instead of on the first close click.
        super.onAttach(activity);
        try {
            activityCallback = (AboutUsListener) activity;
        } catch (ClassCastException e) {
            // The new exception replaces the original cast failure and names the activity in its
            // message.
            throw new ClassCastException(activity.toString()
                    + " must implement AboutUsListener");
        }
    }


}
