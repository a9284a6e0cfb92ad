/*
 * Describes a rewarded-video load event carrying a widget id and a nested load result, whose
 * fields Gson serializes under short keys such as wid and msg.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardedVideoLoad extends BaseEvent {
    @SerializedName("wid")
    private String widgetId;

    @SerializedName("result")
    private LoadResult result;

    public RewardedVideoLoad(String widgetId, LoadResult loadResult) {
        this.widgetId = widgetId;
        this.result = loadResult;
    }

    @Override
    public String getAdType() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoLoad";
    }

    public static class LoadResult {
        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String message;
        @SerializedName("duration")
        private float duration;

        public LoadResult() {
        }

        /**
         * Duration arrives as a long and is divided by 1000.0 in double precision before
         * narrowing, so 1500 becomes 1.5f rather than the 1 that integer division would give.
         */
        public LoadResult(boolean success, int error, String message, long duration) {
            this.success = success;
            this.error = error;
            this.message = message;
            // milliseconds to seconds
            this.duration = (float) (duration / 1000.0);
        }
    }
}
