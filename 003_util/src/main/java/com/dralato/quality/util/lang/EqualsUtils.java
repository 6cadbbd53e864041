package com.dralato.quality.util.lang;

/**
 * Null-safe field comparisons for implementations of {@link Object#equals(Object)}.
 */
public final class EqualsUtils
{
	private EqualsUtils()
	{
		throw new AssertionError();
	}


	/**
	 * @param aThis the field of this object, may be null
	 * @param aThat the same field of the other object, may be null
	 * @return true when both are null or when they are equal
	 */
	public static boolean areEqual(Object aThis, Object aThat)
	{
		return aThis == null ? aThat == null : aThis.equals(aThat);
	}
}
