/*
 * Tracking event for a click during a rewarded video. Gson serializes it under the SerializedName
 * keys, and it is reported with a fixed event name and category.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoClickEvent extends TrackEvent {

    /**
     * Each constant holds the string that is written to the "area" key, e.g. NON_EXPECTED becomes
     * "non-expected".
     */
    public enum Expectation {
        EXPECTED("expected"),
        NON_EXPECTED("non-expected");

        private String value;

        Expectation(String v) {
            this.value = v;
        }
    }

    @SerializedName("area")
    private String area;
    @SerializedName("source")
    private String source;
    @SerializedName("seconds")
    private long seconds;
    @SerializedName("cri")
    private String cri;
    @SerializedName("sid")
    private String sid;

    @SerializedName("place")
    private String place;

    public RewardVideoClickEvent(Expectation type, String source, long seconds, String cri, String sid) {
        this.area = type.value;
        this.source = source;
        this.seconds = seconds;
        this.cri = cri;
        this.sid = sid;
    }

    @Override
    public String getEventName() {
        return "rewardVideoClickTest";
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }
}
