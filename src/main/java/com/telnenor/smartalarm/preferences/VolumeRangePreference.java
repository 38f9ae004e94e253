package com.telnenor.smartalarm.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.views.RangeBar;
import com.telnenor.smartalarm.views.RangeBar.OnHighValueChangedListener;
import com.telnenor.smartalarm.views.RangeBar.OnHighValueFocusedListener;
import com.telnenor.smartalarm.views.RangeBar.OnHighValueUnfocusedListener;
import com.telnenor.smartalarm.views.RangeBar.OnLowValueChangedListener;
import com.telnenor.smartalarm.views.RangeBar.OnLowValueFocusedListener;
import com.telnenor.smartalarm.views.RangeBar.OnLowValueUnfocusedListener;
import com.telnenor.smartalarm.views.RangeBar.OnValuesChangedListener;

import java.util.ArrayList;

public class VolumeRangePreference extends Preference {

	/**
	 * Listener that is called when the values of the range bar change
	 */
	private OnValuesChangedListener mOnValuesChangedListener;
	/**
	 * Minimum value for the range bar
	 */
	private int mMinValue;
	/**
	 * Maximum value for the range bar
	 */
	private int mMaxValue;
	/**
	 * Default low value
	 */
	private int mDefaultValueLow;
	/**
	 * Default high value
	 */
	private int mDefaultValueHigh;
	/**
	 * Whether or not to allow the values to be equal
	 */
	private boolean mAllowSameValues;
	/**
	 * Text for displaying the summary of the preference
	 */
	private TextView mSummary;

	private CharSequence mSummaryText;
	/**
	 * Range bar
	 */
	private RangeBar mRangeBar;
	
	private View mMainView;
	/**
	 * Shared preferences object
	 */
	private SharedPreferences mSharedPreferences;
	private Context mContext;

	/*
	 * RangeBar listeners
	 */
	private OnLowValueFocusedListener mOnLowValueFocusedListener;
	private OnLowValueUnfocusedListener mOnLowValueUnfocusedListener;
	private OnLowValueChangedListener mOnLowValueChangedListener;
	private OnHighValueFocusedListener mOnHighValueFocusedListener;
	private OnHighValueUnfocusedListener mOnHighValueUnfocusedListener;
	private OnHighValueChangedListener mOnHighValueChangedListener;

	public VolumeRangePreference(Context context) {
		super(context);
		init(context, null);
	}

	public VolumeRangePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VolumeRangePreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public VolumeRangePreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * @return The values saved to preferences
	 */
	public static ArrayList<Integer> getValuesFromSharedPreference(
			SharedPreferences sharedPreferences, String key, int defaultLow,
			int defaultHigh) {
		ArrayList<Integer> values = new ArrayList<>();

		final String valuesString = sharedPreferences.getString(key, "");

		ArrayList<String> splitValues = Helper.Str.split(valuesString, ",");

		// The pair is stored as one "low,high" string. An absent or empty first part falls back to
		// defaultLow, but a part that isNumeric rejects becomes 0, not the default. So "20,80"
		// gives [20, 80], "abc,60" gives [0, 60], and "" gives the defaults when the split yields
		// no non-empty first part.
		if (splitValues.size() >= 1 && !TextUtils.isEmpty(splitValues.get(0))) {
			values.add(Helper.Str.isNumeric(splitValues.get(0)) ? Integer
					.parseInt(splitValues.get(0)) : 0);
		} else {
			values.add(defaultLow);
		}

		// A missing second part falls back to defaultHigh. For example, "30" gives [30,
		// defaultHigh].
		if (splitValues.size() >= 2) {
			values.add(Helper.Str.isNumeric(splitValues.get(1)) ? Integer
					.parseInt(splitValues.get(1)) : 0);
		} else {
			values.add(defaultHigh);
		}

		return values;
	}

	/**
	 * Save the values to shared preferences. This applies the changes to the
	 * preferences
	 */
	public static void saveValuesToSharedPreference(
			SharedPreferences sharedPreferences, String key, int valueLow,
			int valueHigh) {
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// This must stay in the same "low,high" format that getValuesFromSharedPreference parses.
		String finalValue = valueLow + "," + valueHigh;

		editor.putString(key, finalValue);
		// apply() writes to disk in the background, but the in-memory preferences change at once.
		// A getValueLow or getValueHigh right after this already sees the new pair.
		editor.apply();
	}

