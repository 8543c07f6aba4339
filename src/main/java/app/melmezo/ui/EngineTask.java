package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;

import java.awt.EventQueue;

/**
 * A job for the engine's worker thread. The engine calls run, and calls error with anything that
 * run throws.
 */
public abstract class EngineTask {

    public abstract void run(Engine engine);

    /**
     * Shows the message of the error to the user. Subclasses handle their own errors first and
     * pass the others on here.
     */
    public void error(final Throwable e) {
        e.printStackTrace();
        EventQueue.invokeLater(() -> Main.infoError.handle(String.valueOf(e.getMessage())));
    }
}
