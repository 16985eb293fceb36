/*
 * Stand-in for Flurry's ad sizes.
 */
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
