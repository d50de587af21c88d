/*
 * Decodes a flat list of 8-character binary strings from a panel into one Event per 15-entry
 * block, without skipping any block. The date, event code, programmed event, zone/user number and
 * partition are read from entries 2–13, a picture flag comes from entry 14, and the event type
 * comes from a JSON asset. Each event also gets an index taken from the static index list in
 * Download8000EventsServiceImpl, two entries per block. The message comes from the getMessage
 * default inherited from Translator, and only events with a non-empty message are published and
 * returned. Decoding errors are not caught, so they propagate out of translate.
 */
package br.com.quatetor.v2.services.impl.events;

import android.content.Context;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Translate8000Events implements Translator {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;

    private final Painel mPanel;
    private final JsonConverter<List<EventType>> jsonConverter;

    private final UsuarioDAO userDao;
    private final ZonaDAO zoneDao;
    private final ParticaoDAO partitionDao;
    private final PgmDAO pgmDAO;
    private final EventoDAO eventDao;
    /**
     * Holds the list that the static field referenced at construction. It must hold two entries
     * per block by the time translate runs.
     */
    private final List<Integer> bufferIndexList;

    private TranslateEventsTask callback;

    public Translate8000Events(Context context, Painel mPanel, EventoDAO eventDao) {
        this.context = context;
        this.mPanel = mPanel;

        this.jsonConverter = new GsonConverter<>();

        this.userDao = new UsuarioDAO(context);
        this.zoneDao = new ZonaDAO(context);
        this.partitionDao = new ParticaoDAO(context);
        this.pgmDAO = new PgmDAO(context);
        this.eventDao = eventDao;
        this.bufferIndexList = Download8000EventsServiceImpl.bufferIndexList;
    }

    @Override
    public List<Event> translate(List<String> buffer) {
        List<Event> events = new ArrayList<>();
        List<EventType> jsonCompleto = jsonToTypeEvent();
        // Position in bufferIndexList of the entry before the next pair. It is only zero for the
        // first block.
        int lastIndex = 0;

        // The buffer length must be a multiple of 15, or subList throws.
        for (int i = 0; i < buffer.size() && !this.callback.isCancelled(); i += 15) {
            Event event = new Event();
            // Every block is decoded, including erased ones. Those get the epoch date and normally
            // no event type, so they are dropped by the message check.
            event.setData(getEventDate(buffer.subList(i, i + 15)).getTime());
            event.setInternalEvent(getInternalEvent(buffer.subList(i, i + 15)));
            event.setProgrammedEvent(getProgrammedEvent(buffer.subList(i, i + 15)));
            event.setZoneUserNumber(getZoneUserNumber(buffer.subList(i, i + 15)));
            event.setPartition(getPartition(buffer.subList(i, i + 15)));
            event.setPicture(getPicture(buffer.subList(i, i + 15)));
            event.setEventType(getEventType(jsonCompleto, event.getInternalEvent()));
            event.setMessage(getMessage(event, mPanel,
                userDao, zoneDao, partitionDao, pgmDAO, context));
            event.setReceiverId(mPanel.getReceptor().getId());

            // The event index is built from two consecutive entries of the index list, high byte first
            if (lastIndex == 0) {
                // The first block uses entries 0 and 1 and sets lastIndex to 1. Later blocks use
                // (2, 3), then (4, 5), and so on. Precedence gives (a << 8) | (b & 0xFF), so 0x01
                // and 0x2C give 300.
                event.setEventIndex(bufferIndexList.get(lastIndex) << 8 | bufferIndexList.get(lastIndex + 1) & 0xFF);
                lastIndex++;
            } else {
                event.setEventIndex(bufferIndexList.get(lastIndex + 1) << 8 | bufferIndexList.get(lastIndex + 2) & 0xFF);
                lastIndex += 2;
            }

            // Only events with a known type and a description are published; the events screen
            // saves them when the translation completes. publishEvent receives the whole list so far.
            if (!event.getMessage().isEmpty()) {
                events.add(event);
                this.callback.publishEvent(events);
            }
        }
        return events;
    }

    @Override
    public void setCallback(TranslateEventsTask callback) {
        this.callback = callback;
    }

    /**
     * The high nibble of entry 8 is prepended after the "a" replacement, so an "a" there is kept.
     * For example, "00110100" and "00001000" give "3" + "48" = "348".
     */
    private String getInternalEvent(List<String> buffer) {
        String binary1 = buffer.get(8);
        String nibble1 = getNibble(binary1, true);
        String nibble2 = getNibble(binary1, false);

        String binary2 = buffer.get(9);
        String event = nibble2 + new BigInteger(binary2, 2).toString(16);

        return nibble1 + event.toLowerCase().replace("a", "0");
    }

    private EventType getEventType(List<EventType> jsonCompleto, String event) {
        for (EventType eventType : jsonCompleto) {
            if (eventType.getEvento().equals(event)) {
                return eventType;
            }
        }
        return null;
    }

    private boolean getPicture(List<String> buffer) {
        String picture = buffer.get(14);
        // Any set bit makes this true, and "00000000" gives false.
        int pictureInt = new BigInteger(picture, 2).intValue();
        return pictureInt > 0;
    }

    private String getPartition(List<String> buffer) {
        return new BigInteger(buffer.get(13), 2).toString(16)
            .replaceAll("a", "0").replaceAll("1a", "10");
    }

    /**
     * Low nibble of entry 11 followed by the hex of entry 12, with "a" turned into "0". For
     * example, "00000001" and "00100011" give "123".
     */
    private String getZoneUserNumber(List<String> buffer) {
        String binary = buffer.get(11);
        String nibble = getNibble(binary, false);

        String event = nibble + new BigInteger(buffer.get(12), 2).toString(16);
        return event.toLowerCase().replace("a", "0");
    }

    /**
     * Same layout as the 24Net decoder: hex of entry 10 followed by the high nibble of entry 11.
     */
    private String getProgrammedEvent(List<String> buffer) {
        String binary1 = buffer.get(10);
        String nibble = getNibble(buffer.get(11), true);
        String event = new BigInteger(binary1, 2).toString(16) + nibble;
        return event.toLowerCase().replace("a", "0");
    }

    private Date getEventDate(List<String> buffer) {
        // Bytes are printed in hex, so BCD "00100101" reads as "25". Unlike the 24Net decoder, "f"
        // digits are not checked first, and the parse simply fails on them.
        String anoStr = "20" + new BigInteger(buffer.get(2), 2).toString(16);
        String mesStr = new BigInteger(buffer.get(3), 2).toString(16);
        String dia = new BigInteger(buffer.get(4), 2).toString(16) + "/" + mesStr + "/" + anoStr;
        String hora = new BigInteger(buffer.get(5), 2).toString(16) + ":"
            + new BigInteger(buffer.get(6), 2).toString(16) + ":"
            + new BigInteger(buffer.get(7), 2).toString(16);
        String pattern = "dd/MM/yy HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = dia + " " + hora;
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            // An unparsable date (an erased slot, all 0xFF) gives the epoch; that slot has no
            // event type, so it is not listed.
            return new Date(0);
        }
    }

    /**
     * A JSON error becomes an unchecked RuntimeException that ends translate.
     */
    private List<EventType> jsonToTypeEvent() {
        Type founderSetType = new TypeToken<ArrayList<EventType>>() {
        }.getType();
        try {
            return jsonConverter.fromJson(loadJsonFromAsset(), founderSetType);
        } catch (InvalidJsonException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses available() as the asset size and reads it in one call. Returns null if an IOException
     * occurs.
     */
    private String loadJsonFromAsset() {
        try {
            String file = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(file);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the high nibble (characters 0–4) when pos_alta is true, otherwise characters 4–8, as
     * one hex digit.
     */
    private String getNibble(String binary, boolean pos_alta) {
        if (pos_alta)
            return new BigInteger(binary.substring(0, 4), 2).toString(16);
        else
            return new BigInteger(binary.substring(4, 8), 2).toString(16);
    }
}
