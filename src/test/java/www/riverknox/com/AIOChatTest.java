/*
 * Checks the plug-in end to end by typing console lines into a fresh StandInServer and asserting
 * on the captured text or on the plug-in's statics. Everything sent to a player or the console
 * arrives as one "[name] message" line in a shared buffer. Main.chat, Main.SpyList and
 * Listeners.mute outlive a server, so start resets them before each server is built. Settings
 * change through edit on the config.yml the first start wrote. restartWith then builds a new
 * server over the same folder, so the plug-in reads the edited file.
 */
package www.riverknox.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Drives the plug-in through the stand-in server, as the README's start command does. */
public class AIOChatTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private StandInServer server;
	private File config;

	@Before
	public void start() throws Exception {
		// Without these resets a hook, a spy or a mute left by an earlier test or server would
		// leak into this one.
		Main.chat = null;
		Main.SpyList.clear();
		Listeners.mute = false;
		server = new StandInServer(folder.getRoot(), new PrintStream(received, true, "UTF-8"));
		// Path that edit rewrites; startWritesConfigLoadsItAndHooksVault checks the first start
		// creates it.
		config = new File(folder.getRoot(), "plugins/AIOChat/config.yml");
	}

	/** Runs console lines and returns what the players and the console received meanwhile. */
	private String run(String... lines) throws Exception {
		// Resetting first makes the result hold only the output of these lines.
		received.reset();
		for (String line : lines) server.run(line);
		return received.toString("UTF-8");
	}

	private void edit(String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(config.toPath()), UTF_8);
		// Fails loudly when from is absent, instead of letting a misspelt setting leave the file
		// unchanged.
		assertTrue(text.contains(from));
		// replace swaps every occurrence, so from must pick out only the intended setting.
		Files.write(config.toPath(), text.replace(from, to).getBytes(UTF_8));
	}

	/**
	 * The old server is just dropped, with no onDisable; players must join again on the new one.
	 */
	private void restartWith(String from, String to) throws Exception {
		edit(from, to);
		start();
	}

	private static int count(String out, String text) {
		// Counts regex matches, which is why callers escape the brackets; limit -1 keeps trailing
		// empty parts, so "a\nb\n" split on "\n" gives three parts and a count of 2.
		return out.split(text, -1).length - 1;
	}

	@Test
	public void startWritesConfigLoadsItAndHooksVault() throws Exception {
		assertTrue(config.exists());
		assertEquals("&6[Server]&r", Main.data.getString("Messages.Server"));
		assertNotNull(Main.chat);
		// The bundled config has Vault on; turning it off must leave no hook after a restart.
		restartWith("Vault: true", "Vault: false");
		assertNull(Main.chat);
	}

	@Test
	public void chatFillsVaultPlaceholdersAndColours() throws Exception {
		// Group prefix &9* comes before player prefix &c[Admin], & codes become §, and 100% and
		// {Player1} must reach players unchanged.
		String out = run("vault prefix amy &c[Admin]", "vault group amy staff", "vault prefix staff &9*", "join amy", "join bob", "amy: &ahi 100% {Player1}");
		assertTrue(out.contains("[bob] §9*§c[Admin]amy§r: §ahi 100% {Player1}\n"));
		restartWith("Colors: true", "Colors: false");
		// With Colors off the & codes are removed from both the prefix and the text, not kept.
		assertTrue(run("vault prefix amy &c[Admin]", "join amy", "amy: &ahi").contains("[console] [Admin]amy: hi\n"));
		restartWith("Vault: true", "Vault: false");
		assertTrue(run("vault prefix amy &c[Admin]", "join amy", "amy: hi").contains("[console] amy: hi\n"));
	}

	@Test
	public void disabledEventsAndCommandsLeaveTheServerDefaults() throws Exception {
		edit("PlayerChat: true", "PlayerChat: false");
		edit("PlayerLeave: true", "PlayerLeave: false");
		restartWith("Tell: true", "Tell: false");
		String out = run("join amy aiochat.tell", "amy: hi", "amy: /tell amy x", "quit amy");
		assertTrue(out.endsWith("[console] <amy> hi\n[console] amy left the game\n"));
	}

	@Test
	public void muteDeniesChatCommandsAndJoinsOfPlayersWithoutSpeak() throws Exception {
		// amy holds aiochat.speak and talks through the mute; bob's chat and /tell are each
		// refused once, and cat, joining without speak, is told last.
		String out = run("join amy aiochat.mute aiochat.speak", "join bob aiochat.tell", "amy: /aiochat mute", "bob: hi", "amy: still here", "bob: /tell amy psst", "join cat");
		assertTrue(out.contains("[bob] §cThe chat has been muted.\n"));
		assertEquals(2, count(out, "\\[bob\\] §cThe chat is muted.\n"));
		assertTrue(out.contains("[bob] amy§r: still here\n"));
		assertFalse(out.contains("bob§r: hi") || out.contains("psst"));
		assertTrue(out.endsWith("[cat] §cThe chat is muted; you can not speak.\n"));
		// A second /aiochat mute turns the mute off, and its notice also reaches the console.
		assertTrue(run("amy: /aiochat mute").contains("[console] §aThe chat has been unmuted.\n"));
		assertFalse(Listeners.mute);

		edit("Commands: true", "Commands: false");
		restartWith("Joins: true", "Joins: false");
		// Set directly, as no player on this server holds aiochat.mute.
		Listeners.mute = true;
		out = run("join bob aiochat.tell", "join amy", "bob: /tell amy psst");
		// Even with Joins off, amy gets the notice before the normal join line, and with Commands
		// off bob's /tell still reaches her.
		assertTrue(out.contains("[amy] §cThe chat is muted; you can not speak.\n[bob] amy joined the game\n"));
		assertTrue(out.contains("[amy] §7[bob -> me]§r psst\n"));
	}

	@Test
	public void joinGreetsNewPlayersAndAnnouncesReturningOnes() throws Exception {
		assertTrue(run("join amy").contains("[amy] §eWelcome amy to world!\n"));
		run("quit amy");
		assertTrue(run("join amy").endsWith("[amy] §a+ §7amy\n[console] §a+ §7amy\n"));
	}

	@Test
	public void quitAndKickAnnounceLeavingAndEndReplies() throws Exception {
		String out = run("join amy aiochat.tell", "join bob aiochat.tell", "bob: /tell amy hi", "kick bob &cspam", "amy: /reply there?", "quit amy");
		// The kick reason is shown as typed, its & code not turned into colour.
		assertTrue(out.contains("[amy] §c- §7bob was kicked: &cspam\n"));
		assertTrue(out.contains("[amy] §6[Server]§r bob is offline\n"));
		assertTrue(out.endsWith("[console] §c- §7amy\n"));
	}

	@Test
	public void reloadTakesUpChangesAndKeepsValuesOnABrokenFile() throws Exception {
		edit("[Server]", "[Host]");
		String out = run("join amy aiochat.reload aiochat.say", "amy: /aiochat reload", "amy: /say hi");
		assertTrue(out.contains("[amy] [§3§oAIOChat§r] Config file has been reloaded\n"));
		// The changed tag shows after reload; the expected line keeps a space after the text.
		assertTrue(out.contains("[amy] §6[Host]§r hi \n"));
		// Invalid YAML makes the load throw before any value is replaced, so the Host tag must
		// stay.
		Files.write(config.toPath(), "Data: [".getBytes(UTF_8));
		run("/aiochat reload");
		assertEquals("&6[Host]&r", Main.data.getString("Messages.Server"));
	}

	@Test
	public void spySeesOtherPlayersCommandsOnly() throws Exception {
		String out = run("join amy aiochat.spy", "join bob", "join cat", "amy: /aiochat spy", "bob: /say hi", "amy: /say me");
		assertTrue(out.contains("[amy] [§3§oAIOChat Spy§r] You are now spying on all commands.\n"));
		// Only bob's command reaches amy, her own /say does not, and this line keeps its & codes
		// while the toggle notice is coloured.
		assertTrue(out.endsWith("[amy] [&3&oAIOChat Spy&r] bob: /say hi\n"));
		assertFalse(out.contains("[bob] [") || out.contains("[cat] ["));
		out = run("amy: /aiochat spy", "bob: /say hi");
		// Output is exactly amy's notice: bob, lacking aiochat.say, gets no reply either.
		assertEquals("[amy] [§3§oAIOChat Spy§r] You are no longer spying on commands.\n", out);
	}

	@Test
	public void clearSendsBlankLinesThenTheAnnouncement() throws Exception {
		run("join amy aiochat.clearchat", "join bob");
		String out = run("amy: /aiochat clear");
		// 121 lines reach bob, the last being the announcement.
		assertEquals(121, count(out, "\\[bob\\] "));
		assertTrue(out.endsWith("[bob] §7The chat was cleared by amy.\n"));
		assertTrue(run("/aiochat clear").endsWith("[bob] §7The chat was cleared.\n"));
		restartWith("Announce: true", "Announce: false");
		// bob joins again because the restarted server has no players.
		run("join bob");
		out = run("/aiochat clear");
		assertEquals(121, count(out, "\\[bob\\] "));
		assertFalse(out.contains("cleared"));
	}

	@Test
	public void sayBroadcastsWithTheServerTag() throws Exception {
		String out = run("join amy aiochat.say", "join bob", "amy: /say hello there", "bob: /say no");
		assertTrue(out.contains("[bob] §6[Server]§r hello there \n"));
		assertFalse(out.contains("no \n"));
	}

	@Test
	public void tellAndReplyReachBothSides() throws Exception {
		// cat messaged bob last, so bob's /reply goes to cat, not amy.
		String out = run("join amy aiochat.tell", "join bob aiochat.tell", "join cat aiochat.tell", "amy: /tell bob hi there", "cat: /tell bob yo", "bob: /reply back");
		assertTrue(out.contains("[amy] §7[me -> bob]§r hi there\n[bob] §7[amy -> me]§r hi there\n"));
		assertTrue(out.endsWith("[bob] §7[me -> cat]§r back\n[cat] §7[bob -> me]§r back\n"));
		// amy was never messaged, zed is offline, and the last two lack a message.
		out = run("amy: /reply again", "amy: /tell zed hi", "amy: /tell bob", "amy: /reply");
		assertEquals("[amy] §6[Server]§r No one has messaged you.\n"
				+ "[amy] §6[Server]§r The player you've entered isn't vaild or is offline.\n"
				+ "[amy] §6[Server]§r The correct syntax is /tell <player> <message>\n"
				+ "[amy] §6[Server]§r The correct syntax is /reply <message>\n", out);
	}

	@Test
	public void commandsWithoutTheirPermissionAreDenied() throws Exception {
		String out = run("join bob", "join amy aiochat.*", "bob: /aiochat mute", "bob: /tell amy hi", "bob: /aiochat spy");
		// Each of bob's three commands is refused with the same line.
		assertEquals(3, count(out, "\\[bob\\] \\[§3§oAIOChat§r\\] You don't have permission for this command.\n"));
		assertFalse(Listeners.mute);
		run("amy: /aiochat mute");
		assertTrue(Listeners.mute);
	}

	@Test
	public void saveWritesTheConfigBack() throws Exception {
		// Deleting first means the file read back can only come from CSave.
		assertTrue(config.delete());
		((Main) server.plugin).CSave();
		YamlConfiguration saved = new YamlConfiguration();
		saved.load(config);
		assertEquals("&6[Server]&r", saved.getString("Messages.Server"));
		assertTrue(saved.getBoolean("CommandOptions.Mute.Joins"));
	}
}
