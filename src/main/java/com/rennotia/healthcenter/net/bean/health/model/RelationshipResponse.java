/*
 * Maps each answer to a connection request to the int code that value() returns, from 0 to 2.
 */
package com.rennotia.healthcenter.net.bean.health.model;

/**
 * Answer to a connection request.
 */
public enum RelationshipResponse {
    None(0),
    Accept(1),
    Reject(2);

    private int value = 0;

    private RelationshipResponse(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
