package com.garlatec.simulation.command;

import com.garlatec.util.AddressUtils;
import com.garlatec.util.encoding.EncodedValue;
import com.garlatec.util.encoding.ValueVisitor;

import java.util.List;

final class TagCollector implements ValueVisitor {

	final List names;
	final List codes;
	final List values;

	TagCollector(List names, List codes, List values) {
		this.names = names;
		this.codes = codes;
		this.values = values;
	}

	/**
	 * Sorts values into the three lists by tag and ignores other tags; returns true for every tag.
	 */
	public boolean onValue(int tag, EncodedValue value) {
		switch (tag) {
		case 10063:
			names.add(value.stringValue());
			break;
		case 10064:
			// Codes are stored as Integers converted from the int value.
			codes.add(AddressUtils.toInteger(value.intValue()));
			break;
		case 10065:
			values.add(value.stringValue());
			break;
		default:
			break;
		}

		return true;
	}

}
