/*
 * Robolectric tests of the splash hand-over, the main speedometer screen, its menu and back
 * dialog, preferences and the location permission. Fixes are pushed through the shadow
 * LocationManager, and time moves only when the test steps the main looper, so every delay is
 * under the test's control. The helpers fix, idle, text and setting are static so that
 * TestDriveTest and TopScoresTest can import them.
 */
package pkg.carpoweranalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Splash, speedometer, totals kept, main menu, leaving, preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Runs before every test so that onResume registers for location updates instead of asking for
	 * the permission; the permission test denies it first and then calls this again.
	 */
	@Before
	public void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Gives a GPS fix through the shadow LocationManager and lets the main looper deliver it. */
	static void fix(float speed, float accuracy, double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		idle(0);
	}

	/** Lets the clock run in 100 ms steps, so that each delayed task runs on its time. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		for (long step = 0; step < millis; step += 100)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Committed at once, so a screen built after this reads the value in its onResume; the values
	 * are strings because the screens parse them.
	 */
	static void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	@Test
	public void splashOpensMainScreenAfterThreeSeconds() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Car Power Analyzer", text(splash, R.id.textView1));
		idle(2900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertTrue(splash.isFinishing());
		assertEquals(CarPowerAnalyzerActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashPausedAndResumedOpensMainScreenOnce() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(1000);
		controller.pause().resume();
		idle(3000);
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void backOnSplashNeverOpensMainScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void speedometerShowsSpeedTopSpeedAndDistance() {
		Activity main = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup().get();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		fix(20, 10, 45.0, 9.0);
		fix(25, 10, 45.01, 9.0);
		fix(10, 10, 45.02, 9.0);
		idle(500);
		assertEquals(" 36", text(main, R.id.text_Speed));
		assertEquals(" 90 Km/h", text(main, R.id.text_TopSpeed));
		// The total lags one fix: only the first 0.01 degree, about 1.1 km, is counted.
		assertEquals("1.1 Km", text(main, R.id.text_Distance));
		assertEquals("Km/h", text(main, R.id.Label_SpeedUnit));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void poorAndRejectedFixesWarnAndNoFixShowsDashes() {
		Activity main = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup().get();
		View warning = main.findViewById(R.id.textView1);
		fix(10, 30, 45.0, 9.0);
		idle(500);
		assertEquals(" 36", text(main, R.id.text_Speed));
		assertEquals(View.VISIBLE, warning.getVisibility());
		fix(10, 5, 45.0, 9.0);
		assertEquals(View.INVISIBLE, warning.getVisibility());
		fix(30, 41, 45.0, 9.0);
		assertEquals(View.VISIBLE, warning.getVisibility());
		idle(500);
		assertEquals(" 36", text(main, R.id.text_Speed));
		idle(2000);
		assertEquals(" 36", text(main, R.id.text_Speed));
		idle(1000);
		assertEquals("---", text(main, R.id.text_Speed));
	}

	@Test
	public void mphSetThroughPreferencesShowsOnReturn() {
		ActivityController<CarPowerAnalyzerActivity> controller = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.preferences);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		controller.pause().stop();
		// As a user: tap "Speed units", then "mph" in its list.
		shadowOf(preferences.getListView()).performItemClick(0);
		idle(0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		idle(0);
		controller.restart().resume();
		fix(10, 10, 45.0, 9.0);
		idle(500);
		assertEquals("mph", text(controller.get(), R.id.Label_SpeedUnit));
		assertEquals(" 22", text(controller.get(), R.id.text_Speed));
		assertEquals(" 22 mph", text(controller.get(), R.id.text_TopSpeed));
		assertEquals("0.0 mi", text(controller.get(), R.id.text_Distance));
	}

	@Test
	public void totalsAreKeptAcrossPauseAndCreate() {
		ActivityController<CarPowerAnalyzerActivity> first = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup();
		fix(30, 10, 45.0, 9.0);
		fix(30, 10, 45.01, 9.0);
		fix(30, 10, 45.02, 9.0);
		first.pause().stop().destroy();
		Activity again = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup().get();
		idle(500);
		assertEquals("108 Km/h", text(again, R.id.text_TopSpeed));
		assertEquals("1.1 Km", text(again, R.id.text_Distance));
	}

	@Test
	public void menuAndTestDriveButton() {
		CarPowerAnalyzerActivity main = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup().get();
		fix(30, 10, 45.0, 9.0);
		fix(30, 10, 45.01, 9.0);
		fix(30, 10, 45.02, 9.0);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.reset_data));
		idle(500);
		assertEquals("  0 Km/h", text(main, R.id.text_TopSpeed));
		assertEquals("0.0 Km", text(main, R.id.text_Distance));

		TextView button1 = (TextView) main.findViewById(R.id.button1);
		button1.performClick();
		assertEquals(Color.RED, button1.getCurrentTextColor());
		assertEquals(TestDriveActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.buynow);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=pkg.carperfpro", store.getDataString());

		shadowOf(main).clickMenuItem(R.id.limit);
		ShadowAlertDialog limit = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(main.getString(R.string.free), limit.getTitle().toString());
		assertEquals(main.getString(R.string.free_text), limit.getMessage().toString());

		shadowOf(main).clickMenuItem(R.id.about);
		assertEquals(main.getString(R.string.about_text),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Activity main = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.reset_sure), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutPermissionAsksAndGetsFixesOnceAllowed() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<CarPowerAnalyzerActivity> controller = Robolectric.buildActivity(CarPowerAnalyzerActivity.class).setup();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
		grantLocation();
		controller.pause().resume();
		fix(10, 10, 45.0, 9.0);
		idle(500);
		assertEquals(" 36", text(controller.get(), R.id.text_Speed));
	}
}
