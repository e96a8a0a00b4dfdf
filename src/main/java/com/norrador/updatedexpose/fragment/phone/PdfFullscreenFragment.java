package com.norrador.updatedexpose.fragment.phone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.util.HashMap;

/**
 * Shows one PDF full screen. Its entries are read from pdfHashMap under keys built as prefix +
 * "Id", prefix + "Timestamp", prefix + "Title" and so on, so one map can describe several PDFs
 * under different prefixes.
 */
public class PdfFullscreenFragment extends Fragment {

	private String prefix;
	private HashMap<String, Object> pdfHashMap;

	private String path;
	private String previousActionBarTitle;

	/**
	 * Starts true so a file already on disk is shown at once. Only onPreExecute sets it false, and
	 * only a successful onPostExecute sets it back to true.
	 */
	private boolean downloadIsFinished = true;
	private DownloadAndStorePdfFiles downloadTask;
	private PdfFullscreenListener activityCallback;
	private StorageHandler storageHandler;
	private Adjuster adjuster;

	/**
	 * Used by Android to re-create the fragment; prefix and map come back from its arguments.
	 */
	public PdfFullscreenFragment() {
	}

	public PdfFullscreenFragment(String prefix, HashMap<String, Object> pdfHashMap) {
		this.prefix = prefix;
		this.pdfHashMap = pdfHashMap;
		Bundle bundle = new Bundle();
		bundle.putString("prefix", prefix);
		bundle.putSerializable("pdfHashMap", pdfHashMap);
		setArguments(bundle);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_pdf, container, false);
		prefix = getArguments().getString("prefix");
		pdfHashMap = (HashMap<String, Object>) getArguments().getSerializable("pdfHashMap");

		// return the inflated view reference to keep its state
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		storageHandler = new StorageHandler(getActivity());

		adjuster = new Adjuster(getActivity());

		// Saved before showPdf replaces the title, so onDestroy can put it back.
		previousActionBarTitle = String.valueOf(((ExposeActivity) getActivity()).getActionBarTitle().getText());

