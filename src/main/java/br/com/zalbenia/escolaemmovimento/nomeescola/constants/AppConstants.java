/*
 * Names of the device stores and keys under which events, answers and answer statuses are kept.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.constants;

public class AppConstants {
    public static final String EVENTS_STORE_PREFIX = "events_";
    public static final String EVENTS_KEY = "events";
    public static final String ANSWER_KEY = "answer";
    public static final String ANSWER_STATUS_KEY = "answer_status";
}
