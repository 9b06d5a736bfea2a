// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// floors, rooms, hosts, devices and their states, sub-accounts.
package cloudstandin;

public final class HomeArea {

    private HomeArea() {
    }

    public static void register(CloudServer server) {
    }
}
