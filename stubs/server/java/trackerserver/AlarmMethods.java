// Server stand-in methods. Alarms, alarm settings, messages and push tokens.
package trackerserver;

final class AlarmMethods {
    static void register(TrackerServer s) {
    }
}
