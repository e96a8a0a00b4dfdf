package com.norrador.updatedexpose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrador.updatedexpose.model.adapter.FavoritesListSelectionObject;

import java.util.ArrayList;

/**
 * Rows of the "choose a list" dialog: one plain text row per favorites list, titled by the list's
 * title, in the order of the given list. The adapter shows the list it was built with.
 */
public class FavoritesListSelectionAdapter extends ArrayAdapter<FavoritesListSelectionObject> {

	public FavoritesListSelectionAdapter(Context context, ArrayList<FavoritesListSelectionObject> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getTitle());
		return row;
	}
}
