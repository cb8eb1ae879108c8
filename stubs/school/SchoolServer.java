// Stand-in for the school's web server: the .ashx endpoints and files the app calls.
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.*;

public class SchoolServer {
	private static final String[] ENCODED = { "username", "contents", "title", "quyu", "lianxiren", "stuname" };
	private static final String[] CLASS = { "schcode", "gradenum", "classnum" };
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	private SchoolServer(JSONObject data) throws Exception {
		this.data = data;
		JSONObject f = data.optJSONObject("files");
		for (Iterator<String> it = f == null ? Collections.<String>emptyIterator() : f.keys(); it.hasNext();) {
			String k = it.next(), v = f.getString(k);
			files.put(k, v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static SchoolServer start(String dataJson) {
		try {
			return new SchoolServer(new JSONObject(dataJson));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		start(new String(Files.readAllBytes(Paths.get(args[0])), UTF_8));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes(), out;
		if ("GET".equals(ex.getRequestMethod())) {
			out = files.get(path);
		} else {
			try {
				JSONObject r = answer(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
				out = r == null ? null : r.toString().getBytes(UTF_8);
			} catch (Exception e) {
				out = "{\"process_state\":false,\"data\":\"\"}".getBytes(UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private JSONObject answer(String path, String type, byte[] body) throws Exception {
		JSONObject q = new JSONObject();
		List<Object[]> parts = new ArrayList<>();
		if (type != null && type.startsWith("multipart/")) {
			parts = multipart(type, body);
			for (Object[] p : parts)
				if (p[1] == null) q.put((String) p[0], new String((byte[]) p[2], UTF_8));
		} else {
			for (String kv : new String(body, UTF_8).split("&"))
				if (kv.startsWith("data="))
					q = new JSONObject(kv.startsWith("data={") ? kv.substring(5) : URLDecoder.decode(kv.substring(5), UTF_8));
			for (String k : ENCODED)
				if (q.has(k))
					q.put(k, URLDecoder.decode(q.getString(k), UTF_8));
		}
		JSONArray a = new JSONArray();
		switch (path) {
		case "/jiekou/studentVersion.ashx":
			return new JSONObject(data.getJSONObject("version").toString()).put("process_state", true);
		case "/jiekou/yzm.ashx": {
			// The verification code goes to standard output and into codes, where codeFor reads it
			// back, rather than to the phone as a text message.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(q.getString("phone"), code);
			System.out.println("SMS to " + q.getString("phone") + ": code " + code);
			return res(true, "");
		}
		case "/jiekou/register.ashx": {
			String phone = q.getString("phone");
			JSONObject s = find("students", "phone", phone);
			if ("1".equals(q.optString("type"))) {
				if (!q.optString("yzm").equals(codes.get(phone)))
					return res(false, "验证码错误");
				if (s != null)
					return res(false, "该手机号已注册");
				list("students").put(new JSONObject().put("phone", phone).put("pwd", q.getString("pwd")));
				return res(true, "");
			}
			if (s == null)
				return res(false, "该用户未注册");
			if (s.has("username"))
				return res(false, s.optBoolean("approved") ? "资料已审核" : "资料已提交");
			s.put("username", q.getString("stuname")).put("schcode", sch(q.getString("schid")))
					.put("gradenum", q.getString("gradenum")).put("classnum", q.getString("classnum"))
					.put("hxid", q.getString("hxid")).put("approved", false);
			return res(true, "");
		}
		case "/jiekou/login_v6.ashx":
		case "/jiekou/login.ashx": {
			JSONObject s = find("students", "phone", q.optString("phone")), r = new JSONObject();
			boolean youke = s == null || !s.optBoolean("approved");
			r.put("msg", s == null ? "该用户未注册" : "OK");
			if (!youke) {
				JSONObject c = find("schools", "schcode", s.getString("schcode"));
				r.put("schid", c.getString("schid")).put("schcode", c.getString("schcode"))
						.put("schname", c.getString("schname")).put("gradenum", s.getString("gradenum"))
						.put("classnum", s.getString("classnum")).put("username", s.getString("username"))
						.put("gcname", rows("classes", s, CLASS).get(0).getString("gcname"));
			}
			if (path.endsWith("/login.ashx")) {
				r.remove("msg");
				r.remove("schid");
			}
			return res(true, r).put("youke", youke);
		}
		case "/jiekou/getZiliao.ashx":
			if ("schid".equals(q.optString("type")))
				return res(true, pick(rows("schools", q), "schname", "schcode"));
			for (JSONObject c : rows("classes", new JSONObject().put("schcode", sch(q.optString("schid"))), "schcode"))
				a.put(new JSONObject().put("gradenum", c.getString("gradenum") + "," + c.getString("classnum"))
						.put("gcname", c.getString("gcname")));
			return res(true, a);
		case "/jiekou/getstudentlist.ashx":
			for (JSONObject s : rows("students", q.put("schcode", sch(q.optString("schid"))), CLASS))
				if (s.optBoolean("approved"))
					a.put(new JSONObject().put("hxid", s.optString("hxid", s.getString("phone")))
							.put("username", s.getString("username")).put("phone", s.getString("phone")));
			return res(true, a);
		case "/customer/send.ashx":
			list("feedback").put(q.put("time", now()));
			return res(true, "");
		case "/tiantianlian/todaylist.ashx": {
			String day = "";
			for (JSONObject o : rows("tiantianlian", q))
				if (day(o).compareTo(day) > 0)
					day = day(o);
			List<JSONObject> rs = new ArrayList<>();
			for (JSONObject o : rows("tiantianlian", q))
				if (day(o).equals(day))
					rs.add(o);
			return res(true, page(rs, "id", "0", Integer.MAX_VALUE, "id", "title", "img", "time"));
		}
		case "/tiantianlian/list.ashx":
			return res(true, page(rows("tiantianlian", q), "id", q.optString("id"), 10, "id", "title", "img", "time"));
		case "/anpai/list.ashx":
			return res(true, pick(rows("anpai", q, "schcode", "years", "xueqi"), "time", "contents"));
		case "/kechengbiao/list.ashx": {
			List<JSONObject> rs = rows("kechengbiao", q, CLASS);
			return rs.isEmpty() ? res(false, "没有课程表") : res(true, pick(rs, "weekday", "c1", "c2", "c3", "c4",
					"c5", "c6", "c7", "c8", "c9", "c10"));
		}
		case "/toupiao/list.ashx":
			return res(true, page(rows("toupiao", q, CLASS), "id", q.optString("id"), Integer.MAX_VALUE, "id", "title", "time"));
		case "/toupiao/info.ashx":
			return res(true, new JSONObject().put("flag", voted(q.optString("user"), q.optString("id"))));
		case "/toupiao/ope.ashx":
			if (find("toupiao", "id", q.optString("toupiaoid")) == null || voted(q.optString("userid"), q.optString("toupiaoid")))
				return res(false, "不能重复投票");
			list("votes").put(q);
			return res(true, "");
		case "/banjiquan/list.ashx":
			a = page(rows("banjiquan", q, CLASS), "wxid", q.optString("id"), 10, "wxid", "time", "content", "username",
					"userid", "imgs", "pl");
			for (int i = 0; i < a.length(); i++)
				a.getJSONObject(i).put("imgs", wrap(a.getJSONObject(i).optJSONArray("imgs"), "imgurl"))
						.put("pl", wrap(a.getJSONObject(i).optJSONArray("pl"), "pinglun"));
			return res(true, a);
		case "/banjiquan/fabu.ashx": {
			String id = nextId("banjiquan", "wxid");
			list("banjiquan").put(q.put("wxid", id).put("content", q.remove("contents")).put("time", now())
					.put("imgs", new JSONArray()).put("pl", new JSONArray()));
			return res(true, id);
		}
		case "/banjiquan/upload.ashx":
			return upload("/banjiquan/tupian/", find("banjiquan", "wxid", q.optString("wid")), parts);
		case "/ershou/upload.ashx":
			return upload("/ershou/tupian/", find("ershou", "id", q.optString("wid")), parts);
		case "/heads/studentHead.ashx":
		case "/heads/stuhead.ashx":
			return upload("/heads/student/", null, parts);
		case "/banjiquan/pinglun.ashx": {
			JSONObject p = find("banjiquan", "wxid", q.optString("wxid"));
			if (p == null)
				return res(false, "");
			arr(p, "pl").put(q.getString("username") + ":" + q.getString("contents"));
			return res(true, "");
		}
		case "/banjiquan/mlist.ashx":
			a = page(rows("banjiquan", q, "userid"), "wxid", "0", Integer.MAX_VALUE, "wxid", "content", "time");
			for (int i = 0; i < a.length(); i++)
				a.getJSONObject(i).put("id", a.getJSONObject(i).remove("wxid"));
			return res(true, a);
		case "/banjiquan/delete.ashx":
			for (int i = 0; i < list("banjiquan").length(); i++)
				if (list("banjiquan").getJSONObject(i).optString("wxid").equals(q.optString("id"))) {
					list("banjiquan").remove(i);
					return res(true, "");
				}
			return res(false, "");
		case "/ershou/fabu.ashx": {
			String id = nextId("ershou", "id");
			list("ershou").put(q.put("id", id).put("time", now()).put("imgs", new JSONArray()));
			return res(true, id);
		}
		case "/ershou/mlist.ashx":
			return res(true, page(rows("ershou", q, "userid"), "id", "0", Integer.MAX_VALUE, "title", "jiage", "quyu", "time", "id"));
		case "/bang/list.ashx":
			return res(true, page(rows("bang", q), "id", q.optString("id"), Integer.MAX_VALUE, "id", "time", "title", "img"));
		case "/xiangce/folder.ashx":
			for (JSONObject o : rows("albums", q, CLASS)) {
				List<JSONObject> ps = rows("photos", new JSONObject().put("folder", o.getString("id")), "folder");
				a.put(new JSONObject().put("time", o.getString("time")).put("mc", o.getString("mc"))
						.put("count", String.valueOf(ps.size())).put("id", o.getString("id"))
						.put("fm", ps.isEmpty() ? "" : "S" + ps.get(0).getString("name")));
			}
			return res(true, a);
		case "/xiangce/list.ashx":
			for (JSONObject o : rows("photos", q, "folder"))
				a.put(new JSONObject().put("url", "S" + o.getString("name")));
			return res(true, a);
		}
		return null;
	}

	private JSONObject upload(String dir, JSONObject target, List<Object[]> parts) throws Exception {
		if (target == null && !dir.startsWith("/heads/"))
			return res(false, "");
		for (Object[] p : parts)
			if (p[1] != null) {
				String name = target == null ? ((String) p[1]).replaceAll("\\.jpg$", "") + ".jpg" : (String) p[1];
				files.put(dir + name, (byte[]) p[2]);
				if (target != null)
					arr(target, "imgs").put(name);
			}
		return res(true, "");
	}

	private static List<Object[]> multipart(String type, byte[] body) {
		String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] sep = ("--" + b).getBytes(ISO_8859_1);
		List<Object[]> parts = new ArrayList<>();
		for (int p = indexOf(body, sep, 0), q; p >= 0 && (q = indexOf(body, sep, p + sep.length)) >= 0; p = q) {
			int h = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), p);
			String head = new String(body, p, h - p, UTF_8);
			parts.add(new Object[] { attr(head, "name"), attr(head, "filename"), Arrays.copyOfRange(body, h + 4, q - 2) });
		}
		return parts;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static JSONObject res(boolean ok, Object data) throws Exception {
		return new JSONObject().put("process_state", ok).put("data", data);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String day(JSONObject o) {
		String t = o.optString("time");
		return t.substring(0, Math.min(10, t.length()));
	}

	private static long num(JSONObject o, String k) {
		return Long.parseLong(o.optString(k, "0"));
	}

	private static JSONArray arr(JSONObject o, String k) throws Exception {
		if (!o.has(k))
			o.put(k, new JSONArray());
		return o.getJSONArray(k);
	}

	private JSONArray list(String name) throws Exception {
		return arr(data, name);
	}

	private List<JSONObject> rows(String name, JSONObject q, String... keys) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = list(name);
		outer: for (int i = 0; i < a.length(); i++) {
			for (String k : keys)
				if (!a.getJSONObject(i).optString(k).equals(q.optString(k)))
					continue outer;
			r.add(a.getJSONObject(i));
		}
		return r;
	}

	private JSONObject find(String name, String k, String v) throws Exception {
		List<JSONObject> r = rows(name, new JSONObject().put(k, v), k);
		return r.isEmpty() ? null : r.get(0);
	}

	private String nextId(String name, String k) throws Exception {
		long m = 0;
		for (JSONObject o : rows(name, data))
			m = Math.max(m, num(o, k));
		return String.valueOf(m + 1);
	}

	private String sch(String v) throws Exception {
		for (JSONObject s : rows("schools", data))
			if (v.equals(s.optString("schid")) || v.equals(s.optString("schcode")))
				return s.getString("schcode");
		return v;
	}

	private boolean voted(String user, String id) throws Exception {
		return !rows("votes", new JSONObject().put("userid", user).put("toupiaoid", id), "userid", "toupiaoid").isEmpty();
	}

	// 按k从新到旧，只取小于after的（after为"0"或空时不限），最多max条
	private static JSONArray page(List<JSONObject> rs, String k, String after, int max, String... f) throws Exception {
		rs.sort((x, y) -> Long.compare(num(y, k), num(x, k)));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : rs)
			if (r.size() < max && (after.isEmpty() || "0".equals(after) || num(o, k) < Long.parseLong(after)))
				r.add(o);
		return pick(r, f);
	}

	private static JSONArray pick(List<JSONObject> rs, String... f) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : rs) {
			JSONObject p = new JSONObject();
			for (String k : f)
				p.put(k, o.opt(k));
			a.put(p);
		}
		return a;
	}

	private static Object wrap(JSONArray a, String key) throws Exception {
		if (a == null || a.length() == 0)
			return "";
		JSONArray r = new JSONArray();
		for (int i = 0; i < a.length(); i++)
			r.put(new JSONObject().put(key, a.get(i)));
		return r;
	}
}
