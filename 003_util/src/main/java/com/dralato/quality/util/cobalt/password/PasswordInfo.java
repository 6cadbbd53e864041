/*
 * Holds one password-pool entry as a plain mutable bean. It carries three sets of credentials, the
 * checkout and test-run details, the owner's name and email, and the module, pool and expiry time.
 * Each field has a getter and a setter that assign or return it directly, with no checks. Equality
 * and hashing cover all eighteen fields, so two entries match only when every field matches.
 * Printing lists every field but shows the three password fields as asterisks.
 */
package com.dralato.quality.util.cobalt.password;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import org.joda.time.DateTime;

/**
 * The class is final, so no subclass can exist and the instanceof test in equals stays symmetric.
 */
public final class PasswordInfo
{

	private String prismUsername;
	private String prismPassword;
	/**
	 * A primitive byte, so it is 0 until setAvailable is called, unlike the reference fields,
	 * which start as null.
	 */
	private byte available;
	private String testRunId;
	private String checkedOutBy;
	private String testUsingPwd;
	private String prismGuid;
	/**
	 * Joda-Time DateTime values are immutable, so passing the same instance through the getter and
	 * setter lets no caller change it in place.
	 */
	private DateTime checkoutDateTime;
	private String onePassUsername;
	private String onePassPassword;
	private String firstName;
	private String lastName;
	private String email;
	private String gmailUsername;
	private String gmailPassword;
	private String module;
	private String pool;
	private DateTime expirationDateTime;
	
	
	/**
	 * Compares fields with EqualsUtils in the same order that hashCode folds them; a new field has
	 * to be added to equals, hashCode and toString together.
	 */
	@Override
	public boolean equals(Object aThat)
	{
		if (this == aThat)
			return true;
		
		// Returns false for null as well as for any other type, since instanceof is false for
		// null.
		if (!(aThat instanceof PasswordInfo))
			return false;
		
		PasswordInfo that = (PasswordInfo)aThat;
		
		//------------------
		
		return EqualsUtils.areEqual(prismUsername, that.prismUsername)
				&& EqualsUtils.areEqual(prismPassword, that.prismPassword)
				&& EqualsUtils.areEqual(available, that.available)
				&& EqualsUtils.areEqual(testRunId, that.testRunId)
				&& EqualsUtils.areEqual(checkedOutBy, that.checkedOutBy)
				&& EqualsUtils.areEqual(testUsingPwd, that.testUsingPwd)
				&& EqualsUtils.areEqual(prismGuid, that.prismGuid)
				&& EqualsUtils.areEqual(checkoutDateTime, that.checkoutDateTime)
				&& EqualsUtils.areEqual(onePassUsername, that.onePassUsername)
				&& EqualsUtils.areEqual(onePassPassword, that.onePassPassword)
				&& EqualsUtils.areEqual(firstName, that.firstName)
				&& EqualsUtils.areEqual(lastName, that.lastName)
				&& EqualsUtils.areEqual(email, that.email)
				&& EqualsUtils.areEqual(gmailUsername, that.gmailUsername)
				&& EqualsUtils.areEqual(gmailPassword, that.gmailPassword)
				&& EqualsUtils.areEqual(module, that.module)
				&& EqualsUtils.areEqual(pool, that.pool)
				&& EqualsUtils.areEqual(expirationDateTime, that.expirationDateTime);
	}
	
	
	/**
	 * Every field in equals takes part here, so equal objects get equal hashes. Any setter call
	 * changes the result, so an entry changed while it sits in a hash-based set or map can no
	 * longer be found there.
	 */
	@Override
	public int hashCode()
	{
		// Seed value; each following call takes the running result and the next field and returns
		// the new result, so field order changes the final number.
		int result = 23;
		result = HashCodeUtils.hash(result, prismUsername);
		result = HashCodeUtils.hash(result, prismPassword);
		result = HashCodeUtils.hash(result, available);
		result = HashCodeUtils.hash(result, testRunId);
		result = HashCodeUtils.hash(result, checkedOutBy);
		result = HashCodeUtils.hash(result, testUsingPwd);
		result = HashCodeUtils.hash(result, prismGuid);
		result = HashCodeUtils.hash(result, checkoutDateTime);
		result = HashCodeUtils.hash(result, onePassUsername);
		result = HashCodeUtils.hash(result, onePassPassword);
		result = HashCodeUtils.hash(result, firstName);
		result = HashCodeUtils.hash(result, lastName);
		result = HashCodeUtils.hash(result, email);
		result = HashCodeUtils.hash(result, gmailUsername);
		result = HashCodeUtils.hash(result, gmailPassword);
		result = HashCodeUtils.hash(result, module);
		result = HashCodeUtils.hash(result, pool);
		result = HashCodeUtils.hash(result, expirationDateTime);

		return result;
	}
	
	
	/**
	 * Returns a {@link String} listing every field of this password entry, with the passwords masked.
	 * @return the password info {@link String}
	 */
	@Override
	public String toString()
	{
		// Each field is appended as a label followed by its value; null fields print as the text
		// null through string concatenation.
		StringBuilder sb = new StringBuilder();
		
		sb.append("PrismUsername: " + prismUsername);
		sb.append("PrismPassword: ********");
		sb.append("Available: " + available);
		sb.append("TestRunId: " + testRunId);
		sb.append("CheckedOutBy: " + checkedOutBy);
		sb.append("TestUsingPwd: " + testUsingPwd);
		sb.append("PrismGuid: " + prismGuid);
		sb.append("CheckoutDateTime: " + checkoutDateTime);
		sb.append("OnePassUsername: " + onePassUsername);
		sb.append("OnePassPassword: ********");
		sb.append("FirstName: " + firstName);
		sb.append("LastName: " + lastName);
		sb.append("Email: " + email);
		sb.append("GmailUsername: " + gmailUsername);
		sb.append("GmailPassword: ********");
		sb.append("Module: " + module);
		sb.append("Pool: " + pool);
		sb.append("ExpirationDateTime: " + expirationDateTime);

		return sb.toString();
	}

	
	public String getPrismUsername()
	{
		return prismUsername;
	}


