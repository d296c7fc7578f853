/*
 * Drives LWCTools end to end through console lines. console puts the CHESTS set-up first, writes a
 * Metrics opt-out unless settings already exist, and runs StandInServer.run over the joined lines.
 * It then returns the captured output split into lines. Each test checks messages with contains,
 * or uses assertListed to check that the output ends with exactly the rows a final list printed.
 * The ids and counts the tests expect follow from CHESTS plus the test's own lines, traced below.
 */
package com.quavirix.lwctools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test starts the stand-in server, which loads LWCTools from plugin.yml, and types console lines into it. */
class LWCToolsTest {
    // Inside the selection pos1 (9 63 9) to pos2 (13 65 11), 45 blocks: #1 private admin, #2 password alice, #3 public carol.
    // Outside it and outside 5 blocks of 10 64 10: #4 private alice.
    private static final String[] CHESTS = {
        "tp 10 64 10", "lock private", "lock password alice secret", "tp 12 64 10", "lock public carol", "tp 30 64 30", "lock private alice",
        "tp 9 63 9", "pos1", "tp 13 65 11", "pos2", "tp 10 64 10"};
    /**
     * Row #4 in the form Protection.toString gives: id, type, owner, password or "-" when empty,
     * world, then x y z. It survives every purge here because it lies outside the selection and
     * outside each 5-block radius the tests use.
     */
    private static final String ALICE_OUTSIDE = "4 PRIVATE alice - world 30 64 30";
    /**
     * The line the tests expect after each disabled-plug-in message, after an unknown three-word
     * subcommand, and when we all finds no usable selection.
     */
    private static final String USAGE = "/lwct [help|find|purge|purgeworld|migrate|we|wg|res] ...";
    
    /**
     * JUnit gives each test a new empty directory, which console hands to StandInServer.run and
     * under which it keeps plugins/metrics.properties.
     */
    @TempDir
    Path dir;
    
