package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

/**
 * Common parent of the services.
 */
public abstract class BaseService {
}
