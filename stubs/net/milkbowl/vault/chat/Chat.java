package net.milkbowl.vault.chat;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** Stand-in for Vault's Chat service, which a permissions plug-in provides. */
public abstract class Chat {
	public abstract String getPlayerPrefix(Player player);

	public abstract String getPlayerSuffix(Player player);

	public abstract String getPrimaryGroup(Player player);

	public abstract String getGroupPrefix(World world, String group);

	public abstract String getGroupSuffix(World world, String group);
}
