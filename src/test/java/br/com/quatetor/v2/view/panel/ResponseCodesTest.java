/*
 * Checks, row by row, what ResponseServiceImpl shows the user for a reply to the arm-partition-A
 * command. Each row builds a fresh activity with a FrameLayout root, a Receptor and panel object
 * of the row's model, and a service bound to that root, then passes the reply through
 * validateResponse and interpretCommandResponse. The snackbars found under the root and the latest
 * toast are gathered; a row passes when nothing is shown for code 0, and when the expected string
 * is among the shown texts otherwise.
 */
package br.com.quatetor.v2.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.Host;
import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.threads.SendCommandTask;

/** The panel's answer to a command, as the user is told of it (ResponseServiceImpl), for both frame families. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCodesTest {

    @Test
    public void replyCodesAreShownToTheUser() {
        // Prepared once; every row of the table reuses it.
        Host.prepare();
        // model, reply, text shown (0: none); V2 refusals are F0 FD and a code the app reads in decimal (0x27 = 39,
        // zone open), V1 ones [02][E9][code]
        Object[][] cases = {
                {1, "00 00 00 00 00 02 F0 FE F3", 0},
                {1, "00 00 00 00 00 03 F0 FD 27 00", R.string.msgZonaAberta},
                {1, "00 00 00 00 00 03 F0 FD 20 00", R.string.msgParticaoSemZona},
                {1, "00 00 00 00 00 03 F0 FD 3F 00", R.string.msgZonaDesabilitada},
                {1, "00 00 00 00 00 03 F0 FD 15 00", R.string.erro_permissao_operacao},
                {1, "00 00 00 00 00 03 F0 FD 35 00", R.string.msgErroSenhaDownload},
                {1, "00 00 00 00 00 03 F0 FD 28 00", R.string.all_try_again_message},
                {1, "00 00 00 00 00 03 F0 FD 2D 00", R.string.all_try_again_message},
                {65, "02 E9 FE", 0},
                {65, "02 E9 E4", R.string.msgZonaAberta},
                {65, "02 E9 EA", R.string.msgParticaoSemZona},
                {65, "02 E9 E7", R.string.erro_permissao_operacao},
                {65, "02 E9 EB", R.string.erro_permissao_operacao},
                {65, "", R.string.msgErroSocket},
        };
        for (Object[] c : cases) {
            // A new activity and root for each row, so snackbars left by an earlier row are not
            // counted again.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            View root = new FrameLayout(activity);
            activity.setContentView(root);
            Receptor receptor = new Receptor();
            receptor.setModelId((Integer) c[0]);
            // Only model ids 1 and 65 appear in the table; 1 gives an Amt8000 and any other id an
            // Amt4010.
            Painel panel = (Integer) c[0] == 1 ? new Amt8000() : new Amt4010();
            panel.setReceptor(receptor);
            panel.setVersaoFirmware(90);
            ResponseServiceImpl service = new ResponseServiceImpl(receptor,
                    new SendCommandTask(new int[0], null, receptor, new ProgressDialog(activity), null, root), root);

            // The reply goes through validateResponse first, and its result is interpreted as the
            // answer to the panel's arm-partition-A command.
            service.interpretCommandResponse(service.validateResponse(reply((String) c[1])), panel.getComandoAtivarA(), panel);
            // Lets posted snackbars and toasts appear before they are collected.
            Host.idle(100);
            List<String> shown = PanelCommandsTest.snackbars(Host.root(activity));
            if (ShadowToast.getLatestToast() != null) {
                shown.add(ShadowToast.getTextOfLatestToast());
                // Reset after reading, so the next row's getLatestToast cannot return this row's
                // toast.
                ShadowToast.reset();
            }
            String expected = (Integer) c[2] == 0 ? null : activity.getString((Integer) c[2]);
            // The message carries model, reply and shown texts; this fails both when text appears
            // for a 0 row and when nothing appears for a row that expects text.
            assertEquals(c[0] + " " + c[1] + " " + shown, expected == null, shown.isEmpty());
            // Other texts may be shown too; only the expected one must be among them.
            assertTrue(c[0] + " " + c[1] + " " + shown, expected == null || shown.contains(expected));
        }
    }

    /** The reply as SocketController hands it on: one 8-bit binary string per byte. */
    private static List<String> reply(String hex) {
        List<String> bytes = new ArrayList<>();
        // An empty reply gives an empty list; splitting "" would give one empty token, which
        // parseInt rejects.
        for (String b : hex.isEmpty() ? new String[0] : hex.split(" ")) {
            // Each byte becomes an 8-character binary string, zero-padded on the left: "F0" is
            // 240, giving "11110000"; "27" is 39, giving "100111", padded to "00100111".
            bytes.add(String.format("%8s", Integer.toBinaryString(Integer.parseInt(b, 16))).replace(' ', '0'));
        }
        return bytes;
    }
}
