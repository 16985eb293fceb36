/*
 * Stand-in for the ad library's AddActivity, which the native host only declares as a field type.
 */
package com.google.ads;

public class AddActivity {
}
