/*
 * Produces random test values by type code and formats values as strings. The generators share one
 * Random seeded from the clock. resolveAddress and pronounceableName also keep synchronized maps,
 * so each distinct input maps to the same generated address or name for the life of the class.
 * getTwoGrowingValues builds ordered pairs by redrawing from getRandomValueForType until the order
 * holds.
 */
package com.garlatec.simulation.commands;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.util.encoding.TypedValue;
import com.garlatec.util.errors.InvalidAddressException;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpAddress;

import java.util.HashMap;
import java.util.Random;

public class RandomValues { 

	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Maps each requested FieldAddress to the bytes first generated for it; accessed only under
	 * its own lock.
	 */
	private static final HashMap<FieldAddress, byte[]> addressCache = new HashMap<>();
	private static final String[] addressPrefixes = { "10", "100", "200" };
	
	/**
	 * Same memo for pronounceableName, keyed by the original string.
	 */
	private static final HashMap<String, String> stringCache = new HashMap<>();
	private static final char[] consonants = {'b','c','d','f','g','j','k','l','m','n','p','r','s','t','v','x','z'};
	private static final char[] vowels = {'a','e','i','o','u'};

	public static String getValueAsString(int dataType, Object data)
	{
		// Dispatches on the registered definition's type, not on dataType itself, so the data
		// object must match that type or the cast throws ClassCastException.
		switch (DataDefinitionRegistry.getInstance().getDefinition(dataType).getType())
		{
		case 1:
		case 2:
		case 4:
		case 8:
		case 36:
		case 40:
			return ((Number)data).toString();
		case 95:
			// Decodes with the platform default charset.
			return new String((byte[])data);
		case 97:
			return ((Boolean)data).toString();
		case 102:
			return bytesToString((byte[])data);
		case 125:
			Boolean b = (Boolean)data;
			// A true flag prints as "VOID"; false gives null, as do unlisted types.
			return b.booleanValue() ? "VOID" : null;
		case 164:
			IpAddress ia  = new IpAddress((byte[])data, false);
			return ia.toAddressString();
		case 176:
			IpAddress i6a = new IpAddress((byte[])data, true);
			return i6a.toAddressString();
		}
		return null;
	}
	
	public static String bytesToString(byte array[])
	{
		TypedValue s = new TypedValue(102, array, 0, array.length);
		return s.toString();
	}

	public static byte[] randomIpBytes() {
		// nextInt(255) gives 0 to 254, so no octet is ever 255.
		String addr = random.nextInt(255)
				+ "." + random.nextInt(255)
				+ "." + random.nextInt(255)
				+ "." + random.nextInt(255);

		byte[] bytes = null;
		try {
			bytes = new IpAddress(addr).getBytes();
		} catch (InvalidAddressException e) {
			// null is returned
		}
		// Null when the dotted string is rejected.
		return bytes;
	}

