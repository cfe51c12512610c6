/*
 * Keeps the context for toasts and the queue that sent the request; every reply, success or error
 * text, stops that queue and shows a long toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Stops the registration's own queue and shows the panel's reply.
 */
public class RegisterResponseListener implements Response.Listener<String> {

    private final Context context;
    private final RequestQueue requestQueue;

    public RegisterResponseListener(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    @Override
    public void onResponse(String response) {
        // stop() halts every request this queue holds, so the queue must belong to this
        // registration alone.
        requestQueue.stop();
        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
    }
}
