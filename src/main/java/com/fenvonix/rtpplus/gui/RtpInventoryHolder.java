/*
 * Marks an inventory as the world-selection menu and links menu slots to worlds. The menu builder
 * fills it while opening, and the click handler reads it back by slot.
 */
package com.fenvonix.rtpplus.gui;

import com.fenvonix.rtpplus.config.WorldConfig;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class RtpInventoryHolder implements InventoryHolder {
    /**
     * Only slots given a world are keys, so getWorld returns null for every other slot.
     */
    private final Map<Integer, WorldConfig> slotToWorldMap = new HashMap<>();
    private Inventory inventory;

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public void addWorld(int slot, WorldConfig world) {
        slotToWorldMap.put(slot, world);
    }

    public WorldConfig getWorld(int slot) {
        return slotToWorldMap.get(slot);
    }

    @Override
    @NotNull
    public Inventory getInventory() {
        return inventory;
    }
}
