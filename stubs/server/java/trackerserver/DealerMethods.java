// Server stand-in methods. Dealer center: summary, profiles, device and customer hubs, membership, moving customers.
package trackerserver;

final class DealerMethods {
    static void register(TrackerServer s) {
    }
}
