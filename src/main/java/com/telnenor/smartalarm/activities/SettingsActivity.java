/*
 * Builds the settings screen: a toolbar with up navigation, a row that opens
 * TermsAndConditionsActivity, and a row that opens an About dialog. The nested PrefFragment loads
 * the preference XML and watches shared preference changes. A theme or language change recreates
 * the activity, and a change to the system alarm icon setting cancels and reschedules every stored
 * alarm. The fragment casts its host to SettingsActivity and reads that activity's
 * mSharedPrefUtils, so it only works when hosted here.
 */
package com.telnenor.smartalarm.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.application.App;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.LocaleUtils;
import com.telnenor.smartalarm.utils.NotificationUtils;
import com.telnenor.smartalarm.utils.PreferenceUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity
{
    /**
     * Cached in onCreate and later read by launchAboutDialog to get the version format string.
     */
    private Resources                                               mResources;

    public static Intent getStartIntent(Context context)
    {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mResources = getResources();

        // Initialize the toolbar view
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get support ActionBar and set display options
        ActionBar supportActionBar = getSupportActionBar();
        // Without an action bar the activity finishes and returns, so neither click listener below
        // is ever attached.
        if (supportActionBar == null)
        {
            finish();
            return;
        }
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);

        LinearLayout settingsTermsAndConditionsContainer = findViewById(R.id.settingsTermsAndConditionsContainer);
        settingsTermsAndConditionsContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // TermsAndConditionsActivity reads the stored acceptance itself and then shows
                // either the accept/deny buttons or the accepted date.
                startActivity(TermsAndConditionsActivity.getStartIntent(SettingsActivity.this));
            }
        });

        LinearLayout settingsAboutContainer = findViewById(R.id.settingsAboutContainer);
        settingsAboutContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                launchAboutDialog();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void launchAboutDialog()
    {
        // Logs the open before the dialog is built, so it is logged even if building the dialog
        // fails.
        CrashlyticsUtils.logAboutDialog();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater dialogInflater = getLayoutInflater();
        // A null root is passed because the dialog supplies the parent, which is why the
        // InflateParams lint warning is suppressed.
        View dialogView = dialogInflater.inflate(R.layout.layout_dialog_about, null);
        dialogBuilder.setView(dialogView);

        LinearLayout aboutContainer = dialogView.findViewById(R.id.aboutContainer);
        TextView aboutVersionText = dialogView.findViewById(R.id.aboutVersion);
        ImageView aboutAccuWeatherLogo = dialogView.findViewById(R.id.aboutAccuWeatherLogo);
        // The theme defaults to "light" when unset; only the exact value "dark" selects the
        // white-text logo, and any other value gets the orange one.
        if ((new SharedPrefUtils(this).getTheme("light")).equals("dark"))
        {
            aboutAccuWeatherLogo.setImageResource(R.drawable.ic_accuweather_logo_orange_white_791dp_121dp);
        }
        else
        {
            aboutAccuWeatherLogo.setImageResource(R.drawable.ic_accuweather_logo_orange_791dp_121dp);
        }
        aboutAccuWeatherLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Tapping the logo opens the weather provider's mobile site through a browsable
                // VIEW intent.
                intent.setData(Uri.parse("https://m.accuweather.com/"));
                startActivity(intent);
            }
        });
        // If the package lookup fails, the exception is swallowed and the version text keeps
        // whatever the layout defines.
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            aboutVersionText.setText(String.format(mResources.getString(R.string.formatTextVersion),
                    packageInfo.versionName));
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // show() both creates and displays the dialog; the result is kept in a final local so the
        // container's click listener can cancel it, meaning a tap anywhere on the content closes
        // it.
        final AlertDialog dialog = dialogBuilder.show();
        aboutContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrefFragment extends PreferenceFragment
    {
        private SettingsActivity                                    mActivity;
        /**
         * Kept in a field because SharedPreferences holds registered listeners only weakly; an
         * anonymous listener passed inline could be garbage collected and stop firing.
         */
        private final SharedPreferences.OnSharedPreferenceChangeListener
                                                                    sharedPreferenceChangeListener
                = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
            {
                // Skips changes arriving while the fragment is detached, since getResources() and
                // mActivity would not be usable then.
                if (!isAdded())
                {
                    return;
                }
                if (key.equals(getResources().getString(R.string.prefKeySettingsPreferencesTheme)))
                {
                    // Recreating rebuilds the activity so the new theme is applied to every view.
                    mActivity.recreate();
                }
                else if (key.equals(getResources().getString(R.string.prefKeySettingsPreferencesLanguage)))
                {
                    // Update the locale and recreate the notification channels
                    String localeString = mActivity.mSharedPrefUtils.getLocale("systemDefault");
                    // The "systemDefault" sentinel maps to App.sSystemLocale, and any other stored
                    // value such as a language code is passed as is. The context returned with
                    // that locale is handed to createChannels, so the notification channels are
                    // rebuilt with names in the new language.
                    NotificationUtils.createChannels(
                            LocaleUtils.updateContextLocale(
                                    mActivity,
                                    localeString.equals("systemDefault") ? App.sSystemLocale : localeString));

                    // Recreate the SettingsActivity to update UI elements
                    mActivity.recreate();
                }
                else if (key.equals(getResources().getString(R.string.prefKeySettingsPreferencesShowSystemAlarmIcon)))
                {
                    // Cancel and reschedule all the alarms. This is to render or
                    // remove the system's native alarms icon when scheduled.
                    ArrayList<Alarm> alarms = new AlarmRepository(mActivity).get();
                    // Weather conditions are fetched for each alarm before rescheduling.
                    for (Alarm alarm : alarms) {
                        alarm.fetchWeatherConditions(mActivity);
                    }
                    // Cancelling before scheduling removes the old registrations, so each alarm is
                    // registered again under the new icon setting rather than left with the old
                    // one.
                    AlarmScheduler.cancelAll(mActivity, alarms);
                    AlarmScheduler.scheduleAllNext(mActivity, alarms);
                }
            }
        };
        private View                                                mFragmentView;
        private ListView                                            mListView;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Must run before getPreferenceScreen(), which otherwise has no screen to return.
            addPreferencesFromResource(R.xml.pref_settings);
            // Throws ClassCastException if the fragment is attached to any other activity.
            mActivity = (SettingsActivity) getActivity();

            // Set up the preference screen
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Passes both the screen and its root adapter to PreferenceUtils.setupScreen.
            PreferenceUtils.setupScreen(preferenceScreen, preferenceScreen.getRootAdapter());

            // Register the shared preference change listener
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // Registers on the default shared preferences, the same store PreferenceFragment
            // writes to, so every edit made on this screen reaches the listener above.
            sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // Done here rather than in onCreate because the activity's view tree, including the
            // fragment container, exists by now.
            mFragmentView = mActivity.findViewById(R.id.preferenceFragmentSettings);
            mListView = mFragmentView.findViewById(android.R.id.list);
            // Removes the list's default padding and hides its scroll bar.
            mListView.setPadding(0, 0, 0, 0);
            mListView.setVerticalScrollBarEnabled(false);

            Drawable line = ContextCompat.getDrawable(mActivity, R.drawable.line_divider);
            // ContextCompat.getDrawable can return null; in that case the list keeps its default
            // divider.
            if (line != null)
            {
                mListView.setDivider(line);
            }

            // Runs last so the helper sees the list after its padding and divider are set.
            Helper.Util.setPreferenceFragmentHeight(mActivity, mFragmentView, 0);
        }
    }
}
