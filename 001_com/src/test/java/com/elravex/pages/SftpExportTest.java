/*
 * Runs an SFTP server on localhost port 22 over a temporary root folder, using the login from
 * gcms.properties read through BaseTest. It drives FtpJsch's main and the Reusablemethods calls
 * against files that each test lays out under the remote export folder and under a local
 * src/test/resources tree. start points user.home at a folder whose .ssh/known_hosts holds the
 * server's host key and points user.dir at a work folder; stop restores both, and the code under
 * test builds its paths from them. Each test gets a fresh Reusablemethods, a fresh ExtentTest on
 * BaseTest.extentLogger and the product "spain", which names the country folder below
 * FtpFromExport and RetrieveSFTP.
 */
package com.elravex.pages;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralato.quality.gcms1_0.basetest.BaseTest;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.relevantcodes.extentreports.ExtentTest;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.sftp.SftpServer;

/** FtpJsch and the SFTP export checks of Reusablemethods against the SFTP stand-in on localhost port 22. */
public class SftpExportTest {

	/**
	 * Remote folder that holds one folder per case; remote() drops its leading slash to place it
	 * under root, so remote("GCMS-2/output") becomes
	 * root/operacion/extraccion/TESTING/Automated/Export/GCMS-2/output.
	 */
	private static final String EXPORT = "/operacion/extraccion/TESTING/Automated/Export/";
	/** The last two lines of a finished export's log: a prefix, then the process number. */
	private static final String LAST_LINES = "%1$s<mensaje>ExportProcess[%2$s].start:Fin del proceso de extracci\u00f3n.</mensaje>\n"
			+ "%1$s<mensaje>ExportProcess[%2$s].start:Cerrando fichero de log del proceso</mensaje>\n";

	/**
	 * As a class rule, the folder exists from before start until after stop, so every test shares
	 * one root, home and work folder. Files left by one test stay for the next, which is why each
	 * test uses case names of its own.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SshServer server;
	private static Path root;
	private static Path work;
	/**
	 * The values of user.home and user.dir from before start, as System.setProperty returned them,
	 * so that stop can put them back.
	 */
	private static String userHome;
	private static String userDir;
	private Reusablemethods page;

