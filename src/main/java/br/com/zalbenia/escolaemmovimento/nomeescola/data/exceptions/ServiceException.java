package br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions;

/**
 * Thrown by the parsers when a server reply reports a failure; the message is the reply's.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
