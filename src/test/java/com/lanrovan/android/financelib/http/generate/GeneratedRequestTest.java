/*
 * Sends a request built by RequestBuilderExtension through RxJavaCallAdapter to FakeServer, and
 * checks what reaches an RxJava subscriber. The checks cover the URL, the token header, bean
 * stamping, a business error, and a request type that builds nothing. The run helper does what
 * generated service code would do: it wraps the builder in a Call, adapts that to an Observable,
 * subscribes, and waits on the main looper for the end.
 */
package com.lanrovan.android.financelib.http.generate;

import com.android.volley.Request;
import com.lanrovan.android.financelib.http.LanrovanParserTest.Item;
import com.lanrovan.android.financelib.http.generate.adapter.RxJavaCallAdapter;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.testing.FakeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import rx.Observable;
import rx.observers.TestSubscriber;

import static com.lanrovan.android.financelib.http.LanrovanParserTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneratedRequestTest {

    @SuppressWarnings("unchecked")
    private static TestSubscriber<Item> run(String relativeUrl, int requestType, String query) throws Exception {
        // The adapter is made through its Type constructor by reflection, with Item.class as the
        // response type.
        Constructor<RxJavaCallAdapter> constructor = RxJavaCallAdapter.class.getDeclaredConstructor(Type.class);
        constructor.setAccessible(true);
        CallAdapter<Item, Object> adapter = constructor.newInstance(Item.class);
        RequestBuilderExtension<Item> extension = new RequestBuilderExtension<>("http://api.example", relativeUrl, requestType, Item.class);
        if (query != null) {
            // The value is percent-encoded into the URL. The second request's expected URL shows
            // space, & and = as %20, %26 and %3D.
            extension.addQueryParam("a", query, false);
        }
        // The generated service code hands the adapter its Call; this test plays that caller.
        Call<Item> call = callback -> {
            extension.setCallback(new RequestBuilderExtension.Callback<Item>() {
                @Override
                public void onSuccess(Item item) {
                    // onComplete must follow onSuccess, or the Observable never completes and the
                    // wait below never ends.
                    callback.onSuccess(item);
                    callback.onComplete();
                }

                @Override
                public void onError(WacError wacError) {
                    callback.onWacError(wacError);
                }
            });
            Request<Item> request = extension.build();
            // A null build means the request type is unsupported. It is reported to the subscriber
            // as an IllegalStateException and nothing is queued.
            if (request == null) {
                callback.onThrowable(new IllegalStateException("unsupported requestType"));
            } else {
                VolleyTools.getDefaultRequestQueue().add(request);
            }
        };
        TestSubscriber<Item> subscriber = new TestSubscriber<>();
        ((Observable<Item>) adapter.adapt(call)).subscribe(subscriber);
        // Responses are delivered on the main looper, so the helper waits there until a completion
        // or an error has arrived.
        FakeServer.awaitMain(() -> subscriber.getOnCompletedEvents().size() + subscriber.getOnErrorEvents().size() > 0);
        return subscriber;
    }

    @Test
    public void generatedRequestArrivesStampedOrConverted() throws Exception {
        // Any URL containing /bad gets a code 3 envelope, and every other URL gets a success with
        // count 4.
        FakeServer server = new FakeServer(request -> FakeServer.json(200, request.getUrl().contains("/bad")
                ? "{\"code\":3,\"error\":\"nope\",\"data\":{}}" : "{\"code\":0,\"data\":{\"count\":4}}"));
        VolleyTools.setNetwork(server);

        TestSubscriber<Item> ok = run("/a/list", 0, null);
        ok.assertCompleted();
        Item item = ok.getOnNextEvents().get(0);
        assertEquals(4, (int) item.count);
        // The delivered bean also carries sourceType 3 and a positive timestamp, and the sent
        // request has an X-Access-Token header.
        assertEquals(3L, field(item, "sourceType"));
        assertTrue(field(item, "timestamp") > 0);
        assertEquals("http://api.example/a/list", server.requests.get(0).getUrl());
        assertTrue(server.requests.get(0).getHeaders().containsKey("X-Access-Token"));

        TestSubscriber<Item> bad = run("/bad", 0, "1 &=");
        Throwable error = bad.getOnErrorEvents().get(0);
        assertTrue(error instanceof LanroVanParser.BusinessError);
        assertEquals("nope", error.getMessage());
        assertEquals("http://api.example/bad?a=1%20%26%3D", server.requests.get(1).getUrl());

        // Request type 1 builds nothing, so the error arrives without a network call, and the
        // server still holds two requests.
        run("/a/list", 1, null).assertError(IllegalStateException.class);
        assertEquals(2, server.requests.size());
    }
}
