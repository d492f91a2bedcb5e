/*
 * Parses the device XML with a SAX handler that tracks whether it is inside a Model element. The
 * handler stops the parse by throwing as soon as the SoftwareVersion inside Model ends.
 * isDeviceFirmwareNewer then compares that number with the device's.
 */
package com.garmin.health;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Compares the firmware version a device reports with the one written in its stored device XML
 * (the SoftwareVersion of its Model element), to tell when the XML must be read again.
 */
public final class FirmwareVersionComparator {
    private FirmwareVersionComparator() {
    }

    /**
     * @return true when the device runs newer firmware than the XML describes, or when the XML
     * holds no readable version
     */
    public static boolean isDeviceFirmwareNewer(int deviceSoftwareVersion, byte[] deviceXml, long unitId) {
        Integer xmlVersion = readSoftwareVersion(deviceXml);
        // Example: XML version 320 and device 330 give true; device 320 gives false, as does 310.
        return xmlVersion == null || deviceSoftwareVersion > xmlVersion;
    }

    /**
     * @return the SoftwareVersion of the XML's Model element, or null if there is none
     */
    static Integer readSoftwareVersion(byte[] deviceXml) {
        // A one-element array lets the anonymous handler store the result into a final local.
        final Integer[] version = new Integer[1];
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities are turned off so the parser does not load documents the XML
            // refers to.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(new ByteArrayInputStream(deviceXml), new DefaultHandler() {
                private final StringBuilder text = new StringBuilder();
                private boolean inModel;

                @Override
                public void startElement(String uri, String localName, String name, Attributes attributes) {
                    // The |= keeps inModel true through the child elements of Model; only the end
                    // of Model clears it.
                    inModel |= "Model".equals(name);
                    // Text restarts at every start tag, so at the end of SoftwareVersion it holds
                    // that element's text.
                    text.setLength(0);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String name) throws SAXException {
                    if ("Model".equals(name)) {
                        inModel = false;
                    } else if (inModel && "SoftwareVersion".equals(name)) {
                        // A value that is not a whole number throws NumberFormatException here;
                        // the catch below absorbs it and the result stays null.
                        version[0] = Integer.valueOf(text.toString().trim());
                        // Throwing ends the parse at once; the catch treats this as success
                        // because version[0] is already set.
                        throw new SAXException("found");
                    }
                }
            });
        } catch (Exception e) {
            // the version is either found (parse stopped) or missing or unreadable
        }
        return version[0];
    }
}
