package com.facebook.accountkit;

/** Stand-in for Account Kit's AccountKitError (SDK not served with androidx). */
public class AccountKitError {
    /**
     * Only one error type here; Account Kit's own enum has several.
     */
    public enum Type {
        LOGIN_INVALIDATED("No user is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType.name() + ": " + errorType.getMessage();
    }
}
