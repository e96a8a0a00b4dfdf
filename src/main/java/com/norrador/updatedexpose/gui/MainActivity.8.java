package com.norrador.updatedexpose.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterDetailed;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterNormal;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Magazine_HashMap;
import com.norrador.updatedexpose.container.Sync_HashMap;
import com.norrador.updatedexpose.design.DesignAttributesHashMap;
import com.norrador.updatedexpose.design.DesignImagesHashMap;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.DownloadQueueObject;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.storage.StorageHandler;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements SideMenuFragment.OnsideMenuFragmentListener,
		MiddleNavigationFragment.OnNavigationButtonClickListener, HomeScreenSearchFragment.OnSearchFragmentListener,
		ImprintFragment.ImprintPhoneFragmentListener, FavoritesFragment.FavoritesFragmentListener,
		FavoritesPageFragment.FavouritesPageFragmentListener, FavoritesNavigationFragment.ListChangeCallbacks,
		AboutUsFragment.AboutUsListener {

	private Adjuster adjuster;
	private Company_HashMap companyHashMap;
	private HashMap<String, Object> desginImgsCompleteHashMap;
	private DesignAttributesHashMap designHashMapContainer;
	private ArrayList<DownloadQueueObject> downloadQueueArray;
	private DesignImagesHashMap imagesHashMapContainer;
	private HashMap<String, Object> magCompanyImgsCompleteHashMap;
	private HashMap<String, Object> magImgsCompleteHashMap;
	private Magazine_HashMap magazineHashMap;
	private ArrayAdapter<DownloadQueueObject> queueAdapter;
	private HashMap<String, Object> remoteSyncHashMap;
	private StorageHandler storageHandler;
	private Sync_HashMap syncHashMap;
	private ThumbnailAdapter thAdapter;
	private ThumbnailAdapterDetailed thAdapterDetailedPhone;
	private ThumbnailAdapterNormal thAdapterNormalPhone;
	private ArrayList<ThumbnailObject> thumbnailList;

	/**
	 * A value of true marks an initialization step still pending. The layout listener waits until
	 * none remain.
	 */
	private HashMap<String, Boolean> initializeHashMap = new HashMap<String, Boolean>();

	private int mProgressStatus = 0;
	private boolean isCreating = false, isSyncing = false;

	private String TAG = this.getClass().getSimpleName();

	private boolean selectionLayoutBuild = false;

	/**
	 * Handles sync, download progress, connection and sync request broadcasts. One intent can
	 * match several actions, since each check is independent.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("INTENT RECEIVED IN " + TAG, "INTENT ACTION: " + intent.getAction());

			if (intent.getAction().equals("INTENT_CHECK_SYNC")) {
				// The remote map must hold designStructModified, magazineModified and
				// companyModified as strings for the comparisons below.
				remoteSyncHashMap = (HashMap<String, Object>) intent.getSerializableExtra("remoteSyncHashMap");

				// Sync is skipped only when all three local timestamps are at least the remote
				// ones. Each value must be a decimal string in int range, and a missing key makes
				// Integer.valueOf throw.
				if (Integer.valueOf((String) syncHashMap.get("designStructModified")) >= Integer.valueOf((String) remoteSyncHashMap.get("designStructModified"))
						&& Integer.valueOf((String) syncHashMap.get("magazineModified")) >= Integer.valueOf((String) remoteSyncHashMap
								.get("magazineModified"))
						&& Integer.valueOf((String) syncHashMap.get("companyModified")) >= Integer.valueOf((String) remoteSyncHashMap.get("companyModified"))) {

					// Sync not necessary, skip whole Object Initialization
					if (isCreating) {
						initializeHashMap.put("design", true);
						initializeHashMap.put("magazine", true);
						initializeHashMap.put("company", true);
						initializeHashMap.put("search", true);
						new taskHandler("INIT_LAYOUT");

						initializeDesign();
						initializeMagazine();
						initializeMagazineCompany();
					} else {
						// Outside first creation, with nothing to sync, the splash screen is just
						// hidden.
						findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
					}

				} else {

					// Sync necessary and init all needed objects
					isSyncing = true;

					if (Integer.valueOf((String) syncHashMap.get("designStructModified")) < Integer.valueOf((String) remoteSyncHashMap
							.get("designStructModified"))) {
						// Marking the key true before the request makes the layout task wait for
						// this part.
						initializeHashMap.put("design", true);
						new taskHandler("REQUEST_DESIGN");
					}

					if (Integer.valueOf((String) syncHashMap.get("magazineModified")) < Integer.valueOf((String) remoteSyncHashMap
							.get("magazineModified"))) {
						initializeHashMap.put("magazine", true);

						new taskHandler("REQUEST_MAGAZINE");
					}

					if (Integer.valueOf((String) syncHashMap.get("companyModified")) < Integer.valueOf((String) remoteSyncHashMap.get("companyModified"))) {
						initializeHashMap.put("company", true);

						new taskHandler("REQUEST_COMPANY");
					}

					// A key already set to true by a REQUEST branch above is left alone, because
					// that part reloads after its download. Otherwise the part is loaded from
					// local data now. For example, if only magazineModified is newer, design and
					// company load here and magazine waits.
					if (initializeHashMap.containsKey("design")) {
						if (initializeHashMap.get("design") == false) {
							initializeHashMap.put("design", true);
							initializeDesign();
						}
					} else {
						initializeHashMap.put("design", true);
						initializeDesign();
					}

					if (initializeHashMap.containsKey("magazine")) {
						if (initializeHashMap.get("magazine") == false) {
							initializeHashMap.put("magazine", true);
							initializeMagazine();
						}
					} else {
						initializeHashMap.put("magazine", true);
						initializeMagazine();
					}

					if (initializeHashMap.containsKey("company")) {
						if (initializeHashMap.get("company") == false) {
							initializeHashMap.put("company", true);
							initializeMagazineCompany();
						}
					} else {
						initializeHashMap.put("company", true);
						initializeMagazineCompany();
					}

					// Search is flagged pending only on first creation, so later syncs do not wait
					// for it.
					if (isCreating) {
						initializeHashMap.put("search", true);
					}

					new taskHandler("INIT_LAYOUT");
				}
			}

			if (intent.getAction().equals("INTENT_QUEUE_ELEMENT_DOWNLOADED")) {

				// The double progress is truncated, so 45.9 becomes 45. queuePosition must be a
				// valid index into downloadQueueArray.
				downloadQueueArray.get(intent.getExtras().getInt("queuePosition")).setProgress((int) intent.getExtras().getDouble("progress"));
				queueAdapter.notifyDataSetChanged();
			}

			if (intent.getAction().equals("INTENT_EXPOSE_DOWNLOAD_DONE")) {

			}
			if (intent.getAction().equals("INTENT_CONNECTION_STATUS")) {
				onConnectionStatusChanged(intent.getExtras().getBoolean("connection"));
			}
			if (intent.getAction().equals("INTENT_GET_SYNC")) {
				initializeSync();
			}

		}
	}

	/**
	 * Downloads one image and stores it when the target and type require it. It then records
	 * completion for the image group named by type.
	 */
	private class GetImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String type, url, extension, local_save_dir, filename;
		private Context context;

		public GetImageAsyncTask(String type, String filename, String url, String extension, String local_save_dir, Context context) {
			this.type = type;
			this.url = url;
			this.context = context;
			this.extension = extension;
			this.local_save_dir = local_save_dir;
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap downloadedBmp = null;
			try {
				HttpRequestHandler reqHandler = new HttpRequestHandler();

				downloadedBmp = reqHandler.httpImageRequest(this.url);

				// Everything is written to storage on tablets. On phones only design, company and
				// company logo images are written, so the magazine resize below runs only on
				// tablets.
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")
						|| (type.equals("IMAGE_DESIGN") || type.equals("IMAGE_COMPANY_LOGO") || type.equals("IMAGE_COMPANY"))) {
					String path = storageHandler.mountExternalStorageAndGetStoragePath(this.filename, this.local_save_dir, this.context);

					if (type.equals("IMAGE_MAGAZINE")) {
						downloadedBmp = adjuster.getResizedBitmap(downloadedBmp, 478, 1024);
					}  else if (type.equals("IMAGE_COMPANY_LOGO") && (CONST.SCREEN_DENSITY >= CONST.RETINA_BORDER || adjuster.calculateDisplaySize() >= 10)) {
						try {

							// The logo is resized only when logoIsRetina is "0". If the key is
							// missing, the exception is swallowed and the bitmap is stored as
							// downloaded.
							if (magazineHashMap.get("logoIsRetina").equals("0")) {
								downloadedBmp = adjuster.getResizedBitmap(downloadedBmp, 2);
							}
						} catch (NullPointerException npe) {

						}
					}

					storageHandler.writeBitmap(downloadedBmp, path, this.extension);
				}

			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName() + " doInBackground", "" + e.toString());
				// A failed download returns null, but onPostExecute ignores the bitmap and still
				// counts the file as complete.
				return null;
			}

			return downloadedBmp;
		}

		@Override
		protected void onPostExecute(Bitmap file) {

			if (type.equals("IMAGE_DESIGN")) {
				try {

					// Each finished image flips its entry to true. When no false entry remains,
					// the map is nulled and the containers are serialized and reloaded. Any later
					// callback then hits the null map and is only logged.
					desginImgsCompleteHashMap.put(filename, true);

					if (!desginImgsCompleteHashMap.containsValue(false)) {

						desginImgsCompleteHashMap = null;

						storageHandler.serializeObject(designHashMapContainer, storageHandler.mountExternalStorageAndGetStoragePath("attributes.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN, context));
						storageHandler.serializeObject(imagesHashMapContainer, storageHandler.mountExternalStorageAndGetStoragePath("images.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN, context));
						initializeDesign();
					}

				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " design", "" + e.toString());
				}
			} else if (type.equals("IMAGE_MAGAZINE")) {

				try {
					magImgsCompleteHashMap.put(this.filename, true);

					if (!magImgsCompleteHashMap.containsValue(false)) {
						magImgsCompleteHashMap = null;

						storageHandler.serializeObject(magazineHashMap, storageHandler.mountExternalStorageAndGetStoragePath("magazine.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_MAIN, context));

						initializeMagazine();
					}
				} catch (NullPointerException npe) {
					Log.e(this.getClass().getSimpleName() + " magazine", "magImgsCompleteHashMap might be null", npe);
				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " magazine", "" + e.toString());
				}
			} else if (type.equals("IMAGE_COMPANY")) {
				try {
					// Company entries are keyed by filename plus extension, so the completion map
					// must be filled with the same keys.
					magCompanyImgsCompleteHashMap.put(this.filename + "." + this.extension, true);

					try {

						if (!magCompanyImgsCompleteHashMap.containsValue(false)) {
							magCompanyImgsCompleteHashMap = null;

							storageHandler.serializeObject(companyHashMap, storageHandler.mountExternalStorageAndGetStoragePath("company.txt",
									((SeApplication) getApplicationContext()).getCONST().DIR_MAIN, context));

							initializeMagazineCompany();
						}
					} catch (Exception e) {
						Log.e(this.getClass().getSimpleName() + " company", "" + e.toString());
					}
				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " company", "" + e.toString());
				}
			} else if (type.equals("IMAGE_COMPANY_LOGO")) {
				initializeMagazineCompanyLogo();
			}

		}

	}

	/**
	 * Loads thumbnails in the background and refreshes whichever adapters match the device target.
	 */
	private class RefreshSearchResultsUIAsyncTask extends AsyncTask<String, Void, ArrayList<ThumbnailObject>> {

		private Context context;
		private RelativeLayout searchProgressLayout;

		public RefreshSearchResultsUIAsyncTask(Context context, RelativeLayout searchProgressLayout) {
			this.context = context;
			this.searchProgressLayout = searchProgressLayout;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ThumbnailObject> doInBackground(String... params) {

			return (getThumbnails(context));
		}

		@Override
		protected void onPostExecute(ArrayList<ThumbnailObject> thList) {
			try {

				// Results are appended to thumbnailList, not swapped in. The grid is reset only
				// when a sync runs after the first creation.
				thumbnailList.addAll(thList);

				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
					thAdapter.notifyDataSetChanged();
				} else {
					thAdapterDetailedPhone.notifyDataSetChanged();
					thAdapterNormalPhone.notifyDataSetChanged();
				}

				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")
						&& getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NAVIGATION") != null) {
					((MiddleNavigationFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NAVIGATION")).updateObjectCount();
				} else {
					if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE")) {
						updateObjectCount();
					}
				}
				// During first creation the search fragment is set up by the layout listener
				// instead of here.
				if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") == null && !isCreating) {
					initializeSearchFunction();
				}
				if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
					((HomeScreenSearchFragment) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT")).updateContentAfterReloadingFromSource();
				}
				if (searchProgressLayout != null) {

					searchProgressLayout.setVisibility(View.GONE);
				}
				if (isSyncing && !isCreating) {
					resetGridView();
				}
				// This clears the pending search flag that the sync check sets only while
				// creating, which releases the layout listener.
				if (initializeHashMap.containsKey("search")) {
					if (initializeHashMap.get("search")) {
						initializeHashMap.put("search", false);
					}
				}

				// Three increments of 33 reach 99. The layout listener then sets the value to 100.
				mProgressStatus += 33;
			} catch (java.lang.IllegalStateException e) {
				Log.e("MAIN_INIT", "ise");
			}
		}
	};

	/**
	 * Waits in the background for every pending initialization, then finishes the layout on the UI
	 * thread.
	 */
	private class LayoutContentInitializedListenerAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// Waits until every pending initialization step has reported completion
			while (initializeHashMap.containsValue(true)) {

			}
			mProgressStatus = 100;

			return true;
		}

		@Override
		protected void onPostExecute(Boolean complete) {
			super.onPostExecute(complete);
			try {

				((TextView) findViewById(R.id.progressTextView)).setText("");

				if (complete && adjuster.checkConnectivity() && getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") == null) {
					initializeSearchFunction();
				}

				if (isCreating) {
					initializeActivityContent();
				}

				// The phone options menu is built only while selectionLayoutBuild is false.
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE") && selectionLayoutBuild==false) {
					initializeOptionsMenuPhone();
					handleOptionsMenuHideAndShow();
				}
				findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
				// Both flags are cleared here, so a later sync check with nothing new only hides
				// the splash screen.
				isSyncing = false;
				isCreating = false;

			} catch (java.lang.IllegalStateException e) {

			}

		}
	}


}
