package com.norrador.updatedexpose.fragment.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.gui.ExposeActivity;

/**
 * This class will handle and show the CompanyDocuments fragment.
 */
public class DocumentsFragment extends Fragment{

    /**
     * Interface to support communication with the Parent Activity.
     */
    public interface DocumentsListener {
        public void hideFragment(String tag);
    }

    /**
     * Parent FragmentActivity from which this is called.
     * At runtime this instance will be ExposeActivity.
     */
    private FragmentActivity context;

    /**
     * RelativeLayout to make VISIBLE/INVISIBLE.
     */
    private RelativeLayout host;

    /**
     * Boolean value storing weather this view was initialized or not.
     * -> true --> if the initialization already took place.
     */
    private boolean isBuild = false;

    /**
     * Interface Listener Object.
     */
    private DocumentsListener activityCallback;

    /**
     * Adjuster Class Object.
     */
    private Adjuster adjuster;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.host_fragment_fullscreen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjuster = new Adjuster(getActivity());
        // Unlike AboutUsFragment, this always casts to ExposeActivity, so no other parent works.
        adjuster.applyDesignParamatersToExposeSupportLayout((RelativeLayout) getView().findViewById(R.id.f_close_parent), ((ExposeActivity) getActivity()).getDesignHandler());
    }

    /**
     * Initialization function making this Fullscreen fragment VISIBLE.
     * During initialization context, host and contentHost will be assigned.
     * The Close button will be initialized.
     */
    public void initializeDocuments() {
        // The first call wires the views and the close button. Later calls only make the host
        // visible again, so the listener is never added twice.
        if(!isBuild) {
            this.context = getActivity();
            this.host = (RelativeLayout) getView().findViewById(R.id.f_host);
            RelativeLayout contentHost = (RelativeLayout) getView().findViewById(R.id.f_content_host);
            initializeCloseButton();
            isBuild = true;
        }
        // host comes from the first call, so this relies on the view surviving between calls.
        host.setVisibility(View.VISIBLE);
    }


    /**
     * Initialization for the close button.
     */
    private void initializeCloseButton() {
        getView().findViewById(R.id.f_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must match the one the parent used when it added this fragment.
                activityCallback.hideFragment("TAG_FRAGMENT_DOCUMENTS");
            }
        });
    }


    /**
     * Getter Function for the host RelativeLayout.
     */
    public RelativeLayout getHostLayout() {
        // Returns null until initializeDocuments has run once.
        return host;
    }


    /**
     * -> The Activity must have implemented the Interface to function.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent that does not implement DocumentsListener fails at attach time instead of when
        // close is clicked.
        try {
            activityCallback = (DocumentsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NorraDorListener");
        }
    }

}
