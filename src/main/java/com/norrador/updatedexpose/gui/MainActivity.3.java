package com.norrador.updatedexpose.gui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;

/**
 * Phone home screen host: it builds the view and sort options menu, the menu's slide animations
 * and the bottom menu bar, and it implements the callbacks of the fragments it shows.
 */
public class MainActivity extends FragmentActivity implements
        SideMenuFragment.OnsideMenuFragmentListener,
        MiddleNavigationFragment.OnNavigationButtonClickListener,
        HomeScreenSearchFragment.OnSearchFragmentListener,
        ImprintFragment.ImprintPhoneFragmentListener,
        FavoritesFragment.FavoritesFragmentListener,
        FavoritesPageFragment.FavouritesPageFragmentListener,
        FavoritesNavigationFragment.ListChangeCallbacks,
        AboutUsFragment.AboutUsListener {

    //default projects list sorting order, can be changed through the
    //sorting direction buttons
    private int sortingOrder = 1;

    /**
     * Dereferenced in setDefaultOptionsMenuSetting, so it must be assigned before that runs.
     */
    private Adjuster adjuster;

    /**
     * Both tags start on the detailed grid and are reset to it in setDefaultOptionsMenuSetting.
     * The menu listeners change only nextFragmentTag.
     */
    private String activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
    private String nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";

    /**
     * nextFragmentButton is the button currently highlighted in the menu. activeFragmentButton is
     * the one set as active, and they differ until setDefaultOptionsMenuSetting copies one into
     * the other.
     */
    private TextView activeFragmentButton;
    private TextView nextFragmentButton;
    private TextView activeSortingButton;

    // Slide animations of the phone options menu
    private ObjectAnimator collapseSelectionLayout;
    private ObjectAnimator expandSelectionLayout;
    /**
     * Becomes true only once handleOptionsMenuHideAndShow has built both animators.
     */
    private boolean selectionLayoutBuild = false;

///////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////  PHONE  //////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////

    private void initializeOptionsMenuPhone() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // With the host passed as root and attachToRoot true, inflate returns the host layout
        // itself, so view.findViewById searches the whole host and bringToFront raises the host
        // above its siblings.
        View view = layoutInflater.inflate(R.layout.homescreen_view_switch_layout, (android.widget.RelativeLayout) findViewById(R.id.homescreen_switch_host), true);
        view.bringToFront();

        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTypeface(this.getDesignHandler().getFont("ElasticSearchMenuSectionTitleFont"));
        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTextSize(this.getDesignHandler().getFontSize("ElasticSearchMenuSectionTitleFontSize"));
        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTextColor(Color.BLACK);
        findViewById(R.id.switch_visible_fragment_underline).setBackgroundColor(this.getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha", "SearchMenuSeparatorSectionBackgroundColor"));

        // Both fields start on the list view button, so the first menu click unchecks it before
        // highlighting the new choice.
        this.nextFragmentButton = ((TextView) view.findViewById(R.id.switch_listview));
        this.activeFragmentButton = this.nextFragmentButton;
        this.setCheckedButtonColor((TextView) view.findViewById(R.id.switch_listview));
        view.findViewById(R.id.switch_listview).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_tileview));
        view.findViewById(R.id.switch_tileview).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_NORMAL_GRIDPHONE"));
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_map));
        view.findViewById(R.id.switch_map).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        // hide the inspiration mode button
        view.findViewById(R.id.switch_inspirationmode).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_inspirationmode));
        view.findViewById(R.id.switch_inspirationmode).setOnClickListener(this.createOptionsMenuOnClickListenerListener(""));

        // hide the sorting label
        view.findViewById(R.id.switch_sort_by_text).setVisibility(View.GONE);
        view.findViewById(R.id.switch_sort_by_underline).setVisibility(View.GONE);
        // hide the sort by size option
        this.activeSortingButton = (TextView) view.findViewById(R.id.switch_size);
        view.findViewById(R.id.switch_size).setVisibility(View.GONE);
        this.setCheckedButtonColor((TextView) view.findViewById(R.id.switch_size));
        view.findViewById(R.id.switch_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by price option
        view.findViewById(R.id.switch_price).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_price));
        view.findViewById(R.id.switch_price).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by price per square meter option
        view.findViewById(R.id.switch_price_per_sm).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_price_per_sm));
        view.findViewById(R.id.switch_price_per_sm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by distance option
        view.findViewById(R.id.switch_distance).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_distance));
        view.findViewById(R.id.switch_distance).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by rooms option
        view.findViewById(R.id.switch_rooms).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_rooms));
        view.findViewById(R.id.switch_rooms).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sorting direction option
        view.findViewById(R.id.switch_sorting_direction_host).setVisibility(View.GONE);
        ((RadioButton) view.findViewById(R.id.switch_sorting_asc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 1 means ascending, matching the field's initial value.
                sortingOrder = 1;
            }
        });
        ((RadioButton) view.findViewById(R.id.switch_sorting_desc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // -1 means descending.
                sortingOrder = -1;
            }
        });
    }

    /**
     * Parks the options host one screen height above the top and builds the animators that slide
     * it between there and y = 0. Each slide takes 500 ms.
     */
    private void handleOptionsMenuHideAndShow() {
        // A 1920 px tall screen gives y = -1920, just out of view above the top edge.
        int toScreenY = -CONST.SCREEN_HEIGHT;

        findViewById(R.id.selection_switch_host).setY(toScreenY);

        this.expandSelectionLayout = ObjectAnimator.ofFloat(findViewById(R.id.selection_switch_host), "y", 0);
        this.expandSelectionLayout.setDuration(500L);
        this.collapseSelectionLayout = ObjectAnimator.ofFloat(findViewById(R.id.selection_switch_host), "y", toScreenY);
        this.collapseSelectionLayout.setDuration(500L);

        selectionLayoutBuild = true;
    }

    /**
     * A menu button only records the chosen tag and moves the highlight; it does not swap
     * fragments, and activeFragmentTag stays unchanged. Clicking the highlighted button again
     * unchecks and rechecks it, so it ends checked.
     */
    private View.OnClickListener createOptionsMenuOnClickListenerListener(final String tag) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setUncheckedButtonColor(nextFragmentButton);
                nextFragmentButton = (TextView) v;
                setCheckedButtonColor(nextFragmentButton);
                nextFragmentTag = tag;
            }
        };
    }

    /**
     * setBackground needs API 16. The version check below keeps older devices on
     * setBackgroundDrawable, which is why the lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private void setCheckedButtonColor(TextView button) {
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(this.getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        // Before layout the button reports 0 for width and height, so the drawable gets a zero
        // size.
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);

        if (android.os.Build.VERSION.SDK_INT < 16) {
            button.setBackgroundDrawable(gdButtonMap);
        } else {
            button.setBackground(gdButtonMap);
        }

        button.setTextColor(Color.WHITE);
    }

    @SuppressLint("NewApi")
    private void setUncheckedButtonColor(TextView button) {
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(Color.WHITE);
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);

        if (android.os.Build.VERSION.SDK_INT < 16) {
            button.setBackgroundDrawable(gdButtonMap);
        } else {
            button.setBackground(gdButtonMap);
        }

        // The unchecked text uses the checked background color, so the two states swap foreground
        // and background colors.
        button.setTextColor(this.getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
    }

    /**
     * Returns the phone options menu to its default: the list view button is highlighted, both
     * tags point to the detailed grid, and the bottom menu is shown.
     */
    private void setDefaultOptionsMenuSetting() {
        updateActionBarButton("default");

        // register as default the first tab ---> list view
        this.nextFragmentButton = (TextView) findViewById(R.id.switch_listview);
        // Unchecking before checking matters when both fields hold the same button: the reverse
        // order would leave the list view button unchecked. Needs activeFragmentButton from
        // initializeOptionsMenuPhone, or this throws.
        setUncheckedButtonColor(this.activeFragmentButton);
        setCheckedButtonColor(this.nextFragmentButton);
        this.activeFragmentButton = this.nextFragmentButton;

        // set the default fragment to the detailed grid phone fragment
        this.activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
        this.nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";

        // The 50 dp bottom margin keeps the fragment container clear of the bottom menu. On a 3x
        // density screen this is 150 px.
        findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin = adjuster.dpToPx(50);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////  PHONE ACTION BAR  //////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initializeBottomMenuBarPhone() {
        findViewById(R.id.homescreen_bottom_menu).setBackgroundColor(this.getDesignHandler().getColor("PageControlBackgroundAlpha", "PageControlBackgroundColor"));
        findViewById(R.id.homescreen_bottom_menu_devider).setBackgroundColor(this.getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha", "SearchMenuSeparatorSectionBackgroundColor"));

        ((ImageView) findViewById(R.id.homescreen_start_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("icon_page_outside_selected"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        // The home button closes the about, contact and favorites screens if they are visible.
        // Unlike the other bottom buttons, it is not blocked while the options menu animates.
        findViewById(R.id.homescreen_menu_start_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makeBottomMenuButtonActive("home");

                FragmentManager fragmentManager = getSupportFragmentManager();
                // Each overlay is removed and its back stack entry popped, so pressing back does
                // not bring it back.
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT").isVisible()) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
                    fragmentManager.popBackStack();
                }
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                    // The remove is only committed here, not yet executed, so the lookup below
                    // still finds the ContactFragment and can close its keyboard.
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                    ((ContactFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                    fragmentManager.popBackStack();
                    fragmentManager.executePendingTransactions();
                }
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES").isVisible()) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES")).commit();
                    fragmentManager.popBackStack();
                    fragmentManager.executePendingTransactions();
                }
            }
        });

        ((ImageView) findViewById(R.id.homescreen_favorites_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("projectlist_in_projectlist_off"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_favorites_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored while the options menu slides in or out. Both animators are
                // dereferenced here, so handleOptionsMenuHideAndShow must run before this button
                // can be clicked.
                if (!collapseSelectionLayout.isRunning() && !expandSelectionLayout.isRunning()) {
                    makeBottomMenuButtonActive("favorites");

                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT") != null && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT").isVisible()) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
                        getSupportFragmentManager().popBackStack();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                        ((ContactFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                        getSupportFragmentManager().popBackStack();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                    // Favorites is added only once. Its back stack entry lets back remove it, and
                    // a second tap while it exists just marks the button active.
                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES") == null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.homescreen_maincontainer, new FavoritesFragment(), "TAG_FRAGMENT_FAVORITES");
                        fragmentTransaction.addToBackStack("TAG_FRAGMENT_FAVORITES");
                        fragmentTransaction.commit();
                        // Runs the add immediately, so a following findFragmentByTag already sees
                        // the fragment.
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            }
        });

        ((ImageView) findViewById(R.id.homescreen_offerer_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("icon_page_company"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_offerer_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!collapseSelectionLayout.isRunning() && !expandSelectionLayout.isRunning()) {
                    makeBottomMenuButtonActive("offeror");

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction;
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // The imprint screen is stored under the about tag, so the home and favorites
                    // buttons remove it through that same tag. A hidden instance is shown again
                    // with a new back stack entry instead of adding a second one.
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
                        fragmentTransaction.add(R.id.homescreen_maincontainer, new ImprintFragment(), "TAG_FRAGMENT_ABOUT");
                        fragmentTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
                        fragmentTransaction.commit();
                        fragmentManager.executePendingTransactions();
                    } else if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT").isHidden()) {
                        fragmentTransaction.show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).addToBackStack("TAG_FRAGMENT_ABOUT").commit();
                        fragmentManager.executePendingTransactions();
                    }
                    // The contact screen is hidden here, not removed, unlike in the home and
                    // favorites handlers. Pending transactions run before the pop, so the hide is
                    // applied first.
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                        fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                        ((ContactFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                        fragmentManager.executePendingTransactions();
                        fragmentManager.popBackStack();
                    }
                }
            }
        });

        findViewById(R.id.homescreen_menu_login_button).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_login_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

}
