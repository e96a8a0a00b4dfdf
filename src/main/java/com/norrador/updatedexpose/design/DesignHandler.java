/*
 * Turns a flat set of design attributes into ready-to-use Android colors, typefaces, font sizes
 * and upper-case flags, and loads design images from device storage. The attribute constructor
 * stores the attribute and image maps, then createDesignInformation runs one private setter per
 * public field, so the public fields are filled once and callers read them directly afterwards.
 * getFont, getFontSize and getColor do the same conversions on demand for any key, but they catch
 * failures and fall back to a bundled font, size 13 or opaque black. Each color is built from an
 * alpha attribute on a 0–100 scale and a six-digit hex color attribute, giving an ARGB int.
 */
package com.norrador.updatedexpose.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.util.HashMap;

public class DesignHandler {

    private String  TAG;
    private Context context;
    /**
     * Created only by the attribute constructor. getDesignImage uses it to resolve file paths, so
     * it is null after the context-only constructor.
     */
    private StorageHandler      mStorageHandler;
    private DesignAttributesHashMap attributesHashMap;
    /**
     * Maps an image key to its attributes, which include id, modified and formatExtension, read by
     * getDesignImage. The map passed to the constructor is stored as is, not copied.
     */
    private HashMap<String,HashMap<String,String>> iconsHashMap;

    /**
     * Set this to true to log font names and sizes as they are read. Nothing in the class changes
     * it, so those Log.i calls stay off.
     */
    private boolean designLogging = false;

    // Design Application Information
    public int SearchSubcategoryBackgroundColor;
    /**
     * Colors here and below are packed ARGB ints from Color.parseColor. The attribute constructor
     * fills them once, and the context-only constructor leaves them at 0.
     */
    public int SearchMenuSeperatorColor;
    public int SearchMenuBackgroundColor;

    /**
     * Typeface fields stay null unless the attribute constructor loaded them from assets.
     */
    public Typeface SearchInfoViewHeadlineFont;
    public int      SearchInfoViewHeadlineFontSize;
    public int      SearchInfoViewHeadlineColor;
    /**
     * True only when the attribute is exactly "YES". The matching get...CapitalLetters(text)
     * method reads this cached flag.
     */
    public boolean  SearchInfoViewHeadlineCapitalLetters;
    public int      SearchInfoViewBackgroundColor;

    public Typeface SearchInfoViewSubheadlineFont;
    public int      SearchInfoViewSubheadlineFontSize;
    public int      SearchInfoViewSubheadlineColor;
    public boolean  SearchInfoViewSubheadlineCapitalLetters;

    public int      SearchInfoViewSeperatorColor;

    public Typeface SearchInfoViewFactKeyFont;
    public int     SearchInfoViewFactKeyFontSize;
    public int     SearchInfoViewFactKeyColor;

    public Typeface SearchInfoViewFactValueFont;
    public int     SearchInfoViewFactValueFontSize;
    public int     SearchInfoViewFactValueColor;

    public Typeface SearchViewHeadlineFont;
    public int     SearchViewHeadlineFontSize;
    public int     SearchViewHeadlineColor;
    public int     SearchViewHeadlineSeperatorColor;

    public Typeface ButtonFont;
    public int     ButtonFontSize;
    public int     ButtonTextColor;
    public int     ButtonBorderColor;
    public int     ButtonFromColor;

    public Typeface MenubarCaptionFont;
    public int     MenubarCaptionFontSize;
    public int     MenubarCaptionColor;
    public boolean MenubarCaptionCapitalLetters;

    public Typeface SearchProjectAddHeadlineFont;
    public int     SearchProjectAddHeadlineFontSize;
    public int     SearchProjectAddHeadlineColor;


    /**
     * Constructor for setting only the context
     * @param context   - application context
     */
    public DesignHandler(Context context){

        // Initialize Attributes
        TAG = this.getClass().getSimpleName();
        // Only the context is set here. The attribute map, image map and storage handler stay
        // null, and every public design field keeps its default, so the attribute lookups and
        // getDesignImage work only after the other constructor.
        this.context        = context;
    }

    /**
     * Constructor for setting up the design information handler.
     * @param attributesHashMap - Design attributes
     * @param imagesHashMap     - Design images
     * @param context           - application context
     */
    public DesignHandler(DesignAttributesHashMap attributesHashMap,
                         HashMap<String,HashMap<String,String>> imagesHashMap, Context context){

        // Initialize Attributes
        TAG = this.getClass().getSimpleName();
        this.context        = context;
        // The storage handler is created here because getDesignImage depends on it for every path
        // lookup.
        this.mStorageHandler = new StorageHandler(context);

        // Set Attributes and Information
        setAttributesHashMap(attributesHashMap);
        setImagesHashMap(imagesHashMap);
        // The maps must be set before this call, since every setter it runs reads the attribute
        // map. None of those setters catch, so a missing key or an unparsable value throws
        // straight out of the constructor.
        createDesignInformation();

    }

