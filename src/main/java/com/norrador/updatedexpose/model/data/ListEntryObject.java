/*
 * Stores one Realm row per instance: each private field is a column, and the getters and setters
 * are the only way to reach it, because a Realm proxy overrides them to read and write the managed
 * row, as QueueObjectRealmProxy does for QueueObject.
 */
package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * One project saved on one favourites list, with the project's search-result document JSON.
 */
@RealmClass
public class ListEntryObject extends RealmObject {

    /**
     * The ids are plain longs with no key annotation, so nothing in this class makes them unique
     * or checks that listId matches a ListObject.
     */
    private long entryId;
    private long listId;
    private long projectId;
    private long companyId;
    private long index;
    /**
     * Kept as an unparsed string, so parsing it and handling bad JSON are left to callers.
     */
    private String documentJSONString;

    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getDocumentJSONString() {
        return documentJSONString;
    }

    public void setDocumentJSONString(String documentJSONString) {
        this.documentJSONString = documentJSONString;
    }
}
