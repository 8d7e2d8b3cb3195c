package com.lf.commons.filebrowser;

import java.awt.FlowLayout;
import java.security.InvalidParameterException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates a panel that displays a special start animation.  The icons
 * displayed (frames) are an animation set.
 */
public class AnimatedIconPanel extends JPanel {
    
    /**
     * Array with images of each step of the animation
     */
    private Icon[] icons;
    /**
     * Index of the current frame.
     */
    private int frameIndex;
    /**
     * Animation thread.
     */
    private Thread animatorThread;
    /**
     * Interval [ms] between displaying two frames in animation. 
     */
    int delay;
    /**
     * the label that holds the icon
     */
    private JLabel iconLabel;

    /**
     * Ctor creating a start animation component.
     */
    public AnimatedIconPanel() {
        super();
        initLayout();
        this.icons = new Icon[0];
        this.frameIndex = 0;
        this.delay = 1000; // ms
        this.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.add(iconLabel);
    }

    /**
     * Clean up ressources.
     * 
     * @exception Throwable Unspecific error while object clean up.
     */
    protected void finalize() throws Throwable {
        // Clean up parent class
        super.finalize();
        
        // Stop start animation, if any
        try {
            this.animatorThread.interrupt();
        }
        catch (final Exception e) {/* ignore */}
    }
    
    /**
     * set the icons used by the animation
     * @param icons
     */
    public void setIcons(Icon[] icons) {
        if (icons == null)
            this.icons = new ImageIcon[0];
        else
            this.icons = icons;
    }
    
    /**
     * get the icons used by the animation
     * @return 
     */
    public Icon[] getIcons() {
        return this.icons;
    }
    
    /**
     * Set the delay time of the animation
     * @param delay
     */
    public void setDelay(int delay) {
        if (delay < 0) delay = 0;
        this.delay = delay;
    }
    
    /**
     * Get the delay time of the animation.
     * @return 
     */
    public int getDelay() {
        return this.delay;
    }
    
    /**
     * handle the logic of changing icons; called by the PollingTask thread
     */
    final void advanceFrame() {
        if (icons.length==0) return;
        
        this.iconLabel.setIcon( icons[frameIndex]);
        this.frameIndex++;
        if (this.frameIndex>=this.icons.length)
            this.frameIndex = 0;
    }

    /**
     * Start the start animation component by polling for new frame images of the 
     * image animation series.
     */
    public synchronized void start() {
        // Don't start twice
        if (this.animatorThread != null) return;
        
        this.animatorThread = new Thread(new PollingTask(this), 
                                         "[commons] Animated Panel Updater");
        this.animatorThread.setPriority(Thread.MIN_PRIORITY);
        this.animatorThread.start();
    }

    /**
     * Stop the start animation component.
     */
    public synchronized void stop() {
        try {
            this.animatorThread.interrupt();
        }
        catch (Exception unhandled) {
            // We stop it silently!
        }
        this.animatorThread = null;
    }

    /**
     * Toggle running state of the start animation. If the start animation is running,
     * stop it. Otherwise, start a new thread for the start animation and run it.
     */
    public void toggle() {
        if (this.animatorThread != null)
            stop();
        else
            start();
    }

    /**
     * Set current frame of the image series.
     * Needless to say, if the animation is running, it will be stopped.
     * 
     * @param newFrame  New current frame (0-based)
     * @exception InvalidParameterException Index is not within the range of 
     * available frames.
     */
    public void setFrame(int newFrame) {
        if (newFrame < 0 || newFrame >= icons.length)
            throw new InvalidParameterException();
        this.stop();
        
        this.frameIndex = newFrame;
        
        this.iconLabel.setIcon(this.icons[this.frameIndex]);
    }

    /**
     * Initializes the layout.
     */
    private void initLayout() {
        this.iconLabel = new JLabel();

        this.setLayout(new FlowLayout());

        this.iconLabel
                .setIcon(new ImageIcon(this.getClass().getResource(
                        "/com/lf/commons/resource/molecule1.gif")));
        this.add(this.iconLabel);
    }
}// end class AnimatedIconPanel
