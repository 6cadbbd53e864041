/*
 * Holds one session record as a mutable value object of thirty nullable fields: identifiers,
 * tokens, user details, timestamps, a status and two reasons. It can be filled in two ways:
 * through the nested Builder, whose build() hands its current values to a private constructor, or
 * through the no-argument constructor followed by setters. equals and hashCode both walk all
 * thirty fields through EqualsUtils and HashCodeUtils, so they stay consistent only while both
 * list the same fields. toString renders every field as one JSON object using Jackson, printing
 * timestamps as ISO-8601 in UTC and enums by constant name. No field is validated, no call order
 * is required, and any field never set stays null.
 */
package com.dralato.quality.util.cobalt.uds;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Declared final, so no subclass can add fields; that lets equals rely on a plain instanceof test
 * without breaking symmetry between a Session and a subclass instance.
 */
public final class Session {

	/**
	 * Eight constants; toString writes the chosen one by its constant name, for example
	 * AUTHENTICATEDSTALE, and writes a null status as JSON null.
	 */
	public enum Status {
		/**
		 * An explicit constant, distinct from a null field: toString writes it as the string
		 * NOTSET, whereas an unset status becomes JSON null.
		 */
		NOTSET,
		ONLINE,
		OFFLINE,
		KILLED,
		AUTHENTICATED,
		AUTHENTICATEDSTALE,
		OFFLINESTALE,
		SYSTEMONLINE
	}

	/**
	 * One enum serves both expiresReason and sessionEndedReason, so a constant added here becomes
	 * valid for both fields and is written by name in either JSON key.
	 */
	public enum Reason {

		NOTSET,
		CONCURRENT_USERS,
		CUSTOMER_SUPPORT,
		SSO_TOKEN_EXPIRED,
		USER_SIGNED_OFF,
		USER_INACTIVITY,
		NO_ACTIVE_BROWSER,
		MAINTENANCE,
		INCOMPLETE_SIGNON,
		USER_THROTTLING,
		TARGETED_USER
	}

	/**
	 * The constants use mixed case and toString writes them unchanged, so the JSON value is
	 * exactly StandardBilling or CreditCardBilling as declared here.
	 */
	public enum PaymentType {
		StandardBilling,
		CreditCardBilling
	}

	/**
	 * Mutable accumulator that mirrors every Session field one to one. Each setter stores its
	 * argument and returns the same builder so calls can be chained, and a later call to the same
	 * setter overwrites an earlier one.
	 */
	public static class Builder {

		/**
		 * Fields left untouched stay null and pass into the Session as null; no builder setter
		 * rejects null or checks a format.
		 */
		private String sessionId;
		private String prismGuid;
		private String site;
		private Status status;
		private String longToken;
		private String seamlessAuthenticationToken;
		private Reason expiresReason;
		private Reason sessionEndedReason;
		private String userClassification;
		private String firstName;
		private String lastName;
		private String emailAddress;
		private String onePassUserName;
		/**
		 * Joda DateTime values are immutable, so passing the same reference into the built Session
		 * is enough to keep its timestamps from changing afterwards.
		 */
		private DateTime createdDateTime;
		private DateTime expiresDateTime;
		private DateTime orphanExpiresDateTime;
		private DateTime sessionEndedDateTime;
		private DateTime sessionExpiresDateTime;
		private String productName;
		private String emulateePrismGuid;
		private String emulateePrismAuthToken;
		private String prismAuthToken;
		/**
		 * Boxed so that an absent tier can be null; toString checks for that null before writing a
		 * number.
		 */
		private Integer tier;
		private Boolean sessionBasedPreferences;
		private String pmdDataVersion;
		private String sessionSource;
		private String serviceType;
		private String prismRegistrationKey;
		private PaymentType paymentType;
		private String onePassProductName;

		/**
		 * Example chain: new Builder().sessionId(id).status(Status.ONLINE).build() yields a
		 * Session with those two fields set and the other twenty-eight null.
		 */
		public Builder sessionId(String sessionId) {
			this.sessionId = sessionId;
			return this;
		}

		public Builder prismGuid(String prismGuid) {
			this.prismGuid = prismGuid;
			return this;
		}

		public Builder site(String site) {
			this.site = site;
			return this;
		}

		public Builder status(Status status) {
			this.status = status;
			return this;
		}

		public Builder longToken(String longToken) {
			this.longToken = longToken;
			return this;
		}

