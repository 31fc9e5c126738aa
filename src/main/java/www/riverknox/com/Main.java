/*
 * Plugin entry point that owns the state shared by Listeners and Util: the loaded configuration,
 * the optional Vault chat provider, the spy list and the Messaging instance. onEnable builds the
 * config file and empty YamlConfiguration, registers the listener, writes the default config if
 * missing, loads it, then optionally hooks Vault and creates Messaging. onCommand dispatches the
 * aiochat subcommands (reload, spy, clear, mute) and the say, tell and reply commands, each gated
 * by a config switch and a permission.
 */
package www.riverknox.com;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Stays null when the Vault option is off or no provider is registered; Util.Format checks it
	 * before using Vault values.
	 */
	public static Chat chat = null;
	public static File PluginFolder;
	public static File config;
	/**
	 * Single configuration read by every Util.Enabled check and message template.
	 */
	public static FileConfiguration data;
	public static String Debug = "[&3&oAIOChat Debug&r] ";
	public static String CName = "[&3&oAIOChat&r] ";
	public static String Spy = "[&3&oAIOChat Spy&r] ";
	/**
	 * Holds player names, toggled by /aiochat spy and read by Util.Spy.
	 */
	public final static ArrayList<String> SpyList = new ArrayList<String>();
	public static Messaging messaging;
    
    @Override
    public void onEnable() {
    	PluginFolder = getDataFolder();
    	config = new File(PluginFolder, "config.yml");
    	data = new YamlConfiguration();
    	
    	getServer().getPluginManager().registerEvents(new Listeners(), this);
    	
    	// Writes the bundled config.yml only when none exists, so Load reads either the existing
    	// or the fresh file.
    	saveDefaultConfig();
    	Load();
    	
    	// Vault is hooked only at enable time; a later reload does not re-hook it.
    	if(Util.Enabled("Data.Vault")) {
    		if(setupChat()) Util.Log("Hooked into Vault."); else Util.Log("Not using Vault.");
    	}
    	messaging = new Messaging();
    }
 
	@Override
    public void onDisable() {
         
    }
    
    public void Load() {
		try {
			data.load(config);
			Util.Log("Loaded config file.");
		} catch (IOException | InvalidConfigurationException e) {
			// Errors are printed, not rethrown, so the plugin keeps running after a bad load.
			e.printStackTrace();
		}
	}
    
	public void CSave() {
		try {
			data.save(config);
			Util.Log("Saved config file.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when Vault has a Chat registration whose provider is non-null.
	 */
	private boolean setupChat() {
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        if (rsp == null) {
        	return false;
        }
        chat = rsp.getProvider();
        
        if (chat != null) {
        	return true;
        } else { return false; }
	}
	
	public static Messaging getMessaging() {
		return messaging;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String command,
			String[] args) {
		// Matched against the label the sender typed.
		if (command.equalsIgnoreCase("aiochat")) {
			if (args.length >= 1) {
				// The permission test sits last so its denial message is sent only when the
				// subcommand name matches.
				if (args[0].equalsIgnoreCase("reload") && Util.Permission(null, sender, "aiochat.reload", 0)) {
					Util.Debug("reload command called");
					Load();
					// Console senders get only the log line printed by Load.
					if (sender instanceof Player) sender.sendMessage(Util.Colors(CName,2) + "Config file has been reloaded");
					return true;
				} else if (args[0].equalsIgnoreCase("spy") && Util.Enabled("Commands.Spy") && sender instanceof Player && Util.Permission(null, sender, "aiochat.spy", 0)) {
					Util.Debug("Spy command called.");
					if (SpyList.contains(sender.getName())) {
						SpyList.remove(sender.getName());
						sender.sendMessage(Util.Colors(Spy,2) + "You are no longer spying on commands.");
					} else {
						SpyList.add(sender.getName());
						sender.sendMessage(Util.Colors(Spy,2) + "You are now spying on all commands.");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("clear") && Util.Enabled("Commands.Clear") && Util.Permission(null, sender, "aiochat.clearchat", 0)) {
					Util.Debug("aiochat clear command has been called.");
					// str is shared across players, so it keeps growing: the first player gets
					// lines of 2 to 121 spaces, the second 122 to 241, and so on, pushing old chat
					// off screen.
					String str = " ";
					for (Player p : Bukkit.getOnlinePlayers()) {
						for (int x = 0; x < 120; x++) {
							str = str + " ";
							p.sendMessage(str);
							// The last of the 120 lines is replaced by the announcement when
							// enabled, using the console template if the sender is not a player.
							if (x == 119) {
								if (data.getBoolean("CommandOptions.Clear.Announce") && sender instanceof Player) {
									p.sendMessage(Util.Format((Player) sender, "", "Messages.Clear"));
								} else if (data.getBoolean("CommandOptions.Clear.Announce")) {
									p.sendMessage(Util.Format(null, "", "Messages.ConsoleClear"));
								} else {
									p.sendMessage(str);
								}
							}
						}
					}
					return true;
				} else if (args[0].equalsIgnoreCase("mute") && Util.Enabled("Commands.Mute") && Util.Permission(null, sender, "aiochat.mute", 0)) {
					Util.Debug("aiochat mute has been called.");
					// A console sender yields null, so Format leaves the player placeholders
					// unreplaced.
					Player player = sender instanceof Player ? (Player) sender : null;
					if (Listeners.mute) {
						Listeners.mute = false;
						Bukkit.broadcastMessage(Util.Format(player, "", "Messages.Unmute"));
					} else {
						Listeners.mute = true;
						Bukkit.broadcastMessage(Util.Format(player, "", "Messages.Mute"));
					}
					return true;
				}
			}
		}
		// Without aiochat.say the command falls through silently to return false.
		if (command.equalsIgnoreCase("say") && Util.Enabled("Commands.Server")) {
			Util.Debug("say command called.");
			if (sender.hasPermission("aiochat.say")) {
				String str ="";
				// Each argument is followed by one space, so "/say hi all" gives "hi all " after
				// the server prefix.
				for (int i = 0; i < args.length; i++) {
					str = str + args[i] + " ";
				}
				Bukkit.broadcast("test", "server.a");
				Bukkit.broadcastMessage(Util.Colors(data.getString("Messages.Server") + " " + str, 2));
				return true;
			}
		}
		if (command.equalsIgnoreCase("tell") && Util.Enabled("Commands.Tell") && sender instanceof Player && Util.Permission(null, sender, "aiochat.tell", 0)) {
			Util.Debug("tell command has been called.");
			// Needs a target name and at least one word of message.
			if (args.length > 1) {
				Messaging m = getMessaging();
				String message = args[1];
				for (int i = 2; i < args.length; i++) {
					message = message + " " + args[i];
				}
				// Only players reach this branch, so the cast holds.
				Player s = (Player) sender;
				Player r = Bukkit.getPlayer(args[0]);
				// Records the target as key and sender as value, replacing any earlier entry, so
				// the target's /reply goes back to this sender.
				m.end(r); m.start(r, s);
				if (r != null && r.isOnline()) {
					// Each side's line is formatted with the other party's placeholders, so the
					// sender sees the recipient's name and vice versa.
					String send = Util.Format(r, message, "Messages.SendTell");
					String receive = Util.Format(s, message, "Messages.ReceiveTell");
					
					s.sendMessage(send);
					r.sendMessage(receive);
					return true;
				} else {
					sender.sendMessage(Util.Colors(data.getString("Messages.Server"), 2) + " The player you've entered isn't vaild or is offline.");
				}
			} else {
				sender.sendMessage(Util.Colors(data.getString("Messages.Server"), 2) + " The correct syntax is /tell <player> <message>");
			}
		}
		if (command.equalsIgnoreCase("reply") && Util.Enabled("Commands.Tell") && sender instanceof Player && Util.Permission(null, sender, "aiochat.tell", 0)) {
			Util.Debug("reply command has been called.");
			if (args.length > 0) {
				Messaging m = getMessaging();
				Player s = (Player) sender;
				// The last player who messaged s, or null if none.
				Player r = m.getTo(s);
				if (r == null) {
					s.sendMessage(Util.Colors(data.getString("Messages.Server"), 2) + " No one has messaged you.");
				} else if (r.isOnline()) {
					// Lets r reply back to s.
					m.start(r, s);
					String message = args[0];
					for (int i = 1; i < args.length; i++) {
						message = message + " " + args[i];
					}

					String send = Util.Format(r, message, "Messages.SendTell");
					String receive = Util.Format(s, message, "Messages.ReceiveTell");
					
					s.sendMessage(send);
					r.sendMessage(receive);
					return true;
				} else {
					s.sendMessage(Util.Colors(data.getString("Messages.Server"), 2) + " " + r.getName() + " is offline");
				}
			} else {
				sender.sendMessage(Util.Colors(data.getString("Messages.Server"), 2) + " The correct syntax is /reply <message>");
			}
		}
		// Returning false makes Bukkit show the command's usage text.
		return false;
	}
}
