package com.norrador.updatedexpose.constants;

import android.content.Context;
import android.graphics.Color;

import com.norrador.updatedexpose.R;

/**
 * Holds app-wide settings as static fields. Final values are fixed at compile time. Non-final ones
 * are either filled by the constructor from string resources or keep their default until assigned.
 */
public class CONST {

    /** IMPORTANT */
    //Please change the MODE flag in the strings.xml file.

    //Default variable contact urls
    public static String URL_CONTACT;
    /**
     * These stay null until the constructor runs, and their host depends on MODE.
     */
    public static String URL_NOTIFICATION_USER;
    public static String URL_DEVICE_REGISTER;

    /** HOCKEY */

    //Flag if the hockey should be updated
    //The hockey flag and hockey id should only be changed in strings.xml
    public static String HOCKEY_ACTIVE;
    /**
     * Read from resources as strings; HOCKEY_ACTIVE is a String, so any check on it compares text,
     * not a boolean.
     */
    public static String HOCKEY_ID;

    /** MAIN API */
    //Main api url for all get calls (always the same)
    public static final String URL_MAIN_API = "https://api.realty-app.example/1.1/";

    //Api version used in the api urls
    public static final String API_VERSION = "1.1";

    //Sender ID used for the gcm
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    //Main api dynamic url (beta/productive)
    public static String URL_MAIN_API_PUT_AND_POST;

    //All main api urls for all get calls
    public static String URL_SYNC = URL_MAIN_API + "syncstruct/";
    /**
     * These are built from URL_MAIN_API when the class loads, so they always point at the
     * production host whatever MODE says; only the put/post and search URLs follow MODE.
     */
    public static String URL_MAGAZINE = URL_MAIN_API + "homestruct/";
    public static String URL_PROJECTS = URL_MAIN_API + "projects/";
    public static String URL_COMPANIES = URL_MAIN_API + "companies/";
    public static String URL_DESIGN = URL_MAIN_API + "designstruct/";

    //All main media urls (all the same)
    public static final String URL_MAIN_MEDIA = "http://api.realty-app.example/";
    public static final String URL_FILE_SHORT = "api.realty-app.example/source/"; //Used to display the files in the imprint data
    /**
     * Media is served over plain http. URL_FILE_SHORT names the same location without a scheme, so
     * both must change together.
     */
    public static String URL_FILE = URL_MAIN_MEDIA + "source/";

    //Device registration usernames and passwords
    public static String USER;
    /**
     * USER also names the storage directories built in the constructor.
     */
    public static String PASSWORD;

    //Mode to activate productive servers, or connection to beta servers
    public static String PRODUCTIVE;

    //Type to sort the items in the search results
    public static final int ASC = 1;
    /**
     * DESC is the negation of ASC, so flipping the sign of one gives the other.
     */
    public static final int DESC = -1;

    //Tags for floor, area, price...
    //This tags are received from the api and displayed in the layouts
    public static final String TYPE = "TYPE";
    public static final String NAME = "NAME";
    public static final String PRICE = "PRICE";
    public static final String PRICE_SM = "PRICE_SM";
    public static final String ROOMS = "ROOMS";
    public static final String AREA = "AREA";
    public static final String FLOOR = "FLOOR";
    public static final String SOLD = "SOLD";

    //Type of images in expose descriptions
    public static final String IMAGE_PROJECT = "IMAGE_PROJECT"; //Used to display project images at the beginning of the expos
    public static final String IMAGE_COMPANY = "IMAGE_COMPANY";
    public static final String IMAGE_COMPANY_LOGO = "IMAGE_COMPANY_LOGO";
    public static final String IMAGE_MAGAZINE = "IMAGE_MAGAZINE";
    public static final String IMAGE_DESIGN = "IMAGE_DESIGN";

    //Size for company logos
    public static final int COMPANY_LOGO_MAX_HEIGHT = 60;
    public static final int COMPANY_LOGO_MAX_WIDTH = 150;

    //Max project size to load
    public static final int PROJECT_BLOCK_COUNT = 200;
    public static final int PROJECT_BLOCK_COUNT_MAP = 1000;

    //Load projects before specific point
    public static final int PROJECT_BLOCK_FIRST_ELEMENT_FROM = 35;
    public static final int PROJECT_BLOCK_LOAD_BEFORE = 70;

