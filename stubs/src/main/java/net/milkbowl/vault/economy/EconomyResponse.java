// Stand-in for Vault's EconomyResponse: the result type of a balance change (this plugin reads nothing from it).
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
