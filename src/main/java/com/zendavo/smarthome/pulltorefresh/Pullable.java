/*
 * Lets a view tell pull-to-refresh code whether it can be pulled down or up.
 */
package com.zendavo.smarthome.pulltorefresh;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
