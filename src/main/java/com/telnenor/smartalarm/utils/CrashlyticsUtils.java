package com.telnenor.smartalarm.utils;

import android.Manifest;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Util class that contains helper methods for sending events and attributes to Crashlytics.
 */
public class CrashlyticsUtils {

    /**
     * Event names and attribute keys are sent as-is and group the data on the dashboard, so
     * changing any of these strings starts a new series. "Success", "Billing Response", "Type" and
     * "Was Successful" repeat across constants, but each belongs to a different event, so the
     * values do not mix.
     */
    private static final String CUSTOM_EVENT_TERMS_AND_CONDITIONS = "Terms and Conditions";
    private static final String ATTRIBUTE_TERMS_AND_CONDITIONS_RESPONSE = "Response";
    private static final String ATTRIBUTE_TERMS_AND_CONDITIONS_VIEW_TYPE = "View Type";
    private static final String ATTRIBUTE_TERMS_AND_CONDITIONS_ACCEPTED_LANGUAGE = "Accepted Language";

    private static final String CUSTOM_EVENT_HELP = "Help";
    private static final String ATTRIBUTE_HELP_SECTION_NAME = "Section Name";

    private static final String CUSTOM_EVENT_BILLING_CONNECTION = "Billing Connection";
    private static final String ATTRIBUTE_BILLING_CONNECTION_SUCCESS = "Success";
    private static final String ATTRIBUTE_BILLING_CONNECTION_RESPONSE = "Billing Response";

    private static final String CUSTOM_EVENT_QUERY_PURCHASES = "Query Purchases";
    private static final String ATTRIBUTE_QUERY_PURCHASES_SUCCESS = "Success";
    private static final String ATTRIBUTE_QUERY_PURCHASES_RESPONSE = "Billing Response";

    private static final String CUSTOM_EVENT_QUERY_SUBSCRIPTION_PURCHASES = "Query Subscription Purchases";
    private static final String ATTRIBUTE_QUERY_SUBSCRIPTION_PURCHASES_SUCCESS = "Success";
    private static final String ATTRIBUTE_QUERY_SUBSCRIPTION_PURCHASES_RESPONSE = "Billing Response";

    private static final String ATTRIBUTE_PURCHASE_FAILURE_REASON = "Failure Reason";

    private static final String CUSTOM_EVENT_BOOT_RECEIVER = "Boot Receiver";

    private static final String CUSTOM_EVENT_THEME = "Theme";
    private static final String ATTRIBUTE_THEME_THEME = "Theme";

    private static final String CUSTOM_EVENT_OVERRIDE = "Override";
    private static final String ATTRIBUTE_OVERRIDE_LANGUAGE = "Language";

    private static final String CUSTOM_EVENT_CONNECTION_PREFERENCES = "Connection Preferences";
    private static final String ATTRIBUTE_CONNECTION_PREFERENCES_DOWNLOAD_WEATHER = "Download Weather";

    private static final String CUSTOM_EVENT_ABOUT_DIALOG = "About Dialog";

    private static final String CUSTOM_EVENT_SHARE_POPUP = "Share Popup";
    private static final String ATTRIBUTE_SHARE_POPUP_SHOWN_AMOUNT = "Shown Amount";
    private static final String ATTRIBUTE_SHARE_POPUP_CLICKED = "Clicked";

    private static final String CUSTOM_EVENT_SAVE_ALARM = "Save Alarm";
    private static final String ATTRIBUTE_SAVE_ALARM_HAS_NAME = "Has Name";
    private static final String ATTRIBUTE_SAVE_ALARM_TYPE = "Type";
    private static final String ATTRIBUTE_SAVE_ALARM_RINGTONE = "Ringtone";
    private static final String ATTRIBUTE_SAVE_ALARM_VIBRATION = "Vibration";
    private static final String ATTRIBUTE_SAVE_ALARM_SNOOZE_ENABLED = "Snooze Enabled";
    private static final String ATTRIBUTE_SAVE_ALARM_SNOOZE_INTERVAL = "Snooze Interval";
    private static final String ATTRIBUTE_SAVE_ALARM_SNOOZE_REPEAT = "Snooze Repeat";
    private static final String ATTRIBUTE_SAVE_ALARM_NUM_WEATHER_CONDITIONS = "Number of Weather Conditions";

