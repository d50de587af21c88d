/*
 * Builds memory read requests for a panel and refuses response conversion. When the panel reports
 * 5c support, getCommand assembles a four-value request itself; otherwise it passes table and
 * index to ProtocoloReceptorIP.readEEPROM. convert always throws ConverterException.
 */
package br.com.quatetor.v2.threads.syncNames;

import br.com.quatetor.v2.exceptions.ConverterException;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;

import java.util.List;

public class GetAndSendSyncCommand extends GetAndSendCommandService {

    public GetAndSendSyncCommand(SocketController socketController, Painel painel) {
        super(socketController, painel);
    }

    @Override
    public int[] getCommand(Painel painel, int table, int index) {
        if (painel.isPanelUsing5c()) {
            // Layout is 0x5c, table high byte, table low byte, index; for example table 0x0800
            // with index 67 gives 0x5c, 0x08, 0x00, 67.
            int[] command = new int[4];
            command[0] = 0x5c;
            command[1] = (byte) (table >> 8 & 0xff);
            command[2] = (byte) (table & 0xff);
            command[3] = index;
            return command;
        }
        return new ProtocoloReceptorIP().readEEPROM((short) table, (short) index);
    }

    @Override
    public List<String> convert(SocketController socketController, List<String> response) throws ConverterException {
        throw new ConverterException("Unnecessary command");
    }
}
