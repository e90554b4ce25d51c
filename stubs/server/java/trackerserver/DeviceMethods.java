// Server stand-in methods. One device: tracking, playback, alert settings, commands.
package trackerserver;

final class DeviceMethods {
    static void register(TrackerServer s) {
    }
}
