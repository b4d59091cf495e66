// Stand-in for Answers' InviteEvent: the predefined invite event.
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {

    public InviteEvent() {
        super("Invite");
    }

    public InviteEvent putMethod(String method) {
        return putAttribute("method", method);
    }
}
