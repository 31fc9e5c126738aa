package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player. */
public interface Player extends CommandSender {
	String getDisplayName();

	World getWorld();

	InetSocketAddress getAddress();

	boolean isOnline();

	boolean hasPlayedBefore();
}
