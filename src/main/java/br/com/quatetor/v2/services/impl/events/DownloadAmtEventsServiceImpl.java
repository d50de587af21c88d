package br.com.quatetor.v2.services.impl.events;

import android.util.Log;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.DownloadEventsService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DownloadAmtEventsServiceImpl implements DownloadEventsService {
    public static String TAG = DownloadAmtEventsServiceImpl.class.getSimpleName();
    private final boolean error = false;
    private final SocketController socketController;
    private final Painel panel;
    private ManageProgressDialog callback;
    
    public DownloadAmtEventsServiceImpl(SocketController socketController, Painel panel) {
        this.socketController = socketController;
        this.panel = panel;
    }
    
    
    @Override
    public List<String> execute() {
        ProtocoloReceptorIP protocolo = new ProtocoloReceptorIP();
        
        List<String> events = new ArrayList<>();
        int cont = 0;
        
        // Up to three attempts. A non-empty reply ends the loop.
        while (events.isEmpty() && cont++ < 3) {
            //executa o comando para ler os dados de indice dos buffers de evento, até 3 tentativas;
            try {
                events = socketController.sendCommand(protocolo.montaMyHome(panel.getEventBufferIndexCommand(), panel.getReceptor().getSenha()));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        
        if (events.isEmpty()) {
            return events;
        }
        
        // Item 3 holds the next write position as a binary string.
        int eventBufferIndex = new BigInteger(events.get(3), 2).intValue();
        
        List<String> eventByteArray = new ArrayList<>();
        int cont2 = 0;
        
        // executa a leitura dos dados de evento entre os buffers de número 0 até 256.
        for (int i = 0; i < 256 && cont2 < 3; i = i + 16) {
            
            try {
                List<String> eventCommand = socketController.sendCommand(protocolo.montaMyHome(panel.readEventsBuffer(i), panel.getReceptor().getSenha()));
                // Skips 2 leading items, or 3 when isPanelUsing5c, and keeps the next 128 items.
                int start = panel.isPanelUsing5c() ? 3 : 2;
                eventByteArray.addAll(eventCommand.subList(start, start + 128));
            } catch (Exception e) {
                cont2++;
                Log.e(TAG, "", e);
                i = i - 16;
                continue;
            }
            
            callback.incrementProgress(6);
        }
        
        List<String> eventListReceived = new ArrayList<>();
        int bufferIndex = eventBufferIndex == 0 ? 255 : eventBufferIndex - 1;
        // Walks backwards from the newest record, prepending 8-item records so the list ends with
        // the newest. Going below 0 wraps to 255, so every record is read.
        while (bufferIndex != eventBufferIndex) {
            
            try {
                eventListReceived.addAll(0, eventByteArray.subList(bufferIndex * 8, (bufferIndex * 8) + 8));
                
                if (--bufferIndex < 0) {
                    bufferIndex = 255;
                }
                
                if (bufferIndex == eventBufferIndex) {
                    eventListReceived.addAll(0, eventByteArray.subList(bufferIndex * 8, (bufferIndex * 8) + 8));
                }
                
            } catch (Exception e) {
                Log.e(TAG, "", e);
                // A slice past the downloaded data ends the walk and keeps what was gathered.
                break;
            }
        }
        
        callback.incrementProgress(10);
        
        return eventListReceived;
    }
    
    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
