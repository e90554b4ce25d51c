// Server stand-in methods. Dealer operations: customers, passwords, devices, cards.
package trackerserver;

final class DealerOpsMethods {
    static void register(TrackerServer s) {
    }
}
