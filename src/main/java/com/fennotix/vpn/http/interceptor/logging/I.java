package com.fennotix.vpn.http.interceptor.logging;

class I {
    /**
     * Throws so this static helper is never instantiated, even through a subclass.
     */
    protected I() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only type 4 becomes INFO; every other value, including debug or error codes, becomes
     * WARNING.
     */
    static void log(int type, String tag, String message) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        java.util.logging.Level level;
        // 4 is the INFO priority; everything else is logged as a warning
        if (type != 4) {
            level = java.util.logging.Level.WARNING;
        } else {
            level = java.util.logging.Level.INFO;
        }

        logger.log(level, message);
    }
}
