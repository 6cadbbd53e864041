// Stands in for the Jira server that 002_dortevan's connectors and ConnectorEntry talk to: an in-memory server of the
// Jira REST API v2 paths they call (JiraRestApi over a JiraStore); other APIs (e.g. Zephyr's) can be added per path.
package stubs.jira;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * A Jira server on localhost, in memory, taking any HTTP basic credentials; it serves one request at a time. Start
 * with {@code main(port)}, or in-process: {@code new JiraServer(0)} (a free port), {@code start()}, {@code stop()}.
 */
public class JiraServer {

    private final HttpServer http;
    private final JiraStore store = new JiraStore();

    /** A server on the port (0 for a free one) serving rest/api/2/; not yet started. */
    public JiraServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        addApi("/rest/api/2/", new JiraRestApi(store));
    }

    /** Serves another API under a path prefix ending with "/", e.g. "/rest/zephyr/latest/". */
    public void addApi(String pathPrefix, JsonHandler api) {
        http.createContext(pathPrefix, api);
    }

    public JiraStore getStore() {
        return store;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server URL as ConnectorEntry's -S takes it, ending with "/". */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the port, then the names of released versions. Serves Zephyr too; runs until stopped. */
    public static void main(String[] args) throws IOException {
        JiraServer server = new JiraServer(Integer.parseInt(args[0]));
        server.addApi("/rest/zephyr/latest/", new ZephyrApi(server.getStore(), List.of(args).subList(1, args.length)));
        server.start();
        System.out.println("Jira stand-in serving " + server.getUrl() + "rest/api/2/ and rest/zephyr/latest/");
    }
}
