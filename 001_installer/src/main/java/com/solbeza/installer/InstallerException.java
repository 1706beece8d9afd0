package com.solbeza.installer;

/** A failed installer step, with a message for the user. */
public class InstallerException extends Exception {

    public InstallerException(String message) {
        super(message);
    }

    public InstallerException(String message, Throwable cause) {
        super(message, cause);
    }
}
