/*
 * Runs as a JUnit test under Robolectric. start() prints the launched activity's class and the
 * labels of its two robot buttons. launcher() is shared with JobsTest, whose launch helper calls
 * it.
 */
package org.renvenor.aidialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * The start command (see README): runs the stand-in server, then starts the launcher activity that
 * the manifest names, as the host does, and prints the robot list it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the launcher activity named in the manifest, as the host does. */
	static Activity launcher() throws Exception {
		// The package manager's launcher entry gives the activity to start, so renaming the
		// launcher in the manifest needs no change here. A package with no launcher entry gives a
		// null intent, and the next line then throws a NullPointerException.
		Context context = RuntimeEnvironment.getApplication();
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
				.setup().get();
	}

	@Test
	public void start() throws Exception {
		// The server is started before the launch so that requests from the started activity reach
		// it. Calling start again in the same JVM reuses the running server.
		StandInServer.start();
		Activity launcher = launcher();
		System.out.println("Started " + launcher.getClass().getName() + ": robots "
				+ ((TextView) launcher.findViewById(R.id.alice)).getText() + ", "
				+ ((TextView) launcher.findViewById(R.id.afrobot)).getText());
	}
}
