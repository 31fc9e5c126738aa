package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/** Stand-in for Bukkit's Server, with the members that the plug-in and Bukkit's statics call. */
public interface Server {
	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	Collection<? extends Player> getOnlinePlayers();

	/** The online player of that name, in any case, or null. */
	Player getPlayer(String name);

	/** Sends the message to every online player and the console. */
	void broadcastMessage(String message);

	/** Sends the message to the online players and console that hold the permission. */
	void broadcast(String message, String permission);
}
