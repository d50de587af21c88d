/*
 * Turns a downloaded alarm-panel event log, given as a list of binary-digit strings, into Evento
 * objects with readable descriptions. translate reads fixed records of fifteen fields and rebuilds
 * from them an event code, a user digit, a three-part device number and a timestamp. It keeps only
 * codes that appear both in the category map from loadEventsMap and in the event-type JSON asset
 * read by jsonToTypeEvent. It then extends each description by category, using user, zone and PGM
 * records looked up for the panel's receptor. The progress counter goes up by one per record and
 * is passed to the callback.
 */
package br.com.quatetor.v2.services.impl.elc6012Net;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Evento;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.TipoEvento;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.Translator;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Android context used for resources, assets and DAOs, the progress callback, and the
 * panel whose receptor id scopes every database lookup and stamps every event.
 */
public class TranslateEventsElcImpl implements Translator {

    public final String TAG = getClass().getSimpleName();
    private final Context context;
    private final ManageProgressDialog callback;
    private final Painel panel;
    /**
     * Starts at the value given to the constructor and is never reset, so each translate call adds
     * 64 to it (one per record) and a second call continues from there.
     */
    private int progressControl;

    /**
     * Category codes stored as values by loadEventsMap; translate's switch chooses the description
     * format from the codes 1 to 5.
     */
    private static final int EVENTOS_USUARIO = 1;
    private static final int EVENTOS_USUARIO_PARTICAO = 2;
    private static final int EVENTOS_ZONA = 3;
    private static final int EVENTOS_CENTRAL_PRINCIPAL = 4;
    private static final int EVENTOS_PGM = 5;
    private static final int EVENTOS_ZONA_SENSOR = 49;
    private static final int EVENTOS_TAMPER_CENTRAL = 48;
    private static final int EVENTOS_DISPARO_CHOCK = 48;
    private static final int EVENTOS_TECLADO = 50;
    private static final int EVENTOS_SIRENE = 51;
    private static final int EVENTOS_ZONA_REPEATER = 52;
    private static final int EVENTOS_ZONA_PGM = 53;

    /**
     * Compared with the first character of pgm for events 1145 and 3145 to name the device type
     * that follows in the description.
     */
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_ZONA = '0';
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_CONTROLE_REMOTO = '1';
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_TECLADO = '2';
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_SIRENE = '3';
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_REPETIDOR = '4';
    private static final char EVENTO_DISPOSITIVO_EXPANSOR_PGM = '5';

    /**
     * progress is the counter's starting value; the callback receives it as it grows during
     * translate.
     */
    public  TranslateEventsElcImpl(ManageProgressDialog callback, int progress, Context context, Painel painel){
        this.callback = callback;
        this.progressControl = progress;
        this.context = context;
        panel = painel;
    }

