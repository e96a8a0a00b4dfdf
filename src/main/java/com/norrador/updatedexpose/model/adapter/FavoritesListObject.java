package com.norrador.updatedexpose.model.adapter;

/**
 * One favorites list tile: the list's id and name, the path of its preview image (may be null)
 * and whether it is marked for deletion. Tiles start unmarked.
 */
public class FavoritesListObject {

	private long listId;
	private String listName;
	private String forecastImagePath;
	private boolean markedForDelete = false;

	public FavoritesListObject(long listId, String listName, String forecastImagePath) {
		this.listId = listId;
		this.listName = listName;
		this.forecastImagePath = forecastImagePath;
	}

	public long getListId() {
		return listId;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	/**
	 * The preview image path given to the constructor.
	 */
	public String getForecastImagePath() {
		return forecastImagePath;
	}

	public boolean getMarkedForDelete() {
		return markedForDelete;
	}

	public void setMarkedForDelete(boolean markedForDelete) {
		this.markedForDelete = markedForDelete;
	}
}
