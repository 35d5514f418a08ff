/*
 * Turns text into an Adventure Component: null gives an empty component, text containing & or §
 * goes to the legacy ampersand serializer, and anything else goes to MiniMessage.
 */
package com.fenvonix.rtpplus.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ColorUtil {

    public static Component parse(String text) {
        if (text == null) return Component.empty();
        if (text.contains("&") || text.contains("§")) {
            return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
        }
        return MiniMessage.miniMessage().deserialize(text);
    }
}
