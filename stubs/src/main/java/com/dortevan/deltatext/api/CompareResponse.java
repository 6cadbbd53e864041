// Stands in for the DeltaText compare API's CompareResponse: the percent match of a comparison.
package com.dortevan.deltatext.api;

public class CompareResponse {

	private final double percentMatch;

	CompareResponse(double percentMatch) {
		this.percentMatch = percentMatch;
	}

	public double getPercentMatch() {
		return percentMatch;
	}
}