    private static final String CUSTOM_EVENT_SAVE_WEATHER_CONDITION = "Save Weather Condition";
    private static final String ATTRIBUTE_SAVE_WEATHER_CONDITION_TIME_ADJUSTMENT = "Time Adjustment";
    private static final String ATTRIBUTE_SAVE_WEATHER_CONDITION_WEATHER_MATCHING = "Weather Matching";
    private static final String ATTRIBUTE_SAVE_WEATHER_CONDITION_OBSERVATION_PERIOD = "Observation Period";
    private static final String ATTRIBUTE_SAVE_WEATHER_CONDITION_WEATHER_TYPE = "Weather Type";

    private static final String CUSTOM_EVENT_ACCUWEATHER_LOCATION_API = "Accuweather Location Api";
    private static final String ATTRIBUTE_ACCUWEATHER_LOCATION_API_WAS_SUCCESSFUL = "Was Successful";
    private static final String ATTRIBUTE_ACCUWEATHER_LOCATION_API_TYPE = "Type";

    private static final String CUSTOM_EVENT_ACCUWEATHER_CURRENT_CONDITIONS_API = "Accuweather Current Conditions Api";
    private static final String ATTRIBUTE_ACCUWEATHER_CURRENT_CONDITIONS_API_WAS_SUCCESSFUL = "Was Successful";
    private static final String ATTRIBUTE_ACCUWEATHER_CURRENT_CONDITIONS_API_TYPE = "Type";

    private static final String CUSTOM_EVENT_ACCUWEATHER_FORECAST_API = "Accuweather Forecast Api";
    private static final String ATTRIBUTE_ACCUWEATHER_FORECAST_API_WAS_SUCCESSFUL = "Was Successful";
    private static final String ATTRIBUTE_ACCUWEATHER_FORECAST_API_TYPE = "Type";

    private static final String CUSTOM_EVENT_WEATHER_UPDATE = "Weather Update";
    private static final String ATTRIBUTE_WEATHER_UPDATE_WAS_SUCCESSFUL = "Was Successful";
    private static final String ATTRIBUTE_WEATHER_UPDATE_UPDATE_TYPE = "Update Type";

    private static final String CUSTOM_EVENT_ALARM_RINGER = "Alarm Ringer";
    private static final String ATTRIBUTE_ALARM_RINGER_ADJUSTMENT_TYPE = "Adjustment Type";
    private static final String ATTRIBUTE_ALARM_RINGER_TURNED_OFF_BY = "Turned Off By";

    private static final String CUSTOM_EVENT_PERMISSION_REQUESTS = "Permission Requests";
    private static final String ATTRIBUTE_PERMISSIONS_REQUESTS_FINE_LOCATION = "Fine Location";
    private static final String ATTRIBUTE_PERMISSIONS_REQUESTS_EXTERNAL_STORAGE = "External Storage";

