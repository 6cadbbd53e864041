package com.dralato.quality.util.result;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.joda.time.DateTime;
import org.junit.Assert;

/**
 * QualityTestCase represents a collection of quality checks that occurred
 * during the execution of a test method. Each test method will have an
 * instance of QualityTestCase. Note that it is perfectly acceptable for this
 * to be used in multiple threads, as each thread will create its own instance
 * of QualityTestCase.
 *
 */
public class QualityTestCase {

    private String testName;
    /**
     * getCheckList() returns this same list and toString() reorders it, so callers holding it see
     * those changes.
     */
    private List<QualityCheck> qualityChecks = new ArrayList<QualityCheck>();


    /**
     * The simplest constructor for QualityTestCase. The caller must submit a
     * non null, non empty testName as an argument.
     *
     * @param testName The name of the test.
     */
    public QualityTestCase(String testName) {
        setTestName(testName);
    }

    @Override
    public boolean equals(Object aThat) {
        if ( this == aThat ) return true;
        if ( !(aThat instanceof QualityTestCase) )  return false;
        
        // cast to native object is now safe
        QualityTestCase that = (QualityTestCase)aThat;
        
        return
            EqualsUtils.areEqual(this.testName, that.testName) &&
            EqualsUtils.areEqual(this.qualityChecks, that.qualityChecks);
    }

    @Override
    public int hashCode() {
        int result = 23;
        result = HashCodeUtils.hash(result, this.testName);
        result = HashCodeUtils.hash(result, this.qualityChecks);
        return result;
    }

    /**
     * Writes the XML representation to given XMLStreamWriter,
     * <code>xmlStreamWriter</code>.
     *
     * @param xmlStreamWriter Writes the XML representation to
     *                        <code>xmlStreamWriter</code>.
     * @throws XMLStreamException If something goes wrong during the streaming
     * of the XML.
     */
    public void toString(XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        if (xmlStreamWriter == null) {
            throw new NullPointerException("XMLStreamWriter has not been initialized or has been provided as null.");
        }
        xmlStreamWriter.writeStartElement("qualityTestCase");

        // testName is never null here because setTestName rejects null and blank values.
        xmlStreamWriter.writeStartElement("testName");
        xmlStreamWriter.writeCharacters(testName);
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeStartElement("qualityChecks");

        // Checks are written in the current list order; only toString() sorts them first.
        for (QualityCheck qualityCheck : qualityChecks) {
            qualityCheck.toString(xmlStreamWriter);
        }

        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeEndElement();
    }

    /**
     * This call changes state: it sorts the list and renumbers order, which alters the equality
     * and hash codes of the checks and of this test case.
     */
    @Override
    public String toString() {
        // Before we dump the XML, add Order numbers. These
        // numbers will ultimately provide us with check ordering should we
        // somehow get to a point of a timestamp collision...

        // Sort Checks by DateTime, then Order as fallback
        Collections.sort(qualityChecks);
        // Numbering follows the sort so that order matches each check's position. Collections.sort
        // is stable and equal timestamps fall back to the previous order, so repeated calls keep
        // the same sequence. For example, checks stamped t2, t1 and none become t1, t2, none with
        // orders 0, 1 and 2.
        setOrderOfChecks();
        
        try {
            ByteArrayOutputStream byteArrayOutputStream;
            XMLStreamWriter xmlStreamWriter;
            byteArrayOutputStream = new ByteArrayOutputStream();
            xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(byteArrayOutputStream, "UTF-8");
            xmlStreamWriter.writeStartDocument("utf-8", "1.0");
            toString(xmlStreamWriter);
            xmlStreamWriter.writeEndDocument();
            xmlStreamWriter.flush();
            xmlStreamWriter.close();
            return byteArrayOutputStream.toString("UTF-8");
        } catch (XMLStreamException xmlse) {
            throw new RuntimeException("A XMLStreamException occurred during construction of the object's string representation.\n" + xmlse.getMessage());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("An UnsupportedEncodingException occurred during construction of the object's string representation.\n" + uee.getMessage());
        }
    }

    private void setOrderOfChecks() {
    	// Numbering starts at 0 and rises by one per check.
    	int order = 0;
        for (QualityCheck qualityCheck : qualityChecks) {
            qualityCheck.setOrder(order++);
        }
	}

	/**
     * This method first writes the full list of quality checks out as XML to
     * system error. Then, if any check of type
     * {@link QualityCheck.Type#Verification} has the outcome
     * {@link QualityCheck.Outcome#Failed}, the test is forced to fail through a
     * JUnit Assert.fail call listing the names and messages of those checks.
     * Otherwise, if no check at all has failed, the checklist is checked to
     * ensure that no Outcome.Inconclusive results exist within the list. If any
     * do, an InconclusiveTestException listing their names is thrown.
     *
     * @throws InconclusiveTestException If the test completed with an
     * inconclusive test result.
     */
    public void cleanupQualityChecks() throws InconclusiveTestException {

        // Dump the toString (XML) for the QualityTestCase to system.err for prevalence.
        System.err.println(this.toString());

        // If we have any verification failures, let's present those.
        List<QualityCheck> failedQualityChecks = getCheckList(QualityCheck.Type.Verification, QualityCheck.Outcome.Failed);
        // The XML has already gone to System.err, so it appears even when the test fails here.
        // Only Verification checks reach Assert.fail, which throws AssertionError and ends the
        // method; Failed checks of other types do not fail the test here.
        if (failedQualityChecks.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (QualityCheck failedQualityCheck : failedQualityChecks) {
                sb.append("\nCheck Name: "+failedQualityCheck.getName()+"\n");
                sb.append("Check Message: "+failedQualityCheck.getMessage()+"\n");
            }
            Assert.fail(sb.toString());
        }

        // Failed Checks?
        if (getCheckList(null, QualityCheck.Outcome.Failed).size() == 0) {

            // Inconclusive Checks?
            List<QualityCheck> inconclusiveQualityChecks = getCheckList(null, QualityCheck.Outcome.Inconclusive);
            // Reached only when no check of any type is Failed. A single Failed Warning, as added
            // by addWarningCheck, skips this Inconclusive check.
            if (inconclusiveQualityChecks.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (QualityCheck inconclusiveQualityCheck : inconclusiveQualityChecks) {
                    sb.append("\nCheck Name: "+inconclusiveQualityCheck.getName());
                }
                throw new InconclusiveTestException("At least one Quality Check has an Outcome of Inconclusive." + sb.toString());
            }

        }

    }

