/*
 * Stand-in for the smoothwheel library's adapter type, which no registry serves: the members that
 * StationWheelAdapter implements.
 */
package com.sinkpoint.smoothwheel;

public interface WheelAdapter {

	int getLen();

	Object getCurValue();

	Object getValue(int index);

	String getLabel(int index);

	int nextIndex();

	int prevIndex();

	void setCurIndex(int index);

	void setCurValue(Object val);

	void setValue(int idx, Object obj);

	int getCurIndex();

	int getBeforeNum();

	int getAfterNum();
}
