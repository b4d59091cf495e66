// Stand-in for Answers' LoginEvent: the predefined login event.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("Login");
    }

    public LoginEvent putMethod(String method) {
        return putAttribute("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return putAttribute("success", success);
    }
}
