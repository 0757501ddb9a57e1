/*
 * Plays the house stage through its handler messages: 1 takes a shake sample, 2 judges the window
 * and 3 ticks the meter. The tests cover the climb driven by a real accelerometer event, the
 * hand-over to the tree, the game-over path into Fail and its share intent, the win screen, and
 * both answers to the Back dialog.
 */
package com.torvolia.kite.fun.version.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/** The house stage's play, the game-over screen and the win screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Strings and system services are read from the same application that the stages run in.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private animationTest2_house startHouse() {
		return Stages.start(animationTest2_house.class, new Intent());
	}

	@Test
	public void shakingRaisesTheMeterByWhatTheLastWindowEarned() {
		// The accelerometer must be registered with the shadow SensorManager before the stage
		// starts, so the stage has a sensor to listen to.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		animationTest2_house stage = startHouse();
		// The legacy listener layer turns the sign: -12 reaches the stage as 12, above 10.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0f, -12f, 0f}).build());

		// 61 samples of the shaken value make a strong window, worth 3 m per tick.
		Stages.send(stage, 1, 61);
		Stages.send(stage, 2, 1);
		// The meter moves only on message 3: 0 + 3 = 3 m, then 6 m on the next tick.
		Stages.send(stage, 3, 1);
		assertEquals("3m", Stages.meter(stage));
		Stages.send(stage, 3, 1);
		assertEquals("6m", Stages.meter(stage));

		// 60 samples fall short of a strong window, so the next tick adds only 1 m: 6 + 1 = 7 m.
		Stages.send(stage, 1, 60);
		Stages.send(stage, 2, 1);
		Stages.send(stage, 3, 1);
		assertEquals("7m", Stages.meter(stage));
	}

	@Test
	public void at100MetersTheHouseHandsTheMeterToTheTree() {
		animationTest2_house stage = startHouse();
		// Each tick adds 3 m: 0, 3, …, 99, 102. At 99 the stage is still under the goal of 100, so
		// the tick after 102 is the one that hands on 102.
		Stages.window(stage, 61);

		Intent next = Stages.tickUntilNext(stage);
		assertEquals(animationTest2_tree.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("meter", -1));
		assertEquals(3000, Stages.vibrated());
		assertTrue(Stages.played(stage, "mySoundManager", R.raw.levelup));
		// The house finishes itself once it has started the tree.
		assertTrue(stage.isFinishing());
	}

	@Test
	public void twoIdleWindowsEndTheGameAndFailSharesTheMessage() {
		animationTest2_house stage = startHouse();
		// A window judged with no samples is idle; the first one starts nothing.
		Stages.send(stage, 2, 1);
		assertNull(shadowOf(stage).getNextStartedActivity());
		Stages.send(stage, 2, 1);

		Intent over = shadowOf(stage).getNextStartedActivity();
		assertEquals(Fail.class.getName(), over.getComponent().getClassName());
		assertEquals(3000, Stages.vibrated());
		assertTrue(Stages.played(stage, "mySoundManager2", R.raw.fall));
		String message = over.getStringExtra("message");
		// The shared text begins with the head string, the meter (0), the stage's own string and
		// then a link.
		assertTrue(message, message.startsWith(app.getString(R.string.head) + "0"
				+ app.getString(R.string.house) + "https://"));

		// Fail is built from the intent the house sent, so its score and message come from that
		// intent's extras.
		Fail fail = Robolectric.buildActivity(Fail.class, over).setup().get();
		assertEquals("0m", ((TextView) fail.findViewById(R.id.score)).getText().toString());
		assertNotNull(((ImageView) fail.findViewById(R.id.gameover)).getDrawable());
		fail.findViewById(R.id.postbt).performClick();
		Intent share = shadowOf(fail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void winShowsItsImageFullScreen() {
		Win win = Robolectric.buildActivity(Win.class).setup().get();
		assertNotNull(((ImageView) win.findViewById(R.id.win)).getDrawable());
		assertTrue(Stages.fullScreen(win));
	}

	@Test
	public void backAsksBeforeLeaving() {
		animationTest2_house stage = startHouse();
		// Back is sent as a down and up pair, the way a real key press arrives.
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_message),
				shadowOf(dialog).getMessage().toString());

		// No closes the dialog and leaves the stage running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the click posted before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(stage.isFinishing());
		// One weak window and a tick show that the handler still climbs after the dialog: 0 + 1 =
		// 1 m.
		Stages.window(stage, 1);
		Stages.send(stage, 3, 1);
		assertEquals("1m", Stages.meter(stage));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Yes kills the app's process, which ShadowProcess records rather than carrying out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
