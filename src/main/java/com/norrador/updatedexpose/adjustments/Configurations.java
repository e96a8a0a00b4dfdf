/*
 * Supplies the fixed configuration for showing property facts: ordered key arrays for rent and buy
 * listings (with and without energy-pass keys), energy-pass and feature key arrays, the headline
 * keys for each listing type, a map from keys to localized labels, a map from keys to display
 * rules, and a table of energy class bands. The Context given to the constructor is used only to
 * resolve string resources, for the labels and for the energy-pass type replacements. Every method
 * builds a new array, map or list on each call, so a caller may change what it gets without
 * affecting later calls. The key strings link these tables: a key taken from an array is looked up
 * by the same string in the rule and label maps.
 */
package com.norrador.updatedexpose.adjustments;

import android.content.Context;

import com.norrador.updatedexpose.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Configurations {
    /**
     * Used only for resource lookups in attributeDisplayKeys and attributeDisplayRules, so those
     * two methods need a Context that is not null.
     */
    private Context context;
    public Configurations(Context context){
        this.context = context;
    }

    /**
     * Ordered keys of secondary facts for a rental listing; Container returns the keys that pass
     * validation in this same order. It is the buy list with rent, utilities, heatingCostsIncluded
     * and deposit added. Every key here has an entry in attributeDisplayRules, which
     * Container.validateAttributeValueWithKey needs because it reads the rule without a null
     * check.
     */
    public String[] attributeKeysRent() {

        String[] attributeKeysRent = {
                "rent",
                "utilities",
                "heatingCostsIncluded",
                "propertyType",
                "bedrooms",
                "bathrooms",
                "readyForOccupancy",
                "floor",
                "floorsTotal",
                "plot",
                "state",
                "furnishing",
                "provision",
                "deposit",
                "buildYear",
                "heatingType",
                "energyPassType",
                "energyPassClass",
                "energyPassValue",
                "energyPassPowerValue",
                "energyPassThermalValue",
                "energyCarrier",
                "plusVAT",
                "usableArea",
                "shopArea",
                "openImmoId"
        };

        return attributeKeysRent;
    }

    /**
     * Rental keys without the energy-pass block: compared with attributeKeysRent it drops exactly
     * the six keys of attributesKeysEnergyPass (buildYear, energyPassType, energyPassValue,
     * energyPassPowerValue, energyPassThermalValue, energyCarrier) but keeps energyPassClass, so
     * the class is still listed among the facts.
     */
    public String[] attributeKeysRentNoEnergy() {

        String[] attributeKeysRent = {
                "rent",
                "utilities",
                "heatingCostsIncluded",
                "propertyType",
                "bedrooms",
                "bathrooms",
                "readyForOccupancy",
                "floor",
                "floorsTotal",
                "plot",
                "state",
                "furnishing",
                "provision",
                "deposit",
                "heatingType",
                "energyPassClass",
                "plusVAT",
                "usableArea",
                "shopArea",
                "openImmoId"
        };

        return attributeKeysRent;
    }

    /**
     * Secondary facts for a sale listing, in display order; the same as attributeKeysRent without
     * rent, utilities, heatingCostsIncluded and deposit.
     */
    public String[] attributeKeysBuy() {

        String[] attributeKeysBuy = {
                "propertyType",
                "bedrooms",
                "bathrooms",
                "readyForOccupancy",
                "floor",
                "floorsTotal",
                "plot",
                "state",
                "furnishing",
                "provision",
                "buildYear",
                "heatingType",
                "energyPassType",
                "energyPassClass",
                "energyPassValue",
                "energyPassPowerValue",
                "energyPassThermalValue",
                "energyCarrier",
                "plusVAT",
                "usableArea",
                "shopArea",
                "openImmoId"
        };

        return attributeKeysBuy;
    }

    /**
     * Sale keys without the energy-pass block; unlike attributeKeysRentNoEnergy this list also
     * drops energyPassClass, so for a sale listing no energy key appears among the facts.
     */
    public String[] attributeKeysBuyNoEnergy() {

        String[] attributeKeysBuy = {
                "propertyType",
                "bedrooms",
                "bathrooms",
                "readyForOccupancy",
                "floor",
                "floorsTotal",
                "plot",
                "state",
                "furnishing",
                "provision",
                "heatingType",
                "plusVAT",
                "usableArea",
                "shopArea",
                "openImmoId"
        };

        return attributeKeysBuy;
    }

    /**
     * The six keys that form the separate energy-pass group filtered by
     * Container.validateEnergyPassKeys. energyPassType is rendered through the IntegerReplace
     * rule, not shown raw.
     */
    public String[] attributesKeysEnergyPass(){
        String[] attributesEnergyPass = {
                "energyPassType",
                "energyPassValue",
                "energyPassPowerValue",
                "energyPassThermalValue",
                "buildYear",
                "energyCarrier",
        };
        return attributesEnergyPass;
    }

    /**
     * Yes/no features of the property. Every key here gets the Float greaterZero rule in
     * attributeDisplayRules, so a feature counts as present only when its stored value parses to a
     * number above zero: "1" passes and "0" does not.
     */
    public String[] attributesKeysItems(){

        String[] attributesItems = {
                "balconyTerrace",
                "fittedKitchen",
                "cellar",
                "garden",
                "elevator",
                "barrierFree",
                "guestToilet",
                "garage",
                "retirement",
                "grannyFlat",
                "washingDryingRoom",
                "learningLounge",
                "communalRoom",
                "bicycleParkingPlace",
                "furnished",
                "fullKitchen",
                "partKitchen",
                "barOnly",
                "kitchenExhaustAir",
                "outdoorRestaurant",
                "windowFoldingSystem",
                "airConditioning",
                "greaseSeparator",
                "staffRooms",
                "handicappedAccessibleWC"
        };
        return attributesItems;
    }

    /**
     * Headline keys for a rental listing. Container adds these without filtering when asked to
     * include main facts, so their rules are not checked there.
     */
    public String[] mainAttributeKeysRent(){
        String[] mainAttributeKeysRent = {
                "netRent",
                "rooms",
                "area",
        };

        return mainAttributeKeysRent;
    }

    /**
     * Headline keys for a sale listing; only the first key differs from mainAttributeKeysRent.
     */
    public String[] mainAttributeKeysBuy(){
        String[] mainAttributeKeysBuy = {
                "buyingPrice",
                "rooms",
                "area",
        };

        return mainAttributeKeysBuy;
    }

    /**
     * Maps each key to its localized label, read from the app's string resources at call time, so
     * a change of locale takes effect on the next call. energyPassValue has no entry of its own:
     * its label is stored under energyPassValue_0 and energyPassValue_1, and
     * Container.validateAttributeKeyWithKey builds that key by appending the stored
     * energyPassType.
     */
    public HashMap<String, String> attributeDisplayKeys(){

        HashMap<String, String> textDict = new HashMap<>();

        textDict.put("netRent", context.getResources().getString(R.string.NetRent));
        textDict.put("buyingPrice",  context.getResources().getString(R.string.BuyingPrice));
        textDict.put("rooms",  context.getResources().getString(R.string.Rooms));
        textDict.put("area",  context.getResources().getString(R.string.Area));
        textDict.put("utilities",  context.getResources().getString(R.string.Utilities));
        textDict.put("rent",  context.getResources().getString(R.string.Rent));
        textDict.put("heatingCostsIncluded",  context.getResources().getString(R.string.HeatingCostsIncluded));
        textDict.put("propertyType",  context.getResources().getString(R.string.ObjectType));
        textDict.put("bedrooms",  context.getResources().getString(R.string.Bedrooms));
        textDict.put("bathrooms",   context.getResources().getString(R.string.Bathrooms));
        textDict.put("readyForOccupancy",  context.getResources().getString(R.string.ReadyForOccupancy));
        textDict.put("usableArea",  context.getResources().getString(R.string.UsableArea));
        textDict.put("shopArea",  context.getResources().getString(R.string.ShopArea));
        textDict.put("floor",  context.getResources().getString(R.string.Floor));
        textDict.put("floorsTotal",  context.getResources().getString(R.string.Floors));
        textDict.put("plot",  context.getResources().getString(R.string.Property));
        textDict.put("state",  context.getResources().getString(R.string.State));
        textDict.put("furnishing",  context.getResources().getString(R.string.Furnishing));
        textDict.put("heatingType",  context.getResources().getString(R.string.HeatingType));
        textDict.put("provision",  context.getResources().getString(R.string.Provision));
        textDict.put("deposit",  context.getResources().getString(R.string.Deposit));
        textDict.put("buildYear",  context.getResources().getString(R.string.YearOfConstruction));
        textDict.put("energyPassType",  context.getResources().getString(R.string.EnergyPassType));
        textDict.put("energyPassClass", context.getResources().getString(R.string.EnergyPassClass));
        // The suffixes match the energyPassType values 0 and 1 that the IntegerReplace rule in
        // attributeDisplayRules maps to demand and consumption, so the label of the value follows
        // the pass type.
        textDict.put("energyPassValue_1",  context.getResources().getString(R.string.EnergyPassValue_1));
        textDict.put("energyPassValue_0",  context.getResources().getString(R.string.EnergyPassValue_0));
        textDict.put("energyPassPowerValue",  context.getResources().getString(R.string.EnergyPassPowerValue));
        textDict.put("energyPassThermalValue",  context.getResources().getString(R.string.EnergyPassThermalValue));
        textDict.put("energyCarrier",  context.getResources().getString(R.string.EnergyCarrier));
        textDict.put("plusVAT",  context.getResources().getString(R.string.PlusVAT));
        textDict.put("openImmoId",  context.getResources().getString(R.string.OpenImmoId));


        textDict.put("bedrooms",  context.getResources().getString(R.string.Bedrooms));
        textDict.put("bathrooms",  context.getResources().getString(R.string.Bathrooms));
        // Labels for the feature keys of attributesKeysItems follow.
        textDict.put("balconyTerrace",  context.getResources().getString(R.string.BalconyTerrace));
        textDict.put("garden",  context.getResources().getString(R.string.Garden));
        textDict.put("elevator",  context.getResources().getString(R.string.Elevator));
        textDict.put("guestToilet",  context.getResources().getString(R.string.GuestToilet));
        textDict.put("barrierFree",  context.getResources().getString(R.string.BarrierFree));
        textDict.put("fittedKitchen",  context.getResources().getString(R.string.FittedKitchen));
        textDict.put("garage",  context.getResources().getString(R.string.Garage));
        textDict.put("cellar",   context.getResources().getString(R.string.Cellar));
        textDict.put("retirement",  context.getResources().getString(R.string.Retirement));
        textDict.put("grannyFlat",  context.getResources().getString(R.string.GrannyFlat));
        textDict.put("washingDryingRoom",  context.getResources().getString(R.string.WashingDryingRoom));
        textDict.put("learningLounge",  context.getResources().getString(R.string.LearningLounge));
        textDict.put("communalRoom",  context.getResources().getString(R.string.CommunalRoom));
        textDict.put("bicycleParkingPlace",  context.getResources().getString(R.string.BicycleParkingPlace));
        textDict.put("furnished",  context.getResources().getString(R.string.Furnished));
        textDict.put("fullKitchen", context.getResources().getString(R.string.FullKitchen));
        textDict.put("partKitchen",  context.getResources().getString(R.string.PartKitchen));
        textDict.put("barOnly",  context.getResources().getString(R.string.BarOnly));
        textDict.put("kitchenExhaustAir",  context.getResources().getString(R.string.KitchenExhaustAir));
        textDict.put("outdoorRestaurant",  context.getResources().getString(R.string.OutdoorRestaurant));
        textDict.put("windowFoldingSystem",  context.getResources().getString(R.string.WindowFoldingSystem));
        textDict.put("airConditioning",  context.getResources().getString(R.string.AirConditioning));
        textDict.put("greaseSeparator",  context.getResources().getString(R.string.GreaseSeparator));
        textDict.put("staffRooms",  context.getResources().getString(R.string.StaffRooms));
        textDict.put("handicappedAccessibleWC",  context.getResources().getString(R.string.HandicappedAccessibleWC));

        return textDict;
    }

    /**
     * Maps each key to a small rule map that Container.validateAttributeValueWithKey reads. "type"
     * selects how the raw string is checked or transformed, "rule" adds a condition for the Float
     * type, and "replace" holds a value-to-text table for the IntegerReplace type.
     */
    public HashMap<String, HashMap<String,Object>> attributeDisplayRules(){

        HashMap<String, HashMap<String,Object>> displayRules = new HashMap<>();

        // Float with greaterZero: the value is shown only if it parses to a number above zero. For
        // floor, "2" passes, while "0" or "-1" is dropped.
        HashMap<String, Object> typeR = new HashMap<>();
        typeR.put("type","Float");
        typeR.put("rule","greaterZero");

        // String: any non-empty value other than the literal text "null" is shown as it is.
        HashMap<String, Object> typeS = new HashMap<>();
        typeS.put("type", "String");

        // Boolean: Container turns "1" into "ja" and any other non-empty value into "nein", so
        // once a value is present these keys are never dropped.
        HashMap<String, Object> typeB = new HashMap<>();
        typeB.put("type", "Boolean");

        // Many keys share the same rule map instances. Changing an entry of typeR, typeS or typeB
        // through the returned map therefore changes it for every key that uses that instance.
        displayRules.put("buyingPrice", typeS);
        displayRules.put("rent", typeS);
        displayRules.put("utilities", typeS);
        displayRules.put("heatingCostsIncluded", typeB);
        displayRules.put("rooms", typeS);
        displayRules.put("area", typeS);
        displayRules.put("provision", typeS);
        displayRules.put("deposit", typeS);
        displayRules.put("propertyType", typeS);
        displayRules.put("readyForOccupancy", typeS);
        displayRules.put("floor", typeR);
        displayRules.put("floorsTotal", typeR);
        displayRules.put("plot", typeS);
        displayRules.put("state", typeS);
        displayRules.put("furnishing", typeS);
        displayRules.put("bedrooms", typeR);
        displayRules.put("bathrooms", typeR);
        displayRules.put("heatingType", typeS);
        displayRules.put("buildYear", typeS);
        displayRules.put("energyPassClass", typeS);
        displayRules.put("energyPassValue", typeS);
        displayRules.put("energyPassPowerValue", typeS);
        displayRules.put("energyPassThermalValue", typeS);
        displayRules.put("energyCarrier", typeS);
        displayRules.put("plusVAT", typeB);
        displayRules.put("usableArea", typeS);
        displayRules.put("shopArea", typeS);
        displayRules.put("netRent", typeS);
        displayRules.put("openImmoId", typeS);

        // energyPassType gets its own rule map: the raw value is replaced by localized text, "0"
        // by the demand label and "1" by the consumption label. Any other value finds no entry,
        // and the key is dropped.
        HashMap<String, Object> energyPassType = new HashMap<>();
        energyPassType.put("type","IntegerReplace");
        HashMap<String,String> replace = new HashMap<>();
        replace.put("0", context.getResources().getString(R.string.EnergyPassDemand));
        replace.put("1", context.getResources().getString(R.string.EnergyPassConsumption));
        energyPassType.put("replace", replace);

        displayRules.put("energyPassType", energyPassType);

        // Every feature key uses the greaterZero number rule.
        displayRules.put("balconyTerrace", typeR);
        displayRules.put("garden", typeR);
        displayRules.put("elevator", typeR);
        displayRules.put("guestToilet", typeR);
        displayRules.put("barrierFree", typeR);
        displayRules.put("fittedKitchen", typeR);
        displayRules.put("garage", typeR);
        displayRules.put("cellar", typeR);
        displayRules.put("retirement", typeR);
        displayRules.put("grannyFlat", typeR);
        displayRules.put("washingDryingRoom", typeR);
        displayRules.put("learningLounge", typeR);
        displayRules.put("communalRoom", typeR);
        displayRules.put("bicycleParkingPlace", typeR);
        displayRules.put("furnished", typeR);
        displayRules.put("fullKitchen", typeR);
        displayRules.put("partKitchen", typeR);
        displayRules.put("barOnly", typeR);
        displayRules.put("kitchenExhaustAir", typeR);
        displayRules.put("outdoorRestaurant", typeR);
        displayRules.put("windowFoldingSystem", typeR);
        displayRules.put("airConditioning", typeR);
        displayRules.put("greaseSeparator", typeR);
        displayRules.put("staffRooms", typeR);
        displayRules.put("handicappedAccessibleWC", typeR);

        return displayRules;
    }

    /**
     * Energy class bands in ascending order, each a map with numeric "from" and "to" bounds and a
     * "class" label. The bands are contiguous: each "from" equals the "to" of the band before it,
     * running from 0.0 up to 250.0 across A+ to G.
     */
    public ArrayList<HashMap<String, Object>> energyPassValues(){

        ArrayList<HashMap<String, Object>> energyValues = new ArrayList<>();
        HashMap<String,Object> APlus = new HashMap<>();
        APlus.put("from", 0.0);
        APlus.put("to", 30.0);
        APlus.put("class", "A+");
        energyValues.add(APlus);

        HashMap<String,Object> A = new HashMap<>();
        A.put("from", 30.0);
        A.put("to", 50.0);
        A.put("class", "A");
        energyValues.add(A);

        HashMap<String,Object> B = new HashMap<>();
        B.put("from", 50.0);
        B.put("to", 75.0);
        B.put("class", "B");
        energyValues.add(B);

        HashMap<String,Object> C = new HashMap<>();
        C.put("from", 75.0);
        C.put("to", 100.0);
        C.put("class", "C");
        energyValues.add(C);

        HashMap<String,Object> D = new HashMap<>();
        D.put("from", 100.0);
        D.put("to", 130.0);
        D.put("class", "D");
        energyValues.add(D);

        HashMap<String,Object> E = new HashMap<>();
        E.put("from", 130.0);
        E.put("to", 160.0);
        E.put("class", "E");
        energyValues.add(E);

        HashMap<String,Object> F = new HashMap<>();
        F.put("from", 160.0);
        F.put("to", 200.0);
        F.put("class", "F");
        energyValues.add(F);

        HashMap<String,Object> G = new HashMap<>();
        G.put("from", 200.0);
        G.put("to", 250.0);
        G.put("class", "G");
        energyValues.add(G);

        // The last band starts at 250.0 and is the only one whose "to" (0.0) is not above its
        // "from"; how that bound is read is left to the caller.
        HashMap<String,Object> H = new HashMap<>();
        H.put("from", 250.0);
        H.put("to", 0.0);
        H.put("class", "H");
        energyValues.add(H);

        return energyValues;
    }

}
