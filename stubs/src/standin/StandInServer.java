// Stand-in for a Bukkit (Minecraft) server, the host program that loads plug-ins: it loads the plug-in that
// plugin.yml names beside the LWC, WorldEdit, WorldGuard and Residence stand-ins, enables them all, then reads console
// lines from standard input, acting as one player. Start: mvn -q compile exec:java -Dexec.args="[--dir DIR] [--without NAME]"
package standin;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.griefcraft.lwc.LWC;
import com.griefcraft.lwc.LWCInfo;
import com.griefcraft.model.Protection;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final File folder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    // Holds the player's selection even when WorldEdit is left out, so that regions and residences can still be made.
    private final WorldEditPlugin worldEdit = new WorldEditPlugin();
    private final ConsolePlayer player = new ConsolePlayer();
    private JavaPlugin main;
    
    private StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }
    
    public static void main(String[] args) throws Exception {
        File folder = new File(".");
        Set<String> without = new HashSet<String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--dir")) {
                folder = new File(args[i + 1]);
            }
            else if (args[i].equals("--without")) {
                without.add(args[i + 1]);
            }
        }
        run(new BufferedReader(new InputStreamReader(System.in)), System.out, folder, without);
    }
    
    /** Starts a server in folder without the named plug-ins, runs the console lines of in, and stops at their end. */
    public static void run(BufferedReader in, PrintStream out, File folder, Set<String> without) throws Exception {
        StandInServer server = new StandInServer(folder, out);
        server.register(new LWC(), new PluginDescriptionFile("LWC", LWCInfo.FULL_VERSION));
        Map<String, JavaPlugin> optional = new LinkedHashMap<String, JavaPlugin>();
        optional.put("WorldEdit", server.worldEdit);
        optional.put("WorldGuard", new WorldGuardPlugin());
        optional.put("Residence", new Residence());
        for (Map.Entry<String, JavaPlugin> e : optional.entrySet()) {
            if (!without.contains(e.getKey())) {
                server.register(e.getValue(), new PluginDescriptionFile(e.getKey(), "stand-in"));
            }
        }
        PluginDescriptionFile description;
        try (InputStream yml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(yml);
        }
        server.main = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        server.register(server.main, description);
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            // Only each command's name and usage are taken from plugin.yml and aliases are
            // ignored, so unlike Bukkit an alias typed here reports an unknown command.
            server.commands.put(e.getKey(), new Command(e.getKey(), String.valueOf(e.getValue().get("usage"))));
        }
        // Plug-ins are enabled in registration order, LWC first and the plugin.yml plug-in last,
        // rather than in the depend and softdepend order Bukkit works out.
        for (JavaPlugin plugin : server.plugins.values()) {
            plugin.onEnable();
        }
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.console(line.trim().split("\\s+"));
            }
        }
        List<JavaPlugin> enabled = new ArrayList<JavaPlugin>(server.plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            enabled.get(i).onDisable();
        }
    }
    
    private void register(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()));
        plugins.put(description.getName(), plugin);
    }
    
    @Override
    public PluginManager getPluginManager() {
        return this;
    }
    
    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }
    
    private void console(String[] words) {
        try {
            // Unlike Bukkit's console, which runs commands as a console sender, every line here
            // runs as the player, and lines without a slash are this server's own words such as
            // tp, lock and list rather than server commands.
            if (words[0].startsWith("/")) {
                String label = words[0].substring(1);
                Command command = commands.get(label.toLowerCase());
                if (command == null) {
                    player.sendMessage("Unknown command. Type \"/help\" for help.");
                }
                else if (!main.onCommand(player, command, label, Arrays.copyOfRange(words, 1, words.length))) {
                    player.sendMessage(command.getUsage().replace("<command>", label));
                }
                return;
            }
            Location at = player.getLocation();
            switch (words[0]) {
                case "tp":
                    World world = worlds.computeIfAbsent(words.length > 4 ? words[4] : "world", World::new);
                    player.location = new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    player.sendMessage("Teleported to " + words[1] + " " + words[2] + " " + words[3] + " in " + world.getName());
                    break;
                case "lock":
                    Protection p = new Protection(0, Protection.Type.valueOf(words[1].toUpperCase()), words.length > 2 ? words[2] : player.getName(),
                            words.length > 3 ? words[3] : "", at.getWorld().getName(), at.getBlockX(), at.getBlockY(), at.getBlockZ());
                    LWC.getInstance().getPhysicalDatabase().saveProtection(p);
                    player.sendMessage("Locked " + p);
                    break;
                case "pos1":
                case "pos2":
                    worldEdit.setCorner(player, words[0].equals("pos1") ? 0 : 1, at);
                    player.sendMessage(words[0] + " set to " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
                    break;
                case "region":
                case "residence":
                    Selection sel = worldEdit.getSelection(player);
                    Plugin owner = getPlugin(words[0].equals("region") ? "WorldGuard" : "Residence");
                    if (sel == null || owner == null) {
                        player.sendMessage(sel == null ? "Set pos1 and pos2 first." : words[0] + ": that plug-in is not loaded.");
                    }
                    else if (words[0].equals("region")) {
                        Location min = sel.getMinimumPoint(), max = sel.getMaximumPoint();
                        ((WorldGuardPlugin) owner).getRegionManager(at.getWorld()).addRegion(new ProtectedRegion(words[1],
                                new BlockVector(min.getBlockX(), min.getBlockY(), min.getBlockZ()), new BlockVector(max.getBlockX(), max.getBlockY(), max.getBlockZ())));
                        player.sendMessage("Region " + words[1] + " defined: " + sel.getArea() + " blocks");
                    }
                    else {
                        ClaimedResidence res = new ClaimedResidence();
                        res.addArea("main", new CuboidArea(sel.getMinimumPoint(), sel.getMaximumPoint()));
                        Residence.getResidenceManager().addResidence(words[1], res);
                        player.sendMessage("Residence " + words[1] + " created: " + sel.getArea() + " blocks");
                    }
                    break;
                case "list":
                    for (Protection each : LWC.getInstance().getPhysicalDatabase().loadProtections()) {
                        player.sendMessage(each.toString());
                    }
                    break;
                default:
                    player.sendMessage("Unknown console command: " + words[0]);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in console line " + String.join(" ", words), e);
            player.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }
    
    /** The one player the console acts as; every message it is sent is printed, a line each, without colour codes. */
    private class ConsolePlayer implements Player {
        private Location location = new Location(worlds.computeIfAbsent("world", World::new), 0, 64, 0);
        
        @Override
        public String getName() {
            // A Bukkit player has its own name, but here it is always admin, which lock also uses
            // as the default owner.
            return "admin";
        }
        
        @Override
        public Location getLocation() {
            return location;
        }
        
        @Override
        public World getWorld() {
            return location.getWorld();
        }
        
        @Override
        public void sendMessage(String message) {
            // Colour codes, the section sign and the character after it, are stripped before
            // printing, where a Bukkit client would show them as colours.
            out.println(message.replaceAll("\u00A7.", ""));
        }
    }
}
