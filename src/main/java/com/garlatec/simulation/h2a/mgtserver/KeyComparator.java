package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.Comparator;

/**
 * Orders KeyedElements by ascending key, using the sign of o1.getKey() - o2.getKey().
 */
final class KeyComparator implements Comparator<KeyedElement>
{
	@Override
	public int compare(KeyedElement o1, KeyedElement o2)
	{
		return o1.getKey()-o2.getKey();
	}
}
