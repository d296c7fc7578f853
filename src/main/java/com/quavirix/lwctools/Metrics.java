/*
 * Sends a usage report for a plug-in to a configurable URL at a fixed interval. The constructor
 * first sets defaults (opt-out false, a new random guid, a localhost URL). It then either loads
 * metrics.properties from the folder above the plug-in's data folder over those defaults, or
 * writes the defaults to that file when it is absent. start checks opt-out and schedules
 * postPlugin on a daemon timer, and postPlugin form-encodes the guid, plug-in name and version and
 * POSTs them. The settings are read only in the constructor.
 */
package com.quavirix.lwctools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Plug-in usage statistics: reports the server's guid and the plug-in's name and version to the report url.
 * Settings: plugins/metrics.properties (opt-out, guid, url), written with defaults when missing.
 */
public class Metrics {
    /**
     * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long PING_INTERVAL = 15 * 60 * 1000;
    private final Plugin plugin;
    private final Properties config = new Properties();
    
    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        File file = new File(plugin.getDataFolder().getParentFile(), "metrics.properties");
        // Defaults are set before load, so a key missing from an existing file keeps its default;
        // a missing guid is then drawn anew on each construction and never saved.
        config.setProperty("opt-out", "false");
        config.setProperty("guid", UUID.randomUUID().toString());
        config.setProperty("url", "http://localhost:8765/report");
        
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                config.load(in);
            }
        }
        else {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                config.store(out, "Plugin usage statistics: set opt-out=true to send none");
            }
        }
    }
    
    /** Unless opted out, reports now and then every 15 minutes on a daemon timer; returns whether it started. */
    public boolean start() {
        if (Boolean.parseBoolean(config.getProperty("opt-out"))) {
            return false;
        }
        // A daemon timer does not keep the JVM running at shutdown, and the delay of 0 sends the
        // first report at once.
        new Timer("Metrics", true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Only IOException is caught here, so a failed report logs a warning and the
                    // next scheduled report is still tried.
                    postPlugin();
                } catch (IOException e) {
                    plugin.getLogger().warning("Metrics report failed: " + e);
                }
            }
        }, 0, PING_INTERVAL);
        return true;
    }
    
    private void postPlugin() throws IOException {
        PluginDescriptionFile pdfFile = plugin.getDescription();
        // Each value is URL-encoded as UTF-8, so a plug-in named My Plugin is sent as My+Plugin.
        String data = "guid=" + URLEncoder.encode(config.getProperty("guid"), "UTF-8")
                + "&plugin=" + URLEncoder.encode(pdfFile.getName(), "UTF-8")
                + "&version=" + URLEncoder.encode(pdfFile.getVersion(), "UTF-8");
        
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getProperty("url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        // Any status of 300 or more counts as a failure and ends up as the warning logged in
        // start.
        if (code >= 300) {
            throw new IOException("the report server answered " + code);
        }
    }
}
