// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// goods, cart and orders. The goods are the shop's, one catalogue for every account
// (CloudState.goods, seeded with a few plain goods whose pictures are stored files, served back
// by their path); each account has a cart (user.list("cart"): {id} of goods) and bought orders
// (user.list("orders"): {orderId, id of the goods, tradeMoney, time}). The app has no call that
// fills the cart or buys: the control calls /control/cart and /control/order do what shopping in
// the web shop would.
package cloudstandin;

import cloudstandin.CloudState.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class ShopArea {

    public static final String NO_SUCH_GOODS = "商品不存在";
    public static final String NO_SUCH_ORDER = "订单不存在";

    /** The names of a goods row (OrderListEntity: goods list and cart). */
    private static final String[] ROW = {"id", "goodsTitle", "goodsIntroduce", "goodsPrice",
            "salesVolumeDegree", "picturesShow"};
    /** The names of the goods details (OrderInfoEntity). */
    private static final String[] DETAILS = {"goodsTitle", "goodsPrice", "goodsColor", "goodsSize",
            "workingVoltage", "powerConsumption", "materialGoods", "communicatuinMode",
            "workingTemperature", "workingHumidity"};

    private ShopArea() {
    }

    public static void register(CloudServer server) {
        seed(server.state());

        // TabFragment2 (tab "find"): the goods of the category "code"; an empty code asks for all.
        server.routeToken("/xingUser/gaingoodslist.action", r ->
                Reply.ok(Item.pick(inCategory(r.state().goods, r.field("code")), ROW)));

        // ProductDetailsActivity (a goods id) and GainUserOrderInfoActivity (an order id of the
        // signed-in account: the details of the goods bought).
        server.routeToken("/xingUser/gaingoodsdetailedInfo.action", r -> {
            String id = r.field("id");
            Item goods = Item.find(r.state().goods, "id", id);
            if (goods == null) {
                Item order = Item.find(r.user().list("orders"), "orderId", id);
                goods = order == null ? null : Item.find(r.state().goods, "id", order.s("id"));
            }
            if (goods == null) {
                return Reply.fail(NO_SUCH_GOODS);
            }
            return Reply.ok(goods.pick(DETAILS));
        });

        // ShoppingCartActivity: the signed-in account's cart (userPhone names the same account).
        server.routeToken("/xingUser/queryshoppingcart.action", r -> {
            List<Item> rows = new ArrayList<Item>();
            for (Item entry : r.user().list("cart")) {
                Item goods = Item.find(r.state().goods, "id", entry.s("id"));
                if (goods != null) {
                    rows.add(goods);
                }
            }
            return Reply.ok(Item.pick(inCategory(rows, r.field("code")), ROW));
        });

        // ShoppingCartActivity tv_yigou: the account's bought orders (of the category "code").
        server.routeToken("/xingUser/gainuserorder.action", r -> {
            List<Item> rows = new ArrayList<Item>();
            for (Item order : r.user().list("orders")) {
                Item goods = Item.find(r.state().goods, "id", order.s("id"));
                if (goods != null && inCategory(goods, r.field("code"))) {
                    rows.add(orderRow(order, goods));
                }
            }
            return Reply.ok(rows).with("page", 1).with("total", rows.size()).with("totalPages", 1);
        });

        // One order of the account, as the one row of a GainuserOrderListEntity.
        server.routeToken("/xingUser/gainuserorderInfo.action", r -> {
            Item order = Item.find(r.user().list("orders"), "orderId", r.field("orderId"));
            Item goods = order == null ? null : Item.find(r.state().goods, "id", order.s("id"));
            if (goods == null) {
                return Reply.fail(NO_SUCH_ORDER);
            }
            List<Item> rows = new ArrayList<Item>();
            rows.add(orderRow(order, goods));
            return Reply.ok(rows).with("page", 1).with("total", 1).with("totalPages", 1);
        });

        // ---- control calls ----

        // Puts goods into an account's cart: ?phone=P&id=GOODS_ID.
        server.route("/control/cart", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            Item entry = addToCart(r.state(), user, r.field("id"));
            return entry == null ? Reply.fail(NO_SUCH_GOODS) : Reply.ok(user.list("cart"));
        });

        // An account buys goods: ?phone=P&id=GOODS_ID[&tradeMoney=M] (default: the goods price);
        // data is the order.
        server.route("/control/order", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            Item order = buy(r.state(), user, r.field("id"), r.field("tradeMoney"));
            return order == null ? Reply.fail(NO_SUCH_GOODS) : Reply.ok(order);
        });
    }

    /** Puts goods into the account's cart; null when the shop has no such goods. */
    public static Item addToCart(CloudState s, User user, String goodsId) {
        if (Item.find(s.goods, "id", goodsId) == null) {
            return null;
        }
        Item entry = Item.of("id", goodsId);
        user.list("cart").add(entry);
        return entry;
    }

    /**
     * The account buys goods (taken out of its cart if there) for tradeMoney (null: the goods
     * price); returns the order, or null when the shop has no such goods.
     */
    public static Item buy(CloudState s, User user, String goodsId, String tradeMoney) {
        Item goods = Item.find(s.goods, "id", goodsId);
        if (goods == null) {
            return null;
        }
        user.list("cart").remove(Item.find(user.list("cart"), "id", goodsId));
        Item order = Item.of("orderId", Integer.valueOf(s.newId()), "id", goodsId,
                "tradeMoney", tradeMoney != null ? tradeMoney : goods.s("goodsPrice"),
                "time", System.currentTimeMillis());
        user.list("orders").add(order);
        return order;
    }

    private static Item orderRow(Item order, Item goods) {
        return Item.of("orderId", order.get("orderId"), "goodsTitle", goods.get("goodsTitle"),
                "goodsIntroduce", goods.get("goodsIntroduce"), "picturesShow", goods.get("picturesShow"),
                "tradeMoney", order.get("tradeMoney"));
    }

    private static List<Item> inCategory(List<Item> goods, String code) {
        List<Item> found = new ArrayList<Item>();
        for (Item item : goods) {
            if (inCategory(item, code)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean inCategory(Item goods, String code) {
        return code == null || code.isEmpty() || goods.is("code", code);
    }

    /** The shop's catalogue: a few plain goods, each with a picture stored as a file. */
    private static void seed(CloudState s) {
        addGoods(s, "1", "智能网关", "家中设备的控制中心，支持ZigBee与WiFi", "299", "0", new Color(0x5488f1),
                "白色", "100×100×25mm", "DC 5V", "≤2W", "ABS阻燃塑料", "ZigBee/WiFi", "-10℃~50℃", "≤95%RH");
        addGoods(s, "2", "智能开关（单键）", "86型墙面开关，手机远程控制灯光", "129", "1", new Color(0x4caf50),
                "香槟金", "86×86×35mm", "AC 220V", "≤0.5W", "钢化玻璃面板", "ZigBee", "-10℃~45℃", "≤90%RH");
        addGoods(s, "3", "门窗传感器", "门窗开合即时报警，布防撤防随心", "69", "2", new Color(0xf44336),
                "白色", "45×25×12mm", "DC 3V", "≤0.1mW", "ABS", "ZigBee", "-10℃~55℃", "≤95%RH");
    }

    private static void addGoods(CloudState s, String code, String title, String introduce, String price,
                                 String salesVolumeDegree, Color color, String goodsColor, String size,
                                 String voltage, String power, String material, String mode,
                                 String temperature, String humidity) {
        String id = s.newId();
        String picture = s.storeFile("goods", "goods" + id + ".png", "image/png", picture(color));
        s.goods.add(Item.of("id", id, "code", code, "goodsTitle", title, "goodsIntroduce", introduce,
                "goodsPrice", price, "salesVolumeDegree", salesVolumeDegree, "picturesShow", picture,
                "goodsColor", goodsColor, "goodsSize", size, "workingVoltage", voltage,
                "powerConsumption", power, "materialGoods", material, "communicatuinMode", mode,
                "workingTemperature", temperature, "workingHumidity", humidity));
    }

    /** A plain square PNG of one colour. */
    private static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