    /**
     * Set Information for Design.
     * Based on attributes and calculation on colors and font families.
     */
    private void createDesignInformation(){

        // MenuView
        setSearchSubcategoryBackgroundColor("SearchSubcategoryBackgroundAlpha",
                "SearchSubcategoryBackgroundColor");
        // Each setter writes only its own field and reads only the keys passed to it, so the order
        // of these calls does not change the result.
        setSearchMenuSeperatorColor("SearchMenuSeperatorAlpha",
                "SearchMenuSeperatorColor");
        setSearchMenuBackgroundColor("SearchMenuBackgroundAlpha",
                "SearchMenuBackgroundColor");

        // InfoView
        setSearchInfoViewHeadlineFont("SearchInfoViewHeadlineFont");
        // Font-size setters parse with Integer.valueOf, so a missing key or a value such as "13.5"
        // throws NumberFormatException, with no fallback to 13 as in getFontSize.
        setSearchInfoViewHeadlineFontSize("SearchInfoViewHeadlineFontSize");
        setSearchInfoViewHeadlineColor("SearchInfoViewHeadlineAlpha",
                "SearchInfoViewHeadlineColor");
        setSearchInfoViewHeadlineCapitalLetters("SearchInfoViewHeadlineCapitalLetters");
        setSearchInfoViewBackgroundColor("SearchInfoViewBackgroundFromAlpha",
                "SearchInfoViewBackgroundFromColor");

        // Font setters load assets/fonts/<name>.otf. If there is no such asset,
        // Typeface.createFromAsset throws, unlike getFont, which falls back to a bundled font.
        setSearchInfoViewSubheadlineFont("SearchInfoViewSubheadlineFont");
        setSearchInfoViewSubheadlineFontSize("SearchInfoViewSubheadlineFontSize");
        setSearchInfoViewSubheadlineColor("SearchInfoViewSubheadlineAlpha",
                "SearchInfoViewSubheadlineColor");
        setSearchInfoViewSubheadlineCapitalLetters("SearchInfoViewSubheadlineCapitalLetters");

        setSearchInfoViewSeperatorColor("SearchInfoViewSeperatorAlpha",
                "SearchInfoViewSeperatorColor");

        setSearchInfoViewFactKeyFont("SearchInfoViewFactKeyFont");
        setSearchInfoViewFactKeyFontSize("SearchInfoViewFactKeyFontSize");
        setSearchInfoViewFactKeyColor("SearchInfoViewFactKeyAlpha",
                "SearchInfoViewFactKeyColor");

        setSearchInfoViewFactValueFont("SearchInfoViewFactValueFont");
        setSearchInfoViewFactValueFontSize("SearchInfoViewFactValueFontSize");
        setSearchInfoViewFactValueColor("SearchInfoViewFactValueAlpha",
                "SearchInfoViewFactValueColor");

        // Project Add
        setSearchProjectAddHeadlineFont("SearchProjectAddHeadlineFont");
        setSearchProjectAddHeadlineFontSize("SearchProjectAddHeadlineFontSize");
        setSearchProjectAddHeadlineColor("SearchProjectAddHeadlineAlpha",
                "SearchProjectAddHeadlineColor");

        // Menubar
        setMenubarCaptionFont("MenubarCaptionFont");
        setMenubarCaptionFontSize("MenubarCaptionFontSize");
        setMenubarCaptionColor("MenubarCaptionAlpha",
                "MenubarCaptionColor");
        setMenubarCaptionCapitalLetters("MenubarCaptionCapitalLetters");

        // Buttons
        setButtonFont("ButtonFont");
        setButtonFontSize("ButtonFontSize");
        setButtonTextColor("ButtonTextAlpha",
                "ButtonTextColor");
        setButtonBorderColor("ButtonBorderAlpha",
                "ButtonBorderColor");
        setButtonFromColor("ButtonFromAlpha",
                "ButtonFromColor");

    }

    /**
     * Get all attributes as a HashMap.
     *
     * @return • DesignAttributesHashMap
     */
    public DesignAttributesHashMap getAttributesHashMap() { return attributesHashMap; }

    /**
     * Set all attributes as a HashMap.
     *
     * @param attributesHashMap -> HashMap with design attributes.
     */
    private void setAttributesHashMap(DesignAttributesHashMap attributesHashMap) { this.attributesHashMap = attributesHashMap; }

