package com.norrador.updatedexpose.fragment.phone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrador.updatedexpose.R;

/**
 * This Class shows a Fullscreen WebView.
 * On Creation you have to assign a String URL to show.
 * -> WebView Initializtion
 * On Resume / Pause the Orientation will be set.
 * On Destroy the active WebView and Status/ActionBar will be reset.
 * -> OnResume / OnPause / OnDestroy
 * For changing the Status/ActionBar visibility after orientation change it must be handled.
 * -> onConfigurationChanged
 */
public class WebViewFullscreenFragment extends Fragment {


    /**
     * Interface to support communication with the Parent Activity.
     */
    public interface WebViewFullscreenListener {
        /**
         * Called from onResume, so the parent may rotate freely only while this fragment is in the
         * foreground.
         */
        public void setOrientationToDynamic();

        /**
         * Called from onPause to undo setOrientationToDynamic; the two calls are always made in
         * pairs.
         */
        public void setOrientationToPortrait();

        public void updateActionBarTitle(String title);

        public void showStatusAndActionBar();

        public void hideStatusAndActionBar();

        /**
         * Receives the WebView once loading has started, and null from onDestroy.
         */
        public void storeCurrentWebView(WebView webView);
    }

    /**
     * Interface Listener Object.
     * Valid Interface only gets set when the Calling Activity is the ExposeActivity.
     */
    private WebViewFullscreenListener activityCallback;

    /**
     * String URL to show.
     */
    private String url;


    /**
     * Used by Android to re-create the fragment; the URL comes back from its arguments.
     */
    public WebViewFullscreenFragment() {
    }

    /**
     * Constructor
     */
    public WebViewFullscreenFragment(String url) {
        this.url = url;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        return inflater.inflate(R.layout.fragment_fullscreen_webview, container, false);
    }


    /**
     * -> The WebView can be initialized.
     * The Activity must be created first to initialize the WebView properly.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs both getView() and
        // activityCallback, which is set in onAttach.
        initilizeWebView();
    }


    /**
     * Functionality to create/start the WebView.
     * Load URL and set as CurrentActiveWebView.
     */
    public void initilizeWebView() {
        // getView() is non-null only after onCreateView has returned, which holds for
        // onActivityCreated.
        WebView webView = ((WebView) getView().findViewById(R.id.fullscreen_webview));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error description as a long Toast. The failing page is
                // not reloaded.
                Toast.makeText(getActivity(), description, Toast.LENGTH_LONG).show();
            }
        });
        webView.loadUrl(url);
        // The parent keeps this reference until onDestroy replaces it with null.
        activityCallback.storeCurrentWebView(webView);
    }


    /**
     * -> Needs to be notified when this Fragment is Visible to accept all Orientations.
     */
    @Override
    public void onResume() {
        super.onResume();
        activityCallback.setOrientationToDynamic();
    }


    /**
     * -> Set Orientation to Portrait when this fragment is not longer visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityCallback.setOrientationToPortrait();
    }


    /**
     * -> Needs to be notified when this Fragment gets closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the stored WebView before restoring the bars, so the parent stops referring to
        // this fragment's view.
        activityCallback.storeCurrentWebView(null);
        activityCallback.showStatusAndActionBar();
    }


    /**
     * -> Needs to be notified when Orientation changes.
     * On Orientation Change the correct StatusBar/ActionBar Visibility can be set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait, including undefined, hides the status and action
        // bars.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activityCallback.showStatusAndActionBar();
        } else {
            activityCallback.hideStatusAndActionBar();
        }
    }


    /**
     * -> The Activity must have implemented the Interface to function.
     * IMPORTANT --> The Interface is implented only if the Parent Activity is the ExposeActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This is a substring match on the fully qualified class name. For any other parent,
        // activityCallback stays null, and every lifecycle method here dereferences it, so this
        // fragment needs such a parent.
        if(activity.getClass().getName().contains("ExposeActivity")){
            try {
                activityCallback = (WebViewFullscreenListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement WebViewFullscreenListener");
            }
        }
    }
}
