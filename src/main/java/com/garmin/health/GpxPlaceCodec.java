/*
 * Converts between places and GPX XML in both directions. getXml serializes the single Place it
 * holds into a GPX document with one waypoint, its name, a fixed symbol and an optional address
 * extension. Parsing runs a namespace-aware SAX pass with this object as the handler. startElement
 * and endElement share the current place, the current address and a stack of text buffers, and
 * each finished wpt or trkpt element is appended to places. Which direction is usable depends on
 * the constructor: a Place for writing, a string for parseFirstPlace, a file for parseAllPlaces.
 */
package com.garmin.health;

import android.location.Address;
import android.os.Build;

import com.garmin.android.framework.util.location.AddressUtil;
import com.garmin.android.framework.util.location.Place;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/*
 * Parses various forms of GPX data.
 */
public class GpxPlaceCodec extends DefaultHandler {
    private static final String WAYPOINT_EXTENSION_NAMESPACE = "http://www.vendor.example/xmlschemas/GpxExtensions/v3";
    /**
     * Collects parsed points; each parse method replaces it with a new list before parsing.
     */
    private ArrayList<Place> places;
    /**
     * The place being filled during parsing, or the place to serialize when writing.
     */
    private Place place;
    /**
     * The address being filled from an Address start tag until the end of its point; null outside
     * that span.
     */
    private Address address;
    private StringBuilder textBuffer;
    /**
     * One buffer per open element, so text belongs only to the element directly around it.
     */
    private Stack<StringBuilder> tagStack;
    private File file;
    private String xml;

    public GpxPlaceCodec(String gpxPayload){
        xml = gpxPayload;
    }

    /**
     * Any serializer error is printed and null is returned, so getXml can give null even with a
     * place set.
     */
    private String buildGpxXml() {
        String gpxString = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(true);
            XmlSerializer xmlSerializer = factory.newSerializer();
            StringWriter textWriter = new StringWriter();
            xmlSerializer.setOutput(textWriter);

            // Prefixes set before the root tag are declared on it, so the extension elements below
            // can use them.
            xmlSerializer.startDocument("UTF-8", false);
            xmlSerializer.setPrefix("gpxx", "http://www.vendor.example/xmlschemas/GpxExtensions/v3");
            xmlSerializer.setPrefix("gpxtpx", "http://www.vendor.example/xmlschemas/TrackPointExtension/v1");
            xmlSerializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");

            xmlSerializer.startTag(null, "gpx");
            // GPX is the root's default namespace, declared as an attribute: the platform's
            // serializer throws when a default prefix is set for elements written without one.
            xmlSerializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
            xmlSerializer.attribute(null, "creator", Build.MODEL);
            xmlSerializer.attribute(null, "version", "1.1");
            xmlSerializer.attribute(null, "xsi:schemaLocation",
                    "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd "
                            + "http://www.vendor.example/xmlschemas/GpxExtensions/v3 "
                            + "http://www.vendor.example/xmlschemas/GpxExtensionsv3.xsd "
                            + "http://www.vendor.example/xmlschemas/TrackPointExtension/v1 http://www.vendor.example/xmlschemas/TrackPointExtensionv1.xsd");

            xmlSerializer.startTag(null, "metadata");
            xmlSerializer.startTag(null, "link");
            xmlSerializer.attribute(null, "href", "http://www.vendor.example");
            xmlSerializer.startTag(null, "text").text("Example Vendor").endTag(null, "text");
            xmlSerializer.endTag(null, "link");

            xmlSerializer.startTag(null, "time");
            // The time is the current moment, formatted in the default time zone with no offset or
            // zone designator.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            xmlSerializer.text(sdf.format(cal.getTime()));
            xmlSerializer.endTag(null, "time");

            xmlSerializer.endTag(null, "metadata");

            xmlSerializer.startTag(null, "wpt");
            // Coordinates use Double.toString, so 45.5 is written as "45.5".
            xmlSerializer.attribute(null, "lat", Double.toString(this.place.getLatitude()));
            xmlSerializer.attribute(null, "lon", Double.toString(this.place.getLongitude()));
            String name = this.place.getName();
            // A missing name is written as an empty name element, so the element is always
            // present.
            if (name == null)
                name = "";
            xmlSerializer.startTag(null, "name").text(name).endTag(null, "name");
            String symbolName = "Waypoint";
            xmlSerializer.startTag(null, "sym").text(symbolName).endTag(null, "sym");

            xmlSerializer.startTag(null, "extensions");
            writeWaypointExtension(xmlSerializer);
            xmlSerializer.endTag(null, "extensions");

            xmlSerializer.endTag(null, "wpt");

            xmlSerializer.endTag(null, "gpx");
            xmlSerializer.endDocument();

            gpxString = textWriter.toString();
         }
        catch(XmlPullParserException xppexc){
            xppexc.printStackTrace();
        }
        catch(IllegalArgumentException illegExc){
            illegExc.printStackTrace();
        }
        catch(IllegalStateException illexc){
            illexc.printStackTrace();
        }
        catch(IOException ioexc){
            ioexc.printStackTrace();
        }

