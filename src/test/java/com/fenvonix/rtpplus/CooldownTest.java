/*
 * Checks, with the countdown cut from 3 to 0 seconds, the cooldown lengths that the world menu
 * shows each player for their permissions, and that the cooldown then blocks a second teleport.
 */
package com.fenvonix.rtpplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How long a cooldown is: bypass, the world's override, the lowest tier, else the default. */
class CooldownTest {

    @TempDir
    Path dir;

    @Test
    void theCooldownLengthFollowsBypassOverrideTierAndDefault() throws Exception {
        ServerRun server = new ServerRun(dir).config("duration: 3", "duration: 0").start();
        // Steve has no tier and gets 60s for Overworld and 120s for The End; Vip gets 30s; Mvp
        // holds both tiers and gets the lower, 10s; Ann's bypass gives 0s. The End's 120s stays
        // for Vip, so its override wins over a tier.
        String out = server.run("join Steve", "join Vip rtp.cooldown.vip", "join Mvp rtp.cooldown.vip rtp.cooldown.mvp",
                "join Ann rtp.cooldown.bypass", "Steve /rtp", "Vip /rtp", "Mvp /rtp", "Ann /rtp");
        assertTrue(out.contains("[Steve] slot 11: GRASS_BLOCK Overworld | Cooldown: 60s"), out);
        assertTrue(out.contains("[Steve] slot 15: END_STONE The End | Cooldown: 120s"), out);
        assertTrue(out.contains("[Vip] slot 11: GRASS_BLOCK Overworld | Cooldown: 30s"), out);
        assertTrue(out.contains("[Vip] slot 15: END_STONE The End | Cooldown: 120s"), out);
        assertTrue(out.contains("[Mvp] slot 11: GRASS_BLOCK Overworld | Cooldown: 10s"), out);
        assertTrue(out.contains("[Ann] slot 15: END_STONE The End | Cooldown: 0s"), out);

        // Vip's first teleport starts a 30s cooldown that refuses the second, while Ann's bypass
        // lets her second search begin.
        out = server.run("Vip /rtp world", "Ann /rtp world", "wait 0.5", "Vip /rtp world", "Ann /rtp world");
        assertTrue(out.contains("[Vip] chat: [RTP+] You must wait 30s before teleporting in Overworld again."), out);
        assertTrue(out.contains("[Ann] chat: [RTP+] Searching for a safe location...\n[Ann] actionbar"), out);
    }
}
