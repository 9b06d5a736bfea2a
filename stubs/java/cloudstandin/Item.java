// Stand-in for the smart-home cloud platform, for tests and manual runs: one stored record (a
// floor, room, host, device, scene, feedback entry, ...) as named values. Gson writes it as a JSON
// object with the same names, so a record whose names are those of an entity class can go into a
// reply as it is, or through pick() with just the names a reply carries.
package cloudstandin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Item extends LinkedHashMap<String, Object> {

    /** A record from name/value pairs: of("roomCode", "3", "roomName", "客厅"). */
    public static Item of(Object... namesAndValues) {
        Item item = new Item();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            item.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return item;
    }

    /** Sets one value and returns this record. */
    public Item with(String name, Object value) {
        put(name, value);
        return this;
    }

    /** The value as text (null when absent). */
    public String s(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** Whether the value, as text, equals the given text. */
    public boolean is(String name, String value) {
        return value != null && value.equals(s(name));
    }

    /** A copy holding only the given names (absent ones are left out). */
    public Item pick(String... names) {
        Item copy = new Item();
        for (String name : names) {
            if (containsKey(name)) {
                copy.put(name, get(name));
            }
        }
        return copy;
    }

    /** pick() applied to every record of a list. */
    public static List<Item> pick(List<Item> items, String... names) {
        List<Item> copies = new ArrayList<Item>();
        for (Item item : items) {
            copies.add(item.pick(names));
        }
        return copies;
    }

    /** The records of a list whose value for name equals value. */
    public static List<Item> where(List<Item> items, String name, String value) {
        List<Item> found = new ArrayList<Item>();
        for (Item item : items) {
            if (item.is(name, value)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The first record of a list whose value for name equals value, or null. */
    public static Item find(List<Item> items, String name, String value) {
        for (Item item : items) {
            if (item.is(name, value)) {
                return item;
            }
        }
        return null;
    }
}