		// showPdf uses storageHandler and adjuster, so both must be created before this call.
		showPdf();
	}

	
	/**
	 * manages if the pdf is with the file or has to be download for example from server
	 */
	private void showPdf() {
		// if the downloadtask is running --> cancel && delete the directory
		if (downloadTask != null && downloadIsFinished == false) {
			// path still holds the value the running task writes to. The partly written file is
			// removed so checkIfFileExists does not later take it for a complete one.
			downloadTask.cancel(true);
			storageHandler.deleteDirectoryAndEntries(new File(path));
		}

		// the file name is built from the Id, Timestamp and FormatExtension entries of the given prefix;
		// an empty prefix (a unit's floor plan) uses the "uProjectPdf" keys, as the download does
		path = storageHandler.mountExternalStorageAndGetStoragePath(prefix.equals("") ? pdfHashMap.get("uProjectPdfId") + "_"
				+ pdfHashMap.get("uProjectPdfTimestamp") + "." + pdfHashMap.get("uProjectPdfExtension") : pdfHashMap.get(prefix + "Id") + "_"
				+ pdfHashMap.get(prefix + "Timestamp") + "." + pdfHashMap.get(prefix + "FormatExtension"),
				((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_EXPOSES + "/"
						+ ((ExposeActivity) getActivity()).getProjectId(), getActivity());

		/** updating the Actionbar title to the current title of the pdf or delete the old title **/
		if (pdfHashMap.get(prefix + "Title") != null) {
			// The prefix-specific title wins, then "uProjectPdfTitle". Otherwise an empty title is
			// set so the previous PDF's title does not stay visible.
			activityCallback.updateActionBarTitle(String.valueOf(pdfHashMap.get(prefix + "Title")));
		} else if (pdfHashMap.get("uProjectPdfTitle") != null) {
			activityCallback.updateActionBarTitle(String.valueOf(pdfHashMap.get("uProjectPdfTitle")));
		} else {
			activityCallback.updateActionBarTitle("");
		}

		// if the file is not stored yet --> download it
		if (storageHandler.checkIfFileExists(path) == false) {			
			// start to download the file
			downloadTask = new DownloadAndStorePdfFiles(pdfHashMap, prefix);
			
			if (adjuster.checkConnectivity()) {
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} 
			else {
				// no connection: the file can be neither shown nor loaded
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
			}
		} else {
			// show the downloaded && stored pdf file --> if it is displayed --> do not load it again
			if (downloadIsFinished == true) {
				// The PDF is shown here only when no download is pending; after a download,
				// onPostExecute shows it. If loading throws, the directory is deleted, so the next
				// showPdf downloads the file again.
				try {
					displayPdf(1);
				} catch (RuntimeException e) {
					// if com.joanzapata.pdfview throws an exception the file will be deleted
					storageHandler.deleteDirectoryAndEntries(new File(path));
				}
			}
		}
	}

	
	/**
	 * Callers pass page 1 for a stored file, or "uProjectPdfPage" after a download.
	 */
	private void displayPdf(int page) {
		// The activity gets the map, prefix and path before loading. onDestroy pairs this with
		// deleteTemporaryAttachmentFile.
		activityCallback.createTemporaryAttachmentFile(pdfHashMap, prefix, path);

		try {			
			((PDFView) getView().findViewById(R.id.pdfview)).fromFile(new File(path)).defaultPage(page)
					.showMinimap(false).enableSwipe(true).load();
		} catch (RuntimeException e) {
			// il pdf non è corretamente caricato probabilmente
			storageHandler.deleteDirectoryAndEntries(new File(path));
			Toast.makeText(getActivity(), "Durch zu schnelles Dr\u00fccken entsetehen Fehler bei der Darstellung.\nBitte versuchen Sie es noch einmal.", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		activityCallback.setOrientationToDynamic();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();

		activityCallback.setOrientationToPortrait();
	}
	

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		activityCallback.showStatusAndActionBar();
		activityCallback.updateActionBarTitle(previousActionBarTitle);

		activityCallback.deleteTemporaryAttachmentFile();

		// if the downloadtask is running --> cancel && delete the directory
		if (downloadTask != null && downloadIsFinished == false) {
			downloadTask.cancel(true);
			storageHandler.deleteDirectoryAndEntries(new File(path));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			activityCallback.showStatusAndActionBar();
		} else {
			activityCallback.hideStatusAndActionBar();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The callback is set only when the activity's class name contains "ExposeActivity";
		// otherwise activityCallback stays null.
		if (activity.getClass().getName().contains("ExposeActivity")) {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			try {
				activityCallback = (PdfFullscreenListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement SingleMarkerMapFullscreenListener");
			}
		}
	}

	// Container Activity must implement this interface
	public interface PdfFullscreenListener {

		// show and display status bar and actionbar

		public void showStatusAndActionBar();

		// hide, hide status bar and actionbar

		public void hideStatusAndActionBar();

		public void updateActionBarTitle(String title);

		public void showMap(FragmentManager childFrManager, int id, boolean loadAddressFromCurrentFragment);

		public void setOrientationToDynamic();
		
		public void setOrientationToPortrait();

		public void createTemporaryAttachmentFile(HashMap<String, Object> hashMap, String prefix, String path);
		
		public void deleteTemporaryAttachmentFile();
	}

	/** load the pdf file from server --> path= pathname to store the file **/
	private class DownloadAndStorePdfFiles extends AsyncTask<Void, Void, File> {
		private HashMap<String, Object> pdfHashMap;

		private String prefix;

		public DownloadAndStorePdfFiles(HashMap<String, Object> hashMap, String prefix) {
			this.pdfHashMap = hashMap;
			this.prefix = prefix;
		}

		@Override
		protected void onPreExecute() {
			// Marks a download as running, so showPdf and onDestroy cancel it and delete its file.
			downloadIsFinished = false;

			// hide the pdf view and show the progress bar while downloading
			((PDFView) getView().findViewById(R.id.pdfview)).setVisibility(View.GONE);
			getView().findViewById(R.id.pdf_progress).setVisibility(View.VISIBLE);
		}

		@Override
		protected File doInBackground(Void... params) {
			// download the pdf from server and return file
			if(!prefix.equals("")){
				// A non-empty prefix reads Source and Id under that prefix. An empty prefix uses
				// the fixed "uProjectPdf" keys. The outer path field is read on the background
				// thread.
				return new HttpRequestHandler().httpPdfRequest(
						CONST.URL_FILE + pdfHashMap.get(prefix + "Source") + "/media/" + pdfHashMap.get(prefix + "Id"),
						path);
			}
			else{
				return new HttpRequestHandler().httpPdfRequest(
						CONST.URL_FILE + pdfHashMap.get("uProjectPdfSource") + "/media/" + pdfHashMap.get("uProjectPdfId"),
						path);
			}
		}

		@Override
		protected void onPostExecute(File result) {
			// A null result leaves the progress bar visible and downloadIsFinished false.
			if (result != null) {

				// hide progressbar
				((PDFView) getView().findViewById(R.id.pdfview)).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.pdf_progress).setVisibility(View.GONE);

				downloadIsFinished = true;

				int page = 1;
				if(pdfHashMap.get("uProjectPdfPage") != null) {
					// Both 3 and "3" give page 3, because the value is turned into text first. A
					// non-numeric value throws NumberFormatException.
					page = Integer.valueOf(String.valueOf(pdfHashMap.get("uProjectPdfPage")));
				}
				
				displayPdf(page);
			} else {
				if (adjuster.checkConnectivity() == true) {
				}
			}
		}
	}
}
