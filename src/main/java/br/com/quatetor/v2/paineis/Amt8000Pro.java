/*
 * The same status parsing and frame building as the Lite variant, bound to the Pro model constant
 * through the constructor. updateStatusAttributes accepts a frame only when its model entry
 * matches, then reads partitions, siren, zones, problems, PGMs, battery and stay bits from fixed
 * entries. The command error is cleared only after all of these succeed. The event-read and
 * photo-request builders append a header, function values, payload and checksum, then copy the
 * list into an int array.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class Amt8000Pro extends Amt8000 {

    private static final String MODELO_AMT_8000_PRO = Constantes.AMT8000PRO;
    public final String TAG = getClass().getSimpleName();

    public Amt8000Pro() { this.model = MODELO_AMT_8000_PRO; }

    @Override
    public Painel updateStatusAttributes(List<String> status, Context context, boolean updateMessagesHash) {

        // Starts as an error; an exception or a rejected frame leaves it set, and exceptions are
        // logged, not rethrown.
        setCommandError(true);

        try {

            if (status.size() > BYTE_2_PGM_STATUS && status.get(BYTE_MODEL).equals(model)) {

                // Character 3 of entry 12 decides whether the panel is treated as partitioned.
                partitionedPanel = (status.get(12).charAt(3) == '1');

                setVersaoFirmware(updateFirmwareVersion(status));

                setParticoes(statusPartition(this, status, context));

                setSirenTriggered(statusSiren(status));

                setZonas(zonesStatus(this, status, context));

                setProblemas(updateProblems(context, status, newMessages));

                setPgms(updatePgms(context, status, this));

                updateBatteryStatus(status);

                // Entry 28 "10110000" yields statusGeralParticao "01" and armedStay true from its
                // first character.
                statusGeralParticao = String.valueOf(status.get(28).charAt(1)) + String.valueOf(status.get(28).charAt(2));
                armedStay = (status.get(28).charAt(0) == '1');

                setCommandError(false);

            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }

        return this;
    }

    @Override
    public int[] comandLeituraEventosAmt8000(int[] cmd) {
        List<Integer> frame = new ArrayList<>();
        int[] cmdVetor;
        // Length is payload size plus the two function values, so two cmd values give 4.
        int comprimento = cmd.length + 2;

        frame.add(0);
        frame.add(0);
        frame.add(srcId[0]);
        frame.add(srcId[1]);
        frame.add(0);
        frame.add(comprimento);
        int function = 0x39;
        frame.add(function);
        int varType = 0;
        frame.add(varType);

        for (int aCmd : cmd) {
            frame.add(aCmd);
        }

        // The checksum is computed over the whole list built so far and must stay the final value.
        frame.add(checkSum(frame));

        cmdVetor = new int[frame.size()];

        for (int ind = 0; ind < frame.size(); ind++) {
            cmdVetor[ind] = frame.get(ind);
        }

        return cmdVetor;
    }

    @Override
    public int[] comandSolicitacaoFoto(int[] cmd, int part, int indPart) {

        List<Integer> frame = new ArrayList<>();
        int[] cmdVetor;
        int comprimento;
        // Adds four for the two function values and the part and indPart values appended after
        // cmd.
        comprimento = (cmd.length + 4);

        frame.add(0);
        frame.add(0);
        // When the IP receiver flag is set, zeros replace the srcId values in the header.
        frame.add(LoginActivity.isRecIpAmt8000 ? 0 : srcId[0]);
        frame.add(LoginActivity.isRecIpAmt8000 ? 0 : srcId[1]);
        frame.add(0);
        frame.add(comprimento);

        frame.add(0x0B);
        frame.add(0xB0);

        for (int aCmd : cmd) {
            frame.add(aCmd);
        }

        frame.add(part);    // partição desejada
        frame.add(indPart); // índice da partição desejada

        // With a two-value cmd the frame is 6 + 2 + 2 + 2 + 1 = 13 ints.
        frame.add(checkSum(frame));

        cmdVetor = new int[frame.size()];

        for (int ind = 0; ind < frame.size(); ind++) {
            cmdVetor[ind] = frame.get(ind);
        }

        return cmdVetor;
    }

}
