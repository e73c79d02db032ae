package androidx.core.app;

/**
 * Stand-in for androidx.core's NotificationCompat: play-services-base 17, the only version served,
 * is built against androidx.core, whose resources aapt cannot link beside support-compat 28's (the
 * same attributes in other formats). When the map screen's MapFragment finds no Google Play
 * services it uses GoogleApiAvailability, and the JVM loads these two classes, one the other's
 * subclass, to verify its notification code. Nothing here posts a notification.
 */
public class NotificationCompat {

    /**
     * Empty here; androidx.core's styles carry builder and text setters.
     */
    public abstract static class Style {
    }

    public static class BigTextStyle extends Style {
    }
}
