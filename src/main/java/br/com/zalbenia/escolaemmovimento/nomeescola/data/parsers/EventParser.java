/*
 * Reads a JSON object with an "events" array into an EventList, keeping array order and passing
 * each entry to EventDetailParser.parseEvent.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.collections.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an event list: a reply of the add, edit and delete endpoints, or a list stored on the device.
 */
public class EventParser {

    public static EventList parseEventList(JSONObject response) throws JSONException, ServiceException {
        // This check catches an error reply before the missing "events" key would throw a
        // JSONException.
        ServiceException.throwIfFailed(response);
        // An empty array gives an empty list here, not an exception.
        JSONArray array = response.getJSONArray("events");
        List<Event> events = new ArrayList<Event>();
        for (int i = 0; i < array.length(); i++) {
            // Each entry gets its own error check, so one entry holding "error" fails the whole
            // list; [{"id":1},{"id":2}] gives events 1 then 2.
            events.add(EventDetailParser.parseEvent(array.getJSONObject(i)));
        }
        EventList eventList = new EventList();
        eventList.setEvents(events);
        return eventList;
    }
}
