/*
 * Fixed share-app content constants: an id, a name and a text/plain MIME type.
 */
package com.telnenor.smartalarm.utils;

public class ShareUtils {
    public static final String SHARE_APP_CONTENT_ID = "1";
    public static final String SHARE_APP_CONTENT_NAME = "Share application from MainActivity Toolbar";
    public static final String SHARE_APP_CONTENT_TYPE = "text/plain";
}
