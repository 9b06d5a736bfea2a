// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// security sensors and scene triggers, U-Air thresholds and history, alarm records.
package cloudstandin;

public final class SecurityArea {

    private SecurityArea() {
    }

    public static void register(CloudServer server) {
    }
}
