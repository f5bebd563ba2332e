/*
 * Shows live GPS speed, top speed and travelled distance, and opens the test drive, preferences,
 * store and info dialogs from its button and menu. SpeedActionListener receives fixes and updates
 * the shared speed, position and distance fields. A Runnable posted on the handler every 500 ms
 * reads those fields and renders them in the units held in Globals. onStart must create the
 * manager and listener before onResume requests updates and starts the render loop. onPause stops
 * fixes and saves distance, top speed and limit to default SharedPreferences, which onCreate reads
 * back.
 */
package pkg.carpoweranalyzer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CarPowerAnalyzerActivity extends Activity {
	int sStart;
	/**
	 * Distance is added between the prev and curr points, so each pair holds the last two
	 * positions taken while moving.
	 */
	double lat_prev=0,lat_curr=0;
	double long_prev=0,long_curr=0;
	/**
	 * Speed in metres per second, as Location.getSpeed reports it; conversion happens only at
	 * display time.
	 */
	double SpAct_speed=0;
	double SpMax_speed=0;
	/**
	 * Metres, since distFrom returns metres and the display divides by 1000.
	 */
	double Distance=0;
    double speed4limit=0;
    int SpeedLimit=0;
	SoundPool sounds;
	private LocationManager locManager;
	private LocationListener locListener;
	Handler handler = new Handler();
	int j=0;
	/**
	 * gps_watchdog counts render ticks since the last accepted fix and is reset to 0 by the
	 * listener; GPS_ACCURACY is the largest accepted accuracy radius in metres.
	 */
	int gps_watchdog=0,GPS_ACCURACY=40;
	boolean first_timeGPS=true,gpsOk=false,SpeedBlink=false, FirstBlink=true;


    @Override
    public void onStart() {
        super.onStart();
        // Both are rebuilt here because onStop sets them to null, and onResume uses them right
        // after.
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locListener = new SpeedActionListener();
        }

	

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.main);
		 
		 TextView text_Speed = (TextView)findViewById(R.id.text_Speed);
		 TextView text_TopSpeed = (TextView)findViewById(R.id.text_TopSpeed);
		 TextView text_Distance = (TextView)findViewById(R.id.text_Distance);
		 TextView label_Speed = (TextView)findViewById(R.id.Label_Speed);
		 TextView label_Power = (TextView)findViewById(R.id.Label_Power);
		 TextView label_TopSpeed = (TextView)findViewById(R.id.Label_TopSpeed);
	     TextView label_Distance= (TextView)findViewById(R.id.Label_Distance);
		 final Button button1 = (Button)findViewById(R.id.button1);
		 Typeface segmental= Typeface.createFromAsset(getAssets(), "fonts/segmental.ttf");
		 Typeface seven_seg= Typeface.createFromAsset(getAssets(), "fonts/7seg.ttf");
		 Typeface horsepower= Typeface.createFromAsset(getAssets(), "fonts/Hyperspeed.ttf");

		 // These resets are overwritten for Distance by the saved value read below.
		 Distance=0;
		 lat_prev=0;lat_curr=0;long_prev=0;long_curr=0;

		 button1.setTypeface(horsepower);
		 label_Speed.setTypeface(horsepower);
		 label_TopSpeed.setTypeface(horsepower);
		 label_Distance.setTypeface(horsepower);
		 label_Power.setTypeface(horsepower);
		 text_Speed.setTypeface(seven_seg);
		 text_TopSpeed.setTypeface(segmental);
		 text_Distance.setTypeface(segmental);
		 
		 
		 SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		 
//			SpeedLimit
			SpeedLimit = app_preferences.getInt("speedlimit", 0);
			
//			Distance
			Distance = app_preferences.getFloat("distance", 0);
			
