/*
 * Immutable pair of a non-null base path and a subject; getFullPath appends the subject after a
 * slash, or nothing when it is empty.
 */
package com.elralor.sdk.logging;

import kotlin.jvm.internal.Intrinsics;

public final class SessionFolder {
    private final String basePath;
    private final String subject;

    public SessionFolder(String basePath, String subject) {
        Intrinsics.checkNotNullParameter(basePath, "basePath");
        Intrinsics.checkNotNullParameter(subject, "subject");

        this.basePath = basePath;
        this.subject = subject;
    }

    public final String getBasePath() {
        return this.basePath;
    }

    public final String getFullPath() {
        String path = null;
        String nonEmptySubject = this.subject;
        // Example: base "/logs" with subject "s1" gives "/logs/s1", and with subject "" gives
        // "/logs" without a trailing slash.
        if (nonEmptySubject.length() <= 0) {
            nonEmptySubject = null;
        }

        if (nonEmptySubject != null) {
            path = '/' + nonEmptySubject;
        }

        if (path == null) {
            path = "";
        }

        return this.basePath + path;
    }

    public final String getSubject() {
        return this.subject;
    }
}
