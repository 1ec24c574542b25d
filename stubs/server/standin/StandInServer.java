package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside servers (feeds, catalogue update, dealers, coupons, playlist),
 * which can't be reached here. JDK only; listens on 127.0.0.1 port 80 (http) and 443 (https,
 * with the certificate of the keystore that the build makes) and answers for any host: a request
 * for http(s)://HOST/PATH gets the file ROOT/HOST/PATH. Where the real server computes, so does
 * this one, from the files of the same host folder:
 * - .../getprodlastmod: header x-lastModification, the time the catalogue "getmobiledb" changed;
 * - .../doappimgexport?appExpDate=yyyyMMddHHmm: a zip of the files of "images/" changed after it;
 * - .../checkCoupon?code=C: the state of C in "coupons.txt" (lines "CODE valid|used|closed"),
 *   "invalid" for an unknown code; a valid code is marked used once answered.
 * Run: java stubs/server/standin/StandInServer.java ROOT KEYSTORE
 */
public class StandInServer implements HttpHandler {

	public static final String PASSWORD = "changeit";
	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final File root;
	private final HttpServer http;
	private final HttpsServer https;

	public StandInServer(File root, File keystore) throws Exception {
		this.root = root;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this);
			server.start();
		}
	}

	/** Starts on ROOT with the keystore that the build made in the folder named by standin.dir. */
	public static StandInServer start(File root) throws Exception {
		return new StandInServer(root, new File(System.getProperty("standin.dir"), "keystore.p12"));
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Puts data where a request for url finds it. */
	public File put(String url, byte[] data) throws IOException {
		URI uri = URI.create(url);
		File file = new File(new File(root, uri.getHost()), uri.getPath());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			File dir = new File(root, host);
			String path = uri.getPath();
			String query = uri.getRawQuery();

			if (path.endsWith("/getprodlastmod")) {
				File db = new File(dir, "getmobiledb");
				if (!db.exists()) {
					send(exchange, 404, new byte[0]);
					return;
				}
				String modified = new SimpleDateFormat(TIMESTAMP_PATTERN).format(new Date(db.lastModified()));
				exchange.getResponseHeaders().set("x-lastModification", modified);
				send(exchange, 200, new byte[0]);
			} else if (path.endsWith("/doappimgexport")) {
				send(exchange, 200, zipImagesAfter(new File(dir, "images"), parameter(query, "appExpDate")));
			} else if (path.endsWith("/checkCoupon")) {
				send(exchange, 200, checkCoupon(new File(dir, "coupons.txt"), parameter(query, "code")).getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(dir, path);
				if (file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0]);
		}
	}

	private static byte[] zipImagesAfter(File images, String date) throws IOException, ParseException {
		long after = date == null || date.isEmpty() ? Long.MIN_VALUE : new SimpleDateFormat("yyyyMMddHHmm").parse(date).getTime();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			File[] files = images.listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isFile() && f.lastModified() > after) {
					zip.putNextEntry(new ZipEntry(f.getName()));
					zip.write(Files.readAllBytes(f.toPath()));
					zip.closeEntry();
				}
			}
		}
		return bytes.toByteArray();
	}

	private static synchronized String checkCoupon(File coupons, String code) throws IOException {
		if (code == null || !coupons.exists())
			return "invalid";
		List<String> lines = new ArrayList<String>(Files.readAllLines(coupons.toPath(), StandardCharsets.UTF_8));
		for (int i = 0; i < lines.size(); i++) {
			String[] pieces = lines.get(i).trim().split("\\s+");
			if (pieces.length == 2 && pieces[0].equals(code)) {
				if ("valid".equals(pieces[1])) {
					lines.set(i, code + " used");
					Files.write(coupons.toPath(), lines, StandardCharsets.UTF_8);
				}
				return pieces[1];
			}
		}
		return "invalid";
	}

	private static String parameter(String query, String name) {
		if (query == null)
			return null;
		for (String pair : query.split("&")) {
			String[] pieces = pair.split("=", 2);
			if (pieces[0].equals(name))
				return pieces.length > 1 ? URLDecoder.decode(pieces[1], StandardCharsets.UTF_8) : "";
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(new File(args[0]), new File(args[1]));
		System.out.println("stand-in server on 127.0.0.1:80 and :443 serving " + args[0]);
	}
}
