// Stands in for the DeltaText compare API's ReportFileFormat.
package com.dortevan.deltatext.api;

public enum ReportFileFormat {
	HTML
}
