package org.bukkit.command;

/** Stand-in for Bukkit's Command: a command that plugin.yml names; the label comes beside it. */
public class Command {
}
