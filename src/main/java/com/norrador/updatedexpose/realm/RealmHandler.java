/*
 * Stores and reads favorite lists, their entries, cached project and company JSON, and a download
 * queue in a Realm database. Each method that touches the database opens its own Realm instance
 * from the stored context. It then runs queries or a transaction and hands back plain values or
 * adapter objects built from the stored JSON strings. New ids are the current maximum plus one,
 * except the two default lists and the single queue row, which use fixed ids. Deleting a list or a
 * favorite cascades to project and company datasets that no other list still references, and for
 * offline lists it also removes their directories on external storage. Those storage paths cast
 * the context to MainActivity and its application context to SeApplication, so they need an
 * activity context.
 */
package com.norrador.updatedexpose.realm;

import android.content.Context;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Search_DocumentsProjectHashMap;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.DownloadQueueObject;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;
import com.norrador.updatedexpose.model.adapter.FavoritesListSelectionObject;
import com.norrador.updatedexpose.model.adapter.FavoritesObject;
import com.norrador.updatedexpose.model.data.CompanyObject;
import com.norrador.updatedexpose.model.data.ListEntryObject;
import com.norrador.updatedexpose.model.data.ListObject;
import com.norrador.updatedexpose.model.data.ProjectObject;
import com.norrador.updatedexpose.model.data.QueueEntryObject;
import com.norrador.updatedexpose.model.data.QueueObject;
import com.norrador.updatedexpose.storage.StorageHandler;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmHandler
{

    /**
     * Used to open Realm instances. It is also cast to MainActivity for the storage handler and,
     * through getApplicationContext(), to SeApplication for directory constants, so those code
     * paths fail with ClassCastException for any other context.
     */
    private Context context;

    // ################################################################
    // > LOGGING
    // ################################################################
    private boolean realmLogging = false;
    /**
     * Built from the runtime class's simple name, so a subclass would log under its own name
     * rather than this class's name.
     */
    private String TAG = getClass().getSimpleName();

    // ################################################################

    public RealmHandler(Context context)
    {
        this.context = context;
    }

    /**
     * Reads one column of the list with the given id, chosen by name. "listName" yields the stored
     * name, "index" and "offlineFlag" yield their values boxed, and any other name yields null.
     * The list must exist, because the value is read from the first result without a size check. A
     * null column name throws NullPointerException at the String switch.
     */
    public Object getListValue(long listId, String columnValue)
    {
        if (realmLogging)
            Log.i(TAG, "getListValue()");

        // Only a String or a boxed primitive is pulled out of the Realm object before close(), so
        // the returned value stays readable after the instance is closed.
        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .equalTo("listId", listId)
                        .findAll();

        Object data = null;

        switch (columnValue)
        {
            case "listName":
                data = results.get(0).getListName();
                break;
            case "index":
                data = results.get(0).getIndex();
                break;
            case "offlineFlag":
                data = results.get(0).getOfflineFlag();
                break;
        }
        realm.close();
        return data;
    }

    /**
     * Adds a favorite entry that links a project and a company to a list, stores the document JSON
     * as given, and returns the new entry id. The id is the largest entryId in the whole table
     * plus one, or 1 when the table is empty. For example, with ids 1, 2 and 7 stored, the new
     * entry gets 8. Freed ids below the maximum are not reused, but the maximum id itself comes
     * back if its entry is deleted first.
     */
    public long createListEntryDataset(final long listId,
                                       final long projectId,
                                       final long companyId,
                                       final String dJSONString)
    {

        if (realmLogging)
            Log.i(TAG, "createListEntryDataset()");

        final Realm realm = Realm.getInstance(context);

        // All entries of every list are loaded, so the id is unique across the table and not per
        // list.
        RealmResults<ListEntryObject> results =
                realm.where(ListEntryObject.class)
                        .findAll();

        final long entryId;

        Log.i(TAG + " entryId", "REALM QUERY COUNT: " + results.size());

        Log.i(TAG + " entryId JSON", "REALM " + dJSONString);

        // The size check keeps max() from being asked of an empty table; the very first entry
        // created gets id 1.
        if (results.size() != 0)
        {
            long oldId = results.max("entryId").longValue() + 1;

            Log.i("entryId", "REALM MAX: " + results.max("entryId").longValue());

            Log.i("entryId", "REALM MAX + 1: " + oldId);

            entryId = oldId;
        }
        else
        {
            entryId = 1;
        }

        Log.i(TAG, entryId + "");
        Log.i(TAG, listId + "");
        Log.i(TAG, projectId + "");
        Log.i(TAG, companyId + "");
        Log.i(TAG, dJSONString + "");

        // executeTransaction commits when execute returns and cancels the write if it throws. The
        // id worked out above is captured as a final local by the anonymous transaction.
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                ListEntryObject eObject = realm.createObject(ListEntryObject.class);

                eObject.setEntryId(entryId);
                eObject.setListId(listId);
                // Every entry is written with the constant index 5, whatever its position in the
                // list.
                eObject.setIndex(5L);
                eObject.setProjectId(projectId);
                eObject.setCompanyId(companyId);
                eObject.setDocumentJSONString(dJSONString);
            }
        });
        // Closed only after the transaction, since the transaction runs on this same instance.
        realm.close();
        return entryId;
    }

    /**
     * Adds a download-queue entry for a project in a list, storing the document, project and
     * company JSON alongside the ids. The entry id is the largest qEntryId plus one, or 1 when the
     * queue is empty. No duplicate check is made, so a caller that wants one entry per project and
     * list pair must test queueEntryExists first. deleteQueueEntry and getDbQuereyEntryPosition
     * match on that same pair.
     */
    public void createQueueEntryDataset(final long projectId,
                                        final long companyId,
                                        final String dJSONString,
                                        final String pJSONString,
                                        final String cJSONString,
                                        final long listId,
                                        final String listTitle)
    {

        if (realmLogging)
            Log.i(TAG, "createQueueEntryDataset()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueEntryObject> results =
                realm.where(QueueEntryObject.class).findAll();

        long entryId;

        if (results.size() != 0)
        {
            long oldId = results.max("qEntryId").longValue() + 1;

            Log.i("qEntryId", "REALM MAX: " + results.max("qEntryId").longValue());

            Log.i("qEntryId", "REALM MAX + 1: " + oldId);

            entryId = oldId;
        }
        else
        {
            entryId = 1;
        }

        // An anonymous class can only capture final or effectively final locals, hence the final
        // copy of the id.
        final long l = entryId;

        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                QueueEntryObject eObject = realm.createObject(QueueEntryObject.class);

                eObject.setqEntryId(l);
                eObject.setProjectId(projectId);
                eObject.setCompanyId(companyId);
                eObject.setDocumentJSONString(dJSONString);
                eObject.setProjectJSONString(pJSONString);
                eObject.setCompanyJSONString(cJSONString);
                eObject.setListId(listId);
            }
        });
    }

    /**
     * Inserts a project's JSON and timestamp only when no project with that id exists. Otherwise
     * the call writes nothing, so the first stored JSON and timestamp persist. This single shared
     * row per project is what the deletion methods remove once no other list references it.
     */
    public void createProjectDataset(final long projectId,
                                     final long companyId,
                                     final String pJSONString,
                                     final long timestamp)
    {

        if (realmLogging)
            Log.i(TAG, "createProjectDataset()");

        final Realm realm = Realm.getInstance(context);

        RealmQuery<ProjectObject> query =
                realm.where(ProjectObject.class)
                        .equalTo("projectId", projectId);

        Log.i("project id", "REALM " + projectId);

        Log.i("project id", "REALM QUERY COUNT " + query.count());

        // Zero matches is the only case that writes; the query is counted again here after being
        // logged.
        if (query.count() == 0)
        {
            realm.executeTransaction(new Realm.Transaction()
            {
                @Override
                public void execute(Realm realm)
                {
                    ProjectObject pObject = realm.createObject(ProjectObject.class);
                    pObject.setProjectId(projectId);
                    pObject.setProjectJSONString(pJSONString);
                    pObject.setTimestamp(timestamp);
                }
            });
        }
    }

    /**
     * Inserts a company's JSON and timestamp only when no company with that id exists. Otherwise
     * nothing changes and the earlier JSON and timestamp stay stored, mirroring
     * createProjectDataset.
     */
    public void createCompanyDataset(final long companyId,
                                     final String cJSONString,
                                     final long cTimestamp)
    {

        if (realmLogging)
            Log.i(TAG, "createCompanyDataset()");

        final Realm realm = Realm.getInstance(context);

        RealmQuery<CompanyObject> query =
                realm.where(CompanyObject.class)
                        .equalTo("companyId", companyId);

        Log.i("company id", "REALM " + companyId);

        Log.i("company id", "REALM QUERY COUNT " + query.count());

        if (query.count() == 0)
        {
            realm.executeTransaction(new Realm.Transaction()
            {
                @Override
                public void execute(Realm realm)
                {
                    CompanyObject cObject = realm.createObject(CompanyObject.class);
                    cObject.setCompanyId(companyId);
                    cObject.setCompanyJSONString(cJSONString);
                    cObject.setTimestamp(cTimestamp);
                }
            });
        }
    }

    /**
     * Creates the default non-offline list with the fixed id 1, index 1 and offlineFlag false, and
     * returns 1. No existence check is made before the insert. Because createNewListInDBAndGetId
     * derives ids from the maximum, the next user list gets 3 once both defaults exist.
     */
    public long createDefaultOnlineListDataset()
    {
        if (realmLogging)
            Log.i(TAG, "createDefaultOnlineListDataset()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        long listId;

        // since only one online list by default can be added just set 1
        listId = 1;

        final long l = listId;
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                ListObject lObject = realm.createObject(ListObject.class);
                lObject.setListId(l);
                lObject.setListName("Meine Merkliste");
                lObject.setIndex(1);
                lObject.setOfflineFlag(false);
            }
        });
        return listId;
    }


    /**
     * Creates the default offline list with the fixed id 2, index 1 and offlineFlag true, and
     * returns 2. Lists derived by maximum later start above it.
     */
    public long createDefaultOfflineListDataset()
    {
        if (realmLogging)
            Log.i(TAG, "createDefaultOnlineListDataset()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        long listId;

        // since only one offline list by default can be added just set 2
        listId = 2;

        final long l = listId;
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                ListObject lObject = realm.createObject(ListObject.class);
                lObject.setListId(l);
                lObject.setListName("Meine Merkliste II");
                lObject.setIndex(1);
                lObject.setOfflineFlag(true);
            }
        });
        return listId;
    }


    /**
     * Creates the single queue row with id 1 and downloads not paused; queueExists reports whether
     * any queue row has been created.
     */
    public void createQueueDataset()
    {
        if (realmLogging)
            Log.i(TAG, "createQueueDataset()");

        final Realm realm = Realm.getInstance(context);

        // by default there exist just one queue dataset
        final long queueId = 1;
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                QueueObject lObject = realm.createObject(QueueObject.class);
                lObject.setQueueId(queueId);
                lObject.setDownloadPaused(false);
            }
        });
    }

    /**
     * Creates a list with the given title and offline setting and returns its id, the largest
     * listId plus one, or 1 when there are no lists. For example, with default lists 1 and 2
     * stored, the first call returns 3. If list 3 is then deleted, the next call returns 3 again,
     * because only the current maximum counts.
     */
    public long createNewListInDBAndGetId(final String title, final boolean offlineSwitchSet)
    {

        if (realmLogging)
            Log.i(TAG, "createNewListInDBAndGetId(final String title, final boolean offlineSwitchSet)");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        final long listId;

        if (results.size() != 0)
        {
            listId = results.max("listId").longValue() + 1;
        }
        else
        {
            listId = 1;
        }

        final long l = listId;

        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                ListObject lObject = realm.createObject(ListObject.class);
                lObject.setListId(l);
                lObject.setListName(title);
                lObject.setIndex(1);
                lObject.setOfflineFlag(offlineSwitchSet);
            }
        });
        return listId;
    }

    /**
     * Returns true when at least one list entry for the company belongs to a list whose
     * offlineFlag is set. It returns false otherwise, including when the company has no entries at
     * all. CompanyObject rows are not consulted.
     */
    public boolean companyDatasetExists(long companyId)
    {
        if (realmLogging)
            Log.i(TAG, "companyDatasetExists()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListEntryObject> results =
                realm.where(ListEntryObject.class)
                        .equalTo("companyId", companyId)
                        .findAll();

        boolean getOfflineAccess = false;

        for (ListEntryObject leObject : results)
        {
            // Each entry's list is looked up by id and read through get(0), so every referenced
            // list must exist.
            RealmResults<ListObject> listResults =
                    realm.where(ListObject.class)
                            .equalTo("listId", leObject.getListId())
                            .findAll();

            if (listResults.get(0).getOfflineFlag())
            {
                getOfflineAccess = true;
                // The first offline list found settles the answer and ends the scan.
                break;
            }
        }
        realm.close();
        return getOfflineAccess;
    }

    /**
     * Deletes a list, all its entries and the cached datasets of projects and companies that no
     * other list references. For an offline list it also deletes the storage directories of those
     * projects and companies. The list must exist. The order of steps matters: the flag is read
     * before the list is removed, ids are copied before the entries go, and reference checks run
     * only after the entries are gone.
     */
    public void deleteAllListData(long listId)
    {
        if (realmLogging)
            Log.i(TAG, "deleteAllListData()");

        Log.i(TAG, "list id: " + listId);

        final Realm realm = Realm.getInstance(context);

        // delete list
        realm.beginTransaction();
        // The query runs inside the open write transaction, so the results clear() removes below
        // are the ones matched here.
        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .equalTo("listId", listId)
                        .findAll();
        // The offline flag must be read before clear(), because the list object is invalid once
        // removed. It later decides whether files on storage are deleted.
        boolean isOfflineAccessList = results.get(0).getOfflineFlag();
        // clear() on RealmResults inside a write transaction deletes every matched object from the
        // database.
        results.clear();
        realm.commitTransaction();

        // delete list entries regarding list
        RealmResults<ListEntryObject> listEntryResults =
                realm.where(ListEntryObject.class)
                        .equalTo("listId", listId)
                        .findAll();

        // Plain Java lists hold the ids so they survive the deletion of the entry objects they
        // were read from.
        ArrayList<Long> projectIds = new ArrayList<>();
        ArrayList<Long> companyIds = new ArrayList<>();

        // remember project and company ids before the entries are removed
        for (int i = 0; i < listEntryResults.size(); i++)
        {
            projectIds.add(listEntryResults.get(i).getProjectId());
            companyIds.add(listEntryResults.get(i).getCompanyId());
        }
        // Because this list's entries are gone before the reference pass, the lookups below can
        // only find entries that belong to other lists.
        realm.beginTransaction();
        listEntryResults.clear();
        realm.commitTransaction();

        // do a second pass loop for deleting project and company dataset depending on the entries of all other lists
        for (int i = 0; i < projectIds.size(); i++)
        {
            RealmResults<ListEntryObject> otherListEntryResults =
                    realm.where(ListEntryObject.class)
                            .equalTo("projectId", projectIds.get(i))
                            .notEqualTo("listId", listId)
                            .findAll();

            // Empty means no other list still holds this project. For example, if project 42 sits
            // in lists 3 and 5, deleting list 3 finds list 5's entry and keeps the project, and
            // deleting list 5 afterwards removes it.
            if (otherListEntryResults.isEmpty())
            {
                RealmResults<ProjectObject> projectResults =
                        realm.where(ProjectObject.class)
                                .equalTo("projectId", projectIds.get(i))
                                .findAll();

                realm.beginTransaction();
                // The project dataset must exist here, because the first result is read without a
                // size check.
                ProjectObject pObject = projectResults.get(0);
                pObject.removeFromRealm();
                realm.commitTransaction();

                if (isOfflineAccessList)
                {
                    Log.i(TAG, "project offline access deletion");

                    // The directory is DIR_EXPOSES plus "/" plus the project id, resolved to an
                    // absolute path by the storage handler of the MainActivity context.
                    StorageHandler storageHandler = ((MainActivity) context).getStorageHandler();
                    String path = ((MainActivity) context).getStorageHandler()
                            .mountExternalStorageAndGetStoragePath("",
                                    ((SeApplication) context.getApplicationContext()).getCONST().DIR_EXPOSES + "/" + projectIds.get(i),
                                    context);
                    // Removes the project's directory together with its contents.
                    storageHandler.deleteDirectoryAndEntries(new File(path));
                }
            }
        }
        for (int i = 0; i < companyIds.size(); i++)
        {
            RealmResults<ListEntryObject> otherListEntryResults =
                    realm.where(ListEntryObject.class)
                            .equalTo("companyId", companyIds.get(i))
                            .notEqualTo("listId", listId)
                            .findAll();

            if (otherListEntryResults.isEmpty())
            {
                RealmResults<CompanyObject> companyResults =
                        realm.where(CompanyObject.class)
                                .equalTo("companyId", companyIds.get(i))
                                .findAll();

                // A company dataset may be absent, so it is deleted only when found. The storage
                // cleanup below runs in either case.
                if (!companyResults.isEmpty())
                {
                    realm.beginTransaction();
                    companyResults.get(0).removeFromRealm();
                    realm.commitTransaction();
                }



                // The company directory is DIR_COMPANIES plus the company id, removed only when
                // the deleted list was offline.
                if (isOfflineAccessList)
                {
                    Log.i(TAG, "company offline access deletion");

                    StorageHandler storageHandler = ((MainActivity) context).getStorageHandler();
                    String path = ((MainActivity) context).getStorageHandler()
                            .mountExternalStorageAndGetStoragePath("",
                                    ((SeApplication) context.getApplicationContext()).getCONST().DIR_COMPANIES + "/" + companyIds.get(i),
                                    context);
                    storageHandler.deleteDirectoryAndEntries(new File(path));
                }
            }
        }

        // Closed before printAllDatasets, which opens its own instances to log what remains in
        // every table.
        realm.close();
        printAllDatasets();
    }


    /**
     * Deletes the first queue entry that matches both the project and the list. At least one must
     * exist, because get(0) is read without a size check.
     */
    public void deleteQueueEntry(long projectId, long listId)
    {
        if (realmLogging)
            Log.i(TAG, "deleteQueueEntry()");

        final Realm realm = Realm.getInstance(context);


        RealmResults<QueueEntryObject> entryResults =
                realm.where(QueueEntryObject.class)
                        .equalTo("projectId", projectId)
                        .equalTo("listId", listId)
                        .findAll();
        realm.beginTransaction();
        QueueEntryObject qObject = entryResults.get(0);
        qObject.removeFromRealm();
        realm.commitTransaction();

    }

    /**
     * Removes one favorite, the first entry matching the list and the project. It then applies the
     * same reference test as deleteAllListData to that entry's project and company. Their datasets
     * are deleted, and for an offline list their storage directories too, when no entry in another
     * list still refers to them. The list and the entry must both exist.
     */
    public void deleteFavorite(final long listId, final long projectId)
    {
        if (realmLogging)
            Log.i(TAG, "deleteFavorite()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> listResults =
                realm.where(ListObject.class)
                        .equalTo("listId", listId)
                        .findAll();

        // get offline flag for later deletion
        boolean isOfflineAccessList = listResults.get(0).getOfflineFlag();

        // Matches the entry by both list and project; if duplicates exist, only the first one is
        // removed.
        RealmResults<ListEntryObject> listEntryResults =
                realm.where(ListEntryObject.class)
                        .equalTo("listId", listId)
                        .equalTo("projectId",
                                projectId)
                        .findAll();

        // get company id for later deletion check
        long companyId = listEntryResults.get(0).getCompanyId();

        // The company id was read above, before this deletion, because the entry object can no
        // longer be read once removed from the realm.
        realm.beginTransaction();
        ListEntryObject leObject = listEntryResults.get(0);
        leObject.removeFromRealm();
        realm.commitTransaction();

        // collect project data
        RealmResults<ListEntryObject> otherListEntryResults =
                realm.where(ListEntryObject.class)
                        .equalTo("projectId", projectId)
                        .notEqualTo("listId", listId)
                        .findAll();

        // Empty means no entry in another list holds the project. Then its dataset is removed, and
        // for an offline list its DIR_EXPOSES directory too.
        if (otherListEntryResults.isEmpty())
        {
            RealmResults<ProjectObject> projectResults =
                    realm.where(ProjectObject.class)
                            .equalTo("projectId",
                                    projectId)
                            .findAll();

            realm.beginTransaction();
            // The project dataset must exist, since the first result is read without a size check.
            ProjectObject pObject = projectResults.get(0);
            pObject.removeFromRealm();
            realm.commitTransaction();

            if (isOfflineAccessList)
            {
                Log.i(TAG, "project offline access deletion");

                StorageHandler storageHandler = ((MainActivity) context).getStorageHandler();
                String path = ((MainActivity) context).getStorageHandler()
                        .mountExternalStorageAndGetStoragePath("",
                                ((SeApplication) context.getApplicationContext()).getCONST().DIR_EXPOSES + "/" + projectId,
                                context);
                storageHandler.deleteDirectoryAndEntries(new File(path));
            }
        }

        // get company data
        RealmResults<ListEntryObject> otherCompListEntryResults =
                realm.where(ListEntryObject.class)
                        .equalTo("companyId", companyId)
                        .notEqualTo("listId", listId)
                        .findAll();


        // Only entries in other lists count when deciding whether the company dataset and, for an
        // offline list, its DIR_COMPANIES directory are removed.
        if (otherCompListEntryResults.isEmpty())
        {
            RealmResults<CompanyObject> companyResults =
                    realm.where(CompanyObject.class)
                            .equalTo("companyId", companyId)
                            .findAll();

            // A missing company dataset is tolerated; the directory removal still runs for offline
            // lists.
            if (!companyResults.isEmpty())
            {
                realm.beginTransaction();
                companyResults.get(0).removeFromRealm();
                realm.commitTransaction();
            }

            if (isOfflineAccessList)
            {
                Log.i(TAG, "company offline access deletion");

                StorageHandler storageHandler = ((MainActivity) context).getStorageHandler();
                String path = ((MainActivity) context).getStorageHandler()
                        .mountExternalStorageAndGetStoragePath("",
                                ((SeApplication) context.getApplicationContext()).getCONST().DIR_COMPANIES + "/" + companyId,
                                context);
                storageHandler.deleteDirectoryAndEntries(new File(path));
            }
        }
        realm.close();
    }

    /**
     * Builds one selection item per list, holding its id, name and offline flag, in query order.
     * It returns an empty list when no lists exist.
     */
    public ArrayList<FavoritesListSelectionObject> getFavoritesListSelectionList()
    {
        if (realmLogging)
            Log.i(TAG, "getFavoritesListSelectionList()");

        ArrayList<FavoritesListSelectionObject> listArray = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class).findAll();

        for (ListObject lObj : results)
        {
            listArray.add(new FavoritesListSelectionObject(lObj.getListId(),
                    lObj.getListName(), lObj.getOfflineFlag()));

        }
        realm.close();
        return listArray;
    }

    /**
     * Counts every list, online and offline alike.
     */
    public int getListDatasetCount()
    {
        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class).findAll();

        int count = results.size();
        realm.close();
        return count;
    }

    /**
     * Returns the stored project JSON string for the id without parsing it. The project must
     * exist, because get(0) is read without a size check.
     */
    public String getProjectJSONStringFromDB(long projectId) throws JSONException
    {
        final Realm realm = Realm.getInstance(context);

        RealmQuery<ProjectObject> query = realm.where(ProjectObject.class)
                .equalTo("projectId", projectId);

        RealmResults<ProjectObject> results = query.findAll();

        String projectJSONString = results.get(0).getProjectJSONString();
        realm.close();
        return projectJSONString;
    }

    /**
     * Returns the stored company JSON string for the id unparsed; the company must exist.
     */
    public String getCompanyJSONStringFromDB(long companyId) throws JSONException
    {
        final Realm realm = Realm.getInstance(context);

        RealmQuery<CompanyObject> query = realm.where(CompanyObject.class)
                .equalTo("companyId", companyId);

        RealmResults<CompanyObject> results = query.findAll();

        String companyJSONString = results.get(0).getCompanyJSONString();
        realm.close();
        return companyJSONString;
    }


    /**
     * Takes the company id from the first entry holding the project in any list. At least one such
     * entry must exist.
     */
    public long getCompanyIdFromListEntryObject(long projectId) throws JSONException
    {
        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListEntryObject> query = realm.where(ListEntryObject.class)
                .equalTo("projectId", projectId);
        RealmResults<ListEntryObject> results = query.findAll();

        long companyId = results.get(0).getCompanyId();
        realm.close();
        return companyId;
    }

    /**
     * Returns every list with a null image path; unlike getOfflineLists and getOnlineLists, no
     * preview image is looked up.
     */
    public ArrayList<FavoritesListObject> getFavoritesListsAll()
    {
        if (realmLogging)
            Log.i(TAG, "getFavoritesListsAll()");

        ArrayList<FavoritesListObject> favouritesLists = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class).findAll();

        String emptyImagePath = null;

        if (results.size() != 0)
            for (ListObject lObj : results)
            {
                favouritesLists.add(new FavoritesListObject(lObj.getListId(),
                        lObj.getListName(),
                        emptyImagePath));
            }

        realm.close();
        return favouritesLists;
    }


    /**
     * Returns the offline lists, each with the preview image path from getListPreviewImagePath.
     * That method opens a second Realm instance on the same thread while this one is still open.
     */
    public ArrayList<FavoritesListObject> getOfflineLists()
    {
        if (realmLogging)
            Log.i(TAG, "getOfflineLists()");

        ArrayList<FavoritesListObject> favouritesLists = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListObject> query =
                realm.where(ListObject.class)
                        .equalTo("offlineFlag", true);

        RealmResults<ListObject> results = query.findAll();

        String imagePath;

        if (results.size() != 0)
            for (ListObject lObj : results)
            {
                imagePath = getListPreviewImagePath(lObj.getListId());
                favouritesLists.add(new FavoritesListObject(lObj.getListId(),
                        lObj.getListName(),
                        imagePath));
            }

        realm.close();
        return favouritesLists;
    }

    /**
     * Same as getOfflineLists but for lists whose offlineFlag is false.
     */
    public ArrayList<FavoritesListObject> getOnlineLists()
    {
        if (realmLogging)
            Log.i(TAG, "getOnlineLists()");

        ArrayList<FavoritesListObject> favouritesLists = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListObject> query =
                realm.where(ListObject.class)
                        .equalTo("offlineFlag", false);

        RealmResults<ListObject> results = query.findAll();

        String imagePath;

        if (results.size() != 0)
            for (ListObject lObj : results)
            {
                imagePath = getListPreviewImagePath(lObj.getListId());
                favouritesLists.add(new FavoritesListObject(lObj.getListId(),
                        lObj.getListName(),
                        imagePath));
            }

        realm.close();
        return favouritesLists;
    }

    // returns the stored preview image of the list's first entry, or null if it is not on disk
    public String getListPreviewImagePath(long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getListPreviewImagePath()");

        String path = null;
        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListEntryObject> query =
                realm.where(ListEntryObject.class).equalTo("listId", listId);

        // A list without entries has no preview, so the method returns null without touching
        // storage.
        if (query.count() != 0)
        {
            RealmResults<ListEntryObject> results = query.findAll();

            JSONObject dJSON;
            try
            {
                // Only the first entry of the list supplies the preview, taken from its document
                // JSON.
                dJSON = new JSONObject(results.get(0).getDocumentJSONString());
                Search_DocumentsProjectHashMap documentsProjectHashMap = new Search_DocumentsProjectHashMap(dJSON);

                String pathProjImageUrl = new String(CONST.URL_FILE + "1/media/" + documentsProjectHashMap.get("pImageId"));

                // The file name joins the image id and timestamp with an underscore. For example,
                // pImageId "img7" and timestamp "123" give "img7_123", which becomes
                // "img7_123.jpg" when no extension is stored.
                String fileName = documentsProjectHashMap.get("pImageId") + "_" + documentsProjectHashMap.get("pImageTimestamp");

                String directory = ((SeApplication) context.getApplicationContext()).getCONST().DIR_PROJECTS;

                String extension;
                if (documentsProjectHashMap.get("pImageFormatExtension") == null)
                {
                    extension = "jpg";
                }
                else
                {
                    extension = (String) documentsProjectHashMap.get("pImageFormatExtension");
                }

                // The file is checked in DIR_PROJECTS first, and a full path is resolved only when
                // it exists. Otherwise path stays null.
                boolean pImageExists = ((MainActivity) context)
                        .getStorageHandler()
                        .checkIfImageFileExists(fileName,
                                extension,
                                directory, context);

                if (pImageExists)
                {
                    path = ((MainActivity) context)
                            .getStorageHandler()
                            .mountExternalStorageAndGetStoragePath(fileName + "." + extension,
                                    directory,
                                    context);
                }

            }
            catch (JSONException e)
            {
                // A parse failure only logs the stack trace and leaves the path null.
                e.printStackTrace();
            }
        }
        realm.close();
        return path;
    }

    /**
     * Builds one adapter object per entry of the list, joining each entry's document JSON with the
     * project JSON stored under its pId. It returns null, not an empty list, when the list has no
     * entries. An entry whose JSON fails to parse is left out, and the others are still returned.
     */
    public ArrayList<FavoritesObject> getFavoritesForOnePage(long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getFavoritesForOnePage()");

        ArrayList<FavoritesObject> favorites = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListEntryObject> query =
                realm.where(ListEntryObject.class).equalTo("listId", listId);

        if (query.count() != 0)
        {
            RealmResults<ListEntryObject> results = query.findAll();

            for (ListEntryObject eObj : results)
            {
                try
                {
                    JSONObject dJSON = new JSONObject(eObj.getDocumentJSONString());

                    Search_DocumentsProjectHashMap documentsProjectHashMap = new Search_DocumentsProjectHashMap(dJSON);

                    // pId is stored as a decimal string and parsed to a long to find the project.
                    // The project dataset must exist for the get(0) below.
                    RealmResults<ProjectObject> result =
                            realm.where(ProjectObject.class)
                                    .equalTo("projectId", Long.parseLong((String)
                                            documentsProjectHashMap
                                                    .get("pId")))
                                    .findAll();

                    JSONObject pJSON = new JSONObject(result.get(0).getProjectJSONString());
                    Log.i("ProjectObject pJSON", "pJSON: " + pJSON.toString(2));

                    Project_HashMap projectHashMap = new Project_HashMap(pJSON);

                    String pathProj;

                    String pathProjImageUrl = new String(CONST.URL_FILE + "1/media/" + documentsProjectHashMap.get("pImageId"));

                    String fileName = documentsProjectHashMap.get("pImageId") + "_" + documentsProjectHashMap.get("pImageTimestamp");

                    String directory = ((SeApplication) context.getApplicationContext()).getCONST().DIR_PROJECTS;

                    String extension;
                    if (documentsProjectHashMap.get("pImageFormatExtension") == null)
                    {
                        extension = "jpg";
                    }
                    else
                    {
                        extension = (String) documentsProjectHashMap.get("pImageFormatExtension");
                    }

                    // Unlike getListPreviewImagePath, the path is resolved first and then tested
                    // with checkIfFileExists.
                    pathProj = ((MainActivity) context).getStorageHandler().
                            mountExternalStorageAndGetStoragePath(fileName + "." + extension, directory, context);

                    boolean pImageExists = ((MainActivity) context).getStorageHandler().checkIfFileExists(pathProj);

                    // A missing file turns the local path into null, while the remote URL is
                    // passed to the adapter in either case.
                    if (!pImageExists)
                    {
                        pathProj = null;
                    }

                    // Arguments are positional, so their order must match the FavoritesObject
                    // constructor. The list id comes from the parameter rather than from the
                    // entry.
                    favorites.add(new FavoritesObject(Long.parseLong((String) documentsProjectHashMap.get("pId")), //pId
                            listId, //eListId
                            (String) documentsProjectHashMap.get("pViewMode"), //pViewMode
                            (String) documentsProjectHashMap.get("pName"), //pName
                            (String) documentsProjectHashMap.get("pLocationCity"), //pLocationCity
                            (String) documentsProjectHashMap.get("pCountUnits"), //pCountUnits
                            (String) documentsProjectHashMap.get("pRooms"), //pRooms
                            (String) documentsProjectHashMap.get("pArea"), //pArea
                            (String) documentsProjectHashMap.get("pMinPrice"), //pMinPrice
                            (String) documentsProjectHashMap.get("pType"), //pType
                            (String) documentsProjectHashMap.get("pBuyRent"), //pBuyRent
                            fileName, //fileName
                            extension, //extension
                            pathProj,    //image path
                            pathProjImageUrl,
                            pJSON.toString(),
                            dJSON.toString(),
                            (String) projectHashMap.get("descriptionTitle2"),
                            "Wohnung 1",
                            "Wohnung 2",
                            "Wohnung 3"
                    ));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // The caller must handle null here as the signal for an empty list.
            favorites = null;
        }
        realm.close();
        return favorites;
    }

    /**
     * Builds the same adapter object for a single entry chosen by entryId, taking the list id from
     * the entry itself. The entry and its project dataset must exist. A JSON parse failure returns
     * null.
     */
    public FavoritesObject getFavoritesObject(long listEntryId)
    {
        if (realmLogging)
            Log.i(TAG, "getFavoritesObject()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListEntryObject> results = realm.where(ListEntryObject.class).equalTo("entryId", listEntryId).findAll();

        FavoritesObject favObject = null;

        try
        {
            JSONObject dJSON = new JSONObject(results.get(0).getDocumentJSONString());

            Search_DocumentsProjectHashMap documentsProjectHashMap = new Search_DocumentsProjectHashMap(dJSON);

            RealmResults<ProjectObject> result =
                    realm.where(ProjectObject.class)
                            .equalTo("projectId", Long.parseLong((String)
                                    documentsProjectHashMap
                                            .get("pId")))
                            .findAll();

            JSONObject pJSON = new JSONObject(result.get(0).getProjectJSONString());
            Log.i("ProjectObject pJSON", "pJSON: " + pJSON.toString(2));

            Project_HashMap projectHashMap = new Project_HashMap(pJSON);

            String pathProj;

            String pathProjImageUrl = new String(CONST.URL_FILE + "1/media/" + documentsProjectHashMap.get("pImageId"));

            String fileName = documentsProjectHashMap.get("pImageId") + "_" + documentsProjectHashMap.get("pImageTimestamp");

            String directory = ((SeApplication) context.getApplicationContext()).getCONST().DIR_PROJECTS;

            String extension;
            if (documentsProjectHashMap.get("pImageFormatExtension") == null)
            {
                extension = "jpg";
            }
            else
            {
                extension = (String) documentsProjectHashMap.get("pImageFormatExtension");
            }

            pathProj = ((MainActivity) context).getStorageHandler().
                    mountExternalStorageAndGetStoragePath(fileName + "." + extension, directory, context);

            boolean pImageExists = ((MainActivity) context).getStorageHandler().checkIfFileExists(pathProj);

            if (!pImageExists)
            {
                pathProj = null;
            }

            favObject = new FavoritesObject(Long.parseLong((String) documentsProjectHashMap.get("pId")), //pId
                    results.get(0).getListId(), //eListId
                    (String) documentsProjectHashMap.get("pViewMode"), //pViewMode
                    (String) documentsProjectHashMap.get("pName"), //pName
                    (String) documentsProjectHashMap.get("pLocationCity"), //pLocationCity
                    (String) documentsProjectHashMap.get("pCountUnits"), //pCountUnits
                    (String) documentsProjectHashMap.get("pRooms"), //pRooms
                    (String) documentsProjectHashMap.get("pArea"), //pArea
                    (String) documentsProjectHashMap.get("pMinPrice"), //pMinPrice
                    (String) documentsProjectHashMap.get("pType"), //pType
                    (String) documentsProjectHashMap.get("pBuyRent"), //pBuyRent
                    fileName, //fileName
                    extension, //extension
                    pathProj,    //image path
                    pathProjImageUrl,
                    pJSON.toString(),
                    dJSON.toString(),
                    (String) projectHashMap.get("descriptionTitle2"),
                    "Wohnung 1",
                    "Wohnung 2",
                    "Wohnung 3"
            );


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        realm.close();
        return favObject;
    }


    /**
     * Returns the list's index among all lists in query order. When the id is absent, the loop
     * runs to the end and the result equals the number of lists. For example, with lists 1, 2 and
     * 5, id 5 gives 2 and id 9 gives 3.
     */
    public int getDbListPosition(long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getDbListPosition()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        int position = 0;

        for (ListObject lObject : results)
        {
            if (lObject.getListId() == listId)
            {
                break;
            }
            position++;
        }
        realm.close();
        return position;
    }



    /**
     * Logs every queue entry first, then returns the index of the first entry matching both the
     * list and the project. An absent pair yields the number of queue entries.
     */
    public int getDbQuereyEntryPosition(long projectId, long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getDbQuereyEntryPosition()");

        printAllQueueEntryDatasets();

        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueEntryObject> results =
                realm.where(QueueEntryObject.class)
                        .findAll();

        int position = 0;

        for (QueueEntryObject lObject : results)
        {
            if (lObject.getListId() == listId && lObject.getProjectId() == projectId)
            {
                break;
            }
            position++;
        }
        realm.close();
        return position;
    }

    /**
     * Returns the project's index among the entries of one list only. An absent project yields
     * that list's entry count.
     */
    public int getDbListEntryPosition(long projectId, long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getDbListEntryPosition()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListEntryObject> results =
                realm.where(ListEntryObject.class)
                        .equalTo("listId", listId)
                        .findAll();

        int position = 0;

        for (ListEntryObject lObject : results)
        {
            if (lObject.getProjectId() == projectId)
            {
                break;
            }
            position++;
        }
        realm.close();
        return position;
    }

    /**
     * Counts only non-offline lists, so the index can differ from getDbListPosition. For example,
     * with lists 1 online, 2 offline and 3 online, list 3 is at 1 here but at 2 overall.
     */
    public int getDbOnlineListPosition(long listId)
    {
        if (realmLogging)
            Log.i(TAG, "getDbOnlineListPosition()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .equalTo("offlineFlag", false)
                        .findAll();

        int position = 0;

        for (ListObject lObject : results)
        {
            if (lObject.getListId() == listId)
            {
                break;
            }
            position++;
        }
        realm.close();
        return position;
    }

    /**
     * Same index search restricted to offline lists; an id not in that subset yields the number of
     * offline lists.
     */
    public int getDbOfflineListPosition(long listId)
    {

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .equalTo("offlineFlag", true)
                        .findAll();

        int position = 0;

        for (ListObject lObject : results)
        {
            if (lObject.getListId() == listId)
            {
                break;
            }
            position++;
        }
        realm.close();
        return position;
    }


    /**
     * Collects list ids in the same query order the position helpers count in.
     */
    public ArrayList<Long> getListIds()
    {
        ArrayList<Long> listIds = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        for (ListObject lObject : results)
        {
            listIds.add(lObject.getListId());
        }
        realm.close();
        return listIds;
    }

    /**
     * Reads the offline flag of one list, which must exist, since get(0) is read without a size
     * check.
     */
    public boolean getListOfflineFlag(long listId)
    {
        final Realm realm = Realm.getInstance(context);

        RealmQuery<ListObject> query = realm.where(ListObject.class)
                .equalTo("listId", listId);

        RealmResults<ListObject> results = query.findAll();

        boolean offlineFlag = results.get(0).getOfflineFlag();
        realm.close();
        return offlineFlag;
    }

    /**
     * Turns every queue entry into a download item. The title is taken from descriptionTitle2 in
     * the project JSON, and the key joins project and list ids, for example project 42 in list 3
     * gives "42_3". Any exception while building an item, such as unparsable JSON, drops that
     * entry silently and the rest are kept.
     */
    public ArrayList<DownloadQueueObject> getDownloadQueueEntryList()
    {
        if (realmLogging)
            Log.i(TAG, "getDownloadQueueEntryList()");

        ArrayList<DownloadQueueObject> list = new ArrayList<>();

        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueEntryObject> results =
                realm.where(QueueEntryObject.class)
                        .findAll();

        if (results.size() != 0)
            for (QueueEntryObject lObj : results)
            {
                try
                {
                    DownloadQueueObject dqObject = new DownloadQueueObject();

                    dqObject.setTitle((String) new Project_HashMap(new JSONObject(lObj.getProjectJSONString())).
                            get("descriptionTitle2"));
                    dqObject.setQueueKey(lObj.getProjectId()+"_"+lObj.getListId());
                    dqObject.setListId(lObj.getListId());
                    dqObject.setProjectId(lObj.getProjectId());
                    list.add(dqObject);
                }
                catch (Exception ex)
                {

                }
            }
        realm.close();
        return list;
    }

    /**
     * True when at least one entry links the project to the list.
     */
    public boolean listEntryDatasetExists(long listId, long projectId)
    {
        final Realm realm = Realm.getInstance(context);

        RealmResults<ListEntryObject> result =
                realm.where(ListEntryObject.class)
                        .equalTo("listId", listId)
                        .equalTo("projectId", projectId)
                        .findAll();

        boolean exists = result.size() != 0;
        realm.close();
        return exists;
    }


    /**
     * Logs projects, companies, list entries, lists and queue entries in that order. Each helper
     * opens and closes its own instance.
     */
    public void printAllDatasets()
    {
        if (realmLogging)
            Log.i(TAG, "printAllDatasets()");

        printAllProjectDatasets();
        printAllCompanyDatasets();
        printAllListEntryDatasets();
        printAllListDatasets();
        printAllQueueEntryDatasets();

    }

    /**
     * Logs only ids and timestamps of projects; the stored JSON is not printed.
     */
    public void printAllProjectDatasets()
    {

        final Realm realm = Realm.getInstance(context);

        RealmResults<ProjectObject> results =
                realm.where(ProjectObject.class)
                        .findAll();

        Log.i("REALM", "REALM ----------------------------------");
        Log.i("REALM", "REALM |      PROJECTS                   |");
        Log.i("REALM", "REALM ---------------------------------");

        for (ProjectObject pObj : results)
        {
            Log.i("REALM", "REALM p id: " + pObj.getProjectId());
            Log.i("REALM", "REALM timestamp: " + pObj.getTimestamp());
            Log.i("REALM", "REALM ---------------------------------------------------------------------------");
        }
        realm.close();

    }

    /**
     * Logs company ids and timestamps, without the JSON.
     */
    public void printAllCompanyDatasets()
    {

        final Realm realm = Realm.getInstance(context);

        RealmResults<CompanyObject> results =
                realm.where(CompanyObject.class)
                        .findAll();

        Log.i("REALM", "REALM ----------------------------------");
        Log.i("REALM", "REALM |       COMPANIES                 |");
        Log.i("REALM", "REALM ----------------------------------");

        for (CompanyObject cObj : results)
        {
            Log.i("REALM", "REALM c id: " + cObj.getCompanyId());
            Log.i("REALM", "REALM timestamp: " + cObj.getTimestamp());
            Log.i("REALM", "REALM ---------------------------------------------------------------------------");
        }
        realm.close();
    }

    /**
     * Logs every entry's id, list, index, project and company.
     */
    public void printAllListEntryDatasets()
    {

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListEntryObject> results =
                realm.where(ListEntryObject.class)
                        .findAll();

        Log.i("REALM", "REALM ----------------------------------");
        Log.i("REALM", "REALM |       LIST ENTRIES              |");
        Log.i("REALM", "REALM ----------------------------------");

        for (ListEntryObject eObj : results)
        {
            Log.i("REALM", "REALM e id: " + eObj.getEntryId());
            Log.i("REALM", "REALM e list id: " + eObj.getListId());
            Log.i("REALM", "REALM e index: " + eObj.getIndex());
            Log.i("REALM", "REALM e p id: " + eObj.getProjectId());
            Log.i("REALM", "REALM e c id: " + eObj.getCompanyId());
            Log.i("REALM", "REALM ---------------------------------------------------------------------------");
        }
        realm.close();
    }

    /**
     * Logs every list's id, index, name and offline flag.
     */
    public void printAllListDatasets()
    {

        final Realm realm = Realm.getInstance(context);

        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .findAll();

        Log.i("REALM", "REALM ----------------------------------");
        Log.i("REALM", "REALM |       LISTS                     |");
        Log.i("REALM", "REALM ----------------------------------");

        for (ListObject lObj : results)
        {
            Log.i("REALM", "REALM l id: " + lObj.getListId());
            Log.i("REALM", "REALM l index: " + lObj.getIndex());
            Log.i("REALM", "REALM l name: " + lObj.getListName());
            Log.i("REALM", "REALM l offline flag: " + lObj.getOfflineFlag());
            Log.i("REALM", "REALM ---------------------------------------------------------------------------");
        }
        realm.close();
    }

    /**
     * Logs every queue entry's id and its project, company and list ids.
     */
    public void printAllQueueEntryDatasets()
    {
        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueEntryObject> results =
                realm.where(QueueEntryObject.class)
                        .findAll();

        Log.i("REALM", "REALM ----------------------------------");
        Log.i("REALM", "REALM |       QUEUE ENTRIES             |");
        Log.i("REALM", "REALM ----------------------------------");

        for (QueueEntryObject lObj : results)
        {
            Log.i("REALM", "REALM qe id: " + lObj.getqEntryId());
            Log.i("REALM", "REALM qe p id: " + lObj.getProjectId());
            Log.i("REALM", "REALM qe c id: " + lObj.getCompanyId());
            Log.i("REALM", "REALM qe l id: " + lObj.getListId());
            Log.i("REALM", "REALM ---------------------------------------------------------------------------");
        }
        realm.close();
    }

    /**
     * Counts matches without loading objects; true means a dataset with that project id exists.
     */
    public boolean projectDatasetExists(long projectId)
    {
        if (realmLogging)
            Log.i(TAG, "projectDatasetExists()");

        final Realm realm = Realm.getInstance(context);

        RealmQuery<ProjectObject> query =
                realm.where(ProjectObject.class)
                        .equalTo("projectId", projectId);

        boolean exists = query.count() != 0;
        realm.close();
        return exists;
    }

    /**
     * True when a queue entry exists for the project and list pair, the check that
     * createQueueEntryDataset leaves to its caller.
     */
    public boolean queueEntryExists(long projectId, long listId)
    {
        if (realmLogging)
            Log.i(TAG, "queueEntryExists()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueEntryObject> results =
                realm.where(QueueEntryObject.class)
                        .equalTo("projectId", projectId)
                        .equalTo("listId", listId)
                        .findAll();

        boolean exists = (results.size() != 0);
        realm.close();
        return exists;
    }

    /**
     * True once createQueueDataset has stored a queue row; the row count is not checked beyond
     * zero.
     */
    public boolean queueExists()
    {
        if (realmLogging)
            Log.i(TAG, "queueExists()");

        final Realm realm = Realm.getInstance(context);

        RealmResults<QueueObject> results =
                realm.where(QueueObject.class)
                        .findAll();

        boolean exists = (results.size() != 0);
        realm.close();
        return exists;
    }

    /**
     * Writes one column of an existing list, chosen by the same names as getListValue. With any
     * other name, the transaction commits without changing anything.
     */
    public void updateListValue(long listId, String columnName, Object data)
    {
        if (realmLogging)
            Log.i(TAG, "updateListValue()");

        final Realm realm = Realm.getInstance(context);
        RealmResults<ListObject> results =
                realm.where(ListObject.class)
                        .equalTo("listId", listId)
                        .findAll();

        // The write transaction opens before the switch. The list must exist, because each case
        // reads get(0) without a size check.
        realm.beginTransaction();

        switch (columnName)
        {
            case "listName":
                // Any object is accepted and stored as its String.valueOf text.
                results.get(0).setListName(String.valueOf(data));
                break;
            case "index":
                // data must be a boxed Long: casting an Object to long unboxes only a Long, so an
                // Integer throws ClassCastException.
                results.get(0).setIndex((long) data);
                break;
            case "offlineFlag":
                // data must be a Boolean for the cast to boolean to succeed.
                results.get(0).setOfflineFlag((boolean) data);
                break;
        }
        realm.commitTransaction();
        realm.close();
    }
}
