/*
 * Runs the shop screens against a shared cloud state that each test seeds, then inspects. Goods
 * come from state.goods, and carts and orders are seeded through ShopArea. Each test starts a
 * screen and waits for a list or text to appear. It then checks both the rows shown and the server
 * calls recorded in state. Every read or write of state happens inside synchronized (state), and
 * the last tests expire tokens or reroute server paths to reach the refresh, login and
 * error-dialog paths.
 */
package com.zendavo.smarthome.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.GainUserOrderInfoActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.ProductDetailsActivity;
import com.zendavo.smarthome.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cloudstandin.Blob;
import cloudstandin.CloudState;
import cloudstandin.Item;
import cloudstandin.ShopArea;

/** Shop jobs: the goods list of the find tab, the cart, bought orders, product details. */
public class ShopTest extends CloudTestBase {

    /** The shop's seeded goods, in catalogue order. */
    private Item goods(int i) {
        // Index i follows the seeded catalogue order, so goods(0) is the first row the find tab
        // shows.
        synchronized (state) {
            return state.goods.get(i);
        }
    }

    /** The row the list's own adapter builds for position i. */
    private static View row(ListView list, int i) {
        // No recycled view is passed, so each call asks the adapter for a new row. Callers fetch
        // the row again after the data changes rather than keeping an old one.
        return list.getAdapter().getView(i, null, list);
    }

