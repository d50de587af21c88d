package br.com.quatetor.v2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.mlkit.common.internal.MlKitInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.StartApp;

/**
 * The host's part of a device (BUILD.md, "The host"): what Android does before the app's code runs,
 * and walking the app from its launcher as a user would. Test helper only.
 */
public final class Host {

    /** Firebase and ML Kit keep their state in statics, which live as long as the test class loader. */
    private static boolean providersInstalled;

    /** The device's ANDROID_ID, as prepare() sets it. */
    public static final String DEVICE = "5f3a9c21d4e8b706";

    private Host() { }

    /** Manifest providers installed, ANDROID_ID set, the app's own task listed, notifications granted. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        if (!providersInstalled) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "br.com.quatetor.v2.firebaseinitprovider");
            Robolectric.setupContentProvider(MlKitInitProvider.class, "br.com.quatetor.v2.mlkitinitprovider");
            providersInstalled = true;
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, StartApp.class);
        task.topActivity = task.baseActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return app;
    }

    /** Lets the main looper run for the given time (posted and delayed work). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app asked to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher and follows it to the login screen, answering the siren warning with "continue". */
    public static ActivityController<LoginActivity> startToLogin(Intent launch) {
        Robolectric.buildActivity(StartApp.class, launch).setup();
        Intent login = null;
        for (int i = 0; i < 20 && login == null; i++) {
            idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && RuntimeEnvironment.getApplication()
                    .getString(R.string.msg_restore_siren).equals(shadowOf((AlertDialog) dialog).getMessage())) {
                // the siren warning: "continuar" is its negative button
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle(500);
            }
            Intent next;
            while (login == null && (next = nextStarted()) != null) {
                if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    login = next;
                }
            }
        }
        if (login == null) {
            throw new AssertionError("StartApp did not open LoginActivity");
        }
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        idle(1000);
        return controller;
    }

    /** The texts of every shown TextView under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the row's settings button and the popup item with the given title. */
    public static void rowMenu(LoginActivity login, Receptor receptor, int title) {
        ListView list = login.findViewById(R.id.lvReceivers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (receptor.getId().equals(((Receptor) list.getAdapter().getItem(i)).getId())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.imbSettingsMenu).performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (login.getString(title).contentEquals(menu.getMenu().getItem(i).getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        Host.idle(200);
    }
}
