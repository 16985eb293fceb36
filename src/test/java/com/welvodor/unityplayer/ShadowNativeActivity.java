/*
 * Robolectric shadow for NativeActivity, enabled only for tests that name it. @RealObject hands it
 * the real activity instance. The reflector interface marked @Direct calls Activity's own onCreate
 * on that instance, so the lifecycle goes on without entering NativeActivity's body.
 */
package com.welvodor.unityplayer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * NativeActivity.onCreate loads the engine's native library, which the test host lacks: this
 * shadow runs Activity.onCreate in its place.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@RealObject
	private NativeActivity	m_oRealActivity;

	@Implementation
	protected void onCreate(Bundle a_oSavedInstanceState) {
		// Going through the reflector rather than calling onCreate on the object avoids a loop
		// back into this shadowed method.
		reflector(ActivityOnCreate.class, m_oRealActivity).onCreate(a_oSavedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityOnCreate {

		@Direct
		void onCreate(Bundle a_oSavedInstanceState);
	}
}
