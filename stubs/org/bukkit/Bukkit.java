package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static server access: each call is handed on to the one server. */
public final class Bukkit {
	private static Server server;

	public static void setServer(Server server) {
		// Replaces any earlier server; Bukkit throws when one is already set.
		Bukkit.server = server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}

	public static void broadcast(String message, String permission) {
		server.broadcast(message, permission);
	}
}
