/*
 * Stand-in for Tapjoy's point balance callbacks.
 */
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
