/*
 * Unchecked exception whose four constructors hand message and cause straight to RuntimeException,
 * so throwing it needs no throws clause.
 */
package com.base;

public class AutoException extends RuntimeException {

    public AutoException() {
        super();
    }

    public AutoException(String detailMessage) {
        super(detailMessage);
    }

    public AutoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AutoException(Throwable throwable) {
        super(throwable);
    }
}
