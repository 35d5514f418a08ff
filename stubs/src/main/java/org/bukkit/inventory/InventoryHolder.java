package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

/** Stand-in for Paper's InventoryHolder. */
public interface InventoryHolder {
    @NotNull
    Inventory getInventory();
}
