/*
 * Drives a first launch under Robolectric. It checks that the application object is the app's App
 * class and that the launcher intent names MainActivity, then builds MainActivity from that intent
 * and expects it to start TermsAndConditionsActivity. The terms activity is built from that
 * started intent, and its accept button must finish it. MainActivity is then paused and resumed:
 * it must start nothing more and must show the first-alarm button in place of the alarm list.
 */
package com.telnenor.smartalarm;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.telnenor.smartalarm.activities.MainActivity;
import com.telnenor.smartalarm.activities.TermsAndConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity opens through the real App, the terms screen comes on top on
 * a fresh install, and once accepted the empty alarm list shows its setup button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTermsOnFirstRunThenTheEmptyList() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof com.telnenor.smartalarm.application.App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // getNextStartedActivity removes and returns the next intent the app started, so the terms
        // screen has to be what MainActivity starts during setup.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), started.getComponent().getClassName());

        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, started).setup().get();
        terms.findViewById(R.id.buttonAcceptTerms).performClick();
        assertTrue(terms.isFinishing());

        // Pausing and resuming repeats what happens when the finished terms screen uncovers
        // MainActivity. With the terms accepted, this resume must start no further activity.
        main.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.buttonSetupFirstAlarm).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.alarmsContainer).getVisibility());
    }
}
