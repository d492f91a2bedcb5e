/*
 * Checks a Base64-encoded protobuf license against an application id and, once it proves genuine,
 * keeps the feature lists it grants so later queries can read them. validate decodes and parses
 * the license, loads the embedded X.509 certificate and rejects an expired license. It then
 * rebuilds the signed text from the app id, feature names and expiration, and verifies the RSA
 * signature over that text with the certificate's public key. Only after the signature holds does
 * it store the three feature lists on the shared singleton, which the has and get methods read.
 * Until one validate call succeeds, the feature lists stay null.
 */
package com.garmin.health.licensing;

import android.util.Base64;

import com.garmin.health.GarminLogger;
import com.garmin.health.licensing.LicenseProto.Feature;
import com.garmin.health.licensing.LicenseProto.License;
import com.garmin.health.licensing.LicenseProto.LoggingFeature;
import com.garmin.health.licensing.LicenseProto.RealTimeFeature;
import com.google.common.base.Throwables;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;
import java.util.Locale;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * A process-wide singleton obtained through getInstance. Each successful validate replaces its
 * feature state, and a failed validate leaves that state untouched, so an earlier grant survives a
 * later rejected license.
 */
public class LicenseValidator {

    /**
     * 0 - Success
     */
    public final static int SUCCESS = 0;

    /**
     * 1 - Parsing error. Incorrect key.
     */
    public final static int PARSE_ERROR = 1;

    /**
     * 2 - Invalid signature.
     */
    public final static int INVALID_SIGNATURE = 2;

    /**
     * 5 - Key expired.
     */
    public final static int EXPIRED = 5;

    // Internal stuff.

    private static final int CERTIFICATE_ERROR = -1;

    /**
     * Like CERTIFICATE_ERROR and the codes below, validate returns this as a raw negative int, and
     * callers have no public constant to compare it against.
     */
    private static final int ALGORITHM_ERROR = -2;

    private static final int UNKNOWN_ERROR = -3;

    private static final int SIGNATURE_ERROR = -4;

    private static final int KEY_ERROR = -5;

    private static final GarminLogger LOG = GarminLogger.getLogger(LicenseValidator.class);

    private static final String TAG = "a";

    /**
     * Certificate whose public key verifies license signatures
     */
    private static final String CERTIFICATE = "MIID6jCCAtKgAwIBAgIEdnMTaTANBgkqhkiG9w0BAQsFADCBhjELMAkGA1UEBhMC\n" +
            "VVMxDzANBgNVBAcMBk9sYXRoZTEPMA0GA1UECAwGS2Fuc2FzMQ8wDQYDVQQKDAZH\n" +
            "QVJNSU4xCzAJBgNVBAsMAklUMTcwNQYDVQQDDC5DT05TVU1FUkIyQldFTExORVNT\n" +
            "X01PQklMRUNMSUVOVFNES19QUk9EVUNUSU9OMB4XDTE2MTAxODEzMjczMFoXDTQx\n" +
            "MTAxODEzMjczMFowgYYxCzAJBgNVBAYTAlVTMQ8wDQYDVQQHDAZPbGF0aGUxDzAN\n" +
            "BgNVBAgMBkthbnNhczEPMA0GA1UECgwGR0FSTUlOMQswCQYDVQQLDAJJVDE3MDUG\n" +
            "A1UEAwwuQ09OU1VNRVJCMkJXRUxMTkVTU19NT0JJTEVDTElFTlRTREtfUFJPRFVD\n" +
            "VElPTjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK6e5nR+xSBa2GuX\n" +
            "+8MKKfaMBB+MhqAi5j96px4fogZVsDQagGN0M3a48aIdlwR6lvP7UJLDvRrH6Kl4\n" +
            "Tj49QR42BTJJqjolriMKeVpfTLFxAz0DYEWxthsjxAXXNTxs0mNSHKw0MeiwdMc0\n" +
            "xWP1G559n/O8Hy9ovh9j9uYafN7O4k2/LTjvnyLz3RmAqALdPjveNyw9XSfpHQAu\n" +
            "TLsV91hDvhsgFEDOunvzflB3jIx2AccXk3gDi2UjDvs1Bzf+QwJe/SH7WXiKjNme\n" +
            "IxbNKaYRALhvS98UCZEkGv8Bu0XX6fk+zeq3mgs6CCvG1OvCJyXAYnOk6Ll8VR0Y\n" +
            "xuGoG3ECAwEAAaNeMFwwHQYDVR0OBBYEFKrJG9av1ITwWuCBw5gsqDF1sxouMA8G\n" +
            "A1UdEwEB/wQFMAMBAf8wCwYDVR0PBAQDAgGCMB0GA1UdJQQWMBQGCCsGAQUFBwMD\n" +
            "BggrBgEFBQcDCDANBgkqhkiG9w0BAQsFAAOCAQEAF3PeDUJz9mve5pCvUmg4nWJy\n" +
            "zYg0hf8T+vTqdxiRxVvQ4pYHbYLBrM9gsBPSrfyR21OYk3qQNwKHpwBk7c9qFq++\n" +
            "/DuZDTDKQ+HKY/3FV/Niwsn81g1vXMWWgaytdba2P6Pr4XQCwq9gcKmUCENdTSWp\n" +
            "H1lgs/QILOlOTQbibB+Rc5QQufAMFVwHSx5Jwnjy9GmMtur/ci6BSMw/IXVKjA8R\n" +
            "xmaJuc2Ls6c9Cu1w2Ao72o763Kbnxcp9w++aqyEWodnDuE/xaoe56W4D8/QGtw4K\n" +
            "4WQI6kfvIf8jOHJwqUFawnJ5yne3bhSuOg3ojmmlHIaTrnkIOETBQcGKLgOUsA==";

