/*
 * Drives the whole chain of stages, and the mountain's delayed scene, under Robolectric, with the
 * Stages helper delivering the timer messages. The chain test gives each stage one strong window
 * and ticks it until it starts another activity. It then checks the hand-over (target, meter,
 * vibration, sound), starts the target from the received intent and checks its opening animations.
 * STAGES and SCENES are read with the same hand-over index.
 */
package com.torvolia.kite.fun.version.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/** Flies the kite from the house to the win screen, each stage started by the one before it. */
@RunWith(RobolectricTestRunner.class)
public class ChainTest {
	/**
	 * STAGES[i] is the activity that hand-over i must start, counting the house's hand-over as 0;
	 * Win ends the chain.
	 */
	private static final Class<?>[] STAGES = {animationTest2_tree.class, animationTest2_bird.class,
			animationTest2_tp101.class, animationTest2_mountain.class, animationTest2_airplane.class,
			animationTest2_sun.class, Win.class};
	/** The views of each later stage that play once its banner has passed. */
	private static final int[][] SCENES = {{R.id.tree}, {}, {R.id.tp101},
			{R.id.mountain1, R.id.cloud1, R.id.cloud2, R.id.cloud3},
			{R.id.airplane, R.id.cloud1, R.id.cloud2}, {R.id.sun, R.id.cloud1, R.id.cloud2}};
	/**
	 * The bird stage's frame-animated views, checked through their running AnimationDrawable
	 * backgrounds rather than view animations.
	 */
	private static final int[] BIRDS = {R.id.bird1, R.id.bird2, R.id.bird3, R.id.bird4};

	/**
	 * A view counts as animated once its shadow has recorded any animation started on it.
	 */
	private static boolean animated(Activity stage, int id) {
		View view = stage.findViewById(id);
		return !shadowOf(view).getAnimations().isEmpty();
	}

	@Test
	public void theKiteClimbsFromTheHouseToTheWinScreen() {
		Activity stage = Stages.start(animationTest2_house.class, new Intent());
		for (int i = 0; i < STAGES.length; i++) {
			// 61 samples make a strong window, so each tick adds 3 m until the stage's goal is
			// met.
			Stages.window(stage, 61);
			Intent next = Stages.tickUntilNext(stage);
			// Read before the next stage starts, because the hand-over intent must carry exactly
			// this value.
			int meter = (Integer) Stages.get(stage, "meter");
			assertEquals(STAGES[i].getName(), next.getComponent().getClassName());
			// Every hand-over, the one to Win included, vibrates for 3000 ms.
			assertEquals(3000, Stages.vibrated());
			// Only the last hand-over plays the win sound; the others play levelup.
			int sound = STAGES[i] == Win.class ? R.raw.win : R.raw.levelup;
			assertTrue(Stages.played(stage, "mySoundManager", sound));
			if (STAGES[i] == Win.class) {
				Activity win = Robolectric.buildActivity(Win.class, next).setup().get();
				assertNotNull(((ImageView) win.findViewById(R.id.win)).getDrawable());
				return;
			}
			assertEquals(meter, next.getIntExtra("meter", -1));

			// The next stage is built from the intent its predecessor sent, so the meter arrives
			// the way the game passes it.
			stage = Stages.start(STAGES[i].asSubclass(Activity.class), next);
			assertEquals(meter + "m", Stages.meter(stage));
			assertTrue(Stages.fullScreen(stage));
			// Four seconds lets the level-up banner pass before the scene views are checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertTrue(animated(stage, R.id.levelupword));
			assertEquals(View.VISIBLE, stage.findViewById(R.id.kite).getVisibility());
			assertTrue(animated(stage, R.id.kite));
			for (int id : SCENES[i]) {
				assertTrue(animated(stage, id));
			}
			// The bird stage's scene list is empty; its birds are checked here instead.
			if (stage instanceof animationTest2_bird) {
				for (int id : BIRDS) {
					assertTrue(((AnimationDrawable) stage.findViewById(id).getBackground())
							.isRunning());
				}
			}
		}
	}

	/**
	 * The mountain's second range rises on the main thread 22 s into the scene, unless the stage
	 * has gone. Real view animations keep the clock from jumping to each animation's end.
	 */
	@Test
	public void theSecondMountainRises22SecondsIntoTheScene() {
		// This switch is global to Robolectric, so the finally block turns it off again for the
		// other tests.
		ShadowView.setUseRealViewAnimations(true);
		try {
			Intent intent = new Intent().putExtra("meter", 400);
			// A second mountain stage, destroyed partway through, shows that a stage that has gone
			// never raises its second range.
			ActivityController<animationTest2_mountain> gone =
					Robolectric.buildActivity(animationTest2_mountain.class, intent).setup();
			// Its timers are stopped just as the live stage's are, so the two stages differ only
			// in being destroyed.
			Stages.stopTimers(gone.get());
			Activity stage = Stages.start(animationTest2_mountain.class, intent);
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			main.idleFor(Duration.ofSeconds(4));
			gone.destroy();
			assertNull(stage.findViewById(R.id.mountain2).getAnimation());

			// 4 + 22 = 26 s after start, past the rise that the live stage schedules.
			main.idleFor(Duration.ofSeconds(22));
			assertNotNull(stage.findViewById(R.id.mountain2).getAnimation());
			assertNull(gone.get().findViewById(R.id.mountain2).getAnimation());
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
	}
}
