package www.riverknox.com;

import org.bukkit.entity.Player;

public class Checks
{
    /**
     * Turns every '&' into the section sign used as the color-code marker, including an '&' not
     * followed by a code; for example "&aHi & bye" becomes "§aHi § bye".
     */
    public static String Colors(String msg)
    {
        return msg.replace("&", "§");
    }
    
    /**
     * Deletes only '&' followed by a lowercase hex digit, so "&ahi" becomes "hi", while "&lhi" or
     * "&Ahi" stay unchanged.
     */
    public static String RemoveColors(String msg)
    {
        return msg.replaceAll("&([0-9a-f])", "");
    }
    
    public static boolean Permission()
    {
        return false;
    }
    
    /**
     * Fills the "Chat.Format" template with the player's details and their message; Vault prefix
     * and suffix are used only when "Data.Vault" is on and Main.chat is non-null, otherwise those
     * placeholders become empty.
     */
    public static String Format(Player player, String message)
    {
        String newFormat = Main.data.getString("Chat.Format");
                
        if (Main.data.getBoolean("Data.Vault") && Main.chat != null)
        {
            if (Main.data.getBoolean("Data.Debug"))
            {
                Util.Debug("Replacing with Vault.");
            }
            
            newFormat = newFormat.replace("{Player1}", player.getName()).replace("{Player2}", player.getDisplayName()).replace("{World}", player.getWorld().getName()).replace("{IP}", player.getAddress().getAddress().getHostAddress()).replace("{Prefix}", Main.chat.getPlayerPrefix(player)).replace("{Suffix}", Main.chat.getPlayerSuffix(player)).replace("{Server}", Main.data.getString("Messages.Server.Message"));
        
            // Colors are applied to the template before {Message} is inserted, so the message text
            // itself is never scanned for placeholders, and stripped text is not recolored; for
            // example "&7{Player1}: {Message}" with Alex sending "&ahi" gives "§7Alex: hi" without
            // the permission, or "§7Alex: §ahi" with it.
            if (player.hasPermission("aiochat.chatcolor") && Main.data.getBoolean("Chat.Colors"))
            {
                message = Colors(message);
                newFormat = Colors(newFormat);
            }
            else
            {   
                // Without permission, or when "Chat.Colors" is off, the message loses its codes
                // while the template still gets colored.
                message = RemoveColors(message);
                newFormat = Colors(newFormat);
            }
            
            newFormat = newFormat.replace("{Message}", message);
            
            return newFormat;
        }
        else
        {
            if (Main.data.getBoolean("Data.Debug"))
            {
                Util.Log("Replacing without Vault.");
            }
            
            newFormat = newFormat.replace("{Player1}", player.getName()).replace("{Player2}", player.getDisplayName()).replace("{World}", player.getWorld().getName()).replace("{IP}", player.getAddress().getAddress().getHostAddress()).replace("{Server}", Main.data.getString("Messages.Server.Message")).replace("{Prefix}", "").replace("{Suffix}", "");
            
            if (player.hasPermission("aiochat.chatcolor") && Main.data.getBoolean("Chat.Colors"))
            {
                message = Colors(message);
                newFormat = Colors(newFormat);
            }
            else
            {
                message = RemoveColors(message);
                newFormat = Colors(newFormat);
            }
            
            newFormat = newFormat.replace("{Message}", message);
            
            return newFormat;
        }
    }
    
    /**
     * Treats the given text itself as the template, removing any {Message} placeholder and always
     * applying colors with no permission check.
     */
    public static String FormatMessage(Player player, String message)
    {
        String newFormat = message;
        
        // Both the config flag and a non-null Main.chat are required before prefix and suffix
        // lookups, since Main.chat is dereferenced there.
        if (Main.data.getBoolean("Data.Vault") && Main.chat != null)
        {
            if (Main.data.getBoolean("Data.Debug"))
            {
                Util.Log("Replacing with Vault.");
            }
            
            newFormat = newFormat.replace("{Player1}", player.getName()).replace("{Player2}", player.getDisplayName()).replace("{World}", player.getWorld().getName()).replace("{IP}", player.getAddress().getAddress().getHostAddress()).replace("{Prefix}", Main.chat.getPlayerPrefix(player)).replace("{Suffix}", Main.chat.getPlayerSuffix(player)).replace("{Message}", "").replace("{Server}", Main.data.getString("Messages.Server.Message"));
            // Coloring runs after every placeholder is replaced, so '&' codes inside substituted
            // names or prefixes are converted too.
            newFormat = Colors(newFormat);
            
            return newFormat;
        }
        else
        {
            if (Main.data.getBoolean("Data.Debug"))
            {
                Util.Log("Replacing without Vault.");
            }
            
            newFormat = newFormat.replace("{Player1}", player.getName()).replace("{Player2}", player.getDisplayName()).replace("{World}", player.getWorld().getName()).replace("{IP}", player.getAddress().getAddress().getHostAddress()).replace("{Prefix}", "").replace("{Suffix}", "").replace("{Message}", "").replace("{Server}", Main.data.getString("Messages.Server.Message"));
            newFormat = Colors(newFormat);
            
            return newFormat;
        }
    }
}