    /**
     * Returns the stored map itself, so changes made by a caller are seen by getDesignImage.
     */
    public HashMap<String,HashMap<String,String>> getImagesHashMap() { return iconsHashMap; }

    private void setImagesHashMap(HashMap<String,HashMap<String,String>> imagesHashMap) { iconsHashMap = imagesHashMap; }

    /**
     * Returns the bitmap for an image key, or null when the key, the file or the decoding fails.
     */
    public Bitmap getDesignImage(String image_key) {

        Bitmap image = null;

        try {

            // The file name joins three attributes, for example id "12", modified "3" and
            // formatExtension "png" give "12_3.png". An unknown image_key makes get return null,
            // and the NullPointerException that follows is caught below.
            String imageName = iconsHashMap.get(image_key).get("id")
                    + "_" +iconsHashMap.get(image_key).get("modified")
                    + "."+iconsHashMap.get(image_key).get("formatExtension");

            ((SeApplication)context.getApplicationContext()).getCONST();

            // Asks the storage handler for the full path of that name inside the CONST.DIR_DESIGN
            // directory.
            String completePath = mStorageHandler.mountExternalStorageAndGetStoragePath(
                    imageName,CONST.DIR_DESIGN,context);

            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // so null can come back without any exception.
            image = BitmapFactory.decodeFile(completePath);

        } catch (Exception e){
        }

        // Every exception above is caught and ignored, so callers must treat a null result as "no
        // image".
        return image;

    }

    /**
     * Get Font by name.
     *
     * @return  • Typeface Font
     */
    public Typeface getFont(String font_key){

        Typeface font = null;

        // Runs only when designLogging is true.
        if(designLogging) Log.i(TAG, "getFont() " + getAttributesHashMap().get(font_key));

        try {

            // String concatenation turns a missing key into the path fonts/null.otf. A name with
            // no matching asset makes createFromAsset throw, which leads into the fallback.
            font = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");

        } catch(Exception e){

            // Both log lines read the attribute map again, so this method needs a non-null map
            // even on the failure path.
            Log.e(getClass().getSimpleName()+": "+e+" on getFont: ", getAttributesHashMap().get(font_key) + ".otf");

            // The fallback sits outside the try, so if this bundled asset were absent the
            // exception would reach the caller.
            font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Bold.otf");
        }

        return font;

    }

