/*
 * Runs two checks over each of the seven stages. Answering No to the Back dialog leaves the stage
 * open, and destroying a stage removes its sensor listener and cancels its three timers. Each
 * stage starts with a meter extra of 10.
 */
package com.torvolia.kite.fun.version.one;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Every stage asks before Back leaves it, and lets go of its sensor and timers when it goes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LeavingTest {
	/**
	 * The name pattern puts each stage's class into the test's name.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> stages() {
		return Arrays.asList(new Object[][] {{animationTest2_house.class},
				{animationTest2_tree.class}, {animationTest2_bird.class},
				{animationTest2_tp101.class}, {animationTest2_mountain.class},
				{animationTest2_airplane.class}, {animationTest2_sun.class}});
	}

	private final Class<? extends Activity> stageClass;
	private final Intent intent = new Intent().putExtra("meter", 10);

	public LeavingTest(Class<? extends Activity> stageClass) {
		this.stageClass = stageClass;
	}

	@Test
	public void aBackPressAnsweredNoKeepsTheStage() {
		Activity stage = Stages.start(stageClass, intent);
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(stage.isFinishing());
	}

	@Test
	public void aDestroyedStageStopsListeningAndTicking() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before setup, or the stage has no sensor to register a
		// listener on.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Built without Stages.start, so its timers are still running when destroy is called.
		ActivityController<? extends Activity> stage =
				Robolectric.buildActivity(stageClass, intent).setup();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());

		stage.destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// Stages.get looks each name up on the stage's own class, so every stage must declare all
		// three timer fields.
		for (String name : new String[] {"timer", "timer1", "timer2"}) {
			try {
				((Timer) Stages.get(stage.get(), name)).schedule(new TimerTask() {
					@Override
					public void run() {
					}
				}, 1);
				fail(name + " still runs");
			} catch (IllegalStateException cancelled) {
				// A cancelled Timer takes no more tasks.
			}
		}
	}
}
