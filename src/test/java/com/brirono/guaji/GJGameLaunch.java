package com.brirono.guaji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part, launching GJGame as the launcher intent would, then the engine's
 * part for each item of -Dgame.calls ("name" or "name:param"), printing "name -> result".
 */
@RunWith(RobolectricTestRunner.class)
public class GJGameLaunch
{
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        final ActivityController<GJGame> controller = Robolectric.buildActivity(GJGame.class).setup();
        final GJGame game = controller.get();
        for (final String call : System.getProperty("game.calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            final String[] parts = call.split(":", 2);
            final String name = parts[0];
            final String param = parts.length > 1 ? parts[1] : "";
            Object result;
            try {
                result = GJGame.class.getMethod(name).invoke(game);
            }
            catch (final NoSuchMethodException ex) {
                result = GJGame.gameToJavaFunc(name, param);
            }
            System.out.println(call + " -> " + result);
        }
        controller.pause().stop().destroy();
    }
}