    //ID values for request types
    public static final String REQUEST_CONTACT = "REQUEST_CONTACT";
    public static final String REQUEST_COMPANY = "REQUEST_COMPANY";
    public static final String REQUEST_PROJECT = "REQUEST_PROJECT";
    public static final String REQUEST_DESIGN = "REQUEST_DESIGN";
    public static final String REQUEST_MAGAZINE = "REQUEST_MAGAZINE";
    public static final String REQUEST_SYNC = "REQUEST_SYNC";
    public static final String REQUEST_GEO = "REQUEST_GEO";
    public static final String REQUEST_SEARCH = "REQUEST_SEARCH";
    public static final String REQUEST_NOTIFICATION_DEV_REG = "REQUEST_NOTIFICATION_DEV_REG";
    public static final String REQUEST_NOTIFICATION_DATA = "REQUEST_NOTIFICATION_DATA";

    //Keys to get the values from the intent and the status of the sync from the service
    public static final String INTENT_EXPOSE_DOWNLOAD_DONE = "INTENT_EXPOSE_DOWNLOAD_DONE";
    /**
     * The key string differs from the field name. Only the string value is matched, so a literal
     * copied from the field name would not match.
     */
    public static final String INTENT_SYNC_UPDATE = "INTENT_CHECK_SYNC";
    public static final String INTENT_SYNC_GET = "INTENT_GET_SYNC";
    public static final String INTENT_CONNECTION_STATUS = "INTENT_CONNECTION_STATUS";
    public static final String INTENT_QUEUE_ELEMENT_DOWNLOADED = "INTENT_QUEUE_ELEMENT_DOWNLOADED";

    //Tags to store the values in the sharedpreferences
    //First general tags for all shared preference values
    public static final String PROPERTY_REG_ID = "registration_id"; //GCM REGISTRATION ID
    /**
     * Like registration_id, these strings are the SharedPreferences keys themselves; changing one
     * leaves previously saved values under the old key.
     */
    public static final String PROPERTY_DEVICE_REGISTERED = "PROPERTY_DEVICE_REGISTERED";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_USER_ID = "user_id";
    public static final String PROPERTY_USER_HASH = "user_hash";

    //Device type tags
    public static final String TAG_DEVICE_PHONE = "PHONE";
    public static final String TAG_DEVICE_TABLET = "TABLET";

    //Dimensions tags
    public static final int SIZE_TEN_INCHES = 10;

    //Expose margin and border margin
    public static final int EXPOSE_IN_LAYOUT_MARGIN = 10;
    public static final int EXPOSE_ABSOLUTE_BORDER_MARGIN = 15;
    public static final int EXPOSE_SLIDER_MARGIN = 15;

    //Column count of the navigation list
    public static final int LIST_NAV_COLUMN_COUNT_TABLET = 3;
    public static final int LIST_NAV_COLUMN_COUNT_PHONE = 2;

    //Flag if the favorites are active
    public static final boolean FAVORITES_ACTIVE = false;

    //Progress bar update
    public static final int PROGRESS_FULL = 100;
    /**
     * Three blocks make 99, one short of PROGRESS_FULL.
     */
    public static final int PROGRESS_BLOCK = 33;

    //Global Activity or Fragment active/inactive (here to be changed)
    public static int COLOR_ACTIVE = R.color.active;
    /**
     * Like COLOR_ACTIVE, these are color resource IDs, not colors; they must be resolved through
     * Resources before drawing.
     */
    public static int COLOR_INACTIVE = R.color.inactive;
    public static int COLOR_DIVIDER = R.color.divider_color;
    public static int COLOR_REDUCE_LIGHT = R.color.reduceColor;

    /**
     * These hold ARGB color values and can be used directly, unlike the resource IDs above.
     */
    public static int COLOR_ACTIVE_LAYOUT = Color.BLUE;
    public static int COLOR_INACTIVE_LAYOUT = Color.WHITE;

    public static int COLOR_ACTIVE_TEXT = Color.WHITE;
    public static int COLOR_INACTIVE_TEXT = Color.BLACK;

    //Button radius for settings search and setting buttons
    public static int RADIUS_BUTTON_CORNERS = 10;

    //Load missing referenced images in a template (customer designed)
    public static final String INIT_LAYOUT = "INIT_LAYOUT";

