/*
 * Shows the project's units as a sortable list inside the host ExposeActivity, and lets a tapped
 * unit open its footprint PDF. When the activity is created, the fragment takes the project and
 * unit maps from the host. It copies the unit maps into one list that the fragment and its adapter
 * share, then builds a sorting menu that slides up and down. Each sort button or direction radio
 * button stores a rule or an order and re-sorts that shared list in place, and the adapter then
 * redraws the rows. The host is reached through NorraDorUnitsListener, which onAttach stores and
 * which sets the action bar title, clears it on destroy and shows the PDF.
 */
package com.norrador.updatedexpose.fragment.phone;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.adjustments.NorraDorPageThreeCompareUnits;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_UnitFootprintHashMap;
import com.norrador.updatedexpose.container.Project_UnitsHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.views.SegmentedGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * ########## Smart Expose Units tab screen ##########
 */
public class NorradorUnitsFragment extends Fragment {


    /* ##### MEMBERS ############################################################################ */
    private NorraDorUnitsListener          activityCallback;                                                      // Set the Activity callback for this Fragment
    /**
     * Adapter bound to the units ListView. It is created in populateUnitsList and refreshed by
     * sortUnitsList, so any sort relies on populateUnitsList having run first.
     */
    private UnitsAdapter          unitsAdapter;

    /**
     * Built in onActivityCreated. It supplies dpToPx for the menu offset and the connectivity
     * check made before a footprint PDF is opened.
     */
    private Adjuster              adjuster;

    /**
     * Unit maps from the host. Only its values are read, each a per-unit map with keys such as
     * uName, uPrice, uSold and uProjectPdf.
     */
    private Project_UnitsHashMap  projectUnitsHashMap;
    /**
     * Project-wide map from the host. Here it is read only for the suffixes unitRoomsExtension,
     * unitAreaExtension and unitPriceExtension, which are appended to row values.
     */
    private Project_HashMap       projectHashMap;
    /**
     * Rows shown by the ListView: a copy of the unit map's values, also held by unitsAdapter and
     * sorted in place by sortUnitsList.
     */
    private ArrayList<HashMap<String, Object>> list;

    /**
     * These rule strings are passed straight to NorraDorPageThreeCompareUnits. The values used
     * are NAME, TYPE, AREA, PRICE, ROOMS, FLOOR and SOLD.
     */
    private String                sortingRule                = "NAME";
    /**
     * Direction handed to the comparator: 1 after the ascending radio button is tapped, -1 after
     * the descending one. It is kept when the sort rule changes.
     */
    private int                   sortingOrder               = 1;
    /**
     * Sort button currently drawn in the checked style. It starts as the name button and is
     * swapped in the sort listener, so only one button looks checked.
     */
    private TextView              activeButton;
    /**
     * Chooses which animator the sorting button runs next. It starts false because the menu is
     * first placed in its collapsed position.
     */
    private boolean               sortingLayoutIsExpanded    = false;
    /**
     * Both animate the menu's y property over 500 ms: expand moves it to 0, collapse moves it back
     * to the computed starting offset.
     */
    private ObjectAnimator        expandSortingLayout, collapseSortingLayout;

    /* ##### FRAGMENT CALLBACK ################################################################## */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_norrador_units, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() is non-null for every step below.
        super.onActivityCreated(savedInstanceState);

        /**
         * ########## 1. Gets the tab/context dependent data from the parent activity ##########
         * - Gets the tab/context dependent data from the parent activity: Activity -> Fragment
         */
        projectHashMap      = ((ExposeActivity) getActivity()).getProjectHashMap();
        // Both casts throw ClassCastException if the host is not an ExposeActivity.
        projectUnitsHashMap = ((ExposeActivity) getActivity()).getProjectUnitsHashMap();

        /**
         * ########## 2. Setting the actionbar context dependent data ##########
         * - Setting the title for the actionbar:  Fragment -> Activity
         */
        adjuster = new Adjuster(getActivity());
        // This requires the host to be an ExposeActivity that implements NorraDorUnitsListener,
        // because activityCallback is only assigned in onAttach for such hosts.
        activityCallback.updateActionBarTitle(getActivity().getResources().getString(R.string.Units));

        /**
         * ########## 3. Creates the list of the items ##########
         */
        populateUnitsList();

