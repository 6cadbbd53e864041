// Stands in for the DeltaText compare API's SimpleReportOptions (no option is used).
package com.dortevan.deltatext.api;

public class SimpleReportOptions {
}
