package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stands in for the broker's web site that the app reads its lists from (http://127.0.0.1:18080/):
 * <pre>
 * WebAPI/Api_trade_server.aspx  trade servers as [CMS_HK_SERVER_n] sections of Key/ServerName/ServerIP/ServerPort lines (GBK)
 * WebAPI/Api_server_list.aspx   market servers, one "ip|port|name|realTime" line each (UTF-8)
 * WebAPI/Api_brokers.aspx       brokers: &lt;brokers version=".."&gt;&lt;broker&gt;&lt;key/&gt;&lt;chs/&gt;&lt;cht/&gt;&lt;/broker&gt;.. (UTF-8)
 * icons/KEY.png                 a broker's icon: a small PNG square in the broker's colour
 * WebAPI/Api_est_time.aspx      the US Eastern (EST) time now
 * </pre>
 * The lists are fields that tests may change; every answer is built from them when asked.
 */
public class WebServer {

	public static final int PORT = 18080;

	private static WebServer instance;

	/** Trade servers: {key, name, ip, port}. */
	public final List<String[]> tradeServers = new CopyOnWriteArrayList<String[]>();
	/** Market servers: {ip, port, name, realTime}. */
	public final List<String[]> marketServers = new CopyOnWriteArrayList<String[]>();
	/** Brokers: {key, simplified name, traditional name, RGB colour of the icon}. */
	public final List<String[]> brokers = new CopyOnWriteArrayList<String[]>();

	private WebServer() throws Exception {
		tradeServers.add(new String[]{"HK1", "交易服务器", "127.0.0.1", "18002"});
		marketServers.add(new String[]{"127.0.0.1", "18001", "延时行情", "0"});
		marketServers.add(new String[]{"127.0.0.1", "18001", "实时行情", "1"});
		brokers.add(new String[]{"TSCI", "不指定券商", "不指定券商", "808080"});
		brokers.add(new String[]{"FNT", "芬诺证券", "芬諾證券", "2060c0"});
		brokers.add(new String[]{"DMO", "示范证券", "示範證券", "c04020"});
		brokers.add(new String[]{"HXS", "恒信证券", "恆信證券", "20a040"});
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		// started from a daemon thread, so that the server's dispatcher thread is a daemon too
		final HttpServer httpServer = server;
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				httpServer.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	public static synchronized WebServer start() {
		if (instance == null) {
			try {
				instance = new WebServer();
			} catch (Exception e) {
				throw new IllegalStateException("web stub cannot listen on " + PORT, e);
			}
		}
		return instance;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			if (path.equals("/WebAPI/Api_trade_server.aspx")) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < tradeServers.size(); i++) {
					String[] s = tradeServers.get(i);
					text.append("[CMS_HK_SERVER_").append(i + 1).append("]\r\nKey=").append(s[0]).append("\r\nServerName=").append(s[1])
							.append("\r\nServerIP=").append(s[2]).append("\r\nServerPort=").append(s[3]).append("\r\n");
				}
				body = text.toString().getBytes("GBK");
			} else if (path.equals("/WebAPI/Api_server_list.aspx")) {
				StringBuilder text = new StringBuilder();
				for (String[] s : marketServers) {
					text.append(s[0]).append('|').append(s[1]).append('|').append(s[2]).append('|').append(s[3]).append("\r\n");
				}
				body = text.toString().getBytes("UTF-8");
			} else if (path.equals("/WebAPI/Api_brokers.aspx")) {
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<brokers version=\"" + brokers.size() + "\">\n");
				for (String[] b : brokers) {
					xml.append("<broker><key>").append(b[0]).append("</key><chs>").append(b[1]).append("</chs><cht>").append(b[2])
							.append("</cht></broker>\n");
				}
				body = xml.append("</brokers>\n").toString().getBytes("UTF-8");
			} else if (path.startsWith("/icons/") && path.endsWith(".png")) {
				String key = path.substring(7, path.length() - 4);
				for (String[] b : brokers) {
					if (b[0].equals(key)) {
						body = icon(Integer.parseInt(b[3], 16));
					}
				}
			} else if (path.equals("/WebAPI/Api_est_time.aspx")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
				body = format.format(new Date()).getBytes("UTF-8");
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** A 16 x 16 PNG filled with the colour. */
	private static byte[] icon(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
