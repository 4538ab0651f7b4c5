/*
 * Callback for every kind of request failure, typed as plain Exception so callers test its class.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners;

/**
 * Gets every failure of a service request: a VolleyError, a JSONException, a ServiceException, or
 * an IndexOutOfBoundsException when a reply's event list is empty.
 */
public interface ResponseErrorListener {
    void onExceptionResponse(Exception exception);
}
