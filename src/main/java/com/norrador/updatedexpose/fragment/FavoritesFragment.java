/*
 * Shows each stored favorites list as its own swipeable page, with a title strip naming the lists.
 * On view creation it reads every list id from the hosting activity's realm handler and builds one
 * page fragment per list from its name, favorites and offline flag. The adapter serves pages
 * straight from that shared list, so the public page methods change the list and then notify the
 * adapter to redraw. Those methods rely on onCreateView having already run, since the list,
 * adapter and pager are only created there.
 */
package com.norrador.updatedexpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.FavoritesObject;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

/**
 * Hosted pages are built as children of this fragment, and navigation events are sent back to the
 * activity through the listener interface.
 */
public class FavoritesFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private String TAG = this.getClass().getSimpleName();
    public interface FavoritesFragmentListener {
        public void removeFragment(Fragment fragment);
        public void removeFragment(String fragmentTag);
        public void showOrHideFavoritesNavigation();
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private ArrayList<FavoritesPageFragment> favoritesPageFragmentList;
    private FavoritesFragmentListener activityCallback;

    public FavoritesFragment() {
    }

    /**
     * Fails fast at attach time if the host activity does not implement the listener, so later
     * callbacks can call it without checking.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            activityCallback = (FavoritesFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement FavoritesFragmentListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        ImageView backNav = (ImageView)rootView.findViewById(R.id.nav_image);
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.showOrHideFavoritesNavigation();
            }
        });

        // Page order follows the order of the returned ids, so page index i matches listIds.get(i)
        // here.
        ArrayList<Long> listIds = ((MainActivity)getActivity()).getRealmHandler().getListIds();

        favoritesPageFragmentList = new ArrayList<>();


        for (int u= 0; u < listIds.size(); u++) {

                                       // listName
            favoritesPageFragmentList.add(new FavoritesPageFragment(String.valueOf(((MainActivity)getActivity()).getRealmHandler().getListValue(listIds.get(u).longValue(), "listName")),
                                                                    ((MainActivity)getActivity()).getRealmHandler().getFavoritesForOnePage(listIds.get(u).longValue()),
                                                                    ((MainActivity)getActivity()).getRealmHandler().getListOfflineFlag(listIds.get(u).longValue())));
        }

        // Create the adapter that will return a fragment for each favorites list.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TitlePageIndicator titleIndicator = (TitlePageIndicator) rootView.findViewById(R.id.indic);
        titleIndicator.setViewPager(mViewPager);
        // The indicator takes over the pager's page-change callbacks and passes them on to this
        // fragment, whose handlers below do nothing.
        titleIndicator.setOnPageChangeListener(this);
        return rootView;
    }



    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Position must be a valid page index or the list throws; because getItemPosition returns
     * POSITION_NONE, every page is rebuilt after removal.
     */
    public void removePage(int position) {
        favoritesPageFragmentList.remove(position);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The new list is fetched by id but named from the caller's argument rather than read back
     * from storage.
     */
    public void addFavoritesPage(String listName, long listId){
        favoritesPageFragmentList.add(new FavoritesPageFragment(listName, ((MainActivity)getActivity()).getRealmHandler().getFavoritesForOnePage(listId), ((MainActivity)getActivity()).getRealmHandler().getListOfflineFlag(listId)));
        mSectionsPagerAdapter.notifyDataSetChanged();
        // After the add, getCount equals size, one past the last index; ViewPager clamps an
        // out-of-range item to the last page, so this lands on the new page.
        mViewPager.setCurrentItem(mSectionsPagerAdapter.getCount());
    }

    public void jumpToPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    public void updatePageName(String listName, int position){
        favoritesPageFragmentList.get(position).setListName(listName);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Only the page's own contents change here; the adapter is not notified because the page count
     * and titles stay the same.
     */
    public void addNewFavoriteToPage(FavoritesObject fObject, int pageNumber){
        favoritesPageFragmentList.get(pageNumber).addNewFavoriteToPage(fObject);
    }

    public void removeFavoriteFromPage(int pageNumber, int favoritePosition) {
        favoritesPageFragmentList.get(pageNumber).removeFavoriteFromPage(favoritePosition);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance itself, so each list keeps one fragment object across
            // adapter reloads.
            return favoritesPageFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return favoritesPageFragmentList.size();
        }

        /**
         * For example, after removing page 0, the page formerly at index 1 keeps its old id and so
         * reuses its cached fragment instead of reusing the removed page's one.
         */
        @Override
        public long getItemId(int position) {
            // Tags each cached fragment by its page instance rather than its index.
            return System.identityHashCode(favoritesPageFragmentList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the page objects, so updatePageName's rename shows once
            // notifyDataSetChanged redraws the indicator.
            return favoritesPageFragmentList.get(position).getListName();
        }

        public int getItemPosition(Object object)
        {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }

    }

}
