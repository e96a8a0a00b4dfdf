/*
 * Checks which project and company media files are already stored on the device, starts
 * MediaDownloadService for each one that is missing, and otherwise saves the selected favorite
 * straight away. The five-argument constructor parses the project and company JSON into container
 * maps. getProjectMedia or getCompanyMedia then walks those maps, naming each file by id and
 * timestamp and building its URL from CONST.URL_FILE, the item's source and its id. Each missing
 * file is recorded as false in the application's download queue map under hKey. If no download was
 * started, handleNewFavorite moves the queue entry into Realm datasets and broadcasts
 * INTENT_EXPOSE_DOWNLOAD_DONE.
 */
package com.norrador.updatedexpose.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_EmployeeHashMap;
import com.norrador.updatedexpose.container.Company_EmployeesHashMap;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Project_BackgroundImageHashMap;
import com.norrador.updatedexpose.container.Project_BackgroundImagesHashMap;
import com.norrador.updatedexpose.container.Project_DocumentHashMap;
import com.norrador.updatedexpose.container.Project_DocumentsHashMap;
import com.norrador.updatedexpose.container.Project_ExposeHashMap;
import com.norrador.updatedexpose.container.Project_ExposesHashMap;
import com.norrador.updatedexpose.container.Project_FootprintHashMap;
import com.norrador.updatedexpose.container.Project_FootprintsHashMap;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_ImageHashMap;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.realm.RealmHandler;
import com.norrador.updatedexpose.service.MediaDownloadService;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler {
    /**
     * Log tag taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Project id of the queued favorite: it names the project media folder, goes into every
     * download Intent and keys the Realm queue lookups.
     */
    private long projectId;
    private Context context;
    private Project_HashMap projectHashMap;
    private Company_HashMap companyHashMap;
    /**
     * Raw JSON that this class never parses; it is handed unchanged to createListEntryDataset and
     * to the download service.
     */
    private String dJSONString;
    /**
     * Kept as a string so the unparsed project JSON can be stored in Realm and sent to the
     * service; it is also parsed once into projectHashMap.
     */
    private String pJSONString;
    private String cJSONString;
    private Project_ImagesHashMap projectImagesHashMap;
    private Project_BackgroundImagesHashMap projectBackgroundImages;
    private Project_ExposesHashMap projectExposesHashMap;
    private Project_FootprintsHashMap projectFootprintsHashMap;
    private Project_DocumentsHashMap projectDocumentsHashMap;
    private RealmHandler realmHandler;
    private StorageHandler storageHandler;
    /**
     * Set to true whenever a missing file is queued and never set back to false by this class, so
     * on one instance a download queued in getProjectMedia also stops a later getCompanyMedia call
     * from storing the favorite.
     */
    private boolean mediaDownloadWasStarted = false;

    /**
     * Sets only context and storageHandler; realmHandler, the JSON strings and the parsed maps
     * stay null, so the media and favorite methods rely on the five-argument constructor.
     */
    public MediaHandler(Context context) {
        this.storageHandler = new StorageHandler(context);
        this.context = context;
    }

    /**
     * Parses the project and company JSON up front; a JSONException or NullPointerException while
     * parsing is only logged and leaves that map unset.
     */
    public MediaHandler(Context context, long iProjectId, String iJSONString, String pJsonString, String cJsonString) {
        this.storageHandler = new StorageHandler(context);
        this.realmHandler = new RealmHandler(context);
        this.context = context;
        this.projectId = iProjectId;
        this.dJSONString = iJSONString;
        this.pJSONString = pJsonString;
        this.cJSONString = cJsonString;

        try {
            this.projectHashMap = new Project_HashMap(new JSONObject(pJsonString));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException on building project hash map from json: " + e);
        }catch (NullPointerException ne){
            Log.e(TAG, "NullPointerException on building project hash map from json: " + ne.toString());
        }

        try {
            this.companyHashMap = new Company_HashMap(new JSONObject(cJsonString));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException on building company hash map from json: " + e);
        }catch (NullPointerException ne){
            Log.e(TAG, "NullPointerException on building company hash map from json: " + ne.toString());
        }

        // The project sub-collections are read once by fixed keys and cast to their container
        // types, so getProjectMedia can iterate them directly.
        this.projectImagesHashMap = (Project_ImagesHashMap) projectHashMap.get("projectImages");
        this.projectBackgroundImages = (Project_BackgroundImagesHashMap) projectHashMap.get("backgroundImages");
        this.projectExposesHashMap = (Project_ExposesHashMap) projectHashMap.get("exposes");
        this.projectFootprintsHashMap = (Project_FootprintsHashMap) projectHashMap.get("footprints");
        this.projectDocumentsHashMap = (Project_DocumentsHashMap) projectHashMap.get("documents");
    }

    public void getProjectMedia(String hKey, long qpos, String viewMode) {
        SeApplication app = (SeApplication) context.getApplicationContext();
        // The CONST instance comes from the application object and supplies both the folder roots
        // and the URL_FILE base used below.
        CONST CONST = app.getCONST();
        // All media of one project shares a single folder, e.g. DIR_EXPOSES + "/42" for project
        // 42, and both the existence checks and the downloads use this path.
        String dir = CONST.DIR_EXPOSES + "/" + projectId;
        Iterator it;
        String piUrl;
        String piFilename;
        String piExtension;

        // project images
        it = projectImagesHashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Project_ImageHashMap prj_ImageHashMap = (Project_ImageHashMap) projectImagesHashMap.get(key);

            piUrl = String.valueOf(prj_ImageHashMap.get("piSource"));
            // Id plus timestamp makes the filename, so piId 12 with piTimestamp 1500 gives
            // "12_1500"; a newer timestamp produces a name not yet on disk and therefore a fresh
            // download.
            piFilename = prj_ImageHashMap.get("piId") + "_" + prj_ImageHashMap.get("piTimestamp");
            piExtension = String.valueOf(prj_ImageHashMap.get("piFormatExtension"));

            // Only missing files are queued: the queue key is filename, "_" and extension, e.g.
            // "12_1500_jpg" set to false, and the URL is CONST.URL_FILE + piSource + "/media/" +
            // piId. The queue map for hKey must already exist.
            if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                mediaDownloadWasStarted = true;
                ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + prj_ImageHashMap.get("piId"), piFilename, dir, piExtension, hKey, qpos);
            }
        }

        // project main image
        piFilename = projectHashMap.get("pLogoId") + "_" + projectHashMap.get("pLogoTimestamp");
        // The main image is described by top-level project fields rather than by an entry in a
        // sub-collection.
        piExtension = String.valueOf(projectHashMap.get("pLogoFormatExtension"));

        // omit download of default project logo with id 0
        if (!projectHashMap.get("pLogoId").equals("0")) {
            // The id test compares text, so only a String "0" is skipped; a logo already on disk
            // is skipped as well.
            if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                mediaDownloadWasStarted = true;
                ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                startMediaDownloadService(CONST.URL_FILE + projectHashMap.get("pLogoSource") + "/media/" + projectHashMap.get("pLogoId"), piFilename, dir, piExtension, hKey, qpos);
            }
        }

        // view mode 1: first background image only
        if (viewMode.equals("1") && !projectBackgroundImages.isEmpty()) {
            // This takes the first value in HashMap iteration order, which is not necessarily the
            // lowest key. An empty backgroundImages map skips this step.
            Project_BackgroundImageHashMap p_BackgroundImageHashMap = (Project_BackgroundImageHashMap) projectBackgroundImages.values().toArray()[0];

            // The single background image then goes through the same check and queue steps as the
            // project images.
            piUrl = String.valueOf(p_BackgroundImageHashMap.get("biSource"));
            piFilename = p_BackgroundImageHashMap.get("biId") + "_" + p_BackgroundImageHashMap.get("biTimestamp");
            piExtension = String.valueOf(p_BackgroundImageHashMap.get("biFormatExtension"));

            if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                mediaDownloadWasStarted = true;
                ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + p_BackgroundImageHashMap.get("biId"), piFilename, dir, piExtension, hKey, qpos);
            }
        }

        // view mode 0: all background images, previews, documents and footprints
        if(viewMode.equals("0")){
            Log.i("view mode 0","view mode 0");
            Log.i("view mode 0", "projectBackgroundImages size" + projectBackgroundImages.size());
            // Unlike view mode 1, every background image is checked here; the per-item steps match
            // the project image loop.
            it = projectBackgroundImages.keySet().iterator();
            while (it.hasNext()) {

                // project Background Images
                String key = (String) it.next();
                Project_BackgroundImageHashMap p_BackgroundImageHashMap = (Project_BackgroundImageHashMap) projectBackgroundImages.get(key);

                piUrl = String.valueOf(p_BackgroundImageHashMap.get("biSource"));
                piFilename = p_BackgroundImageHashMap.get("biId") + "_" + p_BackgroundImageHashMap.get("biTimestamp");
                piExtension = String.valueOf(p_BackgroundImageHashMap.get("biFormatExtension"));
                if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + p_BackgroundImageHashMap.get("biId"), piFilename, dir, piExtension, hKey, qpos);
                }
            }

            // project expose preview images
            Log.i("view mode 0","projectExposesHashMap size" + projectExposesHashMap.size());
            it = projectExposesHashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Project_ExposeHashMap expHashMap = (Project_ExposeHashMap) projectExposesHashMap.get(key);

                // Expose previews have no source or extension fields, so a fixed source segment
                // "8" and extension jpg are used, giving URL_FILE + "8/media/" + eId.
                piUrl = "8";
                piFilename = expHashMap.get("eId") + "_" + expHashMap.get("eTimestamp");
                piExtension = "jpg";
                if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + expHashMap.get("eId"), piFilename, dir, piExtension, hKey, qpos);
                }
            }

            // project footprint preview images
            it = projectFootprintsHashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Project_FootprintHashMap fpHashMap = (Project_FootprintHashMap) projectFootprintsHashMap.get(key);

                // Footprint previews use the same fixed source and jpg extension as expose
                // previews, named fId_fTimestamp.
                piUrl = "8";
                piFilename = fpHashMap.get("fId") + "_" + fpHashMap.get("fTimestamp");
                piExtension = "jpg";
                if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + fpHashMap.get("fId"), piFilename, dir, piExtension, hKey, qpos);
                }
            }

            // project Documents
            Log.i("view mode 0","projectDocumentsHashMap size" + projectDocumentsHashMap.size());
            it = projectDocumentsHashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Project_DocumentHashMap documentHashMap = (Project_DocumentHashMap) projectDocumentsHashMap.get(key);

                // Documents go through the same existence check as images and are saved in the
                // same project folder.
                piUrl = String.valueOf(documentHashMap.get("dSource"));
                piFilename = documentHashMap.get("dId") + "_" + documentHashMap.get("dTimestamp");
                piExtension = String.valueOf(documentHashMap.get("dFormatExtension"));
                // These logs print exactly the URL, filename, folder and extension that the
                // download below receives.
                Log.i("pdf d","pdf url: " + CONST.URL_FILE + piUrl + "/media/" + documentHashMap.get("dId"));
                Log.i("pdf d","pdf filename: " + piFilename);
                Log.i("pdf d","pdf directory: " + dir);
                Log.i("pdf d","pdf extension: " + piExtension);
                if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + documentHashMap.get("dId"), piFilename, dir, piExtension, hKey, qpos);
                }
            }

            // project footprint files
            Log.i("view mode 0","projectFootprintsHashMap size" + projectFootprintsHashMap.size());
            it = projectFootprintsHashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Project_FootprintHashMap fpHashMap = (Project_FootprintHashMap) projectFootprintsHashMap.get(key);

                // Footprint files reuse the fId_fTimestamp name of the footprint previews, so the
                // two are told apart on disk and in the queue only by their extension.
                piUrl = String.valueOf(fpHashMap.get("fSource"));
                piFilename = fpHashMap.get("fId") + "_" + fpHashMap.get("fTimestamp");
                piExtension = String.valueOf(fpHashMap.get("fFormatExtension"));
                if (!storageHandler.checkIfImageFileExists(piFilename, piExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(piFilename + "_" + piExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + piUrl + "/media/" + fpHashMap.get("fId"), piFilename, dir, piExtension, hKey, qpos);
                }
            }
        }

        // The favorite is stored here only when nothing was missing and no earlier call on this
        // instance set the flag.
        if (!mediaDownloadWasStarted) {
            handleNewFavorite(qpos, hKey);
        }
    }

    /**
     * Follows the project pattern for company media: the company image, the logo unless its id is
     * "0", then employee images in ceIndex order. Its final check reads the shared flag, so it
     * also reflects downloads queued by getProjectMedia on this instance.
     */
    public void getCompanyMedia(String hKey, long qpos) {
        Log.i(TAG, "getCompanyMedia()...");
        SeApplication app = (SeApplication) context.getApplicationContext();
        CONST CONST = app.getCONST();
        // One folder per company, e.g. DIR_COMPANIES + "/7" for companyId 7; the company image,
        // logo and employee images all land in it.
        String dir = CONST.DIR_COMPANIES + "/" + companyHashMap.get("companyId");
        String cCompanyImageUrl = String.valueOf(companyHashMap.get("companyImageSource"));
        String cCompanyImageFilename = companyHashMap.get("companyImageId") + "_" + companyHashMap.get("companyImageTimestamp");
        String cCompanyImageExtension = String.valueOf(companyHashMap.get("companyImageFormatExtension"));
        // The company image has no id "0" exclusion, unlike the logo; it is queued whenever its
        // file is missing.
        if (!storageHandler.checkIfImageFileExists(cCompanyImageFilename, cCompanyImageExtension, dir, context)) {
            mediaDownloadWasStarted = true;
            ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(cCompanyImageFilename + "_" + cCompanyImageExtension, false);
            startMediaDownloadService(CONST.URL_FILE + cCompanyImageUrl + "/media/" + companyHashMap.get("companyImageId"), cCompanyImageFilename, dir, cCompanyImageExtension, hKey, qpos);
        }

        // company logo
        cCompanyImageUrl = String.valueOf(companyHashMap.get("companyLogoSource"));
        cCompanyImageFilename = companyHashMap.get("companyLogoId") + "_" + companyHashMap.get("companyLogoTimestamp");
        cCompanyImageExtension = String.valueOf(companyHashMap.get("companyLogoFormatExtension"));
        // omit download of default company logo with id 0
        if (!companyHashMap.get("companyLogoId").equals("0")) {
            // As with the project logo, the id is compared as text and only a String "0" skips the
            // download.
            if (!storageHandler.checkIfImageFileExists(cCompanyImageFilename, cCompanyImageExtension, dir, context)) {
                mediaDownloadWasStarted = true;
                ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(cCompanyImageFilename + "_" + cCompanyImageExtension, false);
                startMediaDownloadService(CONST.URL_FILE + cCompanyImageUrl + "/media/" + companyHashMap.get("companyLogoId"), cCompanyImageFilename, dir, cCompanyImageExtension, hKey, qpos);
            }
        }

        // company employees
        // sort by ceIndex
        Company_EmployeesHashMap cEmployeesHashMap = (Company_EmployeesHashMap) companyHashMap.get("companyEmployees");
        // A company without a companyEmployees entry skips employee images entirely.
        if (cEmployeesHashMap != null) {

            // The map values are copied into a list because only a list can be sorted here.
            ArrayList<Company_EmployeeHashMap> cEArray = new ArrayList(cEmployeesHashMap.values());
            Collections.sort(cEArray, new Comparator<Company_EmployeeHashMap>() {
                @Override
                public int compare(Company_EmployeeHashMap v1, Company_EmployeeHashMap v2) {
                    // ceIndex is parsed as an Integer, so the order is numeric: "2", "10", "1"
                    // sort as 1, 2, 10, not in text order. A non-numeric or missing ceIndex makes
                    // the sort throw NumberFormatException.
                    return new Integer(String.valueOf(v1.get("ceIndex"))).compareTo(new Integer(String.valueOf(v2.get("ceIndex"))));
                }
            });

            Iterator aIt = cEArray.iterator();

            // The sort sets the order in which employee downloads are started; each image gets the
            // same check and queue steps as the company image.
            while (aIt.hasNext()) {
                Company_EmployeeHashMap company_EmployeeHashMap = (Company_EmployeeHashMap) aIt.next();
                cCompanyImageUrl = String.valueOf(company_EmployeeHashMap.get("ceSource"));
                cCompanyImageFilename = company_EmployeeHashMap.get("ceId") + "_" + company_EmployeeHashMap.get("ceTimestamp");
                cCompanyImageExtension = String.valueOf(company_EmployeeHashMap.get("ceFormatExtension"));
                if (!storageHandler.checkIfImageFileExists(cCompanyImageFilename, cCompanyImageExtension, dir, context)) {
                    mediaDownloadWasStarted = true;
                    ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).put(cCompanyImageFilename + "_" + cCompanyImageExtension, false);
                    startMediaDownloadService(CONST.URL_FILE + cCompanyImageUrl + "/media/" + company_EmployeeHashMap.get("ceId"), cCompanyImageFilename, dir, cCompanyImageExtension, hKey, qpos);
                }
            }
        }

        if (!mediaDownloadWasStarted) {
            handleNewFavorite(qpos, hKey);
        }
    }

    /**
     * Called only once all media is local. The queue position is read before deleteQueueEntry
     * removes the entry, because the broadcast still reports it. projectModified and
     * companyModified are cast to String and parsed as long, so they must be numeric strings or a
     * ClassCastException or NumberFormatException stops the storing part way.
     */
    private void handleNewFavorite(long qpos, String hKey) {
        // all media is available locally: store the favorite

        // ... clear download queue map
        ((HashMap<String, Boolean>) ((SeApplication) context.getApplicationContext()).getDownloadQueueHashMap().get(hKey)).clear();

        // get position of current query entry
        int rlEntryPosition = realmHandler.getDbQuereyEntryPosition(projectId, qpos);
        // ... remove selected favorite from  schedule queue DB table
        realmHandler.deleteQueueEntry(projectId, qpos);

        // ... create projects entry in Realm db
        realmHandler.createProjectDataset(
                projectId,
                Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),
                pJSONString,
                Long.parseLong((String) (projectHashMap.get("projectModified")))
        );

        // ... create companies entry in Realm db
        realmHandler.createCompanyDataset(
                Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),
                cJSONString,
                Long.parseLong((String) (companyHashMap.get("companyModified")))
        );

        // ... create favorites RealmList entry
        long entryId = realmHandler.createListEntryDataset(
                qpos,
                projectId,
                Long.valueOf(String.valueOf(companyHashMap.get("companyId"))),
                dJSONString
        );

        // ... broadcast that the download is done
        Intent ausgang = new Intent("INTENT_EXPOSE_DOWNLOAD_DONE");
        // Receivers get the new list entry id, qpos as listId and the former position of the queue
        // entry.
        ausgang.putExtra("entryId", entryId);
        ausgang.putExtra("listId", qpos);
        ausgang.putExtra("queuePosition", rlEntryPosition);
        context.sendBroadcast(ausgang);
    }

    /**
     * Sends one Intent per missing file. Besides the file's URL, name, folder, extension and queue
     * key, it carries the same ids, JSON strings, modification timestamps and list id that
     * handleNewFavorite hands to Realm.
     */
    private void startMediaDownloadService(String url, String filename, String directory, String extension, String key, long queuePosition) {
        Log.i(TAG, "intent service startMediaDownloadService filename: " + filename);
        Intent intent = new Intent(context, MediaDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", filename);
        intent.putExtra("directory", directory);
        intent.putExtra("extension", extension);
        intent.putExtra("key", key);
        intent.putExtra("projectId", Long.valueOf(projectId));
        // companyId goes through String.valueOf and Long.valueOf, so it must be a numeric value or
        // building the Intent throws NumberFormatException.
        intent.putExtra("companyId", Long.valueOf(String.valueOf(companyHashMap.get("companyId"))));
        intent.putExtra("pJSONString", pJSONString);
        intent.putExtra("cJSONString", cJSONString);
        intent.putExtra("dJSONString", dJSONString);
        // Both timestamps are cast to String before parsing, matching the parsing in
        // handleNewFavorite.
        intent.putExtra("pTimestamp", Long.parseLong((String) (projectHashMap.get("projectModified"))));
        intent.putExtra("cTimestamp", Long.parseLong((String) (companyHashMap.get("companyModified"))));
        intent.putExtra("listId", queuePosition);
        context.startService(intent);
    }
}
