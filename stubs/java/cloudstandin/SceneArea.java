// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// scenes (models), their actions and timers, ZigBee scene switches.
package cloudstandin;

public final class SceneArea {

    private SceneArea() {
    }

    public static void register(CloudServer server) {
    }
}
