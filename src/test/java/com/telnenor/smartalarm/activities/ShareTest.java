/*
 * Checks sharing the app and the share tooltip on MainActivity, with SharedPrefUtils as the record
 * of what happened. The toolbar share item starts a chooser. Sending its result callback marks the
 * app shared and logs the chosen app, as ShareResultReceiver does when called directly. lastEvent
 * reads that log and is also used by RingerActivityTest. The tooltip test advances the main looper
 * to reach the tooltip's timeout and moves its shown time back so it appears again; findText
 * locates it among the content view's children.
 */
package com.telnenor.smartalarm.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.RestrictionManager;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.models.WeatherConditionRepository;
import com.telnenor.smartalarm.receivers.ShareResultReceiver;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share from the main toolbar, and the share tooltip that offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application mApp;
    private SharedPrefUtils mPrefs;

    @Before
    public void setUp() {
        // Each test starts with the terms recorded as accepted at the current time.
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = new SharedPrefUtils(mApp);
        mPrefs.setTermsAcceptedTime(System.currentTimeMillis());
    }

    @Test
    public void shareMarksSharedThanksOnceAndAllowsTwoConditions() throws Exception {
        // Clicking the share menu item records a chooser start on the application.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menuActionShare);

        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mApp.getString(R.string.textShareText), share.getStringExtra(Intent.EXTRA_TEXT));

        // The chooser reports the picked app through the callback
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The chosen component is this app's own MainActivity, which resolves, so the logged
        // method is the app's label, app_name.
        callback.sendIntent(mApp, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName(mApp, MainActivity.class)), null, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(mPrefs.isAppShared());
        assertEquals(mApp.getString(R.string.app_name), lastEvent().getAttributes().get("method"));

        // The thanks toast shows on the first resume after sharing and not on the next, so exactly
        // one toast is shown in all.
        main.pause().resume();
        assertEquals(mApp.getString(R.string.textShareThanksAdditionalWeatherCondition), ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        // Sharing raises the allowed weather conditions to two.
        assertEquals(2, new RestrictionManager(mApp, mPrefs, new WeatherConditionRepository(mApp)).maxWeatherConditionsAllowed());
    }

    @Test
    public void unresolvableChosenAppIsLoggedUnknownAndStillShared() {
        // A component in a package that isn't installed cannot be resolved to a label; the
        // receiver still marks the app shared and logs "unknown".
        Intent intent = ShareResultReceiver.getStartIntent(mApp, "text/plain", "n", "1")
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("no.such.app", "no.such.app.Main"));
        new ShareResultReceiver().onReceive(mApp, intent);
        assertTrue(mPrefs.isAppShared());
        assertEquals("unknown", lastEvent().getAttributes().get("method"));
    }

    @Test
    public void tooltipAutoClosesAfterTwentySecondsAndATapShares() {
        // One weather condition is stored before MainActivity starts, and the tooltip is expected
        // on the first showing after it.
        new WeatherConditionRepository(mApp).insert(new WeatherCondition());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = main.get().findViewById(android.R.id.content);
        String title = mApp.getString(R.string.tooltipShareForFreeWeatherConditionTitle);
        View tooltip = findText(content, title);
        View shareItem = main.get().findViewById(R.id.menuActionShare);
        // Window positions, for example: a share item at x 900 and 96 wide has its middle at 948,
        // which must lie strictly between the tooltip's left edge and its left edge plus its
        // width.
        int[] tooltipAt = new int[2];
        int[] shareAt = new int[2];
        tooltip.getLocationInWindow(tooltipAt);
        shareItem.getLocationInWindow(shareAt);
        // Below the share item, across its middle
        assertTrue(tooltipAt[1] >= shareAt[1] + shareItem.getHeight());
        assertTrue(tooltipAt[0] < shareAt[0] + shareItem.getWidth() / 2 && shareAt[0] + shareItem.getWidth() / 2 < tooltipAt[0] + tooltip.getWidth());
        // The first showing is counted and timestamped.
        assertEquals(1, mPrefs.getShareTooltipShownAmount());
        assertTrue(mPrefs.getShareTooltipShownTime() > 0);

        // Left untouched for 20 seconds, the tooltip removes itself, logs Clicked as false and may
        // not show again yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(findText(content, title));
        assertEquals("false", lastEvent().getAttributes().get("Clicked"));
        assertFalse(mPrefs.canShowShareTooltip());

        // Shown again two days later; a tap runs the share and closes it
        mPrefs.setShareTooltipShownTime(System.currentTimeMillis() - Duration.ofHours(49).toMillis());
        // Rebuilding the options menu and then idling gives the tooltip its chance to appear
        // again; the tap then starts the chooser and counts a second showing.
        main.get().invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        findText(content, title).performClick();
        assertNull(findText(content, title));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mApp).getNextStartedActivity().getAction());
        assertEquals(2, mPrefs.getShareTooltipShownAmount());
    }

    /**
     * Most recent Answers event, also used by RingerActivityTest; with an empty event list,
     * get(-1) throws IndexOutOfBoundsException.
     */
    static AnswersEvent<?> lastEvent() {
        List<AnswersEvent<?>> events = Answers.getInstance().getEvents();
        return events.get(events.size() - 1);
    }

    /**
     * Searches only the group's direct children, matching any TextView whose text contains the
     * given string; returns null when none does, which the tests use to see that the tooltip is
     * gone.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                return child;
            }
        }
        return null;
    }
}
