/*
 * Stand-in for the Kinita server (https://api.notify-host.example:443/api-server/),
 * which can't be had here: the calls that UwnNotifier makes, and the sending side,
 * kept in memory. It listens on 127.0.0.1:443 with the default SSLContext (the
 * build's keystore); the test JVM's hosts file points the server's name here.
 */
package kinita;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KinitaServer implements HttpHandler {

	private static final String BASE = "/api-server/";

	/** applicationId to its settings, as given when it starts. */
	private final JSONObject applications;
	/** guid to device: applicationId, password, pushNotificationId, deviceType, enabled. */
	public final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
	/** every message sent: deviceGuid, messageId, subject, content, time, actions, status. */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();

	private final HttpsServer server;

	public KinitaServer(JSONObject applications) throws IOException, GeneralSecurityException {
		this.applications = applications;
		this.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		this.server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		this.server.createContext(BASE, this);
		this.server.start();
	}

	public void stop() {
		this.server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			String method = exchange.getRequestMethod();
			String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
			synchronized (this) {
				JSONObject device = this.authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
				if (method.equals("POST") && path.length == 2 && path[1].equals("device")) {
					answer = this.createDevice(request);
				} else if (device == null) {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"kinita\"");
					answer = null;
					status = 401;
				} else if (path.length == 3 && path[1].equals("application")
						&& path[2].equals(device.getString("applicationId"))) {
					answer = new JSONObject().put("settings", this.applications.getJSONObject(path[2]));
				} else if (path.length >= 3 && path[1].equals("device") && path[2].equals(device.getString("guid"))) {
					answer = this.deviceCall(method, path, device, request);
				} else {
					answer = null;
				}
			}
			if (answer == null && status == 200) {
				status = 404;
			}
		} catch (JSONException ex) {
			answer = null;
			status = 400;
		}
		if (answer == null) {
			answer = new JSONObject();
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	private JSONObject authenticate(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
				StandardCharsets.UTF_8).split(":", 2);
		JSONObject device = this.devices.get(credentials[0]);
		if (device != null && credentials.length == 2 && credentials[1].equals(device.optString("password"))) {
			return device;
		}
		return null;
	}

	private JSONObject createDevice(JSONObject request) throws JSONException {
		String applicationId = request.getString("applicationId");
		if (!this.applications.has(applicationId)) {
			return null;
		}
		String guid = UUID.randomUUID().toString();
		JSONObject device = new JSONObject(request.toString()).put("guid", guid);
		device.remove("options");
		this.devices.put(guid, device);

		JSONObject answer = new JSONObject().put("guid", guid);
		JSONObject options = request.optJSONObject("options");
		if (options != null && options.optBoolean("include_settings")) {
			answer.put("application", new JSONObject().put("settings", this.applications.getJSONObject(applicationId)));
		}
		return answer;
	}

	private JSONObject deviceCall(String method, String[] path, JSONObject device, JSONObject request)
			throws JSONException {
		String guid = device.getString("guid");
		if (method.equals("PUT") && path.length == 3) {
			device.put("pushNotificationId", request.get("pushNotificationId"));
			device.put("deviceType", request.get("deviceType"));
			device.put("enabled", request.getBoolean("enabled"));
			return device;
		}
		if (path.length < 4 || !path[3].equals("message")) {
			return null;
		}
		if (method.equals("POST") && path.length == 4) {
			JSONObject message = new JSONObject(request.toString());
			message.put("deviceGuid", guid);
			message.put("messageId", UUID.randomUUID().toString());
			message.put("time", System.currentTimeMillis());
			message.put("status", "SENT");
			if (!message.has("actions")) {
				message.put("actions", new JSONArray());
			}
			this.messages.add(message);
			return message;
		}
		if (method.equals("GET") && path.length == 6 && path[4].equals("status")) {
			JSONArray listed = new JSONArray();
			for (JSONObject message : this.messages) {
				if (message.getString("deviceGuid").equals(guid) && message.getString("status").equals(path[5])) {
					listed.put(new JSONObject(message.toString()));
					if (path[5].equals("SENT")) {
						message.put("status", "DELIVERED");
					}
				}
			}
			return new JSONObject().put("messages", listed);
		}
		if (method.equals("PUT") && path.length == 5) {
			for (JSONObject message : this.messages) {
				if (message.getString("deviceGuid").equals(guid) && message.getString("messageId").equals(path[4])) {
					return message.put("status", request.getString("status"));
				}
			}
		}
		return null;
	}
}
