/*
 * Builds an EEPROM read request for this panel family, sends it over the shared SocketController
 * and returns the reply converted to strings. getCommand assembles the header, the panel's source
 * id, its read-EEPROM command and two 16-bit address words, then closes the frame with an XOR
 * checksum. When the static LoginActivity.isRecIpAmt8000 flag is set, the frame is wrapped again
 * with a length value, a 0xE7 marker and a second checksum.
 */
package br.com.quatetor.v2.services.impl.elc6012Net;

import br.com.quatetor.v2.exceptions.ActionCancelledException;
import br.com.quatetor.v2.exceptions.ConverterException;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GetAndSendCommandElcImpl extends GetAndSendCommandService {

    private final SocketController socketController;
    private final Painel painel;

    public GetAndSendCommandElcImpl(SocketController socket, Painel painel) {
        super(socket, painel);
        this.socketController = socket;
        this.painel = painel;
    }

    @Override
    public List<String> execute(int startAddressDec1, int startAddressDec2, int registers, ManageProgressDialog callback) throws ActionCancelledException {
        // startAddressDec1 is not passed on: startAddressDec2 fills the first address word and
        // registers fills the second. Any failure prints the stack trace and returns null.
        try {
            return socketController.convertToProtocoloAmt8000(socketController.sendCommand(getCommand(this.painel, startAddressDec2, registers)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int[] getCommand(Painel painel, int startAddressDec1, int startAddressDec2) {

        // Each value is split high byte first, and the cast through byte sign-extends, so 0x02B0
        // gives high 0x02 and low 0xB0, which is added as -80 rather than 176.
        byte startAddress1Low = (byte) (startAddressDec1 & 0xff);
        byte startAddress1High = (byte) ((startAddressDec1 >> 8) & 0xff);
        byte startAddress2Low = (byte) (startAddressDec2 & 0xff);
        byte startAddress2High = (byte) ((startAddressDec2 >> 8) & 0xff);

        int getCmd[] = painel.getCommandReadEeprom();

        List<Integer> bytes = new ArrayList<>();
        bytes.add(0x00);
        bytes.add(0x00);
        bytes.add(painel.getSrcId()[0]);
        bytes.add(painel.getSrcId()[1]);
        bytes.add(0x00);
        bytes.add(0x06);
        bytes.add(getCmd[0]);
        bytes.add(getCmd[1]);
        bytes.add((int) startAddress1High);
        bytes.add((int) startAddress1Low);
        bytes.add((int) startAddress2High);
        bytes.add((int) startAddress2Low);
        // The checksum covers all twelve values before it, including the two leading zeros.
        bytes.add(checkSum(bytes));

        return convertPackageToClourOrIpReceiver(bytes);
    }

    /**
     * XORs every value, then inverts the low eight bits, so [0x01, 0x02] gives 0x03 ^ 0xFF = 0xFC
     * and an empty list gives 0xFF; if an element fails, the partial result is still inverted.
     */
    public int checkSum(List<Integer> bytes) {
        int i;
        int checkSum = 0;
        try {
            for (i = 0; i < bytes.size(); i++) {
                checkSum = checkSum ^ bytes.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkSum = checkSum ^ 0xFF;

        return checkSum;
    }

    private int[] convertPackageToClourOrIpReceiver(List<Integer> command) {
        int[] buffer = null;
        if (LoginActivity.isRecIpAmt8000) {
            // The length counts the command values plus the outer checksum, so a 13-value frame is
            // announced as 14 and sent as 16.
            buffer = buildIpReceiverPackage(command, command.size() + 1);
        } else {
            buffer = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                buffer[i] = command.get(i);
            }
        }
        return buffer;
    }


    public int[] buildIpReceiverPackage(final List<Integer> command, final int size) {
        List<Integer> package_ = new ArrayList<>();
        package_.add(size);
        package_.add(0xE7);
        package_.addAll(command);
        // This checksum also covers the length value and the 0xE7 marker, not only the inner
        // frame.
        package_.add(checkSum(package_));

        int[] buffer = new int[package_.size()];
        for (int i = 0; i < package_.size(); i++) {
            buffer[i] = package_.get(i);
        }

        return buffer;
    }

    @Override
    protected List<String> convert(SocketController socketController, ArrayList<String> buffer) throws ConverterException {
        throw new ConverterException("Not implemented yet");
    }
}
