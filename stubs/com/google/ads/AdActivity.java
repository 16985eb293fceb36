/*
 * Stand-in for the ad library's AdActivity, which the native host only declares as a field type.
 */
package com.google.ads;

public class AdActivity {
}
