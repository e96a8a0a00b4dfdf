/*
 * Shows one favorites list in a ListView through FavoritesAdapter and reports taps on the list
 * host back to the activity. The three-argument constructor writes the list, its name and the
 * offline flag into the arguments Bundle, and onCreate reads them back, so a fragment Android
 * recreates through the empty constructor gets the same data. The host activity must implement
 * FavouritesPageFragmentListener, checked in onAttach. addNewFavoriteToPage and
 * removeFavoriteFromPage change the same thumbnails list the adapter was given and then tell the
 * adapter to redraw.
 */
package com.norrador.updatedexpose.model.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jess.ui.TwoWayGridView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesAdapter;

import java.util.ArrayList;

public class FavoritesPageFragment extends Fragment {
	
	private ArrayList<FavoritesObject> thumbnails;
	private ListView favoritesListView;
	/**
	 * Set in onAttach; the click handler built in onCreateView calls through it.
	 */
	FavouritesPageFragmentListener activityCallback;
	private String TAG = this.getClass().getSimpleName();
	
	private boolean offlineAccess;
	private TwoWayGridView gridView;
	
	private String listName;

	/**
	 * Android recreates fragments through this constructor. Their list, list name and offline
	 * flag come back from the arguments in onCreate.
	 */
	public FavoritesPageFragment(){
		
	}
	
	public FavoritesPageFragment(String listName, ArrayList<FavoritesObject> thumbnails, boolean offlineAccess) {
		this.thumbnails = thumbnails;
		this.offlineAccess = offlineAccess;
		this.listName = listName;
		Bundle bundle = new Bundle();
		bundle.putString("listName", listName);
		bundle.putSerializable("thumbnails", thumbnails);
		bundle.putBoolean("offlineAccess", offlineAccess);
		setArguments(bundle);
	}
	
	public interface FavouritesPageFragmentListener {
        public void removeFragment(String fragmentTag);
        
        public void hideFavoritesNavigationFragment();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			activityCallback = (FavouritesPageFragmentListener) activity; // Giving value to Interface the link between fragment and activity
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement FavouritesFragmentListener");
	    }
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listName = getArguments().getString("listName");
		// The cast is unchecked because the Bundle returns a plain Serializable; the constructor
		// is the only writer of this key and stores an ArrayList. A fragment built without
		// arguments has getArguments() null here.
		thumbnails = (ArrayList<FavoritesObject>) getArguments().getSerializable("thumbnails");
		offlineAccess = getArguments().getBoolean("offlineAccess");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorites_page, container, false);
		favoritesListView = (ListView) view.findViewById(R.id.favoritesList);
		// The adapter receives the thumbnails list itself, so later add and remove calls only need
		// notifyDataSetChanged rather than a new adapter.
		favoritesListView.setAdapter(new FavoritesAdapter(getActivity(), thumbnails, offlineAccess));
		
		((RelativeLayout)view.findViewById(R.id.listHost)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityCallback.hideFavoritesNavigationFragment();				
			}
		});
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void addNewFavoriteToPage(FavoritesObject fObject) {
		
		// Update or Create the Liste with this Favorite
		try {
			// If thumbnails is null, size() throws here before anything is added, and the catch
			// block starts a fresh list holding just fObject.
			Log.i(TAG, "thumbnails size: "+thumbnails.size());
			thumbnails.add(fObject);
			// Before onCreateView there is no ListView yet, so the item is only stored and shows
			// up once the adapter is built.
			if (favoritesListView != null) {
				((FavoritesAdapter)favoritesListView.getAdapter()).notifyDataSetChanged();
			}

		} catch(NullPointerException ne) {
			Log.i(TAG, "ERROR: "+ne.toString());
			// No List existing, so create one
			thumbnails = new ArrayList<FavoritesObject>();
			thumbnails.add(fObject);
			favoritesListView.setAdapter(new FavoritesAdapter(getActivity(), thumbnails, offlineAccess));
		}
	}
	
	/**
	 * favoritePosition must be between 0 and size minus 1; ArrayList.remove throws
	 * IndexOutOfBoundsException otherwise, e.g. position 3 on a three-item list.
	 */
	public void removeFavoriteFromPage(int favoritePosition) {
		thumbnails.remove(favoritePosition);
		((FavoritesAdapter)favoritesListView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		favoritesListView.setAdapter(null);
		thumbnails = null;
	}
	
	@Override
    public void onDetach(){
		super.onDetach();
		
    }
	
	public void setListName(String listName) {
		this.listName = listName;
		// Also written to the arguments so a recreated fragment gets the new name in onCreate.
		getArguments().putString("listName", listName);
	}
	
	public String getListName() {
		return this.listName;
	}
}
