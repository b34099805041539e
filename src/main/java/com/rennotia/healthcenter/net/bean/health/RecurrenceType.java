package com.rennotia.healthcenter.net.bean.health;

/**
 * How a reminder recurs: every day, or on the weekdays whose bits are set (Sunday is 1 << 4 up
 * to Saturday 1 << 10); the values of several weekdays add up.
 */
public enum RecurrenceType {
    None(0),
    Everyday(3),
    EverySunday(16),
    EveryMonday(32),
    EveryTuesday(64),
    EveryWednesday(128),
    EveryThursday(256),
    EveryFriday(512),
    EverySaturday(1024);

    private int value = 0;

    private RecurrenceType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
