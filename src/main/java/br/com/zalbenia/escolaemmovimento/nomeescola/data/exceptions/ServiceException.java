/*
 * Carries a failure that a reply reports in place of its data; the parsers call throwIfFailed
 * before reading anything, so an error reply surfaces as this exception rather than as a
 * missing-key JSONException.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thrown by the parsers when a server reply reports a failure; the message is the reply's.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    /** A reply reports a failure with an "error" message in place of its data. */
    public static void throwIfFailed(JSONObject reply) throws JSONException, ServiceException {
        // Only the key's presence counts, so a reply with both "error" and data still fails.
        if (reply.has("error")) {
            throw new ServiceException(reply.getString("error"));
        }
    }
}
