// Stands in for the DeltaText compare API's ResourceHelper: wraps a text as a resource to compare.
package com.dortevan.deltatext.api;

public final class ResourceHelper {

	private ResourceHelper() {
	}

	/** The name only labels the resource; the comparison reads the text. */
	public static TypedResource createTypedResource(String name, String text) {
		return new TypedResource(text);
	}
}
