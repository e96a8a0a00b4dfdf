/*
 * Builds a view showing one company's logo, name, address, phone, fax and web site, using fonts,
 * sizes and colours from the host activity's design handler. The constructor picks the design
 * handler and logo save directory depending on the host activity, inflates the XML layout into
 * itself, then fills it in one pass. Values come from the company map by fixed keys; the phone,
 * fax and web site rows are hidden when their value is absent or the text "null". Phone and web
 * site taps do something only when the host is ExposeActivity.
 */
package com.norrador.updatedexpose.views;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Company general information layout
 */
public class CompanyGeneralInformationLayout extends LinearLayout {

    /**
     * Taken from whichever host activity built this view, so fonts and colours follow that
     * screen's design.
     */
    private DesignHandler designHandler;
    private FragmentActivity context;
    private Company_HashMap companyHashMap;
    /**
     * Directory handed to the logo loader; null when the host is ExposeActivity, otherwise the
     * application's main directory.
     */
    private String local_save_dir;

    /**
     * The activity must be an ExposeActivity or a MainActivity, because any activity whose name
     * lacks "ExposeActivity" is cast to MainActivity and would throw otherwise.
     */
    public CompanyGeneralInformationLayout(FragmentActivity _context, Company_HashMap _companyHashMap) {
        super(_context);

        this.context = _context;
        this.companyHashMap = _companyHashMap;

        if (getActivity().getLocalClassName().contains("ExposeActivity")) {
            this.local_save_dir = null;
            this.designHandler = ((ExposeActivity) getActivity()).getDesignHandler();
        } else {
            // Constants
            SeApplication me = (SeApplication) getActivity().getApplicationContext();
            // The constants object comes from the application context, so that context must be a
            // SeApplication.
            CONST constants = me.getCONST();
            this.local_save_dir = constants.DIR_MAIN;
            this.designHandler = ((MainActivity) getActivity()).getDesignHandler();
        }

        // Set layout params
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The XML is inflated with this view as parent and attached, so the findViewById calls
        // below search the inflated children and must run after this.
        LayoutInflater vi = getActivity().getLayoutInflater();
        // Inflate a layout and add it to this linearLayout
        vi.inflate(R.layout.layout_company_general_information, this, true);

        // Add the design
        addDesignParametersAndContent();
    }

    /**
     * Adds the design parameters and content to the company information.
     */
    private void addDesignParametersAndContent() {

        // Load the logo or remove the logo element
        if (!companyHashMap.get("companyLogoId").equals("0")) {
            // A logo id of "0" means there is no logo. For example, source "s1", id "42" and
            // timestamp "99" give the URL CONST.URL_FILE + "s1/media/42" and the file name
            // "42_99", saved under local_save_dir.
            LoadImageAsyncTask image_loader = new LoadImageAsyncTask(getActivity(),
                    (ProgressBar) findViewById(R.id.a_expose_project_offeror_logo_progress),
                    (ImageView) findViewById(R.id.a_expose_project_offeror_logo_image),
                    CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId"),
                    ((String) companyHashMap.get("companyLogoFormatExtension")), companyHashMap.get("companyLogoId") + "_"
                            + companyHashMap.get("companyLogoTimestamp"), // file name
                    local_save_dir, // directory
                    false);
            // The loader is started here and the method goes on to fill the text fields without
            // waiting for the image.
            image_loader.execute();
        } else {
            // The whole logo host is hidden, so no empty image space remains.
            findViewById(R.id.expose_project_offeror_logo_host).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.expose_project_company_name)).setTypeface(designHandler.getFont("CompanyProfileCompanyNameFont"));
        ((TextView) findViewById(R.id.expose_project_company_name)).setTextSize(designHandler.getFontSize("CompanyProfileCompanyNameFontSize"));
        ((TextView) findViewById(R.id.expose_project_company_name)).setTextColor(designHandler.getColor("CompanyProfileCompanyNameAlpha",
                "CompanyProfileCompanyNameColor"));
        ((TextView) findViewById(R.id.expose_project_company_name)).setText(String.valueOf(companyHashMap.get("companyName")));

