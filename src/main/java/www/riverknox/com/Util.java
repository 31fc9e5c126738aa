/*
 * Static helpers used by Main and Listeners, all reading Main.data, so they depend on the
 * configuration being loaded. Format fills a config template with player placeholders (Vault
 * values when hooked), translates its color codes, then inserts the message. Permission checks a
 * node or aiochat.*, telling the checked party on denial. Spy forwards commands to listed spies,
 * and Debug and Log print to the console with color codes stripped.
 */
package www.riverknox.com;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Util {
	// Mode 0 and 2 translate '&' color codes when colors are enabled, mode 1 strips them.
	public static String Colors(String msg, int i) {
		Debug("Colors called.");
		if (i == 0 && Enabled("Data.Colors")) {
			return msg.replace("&", "\u00a7");
		} else if (i == 1) {
			return msg.replaceAll("&([0-9a-z])", "");
		} else if (i == 2 && Enabled("Data.Colors")) {
			return msg.replace("&", "\u00a7");
		} else { Debug("All color checks failed.");
			return msg.replaceAll("&([0-9a-z])", "");
		}
	}
	
	/**
	 * Mode 0 checks the sender, mode 1 the player; any other mode returns false without a message.
	 */
	public static boolean Permission(Player player, CommandSender sender, String perm, int i) {
		Debug("Permissions check called.");
		boolean rtn = false;
		if (i == 0) {
			if (sender.hasPermission("aiochat.*") || sender.hasPermission(perm)) {
				rtn = true;
			} else {
				sender.sendMessage(Util.Colors(Main.CName + "You don't have permission for this command.", 2));
			}
		} else if (i == 1) {
			if (player.hasPermission("aiochat.*") || player.hasPermission(perm)) {
				rtn = true;
			} else {
				player.sendMessage(Util.Colors(Main.CName + "You don't have permission for this command.", 2));
			}
		}
		return rtn;
	}
	
	public static String Format(Player player, String message, String path) {
		String newFormat = Main.data.getString(path);
		// Vault values are used only when the option is on and a provider was hooked; a null
		// player skips substitution entirely.
		if (Enabled("Data.Vault") && Main.chat != null && player != null){
			Debug("Replacing with Vault.");
			String Group = Main.chat.getPrimaryGroup(player);
			newFormat = newFormat.replace("{Player1}", player.getName())
					.replace("{Player2}", player.getDisplayName())
					.replace("{World}", player.getWorld().getName())
					.replace("{IP}", player.getAddress().getAddress().getHostAddress())
					.replace("{Server}", Main.data.getString("Messages.Server"))
					.replace("{Prefix}", Main.chat.getPlayerPrefix(player))
					.replace("{Suffix}", Main.chat.getPlayerSuffix(player))
					.replace("{Group}", Group)
					.replace("{GPrefix}", Main.chat.getGroupPrefix(player.getWorld(), Group))
					.replace("{GSuffix}", Main.chat.getGroupSuffix(player.getWorld(), Group));
		} else if (player != null) {
			Debug("Replacing without Vault.");
			// Without Vault, prefix, suffix and group placeholders become empty.
			newFormat = newFormat.replace("{Player1}", player.getName())
					.replace("{Player2}", player.getDisplayName())
					.replace("{World}", player.getWorld().getName())
					.replace("{IP}", player.getAddress().getAddress().getHostAddress())
					.replace("{Server}", Main.data.getString("Messages.Server"))
					.replace("{Prefix}", "")
					.replace("{Suffix}", "")
					.replace("{Group}", "")
					.replace("{GPrefix}", "")
					.replace("{GSuffix}", "");
		}
		// The template is colored before {Message} is inserted, so the message is colored only by
		// its own call. Example: template "&a{Player1}: {Message}", player Steve, message "&chi",
		// colors on gives "§aSteve: §chi".
		newFormat = Util.Colors(newFormat, 2);
		message = Util.Colors(message, 0);
		newFormat = newFormat.replace("{Message}", message);
		return newFormat;
	}
	
	public static void Debug(String msg) {
		if (Util.Enabled("Data.Debug")) {
			// Strips color codes from the prefix since this goes to standard output.
			System.out.println(Main.Debug.replaceAll("&[0-9a-z]", "") + msg);
		}
	}
	
	public static void Log(String text) {
		String CName = Main.CName.replaceAll("&[0-9a-z]", "");
		System.out.println(CName + text);
	}
	
	public static void Spy(Player player, String msg) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			// The acting player does not see their own commands; only spies are checked for
			// aiochat.spy, and mode 1 tells a spy without it that they lack permission.
			if (p != player && Main.SpyList.contains(p.getName())) {
				if (Util.Permission(p, null, "aiochat.spy", 1)) {
					p.sendMessage(Main.Spy + player.getName() + ": " + msg);
				}
			}
		}
	}
	
	public static boolean Enabled(String path) {
		// Bukkit returns false for a missing key, so any absent option counts as disabled.
		return Main.data.getBoolean(path);
	}
}
