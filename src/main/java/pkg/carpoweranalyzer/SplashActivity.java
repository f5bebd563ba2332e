package pkg.carpoweranalyzer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class SplashActivity extends Activity
	{
			
		/**
		 * Delay before the splash closes, in milliseconds: 3000 means 3 seconds.
		 */
		private final int SPLASH_DISPLAY_LENGTH = 3000;
		private boolean isBackPressed = false;
		private final Handler handler = new Handler();
	
		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
			
				super.onCreate(savedInstanceState);
				setContentView(R.layout.splash);
			

			    TextView Label_app_name = (TextView) findViewById(R.id.textView1);
				Typeface hyperspeed = Typeface.createFromAsset(getAssets(), "fonts/Hyperspeed.ttf");
				Label_app_name.setTypeface(hyperspeed);
				
				
			}
		
	    @Override 
	    public void onBackPressed() 
	        {
	        	// Read by the delayed task in onResume so that leaving with Back does not start
	        	// the main screen.
	        	isBackPressed = true;
	        	super.onBackPressed();
	        }
	    
	    



		@Override
	    protected void onResume()
	    {
	        super.onResume();
	        // Posted on every resume, replacing any task still pending. After the delay the splash
	        // always finishes, and it opens the main screen only if Back was not pressed.
	        handler.removeCallbacksAndMessages(null);
	        handler.postDelayed(new Runnable() 
	        	{
	                public void run() 
	                {
	                	finish();
	                    // Skip the main screen if the user left the splash with Back
	                    if(!isBackPressed){
	                        Intent mainIntent = new Intent(SplashActivity.this, CarPowerAnalyzerActivity.class);
	            			SplashActivity.this.startActivity(mainIntent);
	                    }
	                }
	        	}, SPLASH_DISPLAY_LENGTH);
	        
	        
	    }
	    
	    

	}
