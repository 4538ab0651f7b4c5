/*
 * Keeps one Volley RequestQueue for the app and queues, tags and cancels requests on it. Its HTTP
 * stack rewrites each URL before sending, so requests under the school API base go to the
 * school.api.url property when it is set.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.managers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue. When the system property school.api.url is set, requests
 * to the school API base are sent to that address instead.
 */
public class RequestQueueManager {
    private static final String SCHOOL_API_URL = "https://school.example";

    private static RequestQueueManager instance;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context appContext) {
        requestQueue = Volley.newRequestQueue(appContext, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                // The property is read on every request, so setting it after the queue exists
                // still redirects later requests; emptyEventListReplyReachesErrorListener relies
                // on this.
                String apiUrl = System.getProperty("school.api.url");
                if (apiUrl == null || !url.startsWith(SCHOOL_API_URL)) {
                    return url;
                }
                // Only the base is swapped: SCHOOL_API_URL + "/api/Agenda/EditarEvento" becomes
                // the property value + "/api/Agenda/EditarEvento".
                return apiUrl + url.substring(SCHOOL_API_URL.length());
            }
        }));
    }

    /**
     * The first caller's context fixes the queue, and later context arguments are ignored;
     * synchronized keeps two threads from building two queues.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addToQueue(Request request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Sets the per-try timeout and keeps Volley's default retry count and backoff multiplier.
     */
    public void addToQueueWithTimeout(Request request, String tag, int timeoutMs) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToQueue(request, tag);
    }

    /**
     * Volley compares tags by reference, so pass the same String object that was given to
     * addToQueue. A cancelled request has neither listener called.
     */
    public void cancelAll(String tag) {
        requestQueue.cancelAll(tag);
    }
}
