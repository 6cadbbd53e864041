package com.dralato.quality.util.result;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * QualityCheck represents a quality check that has been executed against an object
 * under quality test. Each quality check has a name, a timestamp, a checkType, an
 * outcome and a message which indicates the details of the result of the quality
 * check. Quality check implementations should utilize this class to report their
 * results.
 *
 */
public class QualityCheck implements Comparable<QualityCheck> {

    /**
     * Type specifies the possible types of QualityChecks that we'll be
     * performing: Assertions are mandatory and will cause the overall test
     * results to fail if any of them fail. Verifications are mandatory and will
     * cause the overall test results to fail if any of them fail. Warnings do
     * not cause the overall test results to fail and are used strictly to
     * indicate areas that are not currently blocking an application release
     * from being promoted, but will require additional fixes or managerial
     * approval before final release into production.
     */
    public enum Type { Assertion, Verification, Warning, NotApplicable };

    /**
     * Outcome specifies the possible outcomes that are associated to the result
     * of executing a QualityCheck: Passed indicates a pass, Failed indicates a
     * failure and is accompanied by a message describing the reason for
     * failure, and Inconclusive indicates that the outcome of the operation
     * could not be reliably determined - this outcome will result in an error
     * at the end of test execution if it is not updated by the test, so be sure
     * to update it, otherwise, tests should be refactored.
     */
    public enum Outcome { Passed, Failed, Inconclusive };

    /**
     * equals, hashCode and the XML output all read these fields. QualityTestCase.toString
     * renumbers order, which changes the equality and hash of checks already stored in hash-based
     * collections.
     */
    private String name;
    private Type type;
    private Outcome outcome;
    private DateTime dateTime;
    private String message;
    private int order;

    /**
     * @param name Name of the QualityCheck to be executed.
     */
    public QualityCheck(String name) {
        // New checks start as NotApplicable and Inconclusive, with no timestamp and order 0; an
        // invalid name throws before any of these is set.
        setName(name);
        type = Type.NotApplicable;
        outcome = Outcome.Inconclusive;
    }

    @Override
    public boolean equals(Object aThat) {
        if ( this == aThat ) return true;
        if ( !(aThat instanceof QualityCheck) )  return false;
        
        // cast to native object is now safe
        QualityCheck that = (QualityCheck)aThat;
        
        return
            EqualsUtils.areEqual(this.name, that.name) &&
            EqualsUtils.areEqual(this.type, that.type) &&
            EqualsUtils.areEqual(this.outcome, that.outcome) &&
            EqualsUtils.areEqual(this.dateTime, that.dateTime) &&
            EqualsUtils.areEqual(this.message, that.message) &&
            EqualsUtils.areEqual(this.order, that.order);
    }

    /**
     * Uses the same six fields as equals, so changing any of them through a setter changes the
     * hash.
     */
    @Override
    public int hashCode() {
        int result = 23;
        result = HashCodeUtils.hash(result, this.name);
        result = HashCodeUtils.hash(result, this.type);
        result = HashCodeUtils.hash(result, this.outcome);
        result = HashCodeUtils.hash(result, this.dateTime);
        result = HashCodeUtils.hash(result, this.message);
        result = HashCodeUtils.hash(result, this.order);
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
        // Writes one qualityCheck element. Name, type, outcome and order are always written;
        // dateTime and message are written only when set.
        if (xmlStreamWriter == null) {
            throw new NullPointerException("XMLStreamWriter has not been initialized or has been provided as null.");
        }
        xmlStreamWriter.writeStartElement("qualityCheck");

        xmlStreamWriter.writeStartElement("name");
        xmlStreamWriter.writeCharacters(name);
        xmlStreamWriter.writeEndElement();

        // type and outcome must be non-null here; their setters accept null, which would make this
        // call throw NullPointerException.
        xmlStreamWriter.writeStartElement("type");
        xmlStreamWriter.writeCharacters(type.toString());
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeStartElement("outcome");
        xmlStreamWriter.writeCharacters(outcome.toString());
        xmlStreamWriter.writeEndElement();

        xmlStreamWriter.writeStartElement("order");
        xmlStreamWriter.writeCharacters(Integer.toString(order));
        xmlStreamWriter.writeEndElement();

        if (dateTime != null) {
            // Printed in UTC in ISO-8601 form, so a check at 14:30 in a +02:00 zone is written as
            // 12:30:00.000Z on that date.
            DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime().withZoneUTC();
            xmlStreamWriter.writeStartElement("dateTime");
            xmlStreamWriter.writeCharacters(dateTimeFormatter.print(dateTime));
            xmlStreamWriter.writeEndElement();
        }

        if (message != null) {
            xmlStreamWriter.writeStartElement("message");
            xmlStreamWriter.writeCharacters(message);
            xmlStreamWriter.writeEndElement();
        }

        xmlStreamWriter.writeEndElement();

    }

