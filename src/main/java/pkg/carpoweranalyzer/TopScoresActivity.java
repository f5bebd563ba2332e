/*
 * Shows the stored best results and lets the user clear chosen ones through a two-step reset. The
 * Reset button's dialog flips reset_status: the first confirmation reveals four checkboxes and
 * relabels the button OK, and the second applies the ticked resets to the static Globals fields
 * and hides the boxes again. onResume reloads unit and vehicle settings into Globals, picks metric
 * or imperial labels, and reads top0100 from the default SharedPreferences. The options menu opens
 * PreferencesActivity or an About dialog.
 */
package pkg.carpoweranalyzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class TopScoresActivity extends Activity {

	/**
	 * Assigned in onResume, which runs after onCreate and before any click, so the reset dialog's
	 * Ok handler finds it set.
	 */
	SharedPreferences app_preferences;

	/**
	 * False while the checkboxes are hidden (first stage); true after the first Ok, when the next
	 * Ok applies the selected resets.
	 */
	boolean reset_status = false;

    
    

@Override
public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topscores);
		
		// Top Scores Reset Button
		final Button buttonReset = (Button) findViewById(R.id.buttonReset);
		
		TextView labelTopScores = (TextView) findViewById(R.id.labelTopScores);
		
		final CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		final CheckBox checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		final CheckBox checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		final CheckBox checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		
		final TextView textRes0100 = (TextView) findViewById(R.id.TextRes0100);
		final TextView Label0100 = (TextView) findViewById(R.id.Label0100);
		final TextView Label0160 = (TextView) findViewById(R.id.Label0160);
		final TextView Label0400 = (TextView) findViewById(R.id.Label0400);
		final TextView LabelPower = (TextView) findViewById(R.id.LabelPower);
		
		final TextView textRes0160 = (TextView) findViewById(R.id.TextRes0160);
		final TextView textRes0400 = (TextView) findViewById(R.id.TextRes0400);
		final TextView textResPower = (TextView) findViewById(R.id.TextPower);
		
	    Typeface hyperspeed = Typeface.createFromAsset(getAssets(), "fonts/Hyperspeed.ttf");
	    Typeface segmental = Typeface.createFromAsset(getAssets(), "fonts/segmental.ttf");
	    
	    
	    // Keeps the display awake for as long as this screen is shown.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // Checkboxes stay hidden until the first reset confirmation makes them visible.
	    checkBox1.setVisibility(View.INVISIBLE);
	    checkBox2.setVisibility(View.INVISIBLE);
	    checkBox3.setVisibility(View.INVISIBLE);
	    checkBox4.setVisibility(View.INVISIBLE);
		
	    buttonReset.setTypeface(hyperspeed);
	    labelTopScores.setTypeface(hyperspeed);
	    
	    Label0100.setTypeface(hyperspeed);
	    Label0160.setTypeface(hyperspeed);
	    Label0400.setTypeface(hyperspeed);
	    LabelPower.setTypeface(hyperspeed);
	    
	    textRes0100.setTypeface(segmental);
	    textRes0160.setTypeface(segmental);
	    textRes0400.setTypeface(segmental);
	    textResPower.setTypeface(segmental);
		
	    // load top scores and display values on boxes.
	    
	    textRes0100.setText( String.format("%2.1f s", Globals.top0100));
		
	    // Reset button code
			
		buttonReset.setOnClickListener(new View.OnClickListener() 
	 		{
		
	 			public void onClick(View v) 
	 				{
	 					// Red marks a pending confirmation; Ok, Cancel and onResume all set the
	 					// colour back to black.
	 					buttonReset.setTextColor(Color.RED);
	 				
	 			
	 					AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopScoresActivity.this);
	 			
	 					alertDialog.setTitle(getString(R.string.reset));
	 					alertDialog.setIcon(R.drawable.ic_menu_info_details);


	 					if (reset_status == false) 
	 						{
	 							alertDialog.setMessage(getString(R.string.reset_question));
	 						}
	 					else
	 						{
	 							// In the second stage the message depends on whether any box is
	 							// ticked, but Ok is offered either way.
	 							if(checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() || checkBox4.isChecked())								
	 									{
	 										alertDialog.setMessage(getString(R.string.reset_sure));
	 									} else
	 										{
	 											alertDialog.setMessage(getString(R.string.warn_select));
	 										}
	 								
	 			
	 						}
	 					alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	 						{
	 							public void onClick(DialogInterface dialog, int whichButton) 
	 								{
	 									// Stage one: untick every box before showing it, so a
	 									// previous selection is never applied by accident.
	 									if (reset_status == false)
	 											{
	 												checkBox1.setChecked(false);
	 												checkBox2.setChecked(false);
	 												checkBox3.setChecked(false);
	 												checkBox4.setChecked(false);
	 												checkBox1.setVisibility(View.VISIBLE);
	 												checkBox2.setVisibility(View.VISIBLE);
	 												checkBox3.setVisibility(View.VISIBLE);
	 												checkBox4.setVisibility(View.VISIBLE);
	 												buttonReset.setText("OK");
	 												buttonReset.setTextColor(Color.BLACK);
	 												reset_status = true;
	 											}
	 										else
	 											{
	 												
												/* Reset Selected values */
	 													
	 												if (checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() || checkBox4.isChecked())
	 													{
	 														// Each ticked box zeroes its own Globals record;
	 														// boxes 1 to 4 map to top0100, top0160, top0400 and
	 														// topPower in that order.
	 														if (checkBox1.isChecked() == true)
	 																{
	 																	Globals.top0100 = 0;
	 																}
	 														if (checkBox2.isChecked() == true)
	 																{
	 																	Globals.top0160 = 0;
	 																}
	 														if (checkBox3.isChecked() == true)
	 																{
	 																	Globals.top0400 = 0;
	 																}
	 														if (checkBox4.isChecked() == true)
	 																{
	 																	Globals.topPower = 0;
	 																}
	 														
	 														// commit() writes synchronously, so the value is
	 														// stored before the dialog closes; the only key
	 														// written here is top0100, as a float.
	 														SharedPreferences.Editor editor = app_preferences.edit();
	 														editor.putFloat("top0100", (float)Globals.top0100);
														
	 														editor.commit();
	 													}
	 												
	 												// Runs even when nothing was ticked, so a second Ok
	 												// with no selection simply ends reset mode without
	 												// changing any value.
	 												checkBox1.setVisibility(View.INVISIBLE);
	 												checkBox2.setVisibility(View.INVISIBLE);
	 												checkBox3.setVisibility(View.INVISIBLE);
	 												checkBox4.setVisibility(View.INVISIBLE);
	 												buttonReset.setText(getString(R.string.reset));
	 												buttonReset.setTextColor(Color.BLACK);
	 												reset_status = false;
	 											}
	 									// Refreshes the display after either stage; for example
	 									// 7.345 shows as "7.3 s", and 12.0 as "12.0 s", since 2 is
	 									// only a minimum width.
	 									textRes0100.setText( String.format("%2.1f s", Globals.top0100));
	 									
	 								
	 								}
	 						});
	 					alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
	 						{
	 							public void onClick(DialogInterface dialog, int whichButton) 
	 								{
	 			
	 									// Cancel leaves reset_status as it was, so a cancel in
	 									// stage two keeps the checkboxes shown.
	 									buttonReset.setTextColor(Color.BLACK);
	 			
	 								}
	 			
	 						});
	 					alertDialog.show();		 			
	 				}
		 	});
	}



