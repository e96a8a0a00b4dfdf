/*
 * Runs a tablet expose screen: a ViewPager of project background pages with a line indicator, four
 * page overlays that are shown or hidden on page change, a bottom description slider shared by
 * pages one and two, and three preview lists on page four (exposes, footprints, documents) of
 * which at most one is open. The host must implement NorraDorListener and be an ExposeActivity
 * that supplies the project, company and category maps. onAttach stores the host, then
 * onActivityCreated reads the maps, wires the pager and builds buttons, layout sizes and the
 * slider, in that order. The public showPage...Content methods each take the index of the page
 * being left and hide that page's overlay first. Expanded state sits in boolean flags shared by
 * click handlers and animator start callbacks. Every open or close is a ValueAnimator that
 * rewrites a view's layout height on each frame.
 */
package com.norrador.updatedexpose.fragment.tablet.norrador;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.tablet.NorraDorFragmentAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_ArchitectureImagesHashMap;
import com.norrador.updatedexpose.container.Project_DocumentHashMap;
import com.norrador.updatedexpose.container.Project_DocumentsHashMap;
import com.norrador.updatedexpose.container.Project_ExposeHashMap;
import com.norrador.updatedexpose.container.Project_ExposesHashMap;
import com.norrador.updatedexpose.container.Project_FootprintHashMap;
import com.norrador.updatedexpose.container.Project_FootprintsHashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.container.Project_VideoHashMap;
import com.norrador.updatedexpose.container.Project_VideosHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.util.HashMap;

/**
 * Lint's NewApi check is suppressed for the whole class; the one background setter that differs by
 * platform level is chosen at runtime from Build.VERSION.SDK_INT.
 */
@SuppressLint("NewApi")
public class NorraDorFragment extends Fragment {

    /**
     * Converts dp values to pixels for this display and checks connectivity before a preview row
     * opens a PDF. It is created in onActivityCreated, so nothing that uses it may run earlier.
     */
    private Adjuster adjuster;

    /**
     * Supplies the background pages and, being registered on the indicator, also receives page
     * changes. The home button sets it to null just before the host closes the activity.
     */
    private NorraDorFragmentAdapter exposeAdapter;
    /**
     * Host activity cast in onAttach. Every click handler and the page-three show and hide calls
     * go through it, so it must be set before onActivityCreated runs.
     */
    private NorraDorListener activityCallback;

    /**
     * Project data read from the host in onActivityCreated. setUpButtons and the slider look up
     * keys such as projectVideos, projectMapMarker, pLogoId and descriptionTitle1 in it.
     */
    private Project_HashMap projectHashMap;
    /**
     * Per-category maps whose values become preview rows on page four. A null or empty map removes
     * that category's whole block from the layout.
     */
    private Project_ExposesHashMap exposesHashMap;
    private Project_FootprintsHashMap footprintsHashMap;
    private Project_DocumentsHashMap documentsHashMap;
    /**
     * Company data for the company logo and the slider's location line. companyLogoId must be
     * present, because it is compared with "0" by calling equals on the stored value.
     */
    private Company_HashMap companyHashMap;

    /**
     * Description slider, inflated at runtime into the page-one-and-two host. All four page-one
     * and page-two animators resize this one view.
     */
    private RelativeLayout pageOneAndTwoSlider;
    /**
     * Body text view created in code and shared by pages one and two. Its text is swapped on page
     * change, and its measured height sets how far the slider expands.
     */
    private TextView pageOneAndTwoTextView;

    /**
     * Pager holding the background pages. Its current item (0 or not 0) decides which slider
     * animator a tap starts.
     */
    private ViewPager exposePager;
    /**
     * Line indicator bound to the pager. A tap on it steps through the pages in a bouncing order.
     */
    private LinePageIndicator exposeIndicator;

    //Animations
    private ValueAnimator pageOneExpand, pageOneCollapse;
    /**
     * Page one and two animators move the slider height between the minimum and the minimum plus
     * calculateNewDelta. The page-four pairs move a preview panel between 0 and 60% of the screen
     * height. A page-four pair stays null when its category is empty, and the page-two pair is
     * built only on the first visit to page two.
     */
    private ValueAnimator pageTwoExpand, pageTwoCollapse;
    private ValueAnimator pageFourExposesExpand, pageFourExposesCollapse;
    private ValueAnimator pageFourFootprintsExpand, pageFourFootprintsCollapse;
    private ValueAnimator pageFourDocumentsExpand, pageFourDocumentsCollapse;

    /**
     * Becomes true when an expand animator starts and false when a collapse starts. Because it is
     * set in start callbacks, a tap during a running animation already sees the new state and
     * picks the opposite animator.
     */
    private boolean isPageOneAndTwoSliderExpanded;
    /**
     * At most one of these is true, because opening a category closes any other open one in the
     * same click. A flag only becomes true inside its own category's listener, and that listener
     * is registered only after its animators exist.
     */
    private boolean isExposesExpanded, isFootprintsExpanded, isDocumentsExpanded;

    /**
     * Local folders for cached images, set only in offline mode in onCreateView. In every other
     * case null is passed to each image loader.
     */
    private String directory_projects = null, directory_companies = null;

    /**
     * Java already defaults these fields to false. The assignments state the starting condition:
     * the slider and all page-four panels are collapsed.
     */
    public NorraDorFragment() {
        isPageOneAndTwoSliderExpanded = false;
        isExposesExpanded = false;
        isFootprintsExpanded = false;
        isDocumentsExpanded = false;
    }

    /*
     * Get current device time.
     */
    public double getCurrentTime() {
        // Wall-clock milliseconds widened to double; for example, a reading of 1500 ms is returned
        // as 1500.0.
        return System.currentTimeMillis() * 1.0;
    }

