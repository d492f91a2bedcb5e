/*
 * Checks GpxPlaceCodec in both directions. A Place with an address is written to GPX text with
 * getXml and parsed back with parseFirstPlace. GPX files written to a temporary folder are parsed
 * with parseAllPlaces into one Place per track or way point. A point's time lands as epoch
 * milliseconds under the "timestamp" key of the place's extras, whichever of the two time formats
 * the file uses.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.location.Address;
import com.garmin.android.framework.util.location.AddressUtil;
import com.garmin.android.framework.util.location.Place;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpxPlaceCodecTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A place written as a GPX waypoint reads back with its position, name and address. */
    @Test
    public void placeWithAddressRoundTrips() {
        Place place = new Place();
        place.setLatitude(45.5);
        place.setLongitude(-122.25);
        place.setName("Trailhead");
        Address address = new Address(Locale.US);
        address.setThoroughfare("1 Main St");
        address.setLocality("Springfield");
        address.setAdminArea("OR");
        address.setCountryCode("US");
        address.setPostalCode("97477");
        address.setPhone("555-0100");
        // The address is attached through AddressUtil and later read back through it, so the
        // checks go by what AddressUtil stores on the place.
        AddressUtil.setAddress(place, address);

        Place read = new GpxPlaceCodec(new GpxPlaceCodec(place).getXml()).parseFirstPlace();

        // 45.5 and -122.25 are exact binary fractions, so a zero delta holds as long as the text
        // form round trips without loss.
        assertEquals(45.5, read.getLatitude(), 0);
        assertEquals(-122.25, read.getLongitude(), 0);
        assertEquals("Trailhead", read.getName());
        Address back = AddressUtil.getAddress(read);
        assertEquals("1 Main St", back.getThoroughfare());
        assertEquals("Springfield", back.getLocality());
        assertEquals("OR", back.getAdminArea());
        assertEquals("US", back.getCountryCode());
        assertEquals("97477", back.getPostalCode());
        // The phone number stands after the Address element and still belongs to it.
        assertEquals("555-0100", back.getPhone());
    }

    /**
     * Every point of a file becomes its own place: a name before the first point is dropped, a
     * point's time is kept in its extras, and a point without an address gets none.
     */
    @Test
    public void fileGivesOnePlacePerPoint() throws Exception {
        File file = folder.newFile("track.gpx");
        // The metadata name comes before any point, so it must not become the name of a place.
        Files.write(file.toPath(), ("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<metadata><name>Track</name></metadata><trk><trkseg>"
                + "<trkpt lat=\"1.5\" lon=\"2.5\"><name>A</name><time>2020-01-02T03:04:05.000Z</time></trkpt>"
                + "<trkpt lat=\"3.5\" lon=\"4.5\"></trkpt>"
                + "</trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));

        List<Place> places = new GpxPlaceCodec(file).parseAllPlaces();

        assertEquals(2, places.size());
        assertEquals("A", places.get(0).getName());
        // 2020-01-02T03:04:05Z is 1577934245 seconds after the Unix epoch, so the extras must hold
        // 1577934245000, and the .000 fraction adds nothing.
        long time = LocalDateTime.of(2020, 1, 2, 3, 4, 5).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertEquals(time, places.get(0).getExtras().getLong("timestamp"));
        assertEquals(3.5, places.get(1).getLatitude(), 0);
        // The second point has neither a name nor an address, which shows that fields do not carry
        // over from the first point.
        assertNull(places.get(1).getName());
        assertFalse(AddressUtil.hasAddress(places.get(1)));
    }

    /** A point's time as GPX files usually give it, at UTC without milliseconds, is kept. */
    @Test
    public void pointTimeWithoutMillisecondsIsKept() throws Exception {
        File file = folder.newFile("point.gpx");
        // This uses a wpt element instead of trkpt and a time without a fraction. It must still
        // give a place with the same instant as the previous test.
        Files.write(file.toPath(), ("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<wpt lat=\"1.5\" lon=\"2.5\"><time>2020-01-02T03:04:05Z</time></wpt></gpx>").getBytes(StandardCharsets.UTF_8));

        List<Place> places = new GpxPlaceCodec(file).parseAllPlaces();

        long time = LocalDateTime.of(2020, 1, 2, 3, 4, 5).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertEquals(time, places.get(0).getExtras().getLong("timestamp"));
    }
}
