/*
 * Reads lines from standard input and drives a GameHost with them, printing every game message
 * through System.out::println. main logs Dev in and flushes the login messages before the loop
 * starts. Each stripped line is then dispatched on its first word, with key lines handed to key.
 * Messages are flushed after every line, so each line's output appears before the next line is
 * read. The loop ends when input ends.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.minecraft.server.GameHost;

/**
 * The example host: loads the mod, logs in the player Dev and runs the lines read from standard
 * input (a /command, tick N, key NAME [hold|release], screen, click LABEL).
 */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        GameHost game = new GameHost(System.out::println);
        game.login("Dev");
        game.flushMessages();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            String[] words = line.split(" ", 2);
            // rest is the text after the first space, or empty for a one-word line, so "tick"
            // alone ticks once; a count Integer.parseInt cannot read throws out of main and stops
            // the host.
            String rest = words.length > 1 ? words[1].strip() : "";
            // The slash is tested on the whole line before any word, so "/tick 3" reaches command
            // as "tick 3" rather than ticking.
            if (line.startsWith("/")) game.command(line.substring(1));
            else if (words[0].equals("tick")) game.tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
            else if (words[0].equals("key")) key(game, rest);
            else if (words[0].equals("screen")) game.screen().forEach(System.out::println);
            else if (words[0].equals("click")) {
                if (!game.click(rest)) System.out.println("No button: " + rest);
            } else if (!line.isEmpty()) System.out.println("Unknown line: " + line);
            game.flushMessages();
        }
    }

    private static void key(GameHost game, String rest) {
        // Only the second word is checked: "key jump hold" holds, "key jump release" lets go, and
        // anything else presses parts[0] once. An empty rest splits to a single empty string,
        // which is pressed as is.
        String[] parts = rest.split(" ");
        if (parts.length > 1 && parts[1].equals("hold")) game.hold(parts[0], true);
        else if (parts.length > 1 && parts[1].equals("release")) game.hold(parts[0], false);
        else game.press(parts[0]);
    }
}
