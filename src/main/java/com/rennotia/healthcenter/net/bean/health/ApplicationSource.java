package com.rennotia.healthcenter.net.bean.health;

/**
 * Which app a request comes from; LoggersApp covers both the iOS and the Android app.
 */
public enum ApplicationSource {
    Unknown(0),
    iOSLoggersApp(1),
    AndroidLoggersApp(2),
    LoggersApp(3);

    private int value = 0;

    private ApplicationSource(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
