// Replacement of Realm for this build (written for this project, not Realm's code): an in-memory
// store of the app's models, written to one file in the app's files directory at each commit and
// read back when the process first opens it.
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The store of the app: one per process, shared by every caller and thread. Each model class gets
 * its table from the generated proxy io.realm.&lt;Model&gt;RealmProxy (initTable, then validateTable,
 * which sets the proxy's column indices) the first time it is used, and objects handed out are
 * instances of that proxy bound to their rows. Write transactions hold a lock, so one thread
 * writes at a time; a commit writes the whole store to the file. There is no rollback: changes
 * made in a transaction are in memory at once.
 */
public class Realm {

    private static final String FILE_NAME = "default.realm";

    private static Realm instance;

    private final String path;
    private final LinkedHashMap<String, Table> tables;
    private final ImplicitTransaction implicitTransaction;
    private final Map<Class<?>, Table> modelTables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    /**
     * Work done by executeTransaction inside one write transaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        path = file.getPath();
        tables = file.exists() ? read(file) : new LinkedHashMap<String, Table>();
        implicitTransaction = new ImplicitTransaction(path, tables);
    }

    /**
     * Returns the store kept in context's files directory, reading it from its file on first use.
     * A context with another files directory (a new test application) gets a store of its own.
     */
    public static synchronized Realm getInstance(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (instance == null || !instance.path.equals(file.getPath())) {
            instance = new Realm(file);
        }
        return instance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Adds a row with default values (0, "", false) and returns the object bound to it.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    /**
     * As createObject(Class), with the primary key column set to primaryKeyValue (a number).
     */
    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        Row row = table.addEmptyRow();
        row.setLong(table.getPrimaryKey(), ((Number) primaryKeyValue).longValue());
        return get(clazz, row);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Waits until no other thread is in a write transaction.
     */
    public void beginTransaction() {
        writeLock.lock();
    }

    /**
     * Writes the store to its file and ends the write transaction.
     */
    public void commitTransaction() {
        try {
            write();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The store stays open for the life of the process, so there is nothing to release.
     */
    public void close() {
    }

    public String getPath() {
        return path;
    }

    /**
     * The store is never closed and is shared by all threads, so every use of it is valid.
     */
    void checkIfValid() {
    }

    /**
     * The table of a model class; on the first call for the class its proxy's initTable and
     * validateTable run.
     */
    synchronized Table getTable(Class<? extends RealmObject> clazz) {
        Table table = modelTables.get(clazz);
        if (table == null) {
            try {
                Class<?> proxy = proxyClass(clazz);
                table = (Table) proxy.getMethod("initTable", ImplicitTransaction.class)
                        .invoke(null, implicitTransaction);
                proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, implicitTransaction);
            } catch (InvocationTargetException e) {
                throw (RuntimeException) e.getCause();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            modelTables.put(clazz, table);
        }
        return table;
    }

    /**
     * A new proxy of clazz bound to row.
     */
    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        E object;
        try {
            object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        object.realm = this;
        object.row = row;
        return object;
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }

    private synchronized void write() {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            try {
                out.writeObject(tables);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + tmp, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("Cannot replace " + file);
        }
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, Table> read(File file) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (LinkedHashMap<String, Table>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
