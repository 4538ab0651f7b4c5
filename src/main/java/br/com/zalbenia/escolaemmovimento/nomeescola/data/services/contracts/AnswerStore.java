/*
 * Writes a user's answer to a feed item, or a mark that it was answered. The key names the store,
 * and UserDataStore joins it with the user id.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;

/**
 * Keeps a user's answers to feed items on the device.
 */
public interface AnswerStore {

    void storeAnswer(User user, FeedItem item, String key);

    void storeAnswerStatus(User user, FeedItem item, String key);
}