    private static LicenseValidator instance;

    private LicenseValidator() {
        // Without instance creation.
    }

    /**
     * Creates the single instance lazily. It is synchronized so that two threads calling it for
     * the first time at once cannot each construct one.
     */
    public synchronized static LicenseValidator getInstance() {
        if (instance == null) {
            instance = new LicenseValidator();
        }
        return instance;
    }

    /**
     * Null until validate succeeds. After that it holds the enabled general features exactly as
     * the license lists them, in license order.
     */
    private List<Feature> features;
    private List<RealTimeFeature> realTimeFeatures;
    private List<LoggingFeature> loggingFeatures;

    /**
     * Needs a prior successful validate, because features is null before one.
     */
    public boolean hasFeature(Feature feature) {
        return features.contains(feature);
    }

    /**
     * Returns the logging features enabled by the validated license.
     *
     * @return enabled logging features
     */
    public List<LoggingFeature> getLoggingFeatures() {
        return loggingFeatures;
    }

    /**
     * Returns the real-time features enabled by the validated license.
     *
     * @return enabled real-time features
     */
    public List<RealTimeFeature> getRealTimeFeatures() {
        return realTimeFeatures;
    }

    /**
     * Checks if the SDK has any logging features.
     *
     * @return true if the SDK has at least one logging feature available.
     */
    public boolean hasLoggingFeatures() {
        // Unlike the real-time and general checks, this one tolerates the null state before
        // validation and reports false.
        return loggingFeatures != null && !loggingFeatures.isEmpty();
    }

    /**
     * Checks if the SDK has any real-time features.
     *
     * @return true if the SDK has at least one real-time feature available.
     */
    public boolean hasRealTimeFeatures() {
        // Reads realTimeFeatures without a null check, so it depends on a successful validate
        // having run first.
        return !realTimeFeatures.isEmpty();
    }

    /**
     * Checks if the SDK has any features.
     *
     * @return true if the SDK has at least one feature available.
     */
    public boolean hasFeatures() {
        return !features.isEmpty();
    }

    /**
     * Method checks if current SDK has real-time feature.
     *
     * @param feature feature to check
     * @return if feature available or not
     */
    public boolean hasRealTimeFeature(RealTimeFeature feature) {
        return realTimeFeatures.contains(feature);
    }

    /**
     * Method checks if current SDK has logging feature.
     *
     * @param feature feature to check
     * @return if feature available or not
     */
    public boolean hasLoggingFeature(LoggingFeature feature) {
        return loggingFeatures != null && loggingFeatures.contains(feature);
    }

