package app.engine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Plays the game from a script under Robolectric: java app.engine.PlayRunner DATA_DIR [SCRIPT|-].
 * One command a line: wait S, tap X Y, hold X Y S, drag X1 Y1 X2 Y2, back, background, shot FILE.png, quit.
 * Coordinates are on the 1920x1080 screen. It prints each screen, toast, intent and analytics event as it happens.
 */
public class PlayRunner {

    /**
     * args[0] is required. With no second argument the script is "-", which means standard input.
     */
    public static void main(String[] args) {
        // The session runs in Robolectric's sandbox, which has its own copy of this class: hand the arguments on as properties.
        System.setProperty("runner.data", args[0]);
        System.setProperty("runner.script", args.length < 2 ? "-" : args[1]);
        // The session runs through JUnit, and the exit status is 0 only when it succeeds.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void play() throws Exception {
            String file = System.getProperty("runner.script");
            BufferedReader script = new BufferedReader(file.equals("-") ? new InputStreamReader(System.in) : new FileReader(file));
            GameDriver game = new GameDriver(new File(System.getProperty("runner.data")), System.out);
            // Lines run in order until end of input or a quit command.
            for (String line; (line = script.readLine()) != null; ) {
                // A blank line splits to [""] and is skipped below. A missing argument or a
                // non-number throws, which fails the session.
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                    case "wait": game.waitSeconds(Double.parseDouble(w[1])); break;
                    case "tap": game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "hold": game.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Double.parseDouble(w[3])); break;
                    case "drag": game.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    case "back": game.back(); break;
                    case "background": game.background(); break;
                    case "shot": game.shot(new File(w[1])); System.out.println("shot: " + w[1]); break;
                    // Quit returns before the save below. Reaching the end of input quits as well.
                    case "quit": game.quit(); return;
                    case "": break;
                    default: System.out.println("unknown command: " + line);
                }
                // Progress is saved after every line, including blank and unknown ones, before the
                // next line runs.
                game.save();
            }
            game.quit();
        }
    }
}
