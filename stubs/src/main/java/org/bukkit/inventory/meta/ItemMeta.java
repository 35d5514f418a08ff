package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.ItemFlag;

/** Stand-in for Paper's ItemMeta: an item's name, lore and flags. */
public class ItemMeta {
    /**
     * Unlike Paper, where an unset display name or lore reads as null, both start empty here.
     */
    private Component displayName = Component.empty();
    private List<Component> lore = List.of();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lines) { lore = lines; }
    public void addItemFlags(ItemFlag... add) { Collections.addAll(flags, add); }
}