	/**
	 * super is not called, so the layout must supply android.R.id.summary and R.id.rangeBar
	 * itself. The checks below fail fast if either is absent.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected View onCreateView(final ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater != null)
			mMainView = layoutInflater.inflate(R.layout.layout_preference_rangebar, parent, false);
		else {
			throw new RuntimeException("LayoutInflater is null");
		}

		mSummary = mMainView.findViewById(android.R.id.summary);

		mRangeBar = mMainView.findViewById(R.id.rangeBar);
		if (mRangeBar == null)
			throw new RuntimeException(
					"RangeBar could not be found in the preference layout");

		if (mSummary == null) {
			throw new RuntimeException(
					"Summary could not be found in the preference layout");
		}

		return mMainView;
	}
	
	@Override
	protected void onBindView(View view) {
        super.onBindView(view);

        // A null summary text hides the summary row instead of showing an empty line.
        mSummary.setText(mSummaryText);
        mSummary.setVisibility(mSummaryText != null ? View.VISIBLE : View.GONE);

        // The bar is refilled from shared preferences on every bind, so values saved while the
        // view was gone are shown.
        mRangeBar.setValueLow(getValueLow());
        mRangeBar.setValueHigh(getValueHigh());
        mRangeBar.setMinValue(mMinValue);
        mRangeBar.setMaxValue(mMaxValue);
        mRangeBar.setAllowSameValues(mAllowSameValues);
        // The default listener runs first, so the values are already saved when the caller's
        // listener is notified.
        mRangeBar.setOnValuesChangedListener(new OnValuesChangedListener() {

			@Override
			public void onValuesChanged(int valueLow, int valueHigh) {
				mDefaultOnValuesChangedListener.onValuesChanged(valueLow, valueHigh);
				if (mOnValuesChangedListener != null)
					mOnValuesChangedListener.onValuesChanged(valueLow, valueHigh);	
			}
        	
        });
        // Listeners set before the view existed are kept in fields and attached here.
        if (mOnLowValueFocusedListener != null) {
            mRangeBar.setOnLowValueFocusedListener(mOnLowValueFocusedListener);
        }
        if (mOnLowValueUnfocusedListener != null) {
            mRangeBar.setOnLowValueUnfocusedListener(mOnLowValueUnfocusedListener);
        }
        if (mOnLowValueChangedListener != null) {
            mRangeBar.setOnLowValueChangedListener(mOnLowValueChangedListener);
        }
        if (mOnHighValueFocusedListener != null) {
            mRangeBar.setOnHighValueFocusedListener(mOnHighValueFocusedListener);
        }
        if (mOnHighValueUnfocusedListener != null) {
            mRangeBar.setOnHighValueUnfocusedListener(mOnHighValueUnfocusedListener);
        }
        if (mOnHighValueChangedListener != null) {
            mRangeBar.setOnHighValueChangedListener(mOnHighValueChangedListener);
        }
    }

	@Override
	public void setSummary(CharSequence summary) {
		// The view is updated only when the text actually changes. The text is also kept in
		// mSummaryText so a later onBindView can show it.
		if ((summary == null && mSummaryText != null)
				|| (summary != null && !summary.equals(mSummaryText))) {
			mSummaryText = summary;
			// Before onCreateView the text is only stored.
			if (mSummary != null) {
				mSummary.setText(summary);
				mSummary
						.setVisibility(mSummaryText != null ? View.VISIBLE
								: View.GONE);
			}
		}
	}

	/**
	 * @return The low value saved in shared preferences or the default low
	 *         value
	 */
	public int getValueLow() {
		// This reads shared preferences on each call and does no caching.
		return getValuesFromSharedPreference(mSharedPreferences, getKey(),
				mDefaultValueLow, mDefaultValueHigh).get(0);
	}

	/**
	 * Sets low value on the range bar and saves to shared preferences when set.
	 * 
	 * @param value
	 *            New low value
	 */
	public void setValueLow(int value) {
		// Both values share one entry, so the current high value is read back and rewritten
		// together with the new low value.
		saveValuesToSharedPreference(mSharedPreferences, getKey(), value,
				getValueHigh());

		if (mRangeBar != null)
			mRangeBar.setValueLow(value);
	}

	/**
	 * @return The high value saved in shared preferences or default high value
	 */
	public int getValueHigh() {
		return getValuesFromSharedPreference(mSharedPreferences, getKey(),
				mDefaultValueLow, mDefaultValueHigh).get(1);
	}

	/**
	 * Set the high value on the range bar and saves the value to shared
	 * preferences
	 * 
	 * @param value
	 *            New high value
	 */
	public void setValueHigh(int value) {
		// The current low value is read back so the stored pair keeps it.
		saveValuesToSharedPreference(mSharedPreferences, getKey(),
				getValueLow(), value);

		if (mRangeBar != null)
			mRangeBar.setValueHigh(value);
	}

	/**
	 * @return Default low value
	 */
	public int getDefaultValueLow() {
		return mDefaultValueLow;
	}

