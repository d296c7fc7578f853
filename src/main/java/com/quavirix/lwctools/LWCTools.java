/*
 * Adds a /lwct command to a Bukkit server that counts, deletes and reassigns LWC protections.
 * Protections are picked by a radius around the player, a whole world, a WorldEdit selection, a
 * WorldGuard region or a Residence claim. onEnable looks up LWC and the optional WorldEdit,
 * WorldGuard and Residence plugins once and keeps them in fields, and onCommand reads those
 * fields, treating a null field as that integration being absent. Commands branch first on the
 * number of arguments and then on the subcommand words. Most deletions gather matching protection
 * ids into one "id in (...)" clause for LWC's bulk remover, the world purge passes a where clause
 * on the world column instead, and owner changes edit each protection and save it one by one
 * through the physical database.
 */
package com.quavirix.lwctools;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.griefcraft.lwc.LWC;
import com.griefcraft.lwc.LWCInfo;
import com.griefcraft.model.Protection;
import com.griefcraft.sql.PhysDB;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Plugin main class. The only shared state is the logger and the four integration handles, which
 * onEnable fills and every command branch reads.
 */
public class LWCTools extends JavaPlugin implements Listener {
    /**
     * Writes to the logger named "Minecraft" rather than the plugin's own logger, so enable and
     * disable messages carry the hand-built name and version prefixes seen below instead of the
     * plugin's automatic prefix.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    /**
     * LWC singleton, fetched in onEnable. Every command uses it for database access or bulk
     * removal, so commands depend on onEnable having run first.
     */
    private LWC lwc;
    /**
     * Held only as a presence marker: Residence commands check it for null, but the actual lookups
     * go through the static Residence.getResidenceManager() call.
     */
    private Plugin residence;
    /**
     * Null when WorldEdit is missing or is not a WorldEditPlugin instance. The "we" branches test
     * it before calling getSelection.
     */
    private WorldEditPlugin we;
    /**
     * Null when WorldGuard is missing or is not a WorldGuardPlugin instance. The "wg" branches
     * test it before asking for a region manager.
     */
    private WorldGuardPlugin wg;
    
