package br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners;

/**
 * Gets every failure of a service request: a VolleyError, a JSONException or a ServiceException.
 */
public interface ResponseErrorListener {
    void onExceptionResponse(Exception exception);
}
