/*
 * Gives each thread its own AttributeBuilder, created with the argument 200 on that thread's first
 * get().
 */
package com.garlatec.simulation.commands;

import com.garlatec.util.encoding.AttributeBuilder;

final class BuilderHolder extends ThreadLocal<AttributeBuilder> {

	@Override
	protected AttributeBuilder initialValue() {
		return AttributeBuilder.create(200);
	}
}
