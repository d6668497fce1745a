// Stand-in server bootstrap for the app's tests and start: the replacement servers on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts, once per JVM, HTTP on port 80 for every host in stubs/hosts (routed by path), HTTPS on
 * 443 for config.example (stubs/keystore.p12) and the chat WebSocket on 8025. Paths run from the
 * repository root.
 */
public final class StubServers {
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private StubServers() {
    }

    public static synchronized void start() {
        if (http != null) return;
        HttpServer h = null;
        try {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return; // another class loader of this JVM runs them
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            h.createContext("/", new ContentApi());
            PushApi.register(h);
            ChatServer.register(h);
            h.setExecutor(pool);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream("stubs/keystore.p12");
            try {
                ks.load(in, "changeit".toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/api/appconfig_android.json", new ContentApi());
            s.setExecutor(pool);
            h.start();
            s.start();
            ChatServer.startSocket(8025);
            http = h;
            https = s;
        } catch (Exception e) {
            h.stop(0);
            pool.shutdownNow();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        ChatServer.stopSocket();
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }
}
