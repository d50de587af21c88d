/*
 * Turns raw panel event records into Event objects. The input is a flat list of binary-digit
 * strings, read fifteen at a time, and each block is decoded into an event code, a partition, a
 * zone or user number and a timestamp. The code is matched against EventType entries loaded from a
 * JSON asset through the Gson converter. setCallback must be called before translate, which polls
 * the task for cancellation and pushes partial results to it.
 */
package br.com.quatetor.v2.services.impl.events;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.EventType;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.Translator;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.threads.TranslateEventsTask;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TranslateElc6012Events implements Translator {

    private final String TAG = this.getClass().getSimpleName();
    private final JsonConverter<List<EventType>> jsonConverter;
    private final Context context;
    private final UsuarioDAO userDao;
    private final ZonaDAO zoneDao;
    private final ParticaoDAO partitionDao;
    private final PgmDAO pgmDAO;
    private final Painel mPanel;
    /**
     * Not final and only assigned through setCallback; translate dereferences it on every block,
     * so it must be set first.
     */
    private TranslateEventsTask callback;
    private final EventoDAO eventDao;

    public TranslateElc6012Events(Context context, Painel painel, EventoDAO eventDao) {
        this.context = context;
        this.mPanel = painel;
        this.jsonConverter = new GsonConverter<>();
        this.userDao = new UsuarioDAO(context);
        this.zoneDao = new ZonaDAO(context);
        this.partitionDao = new ParticaoDAO(context);
        this.pgmDAO = new PgmDAO(context);
        this.eventDao = eventDao;
    }

    @Override
    public List<Event> translate(List<String> events) {
        List<Event> eventList = new ArrayList<>();
        // Each event takes fifteen consecutive strings: indices 0-3 hold the code, 5 the
        // partition, 6-8 the zone or user, and 9-14 the date and time.
        int bitsConcatParaUmEvento = 15;
        // Loaded once per call and outside the try, so a bad JSON asset surfaces as a
        // RuntimeException from translate instead of a short list.
        List<EventType> eventTypes = jsonToTypeEvent();
        int totalEvents = events.size();

        for (int i = 0; i < totalEvents; i += bitsConcatParaUmEvento) {
            if (callback.isCancelled()) {
                break;
            }

            try {
                // With 47 strings, blocks start at 0, 15, 30 and 45. The last block spans 45..47,
                // has only two entries and ends the loop, so three events come back.
                int endIndex = Math.min(i + bitsConcatParaUmEvento, totalEvents);
                List<String> event = events.subList(i, endIndex);

                if (event.size() < bitsConcatParaUmEvento) {
                    break; // Evento incompleto, final da lista
                }

                Event eventPanel = new Event();
                eventPanel.setInternalEvent(getInternalEvent(event));
                eventPanel.setPartition(getPartition(event));
                eventPanel.setZoneUserNumber(getZoneUserNumber(event));
                // getEventDate returns null when the text does not parse. getTime then throws, and
                // the catch below stops the loop, keeping the events already built.
                eventPanel.setData(getEventDate(event).getTime());

                EventType eventType = getEventType(eventTypes, eventPanel.getInternalEvent());
                eventPanel.setEventType(eventType);

                String message = getMessage(eventPanel, mPanel, userDao, zoneDao, partitionDao, pgmDAO, context);
                eventPanel.setMessage(message);
                eventPanel.setReceiverId(mPanel.getReceptor().getId());

                // Events with an empty message are not returned; the events screen saves the
                // others. publishEvent receives the whole list built so far each time.
                if (!eventPanel.getMessage().isEmpty()) {
                    eventList.add(eventPanel);
                    callback.publishEvent(eventList);
                }

            } catch (Exception e) {
                Log.e(TAG, "Erro no bloco " + i + ". Retornando processados.", e);
                break;
            }
        }

        return eventList;
    }

    @Override
    public void setCallback(TranslateEventsTask callback) {
        this.callback = callback;
    }

    /**
     * Each of the first four strings is read as a binary number and written in hex, the pieces are
     * joined, and every 'a' becomes '0'. For 0001, 0011, 1010, 0010 the pieces are 1, 3, a, 2, so
     * "13a2" becomes "1302". A value above 15 gives two hex digits and lengthens the code.
     */
    private String getInternalEvent(List<String> event) {
        String evento = (new BigInteger(event.get(0), 2).toString(16)
                + new BigInteger(event.get(1), 2).toString(16)
                + new BigInteger(event.get(2), 2).toString(16)
                + new BigInteger(event.get(3), 2).toString(16)).replaceAll("a", "0");
        return evento;
    }

    /**
     * Linear search comparing getEvento with the decoded code; the first match wins, and null is
     * returned when nothing matches.
     */
    private EventType getEventType(List<EventType> eventTypes, String eventCode) {
        for (EventType type : eventTypes) {
            if (type.getEvento().equals(eventCode)) {
                return type;
            }
        }
        return null; // Retorna null se não encontrar o tipo de evento
    }

    /**
     * Only string 5 is used, returned as lowercase hex, so 00001100 gives "c".
     */
    private String getPartition(List<String> event) {
        String particao;
        particao = new BigInteger(event.get(5), 2).toString(16);
        return particao;
    }

    /**
     * Strings 6, 7 and 8 are each turned into hex, and an 'a' is widened to "10" before joining.
     * Values 0, 1 and 10 give "0110", so the length of the result varies.
     */
    private String getZoneUserNumber(List<String> event) {
        String zonaUsuario;
        zonaUsuario = new BigInteger(event.get(6), 2)
                .toString(16)
                .toLowerCase()
                .replace("a", "10") +
                new BigInteger(event.get(7), 2)
                        .toString(16)
                        .toLowerCase()
                        .replace("a", "10") +
                new BigInteger(event.get(8), 2)
                        .toString(16)
                        .toLowerCase()
                        .replace("a", "10");
        return zonaUsuario;
    }

    /**
     * Fields are joined without zero padding, for example "5/3/24 7:8:9", which the dd/MM/yy
     * pattern still parses. On ParseException the trace is printed and null is returned.
     */
    private Date getEventDate(List<String> event) {
        String data;
        String dia = String.valueOf(Integer.parseInt(event.get(9), 2));
        String mes = String.valueOf(Integer.parseInt(event.get(10), 2));
        String ano = String.valueOf(Integer.parseInt(event.get(11), 2));
        String hora = String.valueOf(Integer.parseInt(event.get(12), 2));
        String minuto = String.valueOf(Integer.parseInt(event.get(13), 2));
        String segundo = String.valueOf(Integer.parseInt(event.get(14), 2));
        data = dia + "/" + mes + "/" + ano + " " + hora + ":" + minuto + ":" + segundo;

        DateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        Date dataConvertida = null;
        try {
            dataConvertida = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataConvertida;
    }

    /**
     * The anonymous TypeToken keeps the generic ArrayList<EventType> type for Gson; an
     * InvalidJsonException is rethrown unchecked.
     */
    private List<EventType> jsonToTypeEvent() {
        Type listType = new TypeToken<ArrayList<EventType>>(){}.getType();
        try {
            return this.jsonConverter.fromJson(loadJsonFromAsset(), listType);
        } catch (InvalidJsonException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The asset name comes from a string resource, and the whole stream is decoded as UTF-8. On
     * IOException this returns null, which jsonToTypeEvent hands straight to the converter.
     */
    private String loadJsonFromAsset() {
        String json;
        try {
            String file = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the first or the last four characters of an eight-character binary string as one hex
     * digit: "10101100" gives "a" for left and "c" for right.
     */
    private String getNibble(String bytes, boolean left) {
        String resposta;
        if (left) {
            resposta = new BigInteger(bytes.substring(0, 4), 2).toString(16);
        } else {
            resposta = new BigInteger(bytes.substring(4, 8), 2).toString(16);
        }
        return resposta;
    }

}