    /**
     * Only logs the plugin name and version. No fields are cleared and no database work is done on
     * disable.
     */
    @Override
    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.info(pdfFile.getName() +" v"+ pdfFile.getVersion() +" has been disabled!");
    }
    
    /**
     * Resolves the integrations in a fixed order: LWC, then Residence, WorldEdit and WorldGuard.
     * Each is looked up by its registered plugin name, so a plugin that is absent leaves its field
     * null and its commands report themselves disabled.
     */
    @Override
    public void onEnable() {
        // Plugins
        PluginDescriptionFile pdfFile = this.getDescription();
        // LWC is taken as a hard dependency: there is no null check here, and command branches
        // call methods on this field directly.
        lwc = LWC.getInstance();
        // Residence is looked up by name only, with no type check, unlike the WorldEdit and
        // WorldGuard helpers below.
        residence = getServer().getPluginManager().getPlugin("Residence");
        we = getWorldEdit();
        wg = getWorldGuard();
        
        // Metrics
        try {
            // Creating or starting Metrics can throw IOException. The catch logs only the message
            // and lets enabling continue, so a metrics failure never blocks the commands.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Goes to the plugin's own logger, not the shared "Minecraft" field, so the line
            // carries the plugin's standard prefix.
            getLogger().info(e.getMessage());
        }
        
        // Done
        logger.info("["+pdfFile.getName()+"]"+" Enabled v"+pdfFile.getVersion() +"!");
    }
    
    /**
     * Handles every /lwct form by counting arguments (0, 1, 2, 3, 4, more than 4) and then
     * comparing the words without regard to case. Returning true tells Bukkit the command was
     * handled. Falling through to the final false makes Bukkit print the usage text from the
     * plugin description. Any branch that reads a location, selection or world casts the sender to
     * Player, so those forms need an in-game sender.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
    {
        // Read once so the banner and help branches can print the plugin version.
        final PluginDescriptionFile pdfFile = getDescription();
        
        // Compares the label the sender actually typed, so only the literal label "lwct" is
        // handled here. Any other label goes straight to the final return false.
        if (commandLabel.equalsIgnoreCase("lwct")) {
            // Root of /lwct
            
            if (args.length == 0) {
                // Bare /lwct prints the credits banner and the installed LWC version taken from
                // LWCInfo.FULL_VERSION, then returns true.
                sender.sendMessage(ChatColor.GREEN + "-[ LWC Tools - Version: "+ ChatColor.WHITE + "v" + pdfFile.getVersion());
                sender.sendMessage(ChatColor.GRAY + "-[ By: builder_one & builder_two - lwct.example");
                sender.sendMessage(ChatColor.WHITE + "-[ LWC - By author_three - Installed: " + ChatColor.GREEN + "v" + LWCInfo.FULL_VERSION);
                sender.sendMessage(ChatColor.WHITE + "-[ WorldGuard & WorldEdit by author_four");
                sender.sendMessage(ChatColor.WHITE + "-[ Residence Protection System by author_five/author_six");
                sender.sendMessage(ChatColor.GREEN + "-[ For Commands, Type /lwct help");
                return true;
            }
            
            // One-word forms only print help pages. Nothing here touches the database.
            if (args.length == 1) {
                // General help lists the radius, world and migration commands and points to the
                // three integration help pages.
                if (args[0].equalsIgnoreCase("help")) {
                    
                    sender.sendMessage(ChatColor.GREEN + "-[ LWC Commands " + ChatColor.WHITE + "- v" + pdfFile.getVersion() );
                    sender.sendMessage(ChatColor.WHITE + "/lwct find (radius)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct purge (type) (radius)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct migrate (player1) (player2)");
                    sender.sendMessage(ChatColor.YELLOW + "/lwct we - WorldEdit LWCT Commands");
                    sender.sendMessage(ChatColor.YELLOW + "/lwct wg - WorldGuard LWCT Commands");
                    sender.sendMessage(ChatColor.YELLOW + "/lwct res - Residence LWCT Commands");
                    sender.sendMessage(ChatColor.RED + "/lwct purgeworld (world) - " + ChatColor.DARK_RED + "Cannot be undone!");
                    return true;
                }
                else if (args[0].equalsIgnoreCase("res")) {
                    // help for residence lwc tools
                    sender.sendMessage(ChatColor.GREEN + "-[ LWC Residence Tool Commands - " + ChatColor.YELLOW + "Requires Residence!");
                    // The Residence help page is printed whether or not Residence is loaded. Only
                    // the three-word and four-word res commands check the residence field.
                    sender.sendMessage(ChatColor.WHITE + "/lwct res all (residence)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct res password (residence)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct res private (residence)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct res public (residence)");
                    sender.sendMessage(ChatColor.WHITE + "/lwct res forceowner (residence) (player)");
                    return true;
                }
                else if (args[0].equalsIgnoreCase("we")) {
                    // help for worldedit lwc tools
                    if (we != null) {
                        // Shown only when WorldEdit resolved. These lines describe the
                        // selection-based commands handled in the two-argument and three-argument
                        // we branches.
                        sender.sendMessage(ChatColor.GREEN + "-[ LWC WorldEdit Tool Commands - " + ChatColor.YELLOW + "Requires WorldEdit!");
                        sender.sendMessage(ChatColor.WHITE + "//hpos1 //pos1 - Select First Position.");
                        sender.sendMessage(ChatColor.WHITE + "//hpos2 //pos2 - Select Second Position.");
                        sender.sendMessage(ChatColor.WHITE + "/lwct we all");
                        sender.sendMessage(ChatColor.WHITE + "/lwct we password");
                        sender.sendMessage(ChatColor.WHITE + "/lwct we private");
                        sender.sendMessage(ChatColor.WHITE + "/lwct we public");
                        sender.sendMessage(ChatColor.WHITE + "/lwct we forceowner (player)");
                        return true;
                    } 
                    else {
                        // No return follows this message, so control leaves the one-argument
                        // block. The later argument-count checks do not match, the method ends
                        // with return false, and Bukkit then also shows the usage text.
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldEdit commands are disabled because WorldEdit is not loaded.");
                    }
                }
                else if (args[0].equalsIgnoreCase("wg")) {
                    // help for worldguard lwc tools
                    if (wg != null) {
                        // Shown only when WorldGuard resolved. The region forms it lists are
                        // handled in the three-argument and four-argument wg branches.
                        sender.sendMessage(ChatColor.GREEN + "-[ LWC WorldGuard Tool Commands - " + ChatColor.YELLOW + "Requires WorldGuard!");
                        sender.sendMessage(ChatColor.WHITE + "/lwct wg all (region)");
                        sender.sendMessage(ChatColor.WHITE + "/lwct wg password (region)");
                        sender.sendMessage(ChatColor.WHITE + "/lwct wg private (region)");
                        sender.sendMessage(ChatColor.WHITE + "/lwct wg public (region)");
                        sender.sendMessage(ChatColor.WHITE + "/lwct wg forceowner (region) (player)");
                        return true;
                    } 
                    else {
                        // Like the WorldEdit case, this falls through to the final return false
                        // after sending the message.
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldGuard commands are disabled because WorldGuard is not loaded.");
                    }
                }
                else {
                    // Any other single word gets a short version line and a pointer to the help
                    // page, and counts as handled.
                    sender.sendMessage(ChatColor.GREEN + "-[ LWC Tools - Version: "+ ChatColor.WHITE + "v" + pdfFile.getVersion());
                    sender.sendMessage(ChatColor.GREEN + "For commands, type /lwct help");
                    return true;
                }
            }
            
            // Two-word forms: find and purgeworld work on LWC alone, and "we" with a type deletes
            // inside the WorldEdit selection. Anything else prints the usage summary at the end of
            // this block.
            if (args.length == 2) {
                // EG: /lwct find (radius)
                // EG: /lwct purgeworld (world)
                if (args[0].equalsIgnoreCase("find")) {
                    // A value that is not a number makes parseInt throw NumberFormatException,
                    // which leaves onCommand without a reply to the sender.
                    Integer radius = Integer.parseInt(args[1]);
                    // find needs a player, because the search is centred on the sender's own
                    // position and world.
                    Player player = (Player) sender;
                    Location loc = player.getLocation();
                    int count = 0;
                    // Math.round turns the fractional position into block numbers, rounding halves
                    // upward. For example, x = 10.5 becomes 11, x = -3.5 becomes -3 and y = 64.2
                    // becomes 64.
                    int x = (int) Math.round(loc.getX());
                    int y = (int) Math.round(loc.getY());
                    int z = (int) Math.round(loc.getZ());
                
                    PhysDB db = lwc.getPhysicalDatabase();
                    // Only the size of the list is used. find counts the protections the radius
                    // query returns for this world and centre and changes nothing.
                    count = db.loadProtections(player.getWorld().getName(), x, y, z, radius).size();
                
                    // The radius is echoed as the raw argument text, not the parsed Integer.
                    sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Detected "+ count + " protections in a "+args[1]+" block radius.");
                    return true;
                }
                else if (args[0].equalsIgnoreCase("purgeworld")) {
                    // EG: /lwct purgeworld (world)
                    // remove all prots from <world> in the database it finds, uses SQL query so can be seriously apocalyptic.
                
                    String worldname = args[1];
                
                    // Builds a where clause on the world column and doubles every single quote in
                    // the name. For example, the name Bob's World becomes world='Bob''s World', so
                    // the quote stays inside the SQL string literal.
                    String where = "world='" + worldname.replace("'", "''") + "'";
                
                    // The clause is echoed to the sender before it runs, so the sender sees
                    // exactly what will be matched.
                    sender.sendMessage(where);
                    // Removes every row whose world column matches, in one call. No per-protection
                    // cache calls are made here, unlike the id-list deletions.
                    Integer count = lwc.fastRemoveProtections(sender, where, false);
                
                    // Echoes the Integer returned by fastRemoveProtections before the confirmation
                    // line.
                    sender.sendMessage(count.toString());
                    sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged all protections in world \""+worldname+"\".");
                    return true;
                }
                else if (args[0].equalsIgnoreCase("we")) {
                    // CHECK WORLDEDIT EXISTANCE
                    if (we != null) {
                        // Every two-word "we" type (all, password, private, public) acts on the
                        // sender's current WorldEdit selection. A second word that matches none of
                        // them leaves this block and ends in return false.
                        if (args[1].equalsIgnoreCase("all")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            Player player = (Player) sender;
                            PhysDB db = lwc.getPhysicalDatabase();
                            // This loads every protection in the database with no coordinate
                            // filter. World and selection filtering then happen in memory in the
                            // loop below, so the cost grows with the whole table, not with the
                            // size of the selection.
                            List<Protection> protections = db.loadProtections();
                            // Returns false when the player has made no selection, so Bukkit
                            // answers with the usage text and nothing is deleted.
                            Selection sel = we.getSelection(player);
                            if (sel == null) {
                                return false;
                            }
                    
                            // Keeps a protection only if it is in the player's world and its block
                            // lies inside the selection. Every kept protection is deleted,
                            // whatever its type.
                            for (Protection p : protections) {
                                // The Location is always built in the player's world. That is why
                                // the world name is compared separately in the next line: without
                                // it, a protection in another world at the same coordinates would
                                // pass sel.contains.
                                Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                // The world name test runs first, so sel.contains is only reached
                                // for protections in the sender's world.
                                if (p.getWorld().equals(player.getWorld().getName()) && sel.contains(loc)) {
                                    // build an "id in (...)" clause for a single bulk delete
                                    if (count == 0) {
                                        // The first match opens the clause and later matches add a
                                        // comma and their id. With matches 4, 9 and 12 the builder
                                        // becomes "id in (4", then "id in (4,9", then "id in
                                        // (4,9,12", and the closing parenthesis is appended after
                                        // the loop.
                                        builder.append("id in (").append(p.getId());
                                    } 
                                    else {
                                        builder.append(",").append(p.getId());
                                    }
                                    // count serves twice: it decides between opening the clause
                                    // and adding a comma, and it is the number reported to the
                                    // sender.
                                    count++;
                                    // Each matched protection's cache entry is cleared here while
                                    // the object is at hand, because the bulk delete below
                                    // receives only the id list.
                                    p.removeCache();
                                }
                            }
                            // Appended unconditionally. With no matches the builder holds just
                            // ")", which is why the delete is guarded by count.
                            builder.append(")");
                    
                            // Skips the delete when nothing matched, so the lone ")" is never sent
                            // as a where clause.
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            // The size reported comes from sel.getArea(), the selection's own
                            // block count.
                            sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " protections in a "+sel.getArea()+" block area.");
                            return true;
                        } 
                        else if (args[1].equalsIgnoreCase("password")) {
                            // Same flow as the "all" form above, with a type test added inside the
                            // selection check.
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            Player player = (Player) sender;
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections();
                    
                            Selection sel = we.getSelection(player);
                            if (sel == null) {
                                return false;
                            }
                    
                            for (Protection p : protections) {
                                Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                if (p.getWorld().equals(player.getWorld().getName()) && sel.contains(loc)) {
                                    // Only PASSWORD protections are added to the clause.
                                    // Protections of other types inside the selection are left
                                    // alone and are not counted.
                                    if (p.getType() == Protection.Type.PASSWORD) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                    
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " password protections in a "+sel.getArea()+" block area.");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("private")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            Player player = (Player) sender;
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections();
                    
                            Selection sel = we.getSelection(player);
                            if (sel == null) {
                                return false;
                            }
                    
                            for (Protection p : protections) {
                                Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                if (p.getWorld().equals(player.getWorld().getName()) && sel.contains(loc)) {
                                    // Only PRIVATE protections are collected. Everything else
                                    // inside the selection stays.
                                    if (p.getType() == Protection.Type.PRIVATE) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                    
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " private protections in a "+sel.getArea()+" block area.");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("public")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            Player player = (Player) sender;
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections();
                    
                            Selection sel = we.getSelection(player);
                            if (sel == null) {
                                return false;
                            }
                    
                            for (Protection p : protections) {
                                Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                if (p.getWorld().equals(player.getWorld().getName()) && sel.contains(loc)) {
                                    // Only PUBLIC protections are collected. Everything else
                                    // inside the selection stays.
                                    if (p.getType() == Protection.Type.PUBLIC) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                    
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " public protections in a "+sel.getArea()+" block area.");
                            return true;
                        }
                    } 
                    else {
                        // The WorldEdit handle is null. The message is sent and the method ends
                        // with return false.
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldEdit commands are disabled because WorldEdit is not loaded.");
                    }
                }
                else {
                    // Reached for any two-word form whose first word is not find, purgeworld or
                    // we. It lists the help pages and counts as handled.
                    sender.sendMessage(ChatColor.GREEN + "-[ LWC Tools Command Usage");
                    sender.sendMessage(ChatColor.WHITE + "For General Commands: /lwct help");
                    sender.sendMessage(ChatColor.WHITE + "For WorldEdit Commands: /lwct we");
                    sender.sendMessage(ChatColor.WHITE + "For WorldGuard Commands: /lwct wg");
                    sender.sendMessage(ChatColor.WHITE + "For Residence Commands: /lwct res");
                    return true;
                }
            }
            
            // Three-word forms: purge by type and radius, residence deletions, WorldEdit
            // forceowner, migrate between players, and WorldGuard region deletions.
            if (args.length == 3) {
                // Type + Radius
                if (args[0].equalsIgnoreCase("purge")) {
                    // Radius purge of every type. It uses the same radius query as find but
                    // deletes what it returns.
                    if (args[1].equalsIgnoreCase("all")) {
                        StringBuilder builder = new StringBuilder();
                        int count = 0;
                    
                        Player player = (Player) sender;
                        Location loc = player.getLocation();
                        // Same half-up rounding as in find, so the purge and find centres match
                        // for the same player position and radius.
                        int x = (int) Math.round(loc.getX());
                        int y = (int) Math.round(loc.getY());
                        int z = (int) Math.round(loc.getZ());
                        // The radius is the third word. A non-number throws NumberFormatException
                        // before any database call.
                        int radius = Integer.parseInt(args[2]);
                    
                        PhysDB db = lwc.getPhysicalDatabase();
                        // Unlike the selection, region and residence forms, there is no second
                        // containment test here. Every protection the radius query returns is
                        // taken, and the typed variants below filter only by type.
                        List<Protection> protections = db.loadProtections(player.getWorld().getName(), x, y, z, radius);
                        for (Protection p : protections) {
                            // Builds the same "id in (...)" clause as the selection forms. For
                            // example, ids 7 and 15 give "id in (7,15)".
                            if (count == 0) {
                                builder.append("id in (").append(p.getId());
                            } 
                            else {
                                builder.append(",").append(p.getId());
                            }
                            count++;
                            p.removeCache();
                        }
                        // With no matches the builder is just ")", and the count guard below keeps
                        // it from being used.
                        builder.append(")");
                        if (count > 0) {
                            lwc.fastRemoveProtections(sender, builder.toString(), false);
                        }
                        // Clears the builder after use. A new builder is created on each call in
                        // any case.
                        builder.setLength(0);
                        sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count + " protections in a " + args[2] + " block radius.");
                        return true;
                    } 
                    else if (args[1].equalsIgnoreCase("password")) {
                        StringBuilder builder = new StringBuilder();
                        int count = 0;
                    
                        Player player = (Player) sender;
                        Location loc = player.getLocation();
                        int x = (int) Math.round(loc.getX());
                        int y = (int) Math.round(loc.getY());
                        int z = (int) Math.round(loc.getZ());
                        int radius = Integer.parseInt(args[2]);
                    
                        PhysDB db = lwc.getPhysicalDatabase();
                        List<Protection> protections = db.loadProtections(player.getWorld().getName(), x, y, z, radius);
                        for (Protection p : protections) {
                            // Only PASSWORD protections within the radius are deleted. Other types
                            // returned by the query are skipped and are not counted.
                            if (p.getType() == Protection.Type.PASSWORD) {
                                if (count == 0) {
                                    builder.append("id in (").append(p.getId());
                                } 
                                else {
                                    builder.append(",").append(p.getId());
                                }
                                count++;
                                p.removeCache();
                            }
                        }
                        builder.append(")");
                        if (count > 0) {
                            lwc.fastRemoveProtections(sender, builder.toString(), false);
                        }
                        builder.setLength(0);
                        sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count +" password protected protections in a "+ args[2] + " block radius.");
                        return true;
                    }
                    else if (args[1].equalsIgnoreCase("private")) {
                        StringBuilder builder = new StringBuilder();
                        int count = 0;
                    
                        Player player = (Player) sender;
                        Location loc = player.getLocation();
                        int x = (int) Math.round(loc.getX());
                        int y = (int) Math.round(loc.getY());
                        int z = (int) Math.round(loc.getZ());
                        int radius = Integer.parseInt(args[2]);
                    
                        PhysDB db = lwc.getPhysicalDatabase();
                        List<Protection> protections = db.loadProtections(player.getWorld().getName(), x, y, z, radius);
                        for (Protection p : protections) {
                            // Only PRIVATE protections within the radius are collected.
                            if (p.getType() == Protection.Type.PRIVATE) {
                                if (count == 0) {
                                    builder.append("id in (").append(p.getId());
                                } 
                                else {
                                    builder.append(",").append(p.getId());
                                }
                                count++;
                                p.removeCache();
                            }
                        }
                        builder.append(")");
                    
                        if (count > 0) {
                            lwc.fastRemoveProtections(sender, builder.toString(), false);
                        }
                        builder.setLength(0);
                        sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count +" private protections in a "+ args[2] + " block radius.");
                        return true;
                    }
                    else if (args[1].equalsIgnoreCase("public")) {
                        StringBuilder builder = new StringBuilder();
                        int count = 0;
                    
                        Player player = (Player) sender;
                        Location loc = player.getLocation();
                        int x = (int) Math.round(loc.getX());
                        int y = (int) Math.round(loc.getY());
                        int z = (int) Math.round(loc.getZ());
                        int radius = Integer.parseInt(args[2]);
                    
                        PhysDB db = lwc.getPhysicalDatabase();
                        List<Protection> protections = db.loadProtections(player.getWorld().getName(), x, y, z, radius);
                        for (Protection p : protections) {
                            // Only PUBLIC protections within the radius are collected.
                            if (p.getType() == Protection.Type.PUBLIC) {
                                if (count == 0) {
                                    builder.append("id in (").append(p.getId());
                                } 
                                else {
                                    builder.append(",").append(p.getId());
                                }
                                count++;
                                p.removeCache();
                            }
                        }
                        builder.append(")");
                    
                        if (count > 0) {
                            lwc.fastRemoveProtections(sender, builder.toString(), false);
                        }
                        builder.setLength(0);
                        sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count +" public protections in a "+ args[2] + " block radius.");
                        return true;
                    }
                }
                else if (args[0].equalsIgnoreCase("res")) {
                    // CHECK FOR RESIDENCE
                    if (residence != null) {
                        // Residence forms take the residence name as the third word. The query box
                        // comes from its "main" area and the final test from containsLoc.
                        if (args[1].equalsIgnoreCase("all")) {
                            StringBuilder builder = new StringBuilder();
                            int count = 0;
                    
                            String resName = args[2];
                            Player player = (Player) sender;
                            // Finds the claim by name through Residence's static manager. A null
                            // result means no residence by that name, and the sender is told it
                            // was not found.
                            ClaimedResidence res = Residence.getResidenceManager().getByName(resName);
                    
                            if (res != null) {
                                // Only the area called "main" supplies the corners used to size
                                // the database query.
                                CuboidArea area = res.getArea("main");
                                Location min = area.getLowLoc();
                                Location max = area.getHighLoc();
                                // The low and high corners are reduced to whole block coordinates
                                // before the midpoint and distance are computed.
                                Vector minVec = new Vector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
                                Vector maxVec = new Vector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
                                // Midpoint of the two corners. For example, low (0,60,0) and high
                                // (20,80,40) give (10,70,20), and getBlockX/Y/Z below floor these
                                // values.
                                Vector midVec = minVec.getMidpoint(maxVec);
                                // The radius is the full corner-to-corner distance, not half of
                                // it. For the example corners that is sqrt(20²+20²+40²) ≈ 48.99,
                                // so 48, while each corner is only about 24.5 from the midpoint.
                                // The query is therefore wide enough, and containsLoc narrows the
                                // result.
                                int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                // The query uses the sender's current world name and the computed
                                // centre and radius.
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), midVec.getBlockX(), midVec.getBlockY(), midVec.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    // Built in the sender's world so that the residence can test
                                    // it with containsLoc.
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    // Drops protections the radius query returned that lie outside
                                    // the residence itself.
                                    if (res.containsLoc(loc)) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                                builder.append(")");
                    
                                if (count > 0) {
                                    lwc.fastRemoveProtections(sender, builder.toString(), false);
                                }
                                // Reports the number removed and the residence name exactly as
                                // typed.
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " protections in residence \"" + resName + "\"");
                                return true;
                            }
                            else {
                                // An unknown residence name is answered with a message and true,
                                // so no usage text follows.
                                sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The residence you specified could not be found.");
                                return true;
                            }
                        }
                        else if (args[1].equalsIgnoreCase("password")) {
                            StringBuilder builder = new StringBuilder();
                            int count = 0;
                    
                            String resName = args[2];
                            Player player = (Player) sender;
                            ClaimedResidence res = Residence.getResidenceManager().getByName(resName);
                    
                            if (res != null) {
                                CuboidArea area = res.getArea("main");
                                Location min = area.getLowLoc();
                                Location max = area.getHighLoc();
                                Vector minVec = new Vector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
                                Vector maxVec = new Vector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
                                Vector midVec = minVec.getMidpoint(maxVec);
                                int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), midVec.getBlockX(), midVec.getBlockY(), midVec.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    if (res.containsLoc(loc)) {
                                        // Only PASSWORD protections inside the residence are
                                        // collected.
                                        if (p.getType() == Protection.Type.PASSWORD) {
                                            if (count == 0) {
                                                builder.append("id in (").append(p.getId());
                                            } 
                                            else {
                                                builder.append(",").append(p.getId());
                                            }
                                            count++;
                                            p.removeCache();
                                        }
                                    }
                                }
                                builder.append(")");
                    
                                if (count > 0) {
                                    lwc.fastRemoveProtections(sender, builder.toString(), false);
                                }
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " password protections in residence \"" + resName + "\"");
                                return true;
                            }
                            // Reached only when the residence lookup returned null. The matched
                            // case returns earlier.
                            sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The residence you specified could not be found.");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("private")) {
                            StringBuilder builder = new StringBuilder();
                            int count = 0;
                    
                            String resName = args[2];
                            Player player = (Player) sender;
                            ClaimedResidence res = Residence.getResidenceManager().getByName(resName);
                    
                            if (res != null) {
                                CuboidArea area = res.getArea("main");
                                Location min = area.getLowLoc();
                                Location max = area.getHighLoc();
                                Vector minVec = new Vector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
                                Vector maxVec = new Vector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
                                Vector midVec = minVec.getMidpoint(maxVec);
                                int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), midVec.getBlockX(), midVec.getBlockY(), midVec.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    if (res.containsLoc(loc)) {
                                        // Only PRIVATE protections inside the residence are
                                        // collected.
                                        if (p.getType() == Protection.Type.PRIVATE) {
                                            if (count == 0) {
                                                builder.append("id in (").append(p.getId());
                                            } 
                                            else {
                                                builder.append(",").append(p.getId());
                                            }
                                            count++;
                                            p.removeCache();
                                        }
                                    }
                                }
                                builder.append(")");
                    
                                if (count > 0) {
                                    lwc.fastRemoveProtections(sender, builder.toString(), false);
                                }
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " private protections in residence \"" + resName + "\"");
                                return true;
                            } 
                            // Reached only when the residence lookup returned null.
                            sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The residence you specified could not be found.");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("public")) {
                            StringBuilder builder = new StringBuilder();
                            int count = 0;
                    
                            String resName = args[2];
                            Player player = (Player) sender;
                            ClaimedResidence res = Residence.getResidenceManager().getByName(resName);
                    
                            if (res != null) {
                                CuboidArea area = res.getArea("main");
                                Location min = area.getLowLoc();
                                Location max = area.getHighLoc();
                                Vector minVec = new Vector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
                                Vector maxVec = new Vector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
                                Vector midVec = minVec.getMidpoint(maxVec);
                                int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), midVec.getBlockX(), midVec.getBlockY(), midVec.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    if (res.containsLoc(loc)) {
                                        // Only PUBLIC protections inside the residence are
                                        // collected.
                                        if (p.getType() == Protection.Type.PUBLIC) {
                                            if (count == 0) {
                                                builder.append("id in (").append(p.getId());
                                            } 
                                            else {
                                                builder.append(",").append(p.getId());
                                            }
                                            count++;
                                            p.removeCache();
                                        }
                                    }
                                }
                                builder.append(")");
                    
                                if (count > 0) {
                                    lwc.fastRemoveProtections(sender, builder.toString(), false);
                                }
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Purged "+ count + " public protections in residence \"" + resName + "\"");
                                return true;
                            }
                            sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The residence you specified could not be found.");
                            return true;
                        }
                        
                    }
                    else {
                        // The residence handle is null. The message is sent and the method ends
                        // with return false.
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " Residence commands are disabled because Residence is not loaded.");
                    }
                }
                else if (args[0].equalsIgnoreCase("we")) {
                    // CHECK WORLDEDIT EXISTANCE
                    if (we != null) {
                        // The only three-word WorldEdit form. It reassigns rather than deletes,
                        // and any other second word leaves the block and returns false.
                        if (args[1].equalsIgnoreCase("forceowner")) {
                            int count = 0;
                    
                            String newOwner = args[2];
                            PhysDB db = lwc.getPhysicalDatabase();
                            Player player = (Player) sender;
                            // With no selection the block below is skipped entirely and the method
                            // falls through to return false.
                            Selection sel = we.getSelection(player);
                    
                            if (sel != null) {
                                final Location min = sel.getMinimumPoint();
                                final Location max = sel.getMaximumPoint();
                    
                                // Uses the exact corner coordinates rather than block coordinates,
                                // so the midpoint can be fractional before it is floored below.
                                final Vector minVec = new Vector(min.getX(), min.getY(), min.getZ());
                                final Vector maxVec = new Vector(max.getX(), max.getY(), max.getZ());
                                final Vector mid = minVec.getMidpoint(maxVec);
                    
                                // Example: minimum (0,64,0) and maximum (9,70,9) give a midpoint
                                // of (4.5,67,4.5), which floors to a centre of (4,67,4).
                                final int x = (int) Math.floor(mid.getX());
                                final int y = (int) Math.floor(mid.getY());
                                final int z = (int) Math.floor(mid.getZ());
                                // The full diagonal again. For the example corners, sqrt(81+36+81)
                                // ≈ 14.07 gives 14, well beyond the roughly 7 blocks from centre
                                // to corner.
                                final int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                // Unlike the WorldEdit deletions, this form narrows the set with a
                                // radius query first, and only then applies the selection test.
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), x, y, z, radius);
                    
                                for (Protection p : protections) {
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    // Only protections whose block lies inside the selection are
                                    // reassigned. Those returned by the wider query but outside
                                    // the selection keep their owner.
                                    if (sel.contains(loc)) {
                                        // The new owner is the raw third word. saveProtection
                                        // writes each protection separately, so the count is the
                                        // number of saves made.
                                        p.setOwner(newOwner);
                                        db.saveProtection(p);
                                        count++;
                                    }
                                }
                                // Reports the selection's block count as the area and the new
                                // owner name as typed.
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Changed owner of "+ count + " protections in a "+sel.getArea()+" block area to " + args[2]);
                                return true;
                            }
                        }
                    }
                    else {
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldEdit commands are disabled because WorldEdit is not loaded.");
                    }
                }
                else if (args[0].equalsIgnoreCase("migrate")) {
                    // migrate needs only LWC, so it has no plugin check and works from any sender.
                    int count = 0;
            
                    String playerOne = args[1];
                    String playerTwo = args[2];
                    PhysDB db = lwc.getPhysicalDatabase();
            
                    // Loads the protections stored under the first name in every world. No
                    // location filter applies.
                    List<Protection> protections = db.loadProtectionsByPlayer(playerOne);
            
                    for (Protection p : protections) {
                        // The cache entry is cleared before the owner, password and type are
                        // changed and saved.
                        p.removeCache();
                        p.setOwner(playerTwo);
                        // The password is overwritten with an empty string for every migrated
                        // protection, whatever its type.
                        p.setPassword("");
                        // PASSWORD protections become PRIVATE, so after the move they are governed
                        // by the new owner rather than by a password. Other types keep their type.
                        if (p.getType() == Protection.Type.PASSWORD) {
                            p.setType(Protection.Type.PRIVATE);
                        }
                        // Each protection is saved individually. The count is the number of saves.
                        db.saveProtection(p);
                        count++;
                    }
                    sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Migrated "+ count + " protections from owner " + playerOne + " to " + playerTwo);
                    return true;
                }
                else if (args[0].equalsIgnoreCase("wg")) {
                    // CHECK WG EXISTANCE
                    if (wg != null) {
                        // The region id is the third word, and args[1] chooses which types to
                        // delete. A second word matching no branch leaves the block and returns
                        // false.
                        String region = args[2];
                        Player player = (Player)sender;
                    
                        if (args[1].equalsIgnoreCase("all")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            // Regions are looked up only in the sender's current world.
                            RegionManager regionManager = wg.getRegionManager(player.getWorld());
                            // getRegion returns null for an unknown id. That case is answered with
                            // a message and true before any database access.
                            ProtectedRegion reg = regionManager.getRegion(region);
                            if (reg == null) {
                                sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The region you specified could not be found.");
                                return true;
                            }
                            // The region's block-aligned bounding corners size the coarse database
                            // query.
                            BlockVector min = reg.getMinimumPoint();
                            BlockVector max = reg.getMaximumPoint();
                            // Midpoint from WorldEdit's vector class. For example, min (-10,0,-10)
                            // and max (10,255,10) give (0,127.5,0), which getBlockY floors to 127.
                            com.sk89q.worldedit.Vector mid = BlockVector.getMidpoint(min, max);
                            // The full diagonal is used as the radius. For the example corners,
                            // sqrt(400+65025+400) ≈ 256.56 gives 256, about twice the distance
                            // from centre to corner.
                            int radius = (int) Math.floor(min.distance(max));
                    
                            PhysDB db = lwc.getPhysicalDatabase();
                            // A wide query around the region's centre. The region test below
                            // decides what is actually deleted.
                            List<Protection> protections = db.loadProtections(player.getWorld().getName(), mid.getBlockX(), mid.getBlockY(), mid.getBlockZ(), radius);
                            for (Protection p : protections) {
                                // The region's own contains check on the protection's block
                                // coordinates drops everything outside the region shape.
                                if (reg.contains(p.getX(), p.getY(), p.getZ())) {
                                    if (count == 0) {
                                        builder.append("id in (").append(p.getId());
                                    } 
                                    else {
                                        builder.append(",").append(p.getId());
                                    }
                                    count++;
                                    p.removeCache();
                                }
                            }
                            builder.append(")");
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            // Reports the count and the region id as typed.
                            sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count + " protections in region \"" + region + "\"");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("password")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            RegionManager regionManager = wg.getRegionManager(player.getWorld());
                            ProtectedRegion reg = regionManager.getRegion(region);
                            if (reg == null) {
                                sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The region you specified could not be found.");
                                return true;
                            }
                            BlockVector min = reg.getMinimumPoint();
                            BlockVector max = reg.getMaximumPoint();
                            com.sk89q.worldedit.Vector mid = BlockVector.getMidpoint(min, max);
                            int radius = (int) Math.floor(min.distance(max));
                    
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections(player.getWorld().getName(), mid.getBlockX(), mid.getBlockY(), mid.getBlockZ(), radius);
                            for (Protection p : protections) {
                                if (reg.contains(p.getX(), p.getY(), p.getZ())) {
                                    // Only PASSWORD protections inside the region are collected.
                                    if (p.getType() == Protection.Type.PASSWORD) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count + " password protections in region \"" + region + "\"");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("private")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            RegionManager regionManager = wg.getRegionManager(player.getWorld());
                            ProtectedRegion reg = regionManager.getRegion(region);
                            if (reg == null) {
                                sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The region you specified could not be found.");
                                return true;
                            }
                            BlockVector min = reg.getMinimumPoint();
                            BlockVector max = reg.getMaximumPoint();
                            com.sk89q.worldedit.Vector mid = BlockVector.getMidpoint(min, max);
                            int radius = (int) Math.floor(min.distance(max));
                    
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections(player.getWorld().getName(), mid.getBlockX(), mid.getBlockY(), mid.getBlockZ(), radius);
                            for (Protection p : protections) {
                                if (reg.contains(p.getX(), p.getY(), p.getZ())) {
                                    // Only PRIVATE protections inside the region are collected.
                                    if (p.getType() == Protection.Type.PRIVATE) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count + " private protections in region \"" + region + "\"");
                            return true;
                        }
                        else if (args[1].equalsIgnoreCase("public")) {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            RegionManager regionManager = wg.getRegionManager(player.getWorld());
                            ProtectedRegion reg = regionManager.getRegion(region);
                            if (reg == null) {
                                sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The region you specified could not be found.");
                                return true;
                            }
                            BlockVector min = reg.getMinimumPoint();
                            BlockVector max = reg.getMaximumPoint();
                            com.sk89q.worldedit.Vector mid = BlockVector.getMidpoint(min, max);
                            int radius = (int) Math.floor(min.distance(max));
                    
                            PhysDB db = lwc.getPhysicalDatabase();
                            List<Protection> protections = db.loadProtections(player.getWorld().getName(), mid.getBlockX(), mid.getBlockY(), mid.getBlockZ(), radius);
                            for (Protection p : protections) {
                                if (reg.contains(p.getX(), p.getY(), p.getZ())) {
                                    // Only PUBLIC protections inside the region are collected.
                                    if (p.getType() == Protection.Type.PUBLIC) {
                                        if (count == 0) {
                                            builder.append("id in (").append(p.getId());
                                        } 
                                        else {
                                            builder.append(",").append(p.getId());
                                        }
                                        count++;
                                        p.removeCache();
                                    }
                                }
                            }
                            builder.append(")");
                            if (count > 0) {
                                lwc.fastRemoveProtections(sender, builder.toString(), false);
                            }
                            sender.sendMessage(ChatColor.GREEN + "[LWCT]" + ChatColor.WHITE + " Purged " + count + " public protections in region \"" + region + "\"");
                            return true;
                        }
                    }
                    else {
                        // The WorldGuard handle is null. The message is sent and the method ends
                        // with return false.
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldGuard commands are disabled because WorldGuard is not loaded.");
                    }
                }
                
            } 
            else if (args.length == 4) {
                // /lwct wg forceowner (region) (user)
                if (args[0].equalsIgnoreCase("wg")) {
                    // CHECK WG EXISTANCE
                    if (wg != null) {
                        // Four words: wg forceowner with a region id and a new owner. Other second
                        // words fall through to return false.
                        if (args[1].equalsIgnoreCase("forceowner")) {
                            String regionName = args[2];
                            String newOwner = args[3];
                            int count = 0;
                            Player player = (Player) sender;
                            // Region ids are resolved in the sender's current world only.
                            RegionManager rm = wg.getRegionManager(player.getWorld());
                            ProtectedRegion region = rm.getRegion(regionName);
                    
                            // The region box and radius are derived as in the deletion forms:
                            // midpoint of the corners, radius equal to the full diagonal.
                            if (region != null) {
                                BlockVector min = region.getMinimumPoint();
                                BlockVector max = region.getMaximumPoint();
                                com.sk89q.worldedit.Vector mid = BlockVector.getMidpoint(min, max);
                                int radius = (int) Math.floor(min.distance(max));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                // The coarse query around the region centre, narrowed by the
                                // contains test below.
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), mid.getBlockX(), mid.getBlockY(), mid.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    // Only protections whose block lies in the region are
                                    // reassigned.
                                    if (region.contains(p.getX(), p.getY(), p.getZ())) {
                                        // The cache entry is cleared first, then the owner is set
                                        // and the protection saved, as in migrate.
                                        p.removeCache();
                                        p.setOwner(newOwner);
                                        db.saveProtection(p);
                                        count++;
                                    }
                                }
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Set "+ count + " protections in region \"" + regionName + "\" to owner " + newOwner);
                                return true;
                            }
                            // An unknown region gets a message and true.
                            sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The region you specified could not be found.");
                            return true;
                        }
                    }
                    else {
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " WorldGuard commands are disabled because WorldGuard is not loaded.");
                    }
                }
                else if (args[0].equalsIgnoreCase("res")) {
                    // CHECK FOR RESIDENCE
                    if (residence != null) {
                        // Four-word Residence form: reassign every protection inside the named
                        // residence to the fourth word.
                        if (args[1].equalsIgnoreCase("forceowner")) {
                            int count = 0;
                    
                            String resName = args[2];
                            String newOwner = args[3];
                            Player player = (Player) sender;
                            // A null result means the name matched no residence, handled after
                            // this block.
                            ClaimedResidence res = Residence.getResidenceManager().getByName(resName);
                    
                            if (res != null) {
                                // As in the deletion forms, the "main" area's corners size the
                                // query, using the full diagonal as radius around the midpoint.
                                CuboidArea area = res.getArea("main");
                                Location min = area.getLowLoc();
                                Location max = area.getHighLoc();
                    
                                Vector minVec = new Vector(min.getBlockX(), min.getBlockY(), min.getBlockZ());
                                Vector maxVec = new Vector(max.getBlockX(), max.getBlockY(), max.getBlockZ());
                                Vector midVec = minVec.getMidpoint(maxVec);
                                int radius = (int) Math.floor(minVec.distance(maxVec));
                    
                                PhysDB db = lwc.getPhysicalDatabase();
                                List<Protection> protections = db.loadProtections(player.getWorld().getName(), midVec.getBlockX(), midVec.getBlockY(), midVec.getBlockZ(), radius);
                                for (Protection p : protections) {
                                    final Location loc = new Location(player.getWorld(), p.getX(), p.getY(), p.getZ());
                                    // containsLoc decides which queried protections are
                                    // reassigned. Each is saved individually, with no cache call
                                    // first.
                                    if (res.containsLoc(loc)) {
                                        p.setOwner(newOwner);
                                        db.saveProtection(p);
                                        count++;
                                    }
                                }
                                sender.sendMessage(ChatColor.GREEN+"[LWCT]" + ChatColor.WHITE + " Changed owner of "+ count + " protections in residence \"" + resName + "\" to "+ newOwner);
                                return true;
                            }
                            // Reached only when the residence lookup returned null.
                            sender.sendMessage(ChatColor.DARK_RED+"[LWCT]" + ChatColor.WHITE + " The residence you specified could not be found.");
                            return true;
                        }
                    }
                    else {
                        sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE + " Residence commands are disabled because Residence is not loaded.");
                    }
                }
            }
            else if (args.length > 4) {
                // Five or more words are rejected outright and counted as handled.
                sender.sendMessage(ChatColor.DARK_RED + "[LWCT]" + ChatColor.WHITE +"Error! Too many arguments!");
                return true;
            }
        }// END LWCtools COMMANDS
        
        // Reached when the label is not lwct, or when a branch above sent a message or matched
        // nothing without returning. Bukkit then prints the command's usage text.
        return false;
    }
    
    /**
     * Returns the WorldEdit plugin, or null when it is missing or of another class. That null
     * keeps every "we" command branch disabled.
     */
    private WorldEditPlugin getWorldEdit() {
        Plugin we = getServer().getPluginManager().getPlugin("WorldEdit");
        // The instanceof test rejects a plugin registered under this name that is not
        // WorldEditPlugin, so the cast below cannot fail.
        if (we == null || !(we instanceof WorldEditPlugin)) {
            logger.info("[LWC Tools] WorldEdit plugin is NOT loaded!");
            return null;
        }
        return (WorldEditPlugin) we;
    }
    
    /**
     * Returns the WorldGuard plugin, or null when it is missing or of another class. That null
     * disables the "wg" branches.
     */
    private WorldGuardPlugin getWorldGuard() {
        Plugin wg = getServer().getPluginManager().getPlugin("WorldGuard");
        // The instanceof test guards the cast in the return below against a plugin of another
        // class registered as WorldGuard.
        if (wg == null || !(wg instanceof WorldGuardPlugin)) {
            logger.info("[LWC Tools] WorldGuard plugin is NOT loaded!");
            return null;
        }
        return (WorldGuardPlugin) wg;
    }
}
