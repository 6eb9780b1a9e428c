/*
 * Pairs a category's id with its description, both kept as strings.
 */
package com.renbetix.planogram.activities;

public class CategoryData {

    String CategoryID;
    String CategoryDesc;
}
