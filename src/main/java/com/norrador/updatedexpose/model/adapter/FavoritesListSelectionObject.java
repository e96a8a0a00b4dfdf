/*
 * Holds one favorites list's id, title and offline flag as a mutable value object with plain
 * getters and setters.
 */
package com.norrador.updatedexpose.model.adapter;

public class FavoritesListSelectionObject {
	
	private String listTitle;
	private long listId;
	private boolean offlineFlag;
	
	/**
	 * Takes the id before the title, the reverse of the field order; getTitle and setTitle read
	 * and write listTitle.
	 */
	public FavoritesListSelectionObject(long listId, String listTitle, boolean offlineFlag) {
		this.listId = listId;
		this.listTitle = listTitle;
		this.offlineFlag = offlineFlag;
	}

	public boolean getOfflineFlag() {
		return offlineFlag;
	}

	public void setOfflineFlag(boolean offlineFlag) {
		this.offlineFlag = offlineFlag;
	}

	public long getListId() {
		return listId;
	}

	public void setListId(long listId) {
		this.listId = listId;
	}
	
	public String getTitle() {
		return listTitle;
	}
	
	public void setTitle(String title) {
		this.listTitle = title;
	}
}
