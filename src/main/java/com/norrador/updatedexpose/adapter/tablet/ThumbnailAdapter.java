/*
 * Fills a grid of square project thumbnails, each showing a title, a city and an image loaded off
 * the UI thread. The image comes from a local file when the item has a local path; otherwise it is
 * downloaded, resized, saved to external storage, and that path is then recorded on the item. Each
 * cell keeps its views and its running image task in a ViewHolder, so a reused cell cancels the
 * load it started earlier. Clicking an image slides a ThumbnailOverlay with the project's facts up
 * over that cell; the adapter tracks one overlay at a time and clears it once its cell is no
 * longer shown. All local decoding shares one BitmapFactory.Options, sized from the first file
 * decoded.
 */
package com.norrador.updatedexpose.adapter.tablet;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

//Adapter for the thumbnail grid => calls asynchronously DecodeBitmapAsyncTask and GetImageAsyncTask and holds them in a ViewHolder
public class ThumbnailAdapter extends ArrayAdapter<ThumbnailObject> {

	private Context context;
	/**
	 * Read by getView, getCount and getItem instead of the list ArrayAdapter was built with, so
	 * setListData can swap it.
	 */
	private ArrayList<ThumbnailObject> list;
	private LayoutInflater inflater;
	/**
	 * Shared by every DecodeBitmapAsyncTask; its sample size is computed once by
	 * initiateBitmapOptions and then reused for every later file.
	 */
	private BitmapFactory.Options bitmapOptions;
	/**
	 * Checked and set under a lock on the adapter inside DecodeBitmapAsyncTask, so the options are
	 * computed by one task only.
	 */
	private boolean bitmapOptionsCalculated = false;
	private StorageHandler storageHandler;
	private Adjuster adjuster;
	private boolean handleFirstItem = true;
	/**
	 * Written by the overlay animation listeners and by getView: true while an overlay slides,
	 * which makes image clicks do nothing until the slide ends.
	 */
	public volatile boolean isOneItemAlreadySelected = false;
	/**
	 * The overlay that getView opened last; it is replaced when another project's image is clicked
	 * and set to null once its host cell is no longer shown.
	 */
	private ThumbnailOverlay fullsizeOverlay;
	private String isActiveInClass = null;
	private String TAG = getClass().getSimpleName();
	/**
	 * Passed on to ExposeActivity, and lets the expose button work without a network connection.
	 */
	private boolean offlineAccess;
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	/**
	 * The context must be an Activity: it is cast to one here for the Adjuster and again later
	 * when overlays are created, and any other context throws ClassCastException.
	 */
	public ThumbnailAdapter(Context context, ArrayList<ThumbnailObject> list, boolean offlineAccess) {
		super(context, R.layout.thumbnail, list);
		bitmapOptions = new BitmapFactory.Options();
		this.offlineAccess = offlineAccess;
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		storageHandler = new StorageHandler(this.context);
		adjuster = new Adjuster((Activity) this.context);
	}
	
