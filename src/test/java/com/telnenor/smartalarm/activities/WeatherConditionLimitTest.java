/*
 * Checks the limit on weather conditions per alarm as AlarmActivity shows it: the add button while
 * another condition fits, the get-more button once the limit is reached. Ownership of the product
 * is set through the static list BillingClient.sOwnedPurchases. That list is shared across tests
 * and cleared in tearDown, so one test's purchase cannot lift another test's limit. The tests
 * reuse the navigation helpers of WeatherConditionActivityTest and check the saved conditions
 * through WeatherConditionRepository.
 */
package com.telnenor.smartalarm.activities;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.WeatherConditionRepository;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.addCondition;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.choose;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.commit;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.commitAlarm;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.open;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free limit of weather conditions (1, 2 once the app was shared) and the purchase that lifts
 * it, through RestrictionManager and BillingManager with the billing stand-in, which answers
 * unpaid unless a test puts the product among its owned purchases.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherConditionLimitTest {
    /**
     * The product id added to owned purchases and checked as purchased.
     */
    private static final String SKU = "unlimited_weather_conditions";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = WeatherConditionActivityTest.prepare();
        // Both permissions are granted once, so no screen stops at a permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        BillingClient.sOwnedPurchases.clear();
    }

    @Test
    public void oneConditionIsFreeAndSharingGivesOneMore() {
        // The controller is kept so the same activity can be recreated after the shared flag
        // changes.
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup();
        commit(addCondition(controller.get()), controller.get());
        assertCanAdd(controller.get(), false);

        new SharedPrefUtils(mApp).setAppShared();
        // Recreating makes the activity read the limit again with sharing recorded; with the first
        // condition kept, one more fits.
        AlarmActivity alarm = controller.recreate().get();
        assertCanAdd(alarm, true);
        WeatherConditionActivity condition = addCondition(alarm);
        // A different preset keeps the second condition from being refused as the same adjustment
        // as the first.
        choose(condition, R.string.prefKeyWeatherConditionsPresetPreset, "wakeUpEarlySnowyNight");
        commit(condition, alarm);
        assertCanAdd(alarm, false);
    }

    @Test
    public void savingTrimsConditionsBeyondTheLimitOnceTheProductIsNoLongerOwned() {
        // Owned before MainActivity starts, so the limit is lifted from the start.
        BillingClient.sOwnedPurchases.add(new Purchase(SKU));
        MainActivity main = startMain();
        main.findViewById(R.id.floatingActionButton).performClick();
        AlarmActivity alarm = open(main, AlarmActivity.class);
        commit(addCondition(alarm), alarm);
        WeatherConditionActivity condition = addCondition(alarm);
        choose(condition, R.string.prefKeyWeatherConditionsPresetPreset, "wakeUpEarlySnowyNight");
        commit(condition, alarm);
        assertCanAdd(alarm, true);
        commitAlarm(alarm, main);
        assertEquals(2, new WeatherConditionRepository(mApp).getCount());

        // Ownership is dropped and MainActivity restarted, so billing now reports the product as
        // not owned.
        BillingClient.sOwnedPurchases.clear();
        main = startMain();
        ((RecyclerView) main.findViewById(R.id.alarmsContainer)).getChildAt(0).performClick();
        alarm = open(main, AlarmActivity.class);
        assertCanAdd(alarm, false);
        // Saving the reopened alarm unchanged keeps only what the free limit allows: 2 stored, 1
        // left.
        alarm.findViewById(R.id.actionCommitAlarm).performClick();
        returnResult(alarm, main);
        assertEquals(1, new WeatherConditionRepository(mApp).getCount());
    }

    @Test
    public void deletingAnAlarmDeletesItsConditionsSoANewAlarmCanHaveOne() {
        MainActivity main = startMain();
        main.findViewById(R.id.floatingActionButton).performClick();
        AlarmActivity alarm = open(main, AlarmActivity.class);
        commit(addCondition(alarm), alarm);
        commitAlarm(alarm, main);

        main = startMain();
        ((RecyclerView) main.findViewById(R.id.alarmsContainer)).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.actionDeleteAlarms).performClick();
        assertEquals("1 alarm deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new WeatherConditionRepository(mApp).getCount());

        main.findViewById(R.id.floatingActionButton).performClick();
        // With no conditions stored, a new alarm may add one again.
        assertCanAdd(open(main, AlarmActivity.class), true);
    }

    @Test
    public void getMoreAndUpgradeStartThePurchaseWhichTheUnpaidStandInRefuses() {
        MainActivity main = startMain();
        // The upgrade item shows while the product is not owned.
        assertTrue(upgrade(main).isVisible());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
        commit(addCondition(alarm), alarm);

        clickUpgrade(main);
        // With nothing owned, both purchase routes end without the SKU being recorded, so the
        // upgrade item and the limit stay as they were.
        alarm.findViewById(R.id.buttonGetMoreWeatherConditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SharedPrefUtils(mApp).hasPurchasedSku(SKU));
        assertTrue(upgrade(main).isVisible());
        assertCanAdd(alarm, false);

        // Once the product is owned, the same button lifts the limit and the next upgrade click
        // hides the menu item.
        BillingClient.sOwnedPurchases.add(new Purchase(SKU));
        alarm.findViewById(R.id.buttonGetMoreWeatherConditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertCanAdd(alarm, true);
        clickUpgrade(main);
        assertFalse(upgrade(main).isVisible());
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that MainActivity posted during setup before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MenuItem upgrade(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuActionUpgrade);
    }

    private static void clickUpgrade(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuActionUpgrade, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCanAdd(AlarmActivity alarm, boolean canAdd) {
        // The two buttons exclude each other: exactly one of them is visible.
        assertEquals(canAdd ? View.VISIBLE : View.GONE, alarm.findViewById(R.id.buttonAddWeatherCondition).getVisibility());
        assertEquals(canAdd ? View.GONE : View.VISIBLE, alarm.findViewById(R.id.buttonGetMoreWeatherConditions).getVisibility());
    }
}
