/*
 * Shows favorite lists as square tiles, each with a name, an optional preview image and an overlay
 * that marks lists chosen for deletion. Two caller-set flags decide what a tap on a tile does. In
 * delete mode the tap toggles the list's mark and its overlay. Otherwise, in edit mode,
 * MainActivity is asked to show the edit dialog, and outside both modes MainActivity jumps to the
 * list, so the context must be a MainActivity.
 */
package com.norrador.updatedexpose.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;

import java.util.ArrayList;

public class FavoritesListAdapter extends ArrayAdapter<FavoritesListObject> {

	private Context context;
	private ArrayList<FavoritesListObject> list;
	private LayoutInflater inflater;

	/**
	 * Delete mode takes precedence: while it is on, the edit mode flag is not checked when a tile
	 * is tapped.
	 */
	private boolean deleteMode;
	private boolean editMode;

	public FavoritesListAdapter(Context context, ArrayList<FavoritesListObject> list) 
	{			
		super(context, R.layout.list_navigation_element, list);
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDeleteModeActive(boolean bool) {
		this.deleteMode = bool;
	}

	public boolean isDeleteModeActive() {
		return this.deleteMode;
	}

	public void setEditModeActive(boolean bool) {
		this.editMode = bool;
	}

	public boolean isEditModeActive() {
		return this.editMode;
	}

	public class ViewHolder{
		private View listMarkedOverlay;
		private ImageView preview;
		private TextView title;		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.list_navigation_element, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.preview = (ImageView) convertView.findViewById(R.id.previewImage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.list_title);
			viewHolder.listMarkedOverlay = convertView.findViewById(R.id.listMarkedOverlay);

			viewHolder.title.setTextColor(context.getResources().getColor(android.R.color.white));

			// Tiles are 70% of the grid cell size, truncated by the int cast; for example, a size
			// of 300 gives 210.
			convertView.getLayoutParams().height = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.7);
			convertView.getLayoutParams().width = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.7);

			convertView.setTag(viewHolder);
		} 
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FavoritesListObject fObject = list.get(position);
		
		viewHolder.title.setText(fObject.getListName());
		if(fObject.getForecastImagePath() != null) {
			// The preview is decoded from file on the calling thread, at full size, each time a
			// tile is bound.
			viewHolder.preview.setImageBitmap(BitmapFactory.decodeFile(fObject.getForecastImagePath()));
		} else {
			viewHolder.preview.setImageDrawable(null);
		}

		// The overlay is set from the stored flag on every bind, so a recycled tile never carries
		// over another list's mark.
		if(fObject.getMarkedForDelete()) {
			viewHolder.listMarkedOverlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.listMarkedOverlay.setVisibility(View.GONE);
		}

		// This final copy lets the click listener reach this tile's overlay when it toggles the
		// mark.
		final ViewHolder holder = viewHolder;
		viewHolder.preview.setOnClickListener(new OnClickListener() {					

			@Override
			public void onClick(View v) {
				if(isDeleteModeActive()) {
					if(fObject.getMarkedForDelete()) {
						fObject.setMarkedForDelete(false);
						holder.listMarkedOverlay.setVisibility(View.GONE);
					} else {
						fObject.setMarkedForDelete(true);
						holder.listMarkedOverlay.setVisibility(View.VISIBLE);
					}

				} else {
					if(isEditModeActive())
						((MainActivity) context).showEditListDialog(fObject.getListId(), fObject.getListName());
					else
						((MainActivity) context).jumpToList(fObject.getListId());
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FavoritesListObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	 

}
