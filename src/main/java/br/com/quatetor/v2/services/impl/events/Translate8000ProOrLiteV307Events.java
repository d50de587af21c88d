/*
 * Turns an already decoded event into display text. It starts from the event type's description
 * and appends what the event refers to: a user name, zone, partition, PGM, keypad, siren, repeater
 * or bus device. Only getMessage is overridden, and the constructor hands everything to
 * Translate8000Events. Names come from the user, zone, partition and PGM DAOs for the panel's
 * receiver. When a lookup yields nothing usable, the raw number from the event is shown with a
 * localized label instead.
 */
package br.com.quatetor.v2.services.impl.events;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;

public class Translate8000ProOrLiteV307Events extends Translate8000Events {

    private final String TAG = getClass().getSimpleName();

    public Translate8000ProOrLiteV307Events(Context context, Painel mPanel, EventoDAO eventDao) {
        super(context, mPanel, eventDao);
    }

    @Override
    public String getMessage(Event event, Painel mPanel, UsuarioDAO userDao, ZonaDAO zoneDao, ParticaoDAO partitionDao, PgmDAO pgmDAO, Context context) {
        // Stays empty when the event has no type or the type has no description, so callers get ""
        // rather than null.
        String finalMessage="";

        if (event.getEventType() != null && event.getEventType().getDescricao()!= null) {
            String message = event.getEventType().getDescricao();
            // Types or devices without a specific format keep the plain description
            finalMessage = message;
            Usuario usuario = null;
            Zona zona = null;
            Particao particao = null;
            Pgm pgm = null;
            try {
                // All four lookups share one try. If an earlier parse or lookup throws, the later
                // ones are skipped and stay null, so each case below must accept null entities.
                // The PGM comes before the partition, whose parse throws on an "a".
                // substring(1) drops the leading device-class digit before parsing.
                usuario = userDao.getUserByIdFromPanel(Integer.parseInt(event.getZoneUserNumber().substring(1)), mPanel.getReceptor().getId());
                zona = zoneDao.getByIdZonaIdReceptor(Integer.parseInt(event.getZoneUserNumber().substring(1)), mPanel.getReceptor().getId());
                // Every "a" in the partition field becomes "0" for the PGM number, so a field of
                // "1a" looks up PGM 10.
                pgm = pgmDAO.getByIdPgmIdReceptor(Integer.parseInt(event.getPartition().toLowerCase().replaceAll("a", "0")), mPanel.getReceptor().getId());
                particao = partitionDao.getByIdParticaoIdReceptor(Integer.parseInt(event.getPartition().toLowerCase()), mPanel.getReceptor().getId());
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            switch (event.getEventType().getType()) {
                case "USER":
                    // A stored name is trimmed and its inner runs of whitespace become one space.
                    // Otherwise the user label and raw number are shown, with "000" shortened to
                    // "00", so "0005" prints as "005".
                    finalMessage = message + (usuario != null && usuario.getNome() != null && !usuario.getNome().isEmpty() ? (" " + usuario.getNome().trim().replaceAll("\\s{2,}", " ")) : (" " + context.getResources().getString(R.string.lblUserEvents) + " " + event.getZoneUserNumber().replaceAll("000", "00")));
                    break;
                case "ZONE":
                    // The && keeps the number from being parsed unless the type is flagged as a
                    // multichannel video zone. Above 300 the number is treated as a video channel
                    // and printed unchanged.
                    if (event.getEventType().isMultichannelVideoZone() && Integer.parseInt(event.getZoneUserNumber()) > 300) {
                        finalMessage = message + (" " + context.getResources().getString(R.string.lblVideoChannel) + " " + event.getZoneUserNumber());
                    } else {
                        // The first digit selects the device kind. A leading '1' or any digit
                        // without a case leaves the plain description.
                        switch (event.getZoneUserNumber().charAt(0)) {
                            case '0':
                                finalMessage = message + (zona != null && zona.getDescricao() != null && !zona.getDescricao().isEmpty() ? (" " + zona.getDescricao().trim().replaceAll("\\s{2,}", " ")) : (" " + context.getResources().getString(R.string.lblZonesEvents) + " " + event.getZoneUserNumber().replaceAll("000", "00")));
                                break;
                            case '2':
                                // substring(1, 3) keeps the two digits after the kind digit, so
                                // "2015" shows keypad "01". The number needs at least three
                                // characters.
                                finalMessage = message + (" " + context.getResources().getString(R.string.evento_teclado) + " " + event.getZoneUserNumber().substring(1, 3));
                                break;
                            case '3':
                                finalMessage = message + (" " + context.getResources().getString(R.string.evento_sirene) + " " + event.getZoneUserNumber().substring(1, 3));
                                break;
                            case '4':
                                // Repeaters and PGMs keep every digit after the kind digit, unlike
                                // keypads and sirens.
                                finalMessage = message + (" " + context.getResources().getString(R.string.lblRepetidorEvents) + " " + event.getZoneUserNumber().substring(1));
                                break;
                            case '5':
                                finalMessage = message + (" " + context.getResources().getString(R.string.lblSPGMEvents) + " " + event.getZoneUserNumber().substring(1));
                                break;
                        }
                    }
                    break;
                case "USER_PARTITION":

                    // Only on Elc6012Net panels, internal events 1407 and 3407 replace the
                    // description with the app deactivation and activation texts, before the user
                    // and partition are appended.
                    if (mPanel instanceof Elc6012Net) {
                        if (event.getInternalEvent().equals("1407")) {
                            message = context.getString(R.string.download_events_app_deactivation);
                        }

                        if (event.getInternalEvent().equals("3407")) {
                            message = context.getString(R.string.download_events_app_activation);
                        }
                    }

                    // The user part falls back to the unmodified number, without the label or the
                    // "000" shortening used for USER.
                    String str = message + (usuario != null && usuario.getNome() != null && !usuario.getNome().isEmpty() ? (" " + usuario.getNome().trim().replaceAll("\\s{2,}", " ")) : (" " + event.getZoneUserNumber()));
                    // The partition is always appended after " - ". Its fallback replaces "a" with
                    // "0" without lowercasing first, so an uppercase "A" is shown as is, even
                    // though the lookup above lowercased it.
                    finalMessage = str + (particao != null && particao.getDescricao() != null && !particao.getDescricao().isEmpty() ?
                            (" - " + context.getResources().getString(R.string.lblPatitionEvents) + " " + particao.getDescricao())
                            : (" - " + context.getResources().getString(R.string.lblPatitionEvents) + " " + event.getPartition().replaceAll("a", "0")));
                    break;
                case "PGM":
                    // With a description, the PGM label and name are joined by " - ". The fallback
                    // lowercases the partition field and maps "a" to "0", the same value used for
                    // the lookup.
                    finalMessage = message + (pgm != null && pgm.getDescricao() != null && !pgm.getDescricao().isEmpty()
                            ? (" " + context.getResources().getString(R.string.lblSPGMEvents) + " - " + pgm.getDescricao())
                            : (" " + context.getResources().getString(R.string.lblSPGMEvents) + " " + event.getPartition().toLowerCase().replaceAll("a", "0"))
                    );
                    break;
                case "BUS_DEVICE":
                    String zoneUserNumber = event.getZoneUserNumber();
                    // Bus devices use the same kind-digit scheme as ZONE, with their own labels,
                    // including remote controls under '1'. Every kind prints two digits via
                    // substring(1, 3).
                    switch (zoneUserNumber.charAt(0)) {
                        case '0':
                            // A '0' prefix with a numeric value below 1, such as "0000", stands
                            // for the panel itself. Any other '0' number is shown as a zone.
                            if (Integer.parseInt(zoneUserNumber) < 1) {
                                finalMessage = message + (" " + context.getResources().getString(R.string.evento_central));
                            } else {
                                finalMessage = message + (" " + context.getResources().getString(R.string.evento_zona) + " " + zoneUserNumber.substring(1, 3));
                            }
                            break;
                        case '1':
                            finalMessage = message + (" " + context.getResources().getString(R.string.evento_controle_remoto) + " " + zoneUserNumber.substring(1, 3));
                            break;
                        case '2':
                            finalMessage = message + (" " + context.getResources().getString(R.string.evento_teclado) + " " + zoneUserNumber.substring(1, 3));
                            break;
                        case '3':
                            finalMessage = message + (" " + context.getResources().getString(R.string.evento_sirene) + " " + zoneUserNumber.substring(1, 3));
                            break;
                        case '4':
                            finalMessage = message + (" " + context.getResources().getString(R.string.evento_repetidor) + " " + zoneUserNumber.substring(1, 3));
                            break;
                        case '5':
                            finalMessage = message + (" " + context.getResources().getString(R.string.evento_pgm) + " " + zoneUserNumber.substring(1, 3));
                            break;
                    }
                    break;
            }

        }
        return finalMessage;
    }


}
