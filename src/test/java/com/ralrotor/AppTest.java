package com.ralrotor;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrotor.activity.MainActivity;

import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a MockWebServer on the port that the API setting (system property api.domain) names,
 * answering each path below /api/ with the JSON given by reply(), and a logged-in user with token "tok".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int PORT;

    static {
        if (System.getProperty("api.domain") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("api.domain", "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        String domain = System.getProperty("api.domain");
        PORT = Integer.parseInt(domain.replaceAll(".*:(\\d+)/.*", "$1"));
    }

    protected MockWebServer server;
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String reply = replies.get(path(request));
                return reply == null ? new MockResponse().setResponseCode(404).setBody("{}")
                        : new MockResponse().setBody(reply);
            }
        });
        server.start(PORT);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static String path(RecordedRequest request) {
        return request.getPath().replaceFirst("^/api/", "").replaceFirst("\\?.*", "");
    }

    protected void reply(String path, String json) {
        replies.put(path, json);
    }

    /** The request the app sent to path, waiting for it. */
    protected RecordedRequest request(String path) {
        waitUntil(() -> find(path) != null);
        return find(path);
    }

    private RecordedRequest find(String path) {
        for (RecordedRequest r : requests) if (path(r).equals(path)) return r;
        return null;
    }

    /** How many requests the app sent to path. */
    protected int count(String path) {
        int n = 0;
        for (RecordedRequest r : requests) if (path(r).equals(path)) n++;
        return n;
    }

    /** Main screen, then an item of its navigation. */
    protected static MainActivity nav(int item) {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return main;
    }

    /** The activity of the type that from started, built from that intent. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    /** Types into a field that the user tapped. */
    protected static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.setText(text);
        shadowOf(a).setCurrentFocus(e);
    }

    /** Waits for a snackbar in the activity's window and gives the newest one's text. */
    protected static String snack(Activity a) {
        TextView[] found = new TextView[1];
        waitUntil(() -> (found[0] = newest(a.getWindow().getDecorView(), null)) != null);
        return found[0].getText().toString();
    }

    private static TextView newest(View v, TextView last) {
        if (v.getId() == android.support.design.R.id.snackbar_text) last = (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) last = newest(((ViewGroup) v).getChildAt(i), last);
        return last;
    }

    /** Lays the view out and joins the texts it shows. */
    protected static String shown(View v) {
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        v.layout(0, 0, 480, 800);
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shown(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    protected static void login() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.saveUserProfileInfor(7, "me@x.org", "Me", "tok", "null", 1, "male", "1990-01-01", "0901", "VN");
        pref.setLogin(true);
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
