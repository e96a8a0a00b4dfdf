package com.norrador.updatedexpose.views;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

import java.text.NumberFormat;

/**
 * This view contains a 6-line table listing information like {@code "houses", "units", "amount of rooms", "area", "price per square meter" and "price range"}.
 * Fonts, font sizes and colors are taken from the design handler, and an optional divider line can be displayed at the top.
 */
public class ExposeUnitInformationLayout extends LinearLayout {

    /* Activity that is passed to the view */
    private FragmentActivity context;

    /* Project Container with all neccessary content information */
    private Project_HashMap projectHashMap;

    /* Holds the specifications if this view is suposed to display the diving line at the top */
    private boolean showFirstDivider;

    /* calculated width of the description part of the elements on the left (screen width dependant) */
    private final int textViewKeyWidth;

    /**
     * Class Constructor
     *
     * @param context         FragmentActivity context that is passed to the view
     * @param projectHashMap  Project Container with all necessary content information
     * @param showFirstDivider holds the specifications if this view is suposed to display the diving line at the top
     */
    public ExposeUnitInformationLayout(FragmentActivity context, Project_HashMap projectHashMap, boolean showFirstDivider) {
        // super must come first. The fields are then assigned before anything else, because the
        // Adjuster call reaches context through getActivity and applyContentAndDesignParameters
        // reads all three stored fields.
        super(context);

        /* Link call parameters to local storage */
        this.context = context;
        // Must be set before applyContentAndDesignParameters runs, because a null map throws a
        // NullPointerException on the first lookup there.
        this.projectHashMap = projectHashMap;
        // Read only once, during construction. The divider is hidden with GONE so it takes no
        // space, and nothing shows it again afterwards.
        this.showFirstDivider = showFirstDivider;

        /* Load size adjuster */
        Adjuster adjuster = new Adjuster(getActivity());

        /* Switch calculation based on display size */
        if (adjuster.calculateDisplaySize() < 10)
            textViewKeyWidth = adjuster.pxToDp(CONST.SCREEN_WIDTH/5); // for small displays like phones
        else
            textViewKeyWidth = adjuster.pxToDp(CONST.SCREEN_WIDTH/10); // for big displays like tablets

        /* General layout information */
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        /* inflate the contents of the layout from the associated xml file */
        context.getLayoutInflater().inflate(R.layout.view_expose_unit_information, this, true);

        /* add content information and apply specified user designs */
        applyContentAndDesignParameters();
    }

