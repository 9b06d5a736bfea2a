/*
 * Builds a small floor, room and device tree from FileBean rows. It checks the visible nodes the
 * tree adapters expose and the rows a ListView shows. beans gives the floor id 1, the rooms 10 and
 * 11, their devices 100 and 101, and optionally add rows 200 and 201, each naming its parent's id.
 * TreeListViewAdapter and TreeListViewAdapter2 get a bare TextView row, so only their node lists
 * are checked. SimpleTreeAdapter is set on a real ListView and driven by taps.
 */
package com.zendavo.smarthome.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.classification.Data;
import com.zendavo.smarthome.classification.FileBean;
import com.zendavo.smarthome.classification.Node;
import com.zendavo.smarthome.classification.SimpleTreeAdapter;
import com.zendavo.smarthome.classification.TreeListViewAdapter;
import com.zendavo.smarthome.classification.TreeListViewAdapter2;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device tree: beans read into nodes, rooms opened and closed as the two tree screens do. */
@RunWith(RobolectricTestRunner.class)
public class TreeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** One floor, two rooms with a device each, then (as AsClassification builds it) the add rows. */
    private static List<FileBean> beans(boolean addRows) {
        RoomEntity.DataEntity.FloorInfoEntity floor = new RoomEntity.DataEntity.FloorInfoEntity();
        floor.setFloorName("一楼");
        List<FileBean> beans = new ArrayList<>();
        // The floor's parent id is 0, which makes it the one top node.
        beans.add(new FileBean(1, 0, new Data(1, 0, floor)));
        String[] rooms = {"客厅", "卧室"}, devices = {"吊灯", "台灯"};
        for (int i = 0; i < 2; i++) {
            RoomEntity.DataEntity.RoomInfoEntity room = new RoomEntity.DataEntity.RoomInfoEntity();
            room.setRoomName(rooms[i]);
            room.setRoomCode("r1" + i);
            beans.add(new FileBean(10 + i, 1, new Data(2, 0, room)));
        }
        for (int i = 0; i < 2; i++) {
            Device d = new Device();
            d.setNickName(devices[i]);
            d.setDeviceAddress("A" + i);
            d.setDeviceType("1");
            // Device 100 hangs under room 10 and device 101 under room 11, by the parent id 10 +
            // i.
            beans.add(new FileBean(100 + i, 10 + i, new Data(3, 0, d)));
        }
        for (int i = 0; addRows && i < 2; i++) {
            // Add rows take the form Data(3, 1, empty Device) and come after both devices, so each
            // room's children are its device, then its add row.
            beans.add(new FileBean(200 + i, 10 + i, new Data(3, 1, new Device())));
        }
        return beans;
    }

    private static List<Integer> ids(android.widget.Adapter tree) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < tree.getCount(); i++) {
            // getItem gives the node at a visible position, so the list follows what is open, not
            // the whole tree.
            ids.add(((Node) tree.getItem(i)).getId());
        }
        return ids;
    }

    /** The texts of the rows the list shows ("+" for an add row). */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = null;
            for (int id : new int[]{R.id.tv_title, R.id.tv_room, R.id.tv_name}) {
                // The first of tv_title, tv_room and tv_name found in the row wins. A row with
                // none of them is counted as an add row.
                tv = tv != null ? tv : (TextView) row.findViewById(id);
            }
            texts.add(tv == null ? "+" : tv.getText().toString());
        }
        return texts;
    }

    private static void tap(ListView list, String text) {
        // idle() runs the click's work so the next call to shown sees the rebuilt rows.
        list.getChildAt(shown(list).indexOf(text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beansBecomeNodesAndExpandAndCollapseAreIdempotent() throws Exception {
        TreeListViewAdapter<FileBean> tree = new TreeListViewAdapter<FileBean>(null, activity, beans(true), 1) {
            @Override
            public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
                return new TextView(mContext);
            }
        };
        // floors open, rooms closed; the annotated fields give ids, parents and children
        assertEquals(Arrays.asList(1, 10, 11), ids(tree));
        Node room = (Node) tree.getItem(1);
        assertEquals(1, room.getParent().getId());
        assertEquals(1, room.getLevel());
        assertEquals("客厅", ((RoomEntity.DataEntity.RoomInfoEntity) room.getName().getT()).getRoomName());
        // The room's children are device 100 and add row 200, in bean order.
        assertEquals(Arrays.asList(100, 200), Arrays.asList(room.getChildren().get(0).getId(), room.getChildren().get(1).getId()));
        assertEquals(R.mipmap.bottom, room.getIcon());
        // A closed room with children has the bottom icon; a device with no children has -1.
        assertEquals(-1, room.getChildren().get(0).getIcon());

        // called on every bind: opening (closing) twice is the same as once
        tree.expandOrCollapse(1);
        tree.expandOrCollapse(1);
        // Position 1 is room 10. Opening it inserts 100 and 200 before room 11, and a second call
        // changes nothing.
        assertEquals(Arrays.asList(1, 10, 100, 200, 11), ids(tree));
        assertEquals(R.mipmap.up, room.getIcon());
        // Position 2 is now device 100; toggling it leaves the list as it was.
        tree.expandOrCollapse(2); // a leaf stays a leaf
        // expandOrCollapse1 closes room 10, and a second call keeps it closed.
        tree.expandOrCollapse1(1);
        tree.expandOrCollapse1(1);
        assertEquals(Arrays.asList(1, 10, 11), ids(tree));
        // Closing the floor at position 0 hides both rooms.
        tree.expandOrCollapse1(0);
        assertEquals(Arrays.asList(1), ids(tree));
    }

    @Test
    public void theModelDeviceTreeStartsOpenAndARoomTapToggles() throws Exception {
        // DeviceItemActivity: level 2, no add rows, a room click calls expandOrCollapse
        TreeListViewAdapter2<FileBean> tree = new TreeListViewAdapter2<FileBean>(null, activity, beans(false), 2) {
            @Override
            public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
                return new TextView(mContext);
            }
        };
        assertEquals(Arrays.asList(1, 10, 100, 11, 101), ids(tree));
        tree.expandOrCollapse(1);
        // Here a call toggles: room 10 at position 1 closes, and position 2 becomes room 11.
        assertEquals(Arrays.asList(1, 10, 11, 101), ids(tree));
        tree.expandOrCollapse(2);
        assertEquals(Arrays.asList(1, 10, 11), ids(tree));
        tree.expandOrCollapse(1);
        // Room 10 opens again while room 11 stays closed.
        assertEquals(Arrays.asList(1, 10, 100, 11), ids(tree));
    }

    @Test
    public void roomsOpenAndCloseByTapAndStayOpenWhenTheTreeIsBuiltAgain() throws Exception {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // The adapter is given the list itself, at level 1, so only the floor and rooms show
        // first.
        list.setAdapter(new SimpleTreeAdapter<FileBean>(list, activity, beans(true), 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("一楼", "客厅", "卧室"), shown(list));

        tap(list, "客厅");
        assertEquals(Arrays.asList("一楼", "客厅", "吊灯", "+", "卧室"), shown(list));
        tap(list, "卧室");
        assertEquals(Arrays.asList("一楼", "客厅", "吊灯", "+", "卧室", "台灯", "+"), shown(list));
        tap(list, "客厅");
        // Taps toggle one room at a time: closing 客厅 leaves 卧室 open.
        assertEquals(Arrays.asList("一楼", "客厅", "卧室", "台灯", "+"), shown(list));

        // AsClassification builds a new adapter on resume: the open room is still open
        list.setAdapter(new SimpleTreeAdapter<FileBean>(list, activity, beans(true), 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The new adapter is built from fresh beans, yet 卧室 is shown open again. A tap then closes
        // it as usual.
        assertEquals(Arrays.asList("一楼", "客厅", "卧室", "台灯", "+"), shown(list));
        tap(list, "卧室");
        assertEquals(Arrays.asList("一楼", "客厅", "卧室"), shown(list));
    }
}
