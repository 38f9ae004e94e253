/*
 * Checks TermsAndConditionsActivity outside first run: back and deny, the language spinner, and
 * the read-only view reached from Settings. startTerms builds the screen from its own start
 * intent, while the Settings test builds it from the intent that SettingsActivity recorded. A
 * language change is followed by idling the main looper, after which the controller holds the
 * recreated activity.
 */
package com.telnenor.smartalarm.activities;

import android.app.Application;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms screen: deny, the language spinner and the informational view opened from Settings.
 * First run and accept are in StartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen through getStartIntent and runs it to resumed with setup.
     */
    private ActivityController<TermsAndConditionsActivity> startTerms() {
        return Robolectric.buildActivity(TermsAndConditionsActivity.class,
                TermsAndConditionsActivity.getStartIntent(mApp)).setup();
    }

    @Test
    public void backIsIgnoredAndDenyClosesTheApp() {
        TermsAndConditionsActivity terms = startTerms().get();
        // Back leaves the screen open; deny finishes it without storing acceptance.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());

        terms.findViewById(R.id.buttonDenyTerms).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(new SharedPrefUtils(mApp).hasAcceptedTerms());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageChoiceIsStoredAndTheScreenRecreatedInIt() {
        // English is stored on a French device, so the screen starts in English and the switch to
        // the system default visibly changes it.
        new SharedPrefUtils(mApp).setLocale("en");
        ActivityController<TermsAndConditionsActivity> controller = startTerms();
        TermsAndConditionsActivity english = controller.get();
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // "System default" follows the device, here French
        ((Spinner) english.findViewById(R.id.languageSelection)).setSelection(0);
        shadowOf(getMainLooper()).idle();

        // The choice is stored as systemDefault, not as a language code, and the recreated screen
        // follows the device to French.
        assertEquals("systemDefault", new SharedPrefUtils(mApp).getLocale("en"));
        assertNotSame(english, controller.get());
        assertEquals("fr", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void settingsTermsRowShowsTheStoredAcceptanceTime() {
        // A fixed acceptance time, stored before Settings opens.
        Calendar accepted = new GregorianCalendar(2021, Calendar.MARCH, 4, 6, 7);
        new SharedPrefUtils(mApp).setTermsAcceptedTime(accepted.getTimeInMillis());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getStartIntent(mApp)).setup().get();
        settings.findViewById(R.id.settingsTermsAndConditionsContainer).performClick();
        // Built from the intent Settings recorded, so the screen opens in the form that Settings
        // asks for.
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // Opened from Settings, the button row is hidden and the action bar shows Up.
        assertEquals(View.GONE, terms.findViewById(R.id.buttonContainer).getVisibility());
        assertTrue((terms.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The expected text is built with the app's own date and time patterns and the default
        // locale, so it matches whatever format the device uses.
        String date = new SimpleDateFormat(Helper.Time.getSystemLongDateFormatPattern(terms), Locale.getDefault())
                .format(accepted.getTime());
        String time = new SimpleDateFormat(Helper.Time.getSystemTimeFormatPattern(terms), Locale.getDefault())
                .format(accepted.getTime());
        assertEquals(terms.getString(R.string.textTermsAndConditionsTermsAndConditionsAcceptDate, date, time),
                ((TextView) terms.findViewById(R.id.acceptedDate)).getText().toString());

        // Up finishes the screen.
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());
    }
}
