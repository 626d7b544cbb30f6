/*
 * Stand-in for the timeline server the Twitter tab reads
 * (https://api.twitter.com/1/statuses/user_timeline.json), which can't be had. It listens over
 * HTTPS on port 443 of this machine, where the JVM's hosts file sends api.twitter.com, with the
 * self-signed key the build makes, and answers the named account's tweets from tweets.json beside
 * it, newest first, at most count of them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimelineServer {

    private static HttpsServer server;

    private TimelineServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"));
        keyStore.load(in, password);
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/1/statuses/user_timeline.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = PushServer.query(exchange.getRequestURI().getRawQuery());
                try {
                    String count = query.get("count");
                    String body = timeline(query.get("screen_name"), count == null ? 20 : Integer.parseInt(count));
                    PushServer.send(exchange, "application/json", body);
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static String timeline(String screenName, int count) throws IOException, JSONException {
        String file = System.getProperty("stubs.dir") + "/servers/tweets.json";
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        final SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);
        List<JSONObject> tweets = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject tweet = all.getJSONObject(i);
            if (tweet.getString("screen_name").equalsIgnoreCase(screenName)) {
                tweets.add(tweet);
            }
        }
        Collections.sort(tweets, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    return format.parse(b.optString("created_at")).compareTo(format.parse(a.optString("created_at")));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        JSONArray answer = new JSONArray();
        for (JSONObject tweet : tweets.subList(0, Math.min(count, tweets.size()))) {
            answer.put(new JSONObject().put("id", tweet.getLong("id")).put("text", tweet.getString("text"))
                    .put("created_at", tweet.getString("created_at")));
        }
        return answer.toString();
    }
}
