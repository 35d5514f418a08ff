package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** Stand-in for Paper's InventoryClickEvent: a click on a raw slot while an inventory is open. */
public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int rawSlot) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public Inventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
}
