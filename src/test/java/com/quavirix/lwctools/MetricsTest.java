/*
 * Checks that LWCTools' Metrics posts its report to the URL in plugins/metrics.properties when the
 * plug-in is enabled, and posts nothing once opt-out=true is added. A loopback HttpServer queues
 * each report body for the test thread.
 */
package com.quavirix.lwctools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LWCTools' Metrics, started by the stand-in server's enable, reporting to a listener on this machine. */
class MetricsTest {
    @TempDir
    Path dir;
    
    @Test
    void reportsUnlessOptedOut() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        listener.start();
        try {
            Path settings = dir.resolve("plugins/metrics.properties");
            Files.createDirectories(settings.getParent());
            String url = "url=http://127.0.0.1:" + listener.getAddress().getPort() + "/report\n";
            // Writing the file first makes console keep it instead of writing its opt-out.
            Files.writeString(settings, "guid=test-guid\n" + url);
            LWCToolsTest.console(dir, Set.of());
            assertEquals("guid=test-guid&plugin=LWCTools&version=1.0", reports.poll(10, TimeUnit.SECONDS));
            
            // Only opt-out differs, so the empty poll after 2 seconds is due to it.
            Files.writeString(settings, "opt-out=true\nguid=test-guid\n" + url);
            LWCToolsTest.console(dir, Set.of());
            assertNull(reports.poll(2, TimeUnit.SECONDS));
        } finally {
            listener.stop(0);
        }
    }
}
