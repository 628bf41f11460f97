/*
 * Application subclass that stores itself in a static field when the process starts, so code
 * without a Context can reach it through getInstance, and that builds the shared Volley request
 * queue on first use.
 */
package elvano.ayurveda;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The application: holds the one Volley request queue that the screens share. */
public class StartUp extends Application {

    private static StartUp instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    public static synchronized StartUp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created from the application context on the first call; later calls return
        // the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
