package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: one HTTP server on loopback that serves
 * every host and path the app names. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests arrive with the full address and the host is
 * ignored. All state is in memory (State) and every answer is computed from the requests.
 * Codes "sent" by SMS land in the outbox of State, which a test reads as the phone's inbox; they
 * are also printed, for a person to read.
 */
public class StubServer implements HttpHandler {

	public final State state = new State();
	private final Account account = new Account(state);
	private final Content content = new Content(state);
	private final Files files = new Files(state);
	private final Orders orders = new Orders(state);
	private final HttpServer http;

	private StubServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on a free loopback port. */
	public static StubServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		StubServer server = new StubServer(http);
		http.createContext("/", server);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy settings at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request req = new Request(exchange);
			state.log.add(req.path + (req.action() == null ? "" : "?action=" + req.action()));
			reply = route(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		boolean drop = state.dropped.contains(exchange.getRequestURI().getPath());
		out.write(reply.body, 0, drop ? reply.body.length / 2 : reply.body.length);
		out.close();
	}

	private Reply route(Request req) {
		if (req.path.equals("/fcs/account")) {
			return account.handle(req);
		}
		if (req.path.equals("/apkQueryIntegral.do")) {
			return account.points(req.phone("accNbr"));
		}
		if (req.path.startsWith("/fcs/head/")) {
			return account.head(req.path.substring("/fcs/".length()));
		}
		if (req.path.equals("/fcs/act")) {
			return content.act(req);
		}
		if (req.path.equals("/fcs/feedBack")) {
			return content.feedback(req);
		}
		if (req.path.equals("/fcs/recommend")) {
			return content.recommend(req);
		}
		if (req.path.startsWith("/fcs/images/") || req.path.startsWith("/share_jiangsu/icons/")
				|| req.path.startsWith("/share_jiangsu/shots/")) {
			return content.image(req);
		}
		if (req.path.startsWith("/share_jiangsu/interface/")) {
			return state.appStore.handle(req);
		}
		if (req.path.equals("/fcs/selectFlowPack")) {
			return orders.catalogue(req);
		}
		if (req.path.equals("/fcs/orderFlowPack")) {
			return orders.orderFlowPack(req);
		}
		if (req.path.equals("/doubleEle/coulduse")) {
			return orders.redPackets(req);
		}
		if (req.path.equals("/fcs/version/update.xml")) {
			return files.updateXml();
		}
		Reply file = files.file(req.path);
		return file != null ? file : Reply.status(404);
	}
}
