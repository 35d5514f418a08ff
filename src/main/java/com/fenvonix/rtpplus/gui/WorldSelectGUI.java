/*
 * Builds and opens the world-selection chest menu for one player. It creates the holder and
 * inventory together and may paint every slot with a filler item. Each enabled world the player
 * has permission for then gets an item in its configured slot, with lore showing cooldown, cost
 * and usage figures. That slot is recorded in the holder so a later click can be resolved. Finally
 * it shows the menu and plays the configured open sound.
 */
package com.fenvonix.rtpplus.gui;

import com.fenvonix.rtpplus.config.ConfigManager;
import com.fenvonix.rtpplus.config.WorldConfig;
import com.fenvonix.rtpplus.manager.CooldownManager;
import com.fenvonix.rtpplus.manager.UsageLimitManager;
import com.fenvonix.rtpplus.util.ColorUtil;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorldSelectGUI {
    private final CooldownManager cooldownManager;
    private final UsageLimitManager usageLimitManager;

    public WorldSelectGUI(CooldownManager cooldownManager, UsageLimitManager usageLimitManager) {
        this.cooldownManager = cooldownManager;
        this.usageLimitManager = usageLimitManager;
    }

    public void open(Player player) {
        RtpInventoryHolder holder = new RtpInventoryHolder();
        int size = ConfigManager.getGuiSize();
        Inventory inventory = Bukkit.createInventory(holder, size, ColorUtil.parse(ConfigManager.getGuiTitle()));
        // The holder must point back at its inventory, because getInventory is declared non-null
        // and the holder is created before the inventory exists.
        holder.setInventory(inventory);

        // Fill GUI with filler items
        ItemStack filler = getFillerItem();
        // With no filler, untouched slots stay empty; otherwise the same stack fills every slot
        // and world items replace it below.
        if (filler != null) {
            for (int i = 0; i < size; i++) {
                inventory.setItem(i, filler);
            }
        }

        // Place world items
        for (WorldConfig world : ConfigManager.getWorldConfigs()) {
            // Disabled or forbidden worlds get neither an item nor a holder entry, so clicks on
            // their slot do nothing. If two worlds share a slot, the later one wins in both the
            // item and the map.
            if (world.isEnabled() && player.hasPermission(world.getPermission())) {
                int cooldown = cooldownManager.getCooldownSeconds(player, world);
                int usesToday = usageLimitManager.getDailyUsage(player);
                int dailyLimit = ConfigManager.getDailyLimit();

                ItemStack item = createWorldItem(world, player, cooldown, usesToday, dailyLimit);
                inventory.setItem(world.getSlot(), item);
                holder.addWorld(world.getSlot(), world);
            }
        }

        player.openInventory(inventory);
        
        Sound openSound = ConfigManager.getGuiSound();
        if (openSound != null) {
            player.playSound(player.getLocation(), openSound, 1f, 1f);
        }
    }

    private ItemStack getFillerItem() {
        Material mat = ConfigManager.getFillerMaterial();
        // Null or air means no filler, and the caller then skips filling.
        if (mat == null || mat == Material.AIR) return null;

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtil.parse(ConfigManager.getFillerName()));
            List<Component> lore = ConfigManager.getFillerLore().stream()
                    .map(ColorUtil::parse)
                    .collect(Collectors.toList());
            meta.lore(lore);
            // Adding every ItemFlag keeps tooltips down to the name and lore.
            meta.addItemFlags(ItemFlag.values());
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createWorldItem(WorldConfig world, Player player, int cooldownSeconds, int usesToday, int dailyLimit) {
        ItemStack item = new ItemStack(world.getMaterial());
        ItemMeta meta = item.getItemMeta();
        // Without meta the bare material is returned, with no name or lore.
        if (meta == null) return item;

        meta.displayName(ColorUtil.parse(world.getDisplayName()));

        String costDisplay;
        if (world.getCost() <= 0) {
            costDisplay = ConfigManager.getMessage("cost-free");
        } else {
            // Whole amounts drop the decimal part: 250.0 shows as "$250", while 12.5 stays
            // "$12.5".
            costDisplay = "$" + (world.getCost() % 1.0 == 0 ? String.valueOf((int)world.getCost()) : String.valueOf(world.getCost()));
        }

        // A limit of zero or below is shown as unlimited.
        String dailyLimitStr = (dailyLimit <= 0) ? "∞" : String.valueOf(dailyLimit);

        // Placeholders are replaced in the raw text before colour parsing, so replaced values are
        // parsed too.
        List<Component> lore = world.getLore().stream()
                .map(line -> line.replace("%cooldown%", String.valueOf(cooldownSeconds))
                                 .replace("%cost%", costDisplay)
                                 .replace("%uses_today%", String.valueOf(usesToday))
                                 .replace("%daily_limit%", dailyLimitStr))
                .map(ColorUtil::parse)
                .collect(Collectors.toList());
        
        meta.lore(lore);
        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);
        return item;
    }
}