    public List<Feature> getFeatures() {
        return features;
    }

    /**
     * Returns SUCCESS, PARSE_ERROR, INVALID_SIGNATURE, EXPIRED or one of the negative internal
     * codes. Any result other than SUCCESS leaves the stored lists as they were.
     */
    public int validate(String licenseStr, String appId) {
        final License license;
        try {
            // Malformed Base64 makes Android's decoder throw IllegalArgumentException, and bytes
            // that are not a License message raise InvalidProtocolBufferException. Both map to
            // PARSE_ERROR.
            final byte[] licenseBytes = Base64.decode(licenseStr, Base64.DEFAULT);
            license = License.parseFrom(licenseBytes);
        } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
            LOG.debug(Throwables.getStackTraceAsString(e));

            return PARSE_ERROR;
        }

        final Certificate certificate;
        try {
            // The certificate is parsed again from the constant on every call rather than cached.
            certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Base64.decode(CERTIFICATE, Base64.DEFAULT)));
        } catch (CertificateException e) {
            return CERTIFICATE_ERROR;
        }

        // Check expiration
        if (license.getExpiration() != 0 &&
                System.currentTimeMillis() > license.getExpiration()) {
            // Reached when the expiration is nonzero and lies before the current epoch-millisecond
            // time; zero means the license never expires. This check runs before the signature
            // check, so a forged license with a past date reports EXPIRED rather than
            // INVALID_SIGNATURE.
            return EXPIRED;
        }

        // Compile signature checking string
        final StringBuilder builder = new StringBuilder(appId);

        // The signed text is appId followed by '+'-joined parts in a fixed order: general
        // features, then expiration if nonzero, then real-time features, then logging features.
        // For appId "app", one feature named X_Y, expiration 500 and one logging feature named Z,
        // the text is "app+xy+500+z". Changing this order or the separator makes every existing
        // signature fail.
        final List<Feature> enabledFeaturesList = license.getEnabledFeaturesList();

        for (final Feature feature : enabledFeaturesList) {
            builder.append('+').append(normalizeFeatureName(feature.name()));
        }

        // A zero expiration is also left out of the signed text, matching the never-expires rule
        // used above.
        if (license.getExpiration() != 0) {
            builder.append('+').append(license.getExpiration());
        }

        final List<RealTimeFeature> enabledRealTimeFeaturesList = license.getEnabledRealTimeFeaturesList();

        for (final RealTimeFeature feature : enabledRealTimeFeaturesList) {
            builder.append('+').append(normalizeFeatureName(feature.name()));
        }

        final List<LoggingFeature> enabledLoggingFeaturesList = license.getEnabledLoggingFeaturesList();

        for (final LoggingFeature feature : enabledLoggingFeaturesList) {
            builder.append('+').append(normalizeFeatureName(feature.name()));
        }

        try {
            // Check license signature
            final Signature sig = java.security.Signature.getInstance("SHA256withRSA");

            sig.initVerify(certificate.getPublicKey());

            // UTF-8 fixes the byte encoding, so the verified bytes do not depend on the device's
            // default charset.
            sig.update(builder.toString().getBytes(StandardCharsets.UTF_8));

            final boolean valid = sig.verify(license.getSignature().toByteArray());

            if (!valid) {
                return INVALID_SIGNATURE;
            }

            // The lists are stored only here, after verification, so the contents of an unverified
            // license never reach the feature checks.
            this.features = enabledFeaturesList;
            this.realTimeFeatures = enabledRealTimeFeaturesList;
            this.loggingFeatures = enabledLoggingFeaturesList;

            return SUCCESS;
        } catch (NoSuchAlgorithmException e) {
            return ALGORITHM_ERROR;
        } catch (SignatureException e) {
            return SIGNATURE_ERROR;
        } catch (InvalidKeyException e) {
            return KEY_ERROR;
        }
    }

    /**
     * Strips underscores and lowercases enum names into the form used in the signed text, so "X_Y"
     * becomes "xy". Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    private String normalizeFeatureName(String name) {
        return name.replaceAll("_", "").toLowerCase(Locale.ENGLISH);
    }
}
