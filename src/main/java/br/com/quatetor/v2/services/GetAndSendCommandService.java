/*
 * Reads a range of panel data in blocks of up to 184 units, sending one command per block over the
 * socket. Subclasses decide how each block's command is built and how its reply is converted. A
 * reply is added to the result only when convert throws ConverterException; a normal return
 * discards it. Cancellation through the progress callback stops the loop and is reported as
 * ActionCancelledException.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.exceptions.ActionCancelledException;
import br.com.quatetor.v2.exceptions.ConverterException;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public abstract class GetAndSendCommandService {

    private final SocketController socketController;
    private final Painel panel;

    public GetAndSendCommandService(SocketController socketController, Painel panel) {
        this.socketController = socketController;
        this.panel = panel;
    }

    public List<String> execute(int position, int start, int quantity, ManageProgressDialog callback) throws ActionCancelledException {
        int bufferSize = 0;
        int remainQuantity = 0;
        List<String> translated = new ArrayList<>();
        List<String> response;

        bufferSize = 184;
        // Worked example: quantity 400 gives 400 / 184 = 2 full blocks and 400 - 368 = 32 left
        // over, so the loop runs for i = 0, 1 and 2, and the last pass asks for 32. When quantity
        // is an exact multiple, such as 368, the last pass asks for 0.
        remainQuantity = quantity - ((quantity / bufferSize) * bufferSize);

        int end = quantity / bufferSize;

        // The cancel flag is checked before each block, so a cancel takes effect between commands
        // and not in the middle of one.
        for (int i = 0; i <= end && !callback.isActionCancelled(); i++) {
            if (i == end) {
                bufferSize = remainQuantity;
            }

            int[] command = getCommand(panel, start, bufferSize);

            // Always moves ahead by the full 184, even after the shorter last block, because
            // nothing is read after that block.
            start = start + 184;
            response = new ArrayList<>();

            try {

                response = socketController.sendCommand(new ProtocoloReceptorIP()
                        .montaMyHome(command, panel.getReceptor().getSenha()));
                convert(socketController, response);

            } catch (ConverterException ce) {
                // The first reply element is read as a binary string for the count; for example
                // "1010" gives 10, and with position 1 this keeps elements 1 through 8, which is
                // 10 - 2 elements.
                translated.addAll(response.subList(position, new BigInteger(response.get(0), 2).intValue() - 2 + position));
            } catch (Exception e) {
                // Any other failure discards every block gathered so far and returns an empty list
                // instead of a partial one.
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        // Checked after the loop, so a cancel raises the exception and partial results are not
        // returned.
        if (callback.isActionCancelled()) {
            throw new ActionCancelledException("Ação cancelada pelo usuário");
        }

        return translated;
    }

    protected abstract List<String> convert(SocketController socketController, List<String> response) throws ConverterException;

    protected abstract int[] getCommand(Painel panel, int start, int quantity);
}
