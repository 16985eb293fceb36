/*
 * Shows a Google+ +1 button over the game and opens the Google+ share dialog, as a MandoPlugin
 * singleton. onActivityCreate builds a PlusClient with no scopes. It then posts a UI-thread step
 * that inflates a layout holding the +1 button onto the window's root view and hides the button.
 * The client connects on start, reconnects after any activity result and disconnects on destroy.
 * googlePlus, googlePlusHide and googleShare need onActivityCreate to have run first, and
 * show/hide also need the posted layout step to have finished.
 */
package com.welvodor.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.welvodor.game.MandoPlugin;

public class GooglePlusPlugin extends MandoPlugin implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{

	private static String TAG = "Mando / GooglePlus";
	/**
	 * Created on the first instance() call and returned on every later one.
	 */
	private static GooglePlusPlugin s_oInstance = null;
	private Activity m_oActivity = null;
	private static final String URL = "https://play.google.com/store/apps/details?id=com.welvodor.hog3dfree";
	
	/**
	 * Request code handed to the +1 button; googleShare also starts its activity with 0.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    private PlusClient mPlusClient;
    private ViewGroup mView;
    private View button;
	
	public static GooglePlusPlugin instance()
	{
		if(s_oInstance == null)
		{
			s_oInstance = new GooglePlusPlugin();
		}

		return s_oInstance;
	}

	public GooglePlusPlugin()
	{
		Log.v(TAG, "Creating GooglePlusPlugin singleton.");
	}

	@Override
	public String getName()
	{
		return "com.welvodor.googleplus";
	}
	
	public void googlePlus()
	{
		Log.d(TAG, "Enetered :  googlePlus");
		m_oActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{						
				mPlusOneButton.setVisibility(View.VISIBLE);
				// Initializing on every show binds the button to the current client, the shared
				// link and request code 0.
				mPlusOneButton.initialize(mPlusClient, URL, PLUS_ONE_REQUEST_CODE);
				Log.d(TAG, "Enetered :  googlePlus - Set to VISIBLE");
			}
		});
	}
	
	public void googlePlusHide()
	{
		Log.d(TAG, "Enetered :  googlePlusHide");
		m_oActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			     mPlusOneButton.setVisibility(View.INVISIBLE);
			     Log.d(TAG, "Enetered :  googlePlus - Set to INVISIBLE");
			}
		});
	}
	
	public void googleShare()
	{
	    // Launch the Google+ share dialog with attribution to your app.
		Intent shareIntent = new PlusShare.Builder(m_oActivity)
		        .setText("Check out: " + URL)
		        .setType("text/plain")
		        .setContentUrl(Uri.parse(URL))
		        .getIntent();

		
		// The result comes back through onActivityResult, which reconnects the client whatever the
		// request code.
		m_oActivity.startActivityForResult(shareIntent, 0);
	}
	
    @Override
	public void onActivityCreate(Activity context, Bundle savedInstanceState) 
    {
    	m_oActivity = context;
    	Log.d(TAG, "onActivityCreated google plus");
    	// The plugin passes itself as both the connection and the failure listener, and those
    	// callbacks do nothing.
    	mPlusClient = new PlusClient.Builder(m_oActivity, this, this)
        .clearScopes()
        .build();
    	
    	m_oActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{						
				if(m_oActivity != null){
					// The inflated layout is added to the root of the window's view tree, so it
					// sits over the game's content.
					mView = (ViewGroup)m_oActivity.findViewById(android.R.id.content).getRootView();
			    	button = View.inflate(m_oActivity, R.layout.activity_google_plus, null);
			        mView.addView(button);
			        // Looked up on the activity only after addView, so it finds the button inside
			        // the layout just added.
			        mPlusOneButton = (PlusOneButton) m_oActivity.findViewById(R.id.plus_one_button); 
			        // Stays hidden until googlePlus is called.
			        mPlusOneButton.setVisibility(View.INVISIBLE);
				}else{
					Log.d(TAG, "activitate nula");
				}
			}
		});
	}
	
	@Override
	public void onActivityDestroy() 
	{
		mPlusClient.disconnect();	
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Reconnects after any returned activity, such as the +1 or share flow.
      mPlusClient.connect();
    }
    
	@Override
	public void onActivityResume(Activity context)
	{
       // Re-binds the button on each resume so it uses the current client.
       mPlusOneButton.initialize(mPlusClient, URL, 
               PLUS_ONE_REQUEST_CODE);
       Log.d(TAG, "onActivityResume");
	}
    
	@Override
	public void onActivityStart(Activity context) 
	{
	    // Connects on every start; only onActivityDestroy disconnects.
	    mPlusClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle arg0) {	
	}

	@Override
	public void onDisconnected() {	
	}

}