        // address
        ((TextView) findViewById(R.id.expose_project_company_address)).setTypeface(designHandler.getFont("CompanyProfileCompanyAddressFont"));
        ((TextView) findViewById(R.id.expose_project_company_address)).setTextSize(designHandler.getFontSize("CompanyProfileCompanyAddressFontSize"));
        ((TextView) findViewById(R.id.expose_project_company_address)).setTextColor(designHandler.getColor("CompanyProfileCompanyAddressAlpha",
                "CompanyProfileCompanyAddressColor"));
        ((TextView) findViewById(R.id.expose_project_company_address)).setText(companyHashMap.get("companyLocationStreet") + " "
                + companyHashMap.get("companyLocationStreetNumber"));

        ((TextView) findViewById(R.id.expose_project_city_address)).setTypeface(designHandler.getFont("CompanyProfileCompanyAddressFont"));
        ((TextView) findViewById(R.id.expose_project_city_address)).setTextSize(designHandler.getFontSize("CompanyProfileCompanyAddressFontSize"));
        ((TextView) findViewById(R.id.expose_project_city_address)).setTextColor(designHandler.getColor("CompanyProfileCompanyAddressAlpha",
                "CompanyProfileCompanyAddressColor"));
        ((TextView) findViewById(R.id.expose_project_city_address)).setText(companyHashMap.get("companyLocationZipcode") + " "
                + companyHashMap.get("companyLocationCity"));

