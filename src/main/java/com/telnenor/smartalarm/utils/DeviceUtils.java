package com.telnenor.smartalarm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

/**
 * Display metrics and the real screen size are copied into this instance once, in the constructor.
 * After a rotation or other display change, build a new instance to read current sizes.
 */
public class DeviceUtils {

    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    private final Point realSize = new Point();
    private final Context mContext;
    private final Configuration mConfiguration;
    private final Display mDefaultDisplay;

    /**
     * The context must be an Activity, because it is cast to reach the window manager. Any other
     * Context throws ClassCastException here.
     */
    public DeviceUtils(Context context) {
        mContext = context;
        mConfiguration = mContext.getResources().getConfiguration();
        mDefaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        mDefaultDisplay.getMetrics(mDisplayMetrics);
        mDefaultDisplay.getRealSize(realSize);
    }

    /**
     * Current screen width in dp.
     */
    public int getWidthDp() {
        return mConfiguration.screenWidthDp;
    }

    /**
     * Current screen height in dp.
     */
    public int getHeightDp() {
        return mConfiguration.screenHeightDp;
    }

    /**
     * Smallest screen width in dp, which stays the same in portrait and
     * landscape orientation.
     */
    public int getSmallestWidthDp() {
        return mConfiguration.smallestScreenWidthDp;
    }

    /**
     * Current screen width in pixels, computed from the dp width and the display density.
     */
    public int getWidthPixels() {
        // The dp width is multiplied by density, and the cast drops the fraction. For example, 411
        // dp at density 2.625 gives 1078.875, which becomes 1078 px. This is the app area from the
        // configuration, not the full panel.
        return (int) (mConfiguration.screenWidthDp * mDisplayMetrics.density);
    }

    /**
     * Current screen height in pixels, computed from the dp height and the display density.
     */
    public int getHeightPixels() {
        return (int) (mConfiguration.screenHeightDp * mDisplayMetrics.density);
    }

    /**
     * Smallest screen width in pixels, computed from the smallest dp width and
     * the display density. Stays the same in portrait and landscape orientation.
     */
    public int getSmallestWidthPixels() {
        return (int) (mConfiguration.smallestScreenWidthDp * mDisplayMetrics.density);
    }

    public double getScreenWidthInches() {
        // Uses the full physical pixel count, including system bars, divided by the horizontal
        // dots per inch. For example, 1080 px at 420 dpi gives about 2.571 in.
        return realSize.x / mDisplayMetrics.xdpi;
    }

    public double getScreenHeightInches() {
        return realSize.y / mDisplayMetrics.ydpi;
    }

    public int getScreenWidthPixels(){
        return realSize.x;
    }

    public int getScreenHeightPixels(){
        return realSize.y;
    }

    /**
     * Pythagoras on the two inch values. For example, 2.571 in and 4.571 in give sqrt(6.61 +
     * 20.90), which is about 5.25 in.
     */
    public double getDiagonalInches(){
        return Math.sqrt(Math.pow(getScreenWidthInches(), 2) + Math.pow(getScreenHeightInches(), 2));
    }

    /**
     * Device screen orientation as one of the ORIENTATION_ constants.
     */
    public int getOrientation() {
        // Any platform value other than portrait or landscape, including an undefined orientation,
        // maps to ORIENTATION_UNDEFINED.
        switch (mConfiguration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return ORIENTATION_LANDSCAPE;
            case Configuration.ORIENTATION_PORTRAIT:
                return ORIENTATION_PORTRAIT;
            default:
                return ORIENTATION_UNDEFINED;
        }
    }

    /**
     * The top of the visible display frame is taken as the status bar height. This returns 0 when
     * no Activity can be reached from the context.
     */
    public static int getStatusBarHeightPixels(Context context) {
        Rect rectangle = new Rect();
        Activity activity = Helper.Util.getActivity(context);
        if (activity != null) {
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            return rectangle.top;
        }
        return 0;
    }

}
