package com.norrador.updatedexpose.model.adapter;

/**
 * One entry of the favourites download queue: the project's title, its queue key
 * ("projectId_listId"), the ids and the download progress in percent (0-100).
 */
public class DownloadQueueObject {

	private String title;
	private String queueKey;
	private long listId;
	private long projectId;
	private int progress;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setQueueKey(String queueKey) {
		this.queueKey = queueKey;
	}

	public void setListId(long listId) {
		this.listId = listId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/** The row text of the queue list (simple_list_item_1): title and progress. */
	@Override
	public String toString() {
		return title + "  " + progress + " %";
	}
}
