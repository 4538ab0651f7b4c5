package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;

/**
 * A message of the feed.
 */
public class FeedEntry extends FeedItem {
}
