/*
 * Tests the QualityAssert and QualityVerify helpers, which record each result on a QualityCheck as
 * its type, outcome, timestamp and failure message. The assert helpers record a failure and then
 * rethrow the AssertionError. The verify helpers record it and return false without throwing. A
 * failed verification is left for the test case's cleanup to report.
 */
package com.dralato.quality.util.result.junit;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.*;

import com.dralato.quality.util.result.QualityCheck;
import com.dralato.quality.util.result.QualityCheck.Outcome;
import com.dralato.quality.util.result.QualityCheck.Type;
import com.dralato.quality.util.result.QualityTestCase;

import org.junit.Test;

public class QualityAssertVerifyTest {

	@Test
	public void assertRecordsAnAssertionCheckAndRethrowsFailures() {
		QualityCheck sum = new QualityCheck("sum");
		QualityAssert.assertEquals(sum, 4, 2 + 2);
		assertEquals(Type.Assertion, sum.getType());
		assertEquals(Outcome.Passed, sum.getOutcome());
		assertNotNull(sum.getDateTime());
		assertNull(sum.getMessage());

		QualityCheck text = new QualityCheck("text");
		QualityAssert.assertThat(text, "abc", startsWith("a"));
		assertEquals(Outcome.Passed, text.getOutcome());
		// The overload with a leading reason string still fails, and the check stores exactly the
		// thrown error's message, so the two can be compared directly.
		AssertionError error = assertThrows(AssertionError.class, () -> QualityAssert.assertThat(text, "prefix", "abc", startsWith("x")));
		assertEquals(Outcome.Failed, text.getOutcome());
		assertEquals(error.getMessage(), text.getMessage());
		assertTrue(text.getMessage(), text.getMessage().startsWith("prefix\nExpected: a string starting with \"x\""));

		QualityCheck stop = new QualityCheck("stop");
		assertThrows(AssertionError.class, () -> QualityAssert.fail(stop, "stopped"));
		assertEquals("stopped", stop.getMessage());
		// A null check throws a NullPointerException with this message even though the condition
		// itself holds.
		assertEquals("QualityCheck cannot be null.", assertThrows(NullPointerException.class, () -> QualityAssert.assertTrue(null, true)).getMessage());
	}

	@Test
	public void verifyRecordsAVerificationCheckAndReturnsTheOutcome() {
		QualityTestCase testCase = new QualityTestCase("verify");
		QualityCheck text = new QualityCheck("text");
		QualityCheck name = new QualityCheck("name");
		// Registering both checks in the test case lets cleanupQualityChecks list the failed one
		// when the test ends.
		testCase.getCheckList().add(text);
		testCase.getCheckList().add(name);
		assertTrue(QualityVerify.verifyThat(text, "abc", startsWith("a")));
		assertEquals(Outcome.Passed, text.getOutcome());
		assertFalse(QualityVerify.verifyEquals(name, "names", "a", "b"));
		assertEquals(Type.Verification, name.getType());
		assertEquals(Outcome.Failed, name.getOutcome());
		// This is JUnit's assertEquals format: the reason, then the expected and actual values
		// with the differing part bracketed, here "a" against "b".
		assertEquals("names expected:<[a]> but was:<[b]>", name.getMessage());
		assertNotNull(name.getDateTime());
		// verifyTrue also rejects a null check with a NullPointerException.
		assertThrows(NullPointerException.class, () -> QualityVerify.verifyTrue(null, true));

		// the failed verification fails the test at cleanup
		assertEquals("\nCheck Name: name\nCheck Message: names expected:<[a]> but was:<[b]>\n",
				assertThrows(AssertionError.class, testCase::cleanupQualityChecks).getMessage());
	}
}
