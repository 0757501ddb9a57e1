/*
 * Resolves the launch intent through the package manager and starts whichever activity it names.
 * It then checks that this is the house stage at 0 m, full screen, with the house animating and
 * the kite shown.
 */
package com.torvolia.kite.fun.version.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android's launcher does: through the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensTheHouseStageAtZeroMeters() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null here would mean the manifest declares no MAIN/LAUNCHER activity, and the next line
		// would throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loading the class by name makes the test follow the manifest rather than name the house
		// class itself.
		Activity stage = Stages.start(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		assertEquals(animationTest2_house.class, stage.getClass());
		assertTrue(Stages.fullScreen(stage));
		assertEquals("0m", Stages.meter(stage));
		ImageView house = (ImageView) stage.findViewById(R.id.house);
		ImageView kite = (ImageView) stage.findViewById(R.id.kite);
		// The house is drawn while its animation runs; the kite stays visible.
		assertNotNull(house.getDrawable());
		assertFalse(shadowOf(house).getAnimations().isEmpty());
		assertNotNull(kite.getDrawable());
		assertEquals(View.VISIBLE, kite.getVisibility());
		// Prints the started stage and its meter to the test output.
		System.out.println("Started " + stage.getClass().getSimpleName() + ": " + Stages.meter(stage));
	}
}
