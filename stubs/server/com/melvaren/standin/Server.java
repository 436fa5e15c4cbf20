/*
 * The stand-in backend: a small working replacement of the app's server, for this machine only.
 * One HttpServer answers the JSON API under /api (OnescholarApi.APIOFFICIAL) and the web pages
 * under /site.com (OnescholarApi.WEBOFFICIAL). Route classes register their handlers by path:
 *     s.api("/auth/login", AuthRoutes::login);     s.web("/Home/applogin", WebRoutes::applogin);
 * Paths match exactly and case-sensitively; a path registered with a trailing "*" matches by prefix.
 * An unknown /site.com path gets a plain page titled after the path; any other unknown path a 404.
 */
package com.melvaren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {

    public interface Handler {
        void handle(Exchange ex) throws Exception;
    }

    private static String testBase;

    private final Map<String, Handler> routes = new HashMap<>();

    public void api(String path, Handler h) {
        routes.put("/api" + path, h);
    }

    public void web(String path, Handler h) {
        routes.put("/site.com" + path, h);
    }

    /** Starts the server on the port (0 = a free one) and returns the port it is bound to. */
    public static int start(int port) {
        Server s = new Server();
        AuthRoutes.register(s);
        UserRoutes.register(s);
        WebRoutes.register(s);
        IndexRoutes.register(s);
        ArticleRoutes.register(s);
        BookRoutes.register(s);
        CommunityRoutes.register(s);
        NoteRoutes.register(s);
        PayRoutes.register(s);
        SiteRoutes.register(s);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            HttpHandler h = s::dispatch;
            http.createContext("/api", h);
            http.createContext("/site.com", h);
            http.createContext("/", h);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            return http.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the server once (per class loader: each Robolectric sandbox has its own copy and
     * store) on a free port and points the app at it through the property onescholar.server.
     */
    public static synchronized String startForTests() {
        if (testBase == null) {
            testBase = "http://127.0.0.1:" + start(0);
            System.setProperty("onescholar.server", testBase);
        }
        return testBase;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8231);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + port
                + " (API under /api, web pages under /site.com)");
    }

    private void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        try {
            Exchange ex = new Exchange(http);
            Handler h = find(path);
            if (h == null) {
                System.out.println("stand-in: 404 " + http.getRequestMethod() + " " + http.getRequestURI());
                ex.send(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes("UTF-8"));
                return;
            }
            synchronized (Store.get()) {
                h.handle(ex);
            }
        } catch (Exception e) {
            System.out.println("stand-in: failed " + http.getRequestURI());
            e.printStackTrace(System.out);
            byte[] b = "{\"error\":50000,\"msg\":\"server error\"}".getBytes("UTF-8");
            http.sendResponseHeaders(500, b.length);
            http.getResponseBody().write(b);
        } finally {
            http.close();
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        for (String key : routes.keySet()) {
            if (h == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best != null) {
            h = routes.get(best);
        }
        if (h == null && path.startsWith("/site.com")) {
            h = WebRoutes::plainPage;
        }
        return h;
    }
}
