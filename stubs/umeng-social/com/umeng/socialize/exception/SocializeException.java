package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social share and sign-in SDK: an error of a sign-in.
 */
public class SocializeException extends Exception {
    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
