/*
 * Drives the tablet navigation bar, whose two buttons move the host activity between three
 * layouts: the default layout, the grid fully visible, and the map visible. The current layout
 * lives in the static flags gridFullyVisible and mapVisible, which the click handlers and the
 * setters called by the activity both update. The host must implement
 * OnNavigationButtonClickListener, which onAttach enforces, and must be a MainActivity, because
 * the fragment reads search results and design settings from it. onStart styles the buttons and
 * the result label, and updateObjectCount writes the result count from the activity's search hash
 * map.
 */
package com.norrador.updatedexpose.fragment.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Search_AdditionalHashMap;
import com.norrador.updatedexpose.gui.MainActivity;

/**
 * MIDDLE navigation fragments
 * sets the functionality for NAVIGATION MIDDLE Buttons and triggers the appropriate commands
 */
@SuppressLint("NewApi")
public class MiddleNavigationFragment extends Fragment {

    /**
     * Both flags are static, so every instance shares them, and onCreate resets both to false for
     * all instances; when both are false the layout is the default one.
     */
    private static boolean gridFullyVisible;
    private static boolean mapVisible;
    /**
     * Static button references, assigned in onCreateView; setGridViewFullyVisible and
     * setMapVisible dereference them, so those setters need onCreateView to have run first.
     */
    private static Button map;
    private static Button maxMin;

    private TextView numResultsTextView;

    private Search_AdditionalHashMap searchAdditionalHashMap;

    // onCallbackButtonListener
    OnNavigationButtonClickListener activityCallback;

    //use interface and assign the interface to the activity to avoid casting to one particular activity
    public interface OnNavigationButtonClickListener {
        /**
         * Each click transition calls exactly one of these six layout methods and then
         * updateSideMenuFragment.
         */
        void expandMap();
        void contractMap();
        void showMap();
        void expandGrid();
        void contractGrid();
        void showGrid();
        /**
         * Map layouts pass (true, false), the fully visible grid passes (false, true), and the
         * default layout passes (false, false).
         */
        void updateSideMenuFragment(boolean enableSort, boolean enableView);
    }

    public void onResume() {
        super.onResume();
        // The count is refreshed only once a search map exists, because updateObjectCount
        // dereferences it without checking for null.
        if (((MainActivity) getActivity()).getSearchHashMap() != null)
            updateObjectCount();

    }