    /**
     * Only inflates the layout and, in offline mode, builds the project and company cache folders
     * as base directory, then "/", then id. All other wiring waits for onActivityCreated, when
     * getView() is no longer null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_norrador, container, false);

        // The host must be an ExposeActivity; with any other activity this cast throws
        // ClassCastException.
        if (((ExposeActivity) getActivity()).getOfflineAccess()) {
            directory_projects = ((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_EXPOSES + "/" + ((ExposeActivity) getActivity()).getProjectId();
            directory_companies = ((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_COMPANIES + "/" + ((ExposeActivity) getActivity()).getCompanyId();
        }

        return view;
    }

    /**
     * Builds the screen once the host and view exist. Map reading, pager wiring, page-three
     * display, buttons, support layout sizes and the slider run in this order, because each later
     * step reads what the earlier ones set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created first because the indicator widths, setUpSupportLayouts and the slider all
        // convert dp through it.
        adjuster = new Adjuster(getActivity());

        // The maps must be loaded before setUpButtons, which checks them to decide which buttons
        // and categories to show.
        projectHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
        exposesHashMap = ((ExposeActivity) getActivity()).getProjectExposesHashMap();
        documentsHashMap = ((ExposeActivity) getActivity()).getProjectDocumentsHashMap();
        footprintsHashMap = ((ExposeActivity) getActivity()).getProjectFootprintsHashMap();
        companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();

        exposePager = (ViewPager) getView().findViewById(R.id.smart_expose_pager);
        exposeIndicator = (LinePageIndicator) getView().findViewById(R.id.smart_expose_indicator);
        // Stroke and line widths are given in dp and converted to pixels for the current density.
        exposeIndicator.setStrokeWidth(adjuster.dpToPx(30));
        exposeIndicator.setLineWidth(adjuster.dpToPx(50));
        // Selected and unselected colors are read from the same two design keys.
        exposeIndicator.setSelectedColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ProjectlistPageControlAlpha", "ProjectlistPageControlColor"));
        exposeIndicator.setUnselectedColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ProjectlistPageControlAlpha", "ProjectlistPageControlColor"));

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        exposeAdapter = new NorraDorFragmentAdapter(getChildFragmentManager(), this.getActivity(), ((ExposeActivity) getActivity()).getProjectBackgroundImages());

        exposePager.setAdapter(exposeAdapter);
        exposeIndicator.setViewPager(exposePager);
        // After setViewPager the indicator listens to the pager itself and passes page changes on
        // to this listener. That is why the adapter is registered on the indicator rather than on
        // the pager.
        exposeIndicator.setOnPageChangeListener(exposeAdapter);
        // A tap on the indicator walks through the pages and bounces at both ends. With 4 pages
        // and the pager on page 2, taps go to 3, then 2 (3 + 1 reaches the count of 4, so
        // increment flips to -1), then 1, then 0, then 1 again (0 - 1 is below zero, so increment
        // flips back to 1).
        exposeIndicator.setOnClickListener(new View.OnClickListener() {
            // Kept as a field of this anonymous listener, so the direction carries over between
            // taps.
            private int increment = 1;

            @Override
            public void onClick(View v) {
                if (exposePager.getCurrentItem() + increment >= exposeAdapter.getCount()) {
                    increment = -1;
                } else if (exposePager.getCurrentItem() + increment < 0) {
                    increment = 1;
                }
                exposePager.setCurrentItem(exposePager.getCurrentItem() + increment);
            }
        });

        // Shows the page-three child fragment straight away, before the buttons and slider are
        // built.
        activityCallback.showPageThreeFragment(getChildFragmentManager());

        // set up button listener
        setUpButtons();

        // Sizes both content hosts before the slider is inflated into the page-one-and-two host.
        setUpSupportLayouts();
        // Runs last: it reads directory_projects for the logo loaders, and it needs the hosts
        // already sized.
        initializePageOneAndTwoSlider();
    }

    /**
     * Id of a PDF that must not be opened from a preview row. The field is never null, so the
     * click handler can call equals on it without a null check.
     */
    private String lockPdfId = "";

    /**
     * Passing null clears the lock by storing an empty string. A preview whose Id equals the
     * stored value shows the no-connection toast instead of opening.
     */
    public void updatePdfLockFlag(String pdfId) {
        lockPdfId = pdfId == null ? "" : pdfId;
    }