    /**
     * Get Font size by name.
     * @return  • Integer FontSize
     */
    public int getFontSize(String font_size_key){

        int fontSize;

        if(designLogging) Log.i(TAG, "getFontSize() " + getAttributesHashMap().get(font_size_key));

        try {

            // Only whole decimal numbers parse. Null, an empty string, "13.5" or " 13" throw
            // NumberFormatException and reach the fallback.
            fontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));

        } catch(Exception e){

            Log.e(getClass().getSimpleName()+": "+e+" on getFontSize: ", ""+getAttributesHashMap().get(font_size_key));

            // The size used whenever the attribute is missing or not a whole number.
            fontSize = 13;
        }

        return fontSize;
    }

    /**
     * Get Color by name......
     * @return  • Integer Color
     */
    public int getColor(String alpha_key, String color_key){

        int color;

        try {

            // The check compares text, so only the exact string "0" takes this branch. It prefixes
            // 00, giving a fully transparent color. A missing alpha key throws
            // NullPointerException here, which the catch below handles.
            if(getAttributesHashMap().get(alpha_key).equals("0")){

                color = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

            } else {

                // The alpha attribute is a percentage from 0 to 100. Multiplying by 2.55 and
                // rounding maps it onto 0–255, which is then written as two hex digits in front of the
                // six-digit color. Example: alpha "50" gives 127.5, rounded to 128, hex "80", so
                // color "FF0000" becomes "#80FF0000", half-transparent red. Alpha "100" gives 255,
                // hex "ff", fully opaque.
                color = Color.parseColor("#"
                        +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                        +getAttributesHashMap().get(color_key));
            }

        } catch(Exception e){

            // Logs the values first and then the keys, so a missing attribute shows up as null
            // next to its key name.
            Log.e(getClass().getSimpleName()+": "+e+" on getColor: ", "Alpha: "+ getAttributesHashMap().get(alpha_key) + " Color: " + getAttributesHashMap().get(color_key));

            Log.e(getClass().getSimpleName()+": "+e+" on getColor: ", "Alpha: "+ alpha_key+ " Color: "+ color_key);

            // With six digits Color.parseColor sets full alpha, so the fallback is opaque black,
            // not transparent.
            color = Color.parseColor("#000000");
        }

        return color;
    }

    /**
     * Set all Capital letters or leave as is.
     *
     * @return  • text in upper case or unchanged
     */
    public String getCapitalLetters(String case_key, String text){


        // This method treats "YES", as the set*CapitalLetters setters do, or "1" as upper case.
        // There is no check before equals, so a missing key throws NullPointerException.
        String capitalLetters = getAttributesHashMap().get(case_key);
        return (capitalLetters.equals("YES") || capitalLetters.equals("1")) ?
                text.toUpperCase() : text;
    }

    /**
     * Same conversion as getColor but without a catch, so any failure aborts construction.
     */
    private void setSearchSubcategoryBackgroundColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchSubcategoryBackgroundColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            // The +256 keeps the hex string at three digits so substring(1) always leaves two. For
            // example, alpha "2": 2×2.55=5.1, rounded to 5, plus 256 is 261, hex "105", giving
            // "05". Without it, toHexString(5) is "5" and the color string is one digit short.
            // Alpha is expected between 0 and 100, which keeps the sum between 256 and 511.
            this.SearchSubcategoryBackgroundColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setSearchMenuSeperatorColor(String alpha_key, String color_key){

        // "0.0" or "00" miss this text match but still give alpha 00 through the other branch:
        // 0×2.55=0, plus 256 is "100", giving "00".
        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchMenuSeperatorColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchMenuSeperatorColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setSearchMenuBackgroundColor(String alpha_key, String color_key){

        // A missing alpha key makes get return null, and calling equals on it throws
        // NullPointerException out of the constructor.
        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchMenuBackgroundColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchMenuBackgroundColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setButtonFont(String font_key){

        if(designLogging) Log.i(TAG, "setButtonFont() " + getAttributesHashMap().get(font_key));

        // Unlike getFont, there is no fallback. A font name with no .otf asset throws during
        // construction.
        this.ButtonFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setButtonFontSize(String font_size_key){

        // Integer.valueOf also accepts a leading sign, so "-2" is stored as a negative size
        // without complaint.
        this.ButtonFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setButtonTextColor(String alpha_key, String color_key){

        // color_key must be exactly six hex digits. An eight-digit value would make ten digits
        // after the '#', and Color.parseColor throws IllegalArgumentException for that length.
        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.ButtonTextColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.ButtonTextColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setButtonBorderColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.ButtonBorderColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.ButtonBorderColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setButtonFromColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            // Same two-branch alpha logic as the other color setters, stored in ButtonFromColor.
            this.ButtonFromColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.ButtonFromColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setSearchInfoViewHeadlineFont(String font_key){

        if(designLogging) Log.i(TAG, "setButtonFont() " + getAttributesHashMap().get(font_key));

        this.SearchInfoViewHeadlineFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setSearchInfoViewHeadlineFontSize(String font_size_key){

        // Needs a whole-number attribute; the value is stored unchanged as the headline size.
        this.SearchInfoViewHeadlineFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setSearchInfoViewHeadlineColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchInfoViewHeadlineColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewHeadlineColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    /**
     * Only the exact "YES" sets the flag. "1", which getCapitalLetters accepts, leaves it false,
     * and a missing key throws NullPointerException. Being public, it can be called again later
     * with another key to change the flag.
     */
    public void setSearchInfoViewHeadlineCapitalLetters(String case_key){

        if(getAttributesHashMap().get(case_key).equals("YES")){

            this.SearchInfoViewHeadlineCapitalLetters = true;
        } else {

            this.SearchInfoViewHeadlineCapitalLetters = false;
        }
    }

    /**
     * Uses the flag cached when the setter last ran instead of re-reading the attribute map.
     */
    public String getSearchInfoViewHeadlineCapitalLetters(String text) {

        return (SearchInfoViewHeadlineCapitalLetters) ? text.toUpperCase() : text;
    }

    private void setSearchInfoViewBackgroundColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            // Reads the ...FromAlpha and ...FromColor keys passed by createDesignInformation.
            this.SearchInfoViewBackgroundColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewBackgroundColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }

    }

    private void setSearchInfoViewSubheadlineFont(String font_key){

        if(designLogging) Log.i(TAG, "setSearchInfoViewSubheadlineFont() " + getAttributesHashMap().get(font_key));

        this.SearchInfoViewSubheadlineFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setSearchInfoViewSubheadlineFontSize(String font_size_key){

        this.SearchInfoViewSubheadlineFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setSearchInfoViewSubheadlineColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchInfoViewSubheadlineColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewSubheadlineColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    public void setSearchInfoViewSubheadlineCapitalLetters(String case_key){

        // Comparison is case-sensitive, so "yes" or "Yes" also leave the flag false.
        if(getAttributesHashMap().get(case_key).equals("YES")){

            this.SearchInfoViewSubheadlineCapitalLetters = true;
        } else {

            this.SearchInfoViewSubheadlineCapitalLetters = false;
        }
    }

    public String getSearchInfoViewSubheadlineCapitalLetters(String text) {

        // The text must be non-null, because toUpperCase is called on it when the flag is true.
        return (SearchInfoViewSubheadlineCapitalLetters) ? text.toUpperCase() : text;
    }

    /**
     * Public, unlike most color setters, so callers can recompute this color from other keys after
     * construction. Failures still throw, since there is no catch.
     */
    public void setSearchInfoViewSeperatorColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchInfoViewSeperatorColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewSeperatorColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    private void setSearchInfoViewFactKeyFont(String font_key){

        if(designLogging) Log.i(TAG, "setSearchInfoViewFactKeyFont() " + getAttributesHashMap().get(font_key));

        // The asset name comes straight from the attribute, so it must match the file name under
        // fonts without the .otf extension.
        this.SearchInfoViewFactKeyFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setSearchInfoViewFactKeyFontSize(String font_size_key){

        // A missing key passes null to Integer.valueOf, which throws NumberFormatException.
        this.SearchInfoViewFactKeyFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setSearchInfoViewFactKeyColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchInfoViewFactKeyColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewFactKeyColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    private void setSearchInfoViewFactValueFont(String font_key){

        if(designLogging) Log.i(TAG, "setSearchInfoViewFactValueFont() " + getAttributesHashMap().get(font_key));

        this.SearchInfoViewFactValueFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setSearchInfoViewFactValueFontSize(String font_size_key){

        // Stored as a whole number; the unit is not fixed here and is up to the code that reads
        // the field.
        this.SearchInfoViewFactValueFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setSearchInfoViewFactValueColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchInfoViewFactValueColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchInfoViewFactValueColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    private void setSearchProjectAddHeadlineFont(String font_key){

        if(designLogging) Log.i(TAG, "setSearchProjectAddHeadlineFont() " + getAttributesHashMap().get(font_key));

        // Same asset path rule as the other font setters, with no fallback font.
        this.SearchProjectAddHeadlineFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setSearchProjectAddHeadlineFontSize(String font_size_key){

        // Like the other size setters, it fails on any value that is not a whole number.
        this.SearchProjectAddHeadlineFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setSearchProjectAddHeadlineColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.SearchProjectAddHeadlineColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            this.SearchProjectAddHeadlineColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    private void setMenubarCaptionFont(String font_key){

        if(designLogging) Log.i(TAG, "setMenubarCaptionFont() " + getAttributesHashMap().get(font_key));

        // The menubar caption font is loaded once here. Later changes to the attribute map do not
        // reach this field.
        this.MenubarCaptionFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + getAttributesHashMap().get(font_key) + ".otf");
    }

    private void setMenubarCaptionFontSize(String font_size_key){

        // The menubar caption size is parsed once at construction.
        this.MenubarCaptionFontSize = Integer.valueOf(getAttributesHashMap().get(font_size_key));
    }

    private void setMenubarCaptionColor(String alpha_key, String color_key){

        if(getAttributesHashMap().get(alpha_key).equals("0")){

            this.MenubarCaptionColor = Color.parseColor("#00" + getAttributesHashMap().get(color_key));

        } else {

            // Alpha values between 1 and 100 go through the ×2.55 scaling, for example "100" gives
            // 255, hex "ff", which is fully opaque.
            this.MenubarCaptionColor = Color.parseColor("#"
                    +Integer.toHexString((int)Math.round(Double.valueOf(getAttributesHashMap().get(alpha_key))*2.55)+256).substring(1)
                    + getAttributesHashMap().get(color_key));
        }
    }

    public void setMenubarCaptionCapitalLetters(String case_key){

        // Like the other capital-letter setters, only the exact "YES" counts.
        if(getAttributesHashMap().get(case_key).equals("YES")){

            this.MenubarCaptionCapitalLetters = true;
        } else {

            this.MenubarCaptionCapitalLetters = false;
        }
    }

    public String getMenubarCaptionCapitalLetters(String text) {

        // Returns the text unchanged when the flag is false, including when only the context-only
        // constructor ran.
        return (MenubarCaptionCapitalLetters) ? text.toUpperCase() : text;
    }
}
