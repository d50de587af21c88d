/*
 * Downloads the 512-event ring buffer of an Amt8000 panel, newest first. A two-byte index is read
 * from the index response. That index and the receptor id are kept in static fields, so a second
 * call on the same panel with an unchanged index throws NoNewEventsException. Otherwise a list of
 * 512 high/low index pairs is built and sent 8 pairs per command until all are read or the
 * callback is cancelled. The panel must be an Amt8000, and setCallback must be called first.
 */
package br.com.quatetor.v2.services.impl.events;

import android.util.Log;

import br.com.quatetor.v2.exceptions.NoNewEventsException;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.DownloadEventsService;

import java.util.ArrayList;
import java.util.List;

public class Download8000EventsServiceImpl implements DownloadEventsService {
    public static String TAG = Download8000EventsServiceImpl.class.getSimpleName();
    /**
     * Static, so it is shared by all instances. It holds the newest index seen on the panel of
     * sPanelId, and an unchanged index of that same panel means there are no new events.
     */
    public static int initialIndex = -1;
    /**
     * Starts null, so the first call always takes the else branch and records the panel.
     */
    private static Integer sPanelId;
    public static List<Integer> bufferIndexList;
    private final SocketController socketController;
    private final Painel panel;
    private ManageProgressDialog callback;
    
    public Download8000EventsServiceImpl(SocketController socketController, Painel painel) {
        this.socketController = socketController;
        this.panel = painel;
    }
    
    @Override
    public List<String> execute() throws NoNewEventsException {
        List<String> eventList = new ArrayList<>();
        callback.incrementProgress(1);
        int bufferIndex;
        int currentIndex;
        // Filled by the index command; if the command fails, no events are downloaded.
        byte[] result = new byte[255];
        int start = 0;
        int range = 16;
        int z = 0;
        boolean hasExtraByte;
        
        try {
            result = socketController.sendCommandByteResponse(panel.getEventBufferIndexCommand(), true);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return new ArrayList<>();
        }
        
        // Access mode 1 shifts every response offset by two: index bytes 11/12 instead of 9/10,
        // and events 10..129 instead of 8..127.
        hasExtraByte = panel.getReceptor().getModoAcesso() == 1;
        
        // The index is big-endian over two bytes. For example, bytes 0x01 and 0x2C give 300, and
        // the newest event is then 299.
        bufferIndex = ((result[hasExtraByte ? 11 : 9] & 0xFF) << 8) | (result[hasExtraByte ? 12 : 10] & 0x00FF);
        currentIndex = bufferIndex - 1;
        
        if (currentIndex == initialIndex && panel.getReceptor().getId().equals(sPanelId)) {
            throw new NoNewEventsException();
        } else {
            initialIndex = currentIndex;
            sPanelId = panel.getReceptor().getId();
        }
        
        bufferIndexList = new ArrayList<>();
        
        // Builds 32 blocks of 16 indexes, walking the 512-event ring buffer backwards from the newest event
        int end = range;
        int j = 0;
        for (int i = 0; i < 32; i++) {
            
            for (; j < end; j++) {
                
                // With initialIndex 299: j=0 gives 299, j=299 gives 0, and j=300 wraps to
                // (299-300)+512 = 511.
                if (j <= initialIndex) {
                    currentIndex = initialIndex - j;
                } else {
                    currentIndex = (initialIndex - j) + 512;
                }
                
                // Each index takes two entries, its high byte and then the full value, so the list
                // ends with 1024 entries.
                bufferIndexList.add(currentIndex >> 8);
                bufferIndexList.add(currentIndex);
            }
            end += 16;
        }
        
        // Each command sends the slice start..range of 16 entries (8 indexes), so 64 commands
        // cover the list. A failed command leaves start and range unchanged, so the same slice is
        // sent again on the next pass.
        while (!callback.isActionCancelled() && range <= bufferIndexList.size()) {
            
            try {
                List<String> events = socketController.sendCommand(((Amt8000) this.panel).readEventsCommand(bufferIndexList.subList(start, range)));
                
                eventList.addAll(events.subList(hasExtraByte ? 10 : 8, hasExtraByte ? 130 : 128));
                
                start += 16;
                range += 16;
                
                // True every time start reaches a multiple of 128, which is every 8 commands.
                // Progress is then raised by 1+z, with z growing 13, 26, 39 and onward.
                if ((start / 2) % 64 == 0) {
                    z += 13;
                    callback.incrementProgress(1 + z);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        
        if (callback.isActionCancelled()) {
            // Resets the stored index so the next call downloads again instead of reporting no new
            // events.
            initialIndex = -1;
            return new ArrayList<>();
        }
        
        return eventList;
    }
    
    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
