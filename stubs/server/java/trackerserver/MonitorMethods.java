// Server stand-in methods. Monitor map and device list data: customerDeviceAndGpsone, monitor, geocode, POIs, quick geofence.
package trackerserver;

final class MonitorMethods {
    static void register(TrackerServer s) {
    }
}
