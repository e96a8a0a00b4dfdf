/*
 * Builds a tablet view of one project's expose: a background image, a column of buttons that add
 * or show other fragments in R.id.exposecontainer, and two sliding panels. The description panel
 * grows in height and the information panel moves in x and y. All data comes from the host
 * ExposeActivity's project and company hash maps and a Container built from them, and the host
 * must implement OnFavoritenButtonClickListener. onCreateView resolves the offline directories and
 * starts the background load, then onActivityCreated reads the maps, styles and wires the buttons,
 * inflates both panels and fills them, in that order. The volatile flags are the shared state
 * between click handlers and animator listeners, recording which panel is full size and whether a
 * description animation is running.
 */
package com.norrador.updatedexpose.fragment.tablet.microexpose;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.adjustments.Configurations;
import com.norrador.updatedexpose.adjustments.Container;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.asynctasks.LoadImageAsyncTask;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImageHashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.ProjectMapFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.SlideShowExposeFragment;
import com.norrador.updatedexpose.gui.ExposeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicroExposeFragment extends Fragment {
    /**
     * Bottom margin in dp between the buttons in the right column, converted to pixels through
     * adjuster.dpToPx each time it is applied.
     */
    private static final int MARGIN_BUTTONS = 5;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set to true only at the end of descriptionExpand and to false at the end of
     * descriptionCollapse. The description click handler reads it to choose the direction, and the
     * start of informationExpand reads it to decide whether to collapse the description first.
     */
    private volatile boolean isDescriptionFullsize = false;
    /**
     * Flipped only in the end listeners of informationExpand and informationCollapse. The click on
     * the information slider switch reads it to pick which of the two sets to start.
     */
    private volatile boolean isInformationFullsize = false;
    /**
     * Raised when either description animator starts and lowered when it ends. expandDescription
     * and collapseDescription skip starting while it is true, so a tap during a running
     * description animation does nothing.
     */
    private volatile boolean informationIsMoving = false;
    private volatile boolean descriptionIsMoving = false;
    /**
     * Information panel inflated in initializeSlider and placed at absolute x/y offsets; the
     * information animator sets move it by animating its "x" and "y" properties.
     */
    private View information;
    /**
     * Description panel inflated in initializeSlider, pinned to the bottom of the slider host; its
     * layout height is what the description animators change.
     */
    private View description;
    private Project_HashMap projectHashMap;
    private Company_HashMap companyHashMap;
    /**
     * Built in initializeAnimationForDecriptionSlider once descriptionDelta is known, so it stays
     * null until populateDescriptionSlider has run.
     */
    private ValueAnimator descriptionExpand;
    private ValueAnimator descriptionCollapse;
    /**
     * Extra height in pixels the description panel gains when expanded. It is set in
     * populateDescriptionSlider and baked into both description animators when they are built.
     */
    private int descriptionDelta;
    /**
     * Created empty here; initializeAnimationForInformationSlider adds the two property animators
     * and the listeners to each set, so the sets only move the panel after
     * populateInformationSlider has run.
     */
    private AnimatorSet informationExpand = new AnimatorSet();
    private AnimatorSet informationCollapse = new AnimatorSet();
    /**
     * Built in onActivityCreated from the activity and projectHashMap; it supplies the ordered
     * fact keys, item keys and the formatted labels and values shown in the information panel.
     */
    private Container container;

    private Adjuster adjuster;

    /**
     * When true, the first three keys returned by the container fill the header row and only the
     * remaining keys go into the two fact columns.
     */
    private boolean addInformationHeader = true;
    /**
     * Cleared by the fallback in onCreateView when the background image data cannot be read; the
     * images button then shows a toast instead of opening the slideshow.
     */
    private boolean slideshowExists = true;

    /**
     * Storage directories handed to LoadImageAsyncTask. They are set only when the host reports
     * offline access and otherwise stay null when passed to the task.
     */
    private String directory_projects = null;
    private String directory_companies = null;

    /**
     * Host activity cast in onAttach; the favourites button forwards its clicks here.
     */
    OnFavoritenButtonClickListener activityCallback;

    /**
     * Contract the host activity must fulfil so the favourites button can ask it to record the
     * current project.
     */
    public interface OnFavoritenButtonClickListener {
        public void makeFavoriteEntry();
    }

    /**
     * Casts the attaching activity to the callback interface. A host that lacks it fails here with
     * a ClassCastException that names the activity, instead of failing later on the first
     * favourites tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            activityCallback = (OnFavoritenButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFavoritenButtonClickListener");
        }

    }

    /**
     * Inflates the layout without attaching it (the fragment manager adds the returned view) and
     * starts loading the background image into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_expose, container, false);

        // Any NullPointerException or ArrayIndexOutOfBoundsException in this block, such as from
        // missing or empty project image data, falls back to the bundled background. It also
        // turns off the slideshow button.
        try {

        /*if a user has offline access, load files from internal storage*/
            if (((ExposeActivity) getActivity()).getOfflineAccess()) {
                ((SeApplication) getActivity().getApplicationContext()).getCONST();
                // The project directory is the exposes base directory plus "/" and the project id,
                // e.g. project 42 gives DIR_EXPOSES + "/42"; the company directory is built the
                // same way from the company id.
                directory_projects = CONST.DIR_EXPOSES + "/"
                        + ((ExposeActivity) getActivity()).getProjectId();
                ((SeApplication) getActivity().getApplicationContext()).getCONST();
                directory_companies = CONST.DIR_COMPANIES + "/"
                        + ((ExposeActivity) getActivity()).getCompanyId();
            }

        /*load project background image*/
            Log.i(TAG, "projects dir: " + directory_projects);
            Log.i(TAG, "companies dir: " + directory_companies);

            // Takes the element at index 0 of the values of the "projectImages" map as the
            // background image record. An empty map makes toArray()[0] throw
            // ArrayIndexOutOfBoundsException, which the catch below turns into the bundled
            // background.
            Project_ImageHashMap projectImagesHashMap = (Project_ImageHashMap) ((Project_ImagesHashMap) ((ExposeActivity) getActivity()).getProjectHashMap().get("projectImages")).values().toArray()[0];
            // The download URL is URL_FILE + piSource + "/media/" + piId. The file name joins id
            // and timestamp, e.g. id 7 and timestamp 1500 give "7_1500", so a changed timestamp
            // yields a different file name for the same image.
            new LoadImageAsyncTask(getActivity(), (ProgressBar) view.findViewById(R.id.progress_background), (ImageView) view.findViewById(R.id.image_background), CONST.URL_FILE + projectImagesHashMap.get("piSource") + "/media/" + projectImagesHashMap.get("piId") + "", (String) projectImagesHashMap.get("piFormatExtension"), projectImagesHashMap.get("piId") + "_" + projectImagesHashMap.get("piTimestamp"), directory_projects, false).execute();
        }catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            ((ImageView) view.findViewById(R.id.image_background)).setImageResource(R.drawable.expose_background_micro);
            // The progress bar is hidden because no load task was started that could hide it.
            view.findViewById(R.id.progress_background).setVisibility(View.GONE);
            // Only the exception path clears this flag, so the slideshow stays enabled whenever a
            // load task was started, even if the image later fails to load.
            slideshowExists = false;
        }

        return view;
    }


    /**
     * Runs after onCreateView, so getView() is non-null here. The order matters: the maps and the
     * container must exist before the buttons and panels use them. initializeSlider must create
     * the description and information views before either populate method fills them. The
     * description animators must exist before the information panel can be expanded, because
     * expanding it may collapse the description.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adjuster = ((ExposeActivity) getActivity()).getAdjuster();
        projectHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
        companyHashMap = ((ExposeActivity) getActivity()).getCompanyHashMap();

        container = new Container(getActivity(),projectHashMap);

        // Fonts, sizes, colours and icons come from the host's design handler.
        applyDesignParametersToTheBackground();

        initializeButtons();

        initializeSlider();

        populateDescriptionSlider();

        populateInformationSlider();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Gives the five button labels the same font, size and colour keys from the design handler and
     * sets each button icon from a named design image.
     */
    private void applyDesignParametersToTheBackground() {
        ((TextView) getView().findViewById(R.id.expose_text_map)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeButtonFont"));
        ((TextView) getView().findViewById(R.id.expose_text_map)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeButtonFontSize"));
        ((TextView) getView().findViewById(R.id.expose_text_map)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeButtonTextAlpha", "ExposeButtonTextColor"));

        ((TextView) getView().findViewById(R.id.expose_text_images)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeButtonFont"));
        ((TextView) getView().findViewById(R.id.expose_text_images)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeButtonFontSize"));
        ((TextView) getView().findViewById(R.id.expose_text_images)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeButtonTextAlpha", "ExposeButtonTextColor"));

        ((TextView) getView().findViewById(R.id.expose_text_documents)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeButtonFont"));
        ((TextView) getView().findViewById(R.id.expose_text_documents)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeButtonFontSize"));
        ((TextView) getView().findViewById(R.id.expose_text_documents)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeButtonTextAlpha", "ExposeButtonTextColor"));

        ((TextView) getView().findViewById(R.id.expose_text_contact)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeButtonFont"));
        ((TextView) getView().findViewById(R.id.expose_text_contact)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeButtonFontSize"));
        ((TextView) getView().findViewById(R.id.expose_text_contact)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeButtonTextAlpha", "ExposeButtonTextColor"));

        ((TextView) getView().findViewById(R.id.expose_text_offeror)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeButtonFont"));
        ((TextView) getView().findViewById(R.id.expose_text_offeror)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeButtonFontSize"));
        ((TextView) getView().findViewById(R.id.expose_text_offeror)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeButtonTextAlpha", "ExposeButtonTextColor"));

        ((ImageView) getView().findViewById(R.id.expose_home_button)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_home_micro"));

        ((ImageView) getView().findViewById(R.id.expose_image_map)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_map_micro"));
        ((ImageView) getView().findViewById(R.id.expose_image_map)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_map_micro"));
        ((ImageView) getView().findViewById(R.id.expose_image_images)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_imageshow_micro"));
        ((ImageView) getView().findViewById(R.id.expose_image_documents)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_document_micro"));
        ((ImageView) getView().findViewById(R.id.expose_image_contact)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_contact_micro"));
        ((ImageView) getView().findViewById(R.id.expose_image_offeror)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_company_micro"));
    }

    /**
     * Wires the favourites, home and five expose buttons and sets their margins; the map button is
     * hidden when the project has no map marker.
     */
    private void initializeButtons() {
        Button favoritenButton = (Button) getView().findViewById(R.id.expose_button_fav);
        favoritenButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment only forwards the tap; the host decides how the favourite entry is
                // stored.
                activityCallback.makeFavoriteEntry();
            }
        });

        // The home button is placed 10 dp from the top and left of its RelativeLayout parent.
        ImageView homeButton = (ImageView) getView().findViewById(R.id.expose_home_button);
        ((RelativeLayout.LayoutParams)homeButton.getLayoutParams()).setMargins(adjuster.dpToPx(10),adjuster.dpToPx(10),0,0);
        homeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the host activity leaves the expose screen entirely rather than popping
                // a fragment.
                getActivity().finish();
            }
        });

        ((RelativeLayout.LayoutParams)getView().findViewById(R.id.expose_buttons_right).getLayoutParams()).setMargins(0,adjuster.dpToPx(10),adjuster.dpToPx(13),0);


        // One LayoutParams instance, centred vertically with a 10 dp left margin, is set on the
        // map, images, contact and offeror labels, so all four share the same object and any later
        // change to it affects all of them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(adjuster.dpToPx(10),0,0,0);


        /* Map Button */

        RelativeLayout mapButton = (RelativeLayout) getView().findViewById(R.id.expose_button_map);
        // The map button is shown only when the project map has a "projectMapMarker" key;
        // otherwise it is set to GONE so it takes no space in the column.
        if (projectHashMap.containsKey("projectMapMarker")){
            ((LinearLayout.LayoutParams) mapButton.getLayoutParams()).setMargins(0, 0, 0, adjuster.dpToPx(MARGIN_BUTTONS));
            ((TextView) getView().findViewById(R.id.expose_text_map)).setLayoutParams(params);

            mapButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Add-or-show by tag: the first tap adds a new fragment under the tag and
                    // later taps show the existing one. executePendingTransactions runs the commit
                    // at once, so a second tap finds the tag instead of adding a duplicate.
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP") == null) {
                        fragmentManager.beginTransaction().add(R.id.exposecontainer, new ProjectMapFragment(false), "TAG_FRAGMENT_SINGLE_MAP").commit();
                    } else {
                        fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP")).commit();
                    }
                    fragmentManager.executePendingTransactions();
                }
            });
        } else {
            mapButton.setVisibility(View.GONE);
        }


        /* Image Button */
        RelativeLayout imageButton = (RelativeLayout) getView().findViewById(R.id.expose_button_images);
        ((LinearLayout.LayoutParams) imageButton.getLayoutParams()).setMargins(0,0,0,adjuster.dpToPx(MARGIN_BUTTONS));
        ((TextView) getView().findViewById(R.id.expose_text_images)).setLayoutParams(params);

        imageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // slideshowExists is false only after onCreateView failed to read the project
                // image data.
                if (slideshowExists) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_SLIDESHOW") == null) {
                        // The slideshow is given the host's project images map; an existing
                        // slideshow is shown again instead of being recreated.
                        fragmentManager.beginTransaction().add(R.id.exposecontainer, new SlideShowExposeFragment("p", ((ExposeActivity) getActivity()).getProjectImagesHashMap()), "TAG_FRAGMENT_SLIDESHOW").commit();
                    } else {
                        fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_SLIDESHOW")).commit();
                    }
                    fragmentManager.executePendingTransactions();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoSlideshow), Toast.LENGTH_LONG).show();
                }
            }
        });


         /* Document Button */

        RelativeLayout documentsButton = (RelativeLayout) getView().findViewById(R.id.expose_button_documents);

        ((LinearLayout.LayoutParams) documentsButton.getLayoutParams()).setMargins(0,0,0,adjuster.dpToPx(MARGIN_BUTTONS));

        // A separate LayoutParams instance with the same rules as the shared one is used for the
        // documents label.
        RelativeLayout.LayoutParams documentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        documentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        documentParams.setMargins(adjuster.dpToPx(10),0,0,0);
        ((TextView) getView().findViewById(R.id.expose_text_documents)).setLayoutParams(documentParams);

        documentsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        /* Contact Button */

        RelativeLayout contactButton = (RelativeLayout) getView().findViewById(R.id.expose_button_contact);
        ((LinearLayout.LayoutParams) contactButton.getLayoutParams()).setMargins(0,0,0,adjuster.dpToPx(MARGIN_BUTTONS));
        ((TextView) getView().findViewById(R.id.expose_text_contact)).setLayoutParams(params);


        contactButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // On first use the contact fragment gets the project id as a string under the
                // "projectId" argument key; later taps show the existing instance.
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") == null){
                    ContactFragment contactFragment = new ContactFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", String.valueOf(((ExposeActivity)getActivity()).getProjectId()));
                    contactFragment.setArguments(bundle);

                    fragmentManager.beginTransaction().add(R.id.exposecontainer, contactFragment, "TAG_FRAGMENT_CONTACT").commit();
                } else {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                }
                fragmentManager.executePendingTransactions();
            }
        });


         /* Offeror Button */
        RelativeLayout offerorButton = (RelativeLayout) getView().findViewById(R.id.expose_button_offeror);
        ((LinearLayout.LayoutParams) offerorButton.getLayoutParams()).setMargins(0,0,0,adjuster.dpToPx(MARGIN_BUTTONS));
        ((TextView) getView().findViewById(R.id.expose_text_offeror)).setLayoutParams(params);

        offerorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager =
                        getActivity().getSupportFragmentManager();
                // Same add-or-show pattern as the other buttons, keyed by "TAG_FRAGMENT_ABOUT".
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null)
                    fragmentManager.beginTransaction().add(R.id.exposecontainer, new AboutUsFragment(), "TAG_FRAGMENT_ABOUT")
                            .commit();
                else {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT"))
                            .commit();
                }
                fragmentManager.executePendingTransactions();
            }
        });

    }

    /**
     * Sizes the slider host and adds both panels to it. Description is added first, pinned to the
     * bottom with a fixed width and minimum height. Information is added second and placed at
     * fixed starting coordinates, which are the values its animators move it from and back to. As
     * the later child of the RelativeLayout it is drawn above the description.
     */
    private void initializeSlider() {
        getView().findViewById(R.id.expose_slider_host).getLayoutParams().height = CONST.EXPOSE_SLIDERHOST_HEIGHT;
        ((RelativeLayout.LayoutParams)getView().findViewById(R.id.expose_slider_host).getLayoutParams()).setMargins(adjuster.dpToPx(15),0,adjuster.dpToPx(15),0);

        // Inflating with the host as root but without attaching gives the view
        // RelativeLayout.LayoutParams, which the cast and addRule below depend on, and lets width
        // and height be changed before addView.
        description = getActivity().getLayoutInflater().inflate(R.layout.expose_description_slider, (RelativeLayout) getView().findViewById(R.id.expose_slider_host), false);
        description.getLayoutParams().width = CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH;
        description.getLayoutParams().height = CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
        ((RelativeLayout.LayoutParams)description.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout)getView().findViewById(R.id.expose_slider_host)).addView(description);

        information = getActivity().getLayoutInflater().inflate(R.layout.expose_information_slider, (RelativeLayout) getView().findViewById(R.id.expose_slider_host), false);
        // setX/setY place the panel by absolute offset rather than by layout rules; the
        // information animators use these same constants as their collapsed endpoints.
        information.setY(CONST.EXPOSE_SLIDER_STARTING_Y_POSITION);
        information.setX(CONST.EXPOSE_SLIDER_INFORMATION_STARTING_X_POSITION);
        ((RelativeLayout)getView().findViewById(R.id.expose_slider_host)).addView(information);
    }

    private void populateDescriptionSlider() {
        // A logo id of "0" means the project has no logo and the logo host keeps its layout
        // visibility. The "pLogoId" key must be present, because equals is called on the fetched
        // value.
        if (!projectHashMap.get("pLogoId").equals("0")) {
            description.findViewById(R.id.project_logo_host).setVisibility(View.VISIBLE);
            new LoadImageAsyncTask(getActivity(), (ProgressBar) description.findViewById(R.id.project_progress), (ImageView) description.findViewById(R.id.project_logo), CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId") + "", (String) projectHashMap.get("pLogoFormatExtension"), projectHashMap.get("pLogoId") + "_" + projectHashMap.get("pLogoTimestamp"), directory_projects, false).execute();
        }
        // Same rule for the company logo, which is loaded into the description panel with the
        // company directory.
        if (!companyHashMap.get("companyLogoId").equals("0")) {
            description.findViewById(R.id.company_logo_host).setVisibility(View.VISIBLE);
            Log.i("company logo ", "company logo url: " + CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId")  );
            Log.i("company logo ", "company logo filename: " + companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp") );
            Log.i("company logo ", "company logo directory: " + directory_companies );
            Log.i("company logo ", "company logo extension: " + (String) companyHashMap.get("companyLogoFormatExtension") );
            new LoadImageAsyncTask(getActivity(), (ProgressBar) description.findViewById(R.id.company_progress), (ImageView) description.findViewById(R.id.company_logo), CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId") + "", (String) companyHashMap.get("companyLogoFormatExtension"), companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp"), directory_companies, false).execute();
        }

        ((TextView) description.findViewById(R.id.txt_object_name)).setText((String) projectHashMap.get("projectName"));
        // The location line is hidden, though applyDesignParametersToTheDescriptionSlider still
        // styles it.
        description.findViewById(R.id.txt_object_location).setVisibility(View.GONE);

        LinearLayout expandingDescription = (LinearLayout) description.findViewById(R.id.slider_panel_expanding_text);

        // Each section is added only when its value is non-null and non-empty. Titles after the
        // first carry a leading newline to separate sections, and this happens whether or not the
        // earlier sections were added.
        if ( (projectHashMap.get("descriptionLocation") != null) && (!projectHashMap.get("descriptionLocation").equals("")) )  {
            addContent(getActivity().getResources().getString(R.string.DescriptionLocation) + "\n", (String) projectHashMap.get("descriptionLocation"), expandingDescription);
        }
        if  ( (projectHashMap.get("descriptionInside") != null) && (!projectHashMap.get("descriptionInside").equals("")) ) {
            addContent("\n" + getActivity().getResources().getString(R.string.DescriptionInside) + "\n", (String) projectHashMap.get("descriptionInside"), expandingDescription);
        }
        if ( (projectHashMap.get("descriptionOutside") != null) && (!projectHashMap.get("descriptionOutside").equals("")) ) {
            addContent("\n" + getActivity().getResources().getString(R.string.DescriptionOutside) + "\n", (String) projectHashMap.get("descriptionOutside"), expandingDescription);
        }
        if ( (projectHashMap.get("descriptionMisc") != null) && (!projectHashMap.get("descriptionMisc").equals("")) ) {
            addContent("\n" + getActivity().getResources().getString(R.string.DescriptionMisc) + "\n", (String) projectHashMap.get("descriptionMisc"), expandingDescription);
        }

        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the layout reports the height of its
        // content with no limit from its parent.
        expandingDescription.measure(0, 0);

        int descriptionFullHeight = expandingDescription.getMeasuredHeight();
        // The expand distance is capped at the natural height of the description text, so short
        // text does not open the panel past its content. Example: a delta of 400 with 250 px of
        // text becomes 250. The cap is kept in this fragment's descriptionDelta field.
        descriptionDelta = CONST.EXPOSE_SLIDER_DESCRIPTION_DELTA;
        if (descriptionDelta > descriptionFullHeight)
            descriptionDelta = descriptionFullHeight;

        ((ImageView) description.findViewById(R.id.sliding_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
        // Must run after descriptionDelta is set, because the animators fix their start and end
        // heights when they are created.
        initializeAnimationForDecriptionSlider();
        // Both the whole panel and the expanding text area get the toggle, so a tap on either
        // expands or collapses the description.
        setDescriptionListener(description, expandingDescription);

        // Styling runs after setText because getCapitalLetters transforms the text already in the
        // view.
        applyDesignParametersToTheDescriptionSlider();
    }

    /**
     * Fills the information panel: a header row of up to three key facts, two columns holding the
     * remaining facts, a middle list of items, the address and logo, and the energy pass block. It
     * then measures the content to find the y position the panel moves to when expanded.
     */
    private void populateInformationSlider() {

        // The container returns the fact keys in display order; with the header flag set, the main
        // facts come first.
        ArrayList<String> entries = container.validateFactsKeysIncludeMainFacts(addInformationHeader);

        // The first three keys go to the header, so the container must return at least three
        // entries, or subList below throws IndexOutOfBoundsException.
        int headEntries = 3;
        List<String> infoEntries;
        if (addInformationHeader)
            infoEntries = entries.subList(headEntries,entries.size());
        else
            infoEntries = entries;

        // half rounds up, so the left column gets the extra entry: 7 entries give 4 left and 3
        // right, 1 entry gives 1 and 0, and 0 entries leave both columns empty.
        final int length = infoEntries.size();
        final int half = (int) Math.ceil(length / 2.0);

        RelativeLayout leftText = (RelativeLayout) information.findViewById(R.id.head_line_left_centerlayout);
        // The header's left block is 30 px wider than the content width constant when
        // adjuster.calculateDisplaySize() is above 7.0, and 60 px wider otherwise.
        leftText.getLayoutParams().width =
                adjuster.calculateDisplaySize() > 7.0 ?
                CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH+30:CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH+60;

        if (addInformationHeader) {

            for (String entry : entries.subList(0, headEntries)) {
                TextView key, value;
                // Only "rooms" and "area" have their own views; any other key, including an
                // unexpected one, fills the rent views.
                switch (entry) {
                    case "rooms":
                        key = (TextView) information.findViewById(R.id.two_way_rooms_entry);
                        value = (TextView) information.findViewById(R.id.two_way_rooms);
                        break;
                    case "area":
                        key = (TextView) information.findViewById(R.id.two_way_area_entry);
                        value = (TextView) information.findViewById(R.id.two_way_area);
                        break;
                    default:
                        key = (TextView) information.findViewById(R.id.two_way_rent_entry);
                        value = (TextView) information.findViewById(R.id.two_way_rent);
                        break;

                }
                // The value has the Euro and SquareMeters resource strings removed and is trimmed.
                // It is hidden when what remains is "", "0,0", "0.0" or "0", so a fact that is
                // only a unit, or a unit and a zero, does not appear in the header.
                if (!container.validateAttributeValueWithKey(entry)
                        .replace(getActivity().getResources().getString(R.string.Euro), "")
                        .replace(getActivity().getResources().getString(R.string.SquareMeters), "")
                        .trim()
                        .equals("")
                        &&
                        !container.validateAttributeValueWithKey(entry)
                                .replace(getActivity().getResources().getString(R.string.Euro), "")
                                .replace(getActivity().getResources().getString(R.string.SquareMeters), "")
                                .trim()
                                .equals("0,0")
                        &&
                        !container.validateAttributeValueWithKey(entry)
                                .replace(getActivity().getResources().getString(R.string.Euro), "")
                                .replace(getActivity().getResources().getString(R.string.SquareMeters), "")
                                .trim()
                                .equals("0.0")
                        &&
                        !container.validateAttributeValueWithKey(entry)
                                .replace(getActivity().getResources().getString(R.string.Euro), "")
                                .replace(getActivity().getResources().getString(R.string.SquareMeters), "")
                                .trim()
                                .equals("0")) {
                    // The view whose id ends in "_entry" shows the formatted value and the other
                    // view shows the label, which matches the value and key fonts applied to them
                    // later.
                    key.setText(container.validateAttributeValueWithKey(entry));
                    value.setText(container.validateAttributeKeyWithKey(entry));
                } else {
                    // Both views are hidden so a missing fact leaves no empty label in the header.
                    key.setVisibility(View.GONE);
                    value.setVisibility(View.GONE);
                }
            }
        }

        leftText.measure(0, 0);

        LinearLayout middleText = (LinearLayout) getView().findViewById(R.id.head_line_middle);
        // The middle headline width is 80% of the screen width left after the left block and 240
        // px of fixed spacing. Example: a 1280 px screen and a 300 px left block give (1280 − 540)
        // × 0.8 = 592.
        middleText.getLayoutParams().width = (int) ((CONST.SCREEN_WIDTH - (30 + leftText.getLayoutParams().width + 30 + 150 + 30)) * 0.80);


        TextView twoWayInfo = (TextView) information.findViewById(R.id.two_way_info);
        twoWayInfo.setText((String) projectHashMap.get("projectName"));

        TextView twoWayAddress = (TextView) information.findViewById(R.id.two_way_address);
        // The street and number are shown only when "displayStreetAndNumber" is "1"; otherwise
        // only zip code and city appear, e.g. "10115 Berlin".
        if ((projectHashMap.get("displayStreetAndNumber") != null) && (projectHashMap.get("displayStreetAndNumber").equals("1")))
            twoWayAddress.setText((String) projectHashMap.get("locationStreet") + " " + (String) projectHashMap.get("locationStreetNumber") + " " + (String) projectHashMap.get("locationZipcode") + " " + (String) projectHashMap.get("locationCity"));
        else
            twoWayAddress.setText((String) projectHashMap.get("locationZipcode") + " " + (String) projectHashMap.get("locationCity"));

        // The company logo is loaded a second time here for the header's right block, using the
        // same URL and file name rules as in the description panel.
        if (!companyHashMap.get("companyLogoId").equals("0")) {
            information.findViewById(R.id.head_line_right).setVisibility(View.VISIBLE);
            new LoadImageAsyncTask(getActivity(), (ProgressBar) information.findViewById(R.id.two_way_progress), (ImageView) information.findViewById(R.id.two_way_logo), CONST.URL_FILE + companyHashMap.get("companyLogoSource") + "/media/" + companyHashMap.get("companyLogoId") + "", (String) companyHashMap.get("companyLogoFormatExtension"), companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp"), directory_companies, false).execute();
        }

        LinearLayout leftEntries = (LinearLayout) information.findViewById(R.id.info_left);
        // Both fact columns get 30 px extra when calculateDisplaySize() is 7.0 or less, the
        // opposite test from the header's left block above.
        leftEntries.getLayoutParams().width =
                adjuster.calculateDisplaySize() <= 7.0 ?
                        CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH+30:CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH;

        // addContent puts a divider line first, then one two-column row per key.
        addContent(leftEntries, infoEntries.subList(0, half));

        LinearLayout rightEntries = (LinearLayout) information.findViewById(R.id.right_entries);
        rightEntries.getLayoutParams().width =
                adjuster.calculateDisplaySize() <= 7.0 ?
                CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH+30:CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH;

        addContent(rightEntries, infoEntries.subList(half, length));

        LinearLayout middleEntries = (LinearLayout) information.findViewById(R.id.middle_entries);
        // The middle column gets what remains of the panel width after both fact columns, using
        // the left width for both since they are set equal. Example with a 1200 px panel and 350
        // px columns on a display size above 7.0: 1200 − 75 − 700 = 425.
        middleEntries.getLayoutParams().width =
                adjuster.calculateDisplaySize() <= 7.0 ?
                information.getLayoutParams().width-15-(leftEntries.getLayoutParams().width)*2:information.getLayoutParams().width-75-(leftEntries.getLayoutParams().width)*2;

        // The items list and its heading appear only when the container reports at least one item
        // key.
        if ( container.validateItemKeys().size() > 0 ) {
            displayFurniture(middleEntries, container.validateItemKeys());
            information.findViewById(R.id.middle_head).setVisibility(View.VISIBLE);
        }

        rightEntries.measure(0, 0);
        information.findViewById(R.id.info_middle).measure(0, 0);
        leftEntries.measure(0, 0);

        // The target height is the average of the two columns minus 15. Example: columns of 400
        // and 300 px give 335.
        int newHeight = (leftEntries.getMeasuredHeight() + rightEntries.getMeasuredHeight()) / 2 - 15;

        // The middle column is stretched to that height when its own measured height is smaller or
        // it has no items. A taller items list keeps its layout height.
        if ( (information.findViewById(R.id.info_middle).getMeasuredHeight() < newHeight) || (container.validateItemKeys().size() == 0) )
            information.findViewById(R.id.info_middle).getLayoutParams().height = newHeight;


        ((TextView) information.findViewById(R.id.energy_pass_id_title)).append(":");
        // Type "0" shows the demand label and any other value shows the consumption label. The key
        // must be present because equals is called on the value.
        if (projectHashMap.get("energyPassType").equals("0"))
            ((TextView) information.findViewById(R.id.energy_pass_id_value)).setText(getActivity().getResources().getString(R.string.EnergyPassDemand));
        else
            ((TextView) information.findViewById(R.id.energy_pass_id_value)).setText(getActivity().getResources().getString(R.string.EnergyPassConsumption));

        ((TextView) information.findViewById(R.id.energy_pass_usage_title)).append(":");
        ((TextView) information.findViewById(R.id.energy_pass_usage_value)).setText((String) projectHashMap.get("energyPassValue"));

        ((TextView) information.findViewById(R.id.energy_pass_year_title)).append(":");
        ((TextView) information.findViewById(R.id.energy_pass_year_value)).setText((String) projectHashMap.get("buildYear"));

        ((TextView) information.findViewById(R.id.energy_pass_carrier_title)).append(":");
        ((TextView) information.findViewById(R.id.energy_pass_carrier_value)).setText((String) projectHashMap.get("energyCarrier"));

        // Positions the energy class marker before the block is measured below, and runs only when
        // energy data exists.
        initializeEnergyPass();

        // Styling runs before the measurements below so that fonts and sizes are reflected in the
        // measured heights.
        applyDesignParametersToTheInformationSlider();

        // The content height is the head, the headline and the info host measured unconstrained,
        // plus 45 px. It is then compared with the slider host height to find how far the panel
        // can rise.
        information.findViewById(R.id.slider_head).measure(0, 0);
        int measuredContentHeight = information.findViewById(R.id.slider_head).getMeasuredHeight();
        information.findViewById(R.id.head_line).measure(0, 0);
        measuredContentHeight += information.findViewById(R.id.head_line).getMeasuredHeight();
        information.findViewById(R.id.host_info).measure(0,0);
        measuredContentHeight += information.findViewById(R.id.host_info).getMeasuredHeight()+45;

        // 110 px is reserved below the expanded panel, or 55 px on screens with a density below
        // DENSITY_HIGH.
        int heightSubtraction = 110;
        if (CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH)
            heightSubtraction = 55;

        // The condition holds when energyPassValue, with its extension removed, or energyPassClass
        // is non-empty. energyPassClass must be present when the value is empty. The energy pass
        // block's height then counts toward the content height.
        if ( (!((String) projectHashMap.get("energyPassValue")).replace(getActivity().getResources().getString(R.string.EnergyPassValueExtension), "").trim().equals(""))  || ( !projectHashMap.get("energyPassClass").equals("")) ) {
            // The energy block adds its measured height plus 30 px to the content height.
            information.findViewById(R.id.energy_pass).measure(0,0);
            measuredContentHeight+=information.findViewById(R.id.energy_pass).getMeasuredHeight()+30;

            if (CONST.EXPOSE_SLIDERHOST_HEIGHT > measuredContentHeight ) {
                // The expanded y is the host height minus content minus the reserve, floored at 0.
                // Example: host 700, content 400 and reserve 110 give 190; content 650 gives −60,
                // which becomes 0.
                int maxHeightToExpand = CONST.EXPOSE_SLIDERHOST_HEIGHT - measuredContentHeight - heightSubtraction > 0 ? CONST.EXPOSE_SLIDERHOST_HEIGHT - measuredContentHeight - heightSubtraction : 0;
                initializeAnimationForInformationSlider(maxHeightToExpand);
            } else {
                // Content at least as tall as the host moves the panel to the top of the host.
                initializeAnimationForInformationSlider(0);
            }
        } else {
            // Without energy data the expanded y is the smaller of the free space and the starting
            // y, so the panel never ends lower than where it starts; no floor at 0 is applied
            // here. Example: host 700, content 300, reserve 110 and start 500 give 290.
            int maxHeightToExpand = ( (CONST.EXPOSE_SLIDERHOST_HEIGHT - measuredContentHeight - heightSubtraction) < CONST.EXPOSE_SLIDER_STARTING_Y_POSITION ? (CONST.EXPOSE_SLIDERHOST_HEIGHT - measuredContentHeight - heightSubtraction) : CONST.EXPOSE_SLIDER_STARTING_Y_POSITION);
            initializeAnimationForInformationSlider(maxHeightToExpand);
        }
        ((ImageView) information.findViewById(R.id.slider_switch)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_extend"));
        // Only the switch image toggles the information panel, unlike the description panel, which
        // reacts to taps anywhere on it.
        addOnExpandCollapseOnTouchListenerForInformationSlider((ImageView)information.findViewById(R.id.slider_switch));

        Log.i(TAG, "xxx 8");
    }

    /**
     * Headline and subheadline get fonts, sizes and colours from the design handler, and their
     * current text is re-set through getCapitalLetters, which takes the design key and the text.
     */
    private void applyDesignParametersToTheDescriptionSlider() {
        ((TextView) description.findViewById(R.id.txt_object_name)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewHeadlineFont"));
        ((TextView) description.findViewById(R.id.txt_object_name)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewHeadlineFontSize"));
        ((TextView) description.findViewById(R.id.txt_object_name)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewHeadlineAlpha", "ExposeDescriptionViewHeadlineColor"));
        ((TextView) description.findViewById(R.id.txt_object_name)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewHeadlineCapitalLetters", ((TextView) description.findViewById(R.id.txt_object_name)).getText().toString()));
        ((TextView) description.findViewById(R.id.txt_object_location)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewSubheadlineFont"));
        ((TextView) description.findViewById(R.id.txt_object_location)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewSubheadlineFontSize"));
        ((TextView) description.findViewById(R.id.txt_object_location)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewSubheadlineAlpha", "ExposeDescriptionViewSubheadlineColor"));
        ((TextView) description.findViewById(R.id.txt_object_location)).setText(((ExposeActivity) getActivity()).getDesignHandler().getCapitalLetters("ExposeDescriptionViewSubheadlineCapitalLetters", ((TextView) description.findViewById(R.id.txt_object_location)).getText().toString()));
    }

    /**
     * Puts the same toggle listener on every given view.
     */
    private void setDescriptionListener(View ... views) {
        for (View view : views) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag changes only when an animation ends, so the direction chosen is the
                    // state reached by the last finished animation.
                    if (!isDescriptionFullsize)
                        expandDescription();
                    else
                        collapseDescription();
                }
            });
        }
    }

    /**
     * Adds a title view and a text view with the same description text style to the given layout,
     * title first.
     */
    private void addContent(String title, String info, LinearLayout on) {
        TextView textView = new TextView(getActivity());
        textView.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
        textView.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
        textView.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));
        textView.setText(title);
        on.addView(textView);

        TextView text = new TextView(getActivity());
        text.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeDescriptionViewTextFont"));
        text.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeDescriptionViewTextFontSize"));
        text.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeDescriptionViewTextAlpha", "ExposeDescriptionViewTextColor"));
        text.setText(info);
        on.addView(text);
    }

    /**
     * Places the class marker over the energy bar, by numeric value when the value parses and
     * otherwise by class name. It runs only when the value, with the extension resource and "kWh"
     * removed, is non-empty, or when the class, turned into a string with "null" removed, is
     * non-empty.
     */
    private void initializeEnergyPass() {
        if (!((String) projectHashMap.get("energyPassValue")).trim().replace(getActivity().getResources().getString(R.string.EnergyPassValueExtension), "").replace("kWh","").equals("") || !String.valueOf(projectHashMap.get("energyPassClass")).replace("null", "").equals("")) {
            ImageView energyPassMarker = (ImageView) information.findViewById(R.id.energy_pass_marker);
            energyPassMarker.setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("expose_energy_bar_position"));
            energyPassMarker.measure(0,0);
            // The marker is measured unconstrained so its natural width is known before the bar is
            // padded.
            int markerWidth = energyPassMarker.getMeasuredWidth() ;

            ((TextView) information.findViewById(R.id.enrgy_pass_marker_title)).setText((String) projectHashMap.get("energyPassClass"));


            ImageView energyPass = (ImageView) information.findViewById(R.id.energy_pass_range);
            energyPass.setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("expose_energy_bar"));

            energyPass.measure(0, 0);

            // The bar is treated as nine equal segments of whole pixels; a 450 px bar gives 50 px
            // per segment and 455 px also gives 50.
            int itemsize = (int) (energyPass.getMeasuredWidth() / 9.0);

            // The bar image is inset on both sides by half the marker width; the segment size was
            // measured before this padding.
            energyPass.setPadding(markerWidth / 2, 0, markerWidth / 2, 0);

            float xOffset = 0 ;

            // Each entry of the class table has "from", "to" and "class" keys; a "to" of 0.0 marks
            // an open-ended class.
            Configurations configurations = new Configurations(getActivity());

            ArrayList<HashMap<String, Object>> energyPassValues = configurations.energyPassValues();

            // Normalises the value for parsing: trim, remove the extension resource, turn a
            // decimal comma into a dot, and remove "kWh" and "null". Example: "123,5 kWh" becomes
            // "123.5 ", which Double.parseDouble accepts because it ignores surrounding
            // whitespace.
            String energyPassValue =  ((String) projectHashMap.get("energyPassValue")).trim().replace(getActivity().getResources().getString(R.string.EnergyPassValueExtension), "").replace(",",".").replace("kWh","").replace("null","");
            for (int i = 0; i < energyPassValues.size(); i++) {
                HashMap<String, Object> energyValue = energyPassValues.get(i);

                // The test depends only on the value, so in a single call every entry uses the
                // numeric path or every entry uses the class-name path.
                if ((!energyPassValue.equals("")) && (isNumeric(energyPassValue))) {
                    double epValue =  Double.valueOf(energyPassValue);
                    // A value matches a class when it is above "from" and at most "to", or when
                    // "to" is 0.0. A value equal to the first class's "from" matches no class and
                    // leaves the offset at 0.
                    if ( (epValue > (double) energyValue.get("from")) && ((epValue <= (double) energyValue.get("to")) || ((double) energyValue.get("to") == 0.0) ) ) {
                        double diffFromTo = (double) energyValue.get("to") - (double) energyValue.get("from");
                        double diffFromValue = (double) epValue - (double) energyValue.get("from");

                        // open-ended last class: place the marker in the middle of its segment
                        if ((double) energyValue.get("to") == 0.0)
                        {
                            diffFromTo = 2.0;
                            diffFromValue = 1.0;
                        }

                        // The offset is the segment start (size × index, plus one pixel per
                        // preceding segment) plus the value's fraction of the segment. Example: 50
                        // px segments, index 2, from 50 to 75 and value 62.5 give 100 + 2 + 0.5 ×
                        // 50 = 127.
                        xOffset = (float) (itemsize * i + i + (double) diffFromValue / (double) diffFromTo * (double) itemsize);
                        break;
                    }
                } else if ( energyValue.get("class").equals(projectHashMap.get("energyPassClass"))) {
                    // Matching by class name centres the marker in the segment, using integer
                    // halving: 50 px segments and index 3 give 150 + 3 + 25 = 178.
                    xOffset = itemsize * i + i + itemsize / 2;
                    break;
                }
            }



            // With no match the offset stays 0 and the marker sits at the bar's left edge.
            information.findViewById(R.id.energy_pass_marker_host).setX(xOffset);

            return;
        }

    }

    /**
     * Reports whether Double.parseDouble accepts the string, so forms such as "1e3", "NaN",
     * "Infinity" and values with surrounding spaces also count as numeric.
     */
    private boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Gives value-style fonts to views ending in "_entry" or "_value" and key-style fonts to
     * titles, labels and the items heading; the marker title gets the energy bar font.
     */
    private void applyDesignParametersToTheInformationSlider() {
        ((TextView) information.findViewById(R.id.two_way_rooms_entry)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.two_way_rooms_entry)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.two_way_rooms_entry)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.two_way_rooms)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.two_way_rooms)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.two_way_rooms)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.two_way_area_entry)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.two_way_area_entry)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.two_way_area_entry)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.two_way_area)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.two_way_area)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.two_way_area)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.two_way_rent_entry)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.two_way_rent_entry)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.two_way_rent_entry)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.two_way_rent)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.two_way_rent)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.two_way_rent)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.two_way_info)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.two_way_info)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.two_way_info)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.two_way_address)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.two_way_address)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.two_way_address)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.middle_head)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.middle_head)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.middle_head)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.energy_pass_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_id_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.energy_pass_id_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_id_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_id_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.energy_pass_id_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_id_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.energy_pass_usage_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.energy_pass_usage_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_usage_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_usage_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.energy_pass_usage_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_usage_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.energy_pass_year_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.energy_pass_year_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_year_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_year_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.energy_pass_year_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_year_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.energy_pass_carrier_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
        ((TextView) information.findViewById(R.id.energy_pass_carrier_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_carrier_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));

        ((TextView) information.findViewById(R.id.energy_pass_carrier_value)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
        ((TextView) information.findViewById(R.id.energy_pass_carrier_value)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
        ((TextView) information.findViewById(R.id.energy_pass_carrier_value)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));

        ((TextView) information.findViewById(R.id.enrgy_pass_marker_title)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeEnergyBarPositionFont"));
        ((TextView) information.findViewById(R.id.enrgy_pass_marker_title)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeEnergyBarPositionFontSize"));
        ((TextView) information.findViewById(R.id.enrgy_pass_marker_title)).setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeEnergyBarPositionTextAlpha", "ExposeEnergyBarPositionTextColor"));
    }

    /**
     * Each item becomes a check-icon row, because a null key makes addLayout use the items layout
     * with the item's label as its text.
     */
    private void displayFurniture(LinearLayout host, List<String> entries) {

        for (String entry : entries) {
            host.addView(addLayout(null, container.validateAttributeKeyWithKey(entry)));
        }
    }

    /**
     * A non-empty key gives a label and value row; a null or empty key gives an items row with a
     * check icon and only the value.
     */
    private RelativeLayout addLayout(String key, String value) {
        RelativeLayout itemLayout;
        if ( (key != null) && (!key.equals("")) ) {

            // Both row types are sized against the left column width, which
            // populateInformationSlider sets before any rows are added. The label may use 50% and
            // the value 70% of the width minus 10, e.g. 310 px gives 150 and 210.
            int hostWidth = information.findViewById(R.id.info_left).getLayoutParams().width;
            // Inflating with a null root drops the root's own layout attributes; the LinearLayout
            // it is added to supplies default layout params.
            itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.content_filler_info, null);
            TextView textSource = (TextView) itemLayout.findViewById(R.id.left);
            textSource.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontKeyFont"));
            textSource.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontKeyFontSize"));
            textSource.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontKeyAlpha", "ExposeSetcardFrontKeyColor"));
            textSource.setMaxWidth((int) ((hostWidth - 10) * 0.5));
            textSource.setText(key);
            TextView textValue = (TextView) itemLayout.findViewById(R.id.right);
            textValue.setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeSetcardFrontValueFont"));
            textValue.setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeSetcardFrontValueFontSize"));
            textValue.setTextColor(((ExposeActivity) getActivity()).getDesignHandler().getColor("ExposeSetcardFrontValueAlpha", "ExposeSetcardFrontValueColor"));
            textValue.setMaxWidth((int) ((hostWidth - 10) * 0.7));
            textValue.setText(value);

        } else {
            itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.content_filler_furnisher, null);
            ((TextView) itemLayout.findViewById(R.id.cff_right)).setText(value);
            ((TextView) itemLayout.findViewById(R.id.cff_right)).setTypeface(((ExposeActivity) getActivity()).getDesignHandler().getFont("ExposeFactsFacilitiesFont"));
            ((TextView) itemLayout.findViewById(R.id.cff_right)).setTextSize(((ExposeActivity) getActivity()).getDesignHandler().getFontSize("ExposeFactsFacilitiesFontSize"));
            ((TextView) itemLayout.findViewById(R.id.cff_right)).setTextColor(((ExposeActivity)getActivity()).getDesignHandler().getColor("ExposeFactsFacilitiesTextAlpha", "ExposeFactsFacilitiesTextColor"));
            ((ImageView)itemLayout.findViewById(R.id.cff_left)).setImageBitmap(((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("expose_facility_check"));
        }

        return itemLayout;
    }

    /**
     * The divider is added even when the list is empty. Each label gets ":" appended, which makes
     * the key non-empty and so always selects the label and value row.
     */
    private void addContent(LinearLayout on, List<String> what) {
        on.addView(adjuster.createDividerLineTablet());
        for (String entry : what) {
            on.addView(addLayout(container.validateAttributeKeyWithKey(entry)+":", container.validateAttributeValueWithKey(entry)));
        }
    }

    /**
     * Starts the expand animation unless a description animation is already running.
     */
    private void expandDescription() {
        if (!informationIsMoving)
            descriptionExpand.start();
    }

    private void collapseDescription() {
        if (!informationIsMoving)
            descriptionCollapse.start();
    }

    /**
     * Expand animates the height from the minimum to the minimum plus descriptionDelta, and
     * collapse animates the reverse, e.g. 120 to 370 px for a delta of 250. Neither sets a
     * duration, so both run for the ValueAnimator default.
     */
    private void initializeAnimationForDecriptionSlider() {

        descriptionExpand = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + descriptionDelta);
        descriptionExpand.setInterpolator(new AccelerateDecelerateInterpolator());

        descriptionExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Re-setting the layout params each frame requests a new layout pass so the height
                // change is drawn.
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = description.getLayoutParams();
                params.height = value;
                description.setLayoutParams(params);
            }
        });

        descriptionExpand.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                informationIsMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The arrow switches to "arrow_down" only after the panel has fully opened, and
                // the flags are updated at the same moment.
                changeDirectionImage((ImageView) description.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_down"));
                isDescriptionFullsize = true;
                informationIsMoving = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        descriptionCollapse = ValueAnimator.ofInt(CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT + descriptionDelta, CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT);
        descriptionCollapse.setInterpolator(new AccelerateDecelerateInterpolator());

        descriptionCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = description.getLayoutParams();
                params.height = value;
                description.setLayoutParams(params);
            }
        });

        descriptionCollapse.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                informationIsMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The collapse end restores "arrow_up" and lowers both flags, which lets the next
                // tap expand again.
                changeDirectionImage((ImageView) description.findViewById(R.id.sliding_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("arrow_up"));
                isDescriptionFullsize = false;
                informationIsMoving = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Starts the expand or collapse set depending on the state left by the last finished
     * information animation.
     */
    private void addOnExpandCollapseOnTouchListenerForInformationSlider(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isInformationFullsize)
                    informationExpand.start();
                else
                    informationCollapse.start();
            }
        });
    }

    /**
     * The expand set moves the panel from its starting y to the given y and from its starting x to
     * 0 at the same time over 500 ms, and the collapse set does the reverse. Both endpoints are
     * fixed when the animators are created.
     */
    private void initializeAnimationForInformationSlider(int fullSizeYPosition) {
        ObjectAnimator resizeHeightFull = ObjectAnimator.ofFloat(information, "y", CONST.EXPOSE_SLIDER_STARTING_Y_POSITION, fullSizeYPosition);
        resizeHeightFull.setDuration(500);
        resizeHeightFull.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator resizeWidthFull = ObjectAnimator.ofFloat(information, "x", CONST.EXPOSE_SLIDER_INFORMATION_STARTING_X_POSITION, 0);
        resizeWidthFull.setDuration(500);
        resizeWidthFull.setInterpolator(new AccelerateDecelerateInterpolator());

        informationExpand.playTogether(resizeHeightFull, resizeWidthFull);
        informationExpand.addListener(new AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                changeDirectionImage((ImageView) information.findViewById(R.id.slider_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_reduce"));
                isInformationFullsize = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Expanding the information panel first collapses an open description so the two
                // panels do not stay open together.
                if (isDescriptionFullsize)
                    collapseDescription();

                // The energy block becomes visible as the panel starts to expand, when the value
                // has content besides the literal unit string "kWh/(m²*a)" or when the class,
                // turned into a string with "null" removed, is non-empty.
                if ( (!((String) projectHashMap.get("energyPassValue")).replace("kWh/(m\u00B2*a)","" ).trim().equals("")) || (!String.valueOf(projectHashMap.get("energyPassClass")).replace("null","").equals("")) )
                    information.findViewById(R.id.energy_pass).setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator resizeHeightMin = ObjectAnimator.ofFloat(information, "y", fullSizeYPosition, CONST.EXPOSE_SLIDER_STARTING_Y_POSITION);
        resizeHeightMin.setDuration(500);
        resizeHeightMin.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator resizeWidthMin = ObjectAnimator.ofFloat(information, "x", 0, CONST.EXPOSE_SLIDER_INFORMATION_STARTING_X_POSITION);
        resizeWidthMin.setDuration(500);
        resizeWidthMin.setInterpolator(new AccelerateDecelerateInterpolator());


        informationCollapse.playTogether(resizeHeightMin, resizeWidthMin);
        informationCollapse.addListener(new AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                changeDirectionImage((ImageView) information.findViewById(R.id.slider_switch), ((ExposeActivity) getActivity()).getDesignHandler().getDesignImage("b_extend"));
                isInformationFullsize = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // At collapse start the same test makes the energy block INVISIBLE, which hides it
                // but keeps its space in the layout.
                if ( (!((String) projectHashMap.get("energyPassValue")).replace("kWh/(m\u00B2*a)","" ).trim().equals("")) || (!projectHashMap.get("energyPassClass").equals("")) )
                    information.findViewById(R.id.energy_pass).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fades the direction image out, swaps the bitmap when the fade-out ends, then fades it back
     * in, so the new arrow never appears at full opacity before the swap.
     */
    private void changeDirectionImage(final ImageView directionImageView, final Bitmap directionBitmap) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(directionImageView, "alpha", 1f, 0f);
        fadeOut.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                directionImageView.setImageBitmap(directionBitmap);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(directionImageView, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        // after() orders the two fades; setDuration on the set gives each child 100 ms, so the
        // swap takes 200 ms in total.
        set.play(fadeIn).after(fadeOut);
        set.setDuration(100);
        set.start();
    }

}