    /*
     * callback interfaces are implemented in activity with onClick event
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Failing fast here means the click handlers can call activityCallback without a null
            // or type check.
            activityCallback = (OnNavigationButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNavigationButtonClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // per default set to false
        gridFullyVisible = false;
        // A new fragment always starts in the default layout, whatever the labels of earlier
        // instances showed.
        mapVisible = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);

        // Kept so that either button's handler, or the setters, can relabel both buttons.
        maxMin = (Button) view.findViewById(R.id.max_min_button);
        map = (Button) view.findViewById(R.id.map_button);
        numResultsTextView = (TextView) view.findViewById(R.id.numResultsTextView);

        view.findViewById(R.id.max_min_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Max/min transitions are map to default, grid to default, and default to grid;
                // the last else-if is always true when reached, since both flags are false by
                // then.
                if (mapVisible) {
                    activityCallback.contractMap();
                    activityCallback.updateSideMenuFragment(false, false);
                    gridFullyVisible = false;
                    mapVisible = false;
                    map.setText(R.string.MapView);
                    maxMin.setText(R.string.Maximize);
                } else if (gridFullyVisible) {
                    activityCallback.contractGrid();
                    activityCallback.updateSideMenuFragment(false, false);
                    map.setText(R.string.MapView);
                    maxMin.setText(R.string.Maximize);
                    gridFullyVisible = false;
                    mapVisible = false;
                } else if (!gridFullyVisible && !mapVisible) {
                    activityCallback.expandGrid();
                    activityCallback.updateSideMenuFragment(false, true);
                    map.setText(R.string.MapView);
                    maxMin.setText(R.string.Minimize);
                    gridFullyVisible = true;
                    mapVisible = false;
                }
            }
        });

        view.findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From the map this button goes to the fully visible grid (showGrid), not to the
                // default layout, so the max/min label stays at Minimize.
                if (mapVisible) {
                    activityCallback.showGrid();
                    activityCallback.updateSideMenuFragment(false, true);
                    map.setText(R.string.MapView);
                    mapVisible = false;
                    gridFullyVisible = true;
                } else if (((MainActivity)getActivity()).getSearchHashMap() == null || Double.parseDouble((String) ((MainActivity)getActivity()).getSearchHashMap().get("totalResults")) == 0.0) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoObjectsForMap), Toast.LENGTH_LONG).show();
                } else if (gridFullyVisible) {
                    // From the fully visible grid the map replaces it in place; maxMin is not
                    // relabeled because the area stays expanded and Minimize still applies.
                    activityCallback.showMap();
                    activityCallback.updateSideMenuFragment(true, false);
                    mapVisible = true;
                    gridFullyVisible = false;
                    map.setText(R.string.TitleView);
                } else if (!gridFullyVisible && !mapVisible) {
                    // From the default layout the map is expanded, and maxMin becomes Minimize so
                    // that the next max/min click contracts the map back to default.
                    activityCallback.expandMap();
                    activityCallback.updateSideMenuFragment(true, false);
                    map.setText(R.string.TitleView);
                    maxMin.setText(R.string.Minimize);
                    mapVisible = true;
                    gridFullyVisible = false;
                }
            }
        });

        return view;

    }

    public static MiddleNavigationFragment newInstance() {
        MiddleNavigationFragment fragment = new MiddleNavigationFragment();

        return fragment;
    }

    public MiddleNavigationFragment() {
        // Required empty public constructor
    }

    /**
     * Styling runs here rather than in onCreateView, reading colors, fonts and sizes from
     * MainActivity's design handler; the container height uses the same constant as the top margin
     * that SearchResultFragment gives its grid.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((RelativeLayout) getView().findViewById(R.id.max_map_container)).getLayoutParams().height = CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW;

        ((Button)getView().findViewById(R.id.map_button)).setTextColor(((MainActivity)getActivity()).getDesignHandler().ButtonTextColor);
        ((Button)getView().findViewById(R.id.map_button)).setTypeface(((MainActivity)getActivity()).getDesignHandler().ButtonFont);
        ((Button)getView().findViewById(R.id.map_button)).setTextSize(((MainActivity)getActivity()).getDesignHandler().ButtonFontSize);
        // The background has the design fill colour, rounded corners, a 1-pixel border, and the
        // button's current width and height as its intrinsic size.
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(((MainActivity)getActivity()).getDesignHandler().ButtonFromColor);
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMap.setSize(((Button)getView().findViewById(R.id.map_button)).getWidth(), ((Button)getView().findViewById(R.id.map_button)).getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);
        gdButtonMap.setStroke(1, ((MainActivity)getActivity()).getDesignHandler().ButtonBorderColor);
        // setBackground exists only from Jelly Bean on, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ((Button)getView().findViewById(R.id.map_button)).setBackgroundDrawable(gdButtonMap);
        } else {
            ((Button)getView().findViewById(R.id.map_button)).setBackground(gdButtonMap);
        }

        ((Button)getView().findViewById(R.id.max_min_button)).setTextColor(((MainActivity)getActivity()).getDesignHandler().ButtonTextColor);
        ((Button)getView().findViewById(R.id.max_min_button)).setTypeface(((MainActivity)getActivity()).getDesignHandler().ButtonFont);
        ((Button)getView().findViewById(R.id.max_min_button)).setTextSize(((MainActivity)getActivity()).getDesignHandler().ButtonFontSize);
        // Same background construction as the map button, applied to the max/min button.
        GradientDrawable gdButtonMax = new GradientDrawable();
        gdButtonMax.setColor(((MainActivity)getActivity()).getDesignHandler().ButtonFromColor);
        gdButtonMax.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMax.setSize(((Button) getView().findViewById(R.id.max_min_button)).getWidth(), ((Button)getView().findViewById(R.id.max_min_button)).getHeight());
        gdButtonMax.setShape(GradientDrawable.RECTANGLE);
        gdButtonMax.setStroke(1, ((MainActivity)getActivity()).getDesignHandler().ButtonBorderColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ((Button)getView().findViewById(R.id.max_min_button)).setBackgroundDrawable(gdButtonMax);
        } else {
            ((Button)getView().findViewById(R.id.max_min_button)).setBackground(gdButtonMax);
        }

        // SET DESIGN
        getView().findViewById(R.id.devider2).setBackgroundColor(((MainActivity)getActivity()).getDesignHandler().getColor("SearchViewHeadlineSeperatorAlpha", "SearchViewHeadlineSeperatorColor"));
        ((TextView)getView().findViewById(R.id.numResultsTextView)).setTypeface(((MainActivity)getActivity()).getDesignHandler().getFont("SearchViewHeadlineFont"));
        ((TextView)getView().findViewById(R.id.numResultsTextView)).setTextSize(((MainActivity)getActivity()).getDesignHandler().getFontSize("SearchViewHeadlineFontSize"));
        ((TextView)getView().findViewById(R.id.numResultsTextView)).setTextColor(((MainActivity)getActivity()).getDesignHandler().getColor("SearchViewHeadlineAlpha", "SearchViewHeadlineColor"));

    }

    /**
     * Lets the activity sync this bar after it changes the layout itself; only gridFullyVisible
     * and the max/min label change, while mapVisible and the map label stay as they are.
     */
    public void setGridViewFullyVisible(boolean bool) {
        Log.i("GRID FULLY VISIBLE IN NAV:", "" + bool);
        gridFullyVisible = bool;
        if (bool) {
            maxMin.setText(R.string.Minimize);
        } else {
            maxMin.setText(R.string.Maximize);
        }
    }