        /**
         * ########## 4. Displays the sorting menu ##########
         */
        createSortingView();
        // Uses the action bar height and the window's visible frame as they are at this moment to
        // work out where the collapsed menu sits.
        handleSortingViewHideAndShow();

    }


    /* ##### POPULATE UNITS LIST ################################################################ */

    private void populateUnitsList() {

        // Instantiate the list view and build the list from the project units
        ListView listView = (ListView) getView().findViewById(R.id.units_list);
        // Copying the values into a new ArrayList lets sorting reorder rows without touching the
        // map. Until a sort button or direction is tapped, rows keep the map's iteration order.
        list = new ArrayList(projectUnitsHashMap.values());

        // Instantiate the custom list view adapter and set the new adapter to your list view
        unitsAdapter = new UnitsAdapter(getActivity(), list);
        // The adapter holds the same list object as the field, so sorting the field in place
        // changes what the adapter shows.
        listView.setAdapter(unitsAdapter);

    }

    /**
     * Binds each unit map to a norrador_units_item row. Each row gets its text fields, a sale
     * state coloured by uSold, a footprint button plus row click when uProjectPdf is set, and a
     * spacer under the last row only.
     */
    private class UnitsAdapter extends ArrayAdapter<HashMap<String, Object>> {

        /**
         * Caches a row's child views, so findViewById and the design styling run once per inflated
         * row rather than on every bind.
         */
        private class ViewHolder {
            private TextView  name, type, floor, room, area, price, state;
            private View      endSpacer, footprintButton;
            private ImageView footprint;
        }
        /**
         * Same list object as the fragment's field. getCount from the superclass and
         * list.get(position) here therefore read one collection.
         */
        private ArrayList<HashMap<String, Object>> list;
        public  UnitsAdapter(FragmentActivity context, ArrayList<HashMap<String, Object>> list) {
            // The superclass receives the row layout id, while getView below inflates and fills
            // rows itself.
            super(context, R.layout.norrador_units_item, list);
            this.list = list;
        }
        /**
         * Swaps the list reference and has the ListView rebind its visible rows. sortUnitsList
         * passes the already-sorted shared list, so there the reference stays the same.
         */
        public void updateListViewContent(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        /**
         * When the ListView hands back a recycled convertView, its holder comes back from the tag
         * and it is only rebound. Only new rows are inflated and styled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {

                // Creates the viewHolder and inflate its view only for the visible elements
                convertView       = getActivity().getLayoutInflater().inflate(R.layout.norrador_units_item, parent, false);
                viewHolder        = new ViewHolder();

                // Get the elements from the view and assign to the viewHolder elements
                viewHolder.name              = (TextView)  convertView.findViewById(R.id.unit_name);
                viewHolder.type              = (TextView)  convertView.findViewById(R.id.unit_type);
                viewHolder.floor             = (TextView)  convertView.findViewById(R.id.unit_floor);
                viewHolder.room              = (TextView)  convertView.findViewById(R.id.unit_rooms);
                viewHolder.area              = (TextView)  convertView.findViewById(R.id.unit_area);
                viewHolder.price             = (TextView)  convertView.findViewById(R.id.unit_price);
                viewHolder.state             = (TextView)  convertView.findViewById(R.id.unit_state);
                viewHolder.footprintButton   = convertView.findViewById(R.id.unit_pdf_footprint_button);
                viewHolder.footprint         = (ImageView) convertView.findViewById(R.id.unit_pdf_footprint);
                viewHolder.endSpacer         = convertView.findViewById(R.id.unit_end_space);

                // Sets manually the design-properties of the elements from the list-item
                viewHolder.name      .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackFirstColFont"));
                viewHolder.name      .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackFirstColFontSize"));
                viewHolder.name      .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackFirstColAlpha", "ExposeSetcardBackFirstColColor"));
                viewHolder.type      .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
                viewHolder.type      .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
                viewHolder.type      .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
                viewHolder.floor     .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
                viewHolder.floor     .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
                viewHolder.floor     .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
                viewHolder.room      .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
                viewHolder.room      .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
                viewHolder.room      .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
                viewHolder.area      .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
                viewHolder.area      .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
                viewHolder.area      .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
                viewHolder.price     .setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardBackTableCellFont"));
                viewHolder.price     .setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardBackTableCellFontSize"));
                viewHolder.price     .setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardBackTableCellAlpha", "ExposeSetcardBackTableCellColor"));
                // The footprint icon is set once per inflated row; whether its button shows is
                // decided on every bind below.
                viewHolder.footprint .setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("icon_footprint_black"));

                // Set the viewHolder to the view
                convertView.setTag(viewHolder);

            } else viewHolder = (ViewHolder) convertView.getTag();
            // When list is null no field is rebound, and only the end spacer below is updated.
            if (list != null) {

                // Sets the text
                if (list.get(position).get("uName")        != null && !list.get(position).get("uName")       .equals("")) viewHolder.name .setText(String.valueOf(list.get(position).get("uName")));        else viewHolder.name .setText("");
                // For name, type and floor, a null value or an empty String gives blank text.
                // equals("") matches only a String, so any other object is shown through
                // String.valueOf.
                if (list.get(position).get("uType")        != null && !list.get(position).get("uType")       .equals("")) viewHolder.type .setText(String.valueOf(list.get(position).get("uType")));        else viewHolder.type .setText("");
                if (list.get(position).get("uFloor")       != null && !list.get(position).get("uFloor")      .equals("")) viewHolder.floor.setText(String.valueOf(list.get(position).get("uFloor")));       else viewHolder.floor.setText("");
                // Rooms, area and price are blank when the value's text is made only of zero
                // digits. "0" or "00" become empty after replace and show blank, while "105"
                // becomes "15", is non-empty, and so shows as 105 followed by the rooms suffix.
                if (list.get(position).get("uRooms")       != null && !String.valueOf(list.get(position).get("uRooms")) .replace("0","").equals("")) viewHolder.room .setText(list.get(position).get("uRooms") + " " +       String.valueOf(projectHashMap.get("unitRoomsExtension")));       else viewHolder.room .setText("");
                // Area and price are parsed as Double and formatted with the default locale's
                // NumberFormat, so 250000 shows as 250,000 in an English locale, followed by the
                // project's suffix. Text that is not a number makes Double.valueOf throw
                // NumberFormatException.
                if (list.get(position).get("uArea")        != null && !String.valueOf(list.get(position).get("uArea"))  .replace("0","").equals("")) viewHolder.area .setText(NumberFormat.getInstance().format(Double.valueOf(String.valueOf(list.get(position).get("uArea"))))  + " " +        String.valueOf(projectHashMap.get("unitAreaExtension")));        else viewHolder.area .setText("");
                if (list.get(position).get("uPrice")       != null && !String.valueOf(list.get(position).get("uPrice")) .replace("0","").equals("")) viewHolder.price.setText(NumberFormat.getInstance().format(Double.valueOf(String.valueOf(list.get(position).get("uPrice"))))  + " " +        String.valueOf(projectHashMap.get("unitPriceExtension")));       else viewHolder.price.setText("");
                // uSold "1" shows Sold in red and "2" shows Reserved in yellow. Anything else,
                // including a missing value that String.valueOf turns into "null", shows Free in
                // green.
                switch (String.valueOf(list.get(position).get("uSold"))) {
                    case "1":           viewHolder.state.setText(getActivity().getResources().getString(R.string.Sold));      viewHolder.state.setTextColor(Color.RED);      break;
                    case "2":           viewHolder.state.setText(getActivity().getResources().getString(R.string.Reserved));  viewHolder.state.setTextColor(Color.YELLOW);   break;
                    default:            viewHolder.state.setText(getActivity().getResources().getString(R.string.Free));      viewHolder.state.setTextColor(Color.GREEN);    break;
                }

                // Sets the footprint button visible if there is a pdf to the correspondent unit
                if (list.get(position).get("uProjectPdf") == null) {
                    viewHolder.footprintButton.setVisibility(View.GONE);
                    // Removing the listener matters because a recycled row may still hold the
                    // listener of an earlier unit that had a PDF.
                    convertView.setOnClickListener(null);
                }
                else {
                    viewHolder.footprintButton.setVisibility(View.VISIBLE);
                    // The whole row becomes the click target, not only the footprint button.
                    // position is captured at bind time, and list is read when the click happens.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the PDF only when Adjuster reports connectivity; otherwise a
                            // long toast says loading needs a connection. The unit's map is cast
                            // to Project_UnitFootprintHashMap and passed with an empty view key.
                            if (adjuster.checkConnectivity())   activityCallback.showFullscreenPdfFragment("", (Project_UnitFootprintHashMap) list.get(position).get("uProjectPdf"));
                            else                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            // Extra space appears only under the final row. Other rows must hide it because a
            // recycled view may have been the last row before.
            if (position == getCount() - 1)     viewHolder.endSpacer.setVisibility(View.VISIBLE);
            else                                viewHolder.endSpacer.setVisibility(View.GONE);
            return convertView;

        }

    }


    /* ##### SORTING VIEW AND FILTERING ######################################################### */

    private void createSortingView() {

        // Apply the design colors and fonts to the sorting menu
        getView().findViewById(R.id.units_sorting_button                 ).setBackgroundColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ElasticSearchMenuSectionBackgroundAlpha",             "ElasticSearchMenuSectionBackgroundColor"));
        // The top and bottom borders share the separator colour used for the title divider below.
        getView().findViewById(R.id.units_sorting_button_border_top      ).setBackgroundColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha",              "SearchMenuSeparatorSectionBackgroundColor"));
        getView().findViewById(R.id.units_sorting_button_border_bottom   ).setBackgroundColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha",              "SearchMenuSeparatorSectionBackgroundColor"));
        ((TextView)  getView().findViewById(R.id.units_sorting_title)    ).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ElasticSearchMenuSectionTitleFont"));
        ((TextView)  getView().findViewById(R.id.units_sorting_title)    ).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ElasticSearchMenuSectionTitleFontSize"));
        ((TextView)  getView().findViewById(R.id.units_sorting_title)    ).setTextColor(Color.BLACK);
        getView().findViewById(R.id.units_sorting_title_divider          ).setBackgroundColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha",              "SearchMenuSeparatorSectionBackgroundColor"));

        // The name button starts checked to match the initial sortingRule NAME. activeButton must
        // point to it so that the first sort tap resets its style.
        activeButton = (TextView) getView().findViewById(R.id.units_sorting_by_name);
        setCheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_name));
        // Each listener carries its rule string. The size button maps to AREA and the state button
        // maps to SOLD.
        getView().findViewById(R.id.units_sorting_by_name)      .setOnClickListener(OnClickSortingListener("NAME"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_type));
        getView().findViewById(R.id.units_sorting_by_type)      .setOnClickListener(OnClickSortingListener("TYPE"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_size));
        getView().findViewById(R.id.units_sorting_by_size)      .setOnClickListener(OnClickSortingListener("AREA"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_price));
        getView().findViewById(R.id.units_sorting_by_price)     .setOnClickListener(OnClickSortingListener("PRICE"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_rooms));
        getView().findViewById(R.id.units_sorting_by_rooms)     .setOnClickListener(OnClickSortingListener("ROOMS"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_floor));
        getView().findViewById(R.id.units_sorting_by_floor)     .setOnClickListener(OnClickSortingListener("FLOOR"));
        setUncheckedColorToSortingButton((TextView) getView().findViewById(R.id.units_sorting_by_state));
        getView().findViewById(R.id.units_sorting_by_state)     .setOnClickListener(OnClickSortingListener("SOLD"));

        ((SegmentedGroup) getView().findViewById(R.id.units_sorting_direction_host)).setTintColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
        ((RadioButton) getView().findViewById(R.id.units_sorting_asc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A direction tap re-sorts with the current rule, so changing direction never
                // changes which sort button is checked.
                sortingOrder = 1;
                sortUnitsList();
            }
        });
        ((RadioButton) getView().findViewById(R.id.units_sorting_desc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Descending uses the same comparator class with the order flipped to -1.
                sortingOrder = -1;
                sortUnitsList();
            }
        });

    }

    /**
     * Moves the sorting menu up to its collapsed spot and builds the two animators that slide it
     * between that spot and y = 0.
     */
    private void handleSortingViewHideAndShow() {

        // Compute the values and set the initial position
        int     actionBarHeight         = ((ExposeActivity) getActivity()).getSupportActionBar().getHeight();
        Rect    rectangle               = new Rect();
        Window  window                  = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // Status bar height is taken as the top of the visible frame minus 2 dp.
        int     statusBarHeight         = rectangle.top    - adjuster.dpToPx(2);
        // The navigation bar the window really has: what its visible frame leaves below it (the
        // platform's navigation_bar_height is there even where the window has no such bar).
        int     navigationBarHeight     = CONST.SCREEN_HEIGHT - rectangle.bottom;
        // Negative offset that lifts the menu by the usable height minus 25 dp. For example, if
        // SCREEN_HEIGHT is 1920, the action bar 168, the status bar 69, the navigation bar 126 and
        // dpToPx(25) returns 75, the usable height is 1557 and the menu starts at y = 75 - 1557 =
        // -1482.
        int     startingPosition        = (adjuster.dpToPx(25) - (CONST.SCREEN_HEIGHT - actionBarHeight - statusBarHeight - navigationBarHeight));
        getView().findViewById(R.id.units_sorting_layout).setY(startingPosition);

        // Add the animations for the expand/collapse of the Sorting menu
        expandSortingLayout   = ObjectAnimator.ofFloat(getView().findViewById(R.id.units_sorting_layout), "y", new float[] { 0 });
        expandSortingLayout   .setDuration(500);
        // The collapse target is fixed at the offset computed once in this method.
        collapseSortingLayout = ObjectAnimator.ofFloat(getView().findViewById(R.id.units_sorting_layout), "y", new float[] { startingPosition });
        collapseSortingLayout .setDuration(500);
        getView().findViewById(R.id.units_sorting_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The animator is chosen from the flag before it is flipped. The arrow shows where
                // the menu is heading: up while expanding, down while collapsing.
                if (sortingLayoutIsExpanded) {
                    collapseSortingLayout.start();
                    ((ImageView) getView().findViewById(R.id.units_sorting_button_image)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down"));
                }
                else {
                    expandSortingLayout.start();
                    ((ImageView) getView().findViewById(R.id.units_sorting_button_image)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
                }
                sortingLayoutIsExpanded = !sortingLayoutIsExpanded;
            }
        });

        // Show the collapsed arrow by default
        ((ImageView) getView().findViewById(R.id.units_sorting_button_image)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down"));

    }

    /**
     * Builds one listener per sort button and captures its rule string, so a tap sets sortingRule
     * and re-sorts with the current sortingOrder.
     */
    private View.OnClickListener OnClickSortingListener(final String sortingRules) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set the unchecked color to the previous active button
                setUncheckedColorToSortingButton(activeButton);
                // The previous button is restyled before activeButton is reassigned. Tapping the
                // button that is already active unchecks it, checks it again and repeats the same
                // sort.
                activeButton = (TextView) v;
                setCheckedColorToSortingButton(activeButton);

                // Sort the list according to the new button
                sortingRule = sortingRules;
                sortUnitsList();

            }
        };
    }

    /**
     * A fresh comparator is built on each call from the current rule and order. Collections.sort
     * is stable, so units that compare equal keep their previous relative order.
     */
    private void sortUnitsList() {
        // Sort the list and update the contents of the listView according to the sorting method
        NorraDorPageThreeCompareUnits norraDorPageThreeCompareUnits = new NorraDorPageThreeCompareUnits(sortingRule, sortingOrder);
        Collections.sort(list, norraDorPageThreeCompareUnits);
        // Passing the same list reference just triggers notifyDataSetChanged, so visible rows
        // rebind in the new order.
        unitsAdapter.updateListViewContent(list);
    }

    /**
     * NewApi is suppressed because setBackground needs API 16, and the SDK check below uses
     * setBackgroundDrawable on older devices.
     */
    @SuppressLint("NewApi")
    private void setCheckedColorToSortingButton(TextView button) {

        // Sets the checked style for the active button
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        // The drawable is sized from the button's width and height at the time of the call.
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);
        if (Build.VERSION.SDK_INT < 16)       button.setBackgroundDrawable(gdButtonMap);
        else                                  button.setBackground(gdButtonMap);
        // Checked style is a rounded rectangle in the accent colour with white text. The unchecked
        // style below inverts it, with a white fill and accent-coloured text.
        button.setTextColor(Color.WHITE);

    }

    @SuppressLint("NewApi")
    private void setUncheckedColorToSortingButton(TextView button) {

        // Sets the unchecked style for the inactive button
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(Color.WHITE);
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);
        if (Build.VERSION.SDK_INT < 16)        button.setBackgroundDrawable(gdButtonMap);
        else                                   button.setBackground(gdButtonMap);
        // Text takes the same accent colour that the checked style uses as its fill.
        button.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));

    }


    /* ##### LIFECYCLE ########################################################################## */

    @Override
    public void onDestroy() {
        // Clears the title set in onActivityCreated. The call goes through activityCallback, so it
        // relies on onAttach having assigned it.
        super.onDestroy();
        // Clear the title on the activity's global actionbar
        activityCallback.updateActionBarTitle("");
    }
    
    /* ##### ACTIVITY CALLBACK ################################################################## */

    // This interface will be implemented by the parent activity to be called for title update and showing the footprint pdf
    public interface NorraDorUnitsListener {
        /**
         * Called with the Units string when the fragment's activity is created and with an empty
         * string on destroy.
         */
        void updateActionBarTitle(String newTitle);
        /**
         * Called with an empty view key and the unit's uProjectPdf map when a connected user taps
         * a row that has a PDF.
         */
        void showFullscreenPdfFragment(String viewKey, HashMap<String, Object> projectPdfUrls);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Matches any host whose class name contains ExposeActivity. For other hosts
        // activityCallback stays null.
        if (activity.getClass().getName().contains("ExposeActivity")) {
            // A matching host that does not implement the interface fails here, with a message
            // naming the host.
            try {   activityCallback = (NorraDorUnitsListener) activity; }
            catch (ClassCastException e) { throw new ClassCastException(activity.toString() + " must implement NorraDorUnitsListener"); }
        }
    }

}