    /**
     * Helper function for aligning the content to the right on phones
     *
     * @param textView  TextView to be aligned/positioned
     */
    private void setContentToRight(TextView textView) {
        // Only the exact, case-sensitive preference value "PHONE" counts as a phone. A missing
        // "target" key falls back to "" and leaves the layout from the XML untouched. Preferences
        // are read again on every call, once per row.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target","").equals("PHONE")) {
            // Width must be MATCH_PARENT so the right gravity has room to push the text to the far
            // edge, because a wrap_content view would just hug its text. These params replace the
            // ones from the layout file completely, so any weight or margin set there is dropped.
            LinearLayout.LayoutParams linearParameter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Layout gravity places the view within its row, while setGravity below aligns the
            // text inside the view, so both are needed for the value to sit right and vertically
            // centred.
            linearParameter.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(linearParameter);
            textView.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Helper function for deleting the left and right margin of a given Linear Panel on phones
     *
     * @param linearLayout  LinearLayout Panel to be aligned/positioned
     */
    private void deleteMargin(LinearLayout linearLayout) {
        // The cast assumes the host's parent in the layout file is a LinearLayout, since any other
        // parent gives a ClassCastException. The margins are changed in place without
        // requestLayout. That works because this is reached from the constructor, before the first
        // layout pass.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target","").equals("PHONE")) {
            ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).leftMargin = 0;
            ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).rightMargin = 0;
        }
    }

    /**
     * Designer function for the table grid layout. Applies the design parameters first and fills in the content afterwards.
     * <p>
     * Titles are taken from string resources, numbers are parsed and formatted with the default number format.
     */
    private void applyContentAndDesignParameters() {
        /* First line of the table (houses) */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_houses_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_houses_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_houses_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_houses_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_houses_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_houses_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
        /* Second line of the table (units) */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_units_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_units_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_units_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_units_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_units_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_units_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
        /* Third line */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_rooms_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_rooms_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_rooms_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_rooms_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_rooms_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_rooms_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
        /* Fourth line */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_area_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_area_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_area_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_area_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_area_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_area_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
        /* Fifth line */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_price_sm_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_price_sm_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_price_sm_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_price_sm_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_price_sm_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_price_sm_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
        /* Sixth line */
        /* apply design parameters */
        ((TextView) findViewById(R.id.object_info_price_key)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) findViewById(R.id.object_info_price_key)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) findViewById(R.id.object_info_price_key)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
        ((TextView) findViewById(R.id.object_info_price_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) findViewById(R.id.object_info_price_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) findViewById(R.id.object_info_price_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        /* Hide the top (houses) devider if it is not needed */
        if (!showFirstDivider)
            findViewById(R.id.object_info_top_houses_devider).setVisibility(GONE);

        /* Add all of the content of the first line (houses) */
        /* Just add the key/title of the first line first */
        ((TextView) findViewById(R.id.object_info_houses_key)).setText(getActivity().getResources().getString(R.string.Houses) + ":");
        ((TextView) findViewById(R.id.object_info_houses_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, add the value to the element */
        if (projectHashMap.get("countHouses") != null && !projectHashMap.get("countHouses").equals(""))
            ((TextView) findViewById(R.id.object_info_houses_value)).setText(String.valueOf(projectHashMap.get("countHouses")));
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_houses_host));
        // Houses: the value is printed as it is, with no number formatting, whenever it is neither
        // null nor equal to an empty string. When a row's check fails, setText is never called and
        // the value view keeps whatever text the layout file gives it. The margin and alignment
        // steps run in either case.
        setContentToRight((TextView) findViewById(R.id.object_info_houses_value));

        /* Add all of the content of the second line (units) */
        /* Just add the key/title of the second line first */
        ((TextView) findViewById(R.id.object_info_units_key)).setText(getActivity().getResources().getString(R.string.Units) + ":");
        ((TextView) findViewById(R.id.object_info_units_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, add the units to the element */
        if (projectHashMap.get("countUnits") != null && !String.valueOf(projectHashMap.get("countUnits")).replace("null", "").equals(""))
            ((TextView) findViewById(R.id.object_info_units_value)).setText(projectHashMap.get("countUnits") + " " + getActivity().getResources().getString(R.string.Flats));
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_units_host));
        // Units: the value is shown only when its text is still non-empty after every "null" is
        // removed, so a stored string "null" hides it just like a real null. A value of "12" reads
        // "12", a space and the Flats string.
        setContentToRight((TextView) findViewById(R.id.object_info_units_value));

        /* Add all of the content of the third line (room ranges) */
        /* Just add the key/title of the third line first */
        ((TextView) findViewById(R.id.object_info_rooms_key)).setText(getActivity().getResources().getString(R.string.Rooms) + ":");
        ((TextView) findViewById(R.id.object_info_rooms_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, set three distinct cases and adjust the element value (minimum and maximum exist/only minimum exist/nothing exists) */
        if (
                projectHashMap.get("unitsMinRooms") != null && !String.valueOf(projectHashMap.get("unitsMinRooms")).replace("0", "").equals("") &&
                        projectHashMap.get("unitsMaxRooms") != null && !String.valueOf(projectHashMap.get("unitsMaxRooms")).replace("0", "").equals(""))
            /* if both exist, add a range */
            ((TextView) findViewById(R.id.object_info_rooms_value)).setText(
                    NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinRooms")).replace(",", "."))) + " - " +
                            NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMaxRooms")).replace(",", "."))));
        else if (projectHashMap.get("unitsMinRooms") != null && !String.valueOf(projectHashMap.get("unitsMinRooms")).replace("0", "").equals(""))
            /* if only minimum exist, add minimum adjusted with the string value "from" */
            ((TextView) findViewById(R.id.object_info_rooms_value)).setText(
                    getActivity().getResources().getString(R.string.From) + " " +
                            NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinRooms")).replace(",", ".")))
            );
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_rooms_host));
        // Rooms: a value counts as present only if some character is left after every "0" is
        // removed, so "0" and "00" are hidden while "0.5" and "10" are shown. A maximum without a
        // minimum shows nothing. NumberFormat uses the default locale, so a minimum of "2" and a
        // maximum of "4.5" read "2 - 4.5" under an English locale and "2 - 4,5" under a German
        // one. This alignment step runs whichever branch was taken.
        setContentToRight((TextView) findViewById(R.id.object_info_rooms_value));

        /* Add all of the content of the fourth line (estate area) */
        /* Just add the key/title of the fourth line first */
        ((TextView) findViewById(R.id.object_info_area_key)).setText(getActivity().getResources().getString(R.string.Area) + ":");
        ((TextView) findViewById(R.id.object_info_area_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, set three distinct cases and add the unit to the element (minimum and maximum exist/only minimum exist/nothing exists */
        if (projectHashMap.get("unitsMinArea") != null && !String.valueOf(projectHashMap.get("unitsMinArea")).replace("0", "").equals("") &&
                projectHashMap.get("unitsMaxArea") != null && !String.valueOf(projectHashMap.get("unitsMaxArea")).replace("0", "").equals(""))
            /* if both exist, add a range */
            ((TextView) findViewById(R.id.object_info_area_value)).setText(
                    NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinArea")).replace(",", "."))) + " - " +
                            NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMaxArea")).replace(",", "."))) + " " +
                            projectHashMap.get("unitAreaExtension"));
        else if (projectHashMap.get("unitsMinArea") != null && !String.valueOf(projectHashMap.get("unitsMinArea")).replace("0", "").equals(""))
            /* if only minimum exist, add minimum adjusted with the string value "from" */
            ((TextView) findViewById(R.id.object_info_area_value)).setText(
                    getActivity().getResources().getString(R.string.From) + " " +
                            NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinArea")).replace(",", "."))) + " " +
                            projectHashMap.get("unitAreaExtension"));
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_area_host));
        // Area: a "," in either bound is turned into "." before parsing, so "75,5" becomes 75.5
        // and is then printed in the default locale. The unitAreaExtension text follows after a
        // space. For example, a minimum of "50" and a maximum of "120,5" with extension "m²" read
        // "50 - 120.5 m²" under an English locale. With only a minimum, the row reads the From
        // string, a space and "50 m²".
        setContentToRight((TextView) findViewById(R.id.object_info_area_value));

        /* Add all of the content of the fifth line (square meter price) */
        /* Just add the key/title of the fifth line first */
        ((TextView) findViewById(R.id.object_info_price_sm_key)).setText(getActivity().getResources().getString(R.string.PricePerSm) + ":");
        ((TextView) findViewById(R.id.object_info_price_sm_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, show it formatted with the euro sign, or as it is if it is not a number */
        if (projectHashMap.get("pricePerSM") != null && !String.valueOf(projectHashMap.get("pricePerSM")).replace("0", "").equals(""))
            try {
                ((TextView) findViewById(R.id.object_info_price_sm_value)).setText(NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("pricePerSM")).replace(",", "."))) + getActivity().getResources().getString(R.string.Euro));
            } catch (NumberFormatException e) {
                ((TextView) findViewById(R.id.object_info_price_sm_value)).setText(String.valueOf(projectHashMap.get("pricePerSM")));
            }
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_price_sm_host));
        // Per-square-metre price: a value that does not parse as a number, such as "on request",
        // is caught and shown verbatim, without the Euro string. A number like "3500,5" has its
        // comma turned into a dot, is parsed as 3500.5, and reads "3,500.5" under an English
        // locale, with the Euro string following directly and no space between.
        setContentToRight((TextView) findViewById(R.id.object_info_price_sm_value));

        /* Add all of the content of the sixth line (price range) */
        /* Just add the key/title of the sixth line first */
        ((TextView) findViewById(R.id.object_info_price_key)).setText(getActivity().getResources().getString(R.string.Prices) + ":");
        ((TextView) findViewById(R.id.object_info_price_key)).setMinimumWidth(textViewKeyWidth);
        /* if there is content specified for the element, set three distinct cases and add the unit to the element (minimum and maximum exist/only minimum exist/nothing exists) */
        if (projectHashMap.get("unitsMinPrice") != null && !String.valueOf(projectHashMap.get("unitsMinPrice")).replace("0", "").equals("") &&
                projectHashMap.get("unitsMaxPrice") != null && !String.valueOf(projectHashMap.get("unitsMaxPrice")).replace("0", "").equals("")) {
            /* if both exist, add a range */
            ((TextView) findViewById(R.id.object_info_price_value)).setText(
                    NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinPrice")).replace(",", "."))) + " - " +
                            NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMaxPrice")).replace(",", "."))) + " " +
                            projectHashMap.get("unitPriceExtension"));
        } else if (projectHashMap.get("unitsMinPrice") != null && !String.valueOf(projectHashMap.get("unitsMinPrice")).replace("0", "").equals("")) {
            /* if only minimum exist, add minimum adjusted with the string value "from" */
            ((TextView) findViewById(R.id.object_info_price_value)).setText(
                    getActivity().getResources().getString(R.string.From) + " " + NumberFormat.getInstance().format(Double.valueOf(String.valueOf(projectHashMap.get("unitsMinPrice")).replace(",", "."))) + " " +
                            projectHashMap.get("unitPriceExtension"));
        }
        /* based on the target device (especially for phones), delete the margin of the panel and push the text to the right */
        deleteMargin((LinearLayout) findViewById(R.id.object_info_price_host));
        // Price range: same rules as the area row, with unitPriceExtension as the suffix.
        // NumberFormat keeps at most three fraction digits, so 199999.9999 prints as "200,000"
        // under an English locale.
        setContentToRight((TextView) findViewById(R.id.object_info_price_value));
    }

    // == GETTER / SETTER ===========================================================================
    private FragmentActivity getActivity () {
        // Returns the activity given to the constructor. applyContentAndDesignParameters casts it
        // to ExposeActivity to reach the design handler, so this view only works when its activity
        // is an ExposeActivity.
        return context;
    }
} // class
