/*
 * Holds an event's fields for an add, edit or delete request; EventRequestBuilder copies them into
 * the body, always including the id.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.agenda.requests;

/**
 * What an add, edit or delete request sends. An event to add has no id yet: the server gives it one.
 */
public class EventPayload {
    private int eventId;
    private String title;
    private String description;
    private String date;

    /**
     * The fields are fixed here, since there are no setters. The tests pass 0 as eventId for an
     * add.
     */
    public EventPayload(int eventId, String title, String description, String date) {
        this.eventId = eventId;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public int getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