		public Builder seamlessAuthenticationToken(String seamlessAuthenticationToken) {
			this.seamlessAuthenticationToken = seamlessAuthenticationToken;
			return this;
		}

		public Builder expiresReason(Reason expiresReason) {
			this.expiresReason = expiresReason;
			return this;
		}

		public Builder sessionEndedReason(Reason sessionEndedReason) {
			this.sessionEndedReason = sessionEndedReason;
			return this;
		}

		public Builder userClassification(String userClassification) {
			this.userClassification = userClassification;
			return this;
		}

		public Builder firstName(String firstName) {
			this.firstName = firstName;
			return this;
		}

		public Builder lastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public Builder emailAddress(String emailAddress) {
			this.emailAddress = emailAddress;
			return this;
		}

		public Builder onePassUserName(String onePassUserName) {
			this.onePassUserName = onePassUserName;
			return this;
		}

		public Builder createdDateTime(DateTime createdDateTime) {
			this.createdDateTime = createdDateTime;
			return this;
		}

		public Builder expiresDateTime(DateTime expiresDateTime) {
			this.expiresDateTime = expiresDateTime;
			return this;
		}

		public Builder orphanExpiresDateTime(DateTime orphanExpiresDateTime) {
			this.orphanExpiresDateTime = orphanExpiresDateTime;
			return this;
		}

		public Builder sessionEndedDateTime(DateTime sessionEndedDateTime) {
			this.sessionEndedDateTime = sessionEndedDateTime;
			return this;
		}

		public Builder sessionExpiresDateTime(DateTime sessionExpiresDateTime) {
			this.sessionExpiresDateTime = sessionExpiresDateTime;
			return this;
		}

		public Builder productName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder emulateePrismGuid(String emulateePrismGuid) {
			this.emulateePrismGuid = emulateePrismGuid;
			return this;
		}

		public Builder emulateePrismAuthToken(String emulateePrismAuthToken) {
			this.emulateePrismAuthToken = emulateePrismAuthToken;
			return this;
		}

		public Builder prismAuthToken(String prismAuthToken) {
			this.prismAuthToken = prismAuthToken;
			return this;
		}

		public Builder tier(Integer tier) {
			this.tier = tier;
			return this;
		}

		public Builder sessionBasedPreferences(Boolean sessionBasedPreferences) {
			this.sessionBasedPreferences = sessionBasedPreferences;
			return this;
		}

		public Builder pmdDataVersion(String pmdDataVersion) {
			this.pmdDataVersion = pmdDataVersion;
			return this;
		}

		public Builder sessionSource(String sessionSource) {
			this.sessionSource = sessionSource;
			return this;
		}

		public Builder serviceType(String serviceType) {
			this.serviceType = serviceType;
			return this;
		}

		public Builder prismRegistrationKey(String prismRegistrationKey) {
			this.prismRegistrationKey = prismRegistrationKey;
			return this;
		}

		public Builder paymentType(PaymentType paymentType) {
			this.paymentType = paymentType;
			return this;
		}

		public Builder onePassProductName(String onePassProductName) {
			this.onePassProductName = onePassProductName;
			return this;
		}

		/**
		 * The builder keeps its values after this call, so calling build twice gives two distinct
		 * Sessions that are equal. Changing the builder afterwards only affects Sessions built
		 * later.
		 */
		public Session build() {
			return new Session(this);
		}
	}

	/**
	 * Reachable only through Builder.build. Each assignment copies one builder field, so a field
	 * added to both classes must also be copied here, or it will be null in every built Session.
	 */
	private Session(Builder builder) {
		sessionId = builder.sessionId;
		prismGuid = builder.prismGuid;
		site = builder.site;
		status = builder.status;
		longToken = builder.longToken;
		seamlessAuthenticationToken = builder.seamlessAuthenticationToken;
		expiresReason = builder.expiresReason;
		sessionEndedReason = builder.sessionEndedReason;
		userClassification = builder.userClassification;
		firstName = builder.firstName;
		lastName = builder.lastName;
		emailAddress = builder.emailAddress;
		onePassUserName = builder.onePassUserName;
		createdDateTime = builder.createdDateTime;
		expiresDateTime = builder.expiresDateTime;
		orphanExpiresDateTime = builder.orphanExpiresDateTime;
		sessionEndedDateTime = builder.sessionEndedDateTime;
		sessionExpiresDateTime = builder.sessionExpiresDateTime;
		productName = builder.productName;
		emulateePrismGuid = builder.emulateePrismGuid;
		emulateePrismAuthToken = builder.emulateePrismAuthToken;
		prismAuthToken = builder.prismAuthToken;
		tier = builder.tier;
		sessionBasedPreferences = builder.sessionBasedPreferences;
		pmdDataVersion = builder.pmdDataVersion;
		sessionSource = builder.sessionSource;
		serviceType = builder.serviceType;
		prismRegistrationKey = builder.prismRegistrationKey;
		paymentType = builder.paymentType;
		onePassProductName = builder.onePassProductName;
	}

