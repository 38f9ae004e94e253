/*
 * Checks the help bubbles of two screens under Robolectric. Each test builds its activity, clicks
 * a help icon and runs the main looper. It then looks for the bubble among the direct children of
 * the window's content frame, matching a TextView whose text equals the icon's message as plain
 * text. The first test also compares the window positions of icon and bubble and then scrolls a
 * ScrollView. The second opens a bubble from a preference list row and closes it with a touch drag
 * on the list.
 */
package com.telnenor.smartalarm.activities;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help icons open a bubble with their HTML text next to the icon; scrolling closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTooltipTest {
    private Application mApp;

    @Before
    public void setUp() {
        // Both tests use the application prepared by the shared setup of
        // WeatherConditionActivityTest.
        mApp = WeatherConditionActivityTest.prepare();
    }

    @Test
    public void alarmHelpIconsOpenTheirTextAndScrollingClosesThem() {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
        String schedule = html(R.string.textHelpAlarmScheduleMessage);
        String weather = html(R.string.textHelpAlarmWeatherAdjustmentsMessage);

        // Not in touch mode, the focused view scrolled the page; start from its top
        View scrollView = activity.findViewById(R.id.scrollView);
        scrollView.scrollTo(0, 0);
        View icon = activity.findViewById(R.id.helpImageSchedule);
        icon.performClick();
        activity.findViewById(R.id.helpImageWeatherAdjustments).performClick();
        // The bubbles are only looked for after the looper has run queued work. Both of them must
        // still be open, so the second click does not close the first.
        shadowOf(getMainLooper()).idle();
        View bubble = bubble(activity, schedule);
        assertNotNull(bubble(activity, weather));
        // Left of the icon, on its level
        int[] iconAt = new int[2];
        int[] bubbleAt = new int[2];
        icon.getLocationInWindow(iconAt);
        bubble.getLocationInWindow(bubbleAt);
        // The bubble's right edge, its x plus its width, must not pass the icon's left x.
        assertTrue(bubbleAt[0] + bubble.getWidth() <= iconAt[0]);
        // The vertical ranges must overlap, with each top above the other's bottom. Example: an
        // icon at y 500, 48 high, and a bubble at y 460, 120 high, give 460 < 548 and 500 < 580.
        assertTrue(bubbleAt[1] < iconAt[1] + icon.getHeight() && iconAt[1] < bubbleAt[1] + bubble.getHeight());

        scrollView.scrollTo(0, 100);
        assertNull(bubble(activity, schedule));
        assertNull(bubble(activity, weather));
    }

    @Test
    public void preferenceCategoryHelpIconOpensItsTextAndListScrollClosesIt() {
        WeatherConditionActivity activity = Robolectric.buildActivity(WeatherConditionActivity.class,
                WeatherConditionActivity.getStartIntent(mApp, new Alarm())).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        String preset = html(R.string.helpTextWeatherConditionsPreset);

        // The first of the list's help categories: each has a manager, all closed by the scroll
        list.getChildAt(0).findViewById(R.id.helpImage).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(bubble(activity, preset));

        // A drag up the list
        long time = SystemClock.uptimeMillis();
        // Both events share one down time, and the move goes 150 pixels up, from y 300 to y 150.
        // The bubble must be gone straight away, with no looper idle.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        assertNull(bubble(activity, preset));
    }

    private String html(int id) {
        return Html.fromHtml(mApp.getString(id)).toString();
    }

    /**
     * Returns null when no direct child of the content frame shows exactly this text, and the
     * closing assertions rely on that.
     */
    private static View bubble(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return child;
            }
        }
        return null;
    }
}
