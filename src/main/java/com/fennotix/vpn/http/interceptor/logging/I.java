package com.fennotix.vpn.http.interceptor.logging;

import okhttp3.internal.platform.Platform;

class I {
    /**
     * Throws so this static helper is never instantiated, even through a subclass.
     */
    protected I() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only Platform.INFO becomes INFO; every other value, including debug or error codes, becomes
     * WARNING.
     */
    static void log(int type, String tag, String message) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        java.util.logging.Level level;
        // Platform.INFO is the INFO priority; everything else is logged as a warning
        if (type != Platform.INFO) {
            level = java.util.logging.Level.WARNING;
        } else {
            level = java.util.logging.Level.INFO;
        }

        logger.log(level, message);
    }
}
