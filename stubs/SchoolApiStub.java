/*
 * A stand-in for the school server at https://school.example, which can't be had here: a small
 * working replacement of the API paths that the data layer calls, keeping its events and answers in
 * memory. Start it by hand with
 *   java -cp <org.json on the class path, e.g. the android-all jar> stubs/SchoolApiStub.java PORT
 * and point the app at it with the system property school.api.url=http://127.0.0.1:PORT.
 * The tests start it in-process on a free port.
 *
 * Contract: every request is a POST of a JSON object, every reply is HTTP 200 with a JSON object.
 * Paths are matched ignoring case. An event is {id, title, description, date}.
 *   api/Agenda/AdicionarEvento       {token, title, description, date}      -> {events: [added event, new id]}
 *   api/Agenda/EditarEvento          {token, id, title, description, date}  -> {events: [changed event]}
 *   api/Agenda/ExcluirEvento         {token, id, ...}                       -> {events: [deleted event]}
 *   api/Agenda/BuscarDetalhesEvento  {token, eventId}                       -> event
 *   api/Agenda/BuscarStatusEvento    {token, eventId}                       -> {status: answer, "" when none}
 *   api/Agenda/AtualizarStatusEvento {token, eventId, answer}               -> {status: answer}
 *   api/comunicacao/BuscarStatusMensagem    {token, messageId}              -> {status: answer, "" when none}
 *   api/comunicacao/AtualizarStatusMensagem {token, messageId, answer}      -> {status: answer}
 * A failure (blank token, an event id it doesn't hold, a bad request) -> {error: message}.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolApiStub {
    private final Map<Integer, JSONObject> events = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final HttpServer server;
    private int lastEventId;

    public SchoolApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("School API stand-in on port " + new SchoolApiStub(Integer.parseInt(args[0])).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = reply(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT), new JSONObject(body));
        } catch (JSONException | IllegalArgumentException exception) {
            reply = error(exception.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject reply(String path, JSONObject request) throws JSONException {
        if (request.optString("token").trim().isEmpty()) {
            return error("Blank token");
        }
        switch (path) {
            case "/api/agenda/adicionarevento":
                lastEventId++;
                return eventList(store(lastEventId, request));
            case "/api/agenda/editarevento":
                heldEvent(request.getInt("id"));
                return eventList(store(request.getInt("id"), request));
            case "/api/agenda/excluirevento":
                heldEvent(request.getInt("id"));
                return eventList(events.remove(request.getInt("id")));
            case "/api/agenda/buscardetalhesevento":
                return heldEvent(request.getInt("eventId"));
            case "/api/agenda/buscarstatusevento":
                return status("event " + request.getInt("eventId"));
            case "/api/agenda/atualizarstatusevento":
                answers.put("event " + request.getInt("eventId"), request.getString("answer"));
                return status("event " + request.getInt("eventId"));
            case "/api/comunicacao/buscarstatusmensagem":
                return status("message " + request.getInt("messageId"));
            case "/api/comunicacao/atualizarstatusmensagem":
                answers.put("message " + request.getInt("messageId"), request.getString("answer"));
                return status("message " + request.getInt("messageId"));
            default:
                return error("Unknown path " + path);
        }
    }

    private JSONObject store(int id, JSONObject request) throws JSONException {
        JSONObject event = new JSONObject()
                .put("id", id)
                .put("title", request.opt("title"))
                .put("description", request.opt("description"))
                .put("date", request.opt("date"));
        events.put(id, event);
        return event;
    }

    private JSONObject heldEvent(int id) {
        JSONObject event = events.get(id);
        if (event == null) {
            throw new IllegalArgumentException("Unknown event " + id);
        }
        return event;
    }

    private JSONObject eventList(JSONObject event) throws JSONException {
        return new JSONObject().put("events", new JSONArray().put(event));
    }

    private JSONObject status(String item) throws JSONException {
        return new JSONObject().put("status", answers.getOrDefault(item, ""));
    }

    private static JSONObject error(String message) {
        return new JSONObject(Map.of("error", String.valueOf(message)));
    }
}
