/*
 * Orders unit records for sorting, each record being a map from field names such as "uName",
 * "uFloor" or "uArea" to values. The constructor fixes which field is compared through type, and
 * the direction through order: 1 is ascending and -1 is descending. Text fields compare as
 * strings, area as a double, and the two price fields as integers. Descending negates the
 * comparison, and area and price switch their placeholder for missing values so that such units
 * end up last in either direction. Floors compare as text, except that the three ground-floor
 * values sort before every other floor.
 */
package com.norrador.updatedexpose.adjustments;

import java.util.Comparator;
import java.util.HashMap;

public class NorraDorPageThreeCompareUnits implements Comparator<HashMap<String, Object>> {

    /**
     * Selects the compared field and must be one of "NAME", "FLOOR", "SOLD", "TYPE", "ROOMS",
     * "AREA", "PRICE" or "PRICE_SM"; any other text matches no case.
     */
    private String type;
    private int order;

    public NorraDorPageThreeCompareUnits(String type, int order) {
        this.type = type;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, Object> unitA, HashMap<String, Object> unitB) {
        // Stays 0 when no branch assigns it, which happens for an unknown type or an order other
        // than 1 or -1, so such pairs count as equal.
        int result = 0;

        // an order other than 1 or -1 falls through to the following cases
        switch (type) {
            case "NAME":
                if (order == 1) {
                    // String.valueOf turns a missing name into the text "null", so such a unit
                    // sorts among the names by those letters rather than first or last.
                    result = String.valueOf(unitA.get("uName")).compareTo(String.valueOf(unitB.get("uName")));
                    break;
                } else if (order == -1) {
                    result = -String.valueOf(unitA.get("uName")).compareTo(String.valueOf(unitB.get("uName")));
                    break;
                }
            case "FLOOR":
                if (order == 1) {
                    // Branches on the first unit's floor text; a ground-floor unitA takes its
                    // result from compareEGwithX, so "EG" against "2.OG" gives -1 and the ground
                    // floor goes first.
                    switch (String.valueOf(unitA.get("uFloor"))) {
                        case "EG":
                            result = compareEGwithX(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            break;
                        case "EG/1.OG":
                            result = compareEGwithX(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            break;
                        case "EG/1. OG":
                            result = compareEGwithX(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            break;
                        default:
                            // A missing uFloor on unitB is not a ground-floor value, so it is
                            // compared through String.valueOf as the text "null".
                            if ("EG".equals(unitB.get("uFloor")) || "EG/1.OG".equals(unitB.get("uFloor")) || "EG/1. OG".equals(unitB.get("uFloor"))) {
                                // Here unitB is on the ground floor and unitA is not, so
                                // compareXwithEG returns 1 and unitB goes first, as with "1.OG"
                                // against "EG".
                                result = compareXwithEG(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            } else {
                                // Neither unit is on the ground floor, so plain string order
                                // applies: "1.OG" comes before "2.OG", and "10.OG" also comes
                                // before "2.OG" because '1' precedes '2'.
                                result = String.valueOf(unitA.get("uFloor")).compareTo(String.valueOf(unitB.get("uFloor")));
                            }
                            break;
                    }
                    break;
                } else if (order == -1) {
                    switch (String.valueOf(unitA.get("uFloor"))) {
                        case "EG":
                            // Negating compareEGwithX puts ground floors last in descending order,
                            // and two ground-floor values swap their string order.
                            result = -compareEGwithX(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            break;
                        case "EG/1.OG":
                        case "EG/1. OG":
                            result = -compareEGwithX(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            break;
                        default:
                            if ("EG".equals(unitB.get("uFloor")) || "EG/1.OG".equals(unitB.get("uFloor")) || "EG/1. OG".equals(unitB.get("uFloor"))) {
                                result = -compareXwithEG(String.valueOf(unitA.get("uFloor")), String.valueOf(unitB.get("uFloor")));
                            } else {
                                result = -String.valueOf(unitA.get("uFloor")).compareTo(String.valueOf(unitB.get("uFloor")));
                            }
                            break;
                    }
                    break;
                }
            case "SOLD":
                if (order == 1) {
                    // Only the String.valueOf text of uSold is compared, whatever its type, so
                    // Boolean values put "false" before "true" when ascending.
                    result = String.valueOf(unitA.get("uSold")).compareTo(String.valueOf(unitB.get("uSold")));
                    break;
                } else if (order == -1) {
                    result = -String.valueOf(unitA.get("uSold")).compareTo(String.valueOf(unitB.get("uSold")));
                    break;
                }
            case "TYPE":
                if (order == 1) {
                    result = String.valueOf(unitA.get("uType")).compareTo(String.valueOf(unitB.get("uType")));
                    break;
                } else if (order == -1) {
                    result = -String.valueOf(unitA.get("uType")).compareTo(String.valueOf(unitB.get("uType")));
                    break;
                }
            case "ROOMS":
                if (order == 1) {
                    // Room counts compare as text, not as numbers: "10" sorts before "2", and
                    // "2.5" sorts after "2".
                    result = String.valueOf(unitA.get("uRooms")).compareTo(String.valueOf(unitB.get("uRooms")));
                    break;
                } else if (order == -1) {
                    result = -String.valueOf(unitA.get("uRooms")).compareTo(String.valueOf(unitB.get("uRooms")));
                    break;
                }
            case "AREA":
                // A missing or empty area gets a placeholder that depends on the direction:
                // Integer.MAX_VALUE ascending and 0.0 descending.
                Double areaA;
                Double areaB;
                if (unitA.get("uArea") != null && !unitA.get("uArea").equals("")) {
                    areaA = createDouble(String.valueOf(unitA.get("uArea")));
                } else {
                    if (order == 1) {
                        areaA = (double) Integer.MAX_VALUE;
                    } else {
                        areaA = 0.0;
                    }
                }
                if (unitB.get("uArea") != null && !unitB.get("uArea").equals("")) {
                    areaB = createDouble(String.valueOf(unitB.get("uArea")));
                } else {
                    if (order == 1) {
                        areaB = (double) Integer.MAX_VALUE;
                    } else {
                        areaB = 0.0;
                    }
                }

                // Ascending with areaA missing compares 2147483647.0 with, say, 65.0 and gives a
                // positive result; descending compares 0.0 with 65.0 and gives -1, negated to 1,
                // so unitA lands last both times.
                if (order == 1) {
                    result = areaA.compareTo(areaB);
                    break;
                } else if (order == -1) {
                    result = -areaA.compareTo(areaB);
                    break;
                }
            case "PRICE":
                Integer priceA;
                Integer priceB;
                if (unitA.get("uPrice") != null && !unitA.get("uPrice").equals("")) {
                    // uPrice must hold whole-number text, because Integer.valueOf throws
                    // NumberFormatException for text like "1500.00" and compare does not catch it.
                    priceA = Integer.valueOf(String.valueOf(unitA.get("uPrice")));
                } else {
                    if (order == 1) {
                        priceA = Integer.MAX_VALUE;
                    } else {
                        priceA = 0;
                    }
                }
                if (unitB.get("uPrice") != null && !unitB.get("uPrice").equals("")) {
                    priceB = Integer.valueOf(String.valueOf(unitB.get("uPrice")));
                } else {
                    if (order == 1) {
                        priceB = Integer.MAX_VALUE;
                    } else {
                        priceB = 0;
                    }
                }

                if (order == 1) {
                    result = priceA.compareTo(priceB);
                    break;
                } else if (order == -1) {
                    result = -priceA.compareTo(priceB);
                    break;
                }
            case "PRICE_SM":
                Integer priceSmA;
                Integer priceSmB;
                // Unlike area and price, a missing price per square metre becomes 0 in both
                // directions, so it sorts first when ascending and last when descending; only null
                // counts as missing here, so any other value must be whole-number text.
                if (unitA.get("uPricePerSM") != null) {
                    priceSmA = Integer.valueOf(String.valueOf(unitA.get("uPricePerSM")));
                } else {
                    priceSmA = 0;
                }
                if (unitB.get("uPricePerSM") != null) {
                    priceSmB = Integer.valueOf(String.valueOf(unitB.get("uPricePerSM")));
                } else {
                    priceSmB = 0;
                }

                if (order == 1) {
                    result = priceSmA.compareTo(priceSmB);
                    break;
                } else if (order == -1) {
                    result = -priceSmA.compareTo(priceSmB);
                    break;
                }
        }
        return result;
    }

    /**
     * Parses area text into a Double. "0" short-circuits to 0.0, and text that does not parse,
     * such as "72,5", also yields 0.0 instead of throwing, so such a unit sorts as if it had zero
     * area.
     */
    private Double createDouble(String transformIntoDouble) {
        Double transformStringIntoDouble;

        if (transformIntoDouble.equals("0")) {
            transformStringIntoDouble = 0.0;
        } else {
            try {
                transformStringIntoDouble = Double.parseDouble(transformIntoDouble);
            } catch (NumberFormatException e) {
                transformStringIntoDouble = 0.0;
            }
        }
        return transformStringIntoDouble;
    }

    /**
     * EG is one of the ground-floor values. Against another ground-floor value it uses string
     * order, so "EG" comes before the combined values and equal values give 0. Against any other
     * floor it returns -1.
     */
    private int compareEGwithX(String EG, String X) {
        int result = -1;
        switch (X) {
            case "EG/1.OG":
            case "EG/1. OG":
            case "EG":
                // Besides "EG" coming first, "EG/1. OG" sorts before "EG/1.OG" because the space
                // precedes 'O'.
                result = EG.compareTo(X);
                break;
            default:
                // Ground-floor values sort before every other floor.
                result = -1;
                break;
        }
        return result;
    }

    /**
     * This is the mirror of compareEGwithX, with the ground-floor value on the right. Any value on
     * the left other than "EG", the combined ones included, gives 1, so ground-floor values sort
     * first.
     */
    private int compareXwithEG(String X, String EG) {
        int result = 1;
        switch (X) {
            case "EG":
                result = X.compareTo(EG);
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }

}
