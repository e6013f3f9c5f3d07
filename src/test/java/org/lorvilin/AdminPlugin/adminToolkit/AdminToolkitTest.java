/*
 * Drives the admin plug-in end to end through the stub server by typing console-style lines and
 * checking the transcript it prints. Each test begins with Alice and Bob online and Alice's main
 * menu open. It reaches deeper menus by clicking slots in order, so each slot number refers to
 * whichever menu the previous click left open. Players who leave mid-test show how menus built
 * earlier behave once their target is gone.
 */
package org.lorvilin.AdminPlugin.adminToolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminToolkitTest {

    /**
     * Collects all server output; the autoflushing PrintStream passes each printed line here at
     * once.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startWithAliceInTheMenu() throws ReflectiveOperationException {
        server = new Server(new PrintStream(output, true));
        run("join Alice", "join Bob", "Alice /admin");
    }

    /**
     * Clears the buffer first, so the returned text holds only what these lines printed, in order.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.run(line);
        return output.toString();
    }

    /**
     * Kicks through the player object, which drops the player from the online list while menus
     * that are already open still show them.
     */
    private void leave(String name) {
        Bukkit.getPlayer(name).kick(Component.text("left"));
    }

    @Test
    void adminOpensTheMainMenuForPlayersOnly() {
        assertTrue(run("Bob /admin").contains("Bob opens \"Admin Toolkit\": 2 World Properties, 4 Player Properties, 6 Self Properties"));
        assertTrue(run("/admin").contains("[console] Only players can use this command."));
    }

    @Test
    void menuButtonsOpenTheirMenusAndClicksInThemAreCancelled() {
        // Slots 2, 6 and 4 open each submenu, and 26, 26 and 53 are their back buttons, so the
        // transcript ends on the main menu.
        String out = run("Alice click 2", "Alice click 26", "Alice click 6", "Alice click 26", "Alice click 4", "Alice click 53");
        assertTrue(out.contains("Alice opens \"World Properties\""));
        assertTrue(out.contains("Alice opens \"Self Properties\""));
        assertTrue(out.contains("Alice opens \"Online Players\""));
        assertTrue(out.endsWith("Alice opens \"Admin Toolkit\": 2 World Properties, 4 Player Properties, 6 Self Properties\n"));
        assertFalse(out.contains("takes"));
        // Bob picks up his bread, then opens the menu; no puts line shows that his click on its
        // empty slot 0 was cancelled while he still held the bread.
        assertFalse(run("Bob give BREAD", "Bob click 0", "Bob /admin", "Bob click 0").contains("puts"));
    }

    @Test
    void clicksOutsideTheMenusAreLeftAlone() {
        assertTrue(run("Bob give BREAD", "Bob click 0").contains("Bob takes BREAD"));
    }

    @Test
    void worldTimeIsSetToDayAndNight() {
        assertTrue(run("Alice click 2", "Alice click 10").contains("world time 1000\n"));
        assertTrue(run("Alice click 11").contains("world time 13000\n"));
    }

    @Test
    void weatherIsClearedOrSetToRainOrStorm() {
        run("Alice click 2");
        assertTrue(run("Alice click 13").contains("world storm false\nworld thundering false"));
        // assertEquals proves that rain sets only the storm flag, with no thundering line.
        assertEquals("world storm true\n", run("Alice click 14"));
        assertTrue(run("Alice click 15").contains("world storm true\nworld thundering true"));
    }

    @Test
    void everyoneIsTeleportedToSpawn() {
        String out = run("Bob move 5 64 5", "Alice click 2", "Alice click 12");
        // Players reach spawn in join order, Alice then Bob, before the confirmation.
        assertTrue(out.endsWith("Alice at 0.0 64.0 0.0\nBob at 0.0 64.0 0.0\n[Alice] Teleported everyone to spawn.\n"));
    }

    @Test
    void broadcastTakesTheNextChatLine() {
        String out = run("Alice click 2", "Alice click 16");
        assertTrue(out.contains("Alice closes \"World Properties\"\n[Alice] Type your broadcast message in chat:"));
        out = run("Alice chat hello all");
        assertTrue(out.contains("[Bob] [BROADCAST] hello all"));
        // No <Alice> line means the chat event was cancelled, so the stub never broadcast it as
        // normal chat.
        assertFalse(out.contains("<Alice>"));
    }

    @Test
    void gameModeButtonsSetTheAdminsOwnMode() {
        // Self Properties slots 10 to 13 give survival, creative, adventure and spectator, in that
        // order.
        String out = run("Alice click 6", "Alice click 10", "Alice click 11", "Alice click 12", "Alice click 13");
        assertTrue(out.contains("Alice gamemode SURVIVAL\nAlice gamemode CREATIVE\nAlice gamemode ADVENTURE\nAlice gamemode SPECTATOR"));
    }

    @Test
    void healSelfRestoresHealthAndFood() {
        assertTrue(run("Alice click 6", "Alice click 15").contains("Alice health 20.0\nAlice food 20"));
    }

    @Test
    void vanishHidesTheAdminFromEveryoneAndFromNewcomers() {
        String out = run("Alice click 6", "Alice click 16");
        assertTrue(out.contains("Bob hides Alice\n[Alice] Vanish enabled.\nAlice opens \"Self Properties\""));
        assertTrue(out.contains("16 Vanish: ON"));
        // Carol joins after vanish was enabled, so Alice must also be hidden from newcomers when
        // they join.
        assertTrue(run("join Carol").contains("Carol hides Alice"));
        out = run("Alice click 16");
        assertTrue(out.contains("Bob shows Alice") && out.contains("Carol shows Alice") && out.contains("16 Vanish: OFF"));
    }

    @Test
    void playerListOpensAnActionMenuPerHead() {
        // Heads fill slots from 0 in join order, Back sits at 53, and Bob's head at slot 1 opens
        // his actions.
        assertTrue(run("Alice click 4").contains("Alice opens \"Online Players\": 0 Alice, 1 Bob, 53 Back"));
        assertTrue(run("Alice click 1").contains("Alice opens \"Action: Bob\": 10 Kill, 11 Kick"));
    }

    @Test
    void headOfAPlayerWhoLeftIsNotFound() {
        run("Alice click 4");
        leave("Bob");
        // Bob leaves after the list was drawn, so his head is still at slot 1, but the lookup
        // fails with only an error.
        assertEquals("[Alice] Player not found.\n", run("Alice click 1"));
    }

    @Test
    void killHealFeedAndStarveTheTarget() {
        run("Alice click 4", "Alice click 1");
        // Each assertEquals also shows that the action menu is not reopened, so the next click
        // still targets Bob.
        assertEquals("Bob health 0.0\n[Alice] Killed Bob\n", run("Alice click 10"));
        assertEquals("Bob health 20.0\n[Alice] Healed Bob\n", run("Alice click 19"));
        assertEquals("Bob food 20\n[Alice] Fed Bob\n", run("Alice click 20"));
        assertEquals("Bob food 0\n[Alice] Starved Bob\n", run("Alice click 21"));
    }

    @Test
    void frozenPlayersCannotMoveUntilUnfrozen() {
        String out = run("Alice click 4", "Alice click 1", "Alice click 13");
        assertTrue(out.contains("[Alice] Frozen Bob") && out.contains("13 Freeze: ON"));
        // While Bob is frozen the move event is cancelled, so the stub teleports him to where he
        // already stood.
        assertEquals("Bob at 0.0 64.0 0.0\n", run("Bob move 5 64 5"));
        out = run("Alice click 13");
        assertTrue(out.contains("[Alice] Unfrozen Bob") && out.contains("13 Freeze: OFF"));
        assertEquals("Bob at 5.0 64.0 5.0\n", run("Bob move 5 64 5"));
    }

    @Test
    void smiteStrikesAtTheTarget() {
        String out = run("Bob move 5 64 5", "Alice click 4", "Alice click 1", "Alice click 22");
        assertTrue(out.endsWith("world lightning at 5.0 64.0 5.0\n[Alice] Smited Bob\n"));
    }

    @Test
    void seeInventoryOpensTheTargetsOwnInventory() {
        String out = run("Bob give BREAD", "Alice click 4", "Alice click 1", "Alice click 28");
        // Slot 28 opens Bob's own inventory, where clicks are not cancelled, so Alice takes his
        // bread.
        assertTrue(out.endsWith("Alice opens \"Bob\": 0 BREAD\n"));
        assertEquals("Alice takes BREAD\n", run("Alice click 0"));
    }

    @Test
    void teleportToAndBringTheTarget() {
        run("Bob move 5 64 5", "Alice click 4", "Alice click 1");
        assertEquals("Alice at 5.0 64.0 5.0\n", run("Alice click 29"));
        assertTrue(run("Alice move 1 64 1", "Alice click 30").endsWith("Bob at 1.0 64.0 1.0\n"));
    }

    @Test
    void kickAndBanWithAListedReason() {
        run("Alice click 4", "Alice click 1");
        assertTrue(run("Alice click 11").contains("Alice opens \"Reason: Kick Bob\": 10 Hacking"));
        assertEquals("Bob kicked: Kicked: Hacking\n[Alice] Kicked Bob for: Hacking\n", run("Alice click 10"));
        // Bob rejoins and Alice returns to his actions; slot 12 opens the ban reasons, whose slot
        // 11 is Griefing.
        run("join Bob", "Alice /admin", "Alice click 4", "Alice click 1", "Alice click 12");
        assertTrue(run("Alice click 11").startsWith("Bob banned by Alice: Banned: Griefing\n"));
        assertEquals("Bob is banned\n", run("join Bob"));
    }

    @Test
    void customReasonIsTheNextChatLine() {
        String out = run("Alice click 4", "Alice click 1", "Alice click 11", "Alice click 15");
        // Reason slot 15 closes the menu and asks for the reason; the next chat line is then used
        // as that reason.
        assertTrue(out.endsWith("Alice closes \"Reason: Kick Bob\"\n[Alice] Type the kick reason in chat:\n"));
        assertEquals("Bob kicked: Kicked: spamming\n[Alice] Kicked Bob for: spamming\n", run("Alice chat spamming"));
    }

    @Test
    void backButtonsReturnToActionsAndList() {
        run("Alice click 4", "Alice click 1", "Alice click 11");
        assertTrue(run("Alice click 26").contains("Alice opens \"Action: Bob\""));
        assertTrue(run("Alice click 44").contains("Alice opens \"Online Players\""));
    }

    @Test
    void goneTargetsAreReported() {
        run("join Carol", "Alice click 4", "Alice click 1");
        leave("Bob");
        assertEquals("[Alice] Player is no longer online.\n", run("Alice click 19"));
        // Back at 44 redraws the list with Carol at slot 1; her kick reason menu then outlives
        // her.
        run("Alice click 44", "Alice click 1", "Alice click 11");
        leave("Carol");
        assertEquals("[Alice] Player is no longer online.\n", run("Alice click 10"));
        assertTrue(run("Alice click 26").contains("Alice opens \"Online Players\""));
    }

    @Test
    void pendingCustomReasonForAGoneTargetIsReported() {
        run("Alice click 4", "Alice click 1", "Alice click 12", "Alice click 15");
        leave("Bob");
        assertEquals("[Alice] Player is no longer online.\n", run("Alice chat cheating"));
    }
}