	/**
	 * Leaves all thirty fields null; callers then fill them through the setters below.
	 */
	public Session() {
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public boolean equals(Object aThat) {
		// Identity shortcut that returns before the thirty field comparisons.
		if (this == aThat) {
			return true;
		}
		// instanceof yields false for null, so equals(null) returns false without a separate
		// check.
		if (!(aThat instanceof Session)) {
			return false;
		}
		Session that = (Session) aThat;
		// Fields are compared in declaration order, and && stops at the first mismatch. Every
		// field takes part, including tokens and timestamps, so two Sessions with the same
		// sessionId but different status are not equal.
		return
				EqualsUtils.areEqual(this.sessionId, that.sessionId) &&
						EqualsUtils.areEqual(this.prismGuid, that.prismGuid) &&
						EqualsUtils.areEqual(this.site, that.site) &&
						EqualsUtils.areEqual(this.status, that.status) &&
						EqualsUtils.areEqual(this.longToken, that.longToken) &&
						EqualsUtils.areEqual(this.seamlessAuthenticationToken, that.seamlessAuthenticationToken) &&
						EqualsUtils.areEqual(this.expiresReason, that.expiresReason) &&
						EqualsUtils.areEqual(this.sessionEndedReason, that.sessionEndedReason) &&
						EqualsUtils.areEqual(this.userClassification, that.userClassification) &&
						EqualsUtils.areEqual(this.firstName, that.firstName) &&
						EqualsUtils.areEqual(this.lastName, that.lastName) &&
						EqualsUtils.areEqual(this.emailAddress, that.emailAddress) &&
						EqualsUtils.areEqual(this.onePassUserName, that.onePassUserName) &&
						EqualsUtils.areEqual(this.createdDateTime, that.createdDateTime) &&
						EqualsUtils.areEqual(this.expiresDateTime, that.expiresDateTime) &&
						EqualsUtils.areEqual(this.orphanExpiresDateTime, that.orphanExpiresDateTime) &&
						EqualsUtils.areEqual(this.sessionEndedDateTime, that.sessionEndedDateTime) &&
						EqualsUtils.areEqual(this.sessionExpiresDateTime, that.sessionExpiresDateTime) &&
						EqualsUtils.areEqual(this.productName, that.productName) &&
						EqualsUtils.areEqual(this.emulateePrismGuid, that.emulateePrismGuid) &&
						EqualsUtils.areEqual(this.emulateePrismAuthToken, that.emulateePrismAuthToken) &&
						EqualsUtils.areEqual(this.prismAuthToken, that.prismAuthToken) &&
						EqualsUtils.areEqual(this.tier, that.tier) &&
						EqualsUtils.areEqual(this.sessionBasedPreferences, that.sessionBasedPreferences) &&
						EqualsUtils.areEqual(this.pmdDataVersion, that.pmdDataVersion) &&
						EqualsUtils.areEqual(this.sessionSource, that.sessionSource) &&
						EqualsUtils.areEqual(this.serviceType, that.serviceType) &&
						EqualsUtils.areEqual(this.prismRegistrationKey, that.prismRegistrationKey) &&
						EqualsUtils.areEqual(this.paymentType, that.paymentType) &&
						EqualsUtils.areEqual(this.onePassProductName, that.onePassProductName);
	}

	/**
	 * Seeds with 23 and folds each field into the running result with HashCodeUtils.hash, in the
	 * same field order that equals uses. The field set must match equals so that equal Sessions
	 * hash alike. Every field has a setter, so changing one after a Session is stored as a hash
	 * key changes its hash.
	 */
	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtils.hash(result, this.sessionId);
		result = HashCodeUtils.hash(result, this.prismGuid);
		result = HashCodeUtils.hash(result, this.site);
		result = HashCodeUtils.hash(result, this.status);
		result = HashCodeUtils.hash(result, this.longToken);
		result = HashCodeUtils.hash(result, this.seamlessAuthenticationToken);
		result = HashCodeUtils.hash(result, this.expiresReason);
		result = HashCodeUtils.hash(result, this.sessionEndedReason);
		result = HashCodeUtils.hash(result, this.userClassification);
		result = HashCodeUtils.hash(result, this.firstName);
		result = HashCodeUtils.hash(result, this.lastName);
		result = HashCodeUtils.hash(result, this.emailAddress);
		result = HashCodeUtils.hash(result, this.onePassUserName);
		result = HashCodeUtils.hash(result, this.createdDateTime);
		result = HashCodeUtils.hash(result, this.expiresDateTime);
		result = HashCodeUtils.hash(result, this.orphanExpiresDateTime);
		result = HashCodeUtils.hash(result, this.sessionEndedDateTime);
		result = HashCodeUtils.hash(result, this.sessionExpiresDateTime);
		result = HashCodeUtils.hash(result, this.productName);
		result = HashCodeUtils.hash(result, this.emulateePrismGuid);
		result = HashCodeUtils.hash(result, this.emulateePrismAuthToken);
		result = HashCodeUtils.hash(result, this.prismAuthToken);
		result = HashCodeUtils.hash(result, this.tier);
		result = HashCodeUtils.hash(result, this.sessionBasedPreferences);
		result = HashCodeUtils.hash(result, this.pmdDataVersion);
		result = HashCodeUtils.hash(result, this.sessionSource);
		result = HashCodeUtils.hash(result, this.serviceType);
		result = HashCodeUtils.hash(result, this.prismRegistrationKey);
		result = HashCodeUtils.hash(result, this.paymentType);
		result = HashCodeUtils.hash(result, this.onePassProductName);
		return result;
	}