	/**
	 * This setter and every other setter take the value as given, including null or an empty
	 * string, and do no checks.
	 */
	public void setPrismUsername(String prismUsername)
	{
		this.prismUsername = prismUsername;
	}


	public String getPrismPassword()
	{
		return prismPassword;
	}


	public void setPrismPassword(String prismPassword)
	{
		this.prismPassword = prismPassword;
	}

	
	public byte getAvailable()
	{
		return available;
	}


	/**
	 * Any byte value from -128 to 127 is accepted; nothing here limits it to a smaller range.
	 */
	public void setAvailable(byte available)
	{
		this.available = available;
	}


	public String getTestRunId()
	{
		return testRunId;
	}


	public void setTestRunId(String testRunId)
	{
		this.testRunId = testRunId;
	}


	public String getCheckedOutBy()
	{
		return checkedOutBy;
	}


	public void setCheckedOutBy(String checkedOutBy)
	{
		this.checkedOutBy = checkedOutBy;
	}


	public String getTestUsingPwd()
	{
		return testUsingPwd;
	}


	public void setTestUsingPwd(String testUsingPwd)
	{
		this.testUsingPwd = testUsingPwd;
	}


	public String getPrismGuid()
	{
		return prismGuid;
	}


	public void setPrismGuid(String prismGuid)
	{
		this.prismGuid = prismGuid;
	}


	public DateTime getCheckoutDateTime()
	{
		return checkoutDateTime;
	}


	public void setCheckoutDateTime(DateTime checkoutDateTime)
	{
		this.checkoutDateTime = checkoutDateTime;
	}


	public String getOnePassUsername()
	{
		return onePassUsername;
	}


	public void setOnePassUsername(String onePassUsername)
	{
		this.onePassUsername = onePassUsername;
	}


	public String getOnePassPassword()
	{
		return onePassPassword;
	}


	public void setOnePassPassword(String onePassPassword)
	{
		this.onePassPassword = onePassPassword;
	}


	public String getFirstName()
	{
		return firstName;
	}


	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}


	public String getLastName()
	{
		return lastName;
	}


	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}


	public String getEmail()
	{
		return email;
	}


	public void setEmail(String email)
	{
		this.email = email;
	}


	public String getGmailUsername()
	{
		return gmailUsername;
	}


	public void setGmailUsername(String gmailUsername)
	{
		this.gmailUsername = gmailUsername;
	}


	public String getGmailPassword()
	{
		return gmailPassword;
	}


	public void setGmailPassword(String gmailPassword)
	{
		this.gmailPassword = gmailPassword;
	}


	public String getModule()
	{
		return module;
	}


	public void setModule(String module)
	{
		this.module = module;
	}


	public String getPool()
	{
		return pool;
	}


	public void setPool(String pool)
	{
		this.pool = pool;
	}


	public DateTime getExpirationDateTime()
	{
		return expirationDateTime;
	}


	/**
	 * Stores the given reference as is; a null clears the expiry, and equals and hashCode see it
	 * at once.
	 */
	public void setExpirationDateTime(DateTime expirationDateTime)
	{
		this.expirationDateTime = expirationDateTime;
	}

	
}
