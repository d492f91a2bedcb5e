package com.garmin.health;

import android.content.Context;
import android.util.Xml;

import com.garmin.health.internal.SupportedCapability;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utilities methods for parsing XML
 */
public class XmlParsingUtils {
    private static final GarminLogger LOG = GarminLogger.getLogger(XmlParsingUtils.class);

    /**
     * Parses the device xml in the bytes and returns all devices
     *
     * @param xmlBytes device xml
     * @return list of devices
     */
    public static List<UpdateFileEntry> parseDevices(byte[] xmlBytes) throws ParserConfigurationException, IOException, SAXException {
        // No part number is given, so all devices in the document are returned.
        return parseDevicesByPart(xmlBytes, null);
    }

    /**
     * Parses the xml in the bytes and returns the languages
     *
     * @param xmlBytes language xml
     * @return set of languages, or null if the input is null or cannot be parsed
     */
    public static Set<String> parseLanguages(byte[] xmlBytes) {
        if (xmlBytes == null) {
            return null;
        }

        // Decoded with the platform default charset for logging only. The parser reads the raw
        // bytes.
        String xml = new String(xmlBytes);
        LOG.debugFormatted("xml: %s", xml);
        SAXParserFactory handler = SAXParserFactory.newInstance();

        try {
            // External entities are disabled on the factory, so these calls must come before
            // newSAXParser.
            handler.setFeature("http://xml.org/sax/features/external-general-entities", false);
            handler.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = handler.newSAXParser();
            LanguageHandler languageHandler = new LanguageHandler("LanguageSelectionList", "Lang");
            parser.parse(new ByteArrayInputStream(xmlBytes), languageHandler);
            return languageHandler.languages;
        } catch (Exception e) {
            // Any failure, including an unsupported feature, is logged and the method returns
            // null.
            LOG.errorWithThrowable("Exception while parsing device xml... ", e);
        }
        return null;
    }

    /**
     * Reads a long, which may be in hexidecimal format (if prefaced by 0x).
     *
     * @param parser XML parser
     * @return The long.
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static long readLong(
            final XmlPullParser parser) throws IOException, XmlPullParserException {
        final String text = readText(parser);
        // Only a lowercase "0x" prefix selects hex: "0x1F" gives 31 and "31" gives 31. An empty
        // element yields null text and throws NullPointerException. Malformed text throws
        // NumberFormatException.
        return text.startsWith("0x") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
    }

    public static String readText(
            final XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        // Expects the parser on a START_TAG. With text, it leaves the parser on the following tag.
        // Without text, e.g. an empty element, it returns null and leaves the parser on that
        // event.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    public static UUID readUuid(
            final XmlPullParser parser) throws IOException, XmlPullParserException {
        final String uuidAsString = readText(parser);
        // An empty element gives null instead of a UUID.
        return uuidAsString == null ? null : UUID.fromString(uuidAsString);
    }

    public static void skipElement(
            final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must start on a START_TAG and ends on its matching END_TAG. For <a><b/></a> the depth
        // goes 1, 2, 1, 0.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    --depth;
                    break;

                case XmlPullParser.START_TAG:
                    ++depth;
                    break;
            }
        }
    }

    /**
     * Parses the first device from the device XML
     *
     * @param xmlBytes   device xml
     * @param partNumber part number to locate
     * @return device or null
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     */
    public static UpdateFileEntry parseFirstDevice(byte[] xmlBytes, final String partNumber)
            throws ParserConfigurationException, IOException, SAXException {
        List<UpdateFileEntry> files = parseDevicesByPart(xmlBytes, partNumber);
        // Returns only the first match, or null when nothing matched.
        return files.size() > 0 ? files.get(0) : null;
    }

    /**
     * Reads a boolean.
     *
     * @param parser XML parser
     * @return the boolean value
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static boolean readBoolean(
            final XmlPullParser parser) throws IOException, XmlPullParserException {
        // An empty element and any text other than "true" (case-insensitive) both give false.
        return Boolean.parseBoolean(readText(parser));
    }

    /**
     * Reads a set of enums.
     *
     * @param parser   XML parser
     * @param nodeName name of the node holding the enums
     * @param c        enum class
     * @param <T>      type of enums
     * @return Set of enums or empty
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static <T extends Enum<T>> EnumSet<T> readEnumSet(
            final XmlPullParser parser, final String nodeName, final Class<T> c)
            throws IOException, XmlPullParserException {
        final EnumSet<T> result = EnumSet.noneOf(c);
        // Stops at the enclosing element's END_TAG, because child elements are consumed by
        // readText or skipElement.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(nodeName)) {
                final String name = readText(parser);
                for (final T e : EnumSet.allOf(c)) {
                    // Names match case-insensitively. Names that match no constant are silently
                    // ignored.
                    if (e.name().equalsIgnoreCase(name)) {
                        result.add(e);
                        break;
                    }
                }
            } else {
                skipElement(parser);
            }
        }
        return result;
    }

    /**
     * Parses devices from the XML bytes with a SAX parser. When a part number is provided
     * parsing stops after a device is found.
     *
     * @param xmlBytes   xml from the stream
     * @param partNumber optional part number to stop at
     * @return list of devices
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     */
    private static List<UpdateFileEntry> parseDevicesByPart(byte[] xmlBytes, String partNumber)
            throws ParserConfigurationException, IOException, SAXException {
        SAXParserFactory SAXParserFactory = javax.xml.parsers.SAXParserFactory.newInstance();
        SAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        SAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser SAXParser = SAXParserFactory.newSAXParser();
        final UpdateFileHandler h = new UpdateFileHandler(partNumber);
        try {
            // When the handler stops early, the devices collected so far are still returned.
            SAXParser.parse(new ByteArrayInputStream(xmlBytes), h);
        } catch (ProductNotFoundException e) {
            // thrown by the handler once the requested part number is found
        }
        return h.updateFiles;
    }

    /**
     * Reads the supported capabilities from the client_config.xml file
     *
     * @param context context used to access asset folder
     * @return enumset of supported capabilities
     */
    public static Set<SupportedCapability> readSupportedCapabilities(
            Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("client_config.xml");
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            // The root element must be "config", or require() throws.
            parser.require(XmlPullParser.START_TAG, null, "config");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("supported_capabilities".equals(parser.getName())) {
                    // Only the first supported_capabilities element is read. Without one, the
                    // empty set below is returned.
                    return XmlParsingUtils.readEnumSet(
                            parser, "value", SupportedCapability.class);
                } else {
                    XmlParsingUtils.skipElement(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.getLogger("SupportedCapability").error("Failed to parse client_config.xml", e);
            // Parse and I/O failures are logged, then rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is ignored, so it cannot replace the result or the rethrown
                    // exception.
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return Collections.emptySet();
    }

    /**
     * Reads an integer
     *
     * @param parser XmlPullParser
     * @return integer value
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static int readInt(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // An empty element passes null and throws NumberFormatException.
        return Integer.parseInt(readText(parser));
    }
}
