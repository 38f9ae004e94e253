/*
 * Stand-in for the Fabric Answers SDK's share event, which no registry serves.
 */
package com.crashlytics.android.answers;

/**
 * Content was shared.
 */
public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent() {
        super("share");
    }

    public ShareEvent putMethod(String method) {
        return put("method", method);
    }

    public ShareEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }

    public ShareEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ShareEvent putContentId(String contentId) {
        return put("contentId", contentId);
    }
}
