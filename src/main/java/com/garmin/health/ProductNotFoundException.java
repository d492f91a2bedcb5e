/*
 * A SAXException, so a SAX handler may throw it from a callback to stop the parse.
 */
package com.garmin.health;

import org.xml.sax.SAXException;

/**
 * Thrown by {@link UpdateFileHandler} to end a parse once the requested part number is found.
 */
public class ProductNotFoundException extends SAXException {
    public ProductNotFoundException(String message) {
        super(message);
    }
}
