/*
 * Builds the SDK-lifetime parts of the device link in the constructor. These are an SdkDelegate
 * from the supported capabilities, and ServiceRegistry initialised with the client configuration
 * from assets and that delegate as host. The third is SessionComponents, whose callbacks come from
 * a factory over the registry. resolve and register later feed handler providers and the SDK host
 * into the same delegate, which the three delegate getters return. The listener from
 * getConnectionRegistry looks up the core on every call.
 */
package com.garmin.health;

import android.content.Context;
import android.util.Xml;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;
import com.garmin.health.internal.InitArgs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * The parts of the device link that live as long as the SDK: the host configuration handed to
 * ServiceRegistry, and the components of the current session.
 */
class SdkComponents {

    private final SdkDelegate sdkDelegate;
    private final SessionComponents sessionComponents;
    private final AuthStateStore authStateStore = new AuthStateStore();

    /**
     * ServiceRegistry is started here, with the client configuration from the app's
     * client_config.xml and this SDK as its host, so it exists before the device manager asks
     * for ServiceRegistry.getInstance().
     */
    SdkComponents(Context context, InitArgs initArgs, Set<Integer> supportedCapabilities) {
        // The delegate must exist first because ServiceRegistry takes it as its host.
        sdkDelegate = new SdkDelegate(supportedCapabilities);
        ServiceRegistry.initializeWithHost(context, readClientConfiguration(context), sdkDelegate);
        // Must follow initializeWithHost, because getInstance here depends on the registry having
        // just been started.
        sessionComponents = new SessionComponents(new MacAddressCallbackFactory(ServiceRegistry.getInstance()));
    }

    AuthStateStore getAuthStateStore() {
        return authStateStore;
    }

    /**
     * Lets a device's connection go: reset, so that it reconnects, or dropped.
     */
    ConnectionStatusListener getConnectionRegistry() {
        return (macAddress, reconnect) -> {
            // The core is fetched when the listener runs, not when it is created, so the listener
            // uses whatever core the registry holds at that time.
            ConnectionManager core = ServiceRegistry.getInstance().getCore();
            if (reconnect) {
                core.resetConnection(macAddress);
            } else {
                core.forgetConnection(macAddress);
            }
        };
    }

    SessionComponents getSessionComponents() {
        return sessionComponents;
    }

    /**
     * getConfiguration, getCapabilityRegistry and getSyncScheduler all return the one delegate
     * built in the constructor.
     */
    SdkDelegate getConfiguration() {
        return sdkDelegate;
    }

    SdkDelegate getCapabilityRegistry() {
        return sdkDelegate;
    }

    SdkDelegate getSyncScheduler() {
        return sdkDelegate;
    }

    /**
     * Each call builds a new ProtoRequestHandler from its arguments, not from this object's
     * delegate.
     */
    ProtoResponseSender createFeatureSupportPolicy(Set<Integer> supportedCapabilities, SdkDelegate configuration) {
        return new ProtoRequestHandler(supportedCapabilities, configuration);
    }

    /**
     * Handlers of a device's messages are registered with the host configuration.
     */
    void resolve(DeviceQuery handlerProvider) {
        sdkDelegate.addHandlerProvider(handlerProvider);
    }

    void register(ContextProvider sdkHost) {
        sdkDelegate.setSdkHost(sdkHost);
    }

    /**
     * Reads client_uuid and supported_service_types from the app's assets/client_config.xml.
     * ClientConfiguration refuses a missing client_uuid.
     */
    private static ClientConfiguration readClientConfiguration(Context context) {
        // These defaults stay when an element is absent, so a file without supported_service_types
        // passes null service types on.
        long clientUuid = 0;
        Set<ServiceType> serviceTypes = null;
        try (InputStream inputStream = context.getAssets().open("client_config.xml")) {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            // A root element other than config throws XmlPullParserException, which becomes the
            // IllegalStateException below.
            parser.require(XmlPullParser.START_TAG, null, "config");
            // The loop ends at the first END_TAG that next() returns. Each branch must therefore
            // consume its element through its own end tag, so that this tag is the closing config
            // tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("client_uuid".equals(parser.getName())) {
                    clientUuid = XmlParsingUtils.readLong(parser);
                } else if ("supported_service_types".equals(parser.getName())) {
                    serviceTypes = XmlParsingUtils.readEnumSet(parser, "value", ServiceType.class);
                } else {
                    // Unknown elements are skipped whole, so extra entries in the file are
                    // ignored.
                    XmlParsingUtils.skipElement(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Failed to parse client_config.xml", e);
        }
        return new ClientConfiguration(serviceTypes, clientUuid);
    }
}
