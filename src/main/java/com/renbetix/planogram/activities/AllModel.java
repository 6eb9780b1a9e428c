/*
 * Holds one attachment row together with the store, week and category it was listed under, so each
 * list item carries its own context. AttachmentActivity builds one per server entry and hands the
 * list to AttachmentViewAdapter, which reads it back through the getters.
 */
package com.renbetix.planogram.activities;

public class AllModel {

    /**
     * The store fields are copied unchanged from the intent extras that AttachmentActivity
     * received, so each one is null when its extra was absent.
     */
    String storeID;
    String storeCode;
    String storeAbbrv;
    String storeDesc;
    String weekID;
    String weekYear;
    /**
     * weekStart and weekEnd keep the raw strings from the intent, not the reformatted text that
     * AttachmentActivity shows in its header.
     */
    String weekStart;
    String weekEnd;
    String categoryID;
    String categoryDesc;
    String attachmentID;
    String attachmentName;
    /**
     * AttachmentActivity always passes an empty string here; only the attachment ID and name come
     * from the server.
     */
    String attachmentFile;

    /**
     * All thirteen parameters are Strings, so a swapped argument still compiles. The caller must
     * keep this order: store, week, category, then attachment. AttachmentActivity passes its
     * weekNo as weekID.
     */
    AllModel(String storeID, String storeCode, String storeAbbrv, String storeDesc, String weekID, String weekYear, String weekStart, String weekEnd, String categoryID, String categoryDesc, String attachmentID, String attachmentName, String attachmentFile) {
        this.storeID = storeID;
        this.storeCode = storeCode;
        this.storeAbbrv = storeAbbrv;
        this.storeDesc = storeDesc;

        this.weekID = weekID;
        this.weekYear = weekYear;

        this.weekStart = weekStart;
        this.weekEnd = weekEnd;

        this.categoryID = categoryID;
        this.categoryDesc = categoryDesc;

        this.attachmentID = attachmentID;
        this.attachmentName = attachmentName;
        this.attachmentFile = attachmentFile;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreAbbrv() {
        return storeAbbrv;
    }

    public String getStoreDesc() {
        return storeDesc;
    }

    public String getWeekID() {
        return weekID;
    }

    public String getWeekYear() {
        return weekYear;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public String getWeekEnd() {
        return weekEnd;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getAttachmentID() {
        return attachmentID;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentFile() {
        return attachmentFile;
    }
}
