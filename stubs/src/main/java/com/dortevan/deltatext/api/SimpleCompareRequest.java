// Stands in for the DeltaText compare API's SimpleCompareRequest: the source and target of a comparison.
package com.dortevan.deltatext.api;

public class SimpleCompareRequest {

	private SimpleCompareItem source;
	private SimpleCompareItem target;

	public SimpleCompareItem getSource() {
		return source;
	}

	public void setSource(SimpleCompareItem source) {
		this.source = source;
	}

	public SimpleCompareItem getTarget() {
		return target;
	}

	public void setTarget(SimpleCompareItem target) {
		this.target = target;
	}
}
