// Stand-in for Answers' CustomEvent: a named event with custom attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        super(eventName);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return putAttribute(key, value);
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return putAttribute(key, value);
    }
}
