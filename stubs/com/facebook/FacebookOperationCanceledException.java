/*
 * Stand-in for the Facebook SDK's error for an operation that the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String a_szMessage) {
		super(a_szMessage);
	}
}