    private static void waitForRows(final ListView list, final int count) {
        // The null check keeps the wait going while the screen has not set its adapter yet. A list
        // with more or fewer rows also keeps waiting.
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Signs in and opens the find tab of the home screen. */
    private HomeActivity findTab(CloudState.User user) {
        signInQuietly(user);
        HomeActivity home = start(HomeActivity.class, null);
        // The second tab is opened by a click, as a user would. idle() follows so the click is
        // handled before the caller reads the tab.
        home.findViewById(R.id.rl_tab2).performClick();
        idle();
        return home;
    }

    @Test
    public void findTabListsTheShopsGoodsAndOpensTheirDetails() {
        HomeActivity home = findTab(newUser("pw1234"));
        ListView goodsList = (ListView) home.findViewById(R.id.lv_goods);
        waitForRows(goodsList, 3);
        View first = row(goodsList, 0);
        assertEquals("智能网关", text(first, R.id.tv_titles));
        assertEquals("￥299", text(first, R.id.tv_money));
        // The first goods item shows tv_remai and the second hides it, so the label follows the
        // goods item, not the row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_remai).getVisibility());
        assertEquals(View.GONE, row(goodsList, 1).findViewById(R.id.tv_remai).getVisibility());
        // the picture is fetched from the server by its path
        final String picture = "/" + goods(0).s("picturesShow");
        waitUntil("the picture fetched", () -> { synchronized (state) { return state.lastCall(picture) != null; } });

        shadowOf(home).getNextStartedActivity(); // whatever the home screen started on its own
        // The pending start was drained just above, so waitForStart returns the one this click
        // causes.
        row(goodsList, 1).performClick();
        Intent next = waitForStart(home);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen is told which goods item to show by its id, in the extra "id".
        assertEquals(goods(1).s("id"), next.getStringExtra("id"));
    }

    @Test
    public void emptyCatalogueShowsNoGoodsText() {
        synchronized (state) {
            // The catalogue is emptied before the home screen starts, so its first goods request
            // already gets no goods.
            state.goods.clear();
        }
        HomeActivity home = findTab(newUser("pw1234"));
        waitUntil("the no-goods text", () -> home.findViewById(R.id.tv_nogoods).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cartFromFindTabListsTheCartAndOpensTheGoods() {
        CloudState.User user = newUser("pw1234");
        synchronized (state) {
            // Goods 2 is added before goods 0. The checks below expect row 0 to be goods 2, and
            // its click to open goods 2.
            ShopArea.addToCart(state, user, goods(2).s("id"));
            ShopArea.addToCart(state, user, goods(0).s("id"));
        }
        HomeActivity home = findTab(user);
        // Drains whatever the home screen started earlier, so the next waitForStart sees the cart
        // click.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.ll_gouwuche).performClick();
        Intent intent = waitForStart(home);
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());

        // The intent the home screen built is passed on unchanged, so the cart starts as the click
        // would start it.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, intent);
        ListView list = (ListView) cart.findViewById(R.id.listview);
        waitForRows(list, 2);
        View door = row(list, 0);
        assertEquals("门窗传感器", text(door, R.id.tv_titles));
        assertEquals("门窗开合即时报警，布防撤防随心", text(door, R.id.tv_contents));
        assertEquals("￥69", text(door, R.id.tv_money));
        assertEquals(View.GONE, door.findViewById(R.id.tv_remai).getVisibility());
        // As on the find tab, goods 2's row hides tv_remai and goods 0's row shows it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_remai).getVisibility());
        synchronized (state) {
            // The cart request carries the signed-in user's phone in its "phone" field.
            assertEquals(user.phone, state.lastCall("/xingUser/queryshoppingcart.action").s("phone"));
        }

        door.performClick();
        Intent next = waitForStart(cart);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(goods(2).s("id"), next.getStringExtra("id"));
    }

    @Test
    public void boughtOrdersShowTheirPriceAndOpenTheOrdersDetails() {
        CloudState.User user = newUser("pw1234");
        Item order;
        synchronized (state) {
            ShopArea.addToCart(state, user, goods(1).s("id"));
            // The order is bought at 279, not goods 0's list price of 299. The order row's ￥279
            // therefore shows the paid price.
            order = ShopArea.buy(state, user, goods(0).s("id"), "279");
        }
        signInQuietly(user);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        ListView list = (ListView) cart.findViewById(R.id.listview);
        // The cart tab shows first, with the one cart item.
        waitForRows(list, 1);

        // tv_yigou switches the same list to bought orders. The wait checks row 0's price until it
        // turns into the order's price.
        cart.findViewById(R.id.tv_yigou).performClick();
        waitUntil("the order row", () -> "￥279".equals(text(row(list, 0), R.id.tv_money)));
        assertEquals("智能网关", text(row(list, 0), R.id.tv_titles));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_remai).getVisibility());

        row(list, 0).performClick();
        Intent next = waitForStart(cart);
        assertEquals(GainUserOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // The order screen gets the order's orderId as extra "id", not the goods id.
        assertEquals(order.s("orderId"), next.getStringExtra("id"));
        GainUserOrderInfoActivity info = start(GainUserOrderInfoActivity.class, next);
        waitUntil("the order's goods", () -> "智能网关".equals(text(info, R.id.tv_goodstitle)));
        assertEquals("ZigBee/WiFi", text(info, R.id.tv_communicatuinmode));

        // back to the cart
        cart.findViewById(R.id.tv_gouwuche).performClick();
        // tv_gouwuche switches back, and row 0 again shows goods 1 at its list price of ￥129.
        waitUntil("the cart row", () -> "智能开关（单键）".equals(text(row(list, 0), R.id.tv_titles)));
        assertEquals("￥129", text(row(list, 0), R.id.tv_money));
    }

    @Test
    public void productDetailsShowTheTenFields() {
        signInQuietly(newUser("pw1234"));
        Item goods = goods(1);
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent().putExtra("id", goods.s("id")));
        // The wait is on the title alone; once it is shown, the nine other fields are read
        // straight away.
        waitUntil("the details", () -> "智能开关（单键）".equals(text(details, R.id.tv_goodstitle)));
        assertEquals("￥129", text(details, R.id.tv_goodsprice));
        assertEquals("香槟金", text(details, R.id.tv_goodscolor));
        assertEquals("86×86×35mm", text(details, R.id.tv_goodsize));
        assertEquals("AC 220V", text(details, R.id.tv_workingvoltage));
        assertEquals("≤0.5W", text(details, R.id.tv_powerconsumption));
        assertEquals("钢化玻璃面板", text(details, R.id.tv_materialgoods));
        assertEquals("ZigBee", text(details, R.id.tv_communicatuinmode));
        assertEquals("-10℃~45℃", text(details, R.id.tv_workingtemperature));
        assertEquals("≤90%RH", text(details, R.id.tv_workinghumidity));
        synchronized (state) {
            // The recorded call keeps its request parameters under "fields". The id sent there
            // must equal the id passed in the intent.
            assertEquals(goods.s("id"), ((java.util.Map<?, ?>) state.lastCall(
                    "/xingUser/gaingoodsdetailedInfo.action").get("fields")).get("id"));
        }
    }

