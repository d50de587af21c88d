/*
 * Turns a flat list of 8-character binary strings read from a panel into Event objects, one per
 * 15-entry block. Blocks that are short or contain the string "1111111" are skipped. Each field is
 * decoded by reading entries as hex digits: the date from entries 2–7, the event code from 8–9,
 * the programmed event from 10–11, the zone/user number and access type from 11–12, and the
 * partition from 13. The event code is matched against a list of event types loaded from a JSON
 * asset, and getMessage builds the text from that type, DAO lookups and the access type.
 * getZoneUserNumber stores the access type in a field that getMessage then reads, so for each
 * block the number must be decoded before the message is built. setCallback must be called before
 * translate.
 */
package br.com.quatetor.v2.services.impl.events;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.EventType;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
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

public class Translate24NetEvents implements Translator {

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
     * Dereferenced in the loop condition of translate, so translate throws if setCallback was
     * never called.
     */
    private TranslateEventsTask callback;

    /**
     * Hex digit from the low nibble of entry 11 of the block being translated. getZoneUserNumber
     * writes it and getMessage reads it, so it is null until the first block is decoded.
     */
    private String accessType;


    public Translate24NetEvents(Context context, Painel mPanel, EventoDAO eventDao) {
        this.context = context;
        this.mPanel = mPanel;

        this.jsonConverter = new GsonConverter<>();

        this.userDao = new UsuarioDAO(context);
        this.zoneDao = new ZonaDAO(context);
        this.partitionDao = new ParticaoDAO(context);
        this.pgmDAO = new PgmDAO(context);
        this.eventDao = eventDao;
    }


    @Override
    public List<Event> translate(List<String> buffer) {
        List<Event> events = new ArrayList<>();
        // The event types are reloaded from the asset on every call. A JSON error surfaces as a
        // RuntimeException that is thrown before the loop's try block, so nothing catches it here.
        List<EventType> jsonCompleto = jsonToTypeEvent();
        int bufferSize = buffer.size();

        // Each event occupies a block of 15 entries in the buffer
        for (int i = 0; i < bufferSize && !callback.isCancelled(); i += 15) {
            // Math.min keeps the last partial block from throwing. With 40 entries the blocks are
            // 0–15, 15–30 and 30–40, and the last one has 10 entries and is skipped by the size
            // check below.
            List<String> subBuffer = buffer.subList(i, Math.min(i + 15, bufferSize));

            if (subBuffer.size() >= 15 && !subBuffer.contains("1111111")) {
                try {
                    Event event = new Event();
                    // Order matters here. getZoneUserNumber sets accessType before getMessage uses
                    // it, and getEventType needs the internal event code that was set just before
                    // it.
                    event.setData(getEventDate(subBuffer).getTime());
                    event.setInternalEvent(getInternalEvent(subBuffer));
                    event.setProgrammedEvent(getProgrammedEvent(subBuffer));
                    event.setZoneUserNumber(getZoneUserNumber(subBuffer));
                    event.setPartition(getPartition(subBuffer));
                    event.setEventType(getEventType(jsonCompleto, event.getInternalEvent()));
                    event.setMessage(getMessage(event,
                        mPanel, userDao, zoneDao, partitionDao, pgmDAO, context));
                    event.setReceiverId(mPanel.getReceptor().getId());

                    // Only events with a known type and a description are published; the events
                    // screen saves them. publishEvent receives the whole list so far, not just the new event.
                    if (!event.getMessage().isEmpty()) {
                        events.add(event);
                        this.callback.publishEvent(events);
                    }

                    Log.d(TAG, event.toString());
                } catch (Exception e) {
                    Log.e(TAG, "Error translating event block", e);
                    break;
                }
            }
        }
        return events;
    }

    @Override
    public void setCallback(TranslateEventsTask callback) {
        this.callback = callback;
    }

