// Stand-in for the management platform's packet parameter: one indexed value (int or string) of a packet.
package com.garlatec.h2a.mgtserver.packet;

public class CommandParameter {

	public static final int INT = 1;
	public static final int STRING = 2;

	public static class Value {
		public int mIntVal;
		public String mStringVal;
	}

	public final int mIndex;
	public final int mKind;
	public final Value mValue = new Value();

	/** An Integer becomes an int parameter, anything else (or null) a string parameter. */
	public CommandParameter(int index, Object value) {
		mIndex = index;
		if (value instanceof Integer) {
			mKind = INT;
			mValue.mIntVal = (Integer) value;
		} else {
			mKind = STRING;
			mValue.mStringVal = value == null ? null : value.toString();
		}
	}

	@Override
	public String toString() {
		return mKind == INT ? String.valueOf(mValue.mIntVal) : '"' + mValue.mStringVal + '"';
	}
}
