package com.gardefen.andriod.util;

import java.io.IOException;

/**
 * Exception class that indicates an error with the format of the certificate-encoded file.
 * This class derives from IOException, though IOException wasn't involved in
 * generating this exception.
 */
public class CEFormatException extends IOException {
	
    /**
     * Construct an CEFormatException, giving a String as a detail message.
     * @param i the detail message.
     */
    public CEFormatException(String i) {
	// Only the detail message is passed on; no constructor here takes a cause.
	super(i);
    }

}
