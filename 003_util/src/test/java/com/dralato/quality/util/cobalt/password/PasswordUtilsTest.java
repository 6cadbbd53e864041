/*
 * Runs PasswordUtils against a fresh in-memory H2 database per test, loaded from the PASSWORD_POOL
 * script. Both environment URL properties point at that database, so Development and Production
 * calls reach the same rows. Each test seeds rows with insert, calls PasswordUtils, then reads the
 * stored columns back through its own connection to see what was written. The @Before step must
 * run before any PasswordUtils call, because PasswordUtils finds the database only through the
 * system properties it sets.
 */
package com.dralato.quality.util.cobalt.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dralato.quality.util.cobalt.password.PasswordUtils.PasswordDatabaseEnvironment;

/** PasswordUtils against H2 in MSSQLServer mode loaded with the shipped PASSWORD_POOL.sql. */
public class PasswordUtilsTest {
    /**
     * Nearly every call uses Development; since both URL properties hold the same URL, the
     * environment choice does not change which rows are seen.
     */
    private static final PasswordDatabaseEnvironment DEV = PasswordDatabaseEnvironment.Development;
    /**
     * Static counter so each test opens a differently named database, for example pool0 then
     * pool1, and no test sees rows left by another.
     */
    private static int databases;
    /**
     * Stays open for the whole test; an H2 named in-memory database keeps its data only while at
     * least one connection to it is open.
     */
    private Connection db;

    @Before
    public void loadSchema() throws SQLException {
        // MSSQLServer mode lets the pool script and the SQL issued by PasswordUtils run on H2.
        String url = "jdbc:h2:mem:pool" + (databases++) + ";MODE=MSSQLServer";
        db = DriverManager.getConnection(url, "qa_pool_user", "CHANGE_ME"); // the user PasswordUtils signs in with
        // The schema must exist before any insert or PasswordUtils call in the test body.
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/PASSWORD_POOL.sql'");
        System.setProperty(PasswordUtils.DEV_JDBC_URL_PROPERTY, url);
        System.setProperty(PasswordUtils.PROD_JDBC_URL_PROPERTY, url);
    }

    @After
    public void dropDatabase() throws SQLException {
        // Cleared so nothing run afterwards resolves a URL whose database this test is about to
        // close.
        System.clearProperty(PasswordUtils.DEV_JDBC_URL_PROPERTY);
        System.clearProperty(PasswordUtils.PROD_JDBC_URL_PROPERTY);
        db.close();
    }

    /**
     * Derives the password as "pw-" plus the id and the OnePass name as "op-" plus the id; later
     * assertions rely on both. AVAILABLE is 1 for a free row, 0 for a checked-out row and 2 for a
     * blocked row, as the block test shows.
     */
    private void insert(String userId, String module, String pool, int available) throws SQLException {
        db.createStatement().executeUpdate("INSERT INTO PASSWORD_POOL (USER_ID, PASSWORD, AVAILABLE, VERTICAL, POOL, ONEPASS_USERNAME) VALUES ('"
                + userId + "', 'pw-" + userId + "', " + available + ", '" + module + "', '" + pool + "', 'op-" + userId + "')");
    }

