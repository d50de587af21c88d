/*
 * Static device queries: Android SDK level checks, whether a package is installed, whether gesture
 * navigation is on, and a font size scaled by screen height in dp. No state is shared, so each
 * method works alone with the Context or WindowManager the caller passes.
 */
package br.com.quatetor.v2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AndroidHelper {

    public final String TAG = this.getClass().getSimpleName();

    public static final String GUARDIAN_PACKAGE = "br.com.intelbras.guardian";

    public static boolean isAndroidVersionLowerThanAndroidO() {
        return getSdkVersion() < Build.VERSION_CODES.O;
    }

    public static boolean isAndroidVersionEqualsOrGreaterThanQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns true when PackageManager resolves the name and false on NameNotFoundException; other
     * exceptions reach the caller.
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();
        boolean isInstalled;

        try {
            // Send packageName as argument, along with PackageManager.GET_ACTIVITIES
            // is a flag to get all the information about package activities.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Below Q it returns false without reading settings; otherwise true only when navigation_mode
     * reads 2, with 0 used if the setting is absent.
     */
    public static boolean isGestureNavigationEnabled(Context context) {

        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = Settings.Secure.getInt(
                    context.getContentResolver(),
                    "navigation_mode", 0) == 2;
        }

        return result;

    }

    /**
     * Height in pixels divided by density gives dp, then a band picks the scale. Example: 1920 px
     * at density 2.625 is about 731 dp, so 20 becomes 16.
     */
    public static float getResponsiveFontSize(float initialSize, WindowManager windowManager) {

        float finalFontSize = 0;

        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        final float screenHeight = metrics.heightPixels / metrics.density;

        if (screenHeight <= 600) {
            finalFontSize = initialSize * 0.7f;
        } else if (screenHeight > 600 && screenHeight <=830) {
            finalFontSize = initialSize * 0.8f;
        } else if (screenHeight > 830 && screenHeight <= 900) {
            finalFontSize = initialSize;
        } else if (screenHeight > 900) {
            finalFontSize = initialSize * 1.2f;
        } else {
            // Only a NaN height lands here, since every number falls in a band above.
            finalFontSize = initialSize;
        }

        return finalFontSize;
    }

}
