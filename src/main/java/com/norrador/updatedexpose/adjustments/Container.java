/*
 * Decides which fact keys of one project have something to show and produces the text to show for
 * each. The constructor takes the project map and builds the label and rule maps once from
 * Configurations; later calls read these maps and the project map without changing any of them.
 * Each validate*Keys method walks a key array from Configurations and keeps, in order, only the
 * keys for which validateAttributeValueWithKey returns non-empty text; that same method also
 * yields the display text. validateAttributeKeyWithKey gives the label to pair with each key.
 */
package com.norrador.updatedexpose.adjustments;

import android.content.Context;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.container.Project_HashMap;

import java.util.ArrayList;
import java.util.HashMap;

public class Container {


    private static final String TAG= Container.class.getSimpleName();
    private Context context;
    private Project_HashMap factsDict;
    private Configurations config;
    private HashMap<String, String> displayKeys;
    private HashMap<String, HashMap<String,Object>> displayRules;

    public Container(Context context, Project_HashMap projectsHashMap){
        this.context = context;
        this.factsDict = projectsHashMap;
        this.config = new Configurations(context);
        displayKeys = config.attributeDisplayKeys();
        displayRules = config.attributeDisplayRules();
    }

    public ArrayList<String> validateItemKeys(){

        ArrayList<String> validatedItemKeys = new ArrayList<>();
        String[] attributeKeys = config.attributesKeysItems();

        for(String attributeKey : attributeKeys){
            String attributeValue = validateAttributeValueWithKey(attributeKey);
            if (attributeValue.length() > 0) {
                validatedItemKeys.add(attributeKey);
            }
        }

        return validatedItemKeys;
    }

    /**
     * A pBuyRent of "0" selects the sale key lists, and any other value selects the rental lists.
     * When requested, the main facts come first and are added without validation; each remaining
     * key is kept only if it yields display text.
     */
    public ArrayList<String> validateFactsKeysIncludeMainFacts(boolean includeMainFacts){
        ArrayList<String> validatedFactsKeys = new ArrayList<>();
        String[] attributeKeys;
        String[] mainAttributeKeys;

        if (factsDict.get("pBuyRent").equals("0")){
            attributeKeys = config.attributeKeysBuy();
            mainAttributeKeys = config.mainAttributeKeysBuy();
        } else{
            attributeKeys = config.attributeKeysRent();
            mainAttributeKeys = config.mainAttributeKeysRent();
        }

        if (includeMainFacts){
            for (String key : mainAttributeKeys) {
                validatedFactsKeys.add(key);
            }
        }

        for(String attributeKey : attributeKeys){
            String attributeValue = validateAttributeValueWithKey(attributeKey);
            if (attributeValue.length() > 0) {
                validatedFactsKeys.add(attributeKey);
            }
        }

        return validatedFactsKeys;
    }

    /**
     * Same selection and filtering as validateFactsKeysIncludeMainFacts, run over the key lists
     * without the energy-pass block.
     */
    public ArrayList<String> validateFactsKeysNoEnergyIncludeMainFacts(boolean includeMainFacts){
        ArrayList<String> validatedFactsKeys = new ArrayList<>();
        String[] attributeKeys;
        String[] mainAttributeKeys;

        if (factsDict.get("pBuyRent").equals("0")){
            attributeKeys = config.attributeKeysBuyNoEnergy();
            mainAttributeKeys = config.mainAttributeKeysBuy();
        } else{
            attributeKeys = config.attributeKeysRentNoEnergy();
            mainAttributeKeys = config.mainAttributeKeysRent();
        }

        if (includeMainFacts){
            for (String key : mainAttributeKeys) {
                validatedFactsKeys.add(key);
            }
        }

        for(String attributeKey : attributeKeys){
            String attributeValue = validateAttributeValueWithKey(attributeKey);
            if (attributeValue.length() > 0) {
                validatedFactsKeys.add(attributeKey);
            }
        }

        return validatedFactsKeys;
    }



    public ArrayList<String> validateEnergyPassKeys(){

        ArrayList<String> validatedEnergyPassKeys = new ArrayList<>();
        String[] attributeKeys = config.attributesKeysEnergyPass();

        for(String attributeKey : attributeKeys){
            String attributeValue = validateAttributeValueWithKey(attributeKey);
            if (attributeValue.length() > 0) {
                validatedEnergyPassKeys.add(attributeKey);
            }
        }

        return validatedEnergyPassKeys;
    }

    public String validateAttributeKeyWithKey(String key){
        String s = key;
        // Only energyPassValue has labels split by pass type: with an energyPassType of "1" the
        // lookup key becomes energyPassValue_1. A key with no label entry yields null.
        if (key.equals("energyPassValue") && factsDict.containsKey("energyPassType")){
            s = key + "_" + factsDict.get("energyPassType");
        }
        return displayKeys.get(s);
    }

    public String validateAttributeValueWithKey(String key){

        String attributeValue;
        // A missing or non-String value counts as empty, so the method returns "" for it.
        if (factsDict.get(key) instanceof String) {
            attributeValue = (String) factsDict.get(key);
        } else {
            attributeValue = "";
        }

        // The key must have a rule in displayRules, or the chained get throws; every key in the
        // Configurations arrays has one.
        String aType = (String) displayRules.get(key).get("type");
        String aRule = (String) displayRules.get(key).get("rule");
        Object temp = displayRules.get(key).get("replace");
        HashMap<String,String> aReplace = null;
        if (temp != null) aReplace = (HashMap<String,String>)temp;

        if (!attributeValue.isEmpty()) {
            switch (aType) {
                case "String":
                    if(!attributeValue.equals("null")) return attributeValue;
                    break;
                case "Float":
                    if (aRule.equals("greaterZero") && !attributeValue.equals("null")) {
                        // A non-numeric value makes Float.valueOf throw NumberFormatException,
                        // which is not caught here.
                        Float attributeValueFloat = Float.valueOf(attributeValue);
                        if (attributeValueFloat > 0) return attributeValue;
                    }
                    break;
                case "IntegerReplace":
                    if (aReplace != null) {

                            attributeValue = aReplace.get(attributeValue);
                            if (attributeValue != null && attributeValue.length() > 0) {
                               return attributeValue;
                        }
                    }
                    break;

                case "Boolean":
                    // "nein" is returned as well, so a Boolean key passes validation whenever a
                    // value is stored.
                    attributeValue = attributeValue.equals("1") ? "ja" : "nein";
                    return attributeValue;

                case "Adjust":
                    attributeValue = attributeValue + " " + context.getResources().getString(R.string.BuyerProvision);
                    return attributeValue;

                default:
                    break;
            }
        }
        return "";
    }
}
