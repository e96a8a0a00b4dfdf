/*
 * Same grid and scroll behaviour as the detailed home grid, but bound to the activity's normal
 * phone adapter. Spacing and padding here come from the screen width, not from a fixed constant.
 * The scroll listener keeps two fields: a first-item flag pushed to both adapters when the first
 * visible item crosses index 25, and a block threshold that requests more result pages 70 items
 * before each 200-item boundary.
 */
package com.norrador.updatedexpose.fragment.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;

public class HomeNormalGridFragment extends Fragment {

    /**
     * Tracks the state last sent to both adapters, so the setters run only on a change.
     */
    private boolean firstItemVisible = true;
    /**
     * Paging threshold; the first load fires at item 130, then at 330, then at 530.
     */
    private int block = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_multiple_mapmarker, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view returned by onCreateView, which the framework has already called
        // by this point.
        initialize(getView());
    }

    public void initialize(View view) {
        TwoWayGridView gridView = (TwoWayGridView) view.findViewById(R.id.grid_phone);

        gridView.setAdapter(((MainActivity) getActivity()).getThAdapterNormalPhone());

        // setting spacer between elements and empty space to previous and next
        // grid/viewpager
        gridView.setVerticalSpacing((CONST.SCREEN_WIDTH - CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE) / 2);
        // Spacing between items and padding at both ends share one value, (SCREEN_WIDTH -
        // HOMESCREEN_NORMAL_GRIDVIEW_SIZE) / 2, using integer division. For example, 720 and 600
        // give 60, and 721 and 600 also give 60.
        gridView.clearDisappearingChildren();
        gridView.setPadding(0, (CONST.SCREEN_WIDTH - CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE) / 2, 0,
                (CONST.SCREEN_WIDTH - CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE) / 2);
        // Without clipping, items can draw into the top and bottom padding while scrolling.
        gridView.setClipToPadding(false);
        gridView.setScrollDirectionLandscape(0);
        gridView.setScrollDirectionPortrait(0);

        gridView.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayAbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(TwoWayAbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // if first Element is visible
                if (firstVisibleItem >= 0 && firstVisibleItem <= 25) {
                    // Re-enables first-item handling only on the change back into the 0 to 25
                    // range.
                    if (!firstItemVisible) {
                        ((MainActivity) getActivity()).getThAdapterNormalPhone().setHandleFirstItem(true);
                        ((MainActivity) getActivity()).getThAdapterDetailedPhone().setHandleFirstItem(true);
                        firstItemVisible = true;
                    }
                }

                // if first Element is invisible
                if (firstVisibleItem > 25) {
                    // Disables it once when the first visible item goes past 25.
                    if (firstItemVisible) {
                        ((MainActivity) getActivity()).getThAdapterNormalPhone().setHandleFirstItem(false);
                        ((MainActivity) getActivity()).getThAdapterDetailedPhone().setHandleFirstItem(false);
                        firstItemVisible = false;
                    }
                }

                // load the next pages shortly before the end of the current block is reached
                if (firstVisibleItem >= block - 70) {
                    // Moving the threshold before the call means one load per 200-item block. Item
                    // 130 with block 200 gives block 400, and nothing more loads until item 330.
                    block = block + 200;
                    ((MainActivity) getActivity()).loadSearchResultPages(null, false);
                }
            }
        });
    }
}
