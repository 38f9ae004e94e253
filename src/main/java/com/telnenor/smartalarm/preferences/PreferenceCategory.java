/*
 * A preference category that can show a help icon which, when tapped, opens a tooltip of HTML text
 * and logs the tap under a section name. The text, the icon's content description and the section
 * name come from the HelpImage attributes. The constructors store the context and the activity
 * resolved from it, then read those attributes. Each bind of the row sets up the icon. On the
 * first bind that needs it, a single HelpTooltipManager is created and handed the activity's
 * scroll view if present, else its list view, else neither. Every later tap reuses that manager.
 */
package com.telnenor.smartalarm.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.HelpTooltipManager;
import com.telnenor.smartalarm.tooltip.Tooltip;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.views.ScrollView;

public class PreferenceCategory extends android.preference.PreferenceCategory {

    private final Context mContext;
    /**
     * Used in onBindView to look up the scroll view or list, so a context without an activity
     * cannot serve a category that has help text.
     */
    private final Activity mActivity;
    private CharSequence mHelpTooltipText;
    private String mHelpImageContentDescription;
    private String mHelpSectionName;
    private HelpTooltipManager mHelpTooltipManager;
    private ScrollView mScrollView;
    private ListView mListView;


    @SuppressWarnings("unused")
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mActivity = Helper.Util.getActivity(context);
        extractAttributes(attrs);

    }


    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mActivity = Helper.Util.getActivity(context);
        extractAttributes(attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = Helper.Util.getActivity(context);
        extractAttributes(attrs);
    }


    /**
     * Reads no attributes, so the help text and content description stay null and onBindView
     * leaves the help icon without a description or a click listener.
     */
    public PreferenceCategory(Context context) {
        super(context);
        mContext = context;
        mActivity = Helper.Util.getActivity(context);

    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The icon exists only when the category's layout has R.id.helpImage; with any other
        // layout, no help wiring happens.
        ImageView helpImage = view.findViewById(R.id.helpImage);

        if (helpImage != null) {

            if (mHelpImageContentDescription != null) {
                helpImage.setContentDescription(mHelpImageContentDescription);
            }

            // Any AttributeSet makes this non-null, even an empty string, so a category declared
            // in XML always gets the click listener.
            if (mHelpTooltipText != null) {

                // The lookups run only on the first bind that reaches here, so a scroll view or
                // list added to the activity later is not picked up.
                if (mHelpTooltipManager == null) {
                    // get the ScrollView or ListView
                    mScrollView = mActivity.findViewById(R.id.scrollView);
                    mListView = mActivity.findViewById(android.R.id.list);

                    // The scroll view wins over the list; with neither present, the manager is
                    // built from the context alone.
                    if (mScrollView != null) {
                        mHelpTooltipManager = new HelpTooltipManager(mContext, mScrollView);
                    } else if (mListView != null) {
                        mHelpTooltipManager = new HelpTooltipManager(mContext, mListView);
                    } else {
                        mHelpTooltipManager = new HelpTooltipManager(mContext);
                    }
                }


                // The listener reads the fields when tapped, so it uses whatever text and section
                // name are set at that moment.
                helpImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHelpTooltipManager != null) {

                            mHelpTooltipManager.open(v, mHelpTooltipText, Tooltip.POSITION_LEFT);
                            // The section name is "Unknown" when the helpName attribute is
                            // missing.
                            CrashlyticsUtils.logHelpClick(mHelpSectionName);

                        }
                    }
                });

            }
        }

    }


    /**
     * A null attrs returns early and leaves all three fields null. Otherwise each missing
     * attribute gets a fallback, so none of the fields is null afterwards.
     */
    private void extractAttributes(AttributeSet attrs) {

        if (attrs == null) {
            return;
        }

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.HelpImage);


        // HelpText
        mHelpTooltipText = a.getString(R.styleable.HelpImage_helpText);

        // Replacing null with an empty string keeps the String cast and Html.fromHtml below from
        // receiving null.
        if (mHelpTooltipText == null) {
            mHelpTooltipText = "";
        }

        // contentDescription
        mHelpImageContentDescription = a.getString(R.styleable.HelpImage_contentDescription);

        if (mHelpImageContentDescription == null) {
            mHelpImageContentDescription = "";
        }

        // HelpName
        mHelpSectionName = a.getString(R.styleable.HelpImage_helpName);

        if (mHelpSectionName == null) {
            mHelpSectionName = "Unknown";
        }

        // to show html appropriately
        mHelpTooltipText = Html.fromHtml((String) mHelpTooltipText);

        // Returns the TypedArray to the framework once every attribute has been read; it must not
        // be read after this.
        a.recycle();
    }

}
