/*
 * Times a standing-start run from GPS fixes and keeps the best results in Globals. A tap opens a
 * countdown dialog. The location listener starts the count at the first accepted fix, and the tick
 * runnable then counts down once a second; at go it sets RUNNING and clears the run's values.
 * While running, each accepted fix adds distance, raises the peak power estimate and stamps the
 * three marks. The run ends when all three marks are in or on a second tap, and endRun then
 * compares each result with its top. The handler and the location callbacks both run on the main
 * thread, so the shared fields need no locking.
 */
package pkg.carpoweranalyzer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class TestDriveActivity extends Activity {
	// A run goes IDLE -> WAIT_GPS (countdown shown, no good fix yet) -> COUNTDOWN -> RUNNING.
	static final int IDLE = 0, WAIT_GPS = 1, COUNTDOWN = 2, RUNNING = 3;
	/**
	 * count is the number the next tick shows: 3, 2, 1, then 0 for go; at -1 the tick closes the
	 * dialog and stops reposting.
	 */
	int state = IDLE, count;
	int GPS_ACCURACY = 40, sCountdown, sEndtest;
	/**
	 * The *_prev values hold the last accepted fix, which the next fix uses for its distance and
	 * power step; Distance is in metres and peakPower in watts for the current run.
	 */
	double lat_prev, long_prev, speed_prev, Distance, peakPower;
	// Times in seconds since go; 0 while a mark is not reached.
	double t0100, t0160, t0400;
	long goTime, time_prev;
	SoundPool sounds;
	/**
	 * Kept so that onPause can cancel it and the tick and listener can reach its views;
	 * startCountdown sets it, and it is the only way into WAIT_GPS.
	 */
	Dialog countdown;
	private LocationManager locManager;
	private LocationListener locListener;
	Handler handler = new Handler();
	TextView textView1, text_Speed, text_Time, text_Distance, textRes0100, textRes0160, textRes0400, textPower;
	Button button1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdrive);

		textView1 = (TextView) findViewById(R.id.textView1);
		text_Speed = (TextView) findViewById(R.id.text_Speed);
		text_Time = (TextView) findViewById(R.id.text_Time);
		text_Distance = (TextView) findViewById(R.id.text_Distance);
		textRes0100 = (TextView) findViewById(R.id.TextRes0100);
		textRes0160 = (TextView) findViewById(R.id.TextRes0160);
		textRes0400 = (TextView) findViewById(R.id.TextRes0400);
		textPower = (TextView) findViewById(R.id.TextPower);
		button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);
		Typeface hyperspeed = Typeface.createFromAsset(getAssets(), "fonts/Hyperspeed.ttf");
		Typeface segmental = Typeface.createFromAsset(getAssets(), "fonts/segmental.ttf");
		Typeface seven_seg = Typeface.createFromAsset(getAssets(), "fonts/7seg.ttf");

		button1.setTypeface(hyperspeed);
		button2.setTypeface(hyperspeed);
		text_Speed.setTypeface(seven_seg);
		text_Time.setTypeface(segmental);
		text_Distance.setTypeface(segmental);
		textPower.setTypeface(segmental);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sounds = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		sCountdown = sounds.load(this, R.raw.countdown, 1);
		sEndtest = sounds.load(this, R.raw.endtest, 1);
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locListener = new TestDriveListener();

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == RUNNING)
					endRun();
				else
					startCountdown();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestDriveActivity.this, TopScoresActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// No minimum time or distance is set, so every fix reaches the listener; without the
		// permission only a request is made, and updates start on a later resume that finds it
		// granted.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		else requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Parsed on every resume, so changes made in PreferencesActivity apply on return; Units 2
		// and powerUnit 2 select mph and kW, and any other value selects km/h and hp.
		Globals.MeasUnits = Integer.valueOf(prefs.getString("Units", "1"));
		Globals.Cx = Double.valueOf(prefs.getString("Cx", "0.35"));
		Globals.Weight = Double.valueOf(prefs.getString("Weight", "1400"));
		Globals.HP_KW = Integer.valueOf(prefs.getString("powerUnit", "1"));
		// The saved best time, so that a worse run after a restart does not replace it.
		Globals.top0100 = prefs.getFloat("top0100", 0);

		TextView label_SpeedUnit = (TextView) findViewById(R.id.Label_SpeedUnit);
		TextView label0100 = (TextView) findViewById(R.id.Label0100);
		TextView label0160 = (TextView) findViewById(R.id.Label0160);
		TextView label0400 = (TextView) findViewById(R.id.Label0400);
		if (Globals.MeasUnits == 2) {
			label_SpeedUnit.setText("mph");
			label0100.setText("0-60 mph: ");
			label0160.setText("0-100 mph: ");
			label0400.setText("1/4 mile: ");
		} else {
			label_SpeedUnit.setText("Km/h");
			label0100.setText("0-100 Km/h: ");
			label0160.setText("0-160 Km/h: ");
			label0400.setText("0-400 m: ");
		}
	}

	@Override
	public void onPause() {
		// With updates removed, a run left RUNNING gets no fixes until resume, while t keeps
		// counting from goTime.
		locManager.removeUpdates(locListener);
		// Leaving stops a countdown that has not reached go.
		if (countdown != null)
			countdown.cancel();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		sounds.release();
		super.onDestroy();
	}

	/** Shows the countdown, which waits for a good fix before it counts. */
	void startCountdown() {
		state = WAIT_GPS;
		countdown = new Dialog(this);
		countdown.setContentView(R.layout.countdown);
		// A cancel, from back or from onPause, drops a pending tick and returns to IDLE unless go
		// has passed; the dismiss in tick does not call this listener.
		countdown.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				handler.removeCallbacks(tick);
				if (state != RUNNING)
					state = IDLE;
			}
		});
		countdown.show();
	}

	/** Counts 3, 2, 1 a second apart, then go starts the run; a second later the countdown closes. */
	private Runnable tick = new Runnable() {
		public void run() {
			// From count 3 it shows 3, 2 and 1 with a beep a second apart, shows go on the fourth
			// run, and on the fifth, a second after go, closes the dialog.
			TextView text_Countdown = (TextView) countdown.findViewById(R.id.text_Countdown);
			if (count > 0) {
				text_Countdown.setText(String.valueOf(count));
				sounds.play(sCountdown, 1, 1, 0, 0, 1);
			} else if (count == 0) {
				text_Countdown.setText(R.string.go);
				state = RUNNING;
				goTime = SystemClock.elapsedRealtime();
				// Resetting time_prev and speed_prev makes the first running fix's power step
				// start from rest at go, even when the last accepted fix came earlier.
				time_prev = goTime;
				speed_prev = 0;
				Distance = 0;
				peakPower = 0;
				t0100 = t0160 = t0400 = 0;
				textRes0100.setText("");
				textRes0160.setText("");
				textRes0400.setText("");
				textPower.setText("");
				button1.setText(R.string.stop);
			} else {
				countdown.dismiss();
				return;
			}
			count--;
			handler.postDelayed(this, 1000);
		}
	};

	/** Ends the run and keeps each result that beats its top. */
	void endRun() {
		state = IDLE;
		sounds.play(sEndtest, 1, 1, 0, 0, 1);
		button1.setText(R.string.restart);
		boolean record = false;
		if (beats(t0100, Globals.top0100)) {
			Globals.top0100 = t0100;
			record = true;
		}
		if (beats(t0160, Globals.top0160)) {
			Globals.top0160 = t0160;
			record = true;
		}
		if (beats(t0400, Globals.top0400)) {
			Globals.top0400 = t0400;
			record = true;
		}
		if (peakPower > Globals.topPower) {
			Globals.topPower = peakPower;
			record = true;
		}
		// Only top0100 goes to preferences, as a float, and onResume reads it back; the other tops
		// are kept in Globals alone.
		if (record) {
			Toast.makeText(this, R.string.record, Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putFloat("top0100", (float) Globals.top0100);
			editor.commit();
		}
	}

	/** A time beats its top when it was reached and is lower, or when there is no top yet. */
	static boolean beats(double time, double top) {
		// Examples: 4.0 against a top of 0 beats it, 4.0 against 3.0 does not, and 0, a mark never
		// reached, beats nothing.
		return time > 0 && (top == 0 || time < top);
	}

	private class TestDriveListener implements LocationListener {

		public void onLocationChanged(Location location) {
			// Rejected fixes return before the *_prev fields change, so the next accepted fix
			// measures from the last good one.
			float loc_accuracy = location.getAccuracy();
			// The main screen's filter: a speed and 0 < accuracy <= GPS_ACCURACY, with the
			// warning shown above 20 m.
			if (!location.hasSpeed() || loc_accuracy > GPS_ACCURACY || loc_accuracy <= 0) {
				textView1.setVisibility(View.VISIBLE);
				return;
			}
			textView1.setVisibility(loc_accuracy > 20 ? View.VISIBLE : View.INVISIBLE);

			double speed = location.getSpeed();
			long now = SystemClock.elapsedRealtime();
			boolean mph = Globals.MeasUnits == 2;
			double speedUnits = mph ? CarPowerAnalyzerActivity.mps2mph(speed) : CarPowerAnalyzerActivity.mps2kph(speed);
			text_Speed.setText(String.format("%3.0f", speedUnits));

			// The first accepted fix starts the count whatever its speed; movement is checked only
			// from COUNTDOWN on.
			if (state == WAIT_GPS) {
				((TextView) countdown.findViewById(R.id.textGPS)).setText(R.string.ready);
				state = COUNTDOWN;
				count = 3;
				handler.post(tick);
			} else if (state == COUNTDOWN && speed > 0) {
				handler.removeCallbacks(tick);
				state = IDLE;
				((TextView) countdown.findViewById(R.id.text_Countdown)).setText(R.string.false_start);
				button1.setText(R.string.restart);
			} else if (state == RUNNING) {
				double t = (now - goTime) / 1000.0, dt = (now - time_prev) / 1000.0;
				// For the first running fix the previous position is the standing fix from the
				// countdown, so the distance counts from the start point.
				Distance += CarPowerAnalyzerActivity.distFrom(lat_prev, long_prev, location.getLatitude(), location.getLongitude());
				// A zero dt would make the acceleration infinite or NaN, so such a fix adds
				// distance but no power. Example: 0 to 10 m/s in 1 s at 1400 kg and Cx 0.35 gives
				// 140000 + 0.42 * 1000 = 140420 W, about 188 hp; braking gives negative power,
				// which the max ignores.
				if (dt > 0) {
					// Watts: mass times acceleration times speed, plus air drag with density
					// 1.2 kg/m3 and a frontal area of 2.0 m2.
					double power = Globals.Weight * (speed - speed_prev) / dt * speed
							+ 0.5 * 1.2 * Globals.Cx * 2.0 * speed * speed * speed;
					peakPower = Math.max(peakPower, power);
				}
				// Each mark is stamped once, by the first accepted fix at or past it, so sparse
				// fixes round a mark's time up to the next fix.
				if (t0100 == 0 && speedUnits >= (mph ? 60 : 100)) {
					t0100 = t;
					textRes0100.setText(String.format("%2.1f s", t));
				}
				if (t0160 == 0 && speedUnits >= (mph ? 100 : 160)) {
					t0160 = t;
					textRes0160.setText(String.format("%2.1f s", t));
				}
				if (t0400 == 0 && Distance >= (mph ? 402.3 : 400)) {
					t0400 = t;
					textRes0400.setText(String.format("%2.1f s", t));
				}
				text_Time.setText(String.format("%2.1f s", t));
				if (mph)
					text_Distance.setText(String.format("%1.2f mi", CarPowerAnalyzerActivity.km2miles(Distance / 1000)));
				else
					text_Distance.setText(String.format("%3.0f m", Distance));
				if (Globals.HP_KW == 2)
					textPower.setText(String.format("%3.0f kW", peakPower / 1000));
				else
					textPower.setText(String.format("%3.0f hp", peakPower / 745.7));
				if (t0100 > 0 && t0160 > 0 && t0400 > 0)
					endRun();
			}
			lat_prev = location.getLatitude();
			long_prev = location.getLongitude();
			speed_prev = speed;
			time_prev = now;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu1, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.preferences)
			startActivity(new Intent(this, PreferencesActivity.class));
		else if (item.getItemId() == R.id.about)
			new AlertDialog.Builder(this).setTitle(R.string.about).setIcon(R.drawable.ic_menu_info_details)
					.setMessage(R.string.about_text).setPositiveButton("OK", null).show();
		return super.onOptionsItemSelected(item);
	}
}