    /**
     * Get the name of the test. See
     * {@link QualityTestCase#setTestName(String)} for more information on the
     * test name.
     * @return The name of the test.
     */
    public String getTestName() {
        return testName;
    }

    /**
     * <p>
     * Set the name of the test. The name is trimmed and must not be null or
     * empty.
     * </p>
     * <p>
     * Note that the testName property value should be unique across all
     * instances of QualityTestCase in all parallel test processes. These
     * qualityTestCases get converted into a XML document prior to cleanup and
     * we will want to be able to discern an instance of QualityTestCase from
     * another and harvest idempotent data from the XML documents.
     * </p>
     * @param testName The name of the test.
     */
    public void setTestName(String testName) {
        // Unlike QualityCheck names, test names have no length limit.
        if (testName == null) {
            throw new NullPointerException("Test Name cannot be null.");
        }
        String trimmedTestName = testName.trim();
        if (trimmedTestName.isEmpty()) {
            throw new IllegalArgumentException("Test Name cannot be an empty string.");
        }
        this.testName = trimmedTestName;
    }


    /**
     * Returns the full list of quality checks being managed by this
     * QualityTestCase, no matter what result or type of QualityCheck.
     * @return The full list of QualityChecks.
     */
    public List<QualityCheck> getCheckList() {
        return getCheckList(null, null);
    }

    /**
     * Get all quality check results that have the given type.
     * @param qualityCheckType The type of quality checks used to filter the
     * returned checklist of quality checks.
     * @return the full list of QualityChecks with the specified type.
     */
    public List<QualityCheck> getCheckList(QualityCheck.Type qualityCheckType) {
        return getCheckList(qualityCheckType, null);
    }

    /**
     * Get all quality check results that have the given result.
     * @param qualityCheckOutcome The outcome of quality checks used to filter
     * the returned checklist of quality checks.
     * @return the full list of QualityChecks with the specified outcome.
     */
    public List<QualityCheck> getCheckList(QualityCheck.Outcome qualityCheckOutcome) {
        return getCheckList(null, qualityCheckOutcome);
    }

    /**
     * Get all quality check results for a given type and outcome. If the method
     * is called with a value of <code>null</code> for both parameters then
     * this is the same as calling {@link #getCheckList()}. If only one
     * parameter is <code>null</code>, the list is filtered against the other
     * one. If the method is called with non-<code>null</code> values for both
     * parameters, then the list is filtered against both values.
     * @param qualityCheckType The combination of type and outcome of quality
     * checks is used to filter the returned checklist of quality checks.
     * @param qualityCheckOutcome The combination of type and outcome of quality
     * checks is used to filter the returned checklist of quality checks.
     * @return the full list, or a filtered list of QualityChecks depending on
     * the values of type and outcome.
     */
    public List<QualityCheck> getCheckList(QualityCheck.Type qualityCheckType,
            QualityCheck.Outcome qualityCheckOutcome) {
        // With no filter this returns the internal list itself, not a copy; filtered calls return
        // a new list.
        if (qualityCheckType == null && qualityCheckOutcome == null) {
            return qualityChecks;
        }
        List<QualityCheck> filteredQualityChecks = new ArrayList<QualityCheck>();
        for (QualityCheck qualityCheck : qualityChecks) {
            if (qualityCheckType == null) {
                // A check whose outcome is null throws NullPointerException here, and the same
                // holds for a null type when filtering by type.
                if (qualityCheck.getOutcome().equals(qualityCheckOutcome)) {
                    filteredQualityChecks.add(qualityCheck);
                }
            } else if (qualityCheckOutcome == null) {
                if (qualityCheck.getType().equals(qualityCheckType)) {
                    filteredQualityChecks.add(qualityCheck);
                }
            } else if (qualityCheck.getType().equals(qualityCheckType) && qualityCheck.getOutcome().equals(qualityCheckOutcome)) {
                filteredQualityChecks.add(qualityCheck);
            }
        }
        
        return filteredQualityChecks;
    }

    /**
     *
     * Adds a quality check of type Warning with the outcome Failed and the
     * current time as its timestamp.
     *
     * @param checkName The name of the quality check.
     * @param warningMessage The message associated with this quality check.
     */
    public void addWarningCheck(String checkName, String warningMessage) {
        // The QualityCheck constructor validates the name, so a null or blank name throws before
        // anything is added. The message may be null and is then left out of the XML.
        QualityCheck qualityCheck = new QualityCheck(checkName);
        qualityCheck.setType(QualityCheck.Type.Warning);
        qualityCheck.setDateTime(new DateTime());
        // A warning is recorded as Failed, so it appears in getCheckList(Outcome.Failed) results.
        qualityCheck.setOutcome(QualityCheck.Outcome.Failed);
        qualityCheck.setMessage(warningMessage);
        qualityChecks.add(qualityCheck);
    }

}
