/*
 * Static helpers for the app's screens: styling the support action bar and status bar, building an
 * alert icon and a simple alert dialog, and querying task, process and display state. The class
 * keeps no fields, and every method except isAppInBackGround takes a Context. getActionBar needs
 * that Context to be an AppCompatActivity, and setUpWindow needs an Activity.
 */
package br.com.quatetor.v2.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import br.com.quatetor.v2.R;

import java.util.List;
import java.util.Objects;

public class ActivityHelper {

    //Create Action bar items
    public static ActionBar getActionBar(Context context) {
        // The cast throws ClassCastException unless the context is an AppCompatActivity.
        // requireNonNull throws if the activity has no support action bar yet, for example before
        // setSupportActionBar has been called.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so the title and
        // home-as-up are hidden and only the custom layout set next is drawn.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_action_bar);
        actionBar.setBackgroundDrawable(context.getDrawable(R.color.action_bar_color));
        return actionBar;
    }

    /**
     * The window changes run through runOnUiThread. Called from the UI thread, the block runs at
     * once. Called from another thread, the window may be returned before it is styled.
     */
    public static Window setUpWindow(Context context) {
        Activity activity = (Activity) context;
        // get window
        Window window = activity.getWindow();
        activity.runOnUiThread(() -> {
            // clearing flag for getting color inside window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and translucent status is cleared, which is why both flag changes come first.
            window.setStatusBarColor(context.getColor(R.color.status_bar_color));
        });
        return window;
    }

    /**
     * Returns the app's warning icon resized to the exact pixel size of the platform dialog alert
     * icon. Both drawables must be BitmapDrawables or the casts throw.
     */
    public static Drawable getAlertIcon(Context context) {
        Drawable ic_systemWarning = ResourcesCompat.getDrawable(context.getResources(), android.R.drawable.ic_dialog_alert, context.getTheme());
        Bitmap ic_systemWarningBitmap = ((BitmapDrawable) ic_systemWarning).getBitmap();

        Drawable ic_584_loudspeaker_the_volume_speaker = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_adv_atencao_light_novo, context.getTheme());
        Bitmap ic_584_loudspeaker_the_volume_speaker_bitmap = ((BitmapDrawable) ic_584_loudspeaker_the_volume_speaker).getBitmap();

        // Scales without filtering (false). Example: a 96x96 app icon against a 48x48 system icon
        // gives a 48x48 bitmap.
        Bitmap bitmap = Bitmap.createScaledBitmap(ic_584_loudspeaker_the_volume_speaker_bitmap, ic_systemWarningBitmap.getWidth(), ic_systemWarningBitmap.getHeight(), false);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Fills the caller's builder with a fixed info icon and the platform's alert title and OK
     * label, then shows the dialog at once. Because OK has a null listener, clicking it only
     * dismisses the dialog.
     */
    public static AlertDialog buildAndShowAlerts(AlertDialog.Builder builder, String message, Context context) {
        return builder.setIcon(R.drawable.icon_info_dark)
                .setTitle(context.getString(android.R.string.dialog_alert_title))
                .setMessage(message)
                .setPositiveButton(context.getString(android.R.string.ok), null)
                .show();
    }

    /**
     * Returns true at the first running task whose base activity's package equals this app's
     * package, compared case-insensitively. An empty task list gives false.
     */
    public static boolean isRunning(Context context) {

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : recentTasks) {

            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * getMyMemoryState fills a fresh RunningAppProcessInfo for this process. Any importance other
     * than IMPORTANCE_FOREGROUND, including visible or foreground-service, counts as background.
     */
    public static boolean isAppInBackGround() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * True if at least one display is in any state other than STATE_OFF, so dozing counts as on.
     * The loop keeps scanning after a match, and an empty display list gives false.
     */
    public static boolean isScreenOn(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean screenOn = false;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                screenOn = true;
            }
        }
        return screenOn;
    }

}
