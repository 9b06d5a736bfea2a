package com.zendavo.smarthome.classification;

/**
 * The label of a tree node.
 * count: 1 floor, 2 room, 3 device; last: 0 device, 1 the room's add row; t: the payload
 * (floor info, room info or Device).
 */
public class Data {
    private int count;
    private int last;
    private Object t;

    public Data(int count, int last, Object t) {
        this.count = count;
        this.last = last;
        this.t = t;
    }

    public int getCount() {
        return count;
    }

    public int getLast() {
        return last;
    }

    public Object getT() {
        return t;
    }
}
