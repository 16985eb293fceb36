/*
 * Stand-in for the Facebook SDK's web dialog, with no network: a blank dialog. Dismissing it
 * completes with the dialog's parameters; a dialog with no action completes with an error as it
 * shows; cancelling it reaches its cancel listener and completes nothing.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private String				m_szAction;
	private Bundle				m_oParameters;
	private OnCompleteListener	m_oListener;
	private boolean				m_bCompleted	= false;

	public interface OnCompleteListener {

		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context a_oContext, String a_szAction, Bundle a_oParameters, OnCompleteListener a_oListener) {
		super(a_oContext);
		m_szAction = a_szAction;
		m_oParameters = a_oParameters;
		m_oListener = a_oListener;
		setTitle(a_szAction);
	}

	@Override
	public void show() {
		super.show();
		if (m_szAction == null || m_szAction.isEmpty()) {
			complete(null, new FacebookException("The dialog has no action."));
			dismiss();
		}
	}

	@Override
	public void cancel() {
		m_bCompleted = true;
		super.cancel();
	}

	@Override
	public void dismiss() {
		complete(m_oParameters, null);
		super.dismiss();
	}

	private void complete(Bundle a_oValues, FacebookException a_oError) {
		if (!m_bCompleted) {
			m_bCompleted = true;
			if (m_oListener != null) {
				m_oListener.onComplete(a_oValues, a_oError);
			}
		}
	}

	public static class Builder {

		private Context				m_oContext;
		private String				m_szAction;
		private Bundle				m_oParameters;
		private OnCompleteListener	m_oListener;

		public Builder(Context a_oContext, Session a_oSession, String a_szAction, Bundle a_oParameters) {
			m_oContext = a_oContext;
			m_szAction = a_szAction;
			m_oParameters = a_oParameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener a_oListener) {
			m_oListener = a_oListener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(m_oContext, m_szAction, m_oParameters, m_oListener);
		}
	}
}
