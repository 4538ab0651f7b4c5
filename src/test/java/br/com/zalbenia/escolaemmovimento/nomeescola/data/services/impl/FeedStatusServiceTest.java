/*
 * Checks FeedStatusService against SchoolApiStub: sending and fetching answer statuses, saving
 * fetched answers per user and item kind, and cancelling. savedAnswer reads the device store
 * directly, so the tests see what the service wrote and not only what it returned.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.zalbenia.escolaemmovimento.nomeescola.constants.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestQueueManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.UserDataStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedStatusServiceTest extends SchoolApiTestSupport {
    private UserDataStore store;
    private FeedStatusService service;

    @Before
    public void createService() {
        store = UserDataStore.getInstance(context);
        // The same UserDataStore is passed twice.
        service = new FeedStatusService(store, RequestQueueManager.getInstance(context), store);
    }

    private static <T extends FeedItem> T item(T item, int id, String answer) {
        item.setId(id);
        item.setAnswer(answer);
        return item;
    }

    /**
     * Reads store "answer" + user id under an item key such as "Event_3".
     */
    private String savedAnswer(User user, String itemKey) {
        return store.readValue(store.buildUserKey(AppConstants.ANSWER_KEY, user), itemKey);
    }

    @Test
    public void sentAnswerIsFetchedAndSavedForThatEventOnly() throws Exception {
        User ana = new User(201, TOKEN);
        // The update for event 3 of user 201 returns the status the server now holds and saves
        // "sim" for that user.
        assertEquals("sim", reply(r -> service.updateItemStatus(ana, item(new Event(), 3, "sim"), r::set, r::set)));
        assertEquals("sim", savedAnswer(ana, "Event_3"));

        User bia = new User(202, TOKEN);
        Event fresh = item(new Event(), 3, null);
        // SchoolApiStub keys answers by item, not by user, so user 202 fetches the "sim" sent for
        // event 3. The listener reads the device store, so the answer must already be saved when
        // the listener runs.
        assertEquals("sim", reply(r -> service.fetchItemStatus(bia, fresh,
                status -> r.set(savedAnswer(bia, "Event_3")), r::set)));
        // The fetch should also set the answer on the item passed in.
        assertEquals("sim", fresh.getAnswer());

        FeedEntry message = item(new FeedEntry(), 3, null);
        // A message with the same id 3 has no answer on the server, so the status is "" and
        // nothing is saved under "FeedEntry_3".
        assertEquals("", reply(r -> service.fetchItemStatus(bia, message, r::set, r::set)));
        assertNull(savedAnswer(bia, "FeedEntry_3"));
    }

    @Test
    public void blankTokenReachesErrorListenerAndSavesNothing() throws Exception {
        User ana = new User(211, " ");
        // A token of one space makes the server reply with an error.
        assertTrue(reply(r -> service.updateItemStatus(ana, item(new FeedEntry(), 4, "não"), r::set, r::set))
                instanceof ServiceException);
        assertNull(savedAnswer(ana, "FeedEntry_4"));
    }

    /**
     * Replies are delivered only when await idles the main looper, so cancelling right after
     * queuing keeps both status calls from ever reaching their listeners, while the lookup from a
     * separate EventDataService still arrives.
     */
    @Test
    public void cancelRequestsDropsStatusCallsOnly() throws Exception {
        User ana = new User(221, TOKEN);
        AtomicReference<Object> fetched = new AtomicReference<>();
        AtomicReference<Object> updated = new AtomicReference<>();
        AtomicReference<Object> lookedUp = new AtomicReference<>();

        service.fetchItemStatus(ana, item(new Event(), 5, null), fetched::set, fetched::set);
        service.updateItemStatus(ana, item(new FeedEntry(), 5, "sim"), updated::set, updated::set);
        new EventDataService(context).getEventDetails(TOKEN, "5", lookedUp::set, lookedUp::set);
        service.cancelRequests();

        assertNotNull(await(lookedUp));
        assertNull(fetched.get());
        assertNull(updated.get());
    }
}
