/*
 * A Volley JSON request that adds nothing to JsonObjectRequest: the body object is sent as JSON
 * text and the reply is parsed into a JSONObject.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley request that sends a JSON object to the school API and gets a JSON object back.
 */
public class ApiJsonRequest extends JsonObjectRequest {

    public ApiJsonRequest(int method, String url, JSONObject body,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // A reply that isn't a JSON object goes to errorListener, not to listener.
        super(method, url, body, listener, errorListener);
    }
}