    //File names of the stored json data
    public static final String FILE_SYNC = "sync.txt";
    /**
     * These names are the stored files on disk; renaming one means files written earlier are not
     * found.
     */
    public static final String FILE_SEARCH = "search.txt";
    public static final String FILE_DESIGNS_ATTRIBIUTES = "attributes.txt";
    public static final String FILE_DESIGNS_IMAGES = "images.txt";
    public static final String FILE_PROJECT = "project.txt";
    public static final String FILE_OWNER_COMPANY = "company.txt";
    public static final String FILE_MAGAZINE = "magazine.txt";

    //Prefixes for disk storage of project data
    public static final String PROJECT_IMAGES_PREFIX = "p";
    public static final String ARCHITECTURE_IMAGES_PREFIX = "a";

    public static final String TAG_PROJECT = "PROJECT";
    public static final String TAG_COMPANY = "COMPANY";

    //Exposé Statusbar Height
    public static final int NORRADOR_PAGEINDICATOR_HEIGHT = 30;

    //Exposé Statusbar Width
    public static final int NORRADOR_PAGEINDICATOR_WIDTH = 50;

    /**
     * CUSTOMER SPECIFIC VALUES
     * */
    //Tag to handle the single item map and single item map with flipviewer
    public static final String TAG_FRAGMENT_SINGLE_MAP = "TAG_FRAGMENT_SINGLE_MAP";

    public static final String TAG_IMPRINT_OBJECT = "TAG_IMPRINT_OBJECT";

    //Image source of the project images
    public static final String P_IMAGE_SOURCE = "1";

    //Image source of the preview images
    public static final String PREVIEW_SOURCE = "8";

    //Define the image format for an expos preview image
    public static final String PREVIEW_FORMATEXTENSION = "jpg";

    //Define the image source that should be shown in the flipviewer
    public static final String EI_IMAGE_SOURCE = "12";
    public static final String PREFIX_DOCUMENTS = "d";
    public static final String PREFIX_EXPOSES = "e";
    public static final String PREFIX_FOOTPRINTS = "f";

    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_XML = "application/xml";
    public static final String MIME_TYPE_JSON = "application/json";
    public static final String EXTRA_MESSAGE = "message";

    //Tags
    public static final String TAG_CONTACT_ACTIVE = "TAG_CONTACT_ACTIVE";

    //Fragment options flipviewer and gridviews
    public static final String TAG_FRAGMENT_VIEW_FLIPPER = "TAG_FRAGMENT_VIEW_FLIPPER";
    public static final String TAG_FRAGMENT_DEATAILED_GRID_PHONE = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
    /**
     * The value differs from the field name; the value is what is matched.
     */
    public static final String TAG_FRAGMENT_NORMAL_GRID_PHONE = "TAG_FRAGMENT_NORMAL_GRIDPHONE";
    public static final String TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER = "TAG_FRAGMENT_HORIZONTAL_DESCRIPTION_SLIDER";

    //Static fragment keys
    public static final String TAG_FRAGMENT_SIDE_MENU = "TAG_FARGMENT_SIDE_MENU";
    public static final String TAG_FRAGMENT_NAVIGATION = "TAG_FRAGMENT_NAVIGATION";
    /**
     * The value differs from the field name; the value is what is matched.
     */
    public static final String TAG_FRAGMENT_SEARCH = "TAG_SEARCH_FRAGMENT";
    public static final String TAG_FRAGMENT_SEARCH_RESULT = "TAG_FRAGMENT_SEARCH_RESULT";
    public static final String TAG_FRAGMENT_FAVORITES = "TAG_FRAGMENT_FAVORITES";
    public static final String TAG_FRAGMENT_FAVORITES_PAGE = "TAG_FRAGMENT_FAVORITES_PAGE";
    public static final String TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION = "TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION";
    public static final String TAG_FRAGMENT_CONTACT = "TAG_FRAGMENT_CONTACT";
    public static final String TAG_FRAGMENT_ABOUT = "TAG_FRAGMENT_ABOUT";
    public static final String TAG_FRAGMENT_MAP = "TAG_FRAGMENT_MAP";
    public static final String TAG_FRAGMENT_MAP_MULTIPLE_MARKER = "TAG_FRAGMENT_MAP_MULTIPLE_MARKER";
    public static final String TAG_FRAGMENT_EXPOSE = "TAG_FRAGMENT_EXPOSE";
    public static final String TAG_FRAGMENT_MINIEXPOSE = "TAG_FRAGMENT_MINIEXPOSE";
    public static final String TAG_FRAGMENT_MINIEXPOSE_INFORMATION = "TAG_FRAGMENT_MINIEXPOSE_INFORMATION";
    public static final String TAG_FRAGMENT_NORRADOR = "TAG_FRAGMENT_NORRADOR";
    public static final String TAG_FRAGMENT_MICROEXPOSE = "TAG_FRAGMENT_MICROEXPOSE";
    public static final String TAG_FRAGMENT_NORRADOR_UNITS = "TAG_FRAGMENT_NORRADOR_UNITS";
    public static final String TAG_FRAGMENT_NORRADOR_PAGE_THREE = "TAG_FRAGMENT_NORRADOR_PAGE_THREE";

