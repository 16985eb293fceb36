/*
 * Stand-in for Flurry's ad types, a parameter type of FlurryAdListener.
 */
package com.flurry.android;

public enum FlurryAdType {
	WEB_TAKEOVER
}
