package com.telnenor.smartalarm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Terms screen with two modes. Before acceptance, the user gets accept and deny buttons and back
 * is blocked. Afterwards it is informational, with up navigation and the accepted date shown.
 */
public class TermsAndConditionsActivity extends BaseActivity
{
    /**
     * This is read once in onCreate. It decides the buttons, the up arrow, the date text and the
     * back handling.
     */
    private boolean                                 mHasAcceptedTerms;
    private Resources                               mResources;

    public static Intent getStartIntent(Context context)
    {
        return new Intent(context, TermsAndConditionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        mResources = getResources();

        // Initialize the toolbar view
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get support ActionBar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null)
        {
            // Without a support action bar, the screen closes immediately.
            finish();
            return;
        }

        // Check if terms have already been accepted
        mHasAcceptedTerms = mSharedPrefUtils.hasAcceptedTerms();

        // Log about either starting Terms and Conditions flow or simply viewing it
        if (mHasAcceptedTerms)
        {
            CrashlyticsUtils.logTermsAndConditionsInformationalView();
        }
        else
        {
            CrashlyticsUtils.logTermsAndConditionsStarted();
        }

        // Get the language array and populate the spinner
        String[] languageValues = mResources.getStringArray(R.array.languageValues);
        Spinner languageSpinner = findViewById(R.id.languageSelection);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.languageEntries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.layout_spinner_item);
        // The initial selection is set without animation before the listener is attached.
        languageSpinner.setAdapter(adapter);

        // Set the selection for the spinner's current value
        languageSpinner.setSelection(
                Helper.StrArray.getIndex(languageValues,
                        mSharedPrefUtils.getLocale(mSharedPrefUtils.getDefaultValidLocale())),
                false);

        // Change the locale when the spinner item is selected
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // position indexes languageValues, while the spinner shows languageEntries. Both
                // arrays must have the same length and order.
                String[] languageValues = mResources.getStringArray(R.array.languageValues);
                String currentLocale = mSharedPrefUtils.getLocale("systemDefault");
                // If the localized value is different from the current locale, change it
                if (!currentLocale.equals(languageValues[position]))
                {
                    mSharedPrefUtils.setLocale(languageValues[position]);
                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get a calendar set to the stored accept time of terms. This value is used
        // only if the app is viewing the `TermsAndConditionsActivity` after accepting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSharedPrefUtils.getTermsAcceptedTime());

        // Set display options
        supportActionBar.setDisplayHomeAsUpEnabled(mHasAcceptedTerms);
        supportActionBar.setDisplayShowTitleEnabled(true);

        // Set the terms and conditions accept date
        TextView acceptedDate = findViewById(R.id.acceptedDate);
        if (mHasAcceptedTerms)
        {
            // Date and time are formatted separately with the system's patterns and then inserted
            // into the string resource.
            String datePattern = Helper.Time.getSystemLongDateFormatPattern(TermsAndConditionsActivity.this);
            SimpleDateFormat formatDate = new SimpleDateFormat(datePattern, Locale.getDefault());
            String timePattern = Helper.Time.getSystemTimeFormatPattern(TermsAndConditionsActivity.this);
            SimpleDateFormat formatTime = new SimpleDateFormat(timePattern, Locale.getDefault());
            acceptedDate.setText(
                    String.format(
                            mResources.getString(R.string.textTermsAndConditionsTermsAndConditionsAcceptDate),
                            formatDate.format(calendar.getTime()),
                            formatTime.format(calendar.getTime())));
        }
        else
        {
            acceptedDate.setVisibility(View.GONE);
        }

        if (!mHasAcceptedTerms)
        {
            // Set the click event on the deny terms button - close the app
            Button denyButton = findViewById(R.id.buttonDenyTerms);
            denyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Denying closes every activity in this task with finishAffinity, not just
                    // this screen.
                    CrashlyticsUtils.logTermsAndConditionsDenied();
                    mFirebaseManager.setUserPropertyTermsAndConditionsStatus("denied");

                    // Close the app
                    finishAffinity();
                }
            });

            // Set the click event on the accept terms button - store accepted time and close activity
            Button acceptButton = findViewById(R.id.buttonAcceptTerms);
            acceptButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Set the time at which terms and conditions has been accepted
                    mSharedPrefUtils.setTermsAcceptedTime(Calendar.getInstance().getTimeInMillis());
                    // The acceptance time is stored before anything else in this handler. The
                    // logged locale falls back to the default valid locale when none is saved.
                    CrashlyticsUtils.logTermsAndConditionsAccepted(
                            mSharedPrefUtils.getLocale(mSharedPrefUtils.getDefaultValidLocale()));
                    mFirebaseManager.setUserPropertyTermsAndConditionsStatus("accepted");

                    // After accepting, this activity finishes and the previous screen in the task
                    // shows again.
                    finish();
                }
            });
        }
        else
        {
            // Remove the accept and deny button since the 'Terms' have
            // already been accepted.
            LinearLayout buttonContainer = findViewById(R.id.buttonContainer);
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Up behaves like back, so the same acceptance guard applies.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored until the terms are accepted, so the user has to accept or deny.
        if (!mHasAcceptedTerms)
        {
            return;
        }
        super.onBackPressed();
    }
}
