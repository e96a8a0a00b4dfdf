// Replacement of Realm for this build (written for this project, not Realm's code): base class of
// the Realm models.
package io.realm;

import io.realm.internal.Row;

/**
 * A model object. A plain instance holds its own fields; the generated proxy subclass that Realm
 * hands out is bound to a store (realm) and a table row (row) and keeps its fields there.
 */
public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    /**
     * Deletes this object's row from the store; this and every other object bound to that row
     * become invalid.
     */
    public void removeFromRealm() {
        row.getTable().removeRow(row);
    }

    /**
     * True while this object is bound to a row that is still in the store.
     */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
