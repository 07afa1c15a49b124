package dev.brilarel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Each scenario starts the stand-in host in a fresh JVM, as the README does, feeds its console the
 * commands and a last list, and reads back the console and the log.
 */
final class SharedLifeTest {
    private static final String FRESH = " health=20.0/20.0 absorption=0.0 food=20 saturation=5.0 xp=0/0.0/0 items=";

    private static String start(String... commands) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.Launcher").redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", commands) + "\nlist\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void assertShows(String output, String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line + "\n"), () -> "missing '" + line + "' in:\n" + output);
        }
    }

    @Test
    void loadsTheModAndAppliesItsMixins() throws Exception {
        assertShows(start("join alice", "tick"), "Shared Life loaded; mixin hooks active.", "Shared Life tick hook active.");
    }

    @Test
    void seedsThePoolAndMirrorsEachChange() throws Exception {
        String output = start("join alice", "join bob", "set alice food 15", "tick", "damage alice 4", "tick",
                "set bob xplevel 3", "set bob xpprogress 0.5", "set bob xptotal 40", "give bob diamond 3", "tick");
        String pool = " health=16.0/20.0 absorption=0.0 food=15 saturation=5.0 xp=3/0.5/40 items=[0:diamondx3]";
        assertShows(output, "alice alive" + pool, "bob alive" + pool);
    }

    @Test
    void handsThePoolToALateJoiner() throws Exception {
        String output = start("join alice", "give alice diamond 3", "tick", "join bob", "tick");
        assertShows(output, "Shared Life join sync hook active.", "bob alive" + FRESH + "[0:diamondx3]");
    }

    @Test
    void sharesDeathAndReseedsFromTheFirstRespawner() throws Exception {
        String output = start("join alice", "join bob", "tick", "give bob diamond 3", "set bob absorption 4", "tick",
                "kill alice", "list", "respawn alice", "give alice gold 2", "respawn bob", "tick");
        assertShows(output, "Shared Life death hook active.", "bob dead health=0.0/20.0 absorption=0.0 food=20 saturation=5.0 xp=0/0.0/0 items=[]",
                "alice alive" + FRESH + "[0:goldx2]", "bob alive" + FRESH + "[0:goldx2]");
    }

    @Test
    void seedsOnlyFromALivingJoinerAndAfterTheServerEmpties() throws Exception {
        assertShows(start("join alice", "give alice diamond 3", "kill alice", "tick", "join bob", "tick"), "bob alive" + FRESH + "[]");
        assertShows(start("join alice", "give alice diamond 3", "tick", "leave alice", "tick", "join bob", "tick"), "bob alive" + FRESH + "[]");
    }

    @Test
    void takesTheFirstChangedPlayerInListOrder() throws Exception {
        String output = start("join alice", "join bob", "tick", "give bob diamond 1", "give alice gold 2", "tick");
        assertShows(output, "alice alive" + FRESH + "[0:goldx2]", "bob alive" + FRESH + "[0:goldx2]");
    }
}
