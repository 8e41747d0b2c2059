/*
 * Wraps one public message string in an object.
 */
package com.talrarex.filemanager.entity;

public class MessageEvent {

    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