    /**
     * Each entry is converted to hex without zero padding, the two results are concatenated, and
     * then every "a" becomes "0". For example, "00110100" and "00001000" give "34" + "8" = "348",
     * and "00110100" with "00100010" gives "3422".
     */
    private String getInternalEvent(List<String> buffer) {
        String binary1 = buffer.get(8);
        String binary2 = buffer.get(9);
        String event = new BigInteger(binary1, 2).toString(16) + new BigInteger(binary2, 2).toString(16);
        return event.toLowerCase().replace("a", "0");
    }

    /**
     * Linear search by exact string match. A null result later makes getMessage return "", so the
     * block is dropped.
     */
    private EventType getEventType(List<EventType> jsonCompleto, String event) {
        for (EventType eventType : jsonCompleto) {
            if (eventType.getEvento().equals(event)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Returns "" when the type or its description is missing, and translate treats that as "do not
     * publish". Otherwise it starts from the description and appends a name or number, plus an
     * access suffix, depending on the type.
     */
    @Override
    public String getMessage(Event event,
                             Painel panel,
                             UsuarioDAO userDao,
                             ZonaDAO zoneDao,
                             ParticaoDAO partitionDao,
                             PgmDAO pgmDAO,
                             Context context) {
        if (event.getEventType() == null || event.getEventType().getDescricao() == null) {
            return "";
        }

        String message = event.getEventType().getDescricao();
        Usuario user = null;
        Zona zone = null;

        try {
            // The first character of the number is dropped, and the rest is parsed as decimal. For
            // example, "212" becomes 12. If the user lookup throws, the zone lookup is skipped and
            // both stay null.
            user = userDao.getUserByIdFromPanel(Integer.parseInt(event.getZoneUserNumber().substring(1)),
                panel.getReceptor().getId());
            zone = zoneDao.getByIdZonaIdReceptor(Integer.parseInt(event.getZoneUserNumber().substring(1)),
                panel.getReceptor().getId());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        String eventTypeStr = event.getEventType().getType();

        switch (eventTypeStr) {
            case "USER":
            case "USER_PARTITION":
                if (user != null && user.getNome() != null && !user.getNome().isEmpty()) {
                    // The name is trimmed and runs of two or more whitespace characters are
                    // collapsed, so "Front   Door " becomes "Front Door".
                    message += " " + user.getNome().trim().replaceAll("\\s{2,}", " ");
                } else {
                    message += " " + event.getZoneUserNumber();
                }

                // An access type of "0" adds the password suffix, except for event codes 3408 and
                // 3422. "1" and "2" add the remote-control and app suffixes. Any other value adds
                // nothing.
                if (accessType.equals("0") && !event.getInternalEvent().equals("3408")
                    && !event.getInternalEvent().equals("3422")) {
                    message += " " + context.getString(R.string.msg_por_senha_anm_24_net);
                } else if (accessType.equals("1")) {
                    message += " " + context.getString(R.string.msg_por_controle_remoto_anm_24_net);
                } else if (accessType.equals("2")) {
                    message += " " + context.getString(R.string.msg_por_aplicativo_anm_24_net);
                }
                break;

            case "ZONE":
                if (zone != null && zone.getDescricao() != null && !zone.getDescricao().isEmpty()) {
                    message += " " + zone.getDescricao().trim().replaceAll("\\s{2,}", " ");
                } else {
                    // With no zone description, the lblZonesEvents label is used with the raw
                    // number, where "000" is shortened to "00". For example, "0005" becomes "005".
                    message += " " + context.getResources().getString(R.string.lblZonesEvents) + " " +
                        event.getZoneUserNumber().replaceAll("000", "00");
                }
                break;

            case "PGM":
                // Unlike the USER branch, the name is not trimmed here, and an empty name is still
                // used instead of the number.
                message += " " + context.getString(R.string.evento_pgm) + "\n" + context.getString(R.string.do_usuario) + " "
                    + (user != null && user.getNome() != null ? user.getNome() : event.getZoneUserNumber());

                // Same suffixes as the USER branch, but with no exceptions for particular event
                // codes.
                switch (accessType) {
                    case "0":
                        message += " " + context.getString(R.string.msg_por_senha_anm_24_net);
                        break;
                    case "1":
                        message += " " + context.getString(R.string.msg_por_controle_remoto_anm_24_net);
                        break;
                    case "2":
                        message += " " + context.getString(R.string.msg_por_aplicativo_anm_24_net);
                        break;
                }
                break;
        }

        return message;
    }

    /**
     * Entry 13 as hex, with "a" turned into "0". For example, "00000001" gives "1" and "00001010"
     * gives "0".
     */
    private String getPartition(List<String> buffer) {
        return new BigInteger(buffer.get(13), 2).toString(16)
            .replaceAll("a", "0").replaceAll("1a", "10");
    }

    private String getZoneUserNumber(List<String> buffer) {
        String binaryAccessType = buffer.get(11);
        // substring(4, 8) requires entry 11 to have at least 8 characters, otherwise the exception
        // stops translate. For example, "00000010" gives access type "2".
        accessType = new BigInteger(binaryAccessType.substring(4, 8), 2).toString(16);

        String binary = buffer.get(12);
        String nibble = getNibble(binary, false);

        // The low nibble of entry 12 comes first, followed by the full hex of entry 12. For
        // example, "00010101" gives "5" + "15" = "515".
        String event = nibble + new BigInteger(binary, 2).toString(16);
        return event.toLowerCase().replace("a", "0");
    }

    /**
     * Hex of entry 10 followed by the high nibble of entry 11. For example, "00000011" and
     * "01000010" give "3" + "4" = "34".
     */
    private String getProgrammedEvent(List<String> buffer) {
        String binary1 = buffer.get(10);
        String nibble = getNibble(buffer.get(11), true);
        String event = new BigInteger(binary1, 2).toString(16) + nibble;
        return event.toLowerCase().replace("a", "0");
    }

    private Date getEventDate(List<String> buffer) {
        // Each byte is printed in hex, so a BCD byte such as "00100101" reads as "25". With "yy",
        // SimpleDateFormat takes a year of more than two digits literally, so "2025" parses as
        // 2025.
        String anoStr = "20" + new BigInteger(buffer.get(2), 2).toString(16);
        String mesStr = new BigInteger(buffer.get(3), 2).toString(16);
        String dia = new BigInteger(buffer.get(4), 2).toString(16) + "/" + mesStr + "/" + anoStr;
        String hora = new BigInteger(buffer.get(5), 2).toString(16) + ":"
            + new BigInteger(buffer.get(6), 2).toString(16) + ":"
            + new BigInteger(buffer.get(7), 2).toString(16);
        String pattern = "dd/MM/yy HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = dia + " " + hora;
        // An "f" digit, as in erased 0xFF bytes, means the date is not parsed and the current time
        // is used instead. A parse failure also falls back to the current time.
        if (date.toLowerCase().contains("f")){
            return new Date();
        } else {
            try {
                return simpleDateFormat.parse(date);
            } catch (ParseException e) {
                Log.e(TAG, "", e);
                return new Date();
            }
        }
    }

    private List<EventType> jsonToTypeEvent() {
        // An anonymous TypeToken subclass keeps the generic ArrayList<EventType> type so Gson can
        // build the list elements.
        Type founderSetType = new TypeToken<ArrayList<EventType>>() {
        }.getType();
        try {
            return jsonConverter.fromJson(loadJsonFromAsset(), founderSetType);
        } catch (InvalidJsonException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole asset named by the tipo_evento_file string, using available() as its size.
     * Returns null if an IOException occurs.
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
     * pos_alta selects characters 0–4 (the high nibble) rather than 4–8, and returns that nibble
     * as one hex digit. For example, "01000010" gives "4" or "2".
     */
    private String getNibble(String binary, boolean pos_alta) {
        if (pos_alta)
            return new BigInteger(binary.substring(0, 4), 2).toString(16);
        else
            return new BigInteger(binary.substring(4, 8), 2).toString(16);
    }
}