    //Fullscreen expose fragments
    public static final String TAG_FRAGMENT_SLIDESHOW = "TAG_FRAGMENT_SLIDESHOW";
    public static final String TAG_FRAGMENT_VIDEO= "TAG_FRAGMENT_VIDEO";
    public static final String TAG_FRAGMENT_PDF= "TAG_FRAGMENT_PDF";
    public static final String TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW= "TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW";
    public static final String TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF = "TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF";
    public static final String TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW = "TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW";
    public static final String TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW = "TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW";
    public static final String TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP = "TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP";
    public static final String TAG_FRAGMENT_DOCUMENTS= "TAG_FRAGMENT_DOCUMENTS";
    public static final String TAG_FRAGMENT_FOOTPRINT_PDF= "TAG_FRAGMENT_FOOTPRINT_PDF";

    //Status handler for showing images in a diashow
    public static final String TAG_DIASHOW_IMAGE_SHOWN = "TAG_DIASHOW_IMAGE_SHOWN";

    public static final String TAG_ACTIVE_FRAGMENT_HOMESCREEN = "TAG_ACTIVE_FRAGMENT_HOMESCREEN";
    public static final String TAG_ACTIVE_FRAGMENT_EXPOSE = "TAG_ACTIVE_FRAGMENT_EXPOSE";

    //Landscape tablet ipad specific calculations
    public static int EXPOSE_SMART_PAGE_THREE_LAYOUT_HEIGHT;

    //Margin top for norrador layout three
    public static final int EXPOSE_SMART_PAGE_THREE_LAYOUT_MARGIN_TOP = 100;

    //Measures for the individual content in norrador page three (tablet only)
    public static int NORRADOR_PAGE_THREE_STATE_WIDTH;
    public static int NORRADOR_PAGE_THREE_TYPE_WIDTH;
    public static int NORRADOR_PAGE_THREE_NAME_WIDTH;
    public static int NORRADOR_PAGE_THREE_AREA_WIDTH;
    public static int NORRADOR_PAGE_THREE_ROOMS_WIDTH;
    public static int NORRADOR_PAGE_THREE_FLOOR_WIDTH;
    public static int NORRADOR_PAGE_THREE_PRICE_WIDTH;
    public static int NORRADOR_PAGE_THREE_PRICE_SM_WIDTH;
    public static int NORRADOR_PAGE_THREE_FOOTPRINTS_WIDTH;

    //Constant size for all animated processes
    //Example: Show side menu on the phone device
    public static final int ANIMATION_TIME = 500;

    //Make one simple expose in landscape mode
    public static int EXPOSE_SMART_PAGE_FOUR_LAYOUT_WIDTH;
    public static final int ON_SINGLE_SCREEN_SPACE_COUNT = 4;
    public static final int ON_SINGLE_SCREEN_COUNT = 5;

    public static final String MESSAGE_APP_VERSION_CHANGED = "GCM App version changed";

    //Offset for the marker in a location gridview
    public static final double CALC_GRID_SPACE = 30;

