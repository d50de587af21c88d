/*
 * Builds Android share intents from a Context. One method wraps a single text in a formatted
 * resource string and starts the send action directly. The other turns a list of events into
 * matching plain-text and HTML bodies and opens a system chooser, then sets the static
 * EventsActivity.isShareEventStarted flag to true.
 */
package br.com.quatetor.v2.util;

import android.content.Context;
import android.content.Intent;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.view.panel.EventsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SendMessage {


    public static final String TAG = SendMessage.class.getSimpleName();

    private final Context context;


    public SendMessage(Context context) {
        this.context = context;
    }

    public void sendPlainTextMessage(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets startActivity run when the stored context is not an Activity; the shared
        // text is the email_message resource with message as its format argument, and no chooser
        // is shown.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.email_message, message));
        context.startActivity(shareIntent);
    }

    public void sendEmailEvents(List<Event> eventos, Receptor receptor) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.email_subject_eventos));


        //html
        final StringBuilder htmlContent = new StringBuilder();
        htmlContent.append("<html><body> ")
                .append(context.getResources().getString(R.string.email_message_eventos, receptor.getDescricao()))
                .append("<br/><br/><br/>");

        //plain
        StringBuilder plainContent = new StringBuilder();
        plainContent.append(context.getResources().getString(R.string.email_message_eventos, receptor.getDescricao()))
                .append("\n\n\n");
        // One formatter per call, from the DATE_PATTERN resource; each getData value is read as
        // epoch milliseconds, and both bodies get a date line then a description line, HTML with
        // <br/> and plain with newlines, so an empty list leaves only the header.
        DateFormat df = new SimpleDateFormat(context.getString(R.string.DATE_PATTERN));
        eventos.forEach(evento -> {
            String dateString = df.format(new Date(evento.getData()));
            htmlContent.append(context.getResources().getString(R.string.data_evento)).append(" ").append(dateString).append("<br/>");
            htmlContent.append(context.getResources().getString(R.string.descricao_evento)).append(" ").append(evento.getMessage()).append("<br/><br/>");
            plainContent.append(context.getResources().getString(R.string.data_evento)).append(" ").append(dateString).append("\n");
            plainContent.append(context.getResources().getString(R.string.descricao_evento)).append(" ").append(evento.getMessage()).append("\n\n");
        });

        htmlContent.append("</body></html>");
        shareIntent.putExtra(Intent.EXTRA_TEXT, plainContent.toString());
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlContent.toString());

        Intent chooser = Intent.createChooser(shareIntent, "Share via");
        context.startActivity(chooser);
        EventsActivity.isShareEventStarted = true;

    }
}
