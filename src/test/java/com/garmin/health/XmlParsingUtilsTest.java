/*
 * Checks XmlParsingUtils against a fixed device XML with a model, two languages and two UpdateFile
 * entries under MassStorageMode. Entries are looked up by their part number, and a part number
 * with no entry gives null. A document that is cut short gives null languages rather than an
 * exception.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParsingUtilsTest {

    private static final byte[] DEVICE_XML = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Device><Model><PartNumber>006-B3076-00</PartNumber><SoftwareVersion>720</SoftwareVersion></Model>"
            + "<LanguageSelectionList><Lang>0</Lang><Lang>3</Lang></LanguageSelectionList>"
            + "<MassStorageMode>"
            + "<UpdateFile><PartNumber>006-B3076-00</PartNumber><Version><Major>7</Major><Minor>20</Minor></Version>"
            + "<Path>GARMIN</Path><FileName>GUPDATE.GCD</FileName></UpdateFile>"
            + "<UpdateFile><PartNumber>006-B2986-00</PartNumber><Version><Major>2</Major><Minor>10</Minor></Version>"
            + "<Path>GARMIN\\REMOTESW</Path><FileName>SENSOR.BIN</FileName></UpdateFile>"
            + "</MassStorageMode></Device>").getBytes(StandardCharsets.UTF_8);

    @Test
    public void deviceXmlGivesTheFilesItAcceptsByPartNumber() throws Exception {
        UpdateFileEntry sensor = XmlParsingUtils.parseFirstDevice(DEVICE_XML, "006-B2986-00");
        assertEquals("006-B2986-00", sensor.getPartNumber());
        // The path keeps its single backslash exactly as written in the XML.
        assertEquals("GARMIN\\REMOTESW", sensor.getDevicePath());
        assertEquals("SENSOR.BIN", sensor.getDeviceFileName());
        // The major version comes back as a string taken from Version/Major.
        assertEquals("2", sensor.getMajor());
        assertNull(XmlParsingUtils.parseFirstDevice(DEVICE_XML, "006-B9999-00"));
        // Only the two UpdateFile entries count, not the model's own part number.
        assertEquals(2, XmlParsingUtils.parseDevices(DEVICE_XML).size());
    }

    @Test
    public void deviceXmlGivesItsLanguages() {
        // The languages come back as a set in document order.
        assertEquals(new LinkedHashSet<>(Arrays.asList("0", "3")), XmlParsingUtils.parseLanguages(DEVICE_XML));
        assertNull(XmlParsingUtils.parseLanguages("<Device><Lang>".getBytes(StandardCharsets.UTF_8)));
    }
}
