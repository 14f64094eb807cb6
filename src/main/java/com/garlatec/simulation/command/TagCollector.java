/*
 * Value visitor that sorts tagged values into three lists supplied by the caller. Strings with tag
 * 10063 go to names, int values with tag 10064 go to checksums, and strings with tag 10065 go to
 * signatures. All other tags are ignored.
 */
package com.garlatec.simulation.command;

import com.garlatec.util.AddressUtils;
import com.garlatec.util.encoding.EncodedValue;
import com.garlatec.util.encoding.ValueVisitor;

import java.util.List;

final class TagCollector implements ValueVisitor {

	final List names;
	final List checksums;
	final List signatures;

	TagCollector(List names, List checksums, List signatures) {
		this.names = names;
		this.checksums = checksums;
		this.signatures = signatures;
	}

	public boolean onValue(int tag, EncodedValue value) {
		switch (tag) {
		case 10063:
			names.add(value.stringValue());
			break;
		case 10064:
			// Checksums are stored as Integers converted from the int value.
			checksums.add(AddressUtils.toInteger(value.intValue()));
			break;
		case 10065:
			signatures.add(value.stringValue());
			break;
		default:
			break;
		}

		// Returns true for every tag, whether it matched or not.
		return true;
	}

}
