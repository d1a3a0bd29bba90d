/*
 * Event object wrapping one game-state JSON string, passed unchanged from poster to receivers.
 */
package com.valsaro.speed.entity.event;

/**
 * Game state change, handed as JSON text to the open web pages (onStateUpdate).
 */
public class NotifyGameUpdateMessage {
    public String json;

    public NotifyGameUpdateMessage(String json) {
        this.json = json;
    }
}
