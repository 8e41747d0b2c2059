/*
 * Base for typed events holding an int code, a string code and a payload of type T; each
 * constructor fills one code, and the int code and payload have getters and setters.
 */
package com.talrarex.filemanager.common.eventbus;

abstract class BaseEvent<T> {
    private int event;
    private String s_evevt;
    private T param;

    BaseEvent() {

    }

    BaseEvent(String s_evevt) {
        this.s_evevt = s_evevt;
    }

    BaseEvent(int event) {
        this.event = event;
    }

    BaseEvent(int event, T p) {
        this.event = event;
        param = p;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }
}
