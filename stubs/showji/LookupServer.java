/*
 * Stand-in for the number lookup servers that datacore asks (api.showji.com and
 * jixiong.showji.com), which can't be reached here. It answers datacore's three paths in the shapes
 * that its patterns match, computed from the number asked: the place from its own small table of
 * mobile prefixes, the operator from the first three digits, the luck fields from the digits' sum.
 * Start it with "java -cp target/classes showji.LookupServer 8080"; the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080) sends datacore's requests to it.
 */
package showji;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LookupServer {

	/** 7-digit mobile prefix: province, city, area code, post code. */
	private static final Map<String, String[]> PLACES = new HashMap<>();
	static {
		PLACES.put("1391234", new String[]{"江苏", "南京", "025", "210000"});
		PLACES.put("1352100", new String[]{"上海", "上海", "021", "200000"});
		PLACES.put("1590571", new String[]{"浙江", "杭州", "0571", "310000"});
		PLACES.put("1890731", new String[]{"湖南", "长沙", "0731", "410000"});
	}
	private static final String[] LUCK = {"吉", "凶", "半吉"};
	private static final String[] LUCK_DETAIL = {"数理顺遂，诸事可成", "数理多阻，宜守不宜进", "先难后易，勤则有成"};
	private static final String[] NATURE = {"稳重踏实", "热情开朗", "聪明机敏", "温和谦逊", "果断坚毅"};
	private static final String[] NATURE_DETAIL = {"做事有始有终", "待人真诚，朋友众多", "思维敏捷，善于应变", "心思细腻，善解人意", "敢作敢为，富有魄力"};

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Locating/", exchange -> answer(exchange, location(number(exchange))));
		server.createContext("/api.aspx", exchange -> answer(exchange, luck(number(exchange))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	private static String number(HttpExchange exchange) {
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			if (pair.startsWith("m=")) {
				return pair.substring(2);
			}
		}
		return "";
	}

	private static String location(String m) {
		String[] place = PLACES.get(m.length() < 7 ? m : m.substring(0, 7));
		boolean known = place != null;
		if (!known) {
			place = new String[]{"", "", "", ""};
		}
		String corp = !known ? "" : m.matches("(13[0-2]|15[56]|18[56]).*") ? "中国联通" : m.matches("(133|153|18[019]).*") ? "中国电信" : "中国移动";
		String card = !known ? "" : corp.equals("中国电信") ? "CDMA" : "GSM";
		return "{\"Mobile\":\"" + m + "\",\"QueryResult\":\"" + (known ? "True" : "False") + "\",\"Province\":\"" + place[0]
				+ "\",\"City\":\"" + place[1] + "\",\"AreaCode\":\"" + place[2] + "\",\"PostCode\":\"" + place[3]
				+ "\",\"Corp\":\"" + corp + "\",\"Card\":\"" + card + "\"}";
	}

	private static String luck(String m) {
		int sum = 0;
		for (char c : m.toCharArray()) {
			sum += Character.isDigit(c) ? c - '0' : 0;
		}
		return "{\"JX\":\"" + LUCK[sum % LUCK.length] + "\",\"JXDetail\":\"" + LUCK_DETAIL[sum % LUCK.length]
				+ "\",\"GX\":\"" + NATURE[sum % NATURE.length] + "\",\"GXDetail\":\"" + NATURE_DETAIL[sum % NATURE.length] + "\"}";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = ("querycallback(" + json + ");").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
