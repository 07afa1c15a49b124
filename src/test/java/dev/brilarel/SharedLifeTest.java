/*
 * End-to-end tests: each one launches the server as a separate process, pipes it a script of
 * console commands and checks the merged output for the expected lines, which are built from FRESH
 * plus an item list.
 */
package dev.brilarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Each scenario starts the stand-in host in a fresh JVM and reads its console and log. */
final class SharedLifeTest {
    /**
     * The tail of a list line for a player with default stats, after the name and state; tests
     * append the items, such as "[]".
     */
    private static final String FRESH = " health=20.0/20.0 absorption=0.0 food=20 saturation=5.0 xp=0/0.0/0 items=";

    /** Runs the commands, separated by "; ", then a list, and checks that each line was printed. */
    private static void assertShows(String commands, String... lines) throws Exception {
        // Uses the same java binary and class path as the test, so the launched JVM sees the same
        // classes.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.Launcher").redirectErrorStream(true).start();
        // The appended list prints each player after the last command, and closing stdin ends the
        // console loop so the process exits.
        process.getOutputStream().write((commands.replace("; ", "\n") + "\nlist\n").getBytes());
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes());
        for (String line : lines) {
            // This is only a substring check, so order and extra output don't matter, and a
            // failure shows the whole output.
            assertTrue(output.contains(line), output);
        }
    }

    @Test
    void loadsTheModAndAppliesItsMixins() throws Exception {
        assertShows("join alice; tick", "Shared Life loaded; mixin hooks active.", "Shared Life tick hook active.");
    }

    @Test
    void seedsThePoolAndMirrorsEachChange() throws Exception {
        // Food 15, damage 4 (20 to 16), and bob's xp and diamonds all reach both players by the
        // next tick.
        String pool = " health=16.0/20.0 absorption=0.0 food=15 saturation=5.0 xp=3/0.5/40 items=[0:diamondx3]";
        assertShows("join alice; join bob; set alice food 15; tick; damage alice 4; tick; set bob xplevel 3; set bob xpprogress 0.5; "
                + "set bob xptotal 40; give bob diamond 3; tick", "alice alive" + pool, "bob alive" + pool);
        // Alice falls to 0.5, then bob's 0.25 hit brings the shared health to 0.25 without a
        // death.
        assertShows("join alice; join bob; tick; damage alice 19.5; tick; damage bob 0.25; tick", "alice alive health=0.25/20.0 ");
    }

    @Test
    void handsThePoolToALateJoiner() throws Exception {
        assertShows("join alice; give alice diamond 3; tick; join bob; tick", "Shared Life join sync hook active.", "bob alive" + FRESH + "[0:diamondx3]");
    }

    @Test
    void sharesDeathAndReseedsFromTheFirstRespawner() throws Exception {
        // Alice's death leaves bob dead with health 0, absorption 0 and no items; alice respawns
        // first, so her gold seeds bob too.
        assertShows("join alice; join bob; tick; give bob diamond 3; set bob absorption 4; tick; kill alice; list; respawn alice; "
                + "give alice gold 2; respawn bob; tick", "Shared Life death hook active.", "bob dead health=0.0/20.0 absorption=0.0 food=20 "
                + "saturation=5.0 xp=0/0.0/0 items=[]", "alice alive" + FRESH + "[0:goldx2]", "bob alive" + FRESH + "[0:goldx2]");
    }

    @Test
    void seedsOnlyFromALivingJoinerAndAfterTheServerEmpties() throws Exception {
        assertShows("join alice; give alice diamond 3; kill alice; tick; join bob; tick", "bob alive" + FRESH + "[]");
        assertShows("join alice; give alice diamond 3; tick; leave alice; tick; join bob; tick", "bob alive" + FRESH + "[]");
    }

    @Test
    void takesTheFirstChangedPlayerInListOrder() throws Exception {
        // Both players change within one tick, and alice, who is first in the list, wins: her gold
        // replaces bob's diamond.
        assertShows("join alice; join bob; tick; give bob diamond 1; give alice gold 2; tick", "alice alive" + FRESH + "[0:goldx2]",
                "bob alive" + FRESH + "[0:goldx2]");
    }

    @Test
    void handsThePoolToALaterRespawner() throws Exception {
        assertShows("join alice; join bob; tick; kill alice; respawn alice; give alice diamond 3; tick; respawn bob; tick",
                "Shared Life respawn hook active.", "alice alive" + FRESH + "[0:diamondx3]", "bob alive" + FRESH + "[0:diamondx3]");
    }

    @Test
    void countsAReturnAfterLeavingAsAJoin() throws Exception {
        assertShows("join alice; join bob; tick; give alice diamond 3; tick; leave bob; join bob; tick",
                "Shared Life disconnect hook active.", "alice alive" + FRESH + "[0:diamondx3]", "bob alive" + FRESH + "[0:diamondx3]");
    }

    @Test
    void keepsAHigherMaxHealthUntilSomeoneIsHurt() throws Exception {
        // Max health stays per player: alice holds 30/30 while bob stays at 20/20, until bob's 2
        // damage sets both to 18.
        assertShows("join alice; join bob; tick; set alice maxhealth 30; set alice health 30; tick; tick; list; damage bob 2; tick",
                "alice alive health=30.0/30.0 ", "bob alive" + FRESH + "[]", "alice alive health=18.0/30.0 ", "bob alive health=18.0/20.0 ");
    }
}
