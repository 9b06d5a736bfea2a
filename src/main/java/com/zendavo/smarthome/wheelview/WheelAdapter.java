package com.zendavo.smarthome.wheelview;

/**
 * Adapter interface for wheel.
 */
public interface WheelAdapter {
    /**
     * Returns count of wheel items
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Returns wheel item by index with wheel view
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Returns maximum wheel item length for wheel width
     */
    int getMaximumLength();
}
