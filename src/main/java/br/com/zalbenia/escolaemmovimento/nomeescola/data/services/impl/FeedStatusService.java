/*
 * Reads and sends a user's answer status for a feed item, using message endpoints for FeedEntry
 * items and agenda event endpoints for every other FeedItem. fetchItemStatus stores the server's
 * status on the item, and updateItemStatus sends the item's current answer. Both then persist the
 * item through saveAnswer before the listener receives the status string. The user store, request
 * queue and answer store are passed in, and cancelRequests cancels both request tags together.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import br.com.zalbenia.escolaemmovimento.nomeescola.constants.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.MessageRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.MessageParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.StatusParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.ServiceException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ResponseErrorListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestQueueManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.UserDataStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts.AnswerStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts.FeedStatusApi;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.StringUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ApiJsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedStatusService extends BaseService implements FeedStatusApi {
    private UserDataStore userStore;
    private RequestQueueManager requestQueue;
    private AnswerStore answerStore;

    public FeedStatusService(UserDataStore userStore,
                                RequestQueueManager requestQueue,
                                AnswerStore answerStore) {
        this.userStore = userStore;
        this.requestQueue = requestQueue;
        this.answerStore = answerStore;
    }

    /**
     * The type check picks both the body and the endpoint: a FeedEntry sends its id through
     * MessageRequestBuilder, and any other item sends its id converted to a string through
     * EventRequestBuilder, so id 42 is sent as "42".
     */
    @Override
    public void fetchItemStatus(final User user, final FeedItem item,
                                 final Response.Listener<String> listener,
                                 final ResponseErrorListener errorListener) {

        JSONObject requestData = null;
        String statusUrl = null;

        try {
            if(item instanceof FeedEntry) {
                requestData = MessageRequestBuilder.buildMessageIdRequest(user.getToken(), item.getId());
                statusUrl = "https://school.example/api/comunicacao/BuscarStatusMensagem";
            } else {
                requestData = EventRequestBuilder.buildEventIdRequest(user.getToken(),
                        Integer.toString(item.getId()));
                statusUrl = "https://school.example/api/agenda/BuscarStatusEvento";
            }
        } catch (JSONException jsonException) {
            errorListener.onExceptionResponse(jsonException);
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, statusUrl, requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            // The order matters: the parsed status is set on the item and saveAnswer runs before
            // the listener is called, so the listener sees an item that already carries the new
            // status. A parse failure skips all three steps.
            public void handleResponse(JSONObject response) {
                try {
                    String status = StatusParser.parseStatus(response);
                    item.setAnswer(status);
                    saveAnswer(user, item);
                    listener.onResponse(status);
                } catch (JSONException | ServiceException exception) {
                    errorListener.onExceptionResponse(exception);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        // TimeUnit turns 20 seconds into 20000 ms, which is passed as the int timeout.
        requestQueue.addToQueueWithTimeout(jsonRequest, "REQUEST_ITEM_STATUS",
                (int) TimeUnit.SECONDS.toMillis(20L));
    }

    /**
     * Sends the answer already set on the item, so callers must set it with setAnswer before
     * calling. The reply is parsed by MessageParser even for event items, and its status string
     * goes to the listener.
     */
    @Override
    public void updateItemStatus(final User user, final FeedItem item,
                                 final Response.Listener<String> listener,
                                 final ResponseErrorListener errorListener) {

        JSONObject requestData = null;
        String statusUrl = null;

        try {
            if(item instanceof FeedEntry) {
                requestData = MessageRequestBuilder.buildStatusUpdateRequest(user.getToken(), item.getId(), item.getAnswer());
                statusUrl = "https://school.example/api/comunicacao/AtualizarStatusMensagem";
            } else {
                requestData = EventRequestBuilder.buildStatusUpdateRequest(user.getToken(),
                        Integer.toString(item.getId()), item.getAnswer());
                statusUrl = "https://school.example/api/agenda/AtualizarStatusEvento";
            }
        } catch (JSONException jsonException) {
            errorListener.onExceptionResponse(jsonException);
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(Request.Method.POST, statusUrl, requestData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    String status = MessageParser.parseStatusUpdate(response);
                    // The item is saved with the answer it was sent with, because the status in
                    // the reply is not written back to the item.
                    saveAnswer(user, item);
                    listener.onResponse(status);
                } catch (JSONException | ServiceException exception) {
                    errorListener.onExceptionResponse(exception);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.onExceptionResponse(volleyError);
            }
        });

        // This is 30 seconds, or 30000 ms, which is longer than the 20-second timeout for a fetch.
        requestQueue.addToQueueWithTimeout(jsonRequest, "UPDATE_ITEM_STATUS",
                (int) TimeUnit.SECONDS.toMillis(30L));

    }

    /**
     * Fetch and update requests are cancelled together; this class gives no way to cancel only one
     * kind.
     */
    @Override
    public void cancelRequests() {
        requestQueue.cancelAll("REQUEST_ITEM_STATUS");
        requestQueue.cancelAll("UPDATE_ITEM_STATUS");
    }

    // Stores the item locally and, when it has an answer, also in the answer store
    private void saveAnswer(User user, FeedItem item) {
        userStore.saveItem(user, item);

        // A blank answer updates only the user store. Any exception from the answer store is
        // printed and swallowed, so the calling handler still goes on to its listener.
        if (!StringUtils.isBlank(item.getAnswer())) {
            try {
                answerStore.storeAnswer(user, item, AppConstants.ANSWER_KEY);
                answerStore.storeAnswerStatus(user, item, AppConstants.ANSWER_STATUS_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
