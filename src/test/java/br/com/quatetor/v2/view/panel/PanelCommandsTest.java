package br.com.quatetor.v2.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.quatetor.v2.Host;
import br.com.quatetor.v2.Panels;
import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import standin.PanelStandIn;

/**
 * The whole panel (which also silences a fired siren), stay, partitions A-D, panic and the review
 * after a disarm on the main screen, for every model: each visible card is clicked
 * and the stand-in's state must follow, then the screen must show what the app reads back.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PanelCommandsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "model {0}")
    public static Collection<Object[]> models() {
        return Arrays.asList(new Object[][]{{PanelStandIn.AMT8000}, {PanelStandIn.AMT8000_PRO}, {PanelStandIn.AMT8000_LITE},
                {PanelStandIn.ELC6012NET}, {PanelStandIn.AMT2018}, {PanelStandIn.AMT2018_E_SMART}, {PanelStandIn.AMT1000_SMART},
                {PanelStandIn.AMT4010}, {PanelStandIn.ANM24NET}, {PanelStandIn.ANM24NET_G2}});
    }

    private final int model;
    private PanelStandIn standIn;
    private PanelStandIn.Panel p;
    private CentralMenuActivity screen;

    public PanelCommandsTest(int model) {
        this.model = model;
    }

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() throws Exception {
        Panels.stop(standIn);
    }

    @Test
    public void mainScreenCommands() throws Exception {
        standIn = Panels.start(model);
        p = standIn.panel();
        p.partitioned = true;
        p.zoneStay[0] = p.zoneStay[p.zoneCount - 1] = true;
        p.arm(-1, true, false);
        p.siren = true;
        p.zoneAlarm[0] = true;
        Receptor receptor = Panels.add(standIn, 2, true);
        receptor.setUsarPartA(true);
        receptor.setUsarPartB(true);
        receptor.setUsarPartC(true);
        receptor.setUsarPartD(true);
        new ReceptorDAO(Host.prepare()).salvar(receptor);
        screen = Panels.connect(receptor).get();
        shows(R.string.disparado);

        // A fired siren is silenced by the disarm, then the panel arms and disarms again
        TextView status = screen.panelBinding.tvPanelStatus;
        click(screen.panelBinding.llMainPanelInfo, () -> !p.siren && !p.partitionArmed[0] && !p.partitionArmed[1], status, false);
        click(screen.panelBinding.llMainPanelInfo, () -> p.partitionArmed[0], status, true);
        shows(R.string.ativado);
        click(screen.panelBinding.llMainPanelInfo, () -> !p.partitionArmed[0], status, false);
        // The review request after the disarm finds no Play Store, and the screen carries on
        assertFalse(screen.isFinishing());

        // Stay of the whole panel where the model shows it (ELC: its alarm partition); 2018 and 24 Net
        // hide it, but their listener must still send a stay (24 Net: its night partition B), not an empty command
        boolean net24 = model == PanelStandIn.ANM24NET_G2 || model == PanelStandIn.ANM24NET;
        int stayPartition = net24 || model == PanelStandIn.ELC6012NET ? 1 : 0;
        if (screen.panelBinding.rlStay.isShown() && screen.panelBinding.llMainStay.isEnabled()
                || model == PanelStandIn.AMT2018 || model == PanelStandIn.ANM24NET) {
            click(screen.panelBinding.llMainStay, () -> p.partitionArmed[stayPartition]
                    && (net24 || p.partitionStay[stayPartition]), status, true);
            click(screen.panelBinding.llMainStay, () -> !p.partitionArmed[stayPartition], status, false);
        }

        // Each partition card shown arms and disarms its own partition, and each stay card arms it in stay
        View[] cards = {screen.panelBinding.cvPartitionA, screen.panelBinding.cvPartitionB,
                screen.panelBinding.cvPartitionC, screen.panelBinding.cvPartitionD};
        View[] stays = {screen.panelBinding.rlStayPartitionA, screen.panelBinding.rlStayPartitionB,
                screen.panelBinding.rlStayPartitionC, screen.panelBinding.rlStayPartitionD};
        TextView[] texts = {screen.panelBinding.tvStatusPartitionA, screen.panelBinding.tvStatusPartitionB,
                screen.panelBinding.tvStatusPartitionC, screen.panelBinding.tvStatusPartitionD};
        for (int i = 0; i < 4; i++) {
            int part = i; // ELC: card A is the fence, card B the alarm
            if (cards[i].isShown()) {
                click(cards[i], () -> p.partitionArmed[part] && !p.partitionStay[part], texts[i], true);
                click(cards[i], () -> !p.partitionArmed[part], texts[i], false);
            }
            if (stays[i].isShown() && stays[i].isEnabled()) {
                click(stays[i], () -> p.partitionArmed[part] && p.partitionStay[part], texts[i], true);
                click(stays[i], () -> !p.partitionArmed[part], texts[i], false);
            }
        }

        // arming with an open zone is refused by the panel, and the screen tells why; the library keeps a
        // snackbar queued behind a shown one only weakly, so the one still shown is let go first (not on the
        // 2018, whose two partition commands give two refusals: there the second always queues behind the first)
        if (model != PanelStandIn.AMT2018) {
            Panels.waitFor(() -> snackbars(Host.root(screen)).isEmpty(), "a snackbar is still shown");
        }
        p.zoneOpen[1] = true;
        screen.panelBinding.llMainPanelInfo.performClick();
        String refused = model == PanelStandIn.AMT2018 // 2018 E/EG: the generic text
                ? screen.getString(R.string.generic_arm_error_message_1) + screen.getString(R.string.generic_arm_error_message_3)
                : screen.getString(R.string.msgZonaAberta);
        Panels.waitFor(() -> snackbars(Host.root(screen)).contains(refused), "not shown: " + refused);
        assertFalse(p.partitionArmed[0]);

        // Panic items of the drawer, as the model shows them
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        int[][] panics = {{R.id.nav_silent_emergency, 0}, {R.id.nav_medical_emergency, 3}, {R.id.nav_fire_panic, 2}, {R.id.nav_emergency, 1}};
        for (int[] panic : panics) {
            if (menu.findItem(panic[0]).isVisible()) {
                menu.performIdentifierAction(panic[0], 0);
                Panels.waitFor(() -> p.panic == panic[1], "panic " + panic[1]);
            }
        }
        assertEquals(1, p.panic);
    }

    /** Clicks, waits for the stand-in's state and until the card shows it (disarmed or not). */
    private void click(View view, BooleanSupplier state, TextView card, boolean armed) {
        view.performClick();
        Panels.waitFor(state, "stand-in state after a click on " + view.getResources().getResourceEntryName(view.getId()));
        String off = screen.getString(R.string.desativado);
        Panels.waitFor(() -> off.contentEquals(card.getText()) != armed, "card shows " + card.getText());
    }

    /** The texts of the snackbars shown under a view (one may still be leaving as the next comes). */
    static List<String> snackbars(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(snackbars(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Waits until the panel card shows a text. */
    private void shows(int text) {
        Panels.waitFor(() -> screen.getString(text).contentEquals(screen.panelBinding.tvPanelStatus.getText()),
                "shown: " + screen.panelBinding.tvPanelStatus.getText() + ", expected " + screen.getString(text));
    }
}
