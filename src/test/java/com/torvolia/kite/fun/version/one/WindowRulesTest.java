/*
 * Checks, for every stage with its goal and share text, how a judged window sets the climb per
 * tick and the kite's speed, and when idle windows end the game. It also checks that a stage hands
 * on only on the tick after its meter reaches the goal. Each test starts the stage at 10 m and
 * drives it through Stages.window and single ticks.
 */
package com.torvolia.kite.fun.version.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** The 10 s window rules and the goal check, which every stage holds in its own handler. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WindowRulesTest {
	@Parameters(name = "{0}")
	public static List<Object[]> stages() {
		return Arrays.asList(new Object[][] {
				{animationTest2_house.class, 100, R.string.house},
				{animationTest2_tree.class, 200, R.string.tree},
				{animationTest2_bird.class, 300, R.string.bird},
				{animationTest2_tp101.class, 400, R.string.tp101},
				{animationTest2_mountain.class, 600, R.string.alishan},
				{animationTest2_airplane.class, 800, R.string.airplane},
				{animationTest2_sun.class, 1000, R.string.sun}});
	}

	private final Class<? extends Activity> stageClass;
	private final int goal;
	private final int stageText;
	private Activity stage;

	public WindowRulesTest(Class<? extends Activity> stageClass, int goal, int stageText) {
		this.stageClass = stageClass;
		this.goal = goal;
		this.stageText = stageText;
	}

	@Before
	public void startStage() {
		stage = Stages.start(stageClass, new Intent().putExtra("meter", 10));
		// The field is set as well as the extra, so every stage counts from 10.
		Stages.set(stage, "meter", 10);
	}

	private int speed() {
		return (Integer) Stages.get(stage, "speed");
	}

	private String meterAfterTick() {
		Stages.send(stage, 3, 1);
		return Stages.meter(stage);
	}

	@Test
	public void shakingWindowsSetTheClimbAndTheSpeed() {
		// The expected speed falls by 2000 after a strong window and by 500 after a weaker one
		// (48000, 47500, 47000), while the meter climbs by 3, then 1, then 1.
		Stages.window(stage, 61);
		assertEquals(48000, speed());
		assertEquals("13m", meterAfterTick());

		Stages.window(stage, 60);
		assertEquals(47500, speed());
		assertEquals("14m", meterAfterTick());

		Stages.window(stage, 1);
		assertEquals(47000, speed());
		assertEquals("15m", meterAfterTick());
	}

	@Test
	public void speedNeverGoesBelow1000() {
		// 2500 − 2000 would give 500, which is below the floor, so the expected speed is 1000. A
		// weaker window then leaves it there.
		Stages.set(stage, "speed", 2500);
		Stages.window(stage, 61);
		assertEquals(1000, speed());
		Stages.window(stage, 1);
		assertEquals(1000, speed());
	}

	@Test
	public void anIdleWindowStopsTheMeterAndSlowsTheKite() {
		Stages.window(stage, 61);
		// An idle window brings the speed back to 50000, and the tick that follows adds nothing.
		Stages.window(stage, 0);
		assertEquals(50000, speed());
		assertEquals("10m", meterAfterTick());
	}

	@Test
	public void twoIdleWindowsFromTheStartEndTheGameWithTheStagesText() {
		// From a fresh start the first idle window starts nothing; the second opens Fail with the
		// score and the stage's own share text.
		Stages.window(stage, 0);
		assertNull(shadowOf(stage).getNextStartedActivity());
		Stages.window(stage, 0);
		Intent over = shadowOf(stage).getNextStartedActivity();
		assertEquals(Fail.class.getName(), over.getComponent().getClassName());
		assertEquals("10m", over.getStringExtra("score"));
		assertTrue(over.getStringExtra("message").startsWith(
				stage.getString(R.string.head) + 10 + stage.getString(stageText)));
	}

	@Test
	public void afterOneStrongWindowItTakesThreeIdleWindows() {
		// After one strong window it takes three idle windows, not two, before Fail starts.
		Stages.window(stage, 61);
		Stages.window(stage, 0);
		Stages.window(stage, 0);
		assertNull(shadowOf(stage).getNextStartedActivity());
		Stages.window(stage, 0);
		assertEquals(Fail.class.getName(),
				shadowOf(stage).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGoalIsCheckedBeforeAdding() {
		// From goal − 1, a strong window's tick lands on goal + 2, as 99 + 3 = 102 for the house.
		// Nothing starts on that tick because the check ran first, at 99.
		Stages.set(stage, "meter", goal - 1);
		Stages.window(stage, 61);
		assertEquals((goal + 2) + "m", meterAfterTick());
		assertNull(shadowOf(stage).getNextStartedActivity());
		// The next tick finds the goal met and hands on the meter unchanged; the sun stage opens
		// Win instead.
		Stages.send(stage, 3, 1);
		Intent next = shadowOf(stage).getNextStartedActivity();
		if (stageClass != animationTest2_sun.class) {
			assertEquals(goal + 2, next.getIntExtra("meter", -1));
		} else {
			assertEquals(Win.class.getName(), next.getComponent().getClassName());
		}
	}
}
