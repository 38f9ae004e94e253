/*
 * Shows the user's saved alarms as a sorted list and handles adding, editing, bulk deleting,
 * sharing the app and buying the unlimited weather conditions upgrade. On each resume the alarms
 * are reloaded from the alarm repository with their weather conditions, rescheduled, sorted with
 * enabled ones first and bound to a fresh list adapter. A self-reposting runnable then refreshes
 * them about once a minute until onPause removes it. New and edited alarms come back from
 * AlarmActivity through onActivityResult, where they are saved, trimmed to the weather condition
 * limit, scheduled and merged into the shown list. Delete mode is state shared by mIsInDeleteMode,
 * mDeleteSelection and mDeleteCounter; startDeleteMode, handleDeleteSelection and stopDeleteMode
 * change it, and it survives recreation through the saved instance state, while billing callbacks
 * rebuild the options menu that decides on the Upgrade item and the share tooltip.
 */
package com.telnenor.smartalarm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.adapters.MainActivityRecyclerViewAdapter;
import com.telnenor.smartalarm.decorators.DividerDecoration;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.managers.BillingManager;
import com.telnenor.smartalarm.managers.RestrictionManager;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherConditionRepository;
import com.telnenor.smartalarm.receivers.ShareResultReceiver;
import com.telnenor.smartalarm.tooltip.Tooltip;
import com.telnenor.smartalarm.tooltip.TooltipManager;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.NotificationUtils;
import com.telnenor.smartalarm.utils.PermissionUtils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends BaseActivity {

  /**
   * Request codes passed to startActivityForResult for AlarmActivity. The storage permission
   * request codes reuse the same values, so onRequestPermissionsResult can continue into the
   * matching add or edit flow once the permission is granted.
   */
  public static final int REQUEST_ADD_ALARM = 1;
  public static final int REQUEST_EDIT_ALARM = 2;
  public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_ADD_ALARM
      = REQUEST_ADD_ALARM;
  public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_EDIT_ALARM
      = REQUEST_EDIT_ALARM;
  /**
   * Bundle keys written in onSaveInstanceState and read back in onCreate to restore delete mode,
   * the selected alarms and the toolbar title.
   */
  private static final String STATE_KEY_IS_IN_DELETE_MODE = "mIsInDeleteMode";
  private static final String STATE_KEY_DELETE_SELECTION = "mDeleteSelection";
  private static final String STATE_KEY_TOOLBAR_DEFAULT_TITLE = "mToolbarDefaultTitle";
  /**
   * True while the list is in multi-select delete mode. While it is set, onCreateOptionsMenu
   * inflates no menu and onBackPressed leaves the mode instead of closing the screen.
   */
  public boolean mIsInDeleteMode = false;
  /**
   * Alarms picked for deletion. rematchDeleteSelection rebuilds it after each reload, so it holds
   * the objects now in mAlarms and drops alarms that no longer exist.
   */
  public ArrayList<Alarm> mDeleteSelection = new ArrayList<>();
  /**
   * Count kept beside the selection. handleDeleteSelection raises or lowers it with each toggle,
   * it feeds the plural title and the deleted-alarms message, and stopDeleteMode and
   * rematchDeleteSelection reset it to zero.
   */
  public int mDeleteCounter = 0;
  /**
   * Alarm whose edit waits on the storage permission. onRequestPermissionsResult reopens
   * AlarmActivity for it after a grant and starts a new alarm instead when it is null.
   */
  public Alarm mLastAlarmClicked;
  private final AlarmRepository mAlarmRepository = new AlarmRepository(this);
  private final Handler mUiUpdateHandler = new Handler();
  /**
   * Refreshes the shown alarms once, then reposts itself to run just after the next minute starts,
   * so trigger times and past-alarm states stay current while the screen is visible.
   */
  private final Runnable mRunnableUiUpdater = new Runnable() {

    @Override
    public void run() {
      refreshExistingAlarms();
      disablePastAlarms();
      mRecyclerViewAdapter.notifyDataSetChanged();

      // Seconds left in the current minute, from 60 at second 0 down to 1 at second 59. At
      // 12:00:45 this gives 15, and the post below waits (15 + 2) * 1000 = 17000 ms, so it fires
      // at about 12:01:02; the two extra seconds put the refresh past the minute boundary rather
      // than just before it.
      int seconds = 60 - Calendar.getInstance().get(Calendar.SECOND);

      // Schedule a UI update for the start of the next minute
      mUiUpdateHandler.postDelayed(this, (seconds + 2) * 1000);
    }
  };
  private Resources mResources;
  private Toolbar mToolbar;
  private ActionBar mActionBar;
  private Button mToolbarDeleteActionButton;
  /**
   * Title the toolbar shows outside delete mode. stopDeleteMode puts it back after the selection
   * count has replaced it.
   */
  private String mToolbarDefaultTitle;
  /**
   * Alarms in display order. onResume and onActivityResult replace it with a new list from the
   * repository, and initRecyclerView hands it to the adapter.
   */
  private ArrayList<Alarm> mAlarms;
  private MainActivityRecyclerViewAdapter mRecyclerViewAdapter;
  private BillingManager mBillingManager;
  /**
   * Set once billing reports purchases. Until then onCreateOptionsMenu does not make the Upgrade
   * item visible, because it is not yet known whether the upgrade was bought.
   */
  private boolean mPurchasesUpdated = false;
  /**
   * Tooltip currently shown, if any, so closeShareTooltip can dismiss it; it is null until
   * showShareTooltip first runs.
   */
  private TooltipManager mTooltipManager;

  public static Intent getStartIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    mResources = getResources();

    mToolbar = findViewById(R.id.toolbar);
    // Read from the layout before any delete-mode title change, so it holds the normal title.
    mToolbarDefaultTitle = mToolbar.getTitle().toString();
    setSupportActionBar(mToolbar);
    mActionBar = getSupportActionBar();

    // Without an action bar the title, logo and delete-mode controls cannot be driven, so the
    // activity closes itself.
    if (mActionBar == null) {
      finish();
      return;
    }

    // Notification channels are created only when they are missing.
    if (!NotificationUtils.channelsAreInitialized(this)) {
      NotificationUtils.createChannels(this);
    }

    mActionBar.setDisplayShowTitleEnabled(true);
    mActionBar.setDisplayUseLogoEnabled(true);
    mActionBar.setLogo(R.drawable.ic_smartalarm_logo_48dp);

    mToolbarDeleteActionButton = findViewById(R.id.actionDeleteAlarms);

    // Shared by the floating button and the empty-state button. AlarmActivity opens at once only
    // when requestPermission returns true; otherwise the add flow resumes in
    // onRequestPermissionsResult under the add request code.
    View.OnClickListener addAlarmClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (PermissionUtils.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
            MainActivity.this,
            mResources.getString(R.string.permissionUtilsRationaleStorage),
            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_ADD_ALARM)) {
          startActivityForResult(
              AlarmActivity.getStartIntent(view.getContext()),
              REQUEST_ADD_ALARM);
        }
      }
    };

    FloatingActionButton fabAddAlarm = findViewById(R.id.floatingActionButton);
    fabAddAlarm.setOnClickListener(addAlarmClickListener);

    Button buttonSetupFirstAlarm = findViewById(R.id.buttonSetupFirstAlarm);
    buttonSetupFirstAlarm.setOnClickListener(addAlarmClickListener);

    // Deletes every selected alarm from the repository in one call and then updates the shown
    // list. The message is built before stopDeleteMode because that call resets mDeleteCounter to
    // zero; with three alarms selected the plural resource receives 3. Delete mode ends whether or
    // not the database delete succeeded.
    mToolbarDeleteActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mDeleteSelection.size() == 0) {
          Toast.makeText(MainActivity.this, mResources.getString(R.string.textNoAlarmsToDelete), Toast.LENGTH_SHORT).show();
        } else {
          AlarmRepository repo = new AlarmRepository(MainActivity.this);
          boolean success = repo.delete(mDeleteSelection);

          // When the repository delete fails, the shown list is left untouched so it still matches
          // the stored alarms.
          if (success) {
            deleteAlarms(mDeleteSelection);

            // Show a message indicating how many alarms were deleted
            String message = mResources.getQuantityString(
                R.plurals.formatTextAlarmsDeleted,
                mDeleteCounter,
                mDeleteCounter
            );

            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

            handleSetupButtonVisibility();
          } else {
            Toast.makeText(MainActivity.this, mResources.getString(R.string.textErrorDeletingAlarms), Toast.LENGTH_SHORT).show();
          }

          stopDeleteMode();
        }
      }
    });

    // Delete mode is restored before mAlarms exists. rematchDeleteSelection in onResume later
    // swaps the restored alarms for the freshly loaded objects with the same IDs.
    if (savedInstanceState != null) {
      //noinspection unchecked
      mDeleteSelection = (ArrayList<Alarm>) savedInstanceState.getSerializable(
          STATE_KEY_DELETE_SELECTION);
      mToolbarDefaultTitle = savedInstanceState.getString(STATE_KEY_TOOLBAR_DEFAULT_TITLE);
      if (savedInstanceState.getBoolean(STATE_KEY_IS_IN_DELETE_MODE)) {
        startDeleteMode();
      }
    }

    // Finishing billing setup triggers a purchase query. Both purchase callbacks set
    // mPurchasesUpdated and rebuild the options menu so the Upgrade item follows the latest known
    // ownership, and consume results are ignored.
    mBillingManager = new BillingManager(this, mFirebaseManager,
        new BillingManager.BillingUpdatesListener() {

          @Override
          public void onBillingClientSetupFinished() {
            mBillingManager.queryPurchases();
          }

          @Override
          public void onConsumeFinished(String token, int result) {
          }

          @Override
          public void onPurchasesUpdated(List<Purchase> purchases) {
            mPurchasesUpdated = true;

            // Recreate the options menu so the Upgrade button is properly set (or hidden)
            MainActivity.this.invalidateOptionsMenu();
          }

          @Override
          public void onPurchaseCompleted(List<Purchase> purchases) {
            mPurchasesUpdated = true;

            // Recreate the options menu so the Upgrade button is properly hidden after purchase
            MainActivity.this.invalidateOptionsMenu();
          }
        }
    );
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean(STATE_KEY_IS_IN_DELETE_MODE, mIsInDeleteMode);
    outState.putSerializable(STATE_KEY_DELETE_SELECTION, mDeleteSelection);
    outState.putString(STATE_KEY_TOOLBAR_DEFAULT_TITLE, mToolbarDefaultTitle);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Remove the update callback while the activity is not in view
    mUiUpdateHandler.removeCallbacks(mRunnableUiUpdater);
  }

  /**
   * The terms screen is opened on top when the terms are not accepted, but the rest still runs.
   * The order matters: the list is reloaded, rescheduled and sorted, the selection is rematched
   * against the new objects, a new adapter is built, and only then is the minute updater started.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (!mSharedPrefUtils.hasAcceptedTerms()) {
      startActivity(TermsAndConditionsActivity.getStartIntent(this));
    }

    // getAlarms returns new objects each time, which is why the selection is rematched below.
    mAlarms = getAlarms();
    AlarmScheduler.scheduleAllNext(this, mAlarms);
    sortAlarms();
    rematchDeleteSelection();
    initRecyclerView();

    // Start updating the state right away
    mRunnableUiUpdater.run();

    // One-time thanks after the app was shared. The text mentions the extra weather condition only
    // for users without the unlimited upgrade, and the shown flag is stored so the thanks appear
    // once.
    if (mSharedPrefUtils.isAppShared() && !mSharedPrefUtils.isAppSharedThanksShown()) {
      String message;

      if (!mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")) {
        // Thank the user for sharing and mention the additional weather condition
        message = mResources.getString(R.string.textShareThanksAdditionalWeatherCondition);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      } else {
        // Thank the user for sharing
        message = mResources.getString(R.string.textShareThanks);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      }

      mSharedPrefUtils.setAppSharedThanksShown();
    }
  }

  /**
   * Android delivers results before onResume, which reloads and re-sorts the list afterwards.
   * Canceled results and results without data are dropped silently; any other failure shows a
   * generic error toast, logs to Crashlytics and stops before the list is touched.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null || resultCode == Activity.RESULT_CANCELED) {
      // AlarmActivity was canceled or response unidentified
      return;
    }

    // Reloaded first, so the edit branch finds the alarm by ID in current data and the add branch
    // inserts into a list that does not yet hold the new alarm.
    mAlarms = getAlarms();

    if (requestCode == REQUEST_ADD_ALARM) {
      if (resultCode == Activity.RESULT_OK) {
        Alarm alarm = data.getParcelableExtra("alarm");

        if (alarm == null) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Bad alarm received from AlarmActivity for adding an alarm"));
          return;
        }

        // Just to make sure the correct state is passed along from AlarmActivity
        alarm.enable();

        // The repository signals a failed insert with -1; the alarm is then neither scheduled nor
        // shown.
        if (mAlarmRepository.insert(alarm) == -1) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Could not insert alarm in the database while adding an alarm"));
          return;
        }

        RestrictionManager restrictionManager = new RestrictionManager(
            this,
            mSharedPrefUtils,
            new WeatherConditionRepository(this));
        int maxWeatherConditions = restrictionManager.maxWeatherConditionsForAlarm(alarm);

        // A limit of -1 means no cap. Otherwise the excess is dropped from the end before saving:
        // with a limit of 3 and 5 conditions, subList(3, 5) is cleared and the first 3 remain.
        if (
          maxWeatherConditions != -1 &&
          alarm.getWeatherConditions().size() > maxWeatherConditions
        ) {
          // Too many were added. Chop the excess
          Crashlytics.logException(new RuntimeException(
              "Some weather conditions had to be stripped away; too many are trying to be saved"));
          alarm.getWeatherConditions()
                  .subList(maxWeatherConditions, alarm.getWeatherConditions().size())
                  .clear();
        }

        // If saving the weather conditions fails, the alarm is not scheduled or added to the shown
        // list.
        if (!alarm.saveWeatherConditions(this)) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Could not save all weather conditions to the database while adding an alarm"));
          return;
        }

        // Only enabled alarms whose time has not passed are scheduled. If scheduling fails the
        // alarm is disabled and that state is written back, so the stored alarm does not claim to
        // be active.
        if (alarm.isEnabled() && !alarm.isPast()) {
          AlarmScheduler scheduler = new AlarmScheduler(this, alarm);
          boolean scheduleError = !scheduler.scheduleNext(false);

          if (scheduleError) {
            // If scheduling fails, disable the alarm AND save
            alarm.disable(true);
            mAlarmRepository.update(alarm);

            Toast.makeText(
                this,
                mResources.getString(R.string.textErrorSomethingWentWrong),
                Toast.LENGTH_SHORT)
                .show();
            Crashlytics.logException(
                new RuntimeException("Scheduling failed while adding an alarm"));
          } else {
            // Enable for the UI
            alarm.enable();
            String timespan = alarm.getTimeToNextTriggerSentence(MainActivity.this);

            // An empty sentence is replaced with a phrase for a trigger only seconds away.
            if (timespan.length() == 0) {
              timespan = mResources.getString(R.string.timeSpanInAFewSeconds);
            }

            String message = String.format(mResources.getString(R.string.textAlarmIsNowSet),
                timespan);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          }
        }

        // New alarms go to the top of the list with an insert animation; they move to their sorted
        // place on the next resume.
        addAlarm(alarm);
        handleSetupButtonVisibility();
        CrashlyticsUtils.logSaveAlarm(this, alarm);

        // For users without the upgrade, the analytics property records whether more weather
        // conditions can still be added after this save.
        if (!mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")) {
          boolean canAddMoreWeatherConditions = restrictionManager.canAddWeatherCondition();

          mFirebaseManager.setUserPropertyFreeStatus(
              canAddMoreWeatherConditions
                  ?
                  "withinLimits"
                  :
                  "maxedOut"
          );
        }
      } else {
        // Reached for any result code other than RESULT_OK and RESULT_CANCELED.
        Toast.makeText(
            this,
            mResources.getString(R.string.textErrorSomethingWentWrong),
            Toast.LENGTH_SHORT)
            .show();
        Crashlytics.logException(new RuntimeException("Bad resultCode received from AlarmActivity "
            + "for adding an alarm"));
      }
    } else if (requestCode == REQUEST_EDIT_ALARM) {
      if (resultCode == Activity.RESULT_OK) {
        Alarm alarm = data.getParcelableExtra("alarm");

        if (alarm == null) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Bad alarm received from AlarmActivity for editing an alarm"));
          return;
        }

        // The edit is matched by ID against the reloaded list; -1 means the alarm is no longer
        // there, and nothing is saved.
        int currentAlarmPosition = this.getAlarmPositionById(alarm.getId());

        if (currentAlarmPosition == -1) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(
              new RuntimeException("Could not find alarm by id in the current state while editing"
                  + " an alarm"));
          return;
        }

        // Just to make sure the correct state is passed along from AlarmActivity
        alarm.enable();

        // An update count of 0 means no row was changed, so the alarm is not rescheduled or shown.
        if (mAlarmRepository.update(alarm) == 0) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Could not update alarm in the database while editing an alarm"));
          return;
        }

        // The stored version's schedule is cancelled before the edited one is scheduled, so a
        // changed time does not leave the old trigger behind.
        Alarm oldAlarm = mAlarms.get(currentAlarmPosition);
        cancelScheduledAlarm(oldAlarm);

        RestrictionManager restrictionManager = new RestrictionManager(
            this,
            mSharedPrefUtils,
            new WeatherConditionRepository(this));
        int maxWeatherConditions = restrictionManager.maxWeatherConditionsForAlarm(alarm);

        if (
          maxWeatherConditions != -1 &&
          alarm.getWeatherConditions().size() > maxWeatherConditions
        ) {
          // Too many were added. Chop the excess
          Crashlytics.logException(new RuntimeException(
              "Some weather conditions had to be stripped away; too many are trying to be saved"));
          alarm.getWeatherConditions()
              .subList(maxWeatherConditions, alarm.getWeatherConditions().size())
              .clear();
        }

        if (!alarm.saveWeatherConditions(this)) {
          Toast.makeText(
              this,
              mResources.getString(R.string.textErrorSomethingWentWrong),
              Toast.LENGTH_SHORT)
              .show();
          Crashlytics.logException(new RuntimeException(
              "Could not save all weather conditions to the database while editing an alarm"));
          return;
        }

        if (alarm.isEnabled() && !alarm.isPast()) {
          AlarmScheduler scheduler = new AlarmScheduler(this, alarm);
          boolean scheduleError = !scheduler.scheduleNext(false);

          if (scheduleError) {
            // If scheduling fails, disable the alarm AND save
            alarm.disable(true);
            mAlarmRepository.update(alarm);

            Toast.makeText(
                this,
                mResources.getString(R.string.textErrorSomethingWentWrong),
                Toast.LENGTH_SHORT)
                .show();
            Crashlytics.logException(
                new RuntimeException("Scheduling failed while editing an alarm"));
          } else {
            String timespan = alarm.getTimeToNextTriggerSentence(MainActivity.this);

            if (timespan.length() == 0) {
              timespan = mResources.getString(R.string.timeSpanInAFewSeconds);
            }

            String message = String.format(mResources.getString(R.string.textAlarmIsNowSet),
                timespan);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          }
        }

        // Replaces the row in place; sortAlarms restores the order on the next resume.
        updateAlarm(alarm, currentAlarmPosition);
        CrashlyticsUtils.logSaveAlarm(this, alarm);

        if (!mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")) {
          boolean canAddMoreWeatherConditions = restrictionManager.canAddWeatherCondition();

          mFirebaseManager.setUserPropertyFreeStatus(
              canAddMoreWeatherConditions
                  ?
                  "withinLimits"
                  :
                  "maxedOut"
          );
        }
      } else {
        Toast.makeText(
            this,
            mResources.getString(R.string.textErrorSomethingWentWrong),
            Toast.LENGTH_SHORT)
            .show();
        Crashlytics.logException(new RuntimeException(
            "Bad resultCode received from AlarmActivity for editing an alarm"));
      }
    }
  }

  /**
   * Continues an add or edit that waited on the storage permission. A missing first result is
   * treated like a denial.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (
        requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_ADD_ALARM ||
        requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_EDIT_ALARM
    ) {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        CrashlyticsUtils.logExternalStoragePermissionGranted();

        // The edit continues only when an alarm was recorded; otherwise a new alarm is started.
        if (
            requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_EDIT_ALARM &&
            mLastAlarmClicked != null
        ) {
          startActivityForResult(
              AlarmActivity.getStartIntent(this, mLastAlarmClicked),
              REQUEST_EDIT_ALARM);
        } else {
          startActivityForResult(AlarmActivity.getStartIntent(this), REQUEST_ADD_ALARM);
        }
      } else {
        // Permission denied
        boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE);

        if (neverAskAgain) {
          // Never ask again checked
          View layout = findViewById(R.id.mainActivityLayout);
          String message = mResources.getString(
              R.string.permissionUtilsRationaleStorageSnackbar);
          Snackbar snackbar = Snackbar.make(layout, message, 15000);
          snackbar.setAction(
              mResources.getString(R.string.snackbarSettings),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Intent intent = new Intent();
                  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                  intent.setData(uri);
                  startActivity(intent);
                }
              });
          snackbar.show();
          CrashlyticsUtils.logExternalStoragePermissionDeniedDoNotAskAgain();
        } else {
          // Simply denied
          CrashlyticsUtils.logExternalStoragePermissionDenied();
        }
      }
    }
  }

  /**
   * In delete mode no items are added. Otherwise Upgrade becomes visible only after billing has
   * reported purchases and the unlimited SKU is not owned. In that case the share tooltip is
   * offered when preferences allow it and at least one weather condition is saved.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (!mIsInDeleteMode) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);

      if (
        mPurchasesUpdated &&
        !mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")
      ) {
        menu.findItem(R.id.menuActionUpgrade).setVisible(true);

        if (mSharedPrefUtils.canShowShareTooltip()) {
          WeatherConditionRepository weatherConditionRepository = new WeatherConditionRepository(
              this);
          if (weatherConditionRepository.getCount() >= 1) {

            // Create the tooltip after all other UI interactions have finished
            new Handler().post(new Runnable() {
              @Override
              public void run() {
                showShareTooltip();
              }
            });
          }
        }
      }
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.menuActionSettings) {
      startActivity(SettingsActivity.getStartIntent(this));
      return true;
    } else if (id == R.id.menuActionUpgrade) {
      // An add-to-cart event is logged when SKU details are loaded. Price micros are millionths of
      // the currency unit, and the long division drops the fraction, so 1990000 micros logs as 1.
      // The purchase flow starts whether or not the event could be logged.
      SkuDetails skuDetails = mBillingManager.getSkuDetails("unlimited_weather_conditions");

      if (skuDetails != null) {
        CrashlyticsUtils.logAddToCart(
            skuDetails.getPriceCurrencyCode(),
            skuDetails.getSku(),
            skuDetails.getTitle(),
            mBillingManager.getSkuType(skuDetails.getSku()),
            skuDetails.getPriceAmountMicros() / 1000000
        );
      } else {
        Crashlytics.logException(new RuntimeException("SKU could not be found so purchase event " +
            "could not be logged"));
      }

      mBillingManager.purchase("unlimited_weather_conditions", null,
          BillingClient.SkuType.INAPP);
    } else if (id == android.R.id.home) {
      // Home/logo button was clicked while in delete mode
      stopDeleteMode();
    } else if (id == R.id.menuActionShare) {
      // Close the Tooltip if it's still active
      closeShareTooltip();

      // Plain-text share of the app's share message.
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, mResources.getString(R.string.textShareText));

      // Where ShareResultReceiver is supported, the chooser gets an IntentSender so the picked
      // target is reported back through a broadcast. FLAG_UPDATE_CURRENT lets the existing
      // PendingIntent take these extras on repeat shares. Otherwise no callback will arrive, so
      // the share is logged at once as unsupported.
      if (ShareResultReceiver.isSupported()) {
        // Set up the broadcast receiver intent
        Intent intent = ShareResultReceiver.getStartIntent(this, "text/plain",
            "Share application from MainActivity Toolbar", "1");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(Intent.createChooser(shareIntent,
            mResources.getString(R.string.textShareSendTo), pendingIntent.getIntentSender()));
      } else {
        // Show the "Share to" dialog, but do not set up the callback
        startActivity(Intent.createChooser(shareIntent,
            mResources.getString(R.string.textShareSendTo)));
        CrashlyticsUtils.logShare("unsupported (version < api 22)", "text/plain",
            "Share application from MainActivity Toolbar",
            "1");
      }

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves delete mode; only outside it does the screen close.
    if (mIsInDeleteMode) {
      stopDeleteMode();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Linear scan by ID that returns the first match, or -1 when no alarm has that ID.
   */
  public int getAlarmPositionById(int id) {
    final int count = mAlarms.size();

    for (int i = 0; i < count; ++i) {
      if (mAlarms.get(i).getId() == id) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Removes the toolbar menu items, shows the up arrow and the delete button, and sets the title
   * to the zero-item plural. The selection itself is not cleared, so a restored selection keeps
   * its alarms.
   */
  public void startDeleteMode() {
    mIsInDeleteMode = true;
    mToolbar.getMenu().clear();
    mActionBar.setDisplayHomeAsUpEnabled(true);
    mActionBar.setDisplayUseLogoEnabled(false);
    mActionBar.setTitle(mResources
        .getQuantityString(R.plurals.formatTextAlarmsSelected, 0, 0));
    mToolbarDeleteActionButton.setVisibility(View.VISIBLE);
  }

  /**
   * Restores the normal toolbar and empties the selection, then redraws the rows so their selected
   * state clears. The null check covers calls made before initRecyclerView has built the adapter.
   */
  public void stopDeleteMode() {
    mIsInDeleteMode = false;
    mToolbar.inflateMenu(R.menu.menu_main);
    mActionBar.setDisplayHomeAsUpEnabled(false);
    mActionBar.setDisplayUseLogoEnabled(true);
    mActionBar.setTitle(mToolbarDefaultTitle);
    mToolbarDeleteActionButton.setVisibility(View.GONE);
    mDeleteCounter = 0;
    mDeleteSelection.clear();

    if (mRecyclerViewAdapter != null) {
      mRecyclerViewAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Toggles the alarm using contains and remove, which compare with equals, and retitles with the
   * new count. Selecting two alarms and then deselecting one shows the plural for 1.
   */
  public void handleDeleteSelection(Alarm alarm) {
    if (!mDeleteSelection.contains(alarm)) {
      mDeleteSelection.add(alarm);
      ++mDeleteCounter;
    } else {
      mDeleteSelection.remove(alarm);
      --mDeleteCounter;
    }

    String formatted = mResources
        .getQuantityString(R.plurals.formatTextAlarmsSelected, mDeleteCounter, mDeleteCounter);
    mActionBar.setTitle(formatted);
  }

  /**
   * Rebuilds the delete selection from the current alarm list, matching alarms by ID and
   * dropping those that no longer exist.
   */
  private void rematchDeleteSelection() {
    // Passing each match through handleDeleteSelection rebuilds mDeleteCounter from zero and
    // updates the title. An empty previous selection leaves the title as it was.
    ArrayList<Alarm> previousSelection = mDeleteSelection;
    mDeleteCounter = 0;
    mDeleteSelection = new ArrayList<>();

    for (Alarm alarm : previousSelection) {
      int position = getAlarmPositionById(alarm.getId());

      if (position != -1) {
        handleDeleteSelection(mAlarms.get(position));
      }
    }
  }

  /**
   * Fresh list from the repository with each alarm's weather conditions loaded, so the adapter and
   * the delete code see complete alarms.
   */
  private ArrayList<Alarm> getAlarms() {
    ArrayList<Alarm> alarms = new AlarmRepository(this).get();

    for (Alarm alarm : alarms) {
      alarm.fetchWeatherConditions(this);
    }

    return alarms;
  }

  /**
   * Re-reads each shown alarm by ID in place, keeping the current order, to pick up changes stored
   * since the list was loaded. The selection is rematched afterwards because the objects were
   * replaced.
   */
  private void refreshExistingAlarms() {
    int count = mAlarms.size();

    for (int i = 0; i < count; ++i) {
      mAlarms.set(i, mAlarmRepository.get(mAlarms.get(i).getId()));
      mAlarms.get(i).fetchWeatherConditions(MainActivity.this);
    }

    rematchDeleteSelection();
  }

  /**
   * An alarm past its time with no snooze running has its schedule cancelled and is disabled and
   * saved, so the refresh shows it as off.
   */
  private void disablePastAlarms() {
    for (Alarm alarm : mAlarms) {
      AlarmScheduler scheduler = new AlarmScheduler(this, alarm);

      // Disable alarms without a snooze in progress that have passed their defined time
      if (alarm.isPast() && !scheduler.isSnoozeInProgress()) {
        scheduler.cancel();
        alarm.disable(true);
        mAlarmRepository.update(alarm);
      }
    }
  }

  /**
   * Inserts at position 0 and animates it when an adapter exists.
   */
  private void addAlarm(Alarm alarm) {
    mAlarms.add(0, alarm);

    if (mRecyclerViewAdapter != null) {
      mRecyclerViewAdapter.notifyItemInserted(0);
    }
  }

  /**
   * Swaps the object at a known position and redraws only that row.
   */
  private void updateAlarm(Alarm alarm, int position) {
    mAlarms.set(position, alarm);

    if (mRecyclerViewAdapter != null) {
      mRecyclerViewAdapter.notifyItemChanged(position);
    }
  }

  /**
   * Removes by object but notifies the position the caller passed, so the caller must look the
   * index up before removal.
   */
  private void deleteAlarm(Alarm alarm, int position) {
    mAlarms.remove(alarm);

    if (mRecyclerViewAdapter != null) {
      mRecyclerViewAdapter.notifyItemRemoved(position);
    }
  }

  /**
   * For each selected alarm, cancels its schedule, deletes its weather conditions and removes it
   * from the shown list. The alarm rows themselves were already deleted by the caller.
   */
  private void deleteAlarms(ArrayList<Alarm> alarms) {
    int count = alarms.size();

    for (int i = 0; i < count; ++i) {
      Alarm alarm = alarms.get(i);
      cancelScheduledAlarm(alarm);
      new WeatherConditionRepository(this).delete(alarm.getWeatherConditions());
      deleteAlarm(alarm, mAlarms.indexOf(alarm));
    }
  }

  /**
   * Enabled alarms come before disabled ones, then alarms are ordered by hour and minute: enabled
   * 07:30, enabled 08:05, disabled 06:00. Collections.sort is stable, so equal times keep their
   * relative order.
   */
  private void sortAlarms() {
    Collections.sort(mAlarms, new Comparator<Alarm>() {
      @Override
      public int compare(Alarm o1, Alarm o2) {
        // Enabled first
        if (o1.isEnabled() && !o2.isEnabled()) {
          return -1;
        } else if (!o1.isEnabled() && o2.isEnabled()) {
          return 1;
        }

        // Then by hours
        if (o1.getHour() < o2.getHour()) {
          return -1;
        } else if (o1.getHour() > o2.getHour()) {
          return 1;
        }

        // Finally, by minutes
        if (o1.getMinute() < o2.getMinute()) {
          return -1;
        } else if (o1.getMinute() > o2.getMinute()) {
          return 1;
        }

        return 0;
      }
    });
  }

  /**
   * Exactly one of the alarm list and the first-alarm button is visible; the button shows only
   * when there are no alarms.
   */
  private void handleSetupButtonVisibility() {
    RecyclerView alarmsContainer = findViewById(R.id.alarmsContainer);
    Button buttonSetupFirstAlarm = findViewById(R.id.buttonSetupFirstAlarm);

    alarmsContainer.setVisibility(mAlarms.size() > 0 ? View.VISIBLE : View.GONE);
    buttonSetupFirstAlarm.setVisibility(mAlarms.size() == 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Runs on every resume. The divider is added only once, but a new adapter is built each time
   * around the freshly loaded mAlarms.
   */
  private void initRecyclerView() {
    RecyclerView recyclerView = findViewById(R.id.alarmsContainer);
    handleSetupButtonVisibility();

    if (recyclerView.getItemDecorationCount() == 0) {
      // Add the dividers if there are none. Avoids multiplying dividers when coming back to the
      // MainActivity screen
      recyclerView.addItemDecoration(
          new DividerDecoration(
              this,
              Helper.Attr.resolveColor(this, R.attr.dividerColor),
              Helper.Util.pxToDp(mResources.getDimension(R.dimen.dividerThickness)),
              false
          )
      );
    }

    mRecyclerViewAdapter = new MainActivityRecyclerViewAdapter(this, mAlarms);
    recyclerView.setAdapter(mRecyclerViewAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  /**
   * Cancels whatever AlarmScheduler has scheduled for this alarm.
   */
  private void cancelScheduledAlarm(Alarm alarm) {
    AlarmScheduler scheduler = new AlarmScheduler(this, alarm);
    scheduler.cancel();
  }

  /**
   * Builds a tooltip with a bold title at 1.1 times the text size, a blank line and the body text,
   * anchored below the share menu item and closing itself after 20 seconds. A click reuses the
   * share item's own click handling and logs a click, while the auto-close logs a non-click. The
   * shown time and count are stored in preferences and the new count is logged.
   */
  private void showShareTooltip() {
    // Close the Tooltip if it's still active
    closeShareTooltip();

    SpannableString title = new SpannableString(
        mResources.getString(R.string.tooltipShareForFreeWeatherConditionTitle)
    );
    title.setSpan(
        new RelativeSizeSpan(1.1f),
        0,
        title.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    title.setSpan(
        new StyleSpan(Typeface.BOLD),
        0,
        title.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    SpannableString text = new SpannableString(
        mResources.getString(R.string.tooltipShareForFreeWeatherConditionText)
    );

    // Show the share Tooltip, closing it automatically after a delay
    Tooltip.Builder tooltipBuilder = new Tooltip.Builder(
        this,
        findViewById(R.id.menuActionShare),
        TextUtils.concat(title, "\n\n", text),
        Tooltip.POSITION_BELOW
    ).setTextAppearance(R.style.TooltipTextStyle)
        .setAlign(Tooltip.ALIGN_CENTER)
        .setAnchorAlign(Tooltip.ALIGN_CENTER)
        .setAutoCloseDelay(20000)
        .setGravity(Gravity.START)
        .setMaxWidth(mResources.getDimensionPixelSize(R.dimen.tooltipMaxWidth))
        .setPaddingStart(mResources.getDimensionPixelSize(R.dimen.tooltipPaddingStart))
        .setPaddingEnd(mResources.getDimensionPixelSize(R.dimen.tooltipPaddingEnd))
        .setPaddingTop(mResources.getDimensionPixelSize(R.dimen.tooltipPaddingTop))
        .setPaddingBottom(mResources.getDimensionPixelSize(R.dimen.tooltipPaddingBottom))
        .setMarginStart(mResources.getDimensionPixelSize(R.dimen.activityHorizontalMargin))
        .setMarginEnd(mResources.getDimensionPixelSize(R.dimen.activityHorizontalMargin))
        .setOnClickCallback(new Runnable() {
          @Override
          public void run() {
            // Share button in MainActivity Toolbar was clicked
            View shareButton = findViewById(R.id.menuActionShare);

            if (shareButton != null) {
              // Have the button click code run to avoid duplicate code
              shareButton.performClick();
            }

            CrashlyticsUtils.logSharePopupClicked(true);
          }
        })
        .setOnAutoCloseCallback(new Runnable() {
          @Override
          public void run() {
            CrashlyticsUtils.logSharePopupClicked(false);
          }
        });

    // The earlier tooltip was closed above, so only this one is tracked.
    mTooltipManager = new TooltipManager(tooltipBuilder.build());
    mTooltipManager.create();

    // Keep state between restarts of the application
    mSharedPrefUtils.setShareTooltipShownTime(Calendar.getInstance().getTimeInMillis());
    mSharedPrefUtils.incrementShareTooltipShownAmount();

    CrashlyticsUtils.logSharePopup(mSharedPrefUtils.getShareTooltipShownAmount());
  }

  /**
   * Does nothing before the first tooltip exists.
   */
  private void closeShareTooltip() {
    if (mTooltipManager != null) {
      mTooltipManager.close();
    }
  }
}
