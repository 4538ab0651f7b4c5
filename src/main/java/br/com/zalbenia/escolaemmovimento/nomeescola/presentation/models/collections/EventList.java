/*
 * Wraps the event list that EventParser fills and EventListJsonBuilder writes. events stays null
 * until setEvents is called, and the list given is kept, not copied.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.collections;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import java.util.List;

public class EventList {
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