    /**
     * Logs that the terms and conditions dialog was shown as interactive (user can respond)
     */
    public static void logTermsAndConditionsStarted() {
        // Four methods log under the same "Terms and Conditions" event. The start and
        // informational views set only "View Type", and the responses set only "Response". An
        // accepted response also records the language.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_TERMS_AND_CONDITIONS)
                .putCustomAttribute(ATTRIBUTE_TERMS_AND_CONDITIONS_VIEW_TYPE, "interactive"));
    }

    /**
     * Logs that the terms and conditions dialog was accepted
     * @param language Language that the terms and conditions were accepted in
     */
    public static void logTermsAndConditionsAccepted(String language) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_TERMS_AND_CONDITIONS)
                .putCustomAttribute(ATTRIBUTE_TERMS_AND_CONDITIONS_RESPONSE, "accepted")
                .putCustomAttribute(ATTRIBUTE_TERMS_AND_CONDITIONS_ACCEPTED_LANGUAGE, language));
    }

    /**
     * Logs that the terms and conditions dialog was denied
     */
    public static void logTermsAndConditionsDenied() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_TERMS_AND_CONDITIONS)
                .putCustomAttribute(ATTRIBUTE_TERMS_AND_CONDITIONS_RESPONSE, "denied"));
    }

    /**
     * Logs that the terms and conditions dialog was shown as informational (user can't respond)
     */
    public static void logTermsAndConditionsInformationalView() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_TERMS_AND_CONDITIONS)
                .putCustomAttribute(ATTRIBUTE_TERMS_AND_CONDITIONS_VIEW_TYPE, "informational"));
    }

    /**
     * Logs that the help button in the given section was clicked
     * @param section Name of the section
     */
    public static void logHelpClick(String section) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_HELP)
                .putCustomAttribute(ATTRIBUTE_HELP_SECTION_NAME, section));
    }

    /**
     * Logs that the BillingClient was able to connect to the Billing Service
     * @param setupResponse String version of the billing response
     */
    public static void logBillingConnectionSuccess(String setupResponse) {
        // Booleans are sent as the text "true" or "false", because a custom attribute takes only a
        // String or a Number.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_BILLING_CONNECTION)
                .putCustomAttribute(ATTRIBUTE_BILLING_CONNECTION_SUCCESS, Boolean.toString(true))
                .putCustomAttribute(ATTRIBUTE_BILLING_CONNECTION_RESPONSE, setupResponse));
    }

    /**
     * Logs that the BillingClient was not able to connect to the Billing Service
     * @param setupResponse String version of the billing response
     */
    public static void logBillingConnectionFailed(String setupResponse) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_BILLING_CONNECTION)
                .putCustomAttribute(ATTRIBUTE_BILLING_CONNECTION_SUCCESS, Boolean.toString(false))
                .putCustomAttribute(ATTRIBUTE_BILLING_CONNECTION_RESPONSE, setupResponse));
    }

    /**
     * Currency.getInstance throws if currencyCode is null or is not an ISO 4217 code, so an
     * unchecked store code stops the event from being sent. BigDecimal.valueOf goes through
     * Double.toString, so 0.99 is sent as 0.99 and not as its long binary expansion.
     */
    public static void logAddToCart(String currencyCode, String itemId, String itemName, String itemType, double itemPrice) {
        Answers.getInstance().logAddToCart(new AddToCartEvent()
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemId(itemId)
                .putItemName(itemName)
                .putItemType(itemType)
                .putItemPrice(BigDecimal.valueOf(itemPrice)));
    }

    /**
     * itemCount and totalPrice describe the whole checkout, not a single item. The currency code
     * has the same ISO 4217 precondition as logAddToCart.
     */
    public static void logPurchaseStarted(String currencyCode, int itemCount, double totalPrice) {
        Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemCount(itemCount)
                .putTotalPrice(BigDecimal.valueOf(totalPrice)));
    }

    /**
     * Uses the same fields as logAddToCart so a successful purchase lines up with the earlier
     * add-to-cart event for the same item.
     */
    public static void logPurchaseSuccess(String currencyCode, String itemId, String itemName, String itemType, double itemPrice) {
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putSuccess(true)
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemId(itemId)
                .putItemName(itemName)
                .putItemType(itemType)
                .putItemPrice(BigDecimal.valueOf(itemPrice)));
    }

    /**
     * The same purchase event as a success, with putSuccess(false) and an extra "Failure Reason"
     * attribute. A failure can therefore be filtered by reason without a separate event name.
     */
    public static void logPurchaseFailure(String currencyCode, String itemId, String itemName, String itemType, double itemPrice, String failureReason) {
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putSuccess(false)
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemId(itemId)
                .putItemName(itemName)
                .putItemType(itemType)
                .putItemPrice(BigDecimal.valueOf(itemPrice))
                .putCustomAttribute(ATTRIBUTE_PURCHASE_FAILURE_REASON, failureReason));
    }

    /**
     * Logs the result of the query for purchases
     * @param success If the query returned successfully
     * @param setupResponse The billing response of the query
     */
    public static void logQueryPurchases(boolean success, String setupResponse) {
        // The response is sent as text here, while logQuerySubscriptionPurchases sends its
        // response code as a number under the same attribute key.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_QUERY_PURCHASES)
                .putCustomAttribute(ATTRIBUTE_QUERY_PURCHASES_SUCCESS, Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_QUERY_PURCHASES_RESPONSE, setupResponse));
    }

    /**
     * Logs the result of the query for subscription purchases
     * @param success If the query returned successfully
     * @param setupResponse The billing response code of the query
     */
    public static void logQuerySubscriptionPurchases(boolean success, int setupResponse) {
        // setupResponse is an int and goes through the Number overload, so values on this event
        // are numeric and can't be compared as text with the string responses of the other billing
        // events.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_QUERY_SUBSCRIPTION_PURCHASES)
                .putCustomAttribute(ATTRIBUTE_QUERY_SUBSCRIPTION_PURCHASES_SUCCESS, Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_QUERY_SUBSCRIPTION_PURCHASES_RESPONSE, setupResponse));
    }

    /**
     * Logs that the boot receiver was notified the phone had rebooted
     */
    public static void logBootReceiver() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_BOOT_RECEIVER));
    }

    /**
     * Logs what theme the user has chosen
     * @param theme Theme preference
     */
    public static void logTheme(String theme) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_THEME)
                .putCustomAttribute(ATTRIBUTE_THEME_THEME, theme));
    }

    /**
     * Logs what (non-device setting) language the user has chosen
     * @param language Language preference
     */
    public static void logLanguage(String language) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_OVERRIDE)
                .putCustomAttribute(ATTRIBUTE_OVERRIDE_LANGUAGE, language));
    }

    /**
     * Logs what download weather preference the user has chosen
     * @param downloadWeatherPreference download weather preference
     */
    public static void logDownloadWeatherPreference(String downloadWeatherPreference) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_CONNECTION_PREFERENCES)
                .putCustomAttribute(ATTRIBUTE_CONNECTION_PREFERENCES_DOWNLOAD_WEATHER, downloadWeatherPreference));
    }

    /**
     * Logs that the about dialog was shown to the user
     */
    public static void logAboutDialog() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ABOUT_DIALOG));
    }

    /**
     * Logs that the user intended to share something in the app
     * @param method Way the content is being shared
     * @param contentType Type of content
     * @param contentName Name of the content
     * @param contentId Id of the content
     */
    public static void logShare(@NonNull String method, @NonNull String contentType, @NonNull String contentName,
                                @NonNull String contentId) {
        Answers.getInstance().logShare(new ShareEvent()
                .putMethod(method)
                .putContentType(contentType)
                .putContentName(contentName)
                .putContentId(contentId));
    }

    /**
     * Logs that the share popup was shown
     * @param amount Amount of times the popup has been shown to the user
     */
    public static void logSharePopup(int amount) {
        // The amount goes through the Number overload, so it is treated as a count and not as a
        // category.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_SHARE_POPUP)
                .putCustomAttribute(ATTRIBUTE_SHARE_POPUP_SHOWN_AMOUNT, amount));
    }

    /**
     * Logs if the share popup's share button was clicked by the user
     * @param clicked If the share button was clicked
     */
    public static void logSharePopupClicked(boolean clicked) {
        // Shares the "Share Popup" event with logSharePopup. One call records how often the popup
        // was shown, and this one records whether the share button was used.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_SHARE_POPUP)
                .putCustomAttribute(ATTRIBUTE_SHARE_POPUP_CLICKED, Boolean.toString(clicked)));
    }

    /**
     * Logs that the alarm was saved
     * @param context               Application context
     * @param alarm                 Alarm that was saved by the user
     */
    public static void logSaveAlarm(Context context, Alarm alarm) {
        String ringtoneName;
        // getRingtonePath() must not be null, because equals is called on it. A path equal to the
        // "none" preference value means the alarm has no ringtone and is reported as "Silent".
        if(alarm.getRingtonePath().equals(context.getResources().getString(R.string.ringtonePrefNoneValue))) {
            ringtoneName = "Silent";
        }
        else {
            // The title is looked up only when storage read permission is held. Without it, a
            // fixed placeholder is logged instead of reading the ringtone.
            if(!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context)) {
                ringtoneName = "Lacking permissions";
            }
            else {
                ringtoneName = RingtoneManager.getRingtone(context,
                        Uri.parse(alarm.getRingtonePath())).getTitle(context);
            }
        }

        CustomEvent customEvent = new CustomEvent(CUSTOM_EVENT_SAVE_ALARM);
        // getName() must not be null. An empty name counts as having no name.
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_HAS_NAME, Boolean.toString(alarm.getName().length() > 0));
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_TYPE, alarm.isRepeating() ? "repeating": "specific date");
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_RINGTONE, ringtoneName);
        // The vibration pattern is passed through unchanged, with no mapping to a label.
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_VIBRATION, alarm.getVibrationPattern());
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_SNOOZE_ENABLED, Boolean.toString(alarm.isSnoozeEnabled()));
        // The number of weather conditions is sent as a Number, so an alarm with an empty list
        // reports 0.
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_NUM_WEATHER_CONDITIONS, alarm.getWeatherConditions().size());
        // Snooze interval and repeat are attached only when snooze is on. A disabled snooze
        // therefore never reports settings that have no effect.
        if(alarm.isSnoozeEnabled()) {
            customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_SNOOZE_INTERVAL, alarm.getSnoozeInterval());
            customEvent.putCustomAttribute(ATTRIBUTE_SAVE_ALARM_SNOOZE_REPEAT, alarm.getSnoozeRepeat());
        }

        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Logs that the weather condition was saved
     * @param weatherCondition WeatherCondition
     */
    public static void logSaveWeatherCondition(WeatherCondition weatherCondition) {
        CustomEvent customEvent = new CustomEvent(CUSTOM_EVENT_SAVE_WEATHER_CONDITION);
        // A condition that cancels the alarm is reported as "cancel" instead of its time
        // adjustment. logAlarmRinger uses the same mapping, so the two events can be compared.
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_WEATHER_CONDITION_TIME_ADJUSTMENT,
                weatherCondition.isAlarmBehaviorCancel() ? "cancel" : weatherCondition.getTimeAdjustmentAdjustment());
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_WEATHER_CONDITION_WEATHER_MATCHING,
                weatherCondition.getWeatherMatching());
        customEvent.putCustomAttribute(ATTRIBUTE_SAVE_WEATHER_CONDITION_OBSERVATION_PERIOD,
                weatherCondition.getObservationPeriodPeriod());
        // The summary event is sent first and carries no weather type.
        Answers.getInstance().logCustom(customEvent);

        // Custom event per weather type
        for (String weatherType : weatherCondition.getWeatherTypes()) {
            // Each weather type becomes its own event so that every type is counted separately. A
            // condition with three types produces four events in total, and one with no types
            // produces only the summary.
            customEvent = new CustomEvent(CUSTOM_EVENT_SAVE_WEATHER_CONDITION);
            customEvent.putCustomAttribute(ATTRIBUTE_SAVE_WEATHER_CONDITION_WEATHER_TYPE, weatherType);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Logs the make up of the accuweather location API attempt
     * @param success If the result of this API is successful
     * @param cache If the result is from the cache
     */
    public static void logAccuweatherLocationApi(boolean success, boolean cache) {
        // The cache flag is turned into a readable label. The same two labels are used by the
        // current conditions and forecast events.
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ACCUWEATHER_LOCATION_API)
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_LOCATION_API_WAS_SUCCESSFUL,
                        Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_LOCATION_API_TYPE,
                        cache ? "loaded from cache" : "called accuweather"));
    }

    /**
     * Logs the make up of the accuweather current conditions API attempt
     * @param success If the result of this API is successful
     * @param cache If the result is from the cache
     */
    public static void logAccuweatherCurrentConditionsApi(boolean success, boolean cache) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ACCUWEATHER_CURRENT_CONDITIONS_API)
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_CURRENT_CONDITIONS_API_WAS_SUCCESSFUL,
                        Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_CURRENT_CONDITIONS_API_TYPE,
                        cache ? "loaded from cache" : "called accuweather"));
    }

    /**
     * Logs the make up of the accuweather forecast API attempt
     * @param success If the result of this API is successful
     * @param cache If the result is from the cache
     */
    public static void logAccuweatherForecastApi(boolean success, boolean cache) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ACCUWEATHER_FORECAST_API)
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_FORECAST_API_WAS_SUCCESSFUL,
                        Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_ACCUWEATHER_FORECAST_API_TYPE,
                        cache ? "loaded from cache" : "called accuweather"));
    }

    /**
     * Logs the make up of the weather update attempt
     * @param success If the result of this update is successful
     * @param type Type of the update, i.e. what caused it
     */
    public static void logWeatherUpdate(boolean success, String type) {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_WEATHER_UPDATE)
                .putCustomAttribute(ATTRIBUTE_WEATHER_UPDATE_WAS_SUCCESSFUL,
                        Boolean.toString(success))
                .putCustomAttribute(ATTRIBUTE_WEATHER_UPDATE_UPDATE_TYPE,
                        type));
    }

    /**
     * Logs that the alarm ringer was started
     * @param weatherCondition If this was adjusted, then this is the WeatherCondition that caused this, otherwise it is null
     */
    public static void logAlarmRinger(@Nullable WeatherCondition weatherCondition) {
        // A null condition means the alarm rang at its original time. Otherwise, "cancel" takes
        // priority over the time adjustment, in the same order as logSaveWeatherCondition.
        String adjustmentType = weatherCondition != null ?
                weatherCondition.isAlarmBehaviorCancel() ?
                        "cancel" : weatherCondition.getTimeAdjustmentAdjustment() :
                "original alarm time";
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ALARM_RINGER)
                .putCustomAttribute(ATTRIBUTE_ALARM_RINGER_ADJUSTMENT_TYPE, adjustmentType));
    }

    /**
     * Logs that the alarm ringer was turned off because the user hit the snooze button
     */
    public static void logRingerSnoozed() {
        // The end of ringing is logged as its own "Alarm Ringer" event with "Turned Off By",
        // separate from the start event that carries "Adjustment Type".
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ALARM_RINGER)
                .putCustomAttribute(ATTRIBUTE_ALARM_RINGER_TURNED_OFF_BY, "snooze"));
    }

    /**
     * Logs that the alarm ringer was turned off because the user hit stop when the ringer was on
     */
    public static void logRingerTurnedOff() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ALARM_RINGER)
                .putCustomAttribute(ATTRIBUTE_ALARM_RINGER_TURNED_OFF_BY, "turned off"));
    }

    /**
     * Logs that the alarm ringer was turned off because the alarm was missed
     */
    public static void logRingerMissed() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_ALARM_RINGER)
                .putCustomAttribute(ATTRIBUTE_ALARM_RINGER_TURNED_OFF_BY, "automatic (missed)"));
    }

    /**
     * Logs that the permission to read/write external storage was granted by the user
     */
    public static void logExternalStoragePermissionGranted() {
        // Each permission has its own attribute on the shared "Permission Requests" event. Each
        // attribute takes one of three outcomes: "granted", "denied" or "denied (do not ask
        // again)".
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_EXTERNAL_STORAGE, "granted"));
    }

    /**
     * Logs that the permission to read/write external storage was denied by the user
     */
    public static void logExternalStoragePermissionDenied() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_EXTERNAL_STORAGE, "denied"));
    }

    /**
     * Logs that the permission to read/write external storage was denied by the user and they were told not to ask again
     */
    public static void logExternalStoragePermissionDeniedDoNotAskAgain() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_EXTERNAL_STORAGE, "denied (do not ask again)"));
    }

    /**
     * Logs that the permission to receive the device's fine location was granted by the user
     */
    public static void logFineLocationPermissionGranted() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_FINE_LOCATION, "granted"));
    }

    /**
     * Logs that the permission to receive the device's fine location was denied by the user
     */
    public static void logFineLocationPermissionDenied() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_FINE_LOCATION, "denied"));
    }

    /**
     * Logs that the permission to receive the device's fine location was denied by the user and they were told not to
     * ask again
     */
    public static void logFineLocationPermissionDeniedDoNotAskAgain() {
        Answers.getInstance().logCustom(new CustomEvent(CUSTOM_EVENT_PERMISSION_REQUESTS)
                .putCustomAttribute(ATTRIBUTE_PERMISSIONS_REQUESTS_FINE_LOCATION, "denied (do not ask again)"));
    }

}
