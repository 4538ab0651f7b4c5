/*
 * Turns an EventList into a JSON object with an "events" array holding one object per event, in
 * list order, so EventParser.parseEventList can read it back.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.collections.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an event list in the shape of the server's event list replies, which EventParser reads.
 */
public class EventListJsonBuilder {

    /**
     * getEvents() must not be null, or the loop throws NullPointerException. org.json drops a key
     * whose value is null, so an event without a title has no "title" entry, and parseEvent reads
     * that back as null; the int id is always written.
     */
    public static JSONObject toJson(EventList eventList) throws JSONException {
        JSONArray events = new JSONArray();
        for (Event event : eventList.getEvents()) {
            events.put(new JSONObject()
                    .put("id", event.getId())
                    .put("title", event.getTitle())
                    .put("description", event.getDescription())
                    .put("date", event.getDate()));
        }
        return new JSONObject().put("events", events);
    }
}