@Override
public void onResume() 
	{
		super.onResume();
		final Button buttonReset = (Button) findViewById(R.id.buttonReset);
		final TextView LabelRes0100 = (TextView) findViewById(R.id.Label0100);
		final TextView LabelRes0160 = (TextView) findViewById(R.id.Label0160);
		final TextView LabelRes0400 = (TextView) findViewById(R.id.Label0400);
		
		buttonReset.setTextColor(Color.BLACK);

		// Preference values are stored as strings and parsed here; missing keys fall back to the
		// defaults given, e.g. no "Units" gives "1", so the metric labels are used.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String MeasUnits = prefs.getString("Units", "1");
		String dragCoeff = prefs.getString("Cx", "0.35");
		String peso = prefs.getString("Weight","1400");
		String HP_KW = prefs.getString("powerUnit", "1");

		Globals.Weight = Double.valueOf(peso);
		Globals.Cx = Double.valueOf(dragCoeff);
		Globals.MeasUnits = Integer.valueOf(MeasUnits);
		Globals.HP_KW = Integer.valueOf(HP_KW);
		
		// Only 2 selects imperial labels; any other value, including the default 1, gets the
		// metric ones.
		if (Globals.MeasUnits==2)
			{
				LabelRes0100.setText("0-60 mph: ");
				LabelRes0160.setText("0-100 mph: ");
				LabelRes0400.setText("1/4 mile: ");
				
			} else
				{
					LabelRes0100.setText("0-100 Km/h: ");
					LabelRes0160.setText("0-160 Km/h: ");
					LabelRes0400.setText("0-400 m: ");
				}
		
	    app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

	    // Reloaded on every resume, so a value changed elsewhere and saved under "top0100" appears
	    // when the user returns here; 0 is shown if nothing was stored.
	    Globals.top0100 = app_preferences.getFloat("top0100", 0);
	    ((TextView) findViewById(R.id.TextRes0100)).setText(String.format("%2.1f s", Globals.top0100));
	    

	}
// Menu


@Override
public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        // Uses mainmenu1, the menu resource that holds the preferences and about items handled
        // below.
        inflater.inflate(R.menu.mainmenu1, menu);
        
        return super.onCreateOptionsMenu(menu);
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        if (item.getItemId() == R.id.preferences)
        	{
        		Intent intent = new Intent(TopScoresActivity.this, PreferencesActivity.class);
                startActivity(intent);        		
        	}
        else if (item.getItemId() == R.id.about)
        	{
        		// The button only returns; the dialog closes itself when a button is pressed.
        		AlertDialog alertDialog = new AlertDialog.Builder(TopScoresActivity.this).create();
        		
        		
        		alertDialog.setTitle(getString(R.string.about));
        		alertDialog.setIcon(R.drawable.ic_menu_info_details);
        		alertDialog.setMessage(getString (R.string.about_text));
        		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog, int which) 
        					{
        						return;
        					}
        			});
        		alertDialog.show();
        	}
		// Both handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
    }

}
