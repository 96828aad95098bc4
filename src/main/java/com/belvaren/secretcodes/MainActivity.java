/*
 * The start screen. It shows a banner ad and opens GameActivity when the play button is tapped. It
 * adds a spacer that keeps a 320:50 ratio to the screen width. On low and medium density screens
 * it gives the play button a fixed height. It binds to FocusService while started, and it
 * refreshes and destroys the ad view with the activity's lifecycle.
 */
package com.belvaren.secretcodes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.am.adlib.Ad;
import com.am.adlib.AdWebView;
import com.am.adlib.FocusService;

public class MainActivity extends Activity {
	private AdWebView adWebView;
	private Button mStartBtn;
	private LinearLayout mStartLayout;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
		}

		public void onServiceDisconnected(ComponentName comp) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adWebView = Ad.getInstance(this).loadBanner(R.layout.activity_main);
		mStartBtn = (Button)findViewById(R.id.play);
		mStartLayout = (LinearLayout)findViewById(R.id.startLayout);
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Launches a new GameActivity on each tap, built from the application context.
				Intent gameScreen = new Intent(getApplicationContext(),GameActivity.class);
				startActivity(gameScreen);
			}
		});
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        // For example, 720 px wide gives 36000 / 320 = 112 px after integer division.
        int h = (w*50)/320;
        View view = new View(this);
		LinearLayout.LayoutParams viewParams =
				new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(viewParams);
		mStartLayout.addView(view);
		// Only low and medium densities change the button. High and extra-high keep the layout's
		// params, and other densities match no case.
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				// The 40 is raw pixels. The new params replace the button's previous ones, so any
				// margins or weight set in XML are reset.
				LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40);
	            mStartBtn.setLayoutParams(linParams);
	            
				break;
			case DisplayMetrics.DENSITY_HIGH:
				
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				// Medium density gets a 50 px tall button.
				LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
	            mStartBtn.setLayoutParams(linParams2); 
	            
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				
				break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		bindService(new Intent(this, FocusService.class),
				mConnection,
				Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the connection that was bound in onStart.
		unbindService(mConnection);
	}

	@Override
	protected void onDestroy() {
		// The null check and the clearing keep destroy from running twice on the same ad view.
		if (adWebView != null) {
			adWebView.destroy();
			adWebView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adWebView != null) {
			adWebView.refresh();
		}
	}

}
