// Stands in for the SFTP server that receives the GCMS exports (/operacion/extraccion…/TESTING/...), which 001_com's
// Reusablemethods and the FtpJsch program reach through jsch: Apache MINA SSHD serving SFTP over a local folder.
package stubs.sftp;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SFTP server on a port, with one user and password, whose "/" is a local root folder; its host key is generated
 * once into a file and read from it afterwards, so that its known_hosts line stays valid.
 */
public final class SftpServer {

    private SftpServer() {
    }

    /** Starts the server; stop it with {@code stop()}. Port 0 takes a free port ({@code getPort()} tells which). */
    public static SshServer start(int port, String user, String password, Path root, Path hostKeyFile)
            throws IOException {
        SshServer server = SshServer.setUpDefaultServer();
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKeyFile));
        server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
        server.start();
        return server;
    }

    /**
     * Arguments, each optional in turn: port (22), user (sftpuser), password ({@code <password>}, as FtpJsch sends),
     * root folder (sftp-root), host-key file (sftp-hostkey.ser).
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(arg(args, 0, "22"));
        Path root = Paths.get(arg(args, 3, "sftp-root"));
        SshServer server = start(port, arg(args, 1, "sftpuser"), arg(args, 2, "<password>"), root,
                Paths.get(arg(args, 4, "sftp-hostkey.ser")));
        System.out.println("SFTP server on port " + server.getPort() + " serving " + root.toAbsolutePath());
        Thread.currentThread().join();
    }

    private static String arg(String[] args, int index, String fallback) {
        return args.length > index ? args[index] : fallback;
    }
}
