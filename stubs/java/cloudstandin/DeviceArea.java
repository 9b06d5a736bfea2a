// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// control boxes, colour lights, door locks.
package cloudstandin;

public final class DeviceArea {

    private DeviceArea() {
    }

    public static void register(CloudServer server) {
    }
}