    /**
     * Reads eventsBinary in order through the cursor a, which moves exactly fifteen places per
     * record, so the list needs at least 960 entries. The result keeps the record order, minus
     * skipped records.
     */
    @Override
    public List<Evento> translate(List<String> eventsBinary) {
        List<Evento> events = new ArrayList<>();

        String time = "";
        String evento = "";
        String usuario = "";
        String pgm = "";
        String ano = "";
        String mes = "";
        String dia = "";
        String hora = "";
        String min = "";
        String seg = "";

        int a = 0;
        int index = 0;

        Map<String, Integer> eventosMap = loadEventsMap();

        // 960 / 15 = 64 records; i only counts, and the fields are read through a.
        for (int i = 0; i < 960; i += 15) {

            progressControl += 1;
            callback.incrementProgress(progressControl);

            // Each of the four fields becomes hex digits that are joined into the code; for
            // example, 0001, 0001, 0000 and 0000 give "1100".
            evento = new BigInteger(eventsBinary.get(a++), 2).toString(16);
            evento += new BigInteger(eventsBinary.get(a++), 2).toString(16);
            evento += new BigInteger(eventsBinary.get(a++), 2).toString(16);
            evento += new BigInteger(eventsBinary.get(a++), 2).toString(16);
            // A field worth ten would give "a"; it becomes "0", so the map keys and
            // Integer.parseInt below only see decimal digits.
            evento = evento.replaceAll("a", "0");

            // The fifth field of a record is read past without being used.
            a++; // campo ignorado

            usuario = new BigInteger(eventsBinary.get(a++), 2).toString(16);
            // Each of the three fields becomes a hex digit, and "a" is written out as "10". Fields
            // 0, 1 and 5 give "015", while 10, 0 and 0 give "1000", so pgm has three characters
            // only when no field is ten.
            pgm = new BigInteger(eventsBinary.get(a++), 2).toString(16).toLowerCase().replace("a", "10");
            pgm += new BigInteger(eventsBinary.get(a++), 2).toString(16).toLowerCase().replace("a", "10");
            pgm += new BigInteger(eventsBinary.get(a++), 2).toString(16).toLowerCase().replace("a", "10");

            // The six date fields are plain binary numbers, turned into decimal text without
            // padding.
            dia = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));
            mes = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));

            ano = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));
            hora = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));
            min = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));
            seg = String.valueOf(Integer.parseInt(eventsBinary.get(a++), 2));

            // Fields 24, 9, 18, 13, 26 and 25 give "24/9/18 13:26:25"; a year under ten gets a
            // leading zero so that "yy" reads it as two digits.
            time = dia + "/" + mes + "/" + (Integer.parseInt(ano) < 10 ? "0" : "") + ano + " " + hora + ":" + min + ":" + seg; //24/09/18 13:26:25

            // SimpleDateFormat is lenient by default, so unpadded day, month and time values
            // parse, and a two-digit year is placed in the century window around the current date.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date dataTemp = null;
            try {
                dataTemp = formatter.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Evento event;

            // Usando o HashMap para validar se o evento é público
            Integer tipoEvento = eventosMap.get(evento);
            // Codes missing from the map are logged and skipped; that index was already counted in
            // progress. Passing this check also means evento is all digits for the parseInt calls
            // below.
            if (tipoEvento == null) {
                Log.i("Internal Event", "Internal Event: " + evento);
                continue;
            }

            // The asset is read and parsed again for every record that reaches this point.
            List<TipoEvento> jsonTypesEvent = jsonToTypeEvent();

            TipoEvento tipo_evento = null;
            TipoEvento tipoEv;
            for (int d = 0; d < jsonTypesEvent.size(); d++) {
                tipoEv = jsonTypesEvent.get(d);
                // The copy is taken only for the matching entry. When no entry matches, or the
                // list is empty, tipo_evento stays null.
                if (tipoEv.getEvento() == Integer.parseInt(evento)) {
                    tipo_evento = new TipoEvento(tipoEv);
                    // For events 1145 and 3145 a device suffix is added to the copied description,
                    // chosen by pgm's first character; for example, pgm "201" adds the keypad
                    // string and " 01".
                    if (tipoEv.getEvento() == 1145 || tipoEv.getEvento() == 3145) {
                        switch (pgm.charAt(0)) {
                            case EVENTO_DISPOSITIVO_EXPANSOR_ZONA: {
                                // Example: pgm "012" parses to 12, so the zone string and "12" are
                                // added; "000" adds the central string instead.
                                if (Integer.parseInt(pgm) >= 1) {
                                    tipo_evento.setDescricao(tipo_evento.getDescricao()
                                            + this.context.getResources().getString(R.string.evento_zona) + " "
                                            + pgm.substring(1, 3));
                                } else {
                                    tipo_evento.setDescricao(tipo_evento.getDescricao() + " "
                                            + this.context.getResources().getString(R.string.evento_central));
                                }
                                break;
                            }
                            case EVENTO_DISPOSITIVO_EXPANSOR_CONTROLE_REMOTO:
                                tipo_evento.setDescricao(tipo_evento.getDescricao()
                                        + " " + this.context.getResources().getString(R.string.evento_controle_remoto)
                                        + " " + pgm.substring(1, 3));
                                break;
                            case EVENTO_DISPOSITIVO_EXPANSOR_TECLADO:
                                tipo_evento.setDescricao(tipo_evento.getDescricao()
                                        + " " + this.context.getResources().getString(R.string.evento_teclado)
                                        + " " + pgm.substring(1, 3));
                                break;
                            case EVENTO_DISPOSITIVO_EXPANSOR_SIRENE:
                                tipo_evento.setDescricao(tipoEv.getDescricao()
                                        + " " + this.context.getResources().getString(R.string.evento_sirene)
                                        + " " + pgm.substring(1, 3));
                                break;
                            case EVENTO_DISPOSITIVO_EXPANSOR_REPETIDOR:
                                tipo_evento.setDescricao(tipoEv.getDescricao()
                                        + " " + this.context.getResources().getString(R.string.evento_repetidor)
                                        + " " + pgm.substring(1, 3));
                                break;
                            case EVENTO_DISPOSITIVO_EXPANSOR_PGM:
                                tipo_evento.setDescricao(tipoEv.getDescricao()
                                        + " " + this.context.getResources().getString(R.string.evento_pgm)
                                        + " " + pgm.substring(1, 3));
                                break;
                        }
                    }
                    // The first entry whose number equals the code wins, and the search stops
                    // there.
                    break;
                }
            }

            // A code that is in the map but has no entry in the JSON asset is treated like an
            // unmapped code.
            if (tipo_evento == null) {
                Log.i("Internal Event", "Internal Event: " + evento);
                continue;
            }

            String descricao = tipo_evento.getDescricao();
            ZonaDAO zonaDAO = new ZonaDAO(this.context);
            UsuarioDAO usuarioDAO = new UsuarioDAO(this.context);
            new ParticaoDAO(this.context);

            // For 1407 and 3407 the JSON description is replaced by the app deactivation or
            // activation text; the partition case below still adds the user and the partition
            // kind.
            if (evento.equals("1407")) {
                descricao = this.context.getString(R.string.download_events_app_deactivation);
            }

            if (evento.equals("3407")) {
                descricao = this.context.getString(R.string.download_events_app_activation);
            }

            // These four codes are fault events: the user case and the zone case leave their
            // description unchanged.
            boolean isDefeito = false;
            if ((Integer.parseInt(evento) == 1145) || (Integer.parseInt(evento) == 3145)
                    || (Integer.parseInt(evento) == 3131) | (Integer.parseInt(evento) == 1131)) {
                isDefeito = true;
            }

            // Usando o HashMap para validar o tipo de evento
            switch (eventosMap.get(evento)) {
                // The map lookup is not null here because unmapped codes were skipped above. For
                // user events the id is pgm read as decimal; a fault code such as 3145, which maps
                // to this case, adds nothing.
                case EVENTOS_USUARIO: {
                    String usuario_evento = "";
                    Usuario user = null;
                    if (!isDefeito) {
                        try {
                            // If the lookup throws, the trace is printed and user stays null, so
                            // the fallback name from buildUserNameIfNull is used.
                            user = usuarioDAO.getByIdUsuarioIdReceptor(Integer.parseInt(pgm), this.panel.getReceptor().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Para estes eventos usar ' - ' no lugar do '\n'
                        if (evento.equals("160") || evento.equals("1410") || evento.equals("21") || evento.equals("3403")) {
                            usuario_evento = " - ";
                        } else {
                            usuario_evento = "\n";
                        }
                        descricao += usuario_evento;
                        // A stored name such as "  Ana   Silva " becomes "Ana Silva": trimmed,
                        // with each run of two or more whitespace characters reduced to one space.
                        descricao += (user == null || isNameInvalid(user.getNome())) ?
                                buildUserNameIfNull(pgm) :
                                user.getNome().trim().replaceAll("\\s{2,}", " ");
                    }
                    break;
                }
                // Unlike the user case, this case runs for every code and always puts the name on
                // a new line.
                case EVENTOS_USUARIO_PARTICAO: {
                    Usuario usuario2;
                    try {
                        usuario2 = usuarioDAO.getByIdUsuarioIdReceptor(Integer.parseInt(pgm), this.panel.getReceptor().getId());
                    } catch (Exception e) {
                        usuario2 = null;
                        e.printStackTrace();
                    }
                    descricao += "\n";
                    descricao += (usuario2 == null || isNameInvalid(usuario2.getNome())) ?
                            buildUserNameIfNull(pgm) :
                            usuario2.getNome().trim().replaceAll("\\s{2,}", " ");
                    // usuario is the hex form of one field, so binary 0001 gives "1" and selects
                    // the alarm partition text; any other first character selects the shock text.
                    if (usuario.charAt(0) == '1') {
                        descricao += " - " + this.context.getResources().getString(R.string.events_partition_alarm);
                    } else {
                        descricao += " - " + this.context.getResources().getString(R.string.events_partition_shock);
                    }
                    break;
                }
                case EVENTOS_ZONA: {
                    if (isDefeito) {
                        break;
                    }
                    Zona zona = null;
                    // A third pgm character of '0' replaces the whole description with the shock
                    // text, except for 1570 and 3131.
                    if (pgm.charAt(2) == '0' && !evento.equals("1570") && !evento.equals("3131")) {
                        descricao = this.context.getResources().getString(R.string.events_shock_triggered);
                    } else {
                        try {
                            // The zone id is pgm without its first character, so "005" looks up
                            // zone 5.
                            zona = zonaDAO.getByIdZonaIdReceptor(Integer.parseInt(pgm.substring(1, pgm.length())), this.panel.getReceptor().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (zona != null && !isNameInvalid(zona.getDescricao())) {
                            if (!isNameInvalid(zona.getDescricao())) {
                                descricao = descricao
                                        + " - "
                                        + zona.getDescricao().trim().replaceAll("\\s{2,}", " ");
                            }
                        } else {
                            // With no usable zone name, the label is followed by the full pgm
                            // text, for example "005".
                            descricao = descricao
                                    + " - "
                                    + this.context.getResources().getString(R.string.lblZonesEvents) + " " + pgm;
                        }
                    }
                    break;
                }
                // Events for the main panel only get a trailing space.
                case EVENTOS_CENTRAL_PRINCIPAL: {
                    descricao += " ";
                    break;
                }
                case EVENTOS_PGM: {
                    Pgm pgm1 = null;
                    // Any exception thrown in this block, from parsing, the lookup or the use of
                    // its result, is printed and leaves descricao as it was built so far.
                    try {
                        if (Integer.parseInt(evento) == 1342 || Integer.parseInt(evento) == 3342) {
                            pgm1 = new PgmDAO(this.context).getByIdPgmIdReceptor(Integer.parseInt(pgm.substring(1)), this.panel.getReceptor().getId());
                        } else {
                            // Apart from 1342 and 3342, the PGM number comes from usuario, with
                            // "a" turned into "0".
                            pgm1 = new PgmDAO(this.context).getByIdPgmIdReceptor(Integer.parseInt(usuario.toLowerCase()
                                            .replaceAll("a", "0")),
                                    this.panel.getReceptor().getId());
                        }
                        if (isNameInvalid(pgm1.getDescricao())) {
                            descricao = descricao
                                    + " - "
                                    + this.context.getResources().getString(R.string.lblSPGMEvents) + " " + usuario.toLowerCase().replaceAll("a", "0");
                        } else {
                            descricao += " - " + pgm1.getDescricao();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // The timestamp is in epoch milliseconds from the parsed date, and the receptor id
            // links the event to the panel.
            event = new Evento(dataTemp.getTime(), descricao, this.panel.getReceptor().getId());
            event.setFoto(false);
            // index counts only the events that are emitted, so the ids run 0, 1, 2… with no gaps
            // left by skipped records.
            event.setId(index++);

            // Each log line prints the whole input list together with the event.
            Log.i("EVENTO", "Data: " + eventsBinary + " | " + event);
            events.add(event);
        }
        return events;
    }

    /**
     * Code "000" names the master user. Otherwise the label is followed by pgm with each
     * non-overlapping "000" shortened to "00".
     */
    private String buildUserNameIfNull(String pgm) {
        // Example: "012" gives the label followed by "012", and "1000" gives the label followed by
        // "100".
        return pgm.equals("000") ?
                this.context.getResources().getString(R.string.user_master) :
                this.context.getResources().getString(R.string.lblUserEvents) + pgm.replace("000", "00");
    }

    /**
     * A name that is only spaces passes this check, because it is not empty and does not trim to
     * "-".
     */
    private static boolean isNameInvalid(String nome) {
        return nome == null || nome.isEmpty() || nome.trim().equals("-");
    }

    /**
     * Maps each four-digit event code to a category constant; a new HashMap is built on each
     * translate call. When a key is put twice, the later put replaces the earlier value.
     */
    private Map<String, Integer> loadEventsMap() {
        Map<String, Integer> map = new HashMap<>();

        map.put("1100", EVENTOS_USUARIO);
        map.put("1110", EVENTOS_USUARIO);
        map.put("1122", EVENTOS_USUARIO);
        map.put("1120", EVENTOS_USUARIO);
        map.put("3100", EVENTOS_USUARIO);
        map.put("3110", EVENTOS_USUARIO);
        map.put("3120", EVENTOS_USUARIO);
        map.put("3122", EVENTOS_USUARIO);
        map.put("3121", EVENTOS_USUARIO);
        map.put("3354", EVENTOS_USUARIO);
        map.put("3401", EVENTOS_USUARIO);
        map.put("3456", EVENTOS_USUARIO);
        map.put("3145", EVENTOS_USUARIO);
        map.put("1305", EVENTOS_USUARIO);
        map.put("1306", EVENTOS_USUARIO);
        map.put("1410", EVENTOS_USUARIO);
        map.put("1413", EVENTOS_USUARIO);
        map.put("1616", EVENTOS_USUARIO);
        map.put("1624", EVENTOS_USUARIO);
        map.put("1404", EVENTOS_USUARIO);
        map.put("3404", EVENTOS_USUARIO);
        map.put("3533", EVENTOS_USUARIO);
        map.put("3534", EVENTOS_USUARIO);
        map.put("3535", EVENTOS_USUARIO);
        map.put("1533", EVENTOS_USUARIO);
        map.put("1534", EVENTOS_USUARIO);
        map.put("1535", EVENTOS_USUARIO);
        map.put("1401", EVENTOS_USUARIO_PARTICAO);
        map.put("1407", EVENTOS_USUARIO_PARTICAO);
        // 3401 and, two lines below, 3456 were already put as user events; these puts replace
        // them, so both are handled as user-partition events.
        map.put("3401", EVENTOS_USUARIO_PARTICAO);
        map.put("3456", EVENTOS_USUARIO_PARTICAO);
        map.put("3407", EVENTOS_USUARIO_PARTICAO);
        map.put("3403", EVENTOS_USUARIO_PARTICAO);
        map.put("3408", EVENTOS_USUARIO_PARTICAO);
        map.put("1403", EVENTOS_USUARIO_PARTICAO);
        map.put("3409", EVENTOS_USUARIO_PARTICAO);
        map.put("3414", EVENTOS_USUARIO_PARTICAO);
        map.put("3412", EVENTOS_USUARIO_PARTICAO);
        map.put("1130", EVENTOS_ZONA);
        map.put("1133", EVENTOS_ZONA);
        map.put("1146", EVENTOS_ZONA);
        map.put("1131", EVENTOS_ZONA);
        map.put("1371", EVENTOS_ZONA);
        map.put("1372", EVENTOS_ZONA);
        map.put("1383", EVENTOS_ZONA);
        map.put("1570", EVENTOS_ZONA);
        map.put("3570", EVENTOS_ZONA);
        map.put("1573", EVENTOS_ZONA);
        map.put("1384", EVENTOS_ZONA);
        map.put("1147", EVENTOS_ZONA);
        map.put("3130", EVENTOS_ZONA);
        map.put("3133", EVENTOS_ZONA);
        map.put("3146", EVENTOS_ZONA);
        map.put("3131", EVENTOS_ZONA);
        map.put("3371", EVENTOS_ZONA);
        map.put("3372", EVENTOS_ZONA);
        map.put("3383", EVENTOS_ZONA);
        map.put("3384", EVENTOS_ZONA);
        map.put("3147", EVENTOS_ZONA);
        map.put("3334", EVENTOS_ZONA);
        map.put("3338", EVENTOS_ZONA);
        map.put("3341", EVENTOS_ZONA);
        map.put("3344", EVENTOS_ZONA);
        map.put("3573", EVENTOS_ZONA);
        // 3372 is put a second time with the same category, which changes nothing.
        map.put("3372", EVENTOS_ZONA);
        map.put("1145", EVENTOS_ZONA);
        map.put("1300", EVENTOS_ZONA);
        map.put("1321", EVENTOS_ZONA);
        map.put("1342", EVENTOS_ZONA);
        map.put("3342", EVENTOS_ZONA);
        map.put("1322", EVENTOS_ZONA);
        map.put("1334", EVENTOS_ZONA);
        map.put("1338", EVENTOS_ZONA);
        map.put("1344", EVENTOS_ZONA);
        map.put("1137", EVENTOS_ZONA);
        map.put("3137", EVENTOS_ZONA);
        map.put("3422", EVENTOS_PGM);
        map.put("1422", EVENTOS_PGM);
        map.put("1302", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1311", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("3302", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("3311", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("3301", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1351", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1301", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1354", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1461", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1601", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1602", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1621", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1625", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("3351", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("3415", EVENTOS_CENTRAL_PRINCIPAL);
        map.put("1415", EVENTOS_CENTRAL_PRINCIPAL);

        return map;
    }

    /**
     * Expects a JSON object whose "tipo_evento" array holds objects with "indice", "evento" and
     * "descricao". On a JSONException the trace is printed and the entries read before the error
     * are returned.
     */
    private List<TipoEvento> jsonToTypeEvent() {
        List<TipoEvento> event = new ArrayList<>();
        try {
            String json = loadJsonFromAsset();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("tipo_evento");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                int indice = jsonObjectChild.getInt("indice");
                int eventInt = jsonObjectChild.getInt("evento");
                String desc = jsonObjectChild.getString("descricao");
                event.add(new TipoEvento(indice, eventInt, desc));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Reads the asset named by the tipo_evento_file string resource and decodes it as UTF-8; on
     * IOException the trace is printed and null is returned.
     */
    private String loadJsonFromAsset() {
        String json;
        try {
            String file = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(file);
            // The buffer size comes from available(), and the bytes are taken with a single read
            // call.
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
}
