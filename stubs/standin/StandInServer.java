package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server with Vault and a permissions plug-in: loads the plug-in that
 * plugin.yml names and runs typed console lines as a server would (see the README).
 */
public class StandInServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Person> online = new LinkedHashMap<String, Person>();
	private final Set<String> seen = new HashSet<String>();
	private final Map<String, String> vault = new HashMap<String, String>();
	private final Sender console = new Sender("console");
	private final World world = () -> "world";
	private final Set<String> commands;
	public final JavaPlugin plugin;

	/** Loads the plug-in with its data folder under folder/plugins and enables it. */
	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		servicesManager.register(Chat.class, new VaultChat());
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.plugin.onDisable();
	}

	/** Runs one console line. */
	public void run(String line) {
		String[] words = line.split(" ", 3);
		if (line.startsWith("/")) {
			command(console, line.substring(1));
		} else if (words[0].endsWith(":")) {
			Person player = online(words[0].substring(0, words[0].length() - 1));
			String text = line.substring(words[0].length()).trim();
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) command(player, event.getMessage().substring(1));
			} else {
				// Fired on the calling thread here, while a Bukkit server fires player chat off
				// the main thread.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) broadcastMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
			}
		} else if (words[0].equals("join") && words.length > 1) {
			String[] parts = line.split(" +");
			Person player = new Person(parts[1], Arrays.asList(parts).subList(2, parts.length), !seen.add(parts[1].toLowerCase()));
			online.put(parts[1].toLowerCase(), player);
			// The default join line has no colour code, while a Bukkit server starts it with
			// yellow.
			PlayerJoinEvent event = new PlayerJoinEvent(player, parts[1] + " joined the game");
			pluginManager.callEvent(event);
			announce(event.getJoinMessage());
		} else if ((words[0].equals("quit") || words[0].equals("kick")) && words.length > 1) {
			Person player = online(words[1]);
			String message = player.getName() + " left the game";
			if (words[0].equals("quit")) {
				PlayerQuitEvent event = new PlayerQuitEvent(player, message);
				pluginManager.callEvent(event);
				message = event.getQuitMessage();
			} else {
				PlayerKickEvent event = new PlayerKickEvent(player, words.length > 2 ? words[2] : "", message);
				pluginManager.callEvent(event);
				message = event.getLeaveMessage();
			}
			online.remove(player.getName().toLowerCase());
			player.connected = false;
			announce(message);
		} else if (words[0].equals("vault") && words.length > 2) {
			String[] parts = line.split(" ", 4);
			vault.put(parts[1] + " " + parts[2].toLowerCase(), parts.length > 3 ? parts[3] : "");
		} else {
			out.println("Unknown console line: " + line);
		}
	}

	private Person online(String name) {
		Person player = online.get(name.toLowerCase());
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		if (commands.contains(words[0].toLowerCase())) {
			// Unlike Bukkit, the result of onCommand is ignored, so no usage text is sent on
			// false, and neither plugin.yml aliases nor the command's permission are checked.
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	private void announce(String message) {
		if (message != null && !message.isEmpty()) broadcastMessage(message);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return online.values();
	}

	@Override
	public Player getPlayer(String name) {
		// Only a whole name matches, in any case; a Bukkit server also falls back to the online
		// player whose name starts with the given text.
		return online.get(name.toLowerCase());
	}

	@Override
	public void broadcastMessage(String message) {
		broadcast(message, null);
	}

	@Override
	public void broadcast(String message, String permission) {
		for (Person player : online.values()) {
			if (permission == null || player.hasPermission(permission)) player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	/** The console, which holds every permission. */
	private class Sender implements CommandSender {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}
	}

	/** A player, holding exactly the permissions it joined with. */
	private class Person extends Sender implements Player {
		private final Set<String> permissions;
		private final boolean playedBefore;
		private boolean connected = true;

		Person(String name, Collection<String> permissions, boolean playedBefore) {
			super(name);
			this.permissions = new HashSet<String>(permissions);
			this.playedBefore = playedBefore;
		}

		@Override
		public boolean hasPermission(String permission) {
			// Only the names given on joining count, with no plugin.yml defaults or child
			// permissions as a Bukkit server grants them.
			return permissions.contains(permission);
		}

		@Override
		public String getDisplayName() {
			return getName();
		}

		@Override
		public World getWorld() {
			return world;
		}

		@Override
		public InetSocketAddress getAddress() {
			// Every player has this same loopback address, not the address of its own connection
			// as on a server.
			return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
		}

		@Override
		public boolean isOnline() {
			return connected;
		}

		@Override
		public boolean hasPlayedBefore() {
			return playedBefore;
		}
	}

	/** Vault's Chat as a permissions plug-in provides it, set by "vault" console lines; "" where none is set. */
	private class VaultChat extends Chat {
		private String get(String kind, String name) {
			String value = vault.get(kind + " " + name.toLowerCase());
			return value == null ? "" : value;
		}

		@Override
		public String getPlayerPrefix(Player player) {
			return get("prefix", player.getName());
		}

		@Override
		public String getPlayerSuffix(Player player) {
			return get("suffix", player.getName());
		}

		@Override
		public String getPrimaryGroup(Player player) {
			return get("group", player.getName());
		}

		@Override
		public String getGroupPrefix(World world, String group) {
			return get("prefix", group);
		}

		@Override
		public String getGroupSuffix(World world, String group) {
			return get("suffix", group);
		}
	}
}
