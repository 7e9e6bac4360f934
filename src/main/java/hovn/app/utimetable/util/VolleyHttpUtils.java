/*
 * Sends GET requests through one lazily created Volley queue and forwards the string body or the
 * error to the caller's listener.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Volley 网络请求
 */
public class VolleyHttpUtils {
    private static RequestQueue requestQueue;

    public interface OnHttpListener {
        void onSuccess(String result);

        void onFail(VolleyError error);
    }

    /**
     * GET 请求 url，结果在主线程回调
     */
    public static void requestNet(String url, Context context, final OnHttpListener listener) {
        if (requestQueue == null) {
            // Uses the application context so the shared static queue does not keep the calling
            // activity reachable.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // A StringRequest built from just a url uses GET, and the listener sees no response
        // headers or status code.
        requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error);
            }
        }));
    }
}