    @Override
    public String toString() {
        try {
            ByteArrayOutputStream byteArrayOutputStream;
            XMLStreamWriter xmlStreamWriter;
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The writer encodes into the byte buffer as UTF-8. It must be flushed before the
            // buffer is read, or trailing output may be missing.
            xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(byteArrayOutputStream, "UTF-8");
            xmlStreamWriter.writeStartDocument("utf-8", "1.0");
            toString(xmlStreamWriter);
            xmlStreamWriter.writeEndDocument();
            xmlStreamWriter.flush();
            xmlStreamWriter.close();
            return byteArrayOutputStream.toString("UTF-8");
        } catch (XMLStreamException xmlse) {
            // toString cannot throw checked exceptions, so failures are rethrown unchecked
            // carrying only the original message, not the original exception as cause.
            throw new RuntimeException("A XMLStreamException occurred during construction of the object's string representation.\n" + xmlse.getMessage());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("An UnsupportedEncodingException occurred during construction of the object's string representation.\n" + uee.getMessage());
        }
    }

    /*
     * Compares this object to the specified object for order. Returns a negative integer, 
     * zero, or a positive integer as this object is less than, equal to, 
     * or greater than the specified object.
     */
    @Override
    public int compareTo(QualityCheck aThat) {
    	int BEFORE = -1;
    	int EQUAL = 0;
    	int AFTER = 1;
    	
    	// A null argument throws NullPointerException here.
    	DateTime thatDateTime = aThat.dateTime;
    	int thatOrder = aThat.order;
    	
    	// Checks with a timestamp sort before those without one; two checks without one are
    	// ordered by order alone.
    	if (this.dateTime == null) {
    		if (thatDateTime == null) {
    			if (this.order < thatOrder) return BEFORE;
    			if (this.order == thatOrder) return EQUAL;
    			return AFTER;
    		}
    		return AFTER;
    	}

    	if (thatDateTime == null) {
			return BEFORE;
		}

    	// isEqual compares the instant and ignores time zone, so the same moment in two zones
    	// falls back to order. For example, of two checks at the same instant with orders 5 and 2,
    	// the one with order 2 comes first.
    	if (this.dateTime.isEqual(thatDateTime)) return Integer.compare(this.order, thatOrder);
    	return this.dateTime.compareTo(thatDateTime);
	}

    /**
     * Get the name of the QualityCheck.
     * @return The name of the QualityCheck.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the QualityCheck.
     * @param name The name of the QualityCheck.
     */
    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("Name of QualityCheck cannot be null.");
        }
        // Surrounding whitespace is removed before the length check and before storing. "  a  " is
        // stored as "a", and 130 characters with one space at each end pass.
        String trimmedName = name.trim();
        if (trimmedName.isEmpty()) {
            throw new IllegalArgumentException("Name of QualityCheck cannot be an empty or blank string.");
        }
        if (trimmedName.length() > 128) {
            throw new IllegalArgumentException("Name of QualityCheck cannot exceed 128 characters.");
        }
        this.name = trimmedName;
    }

    /**
     * Get the type of QualityCheck.
     * @return The type of checkType that we're performing.
     * @see QualityCheck.Type
     */
    public Type getType() {
        return type;
    }

    /**
     * Set the type of QualityCheck.
     * @param type The type of checkType that we're performing.
     * @see QualityCheck.Type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Get the outcome of the QualityCheck.
     * @return The outcome of the QualityCheck: valid values can be found in
     * {@link Outcome}.
     */
    public Outcome getOutcome() {
        return outcome;
    }

    /**
     * Set the outcome of the QualityCheck.
     * @param outcome The outcome of the QualityCheck: valid values can be found
     * in {@link Outcome}.
     */
    public void setOutcome(Outcome outcome) {
        this.outcome = outcome;
    }

    /**
     * Get the timestamp of the QualityCheck.
     * @return The timestamp of the QualityCheck.
     */
    public DateTime getDateTime() {
        return dateTime;
    }

    /**
     * Set the timestamp of the QualityCheck.
     * @param dateTime The timestamp of the QualityCheck.
     */
    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Get the message associated with executing this check.
     * @return The message associated with executing this check.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set the message associated with executing this check.
     * @param message The message associated with executing this check.
     */
    public void setMessage(String message) {
        this.message = message;
    }

	/**
	 * QualityTestCase.toString sets this to the check's position after sorting, overwriting any
	 * earlier value.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
