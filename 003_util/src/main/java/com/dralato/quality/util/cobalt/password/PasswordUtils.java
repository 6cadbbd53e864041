package com.dralato.quality.util.cobalt.password;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * A class that contains utility methods to manage the cobalt qed automation password pools located in the
 * {@link PasswordDatabaseEnvironment} database.
 * 
 */
public final class PasswordUtils {
    // TODO can we find a way to make these connection strings and usernames and passwords non-static?
    private final static String devJdbcConnection = "jdbc:sqlserver://pwdpool-dev.example\\sqld003";
    private final static String prodJdbcConnection = "jdbc:sqlserver://pwdpool-prod.example\\sqlp001";
    private final static String username = "qa_pool_user";
    private final static String password = "CHANGE_ME";
    
    /**
     * The system properties that hold the JDBC URLs of the {@link PasswordDatabaseEnvironment#Development} and
     * {@link PasswordDatabaseEnvironment#Production} databases; unset, the fixed SQL Server addresses are used.
     */
    public static final String DEV_JDBC_URL_PROPERTY = "passwordUtils.devJdbcUrl";
    public static final String PROD_JDBC_URL_PROPERTY = "passwordUtils.prodJdbcUrl";
    
    /**
     * An enumeration of available password pool databases.
     */
    public enum PasswordDatabaseEnvironment {
        Development, Production;
    }
    
    /**
     * Private constructor to prevent instantiation.
     * 
     * @throws AssertionError
     */
    private PasswordUtils() {
        // Throwing here also stops creation by reflection, not only by ordinary code.
        throw new AssertionError();
    }
    
