package net.milkbowl.vault.economy;

/** Stand-in for Vault's EconomyResponse: the outcome of a withdrawal or deposit. */
public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() { return success; }
}
