/*
 * Robolectric tests that feed hand-made Volley responses to LanrovanParser and LanroVanParser.
 * They check how an envelope of code, error and data becomes a bean, a business error or a
 * ParseError, and how an X-Date header is stamped onto the bean. The public response and field
 * helpers are reused by GeneratedRequestTest.
 */
package com.lanrovan.android.financelib.http;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.financelib.http.generate.LanroVanParser;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.android.financelib.http.vo.BaseListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanrovanParserTest {
    public static class Item extends BaseBean {
        public Integer count;
        public List<String> tags;
    }

    public static class Items extends BaseListBean {
        public List<String> data;
    }

    /**
     * Always a 200 response with a UTF-8 body. A non-null date becomes the only header, X-Date,
     * and null gives no headers.
     */
    public static NetworkResponse response(String body, String date) {
        List<Header> headers = date == null ? new ArrayList<Header>() : Collections.singletonList(new Header("X-Date", date));
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), false, 0, headers);
    }

    /**
     * Reads a private BaseBean field by reflection and widens any Number to long, so int and long
     * fields compare alike.
     */
    public static long field(Object bean, String name) throws Exception {
        Field field = BaseBean.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(bean)).longValue();
    }

    @Test
    public void parsesEnvelopeIntoBean() throws Exception {
        LanrovanParser<Item> parser = new LanrovanParser<>(Item.class);
        Response<Item> ok = parser.parse(response("{\"code\":0,\"data\":{\"count\":\"abc\",\"tags\":\"x\"}}", "12345"));
        // Conversion is lenient: the non-numeric count becomes 0, and a lone string where a list
        // is expected becomes an empty list, without failing the parse.
        assertEquals(0, (int) ok.result.count);
        assertEquals(Collections.emptyList(), ok.result.tags);
        // A numeric X-Date is stored as it is. An HTTP date string is parsed to epoch
        // milliseconds, so ten seconds past the epoch gives 10000.
        assertEquals(12345L, field(ok.result, "serverDate"));
        Item dated = parser.parse(response("{\"code\":0,\"data\":{}}", "Thu, 01 Jan 1970 00:00:10 GMT")).result;
        assertEquals(10000L, field(dated, "serverDate"));

        // A non-zero code yields BusinessError with the envelope's error text as its message,
        // whatever data holds.
        VolleyError error = parser.parse(response("{\"code\":7,\"error\":\"denied\",\"data\":{}}", null)).error;
        assertTrue(error instanceof LanrovanParser.BusinessError);
        assertEquals("denied", error.getMessage());
        // Unreadable JSON yields Volley's ParseError instead.
        assertTrue(parser.parse(response("{broken", null)).error instanceof ParseError);

        // For a list bean the data array fills its data field, and the envelope's error text is
        // kept on the bean even with code 0.
        Items list = new LanrovanParser<>(Items.class).parse(response("{\"code\":0,\"error\":\"e\",\"data\":[\"a\",\"b\"]}", null)).result;
        assertEquals(Arrays.asList("a", "b"), list.data);
        assertEquals("e", list.error);
    }

    @Test
    public void genericParserCountsNullDataAsFailure() throws Exception {
        // Returns the data value itself for String. A null data counts as a business failure,
        // while a missing data key is a ParseError.
        LanroVanParser<Object> strings = new LanroVanParser<>(String.class);
        assertEquals("hi", strings.parse(response("{\"code\":0,\"data\":\"hi\"}", null)).result);
        assertTrue(strings.parse(response("{\"code\":0,\"data\":null}", null)).error instanceof LanroVanParser.BusinessError);
        assertTrue(strings.parse(response("{\"code\":0}", null)).error instanceof ParseError);
        VolleyError error = strings.parse(response("{\"code\":2,\"error\":\"no\",\"data\":\"x\"}", null)).error;
        assertEquals("no", error.getMessage());

        // For bean classes it matches LanrovanParser: lenient field conversion and the X-Date
        // stamp.
        Item item = (Item) new LanroVanParser<Object>(Item.class).parse(response("{\"code\":0,\"data\":{\"count\":\"abc\"}}", "5")).result;
        assertEquals(0, (int) item.count);
        assertEquals(5L, field(item, "serverDate"));
        Items list = (Items) new LanroVanParser<Object>(Items.class).parse(response("{\"code\":0,\"data\":[\"a\"]}", null)).result;
        assertEquals(Collections.singletonList("a"), list.data);
    }
}
