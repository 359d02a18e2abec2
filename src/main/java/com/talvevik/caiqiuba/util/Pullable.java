/*
 * Lets a view report whether it can be pulled down or up at the moment.
 */
package com.talvevik.caiqiuba.util;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
