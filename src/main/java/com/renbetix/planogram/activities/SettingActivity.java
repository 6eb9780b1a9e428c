/*
 * Declares an empty class with no fields or methods.
 */
package com.renbetix.planogram.activities;

public class SettingActivity {
}
