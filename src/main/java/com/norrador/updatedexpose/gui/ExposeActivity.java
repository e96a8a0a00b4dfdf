/*
 * Presents one project's expose and acts as the shared host for the fragments that make it up.
 * onCreate reads the view mode, project id, document JSON and offline flag from the launching
 * intent. It then fills the project and company containers, either over HTTP through
 * GetProjectInfosAsyncTask, which chains to GetCompanyInfosAsyncTask, or from the Realm store.
 * startExpose then adds the fragment that fits the view mode and the "target" preference (TABLET
 * or PHONE). Fragments call back into the listener methods, which add, show, hide or remove
 * fragments by string tag, and they read shared data through the getters. The activity also
 * handles favorites, PDF attachments for mail sharing and the deletion of stored PDFs in
 * onDestroy.
 */
package com.norrador.updatedexpose.gui;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesListSelectionAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_ArchitectureImagesHashMap;
import com.norrador.updatedexpose.container.Project_BackgroundImagesHashMap;
import com.norrador.updatedexpose.container.Project_DocumentsHashMap;
import com.norrador.updatedexpose.container.Project_ExposesHashMap;
import com.norrador.updatedexpose.container.Project_FootprintsHashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.container.Project_MarkerHashMap;
import com.norrador.updatedexpose.container.Project_UnitsHashMap;
import com.norrador.updatedexpose.container.Project_VideoHashMap;
import com.norrador.updatedexpose.container.Project_VideosHashMap;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.ProjectMapFragment;
import com.norrador.updatedexpose.fragment.phone.ExposeFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.phone.PdfFullscreenFragment;
import com.norrador.updatedexpose.fragment.phone.SingleMarkerMapFullscreenFragment;
import com.norrador.updatedexpose.fragment.phone.SlideShowFullscreenFragment;
import com.norrador.updatedexpose.fragment.phone.NorradorUnitsFragment;
import com.norrador.updatedexpose.fragment.phone.WebViewFullscreenFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.DocumentsFragment;
import com.norrador.updatedexpose.fragment.tablet.ExposeVerticalDexcriptionSliderFragment;
import com.norrador.updatedexpose.fragment.tablet.SlideShowExposeFragment;
import com.norrador.updatedexpose.fragment.tablet.microexpose.MicroExposeFragment;
import com.norrador.updatedexpose.fragment.tablet.miniexpose.MiniExposeFragment;
import com.norrador.updatedexpose.fragment.tablet.miniexpose.MiniExposeInformationFragment;
import com.norrador.updatedexpose.fragment.tablet.norrador.NorraDorFragment;
import com.norrador.updatedexpose.fragment.tablet.norrador.NorraDorPageThreeContentFragment;
import com.norrador.updatedexpose.fragment.tablet.norrador.NorraDorPdfFragment;
import com.norrador.updatedexpose.fragment.tablet.norrador.NorraDorVideoFragment;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.media.MediaHandler;
import com.norrador.updatedexpose.model.adapter.FavoritesListSelectionObject;
import com.norrador.updatedexpose.model.adapter.SlidePageFragment;
import com.norrador.updatedexpose.realm.RealmHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeActivity extends ActionBarActivity implements
		NorraDorFragment.NorraDorListener, MicroExposeFragment.OnFavoritenButtonClickListener,
		NorraDorPageThreeContentFragment.NorraDorPageThreeListener, MiniExposeFragment.MiniExposeListener,
		MiniExposeInformationFragment.MiniExposeInformationListener,
		ExposeVerticalDexcriptionSliderFragment.VerticalDescriptionSliderListener,
		NorraDorVideoFragment.NorraDorVideoListener, AboutUsFragment.AboutUsListener,
		SlideShowExposeFragment.SlideShowListener, DocumentsFragment.DocumentsListener,
		ProjectMapFragment.SinlgeMapListener, NorraDorPdfFragment.PdfListener,
		ExposeFragment.ExposePhoneFragmentListener, SlidePageFragment.SlideFragmentListener,
		SlideShowFullscreenFragment.SlideShowFullscreenListener, SingleMarkerMapFullscreenFragment.SingleMarkerMapFullscreenListener,
		NorradorUnitsFragment.NorraDorUnitsListener, WebViewFullscreenFragment.WebViewFullscreenListener, PdfFullscreenFragment.PdfFullscreenListener {

	/**
	 * Log tag taken from the runtime class name; used by onPause, onDestroy, the favorites dialog
	 * and the receiver.
	 */
	private String TAG = getClass().getSimpleName();
	private Adjuster adjuster;
	private StorageHandler storageHandler;
	private DesignHandler designHandler;
	private Project_HashMap projectHashMap;
	private Project_MarkerHashMap projectMarkerHashMap;
	private Project_ImagesHashMap projectImagesHashMap;
	private Project_ArchitectureImagesHashMap projectArchitectureImagesHashMap;
	private Project_BackgroundImagesHashMap projectBackgroundImages;
	private Project_UnitsHashMap projectUnitsHashMap;
	private Project_FootprintsHashMap projectFootprintsHashMap;
	private Project_ExposesHashMap projectExposesHashMap;
	private Project_DocumentsHashMap projectDocumentsHashMap;
	private Project_VideosHashMap projectVideosHashMap;
	private Company_HashMap companyHashMap;
	/**
	 * PDF copy that sendEmailRequest attaches. It is set by createTemporaryAttachmentFile and
	 * reset to null on an IOException or by deleteTemporaryAttachmentFile.
	 */
	private File temporaryAttachmentFile;
	/**
	 * isSharingAvailable turns true only at the end of startExpose, so sendEmailRequest does
	 * nothing while data is still loading. offlineAccess comes from the intent and chooses between
	 * the Realm and HTTP loading paths.
	 */
	private boolean isSharingAvailable, offlineAccess;
	/**
	 * Raw JSON text for the document, project and company. The project and company strings are
	 * filled by the loading path in use; makeFavoriteEntry passes all three to MediaHandler and to
	 * the Realm datasets.
	 */
	private String dJSONString,pJSONString,cJSONString;
	private ArrayList<FavoritesListSelectionObject> listSelectionArray;
	private FavoritesListSelectionAdapter listAdapter;
	private AlertDialog alertDialog;
	private AlertDialog.Builder alertDialogBuilder;
	private MediaHandler mediaHandler;
	private ProgressDialog pDialog;
	private RealmHandler realmHandler;
	private View active;

	/**
	 * Registered with iFilter in onResume and unregistered in onPause, so the two calls stay
	 * paired across each pause and resume cycle.
	 */
	private MyReceiver myReceiver;
	private IntentFilter iFilter;
	private String viewMode;
	private long projectId,companyId;
	/**
	 * WebView handed in by a phone fragment; onBackPressed steps back through its history before
	 * leaving the screen.
	 */
	private WebView phoneActiveWebView;

	public StorageHandler getStorageHandler() {
		return storageHandler;
	}
	
	/**
	 * Wall-clock time in milliseconds, widened to double.
	 */
	public double getCurrentTime() {
		return (double) System.currentTimeMillis();
	}

	@Override
	public void killActivity() {
		finish();
	}

	/**
	 * Adds the PDF fragment under its tag only once, into the page-four host.
	 * executePendingTransactions runs the pending commit at once, so the lookup that follows finds
	 * the fragment and can call showPdf even on the first call.
	 */
	@Override
	public void addPdfFragment(HashMap<String, Object> pdfHashMap, String prefix) {
		FragmentManager fManager = getSupportFragmentManager();

		if (fManager.findFragmentByTag("TAG_FRAGMENT_PDF") == null) {
			fManager.beginTransaction().add(R.id.expose_content_host_page_four, new NorraDorPdfFragment(), "TAG_FRAGMENT_PDF").commit();
		}
		fManager.executePendingTransactions();

		((NorraDorPdfFragment) fManager.findFragmentByTag("TAG_FRAGMENT_PDF")).showPdf(pdfHashMap, prefix);
	}

	/**
	 * Same add-once pattern as addPdfFragment, but the fragment goes into the main container under
	 * a separate footprint tag, so both PDF fragments can exist at the same time.
	 */
	@Override
	public void addPdfFootprintFragment(HashMap<String, Object> pdfHashMap) {
		FragmentManager fManager = getSupportFragmentManager();

		if (fManager.findFragmentByTag("TAG_FRAGMENT_FOOTPRINT_PDF") == null) {
			fManager.beginTransaction().add(R.id.exposecontainer, new NorraDorPdfFragment(), "TAG_FRAGMENT_FOOTPRINT_PDF").commit();
		}
		fManager.executePendingTransactions();

		((NorraDorPdfFragment) fManager.findFragmentByTag("TAG_FRAGMENT_FOOTPRINT_PDF")).showPdf(pdfHashMap);
	}

	/**
	 * The first call adds a ProjectMapFragment with its buttons shown (false); later calls only
	 * re-show the existing instance, for example after hideFragment hid it.
	 */
	@Override
	public void showMap() {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP") == null) {
			fManager.beginTransaction().add(R.id.exposecontainer, new ProjectMapFragment(false), "TAG_FRAGMENT_SINGLE_MAP").commit();
		}

		else {
			fManager.beginTransaction().show(fManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP")).commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * Variant in which the caller picks the manager and container, such as a fragment's child
	 * manager. The map is created only once per manager, so hideButtons applies only on the first
	 * call.
	 */
	@Override
	public void showMap(FragmentManager fragmentManager, int containerViewId, boolean hideButtons) {
		if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP") == null) {
			fragmentManager.beginTransaction().add(containerViewId, new ProjectMapFragment(hideButtons), "TAG_FRAGMENT_SINGLE_MAP").commit();
		}
		else {
			fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP")).commit();
		}
		fragmentManager.executePendingTransactions();
	}

	/**
	 * Expects the map that showMap added to the same manager; the lookup is by tag in that manager
	 * only.
	 */
	@Override
	public void showMapNavigationButtons(FragmentManager fragmentManager) {
		((ProjectMapFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP")).showNavigationButtons();
	}

	@Override
	public void hideMapNavigationButtons(FragmentManager fragmentManager) {
		((ProjectMapFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP")).hideNavigationButtons();
	}

	/**
	 * On the first call, the video map is set right after the add has run. When the fragment
	 * already exists it is only shown, and the passed map is not applied; in both cases playback
	 * then starts.
	 */
	@Override
	public void showVideo(Project_VideoHashMap categoryideoHashMap) {
		FragmentManager fManager = getSupportFragmentManager();

		if (fManager.findFragmentByTag("TAG_FRAGMENT_VIDEO") == null) {
			fManager.beginTransaction().add(R.id.exposecontainer, new NorraDorVideoFragment(), "TAG_FRAGMENT_VIDEO").commit();
			fManager.executePendingTransactions();
			((NorraDorVideoFragment) fManager.findFragmentByTag("TAG_FRAGMENT_VIDEO")).setVideo(categoryideoHashMap);
		}

		else {
			fManager.beginTransaction().show(fManager.findFragmentByTag("TAG_FRAGMENT_VIDEO")).commit();
			fManager.executePendingTransactions();
		}
		((NorraDorVideoFragment) fManager.findFragmentByTag("TAG_FRAGMENT_VIDEO")).startPlayback();
	}

	/**
	 * Adds the slide show once with the given prefix and images. If a slide show with this tag
	 * already exists, nothing is committed, and the new images are not passed on.
	 */
	@Override
	public void showImageSlideShow(HashMap<String, Object> imagesHashMap, String hashMapPrefix) {
		FragmentManager fManager = getSupportFragmentManager();

		if (fManager.findFragmentByTag("TAG_FRAGMENT_SLIDESHOW") == null) {
			fManager.beginTransaction().add(R.id.exposecontainer, new SlideShowExposeFragment(hashMapPrefix, imagesHashMap), "TAG_FRAGMENT_SLIDESHOW")
					.commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * On the first call the fragment is added and then hidden straight away, so the page starts
	 * hidden. Only a later call makes it visible: call 1 adds it hidden, call 2 shows it.
	 */
	@Override
	public void showPageThreeFragment(FragmentManager childFragmentManager) {
		if (childFragmentManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_PAGE_THREE") == null) {
			childFragmentManager.beginTransaction().add(R.id.expose_content_host_page_three, new NorraDorPageThreeContentFragment(), "TAG_FRAGMENT_NORRADOR_PAGE_THREE")
					.commit();
			childFragmentManager.executePendingTransactions();
			hidePageThreeFragment(childFragmentManager);
		}
		else {
			childFragmentManager.beginTransaction().show(childFragmentManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_PAGE_THREE")).commit();
			childFragmentManager.executePendingTransactions();
		}
	}

	/**
	 * Does nothing when the page-three fragment is absent from the given child manager. The hide
	 * is committed without executing pending transactions.
	 */
	@Override
	public void hidePageThreeFragment(FragmentManager childFragmentManager) {
		if (childFragmentManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_PAGE_THREE") != null) {
			childFragmentManager.beginTransaction().hide(childFragmentManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_PAGE_THREE")).commit();
		}
	}

	/**
	 * Both targets share the tag "TAG_FRAGMENT_ABOUT". The tablet shows AboutUsFragment with no
	 * back-stack entry, so the back key does not remove it; the phone shows ImprintFragment and
	 * records a back-stack entry each time, so back undoes the add or the show.
	 */
	@Override
	public void showImprintFragment() {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();

		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
			if (fManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
				fTransaction.add(R.id.exposecontainer, new AboutUsFragment(), "TAG_FRAGMENT_ABOUT").commit();
			}

			else {
				fTransaction.show(fManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
			}
			fManager.executePendingTransactions();
		}

		else {
			if (fManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
				fTransaction.add(R.id.exposecontainer, new ImprintFragment(), "TAG_FRAGMENT_ABOUT");
				fTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
				fTransaction.commit();
			}

			else {
				fTransaction.show(fManager.findFragmentByTag("TAG_FRAGMENT_ABOUT"));
				fTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
				fTransaction.commit();
			}
			fManager.executePendingTransactions();
		}
	}

	/**
	 * Always records a back-stack entry named "TAG_FRAGMENT_ABOUT", the same name the imprint
	 * transaction uses, so a pop by that name can reach either entry.
	 */
	@Override
	public void showUnitsFragment() {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();

		if (fManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_UNITS") == null) {
			fTransaction.add(R.id.exposecontainer, new NorradorUnitsFragment(), "TAG_FRAGMENT_NORRADOR_UNITS");
			fTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
			fTransaction.commit();
		}

		else {
			fTransaction.show(fManager.findFragmentByTag("TAG_FRAGMENT_NORRADOR_UNITS"));
			fTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
			fTransaction.commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * Expects a fragment under the tag in the activity's manager; the hide runs before returning,
	 * so isFragmentVisible reports false right afterwards.
	 */
	@Override
	public void hideFragment(String fragmentTag) {
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().hide(fManager.findFragmentByTag(fragmentTag)).commit();
		fManager.executePendingTransactions();
	}

	@Override
	public void removeFragment(Fragment fragment) {
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().remove(fragment).commit();
		fManager.executePendingTransactions();
	}

	/**
	 * Removes by tag and runs the removal at once, so a following findFragmentByTag with this tag
	 * gives null and a later show call adds a fresh instance.
	 */
	@Override
	public void removeFragment(String fragmentTag) {
		FragmentManager fManager = getSupportFragmentManager();
		fManager.beginTransaction().remove(fManager.findFragmentByTag(fragmentTag)).commit();
		fManager.executePendingTransactions();
	}

	/**
	 * False both when no fragment has the tag and when it exists but is hidden or not yet shown.
	 */
	public boolean isFragmentVisible(String fragmentTag) {
		FragmentManager fManager = getSupportFragmentManager();
		return fManager.findFragmentByTag(fragmentTag) != null
				&& fManager.findFragmentByTag(fragmentTag).isVisible();
	}

	/**
	 * Adds the slider into the mini-expose host without checking the tag first, so each call adds
	 * another instance. The tag says horizontal, and
	 * updateContentForVerticalDescriptionSliderFragment and the animator getters look it up by
	 * that tag.
	 */
	@Override
	public void addVerticalDescriptionSliderFragment(FragmentManager fManager) {
		fManager.beginTransaction()
				.add(R.id.miniexpose_slider_host, new ExposeVerticalDexcriptionSliderFragment(), "TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER").commit();
		fManager.executePendingTransactions();
	}

	@Override
	public void updateContentForVerticalDescriptionSliderFragment(String title, String content, boolean addNewListener, FragmentManager fManager) {
		((ExposeVerticalDexcriptionSliderFragment) fManager.findFragmentByTag("TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER")).setContentText(title, content, addNewListener);
	}

	/**
	 * Add-once, show-afterwards pattern like showMap, in the main container and without a
	 * back-stack entry.
	 */
	@Override
	public void showMiniExposeInformationFragment() {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_MINIEXPOSE_INFORMATION") == null) {
			fManager.beginTransaction().add(R.id.exposecontainer, new MiniExposeInformationFragment(), "TAG_FRAGMENT_MINIEXPOSE_INFORMATION").commit();
		}
		else {
			fManager.beginTransaction().show(fManager.findFragmentByTag("TAG_FRAGMENT_MINIEXPOSE_INFORMATION")).commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * Without connectivity only a toast is shown. The contact fragment gets the project id as a
	 * string argument under "projectId". On the tablet an existing instance is re-shown. On the
	 * phone the fragment is added with a back-stack entry only when absent; an existing instance
	 * is left as it is.
	 */
	@Override
	public void showContactForm() {
		if (!getAdjuster().checkConnectivity())
			Toast.makeText(ExposeActivity.this, getResources().getString(R.string.ContactOfflineMessage), Toast.LENGTH_LONG).show();

		else {
			
			FragmentManager fManager = getSupportFragmentManager();
			FragmentTransaction fTransaction = fManager.beginTransaction();

			// fTransaction is begun for both branches; in the phone branch with an existing
			// fragment it is never committed.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
				if (fManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") == null) {
					
					ContactFragment contactFragment = new ContactFragment();
					Bundle bundle = new Bundle();
					bundle.putString("projectId", String.valueOf(getProjectId()));
					contactFragment.setArguments(bundle);
					
					fTransaction.add(R.id.exposecontainer, contactFragment, "TAG_FRAGMENT_CONTACT").commit();
				}
				else {
					fTransaction.show(fManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
				}
			}

			else {
				
				if (fManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") == null) {
					ContactFragment contactFragment = new ContactFragment();
					Bundle bundle = new Bundle();
					bundle.putString("projectId", String.valueOf(getProjectId()));
					contactFragment.setArguments(bundle);
					
					fTransaction.add(R.id.exposecontainer, contactFragment, "TAG_FRAGMENT_CONTACT");
					fTransaction.addToBackStack("TAG_FRAGMENT_CONTACT");
					fTransaction.commit();
				}

			}
			fManager.executePendingTransactions();
		}
	}

	/**
	 * The starting position goes to the constructor. The back-stack entry makes the back key
	 * remove the fullscreen slide show again; an existing instance is left unchanged.
	 */
	@Override
	public void showFullscreenSlideShowFragment(int startingPosition) {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW") == null) {
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.add(R.id.exposecontainer, new SlideShowFullscreenFragment(startingPosition), "TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW");
			fTransaction.addToBackStack("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW");
			fTransaction.commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * Same add-once, back-stack pattern as the fullscreen slide show, for the single-marker map.
	 */
	@Override
	public void showFullscreenMapFragment() {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP") == null) {
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.add(R.id.exposecontainer, new SingleMarkerMapFullscreenFragment(), "TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP");
			fTransaction.addToBackStack("TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP");
			fTransaction.commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * Add-once with a back-stack entry; the prefix and PDF map are given only to a newly created
	 * fragment.
	 */
	@Override
	public void showFullscreenPdfFragment(String prefix, HashMap<String, Object> pdfHashMap) {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF") == null) {
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.add(R.id.exposecontainer, new PdfFullscreenFragment(prefix, pdfHashMap), "TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF");
			fTransaction.addToBackStack("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF");
			fTransaction.commit();
		}
		fManager.executePendingTransactions();
	}

	/**
	 * SYSTEM_UI_FLAG_FULLSCREEN hides the status bar in addition to the hidden action bar.
	 */
	@Override
	public void hideStatusAndActionBar() {
		getSupportActionBar().hide();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Setting SYSTEM_UI_FLAG_VISIBLE (zero) clears every system UI flag, not only the fullscreen
	 * one.
	 */
	@Override
	public void showStatusAndActionBar() {
		getSupportActionBar().show();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	@Override
	public void setOrientationToDynamic() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void setOrientationToPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void storeCurrentWebView(WebView currentWebView) {
		phoneActiveWebView = currentWebView;
	}

	/**
	 * The phone expose fragment exists only on the PHONE target. When it is missing, the lookup
	 * gives null, and the NullPointerException is caught, so the call does nothing.
	 */
	@Override
	public void updateExposeSlideShowPosition(int position) {
		try {
			((ExposeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_EXPOSE")).updatePagerPosition(position);
		}
		catch (NullPointerException e) {
			
		}
	}
	
	/**
	 * Needs the custom action bar view that addActionBar installs, which happens only on the PHONE
	 * target.
	 */
	@Override
	public void updateActionBarTitle(String title) {
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).setText(title);
	}
	
	public TextView getActionBarTitle() {
		return (TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
	}

	/**
	 * Builds the file name from the PDF map. An empty prefix uses the uProjectPdfTitle and
	 * uProjectPdfExtension keys; any other prefix reads prefix+"Title" and
	 * prefix+"FormatExtension". Example: prefix "d" with dTitle "Plan" and dFormatExtension "pdf"
	 * gives "Plan.pdf". The source file at pdfPath is copied into the root of external storage.
	 */
	@Override
	public void createTemporaryAttachmentFile(HashMap<String, Object> pdfHashMap, String prefix, String pdfPath) {
		String fileTitle = "";
		try {
			if (prefix != null && prefix.equals("")) {
				fileTitle = pdfHashMap.get("uProjectPdfTitle") + "." + pdfHashMap.get("uProjectPdfExtension");
			}

			else {
				fileTitle = pdfHashMap.get(prefix + "Title") + "." + pdfHashMap.get(prefix + "FormatExtension");
			}

			// An empty title with extension "pdf" gives ".pdf", which becomes "document.pdf" so
			// the attachment has a visible name.
			fileTitle = fileTitle.equals(".pdf") ? "document" + fileTitle : fileTitle;

			// Slashes in the title are turned into "-", so "A/B.pdf" becomes "A-B.pdf" and cannot
			// point into a subdirectory.
			temporaryAttachmentFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileTitle.replace("/", "-"));

			temporaryAttachmentFile.createNewFile();
			this.storageHandler.copyFile(new File(pdfPath), temporaryAttachmentFile);
		}

		catch (IOException e) {
			// A failed create or copy leaves no attachment, so the phone share button below is set
			// invisible and sendEmailRequest sends mail without a PDF.
			temporaryAttachmentFile = null;
		}

		// Target PHONE: Display the Sharing Button
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE")) {
			if (temporaryAttachmentFile != null) {
				getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share).setVisibility(View.VISIBLE);
			}

			else {
				getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Deleting through deleteDirectoryAndEntries also handles the single copy made by
	 * createTemporaryAttachmentFile. Nulling the field keeps sendEmailRequest from attaching a
	 * deleted file.
	 */
	@Override
	public void deleteTemporaryAttachmentFile() {
		if (temporaryAttachmentFile != null) {
			this.storageHandler.deleteDirectoryAndEntries(temporaryAttachmentFile);
			temporaryAttachmentFile = null;
		}

		// Target PHONE: Hide the Sharing Button
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE")) {
			getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Removes every "(0)" and trims the ends before building a tel: URI, for example "+49 (0)30
	 * 123" becomes "+49 30 123". ACTION_CALL starts the call directly rather than opening the
	 * dialer.
	 */
	public void sendCallRequest(String telephoneNumber) {
		Intent phoneCall = new Intent(Intent.ACTION_CALL);
		phoneCall.setData(Uri.parse("tel:" + telephoneNumber.replace("(0)", "").trim()));
		startActivity(phoneCall);
	}

	/**
	 * The subject is the project name. With an attachment, the PDF goes in as EXTRA_STREAM with
	 * type application/pdf; without one, message/rfc822 limits the chooser to mail apps. When no
	 * app can handle the intent, a toast is shown.
	 */
	@Override
	public void sendEmailRequest() {
		if (isSharingAvailable) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(projectHashMap.get("projectName")));

			if (temporaryAttachmentFile != null) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temporaryAttachmentFile));
				shareIntent.setType("application/pdf");
			}

			else {
				shareIntent.setType("message/rfc822");
			}
			try {
				startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.SendMail)));
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(ExposeActivity.this, getResources().getString(R.string.NoMailClient), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens the homepage in a fullscreen WebView fragment with a back-stack entry; when one
	 * already exists, the new URL is not applied.
	 */
	public void displayHomepageRequest(String homepageURL) {
		FragmentManager fManager = getSupportFragmentManager();
		if (fManager.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW") == null) {
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.add(R.id.exposecontainer, new WebViewFullscreenFragment(homepageURL), "TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW");
			fTransaction.addToBackStack("TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW");
			fTransaction.commit();
		}
		fManager.executePendingTransactions();
	}
    
    @Override
    public void setPdfPreviewLock(String pdfPreviewHashMapID) {
    	// Only the tablet norrador fragment holds the PDF lock flag; without it the call does
    	// nothing.
    	if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR") != null) {
    		((NorraDorFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORRADOR")).updatePdfLockFlag(pdfPreviewHashMapID);
    	}
    }

	/**
	 * Both animator getters expect the slider fragment in the given manager under the
	 * description-slider tag.
	 */
	public ValueAnimator getCollapseAnimatorFromHorizontalDescriptionSliderFragment(FragmentManager fManager) {
		return ((ExposeVerticalDexcriptionSliderFragment) fManager.findFragmentByTag("TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER")).getCollapseAnimator();
	}

	public ValueAnimator getExpandingAnimatorFromHorizontalDescriptionSliderFragment(FragmentManager fManager) {
		return ((ExposeVerticalDexcriptionSliderFragment) fManager.findFragmentByTag("TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER")).getExpandAnimator();
	}

	public DesignHandler getDesignHandler() {
		return designHandler;
	}
	/**
	 * Stores the given view in the active field.
	 */
	public void setActive(View view){
		active = view;
	}
	
	public boolean getOfflineAccess(){
		return this.offlineAccess;
	}
	
	public String getViewMode(){
		return this.viewMode;
	}
	
	public long getProjectId(){
		return this.projectId;
	}
	
	public long getCompanyId(){
		return this.companyId;
	}
	
	public Project_HashMap getProjectHashMap() {
		return this.projectHashMap;
	}

	public Project_MarkerHashMap getProjectMarkerHashMap() {
		return projectMarkerHashMap;
	}

	public Project_ImagesHashMap getProjectImagesHashMap() {
		return projectImagesHashMap;
	}

	public Project_ArchitectureImagesHashMap getProjectArchitectureImagesHashMap() {
		return projectArchitectureImagesHashMap;
	}

	public Project_BackgroundImagesHashMap getProjectBackgroundImages() {
		return projectBackgroundImages;
	}

	public Project_UnitsHashMap getProjectUnitsHashMap() {
		return projectUnitsHashMap;
	}

	public Project_FootprintsHashMap getProjectFootprintsHashMap() {
		return projectFootprintsHashMap;
	}

	public Project_ExposesHashMap getProjectExposesHashMap() {
		return projectExposesHashMap;
	}

	public Project_DocumentsHashMap getProjectDocumentsHashMap() {
		return projectDocumentsHashMap;
	}

	public Project_VideosHashMap getProjectVideosHashMap() {
		return projectVideosHashMap;
	}

	public Company_HashMap getCompanyHashMap() {
		return companyHashMap;
	}

	public Adjuster getAdjuster() {
		return adjuster;
	}

	/**
	 * The orientation and, on the phone, the light AppCompat theme are set before super.onCreate
	 * and setContentView, because a theme has to be in place before the views are inflated.
	 */
	@Override
	protected void onCreate(Bundle icicle) {

		// Target TABLET: landscape mode, Target PHONE: portrait mode
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setTheme(R.style.Theme_AppCompat_Light);
		}

		super.onCreate(icicle);
		setContentView(R.layout.activity_expose);

		// getSupportActionBar can return null when the theme has no action bar; the
		// NullPointerException is caught so onCreate continues.
		try{
			getSupportActionBar().hide();
		}
		catch(NullPointerException e){
			
		}
		myReceiver = new MyReceiver();
		iFilter = new IntentFilter();
		// Only this action passes the filter registered in onResume.
		iFilter.addAction("INTENT_CONNECTION_STATUS");

		adjuster = new Adjuster(this);
		
		storageHandler = new StorageHandler(this);
		realmHandler = new RealmHandler(this);
        
		// ////////////////////////////////////////////////
		// GET START PARAMETERS
		// ////////////////////////////////////////////////
		
		 //  0: NORRADOR
		 //  1: MINIEXPOSE
		 //  2: MICROEXPOSE		
		viewMode = getIntent().getStringExtra("ViewMode");
		// A missing extra gives project id 0, which the loading paths then request or look up like
		// any other id.
		projectId = getIntent().getLongExtra("ProjectID", 0);
		dJSONString = getIntent().getStringExtra("Document");
		this.offlineAccess = getIntent().getBooleanExtra("offlineAccess", false);
		
		
		designHandler = ((SeApplication) getApplicationContext()).getDesignHandler();
		
		Log.e("ExposeActivity", projectId + "");
		
		// Online, the data arrives asynchronously and startExpose runs later from
		// GetCompanyInfosAsyncTask; offline, both containers are built here and startExpose runs
		// at once.
		if (!offlineAccess) {
	
			Log.i("offlineAccess", "offlineAccess no");
			new GetProjectInfosAsyncTask(this).execute();
		}
		else{	
			
			if(getIntent().getBooleanExtra("offlineAccess", false)){
				
				Log.i("offlineAccess", "offlineAccess yes");
				
				// A missing or unparsable project record finishes the activity. The return also
				// skips registering the keyboard observer below.
				try {
					pJSONString = realmHandler.getProjectJSONStringFromDB(projectId);
					buildProjectHashMaps(new JSONObject(pJSONString));
				} catch (JSONException | NullPointerException e) {
					e.printStackTrace();
					finish();
					return;
				}

				// Build companyHashmap

				try {
					// The company id is found through the stored list entry for this project, then
					// used to load the company JSON; only a JSONException is caught here.
					companyId = realmHandler.getCompanyIdFromListEntryObject(projectId);
					cJSONString = realmHandler.getCompanyJSONStringFromDB(companyId);
					buildCompanyHashMaps(new JSONObject(cJSONString));
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					return;
				}
				
				startExpose();		
			}			
		}
			
		// Observer for detecting the soft keyboard-state
		findViewById(R.id.ae_root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// heightDiff is the root view height minus the visible frame height. More than 100 px
			// counts as an open soft keyboard: a root of 1920 with a visible frame of 1100 gives
			// 820, so keyboard shown; a gap of 75 from the system bars alone counts as closed.
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				findViewById(R.id.ae_root).getWindowVisibleDisplayFrame(r);
				int heightDiff = findViewById(R.id.ae_root).getRootView().getHeight() - (r.bottom - r.top);

				// Runs on every global layout pass; it only has an effect while a contact fragment
				// exists.
				ContactFragment cf = ((ContactFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT"));
				
					if (cf != null) {
						if (heightDiff > 100) {
							cf.reactToKeyboard(true, heightDiff);
						}

						else {
							cf.reactToKeyboard(false, heightDiff);
						}
					}
			}
		});
	}
	
	/**
	 * Must run after buildProjectHashMaps, since each case reads sub-maps from projectHashMap. The
	 * loading container is hidden first, so the fragment added below becomes visible.
	 */
	private void startExpose() {
		
		findViewById(R.id.expose_loading_container).setVisibility(View.GONE);
		// Target PHONE: Load Actionbar Custom Design
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE")) {
			addActionBar();
		}

		// Target TABLET: Hide ActionBar and SOFT-KEYS depending on soft-key visibility
		else {
			adjuster.hideActionBarOnSoftKeyboardDisapearance(findViewById(R.id.ae_root));
		}

		// VIEWMODE
		// 	0: NORRADOR
		// 	1: MINIEXPOSE
		// 	2: MICROEXPOSE
		FragmentManager fManager = getSupportFragmentManager();
		
		// viewMode is a String code: "0" norrador, "1" miniexpose, "2" microexpose. It must not
		// be null, because a switch on a null String throws NullPointerException.
		switch (viewMode) {
			// Only view mode "0" fills the units map; mode "1" leaves it null, and mode "2" also
			// leaves the architecture, background and video maps null, so their getters return
			// null in those modes.
			case "0": {
				projectArchitectureImagesHashMap = (Project_ArchitectureImagesHashMap) projectHashMap.get("architectureImages");
				projectBackgroundImages = (Project_BackgroundImagesHashMap) projectHashMap.get("backgroundImages");
				projectDocumentsHashMap = (Project_DocumentsHashMap) projectHashMap.get("documents");
				projectExposesHashMap = (Project_ExposesHashMap) projectHashMap.get("exposes");
				projectFootprintsHashMap = (Project_FootprintsHashMap) projectHashMap.get("footprints");
				projectUnitsHashMap = (Project_UnitsHashMap) projectHashMap.get("units");
				projectVideosHashMap = (Project_VideosHashMap) projectHashMap.get("projectVideos");
	
				// Target TABLET: Display the norrador
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
					fManager.beginTransaction().add(R.id.exposecontainer, new NorraDorFragment(), "TAG_FRAGMENT_NORRADOR").commit();
				}
	
				// Target PHONE: Display the phone expose
				else {
					fManager.beginTransaction().add(R.id.exposecontainer, new ExposeFragment(), "TAG_FRAGMENT_EXPOSE").commit();
				}
				break;
			}
	
			// MINIEXPOSE
			case "1": {
				projectArchitectureImagesHashMap = (Project_ArchitectureImagesHashMap) projectHashMap.get("architectureImages");
				projectBackgroundImages = (Project_BackgroundImagesHashMap) projectHashMap.get("backgroundImages");
				projectDocumentsHashMap = (Project_DocumentsHashMap) projectHashMap.get("documents");
				projectExposesHashMap = (Project_ExposesHashMap) projectHashMap.get("exposes");
				projectFootprintsHashMap = (Project_FootprintsHashMap) projectHashMap.get("footprints");
				projectVideosHashMap = (Project_VideosHashMap) projectHashMap.get("projectVideos");
	
				// Target TABLET: Display the miniexpose
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
					fManager.beginTransaction().add(R.id.exposecontainer, new MiniExposeFragment(), "TAG_FRAGMENT_MINIEXPOSE").commit();
				}
	
				// Target PHONE: Display the phone expose
				else {
					fManager.beginTransaction().add(R.id.exposecontainer, new ExposeFragment(), "TAG_FRAGMENT_EXPOSE").commit();
				}
				break;
			}
	
			// MICROEXPOSE 
			case "2": {
				projectDocumentsHashMap = (Project_DocumentsHashMap) projectHashMap.get("documents");
				projectExposesHashMap = (Project_ExposesHashMap) projectHashMap.get("exposes");
				projectFootprintsHashMap = (Project_FootprintsHashMap) projectHashMap.get("footprints");
	
				// Target TABLET: Display the microexpose
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
					fManager.beginTransaction().add(R.id.exposecontainer, new MicroExposeFragment(), "TAG_FRAGMENT_MICROEXPOSE").commit();
				}
	
				// Target PHONE: Display the phone expose
				else {
					fManager.beginTransaction().add(R.id.exposecontainer, new ExposeFragment(), "TAG_FRAGMENT_EXPOSE").commit();
				}
				break;
			}
			// Any other value, including one not listed above, closes the activity without adding
			// a fragment.
			default: {
				finish();
			}
		}
		// Set after the switch as well, so it becomes true even when the default case called
		// finish.
		isSharingAvailable = true;
	}

	/**
	 * Builds the phone action bar from a custom layout styled by DesignHandler values, with back,
	 * share and favorites actions. The title text is hidden, and the custom view fills the bar.
	 */
	private void addActionBar() {
		ActionBar aBar = getSupportActionBar();
		aBar.setDisplayHomeAsUpEnabled(false);
		aBar.setDisplayShowCustomEnabled(true);
		aBar.setDisplayShowTitleEnabled(false);

		// Inflate a Custom Layout
		RelativeLayout actionBarView = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_exposeactivity_layout, null);

		// Apply the design to the custom views
		((ImageView) actionBarView.findViewById(R.id.actionbar_back_image)).
				setImageDrawable(adjuster.createStateListDrawable(designHandler.getDesignImage("icon_back_highlighted"), designHandler.getDesignImage("icon_back")));

		((TextView) actionBarView.findViewById(R.id.actionbar_back_text)).setTypeface(getDesignHandler().getFont("MenubarExposeContactFont"));
		((TextView) actionBarView.findViewById(R.id.actionbar_back_text)).setTextSize(getDesignHandler().getFontSize("MenubarExposeContactFontSize"));
		((TextView) actionBarView.findViewById(R.id.actionbar_back_text)).setTextColor(getDesignHandler().getColor("MenubarExposeContactTextAlpha", "MenubarExposeContactTextColor"));
		((TextView) actionBarView.findViewById(R.id.actionbar_title)).setTypeface(getDesignHandler().getFont("MenubarExposeContactFont"));
		((TextView) actionBarView.findViewById(R.id.actionbar_title)).setTextSize(getDesignHandler().getFontSize("MenubarExposeContactFontSize"));
		((TextView) actionBarView.findViewById(R.id.actionbar_title)).setTextColor(getDesignHandler().getColor("MenubarExposeContactTextAlpha", "MenubarExposeContactTextColor"));
		((ImageView) actionBarView.findViewById(R.id.actionbar_share)).setImageDrawable(adjuster.createStateListDrawable(designHandler.getDesignImage("icon_share_highlighted"),
				designHandler.getDesignImage("icon_share")));

		// MATCH_PARENT in both directions lets the custom layout take the whole toolbar.
		Toolbar.LayoutParams aParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
		aBar.setCustomView(actionBarView, aParams);
		aBar.setBackgroundDrawable(new ColorDrawable(getDesignHandler().getColor("MenubarExposeBackgroundAlpha", "MenubarExposeBackgroundColor")));
		aBar.setElevation(0);

		// Adjust the Bottom Line of the Actionbar
		actionBarView.findViewById(R.id.actionbar_bottom_line).setBackgroundColor(
				getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha", "SearchMenuSeparatorSectionBackgroundColor"));

		// Adjust height of the Actionbar
		Toolbar parent = (Toolbar) actionBarView.getParent();
		// The Toolbar parent exists only after setCustomView attached the view. Fixing its height
		// at 45 dp and zeroing the insets removes the default start padding.
		parent.getLayoutParams().height = adjuster.dpToPx(45);
		parent.setContentInsetsAbsolute(0, 0);

		// Create Actionbar-Button-Actions
		actionBarView.findViewById(R.id.actionbat_back_button).setOnClickListener(new View.OnClickListener() {
			// The soft keyboard is hidden before the back action, so it does not stay open over
			// the screen shown next.
			@Override
			public void onClick(View v) {
				// Closes the Softinputkeyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);
				onBackPressed();
			}
		});

		actionBarView.findViewById(R.id.actionbar_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmailRequest();
			}
		});
		
		actionBarView.findViewById(R.id.actionbar_favorites).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeFavoriteEntry();
			}
		});
		// The share icon starts hidden and becomes visible only once createTemporaryAttachmentFile
		// has produced a file.
		aBar.show();
		getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share).setVisibility(View.INVISIBLE);
	}

	/**
	 * Registers crash reporting with the id from CONST; the listener returns true so crashes are
	 * sent without asking the user.
	 */
	private void checkForCrashes() {
		((SeApplication) this.getApplicationContext()).getCONST();

		CrashManager.register(this, CONST.HOCKEY_ID, new CrashManagerListener() {
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}

	/**
	 * Builds the project container from the JSON and keeps its marker and images sub-maps at once;
	 * the other sub-maps are taken in startExpose, depending on the view mode.
	 */
	private void buildProjectHashMaps(JSONObject json) throws JSONException {
		projectHashMap = new Project_HashMap(json);
		projectMarkerHashMap = (Project_MarkerHashMap) projectHashMap.get("projectMapMarker");
		projectImagesHashMap = (Project_ImagesHashMap) projectHashMap.get("projectImages");
	}

	private void buildCompanyHashMaps(JSONObject json) throws JSONException {
		companyHashMap = new Company_HashMap(json);
	}

	/**
	 * Each value in the map is itself a map describing one PDF. Its stored file name is
	 * prefix+"Id", "_", prefix+"Timestamp", ".", prefix+"FormatExtension": with prefix "e", eId
	 * 12, eTimestamp 1700 and eFormatExtension pdf it is "12_1700.pdf", under
	 * DIR_EXPOSES/projectId. A null map is skipped.
	 */
	private void delteStoredPdfs(@SuppressWarnings("rawtypes") HashMap hashmap, String prefix) {
		if (hashmap != null) {
			// Iterate through the stored PDFs
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext();) {
				String key = String.valueOf(iterator.next());

				String pdfPath = storageHandler.mountExternalStorageAndGetStoragePath(
						((HashMap) hashmap.get(key)).get(prefix + "Id") + "_" + ((HashMap) hashmap.get(key)).get(prefix + "Timestamp") + "." + ((HashMap) hashmap.get(key)).get(prefix + "FormatExtension"),
						((SeApplication) this.getApplicationContext()).getCONST().DIR_EXPOSES + "/" + getProjectId(), this);

				storageHandler.deleteDirectoryAndEntries(new File(pdfPath));
			}
		}
	}

	/**
	 * Opens a dialog listing the favorite lists from Realm and handles the chosen list. An
	 * existing list entry for this project only shows a toast. An online list stores the project
	 * JSON and the list entry. An offline list either links the entry to data already stored or
	 * queues a media download through MediaHandler.
	 */
	@Override
	public void makeFavoriteEntry() {
		
		// The handler gets all three JSON strings, so on the online path it needs the project and
		// company requests to have finished.
		mediaHandler = new MediaHandler(this.getApplicationContext(),projectId, dJSONString,pJSONString,cJSONString);
		listSelectionArray = null;
		listSelectionArray = realmHandler.getFavoritesListSelectionList();
		listAdapter = new FavoritesListSelectionAdapter(this, listSelectionArray);
		listAdapter.notifyDataSetChanged();
		
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.choseList);
		alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDialogBuilder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				
				//check if listentry already exists
				Log.i(TAG+" checkIfListEntryAlreadyExists", "REALM "+realmHandler.listEntryDatasetExists(listSelectionArray.get(item).getListId(), projectId));
				
				//new entry because it doesnt exist
				if(!realmHandler.listEntryDatasetExists(listSelectionArray.get(item).getListId(), projectId)){
					
					//offlineFlag=1 -> save project, download not yet available in the hashmap, adding to a queue that contains all offline favourites that are not loaded yet
					
					//offline is checked -> cache the media data
					if(listSelectionArray.get(item).getOfflineFlag()){
						// Key for the application's download queue, made from project and list
						// ids: project 42 in list 7 gives "42_7".
						String hashmapID = projectId+"_"+ listSelectionArray.get(item).getListId();
						
						//check if the favourite is already in download queue
						if(realmHandler.queueEntryExists(projectId,listSelectionArray.get(item).getListId()))
						{
							Toast.makeText(ExposeActivity.this.getApplication(), ExposeActivity.this.getApplication().getResources().getString(R.string.favouriteIsDownloading) +" \""+ listSelectionArray.get(item).getTitle()+"\"", Toast.LENGTH_LONG).show();
						}
						//favourite is not offline available
						else if(listSelectionArray.get(item).getOfflineFlag() && !adjuster.checkConnectivity())
						{
							Toast.makeText(ExposeActivity.this.getApplication(), ExposeActivity.this.getApplication().getResources().getString(R.string.noConnectionForSaveOfflineFavorite) , Toast.LENGTH_LONG).show();
						}
						//company is present, project is present -> just change listentry
						else if(realmHandler.companyDatasetExists(Long.valueOf(String.valueOf(companyHashMap.get("companyId")))) && realmHandler.projectDatasetExists(projectId))
						{	
							// With both company and project already in Realm, no media are
							// fetched; only the list entry is written.
							realmHandler.createListEntryDataset(listSelectionArray.get(item).getListId(),projectId,Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),dJSONString);
						}

						else{
							((SeApplication) getApplicationContext()).getDownloadQueueHashMap().put(hashmapID, new HashMap<>());
							
							//get title of project
							String title="";
							// The title comes from a fresh parse of the project JSON; if it fails,
							// the queue entry gets an empty title.
							try{
								Project_HashMap projectHashMap = new Project_HashMap(new JSONObject(pJSONString));
								title = (String) projectHashMap.get("descriptionTitle2");
							}
							catch(Exception e)
							{
								
							}
							
							// create queue entry for filling the queue with the right data
							realmHandler.createQueueEntryDataset(projectId,Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),dJSONString,pJSONString,cJSONString,listSelectionArray.get(item).getListId(),title);
							
							// Missing project media are fetched even for a project already stored from an
							// online list (files on storage are skipped); company media only while no
							// offline list holds the company.
							mediaHandler.getProjectMedia(hashmapID,listSelectionArray.get(item).getListId(),viewMode);
							
							//create newly company object if it doesnt exist
							if(!realmHandler.companyDatasetExists(Long.valueOf(String.valueOf(companyHashMap.get("companyId"))))){	
								// Company media are fetched only when no company record exists
								// yet, so a stored company is not downloaded again.
								mediaHandler.getCompanyMedia(hashmapID,listSelectionArray.get(item).getListId());
							}
							
							
						}
					}
					//offline not checked -> just save the listentry without caching any media data
					else{
						//insert projectdata_json_realm to realm (no offline media data)
						realmHandler.createProjectDataset(
								projectId,
								Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),
								pJSONString,
								Long.parseLong((String) projectHashMap.get("projectModified")));
						
						// The company id is read through String.valueOf before parsing, which
						// accepts it whether the map holds a number or a string; projectModified
						// has to be a numeric string for Long.parseLong.
						realmHandler.createListEntryDataset(listSelectionArray.get(item).getListId(),projectId,Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),dJSONString);
					}
				}
				else{
					Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.favouriteAlreadyExist) +" \""+ listSelectionArray.get(item).getTitle()+"\"", Toast.LENGTH_LONG).show();
				}
			}
		});
		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG,"onPause()");
		// Update-manager unregistering happens only when both CONST flags are "1", matching the
		// registration check in onResume.
		if (((SeApplication) this.getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication) this.getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				// UnregisterManagers
				UpdateManager.unregister();
			}
		}
		
		// Paired with registerReceiver in onResume.
		unregisterReceiver(myReceiver);
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume of this activity.
		MainActivity.appWasPaused = false;

		if (((SeApplication) this.getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication) this.getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				// Register Managers
				checkForCrashes();
			}
		}
		
		// Registered again on each resume, since onPause unregisters it.
		registerReceiver(myReceiver, iFilter);

		// Target TABLET: Hide ActionBar and soft keys
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
			// Applied on each resume, as the tablet action bar and soft keys can reappear while
			// the activity is paused.
			adjuster.hideActionBarAndSoftKeys();
			adjuster.setHideActionBarAndSoftKeysListener();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy()");
		
		//delete the stored PDF files, unless an offline list holds the project or is downloading it
		boolean storedOffline = false;
		// storedOffline becomes true if any offline list has this project as an entry or in its
		// download queue. Example: offline list 3 and online list 5, with the project only in list
		// 5, gives false, so the PDFs are deleted; a queue entry for list 3 gives true, so they
		// are kept.
		for (long listId : realmHandler.getListIds()) {
			storedOffline |= realmHandler.getListOfflineFlag(listId) && (realmHandler.listEntryDatasetExists(listId, projectId) || realmHandler.queueEntryExists(projectId, listId));
		}
		if(!offlineAccess && !storedOffline){
			delteStoredPdfs(this.getProjectExposesHashMap(), "e");
			delteStoredPdfs(this.getProjectDocumentsHashMap(), "d");
			delteStoredPdfs(this.getProjectFootprintsHashMap(), "f");
		}
		
		// Drops references after the PDF cleanup, which needs storageHandler; any exception here
		// is ignored.
		try {
			adjuster = null;
			storageHandler = null;
			listSelectionArray.clear();
			listSelectionArray = null;
		}

		catch (Exception e) {
			
		}
	}
	
	/**
	 * Walks back through the phone WebView history first; only when it has no earlier page does
	 * the normal back handling pop fragments or close the activity.
	 */
	@Override
	public void onBackPressed() {
		if (phoneActiveWebView != null && phoneActiveWebView.canGoBack())
			phoneActiveWebView.goBack();
		else
			super.onBackPressed();
	}
	
	/**
	 * Listens for "INTENT_CONNECTION_STATUS" while resumed; a matching intent is logged and
	 * triggers nothing more.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("INTENT RECEIVED IN " + TAG, "INTENT RECEIVED");
			if (intent.getAction().equals("INTENT_CONNECTION_STATUS")) {
			}
		}
	}


	
	
	// Get the Company Info Data of the received ProjectID
	@SuppressWarnings("rawtypes")
	private class GetCompanyInfosAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Kept so the HTTP handler and retries get the same context.
		 */
		private Context context;

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Reads companyId from projectHashMap, so this task may run only after
			// buildProjectHashMaps; GetProjectInfosAsyncTask starts it at that point.
			HttpRequestHandler requestHandler = new HttpRequestHandler();
			JSONObject json = requestHandler.httpRequest(
					"REQUEST_COMPANY",
					projectHashMap.get("companyId").toString(),
					context);
			return json;
		}

		public GetCompanyInfosAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// Status codes 200, 201, 203 and 204 count as success: the company JSON is kept,
				// the container built and the expose started.
				if (json.getInt("status code") == 200 || json.getInt("status code") == 201 || json.getInt("status code") == 203 || json.getInt("status code") == 204) {
					cJSONString = json.toString();
					buildCompanyHashMaps(json);
					startExpose();
				}

				// In the case of a NON-200 || 201 || 203 || 204 without connectivity: Retry the request
				else {
					// On any other status, a new task is started only while offline, and only if
					// that task also fails does it check again; when connected, nothing more
					// happens and the loading screen stays.
					if (!adjuster.checkConnectivity()) {
						new GetCompanyInfosAsyncTask(context).execute();
					}
				}
			}

			catch (JSONException e) {
				Log.e("Satus code Exception onPostExecute", "" + e);
			}

			catch (NullPointerException e) {
				// A null response reaches json.getInt as a NullPointerException, which closes the
				// activity.
				finish();
			}

			catch (IllegalStateException e) {
				
			}
		}
	}
	
	// Get the received Project's Info Data	
	@SuppressWarnings("rawtypes")
	private class GetProjectInfosAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Context passed to HttpRequestHandler and on to the company task.
		 */
		private Context context;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public GetProjectInfosAsyncTask(Context context) {
			this.context = context;
		}

		/**
		 * A RuntimeException from the request cancels the task and finishes the activity; after
		 * cancel, AsyncTask calls onCancelled instead of onPostExecute.
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;

			try {
				HttpRequestHandler requestHandler = new HttpRequestHandler();
				json = requestHandler.httpRequest("REQUEST_PROJECT", String.valueOf(projectId), context);
			}
			
			catch (RuntimeException e) {
				cancel(true);
				finish();
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// Data received successfully: Build the project hashmaps and request the company data
				if (json.getInt("status code") == 200 || json.getInt("status code") == 201 || json.getInt("status code") == 203 || json.getInt("status code") == 204) {
					pJSONString = json.toString();

					// Build projectHashmap
					Log.i(TAG, getClass().getSimpleName() + ": " + json.toString(2));
					buildProjectHashMaps(json);
					new GetCompanyInfosAsyncTask(context).execute();
				}

				// In the case of a NON-200 || 201 || 203 || 204: nothing is done
				else {
					if (!adjuster.checkConnectivity()) {
					}
				}
			}

			catch (JSONException e) {
				// Show any JSONException
				Log.e(getClass().getSimpleName(), "" + e.toString());
			}

			catch (NullPointerException e) {
				// Close the expose when no data arrived although connected
				if (adjuster.checkConnectivity()) {
					// A null response while connected closes the activity; while offline it is
					// left open on the loading screen.
					finish();
				}
			}
		}
	}
}
