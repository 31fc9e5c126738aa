package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException: a file that is no valid configuration. */
public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
