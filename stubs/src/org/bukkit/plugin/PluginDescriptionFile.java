// Stand-in for Bukkit's PluginDescriptionFile (the Minecraft server API, a host program): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;
    
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> yaml = new Yaml().load(in);
        // A missing key becomes the text "null" here, where Bukkit's constructor throws
        // InvalidDescriptionException for a missing name, version or main.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        commands = yaml.containsKey("commands") ? (Map<String, Map<String, Object>>) yaml.get("commands") : Collections.emptyMap();
    }
    
    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
        this.main = null;
        this.commands = Collections.emptyMap();
    }
    
    public String getName() {
        return name;
    }
    
    public String getVersion() {
        return version;
    }
    
    public String getMain() {
        return main;
    }
    
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
