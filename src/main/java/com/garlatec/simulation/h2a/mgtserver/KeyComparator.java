package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.keys.KeyedItem;

import java.util.Comparator;

/**
 * Orders KeyedItems by ascending key, using the sign of o1.getKey() - o2.getKey().
 */
final class KeyComparator implements Comparator<KeyedItem>
{
	@Override
	public int compare(KeyedItem o1, KeyedItem o2)
	{
		return o1.getKey()-o2.getKey();
	}
}
