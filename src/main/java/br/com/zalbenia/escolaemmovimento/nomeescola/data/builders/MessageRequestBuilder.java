/*
 * Builds the JSON bodies of the message requests; the message id is an int here, and the status
 * update adds "answer" to the id body.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of the message endpoints.
 */
public class MessageRequestBuilder {

    public static JSONObject buildMessageIdRequest(String token, int messageId) throws JSONException {
        return new JSONObject().put("token", token).put("messageId", messageId);
    }

    public static JSONObject buildStatusUpdateRequest(String token, int messageId, String answer)
            throws JSONException {
        return buildMessageIdRequest(token, messageId).put("answer", answer);
    }
}
