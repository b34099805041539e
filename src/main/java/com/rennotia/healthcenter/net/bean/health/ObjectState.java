package com.rennotia.healthcenter.net.bean.health;

/**
 * State of a connection: waiting to be accepted, or accepted.
 */
public enum ObjectState {
    Pending(256),
    Approved(272);

    private int value = 0;

    private ObjectState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
