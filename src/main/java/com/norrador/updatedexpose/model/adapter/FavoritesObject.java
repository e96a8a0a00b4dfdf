/*
 * Carries one favorite entry: a project id, the id of the list it belongs to, display strings,
 * file details, and raw JSON text for the project and document. Every field is a long or a String,
 * and the class implements Serializable, so an ArrayList of these can be put into a Bundle with
 * putSerializable, as FavoritesPageFragment does. The object is mutable; each getter and setter
 * reads or writes its field directly, with no checks or conversion.
 */
package com.norrador.updatedexpose.model.adapter;

import java.io.Serializable;

public class FavoritesObject implements Serializable {

	private long pId;
	private long listId;
	private String pViewMode;
	private String title;
	private String pLocationCity;
	/**
	 * Counts, rooms, area and price are stored as Strings exactly as given, so callers must parse
	 * them before any arithmetic.
	 */
	private String pCountUnits;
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
	 * projectJSON and documentJSON are kept as unparsed text; nothing here validates or decodes
	 * them.
	 */
	private String projectJSON;
	private String documentJSON;
	
	private String descriptionTitle2;
	private String unit1;
	private String unit2;
	private String unit3;
	
	/**
	 * Arguments are positional and, after the two longs, all Strings, so swapping two of them
	 * still compiles and silently stores values in the wrong fields; the order matches the field
	 * declarations from pId through unit3.
	 */
	public FavoritesObject(long pId, long listId, String pViewMode,	String title, String pLocationCity,	String pCountUnits, 
			String pRooms, String pArea, String pMinPrice, String pType, String pBuyRent, String filename, String extension, 
				String localPath, String url, String projectJSON, String documentJSON, String descriptionTitle2, 
					String unit1, String unit2, String unit3) {
		
		this.pId = pId;
		this.listId = listId;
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
		this.projectJSON = projectJSON;
		this.documentJSON = documentJSON;
		
		this.descriptionTitle2 = descriptionTitle2;
		
		this.unit1 = unit1;
		this.unit2 = unit2;
		this.unit3 = unit3;
	}
	
	public String getDocumentJSON() {
		return documentJSON;
	}

	public void setDocumentJSON(String documentJSON) {
		this.documentJSON = documentJSON;
	}
	
	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	public String getDescriptionTitle2() {
		return descriptionTitle2;
	}

	public void setDescriptionTitle2(String descriptionTitle2) {
		this.descriptionTitle2 = descriptionTitle2;
	}

	/**
	 * The p-prefixed accessors keep a lower-case letter after get and set, so getpId and setpId
	 * are the names callers must use.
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
	 * Spelled setlocalPath, with a lower-case l, unlike its getter getLocalPath.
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
	
	public String getProjectJSON() {
		return projectJSON;
	}
	
	public void setProjectJSON(String projectJSON) {
		this.projectJSON = projectJSON;
	}

	public long getListId() {
		return listId;
	}

	/**
	 * Changing listId only rewrites this object's field; any collection already holding the entry
	 * is not touched.
	 */
	public void setListId(long listId) {
		this.listId = listId;
	}
}
