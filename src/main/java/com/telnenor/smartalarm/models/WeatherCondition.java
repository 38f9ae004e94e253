/*
 * Holds one alarm's weather rule and decides whether it holds against stored AccuWeather data. The
 * rule covers which weather types to look for, how they must match, an optional precipitation
 * threshold, the observation window and what happens to the alarm. isFulfilled sends the check
 * either to past current-conditions entries or to upcoming forecast entries. Both checks walk the
 * entries and set a "some entry matched" flag and a "some entry did not match" flag. They also sum
 * precipitation in inches, weighting partial hours by minutes, and let the weather-matching mode
 * turn the flags into the answer. getDescription builds a localized sentence from the same fields,
 * and the Parcel reader and writer must keep the same field order.
 */
package com.telnenor.smartalarm.models;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.api.accuweather.CurrentConditions;
import com.telnenor.smartalarm.api.accuweather.Forecast;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitation1hour.Imperial;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.MathUtils;
import com.telnenor.smartalarm.utils.WeatherUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class WeatherCondition implements Parcelable, Serializable {
  /**
   * Identifier and owning alarm's identifier; both take part in equals, so two copies with
   * identical settings but different ids are unequal.
   */
  private int mId;
  private int mAlarmId;
  /**
   * When false, isFulfilled returns false without reading either repository.
   */
  private boolean mIsEnabled;
  /**
   * True selects the cancel-alarm wording in getDescription; false selects the sound-alarm
   * wording, which includes the time adjustment.
   */
  private boolean mAlarmBehaviorCancel;
  /**
   * Amount of the time adjustment in the unit held by mTimeAdjustmentLength; together with
   * mTimeAdjustmentAdjustment (earlier or later) it is used here only to build the description.
   */
  private int mTimeAdjustmentAmount;
  private String mTimeAdjustmentLength;
  private String mTimeAdjustmentAdjustment;
  /**
   * Weather type value strings, tested against entry icons by WeatherUtils.isMatch. It starts as
   * an empty list so the Parcel constructor can read into it, and the setters keep it sorted.
   */
  private ArrayList<String> mWeatherTypes = new ArrayList<>();
  /**
   * One of the WEATHER_MATCH_* values; it decides how the matched and not-matched flags of the
   * fulfilment checks become the result.
   */
  private String mWeatherMatching;
  private String mPrecipitationConditionsOperator;
  /**
   * Precipitation threshold in mPrecipitationConditionsMeasurementUnit; it is converted to inches
   * before any comparison, and 0 or less makes getDescription speak of any precipitation.
   */
  private double mPrecipitationConditionsAmount;
  private String mPrecipitationConditionsMeasurementUnit;
  /**
   * Length of the observation window in hours, counted back from the alarm time for historical
   * checks and forward for forecast checks.
   */
  private int mObservationPeriodHours;
  /**
   * OBSERVATION_PERIOD_HISTORICAL or OBSERVATION_PERIOD_FORECAST; isFulfilled and getDescription
   * call equals on it, so it must be set before either runs.
   */
  private String mObservationPeriodPeriod;
  /**
   * Nullable; the Parcel form writes a presence byte and then a long for each date.
   */
  private Calendar mCreatedDate;
  private Calendar mModifiedDate;

  //////// PARCELABLE ////////
  public static final Parcelable.Creator<WeatherCondition> CREATOR = new Parcelable.Creator<WeatherCondition>() {
    @Override
    public WeatherCondition createFromParcel(Parcel in) {
      return new WeatherCondition(in);
    }

    @Override
    public WeatherCondition[] newArray(int size) {
      return new WeatherCondition[size];
    }
  };
  //////// END PARCELABLE ////////
  public static final String OBSERVATION_PERIOD_HISTORICAL = "historical", OBSERVATION_PERIOD_FORECAST = "forecast",
      OBSERVATION_PERIOD_HOURS = "hour", OBSERVATION_PERIOD_MINUTES = "minute";
  /**
   * Values for mTimeAdjustmentAdjustment and for the time-adjustment unit; timeAdjustmentToString
   * maps any other adjustment value to the unknown summary text.
   */
  public static final String TIME_ADJUSTMENT_EARLIER = "earlier", TIME_ADJUSTMENT_LATER = "later",
      TIME_ADJUSTMENT_HOURS = "hour", TIME_ADJUSTMENT_MINUTES = "minute";
  /**
   * Values for mWeatherMatching: ALWAYS wants every inspected entry to match, AT_LEAST_ONE_MATCH
   * wants any match, and NEVER wants none.
   */
  public static final String WEATHER_MATCH_ALWAYS = "always", WEATHER_MATCH_AT_LEAST_ONE_MATCH = "atLeastOneMatch",
      WEATHER_MATCH_NEVER = "never";
  /**
   * Values for mPrecipitationConditionsOperator; any other value fails both bound tests, so the
   * precipitation total counts as a non-match.
   */
  public static final String PRECIPITATION_OPERATOR_GREATER_OR_EQUAL_TO = "gte",
      PRECIPITATION_OPERATOR_LESS_OR_EQUAL_TO = "lte";
  /**
   * Values for mPrecipitationConditionsMeasurementUnit; amounts are compared in inches, which is
   * the unit getPrecipitationAmountInInches leaves unconverted.
   */
  public static final String MEASUREMENT_UNIT_MILLIMETRES = "mm", MEASUREMENT_UNIT_CENTIMETRES = "cm",
      MEASUREMENT_UNIT_METRES = "m",  MEASUREMENT_UNIT_FEET = "ft", MEASUREMENT_UNIT_INCHES = "in";

  public static final int MINUTE_UPDATE_THRESHOLD = 10;

  /**
   * Fields start as null, zero or false, except mWeatherTypes, which starts empty; the string
   * fields must be set before isFulfilled or getDescription, which dereference them.
   */
  public WeatherCondition() {}

  //////// PARCELABLE ////////
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; any change to one side must
   * be made to the other, or every later field is misread.
   */
  private WeatherCondition(Parcel in) {
    mId = in.readInt();
    mAlarmId = in.readInt();
    // Booleans travel as one byte, where 1 means true.
    mIsEnabled = in.readByte() == (byte) 1;
    mAlarmBehaviorCancel = in.readByte() == (byte) 1;
    mTimeAdjustmentAmount = in.readInt();
    mTimeAdjustmentLength = in.readString();
    mTimeAdjustmentAdjustment = in.readString();
    // Fills the already created empty list instead of replacing it; the order is the written order
    // and is not sorted again here.
    in.readStringList(mWeatherTypes);
    mWeatherMatching = in.readString();
    mPrecipitationConditionsOperator = in.readString();
    mPrecipitationConditionsAmount = in.readDouble();
    mPrecipitationConditionsMeasurementUnit = in.readString();
    mObservationPeriodHours = in.readInt();
    mObservationPeriodPeriod = in.readString();
    // Each date is stored as a presence byte followed by a long that is always written.
    boolean createdDateExists = in.readByte() == (byte) 1;
    if (createdDateExists) {
      mCreatedDate = Calendar.getInstance();
      mCreatedDate.setTimeInMillis(in.readLong());
    }
    else {
      mCreatedDate = null;
      // Consumes the placeholder 0 written for a null created date, so the next read lands on the
      // modified-date presence byte.
      in.readLong();
    }
    boolean modifiedDateExists = in.readByte() == (byte) 1;
    if (modifiedDateExists) {
      mModifiedDate = Calendar.getInstance();
      mModifiedDate.setTimeInMillis(in.readLong());
    }
    else {
      mModifiedDate = null;
      // Same placeholder read for a null modified date, which keeps this layout matched with
      // writeToParcel.
      in.readLong();
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mId);
    dest.writeInt(mAlarmId);
    dest.writeByte(mIsEnabled ? (byte) 1 : (byte) 0);
    dest.writeByte(mAlarmBehaviorCancel ? (byte) 1 : (byte) 0);
    dest.writeInt(mTimeAdjustmentAmount);
    dest.writeString(mTimeAdjustmentLength);
    dest.writeString(mTimeAdjustmentAdjustment);
    dest.writeStringList(mWeatherTypes);
    dest.writeString(mWeatherMatching);
    dest.writeString(mPrecipitationConditionsOperator);
    dest.writeDouble(mPrecipitationConditionsAmount);
    dest.writeString(mPrecipitationConditionsMeasurementUnit);
    dest.writeInt(mObservationPeriodHours);
    dest.writeString(mObservationPeriodPeriod);
    dest.writeByte(mCreatedDate != null ? (byte) 1 : (byte) 0);
    // Writes 0 for a null date so the reader can always read a long at this position.
    dest.writeLong(mCreatedDate != null ? mCreatedDate.getTimeInMillis() : 0);
    dest.writeByte(mModifiedDate != null ? (byte) 1 : (byte) 0);
    dest.writeLong(mModifiedDate != null ? mModifiedDate.getTimeInMillis() : 0);
  }
  //////// END PARCELABLE ////////

  public int getId() {
    return mId;
  }

  public void setId(int id) {
    this.mId = id;
  }

  public int getAlarmId() {
    return mAlarmId;
  }

  public void setAlarmId(int alarmId) {
    this.mAlarmId = alarmId;
  }

  public boolean isEnabled() {
    return mIsEnabled;
  }

  public void setIsEnabled(boolean isEnabled) {
    this.mIsEnabled = isEnabled;
  }

  public boolean isAlarmBehaviorCancel() {
    return mAlarmBehaviorCancel;
  }

  public void setAlarmBehaviorCancel(boolean alarmBehaviorCancel) {
    this.mAlarmBehaviorCancel = alarmBehaviorCancel;
  }

  public int getTimeAdjustmentAmount() {
    return mTimeAdjustmentAmount;
  }

  public void setTimeAdjustmentAmount(int timeAdjustmentAmount) {
    this.mTimeAdjustmentAmount = timeAdjustmentAmount;
  }

  public String getTimeAdjustmentLength() {
    return mTimeAdjustmentLength;
  }

  public void setTimeAdjustmentLength(String timeAdjustmentLength) {
    this.mTimeAdjustmentLength = timeAdjustmentLength;
  }

  public String getTimeAdjustmentAdjustment() {
    return mTimeAdjustmentAdjustment;
  }

  public void setTimeAdjustmentAdjustment(String timeAdjustmentAdjustment) {
    this.mTimeAdjustmentAdjustment = timeAdjustmentAdjustment;
  }

  /**
   * Returns the field itself, so changes made through it skip the sorting done in setWeatherTypes.
   */
  public ArrayList<String> getWeatherTypes() {
    return mWeatherTypes;
  }

  /**
   * Looks each stored value up in R.array.weatherTypeValues and takes the entry at the same index
   * in R.array.weatherTypeEntries, so the two arrays must stay parallel. Values that are not found
   * are skipped. The names are sorted with String.compareTo after the optional lower-casing, so
   * the order follows display text rather than stored values.
   */
  public ArrayList<String> getWeatherTypesAsNames(Context context, boolean caseLower) {
    ArrayList<String> weatherTypeNames = new ArrayList<>();
    for (String weatherTypeValue : mWeatherTypes) {
      String[] weatherTypeDisplayValues = context.getResources().
          getStringArray(R.array.weatherTypeEntries);
      String[] weatherTypeCompareValues = context.getResources().
          getStringArray(R.array.weatherTypeValues);
      int weatherTypeIndex = Helper.StrArray.getIndex(weatherTypeCompareValues, weatherTypeValue);
      // An index of -1 means the stored value has no display entry.
      if (weatherTypeIndex == -1) {
        continue;
      }
      String weatherTypeDisplayValue = weatherTypeDisplayValues[weatherTypeIndex];
      if (caseLower) {
        weatherTypeDisplayValue = weatherTypeDisplayValue.toLowerCase();
      }
      weatherTypeNames.add(weatherTypeDisplayValue);
    }
    Collections.sort(weatherTypeNames, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    });
    return weatherTypeNames;
  }

  public void setWeatherTypes(List<String> weatherTypes) {
    // Stores the caller's list itself and sorts it in place. A List that is not an ArrayList makes
    // this cast throw ClassCastException, and null is stored as null.
    this.mWeatherTypes = (ArrayList<String>) weatherTypes;
    if (mWeatherTypes != null && mWeatherTypes.size() > 0) {
      sortWeatherTypes(mWeatherTypes);
    }
  }

  public String getWeatherMatching() {
    return mWeatherMatching;
  }

  public void setWeatherMatching(String weatherMatching) {
    this.mWeatherMatching = weatherMatching;
  }

  public String getPrecipitationConditionsOperator() {
    return mPrecipitationConditionsOperator;
  }

  public void setPrecipitationConditionsOperator(String precipitationConditionsOperator) {
    this.mPrecipitationConditionsOperator = precipitationConditionsOperator;
  }

  public double getPrecipitationConditionsAmount() {
    return mPrecipitationConditionsAmount;
  }

  public void setPrecipitationConditionsAmount(double precipitationConditionsAmount) {
    this.mPrecipitationConditionsAmount = precipitationConditionsAmount;
  }

  public String getPrecipitationConditionsMeasurementUnit() {
    return mPrecipitationConditionsMeasurementUnit;
  }

  public void setPrecipitationConditionsMeasurementUnit(String precipitationConditionsMeasurementUnit) {
    this.mPrecipitationConditionsMeasurementUnit = precipitationConditionsMeasurementUnit;
  }

  public int getObservationPeriodHours() {
    return mObservationPeriodHours;
  }

  public void setObservationPeriodHours(int observationPeriodHours) {
    this.mObservationPeriodHours = observationPeriodHours;
  }

  public String getObservationPeriodPeriod() {
    return mObservationPeriodPeriod;
  }

  public void setObservationPeriodPeriod(String observationPeriodPeriod) {
    this.mObservationPeriodPeriod = observationPeriodPeriod;
  }

  public Calendar getCreatedDate() {
    return mCreatedDate;
  }

  public void setCreatedDate(Calendar createdDate) {
    this.mCreatedDate = createdDate;
  }

  public Calendar getModifiedDate() {
    return mModifiedDate;
  }

  public void setModifiedDate(Calendar modifiedDate) {
    this.mModifiedDate = modifiedDate;
  }

  /**
   * Returns false for a disabled rule or an unrecognized period value; only the repository that
   * matches the period is consulted.
   */
  public boolean isFulfilled(Calendar alarmTime, AccuweatherCurrentConditionsRepository accuweatherCurrentConditionsRepository,
                             AccuweatherForecastRepository accuweatherForecastRepository) {
    if (!mIsEnabled) return false;
    if (mObservationPeriodPeriod.equals(OBSERVATION_PERIOD_HISTORICAL))
      return isHistoricalFulfilled(alarmTime, accuweatherCurrentConditionsRepository);
    if (mObservationPeriodPeriod.equals(OBSERVATION_PERIOD_FORECAST))
      return isForecastFulfilled(alarmTime, accuweatherForecastRepository);
    return false;
  }

  /**
   * True when at least one selected type appears in WeatherUtils.getPrecipitationTypes(), and
   * false for an empty selection; getDescription uses it to decide whether to add the
   * precipitation clause.
   */
  public boolean hasPrecipitationTypeSelected() {
    ArrayList<String> precipitationTypes = WeatherUtils.getPrecipitationTypes();
    for (String weatherType : mWeatherTypes) {
      if (precipitationTypes.contains(weatherType))
        return true;
    }
    return false;
  }

  /**
   * True when some selected type is outside the precipitation list; an empty selection also gives
   * false.
   */
  public boolean hasNonPrecipitationTypeSelected() {
    ArrayList<String> precipitationTypes = WeatherUtils.getPrecipitationTypes();
    for (String weatherType : mWeatherTypes) {
      if (!precipitationTypes.contains(weatherType))
        return true;
    }
    return false;
  }

  /**
   * Assembles the sentence in a fixed order: the action clause, then the lower-cased weather
   * names, then an optional precipitation clause, then the observation-period clause, each joined
   * by a single space.
   */
  public String getDescription(Context context) {
    Resources resources = context.getResources();

    // Separators handed to Helper.Str.joinPhrase together with ", "; the last-separator string
    // carries its own trailing space, while orSeparator is padded on both sides.
    String orSeparator = " " + resources.getString(R.string.textOr) + " ";
    String orLastSeparator = resources.getString(R.string.textListLastSeparatorOr) + " ";

    boolean isObservationTypeHistorical =
        getObservationPeriodPeriod().equals(WeatherCondition.OBSERVATION_PERIOD_HISTORICAL);

    String description = "";
    String matchingDescription = "";
    // An unrecognized matching value leaves matchingDescription empty instead of failing.
    switch (getWeatherMatching()) {
      case WeatherCondition.WEATHER_MATCH_ALWAYS:
        matchingDescription = resources.getString(isObservationTypeHistorical ?
            R.string.textWeatherMatchHistoricalAlways :
            R.string.textWeatherMatchForecastAlways);
        break;
      case WeatherCondition.WEATHER_MATCH_AT_LEAST_ONE_MATCH:
        matchingDescription = resources.getString(isObservationTypeHistorical ?
            R.string.textWeatherMatchHistoricalAtLeastOne :
            R.string.textWeatherMatchForecastAtLeastOne);
        break;
      case WeatherCondition.WEATHER_MATCH_NEVER:
        matchingDescription = resources.getString(isObservationTypeHistorical ?
            R.string.textWeatherMatchHistoricalNever :
            R.string.textWeatherMatchForecastNever);
        break;
    }
    String actionDescription;
    // The cancel wording ignores the time adjustment. The sound wording fills in the amount with
    // its unit, the earlier or later word and the matching phrase, in that argument order, which
    // must agree with the format string.
    if (isAlarmBehaviorCancel()) {
      actionDescription = String.format(resources.getString(R.string.formatTextCancelAlarmDescription), matchingDescription);
      description += actionDescription;
    }
    else {
      actionDescription = String.format(resources.getString(R.string.formatTextSoundAlarmDescription),
          Helper.timeSpanToString(resources, getTimeAdjustmentAmount(), getTimeAdjustmentLength()),
          timeAdjustmentToString(resources), matchingDescription);
      description += actionDescription;
    }
    description += " "
        + Helper.Str.joinPhrase(", ", orSeparator, orLastSeparator, getWeatherTypesAsNames(context, true));
    // The precipitation clause is added only when a precipitation type is selected; a threshold of
    // 0 or less produces the any-precipitation text instead of an amount.
    if (hasPrecipitationTypeSelected()) {
      if (mPrecipitationConditionsAmount > 0) {
        description += " " +
            String.format(resources.getString(R.string.formatTextPrecipitationDescription),
                getPrecipitationConditionsOperator().equals(PRECIPITATION_OPERATOR_GREATER_OR_EQUAL_TO) ?
                    resources.getString(R.string.textMore) :
                    resources.getString(R.string.textLess),
                measureUnitSymbolToString(resources));
      }
      else {
        description += " " + resources.getString(R.string.formatTextAnyPrecipitationDescription);
      }
    }
    if (isObservationTypeHistorical) {
      // The hour count is passed twice, once to pick the plural form and once as the first format
      // argument.
      description += " " + resources.getQuantityString(R.plurals.formatTextPeriodHistoricalDescription,
          getObservationPeriodHours(), getObservationPeriodHours(),
          Helper.timeSpanToStringNoAmount(resources, getObservationPeriodHours(), WeatherCondition.OBSERVATION_PERIOD_HOURS));
    }
    else {
      description += " " + resources.getQuantityString(R.plurals.formatTextPeriodForecastDescription,
          getObservationPeriodHours(), getObservationPeriodHours(),
          Helper.timeSpanToStringNoAmount(resources, getObservationPeriodHours(), WeatherCondition.OBSERVATION_PERIOD_HOURS));
    }
    return description;
  }

  /**
   * The plural form is chosen from the amount truncated to int, so 0.5 in picks the quantity-0
   * form while the number shown comes from MathUtils.doubleToLeastDecimalString. An unknown unit
   * returns the unknown summary text, and a null unit throws in the string switch.
   */
  public String measureUnitSymbolToString(Resources resources) {
    switch (mPrecipitationConditionsMeasurementUnit) {
      case WeatherCondition.MEASUREMENT_UNIT_INCHES:
        return resources.getQuantityString(R.plurals.measureUnitInch,
            (int) mPrecipitationConditionsAmount, MathUtils.doubleToLeastDecimalString(mPrecipitationConditionsAmount));
      case WeatherCondition.MEASUREMENT_UNIT_FEET:
        return resources.getQuantityString(R.plurals.measureUnitFoot,
            (int) mPrecipitationConditionsAmount, MathUtils.doubleToLeastDecimalString(mPrecipitationConditionsAmount));
      case WeatherCondition.MEASUREMENT_UNIT_METRES:
        return resources.getQuantityString(R.plurals.measureUnitMetre,
          (int) mPrecipitationConditionsAmount, MathUtils.doubleToLeastDecimalString(mPrecipitationConditionsAmount));
      case WeatherCondition.MEASUREMENT_UNIT_CENTIMETRES:
        return resources.getQuantityString(R.plurals.measureUnitCentimetre,
            (int) mPrecipitationConditionsAmount, MathUtils.doubleToLeastDecimalString(mPrecipitationConditionsAmount));
      case WeatherCondition.MEASUREMENT_UNIT_MILLIMETRES:
        return resources.getQuantityString(R.plurals.measureUnitMillimetre, (int) mPrecipitationConditionsAmount,
            MathUtils.doubleToLeastDecimalString(mPrecipitationConditionsAmount));
    }
    return resources.getString(R.string.textUnknownSummary);
  }

  /**
   * Maps the adjustment to the localized earlier or later word; any other non-null value gives the
   * unknown summary text, and null throws in the switch.
   */
  public String timeAdjustmentToString(Resources resources) {
    switch (mTimeAdjustmentAdjustment) {
      case WeatherCondition.TIME_ADJUSTMENT_EARLIER:
        return resources.getString(R.string.textEarlier);
      case WeatherCondition.TIME_ADJUSTMENT_LATER:
        return resources.getString(R.string.textLater);
    }
    return resources.getString(R.string.textUnknownSummary);
  }

  /** Convert a weather types string set to a sorted ArrayList */
  public static ArrayList<String> weatherTypesSetToArrayList(Set<String> weatherTypesSet) {
    // Copies the set in its iteration order and then sorts with the same comparator as
    // setWeatherTypes; an empty set yields an empty list, and a null set throws.
    ArrayList<String> weatherTypesArrayList = new ArrayList<>();
    for (String weatherType : weatherTypesSet) {
      weatherTypesArrayList.add(weatherType);
    }
    if (weatherTypesArrayList.size() > 0) {
      sortWeatherTypes(weatherTypesArrayList);
    }
    return weatherTypesArrayList;
  }

  /**
   * Convert configured precipitation amount to inches.
   */
  private double getPrecipitationAmountInInches() {
    // Inches and any unrecognized unit reach the default branch and are returned unchanged; every
    // other unit goes through MathUtils.convertUnit to inches.
    switch (mPrecipitationConditionsMeasurementUnit) {
      case WeatherCondition.MEASUREMENT_UNIT_MILLIMETRES:
        return MathUtils.convertUnit(mPrecipitationConditionsAmount, MathUtils.UNIT_MILLIMETER, MathUtils.UNIT_INCH);
      case WeatherCondition.MEASUREMENT_UNIT_CENTIMETRES:
        return MathUtils.convertUnit(mPrecipitationConditionsAmount, MathUtils.UNIT_CENTIMETER, MathUtils.UNIT_INCH);
      case WeatherCondition.MEASUREMENT_UNIT_METRES:
        return MathUtils.convertUnit(mPrecipitationConditionsAmount, MathUtils.UNIT_METER, MathUtils.UNIT_INCH);
      case WeatherCondition.MEASUREMENT_UNIT_FEET:
        return MathUtils.convertUnit(mPrecipitationConditionsAmount, MathUtils.UNIT_FOOT, MathUtils.UNIT_INCH);
      default:
        return mPrecipitationConditionsAmount;
    }
  }

  /**
   * Judges the most recent stored current-conditions record over the hours before the alarm. The
   * first selected type whose icon matches an entry decides that entry. A non-precipitation type
   * marks a match, a precipitation type adds its one-hour amount to a running total, and no
   * matching type marks a non-match. The total is compared with the threshold afterwards.
   */
  private boolean isHistoricalFulfilled(Calendar alarmTime, AccuweatherCurrentConditionsRepository accuweatherCurrentConditionsRepository) {
    AccuweatherCurrentConditions conditions = accuweatherCurrentConditionsRepository.getMostRecent();
    // With no stored record, or no entries in the window, the rule is not fulfilled in any
    // matching mode, NEVER included.
    if (conditions == null) return false;

    boolean isFulfillmentConditionMet = false;
    boolean isNegativeConditionMet = false;

    // Works on a copy moved back by the window length, so the caller's Calendar is left unchanged.
    Calendar alarmTimeBackOffset = Calendar.getInstance();
    alarmTimeBackOffset.setTimeInMillis(alarmTime.getTimeInMillis());
    alarmTimeBackOffset.add(Calendar.HOUR_OF_DAY, -mObservationPeriodHours);

    ArrayList<CurrentConditions> currentConditions =
        conditions.getConditionsByTime(alarmTime, mObservationPeriodHours);
    if (currentConditions.size() == 0) return false;

    // only consider 1 hr precipitation amounts that fall within range
    boolean withinWeatherHoursRange = false;
    double precipitationAmount = 0;
    outer:
    for (CurrentConditions condition : currentConditions) {
      // Flags only ever become true, and once both are true every matching mode's answer is fixed,
      // so the remaining entries cannot change the result.
      if (isFulfillmentConditionMet && isNegativeConditionMet) break;
      for (String weatherType : mWeatherTypes) {
        if (WeatherUtils.isMatch(weatherType, condition.getWeatherIcon())) {
          if (WeatherUtils.isPrecipitationType(weatherType)) {
            // A precipitation match sets neither flag here; whether it counts as a match is
            // decided once, from the summed total, after the loop.
            withinWeatherHoursRange = true;
            Imperial precipitation1Hour = condition.getPrecip1hr().getImperial();
            double precipitation1HourInches = WeatherUtils.convertToInches(precipitation1Hour.getValue(),
                precipitation1Hour.getUnitType());

            Calendar inspectedPeriod = Calendar.getInstance();
            // Entry times are epoch seconds, hence the factor of 1000.
            inspectedPeriod.setTimeInMillis(condition.getEpochTime() * 1000L);
            // The window start's minute, used to weight the partial hours at both ends.
            int minutesWithinHour = alarmTimeBackOffset.get(Calendar.MINUTE);

            // weight partial hours at the start and end of the period by the minutes they cover
            if (alarmTime.get(Calendar.HOUR_OF_DAY) == inspectedPeriod.get(Calendar.HOUR_OF_DAY)) {
              // Example: an alarm at 07:20 with a 3-hour window starts the window at 04:20, so the
              // 07 entry keeps 20/60 = 1/3 and the 04 entry keeps 40/60 = 2/3. At minute 0 the
              // alarm-hour entry counts for nothing. This test runs first, so it wins when both
              // hours coincide, as in a 24-hour window.
              precipitation1HourInches *= (minutesWithinHour > 0) ? (minutesWithinHour / 60.0) : 0;
            }
            else if (alarmTimeBackOffset.get(Calendar.HOUR_OF_DAY) == inspectedPeriod.get(Calendar.HOUR_OF_DAY)) {
              precipitation1HourInches *= (60.0 - minutesWithinHour) / 60.0;
            }
            // Entries in the hours between the two ends add their full one-hour amount.
            precipitationAmount += precipitation1HourInches;
            // Jumping to the next entry means one entry is counted once, even when several
            // selected types match its icon.
            continue outer;
          }
          else {
            isFulfillmentConditionMet = true;
            continue outer;
          }
        }
      }
      // Reached only when no selected type matched this entry's icon.
      isNegativeConditionMet = true;
    }

    // set weather type matched
    if (withinWeatherHoursRange) {
      // Both operators are tested, so an unrecognized operator matches neither bound and the total
      // counts as a non-match.
      boolean isGreaterOrEqualOperator = mPrecipitationConditionsOperator.equals(PRECIPITATION_OPERATOR_GREATER_OR_EQUAL_TO);
      boolean isLessOrEqualOperator = mPrecipitationConditionsOperator.equals(PRECIPITATION_OPERATOR_LESS_OR_EQUAL_TO);
      double precipitationAmountInInches = getPrecipitationAmountInInches();
      // Example: with gte and 5 mm, the threshold converts to about 0.197 in, so a total of 0.25
      // in passes the lower bound and sets the matched flag.
      boolean isLowerBoundMatch = isGreaterOrEqualOperator && precipitationAmount >= precipitationAmountInInches;
      boolean isUpperBoundMatch = isLessOrEqualOperator && precipitationAmount <= precipitationAmountInInches;
      if (isLowerBoundMatch || isUpperBoundMatch) {
        isFulfillmentConditionMet = true;
      }
      else {
        isNegativeConditionMet = true;
      }
    }

    // ALWAYS fails if any entry or the precipitation total missed, NEVER fails if any entry or the
    // total matched, and an unrecognized mode returns false.
    switch (mWeatherMatching) {
      case WEATHER_MATCH_ALWAYS:
        return !isNegativeConditionMet;
      case WEATHER_MATCH_NEVER:
        return !isFulfillmentConditionMet;
      case WEATHER_MATCH_AT_LEAST_ONE_MATCH:
        return isFulfillmentConditionMet;
    }
    return false;
  }

  /**
   * Same flag-and-total scheme as the historical check, over forecast entries after the alarm.
   * Each entry's rain, snow and ice amounts are weighted by their probabilities, and the hours
   * just after the window's start and end are scaled by minutes.
   */
  private boolean isForecastFulfilled(Calendar alarmTime, AccuweatherForecastRepository accuweatherForecastRepository) {
    AccuweatherForecast conditions = accuweatherForecastRepository.getMostRecent();
    if (conditions == null) return false;

    boolean isFulfillmentConditionMet = false;
    boolean isNegativeConditionMet = false;

    // end of the observation period
    Calendar alarmTimeFwdOffset = Calendar.getInstance();
    alarmTimeFwdOffset.setTimeInMillis(alarmTime.getTimeInMillis());
    alarmTimeFwdOffset.add(Calendar.HOUR_OF_DAY, mObservationPeriodHours);

    // One hour more than the period, so the entry after the window's end (11:00 for a window
    // ending 10:20) is there to keep its part.
    ArrayList<Forecast> forecastConditions =
        conditions.getConditionsByTime(alarmTime, mObservationPeriodHours + 1);
    if (forecastConditions.size() == 0) return false;

    // only consider precipitation amounts that fall within range
    boolean withinWeatherHoursRange = false;
    double precipitationAmount = 0;
    outer:
    for (Forecast forecast : forecastConditions) {
      if (isFulfillmentConditionMet && isNegativeConditionMet) break;
      for (String weatherType : mWeatherTypes) {
        if (WeatherUtils.isMatch(weatherType, forecast.getWeatherIcon())) {
          if (WeatherUtils.isPrecipitationType(weatherType)) {
            withinWeatherHoursRange = true;

            double forecastRainInches = WeatherUtils.convertToInches(forecast.getRain().getValue(),
                forecast.getRain().getUnitType());
            // Expected amount: 0.4 in of rain at 50% probability contributes 0.2 in. Snow and ice
            // are weighted the same way, and all three are summed whichever precipitation type
            // matched.
            double weightedRainInches = forecastRainInches * (forecast.getRainProbability() / 100.0);

            double forecastSnowInches = WeatherUtils.convertToInches(forecast.getSnow().getValue(),
                forecast.getSnow().getUnitType());
            double weightedSnowProbability = forecast.getSnowProbability() / 100.0;
            double weightedSnowInches =
                forecastSnowInches * (weightedSnowProbability);

            double forecastIceInches = WeatherUtils.convertToInches(forecast.getIce().getValue(),
                forecast.getIce().getUnitType());
            double weightedIceProbability = forecast.getIceProbability() / 100.0;
            double weightedIceInches = forecastIceInches * weightedIceProbability;

            double totalPrecipitationInches = weightedRainInches + weightedSnowInches + weightedIceInches;

            Calendar inspectedPeriod = Calendar.getInstance();
            inspectedPeriod.setTimeInMillis(forecast.getEpochDateTime() * 1000L);
            // Equals the alarm time's minute, because only whole hours were added.
            int minutesWithinHour = alarmTimeFwdOffset.get(Calendar.MINUTE);

            // determine if forecasted data falls within configured period start/end time among hours,
            // and if yes, adjust according to configured period start/end time

            if ((alarmTime.get(Calendar.HOUR_OF_DAY) + 1) % 24 == inspectedPeriod.get(Calendar.HOUR_OF_DAY)) {
              // Example: alarm at 07:20 with a 3-hour period. The forecast entry for hour 08 keeps
              // (60 − 20)/60 = 2/3 of its amount. After hour 23 the next hour is 00.
              totalPrecipitationInches *= (60.0 - minutesWithinHour) / 60.0;
            }
            else if ((alarmTimeFwdOffset.get(Calendar.HOUR_OF_DAY) + 1) % 24 == inspectedPeriod.get(Calendar.HOUR_OF_DAY)) {
              // Continuing the example above, the window ends at 10:20, so the 11 entry keeps
              // 20/60 = 1/3. When the window ends on the hour, this entry adds nothing. The start
              // test runs first, so it wins when the two hours coincide.
              totalPrecipitationInches *= (minutesWithinHour > 0) ? (minutesWithinHour / 60.0) : 0;
            }

            // Entries in the other hours of the range add their full weighted amount.
            precipitationAmount += totalPrecipitationInches;
            continue outer;
          }
          else {
            isFulfillmentConditionMet = true;
            continue outer;
          }
        }
      }
      isNegativeConditionMet = true;
    }

    // set weather type matched
    if (withinWeatherHoursRange) {
      // Threshold check and mode mapping are the same as in the historical path, so a change to
      // either should be made in both.
      boolean isGreaterOrEqualOperator = mPrecipitationConditionsOperator.equals(PRECIPITATION_OPERATOR_GREATER_OR_EQUAL_TO);
      boolean isLessOrEqualOperator = mPrecipitationConditionsOperator.equals(PRECIPITATION_OPERATOR_LESS_OR_EQUAL_TO);
      double precipitationAmountInInches = getPrecipitationAmountInInches();
      boolean isLowerBoundMatch = isGreaterOrEqualOperator && precipitationAmount >= precipitationAmountInInches;
      boolean isUpperBoundMatch = isLessOrEqualOperator && precipitationAmount <= precipitationAmountInInches;
      if (isLowerBoundMatch || isUpperBoundMatch) {
        isFulfillmentConditionMet = true;
      }
      else {
        isNegativeConditionMet = true;
      }
    }

    switch (mWeatherMatching) {
      case WEATHER_MATCH_ALWAYS:
        return !isNegativeConditionMet;
      case WEATHER_MATCH_NEVER:
        return !isFulfillmentConditionMet;
      case WEATHER_MATCH_AT_LEAST_ONE_MATCH:
        return isFulfillmentConditionMet;
    }
    return false;
  }

  /**
   * Plain String.compareTo order, so sorting is case-sensitive and uses the stored values, not
   * display names.
   */
  private static void sortWeatherTypes(ArrayList<String> weatherTypes) {
    Collections.sort(weatherTypes, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    });
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    boolean isEqual;
    if (o instanceof WeatherCondition) {
      WeatherCondition weatherCondition = (WeatherCondition) o;
      isEqual = mId == weatherCondition.getId()
          && mAlarmId == weatherCondition.getAlarmId()
          && mIsEnabled == weatherCondition.isEnabled();
      // List.equals depends on order, and the sorted order kept by the setters lets equal
      // selections compare equal.
      isEqual = isEqual && mAlarmBehaviorCancel == weatherCondition.isAlarmBehaviorCancel()
          && mTimeAdjustmentAmount == weatherCondition.getTimeAdjustmentAmount()
          && timeAdjustmentLengthsAreEqual(weatherCondition)
          && timeAdjustmentAdjustmentsAreEqual(weatherCondition)
          && mWeatherTypes.equals(weatherCondition.getWeatherTypes())
          && weatherMatchingsAreEqual(weatherCondition)
          && precipitationConditionsOperatorsAreEqual(weatherCondition)
          && mPrecipitationConditionsAmount == weatherCondition.getPrecipitationConditionsAmount()
          && precipitationConditionsMeasurementUnitsAreEqual(weatherCondition)
          && mObservationPeriodHours == weatherCondition.getObservationPeriodHours()
          && observationPeriodPeriodsAreEqual(weatherCondition)
          && createdDatesAreEqual(weatherCondition)
          && modifiedDatesAreEqual(weatherCondition);
      return isEqual;
    }
    else {
      // Object.equals is identity, which was already ruled out above, so this yields false.
      return super.equals(o);
    }
  }

  /**
   * Equal when both values are null or both hold equal text; the helpers below use the same
   * pattern.
   */
  private boolean timeAdjustmentLengthsAreEqual(WeatherCondition weatherCondition) {
    return (mTimeAdjustmentLength == null
        && weatherCondition.getTimeAdjustmentLength() == null)
        || (mTimeAdjustmentLength != null
        && mTimeAdjustmentLength.equals(weatherCondition.getTimeAdjustmentLength()));
  }

  private boolean timeAdjustmentAdjustmentsAreEqual(WeatherCondition weatherCondition) {
    return (mTimeAdjustmentAdjustment == null
        && weatherCondition.getTimeAdjustmentAdjustment() == null)
        || (mTimeAdjustmentAdjustment != null
        && mTimeAdjustmentAdjustment.equals(weatherCondition.getTimeAdjustmentAdjustment()));
  }

  private boolean weatherMatchingsAreEqual(WeatherCondition weatherCondition) {
    return (mWeatherMatching == null
        && weatherCondition.getWeatherMatching() == null)
        || (mWeatherMatching != null
        && mWeatherMatching.equals(weatherCondition.getWeatherMatching()));
  }

  private boolean precipitationConditionsOperatorsAreEqual(WeatherCondition weatherCondition) {
    return (mPrecipitationConditionsOperator == null
        && weatherCondition.getPrecipitationConditionsOperator() == null)
        || (mPrecipitationConditionsOperator != null
        && mPrecipitationConditionsOperator.equals(weatherCondition.getPrecipitationConditionsOperator()));
  }

  private boolean precipitationConditionsMeasurementUnitsAreEqual(WeatherCondition weatherCondition) {
    return (mPrecipitationConditionsMeasurementUnit == null
        && weatherCondition.getPrecipitationConditionsMeasurementUnit() == null)
        || (mPrecipitationConditionsMeasurementUnit != null
        && mPrecipitationConditionsMeasurementUnit.equals(weatherCondition.getPrecipitationConditionsMeasurementUnit()));
  }

  private boolean observationPeriodPeriodsAreEqual(WeatherCondition weatherCondition) {
    return (mObservationPeriodPeriod == null
        && weatherCondition.getObservationPeriodPeriod() == null)
        || (mObservationPeriodPeriod != null
        && mObservationPeriodPeriod.equals(weatherCondition.getObservationPeriodPeriod()));
  }

  /**
   * Calendar.equals compares the instant and calendar settings such as time zone, so the same
   * instant held in differently configured calendars compares unequal.
   */
  private boolean createdDatesAreEqual(WeatherCondition weatherCondition) {
    return (mCreatedDate == null
        && weatherCondition.getCreatedDate() == null)
        || (mCreatedDate != null
        && mCreatedDate.equals(weatherCondition.getCreatedDate()));
  }

  private boolean modifiedDatesAreEqual(WeatherCondition weatherCondition) {
    return (mModifiedDate == null
        && weatherCondition.getModifiedDate() == null)
        || (mModifiedDate != null
        && mModifiedDate.equals(weatherCondition.getModifiedDate()));
  }
}
