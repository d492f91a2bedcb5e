/*
 * Checks how isDeviceFirmwareNewer decides that a stored device XML is outdated, by comparing the
 * watch's version with the XML's Model SoftwareVersion.
 */
package com.garmin.health;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FirmwareVersionComparatorTest {

    private static byte[] xml(String version) {
        // The UpdateFile's SoftwareVersion 999 lies outside Model, so 510 beating 500 shows that
        // only the Model value is compared.
        return ("<Device><Model><PartNumber>006-B2337-00</PartNumber>"
                + (version == null ? "" : "<SoftwareVersion>" + version + "</SoftwareVersion>")
                + "</Model><MassStorageMode><UpdateFile><Version><Major>9</Major></Version>"
                + "<SoftwareVersion>999</SoftwareVersion></UpdateFile></MassStorageMode></Device>")
                .getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void onlyNewerDeviceFirmwareAsksForANewXml() {
        // Only a strictly greater version counts: 510 does, while 500 and 490 don't.
        assertTrue(FirmwareVersionComparator.isDeviceFirmwareNewer(510, xml("500"), 1L));
        assertFalse(FirmwareVersionComparator.isDeviceFirmwareNewer(500, xml("500"), 1L));
        assertFalse(FirmwareVersionComparator.isDeviceFirmwareNewer(490, xml("500"), 1L));
    }

    @Test
    public void xmlWithoutModelVersionCountsAsOutdated() {
        // With no Model version, or no parsable XML at all, even version 1 asks for a new XML.
        assertTrue(FirmwareVersionComparator.isDeviceFirmwareNewer(1, xml(null), 1L));
        assertTrue(FirmwareVersionComparator.isDeviceFirmwareNewer(1, "not xml".getBytes(StandardCharsets.UTF_8), 1L));
    }
}
