// Stands in for the DeltaText compare API's CompareService: compares the source and target texts word by word.
package com.dortevan.deltatext.api;

import java.util.Arrays;

public class CompareService {

	/**
	 * Compares the request's texts; the percent match is twice the words of their longest common subsequence over
	 * the words of both texts (100 for equal texts). The report format and options are not used: no report is written.
	 */
	public CompareResponse compare(SimpleCompareRequest request, ReportFileFormat format, SimpleReportOptions options) {
		String[] source = words(request.getSource());
		String[] target = words(request.getTarget());
		if (source.length + target.length == 0) {
			return new CompareResponse(100);
		}
		int[] row = new int[target.length + 1];
		for (String word : source) {
			int diagonal = 0;
			for (int j = 1; j <= target.length; j++) {
				int above = row[j];
				row[j] = word.equals(target[j - 1]) ? diagonal + 1 : Math.max(row[j], row[j - 1]);
				diagonal = above;
			}
		}
		return new CompareResponse(200.0 * row[target.length] / (source.length + target.length));
	}

	private static String[] words(SimpleCompareItem item) {
		String text = item.getResource().getText();
		if (item.getCompareOptions().isIgnoreHyphenCarriageReturns()) {
			text = text.replaceAll("-(\r\n|\r|\n)", "");
		}
		return Arrays.stream(text.split("\\s+")).filter(word -> !word.isEmpty()).toArray(String[]::new);
	}
}
