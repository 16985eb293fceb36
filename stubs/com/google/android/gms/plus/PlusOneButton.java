/*
 * Stand-in for the Google+ +1 button: a plain button labelled "+1". Once initialised with a url and
 * a request code, a click starts the +1 screen for that url for a result.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button implements View.OnClickListener {

	private String	m_szUrl;
	private int		m_iRequestCode;

	public PlusOneButton(Context a_oContext, AttributeSet a_oAttributes) {
		super(a_oContext, a_oAttributes);
		setText("+1");
		setOnClickListener(this);
	}

	public void initialize(PlusClient a_oClient, String a_szUrl, int a_iRequestCode) {
		m_szUrl = a_szUrl;
		m_iRequestCode = a_iRequestCode;
	}

	@Override
	public void onClick(View a_oView) {
		if (m_szUrl != null) {
			((Activity) getContext()).startActivityForResult(
					new Intent("com.google.android.gms.plus.action.PLUS_ONE").setData(Uri.parse(m_szUrl)), m_iRequestCode);
		}
	}
}
