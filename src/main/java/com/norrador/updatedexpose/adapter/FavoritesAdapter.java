/*
 * Fills a grid of favorite entries, each showing two text fields and a thumbnail that starts as a
 * loading placeholder. getView binds each row through a ViewHolder and starts one background task
 * per row. If the entry has a local path, the file is decoded with shared BitmapFactory options
 * that are computed once. Otherwise the image is downloaded, resized and written to storage, and
 * its path is stored back on the entry so later bindings decode from file. Tapping the row opens
 * ExposeActivity, and tapping the favorites icon passes the entry's ids to MainActivity, so the
 * context must be that activity.
 */
package com.norrador.updatedexpose.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.FavoritesObject;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class FavoritesAdapter extends ArrayAdapter<FavoritesObject> {

	private Context context;
	private ArrayList<FavoritesObject> list;
	private LayoutInflater inflater;
	private StorageHandler sHandler;
	private Adjuster adjuster;

	/**
	 * Passed on to the detail screen, and lets rows open even when checkConnectivity reports no
	 * connection.
	 */
	private boolean offlineAccess;

	/**
	 * Shared by every DecodeBitmapAsyncTask: the sample size is measured from the first file
	 * decoded and then reused for all later files, guarded by bitmapOptionsCalculated and a lock
	 * on this object.
	 */
	private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	private boolean bitmapOptionsCalculated = false;

	private String TAG = getClass().getSimpleName();

	public FavoritesAdapter(Context context, ArrayList<FavoritesObject> list, boolean offlineAccess) 
	{			
		super(context, R.layout.favorites_element, list);
		this.offlineAccess = offlineAccess;
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sHandler = new StorageHandler(context);
		// This cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		adjuster = new Adjuster(((Activity) context));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View rowView = null;

		// With no backing list a blank View is returned, which matches getCount reporting 0 rows.
		if(list == null)
		{
			rowView = new View(context);
		}
		else
		{
			ViewHolder viewHolder = null;

			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.favorites_element, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.favoritesView = (ImageView) convertView.findViewById(R.id.favoritesView);
				viewHolder.favoritesElement = (RelativeLayout) convertView.findViewById(R.id.favorites_element);
				viewHolder.description2 =(TextView) convertView.findViewById(R.id.description2);
				viewHolder.pLocationCity =(TextView) convertView.findViewById(R.id.location);
				// Only newly inflated rows are sized here; recycled rows keep the grid cell height
				// they were given earlier.
				convertView.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_SIZE;

				convertView.setTag(viewHolder);
			} 
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try
			{
				final FavoritesObject fObject = list.get(position);

				viewHolder.description2.setText(fObject.getDescriptionTitle2());
				viewHolder.pLocationCity.setText(fObject.getpLocationCity());

				// Setting the placeholder first means a recycled row never shows the previous
				// entry's image while its new task is still running.
				viewHolder.imageView.setImageResource(R.drawable.project_loading);

				viewHolder.favoritesView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {

						// The entry is read by position at click time, so its ids come from
						// whichever entry sits at that position when the tap happens.
						Log.i(TAG, "click");

						((MainActivity)context).deleteFavorite(list.get(position).getListId(), list.get(position).getpId());						
					}
				});
				
				viewHolder.favoritesElement.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Without a connection and without offline access, only a toast appears
						// and no activity starts.
						if(adjuster.checkConnectivity() || offlineAccess) {
							Intent intent = new Intent(context, ExposeActivity.class);
							intent.putExtra("ViewMode", fObject.getpViewMode());
							intent.putExtra("ProjectID", fObject.getpId());
							intent.putExtra("Document", fObject.getDocumentJSON());
							intent.putExtra("offlineAccess", offlineAccess);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.noConnectionForExpose), Toast.LENGTH_LONG).show();
						}

					}
				});

				// An entry with a local path is decoded from disk; an entry without one is
				// downloaded, and a successful download then sets the local path.
				if(list.get(position).getLocalPath() != null) {

					try {
						// Cancelling the holder's earlier task stops a recycled row from receiving
						// the image of the entry it showed before, because a cancelled AsyncTask
						// skips onPostExecute.
						if(viewHolder.task.getStatus().equals(AsyncTask.Status.RUNNING) || viewHolder.task.getStatus().equals(AsyncTask.Status.PENDING)) {
							viewHolder.task.cancel(true); 
						}
						WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(viewHolder.imageView); 
						String localPath = list.get(position).getLocalPath();
	
						// If the thread pool rejects the task, the exception is swallowed and the
						// row keeps its loading placeholder.
						viewHolder.task = new DecodeBitmapAsyncTask(imageViewReference, localPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
					} catch (NullPointerException e) {
						// no previous task on this holder yet
						try {
							WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(viewHolder.imageView); 
							String localPath = list.get(position).getLocalPath();
		
							viewHolder.task = new DecodeBitmapAsyncTask(imageViewReference, localPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						} catch (RejectedExecutionException e1) {
						}
					} catch (RejectedExecutionException e) {
					}

				} else {
					try {
						if(viewHolder.task.getStatus().equals(AsyncTask.Status.RUNNING) || viewHolder.task.getStatus().equals(AsyncTask.Status.PENDING)) {
							viewHolder.task.cancel(true); 
						}
						WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(viewHolder.imageView); 

						String filename = list.get(position).getFilename();
						String url = list.get(position).getUrl();
						String extension = list.get(position).getExtension();
						String dir = ((SeApplication)context.getApplicationContext()).getCONST().DIR_PROJECTS; 

						viewHolder.task = new GetImageAsyncTask(imageViewReference, filename, url, extension, dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);

					} catch (NullPointerException e) {
						// no previous task on this holder yet
						try {
							WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(viewHolder.imageView); 

							String filename = list.get(position).getFilename();
							String url = list.get(position).getUrl();
							String extension = list.get(position).getExtension();
							String dir = ((SeApplication)context.getApplicationContext()).getCONST().DIR_PROJECTS; 

							viewHolder.task = new GetImageAsyncTask(imageViewReference, filename, url, extension, dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						} catch (RejectedExecutionException e1) {
						}
					} catch (RejectedExecutionException e) {
					}
				}
				// When a NullPointerException occurs during binding, the catch below turns it into
				// a blank View instead of a crash.
				rowView = convertView;
			}
			catch(NullPointerException e)
			{
				Log.e(TAG, "NullPointerException: " + e);
				rowView = new View(context);
			}
		}
		return rowView;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FavoritesObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an entry when the list changes.
		return position;
	}

	public class ViewHolder{
		private ImageView imageView;
		private ImageView favoritesView;
		private RelativeLayout favoritesElement;
		private TextView description2;
		private TextView pLocationCity;
		/**
		 * Holds the image task last started for this row, so it can be cancelled when the row is
		 * rebound.
		 */
		private AsyncTask<Integer, Void, Bitmap> task;		
	}

	private class DecodeBitmapAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
		private String localPath;
		private WeakReference<ImageView> imageViewReference;
		public DecodeBitmapAsyncTask(WeakReference<ImageView> imageViewReference, String localPath) {
			this.localPath = localPath;
			this.imageViewReference = imageViewReference;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// The lock lets only one task measure the first file and fill the shared options;
			// other tasks wait and then reuse the result.
			synchronized (bitmapOptions) {
				if(!bitmapOptionsCalculated)
					initiateBitmapOptions(localPath, CONST.HOMESCREEN_GRIDVIEW_SIZE, CONST.HOMESCREEN_GRIDVIEW_SIZE);
			}

			// Returns null when the file cannot be decoded, and onPostExecute then leaves the
			// placeholder in place.
			return BitmapFactory.decodeFile(localPath, bitmapOptions);
		}

		@Override
		protected void onPostExecute(Bitmap descodedBitmap) {
			super.onPostExecute(descodedBitmap);
			Log.i("DECODED:", "xyz " + localPath);
			if(descodedBitmap != null) {
				try {
					// The weak reference may already be cleared once the view is gone; the
					// resulting exception is ignored.
					imageViewReference.get().setImageBitmap(descodedBitmap);
				} catch (Exception e) {
				}
			} 
		}
	}

	private class GetImageAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
		private String url;
		private Context context;
		private String extension;
		private String local_save_dir;
		private String filename;
		private int position;
		private WeakReference<ImageView> imageViewReference;

		public GetImageAsyncTask(WeakReference<ImageView> imageViewReference, String filename, String url, String extension, String local_save_dir, Context context) {
			this.url = url;
			this.context = context;
			this.extension = extension;
			this.local_save_dir = local_save_dir;
			this.filename = filename;
			this.imageViewReference = imageViewReference;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// The adapter position arrives as the task parameter and is used afterwards to update
			// the matching entry.
			position = params[0];
			Bitmap downloadedBmp = null;
			try {
				HttpRequestHandler rHandler = new HttpRequestHandler();
				downloadedBmp = rHandler.httpImageRequest(url);
				// The downloaded image is scaled to the grid cell size before it is saved, so the
				// stored file already matches thumbnail size.
				downloadedBmp = adjuster.getResizedBitmap(downloadedBmp, CONST.HOMESCREEN_GRIDVIEW_SIZE, CONST.HOMESCREEN_GRIDVIEW_SIZE);
				sHandler.writeBitmap(downloadedBmp, sHandler.mountExternalStorageAndGetStoragePath(filename, local_save_dir, context), extension);

			} catch (Exception e) {
				// Any failure in the download, resize or write step results in null, which keeps
				// the placeholder.
				Log.e(getClass().getSimpleName(), "" + e.toString());
				downloadedBmp = null;
			}
			return downloadedBmp;
		}

		@Override
		protected void onPostExecute(Bitmap downloadedBmp) {
			Log.i("DOWNLOADED:", "xyz " + url);
			if(downloadedBmp != null) {

				try {
					imageViewReference.get().setImageBitmap(downloadedBmp);
					// Records the saved file's location as the storage path plus "." plus the
					// extension, so the next getView for this entry decodes it locally.
					list.get(position).setlocalPath(sHandler.mountExternalStorageAndGetStoragePath(filename, local_save_dir, context) + "." + extension);
				} catch (Exception e) {
				}
			} 
		}
	}
	/**
	 * Decodes in two passes: with inJustDecodeBounds set, decodeFile only fills outWidth and
	 * outHeight, which feed the sample size; clearing the flag afterwards makes later calls return
	 * real bitmaps. RGB_565 uses two bytes per pixel instead of four.
	 */
	public void initiateBitmapOptions(String localPath, int reqWidth, int reqHeight) {
		bitmapOptions.inJustDecodeBounds = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inDither = true;
		BitmapFactory.decodeFile(localPath, bitmapOptions);
		bitmapOptions.inSampleSize = FavoritesAdapter.calculateInSampleSize(bitmapOptions, reqWidth, reqHeight);
		bitmapOptions.inJustDecodeBounds = false;

		bitmapOptionsCalculated = true;
	}

	/**
	 * Doubles the sample size while both halved dimensions divided by it stay above the request.
	 * Example: a 1000x800 image with 200x200 requested gives halves of 500x400; 500>200 and
	 * 400>200, so the size becomes 2; then 250>200 but 200 is not above 200, so 2 is returned and
	 * the image decodes at about 500x400. An image no larger than the request returns 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
