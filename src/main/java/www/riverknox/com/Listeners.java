/*
 * Formats chat, join, quit and kick messages from configured templates through Util.Format, and
 * enforces the server-wide mute stored in the static mute flag, which Main's mute subcommand
 * toggles. Players holding aiochat.speak are never blocked by the mute. The quit and kick handlers
 * also drop the leaving player's reply target from the shared Messaging instance.
 */
package www.riverknox.com;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {
	
	/**
	 * Static so Main's mute subcommand can flip it; while true, chat and join notices (and
	 * commands, when configured) are restricted for players lacking aiochat.speak.
	 */
	public static boolean mute = false;
    
	/**
	 * HIGHEST priority runs after lower-priority handlers, so a cancellation they make is seen by
	 * the check below.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void PlayerChat(AsyncPlayerChatEvent event) {
		if (!event.isCancelled()) {
			if (Util.Enabled("Events.PlayerChat")) {
				Util.Debug("PlayerChat called.");
				if (mute && !event.getPlayer().hasPermission("aiochat.speak")) {
					event.setCancelled(true);
					event.getPlayer().sendMessage(Util.Format(event.getPlayer(), "", "Messages.MuteDeny"));
				} else {
					// setFormat takes a String.format pattern, so the message is baked into it
					// with each '%' doubled; otherwise a literal '%' in chat would be read as a
					// format specifier.
					event.setFormat(Util.Format(event.getPlayer(), event.getMessage().replace("%", "%%"), "Messages.Chat"));
				}
			}
		}
	}
	@EventHandler
	public void Command_Event(PlayerCommandPreprocessEvent event) {
		// Spy runs before the mute check, so spies also see commands that are then cancelled.
		Util.Spy(event.getPlayer(), event.getMessage());
		if (mute && !event.getPlayer().hasPermission("aiochat.speak")) {
			// Muted players may still run commands unless this option is set.
			if (Main.data.getBoolean("CommandOptions.Mute.Commands")) {
				event.getPlayer().sendMessage(Util.Format(event.getPlayer(), "", "Messages.MuteDeny"));
				event.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void Join_Event(PlayerJoinEvent event) {
		Util.Debug("PlayerJoin called.");
		// With Notify and Joins both set the player is told and the join line is blanked; with
		// Notify alone the default join line stays; with Notify off a muted player falls through
		// to the normal join messages below.
		if (mute && !event.getPlayer().hasPermission("aiochat.speak") && Util.Enabled("CommandOptions.Mute.Notify") && Util.Enabled("CommandOptions.Mute.Joins")) {
			event.getPlayer().sendMessage(Util.Format(event.getPlayer(), "", "Mute.DenyMessage"));
			event.setJoinMessage("");
		} else if (mute && !event.getPlayer().hasPermission("aiochat.speak") && Util.Enabled("CommandOptions.Mute.Notify")){
			event.getPlayer().sendMessage(Util.Format(event.getPlayer(), "", "Mute.DenyMessage"));
		} else if (!event.getPlayer().hasPlayedBefore() && Util.Enabled("Events.NewPlayer") && Util.Enabled("Events.Joined")) {
			event.setJoinMessage(Util.Format(event.getPlayer(), "", "Messages.NewPlayer"));
		} else if (Util.Enabled("Events.PlayerJoin")) {
			event.setJoinMessage(Util.Format(event.getPlayer(), "", "Messages.Join"));
		}
	}
	
	@EventHandler
	public void Leave_Event(PlayerQuitEvent event) {
		if (Util.Enabled("Events.PlayerLeave")) {
			Util.Debug("PlayerLeave called.");
			event.setQuitMessage(Util.Format(event.getPlayer(), "", "Messages.Leave"));
		}
		// Runs whether or not the leave message is enabled, so /reply never keeps a target for a
		// player who has left.
		Messaging m = Main.getMessaging();
		m.end(event.getPlayer());
	}
	@EventHandler
	public void Kicked_Event(PlayerKickEvent event) {
		if (Util.Enabled("Events.PlayerKicked")) {
			Util.Debug("PlayerKicked called.");
			String FormattedMessage = Util.Format(event.getPlayer(), "", "Messages.Kicked");
			// Replaced after Format, so color codes in the kick reason are not translated.
			FormattedMessage = FormattedMessage.replace("{Reason}", event.getReason());
			
			event.setLeaveMessage(FormattedMessage);
		}
		Messaging m = Main.getMessaging();
		m.end(event.getPlayer());
	}
}
