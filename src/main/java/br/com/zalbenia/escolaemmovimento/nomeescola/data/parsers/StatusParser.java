/*
 * Returns a reply's "status" string after throwIfFailed has ruled out an error; a reply with
 * neither key throws JSONException from getString.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer status that a status endpoint returns.
 */
public class StatusParser {

    public static String parseStatus(JSONObject response) throws JSONException, ServiceException {
        ServiceException.throwIfFailed(response);
        return response.getString("status");
    }
}
