package com.fenreria.sdk;

import com.google.gson.Gson;

/** The library's part: prints the JSON that Gson writes for a RewardedVideoLoad (see README). */
public class RewardedVideoLoadExample {
    public static void main(String[] args) {
        RewardedVideoLoad event = new RewardedVideoLoad("w1", new RewardedVideoLoad.LoadResult(true, 0, "ok", 1500));
        System.out.println(event.getAdType() + " / " + event.getEventName() + ": " + new Gson().toJson(event));
    }
}
