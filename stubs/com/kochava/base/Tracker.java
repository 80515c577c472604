// Stand-in for the Kochava SDK's tracker (com.kochava.base.Tracker). configure() creates the static
// Tracker instance, which holds the app's AttributionUpdateListener and the device id it creates;
// receiveAttribution() is the SDK getting an attribution from Kochava's server: it keeps it and tells the
// listener.
package com.kochava.base;

import java.util.UUID;

public final class Tracker {
    private static Tracker instance;

    private final String deviceId;
    private AttributionUpdateListener attributionUpdateListener;
    private String attribution;

    private Tracker(Configuration configuration) {
        deviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
        attributionUpdateListener = configuration.attributionUpdateListener;
    }

    public static synchronized void configure(Configuration configuration) {
        instance = new Tracker(configuration);
    }

    public static synchronized String getDeviceId() {
        return instance == null ? null : instance.deviceId;
    }

    public static synchronized String getAttribution() {
        return instance == null ? null : instance.attribution;
    }

    public static void receiveAttribution(String attribution) {
        AttributionUpdateListener listener;
        synchronized (Tracker.class) {
            instance.attribution = attribution;
            listener = instance.attributionUpdateListener;
        }
        if (listener != null) {
            listener.onAttributionUpdated(attribution);
        }
    }

    public static final class Configuration {
        private AttributionUpdateListener attributionUpdateListener;

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            attributionUpdateListener = listener;
            return this;
        }
    }
}
