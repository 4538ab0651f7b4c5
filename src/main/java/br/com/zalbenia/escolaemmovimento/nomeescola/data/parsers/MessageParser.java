/*
 * Reads a message status update reply through StatusParser.parseStatus, giving its "status" text
 * or throwing on an error reply.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply of a status update, which has the shape of a status reply.
 */
public class MessageParser {

    public static String parseStatusUpdate(JSONObject response) throws JSONException, ServiceException {
        return StatusParser.parseStatus(response);
    }
}
