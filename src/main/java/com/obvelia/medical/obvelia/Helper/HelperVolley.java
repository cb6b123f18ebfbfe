/*
 * Sends a POST with form fields through one shared Volley queue. The reply body is parsed as JSON
 * and passed to notifySuccess. A body that is not JSON goes to notifyError as a ParseError, and
 * network or HTTP failures go there as Volley's own error. requestType is handed back unchanged,
 * so one IResult can tell its requests apart. By default Volley delivers both callbacks on the
 * main thread.
 */
package com.obvelia.medical.obvelia.Helper;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the study server and hands the JSON reply, or the error, to an IResult.
 * The system property "studyapp.server" (e.g. "http://127.0.0.1:8080") replaces the server's
 * address in every URL; unset, the URLs are used as written.
 */
public class HelperVolley {

    public static final String SERVER = "https://web.studyapp.example";

    /**
     * The queue is static so every HelperVolley shares it. The synchronized queue method builds it
     * again only for a different application context.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    private final IResult resultCallback;
    private final Context context;

    public HelperVolley(IResult resultCallback, Context context) {
        this.resultCallback = resultCallback;
        this.context = context;
    }

    public void postDataVolleyJsonParams(final String requestType, String url, JSONObject jsonSend, Map<String, String> params) {
        // Null values are dropped before sending. For example, {email=null, section=test} posts
        // only section=test, so callers may pass fields they do not have.
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null)
                form.put(entry.getKey(), entry.getValue());
        }
        String server = System.getProperty("studyapp.server");
        if (server != null && url.startsWith(SERVER))
            url = server + url.substring(SERVER.length());

        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                resultCallback.notifySuccess(requestType, new JSONObject(response));
            } catch (JSONException e) {
                resultCallback.notifyError(requestType, new ParseError(e));
            }
        }, error -> resultCallback.notifyError(requestType, error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, and it gets the filtered map
                // captured above.
                return form;
            }
        };
        queue(context).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        if (queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        return requestQueue;
    }
}
