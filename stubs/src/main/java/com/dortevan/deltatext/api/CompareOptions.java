// Stands in for the DeltaText compare API's compare options of an item.
package com.dortevan.deltatext.api;

public class CompareOptions {

	private boolean ignoreHyphenCarriageReturns;

	public boolean isIgnoreHyphenCarriageReturns() {
		return ignoreHyphenCarriageReturns;
	}

	/** When set, a hyphen followed by a line break is dropped, joining the word it split. */
	public void setIgnoreHyphenCarriageReturns(boolean ignoreHyphenCarriageReturns) {
		this.ignoreHyphenCarriageReturns = ignoreHyphenCarriageReturns;
	}
}
