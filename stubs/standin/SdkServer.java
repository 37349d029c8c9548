/*
 * Stand-in for the SDK's server (login, bootstrap, popup, button, logs, wallet): a small HTTP server on
 * 127.0.0.1 that the start and the tests run; start() points the app at it through the setting
 * Constants.SERVER_SETTING. It answers with the fields that the SDK reads. What only the real service
 * decides (notice, ban, popup, button, session refusal, wallet codes) is in settings, whose defaults
 * let login and purchase go through.
 */
package standin;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.model.M6_Signature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

	private static SdkServer running;

	/**
	 * What the real service decides, by "group.field"; "pending" is how many status polls answer -1;
	 * "raw ACTION" is answered as it is, after "delay ACTION" ms.
	 */
	public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
	/** Every request's fields, its path under "path", in the order they came. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	private final Map<String, Integer> polls = new ConcurrentHashMap<String, Integer>();
	private final String address;

	private SdkServer(String address) {
		this.address = address;
	}

	/** Starts the server once per process, points the app at it and puts back its defaults. */
	public static synchronized SdkServer start() throws IOException {
		if (running == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			final SdkServer server = new SdkServer("http://127.0.0.1:" + http.getAddress().getPort());
			http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					server.handle(exchange);
				}
			});
			http.start();
			running = server;
		}
		System.setProperty(Constants.SERVER_SETTING, running.address);
		running.reset();
		return running;
	}

	private void reset() {
		requests.clear();
		polls.clear();
		settings.clear();
		settings.put("notify.show", "false");
		settings.put("notify.notify", "Máy chủ sẽ bảo trì lúc 10 giờ.");
		settings.put("bann.banned", "false");
		settings.put("bann.url", address + "/download");
		settings.put("bann.notify", "Vui lòng tải phiên bản mới để tiếp tục.");
		settings.put("bann.button", "Tải về");
		settings.put("bann.counter", "4");
		settings.put("popup.show", "false");
		settings.put("popup.notify", address + "/promotion");
		settings.put("button.show", "true");
		settings.put("button.reddot", "false");
		settings.put("button.notify", address + "/promotion");
		settings.put("session.returnCode", "1");
		settings.put("session.message", "Thành công");
		settings.put("wallet.ErrorCode", "1");
		settings.put("wallet.Content", "Bạn có đồng ý mua vật phẩm?");
		settings.put("status.ErrorCode", "1");
		settings.put("status.ErrorCodeBilling", "0");
		settings.put("status.Content", "Giao dịch thành công");
		settings.put("pending", "0");
		settings.put("openApp.network_check", "300000");
	}

	/** The last request of an action (the "do" field, or the wallet path), or null. */
	public Map<String, String> last(String action) {
		Map<String, String> found = null;
		for (Map<String, String> request : requests)
			if (action.equals(request.get("do")) || action.equals(request.get("path")))
				found = request;
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), form);
		parse(new String(read(exchange.getRequestBody()), "UTF-8"), form);
		form.put("path", exchange.getRequestURI().getPath());
		requests.add(form);
		String reply;
		try {
			reply = answer(form);
		} catch (JSONException e) {
			reply = "";
		}
		byte[] body = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(Map<String, String> form) throws JSONException {
		String path = form.get("path");
		String action = path.startsWith("/wallet/") ? path : String.valueOf(form.get("do"));
		String delay = settings.get("delay " + action);
		if (delay != null)
			try {
				Thread.sleep(Long.parseLong(delay));
			} catch (InterruptedException e) {
			}
		String raw = settings.get("raw " + action);
		if (raw != null)
			return raw;
		if (action.equals("/wallet/balance"))
			return group("wallet").put("wTransID", "W" + UUID.randomUUID().toString().substring(0, 8))
					.put("Embedded_data", form.get("ItemID") + "|" + form.get("ServerID")).toString();
		if (action.equals("/wallet/status")) {
			String transaction = String.valueOf(form.get("TransactionID"));
			int poll = polls.containsKey(transaction) ? polls.get(transaction) + 1 : 1;
			polls.put(transaction, poll);
			JSONObject status = group("status");
			if (poll <= Integer.parseInt(settings.get("pending")))
				status.put("ErrorCode", "-1");
			return status.toString();
		}
		if (action.equals("Createv2.SendUserID")) {
			String userID = form.get("userID"), type = form.get("type");
			if (!M6_Signature.sign(new String[]{form.get("timestamp"), userID, type}).equals(form.get("sig")))
				return new JSONObject().put("returnCode", "-2").put("message", "Chữ ký không hợp lệ").toString();
			JSONObject session = group("session");
			if (!"1".equals(session.getString("returnCode")))
				return session.toString();
			String sessionID = UUID.randomUUID().toString().replace("-", "");
			return session.put("data", new JSONObject().put("userID", userID + "-" + type).put("sessionID", sessionID)
					.toString()).toString();
		}
		if (action.equals("Bootstrap.show"))
			return new JSONObject().put("notify", group("notify")).put("bann", group("bann")).toString();
		if (action.equals("Notify.show"))
			return group("notify").toString();
		if (action.equals("Bannedv2.Bann"))
			return group("bann").toString();
		if (action.equals("Popup.show"))
			return group("popup").toString();
		if (action.equals("EventButton.show"))
			return group("button").toString();
		if (action.equals("Logs.openApp"))
			return group("openApp").put("returnCode", "1").toString();
		if (action.equals("Support.show"))
			return "<html><body><h1>Chăm sóc khách hàng</h1><p>" + form.get("userID") + "</p></body></html>";
		return new JSONObject().put("returnCode", "1").toString();
	}

	private JSONObject group(String name) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> setting : settings.entrySet())
			if (setting.getKey().startsWith(name + "."))
				json.put(setting.getKey().substring(name.length() + 1), setting.getValue());
		return json;
	}

	private static void parse(String encoded, Map<String, String> form) throws IOException {
		if (encoded == null || encoded.length() == 0)
			return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
