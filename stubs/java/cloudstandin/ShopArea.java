// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// goods, cart and orders.
package cloudstandin;

public final class ShopArea {

    private ShopArea() {
    }

    public static void register(CloudServer server) {
    }
}
