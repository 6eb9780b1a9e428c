/*
 * Holds one store's ID, code, abbreviation and description, and converts it to and from a single
 * text form with the four fields joined by "##".
 */
package com.renbetix.planogram.activities;

import java.io.Serializable;

public class StoreInfo implements Serializable {

    private String storeID;
    private String storeCode;
    private String storeAbbr;
    private String storeDesc;

    public StoreInfo(String storeID, String storeCode, String storeAbbr, String storeDesc) {

        this.storeID = storeID;
        this.storeCode = storeCode;
        this.storeAbbr = storeAbbr;
        this.storeDesc = storeDesc;
    }

    /**
     * Splits with a limit of -1 so empty trailing fields are kept, e.g. "7##7##AB##" gives four
     * parts with an empty description. Any other part count, such as when a field itself contains
     * "##", leaves all four fields null.
     */
    public StoreInfo(String serializedStore){

        String[] storeProperties = serializedStore.split("##", -1);

        if(storeProperties.length == 4) {

            storeID = storeProperties[0];
            storeCode = storeProperties[1];
            storeAbbr = storeProperties[2];
            storeDesc = storeProperties[3];

        }
    }

    public String getStoreID() {
        return storeID;
    }
    public String getStoreCode() {
        return storeCode;
    }
    public String getStoreAbbr() {
        return storeAbbr;
    }
    public String getStoreDesc() {
        return storeDesc;
    }

    @Override
    public String toString(){
        // Inverse of the String constructor, e.g. ("7", "7", "AB", "Main") becomes
        // "7##7##AB##Main"; a null field is written as the text null.
        return this.getStoreID() + "##" + this.getStoreCode() + "##" + this.getStoreAbbr() + "##" + this.getStoreDesc();
    }
}
