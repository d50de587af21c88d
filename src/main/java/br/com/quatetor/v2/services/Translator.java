/*
 * Turns raw event packages into Event objects and builds a readable message for each event.
 * getMessage starts from the event type's description and looks up the related user, zone, PGM and
 * partition for the panel's receptor through the DAOs. It then appends text chosen by the event
 * type and, for zone and bus-device events, by the first character of the zone/user number. A
 * stored name is preferred; when a lookup finds nothing or a blank name, a localized label plus
 * the raw number is used. An event with no type or no description gives an empty string.
 */
package br.com.quatetor.v2.services;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.threads.TranslateEventsTask;

import java.util.List;

public interface Translator {
    String TAG = "Translator";

    List<Event> translate(List<String> packageEvent);

    /**
     * Needs a Context for resource strings and a panel whose receptor id scopes every DAO lookup.
     */
    default String getMessage(Event event, Painel panel, UsuarioDAO usuarioDAO, ZonaDAO zonaDAO, ParticaoDAO particaoDAO, PgmDAO pgmDAO, Context context) {
        String message = "";

        if (event.getEventType() != null && event.getEventType().getDescricao() != null) {
            message = event.getEventType().getDescricao();
            Usuario user = null;
            Zona zona = null;
            Particao particao = null;
            Pgm pgm = null;

            // All four lookups share one try block. A parse failure in an early lookup leaves the
            // later ones null as well, and the message then falls back to raw numbers. The PGM
            // comes before the partition, whose parse throws on the letter the PGM id allows.
            try {
                // The leading character selects a branch in the switch below, so it is dropped
                // before parsing the id; for example "0012" becomes "012", which is id 12.
                user = usuarioDAO.getUserByIdFromPanel(Integer.parseInt(event.getZoneUserNumber().substring(1)), panel.getReceptor().getId());
                zona = zonaDAO.getByIdZonaIdReceptor(Integer.parseInt(event.getZoneUserNumber().substring(1)), panel.getReceptor().getId());
                // A lowercase 'a' becomes '0' before parsing; for example "A1" becomes "a1" and
                // then "01", which is PGM id 1.
                pgm = pgmDAO.getByIdPgmIdReceptor(Integer.parseInt(event.getPartition().toLowerCase().replaceAll("a", "0")), panel.getReceptor().getId());
                particao = particaoDAO.getByIdParticaoIdReceptor(Integer.parseInt(event.getPartition().toLowerCase()), panel.getReceptor().getId());
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            // Types not listed here keep only the type description.
            switch (event.getEventType().getType()) {
                case "ZONE":
                    switch (event.getZoneUserNumber().charAt(0)) {
                        case '0':
                            if (zona != null && zona.getDescricao() != null && !zona.getDescricao().isEmpty()) {
                                // Trims the stored name and collapses each run of two or more
                                // whitespace characters to one space.
                                message += " " + zona.getDescricao().trim().replaceAll("\\s{2,}", " ");
                            } else {
                                // With no stored name, "000" is shortened to "00"; for example
                                // "0005" becomes "005".
                                message += " " + context.getResources().getString(R.string.lblZonesEvents) + " " + event.getZoneUserNumber().replaceAll("000", "00");
                            }
                            break;
                        case '2':
                            // substring(1, 3) keeps the two characters after the leading digit;
                            // for example "2031" gives "03". It needs at least three characters,
                            // and this point is outside the try block.
                            message += " " +context.getResources().getString(R.string.evento_teclado) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '3':
                            message += " " +context.getResources().getString(R.string.evento_sirene) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '4':
                            // The repeater and PGM branches keep everything after the first
                            // character, while keypad and siren keep only two.
                            message += " " +context.getResources().getString(R.string.lblRepetidorEvents) + " " + event.getZoneUserNumber().substring(1);
                            break;
                        case '5':
                            message += " " +context.getResources().getString(R.string.lblSPGMEvents) + " " + event.getZoneUserNumber().substring(1);
                            break;
                        default:
                            break;
                    }
                    break;
                case "USER":
                    if (user != null && user.getNome() != null && !user.getNome().isEmpty()) {
                        message += " " + user.getNome().trim().replaceAll("\\s{2,}", " ");
                    } else {
                        message += " " + context.getResources().getString(R.string.lblUserEvents) + " " + event.getZoneUserNumber().replaceAll("000", "00");
                    }
                    break;
                case "BUS_DEVICE":
                    switch (event.getZoneUserNumber().charAt(0)) {
                        case '0':
                            // Parses the whole number: any value of 1 or more is shown as a zone,
                            // and zero uses the evento_central label.
                            if (Integer.parseInt(event.getZoneUserNumber()) >= 1) {
                                message += " " + context.getResources().getString(R.string.evento_zona) + " " + event.getZoneUserNumber().substring(1, 3);
                            } else {
                                message += " " + context.getResources().getString(R.string.evento_central);
                            }
                            break;
                        case '1':
                            message += " " + context.getResources().getString(R.string.evento_controle_remoto) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '2':
                            message += " " + context.getResources().getString(R.string.evento_teclado) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '3':
                            message += " " + context.getResources().getString(R.string.evento_sirene) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '4':
                            message += " " + context.getResources().getString(R.string.evento_repetidor) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        case '5':
                            message += " " + context.getResources().getString(R.string.evento_pgm) + " " + event.getZoneUserNumber().substring(1, 3);
                            break;
                        default:
                            break;
                    }
                    break;
                case "PGM":
                    if (pgm != null && pgm.getDescricao() != null && !pgm.getDescricao().isEmpty()) {
                        message += " " + context.getResources().getString(R.string.lblSPGMEvents) + " - " + pgm.getDescricao();
                    } else {
                        // The fallback shows the partition field with 'a' turned into '0',
                        // matching the PGM lookup above.
                        message += " " + context.getResources().getString(R.string.lblSPGMEvents) + " " + event.getPartition().toLowerCase().replaceAll("a", "0");
                    }
                    break;
                case "USER_PARTITION":
                    // On Elc6012Net panels, internal events 1407 and 3407 replace the whole
                    // message with the app deactivation or app activation text; the user and
                    // partition parts below are still appended after it.
                    if (panel instanceof Elc6012Net) {
                        if (event.getInternalEvent().equals("1407")){
                            message = context.getString(R.string.download_events_app_deactivation);
                        }

                        if (event.getInternalEvent().equals("3407")){
                            message = context.getString(R.string.download_events_app_activation);
                        }
                    }

                    if (user != null && user.getNome() != null && !user.getNome().isEmpty()) {
                        message += " " + user.getNome().trim().replaceAll("\\s{2,}", " ");
                    } else {
                        // Unlike the USER case, the raw number is appended unchanged and without a
                        // label.
                        message += " " + event.getZoneUserNumber();
                    }

                    if (particao != null && particao.getDescricao() != null && !particao.getDescricao().isEmpty()) {
                        message += " - " + context.getResources().getString(R.string.lblPatitionEvents) + " " + particao.getDescricao();
                    } else {
                        // The fallback keeps the partition's original case and replaces only
                        // lowercase 'a', while the PGM path lowercases the value first.
                        message += " - " + context.getResources().getString(R.string.lblPatitionEvents) + " " + event.getPartition().replaceAll("a", "0");
                    }
                    break;
                default:
                    break;
            }
        }

        return message;
    }

    void setCallback(TranslateEventsTask translateEventsTask);
}
