/*
 * Holds one favourites list as a Realm row. Its fields are columns reached only through the
 * accessors, which a Realm proxy overrides, so the accessors must stay plain field reads and
 * writes.
 */
package com.norrador.updatedexpose.model.data;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * One favourites list. offlineFlag set means the projects on the list are downloaded for offline
 * use.
 */
@RealmClass
public class ListObject extends RealmObject {

    private long listId;
    private String listName;
    private long index;
    /**
     * Only stored here, so changing it does not by itself download or remove any project.
     */
    private boolean offlineFlag;

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public boolean getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(boolean offlineFlag) {
        this.offlineFlag = offlineFlag;
    }
}
