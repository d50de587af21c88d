/*
 * Builds a read-memory request for a panel, sends it over the socket controller and passes the
 * reply through convertToProtocoloAmt8000. getCommand lays out the packet and ends it with an XOR
 * checksum. When the static LoginActivity.isRecIpAmt8000 flag is set, the packet is wrapped in an
 * outer frame that carries its own length, marker and checksum.
 */
package br.com.quatetor.v2.services.impl.syncNames;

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
    private final Painel panel;

    public GetAndSendCommandElcImpl(SocketController socketController, Painel panel) {
        super(socketController, panel);
        this.socketController = socketController;
        this.panel = panel;
    }

    @Override
    public List<String> execute(int providerType, int addressStart, int size, ManageProgressDialog callback) throws ActionCancelledException {
        List<String> response = null;
        try {
            // If building or sending throws, null is returned. If only the conversion throws, the
            // unconverted reply from sendCommand is returned.
            response = socketController.sendCommand(getCommand(this.panel, addressStart, size));
            response = socketController.convertToProtocoloAmt8000(response);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public int [] getCommand(Painel amt8000, int firstPosition, int endPosition) {

        byte lfirstPosition = (byte) (firstPosition & 0xff);
        byte hfirstPosition = (byte) ((firstPosition >> 8) & 0xff);
        byte lendPosition = (byte) (endPosition & 0xff);
        byte hendPosition = (byte) ((endPosition >> 8) & 0xff);

        int[] songetCommand = amt8000.getCommandReadEeprom();
        List<Integer> pacote = new ArrayList<>();
        pacote.add(0);
        pacote.add(0);
        pacote.add(amt8000.getSrcId()[0]);
        pacote.add(amt8000.getSrcId()[1]);
        pacote.add(0);
        pacote.add(6);
        pacote.add(songetCommand[0]);
        pacote.add(songetCommand[1]);
        pacote.add((int) hfirstPosition); //posição inicial high
        pacote.add((int) lfirstPosition); //posição inicial low
        pacote.add((int) hendPosition); //tamanho PDU high
        pacote.add((int) lendPosition); //tamanho PDU low
        pacote.add(checkSum(pacote)); //Checksum
        return convertPackageToClourOrIpReceiver(pacote);
    }

    /**
     * XORs every entry, then flips the low eight bits. For [1, 2, 3] the entries fold to 0, and
     * 0xFF is returned.
     */
    public int checkSum(List<Integer> comand) {
        int checkSum = 0;
        try {
            for (int i = 0; i < comand.size(); i++) {
                checkSum = checkSum ^ comand.get(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return checkSum ^ 0xff;
    }

    /**
     * With the flag set, a 13-entry packet becomes 16 entries: length 14, then 231, then the 13
     * entries, then a checksum over all of them. Otherwise the list is only copied into an array.
     */
    private int[] convertPackageToClourOrIpReceiver(List<Integer> package_) {

        if (LoginActivity.isRecIpAmt8000) {
            int lthirdCommand = package_.size() + 1;
            return buildIpReceiverPackage(package_, lthirdCommand);
        } else {
            int[] pacote = new int[package_.size()];
            for (int i = 0; i < package_.size(); i++) {
                pacote[i] = package_.get(i);
            }

            return pacote;
        }
    }

    public int [] buildIpReceiverPackage(List<Integer> amtPackage, int packageSize) {
        List<Integer> newPackage = new ArrayList<>();
        newPackage.add(packageSize);
        newPackage.add(231);
        newPackage.addAll(amtPackage);
        newPackage.add(checkSum(newPackage)); //Checksum
        int[] pacote2 = new int[newPackage.size()];
        for (int i = 0; i < newPackage.size(); i++) {
            pacote2[i] = newPackage.get(i);
        }
        return pacote2;
    }

    @Override
    protected List<String> convert(SocketController socketController, List<String> socketPackage) throws ConverterException {
        throw new ConverterException("Not implemented yet");
    }
}
