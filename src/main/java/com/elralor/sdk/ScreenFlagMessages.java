/*
 * A holder that cannot be instantiated, for the reader and builder types that carry a window's
 * secure-flag state.
 */
package com.elralor.sdk;

/**
 * The messages ScreenSecurityController exchanges with its caller: the window's secure-flag state.
 */
public final class ScreenFlagMessages {

    private ScreenFlagMessages() {
    }

    /**
     * Reads the secure-flag state to apply.
     */
    public interface ScreenFlagMessageReader {
        /**
         * Returns a Boolean, so null is possible when no state has been recorded.
         */
        Boolean isFlagSecure();
    }

    /**
     * Holds the secure-flag state read from a window; readable, so it can be handed back to
     * applyFlagSecureState.
     */
    public static final class ScreenFlagMessageBuilder implements ScreenFlagMessageReader {
        /**
         * Boxed, so isFlagSecure returns null until setFlagSecure has been called; readers must
         * handle that case.
         */
        private Boolean flagSecure;

        public void setFlagSecure(boolean flagSecure) {
            this.flagSecure = flagSecure;
        }

        @Override
        public Boolean isFlagSecure() {
            return flagSecure;
        }
    }
}
