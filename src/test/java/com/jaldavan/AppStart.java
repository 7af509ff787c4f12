package com.jaldavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (see README): runs the manifest's launcher activity under Robolectric with the backend
 * stand-in up, and prints the screens it reaches on a first run and on a later run.
 */
public class AppStart extends BackendTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("First run:");
        launch();
        System.out.println("Later run:");
        launch();
    }

    private void launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("  " + screen.getClass().getSimpleName());
        waitFor("the launcher to move on", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity reached = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        System.out.println("  -> " + reached.getClass().getSimpleName());
    }
}
