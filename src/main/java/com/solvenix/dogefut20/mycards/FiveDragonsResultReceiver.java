/*
 * Callback that hands one result of type T to whoever receives it.
 */
package com.solvenix.dogefut20.mycards;

public interface FiveDragonsResultReceiver<T> {
	void onResultReceive(T result);
}