        // phone number
        if (!String.valueOf(companyHashMap.get("companyPhone")).replace("null", "").equals("")) {
            ((TextView) findViewById(R.id.expose_project_company_phone_key)).setTypeface(designHandler.getFont("ExposeSetcardFrontKeyFont"));
            ((TextView) findViewById(R.id.expose_project_company_phone_key)).setTextSize(designHandler.getFontSize("ExposeSetcardFrontKeyFontSize"));
            ((TextView) findViewById(R.id.expose_project_company_phone_key)).setTextColor(designHandler.getColor("ExposeSetcardFrontKeyAlpha",
                    "ExposeSetcardFrontKeyColor"));
            ((TextView) findViewById(R.id.expose_project_company_phone_key)).setText(getActivity().getResources().getString(R.string.PhoneShort) + ":");
            ((TextView) findViewById(R.id.expose_project_company_phone_value)).setTypeface(designHandler.getFont("ExposeSetcardFrontValueFont"));
            ((TextView) findViewById(R.id.expose_project_company_phone_value)).setTextSize(designHandler.getFontSize("ExposeSetcardFrontValueFontSize"));
            ((TextView) findViewById(R.id.expose_project_company_phone_value)).setTextColor(Color.BLUE);
            ((TextView) findViewById(R.id.expose_project_company_phone_value)).setText(String.valueOf(companyHashMap.get("companyPhone")));
            // The tap target is the whole phone row, not only the number text.
            findViewById(R.id.expose_project_company_phone_host).setOnClickListener(new View.OnClickListener() {

                // Held per listener, so the guard covers only this phone row; it blocks repeat
                // call requests until the timer below resets it.
                private boolean allowClick = true;

                @Override
                public void onClick(View v) {

                    // The call is sent only for ExposeActivity; in other hosts the number is still
                    // shown in blue but the tap does nothing.
                    if (getActivity().getClass().getName().contains("ExposeActivity") && allowClick) {
                        ((ExposeActivity) getActivity()).sendCallRequest(String.valueOf(companyHashMap.get("companyPhone")));
                        // Protect from spamming the icon
                        allowClick = false;
                        // Created inside onClick, which runs on the main thread, so this Handler
                        // posts back to the main thread's looper.
                        final Handler timerHandler = new Handler();
                        // A new Timer thread is made for each accepted tap, and it fires once
                        // after 3000 ms.
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask.run executes on the Timer's own thread, so the reset
                                // is posted to the main thread, keeping every write of allowClick
                                // on the thread that reads it.
                                timerHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        allowClick = true;
                                    }
                                });

                            }
                        };
                        // Wait 3 seconds before allow another click
                        timer.schedule(timerTask, 3000);
                    }
                }
            });
        } else {
            // Both the row and its underline are hidden so no stray separator is left when the
            // phone is missing.
            findViewById(R.id.expose_project_company_phone_host).setVisibility(View.GONE);
            findViewById(R.id.expose_project_company_phone_underline).setVisibility(View.GONE);
        }

        // fax number
        if (!String.valueOf(companyHashMap.get("companyFax")).replace("null", "").equals("")) {
            ((TextView) findViewById(R.id.expose_project_company_fax_key)).setTypeface(designHandler.getFont("ExposeSetcardFrontKeyFont"));
            ((TextView) findViewById(R.id.expose_project_company_fax_key)).setTextSize(designHandler.getFontSize("ExposeSetcardFrontKeyFontSize"));
            ((TextView) findViewById(R.id.expose_project_company_fax_key)).setTextColor(designHandler.getColor("ExposeSetcardFrontKeyAlpha",
                    "ExposeSetcardFrontKeyColor"));
            ((TextView) findViewById(R.id.expose_project_company_fax_key)).setText(getActivity().getResources().getString(R.string.Fax) + ":");
            ((TextView) findViewById(R.id.expose_project_company_fax_value)).setTypeface(designHandler.getFont("ExposeSetcardFrontValueFont"));
            ((TextView) findViewById(R.id.expose_project_company_fax_value)).setTextSize(designHandler.getFontSize("ExposeSetcardFrontValueFontSize"));
            ((TextView) findViewById(R.id.expose_project_company_fax_value)).setTextColor(designHandler.getColor("ExposeSetcardFrontValueAlpha",
                    "ExposeSetcardFrontValueColor"));
            ((TextView) findViewById(R.id.expose_project_company_fax_value)).setText(String.valueOf(companyHashMap.get("companyFax")));
        } else {
            // Same rule as the phone row: a missing fax value removes both the row and its
            // underline.
            findViewById(R.id.expose_project_company_fax_host).setVisibility(View.GONE);
            findViewById(R.id.expose_project_company_fax_underline).setVisibility(View.GONE);
        }

        // web site
        if (!String.valueOf(companyHashMap.get("companyUrl")).replace("null", "").equals("")) {
            ((TextView) findViewById(R.id.expose_project_company_site)).setText(String.valueOf(companyHashMap.get("companyUrl")));
            ((TextView) findViewById(R.id.expose_project_company_site)).setTextColor((getActivity().getClass().getName().contains("ExposeActivity")) ? Color.BLUE
                    : Color.BLACK);

            // Only ExposeActivity opens the link; in MainActivity the text is black and the tap is
            // ignored, matching the colour set just above.
            findViewById(R.id.expose_project_company_site).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The host is read again at tap time, though it is the same activity given to
                    // the constructor.
                    if (CompanyGeneralInformationLayout.this.getActivity().getClass().getName().contains("ExposeActivity")) {
                        ((ExposeActivity) getActivity()).displayHomepageRequest(String.valueOf(companyHashMap.get("companyUrl")));
                    }
                }
            });
        } else {
            // With no URL, the site text and its underline are both removed.
            findViewById(R.id.expose_project_company_site).setVisibility(View.GONE);
            findViewById(R.id.expose_project_company_site_underline).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the activity passed to the constructor, typed as FragmentActivity so callers can use
     * its inflater, resources and class checks without a cast.
     */
    private FragmentActivity getActivity() {
        return context;
    }
}
