/*
 * Checked exception for a failed tag read; its four constructors mirror Exception's, so a library
 * error can be wrapped as its cause.
 */
package com.solvato.id3;

@SuppressWarnings("serial")
public class ID3TagReadException extends Exception {

    public ID3TagReadException() {
        super();
    }

    public ID3TagReadException(String message) {
        super(message);
    }

    public ID3TagReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ID3TagReadException(Throwable cause) {
        super(cause);
    }

}
