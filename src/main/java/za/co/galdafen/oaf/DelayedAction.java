/*
 * Runs the subclass's run() once on the Swing event thread after the given delay in milliseconds;
 * each execute() restarts the countdown, so a burst of calls yields one run.
 */
package za.co.galdafen.oaf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public abstract class DelayedAction implements Runnable {

    private Timer timer;

    public DelayedAction(int delay) {
        timer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DelayedAction.this.run();
            }
        });
        timer.setCoalesce(true);
        // Without this the timer would call run() again every delay period.
        timer.setRepeats(false);
    }

    public void execute() {
        timer.restart();
    }

}
