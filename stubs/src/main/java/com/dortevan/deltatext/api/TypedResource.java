// Stands in for the DeltaText compare API's text resource: the text to compare.
package com.dortevan.deltatext.api;

public class TypedResource {

	private final String text;

	TypedResource(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
