/*
 * Holds three store strings: storeCode, storeAbbr and storeDesc, with package access.
 */
package com.renbetix.planogram.activities;

public class Data {

    String storeCode;
    String storeAbbr;
    String storeDesc;
}
