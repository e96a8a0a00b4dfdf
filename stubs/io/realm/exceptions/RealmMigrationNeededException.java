// Replacement of Realm for this build (written for this project, not Realm's code): thrown by the
// proxies' validateTable when a stored table does not match its model.
package io.realm.exceptions;

/**
 * The stored table of a model differs from the model's fields.
 */
public class RealmMigrationNeededException extends RuntimeException {

    private final String path;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