    /** Runs the console lines after CHESTS, Metrics opted out unless the test wrote its settings, and returns what the player was sent. */
    static List<String> console(Path dir, Set<String> without, String... lines) throws Exception {
        Path metrics = dir.resolve("plugins/metrics.properties");
        // The opt-out is written only when the file is absent, so settings a caller wrote first,
        // such as MetricsTest's report URL, stay in force. Every other run opts out and sends no
        // report.
        if (!Files.exists(metrics)) {
            Files.createDirectories(metrics.getParent());
            Files.writeString(metrics, "opt-out=true\n");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // CHESTS comes first, so every test begins from protections #1 to #4 and the pos1/pos2
        // selection, followed by the test's own lines.
        String input = String.join("\n", Stream.concat(Arrays.stream(CHESTS), Arrays.stream(lines)).toArray(String[]::new));
        // The autoflushing PrintStream writes UTF-8, matching the decode below. without names the
        // plug-ins to leave out of the server, as notLoadedMessages shows.
        StandInServer.run(new BufferedReader(new StringReader(input)), new PrintStream(bytes, true, "UTF-8"), dir.toFile(), without);
        // \R matches any line break, so lines compare the same whatever separator the output uses;
        // split drops trailing empty strings.
        return Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
    }
    
    /**
     * Uses this test's folder and leaves no plug-in out.
     */
    private List<String> console(String... lines) throws Exception {
        return console(dir, Set.of(), lines);
    }
    
    /** The output ends with these protection rows, as `list` printed them. */
    private static void assertListed(List<String> out, String... rows) {
        assertEquals(Arrays.asList(rows), out.subList(out.size() - rows.length, out.size()));
        // The line just before the rows must not look like a protection row, such as "5 PRIVATE
        // admin - nether 10 64 10". An extra protection listed ahead of the rows therefore fails
        // the test instead of passing on a matching tail.
        assertFalse(out.get(out.size() - rows.length - 1).matches("\\d+ (PUBLIC|PASSWORD|PRIVATE) .*"), "more rows listed: " + out);
    }
    
    @Test
    void aboutAndHelp() throws Exception {
        // The installed LWC version line carries LWCInfo.FULL_VERSION. contains does not tell
        // which of the two commands printed which line.
        List<String> out = console("/lwct", "/lwct help");
        assertTrue(out.contains("-[ LWC Tools - Version: v1.0"));
        assertTrue(out.contains("-[ LWC - By author_three - Installed: v4.5.0 (stand-in)"));
        assertTrue(out.contains("/lwct migrate (player1) (player2)"));
        assertTrue(out.contains("/lwct purgeworld (world) - Cannot be undone!"));
    }
    
    @Test
    void subHelp() throws Exception {
        // Each of we, wg and res with no further word answers with its own help, whose forceowner
        // line names different arguments.
        List<String> out = console("/lwct we", "/lwct wg", "/lwct res");
        assertTrue(out.contains("/lwct we forceowner (player)"));
        assertTrue(out.contains("/lwct wg forceowner (region) (player)"));
        assertTrue(out.contains("/lwct res forceowner (residence) (player)"));
    }
    
    @Test
    void notLoadedMessages() throws Exception {
        // Leaving the three plug-ins out makes each sub-command that needs one refuse. The last
        // two lines test an unknown three-word subcommand and five words.
        List<String> out = console(dir, Set.of("WorldEdit", "WorldGuard", "Residence"),
                "/lwct we", "/lwct wg all spawn", "/lwct wg forceowner spawn bob", "/lwct res all home", "/lwct res forceowner home bob", "/lwct foo bar baz", "/lwct a b c d e");
        // Five refused commands give a message and USAGE each, 10 lines. Then comes USAGE for foo
        // bar baz and the error for a b c d e, 12 lines in all, compared in order.
        assertEquals(List.of(
                "[LWCT] WorldEdit commands are disabled because WorldEdit is not loaded.", USAGE,
                "[LWCT] WorldGuard commands are disabled because WorldGuard is not loaded.", USAGE,
                "[LWCT] WorldGuard commands are disabled because WorldGuard is not loaded.", USAGE,
                "[LWCT] Residence commands are disabled because Residence is not loaded.", USAGE,
                "[LWCT] Residence commands are disabled because Residence is not loaded.", USAGE,
                USAGE,
                "[LWCT]Error! Too many arguments!"), out.subList(out.size() - 12, out.size()));
    }
    
    @Test
    void find() throws Exception {
        // #5 goes to the nether at the same coordinates, then the player returns to 10 64 10 in
        // world before finding.
        List<String> out = console("tp 10 64 10 nether", "lock private", "tp 10 64 10", "/lwct find 5");
        // Within 5 blocks of 10 64 10 are #1 and #2 on that block and #3 two blocks away on x,
        // giving 3. #4 is 20 away on x and z, and #5 is in another world.
        assertTrue(out.contains("[LWCT] Detected 3 protections in a 5 block radius."), out.toString());
    }
    
    @Test
    void purgeByTypeAndRadius() throws Exception {
        // Each typed purge around 10 64 10 removes one of #1 to #3, while #4 is out of range. The
        // two locks made at 11 64 11 are then both taken by all, which ignores type.
        List<String> out = console("/lwct purge password 5", "/lwct purge private 5", "/lwct purge public 5",
                "tp 11 64 11", "lock private", "lock public", "/lwct purge all 5", "list");
        assertTrue(out.contains("[LWCT] Purged 1 password protected protections in a 5 block radius."));
        assertTrue(out.contains("[LWCT] Purged 1 private protections in a 5 block radius."));
        assertTrue(out.contains("[LWCT] Purged 1 public protections in a 5 block radius."));
        assertTrue(out.contains("[LWCT] Purged 2 protections in a 5 block radius."));
        assertListed(out, ALICE_OUTSIDE);
    }
    
    @Test
    void purgeWorld() throws Exception {
        // #5 and #6 go to the nether at 10 64 10. Purging that world must leave #1 to #4 in world
        // untouched, password included.
        List<String> out = console("tp 10 64 10 nether", "lock private", "lock public", "/lwct purgeworld nether", "list");
        assertTrue(out.contains("[LWCT] Purged all protections in world \"nether\"."));
        assertListed(out, "1 PRIVATE admin - world 10 64 10", "2 PASSWORD alice secret world 10 64 10", "3 PUBLIC carol - world 12 64 10", ALICE_OUTSIDE);
    }
    
    @Test
    void purgeWorldEditSelection() throws Exception {
        // #5 in the nether stays because the selection lies in world. Each typed purge takes one
        // of #1 to #3, and we all takes #6 and #7 locked at 10 64 10. Moving pos2 to the nether
        // leaves the corners in two worlds, so the last we all gets USAGE.
        List<String> out = console("tp 10 64 10 nether", "lock private", "tp 10 64 10", "/lwct we password", "/lwct we private", "/lwct we public",
                "lock private", "lock public", "/lwct we all", "tp 10 64 10 nether", "pos2", "/lwct we all", "list");
        // 45 is the selection's block count: 5 by 3 by 3, from 9 63 9 to 13 65 11.
        assertTrue(out.contains("[LWCT] Purged 1 password protections in a 45 block area."));
        assertTrue(out.contains("[LWCT] Purged 1 private protections in a 45 block area."));
        assertTrue(out.contains("[LWCT] Purged 1 public protections in a 45 block area."));
        assertTrue(out.contains("[LWCT] Purged 2 protections in a 45 block area."));
        assertTrue(out.contains(USAGE), "no selection: " + out);
        // Ids are never reused, so the survivors are #4 and the nether #5, listed in id order.
        assertListed(out, ALICE_OUTSIDE, "5 PRIVATE admin - nether 10 64 10");
    }
    
    @Test
    void forceOwnerOfWorldEditSelection() throws Exception {
        List<String> out = console("/lwct we forceowner dave", "list");
        // #1 to #3 lie in the selection and take dave as owner. #2 keeps its type and password,
        // and #4 keeps alice.
        assertTrue(out.contains("[LWCT] Changed owner of 3 protections in a 45 block area to dave"));
        assertListed(out, "1 PRIVATE dave - world 10 64 10", "2 PASSWORD dave secret world 10 64 10", "3 PUBLIC dave - world 12 64 10", ALICE_OUTSIDE);
    }
    
    @Test
    void purgeWorldGuardRegion() throws Exception {
        // The typed purges in spawn take one each of #1 to #3, and all takes the two new locks.
        // nowhere is an unknown region name.
        List<String> out = console("region spawn", "/lwct wg password spawn", "/lwct wg private spawn", "/lwct wg public spawn",
                "lock private", "lock public", "/lwct wg all spawn", "/lwct wg private nowhere", "list");
        assertTrue(out.contains("[LWCT] Purged 1 password protections in region \"spawn\""));
        assertTrue(out.contains("[LWCT] Purged 1 private protections in region \"spawn\""));
        assertTrue(out.contains("[LWCT] Purged 1 public protections in region \"spawn\""));
        assertTrue(out.contains("[LWCT] Purged 2 protections in region \"spawn\""));
        assertTrue(out.contains("[LWCT] The region you specified could not be found."));
        assertListed(out, ALICE_OUTSIDE);
    }
    
    @Test
    void forceOwnerOfWorldGuardRegion() throws Exception {
        // The unknown region gets the not-found message and changes no owner.
        List<String> out = console("region spawn", "/lwct wg forceowner spawn dave", "/lwct wg forceowner nowhere dave", "list");
        assertTrue(out.contains("[LWCT] Set 3 protections in region \"spawn\" to owner dave"));
        assertTrue(out.contains("[LWCT] The region you specified could not be found."));
        assertListed(out, "1 PRIVATE dave - world 10 64 10", "2 PASSWORD dave secret world 10 64 10", "3 PUBLIC dave - world 12 64 10", ALICE_OUTSIDE);
    }
    
    @Test
    void purgeResidence() throws Exception {
        // The typed purges in home take one each of #1 to #3, and all takes the two new locks.
        // nowhere is an unknown residence.
        List<String> out = console("residence home", "/lwct res password home", "/lwct res private home", "/lwct res public home",
                "lock private", "lock public", "/lwct res all home", "/lwct res all nowhere", "list");
        assertTrue(out.contains("[LWCT] Purged 1 password protections in residence \"home\""));
        assertTrue(out.contains("[LWCT] Purged 1 private protections in residence \"home\""));
        assertTrue(out.contains("[LWCT] Purged 1 public protections in residence \"home\""));
        assertTrue(out.contains("[LWCT] Purged 2 protections in residence \"home\""));
        assertTrue(out.contains("[LWCT] The residence you specified could not be found."));
        assertListed(out, ALICE_OUTSIDE);
    }
    
    @Test
    void forceOwnerOfResidence() throws Exception {
        List<String> out = console("residence home", "/lwct res forceowner home dave", "/lwct res forceowner nowhere dave", "list");
        assertTrue(out.contains("[LWCT] Changed owner of 3 protections in residence \"home\" to dave"));
        assertTrue(out.contains("[LWCT] The residence you specified could not be found."));
        assertListed(out, "1 PRIVATE dave - world 10 64 10", "2 PASSWORD dave secret world 10 64 10", "3 PUBLIC dave - world 12 64 10", ALICE_OUTSIDE);
    }
    
    @Test
    void migrate() throws Exception {
        // alice owns #2 and #4, hence 2. The expected list shows #2 turned PRIVATE with an empty
        // password, not only a new owner, and #4 moved to bob although it lies outside every area.
        List<String> out = console("/lwct migrate alice bob", "list");
        assertTrue(out.contains("[LWCT] Migrated 2 protections from owner alice to bob"));
        assertListed(out, "1 PRIVATE admin - world 10 64 10", "2 PRIVATE bob - world 10 64 10", "3 PUBLIC carol - world 12 64 10", "4 PRIVATE bob - world 30 64 30");
    }
}