	/**
	 * Produces compact JSON rather than a short summary: one object with thirty keys in a fixed
	 * order that differs from the field declaration order.
	 */
	@Override
	public String toString() {
		try {
			Writer writer = new StringWriter();

			// ISO date-time with milliseconds, converted to UTC before printing. For example, a
			// DateTime at 09:30 in a +02:00 zone prints with time 07:30:00.000 and a Z suffix in
			// place of the offset.
			DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime().withZoneUTC();

			// A fresh factory and generator are created on each call; nothing is cached between
			// calls.
			JsonFactory jsonFactory = new JsonFactory();

			// The generator writes into the in-memory StringWriter but buffers its own output
			// until close below.
			JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(writer);
			// Opens the single root object that every following field goes into.
			jsonGenerator.writeStartObject();
			// writeStringField writes a JSON null when given a null String, so unset string fields
			// still appear as keys with null values.
			jsonGenerator.writeStringField("SessionId", this.sessionId);
			jsonGenerator.writeStringField("PrismGuid", this.prismGuid);
			jsonGenerator.writeStringField("PrismAuthToken", this.prismAuthToken);
			jsonGenerator.writeStringField("Site", this.site);
			// Enums are converted explicitly and guarded, because calling toString on a null enum
			// would throw NullPointerException.
			jsonGenerator.writeStringField("Status", (this.status == null ? null : this.status.toString()));
			jsonGenerator.writeStringField("ExpiresReason", (this.expiresReason == null ? null : this.expiresReason.toString()));
			jsonGenerator.writeStringField("UserClassification", this.userClassification);
			jsonGenerator.writeStringField("FirstName", this.firstName);
			jsonGenerator.writeStringField("LastName", this.lastName);
			jsonGenerator.writeStringField("EmailAddress", this.emailAddress);
			jsonGenerator.writeStringField("OnePassUserName", this.onePassUserName);
			// The guard makes an unset timestamp appear as JSON null rather than as a formatted
			// string.
			jsonGenerator.writeStringField("SessionExpiresDateTime", (this.sessionExpiresDateTime == null ? null : dateTimeFormatter.print(this.sessionExpiresDateTime)));
			jsonGenerator.writeStringField("OrphanExpiresDateTime", (this.orphanExpiresDateTime == null ? null : dateTimeFormatter.print(this.orphanExpiresDateTime)));
			jsonGenerator.writeStringField("ProductName", this.productName);

			// writeNumberField takes a primitive int, so auto-unboxing a null Integer would throw
			// NullPointerException; this branch writes an explicit null instead. A null tier gives
			// "Tier":null, while 3 gives "Tier":3.
			if (this.tier == null) {
				jsonGenerator.writeNullField("Tier");
			}
			else {
				jsonGenerator.writeNumberField("Tier", this.tier);
			}

			// Same unboxing concern as Tier: Boolean.TRUE is written as true, and null is written
			// as JSON null.
			if (this.sessionBasedPreferences == null) {
				jsonGenerator.writeNullField("SessionBasedPreferences");
			}
			else {
				jsonGenerator.writeBooleanField("SessionBasedPreferences", this.sessionBasedPreferences);
			}

			// The remaining keys follow in this fixed order, so the JSON text is the same for any
			// two Sessions with the same values.
			jsonGenerator.writeStringField("PmdDataVersion", this.pmdDataVersion);
			jsonGenerator.writeStringField("LongToken", this.longToken);
			jsonGenerator.writeStringField("CreatedDateTime", (this.createdDateTime == null ? null : dateTimeFormatter.print(this.createdDateTime)));
			jsonGenerator.writeStringField("ExpiresDateTime", (this.expiresDateTime == null ? null : dateTimeFormatter.print(this.expiresDateTime)));
			jsonGenerator.writeStringField("SessionEndedDateTime", (this.sessionEndedDateTime == null ? null : dateTimeFormatter.print(this.sessionEndedDateTime)));
			jsonGenerator.writeStringField("SessionEndedReason", (this.sessionEndedReason == null ? null : this.sessionEndedReason.toString()));
			jsonGenerator.writeStringField("SeamlessAuthenticationToken", this.seamlessAuthenticationToken);
			jsonGenerator.writeStringField("SessionSource", this.sessionSource);
			jsonGenerator.writeStringField("ServiceType", this.serviceType);
			jsonGenerator.writeStringField("EmulateePrismGuid", this.emulateePrismGuid);
			jsonGenerator.writeStringField("EmulateePrismAuthToken", this.emulateePrismAuthToken);
			jsonGenerator.writeStringField("PrismRegistrationKey", this.prismRegistrationKey);
			jsonGenerator.writeStringField("PaymentType", (this.paymentType == null ? null : this.paymentType.toString()));
			jsonGenerator.writeStringField("OnePassProductName", this.onePassProductName);

			// Must pair with writeStartObject above, or Jackson reports a JsonGenerationException
			// for unbalanced structure.
			jsonGenerator.writeEndObject();
			// close flushes the generator's buffer into the writer; reading the writer before this
			// could return truncated JSON.
			jsonGenerator.close();

			// For a Session built with no values set, this returns an object whose thirty values
			// are all null.
			return writer.toString();
		}
		catch (JsonGenerationException jge) {
			// JsonGenerationException extends IOException, so it has to be caught first. Both are
			// rethrown unchecked because toString cannot declare checked exceptions, and only the
			// message text is carried over.
			throw new RuntimeException("A JsonGenerationException occurred during construction of the object's string representation.\n" + jge.getMessage());
		}
		catch (IOException ioe) {
			// Any other IOException raised by the generator ends up here.
			throw new RuntimeException("An IOException occurred during construction of the object's string representation.\n" + ioe.getMessage());
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  Accessors
	//-----------------------------------------------------------------------------------------------------------------

	public String getSessionId() {
		// The getters and setters read and write the same private fields that the private
		// constructor fills. No setter validates its argument, so null is accepted for every
		// field.
		return sessionId;
	}

	/**
	 * Setting sessionId changes the results of equals, hashCode and toString immediately, since
	 * none of them caches a result.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPrismGuid() {
		return prismGuid;
	}

	public void setPrismGuid(String prismGuid) {
		this.prismGuid = prismGuid;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * No transition rules are enforced: any Status, including NOTSET or null, may replace any
	 * other.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	public String getLongToken() {
		return longToken;
	}

	public void setLongToken(String longToken) {
		this.longToken = longToken;
	}

	public String getSeamlessAuthenticationToken() {
		return seamlessAuthenticationToken;
	}

	public void setSeamlessAuthenticationToken(String seamlessAuthenticationToken) {
		this.seamlessAuthenticationToken = seamlessAuthenticationToken;
	}

	public Reason getExpiresReason() {
		return expiresReason;
	}

	public void setExpiresReason(Reason expiresReason) {
		this.expiresReason = expiresReason;
	}

	public Reason getSessionEndedReason() {
		return sessionEndedReason;
	}

	public void setSessionEndedReason(Reason sessionEndedReason) {
		this.sessionEndedReason = sessionEndedReason;
	}

	public String getUserClassification() {
		return userClassification;
	}

	public void setUserClassification(String userClassification) {
		this.userClassification = userClassification;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getOnePassUserName() {
		return onePassUserName;
	}

	public void setOnePassUserName(String onePassUserName) {
		this.onePassUserName = onePassUserName;
	}

	public DateTime getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(DateTime createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public DateTime getExpiresDateTime() {
		return expiresDateTime;
	}

	public void setExpiresDateTime(DateTime expiresDateTime) {
		this.expiresDateTime = expiresDateTime;
	}

	public DateTime getOrphanExpiresDateTime() {
		return orphanExpiresDateTime;
	}

	public void setOrphanExpiresDateTime(DateTime orphanExpiresDateTime) {
		this.orphanExpiresDateTime = orphanExpiresDateTime;
	}

	public DateTime getSessionEndedDateTime() {
		return sessionEndedDateTime;
	}

	public void setSessionEndedDateTime(DateTime sessionEndedDateTime) {
		this.sessionEndedDateTime = sessionEndedDateTime;
	}

	public DateTime getSessionExpiresDateTime() {
		return sessionExpiresDateTime;
	}

	public void setSessionExpiresDateTime(DateTime sessionExpiresDateTime) {
		this.sessionExpiresDateTime = sessionExpiresDateTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getEmulateePrismGuid() {
		return emulateePrismGuid;
	}

	public void setEmulateePrismGuid(String emulateePrismGuid) {
		this.emulateePrismGuid = emulateePrismGuid;
	}

	public String getEmulateePrismAuthToken() {
		return emulateePrismAuthToken;
	}

	public void setEmulateePrismAuthToken(String emulateePrismAuthToken) {
		this.emulateePrismAuthToken = emulateePrismAuthToken;
	}

	public String getPrismAuthToken() {
		return prismAuthToken;
	}

	public void setPrismAuthToken(String prismAuthToken) {
		this.prismAuthToken = prismAuthToken;
	}

	/**
	 * Returns the boxed value, so a caller that unboxes it directly gets NullPointerException when
	 * tier is unset.
	 */
	public Integer getTier() {
		return tier;
	}

	public void setTier(Integer tier) {
		this.tier = tier;
	}

	/**
	 * Returns the boxed value, so a null result means the flag was never set, not false.
	 */
	public Boolean getSessionBasedPreferences() {
		return sessionBasedPreferences;
	}

	public void setSessionBasedPreferences(Boolean sessionBasedPreferences) {
		this.sessionBasedPreferences = sessionBasedPreferences;
	}

	public String getPmdDataVersion() {
		return pmdDataVersion;
	}

	public void setPmdDataVersion(String pmdDataVersion) {
		this.pmdDataVersion = pmdDataVersion;
	}

	public String getSessionSource() {
		return sessionSource;
	}

	public void setSessionSource(String sessionSource) {
		this.sessionSource = sessionSource;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getPrismRegistrationKey() {
		return prismRegistrationKey;
	}

	public void setPrismRegistrationKey(String prismRegistrationKey) {
		this.prismRegistrationKey = prismRegistrationKey;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public String getOnePassProductName() {
		return onePassProductName;
	}

	public void setOnePassProductName(String onePassProductName) {
		this.onePassProductName = onePassProductName;
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  Private
	//-----------------------------------------------------------------------------------------------------------------

	private String sessionId;
	/**
	 * Thirty fields in total, each mirrored in Builder, the private constructor, equals, hashCode
	 * and toString. A new field needs every one of these places updated.
	 */
	private String prismGuid;
	private String site;
	private Status status;
	private String longToken;
	private String seamlessAuthenticationToken;
	private Reason expiresReason;
	private Reason sessionEndedReason;
	private String userClassification;
	private String firstName;
	private String lastName;
	private String emailAddress;
	private String onePassUserName;
	private DateTime createdDateTime;
	private DateTime expiresDateTime;
	private DateTime orphanExpiresDateTime;
	private DateTime sessionEndedDateTime;
	private DateTime sessionExpiresDateTime;
	private String productName;
	private String emulateePrismGuid;
	private String emulateePrismAuthToken;
	private String prismAuthToken;
	/**
	 * A boxed Integer rather than int, so an unset tier stays distinguishable from zero; toString
	 * maps null to JSON null.
	 */
	private Integer tier;
	private Boolean sessionBasedPreferences;
	private String pmdDataVersion;
	private String sessionSource;
	private String serviceType;
	private String prismRegistrationKey;
	private PaymentType paymentType;
	/**
	 * Last field; its key, OnePassProductName, is also the last key that toString writes.
	 */
	private String onePassProductName;
}