	/**
	 * Set the default value for the low value. This can either be set in the
	 * XML or a default value of 10 is used.
	 * 
	 * @param defaultValueLow
	 *            New default low value. If the low value is not set this value
	 *            is used
	 */
	public void setDefaultValueLow(int defaultValueLow) {
		this.mDefaultValueLow = defaultValueLow;
	}

	/**
	 * @return Default high value
	 */
	public int getDefaultValueHigh() {
		return mDefaultValueHigh;
	}

	/**
	 * Set the default value for the high value. This can either be set in the
	 * XML or a default value of 50 is used.
	 * 
	 * @param defaultValueHigh
	 *            New default high value. If the high value is not set this
	 *            value is used
	 */
	public void setDefaultValueHigh(int defaultValueHigh) {
		this.mDefaultValueHigh = defaultValueHigh;
	}

	/**
	 * @return Min value set on the range bar or the min value set in the XML
	 *         layout
	 */
	public int getMinValue() {
		// Before the view is created, this returns the value last set or read from XML.
		return mRangeBar != null ? mRangeBar.getMinValue() : mMinValue;
	}

	/**
	 * Set the new min value
	 * 
	 * @param minValue
	 *            New min value
	 */
	public void setMinValue(int minValue) {
		this.mMinValue = minValue;
		if (mRangeBar != null)
			mRangeBar.setMinValue(minValue);
	}

	/**
	 * @return Max value set on the range bar or the max value set in the XML
	 *         layout
	 */
	public int getMaxValue() {
		// Before the view is created, this returns the value last set or read from XML.
		return mRangeBar != null ? mRangeBar.getMaxValue() : mMaxValue;
	}

	/**
	 * Set the new max value
	 * 
	 * @param maxValue
	 *            New max value
	 */
	public void setMaxValue(int maxValue) {
		this.mMaxValue = maxValue;
		if (mRangeBar != null)
			mRangeBar.setMaxValue(maxValue);
	}

	/**
	 * @return Whether the range bar allows the values to be equal or not
	 */
	public boolean isAllowSameValues() {
		// Before the view is created, this returns the value last set or read from XML.
		return mRangeBar != null ? mRangeBar.isAllowSameValues()
				: mAllowSameValues;
	}

	/**
	 * Sets whether to allow the values to be equal or not
	 * 
	 * @param allowSameValues
	 *            Whether to allow same values or not
	 */
	public void setAllowSameValues(boolean allowSameValues) {
		this.mAllowSameValues = allowSameValues;
		if (mRangeBar != null)
			mRangeBar.setAllowSameValues(allowSameValues);
	}

	/**
	 * @return The set onValuesChangedListener
	 */
	public OnValuesChangedListener getOnValuesChangedListener() {
		return mOnValuesChangedListener;
	}

	/**
	 * Sets the on values changed listener
	 * 
	 * @param onValuesChangedListener
	 *            New listener for the range bar values
	 */
	public void setOnValuesChangedListener(
			OnValuesChangedListener onValuesChangedListener) {
		// The wrapper installed in onBindView forwards to this field after saving, so the bar
		// keeps that wrapper.
		this.mOnValuesChangedListener = onValuesChangedListener;
	}

	public OnLowValueFocusedListener getOnLowValueFocusedListener() {
		return mOnLowValueFocusedListener;
	}

	/**
	 * Set the {@link OnLowValueFocusedListener}
	 * 
	 * @param onLowValueFocusedListener
	 *            New listener for when the focus is set on the low value
	 */
	public void setOnLowValueFocusedListener(
			OnLowValueFocusedListener onLowValueFocusedListener) {
		this.mOnLowValueFocusedListener = onLowValueFocusedListener;
		if (mRangeBar != null)
			mRangeBar.setOnLowValueFocusedListener(mOnLowValueFocusedListener);
	}

	public OnLowValueUnfocusedListener getOnLowValueUnfocusedListener() {
		return mOnLowValueUnfocusedListener;
	}

	/**
	 * Set the {@link OnLowValueUnfocusedListener}
	 * 
	 * @param onLowValueUnfocusedListener
	 *            New listener for when the low value loses focus
	 */
	public void setOnLowValueUnfocusedListener(
			OnLowValueUnfocusedListener onLowValueUnfocusedListener) {
		this.mOnLowValueUnfocusedListener = onLowValueUnfocusedListener;
		if (mRangeBar != null)
			mRangeBar
					.setOnLowValueUnfocusedListener(mOnLowValueUnfocusedListener);
	}

	public OnLowValueChangedListener getOnLowValueChangedListener() {
		return mOnLowValueChangedListener;
	}

