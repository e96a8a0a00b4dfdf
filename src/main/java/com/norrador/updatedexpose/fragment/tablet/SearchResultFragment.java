/*
 * Shows the search result thumbnails in a two-way grid fed by MainActivity's adapter, and loads
 * further result pages as scrolling nears the end of the loaded block. The block counter is
 * mirrored in MainActivity, so a recreated view, or a call to resetGridView, continues from the
 * activity's value. setGridViewFullyVisible switches between a five-column grid placed below the
 * navigation bar and a single-column strip.
 */
package com.norrador.updatedexpose.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;

public class SearchResultFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();

    private RelativeLayout pBarLayout;

    private TwoWayGridView gridView;

    /**
     * Read from the activity in onCreateView and resetGridView, and written back there each time
     * it grows, so the two copies stay equal.
     */
    private int block; // counter for loading further result pages while scrolling

    private RelativeLayout gridLayout;

    private boolean firstItemVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView()...");

        block = ((MainActivity)getActivity()).getBlockCounter();


        View newView = inflater.inflate(R.layout.fragment_search_results, container, false);
        pBarLayout = (RelativeLayout) newView.findViewById(R.id.progressLayout);
        gridView = (TwoWayGridView) newView.findViewById(R.id.gridView);
        gridLayout = (RelativeLayout) newView.findViewById(R.id.grid_layout);

        // padding within the gridview
        gridView.setHorizontalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        gridView.setVerticalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        gridView.setAdapter(((MainActivity) getActivity()).getThAdapter());
        gridView.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayAbsListView twoWayAbsListView, int i) {

            }

            @Override
            public void onScroll(TwoWayAbsListView twoWayAbsListView, int firstVisibleItem, int itemsOnScreen, int listItemCount) {

                // near the end of the loaded block: load the next 200 results
                if (firstVisibleItem >= block - 70) {

                    // Raising block before the load starts stops later scroll events in the same
                    // range from starting duplicate loads.
                    block = block + 200;

                    ((MainActivity) getActivity()).setBlockCounter(block);


                    RelativeLayout.LayoutParams params;
                    // When the grid has exactly the fixed home screen height, the progress bar is
                    // given that height and pinned to the right; otherwise it spans the full width
                    // at the bottom.
                    if (gridView.getHeight() == CONST.HOMESCREEN_GRIDVIEW_SIZE) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    pBarLayout.setLayoutParams(params);

                    ((MainActivity) getActivity()).loadSearchResultPages(pBarLayout, false);
                }
            }
        });

        return newView;
    }

    /**
     * Clearing the adapter and then setting it again makes the grid rebuild from the first item,
     * and rereading block keeps the load threshold aligned with the activity's counter.
     */
    public void resetGridView() {
        gridView.setAdapter(null);
        gridView.setAdapter(((MainActivity) getActivity()).getThAdapter());
        block = ((MainActivity)getActivity()).getBlockCounter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setGridViewFullyVisible(boolean bool) {
        Log.i("GRID FULLY VISIBLE IN SEARCH", "GRID FULLY VISIBLE IN SEARCH: " + bool);

        if (bool) {
            // The top margin equals the navigation container height that MiddleNavigationFragment
            // sets, so the full grid starts just below that bar; the single-column branch leaves
            // the layout params as they were.
            gridView.setNumColumns(5);
            gridView.setScrollDirectionLandscape(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW, 0, 0);
            gridLayout.setLayoutParams(params);
        } else {
            gridView.setNumColumns(1);
            gridView.setScrollDirectionLandscape(1);
        }
    }

}
