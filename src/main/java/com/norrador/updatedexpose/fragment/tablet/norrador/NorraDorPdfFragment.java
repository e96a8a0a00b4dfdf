/*
 * Shows a PDF in a full-screen fragment. showPdf builds a local file path from the map entries and
 * shows the stored file if it exists; otherwise it starts a DownloadAndStorePdfFiles task that
 * writes the file to that path, and onPostExecute displays it. The host activity must implement
 * PdfListener; onAttach casts it, and the listener handles the preview lock, the temporary
 * attachment file, closing and the email request. The fields path, prefix, pdfHashMap and
 * downloadTask are shared between showPdf, displayPdf and the task. showPdf needs
 * onActivityCreated to have run first, because storageHandler and adjuster are created there.
 */
package com.norrador.updatedexpose.fragment.tablet.norrador;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.util.HashMap;

public class NorraDorPdfFragment extends Fragment {

	/**
	 * Instance of callback class.
	 */
	private PdfListener activityCallback;

	/**
	 * Instance of asynctask class which downloads the mediafile.
	 */
	private DownloadAndStorePdfFiles downloadTask;

	/**
	 * Instance of Adjuster.
	 */
	private Adjuster adjuster;

	/**
	 * Instance of StorageHandler.
	 */
	private StorageHandler storageHandler;

	/**
	 * HashMap containing pdf information.
	 */
	private HashMap<String, Object> pdfHashMap;

	/**
	 * Prefix used for pdf files which are part of other files.
	 */
	private String prefix;

	/**
	 * Path to pdf file.
	 */
	private String path;

	/**
	 * Implemented by the host activity. onAttach throws a ClassCastException if the activity does
	 * not implement it, so every callback below can assume a non-null listener.
	 */
	public interface PdfListener {

		/**
		 * Temporary preview lock.
		 * 
		 * @param id
		 *            Id to lock.
		 */
		public void setPdfPreviewLock(String id);

		/**
		 * Creates temp file to attach pdf.
		 * 
		 * @param hashMap
		 *            Hashmap containing pdf information.
		 * @param prefix
		 *            Prefix.
		 * @param path
		 *            Path to pdf file.
		 */
		public void createTemporaryAttachmentFile(HashMap<String, Object> hashMap, String prefix, String path);

		/**
		 * Deletes temp file.
		 */
		public void deleteTemporaryAttachmentFile();

		/**
		 * Removes fragment from backstacke.
		 * 
		 * @param fragment
		 *            Fragment to remove.
		 */
		public void removeFragment(Fragment fragment);

		/**
		 * Send mail request.
		 */
		public void sendEmailRequest();
	}

	/**
	 * Loads layout and adds it to host frame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The host frame is inflated with attachToRoot false because the fragment manager adds the
		// returned view. The PDF layout is then inflated into the f_content_host container with
		// attachToRoot true.
		View v = inflater.inflate(R.layout.host_fragment_fullscreen,
				container, false); // set your layout to host
		inflater.inflate(R.layout.fragment_pdf,
				(RelativeLayout) v.findViewById(R.id.f_content_host), true);
		return v;
	}

	/**
	 * Applies design and sets click listeners for close and sharing buttons.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These helpers need the activity, so they are created here rather than in the
		// constructor. showPdf uses both, so it must not be called before this method has run.
		this.storageHandler = new StorageHandler(getActivity());

		this.adjuster = new Adjuster(getActivity());
		DesignHandler designHandler;
		// Apply design parameter to view(s)
		try {
			// The design handler comes from ExposeActivity, with MainActivity as a fallback when
			// that cast fails. A host of any other type throws ClassCastException from the second
			// cast.
			designHandler = ((ExposeActivity) getActivity())
					.getDesignHandler();
		} catch (ClassCastException e) {
			designHandler = ((MainActivity) getActivity())
					.getDesignHandler();
		}
		adjuster.applyDesignParamatersToExposeSupportLayout(
				(RelativeLayout) getView().findViewById(R.id.f_close_parent),
				designHandler);

		// Add close button click listener
		getView().findViewById(R.id.f_button_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityCallback.removeFragment(NorraDorPdfFragment.this);
					}
				});

		getView().findViewById(R.id.f_button_sharing_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityCallback.sendEmailRequest();
					}
				});
	}

	/**
	 * Shows pdf in PdfView
	 * 
	 * @param pdfHashMap
	 *            HashMap containing pdf information.
	 * @param prefix Prefix of pdf.
	 */
	public void showPdf(HashMap<String, Object> pdfHashMap, String prefix) {
		// The lock id is read from the key prefix + "Id". For example, prefix "x" reads "xId". A
		// missing entry becomes the string "null" through String.valueOf.
		this.activityCallback.setPdfPreviewLock(String.valueOf(pdfHashMap
				.get(prefix + "Id")));

		// The sharing button stays hidden until displayPdf shows it again, so sharing is not
		// offered while a new file is loading or downloading.
		getView().findViewById(R.id.f_button_sharing_image).setVisibility(View.GONE);

		this.prefix = prefix;
		this.pdfHashMap = pdfHashMap;

		// At this point path still holds the previous PDF's path, because it is reassigned only
		// below. A download that is still running is cancelled and its partly written file is
		// deleted.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
			storageHandler.deleteDirectoryAndEntries(new File(path));
		}

