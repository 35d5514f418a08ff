/*
 * Tests start the plugin with a config rewritten for the case and drive players with scripted
 * lines such as money, wait, damage and quit, reading balances and chat from the output. They show
 * that a world's cost is checked before the countdown, taken only when the teleport happens and
 * refunded when the search fails, and that nothing is charged for a countdown that was cancelled
 * or whose player left. The placeholder test reads the remaining cooldowns through PlaceholderAPI.
 */
package com.fenvonix.rtpplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** World costs through Vault, and the PlaceholderAPI placeholders. */
class EconomyAndPlaceholderTest {

    @TempDir
    Path dir;

    @Test
    void aCostIsCheckedWithdrawnAtTheTeleportAndRefundedWhenTheSearchFails() throws Exception {
        // Countdown cut to 1s; The End, free with a ring out to 90 blocks, gets a cost of 100 and
        // a ring of 500 to 600 blocks.
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 1",
                "cost: 0\n      cooldown-override: 120\n      min-radius: 0\n      max-radius: 90",
                "cost: 100\n      cooldown-override: 120\n      min-radius: 500\n      max-radius: 600").start();
        server.run("join Ann", "money Ann 50");

        // With 50 of the 100 needed, the request stops at the cost check and no search starts.
        String out = server.run("Ann /rtp world_nether", "wait 0.5");
        assertTrue(out.contains("[Ann] chat: [RTP+] You need $100.00 to teleport in Nether."), out);
        assertFalse(out.contains("Searching"), out);

        // Midway through the 1s countdown the balance is still 150, so nothing is taken before the
        // teleport.
        out = server.run("money Ann 150", "Ann /rtp world_nether", "wait 0.3", "money Ann");
        assertTrue(out.endsWith("[Ann] balance: $150.00\n"), out);
        // After arrival in the Nether, 150 - 100 leaves 50.
        out = server.run("wait 1.5", "money Ann");
        assertEquals("world_nether", ServerRun.arrival(out).group(1));
        assertTrue(out.contains("[Ann] balance: $50.00"), out);

        // The End's ring lies beyond its island, so every attempt fails.
        out = server.run("money Ann 120", "Ann /rtp world_the_end", "wait 1", "money Ann");
        // After 15 failed attempts the 100 comes back and the balance ends at 120, where it
        // started.
        assertTrue(out.contains("[Ann] chat: [RTP+] $100.00 has been refunded."), out);
        assertTrue(out.contains("[Ann] chat: [RTP+] No safe location found after 15 attempts."), out);
        assertTrue(out.endsWith("[Ann] balance: $120.00\n"), out);

        // A cancelled countdown takes nothing, then or at a later free teleport; nor does one whose
        // player left.
        out = server.run("join Bo", "money Bo 150", "Bo /rtp world_nether", "wait 0.3", "damage Bo", "Bo /rtp world",
                "wait 1.5", "money Bo");
        assertTrue(out.contains("[Bo] chat: [RTP+] Teleport cancelled: you took damage."), out);
        assertEquals("world", ServerRun.arrival(out).group(1));
        assertTrue(out.endsWith("[Bo] balance: $150.00\n"), out);
        // Cy quits during the countdown and rejoins; his free Overworld teleport after that leaves
        // 150 as well.
        out = server.run("join Cy", "money Cy 150", "Cy /rtp world_nether", "wait 0.3", "quit Cy", "wait 1.5",
                "join Cy", "Cy /rtp world", "wait 1.5", "money Cy");
        assertEquals("world", ServerRun.arrival(out).group(1));
        assertTrue(out.endsWith("[Cy] balance: $150.00\n"), out);
    }

    @Test
    void withNoEconomyProviderTheCostIsIgnored() throws Exception {
        // start(false) runs without an economy provider, so the Nether's 100 cost is skipped and
        // the teleport goes through with no balance set.
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start(false);
        assertEquals("world_nether", ServerRun.arrival(server.run("join Ann", "Ann /rtp world_nether", "wait 0.5")).group(1));
    }

    @Test
    void placeholdersGiveTheCooldownsLeft() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        // Ann's Overworld teleport starts its 60s cooldown; Bob has none.
        server.run("join Ann", "join Bob", "Ann /rtp world", "wait 0.3");
        String out = server.run("papi Ann %rtpplus_cooldown% %rtpplus_cooldown_world% %rtpplus_cooldown_world_nether% %rtpplus_other%",
                "papi Bob %rtpplus_cooldown%");
        // Overall 60 as the longest, world 60, world_nether 0 as never used, and the unknown
        // placeholder left as written.
        assertTrue(out.contains("[Ann] papi: 60 60 0 %rtpplus_other%"), out);
        assertTrue(out.contains("[Bob] papi: 0"), out);
    }
}
