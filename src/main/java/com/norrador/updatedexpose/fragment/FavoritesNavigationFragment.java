/*
 * Shows the user's favorites lists in two grids, one for offline lists and one for online lists,
 * and lets the user create lists, delete them and switch the grids into edit mode. The adapters
 * behind both grids belong to MainActivity, which also serves as the ListChangeCallbacks receiver
 * and owns the database handler. All dialogs, panels and listeners are built in onCreateView, so
 * setDefaultLayout and onHiddenChanged depend on that method having run first. Creating a list
 * writes it to the database, then asks the activity to add a page and a list object. Deleting
 * marked lists removes each one from the activity's array, the pages and the database, then
 * restores the navigation panel.
 */
package com.norrador.updatedexpose.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jess.ui.TwoWayGridView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesListAdapter;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;

/**
 * Fragment is responsible for editing, creating and deleting favoritesLists
 */
public class FavoritesNavigationFragment extends Fragment {

    /**
     * Host activity cast in onAttach; every dialog and button handler reports list additions,
     * removals and hiding through it.
     */
    private ListChangeCallbacks activityCallback;
    private TwoWayGridView gridViewOfflineAccess;
    private TwoWayGridView gridViewOnlineAccess;
    private TextView newListTextView;
    private Switch offlineSwitch;
    /**
     * Mirrors the offline switch in the new-list dialog. The OK handler reads it to pick the
     * offline or online section. It is not reset after a list is created, so it keeps the last
     * switch position.
     */
    private boolean offlineFlagSet;
    /**
     * The dialog builders and the dialogs below are created once per view creation, and the same
     * dialog instances are shown again on every button press.
     */
    private AlertDialog.Builder newListBuilder;
    private AlertDialog.Builder deleteListBuilder;
    private AlertDialog newListAlert;
    private AlertDialog deleteListAlert;
    private TextView editListHint;
    /**
     * The navigation, edit and delete panels are treated as mutually exclusive: each handler hides
     * one and shows another, and setDefaultLayout shows only the navigation panel.
     */
    private LinearLayout editListLayout;
    private LinearLayout navigationLayout;
    private LinearLayout deleteListLayout;
    private TextView deleteListHint;
    private String TAG = getClass().getSimpleName();

    /**
     * Implemented by the host activity; list positions passed to removeFavoritesPage come from the
     * database handler, not from the grid positions.
     */
    public interface ListChangeCallbacks {
        void addFavoritesPage(String pageTitle, long listId);

        void addOfflineListObject(long listId, String listoName);

        void addOnlineListObject(long listId, String listName);

        void removeFavoritesPage(int listPosition);

        void hideFavoritesNavigationFragment();
    }

