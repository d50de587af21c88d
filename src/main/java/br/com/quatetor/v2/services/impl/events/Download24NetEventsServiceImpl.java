/*
 * Downloads the 128-entry event ring buffer of a panel over the socket, newest first. First it
 * sends an index command, whose byte 11 gives the next write position. It then sends 13 read
 * commands, each holding up to 10 two-value index pairs, and keeps items 10 to 159 of each reply.
 * setCallback must be called before execute, because every packet reports progress through the
 * callback.
 */
package br.com.quatetor.v2.services.impl.events;

import android.util.Log;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.DownloadEventsService;

import java.util.ArrayList;
import java.util.List;

public class Download24NetEventsServiceImpl implements DownloadEventsService {
    public static final int PACKAGE_START = 10;
    public static final int PACKAGE_END = 160;
    public static final int EVENTS_BUFFER_SIZE = 128;
    public static String TAG = Download24NetEventsServiceImpl.class.getSimpleName();
    private final SocketController socketController;
    private final Painel panel;
    private ManageProgressDialog callback;
    
    public Download24NetEventsServiceImpl(SocketController socketController, Painel painel) {
        this.socketController = socketController;
        this.panel = painel;
    }
    
    @Override
    public List<String> execute() {
        ProtocoloReceptorIP protocolo = new ProtocoloReceptorIP();
        
        List<String> eventList = new ArrayList<>();
        byte[] response;
        
        try {
            panel.setSrcId(new int[]{0, 241});
            int[] myHomeCommand = protocolo.montaMyHome(panel.getEventBufferIndexCommand(), panel.getReceptor().getSenha());
            // If the index command fails, execution ends with an empty list.
            response = socketController.sendCommandByteResponse(myHomeCommand, true);
        } catch (Exception e) {
            Log.e(TAG, "Error while sending command to retrieve last event index", e);
            return eventList;
        }
        
        // Masked with 0xFF so a byte such as -1 reads as 255 rather than a negative index.
        int lastIndex = response[11] & 0x00FF;
        
        // i steps by 10 through 0..120, so there are 13 packets; the last one holds only the 8
        // indexes 120..127.
        for (int i = 0; i < EVENTS_BUFFER_SIZE; i += PACKAGE_START) {
            List<Integer> bufferIndexes = new ArrayList<>();
            for (int j = 0; j < PACKAGE_START; j++) {
                if (i + j >= EVENTS_BUFFER_SIZE) {
                    break;
                }
                // Walks backwards from the newest event and wraps modulo 128. With lastIndex 5:
                // i+j=0 gives 4, and i+j=5 gives 127.
                int bufferIndex = (lastIndex - 1 - (i + j) + EVENTS_BUFFER_SIZE) % EVENTS_BUFFER_SIZE;
                // Each index is sent as a pair whose first value is always 0.
                bufferIndexes.add(0);
                bufferIndexes.add(bufferIndex);
            }
            
            int[] bufferIndexArray = bufferIndexes.stream().mapToInt(Integer::intValue).toArray();
            
            try {
                List<String> events = socketController.sendCommand(protocolo.montaMyHome(protocolo.montarLeituraEventos(bufferIndexArray), panel.getReceptor().getSenha()));
                // Replies with 10 or fewer items add nothing, and the kept slice is cut at size
                // when shorter than 160.
                if (events.size() > PACKAGE_START) {
                    eventList.addAll(events.subList(PACKAGE_START, Math.min(PACKAGE_END, events.size())));
                }
            } catch (Exception e) {
                // A failed packet is logged and skipped; its events are missing from the result,
                // but progress still advances.
                Log.e(TAG, "Error while sending command to read events", e);
            }
            
            callback.incrementProgress(14);
        }
        
        return eventList;
    }
    
    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