	/**
	 * One shape for the five validatingBinaries_ methods, so a single loop can call each of them
	 * by method reference with a case name.
	 */
	private interface Check {
		boolean run(String jira) throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		root = tmp.newFolder("root").toPath();
		// The key file sits beside root rather than inside it, outside the folder the server
		// serves. The login is BaseTest's, so FtpJsch and Reusablemethods, which read the same
		// settings, can sign in.
		server = SftpServer.start(22, BaseTest.usernameftp, BaseTest.passwordftp, root, root.resolveSibling("key.ser"));
		Path home = tmp.newFolder("home").toPath();
		// Writes a known_hosts line "localhost <key>" from the first key pair of the server's
		// provider, so a client that checks host keys strictly, as
		// listDirectoryListsEveryFileBelow does, accepts the server.
		write(home.resolve(".ssh/known_hosts"), "localhost "
				+ PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()));
		work = tmp.newFolder("work").toPath();
		// setProperty returns the old value, which is kept for stop. From here on, the code under
		// test finds known_hosts under home and writes its src/test/resources files under work.
		userHome = System.setProperty("user.home", home.toString());
		userDir = System.setProperty("user.dir", work.toString());
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops at once without waiting for open sessions. The ftpJsch properties set by
		// ftpJschExportsComparesRetrievesAndDeletes are cleared so they do not reach later test
		// classes.
		server.stop(true);
		System.setProperty("user.home", userHome);
		System.setProperty("user.dir", userDir);
		System.clearProperty("ftpJsch.host");
		System.clearProperty("ftpJsch.localFolder");
	}

	@Before
	public void setUp() throws Exception {
		// Set again for every test because isFilesAvaliableLocalEmptiesTheFoldersThatExist
		// switches it to brazil. The new ExtentTest gives each test an empty log for logged() to
		// read.
		BaseTest.productUnderTest = "spain";
		BaseTest.extentLogger = new ExtentTest("SFTP export", "");
		page = new Reusablemethods(null);
	}

	/**
	 * Parent folders are made first, so a test can name a file in folders that do not exist yet;
	 * an existing file is overwritten.
	 */
	private static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(UTF_8));
	}

	private static Path remote(String path) {
		return root.resolve(EXPORT.substring(1) + path);
	}

	private static Path local(String path) {
		return work.resolve("src/test/resources/" + path);
	}

	/**
	 * File.list gives names in no set order, so they are sorted before arrays are compared. The
	 * folder must exist, because File.list returns null otherwise.
	 */
	private static String[] list(Path dir) {
		String[] names = dir.toFile().list();
		Arrays.sort(names);
		return names;
	}

	/**
	 * Captures what FtpJsch's main prints as UTF-8. System.out is put back in finally, even when
	 * main throws.
	 */
	private static String runFtpJsch() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// FtpJsch is in the default package, which a named package cannot import, so it is
			// loaded by name. The cast to Object passes the empty array as the one String[]
			// argument instead of spreading it as varargs.
			Class.forName("FtpJsch").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(stdout);
		}
		return out.toString("UTF-8");
	}

	/**
	 * FtpJsch takes its host and local folder from the ftpJsch.host and ftpJsch.localFolder
	 * properties. It creates a case folder under TESTING/Export, ends with a copy of marginals.xml
	 * in the local "Retrieve SFTP" folder and judges the export by 5073884.log. Whether or not the
	 * export succeeds, it leaves the remote Export folder empty.
	 */
	@Test
	public void ftpJschExportsComparesRetrievesAndDeletes() throws Exception {
		Path export = Files.createDirectories(root.resolve("operacion/extraccion/TESTING/Export"));
		// The "Retrieve SFTP" target is made ahead of the run; docs is its parent, where the files
		// to send lie.
		Path docs = Files.createDirectories(tmp.getRoot().toPath().resolve("docs/Retrieve SFTP")).getParent();
		write(docs.resolve("marginals.xml"), "<marginal id=\"1\"/>");
		// The log ends with LAST_LINES after a date and time prefix, so the check must find the
		// closing lines with text before each <mensaje>.
		write(docs.resolve("5073884.log"), "start\n" + String.format(LAST_LINES, "<fecha>16 03</fecha><hora>15:27:18</hora>", "5073884"));
		System.setProperty("ftpJsch.host", "localhost");
		System.setProperty("ftpJsch.localFolder", docs.toString());
		String printed = runFtpJsch();
		assertTrue(printed, printed.contains("Successfully created directory: /operacion/extraccion/TESTING/Export/GCMSQABANG-999999\n")
				&& printed.contains("The Exported set of files are : true\n") && printed.contains("Export is successful\n"));
		assertEquals("<marginal id=\"1\"/>", new String(Files.readAllBytes(docs.resolve("Retrieve SFTP/marginals.xml")), UTF_8));
		assertEquals(0, list(export).length);
		// Only the first of the two closing lines, so the second run reports failure and still
		// empties the Export folder.
		write(docs.resolve("5073884.log"), "ExportProcess[5073884].start:Fin del proceso de extracci\u00f3n.\n");
		assertTrue(runFtpJsch().contains("Export is Not successful"));
		assertEquals(0, list(export).length);
	}

	/**
	 * Stale files in the case's output, a document and a log, are removed before the local
	 * Marginals/GCMS-2.xml is uploaded under its own name, so it is the only file left.
	 */
	@Test
	public void createFileinFtpEmptiesTheOutputAndUploadsTheMarginal() throws Exception {
		write(remote("GCMS-2/output/ES_old_0001_2gfi.1"), "old");
		write(remote("GCMS-2/output/2001.log"), "old");
		write(local("Marginals/GCMS-2.xml"), "<marginal id=\"2\"/>");
		page.createFileinFTP("GCMS-2");
		assertArrayEquals(new String[] { "GCMS-2.xml" }, list(remote("GCMS-2/output")));
		assertEquals("<marginal id=\"2\"/>", new String(Files.readAllBytes(remote("GCMS-2/output/GCMS-2.xml")), UTF_8));
	}

	/**
	 * afterFileUploadFtp and afterFileUploadFtp_GCMSIF1 each take a process number and a case.
	 * Each fetches <process>.log into RetrieveSFTP/spain, checks its closing lines and compares
	 * the counts of output and expected files of its kind. It then fetches those files into
	 * FtpFromExport/spain/<case>/actual and expected and returns the actual names. GCMS-3 mixes a
	 * PDF among its _2gfi.1 files, and only the two _2gfi.1 names come back.
	 */
	@Test
	public void afterFileUploadDownloadsTheLogAndTheFilesAndReportsCounts() throws Exception {
		write(remote("GCMS-3/output/3001.log"), "start\n" + String.format(LAST_LINES, "", "3001"));
		for (String name : new String[] { "output/ES_NOV_out_0001_2gfi.1", "output/ES_NOV_out_0002_2gfi.1",
				"output/ES_NOV_out_0001.pdf", "expected/ES_NOV_exp_0001_2gfi.1", "expected/ES_NOV_exp_0002_2gfi.1" }) {
			write(remote("GCMS-3/" + name), name);
		}
		// GCMS-IF has two _gcmsIF.1 files on each side and is handled by the _GCMSIF1 form.
		write(remote("GCMS-IF/output/3002.log"), String.format(LAST_LINES, "", "3002"));
		for (String name : new String[] { "output/ES_NOV_out_0001_gcmsIF.1", "output/ES_NOV_out_0002_gcmsIF.1",
				"expected/ES_NOV_exp_0001_gcmsIF.1", "expected/ES_NOV_exp_0002_gcmsIF.1" }) {
			write(remote("GCMS-IF/" + name), name);
		}
		// _gcmsIF.1 files only, through afterFileUploadFtp
		write(remote("GCMS-IFO/output/3003.log"), String.format(LAST_LINES, "", "3003"));
		for (String name : new String[] { "0301", "0302", "0303" }) {
			write(remote("GCMS-IFO/output/MX_DOF_out_" + name + "_gcmsIF.1"), name);
			write(remote("GCMS-IFO/expected/MX_DOF_ref_" + name + "_gcmsIF.1"), name);
		}
		// failing exports: the log lacks its last line (GCMS-L), or the counts of XML files differ (GCMS-N, GCMS-NIF)
		String notCompleted = "ExportProcess[%s].start:Fin del proceso de extracci\u00f3n.\n";
		// GCMS-L holds one log for each form, and both forms must fail on it with Not Completed.
		write(remote("GCMS-L/output/3004.log"), String.format(notCompleted, "3004"));
		write(remote("GCMS-L/output/3006.log"), String.format(notCompleted, "3006"));
		Files.createDirectories(remote("GCMS-L/expected"));
		write(remote("GCMS-N/output/3005.log"), String.format(LAST_LINES, "", "3005"));
		write(remote("GCMS-NIF/output/3007.log"), String.format(LAST_LINES, "", "3007"));
		// Worked counts: GCMS-N has two _2gfi.1 outputs against one expected file, and GCMS-NIF
		// has one _gcmsIF.1 output against two, so each count check fails.
		for (String name : new String[] { "N/output/ES_NOV_out_0001_2gfi.1", "N/output/ES_NOV_out_0002_2gfi.1",
				"N/expected/ES_NOV_exp_0001_2gfi.1", "NIF/output/ES_NOV_out_0001_gcmsIF.1", "NIF/expected/ES_NOV_exp_0001_gcmsIF.1",
				"NIF/expected/ES_NOV_exp_0002_gcmsIF.1" }) {
			write(remote("GCMS-" + name), name);
		}
		// The local download folders are made beforehand; GCMS-L and GCMS-IFO get none.
		for (String dir : new String[] { "RetrieveSFTP/spain", "FtpFromExport/spain/GCMS-3/actual",
				"FtpFromExport/spain/GCMS-3/expected", "FtpFromExport/spain/GCMS-IF/actual", "FtpFromExport/spain/GCMS-IF/expected",
				"FtpFromExport/spain/GCMS-N/actual", "FtpFromExport/spain/GCMS-N/expected",
				"FtpFromExport/spain/GCMS-NIF/actual", "FtpFromExport/spain/GCMS-NIF/expected" }) {
			Files.createDirectories(local(dir));
		}
		// A FutureTask keeps what its call threw, and get rethrows it as an ExecutionException
		// whose cause's message is checked below. The LinkedHashMap keeps the expected messages in
		// the order they were put.
		Map<String, FutureTask<List<String>>> failing = new LinkedHashMap<>();
		failing.put("Export 3004 of GCMS-L is Not Completed", new FutureTask<>(() -> page.afterFileUploadFtp("3004", "GCMS-L")));
		failing.put("Export 3006 of GCMS-L is Not Completed", new FutureTask<>(() -> page.afterFileUploadFtp_GCMSIF1("3006", "GCMS-L")));
		failing.put("Count of XML Files of GCMS-N are INVALID", new FutureTask<>(() -> page.afterFileUploadFtp("3005", "GCMS-N")));
		failing.put("Count of XML Files of GCMS-NIF are INVALID",
				new FutureTask<>(() -> page.afterFileUploadFtp_GCMSIF1("3007", "GCMS-NIF")));
		// each waits for the export (100 s or 90 s): the _gcmsIF.1 checks run on other threads meanwhile
		Map<Thread, ByteArrayOutputStream> out = new ConcurrentHashMap<>();
		PrintStream stdout = System.out;
		// Each byte goes to a buffer belonging to the thread that wrote it, so the prints of calls
		// running at the same time stay apart. A ConcurrentHashMap is used because several threads
		// add buffers at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.computeIfAbsent(Thread.currentThread(), thread -> new ByteArrayOutputStream()).write(b);
			}
		}, true));
		FutureTask<List<String>> gcmsIf = new FutureTask<>(() -> page.afterFileUploadFtp_GCMSIF1("3002", "GCMS-IF"));
		FutureTask<List<String>> gcmsIfOnly = new FutureTask<>(() -> page.afterFileUploadFtp("3003", "GCMS-IFO"));
		// The threads are kept so their buffers can be looked up after the run.
		Thread gcmsIfThread = new Thread(gcmsIf);
		Thread gcmsIfOnlyThread = new Thread(gcmsIfOnly);
		List<String> gfi;
		try {
			gcmsIfThread.start();
			gcmsIfOnlyThread.start();
			failing.values().forEach(task -> new Thread(task).start());
			// GCMS-3 runs on the test's own thread, so its prints land in that thread's buffer.
			// The result is copied into an ArrayList and sorted, since the server's listing order
			// is not fixed.
			gfi = new ArrayList<>(page.afterFileUploadFtp("3001", "GCMS-3"));
			Collections.sort(gfi);
			assertEquals(Arrays.asList("ES_NOV_out_0001_2gfi.1", "ES_NOV_out_0002_2gfi.1"), gfi);
			// get waits for the thread's call to end, so the buffer reads further down see
			// everything that call printed.
			List<String> gcmsIfFiles = new ArrayList<>(gcmsIf.get());
			Collections.sort(gcmsIfFiles);
			assertEquals(Arrays.asList("ES_NOV_out_0001_gcmsIF.1", "ES_NOV_out_0002_gcmsIF.1"), gcmsIfFiles);
			// afterFileUploadFtp returns no names when the output holds only _gcmsIF.1 files,
			// though its count check passes, as the prints below show.
			assertEquals(Collections.emptyList(), gcmsIfOnly.get());
			for (Map.Entry<String, FutureTask<List<String>>> task : failing.entrySet()) {
				try {
					// A normal return means the call did not fail, which fails the test. fail's
					// AssertionError is not an ExecutionException, so it escapes the catch.
					fail("returned " + task.getValue().get());
				} catch (ExecutionException e) {
					assertEquals(task.getKey(), e.getCause().getMessage());
				}
			}
		} finally {
			// System.out is restored before any buffer is read, and even when an assertion fails,
			// so later tests print to the console again.
			System.setOut(stdout);
		}
		String printed = out.get(Thread.currentThread()).toString();
		assertTrue(printed, printed.contains("Export is Completed") && printed.contains("Count of XML Files are Equal"));
		printed = out.get(gcmsIfThread).toString();
		assertTrue(printed, printed.contains("Export is Completed") && printed.contains("Count of XML Files are Equal"));
		printed = out.get(gcmsIfOnlyThread).toString();
		// the three files counted once on each side, in the server's listing order
		assertEquals(printed, 2, Pattern.compile("\\[030\\d, 030\\d, 030\\d\\]\n3\n").matcher(printed).results().count());
		assertTrue(printed, printed.contains("Count of XML Files are Equal"));
		// Every call, the failing ones included, fetched its log before its checks: seven logs,
		// 3001 to 3007.
		assertArrayEquals(new String[] { "3001.log", "3002.log", "3003.log", "3004.log", "3005.log", "3006.log", "3007.log" },
				list(local("RetrieveSFTP/spain")));
		// Only the returned names were fetched into actual, so GCMS-3's PDF is not there.
		assertArrayEquals(gfi.toArray(), list(local("FtpFromExport/spain/GCMS-3/actual")));
		assertArrayEquals(new String[] { "ES_NOV_exp_0001_2gfi.1", "ES_NOV_exp_0002_2gfi.1" },
				list(local("FtpFromExport/spain/GCMS-3/expected")));
		assertArrayEquals(new String[] { "ES_NOV_exp_0001_gcmsIF.1", "ES_NOV_exp_0002_gcmsIF.1" },
				list(local("FtpFromExport/spain/GCMS-IF/expected")));
		// Their names were already checked through the returned list; only the count is checked
		// here.
		assertEquals(2, list(local("FtpFromExport/spain/GCMS-IF/actual")).length);
	}

	/**
	 * checkingExceptionLogFile reads the local RetrieveSFTP/spain/<process>.log. It gives false
	 * for a log with an exception line and true for one that ends with LAST_LINES.
	 */
	@Test
	public void checkingExceptionLogFileFindsAnException() throws Exception {
		write(local("RetrieveSFTP/spain/4001.log"), "ExportProcess[4001].start: java.io.IOException: disk full\n");
		write(local("RetrieveSFTP/spain/4002.log"), String.format(LAST_LINES, "", "4002"));
		assertFalse(page.checkingExceptionLogFile("4001", "GCMS-4"));
		assertTrue(page.checkingExceptionLogFile("4002", "GCMS-4"));
	}

	@Test
	public void isFilesAvaliableLocalEmptiesTheFoldersThatExist() throws Exception {
		// brazil moves every local folder the three methods use to the brazil subfolders.
		BaseTest.productUnderTest = "brazil";
		String[] dirs = { "FtpFromExport/brazil/GCMS-5/actual", "FtpFromExport/brazil/GCMS-5/expected", "RetrieveSFTP/brazil" };
		for (String dir : dirs) {
			write(local(dir + "/ES_NOV_0001_2gfi.1"), "x");
		}
		// Each method returns true for an existing folder and leaves that folder empty.
		assertTrue(page.isFilesAvaliableLocalActual("GCMS-5"));
		assertTrue(page.isFilesAvaliableLocalExpected("GCMS-5"));
		assertTrue(page.isFilesAvaliableLocalLogFiles("GCMS-5"));
		for (String dir : dirs) {
			assertEquals(dir, 0, list(local(dir)).length);
		}
		// Files.delete removes only an empty folder, so this step also relies on the emptying
		// above. Afterwards the log check gives false, as do the checks on GCMS-0, whose folders
		// were never made.
		Files.delete(local("RetrieveSFTP/brazil"));
		assertFalse(page.isFilesAvaliableLocalActual("GCMS-0"));
		assertFalse(page.isFilesAvaliableLocalExpected("GCMS-0"));
		assertFalse(page.isFilesAvaliableLocalLogFiles("GCMS-5"));
	}

	/**
	 * Worked cases for each kind: GCMS-6S has a and b on both sides and passes. GCMS-6C lacks b in
	 * output, one file against two, and fails. GCMS-6N has a and c against a and b, so the counts
	 * are equal but a name differs, and it fails except for PNG.
	 */
	@Test
	public void validatingBinariesComparesCountsAndNames() throws Exception {
		String[] kinds = { "pdf", "rtf", "tif", "png", "jpg" };
		Check[] checks = { page::validatingBinaries_PDF, page::validatingBinaries_RTF, page::validatingBinaries_TIF,
				page::validatingBinaries_PNG, page::validatingBinaries_JPG };
		for (String jira : new String[] { "GCMS-6S", "GCMS-6C", "GCMS-6N" }) {
			write(remote(jira + "/output/6001.log"), "log");
			write(remote(jira + "/expected/ES_NOV_exp_0001_2gfi.1"), "xml");
			for (String kind : kinds) {
				write(remote(jira + "/expected/a." + kind), "a");
				write(remote(jira + "/expected/b." + kind), "b");
				write(remote(jira + "/output/a." + kind), "a");
			}
		}
		for (String kind : kinds) {
			write(remote("GCMS-6S/output/b." + kind), "b");
			write(remote("GCMS-6N/output/c." + kind), "c");
		}
		for (int i = 0; i < kinds.length; i++) {
			assertTrue(kinds[i] + " same", checks[i].run("GCMS-6S"));
			assertFalse(kinds[i] + " count", checks[i].run("GCMS-6C"));
			// PNG: only the counts are compared
			assertEquals(kinds[i] + " names", kinds[i].equals("png"), checks[i].run("GCMS-6N"));
		}
	}

	/**
	 * listDirectory walks the remote folder down through its subfolders and adds the full path of
	 * each file but not of any folder, so the empty folder adds nothing.
	 */
	@Test
	public void listDirectoryListsEveryFileBelow() throws Exception {
		String dir = EXPORT + "GCMS-7/output";
		write(remote("GCMS-7/output/a.xml"), "a");
		write(remote("GCMS-7/output/img/b.png"), "b");
		write(remote("GCMS-7/output/img/deep/c.tif"), "c");
		Files.createDirectories(remote("GCMS-7/output/empty"));
		JSch jsch = new JSch();
		// The session checks the host key against the known_hosts file written in start.
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		Session session = jsch.getSession(BaseTest.usernameftp, "localhost", 22);
		session.setConfig("StrictHostKeyChecking", "yes");
		session.setPassword(BaseTest.passwordftp);
		session.connect();
		ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
		sftp.connect();
		List<String> files = new ArrayList<>();
		Reusablemethods.listDirectory(sftp, dir, files);
		session.disconnect();
		Collections.sort(files);
		assertEquals(Arrays.asList(dir + "/a.xml", dir + "/img/b.png", dir + "/img/deep/c.tif"), files);
	}

	/**
	 * Turns the current ExtentTest's entries into "STATUS details" strings and swaps in a fresh
	 * ExtentTest, so each call sees only what was logged since the previous one.
	 */
	private static List<String> logged() {
		List<String> entries = BaseTest.extentLogger.getTest().getLogList().stream()
				.map(log -> log.getLogStatus().name() + " " + log.getDetails()).collect(Collectors.toList());
		BaseTest.extentLogger = new ExtentTest("SFTP export", "");
		return entries;
	}

	/**
	 * compareXML and compareXMLforBrazil pair each actual file with the expected file named with
	 * exp or ref in place of out, and log a FAIL or PASS entry with the percent of matching text.
	 * They return false when any pair is below 100 or when the case's folders are missing.
	 */
	@Test
	public void compareXmlLogsThePercentMatchOfEachPair() throws Exception {
		List<String> actual = Arrays.asList("ES_NOV_out_0001_2gfi.1", "ES_NOV_out_0002_txt_2gfi.1", "ES_NOV_out_0003_2gfi.1");
		for (String name : actual) {
			write(local("FtpFromExport/spain/GCMS-8/actual/" + name), "<doc>text</doc>");
			write(local("FtpFromExport/spain/GCMS-8/expected/" + name.replace("out", "exp")), "<doc>text</doc>");
		}
		// The first pair differs in one word of four, "c" against "x", so three of four agree and
		// the pair scores 75.0.
		write(local("FtpFromExport/spain/GCMS-8/actual/" + actual.get(0)), "<doc>a b c d</doc>");
		write(local("FtpFromExport/spain/GCMS-8/expected/ES_NOV_exp_0001_2gfi.1"), "<doc>a b x d</doc>");
		// The two file names are joined by "and" with no spaces, as in the logged text.
		String pair = "GCMS-8 : Delta text percentage Comparison between : ES_NOV_out_000%1$sandES_NOV_exp_000%1$sis :%2$s";
		String first = String.format("FAIL " + pair, "1_2gfi.1", "75.0");
		String second = String.format("PASS " + pair, "2_txt_2gfi.1", "100.0");
		String third = String.format("PASS " + pair, "3_2gfi.1", "100.0");
		// a pair below 100 fails the comparison, though a later pair matches
		assertFalse(Reusablemethods.compareXML(null, "GCMS-8", actual));
		List<String> entries = logged();
		assertEquals(Arrays.asList(first, second, third), entries.subList(0, 3));
		// After the pair entries comes a closing FAIL entry that carries the 75.0.
		assertTrue(entries.get(3), entries.get(3).startsWith("FAIL GCMS-8 : Comparing process") && entries.get(3).contains("is :75.0"));
		assertTrue(Reusablemethods.compareXML(null, "GCMS-8", actual.subList(1, 3)));
		assertEquals(Arrays.asList(second, third), logged());
		// compareXMLforBrazil logs nothing for the _txt_ file, so only the first and third pairs
		// appear; with the failing pair left out, it passes.
		assertFalse(Reusablemethods.compareXMLforBrazil(null, "GCMS-8", actual));
		assertEquals(Arrays.asList(first, third), logged().subList(0, 2));
		assertTrue(Reusablemethods.compareXMLforBrazil(null, "GCMS-8", actual.subList(1, 3)));
		assertEquals(Arrays.asList(third), logged());
		// GCMS-0 has no local folders, so each method returns false and logs one FAIL entry, spelt
		// as the code logs it.
		assertFalse(Reusablemethods.compareXML(null, "GCMS-0", actual));
		assertFalse(Reusablemethods.compareXMLforBrazil(null, "GCMS-0", actual));
		List<String> failures = logged();
		assertEquals(2, failures.size());
		for (String failure : failures) {
			assertTrue(failure, failure.startsWith("FAIL GCMS-0 : Comparing process of expected to actual xml falied"));
		}
		// each file is compared with the expected file of its own document, though both numbers end in 1
		List<String> documents = Arrays.asList("ES_X_out_0031_gcmsIF.1", "ES_X_out_0041_gcmsIF.1");
		for (String name : documents) {
			write(local("FtpFromExport/spain/GCMS-9/actual/" + name), "<g>" + name + "</g>");
			// The expected names use ref where GCMS-8 used exp.
			write(local("FtpFromExport/spain/GCMS-9/expected/" + name.replace("out", "ref")), "<g>" + name + "</g>");
		}
		assertTrue(Reusablemethods.compareXML(null, "GCMS-9", documents));
		assertTrue(Reusablemethods.compareXMLforBrazil(null, "GCMS-9", documents));
	}
}
