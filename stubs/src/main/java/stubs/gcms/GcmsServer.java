// Stands in for the GCMS web application that 001_com's page objects drive: plain HTML pages on localhost with the
// login form, the header links, the product workbench pages and the Novus export form. Sessions live in memory.
package stubs.gcms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class GcmsServer {

	/** The title of the login page, which signing off leads back to. */
	public static final String WELCOME = "Bienvenido a la aplicaci\u00f3n de WIP";

	private static final Map<String, String> TITLES = Map.of("/home", "Home", "/wip", "WIP", "/help", "Help",
			"/parts", "Product parts", "/generation", "Generation", "/novus", "Novus export", "/alert", "Alert",
			"/relationships/document", "Document relationships",
			"/relationships/affects", "NORM relationships affects",
			"/relationships/affectedby", "NORM relationships affected by");

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
	private final AtomicInteger lastProcess = new AtomicInteger(1000);

	/** Serves the pages on localhost:port (0 picks a free port) for the accounts given as user:password. */
	public static HttpServer start(int port, String... accounts) throws IOException {
		GcmsServer gcms = new GcmsServer();
		for (String account : accounts) {
			String[] userPassword = account.split(":", 2);
			gcms.passwords.put(userPassword[0], userPassword[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", gcms::handle);
		server.start();
		return server;
	}

	/** Arguments: port, then one or more user:password accounts. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("GCMS stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		Map<String, String> form = parse(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery());
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String sessionId = cookie == null ? "" : cookie.replaceAll(".*GCMSSESSION=([^;]*).*", "$1");
		Map<String, String> session = sessions.get(sessionId);
		if (path.equals("/login") && post) {
			String user = form.getOrDefault("username", "");
			if (!form.getOrDefault("password", "").equals(passwords.get(user))) {
				send(exchange, 200, WELCOME, "<p id='error'>Wrong user or password</p>" + loginForm());
				return;
			}
			sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, new HashMap<>(Map.of("user", user, "language", form.getOrDefault("selectedLanguage", ""))));
			exchange.getResponseHeaders().add("Set-Cookie", "GCMSSESSION=" + sessionId + "; Path=/");
			redirect(exchange, "/wip");
		} else if (path.equals("/logout")) {
			sessions.remove(sessionId);
			redirect(exchange, "/");
		} else if (session == null || path.equals("/")) {
			send(exchange, path.equals("/") ? 200 : 401, WELCOME, loginForm());
		} else if (!TITLES.containsKey(path)) {
			send(exchange, 404, "GCMS: Not found", "Not found: " + path);
		} else {
			send(exchange, 200, "GCMS: " + TITLES.get(path), page(path, post, form, session));
		}
	}

	private static String loginForm() {
		return "<form method='post' action='/login'>User <input name='username'> Password <input type='password' name='password'>"
				+ " <select name='selectedLanguage'><option>Espa\u00f1ol</option><option>English</option></select>"
				+ " <input type='submit' value='Logon'></form>";
	}

	private String page(String path, boolean post, Map<String, String> form, Map<String, String> session) {
		StringBuilder html = new StringBuilder("<div id='header'><span id='user'>" + session.get("user") + " ("
				+ session.get("language") + ")</span> <a href='/home'>Home</a> <a id='lnkHeaderWIP' href='/wip'>WIP</a>"
				+ " <a id='mnuWorkbench' href='/parts'>Product workbench</a> <a id='lnkHelp' href='/help' target='_blank'>Help</a>"
				+ " <a id='lnkHeaderLogOut' href='/logout'>Log out</a></div>");
		if (path.equals("/home") || path.equals("/wip") || path.equals("/help")) {
			return html.toString();
		}
		html.append("<div id='tabs'><a id='tabProductParts' href='/parts'>Product parts</a>"
				+ " <a id='tabGeneration' href='/generation'>Generation</a> <a id='tabAlert' href='/alert'>Alert</a></div>");
		if (path.equals("/generation")) {
			html.append("<div id='subMenu'><a id='lnkNovus' href='/novus'>Novus</a>"
					+ " <a id='lnkDocumentRelationships' href='/relationships/document'>Document relationships</a>"
					+ " <a id='lnkNormAffects' href='/relationships/affects'>NORM relationships affects</a>"
					+ " <a id='lnkNormAffectedBy' href='/relationships/affectedby'>NORM relationships affected by</a></div>");
		} else if (path.equals("/novus")) {
			if (form.containsKey("configuration")) {
				session.put("configuration", form.get("configuration"));
			}
			html.append(novusForm(session.get("configuration")));
			if (post) {
				form.put("configuration", session.get("configuration"));
				html.append("<p>Export process <span id='lblProcessNumber'>" + lastProcess.incrementAndGet()
						+ "</span> started with:</p><pre id='exportRequest'>" + new TreeMap<>(form).entrySet().stream()
								.map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining("\n")) + "</pre>");
			}
		}
		return html.toString();
	}

	private static String novusForm(String configuration) {
		return "<form action='/novus'><select id='selConfiguracion' name='configuration'>"
				+ options(configuration, "Default", "Legislation") + "</select>"
				+ " <input type='submit' id='btnLoadConfiguration' value='Load'></form>"
				+ "<p id='configuration'>Configuration loaded: " + configuration + "</p>"
				+ "<form method='post' action='/novus'>Format <select id='selFormato' name='format'>"
				+ options(null, "2gfi", "gcmsIF", "pdf", "rtf") + "</select>"
				+ " Advanced settings <input type='checkbox' id='chkAdvancedSettings' name='advanced'"
				+ " onclick=\"document.getElementById('advanced').style.display = this.checked ? 'block' : 'none'\">"
				+ "<div id='advanced' style='display:none'>Operation <select id='selOperation' name='operation'>"
				+ options(null, "Insert", "Update", "Delete") + "</select> Runners <select id='selRunners' name='runners'>"
				+ options(null, "1", "2", "4") + "</select> Log level <select id='selLogLevel' name='logLevel'>"
				+ options(null, "INFO", "DEBUG", "ERROR") + "</select>"
				+ " Final step script <input id='txtFinalStepScript' name='finalStepScript' value='finalStep.sh'></div>"
				+ "Directory <input id='txtDirectorio' name='directory'>"
				+ " <input type='radio' name='selection' value='all' checked>All"
				+ " <input type='radio' id='radMarginal' name='selection' value='marginal'>Marginal id"
				+ " <input id='txtMarginalId' name='marginalId'> E-mails <textarea id='listAddressEmails' name='emails'></textarea>"
				+ " Initial step script <input id='txtInitialStepScript' name='initialStepScript'>"
				+ " OmniMark <input id='txtOmniMark' name='omniMark'>"
				+ " Document level <input type='checkbox' id='chkDocumentLevel' name='documentLevel'>"
				+ " Novus database <select id='selDatabaseNovus' name='database'>" + options(null, "NOVUS_QA", "NOVUS_PROD")
				+ "</select> <input type='submit' id='btnGenerate' value='Generate'></form>";
	}

	private static String options(String selected, String... values) {
		return Arrays.stream(values).map(value -> "<option" + (value.equals(selected) ? " selected" : "") + ">" + value
				+ "</option>").collect(Collectors.joining());
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> form = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		exchange.sendResponseHeaders(303, -1);
		exchange.close();
	}

	private static void send(HttpExchange exchange, int status, String title, String body) throws IOException {
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