		// The file name is Id_Timestamp.FormatExtension. For example, Id 42, Timestamp 1000 and
		// extension pdf give "42_1000.pdf" inside DIR_EXPOSES/projectId. A new timestamp gives a
		// new name, so the older stored file is not reused. The activity is cast to ExposeActivity
		// here.
		path = storageHandler.mountExternalStorageAndGetStoragePath(
				pdfHashMap.get(prefix + "Id")
						+ "_"
						+ pdfHashMap.get(prefix + "Timestamp")
						+ "."
						+ pdfHashMap.get(prefix
								+ "FormatExtension"),
				((SeApplication) getActivity().getApplicationContext())
						.getCONST().DIR_EXPOSES
						+ "/"
						+ ((ExposeActivity) getActivity()).getProjectId(),
				getActivity());

		if (pdfHashMap.get(prefix + "Title") != null) {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText(String.valueOf(pdfHashMap.get(prefix
							+ "Title")));
		} else {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText("");
		}

		// Without a stored file, a download starts only when there is connectivity. Otherwise a
		// toast is shown and the view keeps its previous content.
		if (!storageHandler.checkIfFileExists(path)) {
			downloadTask = new DownloadAndStorePdfFiles(pdfHashMap, prefix);

			if (adjuster.checkConnectivity()) {
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				// For a stored file, this variant always opens page 1.
				displayPdf(1);
			} catch (RuntimeException e) {
				// If displayPdf throws, the stored file is deleted and downloaded again, when
				// there is a connection.
				storageHandler.deleteDirectoryAndEntries(new File(path));
				downloadTask = new DownloadAndStorePdfFiles(pdfHashMap, prefix);

				if (adjuster.checkConnectivity()) {
					downloadTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[0]);
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Shows pdf in PdfView
	 * 
	 * @param pdfHashMap
	 *            HashMap containing pdf information.
	 */
	public void showPdf(HashMap<String, Object> pdfHashMap) {
		this.activityCallback.setPdfPreviewLock(String.valueOf(pdfHashMap
				.get("uProjectPdfId")));

		// An empty prefix makes DownloadAndStorePdfFiles use the fixed uProjectPdf keys, the same
		// keys this method reads.
		this.prefix = "";
		this.pdfHashMap = pdfHashMap;

		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
			storageHandler.deleteDirectoryAndEntries(new File(path));
		}

		path = storageHandler.mountExternalStorageAndGetStoragePath(
				pdfHashMap.get("uProjectPdfId")
						+ "_"
						+ pdfHashMap.get("uProjectPdfTimestamp")
						+ "."
						+ pdfHashMap.get("uProjectPdfExtension"),
				((SeApplication) getActivity().getApplicationContext())
						.getCONST().DIR_EXPOSES
						+ "/"
						+ ((ExposeActivity) getActivity()).getProjectId(),
				getActivity());

		if (pdfHashMap.get("uProjectPdfTitle") != null) {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText(String.valueOf(pdfHashMap.get("uProjectPdfTitle")));
		} else {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText("");
		}

		if (!storageHandler.checkIfFileExists(path)) {
			downloadTask = new DownloadAndStorePdfFiles(pdfHashMap, "");

			if (adjuster.checkConnectivity()) {
				downloadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				// The page is parsed from the string form of uProjectPdfPage, so "3" opens page 3.
				// A value that is not a number throws NumberFormatException, which is a
				// RuntimeException and is handled by the catch below as a delete and download
				// again.
				displayPdf(pdfHashMap.get("uProjectPdfPage") != null ? Integer.valueOf(String.valueOf(pdfHashMap
						.get("uProjectPdfPage"))) : 1);
			} catch (RuntimeException e) {
				storageHandler.deleteDirectoryAndEntries(new File(path));
				downloadTask = new DownloadAndStorePdfFiles(pdfHashMap, "");

				if (adjuster.checkConnectivity()) {
					downloadTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[0]);
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Called only once the file exists at path. It uses the pdfHashMap, prefix and path fields set
	 * by the most recent showPdf call.
	 */
	private void displayPdf(int page) {
		// The old attachment file is deleted before the new one is created, so the listener holds
		// an attachment only for the PDF shown now.
		activityCallback.deleteTemporaryAttachmentFile();
		activityCallback.createTemporaryAttachmentFile(pdfHashMap, prefix, path);
		try {
			Log.e("PDF", "Page:\t" + page + "\npath:\t" + path);
			getView().findViewById(R.id.f_button_sharing_image).setVisibility(
					View.VISIBLE);
			((PDFView) getView().findViewById(R.id.pdfview))
					.fromFile(new File(path)).defaultPage(page)
					.showMinimap(false).enableSwipe(true).load();
		} catch (RuntimeException e) {
			// Loading errors raised by the view only show a long toast. They do not reach the
			// caller's catch block, so no new download is started from here.
			Toast.makeText(
					getActivity(),
					"Durch zu schnelles Drücken entsetehen Fehler bei der Darstellung.\nBitte versuchen Sie es noch einmal.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Downloads and stores pdf files
	 * 
	 * @param pdfHashMap
	 *            The hashmap containing the downloads information.
	 */
	private class DownloadAndStorePdfFiles extends AsyncTask<Void, Void, File> {

		/**
		 * The map and prefix are captured when the task is created. path, however, is read from
		 * the fragment when the task runs.
		 */
		private HashMap<String, Object> pdfHashMap;
		private String prefix;

		public DownloadAndStorePdfFiles(
				HashMap<String, Object> pdfHashMap, String prefix) {
			this.pdfHashMap = pdfHashMap;
			this.prefix = prefix;
		}

		/**
		 * Hides the PDF view and shows the progress indicator. Only a successful onPostExecute
		 * makes the PDF view visible again.
		 */
		protected void onPreExecute() {
			((PDFView) getView().findViewById(R.id.pdfview))
					.setVisibility(View.GONE);
			getView().findViewById(R.id.pdf_progress).setVisibility(
					View.VISIBLE);
		}

		@Override
		protected File doInBackground(Void... params) {
			// With a prefix, the URL is built from the prefixed Source and Id keys. For example,
			// Source "s1" and Id 42 give URL_FILE + "s1/media/42". httpPdfRequest writes the file
			// to path and returns it, and a null return marks a failure.
			if (!prefix.equals("")) {
				return new HttpRequestHandler().httpPdfRequest(
						CONST.URL_FILE
								+ pdfHashMap
										.get(prefix + "Source")
								+ "/media/"
								+ pdfHashMap.get(prefix
										+ "Id"), path);
			} else {
				return new HttpRequestHandler().httpPdfRequest(
						CONST.URL_FILE
								+ pdfHashMap.get("uProjectPdfSource")
								+ "/media/"
								+ pdfHashMap.get("uProjectPdfId"),
						path);
			}
		}

		protected void onPostExecute(File file) {
			// After a successful download, the view is switched back and the file is displayed.
			if (file != null) {
				((PDFView) getView().findViewById(R.id.pdfview))
						.setVisibility(View.VISIBLE);
				getView().findViewById(R.id.pdf_progress).setVisibility(
						View.GONE);
				int page = 1;
				// The start page is read from uProjectPdfPage even for prefixed downloads, with a
				// default of 1. A value that is not a number throws here, inside onPostExecute.
				if (pdfHashMap.get("uProjectPdfPage") != null) {
					page = Integer.valueOf(String.valueOf(pdfHashMap
							.get("uProjectPdfPage")));
				}
				displayPdf(page);
			} else {
				// On failure, only the progress indicator is hidden, so the PDF view stays hidden
				// from onPreExecute.
				getView().findViewById(R.id.pdf_progress).setVisibility(
						View.GONE);
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoConnectionForLoading), Toast.LENGTH_LONG).show();
				Log.e("PDF", "no file");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A running download is cancelled so that its onPostExecute does not touch the views after
		// the fragment is destroyed.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
		}

		// The temporary attachment file is removed, and the lock is then released by passing an
		// empty id.
		activityCallback.deleteTemporaryAttachmentFile();

		// Release preview lock
		activityCallback.setPdfPreviewLock("");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host is stored as the listener, which every button handler and lifecycle
			// callback in this fragment relies on.
			activityCallback = (PdfListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NorraDorListener");
		}
	}
}
