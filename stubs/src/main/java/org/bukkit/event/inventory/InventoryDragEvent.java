package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** Stand-in for Paper's InventoryDragEvent: items dragged over an open inventory. */
public class InventoryDragEvent extends Event {
    private final Inventory inventory;

    public InventoryDragEvent(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
