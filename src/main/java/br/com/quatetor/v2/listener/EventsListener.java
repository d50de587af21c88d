package br.com.quatetor.v2.listener;

import br.com.quatetor.v2.bean.Event;

import java.util.List;

/**
 * The interface Events listener.
 */
public interface EventsListener {

    /**
     * On event translated.
     *
     * @param events the events
     */
    void onEventTranslated(List<Event> events);

    /**
     * On translation completed.
     */
    void onTranslationCompleted();
}
