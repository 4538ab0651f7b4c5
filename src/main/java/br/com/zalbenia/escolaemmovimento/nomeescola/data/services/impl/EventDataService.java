/*
 * Keeps a per-user list of events on the device and sends event create, edit, delete and detail
 * requests to the school API. The local events live as one JSON string in UserDataStore, under a
 * key built from EVENTS_STORE_PREFIX and the user, in the field EVENTS_KEY. loadEvents parses that
 * string, while saveEvent and removeEventLocally rebuild the whole list and write it back. Each
 * remote call builds a JSON body with EventRequestBuilder, wraps it in an ApiJsonRequest POST and
 * hands it to the RequestQueueManager under a tag. Both parse failures and Volley errors go to the
 * caller's ResponseErrorListener.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.zalbenia.escolaemmovimento.nomeescola.constants.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventListJsonBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.EventDetailParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.EventParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ResponseErrorListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestQueueManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.UserDataStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts.EventService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.agenda.requests.EventPayload;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.collections.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ApiJsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDataService extends BaseService implements EventService {

    /**
     * Inside the methods this context is used only to reach the RequestQueueManager singleton; the
     * local-store methods use the Context passed to them instead.
     */
    private Context appContext;
    private UserDataStore userStore;

    public EventDataService(Context appContext) {
        this.appContext = appContext;
        this.userStore = UserDataStore.getInstance(appContext);
    }

    /**
     * Returns null, not an empty list, when the stored JSON cannot be parsed or the parser throws
     * ServiceException, and the error is only printed; with nothing stored it returns the empty
     * list from loadEvents.
     */
    @Override
    public List<Event> getEvents(Context context, User user) {
        List<Event> events = null;
        try {
            events = loadEvents(context, user);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (ServiceException serviceException) {
            serviceException.printStackTrace();
        }
        return events;
    }

    /**
     * Any failure of saveEvent, including a parse error in the list already stored, is printed and
     * dropped, so the caller gets no sign that the event was not stored.
     */
    @Override
    public void addEvent(Context context, User user, Event event) {
        try {
            saveEvent(context, user, event);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The reply is parsed as an event list and the listener receives its first event.
     * JSONException and ServiceException from parsing, and IndexOutOfBoundsException for an empty
     * list, reach errorListener.
     */
    @Override
    public void addEventRemote(String userToken, EventPayload payload,
                               final Response.Listener<Event> listener,
                               final ResponseErrorListener errorListener) {

        JSONObject jsonObject = null;
        String url = null;

        try {
            jsonObject = EventRequestBuilder.buildEventRequest(userToken, payload);
            url = "https://school.example/api/Agenda/AdicionarEvento";

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    listener.onResponse(EventParser.parseEventList(response).getEvents().get(0));
                } catch (JSONException | ServiceException | IndexOutOfBoundsException exception) {
                    errorListener.onExceptionResponse(exception);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        // The tag REQUEST_ADD_EVENT differs from the one cancelEventRequests cancels, so an add
        // request keeps running when detail requests are cancelled.
        RequestQueueManager.getInstance(appContext).addToQueue(jsonRequest, "REQUEST_ADD_EVENT");
    }

    /**
     * Asks the server for one event by id; the reply is parsed by EventDetailParser as a single
     * event rather than as a list, and the event reaches the listener before the raw reply is
     * logged.
     */
    @Override
    public void getEventDetails(String userToken, String eventId,
                                final Response.Listener<Event> listener,
                                final ResponseErrorListener errorListener) {

        JSONObject jsonObject = null;

        try {
            jsonObject = EventRequestBuilder.buildEventIdRequest(userToken, eventId);
        } catch (JSONException e) {
            errorListener.onExceptionResponse(e);
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, "https://school.example/api/agenda/BuscarDetalhesEvento", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    listener.onResponse(EventDetailParser.parseEvent(response));
                    Log.d("Event Response", response.toString());
                } catch (JSONException | ServiceException e) {
                    errorListener.onExceptionResponse(e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        // Cancels pending requests tagged REQUEST_EVENT and then queues this one under the same
        // tag, so an earlier details request that is still pending is cancelled in favour of this
        // one.
        cancelEventRequests();
        RequestQueueManager.getInstance(appContext).addToQueue(jsonRequest, "REQUEST_EVENT");
    }

    /**
     * Reads the user's stored events; a missing or empty stored string gives a new empty list,
     * malformed JSON throws JSONException and parser failures throw ServiceException to the
     * caller. Each call re-reads and re-parses the store, so each call returns a new list.
     */
    public List<Event> loadEvents(Context context, User user) throws JSONException,
            ServiceException{

        UserDataStore userDataStore = UserDataStore.getInstance(context);
        String eventsKey = userDataStore.buildUserKey(AppConstants.EVENTS_STORE_PREFIX, user);
        String savedEvents = userDataStore.readValue(eventsKey, AppConstants.EVENTS_KEY);
        List<Event> events = new ArrayList<Event>();
        if (!TextUtils.isEmpty(savedEvents)) {
            events = EventParser.parseEventList(new JSONObject(savedEvents)).getEvents();
        }

        return events;
    }

    /**
     * Like addEvent, prints and swallows any failure of removeEventLocally.
     */
    @Override
    public void removeEvent(Context context, User user, Event event) {
        try {
            removeEventLocally(context, user, event);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same flow as addEventRemote, but against the edit endpoint: the first event of the parsed
     * reply goes to the listener, and an empty list surfaces on errorListener as
     * IndexOutOfBoundsException.
     */
    @Override
    public void editEventRemote(String userToken, EventPayload payload,
                               final Response.Listener<Event> listener,
                               final ResponseErrorListener errorListener) {

        JSONObject jsonObject = null;
        String url = null;

        try {
            jsonObject = EventRequestBuilder.buildEventRequest(userToken, payload);
            url = "https://school.example/api/Agenda/EditarEvento";

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    listener.onResponse(EventParser.parseEventList(response).getEvents().get(0));
                } catch (JSONException | ServiceException | IndexOutOfBoundsException exception) {
                    errorListener.onExceptionResponse(exception);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        RequestQueueManager.getInstance(appContext).addToQueue(jsonRequest, "REQUEST_EDIT_EVENT");
    }

    /**
     * Puts the new event at the front of the stored list and rewrites the whole list. Nothing
     * checks for an event with the same id, so saving one event twice stores it twice. Example:
     * with [A, B] stored, saving C writes [C, A, B].
     */
    @Override
    public void saveEvent(Context context, User user, Event event) throws Exception {
        UserDataStore userDataStore = UserDataStore.getInstance(context);
        String eventsKey = userDataStore.buildUserKey(AppConstants.EVENTS_STORE_PREFIX, user);

        List<Event> events = new ArrayList<Event>();
        events.add(event);

        // loadEvents runs up to three times here, each time re-reading and parsing the store; with
        // nothing stored the list holds only the new event. A parse failure throws out of
        // saveEvent before anything is written.
        if (loadEvents(context, user) != null && !loadEvents(context, user).isEmpty())
            events.addAll(loadEvents(context, user));

        EventList savedEvents = new EventList();
        savedEvents.setEvents(events);

        // The list is stored as a single JSON string, which loadEvents later parses back with
        // EventParser.
        JSONObject jsonObject = EventListJsonBuilder.toJson(savedEvents);
        userDataStore.writeValue(eventsKey, AppConstants.EVENTS_KEY, jsonObject.toString());
    }

    /**
     * Sends the same payload shape as add and edit to the delete endpoint. The reply is still read
     * as an event list and its first event is delivered. The local store is not touched here;
     * removing the event on the device is left to removeEvent.
     */
    @Override
    public void deleteEventRemote(String userToken, EventPayload payload,
                                final Response.Listener<Event> listener,
                                final ResponseErrorListener errorListener) {

        JSONObject jsonObject = null;
        String url = null;

        try {
            jsonObject = EventRequestBuilder.buildEventRequest(userToken, payload);
            url = "https://school.example/api/Agenda/ExcluirEvento";

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    listener.onResponse(EventParser.parseEventList(response).getEvents().get(0));
                } catch (JSONException | ServiceException | IndexOutOfBoundsException exception) {
                    errorListener.onExceptionResponse(exception);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        RequestQueueManager.getInstance(appContext).addToQueue(jsonRequest, "REQUEST_DELETE_EVENT");
    }

    /**
     * Cancels only the REQUEST_EVENT tag used by getEventDetails; add, edit and delete requests
     * carry their own tags and are not affected.
     */
    @Override
    public void cancelEventRequests() {
        RequestQueueManager.getInstance(appContext).cancelAll("REQUEST_EVENT");
    }

    /**
     * Rebuilds the stored list without the events whose id matches the given event's, keeps the
     * rest in stored order and writes it back. With no match the same events are rewritten, and an
     * empty store writes an empty list. Example: with ids [3, 7, 9] stored, removing 7 writes [3,
     * 9].
     */
    public void removeEventLocally(Context context, User user, Event event) throws Exception {
        UserDataStore userDataStore = UserDataStore.getInstance(context);
        String eventsKey = userDataStore.buildUserKey(AppConstants.EVENTS_STORE_PREFIX, user);

        List<Event> events = new ArrayList<Event>();
        List<Event> previousEvents = loadEvents(context, user);

        for(Event storedEvent : previousEvents) {
            if(storedEvent.getId() != event.getId()) {
                events.add(storedEvent);
            }
        }

        EventList savedEvents = new EventList();
        savedEvents.setEvents(events);

        JSONObject jsonObject = EventListJsonBuilder.toJson(savedEvents);
        userDataStore.writeValue(eventsKey, AppConstants.EVENTS_KEY, jsonObject.toString());
    }

}
