/*
 * Shows a vertically scrolling grid bound to the hosting activity's detailed phone adapter. The
 * grid is set up once the activity exists, and its scroll listener does two jobs. It switches
 * first-item handling on or off in both the normal and the detailed adapters as the grid passes
 * item 25. It also asks the activity for more result pages each time the first visible item nears
 * the end of the current block. Two fields keep this state between scroll events.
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

public class HomeDetailedGridFragment extends Fragment {

    /**
     * Last first-item state pushed to the adapters, so that setHandleFirstItem runs only when the
     * state changes, not on every scroll event.
     */
    private boolean firstItemVisible = true;
    /**
     * Item threshold for paging: a load fires when firstVisibleItem reaches block - 70, so at 130
     * first, then 330, 530 and so on.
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

        try {
            // Runs here rather than in onCreateView because initialize needs both getView() and
            // getActivity() cast to MainActivity.
            initialize(getView());
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void initialize(View view) {
        TwoWayGridView grid = (TwoWayGridView) view.findViewById(R.id.grid_phone);

        // gridView home view
        grid.setAdapter(((MainActivity) getActivity()).getThAdapterDetailedPhone());
        grid.setVerticalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        grid.clearDisappearingChildren();
        // Both orientations get the same scroll direction value, so rotating the device keeps one
        // scroll axis.
        grid.setScrollDirectionLandscape(0);
        grid.setScrollDirectionPortrait(0);
        // Top and bottom padding equal the item spacing, and turning off clipping lets items draw
        // into that padding while they scroll past the edges.
        grid.setPadding(0, CONST.HOMESCREEN_SPACE_GRIDVIEW, 0, CONST.HOMESCREEN_SPACE_GRIDVIEW);
        grid.setClipToPadding(false);

        grid.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwoWayAbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(TwoWayAbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // if first Element is visible
                if (firstVisibleItem >= 0 && firstVisibleItem <= 25) {
                    // Fires only on the change from hidden back to visible: scrolling from item 40
                    // to item 10 flips the flag once, and later events between 0 and 25 do
                    // nothing.
                    if (!firstItemVisible) {
                        ((MainActivity) getActivity()).getThAdapterNormalPhone().setHandleFirstItem(true);
                        ((MainActivity) getActivity()).getThAdapterDetailedPhone().setHandleFirstItem(true);
                        firstItemVisible = true;
                    }
                }

                // if first Element is invisible
                if (firstVisibleItem > 25) {
                    // Mirror of the check above: the flag is cleared once when the first visible
                    // item passes 25.
                    if (firstItemVisible) {
                        ((MainActivity) getActivity()).getThAdapterNormalPhone().setHandleFirstItem(false);
                        ((MainActivity) getActivity()).getThAdapterDetailedPhone().setHandleFirstItem(false);
                        firstItemVisible = false;
                    }
                }

                // load the next pages shortly before the end of the current block is reached
                if (firstVisibleItem >= block - 70) {
                    // The threshold moves up before the load call, so later scroll events in the
                    // same range do not reload. Example: block 200, item 130 reaches 130, so block
                    // becomes 400 and one load runs; the next load waits for item 330. A jump
                    // straight to item 500 raises the block by one step per scroll event.
                    block = block + 200;
                    ((MainActivity) getActivity()).loadSearchResultPages(null, false);
                }
            }
        });
    }
}
