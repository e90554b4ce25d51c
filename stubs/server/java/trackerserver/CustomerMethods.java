// Server stand-in methods. Customer trees and search: subCustomerList, searchcustomertree, search.
package trackerserver;

final class CustomerMethods {
    static void register(TrackerServer s) {
    }
}
