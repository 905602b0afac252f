/*
 * Checks under Robolectric that a GsonRequest built with a params map sends those params as a JSON
 * body and names application/json as its Content-Type.
 */
package com.gizwits.heatzy.utils;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @Test
    public void postParamsTravelAsTheJsonThatTheHeaderNames() throws Exception {
        Map<String, String> params = new HashMap<>();
        // A form-encoded body would escape the space and ampersand, so reading this value back
        // unchanged through the JSON parser shows the body is not form-encoded.
        params.put("name", "a b&c");
        GsonRequest<Object> request = new GsonRequest<>(RuntimeEnvironment.getApplication(), "https://example.com/",
                Object.class, params, response -> { }, error -> { });
        assertEquals("application/json", request.getHeaders().get("Content-Type"));
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        assertEquals("a b&c", JsonParser.parseString(body).getAsJsonObject().get("name").getAsString());
    }
}