    /**
     * Assumes the user id exists, because the row is read without checking the result of next.
     * Numeric columns come back as a JDBC-chosen type, so callers compare them through
     * Number.intValue.
     */
    private Object column(String userId, String column) throws SQLException {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT " + column + " FROM PASSWORD_POOL WHERE USER_ID = '" + userId + "'")) {
            rs.next();
            return rs.getObject(1);
        }
    }

    /**
     * Allows five seconds between the time PasswordUtils stored and the time the test computes.
     * The actual value may be any type DateTime accepts, such as a column Timestamp or a getter's
     * value.
     */
    private static void assertAbout(DateTime expected, Object actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected.getMillis() - new DateTime(actual).getMillis()) < 5000);
    }

    /**
     * With no module or pool given, checkout uses QED_TESTING and GENERAL_PURPOSE and a ten-minute
     * lease. Only a1 and a2 qualify; b1 and c1 are in other modules or pools, and x1 is blocked
     * with AVAILABLE 2.
     */
    @Test
    public void checkoutTakesOneAvailableRowOfTheModuleAndPool() throws Exception {
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 1);
        insert("a2", "QED_TESTING", "GENERAL_PURPOSE", 1);
        insert("b1", "MOD_B", "GENERAL_PURPOSE", 1);
        insert("c1", "MOD_B", "POOL_C", 1);
        insert("x1", "QED_TESTING", "GENERAL_PURPOSE", 2);

        // Either a1 or a2 may be returned; the test only requires that the two checkouts differ.
        PasswordInfo first = PasswordUtils.checkoutPassword(DEV, "host1", "test1");
        assertEquals(0, first.getAvailable());
        assertEquals("host1", first.getCheckedOutBy());
        assertEquals("test1", first.getTestUsingPwd());
        assertEquals("QED_TESTING", first.getModule());
        assertEquals("GENERAL_PURPOSE", first.getPool());
        // The run id on the returned info is the one stored in the row, which is what
        // checkinPasswords later matches on.
        assertEquals(first.getTestRunId(), column(first.getPrismUsername(), "TESTRUNID"));
        assertEquals(0, ((Number) column(first.getPrismUsername(), "AVAILABLE")).intValue());
        assertEquals("pw-" + first.getPrismUsername(), first.getPrismPassword());
        assertAbout(new DateTime(), first.getCheckoutDateTime());
        assertAbout(new DateTime().plusMinutes(10), first.getExpirationDateTime());

        // The trailing int is the lease length in minutes, so EXPIRATION_TIME lands about 30
        // minutes ahead.
        PasswordInfo second = PasswordUtils.checkoutPassword(DEV, "host2", "test2", 30);
        assertTrue(!second.getPrismUsername().equals(first.getPrismUsername()) && second.getPrismUsername().startsWith("a"));
        assertAbout(new DateTime().plusMinutes(30), column(second.getPrismUsername(), "EXPIRATION_TIME"));
        // Only the blocked x1 is left in the default module and pool, so an exhausted pool yields
        // null rather than an exception.
        assertNull(PasswordUtils.checkoutPassword(DEV, "host3", "test3"));

        // Giving only a module keeps the default pool GENERAL_PURPOSE, so b1 is chosen over c1 in
        // POOL_C.
        assertEquals("b1", PasswordUtils.checkoutPassword(DEV, "host4", "test4", 10, "MOD_B").getPrismUsername());
        assertEquals("c1", PasswordUtils.checkoutPassword(DEV, "host5", "test5", 10, "MOD_B", "POOL_C").getPrismUsername());
        assertNull(PasswordUtils.checkoutPassword(DEV, "host6", "test6", 10, "MOD_B", "POOL_C"));
        // A blocked row is never handed out, even after its module's free rows are used up.
        assertEquals(2, ((Number) column("x1", "AVAILABLE")).intValue());
    }

    @Test
    public void checkinFreesTheRowsOfThatTestRun() throws Exception {
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 1);
        insert("a2", "QED_TESTING", "GENERAL_PURPOSE", 1);
        // Each checkout gets its own run id, so checking in the first run must leave the second
        // row taken.
        PasswordInfo first = PasswordUtils.checkoutPassword(DEV, "host1", "test1");
        PasswordInfo second = PasswordUtils.checkoutPassword(DEV, "host2", "test2");

        // Returns the number of rows freed. Check-in also clears TESTRUNID and EXPIRATION_TIME so
        // the row looks unused again.
        assertEquals(1, PasswordUtils.checkinPasswords(DEV, first.getTestRunId()));
        assertEquals(1, ((Number) column(first.getPrismUsername(), "AVAILABLE")).intValue());
        assertNull(column(first.getPrismUsername(), "TESTRUNID"));
        assertNull(column(first.getPrismUsername(), "EXPIRATION_TIME"));
        assertEquals(0, ((Number) column(second.getPrismUsername(), "AVAILABLE")).intValue());
    }

    @Test
    public void clearExpiredFreesOnlyExpiredCheckoutsOfThatModuleAndPool() throws Exception {
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 1);
        insert("b1", "MOD_B", "GENERAL_PURPOSE", 1);
        insert("c1", "QED_TESTING", "POOL_C", 1);
        // A lease of -1 minutes puts the expiration in the past. Only a1 exists in the default
        // module and pool at this point, so a1 is taken.
        PasswordUtils.checkoutPassword(DEV, "host", "expired", -1);
        PasswordUtils.checkoutPassword(DEV, "host", "expired", -1, "MOD_B");
        // A null module falls back to QED_TESTING, so c1 (QED_TESTING, POOL_C) is checked out in
        // the past-expired state.
        PasswordUtils.checkoutPassword(DEV, "host", "expired", -1, null, "POOL_C");
        // Inserted after the expired checkouts so the 60-minute run below takes a2 and not a1.
        insert("a2", "QED_TESTING", "GENERAL_PURPOSE", 1);
        PasswordUtils.checkoutPassword(DEV, "host", "running", 60);
        insert("a3", "QED_TESTING", "GENERAL_PURPOSE", 0); // checked out without a checkout time

        // The default sweep frees a1 (expired) and a3 (checked out with no checkout time), giving
        // 2. It skips a2 because its lease is still running, b1 because it is in MOD_B, and c1
        // because it is in POOL_C.
        assertEquals(2, PasswordUtils.clearExpiredPasswords(DEV));
        assertEquals(1, ((Number) column("a1", "AVAILABLE")).intValue());
        assertEquals(1, ((Number) column("a3", "AVAILABLE")).intValue());
        assertEquals(0, ((Number) column("a2", "AVAILABLE")).intValue());
        assertEquals(0, ((Number) column("b1", "AVAILABLE")).intValue());

        // A null pool means GENERAL_PURPOSE, so only b1 is freed; c1 remains taken because neither
        // sweep covered POOL_C.
        assertEquals(1, PasswordUtils.clearExpiredPasswords(DEV, "MOD_B", null));
        assertEquals(1, ((Number) column("b1", "AVAILABLE")).intValue());
        assertEquals(0, ((Number) column("c1", "AVAILABLE")).intValue());
    }

    @Test
    public void blockAndUnblock() throws Exception {
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 1);
        // Blocking sets AVAILABLE to 2 and marks CHECKED_OUT_BY, which removes the only row from
        // checkout.
        assertEquals(1, PasswordUtils.blockPassword(DEV, "a1"));
        assertEquals(2, ((Number) column("a1", "AVAILABLE")).intValue());
        assertEquals("Blocked", column("a1", "CHECKED_OUT_BY"));
        assertNull(PasswordUtils.checkoutPassword(DEV, "host", "test"));
        // Returns 0 when the row is already blocked, so the count shows whether anything changed.
        assertEquals(0, PasswordUtils.blockPassword(DEV, "a1"));

        // Unblocking restores AVAILABLE to 1 and clears CHECKED_OUT_BY; a second call finds
        // nothing blocked and returns 0.
        assertEquals(1, PasswordUtils.unblockPassword(DEV, "a1"));
        assertEquals(1, ((Number) column("a1", "AVAILABLE")).intValue());
        assertNull(column("a1", "CHECKED_OUT_BY"));
        assertEquals(0, PasswordUtils.unblockPassword(DEV, "a1"));
    }

    @Test
    public void updateChangesOnlyABlockedUser() throws Exception {
        // a1 is blocked (AVAILABLE 2) and a2 is free, which sets up the check that updates touch
        // only blocked rows.
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 2);
        insert("a2", "QED_TESTING", "GENERAL_PURPOSE", 1);
        PasswordInfo info = new PasswordInfo();
        info.setPrismUsername("a1");
        info.setEmail("new@mail.example");
        info.setOnePassUsername("op-new");
        info.setPrismGuid("guid-new");
        // Writes email, OnePass username and GUID to the EMAIL, ONEPASS_USERNAME and USER_GUID
        // columns of the row named by the username.
        assertEquals(1, PasswordUtils.updatePassword(DEV, info));
        assertEquals("new@mail.example", column("a1", "EMAIL"));
        assertEquals("op-new", column("a1", "ONEPASS_USERNAME"));
        assertEquals("guid-new", column("a1", "USER_GUID"));

        info.setPrismUsername("a2");
        // a2 is not blocked, so no row changes and its seeded OnePass name survives.
        assertEquals(0, PasswordUtils.updatePassword(DEV, info));
        assertEquals("op-a2", column("a2", "ONEPASS_USERNAME"));
    }

    @Test
    public void getPasswordInfoByOnePassUsername() throws Exception {
        insert("a1", "QED_TESTING", "GENERAL_PURPOSE", 1);
        // A positional insert that fills all 18 columns in the script's column order; the five
        // nulls leave checkout data such as TESTRUNID and the checkout time empty.
        db.createStatement().executeUpdate("INSERT INTO PASSWORD_POOL VALUES ('a2', 'pw2', 1, null, null, null, null, null, 'MOD_B', 'POOL_C', "
                + "'guid2', 'op2', 'oppw2', 'Ann', 'Lee', 'ann@mail.example', 'ann.gmail', 'gpw2')");
        // Looks up by OnePass username, not by user id, through the Production URL property.
        PasswordInfo info = PasswordUtils.getPasswordInfo(PasswordDatabaseEnvironment.Production, "op2");
        assertEquals("a2|pw2|1|guid2|op2|oppw2|Ann|Lee|ann@mail.example|ann.gmail|gpw2|MOD_B|POOL_C|null|null", String.join("|", info.getPrismUsername(),
                info.getPrismPassword(), "" + info.getAvailable(), info.getPrismGuid(), info.getOnePassUsername(), info.getOnePassPassword(),
                info.getFirstName(), info.getLastName(), info.getEmail(), info.getGmailUsername(), info.getGmailPassword(), info.getModule(),
                info.getPool(), info.getTestRunId(), "" + info.getCheckoutDateTime()));
        // toString concatenates label and value with no separator and masks all three password
        // fields as eight asterisks.
        assertTrue(info.toString(), info.toString().startsWith("PrismUsername: a2PrismPassword: ********Available: 1")
                && info.toString().contains("OnePassPassword: ********FirstName") && info.toString().contains("GmailPassword: ********Module"));
    }

    @Test
    public void nullArgumentsAreRefused() {
        // Each required argument is refused with NullPointerException, even though the environment
        // itself is valid.
        assertThrows(NullPointerException.class, () -> PasswordUtils.checkoutPassword(DEV, null, "test"));
        assertThrows(NullPointerException.class, () -> PasswordUtils.checkoutPassword(DEV, "host", null));
        assertThrows(NullPointerException.class, () -> PasswordUtils.checkinPasswords(DEV, null));
        assertThrows(NullPointerException.class, () -> PasswordUtils.blockPassword(DEV, null));
        assertThrows(NullPointerException.class, () -> PasswordUtils.unblockPassword(DEV, null));
        assertThrows(NullPointerException.class, () -> PasswordUtils.updatePassword(DEV, null));
        assertThrows(NullPointerException.class, () -> PasswordUtils.getPasswordInfo(DEV, null));
    }
}
