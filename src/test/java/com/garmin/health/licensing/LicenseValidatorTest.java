/*
 * Feeds LicenseValidator three kinds of bad input and checks the status constant each one gives.
 * The inputs are text that does not parse as a License, a License whose signature does not verify,
 * and a License whose expiration has passed.
 */
package com.garmin.health.licensing;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.garmin.health.licensing.LicenseProto.Feature;
import com.garmin.health.licensing.LicenseProto.License;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseValidatorTest {

    private static String encode(License license) {
        return Base64.encodeToString(license.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The signature field is filled with bytes that the validator's check does not accept, so any
     * test that reaches the signature check fails it.
     */
    private static License.Builder unsigned() {
        return License.newBuilder()
                .addEnabledFeatures(Feature.SLEEP)
                .setSignature(ByteString.copyFrom(new byte[256]));
    }

    @Test
    public void refusesWhatIsNotALicense() {
        LicenseValidator validator = LicenseValidator.getInstance();
        // Text outside Base64 and bytes that do not parse as a License both give PARSE_ERROR, so
        // decoding failures and parsing failures are reported alike.
        assertEquals(LicenseValidator.PARSE_ERROR, validator.validate("not base64 !", "com.example.app"));
        String notAProto = Base64.encodeToString(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff}, Base64.DEFAULT);
        assertEquals(LicenseValidator.PARSE_ERROR, validator.validate(notAProto, "com.example.app"));
    }

    @Test
    public void refusesASignatureThatDoesNotVerify() {
        assertEquals(LicenseValidator.INVALID_SIGNATURE,
                LicenseValidator.getInstance().validate(encode(unsigned().build()), "com.example.app"));
    }

    @Test
    public void refusesAnExpiredLicense() {
        // The expiration is one second in the past, in milliseconds. EXPIRED is returned even
        // though the signature would also fail, so expiry is checked ahead of the signature.
        License expired = unsigned().setExpiration(System.currentTimeMillis() - 1000).build();
        assertEquals(LicenseValidator.EXPIRED, LicenseValidator.getInstance().validate(encode(expired), "com.example.app"));
    }
}
