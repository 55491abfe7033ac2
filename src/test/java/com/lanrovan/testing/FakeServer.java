/*
 * Stands in for the network in tests by implementing Volley's Network. Each request is recorded
 * and handed to the Answer given at construction, and the response is either returned or thrown as
 * an error according to its status. Static helpers build JSON responses, read request bodies, and
 * wait on the main looper until background work becomes visible.
 */
package com.lanrovan.testing;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Plays the servers' part in tests: a Volley Network handed to VolleyTools.setNetwork; like Volley's
 * BasicNetwork, a status outside 2xx is thrown as a ClientError or ServerError. */
public class FakeServer implements Network {
    public interface Answer {
        NetworkResponse answer(Request<?> request) throws VolleyError;
    }

    /**
     * Volley runs performRequest on its network threads while tests read this list on the main
     * thread, hence the copy-on-write list.
     */
    public final List<Request<?>> requests = new CopyOnWriteArrayList<>();
    private final Answer answer;

    public FakeServer(Answer answer) {
        this.answer = answer;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // The request is recorded before it is answered, so requests whose answer throws are still
        // seen.
        requests.add(request);
        NetworkResponse response = answer.answer(request);
        // Anything outside 200..299 becomes an error: 404, or even 199, gives a ClientError, and
        // 503 gives a ServerError.
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw response.statusCode < 500 ? new ClientError(response) : new ServerError(response);
        }
        return response;
    }

    public static NetworkResponse json(int status, String body) {
        // The response is not marked not-modified, and carries zero network time and no headers.
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<Header>());
    }

    public static String body(Request<?> request) {
        try {
            // A null body yields null. An AuthFailureError from getBody becomes a test failure.
            byte[] body = request.getBody();
            return body == null ? null : new String(body, StandardCharsets.UTF_8);
        } catch (AuthFailureError e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's posted work until the condition holds; fails after 5 s. */
    public static void awaitMain(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before each check so callbacks posted from network threads run first. The 10
            // ms sleep gives those threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