    /**
     * Wires every button of the four overlays. Each optional button gets its design bitmap and a
     * listener when its data exists; otherwise it is set to GONE, so the layout closes the gap.
     * Page-four categories also get their preview rows, animators and toggle listeners here.
     */
    private void setUpButtons() {

        // The favorites button has no condition; a tap always asks the host to add a favorite
        // entry.
        Button favoritenButton = (Button) getView().findViewById(R.id.expose_button_fav);
        favoritenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityCallback.makeFavoriteEntry();
            }
        });

        ((ImageView) getView().findViewById(R.id.expose_home_button)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_home"));
        // Home detaches the adapter from the pager and drops the adapter and indicator references
        // before asking the host to close the activity.
        getView().findViewById(R.id.expose_home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exposePager.setAdapter(null);
                exposeAdapter = null;
                exposeIndicator = null;
                activityCallback.killActivity();
            }
        });

        // design layout buttons:
        if (projectHashMap.get("projectVideos") != null && ((Project_VideosHashMap) projectHashMap.get("projectVideos")).size() > 0 && getCategoryVideo("1") != null) {
            ((ImageView) getView().findViewById(R.id.expose_image_video_page_one)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_video"));
            // The page-one video button appears only when the project has at least one video and
            // one of them has vCategory "1". The click looks that video up again rather than
            // keeping the first result.
            getView().findViewById(R.id.expose_image_video_page_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showVideo(getCategoryVideo("1"));
                }
            });
        } else {
            // No category-"1" video: the button is removed from the layout.
            getView().findViewById(R.id.expose_image_video_page_one).setVisibility(View.GONE);
        }

        // The map button depends only on whether the key projectMapMarker exists, whatever its
        // value.
        if (projectHashMap.containsKey("projectMapMarker")) {
            ((ImageView) getView().findViewById(R.id.expose_image_map_page_one)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_map"));
            getView().findViewById(R.id.expose_image_map_page_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showMap();
                }
            });
        } else {
            ((ImageView) getView().findViewById(R.id.expose_image_map_page_one)).setVisibility(View.GONE);
        }

        // Project images open a slideshow with type "p". The slideshow receives the host's image
        // map, not the value stored in projectHashMap.
        if (projectHashMap.get("projectImages") != null && (((Project_ImagesHashMap) projectHashMap.get("projectImages")).size() > 0)) {
            ((ImageView) getView().findViewById(R.id.expose_image_images_page_one)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_imageshow"));
            getView().findViewById(R.id.expose_image_images_page_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showImageSlideShow(((ExposeActivity) getActivity()).getProjectImagesHashMap(), "p");
                }
            });
        } else {
            ((ImageView) getView().findViewById(R.id.expose_image_images_page_one)).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("SearchMenuResetTitleFont"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("SearchMenuResetTitleFontSize"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetTitleTextAlpha", "SearchMenuResetTitleTextColor"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).getLayoutParams().width = CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH ? (int) 140 : 280;

        // One drawable serves as the background of both contact buttons, page one and page two.
        // The second setColor call below replaces the first fill, so the final fill comes from the
        // SearchMenuReset background keys.
        GradientDrawable drawableButton = new GradientDrawable();
        drawableButton.setColor(((ExposeActivity) getActivity()).getDesignHandler().ButtonFromColor);
        drawableButton.setCornerRadius(5f); // make the corners rounded by 5 px.
        drawableButton.setSize(((TextView) getView().findViewById(R.id.norrador_contact_page_one)).getWidth(), ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).getHeight()); //Width, Height
        drawableButton.setShape(GradientDrawable.RECTANGLE);
        drawableButton.setStroke(1, ((ExposeActivity) getActivity()).getDesignHandler().ButtonBorderColor);
        drawableButton.setColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT < 16) {
            ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).setBackgroundDrawable(drawableButton);
        } else {
            ((TextView) getView().findViewById(R.id.norrador_contact_page_one)).setBackground(drawableButton);
        }

        getView().findViewById(R.id.norrador_contact_page_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityCallback.showContactForm();
            }
        });

        ((ImageView) getView().findViewById(R.id.expose_image_360_page_two)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_360"));
        getView().findViewById(R.id.expose_image_360_page_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Same rule as page one, but for videos whose vCategory is "2".
        if (projectHashMap.get("projectVideos") != null && ((Project_VideosHashMap) projectHashMap.get("projectVideos")).size() > 0 && getCategoryVideo("2") != null) {
            ((ImageView) getView().findViewById(R.id.expose_image_video_page_two)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_video"));
            getView().findViewById(R.id.expose_image_video_page_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showVideo(getCategoryVideo("2"));
                }
            });
        } else {
            getView().findViewById(R.id.expose_image_video_page_two).setVisibility(View.GONE);
        }

        // Architecture images open the slideshow with type "a" and the host's architecture image
        // map.
        if (projectHashMap.get("architectureImages") != null && (((Project_ArchitectureImagesHashMap) projectHashMap.get("architectureImages")).size() > 0)) {
            ((ImageView) getView().findViewById(R.id.expose_image_images_page_two)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_imageshow"));
            getView().findViewById(R.id.expose_image_images_page_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showImageSlideShow(((ExposeActivity) getActivity()).getProjectArchitectureImagesHashMap(), "a");
                }
            });
        } else {
            ((ImageView) getView().findViewById(R.id.expose_image_images_page_two)).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("SearchMenuResetTitleFont"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("SearchMenuResetTitleFontSize"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("SearchMenuResetTitleTextAlpha", "SearchMenuResetTitleTextColor"));
        ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).getLayoutParams().width = CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH ? (int) 140 : 280;

        // Reuses the drawable built for page one, so both contact buttons share one background
        // instance.
        if (Build.VERSION.SDK_INT < 16) {
            ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).setBackgroundDrawable(drawableButton);
        } else {
            ((TextView) getView().findViewById(R.id.norrador_contact_page_two)).setBackground(drawableButton);
        }

        getView().findViewById(R.id.norrador_contact_page_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityCallback.showContactForm();
            }
        });

        ((ImageView) getView().findViewById(R.id.smart_twitter)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_expose_twitter"));
        getView().findViewById(R.id.smart_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ((ImageView) getView().findViewById(R.id.smart_facebook)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_expose_facebook"));
        getView().findViewById(R.id.smart_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ((ImageView) getView().findViewById(R.id.smart_mail)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_expose_mail"));
        getView().findViewById(R.id.smart_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // design page_four layout buttons:
        if (exposesHashMap != null && (exposesHashMap.size() > 0)) {

            ((ImageView) getView().findViewById(R.id.expose_image_exposes_background)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_category"));
            ((ImageView) getView().findViewById(R.id.expose_image_exposes_indicator)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("icon_expose"));
            ((ImageView) getView().findViewById(R.id.expose_image_exposes_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));

            // Measuring with UNSPECIFIED gives the background image's natural size. Its measured
            // width is then used to make the preview panel as wide as the category button.
            getView().findViewById(R.id.expose_image_exposes_background).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            getView().findViewById(R.id.exposes_preview).getLayoutParams().width = getView().findViewById(R.id.expose_image_exposes_background).getMeasuredWidth();

            // Animators are built before the listener is set, so they are not null by the first
            // click.
            initializeAnimationForPageFourExposesButton();
            // Each map value becomes one preview row with key prefix "e". The row order follows
            // HashMap iteration, not any sort.
            for (Object obj : exposesHashMap.values()) {
                addPriviewImageForPageFourButtons((Project_ExposeHashMap) obj, "e", ((LinearLayout) getView().findViewById(R.id.exposes_preview_content)));
            }

            // A click toggles the exposes panel. Opening it while footprints or documents is open
            // plays this expand and that collapse together. Example: documents open, exposes
            // tapped → documents shrinks while exposes grows; isDocumentsExpanded becomes false
            // and isExposesExpanded becomes true.
            getView().findViewById(R.id.expose_image_exposes_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExposesExpanded) {
                        pageFourExposesCollapse.start();
                        isExposesExpanded = false;
                        ((ImageView) getView().findViewById(R.id.expose_image_exposes_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));
                    } else {
                        if (isFootprintsExpanded) {
                            AnimatorSet animationsExposeAndFootprintButton = new AnimatorSet();
                            animationsExposeAndFootprintButton.playTogether(pageFourExposesExpand, pageFourFootprintsCollapse);
                            animationsExposeAndFootprintButton.start();
                            isFootprintsExpanded = false;
                        } else if (isDocumentsExpanded) {
                            AnimatorSet animationsExposeAndDocumentButton = new AnimatorSet();
                            animationsExposeAndDocumentButton.playTogether(pageFourExposesExpand, pageFourDocumentsCollapse);
                            animationsExposeAndDocumentButton.start();
                            isDocumentsExpanded = false;
                        } else {
                            pageFourExposesExpand.start();
                        }
                        // Flags change at click time, not when the animation ends, so a quick
                        // second tap reverses the panel.
                        isExposesExpanded = true;
                        ((ImageView) getView().findViewById(R.id.expose_image_exposes_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_open"));
                    }
                }
            });

        } else {
            // No exposes: the whole category block is removed, and its listener and animators are
            // never created.
            getView().findViewById(R.id.expose_image_exposes_root).setVisibility(View.GONE);
        }

        // Same layout as the exposes block, using the footprint images and the key prefix "f".
        if (footprintsHashMap != null && (footprintsHashMap.size() > 0)) {

            ((ImageView) getView().findViewById(R.id.expose_image_footprints_background)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_category"));
            ((ImageView) getView().findViewById(R.id.expose_image_footprints_indicator)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("icon_footprint"));
            ((ImageView) getView().findViewById(R.id.expose_image_footprints_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));

            getView().findViewById(R.id.expose_image_footprints_background).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            getView().findViewById(R.id.footprints_preview).getLayoutParams().width = getView().findViewById(R.id.expose_image_footprints_background).getMeasuredWidth();

            initializeAnimationForPageFourFootprintsButton();
            for (Object obj : footprintsHashMap.values()) {
                addPriviewImageForPageFourButtons((Project_FootprintHashMap) obj, "f", ((LinearLayout) getView().findViewById(R.id.footprints_preview_content)));
            }

            // Mirrors the exposes toggle. Opening footprints closes exposes or documents,
            // whichever is open, in a single AnimatorSet.
            getView().findViewById(R.id.expose_image_footprints_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFootprintsExpanded) {
                        pageFourFootprintsCollapse.start();
                        isFootprintsExpanded = false;
                        ((ImageView) getView().findViewById(R.id.expose_image_footprints_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));
                    } else {
                        if (isExposesExpanded) {
                            AnimatorSet animationsExposeAndFootprintButton = new AnimatorSet();
                            animationsExposeAndFootprintButton.playTogether(pageFourFootprintsExpand, pageFourExposesCollapse);
                            animationsExposeAndFootprintButton.start();
                            isExposesExpanded = false;
                        } else if (isDocumentsExpanded) {
                            AnimatorSet animationsFootprintAndDocumentButton = new AnimatorSet();
                            animationsFootprintAndDocumentButton.playTogether(pageFourFootprintsExpand, pageFourDocumentsCollapse);
                            animationsFootprintAndDocumentButton.start();
                            isDocumentsExpanded = false;
                        } else {
                            pageFourFootprintsExpand.start();
                        }
                        isFootprintsExpanded = true;
                        ((ImageView) getView().findViewById(R.id.expose_image_footprints_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_open"));
                    }
                }
            });
        } else {
            // No footprints: the whole category block is removed.
            getView().findViewById(R.id.expose_image_footprints_root).setVisibility(View.GONE);
        }

        // Same layout as the exposes block, using the documents images and the key prefix "d".
        if (documentsHashMap != null && (documentsHashMap.size() > 0)) {
            ((ImageView) getView().findViewById(R.id.expose_image_documents_background)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_category"));
            ((ImageView) getView().findViewById(R.id.expose_image_documents_indicator)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("icon_documents"));
            ((ImageView) getView().findViewById(R.id.expose_image_documents_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));

            getView().findViewById(R.id.expose_image_documents_background).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            getView().findViewById(R.id.documents_preview).getLayoutParams().width = getView().findViewById(R.id.expose_image_documents_background).getMeasuredWidth();

            initializeAnimationForPageFourDocumentsButton();
            for (Object obj : documentsHashMap.values()) {
                addPriviewImageForPageFourButtons((Project_DocumentHashMap) obj, "d", ((LinearLayout) getView().findViewById(R.id.documents_preview_content)));
            }

            // Mirrors the exposes toggle. Opening documents closes exposes or footprints,
            // whichever is open.
            getView().findViewById(R.id.expose_image_documents_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDocumentsExpanded) {
                        pageFourDocumentsCollapse.start();
                        isDocumentsExpanded = false;
                        ((ImageView) getView().findViewById(R.id.expose_image_documents_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_close"));
                    } else {
                        if (isExposesExpanded) {
                            AnimatorSet animationsExposeAndDocumentButton = new AnimatorSet();
                            animationsExposeAndDocumentButton.playTogether(pageFourDocumentsExpand, pageFourExposesCollapse);
                            animationsExposeAndDocumentButton.start();
                            isExposesExpanded = false;
                        } else if (isFootprintsExpanded) {
                            AnimatorSet animationsFootprintAndDocumentButton = new AnimatorSet();
                            animationsFootprintAndDocumentButton.playTogether(pageFourDocumentsExpand, pageFourFootprintsCollapse);
                            animationsFootprintAndDocumentButton.start();
                            isFootprintsExpanded = false;
                        } else {
                            pageFourDocumentsExpand.start();
                        }
                        isDocumentsExpanded = true;
                        ((ImageView) getView().findViewById(R.id.expose_image_documents_arrow)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_button_open"));
                    }
                }
            });
        } else {
            // No documents: the whole category block is removed.
            getView().findViewById(R.id.expose_image_documents_root).setVisibility(View.GONE);
        }
    }

    /**
     * Sets fixed sizes and 15 dp margins for the two content hosts. The page-one-and-two host must
     * be sized before the slider is added to it.
     */
    private void setUpSupportLayouts() {

        // The host height comes from a constant, so the slider grows upward inside a fixed box.
        getView().findViewById(R.id.expose_content_host_page_one_and_two).getLayoutParams().height = CONST.EXPOSE_SLIDERHOST_HEIGHT;
        ((RelativeLayout.LayoutParams) getView().findViewById(R.id.expose_content_host_page_one_and_two).getLayoutParams()).setMargins(adjuster.dpToPx(15), 0, adjuster.dpToPx(15), 0);

        // The full screen height minus two 15 dp margins. For example, if dpToPx(15) returns 30
        // and SCREEN_HEIGHT is 800, the height is 740.
        getView().findViewById(R.id.expose_content_host_page_four).getLayoutParams().height = CONST.SCREEN_HEIGHT - adjuster.dpToPx(15) * 2;
        getView().findViewById(R.id.expose_content_host_page_four).getLayoutParams().width = CONST.EXPOSE_SMART_PAGE_FOUR_LAYOUT_WIDTH;
        ((RelativeLayout.LayoutParams) getView().findViewById(R.id.expose_content_host_page_four).getLayoutParams()).setMargins(adjuster.dpToPx(15), adjuster.dpToPx(15), adjuster.dpToPx(15), 0);
    }

    /**
     * Returns the video whose vCategory equals the id, or null if none matches. The loop does not
     * stop early, so with two matches the last one in iteration order wins. Every video entry
     * needs a non-null vCategory, because equals is called on it.
     */
    private Project_VideoHashMap getCategoryVideo(String id) {
        Project_VideoHashMap returnMap = null;

        // Reads the host's video map on each call, not the projectVideos value that setUpButtons
        // checks first.
        for (Object obj : ((ExposeActivity) getActivity()).getProjectVideosHashMap().values()) {
            if (((Project_VideoHashMap) obj).get("vCategory").equals(id))
                returnMap = (Project_VideoHashMap) obj;
        }
        return returnMap;
    }

    /////////////////////////////////// PAGE ONE AND TWO ///////////////////////////////////////

    private void initializePageOneAndTwoSlider() {

        // Inflate Description View
        pageOneAndTwoSlider = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.expose_description_slider, (RelativeLayout) getView().findViewById(R.id.expose_content_host_page_one_and_two), false);
        // Inflating with the host as parent but attachToRoot false gives the slider
        // RelativeLayout.LayoutParams, which is why the cast and addRule work. The slider starts
        // at its minimum height and sits at the bottom of the host.
        pageOneAndTwoSlider.getLayoutParams().width = CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH;
        pageOneAndTwoSlider.getLayoutParams().height = CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
        ((RelativeLayout.LayoutParams) pageOneAndTwoSlider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) getView().findViewById(R.id.expose_content_host_page_one_and_two)).addView(pageOneAndTwoSlider);

        // Set logos if existing.
        if (!projectHashMap.get("pLogoId").equals("0")) {

            // A logo id of "0" means there is no project logo. Otherwise its host view is made
            // visible before loading starts.
            pageOneAndTwoSlider.findViewById(R.id.project_logo_host).setVisibility(View.VISIBLE);

            // The URL is URL_FILE, then the source, then "/media/", then the id. The cache name is
            // id, "_", timestamp, so a new timestamp yields a new cached file. The folder is null
            // outside offline mode.
            LoadImageAsyncTask projectLogo = new LoadImageAsyncTask(getActivity(), (ProgressBar) pageOneAndTwoSlider.findViewById(R.id.project_progress), (ImageView) pageOneAndTwoSlider.findViewById(R.id.project_logo), CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"), (String) projectHashMap.get("pLogoFormatExtension"), projectHashMap.get("pLogoId") + "_" + projectHashMap.get("pLogoTimestamp"), directory_projects, false);
            // execute() uses AsyncTask's serial executor, so the two logos load one after the
            // other.
            projectLogo.execute();
        }

        // The company logo follows the same "0" rule as the project logo.
        if (!companyHashMap.get("companyLogoId").equals("0")) {

            pageOneAndTwoSlider.findViewById(R.id.company_logo_host).setVisibility(View.VISIBLE);

            LoadImageAsyncTask companyLogo = new LoadImageAsyncTask(getActivity(), (ProgressBar) pageOneAndTwoSlider.findViewById(R.id.company_progress), (ImageView) pageOneAndTwoSlider.findViewById(R.id.company_logo), CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId"), (String) companyHashMap.get("companyLogoFormatExtension"), companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp"), directory_companies, false);
            companyLogo.execute();

            // Only a visible company logo gets this handler, which opens the imprint through the
            // host.
            pageOneAndTwoSlider.findViewById(R.id.company_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCallback.showImprintFragment();
                }
            });
        }

        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).setText(projectHashMap.get("projectName") + " \u2022 " + companyHashMap.get("companyName"));

        // The body text view is created in code and placed in the expanding panel. It is found
        // through getView(), which only works because the slider was added to the view tree just
        // above.
        pageOneAndTwoTextView = new TextView(getActivity());
        ((LinearLayout) getView().findViewById(R.id.slider_panel_expanding_text)).addView(pageOneAndTwoTextView);

        // Values for pageOne
        setContentForPageOneAndTwoSlider(String.valueOf(projectHashMap.get("descriptionTitle1")), String.valueOf(projectHashMap.get("descriptionText1")));

        // Runs after setContentForPageOneAndTwoSlider, because the capital-letter rule is applied
        // to the headline text already set.
        applyDesignParametersToTheDescriptionSlider();
        // Built only after page-one text is in place, because calculateNewDelta measures the
        // current text.
        initializeAnimationForDecriptionSliderPageOne();
        // The slider and the expanding text panel both toggle the slider when tapped.
        setDescriptionListener(pageOneAndTwoSlider, getView().findViewById(R.id.slider_panel_expanding_text));
    }

    /**
     * Applies fonts, sizes and colors from the design handler to the headline, location line and
     * body text. It also sets the initial up arrow. getCapitalLetters transforms the text each
     * view holds at that moment.
     */
    private void applyDesignParametersToTheDescriptionSlider() {

        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewHeadlineFont"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewHeadlineFontSize"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewHeadlineAlpha", "ExposeDescriptionViewHeadlineColor"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewHeadlineCapitalLetters", ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).getText().toString()));

        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewSubheadlineFont"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewSubheadlineFontSize"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewSubheadlineAlpha", "ExposeDescriptionViewSubheadlineColor"));
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewSubheadlineCapitalLetters", ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_location)).getText().toString()));

        // The body view gets its styling here rather than from XML, because it is created in code.
        pageOneAndTwoTextView.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
        pageOneAndTwoTextView.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
        pageOneAndTwoTextView.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));

        ((ImageView) pageOneAndTwoSlider.findViewById(R.id.sliding_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
    }

    /**
     * Swaps the headline and body text for the page being shown. It does not change the slider
     * height or the animators.
     */
    private void setContentForPageOneAndTwoSlider(String pageOneAndTwoBoldText, String pageOneAndTwoRegularText) {
        ((TextView) pageOneAndTwoSlider.findViewById(R.id.txt_object_name)).setText(pageOneAndTwoBoldText);
        pageOneAndTwoTextView.setText(pageOneAndTwoRegularText);
    }

    /**
     * Gives each passed view the same toggle. The current pager item picks the page-one animators
     * on item 0 and the page-two animators on any other item.
     */
    private void setDescriptionListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded flag alone decides between expand and collapse.
                    if (!isPageOneAndTwoSliderExpanded) {
                        if (exposePager.getCurrentItem() == 0) {
                            pageOneExpand.start();
                        } else {
                            pageTwoExpand.start();
                        }
                    } else {
                        if (exposePager.getCurrentItem() == 0) {
                            pageOneCollapse.start();
                        } else {
                            pageTwoCollapse.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns how many pixels the slider must grow to show the whole body text. The result is
     * clamped between 0 and EXPOSE_SLIDER_DESCRIPTION_DELTA.
     */
    public int calculateNewDelta() {

        // Each view is measured at an exact width of slider width minus 30 and an unbounded
        // height, so the result is the height the content needs at that width.
        pageOneAndTwoTextView.measure(View.MeasureSpec.makeMeasureSpec(CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        getView().findViewById(R.id.images).measure(View.MeasureSpec.makeMeasureSpec(CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        getView().findViewById(R.id.location).measure(View.MeasureSpec.makeMeasureSpec(CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        getView().findViewById(R.id.sliding).measure(View.MeasureSpec.makeMeasureSpec(CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Space left for body text in the collapsed slider: the minimum height minus the images
        // row, the location row, the sliding handle and 50 dp.
        int originalHeight = CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT - getView().findViewById(R.id.images).getMeasuredHeight() - getView().findViewById(R.id.location).getMeasuredHeight() - getView().findViewById(R.id.sliding).getMeasuredHeight() - adjuster.dpToPx(50);

        // Example: minimum 300, rows 60, 40 and 30, 50 dp = 100 → space 70. Text of 250 gives 180;
        // if DELTA is 150, the result is 150. Text of 50 gives -20, clamped to 0, so expanding
        // does not change the height.
        return Math.max(0, Math.min(pageOneAndTwoTextView.getMeasuredHeight() - originalHeight, CONST.EXPOSE_SLIDER_DESCRIPTION_DELTA));
    }

    /**
     * Builds the page-one expand and collapse pair from the current text's delta. The pair is
     * fixed once built, so later text changes on page one do not change the distance.
     */
    private void initializeAnimationForDecriptionSliderPageOne() {

        int newDeltaValue = calculateNewDelta();

        // Grows from the minimum height to the minimum plus the delta, with an ease-in-out curve.
        pageOneExpand = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue);
        pageOneExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame writes the animated value into the slider's layout height; calling
        // setLayoutParams requests a new layout.
        pageOneExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = pageOneAndTwoSlider.getLayoutParams();
                layoutParams.height = value;
                pageOneAndTwoSlider.setLayoutParams(layoutParams);
            }
        });
        // At the start, the arrow fades to the down image and the flag is set, before any frame
        // runs.
        pageOneExpand.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                changeDirectionImage((ImageView) pageOneAndTwoSlider.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down"));
                isPageOneAndTwoSliderExpanded = true;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Collapse runs the same range in reverse and resets the flag and arrow at its start.
        pageOneCollapse = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT);
        pageOneCollapse.setInterpolator(new AccelerateDecelerateInterpolator());
        pageOneCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = pageOneAndTwoSlider.getLayoutParams();
                layoutParams.height = value;
                pageOneAndTwoSlider.setLayoutParams(layoutParams);
            }
        });
        pageOneCollapse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                changeDirectionImage((ImageView) pageOneAndTwoSlider.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
                isPageOneAndTwoSliderExpanded = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Page-two pair, built lazily from showPageTwoContent after page-two text is set, so its delta
     * measures the page-two body.
     */
    private void initializeAnimationForDecriptionSliderPageTwo() {

        int newDeltaValue = calculateNewDelta();

        pageTwoExpand = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue);
        pageTwoExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        pageTwoExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = pageOneAndTwoSlider.getLayoutParams();
                layoutParams.height = value;
                pageOneAndTwoSlider.setLayoutParams(layoutParams);
            }
        });
        pageTwoExpand.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The same arrow and flag update as the page-one expand.
                changeDirectionImage((ImageView) pageOneAndTwoSlider.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down"));
                isPageOneAndTwoSliderExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        pageTwoCollapse = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT);
        pageTwoCollapse.setInterpolator(new AccelerateDecelerateInterpolator());
        pageTwoCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = pageOneAndTwoSlider.getLayoutParams();
                layoutParams.height = value;
                pageOneAndTwoSlider.setLayoutParams(layoutParams);
            }
        });
        pageTwoCollapse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The same arrow and flag reset as the page-one collapse.
                changeDirectionImage((ImageView) pageOneAndTwoSlider.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
                isPageOneAndTwoSliderExpanded = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /////////////////////////////////// PAGE FOUR ///////////////////////////////////////

    private void initializeAnimationForPageFourExposesButton() {
        // Grows the exposes panel from 0 to 60% of the screen height; for example, SCREEN_HEIGHT
        // 800 gives (int) 480.0 = 480.
        pageFourExposesExpand = ValueAnimator.ofInt(0, (int) (CONST.SCREEN_HEIGHT * 0.6));
        pageFourExposesExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourExposesExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // The panel is looked up again on every frame through getView().
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.exposes_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.exposes_preview).setLayoutParams(layoutParams);
            }
        });

        // Exact reverse of the expand range, so a full collapse always ends at height 0.
        pageFourExposesCollapse = ValueAnimator.ofInt((int) (CONST.SCREEN_HEIGHT * 0.6), 0);
        pageFourExposesCollapse.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourExposesCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.exposes_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.exposes_preview).setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Same 0 to 60% pair as the exposes panel, applied to the footprints panel.
     */
    private void initializeAnimationForPageFourFootprintsButton() {
        pageFourFootprintsExpand = ValueAnimator.ofInt(0, (int) (CONST.SCREEN_HEIGHT * 0.6));
        pageFourFootprintsExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourFootprintsExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.footprints_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.footprints_preview).setLayoutParams(layoutParams);
            }
        });

        pageFourFootprintsCollapse = ValueAnimator.ofInt((int) (CONST.SCREEN_HEIGHT * 0.6), 0);
        pageFourFootprintsCollapse.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourFootprintsCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.footprints_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.footprints_preview).setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Same 0 to 60% pair as the exposes panel, applied to the documents panel.
     */
    private void initializeAnimationForPageFourDocumentsButton() {
        pageFourDocumentsExpand = ValueAnimator.ofInt(0, (int) (CONST.SCREEN_HEIGHT * 0.6));
        pageFourDocumentsExpand.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourDocumentsExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.documents_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.documents_preview).setLayoutParams(layoutParams);
            }
        });

        pageFourDocumentsCollapse = ValueAnimator.ofInt((int) (CONST.SCREEN_HEIGHT * 0.6), 0);
        pageFourDocumentsCollapse.setInterpolator(new AccelerateDecelerateInterpolator());
        pageFourDocumentsCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.documents_preview).getLayoutParams();
                layoutParams.height = value;
                getView().findViewById(R.id.documents_preview).setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Adds one preview row to layoutParent. The key is a field prefix: with key "d", the row reads
     * dId, dTimestamp and dTitle from the map. The same map and key are passed to addPdfFragment
     * when the row is tapped.
     */
    private void addPriviewImageForPageFourButtons(final HashMap<String, Object> previewHashMap, final String key, LinearLayout layoutParent) {

        // Inflated with the parent for layout params but not attached; it is added at the end,
        // once fully set up.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.norrador_page_four_previewimage, layoutParent, false);

        // The preview image is always requested as "jpg". Its cache name is id, "_", timestamp, in
        // the project folder.
        LoadImageAsyncTask previewImage = new LoadImageAsyncTask(getActivity(), (ProgressBar) layout.findViewById(R.id.preview_progress), (ImageView) layout.findViewById(R.id.preview_image), CONST.URL_FILE + "8/media/" + previewHashMap.get(key + "Id"), "jpg", previewHashMap.get(key + "Id") + "_" + previewHashMap.get(key + "Timestamp"), directory_projects, false);
        // The thread-pool executor lets all preview rows load in parallel instead of waiting on
        // the serial executor that the logos use.
        previewImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ((TextView) layout.findViewById(R.id.preview_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDocumentsFont"));
        ((TextView) layout.findViewById(R.id.preview_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDocumentsFontSize"));
        ((TextView) layout.findViewById(R.id.preview_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDocumentsAlpha", "ExposeDocumentsColor"));
        ((TextView) layout.findViewById(R.id.preview_title)).setText(String.valueOf(previewHashMap.get(key + "Title")));

        // A tapped row opens its PDF only when online and not locked.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a locked id or no connectivity shows the same no-connection toast.
                if (lockPdfId.equals(previewHashMap.get(key + "Id")) || !adjuster.checkConnectivity()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
                } else {
                    activityCallback.addPdfFragment(previewHashMap, key);
                }
            }
        });

        // Added last, so the row appears with its listener and styling already in place.
        layoutParent.addView(layout);
    }

    /////////////////////////////////// HELPERS ///////////////////////////////////////

    private void changeDirectionImage(final ImageView view, final Bitmap newBitmap) {
        // Fades the view out, swaps the bitmap when the fade-out ends, then fades it back in. The
        // image therefore changes while the view is invisible.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap happens only on fade-out end, not on cancel.
                view.setImageBitmap(newBitmap);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // fadeIn is sequenced after fadeOut inside one AnimatorSet.
        animatorSet.play(fadeIn).after(fadeOut);
        // setDuration applies to each child, so the full swap takes about 200 ms: 100 out and 100
        // in.
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    /**
     * Hides the overlay of the page being left, then shows the page-one buttons and the shared
     * slider host with the page-one text.
     */
    public void showPageOneContent(int currentPage) {
        hidePreviousPageContent(currentPage);

        // If the slider is still expanded, the page-two collapse brings it back to the minimum
        // height before page-one text is shown.
        if (isPageOneAndTwoSliderExpanded) {
            pageTwoCollapse.start();
        }

        getView().findViewById(R.id.expose_buttons_right_page_one).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.expose_content_host_page_one_and_two).setVisibility(View.VISIBLE);
        setContentForPageOneAndTwoSlider(String.valueOf(projectHashMap.get("descriptionTitle1")), String.valueOf(projectHashMap.get("descriptionText1")));

        // The page-one pair is normally already built in initializePageOneAndTwoSlider; this check
        // builds it only if it is missing.
        if (pageOneExpand == null) {
            initializeAnimationForDecriptionSliderPageOne();
        }
    }

    /**
     * Pages one and two share one content host, so hiding either page hides the slider too.
     */
    private void hidePageOneContent() {
        getView().findViewById(R.id.expose_buttons_right_page_one).setVisibility(View.GONE);
        getView().findViewById(R.id.expose_content_host_page_one_and_two).setVisibility(View.GONE);
    }

    /**
     * Like showPageOneContent, but the page-one collapse shrinks an expanded slider and the
     * page-two text is shown.
     */
    public void showPageTwoContent(int currentPage) {
        hidePreviousPageContent(currentPage);

        if (isPageOneAndTwoSliderExpanded) {
            pageOneCollapse.start();
        }

        getView().findViewById(R.id.expose_buttons_right_page_two).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.expose_content_host_page_one_and_two).setVisibility(View.VISIBLE);
        setContentForPageOneAndTwoSlider(String.valueOf(projectHashMap.get("descriptionTitle2")), String.valueOf(projectHashMap.get("descriptionText2")));

        // Built here on the first visit, after setContentForPageOneAndTwoSlider, so the delta
        // matches the page-two body.
        if (pageTwoExpand == null) {
            initializeAnimationForDecriptionSliderPageTwo();
        }
    }

    private void hidePageTwoContent() {
        getView().findViewById(R.id.expose_buttons_right_page_two).setVisibility(View.GONE);
        getView().findViewById(R.id.expose_content_host_page_one_and_two).setVisibility(View.GONE);
    }

    /**
     * Page three has no views of its own here; the host shows its child fragment.
     */
    public void showPageThreeContent(int currentPage) {
        hidePreviousPageContent(currentPage);
        activityCallback.showPageThreeFragment(getChildFragmentManager());
    }

    /**
     * Hiding page three also goes through the host, using the same child fragment manager.
     */
    private void hidePageThreeContent() {
        activityCallback.hidePageThreeFragment(getChildFragmentManager());
    }

    /**
     * Shows the page-four buttons and category host. Panel open state is kept from the last visit.
     */
    public void showPageFourContent(int currentPage) {
        hidePreviousPageContent(currentPage);

        getView().findViewById(R.id.expose_buttons_right_page_four).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.expose_content_host_page_four).setVisibility(View.VISIBLE);
    }

    private void hidePageFourContent() {
        getView().findViewById(R.id.expose_buttons_right_page_four).setVisibility(View.GONE);
        getView().findViewById(R.id.expose_content_host_page_four).setVisibility(View.GONE);
    }

    /**
     * Maps a page index to its hide method: 0 to 3 are pages one to four. Any other value hides
     * nothing.
     */
    private void hidePreviousPageContent(int position) {
        switch (position) {
            case 0:
                hidePageOneContent();
                break;
            case 1:
                hidePageTwoContent();
                break;
            case 2:
                hidePageThreeContent();
                break;
            case 3:
                hidePageFourContent();
                break;
        }
    }

    /**
     * Contract the host activity must implement. This fragment calls these methods from button,
     * logo and preview clicks, and from page-three show and hide. The host does the navigation,
     * playback and PDF loading.
     */
    public interface NorraDorListener {
        void makeFavoriteEntry();

        void killActivity();

        void showPageThreeFragment(FragmentManager fragmentManager);

        void hidePageThreeFragment(FragmentManager fragmentManager);

        void showVideo(Project_VideoHashMap videoHashMap);

        void showImageSlideShow(HashMap<String, Object> imageSlideShowHashMap, String type);

        void showImprintFragment();

        void showContactForm();

        void showMap();

        void addPdfFragment(HashMap<String, Object> pdfHashMap, String key);
    }

    /**
     * Runs before onCreateView and onActivityCreated, so activityCallback is set before any
     * listener can use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            activityCallback = (NorraDorListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's toString in the message, so the error names the host
            // that lacks the interface.
            throw new ClassCastException(activity.toString() + " must implement NorraDorListener");
        }
    }
}
