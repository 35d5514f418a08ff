/*
 * Tests stop and restart the plugin on the same folder and edit its SQLite file between runs
 * through ServerRun.sql, to show that history, per-world counts, cooldowns and use counters
 * persist. Moving a stored reset time back a day or a week makes the next start see a new day or
 * week. An expired cooldown is shown to be removed from the table, and the history and stats
 * commands are checked for their order, limit and permissions.
 */
package com.fenvonix.rtpplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What teleports leave in the database, and the history and stats commands that show it. */
class StoredDataTest {

    /**
     * One day in milliseconds, 86,400,000, the unit of the times stored in use_limits.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @TempDir
    Path dir;

    @Test
    void aTeleportsRecordsOutliveARestart() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        Matcher arrival = ServerRun.arrival(server.run("join Steve", "Steve /rtp world", "wait 0.5"));
        // The expected history line is built with %.0f from the x and z the arrival printed, with
        // y 65.
        String spot = String.format("#1 world %.0f, 65, %.0f", Double.parseDouble(arrival.group(2)), Double.parseDouble(arrival.group(4)));
        server.stop();

        server.start();
        // After the restart, history entry #1, one Overworld teleport in the stats, the 60s
        // cooldown and 1 of 5 uses today are all read back from data.db.
        String out = server.run("join Steve", "Steve /rtp history", "console /rtp stats", "Steve /rtp world", "Steve /rtp");
        assertTrue(out.contains("[Steve] chat: " + spot), out);
        assertTrue(out.contains("[console] chat: world: 1"), out);
        assertTrue(out.contains("[Steve] chat: [RTP+] You must wait 60s before teleporting in Overworld again."), out);
        assertTrue(out.contains("Uses today: 1/5"), out);
    }

    @Test
    void useCountsResetOnANewUtcDayAndANewIsoWeek() throws Exception {
        // The weekly limit drops to 1, so one teleport uses up the week; the bypass keeps the
        // cooldown out of the way.
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0", "weekly: 20", "weekly: 1").start();
        server.run("join Steve rtp.cooldown.bypass", "Steve /rtp world", "wait 0.5");
        assertTrue(server.run("Steve /rtp world").contains("You have used all 1 teleports for this week."));
        server.stop();

        // With last_daily_reset a day back, the next start sees a new day: today's count reads
        // 0/5, but the weekly limit still refuses.
        server.sql("UPDATE use_limits SET last_daily_reset = ?", System.currentTimeMillis() - DAY);
        server.start();
        String out = server.run("join Steve rtp.cooldown.bypass", "Steve /rtp", "Steve /rtp world");
        assertTrue(out.contains("Uses today: 0/5"), out);
        assertTrue(out.contains("You have used all 1 teleports for this week."), out);
        server.stop();

        // Moving last_weekly_reset back seven days starts a new week too, so the search begins.
        server.sql("UPDATE use_limits SET last_weekly_reset = ?", System.currentTimeMillis() - 7 * DAY);
        server.start();
        assertTrue(server.run("join Steve rtp.cooldown.bypass", "Steve /rtp world").contains("Searching for a safe location"));
    }

    @Test
    void anExpiredCooldownIsZeroAndLeavesTheDatabase() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        server.run("join Steve", "Steve /rtp world", "wait 0.5");
        server.stop();
        // Exactly one cooldown row exists, and it is set to have expired a second ago.
        assertEquals(1, server.sql("UPDATE cooldowns SET expiry = ?", System.currentTimeMillis() - 1000));

        server.start();
        assertTrue(server.run("join Steve", "Steve /rtp world").contains("Searching for a safe location"));
        // The expired row has been removed from the table, not just ignored.
        assertEquals(0, server.sql("SELECT COUNT(*) FROM cooldowns"));
    }

    @Test
    void historyListsTheLatestFiveNewestFirst() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        String out = server.run("join Steve", "join Admin op", "Steve /rtp history", "Admin /rtp history Steve");
        assertTrue(out.contains("[Steve] chat: Teleport history of Steve:\n[Steve] chat: No teleports yet."), out);
        assertTrue(out.contains("[Admin] chat: Teleport history of Steve:"), out);

        // Six teleports in a row: the op bypasses the cooldown and the daily limit of 5.
        List<String> spots = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // The op bypasses the cooldown and the daily limit, so six teleports run in a row.
            Matcher arrival = ServerRun.arrival(server.run("Admin /rtp world", "wait 0.3"));
            spots.add(String.format("world %.0f, 65, %.0f", Double.parseDouble(arrival.group(2)), Double.parseDouble(arrival.group(4))));
        }
        out = server.run("console /rtp history Admin");
        for (int i = 1; i <= 5; i++) {
            // #1 is the sixth spot and #5 the second: spots.get(6 - i) maps i = 1 to index 5 and i
            // = 5 to index 1.
            assertTrue(out.contains("[console] chat: #" + i + " " + spots.get(6 - i) + "\n"), out);
        }
        // The first teleport, sixth newest, is left out by the limit of 5.
        assertFalse(out.contains("#6"), out);

        // The console has to name a player.
        assertTrue(server.run("console /rtp history").contains("Only players can do that."));
        assertTrue(server.run("console /rtp history Nobody").contains("Player Nobody is not online."));
        assertTrue(server.run("Steve /rtp history Admin").contains("[Steve] chat: [RTP+] You do not have permission to do that."));
        assertTrue(server.run("join Bob -rtp.history", "Bob /rtp history").contains("[Bob] chat: [RTP+] You do not have permission to do that."));
    }

    @Test
    void statsCountTeleportsPerWorld() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start(false);
        // start(false) has no economy, so the Nether's cost does not stop Admin.
        assertTrue(server.run("console /rtp stats").contains("[console] chat: Teleports per world:\n[console] chat: No teleports yet."));
        server.run("join Admin op", "Admin /rtp world", "wait 0.3", "Admin /rtp world", "wait 0.3", "Admin /rtp world_nether", "wait 0.3");
        String out = server.run("Admin /rtp stats");
        // Worlds are listed alphabetically with their counts: world 2, then world_nether 1.
        assertTrue(out.contains("[Admin] chat: world: 2\n[Admin] chat: world_nether: 1"), out);
        assertTrue(server.run("join Steve", "Steve /rtp stats").contains("[Steve] chat: [RTP+] You do not have permission to do that."));
    }
}
