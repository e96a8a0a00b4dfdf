/*
 * Binds a list of ThumbnailObjects to grid cells showing a thumbnail, a title and up to four
 * key/value facts, styled through the hosting MainActivity's design handler. getView inflates and
 * styles a cell once, caches its views in a ViewHolder tag, then on each bind fills the texts,
 * hides empty facts and starts a GetImageAsyncTask on the thread-pool executor to load the image.
 * A new bind cancels any task still pending or running on the same holder. The task writes the
 * bitmap into the cell through a weak reference and records a local path on the list item. When
 * handleFirstItem is false, position 0 is rendered as an empty View. Clicking a cell opens
 * ExposeActivity with the item's view mode, id, document and the offline flag.
 */
package com.norrador.updatedexpose.adapter.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ThumbnailAdapterDetailed extends BaseAdapter {
	private List<ThumbnailObject> list;
	private Context context;
	private LayoutInflater inflater;
	private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

	private StorageHandler storageHandler = null;
	private boolean offlineAccess = false;
	private Adjuster adjuster;
	/**
	 * When false, getView returns an empty untagged View for position 0 instead of a bound cell.
	 */
	private boolean handleFirstItem = true;

	/**
	 * context must be an Activity for the Adjuster cast and a MainActivity for the styling casts
	 * in getView; any other context throws ClassCastException.
	 */
	public ThumbnailAdapterDetailed(Context context, List<ThumbnailObject> list, boolean offlineAccess) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.offlineAccess = offlineAccess;

		this.storageHandler = new StorageHandler(context);
		this.adjuster = new Adjuster((Activity)context);
	}

	/**
	 * A null list is allowed; getCount then reports 0.
	 */
	public void setListData(List<ThumbnailObject> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		try{
			// With a null or empty list, convertView is returned untouched.
			if(list != null && list.size()>0){
				// The tag check also catches the empty placeholder View made for position 0, which
				// has no ViewHolder and must be re-inflated rather than cast.
				if(convertView == null || convertView.getTag() == null){
					convertView = inflater.inflate(R.layout.gridview_thumbnail_detailed, parent, false);

					viewHolder = new ViewHolder();
					// get views from layout
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
					viewHolder.title = (TextView) convertView.findViewById(R.id.title);
					viewHolder.pUnitsOrTypeEntry = (TextView) convertView.findViewById(R.id.units_or_type_entry);
					viewHolder.pRooms = (TextView) convertView.findViewById(R.id.rooms_entry);
					viewHolder.pArea = (TextView) convertView.findViewById(R.id.area_entry);
					viewHolder.pMinPrice = (TextView) convertView.findViewById(R.id.price_entry);
					viewHolder.loadExposeLayout = convertView;
					viewHolder.pUnitsOrTypeKey = (TextView) convertView.findViewById(R.id.units);
					viewHolder.pRoomsKey = (TextView) convertView.findViewById(R.id.rooms);
					viewHolder.pAreaKey = (TextView) convertView.findViewById(R.id.area);
					viewHolder.pMinPriceKey = (TextView) convertView.findViewById(R.id.price);
					viewHolder.contentLayout = convertView.findViewById(R.id.hpg2_information_host);

					// Image and info area share the same constant height, and the image is square.
					viewHolder.contentLayout.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
					viewHolder.imageView.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
					viewHolder.imageView.getLayoutParams().width = CONST.HOMESCREEN_GRIDVIEW_SIZE;

					viewHolder.contentLayout.setBackgroundColor(((MainActivity)context).getDesignHandler().getColor("SearchInfoViewBackgroundFromAlpha", "SearchInfoViewBackgroundFromColor"));

					viewHolder.title.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewHeadlineFont);
					viewHolder.title.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewHeadlineFontSize);
					viewHolder.title.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewHeadlineColor);


					viewHolder.pUnitsOrTypeKey.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFont);
					viewHolder.pUnitsOrTypeKey.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFontSize);
					viewHolder.pUnitsOrTypeKey.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactKeyColor);

					viewHolder.pRoomsKey.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFont);
					viewHolder.pRoomsKey.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFontSize);
					viewHolder.pRoomsKey.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactKeyColor);

					viewHolder.pAreaKey.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFont);
					viewHolder.pAreaKey.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFontSize);
					viewHolder.pAreaKey.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactKeyColor);

					viewHolder.pMinPriceKey.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFont);
					viewHolder.pMinPriceKey.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactKeyFontSize);
					viewHolder.pMinPriceKey.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactKeyColor);


					viewHolder.pUnitsOrTypeEntry.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFont);
					viewHolder.pUnitsOrTypeEntry.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFontSize);
					viewHolder.pUnitsOrTypeEntry.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactValueColor);

					viewHolder.pRooms.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFont);
					viewHolder.pRooms.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFontSize);
					viewHolder.pRooms.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactValueColor);

					viewHolder.pArea.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFont);
					viewHolder.pArea.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFontSize);
					viewHolder.pArea.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactValueColor);

					viewHolder.pMinPrice.setTypeface(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFont);
					viewHolder.pMinPrice.setTextSize(((MainActivity)context).getDesignHandler().SearchInfoViewFactValueFontSize);
					viewHolder.pMinPrice.setTextColor(((MainActivity) context).getDesignHandler().SearchInfoViewFactValueColor);

					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder)convertView.getTag();
				}



				// Equivalent to handleFirstItem || position != 0.
				if((position == 0 && this.handleFirstItem) || position != 0) {
					// Resets the image first so a recycled cell does not show the previous item's
					// bitmap while the new one loads.
					viewHolder.imageView.setImageResource(R.drawable.project_loading);
					// If the executor rejects the task, the cell keeps the loading image and the
					// text binding below still runs.
					try {
						try {
							// A holder that has never started a task has a null task, so reading
							// its status throws NullPointerException and the inner catch starts
							// the first download. A cancelled task does not reach onPostExecute,
							// so a stale image cannot land in a reused cell.
							if (viewHolder.task.getStatus().equals(AsyncTask.Status.RUNNING) || viewHolder.task.getStatus().equals(AsyncTask.Status.PENDING)) {
								viewHolder.task.cancel(true);
							}
							viewHolder.task = new GetImageAsyncTask(new WeakReference<>(viewHolder.imageView), this.list.get(position).getFilename(), this.list.get(position).getUrl(), this.list.get(position).getExtension(), ((SeApplication) context.getApplicationContext()).getCONST().DIR_PROJECTS, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						} catch (NullPointerException e) {
							// no previous task on this holder yet
							viewHolder.task = new GetImageAsyncTask(new WeakReference<>(viewHolder.imageView), this.list.get(position).getFilename(), this.list.get(position).getUrl(), this.list.get(position).getExtension(), ((SeApplication) context.getApplicationContext()).getCONST().DIR_PROJECTS, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						}
					} catch (RejectedExecutionException e) {
					}
					// View mode "2" shows the object type; any other mode shows the unit count.
					if(list.get(position).getpViewMode().equals("2")){
						viewHolder.pUnitsOrTypeKey.setText(R.string.ObjectType);
						viewHolder.pUnitsOrTypeEntry.setText(this.list.get(position).getpType());
					}else{
						viewHolder.pUnitsOrTypeKey.setText(R.string.Units);
						viewHolder.pUnitsOrTypeEntry.setText(this.list.get(position).getpCountUnits());
					}
					// Hides both key and value when the chosen entry is blank after trimming.
					if(String.valueOf(viewHolder.pUnitsOrTypeEntry.getText()).trim().equals("")){
						viewHolder.pUnitsOrTypeKey.setVisibility(View.GONE);
						viewHolder.pUnitsOrTypeEntry.setVisibility(View.GONE);
					}else{
						viewHolder.pUnitsOrTypeKey.setVisibility(View.VISIBLE);
						viewHolder.pUnitsOrTypeEntry.setVisibility(View.VISIBLE);
					}
					// "1" selects the rent label; anything else shows the buying price label.
					if(list.get(position).getpBuyRent().equals("1")){
						viewHolder.pMinPriceKey.setText(R.string.PriceRent);
					}else{
						viewHolder.pMinPriceKey.setText(R.string.BuyingPrice);
					}
					// "0,0" counts as no rooms and hides the row like a blank value.
					if(list.get(position).getpRooms().equals("0,0") || list.get(position).getpRooms().trim().equals("")){
						viewHolder.pRoomsKey.setVisibility(View.GONE);
						viewHolder.pRooms.setVisibility(View.GONE);
					}else{
						viewHolder.pRooms.setText(this.list.get(position).getpRooms());
						viewHolder.pRoomsKey.setVisibility(View.VISIBLE);
						viewHolder.pRooms.setVisibility(View.VISIBLE);
					}

					if(list.get(position).getpArea().trim().equals("")){
						viewHolder.pAreaKey.setVisibility(View.GONE);
						viewHolder.pArea.setVisibility(View.GONE);
					}else{
						viewHolder.pArea.setText(this.list.get(position).getpArea());
						viewHolder.pAreaKey.setVisibility(View.VISIBLE);
						viewHolder.pArea.setVisibility(View.VISIBLE);
					}

					// The title passes through the design handler before display.
					viewHolder.title.setText(((MainActivity)context).getDesignHandler().getSearchInfoViewHeadlineCapitalLetters(this.list.get(position).getTitle()));
					viewHolder.pMinPrice.setText(this.list.get(position).getpMinPrice());

					// The listener reads list at click time with the captured position, so after
					// setListData it opens whichever item now sits at that index.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(context, ExposeActivity.class);
							myIntent.putExtra("ViewMode", list.get(position).getpViewMode());
							myIntent.putExtra("ProjectID", list.get(position).getpId());
							myIntent.putExtra("Document", list.get(position).getDocumentJSON());
							myIntent.putExtra("offlineAccess", offlineAccess);
							context.startActivity(myIntent);
						}
					});
				} else{
					// The blank View has no tag, so a later bind that reuses it inflates a fresh
					// cell.
					convertView = new View(context);
				}
			}
		}catch (Resources.NotFoundException e){

		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list ==null? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Attached as the cell's tag; task keeps the last download started for this cell so a rebind
	 * can cancel it.
	 */
	public class ViewHolder {
		private ImageView imageView;
		private TextView title, pUnitsOrTypeKey, pRoomsKey, pAreaKey, pMinPriceKey;
		private TextView pUnitsOrTypeEntry, pRooms, pArea, pMinPrice;
		private View loadExposeLayout;
		private AsyncTask<Integer, Void, Bitmap> task;
		private View contentLayout;
	}

	/**
	 * itemList captures the adapter's list when the task is created, so setlocalPath writes to
	 * that list even if setListData has replaced it since.
	 */
	private class GetImageAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
		private String local_save_dir, filename, url, extension;
		private Context context;
		private int position;
		private List<ThumbnailObject> itemList = list;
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
			// The position arrives as the execute parameter, not through the constructor.
			this.position = params[0];
			Bitmap bmp = null;
			try {
				// Any failure is logged and null is returned, which onPostExecute skips.
				bmp = new HttpRequestHandler().httpImageRequest(url);
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), "" + e.toString());
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap downloadedBmp) {
			Log.i("DOWNLOADED:", "xyz "+ url);
			// If the ImageView has been collected, get() returns null and the exception is
			// swallowed, leaving the item's local path unset.
			if (downloadedBmp != null) {
				try {
					imageViewReference.get().setImageBitmap(downloadedBmp);
					// The path is the storage path for filename in local_save_dir with "." and the
					// extension appended; extension "jpg" adds ".jpg".
					itemList.get(position).setlocalPath(storageHandler.mountExternalStorageAndGetStoragePath(this.filename, this.local_save_dir, context) + "." + this.extension);
				}catch(Exception e){
				}
			}
		}
	}

	/**
	 * Affects only cells bound after the call, since the flag is read in getView.
	 */
	public void setHandleFirstItem(boolean val){
		this.handleFirstItem = val;
	}

}
