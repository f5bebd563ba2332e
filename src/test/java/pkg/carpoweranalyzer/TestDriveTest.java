/*
 * Robolectric tests that drive TestDriveActivity through whole runs with timed fixes. startRun
 * leaves each test at go, and each later fix is timed by how far the looper has been advanced, so
 * a fix after idle(4000) lands at t = 4.0 s. Records and power are checked against values traced
 * through the activity's formulas.
 */
package pkg.carpoweranalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pkg.carpoweranalyzer.AppTest.fix;
import static pkg.carpoweranalyzer.AppTest.idle;
import static pkg.carpoweranalyzer.AppTest.setting;
import static pkg.carpoweranalyzer.AppTest.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The test drive. */
@RunWith(RobolectricTestRunner.class)
public class TestDriveTest {

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Globals are static and outlive each test, so the tops are cleared here; otherwise a
		// record from one test could block another.
		Globals.top0100 = Globals.top0160 = Globals.top0400 = Globals.topPower = 0;
		// Frames then come only as the clock is advanced, so that they add no time of their own.
		ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
	}

	static String countdown() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_Countdown)).getText().toString();
	}

	/** Taps the start button, gives a standing fix and waits out the countdown to go. */
	static Activity startRun() {
		Activity drive = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
		drive.findViewById(R.id.button1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(drive.getString(R.string.wait_gps), ((TextView) dialog.findViewById(R.id.textGPS)).getText().toString());
		// A standing fix starts the count at once, so 3 shows now, 1 after two seconds and go
		// after three.
		fix(0, 10, 45.0, 9.0);
		assertEquals("3", countdown());
		idle(2000);
		assertEquals("1", countdown());
		idle(1000);
		assertEquals(drive.getString(R.string.go), countdown());
		return drive;
	}

	@Test
	public void wholeRunTimesMarksEstimatesPowerAndKeepsRecord() {
		// Timeline after go: 14 m/s at 2 s, then 28 m/s at 4 s, which is 100.8 km/h and stamps 4.0
		// s. Then 45 m/s at 9 s, which is 162 km/h. At 12 s the total from the standing point
		// reaches 400 m, all marks are in, and the run ends by itself with a saved record.
		Activity drive = startRun();
		idle(2000);
		fix(14, 10, 45.0005, 9.0);
		idle(2000);
		fix(28, 10, 45.001, 9.0);
		assertEquals("4.0 s", text(drive, R.id.TextRes0100));
		assertEquals("Stop", text(drive, R.id.button1));
		idle(5000);
		fix(45, 10, 45.0025, 9.0);
		assertEquals("9.0 s", text(drive, R.id.TextRes0160));
		assertEquals("", text(drive, R.id.TextRes0400));
		idle(3000);
		fix(46, 10, 45.0036, 9.0);
		assertEquals("12.0 s", text(drive, R.id.TextRes0400));
		assertEquals("12.0 s", text(drive, R.id.text_Time));
		assertEquals("400 m", text(drive, R.id.text_Distance));
		// Peak between 2 s and 4 s: 1400 kg * 7 m/s2 * 28 m/s + 0.42 * 28^3 = 283620 W.
		assertEquals("380 hp", text(drive, R.id.TextPower));
		assertEquals("Restart", text(drive, R.id.button1));
		assertEquals(drive.getString(R.string.record), ShadowToast.getTextOfLatestToast());
		assertEquals(4.0f, PreferenceManager.getDefaultSharedPreferences(drive).getFloat("top0100", 0), 0);
		drive.findViewById(R.id.button2).performClick();
		assertEquals(TopScoresActivity.class.getName(),
				shadowOf(drive).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void movingDuringCountdownIsFalseStart() {
		Activity drive = Robolectric.buildActivity(TestDriveActivity.class).setup().get();
		drive.findViewById(R.id.button1).performClick();
		fix(0, 10, 45.0, 9.0);
		fix(3, 10, 45.0001, 9.0);
		assertEquals(drive.getString(R.string.false_start), countdown());
		idle(5000);
		fix(30, 10, 45.001, 9.0);
		assertEquals(drive.getString(R.string.false_start), countdown());
		assertEquals("", text(drive, R.id.text_Time));
		assertEquals("Restart", text(drive, R.id.button1));
	}

	@Test
	public void mphMarksAndKilowatts() {
		setting("Units", "2");
		setting("powerUnit", "2");
		Activity drive = startRun();
		assertEquals("0-60 mph: ", text(drive, R.id.Label0100));
		idle(4000);
		fix(27, 10, 45.0018, 9.0);
		assertEquals("4.0 s", text(drive, R.id.TextRes0100));
		idle(4000);
		fix(45, 10, 45.0036, 9.0);
		assertEquals("8.0 s", text(drive, R.id.TextRes0160));
		assertEquals("", text(drive, R.id.TextRes0400));
		idle(1000);
		fix(45, 10, 45.00362, 9.0);
		assertEquals("9.0 s", text(drive, R.id.TextRes0400));
		// Peak between 4 s and 8 s: 1400 * 4.5 * 45 + 0.42 * 45^3 = 321773 W.
		assertEquals("322 kW", text(drive, R.id.TextPower));
	}

	@Test
	public void worseResultLeavesTopAlone() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("top0100", 3.0f).commit();
		Globals.topPower = 1e9;
		Activity drive = startRun();
		idle(4000);
		fix(28, 10, 45.001, 9.0);
		drive.findViewById(R.id.button1).performClick();
		assertEquals("Restart", text(drive, R.id.button1));
		assertEquals(3.0, Globals.top0100, 0);
		assertEquals(3.0f, PreferenceManager.getDefaultSharedPreferences(drive).getFloat("top0100", 0), 0);
		assertNull(ShadowToast.getLatestToast());
	}
}