    /**
     * With refreshToo, the refresh token is expired as well, so a refresh attempt is refused and
     * the screens fall back to login.
     */
    private void expireAccessToken(CloudState.User user, boolean refreshToo) {
        synchronized (state) {
            state.expireTokens(user, refreshToo);
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndEachListRetried() {
        CloudState.User user = newUser("pw1234");
        synchronized (state) {
            ShopArea.addToCart(state, user, goods(1).s("id"));
            // No price is given, so the order row below reads ￥69, the same as goods 2's list
            // price in the cart test.
            ShopArea.buy(state, user, goods(2).s("id"), null);
        }
        HomeActivity home = findTab(user);
        // The goods list is awaited so the home screen's first requests go out before the token is
        // expired.
        waitForRows((ListView) home.findViewById(R.id.lv_goods), 3);

        expireAccessToken(user, false);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        ListView list = (ListView) cart.findViewById(R.id.listview);
        waitForRows(list, 1);
        // the home screen behind may refresh too
        assertTrue(calls("/xingUser/refresh_accessToken.action") >= 1);
        // Exactly two cart calls: the one made with the expired token and the retry after the
        // refresh.
        assertEquals(2, calls("/xingUser/queryshoppingcart.action"));

        expireAccessToken(user, false);
        cart.findViewById(R.id.tv_yigou).performClick();
        waitUntil("the order row", () -> "￥69".equals(text(row(list, 0), R.id.tv_money)));
        // Same pattern for orders: refreshes rise to at least two in total, and the order call is
        // made twice.
        assertTrue(calls("/xingUser/refresh_accessToken.action") >= 2);
        assertEquals(2, calls("/xingUser/gainuserorder.action"));
    }

    @Test
    public void refusedRefreshGoesBackToLogin() {
        CloudState.User user = newUser("pw1234");
        signInQuietly(user);
        // Both tokens are expired, so a refresh cannot succeed. Each screen started next must hand
        // over to LoginActivity.
        expireAccessToken(user, true);
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent().putExtra("id", goods(0).s("id")));
        assertEquals(LoginActivity.class.getName(), waitForStart(details).getComponent().getClassName());
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        assertEquals(LoginActivity.class.getName(), waitForStart(cart).getComponent().getClassName());
    }

    @Test
    public void emptyRepliesAndNoNetworkShowTheirMessages() {
        signInQuietly(newUser("pw1234"));
        for (String path : new String[]{"/xingUser/queryshoppingcart.action", "/xingUser/gainuserorder.action",
                "/xingUser/gaingoodsdetailedInfo.action"}) {
            // Each of the three paths now answers with a JSON body of null. The cart and orders
            // then show networkanomaly, and the details screen shows getorderinfofail.
            server.route(path, r -> new Blob("application/json", "null".getBytes()));
        }
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
        // The first dialog is dismissed before the next request, so the following wait finds the
        // dialog for the orders tab.
        waitForDialog(str(R.string.networkanomaly)).dismiss();
        cart.findViewById(R.id.tv_yigou).performClick();
        waitForDialog(str(R.string.networkanomaly));
        start(ProductDetailsActivity.class, new Intent().putExtra("id", goods(0).s("id")));
        waitForDialog(str(R.string.getorderinfofail));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the cart shows networksuck. The cart call count stays at 1, the
        // earlier null reply, so no new request was sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(ShoppingCartActivity.class, null);
        waitForDialog(str(R.string.networksuck));
        assertEquals(1, calls("/xingUser/queryshoppingcart.action"));
    }
}
