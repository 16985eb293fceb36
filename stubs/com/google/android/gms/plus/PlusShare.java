/*
 * Stand-in for Google+ sharing: its builder makes a plain ACTION_SEND intent.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static final String	EXTRA_CONTENT_URL	= "com.google.android.apps.plus.CONTENT_URL";

	public static class Builder {

		private Intent	m_oIntent	= new Intent(Intent.ACTION_SEND);

		/**
		 * The activity is ignored, and the intent is not aimed at the Google+ app as the real
		 * builder's is.
		 */
		public Builder(Activity a_oActivity) {
		}

		public Builder setText(CharSequence a_oText) {
			m_oIntent.putExtra(Intent.EXTRA_TEXT, a_oText);
			return this;
		}

		public Builder setType(String a_szMimeType) {
			m_oIntent.setType(a_szMimeType);
			return this;
		}

		public Builder setContentUrl(Uri a_oUrl) {
			m_oIntent.putExtra(EXTRA_CONTENT_URL, a_oUrl.toString());
			return this;
		}

		public Intent getIntent() {
			return m_oIntent;
		}
	}
}
