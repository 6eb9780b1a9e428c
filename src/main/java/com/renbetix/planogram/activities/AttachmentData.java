/*
 * Holds one attachment's file id and file name as package-private strings.
 */
package com.renbetix.planogram.activities;

public class AttachmentData {

    String fileID;
    String fileName;
}
