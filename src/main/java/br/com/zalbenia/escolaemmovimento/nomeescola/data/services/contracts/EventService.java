/*
 * Declares the event operations: a per-user list kept on the device, and server calls that each
 * answer once, with an Event through the listener or an exception through errorListener.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ResponseErrorListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.agenda.requests.EventPayload;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import com.android.volley.Response;

import java.util.List;

/**
 * A user's events: kept on the device, and added, edited, deleted and looked up on the school server.
 */
public interface EventService {

    /**
     * EventDataServiceTest expects the newest-added event first, an empty list for a user with
     * nothing stored, and null when the stored data can't be read.
     */
    List<Event> getEvents(Context context, User user);

    /**
     * The tests expect the new event at the front of that user's list.
     */
    void addEvent(Context context, User user, Event event);

    void saveEvent(Context context, User user, Event event) throws Exception;

    /**
     * The tests expect matching by id only, with order kept; an id that isn't in the list changes
     * nothing.
     */
    void removeEvent(Context context, User user, Event event);

    void addEventRemote(String userToken, EventPayload payload, Response.Listener<Event> listener,
                        ResponseErrorListener errorListener);

    void editEventRemote(String userToken, EventPayload payload, Response.Listener<Event> listener,
                         ResponseErrorListener errorListener);

    void deleteEventRemote(String userToken, EventPayload payload, Response.Listener<Event> listener,
                           ResponseErrorListener errorListener);

    /**
     * The id goes to the server as a string.
     */
    void getEventDetails(String userToken, String eventId, Response.Listener<Event> listener,
                         ResponseErrorListener errorListener);

    /**
     * The tests expect a new getEventDetails call to cancel an earlier lookup but not an add.
     */
    void cancelEventRequests();
}