	public static byte[] randomIpv6Bytes() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return bytes;
	}

	public static byte[] randomMacBytes() {
		byte[] bytes = new byte[6];
		random.nextBytes(bytes);
		return bytes;
	}

	public static String randomLetters() {
		// Length 0 to 19, so an empty string is possible.
		int count = random.nextInt(20);
		byte[] dataOut = new byte[count];
		for (int j=0; j<count; ++j) {
			dataOut[j] = (byte)('a'+random.nextInt(26));
		}
		return new String(dataOut);
	}

	/**
	 * Returns a random value of the specified type.
	 * @throws ArrayIndexOutOfBoundsException for structures and maps
	 * @param dataType the data type code
	 * @return the random value, or null for an unhandled type
	 */
	public static Object getRandomValueForType(int dataType) {
		Object data = null;
		switch (dataType) {
			// Numeric types
			case 1:
				int i = random.nextInt();
				while(i <= Byte.MIN_VALUE && i >= Byte.MAX_VALUE)
					i = random.nextInt();
				data = new Byte((byte)i);
				break;
				
			case 2:
				// Non-negative shorts only, 0 to 32766, which getTwoGrowingValues relies on.
				data = new Short((short)random.nextInt(Short.MAX_VALUE));
				break;
				
			case 4:
				data = new Integer(random.nextInt());
				break;
				
			case 8:
				data = new Long(random.nextLong());
				break;
				
			case 36:
				data = new Float(random.nextFloat());
				break;
				
			case 40:
				data = new Double(random.nextDouble());
				break;

			// Other Generic Types:
			case 97:
				data = random.nextBoolean();
				break;

			// Type 125 also yields a Boolean, which getValueAsString prints as VOID when true.
			case 125:
				data = random.nextBoolean();
				break;

			case 95:
				data = randomLetters().getBytes();
				break;

			case 223:
				throw new ArrayIndexOutOfBoundsException("impossible to give a random value for struct; use " +
						"GenerateRecord.getRandomValueForField");
			case 255:
				throw new ArrayIndexOutOfBoundsException("impossible to give a random value for map; use " +
						"GenerateRecord.getRandomValueForField");

			// Other Specialized Types:
			case 132:
				data = new Integer(random.nextInt());
				break;
				
			case 136:
				data = new Long(random.nextLong());
				break;

			case 127:
				// Array length is 0 to 19, filled with random bytes.
				data = new byte[random.nextInt(20)];
				random.nextBytes((byte[])data);
				break;

			case 164:
				data = randomIpBytes();
				break;

			case 102:
				data = randomMacBytes();
				break;

			case 176:
				data = randomIpv6Bytes();
				break;
		}
		return data;
	}

	/**
	 * Returns a random value from 0 up to but not including the bound, for types 1, 2, 4 and 8.
	 * Byte and short bounds are capped at 127 and 32767, so bound 1000 for type 1 yields 0 to 126.
	 * Random.nextInt throws IllegalArgumentException for a bound of zero or less.
	 */
	public static Object getRandomNumericBoundedValueForType(int dataType, long upperBound) {
		switch (dataType) {
			case 1:
				return new Byte((byte)random.nextInt(
						upperBound < Byte.MAX_VALUE ? (int)upperBound : Byte.MAX_VALUE));
				
			case 2:
				return new Short((short)random.nextInt(
						upperBound < Short.MAX_VALUE ? (int)upperBound : Short.MAX_VALUE));
				
			case 4:
				return new Integer(random.nextInt((int)upperBound));
				
			case 8:
				if(upperBound < Integer.MAX_VALUE)
					return new Long(random.nextInt((int)upperBound));
				else
					return new Long((random.nextLong() >>> 1) % upperBound);
		}
		// Every other type, floats and doubles included, throws.
		throw new ArrayIndexOutOfBoundsException("impossible to give a random numeric value for non-numeric type " +
				dataType);
	}

	/**
	 * Returns an array of two numbers having random but predictable values of the specified type. Predictable means
	 * you can always put a less than in between them.
	 * @param dataType one of the primitive numerical types
	 * @return array with two elements, a smaller Number and a larger one
	 */
	public static Number[] getTwoGrowingValues(int dataType) {

		Object low, high;
		Number[] bounds = new Number[2];
		low = getRandomValueForType(dataType);
		high = getRandomValueForType(dataType);
		switch(dataType) {
			case 1:
				// high is redrawn until it is above the type's smallest value; otherwise no low
				// could be strictly smaller and the next loop would never end.
				while(((Byte)high).byteValue() == Byte.MIN_VALUE)
					high = getRandomValueForType(dataType);
				// Then low is redrawn until it is strictly less than high; for example, with high
				// 5, low is redrawn until it is 4 or below.
				while(((Byte)low).byteValue() >= ((Byte)high).byteValue())
					low = getRandomValueForType(dataType);
				break;
				
			case 2:
				// Generated shorts are 0..32766, so 0 is the minimum here.
				while(((Short)high).shortValue() == 0)
					high = getRandomValueForType(dataType);
				while(((Short)low).shortValue() >= ((Short)high).shortValue())
					low = getRandomValueForType(dataType);
				break;
				
			case 4:
				while(((Integer)high).intValue() == Integer.MIN_VALUE)
					high = getRandomValueForType(dataType);
				while(((Integer)low).intValue() >= ((Integer)high).intValue())
					low = getRandomValueForType(dataType);
				break;
				
			case 8:
				while(((Long)high).longValue() == Long.MIN_VALUE)
					high = getRandomValueForType(dataType);
				while(((Long)low).longValue() >= ((Long)high).longValue())
					low = getRandomValueForType(dataType);
				break;
				
			case 36:
				// Generated floats and doubles are 0 up to 1, so 0 is their minimum.
				while(((Float)high).floatValue() == 0.0f)
					high = getRandomValueForType(dataType);
				while(((Float)high).floatValue() <= ((Float)low).floatValue())
					low = getRandomValueForType(dataType);
				break;
				
			case 40:
				while(((Double)high).doubleValue() == 0.0d)
					high = getRandomValueForType(dataType);
				while(((Double)high).doubleValue() <= ((Double)low).doubleValue())
					low = getRandomValueForType(dataType);
				break;
		}
		// Types outside the six numeric cases skip ordering, and values that are not Numbers throw
		// ClassCastException here.
		bounds[0] = (Number)low;
		bounds[1] = (Number)high;
		return bounds;
	}

	/**
	 * Gives a stable fake address for each FieldAddress. The first call draws one of the three
	 * prefixes and three octets from 0 to 254; later calls return the cached bytes. A rejected
	 * address string falls back to FieldAddress.DEFAULT.
	 */
	public static byte[] resolveAddress(FieldAddress addr) {
		byte[] bytes;
		synchronized(addressCache) {
			bytes = addressCache.get(addr);
			if (bytes == null) {
				StringBuffer sb = new StringBuffer();
				sb.append(addressPrefixes[random.nextInt(addressPrefixes.length)]). append(".").append(random.nextInt(255)).
						append(".").append(random.nextInt(255)).append(".").append(random.nextInt(255));
				try {
					bytes = new FieldAddress(sb.toString()).getAddress().getBytes();
				} catch (InvalidAddressException e) {
					bytes = FieldAddress.DEFAULT.getAddress().getBytes();
				}
				addressCache.put(addr, bytes);
			}
		}
		return bytes;
	}

	/**
	 * Replaces a string with a made-up name of 3 to 7 lowercase letters that alternate consonant
	 * and vowel, starting with a consonant; length 5 gives a pattern like "bazot". The result is
	 * cached, so the same original always gets the same name, and two originals may get the same
	 * name.
	 */
	public static String pronounceableName(String original) {
		String generated;
		synchronized(stringCache) {
			generated = stringCache.get(original);
			if (generated == null) {
				StringBuffer sb = new StringBuffer();
				boolean consonantNext = true;
				for (int length = random.nextInt(5)+3 ; length>0 ; --length) {
					sb.append(consonantNext ? consonants[random.nextInt(consonants.length)] :
							vowels[random.nextInt(vowels.length)]);
					consonantNext = !consonantNext;
				}
				generated = sb.toString();
				stringCache.put(original, generated);
			}
		}
		return generated;
	}

}