    //GRIDVIEW MAIN SCREEN FAVORITES
    //Size in calculator mode of the minimum space between the gridview and flipviewer is measured based on the ios values
    public static final double CALC_SPACE_FLIPVIEWER_GRIDVIEW = 20;
    //Search entry count on medium tablets
    public static final double CALC_SEARCH_ENTRY_COUNT_MEDIUM = 13;
    //Search entry count on large tablets
    public static final double CALC_SEARCH_ENTRY_COUNT_LARGE = 11;
    //Resize the search height entry for the larger entries
    public static final double CALC_SEARCH_ENTRY_HEIGHT_LARGE = 1.55;
    public static double CALC_TABLET_SEARCH_WIDTH;
    /**
     * The content and preference fractions add up to 1.0, so together they fill the search width.
     * Changing one without the other leaves a gap or an overflow.
     */
    public static final double CALC_TABLET_SEARCH_CONTENT_WIDTH = 0.45;
    public static final double CALC_TABLET_SEARCH_PREFERENCES_WIDTH = 0.55;
    public static double HOMESCREEN_FLIPVIEWER_CALCULATOR_MARGIN;
    public static int HOMESCREEN_FLIPVIEWER_TABLET_WIDTH;
    public static int HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT;
    public static int HOMESCREEN_SPACE_GRIDVIEW;
    public static int HOMESCREEN_NORMAL_GRIDVIEW_SIZE;
    public static int HOMESCREEN_NORMAL_GRIDVIEW_OVERLAY_HEIGHT;
    public static int HOMESCREEN_GRIDVIEW_SIZE;
    public static int HOMESCREEN_SIDEMENU_TABLET_WIDTH;
    public static int HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW;
    public static int HOMESCREEN_SEARCH_MAX_WIDTH;
    public static int HOMESCREEN_SEARCH_PREFERENCES_WIDTH;
    public static int HOMESCREEN_SEARCH_CONTENT_WIDTH;
    public static int HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
    public static int HOMESCREEN_SEARCH_ENTRY_HEIGHT_LARGE;
    public static int HOMESCREEN_SEARCH_ENTRY_COUNT;
    public static int HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_LOCATION_HEIGHT;
    public static int HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_TITLE_HEIGHT;
    public static int HOMESCREEN_SEARCH_RADIOBUTTON_WIDTH;

    //Tablet expose landscape layout horizontal slider 2
    public static int EXPOSE_SLIDER_INFORMATION_WIDTH;
    public static int EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH;
    public static int EXPOSE_SLIDER_INFORMATION_STARTING_X_POSITION;
    public static int EXPOSE_SLIDER_DESCRIPTION_WIDTH;
    public static int EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
    public static int EXPOSE_SLIDER_DESCRIPTION_DELTA;
    public static int EXPOSE_SLIDER_STARTING_Y_POSITION;
    public static int EXPOSE_SLIDERHOST_HEIGHT;

    //iOS tablet landscape view height and width
    public static final double iOS_HEIGHT = 748;
    public static final double iOS_WIDTH = 1024;

    /**
     *
     * TABLET LANDSCAPE VALUES
     *
     * */

    //GRIDVIEW MAIN SCREEN SEARCH
    public static final double iOS_SIDEMENU_TABLET = 78;

    public static final double iOS_IMPRINT_LOGO_WIDTH = 620;
    public static final double iOS_IMPRINT_LOGO_HEIGHT = 200;

    //New grid views similar to the old iOS grid views
    //Resolution has to be in this orientation (DISPLAY TABLET METRICS: landscape)
    public static final double iOS_FLIPVIEWER_WIDTH = 1024;
    /**
     * Same width as iOS_WIDTH. The flipviewer takes 478 of the 748 reference height, leaving 270.
     */
    public static final double iOS_FLIPVIEWER_HEIGHT = 478;

    //Grid view new dimensions set based on the iOS display
    //New orientation for the gridview depending on the ios size
    public static final double iOS_GRID_ELEMENT_SIZE = 230;

    //Resize grid view and information overlay so that the controls fits in the none white box.
    public static final double RESIZE_GRID_ELEMENT_FACTOR = 0.7;

    //Static length values for the width, height and density
    public static int SCREEN_WIDTH;
    /**
     * Not assigned in this class; they read 0 until set.
     */
    public static int SCREEN_HEIGHT;
    public static int SCREEN_DENSITY;

    //Directory handler
    public static String DIR_ROOT;
    public static String DIR_MAIN;
    public static String DIR_DESIGN;
    public static String DIR_PROJECTS;
    public static String DIR_EXPOSES;
    public static String DIR_COMPANIES;

    //Values that will help to calculate the density of the app screen
    public static int DENSITY_LOW = 120;
    /**
     * These match Android's density buckets in dpi: 120 low, 160 the medium baseline, 240 high,
     * 320 extra high. RETINA_BORDER at 200 lies between medium and high.
     */
    public static int DENSITY_MIDDLE = 160;
    public static int DENSITY_HIGH = 240;
    public static int DENSITY_XHIGH = 320;
    public static int RETINA_BORDER = 200;