    /**
     * Reserves a single {@link PasswordInfo} from the specified {@link PasswordDatabaseEnvironment} for general purpose tests for a
     * default duration of 10 minutes. For more precise duration control of {@link PasswordInfo} reservation use
     * {@link #checkoutPassword(PasswordDatabaseEnvironment, String, String, int, String, String)}.
     */
    public static PasswordInfo checkoutPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String machineName, String testName)
            throws SQLException, ClassNotFoundException {
        // The defaults are 10 minutes, module QED_TESTING and pool GENERAL_PURPOSE; the last two
        // are applied through the null arguments.
        return checkoutPassword(passwordDatabaseEnvironment, machineName, testName, 10, null, null);
    }
    
    /**
     * Reserves a single {@link PasswordInfo} from the specified {@link PasswordDatabaseEnvironment} for general purpose tests for a the
     * specified duration.
     */
    public static PasswordInfo checkoutPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String machineName, String testName,
            int minutesPwdsExpire) throws SQLException, ClassNotFoundException {
        // A null module and pool fall back to QED_TESTING and GENERAL_PURPOSE in the full
        // overload.
        return checkoutPassword(passwordDatabaseEnvironment, machineName, testName, minutesPwdsExpire, null, null);
    }
    
    /**
     * Reserves a single {@link PasswordInfo} from the specified {@link PasswordDatabaseEnvironment} for use by the specified
     * module for the specified duration. If no passwords are available then no passwords will be checked out.
     */
    public static PasswordInfo checkoutPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String machineName, String testName,
            int minutesPwdsExpire, String module) throws SQLException, ClassNotFoundException {
        return checkoutPassword(passwordDatabaseEnvironment, machineName, testName, minutesPwdsExpire, module, null);
    }
    
    /**
     * Reserves a single {@link PasswordInfo} from the specified {@link PasswordDatabaseEnvironment} for a specified use in a specific pool
     * for the specified duration. The password(s) may or may not be exclusive to the calling specified use. All calling users will be
     * combined into this pool if no specific pool is provided.
     */
    public static PasswordInfo checkoutPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String machineName, String testName,
            int minutesPwdsExpire, String module, String pool) throws SQLException, ClassNotFoundException {
        if (machineName == null) { throw new NullPointerException("The machineName must have a value."); }
        if (testName == null) { throw new NullPointerException("The testName must have a value."); }
        // These null defaults match the ones in clearExpiredPasswords, so a default checkout is
        // released by the default clear.
        final String determinedModule = module != null ? module : "QED_TESTING";
        final String determinedPool = pool != null ? pool : "GENERAL_PURPOSE";
        
        // Methodology: We need to make SQL checkouts 'atomic' so that process A running this method can't interfere with process B. There
        // are a number of ways to do this but the following works well:
        // 1) Get the current date and generate a 'key' from it.
        // 2) Use the key over a period of time to get an 'available PasswordInfo'.
        // - So we could perform a 'SELECT TOP 1' to get the next available PasswordInfo, and then send an update command from there. One
        // issue is that process A could get the same id as process B. And then when process A tried to update the record the PasswordInfo
        // was checked out by process B.
        // - Another option is to do a single update command to update all available PasswordInfo and then do a 'SELECT TOP 1' with the
        // assumption that there could be multiple PasswordInfo for that testRunId.
        // 3) Select * from PasswordDatabase where testRunId = key
        final DateTime currentDateTime = new DateTime();
        final DateTimeFormatter testRunIdDateTimeFormatter = DateTimeFormat.forPattern("MMddyyyyHHmmss");
        // The run id is the 14-digit MMddyyyyHHmmss stamp followed by a number from 1000 to 10998,
        // because nextInt(9999) returns 0 to 9998. The id is therefore 18 or 19 characters long.
        // It is the only link between the UPDATE below and the SELECT that reads back the claimed
        // row.
        final String testRunId = testRunIdDateTimeFormatter.print(currentDateTime) + (1000 + new Random().nextInt(9999));
        final DateTimeFormatter expirationDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
        // The expiry is computed from this machine's clock and sent as text. clearExpiredPasswords
        // compares it with the database's CURRENT_TIMESTAMP. A minutesPwdsExpire of 0 or less
        // yields a time that is already due for clearing.
        final String expirationDateTime = expirationDateTimeFormatter.print(currentDateTime.plusMinutes(minutesPwdsExpire));
        
        Connection connection = null;
        PreparedStatement updateQuery = null;
        PreparedStatement retrieveQuery = null;
        ResultSet rs = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // Claiming happens in one UPDATE TOP(1) statement, so one call takes at most one
            // AVAILABLE = 1 row of the module and pool. The row is then located by the run id
            // written into it, not by an id read beforehand. The VERTICAL column holds the module.
            updateQuery = connection.prepareStatement("UPDATE TOP(1) PASSWORD_POOL WITH (ROWLOCK) " +
                    "SET AVAILABLE = 0, TESTRUNID = ? , CHECK_OUT_TIME = CURRENT_TIMESTAMP, CHECKED_OUT_BY = ? , TEST_USING_PWD = ? , EXPIRATION_TIME = ? " +
                    "WHERE VERTICAL = ? AND POOL = ? AND AVAILABLE = 1");
            updateQuery.setString(1, testRunId);
            updateQuery.setString(2, machineName);
            updateQuery.setString(3, testName);
            updateQuery.setString(4, expirationDateTime);
            updateQuery.setString(5, determinedModule);
            updateQuery.setString(6, determinedPool);
            
            // This statement is prepared here but runs only after the update has claimed a row. If
            // more than one row carries this run id, the newest checkout comes first and is the
            // one returned.
            retrieveQuery = connection.prepareStatement("SELECT * FROM PASSWORD_POOL WHERE TESTRUNID = ? AND AVAILABLE = 0 ORDER BY CHECK_OUT_TIME DESC");
            retrieveQuery.setString(1, testRunId);
            
            // When the module and pool have no available row, the update changes zero rows and
            // null is returned. The finally block still closes the statements and the connection.
            if (updateQuery.executeUpdate() != 1) { return null; }
            rs = retrieveQuery.executeQuery();
            return storeResultSetInPasswordInfo(rs);
        } catch (SQLException sqle) {
            // Exceptions are rethrown unchanged, so callers see the driver's own SQLException or
            // ClassNotFoundException.
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            // Resources are closed in the reverse order they were opened. Each is null-checked
            // because getConnection or a prepare call may throw before later variables are
            // assigned.
            if (rs != null) {
                rs.close();
            }
            if (retrieveQuery != null) {
                retrieveQuery.close();
            }
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Clears any general purpose reservations that have expired.
     */
    public static int clearExpiredPasswords(PasswordDatabaseEnvironment passwordDatabaseEnvironment) throws SQLException, ClassNotFoundException {
        // Null module and pool select QED_TESTING and GENERAL_PURPOSE, the same rows a default
        // checkout claims.
        return clearExpiredPasswords(passwordDatabaseEnvironment, null, null);
    }
    
    /**
     * Clears all {@link PasswordInfo} reservations for the specified {@link PasswordDatabaseEnvironment}, {@code module}, and
     * {@code pool} that have expired. If either {@code module} or {@code pool} are null then 'QED_TESTING' and GENERAL_PURPOSE' are used
     * respectively.
     */
    public static int clearExpiredPasswords(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String module, String pool) throws SQLException,
            ClassNotFoundException {
        final String determinedModule = module != null ? module : "QED_TESTING";
        final String determinedPool = pool != null ? pool : "GENERAL_PURPOSE";
        Connection connection = null;
        PreparedStatement updateQuery = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // Only checked-out rows (AVAILABLE = 0) are freed: rows past EXPIRATION_TIME, and rows
            // with no CHECK_OUT_TIME at all. Blocked rows (AVAILABLE = 2) are untouched. The
            // return value is the number of rows freed, 0 if none.
            updateQuery = connection.prepareStatement("UPDATE PASSWORD_POOL " +
                    "SET AVAILABLE = 1, TESTRUNID = null , CHECK_OUT_TIME = null, CHECKED_OUT_BY = null , TEST_USING_PWD = null , EXPIRATION_TIME = null " +
                    "WHERE AVAILABLE = 0 AND VERTICAL = ? AND POOL = ? AND (CHECK_OUT_TIME IS NULL OR EXPIRATION_TIME < CURRENT_TIMESTAMP)");
            updateQuery.setString(1, determinedModule);
            updateQuery.setString(2, determinedPool);
            
            return updateQuery.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Checks in all passwords with the specified testRunId.
     */
    public static int checkinPasswords(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String testRunId) throws SQLException, ClassNotFoundException {
        if (testRunId == null) { throw new NullPointerException("The testRunId must have a value."); }
        Connection connection = null;
        PreparedStatement updateQuery = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // The match is on TESTRUNID alone, whatever AVAILABLE holds. Blocked and free rows
            // have a null TESTRUNID, so they are never matched. The result is 0 when no row has
            // this id.
            updateQuery = connection.prepareStatement("UPDATE PASSWORD_POOL " +
                    "SET AVAILABLE = 1, TESTRUNID = null , CHECK_OUT_TIME = null, CHECKED_OUT_BY = null , TEST_USING_PWD = null , EXPIRATION_TIME = null " +
                    "WHERE TESTRUNID = ?");
            updateQuery.setString(1, testRunId);
            
            return updateQuery.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Blocks the specified {@code prismUsername}. The only way the password can then be reobtained is by unblocking it.
     */
    public static int blockPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String prismUsername) throws SQLException, ClassNotFoundException {
        if (prismUsername == null) { throw new NullPointerException("The prismUsername must have a value."); }
        Connection connection = null;
        PreparedStatement updateQuery = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // Only an available row can be blocked, so a password that is checked out gives 0
            // until it is returned. AVAILABLE = 2 keeps the row out of checkout, clearing and
            // check-in.
            updateQuery = connection.prepareStatement("UPDATE PASSWORD_POOL " +
                    "SET AVAILABLE = 2, TESTRUNID = null , CHECK_OUT_TIME = null, CHECKED_OUT_BY = 'Blocked' , TEST_USING_PWD = 'Password Blocked' , EXPIRATION_TIME = null " +
                    "WHERE USER_ID = ? AND AVAILABLE = 1");
            updateQuery.setString(1, prismUsername);
            
            return updateQuery.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Unblocks the specified {@code prismUsername} if it was previously blocked, otherwise this will do nothing and will not error.
     */
    public static int unblockPassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String prismUsername) throws SQLException, ClassNotFoundException {
        if (prismUsername == null) { throw new NullPointerException("The prismUsername must have a value."); }
        Connection connection = null;
        PreparedStatement updateQuery = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // Only rows in the blocked state 2 are matched. For any other user the update changes
            // nothing and returns 0.
            updateQuery = connection.prepareStatement("UPDATE PASSWORD_POOL " +
                    "SET AVAILABLE = 1, TESTRUNID = null , CHECK_OUT_TIME = null, CHECKED_OUT_BY = null , TEST_USING_PWD = null , EXPIRATION_TIME = null " +
                    "WHERE USER_ID = ? AND AVAILABLE = 2");
            updateQuery.setString(1, prismUsername);
            
            return updateQuery.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Updates the {@code passwordInfo} in the database to have the same values. If the corresponding Prism username doesn't exist or the
     * corresponding password isn't blocked then nothing occurs.
     * 
     * @return the number of records updated by this command.
     */
    public static int updatePassword(PasswordDatabaseEnvironment passwordDatabaseEnvironment, PasswordInfo passwordInfo) throws SQLException, ClassNotFoundException {
        if (passwordInfo == null) { throw new NullPointerException("The passwordInfo must have a value."); }
        Connection connection = null;
        PreparedStatement updateQuery = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            
            // USER_ID and the PASSWORD column are not written; the Prism username only selects the
            // row. Only blocked rows are matched, so a password must be blocked before its details
            // can be updated.
            updateQuery = connection.prepareStatement("UPDATE PASSWORD_POOL " +
                    "SET EMAIL = ? , FIRST_NAME = ? , GMAIL_PASSWORD = ? , GMAIL_USERNAME = ? , LAST_NAME = ? , ONEPASS_PASSWORD = ? , ONEPASS_USERNAME = ? , USER_GUID = ? " +
                    "WHERE USER_ID = ? AND AVAILABLE = 2");
            updateQuery.setString(1, passwordInfo.getEmail());
            updateQuery.setString(2, passwordInfo.getFirstName());
            updateQuery.setString(3, passwordInfo.getGmailPassword());
            updateQuery.setString(4, passwordInfo.getGmailUsername());
            updateQuery.setString(5, passwordInfo.getLastName());
            updateQuery.setString(6, passwordInfo.getOnePassPassword());
            updateQuery.setString(7, passwordInfo.getOnePassUsername());
            updateQuery.setString(8, passwordInfo.getPrismGuid());
            updateQuery.setString(9, passwordInfo.getPrismUsername());
            return updateQuery.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (updateQuery != null) {
                updateQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    /**
     * Retrieves a {@link PasswordInfo} from the specified {@link PasswordDatabaseEnvironment} using the {@code onePassUsername} to
     * retrieve it, or {@code null} if no entry has that {@code onePassUsername}.
     */
    public static PasswordInfo getPasswordInfo(PasswordDatabaseEnvironment passwordDatabaseEnvironment, String onePassUsername) throws SQLException, ClassNotFoundException {
        if (onePassUsername == null) { throw new NullPointerException("The onePassUsername must have a value."); }
        Connection connection = null;
        PreparedStatement retrieveQuery = null;
        ResultSet rs = null;
        try {
            connection = getConnection(passwordDatabaseEnvironment);
            // No ORDER BY is given. If several rows share this OnePass username, which one is
            // returned is up to the database.
            retrieveQuery = connection.prepareStatement("SELECT * FROM PASSWORD_POOL WHERE ONEPASS_USERNAME = ?");
            retrieveQuery.setString(1, onePassUsername);
            rs = retrieveQuery.executeQuery();
            return storeResultSetInPasswordInfo(rs);
        } catch (SQLException sqle) {
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (retrieveQuery != null) {
                retrieveQuery.close();
            }
            if (connection != null) {
                connection.close();
            }
            // else connection wasn't created and the finally block will throw a null pointer exception if connection is closed.
        }
    }
    
    private static Connection getConnection(PasswordDatabaseEnvironment environment) throws SQLException, ClassNotFoundException {
        // Loading the SQL Server driver class by name registers it with DriverManager. If the
        // driver jar is absent, this throws ClassNotFoundException, which every public method
        // passes on.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        // A null environment throws a NullPointerException here, before the default branch is
        // reached.
        switch (environment) {
        case Development:
            // The system property is read on every call, so the URL can be changed at runtime. The
            // fixed address is used only while the property is unset.
            return DriverManager.getConnection(System.getProperty(DEV_JDBC_URL_PROPERTY, devJdbcConnection), username, password);
        case Production:
            return DriverManager.getConnection(System.getProperty(PROD_JDBC_URL_PROPERTY, prodJdbcConnection), username, password);
        default:
            // Both constants are handled above, so this is reached only if a constant is added
            // without a matching case.
            throw new IllegalArgumentException("An unexpected environment was provided: " + environment.toString());
        }
    }
    
    private static PasswordInfo storeResultSetInPasswordInfo(ResultSet rs) throws SQLException {
        // An empty result gives null. Otherwise only the first row is read and any further rows
        // are ignored.
        if (!rs.next()) { return null; } // first turn needs to take the result set from non being set (false) to being set (true)
        PasswordInfo passwordInfo = new PasswordInfo();
        passwordInfo.setPrismUsername(rs.getString("USER_ID"));
        passwordInfo.setPrismPassword(rs.getString("PASSWORD"));
        // AVAILABLE holds 1 for available, 0 for checked out and 2 for blocked, as set by the
        // update statements in this class.
        passwordInfo.setAvailable(rs.getByte("AVAILABLE"));
        passwordInfo.setTestRunId(rs.getString("TESTRUNID"));
        passwordInfo.setCheckedOutBy(rs.getString("CHECKED_OUT_BY"));
        passwordInfo.setPrismGuid(rs.getString("USER_GUID"));
        final Timestamp checkoutTime = rs.getTimestamp("CHECK_OUT_TIME");
        // Free and blocked rows have a null CHECK_OUT_TIME, so the DateTime stays null rather than
        // failing.
        passwordInfo.setCheckoutDateTime(checkoutTime != null ? new DateTime(checkoutTime) : null);
        passwordInfo.setOnePassUsername(rs.getString("ONEPASS_USERNAME"));
        passwordInfo.setOnePassPassword(rs.getString("ONEPASS_PASSWORD"));
        passwordInfo.setFirstName(rs.getString("FIRST_NAME"));
        passwordInfo.setLastName(rs.getString("LAST_NAME"));
        passwordInfo.setEmail(rs.getString("EMAIL"));
        passwordInfo.setGmailUsername(rs.getString("GMAIL_USERNAME"));
        passwordInfo.setGmailPassword(rs.getString("GMAIL_PASSWORD"));
        passwordInfo.setModule(rs.getString("VERTICAL"));
        passwordInfo.setPool(rs.getString("POOL"));
        passwordInfo.setTestUsingPwd(rs.getString("TEST_USING_PWD"));
        final Timestamp expirationTime = rs.getTimestamp("EXPIRATION_TIME");
        // EXPIRATION_TIME is null on free and blocked rows, handled the same way as the checkout
        // time.
        passwordInfo.setExpirationDateTime(expirationTime != null ? new DateTime(expirationTime) : null);
        return passwordInfo;
    }
}
