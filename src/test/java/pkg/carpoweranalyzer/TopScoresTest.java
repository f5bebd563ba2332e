/*
 * Robolectric tests of TopScoresActivity through its views and dialogs. Each test starts from a
 * saved top0100 of 5.5 s with Globals.top0100 at 0, so the time shown must come from preferences.
 * The reset helper checks a dialog's message to pin which stage a tap reached before answering it.
 */
package pkg.carpoweranalyzer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pkg.carpoweranalyzer.AppTest.idle;
import static pkg.carpoweranalyzer.AppTest.setting;
import static pkg.carpoweranalyzer.AppTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The top scores screen. */
@RunWith(RobolectricTestRunner.class)
public class TopScoresTest {
	SharedPreferences prefs;

	/**
	 * Committed before the screen is built, so its creation reads 5.5; zeroing Globals.top0100
	 * rules out the value coming from memory.
	 */
	@Before
	public void saveTime() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putFloat("top0100", 5.5f).commit();
		Globals.top0100 = 0;
	}

	/** Taps Reset, checks the dialog's message and answers it. */
	static void reset(Activity scores, int message, int answer) {
		scores.findViewById(R.id.buttonReset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message tells which stage the tap reached: the question, the warning about an empty
		// selection, or the final confirmation.
		assertEquals(scores.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(answer).performClick();
		idle(0);
	}

	@Test
	public void savedTimeShowsOnOpeningWithLabelsByUnits() {
		setting("Units", "2");
		Activity scores = Robolectric.buildActivity(TopScoresActivity.class).setup().get();
		assertEquals("5.5 s", text(scores, R.id.TextRes0100));
		assertEquals("0-60 mph: ", text(scores, R.id.Label0100));
		assertEquals("1/4 mile: ", text(scores, R.id.Label0400));
		shadowOf(scores).clickMenuItem(R.id.preferences);
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetRunsInTwoStages() {
		Activity scores = Robolectric.buildActivity(TopScoresActivity.class).setup().get();
		CheckBox checkBox1 = (CheckBox) scores.findViewById(R.id.checkBox1);
		reset(scores, R.string.reset_question, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.INVISIBLE, checkBox1.getVisibility());
		reset(scores, R.string.reset_question, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, checkBox1.getVisibility());
		assertEquals(View.VISIBLE, scores.findViewById(R.id.checkBox4).getVisibility());
		assertEquals("OK", text(scores, R.id.buttonReset));
		reset(scores, R.string.warn_select, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, checkBox1.getVisibility());
		reset(scores, R.string.warn_select, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, checkBox1.getVisibility());
		assertEquals("5.5 s", text(scores, R.id.TextRes0100));
		assertEquals(5.5f, prefs.getFloat("top0100", 0), 0);
		reset(scores, R.string.reset_question, DialogInterface.BUTTON_POSITIVE);
		checkBox1.performClick();
		reset(scores, R.string.reset_sure, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0.0 s", text(scores, R.id.TextRes0100));
		assertEquals(0f, prefs.getFloat("top0100", -1), 0);
		assertEquals(scores.getString(R.string.reset), text(scores, R.id.buttonReset));
	}
}
