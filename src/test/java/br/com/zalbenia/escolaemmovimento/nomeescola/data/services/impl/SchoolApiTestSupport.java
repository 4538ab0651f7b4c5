/*
 * Base class of the service tests. Before each test it starts a SchoolApiStub on a free port and
 * sets school.api.url so the request queue sends there, and after each test it stops the server;
 * await and reply turn a callback into a return value.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.agenda.requests.EventPayload;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.SchoolApiStub;

/**
 * Starts the school server stand-in for each test and points the request queue at it.
 */
public abstract class SchoolApiTestSupport {
    /**
     * Any non-blank value passes the server's token check.
     */
    protected static final String TOKEN = "token-ana";

    protected Context context;
    private SchoolApiStub server;

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new SchoolApiStub(0);
        System.setProperty("school.api.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until a reply is delivered, for ten seconds at most. */
    protected static Object await(AtomicReference<Object> reply) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. A reply still missing after that comes back as
        // null, which lets tests assert that a callback never ran.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            Thread.sleep(50);
            // Volley posts its results to the main looper, and Robolectric runs them when this
            // idles it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.get();
    }

    /** Makes a call that hands its reply or error to the given reference, and waits for it. */
    protected static Object reply(Consumer<AtomicReference<Object>> call) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The call must pass the reference's set method as both listener and error listener, so
        // the result is either the value or an exception.
        call.accept(reply);
        return await(reply);
    }

    protected static EventPayload payload(int eventId, String title) {
        return new EventPayload(eventId, title, "Na quadra", "2026-12-20");
    }
}
