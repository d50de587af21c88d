/*
 * Drives the app's screens under Robolectric and checks that each one opens and finds its
 * resources. Each step taps a view or menu item, takes the next app intent from started(), builds
 * that activity in open(), and checks it with check(). Failures go into faults instead of failing
 * at once, so one run reports every broken screen, and each test ends by asserting that list is
 * empty. The helpers share state: step labels the current action, opened holds controllers until
 * close() tears them down, seen collects class names, and err buffers System.err between checks.
 * Two tests instead scan the source text under src/main/java for R fields and binding classes and
 * resolve each one.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl.ErrorsType;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.panel.EventsActivity;
import br.com.quatetor.v2.view.settings.ExportDataActivity;
import standin.PanelStandIn;

/**
 * Every built screen opens from the intent its caller builds, and finds every resource it
 * asks for (a missing one throws, or is logged by the screen's own catch).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Tests append messages here rather than asserting, then compare the joined text with "" at
     * the end so the failure message lists every fault.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Receives System.err from setUp on; check() scans it and then resets it, so each printed line
     * is judged only once.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can restore the real stream for later tests.
     */
    private PrintStream stdErr;
    /**
     * Label of the action in progress, usually the resource entry name of the tapped id, used in
     * "nothing started at" and closing faults.
     */
    private String step = "";
    /**
     * Controllers built by open() since the last close(); they stay alive until close() walks them
     * in insertion order and clears the list.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Simple names of every activity open() built; a TreeSet sorts them, so the panel test can
     * compare toString() with a fixed alphabetical list.
     */
    private final TreeSet<String> seen = new TreeSet<>();

    @Before
    public void setUp() {
        Host.prepare();
        stdErr = System.err;
        // Autoflush pushes each printed line into the buffer before check() reads it.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        System.setErr(stdErr);
    }

    @Test
    public void appScreensOpenFromTheirCallers() throws Exception {
        LoginActivity login = Host.startToLogin(null).get();
        check("LoginActivity", login);
        // The login screen starts another app screen on its own; if nothing starts, open(null)
        // records a fault and returns null.
        open(started());                                            // terms of use, first access
        // A null result flows on: later click() and menu() calls on null return null without
        // adding a second fault for the same break.
        Activity register = menu(login, R.id.menu_plus);
        click(register, R.id.imageViewQrCode);                      // scanner
        // Must come before the search tap so the search sees a connected Wi-Fi whose address is
        // 127.0.0.200.
        wifi();
        click(register, R.id.rlSearchPanels);                       // search on the network
        menu(login, R.id.menu_news);
        // This item shows a fragment rather than starting an activity, so it is clicked directly
        // and checked with fragment() instead of open().
        shadowOf(login).clickMenuItem(R.id.menu_export_guardian);
        fragment(login, "InstallGuardianBottomSheet");
        // The inner click returns the partner screen, and the outer click taps its edit button.
        click(click(login, R.id.llParceiro), R.id.fabEdit);         // partner, its editor
        Activity settings = menu(login, R.id.menu_settings);
        // Each row is tapped on the same settings instance, and each screen it opens stays in
        // opened until close().
        for (int id : new int[]{R.id.rlPushSettings, R.id.rlAutoConnectionSettings, R.id.rlShareTokenSettings,
                R.id.rlUserManualSettings, R.id.rlNewsSettings, R.id.rlStorageAndData, R.id.rlSendErrorReport}) {
            click(settings, id);
        }
        click(click(click(settings, R.id.rlPrivacyPolicySettings), R.id.rlEnglishPrivacy), R.id.btnAccept);

        Activity onboarding = click(login, R.id.ivMigrationBanner);
        // The cast is kept because later steps call ExportDataActivity methods; a null result
        // fails assertNotNull with the faults gathered so far.
        ExportDataActivity export = (ExportDataActivity) click(onboarding, R.id.btnSkip);
        assertNotNull(String.join("\n", faults), export);
        menu(export, R.id.item_zonas_info);                         // export info
        // Feeding the result map straight to onReceiversValidationComplete skips the network
        // validation. Receptors 1 and 2 share a MAC, which is what the select_client_dialog check
        // below expects to see.
        Map<Receptor, ErrorsType> validated = new HashMap<>();      // as the validation task reports
        validated.put(receptor(1, "001A3F000001"), ErrorsType.NO_ERROR);
        validated.put(receptor(2, "001A3F000001"), ErrorsType.NO_ERROR);
        validated.put(receptor(3, "001A3F000003"), ErrorsType.PASSWORD_ERROR);
        export.onReceiversValidationComplete(validated, null);
        fragment(export, "select_client_dialog");
        close();
        assertEquals("", String.join("\n", faults));
    }

    @Test
    public void panelScreensOpenFromTheMainScreensDrawer() throws Exception {
        // Panels.start is given AMT8000 first; the loop then switches the model through setModel
        // and reuses the same PanelStandIn.
        PanelStandIn standIn = Panels.start(PanelStandIn.AMT8000);
        try {
            for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT4010, PanelStandIn.AMT2018_E_SMART}) {
                PanelStandIn.Panel panel = standIn.setModel(model);
                panel.zoneOpen[1] = true;
                panel.zoneBypass[2] = true;
                panel.setProblem(PanelStandIn.LOW_BATTERY, true);
                // The 1130 event carries two photos, so the AMT8000 events screen offers a picture
                // to tap.
                panel.addEvent("1130", 2, 1).photos = new byte[][]{{1, 2, 3}, {4, 5, 6}};
                panel.addEvent("3401", 1, 1);
                Receptor receptor = Panels.add(standIn, 2, true);
                // main comes from Panels.connect, not open(), so it is not in opened and close()
                // leaves it alive; that is why main.get() still works as a context at the delete
                // below.
                ActivityController<CentralMenuActivity> main = Panels.connect(receptor);
                check("CentralMenuActivity " + model, main.get());
                Menu drawer = ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu();
                for (int item : new int[]{R.id.nav_sector, R.id.nav_partitions, R.id.nav_pgm, R.id.nav_problems,
                        R.id.nav_status, R.id.nav_events}) {
                    // Only visible items are opened; across the three models the expected seen set
                    // holds both ZonasActivity and ZonesActivity.
                    if (drawer.findItem(item).isVisible()) {
                        step = model + " " + main.get().getResources().getResourceEntryName(item);
                        drawer.performIdentifierAction(item, 0);
                        Activity screen = open(started());
                        // The photo path runs only for AMT8000, which is why EventsImageActivity
                        // appears once in the expected names.
                        if (screen instanceof EventsActivity && model == PanelStandIn.AMT8000) {
                            RecyclerView rows = screen.findViewById(R.id.rv_events);
                            // The rows fill in after a background load, so the tap waits until at
                            // least one child exists.
                            Panels.waitFor(() -> rows.getChildCount() > 0, "no event rows");
                            rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_picture).performClick();
                            step = "photos";
                            open(started());                        // the event's photos
                        }
                        // close() also destroys the photos screen when one was opened for this
                        // item.
                        close();                                    // back to the main screen
                    }
                }
                drawer.performIdentifierAction(R.id.nav_exit, 0);    // logout, back to the login screen
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                step = model + " nav_exit";
                open(started());
                close();
                new ReceptorDAO(main.get()).deletar(receptor.getId());  // no auto-connect to it at the next start
            }
        } finally {
            // In the finally block, so the panel is stopped even when a step throws.
            Panels.stop(standIn);
        }
        assertEquals("", String.join("\n", faults));
        // seen is collected across all three models, so this lists every panel screen any model
        // reached.
        assertEquals("[EventsActivity, EventsImageActivity, LoginActivity, PanelAndNetworkStatusActivity, PartitionsActivity, "
                + "PgmsActivity, ProblemsActivity, ZonasActivity, ZonesActivity]", seen.toString());
    }

    @Test
    public void everyRFieldTheBuiltCodeUsesResolvesToItsResource() throws Exception {
        Map<String, String> built = builtSources();
        TreeSet<String> used = new TreeSet<>();
        // The lookbehind skips R preceded by a word character or a dot, so android.R.string.ok and
        // fields such as this.R are not counted; group 1 is the resource type and group 2 the
        // field name.
        Pattern field = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        for (String text : built.values()) {
            for (Matcher f = field.matcher(text); f.find(); ) {
                used.add(f.group(1) + "." + f.group(2));
            }
        }
        Resources resources = Host.prepare().getResources();
        for (String name : used) {
            String[] parts = name.split("\\.");
            // Reflection on the generated R$type class; a field that does not exist throws and
            // fails the whole test, not a single fault.
            int id = Class.forName("br.com.quatetor.v2.R$" + parts[0]).getField(parts[1]).getInt(null);
            try {
                // Entry names keep dots where R field names have underscores, so style
                // AppTheme.NoActionBar becomes style.AppTheme_NoActionBar and matches
                // R.style.AppTheme_NoActionBar.
                String found = resources.getResourceTypeName(id) + "." + resources.getResourceEntryName(id).replace('.', '_');
                // A different name means the id resolves to some other resource than the one the
                // field names.
                if (!found.equals(name)) {
                    faults.add(name + " is " + found);
                }
            } catch (Resources.NotFoundException e) {
                faults.add(name + " missing");
            }
        }
        // Guards the scan itself: a wrong path or pattern would find nothing and pass the check
        // below vacuously.
        assertTrue(used.size() > 500);
        assertEquals("", String.join("\n", faults));
    }

    /** Each binding's layout has the root, ids and view types its bind() expects (dialogs and rows included). */
    @Test
    public void everyBindingTheProgramUsesInflatesItsLayout() throws Exception {
        // Inflating with the app theme lets theme attributes in the layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(Host.prepare(), R.style.AppTheme_NoActionBar));
        int count = 0;
        for (String name : builtSources().keySet()) {
            if (name.contains("/databinding/")) {
                count++;
                // Turns the relative path into a class name, e.g.
                // br/com/quatetor/v2/databinding/XBinding.java becomes
                // br.com.quatetor.v2.databinding.XBinding.
                String type = name.replace('/', '.').replaceAll("\\.java$", "");
                try {
                    // The generated static inflate(LayoutInflater) takes no instance, hence
                    // invoke(null, ...). Its bind() step throws on a missing id or wrong view
                    // type, which arrives wrapped in InvocationTargetException.
                    Class.forName(type).getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (InvocationTargetException e) {
                    faults.add(type + ": " + e.getCause());
                }
            }
        }
        // Same guard as the R test: without it an empty binding list would pass.
        assertTrue(count > 40);
        assertEquals("", String.join("\n", faults));
    }

    /** src/main/java minus the pom's excludes, R.java and the bindings nothing built uses. */
    private static Map<String, String> builtSources() throws Exception {
        List<Pattern> excludes = new ArrayList<>();
        // Reads only excludes under br/ from the pom; paths are relative to the working directory.
        Matcher m = Pattern.compile("<exclude>(br/[^<]+)</exclude>").matcher(read(Paths.get("pom.xml")));
        while (m.find()) {
            excludes.add(Pattern.compile(Pattern.quote(m.group(1)).replace("*", "\\E[^/]*\\Q")));
        }
        Path root = Paths.get("src/main/java");
        Map<String, String> built = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                String name = root.relativize(file).toString();
                // matches() needs the whole relative path to fit an exclude; the generated R.java
                // is left out as well.
                if (excludes.stream().noneMatch(p -> p.matcher(name).matches()) && !name.endsWith("/R.java")) {
                    built.put(name, read(file));
                }
            }
        }
        // Bindings are set aside so that only those the kept code refers to are put back.
        Map<String, String> bindings = new HashMap<>();
        for (String name : new ArrayList<>(built.keySet())) {
            if (name.contains("/databinding/")) {
                bindings.put(name, built.remove(name));
            }
        }
        // Repeats until a pass adds nothing, because a binding brought back can name another
        // binding; it ends because each pass that adds shrinks bindings.
        for (boolean added = true; added; ) {                       // used by the code, or by a used binding
            added = false;
            String texts = String.join("", built.values());
            for (String name : new ArrayList<>(bindings.keySet())) {
                // The regex removes the directory and the .java suffix, so
                // .../databinding/XBinding.java is looked for as XBinding in the joined text.
                if (texts.contains(name.replaceAll(".*/|\\.java$", ""))) {
                    built.put(name, bindings.remove(name));
                    added = true;
                }
            }
        }
        return built;
    }

    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path));
    }

    /**
     * Only builds the object for the validation map; it is not saved.
     */
    private static Receptor receptor(int id, String mac) {
        Receptor receptor = new Receptor();
        receptor.setId(id);
        receptor.setDescricao("Central " + id);
        receptor.setIpdns("127.0.0.1");
        receptor.setPorta("9009");
        receptor.setSenha("4321");
        receptor.setMacCentral(mac);
        receptor.setPerfil(new Perfil(id));
        return receptor;
    }

    /** A Wi-Fi network whose /24 is on loopback, so the network search probes nothing else. */
    private static void wifi() throws Exception {
        // A throwaway activity is used only to reach the system services whose shadows are set up.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        shadowOf(any.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.200"));
        // Takes WifiManager from the application context, where the app's own lookup would find
        // the shadowed connection info.
        shadowOf(any.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** The next activity of the app that was started, waiting up to 20 s for a background task. */
    private static Intent started() {
        // Polls every 100 ms until the deadline; intents with no component or from another package
        // are consumed and skipped, so share and store intents do not stop the wait.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent next = Host.nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("br.com.quatetor.v2")) {
                return next;
            }
            Host.idle(100);
        }
        // Null means nothing of the app started within 20 s; open() turns that into a fault.
        return null;
    }

    private Activity menu(Activity activity, int item) {
        if (activity == null) {
            return null;
        }
        // Set before the click so a failure inside open() is reported under this item.
        step = activity.getResources().getResourceEntryName(item);
        shadowOf(activity).clickMenuItem(item);
        return open(started());
    }

    private Activity click(Activity activity, int id) {
        if (activity == null) {
            return null;                                            // its fault is already recorded
        }
        step = activity.getResources().getResourceEntryName(id);
        View view = activity.findViewById(id);
        if (view == null) {
            faults.add(activity.getLocalClassName() + ": no view " + step);
            return null;
        }
        view.performClick();
        return open(started());
    }

    private Activity open(Intent intent) {
        if (intent == null) {
            faults.add("nothing started at " + step);
            return null;
        }
        // The short name labels faults even when the class cannot be built.
        String name = intent.getComponent().getShortClassName();
        Activity activity = null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume, so check() can expect RESUMED.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            seen.add(type.getSimpleName());
            activity = controller.get();
            // Lets work the screen posted during startup run before it is checked.
            Host.idle(500);
        } catch (Throwable t) {
            faults.add(name + ": " + t);
        }
        check(name, activity);
        return activity;
    }

    /** Closes the screens opened since the last call, as Back does. */
    private void close() {
        for (ActivityController<? extends Activity> controller : opened) {
            try {
                // A failure while closing is recorded with the current step and does not stop the
                // other controllers from closing.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                faults.add(step + " closing: " + e);
            }
        }
        opened.clear();
    }

    private void fragment(Activity activity, String tag) {
        // Lets the fragment transaction commit before the manager is queried.
        Host.idle(500);
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment must exist and have a view; a tag that is found but has no view counts as
        // not shown.
        if (fragment == null || fragment.getView() == null) {
            faults.add(tag + ": not shown");
        }
        check(tag, activity);
    }

    /** Resumed (or finished by its own code), and no missing resource thrown, logged or printed. */
    private void check(String name, Activity activity) {
        // A screen that finished itself is exempt; every other built screen must have reached
        // RESUMED.
        if (activity != null && !activity.isFinishing()
                && !((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            faults.add(name + ": not resumed");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Walks the whole cause chain, so a resource error wrapped in another exception is
            // still found.
            for (Throwable t = item.throwable; t != null; t = t.getCause()) {
                if (t instanceof Resources.NotFoundException || t instanceof InflateException
                        || String.valueOf(t.getMessage()).startsWith("Missing required view")) {
                    faults.add(name + ": " + item.tag + " " + t);
                }
            }
        }
        // Clearing the log keeps the next check from reporting the same entries again.
        ShadowLog.clear();
        for (String line : err.toString().split("\n")) {
            if (line.matches(".*(NotFoundException|InflateException|Missing required view).*")) {
                faults.add(name + ": " + line.trim());
            }
        }
        err.reset();
    }
}
