/*
 * Checks that Gson writes a RewardedVideoLoad with the keys wid and result, and writes its 1500
 * duration as 1.5.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class RewardedVideoLoadTest {
    @Test
    public void gsonWritesTheShortKeysAndTheDurationInSeconds() {
        RewardedVideoLoad event = new RewardedVideoLoad("w1", new RewardedVideoLoad.LoadResult(true, 0, "ok", 1500));
        assertEquals("{\"wid\":\"w1\",\"result\":{\"success\":true,\"error\":0,\"msg\":\"ok\",\"duration\":1.5}}",
                new Gson().toJson(event));
    }
}
