/*
 * Declares the server calls for a feed item's answer status. Both deliver the status string or an
 * exception, and cancelRequests drops only these calls.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ResponseErrorListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;

import com.android.volley.Response;

/**
 * Reads and sends the answer status of feed items on the school server.
 */
public interface FeedStatusApi {

    void fetchItemStatus(User user, FeedItem item, Response.Listener<String> listener,
                         ResponseErrorListener errorListener);

    /**
     * FeedStatusServiceTest sets the answer on the item before this call and expects it back as
     * the status.
     */
    void updateItemStatus(User user, FeedItem item, Response.Listener<String> listener,
                          ResponseErrorListener errorListener);

    void cancelRequests();
}
