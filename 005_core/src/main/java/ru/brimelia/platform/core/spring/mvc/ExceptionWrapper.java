/*
 * Holds an exception and reports it as two strings: the simple class name of the exception and its
 * message, which may be null.
 */
package ru.brimelia.platform.core.spring.mvc;

public class ExceptionWrapper {

    Exception exception;

    public ExceptionWrapper(final Exception exception) {
        this.exception = exception;
    }

    public String getException() {
        return this.exception.getClass().getSimpleName();
    }

    public String getMessage() {
        return this.exception.getMessage();
    }
}
