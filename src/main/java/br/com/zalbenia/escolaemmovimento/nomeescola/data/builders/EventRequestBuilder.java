/*
 * Builds the JSON bodies of the agenda requests, each carrying the user's token.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.agenda.requests.EventPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of the agenda endpoints.
 */
public class EventRequestBuilder {

    /**
     * A null title, description or date leaves its key out, because org.json removes a key put
     * with null; the int id is always sent, 0 included.
     */
    public static JSONObject buildEventRequest(String token, EventPayload payload) throws JSONException {
        return new JSONObject()
                .put("token", token)
                .put("id", payload.getEventId())
                .put("title", payload.getTitle())
                .put("description", payload.getDescription())
                .put("date", payload.getDate());
    }

    public static JSONObject buildEventIdRequest(String token, String eventId) throws JSONException {
        return new JSONObject().put("token", token).put("eventId", eventId);
    }

    public static JSONObject buildStatusUpdateRequest(String token, String eventId, String answer)
            throws JSONException {
        // put returns the same object, so token "t", id "3" and answer "sim" give
        // {"token":"t","eventId":"3","answer":"sim"}.
        return buildEventIdRequest(token, eventId).put("answer", answer);
    }
}
