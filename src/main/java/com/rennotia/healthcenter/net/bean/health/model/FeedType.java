package com.rennotia.healthcenter.net.bean.health.model;

/**
 * Type of a feed: a post of its own, or a comment on another feed (ReferFeedKey).
 */
public enum FeedType {
    Default(0),
    Comment(1);

    private int value = 0;

    private FeedType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
