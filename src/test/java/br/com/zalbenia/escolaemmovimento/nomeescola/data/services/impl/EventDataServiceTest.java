/*
 * Checks EventDataService in two halves: the per-user event list kept on the device, and the
 * remote add, edit, delete and lookup calls against the SchoolApiStub that SchoolApiTestSupport
 * starts for each test. A remote result is awaited through one reference that receives either the
 * Event or the exception. Each test uses its own user ids, which keeps their device stores apart.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.zalbenia.escolaemmovimento.nomeescola.constants.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.UserDataStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDataServiceTest extends SchoolApiTestSupport {
    /**
     * Rebuilt before each test; JUnit runs the superclass startServer first, so the server address
     * is already set.
     */
    private EventDataService service;

    @Before
    public void createService() {
        service = new EventDataService(context);
    }

    private static Event event(int id, String title) {
        Event event = new Event();
        event.setId(id);
        event.setTitle(title);
        return event;
    }

    /**
     * Ids in the order getEvents returns them.
     */
    private List<Integer> storedIds(User user) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Event event : service.getEvents(context, user)) {
            ids.add(event.getId());
        }
        return ids;
    }

    /**
     * Two adds for user 101 come back as [2, 1], and user 102, who stored nothing, gets an empty
     * list rather than null.
     */
    @Test
    public void addedEventsComeBackNewestFirstPerUser() {
        User ana = new User(101, TOKEN);
        service.addEvent(context, ana, event(1, "Feira"));
        service.addEvent(context, ana, event(2, "Prova"));

        assertEquals(Arrays.asList(2, 1), storedIds(ana));
        assertEquals("Prova", service.getEvents(context, ana).get(0).getTitle());
        assertTrue(service.getEvents(context, new User(102, TOKEN)).isEmpty());
    }

    @Test
    public void removeDropsOnlyTheMatchingIdAndKeepsOrder() {
        User ana = new User(111, TOKEN);
        for (int id = 1; id <= 3; id++) {
            service.addEvent(context, ana, event(id, "Evento " + id));
        }
        // Removing id 2 from [3, 2, 1] should leave [3, 1] in that order.
        service.removeEvent(context, ana, event(2, "Evento 2"));
        assertEquals(Arrays.asList(3, 1), storedIds(ana));

        User bia = new User(112, TOKEN);
        service.addEvent(context, bia, event(7, "Feira"));
        // Id 8 was never stored, so the list stays [7].
        service.removeEvent(context, bia, event(8, "Prova"));
        assertEquals(Arrays.asList(7), storedIds(bia));
    }

    @Test
    public void unreadableStoreGivesNull() {
        User ana = new User(121, TOKEN);
        UserDataStore store = UserDataStore.getInstance(context);
        // Writes text that isn't JSON straight into the store that getEvents reads: store
        // "events_121", key "events".
        store.writeValue(store.buildUserKey(AppConstants.EVENTS_STORE_PREFIX, ana), AppConstants.EVENTS_KEY, "{broken");

        assertNull(service.getEvents(context, ana));
    }

    /**
     * SchoolApiStub numbers added events itself, so the 0 in the add payloads is ignored, and the
     * two added events get distinct ids.
     */
    @Test
    public void remoteEventIsAddedEditedLookedUpAndDeleted() throws Exception {
        Event fair = (Event) reply(r -> service.addEventRemote(TOKEN, payload(0, "Feira"), r::set, r::set));
        Event exam = (Event) reply(r -> service.addEventRemote(TOKEN, payload(0, "Prova"), r::set, r::set));

        Event edited = (Event) reply(r -> service.editEventRemote(TOKEN, payload(fair.getId(), "Feira de ciências"), r::set, r::set));
        // An edit keeps the id and replaces the fields, which the lookup after it confirms.
        assertEquals(fair.getId(), edited.getId());
        Event found = (Event) reply(r -> service.getEventDetails(TOKEN, String.valueOf(fair.getId()), r::set, r::set));
        assertEquals("Feira de ciências", found.getTitle());

        Event deleted = (Event) reply(r -> service.deleteEventRemote(TOKEN, payload(exam.getId(), "Prova"), r::set, r::set));
        assertEquals(exam.getId(), deleted.getId());
        // Once the event is deleted, the server answers the lookup with an error, which should
        // arrive as a ServiceException through the error listener.
        assertTrue(reply(r -> service.getEventDetails(TOKEN, String.valueOf(exam.getId()), r::set, r::set))
                instanceof ServiceException);
    }

    @Test
    public void blankTokenReachesErrorListener() throws Exception {
        // A token of one space gets an error reply from SchoolApiStub, which must reach the error
        // listener and not the listener.
        assertTrue(reply(r -> service.addEventRemote(" ", payload(0, "Feira"), r::set, r::set)) instanceof ServiceException);
    }

    @Test
    public void emptyEventListReplyReachesErrorListener() throws Exception {
        // Port 0 lets the system pick a free port; every request gets an "events" array with no
        // entries.
        HttpServer emptyReplies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        emptyReplies.createContext("/", exchange -> {
            byte[] body = "{\"events\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        emptyReplies.start();
        // Overrides the address that startServer set; because the request queue reads the property
        // on each request, this works even though the queue already exists.
        System.setProperty("school.api.url", "http://127.0.0.1:" + emptyReplies.getAddress().getPort());
        try {
            // With no event in the reply, the expected failure is an IndexOutOfBoundsException,
            // still delivered through the error listener.
            assertTrue(reply(r -> service.deleteEventRemote(TOKEN, payload(1, "Prova"), r::set, r::set))
                    instanceof IndexOutOfBoundsException);
        } finally {
            emptyReplies.stop(0);
        }
    }

    /**
     * The first lookup is still pending when the second one starts, so the service is expected to
     * cancel it, while the add made between them must still arrive.
     */
    @Test
    public void newerLookupCancelsOlderOneButNotAnAdd() throws Exception {
        Event fair = (Event) reply(r -> service.addEventRemote(TOKEN, payload(0, "Feira"), r::set, r::set));
        AtomicReference<Object> older = new AtomicReference<>();
        AtomicReference<Object> added = new AtomicReference<>();
        AtomicReference<Object> newer = new AtomicReference<>();

        service.getEventDetails(TOKEN, String.valueOf(fair.getId()), older::set, older::set);
        service.addEventRemote(TOKEN, payload(0, "Prova"), added::set, added::set);
        service.getEventDetails(TOKEN, String.valueOf(fair.getId()), newer::set, newer::set);

        assertEquals("Feira", ((Event) await(newer)).getTitle());
        assertEquals("Prova", ((Event) await(added)).getTitle());
        // Checked last: awaiting the other two has already idled the main looper, so a delivered
        // older reply would be set by now.
        assertNull(older.get());
    }
}
