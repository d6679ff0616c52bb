// Stand-in for the component runtime's block error, written from the screen's calls alone.
package com.google.appinventor.components.runtime.errors;

/** An error raised by the blocks, with its own type, which the alert shows as its title. */
public class YailRuntimeError extends RuntimeException {
    private final String errorType;

    public YailRuntimeError(String message, String errorType) {
        super(message);
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
}
