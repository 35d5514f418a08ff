/*
 * Tests start the plugin in a fresh folder and read its console and player output: what start
 * writes and hooks, the /rtp world menu and what each click does, reload of a config edited on
 * disk, and what tab completion offers for each set of permissions. A join line lists permissions
 * to grant, a leading minus takes one away, and op gives the admin subcommands. The menu tests
 * read slots 11, 13 and 15 as Overworld, Nether and The End, with filler panes around them.
 */
package com.fenvonix.rtpplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start and stop, the world menu and its clicks, tab completion. */
class StartAndMenuTest {

    @TempDir
    Path dir;

    @Test
    void startWritesConfigOpensDatabaseHooksAndRegistersRtp() throws Exception {
        // No config call, so the start writes the default config.yml itself.
        ServerRun server = new ServerRun(dir).start();
        String started = server.run();
        assertTrue(started.contains("Vault economy hooked successfully."), started);
        assertTrue(started.contains("PlaceholderAPI hooked successfully."), started);
        // The written file must equal the bundled resource text.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")),
                Files.readString(dir.resolve("plugins/RtpPlus/config.yml")));
        assertTrue(Files.exists(dir.resolve("plugins/RtpPlus/data.db")));

        String out = server.run("join Steve", "Steve /rtp world");
        assertTrue(out.contains("[Steve] chat: [RTP+] Searching for a safe location..."), out);
        assertTrue(server.stop().contains("RtpPlus disabled. Goodbye!"));

        // A second start on the same folder without an economy provider logs that Vault is there
        // but offers none.
        String noProvider = new ServerRun(dir).start(false).run();
        assertTrue(noProvider.contains("Vault found but no economy provider detected."), noProvider);
    }

    @Test
    void rtpOpensTheMenuWithTheWorldsThePlayerMayUse() throws Exception {
        ServerRun server = new ServerRun(dir).start();
        String out = server.run("join Steve", "Steve /rtp");
        assertTrue(out.contains("[Steve] inventory: Random Teleport"), out);
        assertTrue(out.contains("[Steve] slot 0: GRAY_STAINED_GLASS_PANE"), out);
        // Steve, with default permissions, sees the 60s default cooldown, the Nether's 100 cost
        // and 0 of 5 uses today.
        assertTrue(out.contains("[Steve] slot 11: GRASS_BLOCK Overworld | Cooldown: 60s | Cost: Free | Uses today: 0/5"), out);
        assertTrue(out.contains("[Steve] slot 13: NETHERRACK Nether | Cooldown: 60s | Cost: $100 | Uses today: 0/5"), out);
        assertTrue(out.contains("[Steve] slot 15: END_STONE The End | Cooldown: 120s | Cost: Free"), out);
        assertTrue(out.contains("[Steve] sound: BLOCK_CHEST_OPEN"), out);

        // Without rtp.world.world_nether, Cy's Nether slot shows a filler pane.
        out = server.run("join Cy -rtp.world.world_nether", "Cy /rtp");
        assertTrue(out.contains("[Cy] slot 13: GRAY_STAINED_GLASS_PANE"), out);

        // The console cannot open the menu.
        assertTrue(server.run("console /rtp").contains("[console] chat: [RTP+] Only players can do that."));
        out = server.run("join Bob -rtp.use", "Bob /rtp");
        assertTrue(out.contains("[Bob] chat: [RTP+] You do not have permission to do that."), out);
        assertFalse(out.contains("inventory"), out);
    }

    @Test
    void aClickOnAWorldStartsTheTeleportAndNothingElseMovesItems() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        server.run("join Steve", "Steve /rtp");

        // Clicks on slots 0 and 40 and a drag onto slot 11 are all cancelled, and none closes the
        // menu or starts a search.
        String out = server.run("click Steve 0", "click Steve 40", "drag Steve 11");
        assertTrue(out.contains("[Steve] click 0 cancelled"), out);
        assertTrue(out.contains("[Steve] click 40 cancelled"), out);
        assertTrue(out.contains("[Steve] drag 11 cancelled"), out);
        assertFalse(out.contains("inventory closed") || out.contains("Searching"), out);

        // A click on Overworld's slot closes the menu and is itself cancelled, and with a 0s
        // countdown the player arrives within half a second.
        out = server.run("click Steve 11", "wait 0.5");
        assertTrue(out.contains("[Steve] inventory closed"), out);
        assertTrue(out.contains("[Steve] click 11 cancelled"), out);
        assertEquals("world", ServerRun.arrival(out).group(1));

        // Reopening and clicking again meets the 60s cooldown just started.
        out = server.run("Steve /rtp", "click Steve 11");
        assertTrue(out.contains("[Steve] chat: [RTP+] You must wait 60s before teleporting in Overworld again."), out);
    }

    @Test
    void reloadReReadsTheConfigFile() throws Exception {
        ServerRun server = new ServerRun(dir).start();
        server.run("join Steve");
        // Rewrites the file while the server runs: the not-available message changes and The End
        // is disabled, but nothing takes effect until reload.
        server.config("That world is not available.", "No such world.", "world_the_end:\n      enabled: true", "world_the_end:\n      enabled: false");

        // Steve lacks the reload permission, so the old message still answers an unknown world.
        assertTrue(server.run("Steve /rtp reload").contains("[Steve] chat: [RTP+] You do not have permission to do that."));
        assertTrue(server.run("Steve /rtp nowhere").contains("That world is not available."));
        assertTrue(server.run("console /rtp reload").contains("[console] chat: [RTP+] Configuration reloaded."));
        assertTrue(server.run("Steve /rtp nowhere").contains("[Steve] chat: [RTP+] No such world."));
        // The disabled End now gets the new message, like an unknown world.
        assertTrue(server.run("Steve /rtp world_the_end").contains("[Steve] chat: [RTP+] No such world."));
    }

    @Test
    void tabCompletionOffersWhatThePermissionsAllow() throws Exception {
        ServerRun server = new ServerRun(dir).start();
        server.run("join Steve", "join Admin op", "join Cy -rtp.world.world_nether");

        // Default permissions give history and the world names, but not reload, stats or tp.
        assertTrue(server.run("tab Steve /rtp ").contains("[Steve] tab: history, world, world_nether, world_the_end"));
        // With the prefix world, Cy sees only the worlds he may use.
        assertTrue(server.run("tab Cy /rtp world").contains("[Cy] tab: world, world_the_end\n"));
        assertTrue(server.run("tab Admin /rtp ")
                .contains("[Admin] tab: reload, history, stats, tp, world, world_nether, world_the_end"));
        // The console gets subcommands only, no world names.
        assertTrue(server.run("tab console /rtp ").contains("[console] tab: reload, history, stats, tp\n"));
        // tp completes online player names by prefix, then world names by prefix.
        assertTrue(server.run("tab Admin /rtp tp C").contains("[Admin] tab: Cy\n"));
        assertTrue(server.run("tab Admin /rtp tp Cy world_").contains("[Admin] tab: world_nether, world_the_end\n"));
        // The op's history argument lists online players in join order; Steve may not view others'
        // history, so he gets an empty list.
        assertTrue(server.run("tab Admin /rtp history ").contains("[Admin] tab: Steve, Admin, Cy\n"));
        assertTrue(server.run("tab Steve /rtp history ").contains("[Steve] tab: \n"));
        assertTrue(server.run("tab Steve /rtp tp ").contains("[Steve] tab: \n"));
    }
}