	/**
	 * The swap takes effect because the overridden getCount, getItem and getView read this field
	 * rather than the list held by ArrayAdapter.
	 */
	public void setListData(ArrayList<ThumbnailObject> list){
		this.list = list;
		this.notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// When the grid recycles or hides the cell hosting the open overlay, the overlay is
		// dropped without animation and the click lock is released, so a later click can open a
		// fresh one.
		if(fullsizeOverlay != null && !fullsizeOverlay.getHostView().isShown())
		{
			//Masterbox is weg
			
			fullsizeOverlay.hideOverlayAndShowMinimalContent();
			// Called after the hide, so the collapse animation is normally not running and the
			// overlay view is removed from its host at once.
			fullsizeOverlay.removeOverlayLayoutWhenCollapsed();
			fullsizeOverlay = null;
			isOneItemAlreadySelected = false;
		}
		
		View rowView = convertView;
		// With no list there is nothing to bind, so an empty placeholder view is returned.
		if(list == null) {
			return new View(context);
		}
		// reuse views (ViewHolder!)
		if (rowView == null) {
			// Fresh views are styled once from the application's design handler; recycled views
			// keep that styling and only get their content rebound below.
			rowView = inflater.inflate(R.layout.thumbnail, parent, false);
			// configure ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) rowView.findViewById(R.id.img);
			viewHolder.title = (TextView) rowView.findViewById(R.id.title);
			viewHolder.title.setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewBackgroundColor);
			viewHolder.title.setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineFont);
			viewHolder.title.setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineFontSize);
			viewHolder.title.setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineColor);
			
			// Title and location strips get fixed heights from CONST, and the cell itself is
			// forced to a square of HOMESCREEN_GRIDVIEW_SIZE on each side.
			viewHolder.title.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_TITLE_HEIGHT;
			viewHolder.pLocationCity = (TextView) rowView.findViewById(R.id.location);
			viewHolder.pLocationCity.setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewBackgroundColor);
			viewHolder.pLocationCity.setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineFont);
			viewHolder.pLocationCity.setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineFontSize);
			viewHolder.pLocationCity.setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineColor);
			
			viewHolder.pLocationCity.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_LOCATION_HEIGHT;

			
			rowView.setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().getColor("SearchResultBorderAlpha","SearchResultBorderColor"));
			rowView.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
			rowView.getLayoutParams().width = CONST.HOMESCREEN_GRIDVIEW_SIZE;
			// The holder rides on the view's tag, so a recycled convertView brings back its text
			// views and its last image task.
			rowView.setTag(viewHolder);

		}
		
		// A NullPointerException while binding is logged and replaced by an empty view instead of
		// failing the whole grid.
		try
		{
			
		// fill ViewHolder
		if ((position == 0 && this.handleFirstItem) || (position != 0)) {
		ViewHolder holder = (ViewHolder) rowView.getTag();
		final ThumbnailObject thObject = list.get(position);
		
		// Text is rebound and the loading image is shown first, so a recycled cell never shows the
		// previous item's picture while its own loads.
		holder.title.setText(thObject.getTitle());
		holder.pLocationCity.setText(thObject.getpLocationCity());
		holder.imageView.setImageResource(R.drawable.project_loading);
		
				// Items with a local path are decoded from disk; the rest are downloaded, and
				// GetImageAsyncTask then sets a local path so the next bind of that item takes
				// this branch.
				if(list.get(position).getLocalPath() != null)
				{
					// get local image => SD card!
					try{
					try{
					
						// On a new holder task is still null, so getStatus throws
						// NullPointerException and the catch branch below starts the first task;
						// on a reused holder, the older load still queued or running is cancelled
						// so it cannot deliver its bitmap into this reused cell.
						if(holder.task.getStatus().equals(AsyncTask.Status.RUNNING) || holder.task.getStatus().equals(AsyncTask.Status.PENDING) ) //get memory (RAM) for further scrolling!
						{
							holder.task.cancel(true);
						} 
	
						// The weak reference lets the task finish without keeping a discarded
						// ImageView alive; position is passed as the task's only parameter.
						WeakReference<ImageView> imgView = new WeakReference<ImageView>(holder.imageView);
						String url = list.get(position).getLocalPath();
						holder.task = new DecodeBitmapAsyncTask(imgView, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position);
					}catch(NullPointerException e)
					{
						// task does't execute!
						
						WeakReference<ImageView> imgView = new WeakReference<ImageView>(holder.imageView);
						String url = list.get(position).getLocalPath();
						holder.task = new DecodeBitmapAsyncTask(imgView, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position);
					}
					}catch(RejectedExecutionException e)
					{
						// executor queue is full, the loading image stays
					}
					
				
				} else {
				
				// safe image from network to SD card
					try
					{
					try
					{
				// Same cancel-then-start scheme as the local branch: a null task on a new holder
				// lands in the NullPointerException catch, which starts the download there.
				if(holder.task.getStatus().equals(AsyncTask.Status.RUNNING) || holder.task.getStatus().equals(AsyncTask.Status.PENDING) ) //get memory (RAM) for further scrolling!
				{
					holder.task.cancel(true);
				} 
				WeakReference<ImageView> imgView = new WeakReference<ImageView>(holder.imageView);

				String filename = list.get(position).getFilename();
				String url = list.get(position).getUrl();
				String extension = list.get(position).getExtension();
				// Downloaded files go into the application's project directory, named by the
				// item's filename and extension.
				String local_save_dir = ((SeApplication)(context.getApplicationContext())).getCONST().DIR_PROJECTS;
				Context context = this.context;
				holder.task = new GetImageAsyncTask(imgView ,filename , url, extension, local_save_dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position);
					
					}catch(java.lang.NullPointerException e)
					{
				// task does't execute!
				
				WeakReference<ImageView> imgView = new WeakReference<ImageView>(holder.imageView);

				String filename = list.get(position).getFilename();
				String url = list.get(position).getUrl();
				String extension = list.get(position).getExtension();
				String local_save_dir = ((SeApplication)(context.getApplicationContext())).getCONST().DIR_PROJECTS;
				Context context = this.context;
				holder.task = new GetImageAsyncTask(imgView ,filename , url, extension, local_save_dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position);
				
					}
					}catch(RejectedExecutionException e)
					{
						// executor queue is full, the loading image stays
					}
			} 			
		
		// A final copy of the holder, so the click listener can read the title and location views
		// of this cell.
		final ViewHolder holder_final = holder;
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Log.i("pId", "pId"+list.get(position).getpId());
					
					// Clicks are ignored while an overlay is sliding; the animation listeners set
					// this flag for the length of each slide.
					if(!isOneItemAlreadySelected)
					{
						
					if(fullsizeOverlay != null)
					{
						// For a different project the old overlay collapses and is marked for
						// removal, then a new one is built on the clicked cell, starting at the
						// title's Y so it slides up from the title strip.
						if((fullsizeOverlay.getProjectId() != list.get(position).getpId()))
						{
					
							fullsizeOverlay.animateOverlayToMinimalSize();
							fullsizeOverlay.removeOverlayLayoutWhenCollapsed();
							
							
							// The clicked ImageView's parent must be a RelativeLayout, since that
							// parent becomes the overlay's host.
							fullsizeOverlay = new ThumbnailOverlay(((Activity)(context)),(RelativeLayout) v.getParent(), list.get(position), holder_final.title.getY(), holder_final.title, holder_final.pLocationCity, ThumbnailAdapter.this, CONST.HOMESCREEN_GRIDVIEW_SIZE);		
							fullsizeOverlay.addOverlayLayoutToItsHost();
							fullsizeOverlay.animateOverlayToFullsize();
					
						}else
						{
							// Clicking the same project again only re-expands;
							// animateOverlayToFullsize does nothing if the overlay is already full
							// or still moving.
							fullsizeOverlay.animateOverlayToFullsize();
						}
					}else
					{
						
						// No overlay exists yet, so one is built, added and expanded;
						// addOverlayLayoutToItsHost must run first because it creates the
						// animators that the expand uses.
						fullsizeOverlay = new ThumbnailOverlay(((Activity)(context)),(RelativeLayout) v.getParent(), list.get(position), holder_final.title.getY(), holder_final.title, holder_final.pLocationCity, ThumbnailAdapter.this, CONST.HOMESCREEN_GRIDVIEW_SIZE);		
						fullsizeOverlay.addOverlayLayoutToItsHost();
						fullsizeOverlay.animateOverlayToFullsize();
						
						
					}
				}
					
				}
			});
		}
		
		}catch(java.lang.NullPointerException e)
		{
			Log.e(TAG, "NullPointerException: " + e);
			return new View(context);
		}
		return rowView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, matching the early return in getView.
		return list == null ? 0 : list.size();
	}

	@Override
	public ThumbnailObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list is swapped.
		return position;
	}
	
	// --------- VIEWHOLDER CLASS ---------
	public class ViewHolder {
		private ImageView imageView;
		private TextView title;
		private TextView pLocationCity;
		/**
		 * The last image task started for this cell, kept so that a reuse of the cell can cancel
		 * it.
		 */
		private AsyncTask<Integer, Void, Bitmap> task;
	}
	
	// --------- ASYNCTASK FOR LOADING BITMAPS FROM EXTERNAL SOURCE ---------
	private class GetImageAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
		private WeakReference<ImageView> imageViewReference;
		private String url;
		private Context context;
		private String extension;
		private String local_save_dir;
		private int position;
		private String filename;
		/**
		 * Captured when the task is created, so the local path is written into that list even if
		 * setListData swaps in another one meanwhile.
		 */
		private ArrayList<ThumbnailObject> sourceList = list;

		public GetImageAsyncTask(WeakReference<ImageView> imageViewReference, String filename , String url, String extension, String local_save_dir, Context context) {
			this.url = url;
			this.context = context;
			this.extension = extension;
			this.local_save_dir = local_save_dir;
			this.filename = filename;
			this.imageViewReference = imageViewReference;
		}

		@Override
		protected Bitmap doInBackground(Integer ...params) {
			Bitmap downloadedBmp;
			// The adapter position, used in onPostExecute to find the item whose local path must
			// be updated.
			position = params[0];
			
			try {
				HttpRequestHandler httpRequest = new HttpRequestHandler();
				downloadedBmp = httpRequest.httpImageRequest(this.url);
				
				// The bitmap is resized to a square of HOMESCREEN_GRIDVIEW_SIZE before saving, so
				// the stored file already fits a cell.
				downloadedBmp = adjuster.getResizedBitmap(downloadedBmp,CONST.HOMESCREEN_GRIDVIEW_SIZE,CONST.HOMESCREEN_GRIDVIEW_SIZE);
				
				storageHandler.writeBitmap(downloadedBmp, storageHandler.mountExternalStorageAndGetStoragePath(filename, local_save_dir, context), extension);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "" + e.toString());
				downloadedBmp = null;
			}
			
			return downloadedBmp;
		}

		@Override
		protected void onPostExecute(Bitmap downloadedBmp) {
			Log.i("DOWNLOADED:", "xyz " + this.url);
			// A task cancelled by a recycled cell never gets here, because AsyncTask calls
			// onCancelled instead of onPostExecute after cancel.
			if(downloadedBmp != null)
			{
				try{
					// If the ImageView was collected, get returns null and the exception from
					// setImageBitmap is swallowed, which also skips the path update below.
					ImageView imageView = imageViewReference.get();
					imageView.setImageBitmap(downloadedBmp);
					// The stored path is the storage path plus "." plus the extension; from then
					// on getView decodes this item from disk instead of downloading it again.
					sourceList.get(position).setlocalPath(storageHandler.mountExternalStorageAndGetStoragePath(filename, local_save_dir, this.context)+"."+extension);
				}catch(Exception e)
				{
					
				}
			}
		}
	}
	// --------- ASYNCTASK FOR DECODE BITMAPS FROM LOCAL SOURCE
	private class DecodeBitmapAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
		private WeakReference<ImageView> imageViewReference;
		private String localPath;

		public DecodeBitmapAsyncTask(WeakReference<ImageView> imageViewReference, String localPath) {
			this.localPath = localPath;
			this.imageViewReference = imageViewReference;
		}

		@Override
		protected Bitmap doInBackground(Integer ...params) {
			
			// The lock makes the check and the setup one step, so concurrent tasks on the thread
			// pool do not compute the options twice; the decode itself runs outside the lock.
			synchronized(ThumbnailAdapter.this)
			{
			if(!bitmapOptionsCalculated)
			{
				initiateBitmapOptions(this.localPath,CONST.HOMESCREEN_GRIDVIEW_SIZE, CONST.HOMESCREEN_GRIDVIEW_SIZE); 
			}
			}
				
				// Returns null if the file cannot be decoded, in which case onPostExecute leaves
				// the loading image.
				Bitmap descodedBitmap = BitmapFactory.decodeFile(this.localPath, bitmapOptions);
			
			return descodedBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap decodedBitmap) {
			super.onPostExecute(decodedBitmap);
			Log.i("DECODED:", "xyz " + this.localPath);
			if(decodedBitmap != null)
			{
				try{
					// A collected ImageView gives null here and the resulting exception is caught,
					// so the result is simply dropped.
					ImageView imageView = imageViewReference.get();
					imageView.setImageBitmap(decodedBitmap);	
				}catch(Exception e)
				{
					
				}
				
			}
		}
	}
	
	
	
	/**
	 * Sliding info panel laid over one grid cell: it starts at the title strip's Y and moves up to
	 * the top of the cell, hiding the cell's own title and city while it is up. Call
	 * addOverlayLayoutToItsHost before any animate or remove method, since that call creates the
	 * view and the animators they use. isOverlayLayoutMoving and isOverlayLayoutFillingItsHost
	 * gate the animations, so each direction only runs from the opposite resting state.
	 */
	public class ThumbnailOverlay {

		private Activity context;
		private boolean isOverlayLayoutMoving = false;
		private boolean isOverlayLayoutFillingItsHost = false;
		private View overlayLayout;
		/**
		 * The collapsed Y of the overlay, taken from the title view's Y in the cell; both
		 * animations use it as one of their endpoints.
		 */
		private float overlayAnimationAndOffsetValue;
		private ObjectAnimator animateOverlayToFullSize;
		private ObjectAnimator animateOverlayToMinimalSize;
		private RelativeLayout hostView;
		private ThumbnailObject thObject;
		private TextView hostTitleTextView;
		private TextView hostLocationTextView;
		private ThumbnailAdapter adapter;
		private double gridSize;
		/**
		 * Set when removal is asked for while the collapse is still animating; the collapse end
		 * listener then removes the overlay view.
		 */
		private boolean removeWhenCollapsed = false;


		public ThumbnailOverlay(Activity context,RelativeLayout hostView,ThumbnailObject thObject, float overlayRelativeDistanceToScreen, TextView hostTitleTextView, TextView hostLocationTextView, ThumbnailAdapter adapter, int gridSize) {
			this.context = context;
			this.hostView = hostView;
			this.thObject = thObject;
			this.overlayAnimationAndOffsetValue = overlayRelativeDistanceToScreen;
			this.hostTitleTextView = hostTitleTextView;
			this.hostLocationTextView = hostLocationTextView;
			this.adapter = adapter;
			this.gridSize = gridSize;

		}
		
		/**
		 * Inflates and fills the panel, adds it to the host at the collapsed Y, then builds the
		 * animators and click handlers; the panel stays GONE until an expand starts.
		 */
		public void addOverlayLayoutToItsHost()
		{

			
			overlayLayout = context.getLayoutInflater().inflate(R.layout.thumbnail_overlay, hostView, false);
			// The panel gets the host cell's height, so when expanded it covers the whole cell.
			overlayLayout.getLayoutParams().height = hostView.getLayoutParams().height;
			overlayLayout.bringToFront();
			
			applyDesignParameters();
			
			
			// In view mode "2" the first fact row shows the object type, hidden when blank, with
			// widths of 42% and 53% of the grid size minus 20: for 300 that is 117 and 148. In any
			// other mode the row shows the unit count instead.
			if(thObject.getpViewMode().equals("2"))
			{
				if(thObject.getpType().trim().equals(""))
				{
					((TextView)overlayLayout.findViewById(R.id.units_type)).setVisibility(View.GONE);
					((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setVisibility(View.GONE);
				}else
				{
					((TextView)overlayLayout.findViewById(R.id.units_type)).setText(context.getResources().getString(R.string.ObjectType)+":");
					((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setText(thObject.getpType());
					((TextView)overlayLayout.findViewById(R.id.units_type)).setMaxWidth((int)((gridSize-20)*0.42));					
					((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setMaxWidth((int)((gridSize-20)*0.53));					

				}
			}else
			{
				((TextView)overlayLayout.findViewById(R.id.units_type)).setText(context.getResources().getString(R.string.Units)+":");
				((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setText(thObject.getpCountUnits());
			}
				
				// A buy/rent value of "1" selects the rent label; anything else selects the buying
				// price label.
				if(thObject.getpBuyRent().equals("1"))
				{
					((TextView)overlayLayout.findViewById(R.id.price)).setText(context.getResources().getString(R.string.PriceRent)+":");
				}else
				{
					((TextView)overlayLayout.findViewById(R.id.price)).setText(context.getResources().getString(R.string.BuyingPrice)+":");
				}
				
				// A blank minimum price hides both price views; the label text set just above
				// stays on the hidden view.
				if(thObject.getpMinPrice().trim().equals(""))
				{
					((TextView)overlayLayout.findViewById(R.id.price)).setVisibility(View.GONE);
					((TextView)overlayLayout.findViewById(R.id.price_entry)).setVisibility(View.GONE);
				}else
				{
					((TextView)overlayLayout.findViewById(R.id.price_entry)).setText(thObject.getpMinPrice());
				}
				
				adjustKeyValueHorizontalSpacing((TextView)overlayLayout.findViewById(R.id.price), (TextView)overlayLayout.findViewById(R.id.price_entry));
				
				// Rooms are hidden for "0,0" or a blank value; otherwise both views are made
				// visible explicitly.
				if(thObject.getpRooms().equals("0,0") || thObject.getpRooms().trim().equals(""))
				{
					 ((TextView)overlayLayout.findViewById(R.id.rooms)).setVisibility(View.GONE);
					 ((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setVisibility(View.GONE);
				} else
				{		
					
					((TextView)overlayLayout.findViewById(R.id.rooms)).setText(context.getResources().getString(R.string.Rooms)+":");
					((TextView)overlayLayout.findViewById(R.id.rooms)).setVisibility(View.VISIBLE);
					((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setText(thObject.getpRooms());
					((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setVisibility(View.VISIBLE);
				}
				   adjustKeyValueHorizontalSpacing((TextView)overlayLayout.findViewById(R.id.rooms), (TextView)overlayLayout.findViewById(R.id.rooms_entry));
				
				if(thObject.getpArea().trim().equals(""))
				{
					((TextView)overlayLayout.findViewById(R.id.area)).setVisibility(View.GONE);
					((TextView)overlayLayout.findViewById(R.id.area_entry)).setVisibility(View.GONE);
				}else
				{
					((TextView)overlayLayout.findViewById(R.id.area)).setText(context.getResources().getString(R.string.Area)+":");
					((TextView)overlayLayout.findViewById(R.id.area)).setVisibility(View.VISIBLE);
					((TextView)overlayLayout.findViewById(R.id.area_entry)).setText(thObject.getpArea());
					((TextView)overlayLayout.findViewById(R.id.area_entry)).setVisibility(View.VISIBLE);
				}
				

			    adjustKeyValueHorizontalSpacing((TextView)overlayLayout.findViewById(R.id.area), (TextView)overlayLayout.findViewById(R.id.area_entry));	

			hostView.addView(overlayLayout);
			// The Y is set after the view joins its host, placing it at the title strip before any
			// animation runs.
			overlayLayout.setY(overlayAnimationAndOffsetValue);
			initializeOverlayAnimation();
			addOverlayLayoutOnTouchListener();			
		}
		
		/**
		 * Splits one row of a cell into key and value widths: for a grid size of 300, 300/5 is 60,
		 * so the key gets 60*2-5 = 115 and the value 60*3-5 = 175.
		 */
		private void adjustKeyValueHorizontalSpacing(TextView key, TextView value)
		{	
			//hard coded todo...
			key.setMaxWidth(((CONST.HOMESCREEN_GRIDVIEW_SIZE/5)*2)-5);
			value.setMaxWidth(((CONST.HOMESCREEN_GRIDVIEW_SIZE/5)*3)-5);	
		}
		
		/**
		 * Styles the panel from the application's design handler; title and city pass through its
		 * capital-letter helpers, and fact keys and fact values use separate fonts, sizes and
		 * colours.
		 */
		private void applyDesignParameters()
		{
			((TextView)overlayLayout.findViewById(R.id.title)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineFont);
			((TextView)overlayLayout.findViewById(R.id.title)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineFontSize);
			((TextView)overlayLayout.findViewById(R.id.title)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewHeadlineColor);
			((TextView)overlayLayout.findViewById(R.id.title)).setText(((SeApplication)context.getApplicationContext()).getDesignHandler().getSearchInfoViewHeadlineCapitalLetters(thObject.getTitle()));
			overlayLayout.setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewBackgroundColor);
			
			((TextView)overlayLayout.findViewById(R.id.location)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineFont);
			((TextView)overlayLayout.findViewById(R.id.location)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineFontSize);
			((TextView)overlayLayout.findViewById(R.id.location)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSubheadlineColor);
			((TextView)overlayLayout.findViewById(R.id.location)).setText(((SeApplication)context.getApplicationContext()).getDesignHandler().getSearchInfoViewSubheadlineCapitalLetters(thObject.getpLocationCity()));
			
			overlayLayout.findViewById(R.id.devider).setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSeperatorColor);
			overlayLayout.findViewById(R.id.devider_2).setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewSeperatorColor);
			
			//facts
			((TextView)overlayLayout.findViewById(R.id.units_type)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFont);
			((TextView)overlayLayout.findViewById(R.id.units_type)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFontSize);
			((TextView)overlayLayout.findViewById(R.id.units_type)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyColor);
			
			((TextView)overlayLayout.findViewById(R.id.rooms)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFont);
			((TextView)overlayLayout.findViewById(R.id.rooms)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFontSize);
			((TextView)overlayLayout.findViewById(R.id.rooms)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyColor);
			
			((TextView)overlayLayout.findViewById(R.id.area)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFont);
			((TextView)overlayLayout.findViewById(R.id.area)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFontSize);
			((TextView)overlayLayout.findViewById(R.id.area)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyColor);
			
			((TextView)overlayLayout.findViewById(R.id.price)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFont);
			((TextView)overlayLayout.findViewById(R.id.price)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyFontSize);
			((TextView)overlayLayout.findViewById(R.id.price)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactKeyColor);
			
			((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFont);
			((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFontSize);
			((TextView)overlayLayout.findViewById(R.id.units_type_entry)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueColor);
			
			((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFont);
			((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFontSize);
			((TextView)overlayLayout.findViewById(R.id.rooms_entry)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueColor);
			
			((TextView)overlayLayout.findViewById(R.id.area_entry)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFont);
			((TextView)overlayLayout.findViewById(R.id.area_entry)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFontSize);
			((TextView)overlayLayout.findViewById(R.id.area_entry)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueColor);
			
			((TextView)overlayLayout.findViewById(R.id.price_entry)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFont);
			((TextView)overlayLayout.findViewById(R.id.price_entry)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueFontSize);
			((TextView)overlayLayout.findViewById(R.id.price_entry)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchInfoViewFactValueColor);
			
			((TextView)overlayLayout.findViewById(R.id.description)).setTypeface(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchProjectAddHeadlineFont);
			((TextView)overlayLayout.findViewById(R.id.description)).setTextSize(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchProjectAddHeadlineFontSize);
			((TextView)overlayLayout.findViewById(R.id.description)).setTextColor(((SeApplication)context.getApplicationContext()).getDesignHandler().SearchProjectAddHeadlineColor);
		
			((ImageView)overlayLayout.findViewById(R.id.start_logo)).setImageBitmap(((SeApplication)context.getApplicationContext()).getDesignHandler().getDesignImage("searchresult_open"));
			
		}
		
		/**
		 * Any click on the panel collapses it; the expose button opens the full project view
		 * instead.
		 */
		private void addOverlayLayoutOnTouchListener()
		{
			overlayLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						animateOverlayToMinimalSize();	
				}
			});
			
			overlayLayout.findViewById(R.id.load_expose).setBackgroundColor(((SeApplication)context.getApplicationContext()).getDesignHandler().getColor("SearchMenuValuesApplyBackgroundAlpha","SearchMenuValuesApplyBackgroundColor"));
			overlayLayout.findViewById(R.id.load_expose).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without connectivity the expose opens only in offline access mode; otherwise
					// a long toast is shown.
					if (!adjuster.checkConnectivity() && !offlineAccess) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.noConnectionForExpose),
								Toast.LENGTH_LONG).show();
					} else {

						// ExposeActivity receives the view mode, project id, document JSON and the
						// offline flag as extras.
						Intent intent = new Intent(context,ExposeActivity.class);
						intent.putExtra("ViewMode", thObject.getpViewMode());
						intent.putExtra("ProjectID", thObject.getpId());
						intent.putExtra("Document",thObject.getDocumentJSON());
						intent.putExtra("offlineAccess",offlineAccess);
						context.startActivity(intent);
						}
				}
			});
			
		}
		
		/**
		 * Puts the cell back to its collapsed look at once, without animation, and does not remove
		 * the panel view itself.
		 */
		public void hideOverlayAndShowMinimalContent()
		{
			isOverlayLayoutFillingItsHost = false;	
			hostTitleTextView.setVisibility(View.VISIBLE);
			hostLocationTextView.setVisibility(View.VISIBLE);
			overlayLayout.setVisibility(View.GONE);
			overlayLayout.setY(overlayAnimationAndOffsetValue);
		}
		
		/**
		 * Both animators run for 500 ms with a linear pace between the collapsed Y and a top Y
		 * that is 1 when CONST.SCREEN_DENSITY is below CONST.DENSITY_HIGH and 2 otherwise.
		 */
		private void initializeOverlayAnimation()
		{
			overlayLayout.setY(overlayAnimationAndOffsetValue);
			// This local shadows the gridSize field; here it is only the expanded Y.
			float gridSize = 0;
			if(CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH)
			{
				gridSize = 1;
			}else
			{
				gridSize = 2;
			}
			animateOverlayToFullSize = ObjectAnimator.ofFloat(overlayLayout, "y", new float[]{overlayAnimationAndOffsetValue,gridSize});
			animateOverlayToFullSize.setDuration(500);
			animateOverlayToFullSize.setInterpolator(new LinearInterpolator());
			animateOverlayToFullSize.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// At the start of expansion the cell's own title and city are hidden, the
					// panel becomes visible and image clicks are locked.
					isOverlayLayoutMoving = true;
					
					hostTitleTextView.setVisibility(View.GONE);
					hostLocationTextView.setVisibility(View.GONE);
					overlayLayout.setVisibility(View.VISIBLE);
					adapter.isOneItemAlreadySelected = true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Once at the top the panel counts as filling its host, which lets the next
					// panel click collapse it.
					isOverlayLayoutFillingItsHost = true;
					isOverlayLayoutMoving = false;
					adapter.isOneItemAlreadySelected = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			
			animateOverlayToMinimalSize = ObjectAnimator.ofFloat(overlayLayout, "y",new float[]{gridSize,overlayAnimationAndOffsetValue});
			animateOverlayToMinimalSize.setDuration(500);
			animateOverlayToMinimalSize.setInterpolator(new LinearInterpolator());
			animateOverlayToMinimalSize.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// The lock also holds during collapse, so an image click cannot start a new
					// overlay until this one has landed.
					isOverlayLayoutMoving = true;
					adapter.isOneItemAlreadySelected = true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// After collapse the cell's title and city return, the panel is hidden, and it
					// is removed from the host if removal was requested mid-animation.
					isOverlayLayoutFillingItsHost = false;
					isOverlayLayoutMoving = false;
					hostTitleTextView.setVisibility(View.VISIBLE);
					hostLocationTextView.setVisibility(View.VISIBLE);
					overlayLayout.setVisibility(View.GONE);
					if(removeWhenCollapsed)
					{
						hostView.removeView(overlayLayout);
					}
					adapter.isOneItemAlreadySelected = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			
		}
		
		public void animateOverlayToFullsize()
		{
			// Expands only from rest in the collapsed state, so repeated clicks during or after an
			// expand do nothing.
			if(!isOverlayLayoutMoving && !isOverlayLayoutFillingItsHost)
			{
				animateOverlayToFullSize.start();
			}
		}
		
		public void animateOverlayToMinimalSize()
		{
			// Collapses only from rest in the expanded state; a collapse request during a slide is
			// ignored.
			if(!isOverlayLayoutMoving && isOverlayLayoutFillingItsHost)
			{
				animateOverlayToMinimalSize.start();
			}
		}
		
		private void removeOverlayLayoutWhenCollapsed()
		{
			// isStarted stays true until the collapse ends, so a running collapse defers the
			// removal to its end listener; otherwise the panel is removed now.
			if(animateOverlayToMinimalSize.isStarted())
			{
				removeWhenCollapsed = true;
			}else
			{
				hostView.removeView(overlayLayout);
			}
		}
		
		public long getProjectId()
		{
			return thObject.getpId();
		}
		
		public RelativeLayout getHostView()
		{
			return hostView;
		}
	}
		
		
		
	
	/**
	 * Runs a bounds-only decode first, which fills outWidth and outHeight without loading pixels,
	 * then turns real decoding back on with the computed sample size. RGB_565 with dithering
	 * stores 2 bytes per pixel. The flag is set last, so other tasks see it only after the options
	 * are complete.
	 */
	public void initiateBitmapOptions(String localPath, int requiredWidth, int requiredHeight)
	{
		// check bitmap size
		bitmapOptions.inJustDecodeBounds = true;

		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;	
		
		bitmapOptions.inDither = true;
		
		BitmapFactory.decodeFile(localPath, bitmapOptions);

		bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions,requiredWidth,requiredHeight);

		// real decoding
		bitmapOptions.inJustDecodeBounds = false;

		bitmapOptionsCalculated = true;
	}
	
	
	// calculating inSampleSize ...
		public static int calculateInSampleSize(
				BitmapFactory.Options options, int reqWidth, int reqHeight) {

			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Images no larger than the target keep a sample size of 1. Otherwise the size doubles
			// while both halved sides, divided by it, stay above the target: a 2000 wide, 1500
			// high image for 300 by 300 gives halves 1000 and 750, then 1 to 2 (750 > 300), 2 to 4
			// (375 > 300), and stops at 4 since 750/4 = 187.
			if (height > reqHeight || width > reqWidth) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}

			return inSampleSize;
		}
		
		public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		    if (getBitmapFromMemCache(key) == null) {
		    	try{
		        mMemoryCache.put(key, bitmap);
		    	}catch(NullPointerException e)
		    	{
		    		
		    	}
		    }
		    
		}

		public Bitmap getBitmapFromMemCache(String key) {
		    return mMemoryCache == null ? null : mMemoryCache.get(key);
		}

		
	
}
