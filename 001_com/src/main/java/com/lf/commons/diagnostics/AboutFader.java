/*
 * Runnable that fades AboutPanel's splash label: it sets transparency 100, makes the label
 * visible, waits 150 ms, then lowers transparency from 95 to 0 in steps of 5, repainting and
 * pausing 50 ms after each step.
 */
package com.lf.commons.diagnostics;

/**
 * Background Fader Task
 */
class AboutFader implements Runnable {

    final AboutPanel about;

    /**
     * Creates a backround fader
     */
    AboutFader(AboutPanel panel) {
        about = panel;

    }

    /**
     * Run
     */
    @Override
    public void run() {
        try {
            about.splashLabel.setTransparency(100);
            about.splashLabel.setVisible(true);
            about.splashLabel.repaint();

            // wait a little moment
            Thread.sleep(150);

            // The loop has twenty steps of 50 ms, so the whole run lasts about 1.15 s; any
            // exception, such as an interrupt during a sleep, ends the fade at whatever
            // transparency it had reached.
            for (int i = 95; i >= 0; i -= 5) {
                about.splashLabel.setTransparency(i);
                about.splashLabel.repaint();

                Thread.sleep(50);
            }

        }
        catch (Exception e) {
        }
    }
}// end class
