package com.torvolia.kite.fun.version.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs a stage under Robolectric with its three real timers stopped, and hands it their messages
 * itself, so that nothing races with the test.
 */
final class Stages {
	private Stages() {
	}

	static <T extends Activity> T start(Class<T> stageClass, Intent intent) {
		T stage = Robolectric.buildActivity(stageClass, intent).setup().get();
		stopTimers(stage);
		return stage;
	}

	/** Cancels the stage's timers now, not at its end, and drops what they posted. */
	static void stopTimers(Activity stage) {
		for (Field field : stage.getClass().getDeclaredFields()) {
			if (field.getType() == Timer.class) {
				((Timer) get(stage, field.getName())).cancel();
			}
		}
		handler(stage).removeCallbacksAndMessages(null);
	}

	/** Delivers message {@code what} to the stage's handler, as its timers would, {@code times} times. */
	static void send(Activity stage, int what, int times) {
		Handler hm = handler(stage);
		for (int i = 0; i < times; i++) {
			hm.dispatchMessage(hm.obtainMessage(what));
		}
	}

	/** The meter as the stage shows it, such as "12m". */
	static String meter(Activity stage) {
		return ((TextView) stage.findViewById(R.id.textView)).getText().toString();
	}

	static boolean fullScreen(Activity screen) {
		return (screen.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** How long the last vibration that the game asked for lasts, in ms. */
	static long vibrated() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** Ticks the meter (message 3) until the stage starts another activity, at most 1000 times. */
	static Intent tickUntilNext(Activity stage) {
		for (int i = 0; i < 1000; i++) {
			send(stage, 3, 1);
			Intent next = shadowOf(stage).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError(stage.getClass().getSimpleName() + " never handed on");
	}

	/** Whether the stage's SoundManager in {@code manager} has played the raw sound {@code resId}. */
	static boolean played(Activity stage, String manager, int resId) {
		return shadowOf((android.media.SoundPool) get(get(stage, manager), "mSoundPool"))
				.wasResourcePlayed(resId);
	}

	static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Has the stage read {@code samples} 50 ms samples of strong shaking, then judge the window. */
	static void window(Activity stage, int samples) {
		set(stage, "y", 12f);
		send(stage, 1, samples);
		send(stage, 2, 1);
	}

	private static Handler handler(Activity stage) {
		return (Handler) get(stage, "hm");
	}
}
