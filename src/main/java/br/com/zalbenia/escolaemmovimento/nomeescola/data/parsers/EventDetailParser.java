/*
 * Builds an Event from one JSON object after checking it for an error reply; only the id is
 * required, and missing text fields become null.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one event: a detail reply, or an entry of an event list.
 */
public class EventDetailParser {

    public static Event parseEvent(JSONObject response) throws JSONException, ServiceException {
        ServiceException.throwIfFailed(response);
        Event event = new Event();
        // A missing "id" throws JSONException, which fails the whole parse, including a whole list
        // in EventParser.
        event.setId(response.getInt("id"));
        event.setTitle(response.optString("title", null));
        event.setDescription(response.optString("description", null));
        event.setDate(response.optString("date", null));
        return event;
    }
}
