package com.dralato.quality.util.lang;

/**
 * Seed-and-multiply steps for implementations of {@link Object#hashCode()}: start with a seed such as 23
 * and pass the result through {@link #hash(int, Object)} once for each significant field.
 */
public final class HashCodeUtils
{
	private static final int ODD_PRIME_NUMBER = 37;


	private HashCodeUtils()
	{
		throw new AssertionError();
	}


	/**
	 * @param aSeed the result so far
	 * @param aObject the field to add, may be null
	 * @return the new result
	 */
	public static int hash(int aSeed, Object aObject)
	{
		return ODD_PRIME_NUMBER * aSeed + (aObject == null ? 0 : aObject.hashCode());
	}
}
