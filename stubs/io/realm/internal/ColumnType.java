// Replacement of Realm for this build (written for this project, not Realm's code): the column
// types the Realm models of this app use.
package io.realm.internal;

/**
 * Type of a table column; a new row holds 0, "" or false in it.
 */
public enum ColumnType {
    INTEGER,
    STRING,
    BOOLEAN
}
