/*
 * A named event with no data; the name is fixed at construction and is the only thing subscribers
 * can compare.
 */
package com.talderix.yxcarrental.baseframework;

/**
 * An event posted on EventBus; subscribers tell events apart by their name.
 *
 * @param <T> the type of a response's data; the events posted here carry none
 */
public class BaseResponseEvent<T> {
    private final String mEventName;

    public BaseResponseEvent(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }
}
