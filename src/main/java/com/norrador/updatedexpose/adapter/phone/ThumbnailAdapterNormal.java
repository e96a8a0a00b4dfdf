/*
 * Shows one grid cell per ThumbnailObject with a styled title, a coloured overlay and a downloaded
 * thumbnail, and opens ExposeActivity for that item when the cell is tapped. getView inflates and
 * styles a cell once, keeps its views in a ViewHolder, and then binds the current item to it.
 * Binding shows a loading drawable and starts a GetImageAsyncTask on the thread pool. That task
 * downloads the bitmap, puts it on the still-referenced ImageView and records a local path on the
 * item. The context must be a MainActivity, because getView reads the design handler through that
 * cast.
 */
package com.norrador.updatedexpose.adapter.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ThumbnailAdapterNormal extends BaseAdapter {

	private boolean handleFirstItem = true;

	/**
	 * Cast to Activity in the constructor and to MainActivity in getView, so it must be a
	 * MainActivity.
	 */
	private Context context;
	private List<ThumbnailObject> list;
	private LayoutInflater inflater;

	private StorageHandler storageHandler;

	/**
	 * Passed unchanged to ExposeActivity as the "offlineAccess" extra on every tap.
	 */
	private boolean offlineAccess;

	private Adjuster adjuster;

	public ThumbnailAdapterNormal(Context _context, List<ThumbnailObject> _list, boolean offlineAccess) {
		this.context = _context;
		this.list = _list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.offlineAccess = offlineAccess;

		this.storageHandler = new StorageHandler(_context);

		this.adjuster = new Adjuster((Activity) _context);
	}


	public void setListData(List<ThumbnailObject> _list){
		this.list = _list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		try{
			// With a null or empty list, the passed view, which may be null, is returned as it
			// was.
			if(list!=null && list.size()>0){

				ViewHolder holder;

				if(view == null) {
					view = inflater.inflate(R.layout.gridview_thumbnail_normal, parent, false);

					holder = new ViewHolder();
					holder.imageView = (ImageView) view.findViewById(R.id.img);

					holder.title = (TextView) view.findViewById(R.id.title);
					holder.overlay = (View) view.findViewById(R.id.overlay);

					// HEADLINE
					holder.title.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewHeadlineFont);
					holder.title.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewHeadlineFontSize);
					holder.title.setTextColor(((MainActivity)context).getDesignHandler().SearchInfoViewHeadlineColor);
					holder.title.setText(((MainActivity)context).getDesignHandler().getSearchInfoViewHeadlineCapitalLetters(list.get(position).getTitle()));

					holder.overlay.setBackgroundColor(((MainActivity)context).getDesignHandler().getColor("SearchInfoViewBackgroundFromAlpha","SearchInfoViewBackgroundFromColor"));
					holder.overlay.getLayoutParams().width = CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE;
					holder.overlay.getLayoutParams().height = CONST.HOMESCREEN_NORMAL_GRIDVIEW_OVERLAY_HEIGHT;

					holder.imageView.getLayoutParams().height = CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE;
					holder.imageView.getLayoutParams().width = CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE;

					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}

				// When the flag is false, position 0 keeps the title, image and click listener of
				// its view only if that view already shows this item; any other view is bound.
				if((position ==0 && handleFirstItem==true) || position!=0 || holder.item != list.get(position)){
					// Stored by reference so a later call can tell whether this view already shows
					// the same object.
					holder.item = list.get(position);

					holder.title.setText(((MainActivity)context).getDesignHandler().getSearchInfoViewHeadlineCapitalLetters(list.get(position).getTitle()));

					int resId = R.drawable.project_loading;

					// The placeholder replaces the previous item's bitmap at once, so a recycled
					// cell never shows a stale thumbnail while the new one loads.
					holder.imageView.setImageResource(resId);

					try {
						try{
							// A recycled view may still have a download running for its earlier
							// item; cancelling it means AsyncTask skips onPostExecute, so the old
							// bitmap cannot overwrite the new item's image.
							if( holder.task.getStatus().equals(AsyncTask.Status.RUNNING) || holder.task.getStatus().equals(AsyncTask.Status.PENDING)){
								holder.task.cancel(true);
							}
							// The weak reference lets a scrolled-away cell be collected while its
							// download is still running.
							WeakReference<ImageView> reference = new WeakReference<ImageView>(holder.imageView);
							// The thread pool runs several downloads in parallel; the position
							// becomes params[0] in doInBackground.
							holder.task = new GetImageAsyncTask(reference, list.get(position).getFilename(),  list.get(position).getUrl(),  list.get(position).getExtension(), ((SeApplication)context.getApplicationContext()).getCONST().DIR_PROJECTS, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						}catch(NullPointerException e){
							// no previous task on this holder yet
							WeakReference<ImageView> reference = new WeakReference<ImageView>(holder.imageView);
							holder.task = new GetImageAsyncTask(reference, list.get(position).getFilename(), list.get(position).getUrl(),  list.get(position).getExtension(),((SeApplication)context.getApplicationContext()).getCONST().DIR_PROJECTS, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						}catch(IndexOutOfBoundsException e){
						}
					} catch(RejectedExecutionException e){
					}

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mainIntent = new Intent(context, ExposeActivity.class);
							mainIntent.putExtra("ViewMode", list.get(position).getpViewMode());
							mainIntent.putExtra("ProjectID", list.get(position).getpId());
							mainIntent.putExtra("Document", list.get(position).getDocumentJSON());
							mainIntent.putExtra("offlineAccess", offlineAccess);
							context.startActivity(mainIntent);
						}
					});
				}
			}
		}catch(Resources.NotFoundException e){
		}

		return view;
	}

	private class GetImageAsyncTask extends AsyncTask<Integer, Void, Bitmap> {

		private WeakReference<ImageView> imageViewReference;
		private int position;
		/**
		 * Captures the list at construction, so a later setListData does not change which object
		 * gets the local path.
		 */
		private List<ThumbnailObject> itemList = list;

		private String url;
		private Context context;
		private String extension;

		private String local_save_dir;
		private String filename;

		public GetImageAsyncTask(WeakReference<ImageView> _ImageView, String _filename, String _url, String _extension, String _local_save_dir, Context _context){
			this.url = _url;
			this.context = _context;
			this.extension = _extension;
			this.local_save_dir = _local_save_dir;
			this.filename = _filename;

			imageViewReference = _ImageView;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			position = params[0];

			HttpRequestHandler requestHandler = new HttpRequestHandler();

			Bitmap downloadedBmp = null;
			try{
				downloadedBmp = requestHandler.httpImageRequest(url);
			} catch (Exception e){
				Log.e(this.getClass().getSimpleName(), "" + e.toString());
			}
			return downloadedBmp;
		}

		@Override
		protected void onPostExecute(Bitmap  downloadedBmp){

			Log.i("DOWNLOADED:", "xyz " + url);

			// A null result leaves the placeholder and the local path unchanged.
			if(downloadedBmp!=null){
				try{
					// If the ImageView has been collected, get() returns null and the resulting
					// exception is swallowed, so no path is recorded either.
					imageViewReference.get().setImageBitmap(downloadedBmp);

					// The path is the storage handler's result followed by a dot and the
					// extension, e.g. "png" gives "<result>.png".
					itemList.get(position).setlocalPath(storageHandler.mountExternalStorageAndGetStoragePath(filename, local_save_dir, context) + "." + extension);
				} catch (Exception e){

				}
			}
		}
	}

	@Override
	public int getCount() {
		// Unlike getView, this does not check for a null list.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across setListData.
		return position;
	}

	/**
	 * One per inflated cell, stored as its tag; task and item stay null until the first bind.
	 */
	public class ViewHolder{
		private ImageView imageView;

		private TextView title;
		private View overlay;

		private AsyncTask<Integer, Void, Bitmap> task;

		private ThumbnailObject item;
	}

	/**
	 * When false, position 0 is rebound only if its view holds a different object; callers must
	 * call notifyDataSetChanged themselves if they want the change to show at once.
	 */
	public void setHandleFirstItem(boolean newValue){
		this.handleFirstItem = newValue;
	}
}
