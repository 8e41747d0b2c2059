/*
 * Public event type that exposes BaseEvent's int, int-with-payload and string constructors.
 */
package com.talrarex.filemanager.common.eventbus;

public class MessageEvent<T> extends BaseEvent<T> {

    public MessageEvent(int event) {
        super(event);
    }

    public MessageEvent(String s_event) {
        super(s_event);
    }

    public MessageEvent(int event, T p) {
        super(event, p);
    }
}
