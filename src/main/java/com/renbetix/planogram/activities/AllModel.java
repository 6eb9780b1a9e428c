package com.renbetix.planogram.activities;

public class AllModel {

    String storeID;
    String storeCode;
    String storeAbbrv;
    String storeDesc;
    String weekID;
    String weekYear;
    String weekStart;
    String weekEnd;
    String categoryID;
    String categoryDesc;
    String attachmentID;
    String attachmentName;
    String attachmentFile;

    AllModel(String intStoreID, String varStoreCode, String varStoreAbbrv, String varStoreDesc, String weekId, String weekwYear, String varweekStart, String varweekEnd, String varcategoryID, String varcategoryDesc, String varattachmentID, String varattachmentName, String varattachmentFile) {
        this.storeID = intStoreID;
        this.storeCode = varStoreCode;
        this.storeAbbrv = varStoreAbbrv;
        this.storeDesc = varStoreDesc;

        this.weekID = weekId;
        this.weekYear = weekwYear;

        this.weekStart = varweekStart;
        this.weekEnd = varweekEnd;

        this.categoryID = varcategoryID;
        this.categoryDesc = varcategoryDesc;

        this.attachmentID = varattachmentID;
        this.attachmentName = varattachmentName;
        this.attachmentFile = varattachmentFile;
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