        return gpxString;
    }

    private List<Place> parseDocument() {
        tagStack = new Stack<StringBuilder>();
        textBuffer = new StringBuilder();

        try {
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX fill localName, which every handler method compares
            // against.
            saxFactory.setNamespaceAware(true);
            SAXParser parser = saxFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // external entities are not resolved where the parser allows turning them off
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            reader.setContentHandler(this);
            // A string payload takes precedence over a file; the file is read only when no string
            // was given.
            if (this.xml == null)
                reader.parse(new InputSource(new FileReader(this.file)));
            else
                reader.parse(new InputSource(new StringReader(this.xml)));
        } catch (IOException ioexc) {
            // Parse errors are printed, and the points collected so far are returned.
            ioexc.printStackTrace();
        } catch (SAXException saxexc) {
            saxexc.printStackTrace();
        } catch (ParserConfigurationException parserexc) {
            parserexc.printStackTrace();
        }

        return (List<Place>) this.places;
    }

    /**
     * Replaces the place that getXml writes; parsing also reuses this field as its pending point.
     */
    public void setPlace(Place place) { this.place = place; }

    public GpxPlaceCodec(Place loc) { this.place = loc; }

    public GpxPlaceCodec(File data){
        file = data;
    }

    public Place parseFirstPlace() {
        // Works only on a string payload, so a codec built from a file or a Place gets null here.
        // Otherwise it returns the first point in document order, or null when none was found.
        if (this.xml == null)
            return null;

        this.places = new ArrayList<Place>();
        parseDocument();
        if (this.places.size() > 0)
            return places.get(0);
        else
            return null;
    }

    public List<Place> parseAllPlaces() {
        // Needs a file source; a codec built from a string or a Place returns null.
        if (this.file == null)
            return null;

        this.places = new ArrayList<Place>();
        parseDocument();
        return this.places;
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {

        // A finished point takes the pending address, is added to places, and a fresh Place is
        // made ready for the next point. This runs before the point's own text is popped below.
        if (localName.equals("wpt") || localName.equals("trkpt")) {
            if (address != null) {
                AddressUtil.setAddress(this.place, this.address);
            }
            this.places.add(this.place);
            this.place = new Place();
            this.address = null;
        }

        // Get the contents of the current tag being processed and remove it
        // from the stack.
        String val = tagStack.pop().toString();

        if (val != null && val.length() > 0) {
            // name and time go to whichever place is pending: inside a point that is the point
            // itself, and after the first point it is the fresh place waiting for the next one.
            // Before the first point, place is null when parsing a string or file, so such
            // elements are skipped.
            if (localName.equals("name") && place != null) {
                this.place.setName(val);
            } else if (localName.equals("time") && place != null) {
                // 'Z' is matched as a literal and the text is read in UTC, with or without
                // milliseconds, e.g. "...T10:20:30Z" or "...T10:20:30.000Z".
                // Timestamps of zero or less are not stored.
                SimpleDateFormat sdf = new SimpleDateFormat(val.indexOf('.') >= 0
                        ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    long timestamp = sdf.parse(val).getTime();
                    if (timestamp > 0) {
                        this.place.getExtras().putLong("timestamp", timestamp);
                    }
                } catch (ParseException pexc) {
                    pexc.printStackTrace();
                }
            }

            else if (address != null) {
                if (localName.equals("StreetAddress")) {
                    address.setThoroughfare(val);
                } else if (localName.equals("City")) {
                    address.setLocality(val);
                } else if (localName.equals("State")) {
                    address.setAdminArea(val);
                } else if (localName.equals("Country")) {
                    address.setCountryCode(val);
                } else if (localName.equals("PostalCode")) {
                    address.setPostalCode(val);
                } else if (localName.equals("PhoneNumber")) {
                    address.setPhone(val);
                }
            }
        }
    }


    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        tagStack.push(new StringBuilder());
        if (localName.equals("wpt") || localName.equals("trkpt")) {
            // The first point creates its Place here; later points reuse the one made ready in
            // endElement.
            if (place == null) {
                place = new Place();
            }

            String lat = attributes.getValue("lat");
            if (lat != null) {
                // An unparseable coordinate is skipped, and this call leaves it unset.
                try {
                    place.setLatitude(Double.parseDouble(lat));
                } catch (NumberFormatException e) {
                }
            }

            String lon = attributes.getValue("lon");
            if (lon != null) {
                try {
                    place.setLongitude(Double.parseDouble(lon));
                } catch (NumberFormatException e) {
                }
            }
        }

        else if (localName.equals("Address")) {
            // A new Address replaces any earlier one within the same point.
            address = new Address(Locale.getDefault());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // SAX may deliver one element's text in several calls, and each piece is appended to the
        // top buffer. textBuffer only passes the characters through and is emptied every time.
        textBuffer.append(ch, start, length);
        tagStack.peek().append(textBuffer.toString());
        textBuffer.delete(0, textBuffer.length());
    }

    private void writeWaypointExtension(XmlSerializer xmlSerializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // The extension element is always written; when the place has no address it stays empty.
        xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE,
                "WaypointExtension");

        //Address
        if (AddressUtil.hasAddress(this.place)) {
            Address address = AddressUtil.getAddress(this.place);

            xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE, "Address");
            String streetAddress = address.getThoroughfare();
            if (streetAddress != null) {
                xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE,
                        "StreetAddress");
                xmlSerializer.text(streetAddress);
                xmlSerializer
                        .endTag(WAYPOINT_EXTENSION_NAMESPACE, "StreetAddress");
            }
            String city = address.getLocality();
            if (city != null) {
                xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE, "City");
                xmlSerializer.text(city);
                xmlSerializer.endTag(WAYPOINT_EXTENSION_NAMESPACE, "City");
            }
            String state = address.getAdminArea();
            if (state != null) {
                xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE, "State");
                xmlSerializer.text(state);
                xmlSerializer.endTag(WAYPOINT_EXTENSION_NAMESPACE, "State");
            }
            String country = address.getCountryCode();
            if (country != null) {
                xmlSerializer.startTag(WAYPOINT_EXTENSION_NAMESPACE, "Country");
                xmlSerializer.text(country);
                xmlSerializer.endTag(WAYPOINT_EXTENSION_NAMESPACE, "Country");
            }
            String postalCode = address.getPostalCode();
            if (postalCode != null) {
                xmlSerializer
                        .startTag(WAYPOINT_EXTENSION_NAMESPACE, "PostalCode");
                xmlSerializer.text(postalCode);
                xmlSerializer
                        .endTag(WAYPOINT_EXTENSION_NAMESPACE, "PostalCode");
            }
            xmlSerializer.endTag(WAYPOINT_EXTENSION_NAMESPACE, "Address");

            // The phone number is written after Address closes, as a sibling inside
            // WaypointExtension.
            String phone = address.getPhone();
            if (phone != null) {
                xmlSerializer
                        .startTag(WAYPOINT_EXTENSION_NAMESPACE, "PhoneNumber");
                xmlSerializer.text(phone);
                xmlSerializer
                        .endTag(WAYPOINT_EXTENSION_NAMESPACE, "PhoneNumber");
            }
        }
        xmlSerializer.endTag(GpxPlaceCodec.WAYPOINT_EXTENSION_NAMESPACE,
                "WaypointExtension");
    }

    public String getXml()
    {
        // Without a place there is nothing to write, so null is returned.
        if (place == null)
            return null;

        return buildGpxXml();
    }
}
