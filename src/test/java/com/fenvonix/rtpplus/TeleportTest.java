/*
 * Tests drive /rtp <world> on a test server and read its output: the order in which requests are
 * refused, the countdown shown on the boss bar or action bar, the search of a ring around a centre
 * with at most 15 attempts, the block blacklist and biome modes, cancelling on move or damage,
 * invincibility after arrival, and the admin tp subcommand. Configs change by swapping exact text
 * of the default config.yml, so each snippet replaced here must appear there word for word, which
 * ServerRun.config asserts.
 */
package com.fenvonix.rtpplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /rtp <world>: its checks, the search for a safe spot, the countdown and its cancelling, the arrival. */
class TeleportTest {

    /**
     * The Overworld's ring exactly as the default config writes it, swapped out by tests that move
     * the ring.
     */
    private static final String OVERWORLD_RING =
            "min-radius: 100\n      # 0 uses the world border instead.\n      max-radius: 1000\n      center-x: 0\n      center-z: 0";
    /**
     * A ring of radius 2 around 3,3, which lies inside one pool.
     */
    private static final String POOL_RING = "min-radius: 0\n      max-radius: 2\n      center-x: 3\n      center-z: 3";

    @TempDir
    Path dir;

    /**
     * Horizontal distance from the arrival's x and z, groups 2 and 4, to the centre; x 300, z 400
     * from 0,0 gives 500.
     */
    private static double distance(Matcher arrival, double centreX, double centreZ) {
        return Math.hypot(Double.parseDouble(arrival.group(2)) - centreX, Double.parseDouble(arrival.group(4)) - centreZ);
    }

    @Test
    void checksRunInTheirOrder() throws Exception {
        // Countdown 1s, daily and weekly limits 1 and The End disabled, so each refusal can be
        // reached in turn.
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 1", "daily: 5", "daily: 1",
                "weekly: 20", "weekly: 1", "world_the_end:\n      enabled: true", "world_the_end:\n      enabled: false").start();
        server.run("join Steve", "join Ann rtp.cooldown.bypass", "join Bob -rtp.use", "join Cy -rtp.world.world_nether");

        // Refusals in order: not a player, no rtp.use, unknown world, disabled world, no
        // permission for that world.
        assertTrue(server.run("console /rtp world").contains("[console] chat: [RTP+] Only players can do that."));
        assertTrue(server.run("Bob /rtp world").contains("[Bob] chat: [RTP+] You do not have permission to do that."));
        assertTrue(server.run("Steve /rtp nowhere").contains("[Steve] chat: [RTP+] That world is not available."));
        assertTrue(server.run("Steve /rtp world_the_end").contains("[Steve] chat: [RTP+] That world is not available."));
        assertTrue(server.run("Cy /rtp world_nether").contains("[Cy] chat: [RTP+] You may not teleport in Nether."));