//			SpMax_speed = Top Speed
			SpMax_speed = app_preferences.getFloat("max_speed", 0);
		 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		 
			// Turns the button red as feedback; onResume sets it back to black on return.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					button1.setTextColor(Color.RED);
					
					
					//start test drive  Activity
					Intent i = new Intent(CarPowerAnalyzerActivity.this, TestDriveActivity.class);
					startActivity(i);
					
				}
			});
					
             
		 
	}
	
    @Override
    public void onPause()
    {
		 // Stops fixes before the values are saved, so no update lands between saving and pausing.
		 locManager.removeUpdates(locListener);
       super.onPause();
	          
	      SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
	      
		    SharedPreferences.Editor editor = app_preferences.edit();
		    editor.putInt("speedlimit", SpeedLimit);
		    editor.putFloat("distance", (float) Distance);
		    editor.putFloat("max_speed", (float) SpMax_speed);
		    // commit writes synchronously, so the values are on disk before the activity can be
		    // stopped.
		    editor.commit();

     }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.mainmenu, menu);
    	return super.onCreateOptionsMenu(menu);
    	}
 
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 
        
    	
    	// Only the in-memory values are cleared; they reach storage at the next onPause and the
    	// screen at the next render tick.
    	if (item.getItemId() == R.id.reset_data) {//reset everything
        	
        	
			SpMax_speed = 0;
			Distance = 0;
		       
    	} else if (item.getItemId() == R.id.buynow) {
        	Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("market://details?id=pkg.carperfpro"));
			startActivity(i);
		} else if (item.getItemId() == R.id.preferences) {
    		//start Preferences activity
			Intent i = new Intent(this, PreferencesActivity.class);
			startActivity(i);
    	} else if (item.getItemId() == R.id.limit) {
    		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	    alertDialog.setIcon(R.drawable.ic_menu_info_details);  
    		alertDialog.setTitle(getString(R.string.free));
		  
		  alertDialog.setMessage(getString(R.string.free_text));
		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog,int which) {
			      
			      return; } }); 
		      
		  
		  alertDialog.show();	
    	} else if (item.getItemId() == R.id.about) {
    		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    		alertDialog.setTitle(getString(R.string.about));
    		alertDialog.setIcon(R.drawable.ic_menu_info_details);
	    		alertDialog.setMessage(getString(R.string.about_text));
		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int which) {
		      
		      return; } }); 

		  
		  alertDialog.show();	
		  
		  
  		
	}

  // Every branch falls through to the superclass result.
  return super.onOptionsItemSelected(item);
}    
    
    @Override
    public void onStop()
   {
      super.onStop();
	     locManager = null;  
	     locListener = null;     
	     
         // Stops the render loop; onResume posts it again.
         handler.removeCallbacks(runnable);
     }
    

    

    
    @Override
    public void onBackPressed() {
		  
		    
		// Only the positive button calls the superclass, which finishes the activity; "no" just
		// closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.quit))
				.setMessage(getString(R.string.reset_sure))
				.setNegativeButton(android.R.string.no, null)

				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								CarPowerAnalyzerActivity.super.onBackPressed();
							}
						}).create().show();
   }  
    
    
    private class SpeedActionListener implements LocationListener 
	  {
		  
		  /**
		   * Resolved when the listener is constructed in onStart, after onCreate has set the
		   * layout.
		   */
		  final TextView textView1 = (TextView)findViewById(R.id.textView1);

		  public void onLocationChanged(Location location) 
		  {
	
			  float loc_accuracy;
			  if (location != null) {
				  if (location.hasSpeed()) {
					  loc_accuracy = location.getAccuracy();
					  // Fixes are accepted only with accuracy in (0, GPS_ACCURACY]; between 20 and
					  // 40 m the warning view shows. For example, 30 m is accepted with the
					  // warning, 15 m without it, and 50 m is rejected.
					  if ((loc_accuracy<=GPS_ACCURACY) && loc_accuracy>0) {

						  if (loc_accuracy>20)
							  textView1.setVisibility(View.VISIBLE);
						  else textView1.setVisibility(View.INVISIBLE);


						  gpsOk=true;
						  gps_watchdog = 0;
						  // Both points start at the first fix, so the first distance step adds
						  // zero.
						  if (first_timeGPS) { //First reading
							  lat_curr = location.getLatitude();
							  long_curr = location.getLongitude();
							  lat_prev = lat_curr;
							  long_prev = long_curr;
							  first_timeGPS=false;
						  }

						  SpAct_speed = location.getSpeed();

						  // Distance runs one moving fix behind: it adds the segment stored on the
						  // previous call, then shifts. For fixes A, B, C, the first adds A to A
						  // (zero), the next adds zero and stores B, and C adds A to B. Zero-speed
						  // fixes leave the points and distance unchanged.
						  if (SpAct_speed >0) {
							  Distance+= distFrom(lat_prev,long_prev,lat_curr,long_curr);
							  lat_prev=lat_curr;
							  long_prev=long_curr;
							  lat_curr = location.getLatitude();
							  long_curr =location.getLongitude();
						  }

						  // Top speed is kept in metres per second like the current speed.
						  if (SpMax_speed < SpAct_speed)
							  SpMax_speed = SpAct_speed;
					  } else {
						  textView1.setVisibility(View.VISIBLE);
					  }
				  } else {
					  textView1.setVisibility(View.VISIBLE);
				  }
			  } else {
				  textView1.setVisibility(View.VISIBLE);
			  }
		  }


		  /**
		   * Provider and status events are ignored; lost signal is caught by the watchdog in the
		   * render loop.
		   */
		  public void onProviderDisabled(String provider) {
	  
	  }

	public void onProviderEnabled(String provider) {
	  

	}
	  
	public void onStatusChanged(String provider, int status, Bundle extras) {
	  


	}

}
    
    @Override
    public void onResume()
    {
	       super.onResume();       
	              
	        // Fixes need the location permission; once it is granted, the next onResume asks for them.
	        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
	        	locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
	        else requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        	Button button1 = (Button)findViewById(R.id.button1);
        	TextView label_SpeedUnit= (TextView)findViewById(R.id.Label_SpeedUnit);
	        
	        button1.setTextColor(Color.BLACK); 
	        
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    
	        //Units
		    String MeasUnits = prefs.getString("Units", "1");
		    // Values are stored as strings; the valueOf calls below throw NumberFormatException if
		    // one is not numeric.
		    String dragCoeff = prefs.getString("Cx", "0.35");
		    String peso = prefs.getString("Weight", "1400");
		    String HP_KW = prefs.getString("powerUnit", "1");
	        
	        Globals.MeasUnits=Integer.valueOf(MeasUnits);
	        Globals.Weight= Double.valueOf(peso);
	        Globals.Cx=Double.valueOf(dragCoeff);
	        
	        Globals.HP_KW=Integer.valueOf(HP_KW);

	        // Any value other than 2 is labelled km/h, but the render loop draws speed only for 1
	        // or 2.
	        if (Globals.MeasUnits==2)
	        	label_SpeedUnit.setText("mph");
	        else 
	        	label_SpeedUnit.setText("Km/h");
	 
	               // Removing first keeps repeated onResume calls from running two loops at once.
	               handler.removeCallbacks(runnable);
	               handler.postDelayed( runnable, 500);
    }
    
       /**
        * Uses 0.621 miles per kilometre; 10 km gives 6.21 mi.
        */
       public static double km2miles(double km) { 
        return km*.621; 
    }
    
    public static double mps2kph(double mps) {
    	// conversion factor= 3.6
    	return mps*3.6;
    }
    
    public static double mps2mph(double mps) {
    	// conversion factor= 2.2369
    	    	return mps*2.2369;
    }
     
    /**
     * Haversine distance between two lat/long points given in degrees. The radius is in miles and
     * 1609 converts miles to metres. A 0.001 degree latitude step gives 1.745e-5 rad times
     * 3958.75, about 0.0691 mi, or about 111 m.
     */
    public static double distFrom(double lat1, double lng1, double lat2, double lng2) {
    	double earthRadius = 3958.75;  //miles
    	double dLat = Math.toRadians(lat2-lat1);
    	double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                   Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                   Math.sin(dLng/2) * Math.sin(dLng/2);
        // c is the central angle in radians between the two points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double dist = earthRadius * c;
        
        int meterConversion = 1609;

        return dist * meterConversion;
        }
    



    private Runnable runnable = new Runnable() {
        public void run() {

             TextView text_Distance = (TextView)findViewById(R.id.text_Distance);
             TextView text_Speed = (TextView)findViewById(R.id.text_Speed);
             TextView text_TopSpeed = (TextView)findViewById(R.id.text_TopSpeed);
             final TextView textView1 = (TextView)findViewById(R.id.textView1);

        
             // A fix resets the counter to 0. After five ticks with no fix it reaches 5, and the
             // sixth tick, about 3 s after the fix, clears gpsOk.
             if (gps_watchdog>4)
            		 gpsOk=false;
             
             gps_watchdog++;
	        	

        if (gpsOk) {
    	      if (Globals.MeasUnits==1) {
    	    	  text_Speed.setText(String.format("%3.0f",mps2kph(SpAct_speed)));
    	    	  // Holds the current speed in the display unit, km/h here and mph below.
    	    	  speed4limit=SpAct_speed*3.6;
    	      } else  if (Globals.MeasUnits==2) {
    	    	  text_Speed.setText(String.format("%3.0f",mps2mph(SpAct_speed)));
    	    	  speed4limit=mps2mph(SpAct_speed);
    	      }

        } else {
        	// Without a recent fix, speed shows dashes and the warning view is shown; top speed
        	// and distance are still drawn below.
        	text_Speed.setText("---");
        	
        	textView1.setVisibility(View.VISIBLE);
        }
        

	      // Metres become kilometres, and then miles in mode 2; 2500 m shows "2.5 Km" or "1.6 mi".
	      if (Globals.MeasUnits==1) {
	    	  text_Distance.setText(String.format("%2.1f Km",Distance/1000));
	    	  text_TopSpeed.setText(String.format("%3.0f Km/h",mps2kph(SpMax_speed)));
	    	  
	      } else  if (Globals.MeasUnits==2) {
	    	  text_Distance.setText(String.format("%2.1f mi",km2miles(Distance/1000)));
	    	  text_TopSpeed.setText(String.format("%3.0f mph",mps2mph(SpMax_speed)));
	      }
	      
	      
        // The loop reschedules itself every 500 ms until onStop removes it.
        handler.postDelayed( this, 500);
        }
     };
     


}
