/*
 * Reads an ELC panel's event buffers 0 to 7 in sequence and converts each reply to the Amt8000
 * layout. From replies of at least 129 items it keeps everything from item 8 up to, but not
 * including, the last item. The callback must be set before execute, because progress and
 * cancellation go through it. Any failed read cancels the callback, and a cancelled run returns an
 * empty list.
 */
package br.com.quatetor.v2.services.impl.events;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.DownloadEventsService;

import java.util.ArrayList;
import java.util.List;

public class DownloadElcEventsServiceImpl implements DownloadEventsService {
    public static String TAG = DownloadElcEventsServiceImpl.class.getSimpleName();
    
    private final SocketController socketController;
    private final Painel panel;
    private ManageProgressDialog callback;
    
    public DownloadElcEventsServiceImpl(SocketController socketController, Painel painel) {
        this.socketController = socketController;
        this.panel = painel;
    }
    
    @Override
    public List<String> execute() {
        
        List<String> eventList = new ArrayList<>();
        callback.incrementProgress(1);
        
        // The cancellation check before each buffer stops the loop as soon as the user or a
        // failure cancels.
        for (int i = 0; i < 8 && !callback.isActionCancelled(); i++) {
            
            try {
                List<String> events = socketController.sendCommand(panel.readEventsBuffer(i));
                events = socketController.convertToProtocoloAmt8000(events);
                
                if (events != null && events.size() >= 129) {
                    // A 129-item reply yields subList(8, 128), which is 120 items; shorter replies
                    // are dropped silently.
                    eventList.addAll(events.subList(8, events.size() - 1));
                }
                
                callback.incrementProgress(12);
            } catch (Exception e) {
                // Cancelling here makes the check after the loop return an empty list, discarding
                // buffers already read.
                callback.cancel();
                e.printStackTrace();
                break;
            }
        }
        
        if (callback.isActionCancelled()) {
            return new ArrayList<>();
        }
        
        
        return eventList;
    }
    
    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
