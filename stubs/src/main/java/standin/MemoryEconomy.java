package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.entity.Player;

/** Stand-in for an economy plugin behind Vault: balances kept in memory, every one starting at 0. */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    public void setBalance(Player player, double amount) { balances.put(player.getUniqueId(), amount); }

    @Override
    public boolean has(Player player, double amount) { return getBalance(player) >= amount; }

    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        if (!has(player, amount)) return new EconomyResponse(false);
        setBalance(player, getBalance(player) - amount);
        return new EconomyResponse(true);
    }

    @Override
    public EconomyResponse depositPlayer(Player player, double amount) {
        setBalance(player, getBalance(player) + amount);
        return new EconomyResponse(true);
    }

    /**
     * Locale.ROOT fixes the decimal point, so 3.5 prints as $3.50 whatever the machine's locale.
     */
    @Override
    public String format(double amount) { return String.format(Locale.ROOT, "$%.2f", amount); }
}
