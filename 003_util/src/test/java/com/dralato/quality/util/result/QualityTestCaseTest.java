/*
 * Tests QualityTestCase and QualityCheck. It covers how a test case filters its checks, how it
 * writes them as XML, and how cleanupQualityChecks turns failed or inconclusive checks into
 * exceptions. Checks are built with the check helper and added straight to the list that
 * getCheckList returns. Name rules are checked at construction.
 */
package com.dralato.quality.util.result;

import static org.junit.Assert.*;

import com.dralato.quality.util.result.QualityCheck.Outcome;
import com.dralato.quality.util.result.QualityCheck.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class QualityTestCaseTest {

    /**
     * Sets the fields that filtering and sorting use; a null dateTime marks an undated check.
     */
    private static QualityCheck check(String name, Type type, Outcome outcome, DateTime dateTime, int order) {
        QualityCheck check = new QualityCheck(name);
        check.setType(type);
        check.setOutcome(outcome);
        check.setDateTime(dateTime);
        check.setOrder(order);
        return check;
    }

    @Test
    public void filtersChecksAndWritesThemSortedByTimeThenOrder() {
        // A fixed UTC instant makes the written dateTime text predictable.
        DateTime t = new DateTime(2020, 1, 1, 0, 0, DateTimeZone.UTC);
        QualityCheck late = check("late", Type.Verification, Outcome.Passed, t.plusSeconds(5), 0);
        QualityCheck undatedB = check("undatedB", Type.Assertion, Outcome.Failed, null, 2);
        QualityCheck undatedA = check("undatedA", Type.Verification, Outcome.Inconclusive, null, 1);
        QualityCheck early = check("early", Type.Assertion, Outcome.Passed, t, 0);
        QualityTestCase testCase = new QualityTestCase("  report ");
        testCase.getCheckList().addAll(Arrays.asList(late, undatedB, undatedA, early));
        // Appended fifth, as a Warning with outcome Failed, the message as its text and the
        // current time.
        testCase.addWarningCheck("warn", "slow");

        QualityCheck warning = testCase.getCheckList().get(4);
        assertEquals(Arrays.asList(Type.Warning, Outcome.Failed, "slow"), Arrays.asList(warning.getType(), warning.getOutcome(), warning.getMessage()));
        assertNotNull(warning.getDateTime());
        // Filters keep insertion order, and passing null for both type and outcome returns every
        // check.
        assertEquals(Arrays.asList(undatedB, early), testCase.getCheckList(Type.Assertion));
        assertEquals(Arrays.asList(undatedB, warning), testCase.getCheckList(Outcome.Failed));
        assertEquals(Arrays.asList(late), testCase.getCheckList(Type.Verification, Outcome.Passed));
        assertEquals(5, testCase.getCheckList(null, null).size());

        String xml = testCase.toString();
        List<String> names = new ArrayList<>();
        for (Matcher m = Pattern.compile("<name>(.*?)</name>").matcher(xml); m.find(); ) {
            names.add(m.group(1));
        }
        // Dated checks come first by time (early, then late, then warn stamped now), followed by
        // undated checks by order: undatedA with 1 before undatedB with 2.
        assertEquals(Arrays.asList("early", "late", "warn", "undatedA", "undatedB"), names);
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?><qualityTestCase><testName>report</testName><qualityChecks>"
                + "<qualityCheck><name>early</name><type>Assertion</type><outcome>Passed</outcome><order>0</order>"
                + "<dateTime>2020-01-01T00:00:00.000Z</dateTime></qualityCheck>"));
        // The order element is rewritten to the sorted position, so undatedB, set to 2, is written
        // as 4, and undated checks have no dateTime element.
        assertTrue(xml, xml.endsWith("<qualityCheck><name>undatedB</name><type>Assertion</type><outcome>Failed</outcome><order>4</order>"
                + "</qualityCheck></qualityChecks></qualityTestCase>"));
    }

    @Test
    public void cleanupFailsOnFailedVerificationsOtherwiseReportsInconclusiveChecks() throws Exception {
        QualityTestCase testCase = new QualityTestCase("cleanup");
        testCase.getCheckList().add(new QualityCheck("open"));
        testCase.addWarningCheck("warn", "slow");
        testCase.cleanupQualityChecks(); // a failed warning neither fails the test nor lets inconclusive checks through

        QualityCheck bad = check("bad", Type.Verification, Outcome.Failed, null, 0);
        bad.setMessage("expected 1");
        testCase.getCheckList().add(bad);
        // Only failed Verification checks are listed in the AssertionError; the inconclusive open
        // check still in the list is not mentioned.
        assertEquals("\nCheck Name: bad\nCheck Message: expected 1\n",
                assertThrows(AssertionError.class, testCase::cleanupQualityChecks).getMessage());

        QualityTestCase inconclusive = new QualityTestCase("inconclusive");
        inconclusive.getCheckList().add(check("done", Type.Assertion, Outcome.Passed, null, 0));
        inconclusive.getCheckList().add(new QualityCheck("open"));
        inconclusive.getCheckList().add(new QualityCheck("pending"));
        // Without failures, every inconclusive check is named, one per line.
        assertEquals("At least one Quality Check has an Outcome of Inconclusive.\nCheck Name: open\nCheck Name: pending",
                assertThrows(InconclusiveTestException.class, inconclusive::cleanupQualityChecks).getMessage());
    }

    @Test
    public void namesAreTrimmedNonBlankAndCheckNamesAtMost128Characters() {
        assertEquals("ok", new QualityCheck("  ok ").getName());
        // Length is checked after trimming, so 128 characters inside spaces pass and 129 fail.
        assertEquals(128, new QualityCheck(" " + "x".repeat(128) + " ").getName().length());
        assertThrows(IllegalArgumentException.class, () -> new QualityCheck("x".repeat(129)));
        assertThrows(IllegalArgumentException.class, () -> new QualityCheck(" \t "));
        assertThrows(NullPointerException.class, () -> new QualityCheck(null));
        assertThrows(IllegalArgumentException.class, () -> new QualityTestCase("  "));
    }
}