    public static int TASK_POOL_REJECTION_OFFSET_TIME = 6000;
    public static int TASK_NO_INTERNET_OFFSET_TIME = 2000;

    //Search options resolution and size handler
    public static final double TABLET_LARGE_SEARCHWIDTH = 0.7;
    public static final double TABLET_MEDIUM_SEARCHWIDTH = 0.5;

    //A4 height and width for displaying design in the gridview
    public static final double A4_WIDTH = 210;
    /**
     * A4 in millimetres. The 297:210 ratio (about 1.414) gives the height for a width, e.g. 150
     * wide gives about 212 high.
     */
    public static final double A4_HEIGHT = 297;

    /**
     * Must be constructed once with a Context before any non-final URL, credential, Hockey or
     * directory field is read; until then those fields are null. Each construction overwrites them
     * all from the current resources. Order matters: PRODUCTIVE selects the base URL that the
     * contact and notification URLs extend, and USER is read before the directory paths are built
     * from it.
     */
    public CONST(Context context){

        /** MAIN STATIC VALUES */
        PRODUCTIVE = context.getResources().getString(R.string.MODE);

        // Only the exact string "1" selects the production servers; any other MODE value,
        // including an empty one, selects staging.
        if (PRODUCTIVE.equals("1")){
            URL_MAIN_API_PUT_AND_POST = URL_MAIN_API;
            URL_SEARCH = "https://search.realty-app.example/v1/rest/catalog/filter";
        } else {
            URL_MAIN_API_PUT_AND_POST = "http://staging.realty-app.example/" + API_VERSION + "/";
            URL_SEARCH = "http://search-staging.realty-app.example/rest/catalog/filter";
        }

        /** CONTACT URL REQUEST CALLS */
        URL_CONTACT = URL_MAIN_API_PUT_AND_POST + "contactform/";

        /** NOTIFICATION URL REQUEST CALLS */
        URL_NOTIFICATION_USER = URL_MAIN_API_PUT_AND_POST + "device";
        // Unlike "contactform/", these two paths end without a slash, so anything appended to them
        // needs its own separator.
        URL_DEVICE_REGISTER = URL_MAIN_API_PUT_AND_POST + "token";

        /** HOCKEY STATIC VALUES */
        HOCKEY_ACTIVE = context.getResources().getString(R.string.HOCKEY_ACTIVE);
        HOCKEY_ID = context.getResources().getString(R.string.HOCKEY_ID);

        /** MAIN STATIC VALUES */
        USER = context.getResources().getString(R.string.USER);
        PASSWORD = context.getResources().getString(R.string.PASSWORD);

        // The query string starts here with "?", and the resource value follows "s=" unchanged.
        // URL_SEARCH_MAXZOOM_GET_PRAMETER starts with "&" and only fits after this value.
        URL_SEARCH_GET_PARAMETER = "?fieldList=search&s=" + context.getResources().getString(R.string.URL_SEARCH_GET_PARAMETER);

        /** DIRECTORY VALUES */
        DIR_ROOT = ".data/";
        // All storage paths are relative and nested under the USER resource, e.g. USER "demo"
        // gives ".data/demo/design". Changing USER moves every path, so data stored under the old
        // name is no longer found. DIR_MAIN has no trailing slash, unlike DIR_ROOT.
        DIR_MAIN = ".data/" + USER;
        DIR_DESIGN = ".data/" + USER + "/design";
        DIR_PROJECTS = ".data/" + USER + "/thumbnails";
        DIR_EXPOSES = ".data/" + USER + "/exposes";
        DIR_COMPANIES = ".data/" + USER + "/companies";
    }

    /** SEARCH URL PARAMETERS */
    public static String URL_SEARCH_GET_PARAMETER;
    /**
     * Starts with "&", so it can only follow URL_SEARCH_GET_PARAMETER, which opens the query with
     * "?".
     */
    public static final String URL_SEARCH_MAXZOOM_GET_PRAMETER = "&maxZoom=1";
    public static final String URL_EXTENSION_GEO_CLUSTERING = "/geobox/";

    /** ELASTIC DYNAMIC URL */
    public static String URL_SEARCH;
}
