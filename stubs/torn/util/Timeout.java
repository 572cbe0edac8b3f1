/* Stand-in for the maker's torn.util library, which no registry serves. */
package torn.util;

import javax.swing.Timer;

/** Runs its Runnable once on the Swing event thread, the given time after the last start. */
public class Timeout {
	private final Timer timer;

	public Timeout(int millis, final Runnable runnable) {
		timer = new Timer(millis, e -> runnable.run());
		timer.setRepeats(false);
	}

	public void start() {
		timer.restart();
	}

	public void stop() {
		timer.stop();
	}
}
