// Stands in for the DeltaText compare API's SimpleCompareItem: one side of a comparison and its options.
package com.dortevan.deltatext.api;

public class SimpleCompareItem {

	private final TypedResource resource;
	private final CompareOptions compareOptions = new CompareOptions();

	public SimpleCompareItem(TypedResource resource) {
		this.resource = resource;
	}

	public TypedResource getResource() {
		return resource;
	}

	public CompareOptions getCompareOptions() {
		return compareOptions;
	}
}
