/*
 * Tracks, for each player, the last player who messaged them so /reply knows where to send; start
 * overwrites a player's entry and end removes it.
 */
package www.riverknox.com;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Messaging {
	private HashMap<Player, Player> convos = new HashMap<Player, Player>();
	
	public HashMap<Player, Player> getConversations() {
		return convos;
	}
	
	public Player getTo(Player x) {
		Player to = convos.get(x);
		
		if (to == null) {
			return null;
		} else {
			return to;
		}
	}
	
	public void start(Player x, Player y) {
		if (convos.containsKey(x)) {
			convos.remove(x);
		}
		convos.put(x, y);
	}
	public void end(Player x) {
		convos.remove(x);
	}
}
