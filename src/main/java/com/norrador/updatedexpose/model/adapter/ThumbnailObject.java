/*
 * Holds the display and file fields for one project thumbnail as a mutable object with direct
 * getters and setters. It has the same fields as FavoritesObject minus listId, projectJSON,
 * descriptionTitle2 and unit1 to unit3, and, unlike FavoritesObject, does not implement
 * Serializable, so it cannot be passed to Bundle.putSerializable.
 */
package com.norrador.updatedexpose.model.adapter;

public class ThumbnailObject {

	private long pId; 
	private String pViewMode;
	private String title;
	private String pLocationCity;
	private String pCountUnits;
	/**
	 * Rooms, area, price and unit count are Strings, kept exactly as passed, and need parsing
	 * before use as numbers.
	 */
	private String pRooms;
	private String pArea;
	private String pMinPrice;
	private String pType;
	private String pBuyRent;
	private String filename;
	private String extension;
	private String localPath;
	private String url;
	/**
	 * Raw JSON text; no parsing happens in this class.
	 */
	private String documentJSON;
	
	/**
	 * Fifteen positional arguments, all Strings after pId, in field declaration order; swapped
	 * Strings compile and land in the wrong fields.
	 */
	public ThumbnailObject(long pId, String pViewMode, String title, String pLocationCity,
								String pCountUnits,	String pRooms, String pArea, String pMinPrice, 
										String pType, String pBuyRent, String filename, String extension,
											String localPath, String url, String documentJSON) {
		
		this.pId = pId;
		this.pViewMode = pViewMode;
		this.title = title;
		this.pLocationCity = pLocationCity;
		this.pCountUnits = pCountUnits;
		this.pRooms = pRooms;
		this.pArea = pArea;
		this.pMinPrice = pMinPrice;
		this.pType = pType;
		this.pBuyRent = pBuyRent;
		this.filename = filename;
		this.extension = extension;
		this.localPath = localPath;
		this.url = url;
		this.documentJSON = documentJSON;
	}

	/**
	 * Accessor names keep the lower-case p after get or set.
	 */
	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public String getpViewMode() {
		return pViewMode;
	}

	public void setpViewMode(String pViewMode) {
		this.pViewMode = pViewMode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setpLocationCity(String pLocationCity) {
		this.pLocationCity = pLocationCity;
	}

	public String getpLocationCity() {
		return pLocationCity;
	}

	public String getpCountUnits() {
		return pCountUnits;
	}

	public void setpCountUnits(String pCountUnits) {
		this.pCountUnits = pCountUnits;
	}

	public String getpRooms() {
		return pRooms;
	}

	public void setpRooms(String pRooms) {
		this.pRooms = pRooms;
	}

	public String getpArea() {
		return pArea;
	}

	public void setpArea(String pArea) {
		this.pArea = pArea;
	}

	public String getpMinPrice() {
		return pMinPrice;
	}

	public void setpMinPrice(String pMinPrice) {
		this.pMinPrice = pMinPrice;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public String getpBuyRent() {
		return pBuyRent;
	}

	public void setpBuyRent(String pBuyRent) {
		this.pBuyRent = pBuyRent;
	}

	public String getLocalPath() {
		return localPath;
	}
	
	/**
	 * Note the lower-case l in setlocalPath, unlike getLocalPath.
	 */
	public void setlocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getDocumentJSON() {
		return documentJSON;
	}

	public void setDocumentJSON(String documentJSON) {
		this.documentJSON = documentJSON;
	}
	
}