	/**
	 * Sets the {@link OnLowValueChangedListener}
	 * 
	 * @param onLowValueChangedListener
	 *            New listener for when the low value is changed
	 */
	public void setOnLowValueChangedListener(
			OnLowValueChangedListener onLowValueChangedListener) {
		this.mOnLowValueChangedListener = onLowValueChangedListener;
		if (mRangeBar != null)
			mRangeBar.setOnLowValueChangedListener(mOnLowValueChangedListener);
	}

	public OnHighValueFocusedListener getOnHighValueFocusedListener() {
		return mOnHighValueFocusedListener;
	}

	/**
	 * Set the {@link OnHighValueFocusedListener}
	 * 
	 * @param onHighValueFocusedListener
	 *            New listener for when the high value gets focus
	 */
	public void setOnHighValueFocusedListener(
			OnHighValueFocusedListener onHighValueFocusedListener) {
		this.mOnHighValueFocusedListener = onHighValueFocusedListener;
		if (mRangeBar != null)
			mRangeBar.setOnHighValueFocusedListener(mOnHighValueFocusedListener);
	}

	public OnHighValueUnfocusedListener getOnHighValueUnfocusedListener() {
		return mOnHighValueUnfocusedListener;
	}

	/**
	 * Set the {@link OnHighValueUnfocusedListener}
	 * 
	 * @param onHighValueUnfocusedListener
	 *            New listener for when the high value loses focus
	 */
	public void setOnHighValueUnfocusedListener(
			OnHighValueUnfocusedListener onHighValueUnfocusedListener) {
		this.mOnHighValueUnfocusedListener = onHighValueUnfocusedListener;
		if (mRangeBar != null)
			mRangeBar
					.setOnHighValueUnfocusedListener(mOnHighValueUnfocusedListener);
	}

	public OnHighValueChangedListener getOnHighValueChangedListener() {
		return mOnHighValueChangedListener;
	}

	/**
	 * Set the {@link OnHighValueChangedListener}
	 * 
	 * @param onHighValueChangedListener
	 *            New listener for when the high value changes
	 */
	public void setOnHighValueChangedListener(
			OnHighValueChangedListener onHighValueChangedListener) {
		this.mOnHighValueChangedListener = onHighValueChangedListener;
		if (mRangeBar != null)
			mRangeBar.setOnHighValueChangedListener(mOnHighValueChangedListener);
	}

	/**
	 * Initialize the preference. This gets the shared preferences and sets
	 * attributes given in the XML
	 */
    private void init(Context context, AttributeSet attrs) {
    	// Values are stored in the default shared preferences under this preference's key. The
    	// static helpers use the same store.
    	mContext = context;
        // Init the shared preferences
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        setAttributes(attrs);
    }
    
	/**
	 * Set the values of any attributes given in the XML
	 */
	private void setAttributes(AttributeSet attrs) {
		// This is recycled below. Attributes absent from the XML take the defaults passed to each
		// getter.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.VolumeRangePreference);

		mMinValue = typedArray.getInt(R.styleable.VolumeRangePreference_minValue, 0);
		mMaxValue = typedArray.getInt(R.styleable.VolumeRangePreference_maxValue, 100);
		mDefaultValueLow = typedArray.getInt(R.styleable.VolumeRangePreference_defaultValueLow, 10);
		mDefaultValueHigh = typedArray.getInt(R.styleable.VolumeRangePreference_defaultValueHigh, 50);
		mAllowSameValues = typedArray.getBoolean(R.styleable.VolumeRangePreference_allowSameValues, true);

		// The TypedArray is returned to the pool, so no value may be read from it after this line.
		typedArray.recycle();
	}
	
    /**
     * Default listener that saves the new values to preferences and notifies
     * the preference change listener, if there is one.
     */
    private final OnValuesChangedListener mDefaultOnValuesChangedListener = new OnValuesChangedListener() {
		// The pair is saved before the change listener runs, and the listener's boolean result is
		// ignored. The values are stored even if it returns false. The new value passed on is the
		// same "low,high" string that is saved, for example "10,50".
		@Override
		public void onValuesChanged(int valueLow, int valueHigh) {
	         // Save values to shared preferences
            saveValuesToSharedPreference(mSharedPreferences, getKey(),
                    valueLow, valueHigh);
        	
            // Call the onPreferenceChangeListener if there is one
            OnPreferenceChangeListener onPreferenceChangeListener = getOnPreferenceChangeListener();
            // Only one preference change listener can be set, so a null one means no one is
            // notified.
            if (onPreferenceChangeListener != null) {
            	onPreferenceChangeListener.onPreferenceChange(VolumeRangePreference.this,
	                    valueLow + "," + valueHigh);
            }
		}
    };
}
