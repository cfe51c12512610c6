/*
 * Volley's error callback reuses the success path: String.valueOf gives the error's text ("null"
 * for a null error), and onResponse stops the queue and toasts that text.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Stops the registration's own queue and shows the failure.
 */
public class RegisterErrorListener extends RegisterResponseListener implements Response.ErrorListener {

    public RegisterErrorListener(Context context, RequestQueue requestQueue) {
        super(context, requestQueue);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onResponse(String.valueOf(error));
    }
}
