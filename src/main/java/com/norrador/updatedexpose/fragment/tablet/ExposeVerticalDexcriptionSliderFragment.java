/*
 * Shows a description panel pinned to the bottom of its parent, with project and company logos, a
 * location subheadline, a title and body text, and grows or shrinks in height when tapped.
 * onActivityCreated takes the shared project and company maps from ExposeActivity, sizes and fills
 * the panel, then styles the texts through the activity's design handler. setContentText sets the
 * title and appends body text; with addNewListener true it measures the content, builds the expand
 * and collapse height animators and wires tap handlers. The isSliderExpanded flag, set when either
 * animator starts, picks which animator the next tap runs.
 */
package com.norrador.updatedexpose.fragment.tablet;

import static com.norrador.updatedexpose.constants.CONST.EXPOSE_SLIDER_DESCRIPTION_DELTA;
import static com.norrador.updatedexpose.constants.CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
import static com.norrador.updatedexpose.constants.CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH;
import static com.norrador.updatedexpose.constants.CONST.URL_FILE;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

/**
 * Panel fragment whose root view height is animated directly through its layout params; the host
 * activity must be an ExposeActivity and implement VerticalDescriptionSliderListener.
 */
public class ExposeVerticalDexcriptionSliderFragment extends Fragment {

    //----------------------------------------------------------------------------------------------
    // #################################### GLOBAL VARIABLES
    //----------------------------------------------------------------------------------------------

    // LISTENER
    private VerticalDescriptionSliderListener activityCallback;

    // COMPONENTS
    private Adjuster adjuster;

    // ANIMATION COMPONENTS
    private ValueAnimator collapse;
    /**
     * Both animators are assigned only in initializeExpandAndCollapseAnimation, so they stay null
     * until setContentText runs with addNewListener true.
     */
    private ValueAnimator expand;

    // CONTAINER
    private Project_HashMap projectHashMap;
    /**
     * Read by string keys; values are compared against strings such as "0" and "1" to decide what
     * is shown.
     */
    private Company_HashMap companyHashMap;

    // HELPERS
    private boolean isSliderExpanded = false;


