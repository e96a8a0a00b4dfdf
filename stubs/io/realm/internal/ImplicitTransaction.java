// Replacement of Realm for this build (written for this project, not Realm's code): the tables of
// the store as the proxies' initTable and validateTable see them.
package io.realm.internal;

import java.util.Map;

/**
 * View of the store's tables by name, with the path of the store's file.
 */
public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables;

    public ImplicitTransaction(String path, Map<String, Table> tables) {
        this.path = path;
        this.tables = tables;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Returns the table of this name, adding an empty one (no columns) when there is none.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }
}