    /**
     * Returns the switch state last seen by the dialog listener, which is false until the switch
     * is first toggled.
     */
    public boolean getOfflineFlag() {
        return offlineFlagSet;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ListChangeCallbacks fails here, at attach time,
            // instead of at the first button press.
            activityCallback = (ListChangeCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_favorites_list_navigation, container, false);

        navigationLayout = (LinearLayout) view.findViewById(R.id.navigationHost);
        deleteListLayout = (LinearLayout) view.findViewById(R.id.deleteListNavigationHost);
        deleteListHint = (TextView) view.findViewById(R.id.deleteListHint);
        editListLayout = (LinearLayout) view.findViewById(R.id.editListNavigationHost);
        editListHint = (TextView) view.findViewById(R.id.editListHint);
        // Inflated without a parent because the new-list AlertDialog hosts this view, and the name
        // field and switch are looked up from it.
        final View newListDialaogView = inflater.inflate(R.layout.dialog_new_list, null);
        newListTextView = (TextView) newListDialaogView.findViewById(R.id.new_list_name_text);
        offlineSwitch = (Switch) newListDialaogView.findViewById(R.id.switch_online_offline);
        offlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps offlineFlagSet in step with the switch so the OK handler does not need to
                // read the switch.
                offlineFlagSet = isChecked;
            }

        });
        //New list Alert
        newListBuilder = new AlertDialog.Builder(getActivity())
                .setView(newListDialaogView)
                .setTitle(R.string.newList)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Only an exactly empty name is rejected; a name of spaces passes. After
                        // the toast the dialog still closes, and nothing is created.
                        if (newListTextView.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.emptyList), Toast.LENGTH_LONG).show();

                        } else {

                            // The list is stored first because the returned id is needed by the
                            // page and by the list object added next.
                            long listId = ((MainActivity) getActivity()).getRealmHandler().createNewListInDBAndGetId(newListTextView.getText().toString(), offlineFlagSet);
                            String listName = newListTextView.getText().toString();
                            activityCallback.addFavoritesPage(listName, listId);
                            // Clears the field so the reused dialog opens empty next time; the
                            // switch is left as it was.
                            newListTextView.setText("");
                            // The new list goes into exactly one section, chosen by the switch,
                            // and that section's adapter is refreshed after the activity adds the
                            // object.
                            if (offlineFlagSet) {
                                activityCallback.addOfflineListObject(listId, listName);
                                //add to offline List
                                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).notifyDataSetChanged();
                                // The section header and divider are hidden while a section is
                                // empty, so adding the first list to a section makes them visible
                                // again.
                                if (!((TextView) getView().findViewById(R.id.offlineText)).isShown()) {
                                    ((TextView) getView().findViewById(R.id.offlineText)).setVisibility(View.VISIBLE);
                                    getView().findViewById(R.id.devider).setVisibility(View.VISIBLE);
                                }
                            } else {
                                //add to online List
                                activityCallback.addOnlineListObject(listId, listName);
                                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).notifyDataSetChanged();
                                if (!((TextView) getView().findViewById(R.id.onlineText)).isShown()) {
                                    ((TextView) getView().findViewById(R.id.onlineText)).setVisibility(View.VISIBLE);
                                    getView().findViewById(R.id.devider2).setVisibility(View.VISIBLE);
                                }
                            }


                        }
                    }
                });
        newListAlert = newListBuilder.create();

        //delete List Alert
        deleteListBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.deleteList)
                .setMessage(R.string.reallyDelete)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Walks the offline grid and deletes every marked list. After a removal,
                        // i-- makes the loop look at index i again, because the next item has
                        // moved into it. For example, if items 0 and 1 are marked, item 0 is
                        // removed and i drops to -1, then the loop increment brings it back to 0,
                        // where the old item 1 now sits. This assumes adapter position i matches
                        // index i in getOfflineListsArray.
                        for (int i = 0; i < gridViewOfflineAccess.getAdapter().getCount(); i++) {
                            if (((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).getItem(i).getMarkedForDelete()) {

                                long listId = ((FavoritesListObject) gridViewOfflineAccess.getAdapter().getItem(i)).getListId();
                                // The page position is looked up by id before deleteAllListData
                                // runs for that id further down.
                                activityCallback.removeFavoritesPage(((MainActivity) getActivity()).getRealmHandler().getDbListPosition(listId));
                                ((MainActivity) getActivity()).getOfflineListsArray().remove(i);
                                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).notifyDataSetChanged();
                                ((MainActivity) getActivity()).getRealmHandler().deleteAllListData(listId);
                                i--;
                            }
                        }
                        // Same removal loop for the online section, with the same index step-back
                        // after each removal.
                        for (int i = 0; i < gridViewOnlineAccess.getAdapter().getCount(); i++) {
                            if (((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).getItem(i).getMarkedForDelete()) {
                                long listId = ((FavoritesListObject) gridViewOnlineAccess.getAdapter().getItem(i)).getListId();
                                activityCallback.removeFavoritesPage(((MainActivity) getActivity()).getRealmHandler().getDbListPosition(listId));
                                ((MainActivity) getActivity()).getOnlineListsArray().remove(i);
                                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).notifyDataSetChanged();

                                ((MainActivity) getActivity()).getRealmHandler().deleteAllListData(listId);

                                i--;
                            }
                        }
                        ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setDeleteModeActive(false);
                        ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setDeleteModeActive(false);
                        navigationLayout.setVisibility(View.VISIBLE);
                        deleteListLayout.setVisibility(View.GONE);
                        deleteListHint.setVisibility(View.GONE);


                        // Hides a section's header and divider once its last list has been
                        // deleted, matching the rule used when the view is built.
                        if (((MainActivity) getActivity()).getOnlineListsAdapter().getCount() == 0) {
                            ((TextView) getView().findViewById(R.id.onlineText)).setVisibility(View.GONE);
                            getView().findViewById(R.id.devider2).setVisibility(View.GONE);
                        }

                        if (((MainActivity) getActivity()).getOfflineListsAdapter().getCount() == 0) {
                            ((TextView) getView().findViewById(R.id.offlineText)).setVisibility(View.GONE);
                            getView().findViewById(R.id.devider).setVisibility(View.GONE);
                        }
                    }
                });
        // Shown only from the delete button handler, after that handler has checked that some
        // lists are marked and not all of them.
        deleteListAlert = deleteListBuilder.create();

        ((TextView) view.findViewById(R.id.addListButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the dialog built above, so the name field holds whatever the OK handler
                // left there, which is empty after a successful creation.
                newListAlert.show();
            }
        });
        ((TextView) view.findViewById(R.id.minimizeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding is left to the activity; this fragment does not reset its own modes here.
                activityCallback.hideFavoritesNavigationFragment();
            }
        });
        ((TextView) view.findViewById(R.id.editListButton)).setOnClickListener(new View.OnClickListener() {
            // Enters edit mode on both adapters at once and swaps the navigation panel for the
            // edit panel and its hint.
            @Override
            public void onClick(View v) {
                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setEditModeActive(true);

                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setEditModeActive(true);
                navigationLayout.setVisibility(View.GONE);
                editListLayout.setVisibility(View.VISIBLE);
                editListHint.setVisibility(View.VISIBLE);


            }
        });
        ((TextView) view.findViewById(R.id.cancelDeletionButton)).setOnClickListener(new View.OnClickListener() {
            // Leaves delete mode and clears every mark in both sections, then refreshes both grids
            // so no item still shows as selected.
            @Override
            public void onClick(View v) {
                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setDeleteModeActive(false);
                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setDeleteModeActive(false);
                for (int i = 0; i < gridViewOfflineAccess.getAdapter().getCount(); i++) {
                    ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).getItem(i).setMarkedForDelete(false);
                }
                for (int i = 0; i < gridViewOnlineAccess.getAdapter().getCount(); i++) {
                    ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).getItem(i).setMarkedForDelete(false);
                }
                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).notifyDataSetChanged();
                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).notifyDataSetChanged();

                navigationLayout.setVisibility(View.VISIBLE);
                deleteListLayout.setVisibility(View.GONE);
                deleteListHint.setVisibility(View.GONE);
            }
        });
        ((TextView) view.findViewById(R.id.deleteModeButton)).setOnClickListener(new View.OnClickListener() {
            // Turns on delete mode in both adapters so items in either section can be marked, and
            // shows the delete panel.
            @Override
            public void onClick(View v) {
                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setDeleteModeActive(true);
                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setDeleteModeActive(true);
                navigationLayout.setVisibility(View.GONE);
                deleteListLayout.setVisibility(View.VISIBLE);
                deleteListHint.setVisibility(View.VISIBLE);
            }
        });
        ((TextView) view.findViewById(R.id.deleteListButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the marks in both sections before deciding whether to show the
                // confirmation.
                int markedForDeletionCounter = 0;
                boolean somethingIsMarked = false;
                for (int i = 0; i < gridViewOfflineAccess.getAdapter().getCount(); i++) {
                    if (((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).getItem(i).getMarkedForDelete()) {
                        markedForDeletionCounter++;
                        somethingIsMarked = true;
                    }
                }
                for (int j = 0; j < gridViewOnlineAccess.getAdapter().getCount(); j++) {
                    if (((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).getItem(j).getMarkedForDelete()) {
                        markedForDeletionCounter++;
                        somethingIsMarked = true;
                    }
                }
                if (somethingIsMarked) {
                    // Deleting every list is refused. For example, with 2 offline and 1 online
                    // lists and all 3 marked, the count 3 equals 2 + 1, so only the toast appears.
                    // With 1 of them marked, the confirmation dialog opens.
                    if (markedForDeletionCounter == gridViewOfflineAccess.getAdapter().getCount() + gridViewOnlineAccess.getAdapter().getCount()) {
                        Toast.makeText(getActivity(), getString(R.string.lastListDeletionForbidden), Toast.LENGTH_LONG).show();

                    } else {
                        deleteListAlert.show();
                    }
                } else {
                    // With nothing marked, the user is told so and the app stays in delete mode.
                    Toast.makeText(getActivity(), getString(R.string.nothingSelectedForDeletion), Toast.LENGTH_LONG).show();
                }
            }
        });

        ((TextView) view.findViewById(R.id.doneEditingListButton)).setOnClickListener(new View.OnClickListener() {
            // Leaves edit mode on both adapters and restores the navigation panel.
            @Override
            public void onClick(View v) {
                ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setEditModeActive(false);
                ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setEditModeActive(false);
                navigationLayout.setVisibility(View.VISIBLE);
                editListLayout.setVisibility(View.GONE);
                editListHint.setVisibility(View.GONE);
            }
        });


        // The grids are set up after the click listeners are registered; this works because the
        // listeners only read the grid fields when clicked, after this method has returned.
        gridViewOfflineAccess = (TwoWayGridView) view.findViewById(R.id.gridViewOffline);
        gridViewOfflineAccess.setHorizontalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        gridViewOfflineAccess.setVerticalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        // The grid displays the activity's adapter directly, so changes the activity makes to its
        // lists appear here after notifyDataSetChanged.
        gridViewOfflineAccess.setAdapter(((MainActivity) getActivity()).getOfflineListsAdapter());
        gridViewOfflineAccess.setOnTouchListener(new TwoWayGridView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops drag gestures from reaching the grid. Every other
                // action returns false, so taps are still handled normally.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        gridViewOnlineAccess = (TwoWayGridView) view.findViewById(R.id.gridViewOnline);

        gridViewOnlineAccess.setHorizontalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        gridViewOnlineAccess.setVerticalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
        gridViewOnlineAccess.setAdapter(((MainActivity) getActivity()).getOnlineListsAdapter());
        gridViewOnlineAccess.setOnTouchListener(new TwoWayGridView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // The stored "target" preference selects the layout: "TABLET" gets 3 columns and a fixed
        // width, anything else, including a missing value, gets 2 columns.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("target", "").equals("TABLET")) {

            gridViewOnlineAccess.setNumColumns(3);
            gridViewOfflineAccess.setNumColumns(3);
            gridViewOnlineAccess.setScrollDirectionLandscape(0);
            gridViewOfflineAccess.setScrollDirectionLandscape(0);
            // The width is three cells at 70% of the home-screen cell size plus eight spacings,
            // truncated to int. For instance, a size of 100 and a spacing of 10 give 210 + 80 =
            // 290 pixels. The same params object is set on both grids.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.7 * 3 + (CONST.HOMESCREEN_SPACE_GRIDVIEW * 4) * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
            gridViewOnlineAccess.setLayoutParams(params);
            gridViewOfflineAccess.setLayoutParams(params);


        } else {

            gridViewOfflineAccess.setNumColumns(2);
            gridViewOnlineAccess.setNumColumns(2);
            gridViewOnlineAccess.setScrollDirectionPortrait(0);
            gridViewOfflineAccess.setScrollDirectionPortrait(0);
        }

        // Sets the starting visibility of the online header and divider from the activity's
        // current list count, before the view is returned.
        if (((MainActivity) getActivity()).getOnlineListsAdapter().getCount() == 0) {
            ((TextView) view.findViewById(R.id.onlineText)).setVisibility(View.GONE);
            view.findViewById(R.id.devider2).setVisibility(View.GONE);
        }

        // Same starting-visibility rule for the offline header and divider.
        if (((MainActivity) getActivity()).getOfflineListsAdapter().getCount() == 0) {
            ((TextView) view.findViewById(R.id.offlineText)).setVisibility(View.GONE);
            view.findViewById(R.id.devider).setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Returns both grids to plain navigation: ends delete and edit mode, clears every mark,
     * refreshes both grids and shows only the navigation panel. It reads fields set in
     * onCreateView, so calling it before the view exists throws a NullPointerException.
     */
    public void setDefaultLayout() {
        ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setDeleteModeActive(false);
        ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setDeleteModeActive(false);
        ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).setEditModeActive(false);
        ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).setEditModeActive(false);
        // Marks are cleared as well as the modes, so items marked before the reset do not show as
        // marked when delete mode is entered again.
        for (int i = 0; i < ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).getCount(); i++) {
            ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).getItem(i).setMarkedForDelete(false);
        }
        for (int i = 0; i < ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).getCount(); i++) {
            ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).getItem(i).setMarkedForDelete(false);
        }
        ((FavoritesListAdapter) gridViewOfflineAccess.getAdapter()).notifyDataSetChanged();
        ((FavoritesListAdapter) gridViewOnlineAccess.getAdapter()).notifyDataSetChanged();
        editListLayout.setVisibility(View.GONE);
        editListHint.setVisibility(View.GONE);
        deleteListLayout.setVisibility(View.GONE);
        deleteListHint.setVisibility(View.GONE);
        navigationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, each grid's adapter is cleared and then set again from
        // MainActivity, so the grid rebuilds its items from the activity's current lists. Nothing
        // happens when the fragment is hidden.
        if (!hidden) {

            gridViewOnlineAccess.setAdapter(null);
            gridViewOnlineAccess.setAdapter(((MainActivity) getActivity()).getOnlineListsAdapter());

            gridViewOfflineAccess.setAdapter(null);
            gridViewOfflineAccess.setAdapter(((MainActivity) getActivity()).getOfflineListsAdapter());
        }
    }


}
