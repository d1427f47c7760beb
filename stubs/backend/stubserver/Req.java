/*
 * Stand-in backend (stands in for the app's server under /jzww/admin/): one request read into one
 * map of fields and files, whatever way the app sent it: url query, form fields (loopj, jsoup),
 * a JSON object body (HttpNet/BaseNetWork) or multipart/form-data (SocketHttpRequester, UploadUtil).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	static final class Part {
		String filename;
		byte[] data;
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	final Map<String, String> fields = new LinkedHashMap<>();
	final Map<String, Part> files = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			multipart(body, type.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1"));
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					if (!e.getValue().isJsonNull()) {
						fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				}
			} else {
				form(text);
			}
		}
	}

	String get(String name) {
		return fields.get(name);
	}

	boolean empty(String name) {
		String v = fields.get(name);
		return v == null || v.isEmpty();
	}

	private void form(String text) {
		if (text == null || text.isEmpty() || text.equals("null")) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, delim, headEnd + 4);
			int end = next < 0 ? body.length : next;
			if (end - 2 >= headEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
			if (name.find()) {
				if (file.find()) {
					Part p = new Part();
					p.filename = file.group(1);
					p.data = data;
					files.put(name.group(1), p);
				} else {
					fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			String v = e.getValue();
			b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(v.length() > 24 ? v.substring(0, 24) + "…" : v);
		}
		for (Map.Entry<String, Part> e : files.entrySet()) {
			b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append("=<").append(e.getValue().filename).append(", ")
					.append(e.getValue().data.length).append(" bytes>");
		}
		return b.append('}').toString();
	}
}
