package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;

/** Stand-in for Bukkit's FileConfiguration: values under dotted paths, loaded from and saved to a file. */
public abstract class FileConfiguration {
	/** Replaces the values with the file's; on failure it throws and the earlier values stay. */
	public abstract void load(File file) throws IOException, InvalidConfigurationException;

	public abstract void save(File file) throws IOException;

	/** The value at the path as text, or null when the path is missing. */
	public abstract String getString(String path);

	/** The boolean at the path, or false when the path is missing or holds no boolean. */
	public abstract boolean getBoolean(String path);
}
