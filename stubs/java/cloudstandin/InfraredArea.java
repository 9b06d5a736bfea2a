// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// infrared panels and keys, air-conditioner panels, timers, panel bindings, central AC.
package cloudstandin;

public final class InfraredArea {

    private InfraredArea() {
    }

    public static void register(CloudServer server) {
    }
}
