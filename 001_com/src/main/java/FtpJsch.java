import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FtpJsch {

	/**
	 * True only when both lists print the same text, so the same elements must appear in the same
	 * order; ["a", "b"] and ["b", "a"] give false.
	 */
	public static boolean compareList(ArrayList ls1, List<String> list) {
		return ls1.toString().contentEquals(list.toString());
	}

	/**
	 * Deletes everything under path and then path itself. Subdirectories are first tried with
	 * rmdir, and a throw from that is taken as "not empty" and handled by recursing into them.
	 */
	private static void recursiveFolderDelete(ChannelSftp channelSftp, String path) throws SftpException {
		Collection<ChannelSftp.LsEntry> fileAndFolderList = channelSftp.ls(path); // Get list of folder content

		// Iterate through list of folder content
		for (ChannelSftp.LsEntry item : fileAndFolderList) {

			if (!item.getAttrs().isDir()) { // Check if it is a file (not a directory).
				channelSftp.rm(path + "/" + item.getFilename()); // Remove file from SFTP
			} else if (!(".".equals(item.getFilename()) || "..".equals(item.getFilename()))) { // If it is a subdir.
				try {
					channelSftp.rmdir(path + "/" + item.getFilename()); // Try to remove the subdir
				} catch (Exception e) { // If subdir is not empty and error occurs
					recursiveFolderDelete(channelSftp, path + "/" + item.getFilename()); // Recurse into this subdir to clear and remove it
				}
			}
		}

		// Runs only after the loop has removed every entry; anything still inside makes this rmdir
		// throw.
		channelSftp.rmdir(path); // delete the parent directory after empty
	}

	/**
	 * Returns at most the last noOfLines lines, oldest first, or fewer when the file is shorter. A
	 * negative noOfLines fails when the array is created. Zero fails with division by zero on the
	 * first line, but returns an empty list for an empty file.
	 */
	public static final List<String> tailFile(final Path source, final int noOfLines) throws IOException {
		try (Stream<String> stream = Files.lines(source)) {
			final FileBuffer fileBuffer = new FileBuffer(noOfLines);
			stream.forEach(line -> fileBuffer.collect(line));

			return fileBuffer.getLines();
		}
	}

	// Ring buffer that keeps only the last noOfLines collected lines
	private static final class FileBuffer {
		private int offset = 0;
		private final int noOfLines;
		private final String[] lines;

		public FileBuffer(final int noOfLines) {
			this.noOfLines = noOfLines;
			this.lines = new String[noOfLines];
		}

		public void collect(String line) {
			// With noOfLines 2, the third line goes to index 2 % 2 = 0 and overwrites the first.
			lines[offset++ % noOfLines] = line;
		}

		public List<String> getLines() {
			return IntStream.range(offset < noOfLines ? 0 : offset - noOfLines, offset)
					.mapToObj(idx -> lines[idx % noOfLines]).collect(Collectors.toList());
		}
	}

	public static void main(String[] args) throws JSchException, SftpException {
		String hostname = System.getProperty("ftpJsch.host", "sftp-host.example");
		String localFolder = System.getProperty("ftpJsch.localFolder", "C:\\Users\\testuser\\Documents");
		String login = "sftpuser";
		String password = "<password>";

		Properties config = new Properties();
		// Connecting fails unless the host key is already in the known_hosts file loaded below.
		config.put("StrictHostKeyChecking", "yes");

		JSch ssh = new JSch();
		ssh.setKnownHosts(Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts").toString());
		Session session = ssh.getSession(login, hostname, 22);
		session.setConfig(config);
		session.setPassword(password);
		// Keeps the session's own thread from holding the JVM open after main ends.
		session.setDaemonThread(true);
		session.connect();

		ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
		sftp.connect();
		System.out.println("Successfully connected to the SFTP Server");


		// Create a remoteDirectory

		String dirToCreate = "/operacion/extraccion/TESTING/Export/GCMSQABANG-999999";
		// Throws if the directory already exists, which happens if a run stopped before the
		// cleanup at the end.
		sftp.mkdir(dirToCreate);
		System.out.println("Successfully created directory: " + dirToCreate);


		// Export files to SFTP   (Transfer XML _Data file and Log file to SFTP)


		String localFile = Paths.get(localFolder, "marginals.xml").toString();
		String localLogFile = Paths.get(localFolder, "5073884.log").toString();
		String remoteDir = "/operacion/extraccion/TESTING/Export/GCMSQABANG-999999";
		// The target is a directory, so each file keeps its local name there.
		sftp.put(localFile, remoteDir);
		sftp.put(localLogFile, remoteDir);
		System.out.println("Successfully uploaded a file in the SFTP");

		// Test Data Export  compare List of files in SFTP :

		List<String> list = new ArrayList<>();
		// The listing includes "." and "..", which are filtered out so only the uploaded names
		// remain.
		Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
		for (ChannelSftp.LsEntry entry : files) {
			if (!entry.getFilename().equals(".") && !entry.getFilename().equals(".."))
				list.add(entry.getFilename());
		}
		System.out.println(list);
		System.out.println(list.size());

		ArrayList<String> listOne = new ArrayList<>(Arrays.asList("marginals.xml", "5073884.log"));

		// This check depends on order, and the server's listing order can differ, so the sorted
		// comparison below is the one that ignores order.
		System.out.println("When Lists are same: " + compareList(listOne, list));

		// Sort the lists and validate again
		Collections.sort(listOne);
		Collections.sort(list);
		boolean isEqual = listOne.equals(list);
		System.out.println("The Exported set of files are : " + isEqual);

		// Retrieve the files from SFTP

		String source = "/operacion/extraccion/TESTING/Export/GCMSQABANG-999999/marginals.xml";
		String destination = Paths.get(localFolder, "Retrieve SFTP").toString();
		sftp.get(source, destination);
		System.out.println("Successfully retrieved a file from the SFTP");

		// Read data from the Log file

		try {
			List<String> read = tailFile(Paths.get(localLogFile), 2);

			String delim = "";
			// Lines are joined with no separator, so the expected value is the two lines
			// concatenated the same way.
			String res = String.join(delim, read);
			System.out.println(res);

			String line1 = "<fecha>16 03</fecha><hora>15:27:18</hora><mensaje>ExportProcess[5073884].start:Fin del proceso de extracción.</mensaje>";
			String line2 = "<fecha>16 03</fecha><hora>15:27:18</hora><mensaje>ExportProcess[5073884].start:Cerrando fichero de log del proceso</mensaje>";
			String logSuccess = line1.concat(line2);
			System.out.println(logSuccess);

			if (res.equals(logSuccess)) {
				System.out.println("Export is successful");

			} else {
				System.out.println("Export is Not successful ");

			}

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error in method tailFille");

		}
		//Delete files on SFTP
		recursiveFolderDelete(sftp,dirToCreate);

		sftp.disconnect();
		session.disconnect();

	}

}