    //----------------------------------------------------------------------------------------------
    // #################################### BASIC METHODS
    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false the container still supplies the layout params type, so the
        // RelativeLayout.LayoutParams cast in initilizeBasicComponents needs the container to be a
        // RelativeLayout.
        return inflater.inflate(R.layout.expose_description_slider, container, false);
    }

    /**
     * Work that needs both the inflated view and the host activity runs here, since getView() and
     * the activity's maps are both available by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The casts below throw ClassCastException if the host is not an ExposeActivity.
        super.onActivityCreated(savedInstanceState);

        // INITIALIZE GLOBAL CONTAINER
        this.projectHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
        this.companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();

        // INITIALIZE COMPONENTS
        this.adjuster = new Adjuster(getActivity());

        // INITIALIZE VIEWS
        initilizeBasicComponents();
        // Order matters: the location text must be built first, because applyBasicDesignParameters
        // reads each TextView's current text to apply the capital-letters rule; reversed, the rule
        // would hit the layout's default text and the later location text would stay unstyled.
        applyBasicDesignParameters();
    }

    /**
     * Sets the fixed width and collapsed height, starts logo downloads and builds the location
     * line from the project and company maps.
     */
    private void initilizeBasicComponents() {

        // INITIALIZE SLIDER PANEL
        this.getView().getLayoutParams().width = EXPOSE_SLIDER_DESCRIPTION_WIDTH;
        // The collapsed height is also the start value of the expand animator and the end value of
        // collapse, so the panel returns exactly to this size.
        this.getView().getLayoutParams().height = EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
        ((RelativeLayout.LayoutParams) this.getView().getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // INITIALIZE PROJECT LOGO
        if (!this.projectHashMap.get("pLogoId").equals("0")) {
            // The host is made visible before loading so the progress bar inside it shows while
            // the image is fetched.
            this.getView().findViewById(R.id.project_logo_host).setVisibility(View.VISIBLE);
            // The URL is URL_FILE + source + "/media/" + id, and the name argument is source + "_"
            // + id; for source "p" and id "12" that gives URL_FILE + "p/media/12" and "p_12".
            new LoadImageAsyncTask(
                    this.getActivity(),
                    (ProgressBar) this.getView().findViewById(R.id.project_progress),
                    (ImageView) this.getView().findViewById(R.id.project_logo),
                    URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"),
                    (String) projectHashMap.get("pLogoFormatExtension"),
                    projectHashMap.get("pLogoSource") + "_" + projectHashMap.get("pLogoId"),
                    null,
                    false
            ).execute();
        }

        // INITIALIZE COMPANY LOGO
        if (!this.companyHashMap.get("companyLogoId").equals("0")) {
            // Same pattern as the project logo, using the company keys.
            this.getView().findViewById(R.id.company_logo_host).setVisibility(View.VISIBLE);
            // Builds the same URL and name shapes as the project logo from the company source and
            // id.
            new LoadImageAsyncTask(
                    this.getActivity(),
                    (ProgressBar) this.getView().findViewById(R.id.company_progress),
                    (ImageView) this.getView().findViewById(R.id.company_logo),
                    URL_FILE + this.companyHashMap.get("companyLogoSource") + "/media/" + this.companyHashMap.get("companyLogoId"),
                    (String) this.companyHashMap.get("companyLogoFormatExtension"),
                    this.companyHashMap.get("companyLogoSource") + "_" + this.companyHashMap.get("companyLogoId"),
                    null,
                    false
            ).execute();

            // SET LISTENER
            this.getView().findViewById(R.id.company_logo).setOnClickListener(
                    new View.OnClickListener() {
                        // Only a company logo with an id other than "0" gets this handler; it
                        // relies on activityCallback having been set in onAttach.
                        @Override
                        public void onClick(View v) {
                            // SHOW IMPRINT FRAGMENT
                            activityCallback.showImprintFragment();
                        }
                    }
            );
        }

        // SET THE LOCATION SUBHEADLINE
        String locationEntry = "";

        // The location line is assembled piece by piece: street and number only when the flag is
        // "1", then city and zipcode, then district, then company name. Example: street "S",
        // number "5", city "C", zipcode "Z", district "" and company "N" give "S 5 C Z • N".
        if(projectHashMap.get("displayStreetAndNumber") != null) {
            // Any value other than "1" hides street and number; the trailing space separates them
            // from the city.
            if(projectHashMap.get("displayStreetAndNumber").equals("1"))
                locationEntry += projectHashMap.get("locationStreet") + " " + projectHashMap.get("locationStreetNumber") + " ";
        }

        // City and zipcode are added only as a pair; if either is missing, neither appears. The
        // city is written before the zipcode.
        if(projectHashMap.get("locationCity") != null && projectHashMap.get("locationZipcode") != null)
            locationEntry += projectHashMap.get("locationCity") + " " + projectHashMap.get("locationZipcode");

        // A missing district and an empty district are both skipped, so the line never ends in a
        // bare " - ".
        if(projectHashMap.get("locationDistrict") != null) {
            // The null check above must run first, since calling equals on a missing district
            // would throw.
            if(!projectHashMap.get("locationDistrict").equals(""))
                locationEntry += " - " + projectHashMap.get("locationDistrict");
        }

        // The " • " separator is added whenever a company name exists, so with no location parts
        // the line starts with it.
        if(companyHashMap.get("companyName") != null)
            locationEntry += " • " + companyHashMap.get("companyName");

        ((TextView) this.getView().findViewById(R.id.txt_object_location)).setText(locationEntry);
    }


    //----------------------------------------------------------------------------------------------
    // #################################### DESIGN METHODS
    //----------------------------------------------------------------------------------------------

    private void applyBasicDesignParameters() {

        // APPLY DESCRIPTION ELEMENTS
        ((TextView) this.getView().findViewById(R.id.txt_object_name)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewHeadlineFont"));
        ((TextView) this.getView().findViewById(R.id.txt_object_name)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewHeadlineFontSize"));
        ((TextView) this.getView().findViewById(R.id.txt_object_name)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewHeadlineAlpha", "ExposeDescriptionViewHeadlineColor"));
        ((TextView) this.getView().findViewById(R.id.txt_object_name)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewHeadlineCapitalLetters", ((TextView) this.getView().findViewById(R.id.txt_object_name)).getText().toString()));
        ((TextView) this.getView().findViewById(R.id.txt_object_location)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewSubheadlineFont"));
        ((TextView) this.getView().findViewById(R.id.txt_object_location)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewSubheadlineFontSize"));
        ((TextView) this.getView().findViewById(R.id.txt_object_location)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewSubheadlineAlpha", "ExposeDescriptionViewSubheadlineColor"));
        ((TextView) this.getView().findViewById(R.id.txt_object_location)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewSubheadlineCapitalLetters", ((TextView) this.getView().findViewById(R.id.txt_object_location)).getText().toString()));
        ((ImageView) this.getView().findViewById(R.id.sliding_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
    }


    //----------------------------------------------------------------------------------------------
    // #################################### SLIDER METHODS
    //----------------------------------------------------------------------------------------------

    public void setContentText(String title, String content, boolean addNewListener) {

        // SET TITLE
        ((TextView) this.getView().findViewById(R.id.txt_object_name)).setText(title);

        // SET CONTENT
        TextView contentTextView = new TextView(this.getActivity());
        ((LinearLayout) this.getView().findViewById(R.id.slider_panel_expanding_text)).addView(contentTextView);
        // The body text uses its own design-handler keys, separate from the headline and
        // subheadline styling.
        contentTextView.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
        contentTextView.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
        contentTextView.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));
        // Each call appends a new TextView; earlier content views stay in the expanding panel.
        contentTextView.setText(content);

        // INITIALIZE EXPAND AND COLLAPSE ANIMATION
        if(addNewListener) {
            // The animators are built after the new text view is added, so calculateNewDelta
            // measures the panel including it; the listeners come second so a tap never finds
            // expand or collapse null.
            initializeExpandAndCollapseAnimation();
            // Both the whole panel and the expanding text area toggle the slider on tap.
            setDescriptionListener(this.getView(), this.getView().findViewById(R.id.slider_panel_expanding_text));
        }
    }

    /**
     * setOnClickListener replaces any earlier handler on each view, so calling this again does not
     * stack handlers.
     */
    private void setDescriptionListener(View... param) {
        // Each passed view gets its own handler, and all of them share the fragment's
        // isSliderExpanded flag and animator fields.
        for(View view : param) {
            view.setOnClickListener(
                    new View.OnClickListener() {
                        // The handler reads the expand and collapse fields at click time, so it
                        // always starts the animators built most recently.
                        @Override
                        public void onClick(View v) {
                            // The flag flips in onAnimationStart, so a second tap while one
                            // animation runs starts the opposite animator.
                            if(!isSliderExpanded)
                                expand.start();
                            else
                                collapse.start();
                        }
                    }
            );
        }
    }


    //----------------------------------------------------------------------------------------------
    // #################################### ANIMATION METHODS
    //----------------------------------------------------------------------------------------------

    private int calculateNewDelta() {

        // INITIALIZE NEW DELTA VALUE
        int newDeltaValue = 0;

        // CALCULATE THE HEIGHT OF THE EXPANDING TEXT VIEW
        this.getView().findViewById(R.id.slider_panel_expanding_text).measure(

                View.MeasureSpec.makeMeasureSpec(
                        EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30,
                        View.MeasureSpec.EXACTLY
                ),

                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                )
        );

        // MEASURE IMAGE VIEW
        this.getView().findViewById(R.id.images).measure(

                View.MeasureSpec.makeMeasureSpec(
                        EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30,
                        View.MeasureSpec.EXACTLY
                ),

                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                )
        );

        // MEASURE LOCATION VIEW
        this.getView().findViewById(R.id.location).measure(

                View.MeasureSpec.makeMeasureSpec(
                        EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30,
                        View.MeasureSpec.EXACTLY
                ),

                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                )
        );

        // MEASURE SLIDING VIEW
        this.getView().findViewById(R.id.sliding).measure(

                View.MeasureSpec.makeMeasureSpec(
                        EXPOSE_SLIDER_DESCRIPTION_WIDTH - 30,
                        View.MeasureSpec.EXACTLY
                ),

                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                )
        );

        // CALCULATE ORIGINAL HEIGHT
        int originalHeight = EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT - this.getView().findViewById(R.id.images).getMeasuredHeight() - this.getView().findViewById(R.id.location).getMeasuredHeight() - this.getView().findViewById(R.id.sliding).getMeasuredHeight() - adjuster.dpToPx(50);

        // CALCULATE NEW DELTA VALUE
        newDeltaValue = Math.max(0, Math.min(this.getView().findViewById(R.id.slider_panel_expanding_text).getMeasuredHeight() - originalHeight, EXPOSE_SLIDER_DESCRIPTION_DELTA));

        // RETURN NEW DELTA VALUE
        return newDeltaValue;
    }

    /**
     * Builds both animators from one delta so expand and collapse cover the same range. The delta
     * is max(0, min(textHeight - originalHeight, EXPOSE_SLIDER_DESCRIPTION_DELTA)), where originalHeight
     * is MINHEIGHT minus the images, location and sliding heights and 50dp. Example: MINHEIGHT
     * 300, images 100, location 40, sliding 20, 50dp = 100px gives 40; text 240 gives min(200,
     * 150) = 150. Text of 10 gives -30, which becomes 0, so the panel does not grow.
     */
    private void initializeExpandAndCollapseAnimation() {

        // CALCULATE NEW DELTA VALUE
        int newDeltaValue = calculateNewDelta();

        // INITIALIZE EXPAND ANIMATOR
        expand = ValueAnimator.ofInt(EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT, EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue);
        // No duration is set, so the ValueAnimator default applies; the interpolator eases the
        // height change at both ends.
        expand.setInterpolator(new AccelerateDecelerateInterpolator());
        expand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast unboxes to the current height in
                // pixels.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getView().getLayoutParams();
                params.height = value;
                // Reapplying the params forces a relayout; since the panel is aligned to the
                // parent's bottom, growing height moves its top edge upward.
                getView().setLayoutParams(params);
            }
        });

        // ADD LISTENER TO EXPAND ANIMATOR
        expand.addListener(new Animator.AnimatorListener() {
            // The arrow swap and the state change happen at the start, so the flag is already true
            // while the panel is still growing.
            @Override
            public void onAnimationStart(Animator animation) {

                // ANIMATE IMAGE SWITCH
                changeDirectionImage(
                        (ImageView) getView().findViewById(R.id.sliding_switch),
                        ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down")
                );

                // SET CURRENT SLIDER STATUS
                isSliderExpanded = true;
            }

            // End, cancel and repeat do nothing; state is decided at start, so a cancelled expand
            // still counts as expanded.
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // INITIALIZE COLLAPSE ANIMATOR
        collapse = ValueAnimator.ofInt(EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + newDeltaValue, EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT);
        // Collapse runs the same range backwards. With a delta of 0 both animators run from
        // MINHEIGHT to MINHEIGHT, so a tap only swaps the arrow.
        collapse.setInterpolator(new AccelerateDecelerateInterpolator());
        collapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same unboxing and height update as expand, applied to the shrinking range.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getView().getLayoutParams();
                params.height = value;
                getView().setLayoutParams(params);
            }
        });

        // ADD LISTENER TO COLLAPSE ANIMATOR
        collapse.addListener(new Animator.AnimatorListener() {
            // Restores "arrow_up", the image set initially in applyBasicDesignParameters, so the
            // arrow matches the collapsed state.
            @Override
            public void onAnimationStart(Animator animation) {

                // ANIMATE IMAGE SWITCH
                changeDirectionImage(
                        (ImageView) getView().findViewById(R.id.sliding_switch),
                        ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up")
                );

                // SET CURRENT SLIDER STATUS
                isSliderExpanded = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Fades the arrow out, swaps its bitmap, then fades it back in. setDuration on the set applies
     * to each child, so the whole swap takes about 200 ms.
     */
    private void changeDirectionImage(final ImageView directionImageView, final Bitmap directionBitmap) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(directionImageView, "alpha", 1f, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap changes only after fadeOut ends, while the view is fully transparent,
                // so the swap itself is never visible.
                directionImageView.setImageBitmap(directionBitmap);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // fadeIn starts from 0 because fadeOut has just left the view at alpha 0.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(directionImageView, "alpha", 0f, 1f);
        AnimatorSet mAnimationSet = new AnimatorSet();
        // after() sequences the two animators so fadeIn waits for fadeOut to finish.
        mAnimationSet.play(fadeIn).after(fadeOut);
        mAnimationSet.setDuration(100);
        mAnimationSet.start();
    }

    /**
     * Returns the same instance the tap handler starts, or null before setContentText has built
     * it.
     */
    public ValueAnimator getCollapseAnimator() {
        return this.collapse;
    }

    /**
     * Same as getCollapseAnimator: null until the animators are built.
     */
    public ValueAnimator getExpandAnimator() {
        return this.expand;
    }

    //----------------------------------------------------------------------------------------------
    // #################################### LISTENER
    //----------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onActivityCreated and before any click, so the callback is set
        // before the company-logo handler can use it.
        super.onAttach(activity);
        try {
            // The cast checks that the host implements the listener; a failing cast is rethrown
            // with the activity's description in the message.
            activityCallback = (VerticalDescriptionSliderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NorraDorListener");
        }
    }

    // LISTENER INTERFACE
    public interface VerticalDescriptionSliderListener {

        // CONTACT FORM
        void showContactForm();

        // IMPRINT FRAGMENT
        void showImprintFragment();
    }
}