    /**
     * Counterpart for the map state; it leaves gridFullyVisible and the max/min label untouched.
     */
    public void setMapVisible(boolean bool) {
        mapVisible = bool;
        if (bool) {
            map.setText(R.string.TitleView);
        } else {
            map.setText(R.string.MapView);
        }
    }

    /**
     * Picks one of three wordings by string comparison: totalResults "1" gives "1 " plus
     * ObjectOne; countUnits equal to totalResults, both "12", gives "12 " plus ObjectSingle;
     * otherwise countUnits 30 and totalResults 12 gives "30 Units In 12 Objects" from the
     * resources.
     */
    public void updateObjectCount() {
        searchAdditionalHashMap = (Search_AdditionalHashMap)(((MainActivity) getActivity()).getSearchHashMap().get("additional"));
        // String.valueOf turns a missing countUnits into "null", which never equals totalResults,
        // so that case falls through to the third wording.
        String countUnits = String.valueOf(searchAdditionalHashMap.get("countUnits"));

        if (((String)(((MainActivity) getActivity()).getSearchHashMap().get("totalResults"))).equals("1")) {
            numResultsTextView.setText(((MainActivity) getActivity()).getSearchHashMap().get("totalResults") + " " + getActivity().getResources().getString(R.string.ObjectOne));
        } else if (countUnits.equals(((String)(((MainActivity) getActivity()).getSearchHashMap().get("totalResults"))))) {
            numResultsTextView.setText(((MainActivity) getActivity()).getSearchHashMap().get("totalResults") + " " + getActivity().getResources().getString(R.string.ObjectSingle));
        } else {
            numResultsTextView.setText(searchAdditionalHashMap.get("countUnits") + " " + getActivity().getResources().getString(R.string.Units) + " " + getActivity().getResources().getString(R.string.In) + " " + ((MainActivity) getActivity()).getSearchHashMap().get("totalResults") + " " + getActivity().getResources().getString(R.string.Objects));
        }
    }

}
