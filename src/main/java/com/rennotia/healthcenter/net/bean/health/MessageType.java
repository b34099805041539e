package com.rennotia.healthcenter.net.bean.health;

/**
 * Type of an internal message: a chat text or a check reminder.
 */
public enum MessageType {
    ChatMessage(1),
    CheckMessage(2);

    private int value = 0;

    private MessageType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