        // WORLD in capitals still starts Steve's teleport, so world names match without regard to
        // case.
        server.run("Steve /rtp WORLD", "Ann /rtp world", "wait 0.3");
        // 0.3s into the 1s countdown, a second request is refused.
        assertTrue(server.run("Steve /rtp world").contains("[Steve] chat: [RTP+] You are already teleporting."));
        server.run("wait 1.5");
        // After arrival Steve meets his cooldown with the refusal sound; Ann bypasses cooldowns,
        // but her daily limit of 1 is used up.
        String out = server.run("Steve /rtp world", "Ann /rtp world");
        assertTrue(out.contains("[Steve] chat: [RTP+] You must wait 60s before teleporting in Overworld again."), out);
        assertTrue(out.contains("[Steve] sound: ENTITY_VILLAGER_NO"), out);
        assertTrue(out.contains("[Ann] chat: [RTP+] You have used all 1 teleports for today."), out);
        assertFalse(out.contains("Searching"), out);
    }

    @Test
    void aTeleportCountsDownAndArrivesOnASafeSpotInTheRing() throws Exception {
        // Default config: a 3s countdown shown on the boss bar.
        ServerRun server = new ServerRun(dir).start();
        String out = server.run("join Steve", "Steve /rtp world", "wait 4");

        assertTrue(out.contains("[Steve] actionbar: Searching... attempt 1/15"), out);
        for (int second = 3; second >= 1; second--) {
            assertTrue(out.contains("[Steve] bossbar: Teleporting in " + second + "s - do not move!"), out);
        }
        assertTrue(out.contains("[Steve] bossbar hidden"), out);
        Matcher arrival = ServerRun.arrival(out);
        assertEquals("65.0", arrival.group(3));
        assertTrue(arrival.group(5).equals("GRASS_BLOCK") || arrival.group(5).equals("SAND"), out);
        // Between 100 and 1000 blocks from 0,0, with one block of room above max-radius.
        assertTrue(distance(arrival, 0, 0) >= 100 && distance(arrival, 0, 0) <= 1001, out);
        String x = String.format("%.0f", Double.parseDouble(arrival.group(2)));
        // Chat and title show x rounded to whole blocks.
        assertTrue(out.contains("[Steve] chat: [RTP+] Teleported to " + x + ", 65, "), out);
        assertTrue(out.contains("[Steve] title: Teleported! / world • " + x + ", 65, "), out);
        // The teleport sound plays before the move itself.
        assertTrue(out.contains("[Steve] sound: ENTITY_ENDERMAN_TELEPORT\n[Steve] teleported"), out);
        assertTrue(out.contains("[Steve] sound: ENTITY_PLAYER_LEVELUP"), out);
        assertTrue(out.contains("[world] particles: HAPPY_VILLAGER x20"), out);
        // Default invincibility of 5s after arrival.
        assertTrue(out.contains("[Steve] actionbar: You are invincible for 5s."), out);
    }

    @Test
    void theSearchFollowsEachWorldsTerrainAndRules() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start(false);
        server.run("join Steve op");

        Matcher nether = ServerRun.arrival(server.run("Steve /rtp world_nether", "wait 0.5"));
        // The Nether places the feet at y 41 on netherrack, and The End on end stone.
        assertEquals("41.0 on NETHERRACK", nether.group(3) + " on " + nether.group(5));
        assertEquals("END_STONE", ServerRun.arrival(server.run("Steve /rtp world_the_end", "wait 0.5")).group(5));

        // A ring inside one pool: water is blacklisted, so every attempt fails.
        server.config(OVERWORLD_RING, POOL_RING, "duration: 3", "duration: 0");
        server.run("console /rtp reload");
        String out = server.run("Steve /rtp world", "wait 1");
        // Exactly 15 attempts are made, none more.
        assertTrue(out.contains("attempt 15/15") && !out.contains("attempt 16"), out);
        assertTrue(out.contains("[Steve] chat: [RTP+] No safe location found after 15 attempts."), out);
        assertFalse(out.contains("teleported"), out);

        // Also removes WATER from the block blacklist.
        server.config(OVERWORLD_RING, POOL_RING, "    - WATER\n", "", "duration: 3", "duration: 0");
        server.run("console /rtp reload");
        // Without it, the feet stand in the pool's water, on its floor.
        assertEquals("63.0", ServerRun.arrival(server.run("Steve /rtp world", "wait 0.5")).group(3));

        server.config("biome-mode: NONE", "biome-mode: WHITELIST", "biomes: []", "biomes: [DESERT]", "duration: 3", "duration: 0");
        server.run("console /rtp reload");
        // WHITELIST with [DESERT] arrives in desert; BLACKLIST with the same list arrives in
        // plains.
        assertEquals("DESERT", ServerRun.arrival(server.run("Steve /rtp world", "wait 1")).group(6));
        server.config("biome-mode: NONE", "biome-mode: BLACKLIST", "biomes: []", "biomes: [DESERT]", "duration: 3", "duration: 0");
        server.run("console /rtp reload");
        assertEquals("PLAINS", ServerRun.arrival(server.run("Steve /rtp world", "wait 1")).group(6));

        // max-radius 0 searches out to the world border (10,000 wide around 0,0).
        server.config(OVERWORLD_RING, "min-radius: 2000\n      max-radius: 0\n      center-x: 0\n      center-z: 0",
                "duration: 3", "duration: 1", "use-bossbar: true", "use-bossbar: false");
        server.run("console /rtp reload");
        out = server.run("Steve /rtp world", "wait 2");
        // With use-bossbar false, the countdown text goes to the action bar.
        assertTrue(out.contains("[Steve] actionbar: Teleporting in 1s - do not move!"), out);
        Matcher border = ServerRun.arrival(out);
        // At least 2000 from the centre, and within the border's 5000 on each axis.
        assertTrue(distance(border, 0, 0) >= 2000 && Math.abs(Double.parseDouble(border.group(2))) <= 5000
                && Math.abs(Double.parseDouble(border.group(4))) <= 5000, out);
    }

    @Test
    void movingOrTakingDamageCancelsTheCountdown() throws Exception {
        ServerRun server = new ServerRun(dir).start();
        server.run("join Bo", "Bo /rtp world", "wait 1");

        // A move to 0.2, 65, 0 leaves the countdown running; the move to 3, 65, 0 below cancels
        // it.
        String out = server.run("move Bo 0.2 65 0", "wait 0.2");
        assertFalse(out.contains("cancelled"), out);
        out = server.run("move Bo 3 65 0", "wait 3");
        assertTrue(out.contains("[Bo] chat: [RTP+] Teleport cancelled: you moved."), out);
        assertTrue(out.contains("[Bo] bossbar hidden"), out);
        assertFalse(out.contains("teleported"), out);

        out = server.run("Bo /rtp world", "wait 1", "damage Bo", "wait 3");
        // The damage still lands; only the countdown is cancelled.
        assertTrue(out.contains("[Bo] damage taken"), out);
        assertTrue(out.contains("[Bo] chat: [RTP+] Teleport cancelled: you took damage."), out);
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void damageRightAfterArrivingIsCancelledUntilInvincibilityEnds() throws Exception {
        // Invincibility cut to 1s, countdown to 0s.
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0", "invincibility-seconds: 5", "invincibility-seconds: 1").start();
        String out = server.run("join Bo", "Bo /rtp world", "wait 0.3", "damage Bo");
        assertTrue(out.contains("[Bo] damage cancelled"), out);
        // 1.5s after the request the 1s invincibility is over, so damage lands.
        out = server.run("wait 1.2", "damage Bo");
        assertTrue(out.contains("[Bo] damage taken"), out);
    }

    @Test
    void anAdminSendsAPlayerWithoutCooldown() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        server.run("join Steve");

        String out = server.run("console /rtp tp Steve world", "wait 0.5");
        assertTrue(out.contains("[console] chat: [RTP+] Sent Steve on a random teleport in Overworld."), out);
        assertEquals("world", ServerRun.arrival(out).group(1));
        // An admin tp leaves no cooldown on Steve, so his own request right after starts a search.
        assertTrue(server.run("Steve /rtp world").contains("Searching for a safe location"));

        // Missing world, offline player and unknown world are each refused, as is a player without
        // the tp permission.
        assertTrue(server.run("console /rtp tp Steve").contains("Usage: /rtp tp <player> <world>"));
        assertTrue(server.run("console /rtp tp Nobody world").contains("Player Nobody is not online."));
        assertTrue(server.run("console /rtp tp Steve nowhere").contains("That world is not available."));
        assertTrue(server.run("Steve /rtp tp Steve world").contains("[Steve] chat: [RTP+] You do not have permission to do that."));
    }
}
