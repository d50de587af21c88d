/*
 * Decodes a panel's event log, delivered as a list of strings of binary digits, into Event objects
 * carrying a readable message. translate walks the list from its end in blocks of eight entries
 * and joins each block into one bit string kept in the bytes field. It slices fixed bit ranges out
 * of that string for the date, zone or user number, internal event, programmed flag and partition,
 * and matches the internal event against event types loaded from a JSON asset. getMessage,
 * formatUserId and the panic and user-name helpers read the same bytes field, so they only
 * describe the record translate is currently processing. The callback must be set before translate
 * runs, since it is polled for cancellation and receives the list after each accepted event.
 */
package br.com.quatetor.v2.services.impl.events;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.DispositivosBarramento;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.EventType;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.DispositivosBarramentoDAO;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TranslateAmtEvents implements Translator {
    private final String TAG = getClass().getSimpleName();
    /**
     * These codes are compared with the type's evento value in getMessage. A USER event with one
     * of them goes through generatePanicEventMessage instead of the plain user-name lookup.
     */
    public static final String[] panicEvents = {"1122", "3122", "1120", "3120"};
    private final Context context;
    private final JsonConverter<List<EventType>> jsonConverter;
    private final UsuarioDAO userDao;
    private final ZonaDAO zoneDao;
    private final ParticaoDAO partitionDao;
    private final PgmDAO pgmDAO;
    private final EventoDAO eventDao;
    private final Painel mPanel;
    private TranslateEventsTask callback;
    /**
     * Holds the bit string of the record being decoded. translate overwrites it for each block and
     * the message helpers read it, so getMessage must run while it still holds that event's
     * record.
     */
    private String bytes;

    public TranslateAmtEvents(Context context, Painel mPanel, EventoDAO eventDao) {
        this.context = context;
        this.mPanel = mPanel;
        jsonConverter = new GsonConverter<>();
        userDao = new UsuarioDAO(context);
        zoneDao = new ZonaDAO(context);
        partitionDao = new ParticaoDAO(context);
        pgmDAO = new PgmDAO(context);
        this.eventDao = eventDao;
    }

    @Override
    public List<Event> translate(List<String> bytes) {
        List<Event> events = new ArrayList<>();
        // Types are read from the asset again on every call. An invalid file surfaces here as a
        // RuntimeException.
        List<EventType> eventType = jsonToTypeEvent();
        // start and finish bound one block of eight entries, read backwards. With 16 entries the
        // first block joins indices 15 down to 8 and the second 7 down to 0. The loop runs once
        // per started group of eight, so the list size must be a multiple of eight.
        int start = bytes.size() - 1;
        int finish = bytes.size() - 9;
        for (int i = 0; i < bytes.size(); i += 8) {
            if (callback.isCancelled()) {
                break;
            }
            Event event = new Event();
            this.bytes = "";
            for (int j = start; j > finish; j--) {
                this.bytes += bytes.get(j);
            }
            start -= 8;
            finish -= 8;
            Date eventDate = getEventDate(this.bytes);
            event.setData(eventDate.getTime());
            event.setZoneUserNumber(getZoneUserNumber(this.bytes));
            event.setInternalEvent(getInternalEvent(this.bytes));
            // A value of 255 (all eight bits of the field set) is skipped. No type, partition or
            // message is decoded for it, and it is not added.
            if (!event.getInternalEvent().equals("255")) {
                event.setProgrammedEvent(getProgrammedEvent(this.bytes));
                event.setPartition(getPartition(this.bytes));
                event.setEventType(getEventType(eventType, event.getInternalEvent()));
                if (event.getEventType() != null) {
                    // After matching by indice, the internal event is replaced by the type's
                    // evento code. That code is what getMessage and the panic list compare
                    // against.
                    event.setInternalEvent(event.getEventType().getEvento());
                    event.setMessage(getMessage(event, mPanel, userDao, zoneDao, partitionDao, pgmDAO, context));
                    event.setReceiverId(mPanel.getReceptor().getId());
                    // Events with an empty message are dropped. publishEvent receives the whole
                    // list so far, not just the new event.
                    if (!event.getMessage().isEmpty()) {
                        events.add(event);
                        callback.publishEvent(events);
                    }
                }
            }
        }
        return events;
    }

    @Override
    public void setCallback(TranslateEventsTask callback) {
        this.callback = callback;
    }


    private String getInternalEvent(String bytes) {
        // Bits 48 to 55 of the record, as an unsigned decimal string.
        return new BigInteger(bytes.substring(48, 56), 2).toString();
    }

    private EventType getEventType(List<EventType> tipos, String cod) {
        for (EventType eventType : tipos) {
            if (eventType.getIndice().equals(cod)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Bits from 58 to the end. Values above 9 are reduced by 6, so 12 becomes "6" while 9 stays
     * "9".
     */
    private String getPartition(String bytes) {
        int iPart = new BigInteger(bytes.substring(58), 2).intValue();

        if (iPart > 9) {
            iPart -= 6;
        }

        return String.valueOf(iPart);
    }


    private String getZoneUserNumber(String bytes) {
        // Bits 36 to 47, a 12-bit number in decimal, so the result is never negative.
        return new BigInteger(bytes.substring(36, 48), 2).toString();
    }

    private String getProgrammedEvent(String bytes) {
        // The single bit 57, giving "0" or "1".
        return new BigInteger(bytes.substring(57, 58), 2).toString();
    }


    /**
     * Reads the year from bits 1-7, day 10-14, hour 15-19, minute 20-25, second 26-31 and month
     * 32-35; bits 0, 8 and 9 are unused. A year below 10 gets a leading zero so the "yy" pattern
     * sees two digits. The result is null when the text cannot be parsed.
     */
    private Date getEventDate(String bytes) {
        int year = new BigInteger(bytes.substring(1, 8), 2).intValue();
        int day = new BigInteger(bytes.substring(10, 15), 2).intValue();
        int hour = new BigInteger(bytes.substring(15, 20), 2).intValue();
        int minute = new BigInteger(bytes.substring(20, 26), 2).intValue();
        int second = new BigInteger(bytes.substring(26, 32), 2).intValue();
        int month = new BigInteger(bytes.substring(32, 36), 2).intValue();

        String format = day + "/" + month + "/" + ((year < 10) ? ("0" + year) : year) + " " + hour + ":" + minute + ":" + second;

        DateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        Date finalDate = null;
        try {
            finalDate = formatter.parse(format);
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        return finalDate;
    }


    private List<EventType> jsonToTypeEvent() {
        Type tipoEventoType = new TypeToken<ArrayList<EventType>>() {
        }.getType();
        try {
            return jsonConverter.fromJson(loadJsonFromAsset(), tipoEventoType);
        } catch (InvalidJsonException e) {
            // Wrapping into RuntimeException makes a malformed asset abort translate instead of
            // yielding an empty type list.
            throw new RuntimeException(e);
        }
    }

    private String loadJsonFromAsset() {
        String json = null;
        try {
            String filename = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(filename);
            // The buffer is sized from available() and filled by one read. On IOException, null is
            // returned and passed on to fromJson.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public String getMessage(Event event, Painel mPanel, UsuarioDAO userDao, ZonaDAO zoneDao, ParticaoDAO partitionDao, PgmDAO postagemDAO, Context context) {
        // getEventType() must be non-null. translate only calls this method after a type was
        // found.
        String message = event.getEventType().getDescricao();
        String internalEvent = event.getEventType().getEvento().toString();
        int zoneUserInt = Integer.parseInt(event.getZoneUserNumber());
        switch (event.getEventType().getType()) {
            case "USER_PARTITION":
                // A number of 100 or more is replaced by the low 8 bits of the 12-bit field (bits
                // 40-47), so a field value of 261 looks up user 5.
                if (zoneUserInt >= 100) {
                    zoneUserInt = new BigInteger(bytes.substring(40, 48), 2).intValue();
                }
                try {
                    // The lookup uses zoneUserInt, but the fallback text uses formatUserId(). For
                    // a field of 261 that shows 105.
                    message += generateUserName(zoneUserInt, formatUserId(), userDao, mPanel.getReceptor().getId());
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                // Partitions 1 to 4 map to the receiver's names for A to D, or to default strings
                // when a name is null or empty. At most one flag is true, so one name goes on a
                // new line, and other partitions add nothing.
                int part = Integer.parseInt(event.getPartition());
                boolean pA = part == 1;
                boolean pB = part == 2;
                boolean pC = part == 3;
                boolean pD = part == 4;

                String ambA = mPanel.getReceptor().getNamePartA() != null && !mPanel.getReceptor().getNamePartA().equals("") ? mPanel.getReceptor().getNamePartA() : context.getString(R.string.ambiente_a);
                String ambB = mPanel.getReceptor().getNamePartB() != null && !mPanel.getReceptor().getNamePartB().equals("") ? mPanel.getReceptor().getNamePartB() : context.getString(R.string.ambiente_b);
                String ambC = mPanel.getReceptor().getNamePartC() != null && !mPanel.getReceptor().getNamePartC().equals("") ? mPanel.getReceptor().getNamePartC() : context.getString(R.string.ambiente_c);
                String ambD = mPanel.getReceptor().getNamePartD() != null && !mPanel.getReceptor().getNamePartD().equals("") ? mPanel.getReceptor().getNamePartD() : context.getString(R.string.ambiente_d);

                if (pA || pB || pC || pD) {
                    message += "\n" + context.getString(R.string.da_part) + " " + (pA ? ambA : "") + (pB ? ambB : "") + (pC ? ambC : "") + (pD ? ambD : "");
                }
                break;

            case "BUS_DEVICE": {
                int busUserInt = formatUserId();
                if (zoneUserInt >= 0) {
                    DispositivosBarramentoDAO busDeviceDao = new DispositivosBarramentoDAO(context);
                    // Device ids use the same low-8-bit reduction as user ids. The device name is
                    // appended only when the lookup returns a device.
                    int deviceId = zoneUserInt >= 100 ? new BigInteger(bytes.substring(40, 48), 2).intValue() : zoneUserInt;
                    DispositivosBarramento device = null;
                    try {
                        device = busDeviceDao.getByIdDispositivosBarramentoIdReceptor(deviceId, mPanel.getReceptor().getId());
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    if (device != null) {
                        message += " " + device.getNome();
                    }
                    break;
                }
                return message + " " + busUserInt;
            }

            case "USER":
                // internalEvent is the type's evento code, so panic codes are matched after
                // mapping, not against the raw bit field.
                if (Arrays.asList(panicEvents).contains(internalEvent)) {
                    int userInt = formatUserId();
                    message += generatePanicEventMessage(zoneUserInt, userInt, userDao, zoneDao, mPanel.getReceptor().getId());
                } else {
                    if (zoneUserInt >= 100) {
                        zoneUserInt = new BigInteger(bytes.substring(40, 48), 2).intValue();
                    }
                    try {
                        message += generateUserName(zoneUserInt, formatUserId(), userDao, mPanel.getReceptor().getId());
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
                break;

            case "PGM":
                String pgmName = "";
                String userName;
                // The user name and PGM description share one try. If either throws, including on
                // a null PGM from the lookup, userName becomes the plain user number and pgmName
                // stays "". That prints "PGM" and the partition field, which here carries the PGM
                // number.
                int userInt = formatUserId();
                try {
                    userName = generateUserName(zoneUserInt, userInt, userDao, mPanel.getReceptor().getId());
                    pgmName = postagemDAO.getByIdPgmIdReceptor(Integer.valueOf(event.getPartition()), mPanel.getReceptor().getId()).getDescricao();
                } catch (Exception e) {
                    userName = String.valueOf(userInt);
                    Log.e(TAG, "", e);
                }
                // With a PGM name, a new line follows with the do_usuario text and the user name
                // or number.
                message += pgmName.isEmpty() ? (" " + "PGM" + " " + event.getPartition()) : (" " + pgmName + "\n" + context.getString(R.string.do_usuario) + (userName.isEmpty() ? userInt : userName));
                break;

            case "ZONE":
                // Zone 0 and unknown zones add nothing. A found zone with a description adds " - "
                // and that description.
                if (zoneUserInt > 0) {
                    Zona z = null;
                    try {
                        z = zoneDao.getByIdZonaIdReceptor(zoneUserInt, mPanel.getReceptor().getId());
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    if (z != null && z.getDescricao() != null) {
                        message += " - " + z.getDescricao();
                    }
                }
                break;
        }
        return message;
    }

    public String generatePanicEventMessage(int zoneUserInt, int userInt, UsuarioDAO userDao, ZonaDAO zoneDao, int receptorId) {
        String message = "";
        // A user number of 0, 100 or 200, or a zone number above 64, is treated as a user. The low
        // 8 bits of the field pick the user, the formatted number is the default text, and a
        // stored name replaces it.
        if (userInt == 0 || userInt == 100 || userInt == 200 || zoneUserInt > 64) {
            zoneUserInt = new BigInteger(bytes.substring(40, 48), 2).intValue();
            message += " " + userInt;
            Usuario u = null;
            try {
                u = userDao.getUserByIdFromPanel(zoneUserInt, receptorId);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            String userName = u != null ? u.getNome() : null;
            if (userName != null) {
                message = " " + userName;
            }
        } else {
            // Otherwise zone numbers from 1 up show the zone's description, or the number when
            // none is found. Zero yields a single space.
            if (zoneUserInt >= 1) {
                message += " " + zoneUserInt;
                Zona z = null;
                try {
                    z = zoneDao.getByIdZonaIdReceptor(zoneUserInt, receptorId);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                String zoneDescription = z != null ? z.getDescricao() : null;
                if (zoneDescription != null) {
                    message = " " + zoneDescription;
                }
            } else {
                message = " ";
            }
        }
        return message;
    }

    /**
     * Splits the 12-bit field at bits 36-47 into a high 4-bit X and a low 8-bit Y and returns X *
     * 100 + Y, so bits 0010 and 00000101 give 205. Returns 0 while no record of 36 or more
     * characters is held.
     */
    public int formatUserId() {
        String first4BytesString;
        String next8BytesString;
        int X;
        int Y;
        int userId = 0;
        if (bytes != null && bytes.length() >= 36) {// Se eventos vazios, não realizar o processo.
            String bytesIdPrimario = bytes.substring(36, 48);
            first4BytesString = bytesIdPrimario.substring(0, 4);
            next8BytesString = bytesIdPrimario.substring(4, 12);

        X = Integer.parseInt(first4BytesString, 2);
        Y = Integer.parseInt(next8BytesString, 2);
        userId = (X * 100 + Y);
        }

        return userId;
    }

    /**
     * Looks up by userId but labels with userInt. Returns a space plus the stored name, or a space
     * plus userInt when no user or name exists. Exceptions from the DAO reach the caller.
     */
    public String generateUserName(int userId, int userInt, UsuarioDAO useDao, int receptorId) throws Exception {
        Usuario u = useDao.getUserByIdFromPanel(userId, receptorId);

        String userName = " " + userInt;
        String uName = u != null ? u.getNome() : null;
        if (uName != null) {
            userName = " " + uName;
        }

        return userName;
    }
}
