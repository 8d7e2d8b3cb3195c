/*
 * Status-dialog tab that builds an about splash image and fades it in. The setters or setModel
 * fill in the product name, build info, icon, splash image and info text. refresh draws these onto
 * a bundled background image, gives the result to splashLabel and, when fading is on, runs an
 * AboutFader on a separate thread and waits for it to finish. getModel and createDataSource store
 * the same five values in a Settings-backed TextMessage under the keys title, build, icon, splash
 * and info, and setModel reads them back. release hides the label again.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.Settings;
import com.lf.commons.converters.ImageIconConverter;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.button.HyperlinkButton;
import com.lf.commons.i.messages.TransparentLabel;
import com.lf.commons.vfs.ConnectionUri;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The AboutPanel shows information about the application. It also shows a
 * nicely designed Splash Logo with an icon and some text content.
 */
public class AboutPanel extends JPanel implements StatusTab {

    /**
     * Resolved once from the classpath, but refresh decodes it into a new BufferedImage on every
     * call, so drawing from an earlier refresh never carries over.
     */
    private static final URL aboutImageUrl = AboutPanel.class
            .getResource("/com/lf/commons/resource/about.png");

    private String productName;
    private String buildInfo;
    private ImageIcon icon;
    private ImageIcon splashImage;
    private String infoText;
    /**
     * Set only at the end of the constructor or through setLoaded; isRefreshEnabled reports it.
     */
    private boolean loaded;
    /**
     * When false, refresh skips building the image and goes straight to the fade or transparency
     * step.
     */
    private boolean imageEnabled = true;
    /**
     * Changed through setFadeEnabled; when false, refresh sets transparency 0 at once instead of
     * starting the fader thread.
     */
    private boolean fadeEnabled = true;

    /**
     * Package-visible so that AboutFader, running on its own thread, can change the label's
     * transparency and visibility.
     */
    TransparentLabel splashLabel;
    private HyperlinkButton hyperlink3rdParty_I18N;

    /**
     * Creates an AboutPanel with default splash image.
     */
    public AboutPanel() {
        // Components are created before the design-time check, so a GUI builder still gets a
        // laid-out panel.
        buildLayout();

        if (Beans.isDesignTime())
            return;

        Messages.localize(this, this.getClass());

        // assign links
        try {
            // A missing help id or an invalid URI is swallowed, which leaves the third-party link
            // without a target; construction still completes.
            String link = Messages.getHelpId("COMMONS_HELP_ID_STATUS_DIALOG_3RD_PARTY");
            this.hyperlink3rdParty_I18N.setLink(new ConnectionUri(link));
        }
        catch (Exception e) {
        }

        // Reached only outside design time, so at design time isRefreshEnabled reports false.
        loaded = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return Messages.getString(AboutPanel.class, "TITLE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRefreshEnabled() {
        return loaded;
    }

    /**
     * Sets the loaded flag.
     */
    public void setLoaded(boolean b) {
        loaded = b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // Any exception while reading, drawing or fading is printed and swallowed, and the focus
        // request after this block still runs.
        try {
            if (imageEnabled) {
                // do splash and image generation
                BufferedImage image = ImageIO.read(AboutPanel.aboutImageUrl);

                Graphics2D g2d = image.createGraphics();
                // draw the product name and build info
                if (productName != null) {
                    // The title band starts at origin (1, 1), so the product name's baseline lands
                    // at (64, 36) and the build info's at (65, 54). The antialiasing hint set
                    // below also stays on for the later drawing until the info text turns it off.
                    Rectangle rTitle = new Rectangle(1, 1, 463, 64);
                    g2d.setPaintMode();
                    g2d.setColor(new Color(145, 145, 145));
                    g2d.setFont(new Font("Dialog", Font.BOLD, 22));
                    // turn on antialiasing/antialise text
                    g2d.addRenderingHints(new RenderingHints(
                            RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON));
                    g2d.drawString(productName, rTitle.x + 63, rTitle.y + 35);

                    // Build info is drawn only together with a product name; a build string
                    // without a product name is ignored.
                    if (buildInfo != null) {
                        g2d.setFont(new Font("Dialog", Font.BOLD, 10));
                        g2d.drawString(buildInfo, rTitle.x + 64, rTitle.y + 53);

                    }
                }

                if (icon != null)// assign custom icon
                {
                    // The icon is drawn at its natural size with its top-left corner at (473, 9);
                    // the 64-pixel size of the rectangle does not limit it.
                    Rectangle rIcon = new Rectangle(473, 9, 64, 64);
                    g2d.setPaintMode();
                    g2d.drawImage(icon.getImage(), rIcon.x, rIcon.y, this);
                }

                if (splashImage != null) // assign custom splash
                {
                    // The custom splash is drawn unscaled at (0, 65), just below the title band;
                    // only the rectangle's origin is used.
                    Rectangle rSplash = new Rectangle(0, 65, 530, 220);
                    g2d.setPaintMode();
                    g2d
                            .drawImage(splashImage.getImage(), rSplash.x,
                                    rSplash.y, this);
                }

                if (infoText != null) {
                    // Info lines start at x 71, and their baselines are rText.y + 15 + i * 13, so
                    // for i from 0 to 3 they fall at y 300, 313, 326 and 339.
                    Rectangle rText = new Rectangle(66, 285, 463, 64);
                    g2d.setPaintMode();

                    g2d.setColor(new Color(145, 145, 145).darker());
                    g2d.setFont(new Font("Dialog", Font.BOLD, 10));
                    // turn off antialiasing for the info text
                    g2d.addRenderingHints(new RenderingHints(
                            RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_OFF));

                    // StringTokenizer treats consecutive newlines as one delimiter, so blank lines
                    // leave no gaps, and anything after the fourth non-empty line is dropped.
                    StringTokenizer tokenizer = new StringTokenizer(infoText, "\n");
                    for (int i = 0; tokenizer.hasMoreTokens() && (i < 4); i++)
                        g2d.drawString(tokenizer.nextToken(), rText.x + 5, rText.y
                                + 15 + (i * 13));
                }

                // The label gets the new image at transparency 100; either the fader or the
                // no-fade branch below then brings it to 0.
                splashLabel.setTransparency(100);
                splashLabel.setIcon(new ImageIcon(image));
            } else {
                imageEnabled = false;
            }

            // do the fading test
            if (!fadeEnabled) {
                // With fading off, the method returns here, which also skips the close-button
                // focus request at the end.
                splashLabel.setTransparency(0);
                return;
            }

            // The fader runs on its own minimum-priority thread, yet the join below makes refresh
            // block until the whole fade of about 1.15 s is over.
            AboutFader fader = new AboutFader(this);
            Thread faderThread = new Thread(fader, "[commons] About Tab Fader");
            faderThread.setPriority(Thread.MIN_PRIORITY);
            faderThread.start();

            try {
                // If the join is interrupted, the exception is swallowed and refresh continues
                // without waiting any longer.
                faderThread.join();
            }
            catch (Exception e) {
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // request focus on close button
        Container[] containers = DialogUtils.getAncestors(this, StatusDialog.class);
        // Focus goes to the close button of the first StatusDialog ancestor returned, and only
        // when this panel sits inside one.
        if (containers.length >= 1) {
            System.out.println("focus on close button");
            new FocusRequester(((StatusDialog) containers[0]).getCloseButton());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Restores transparency 100 and hides the label, the same state AboutFader sets before it
        // shows the label again.
        splashLabel.setTransparency(100);
        splashLabel.repaint();
        splashLabel.setVisible(false);
    }

    /**
     * Sets the ProductName.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Sets the new BuildInfo.
     */
    public void setBuildInfo(String buildInfo) {
        this.buildInfo = buildInfo;
    }

    /**
     * Appends a custom icon to the splash screen.
     */
    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    /**
     * Sets a custom splash screen image.
     */
    public void setSplashImage(ImageIcon splashImage) {
        this.splashImage = splashImage;
    }

    /**
     * Sets the info text; up to four lines are shown.
     */
    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractDataItem getModel() {
        // Passes the current fields, nulls included, to createDataSource; a null result from there
        // is returned unchanged.
        return AboutPanel.createDataSource(productName, buildInfo, icon,
                splashImage, infoText);
    }

    /**
     * Static, so callers can build the about data item without a panel; on any failure it prints
     * the stack trace and returns null.
     */
    public static AbstractDataItem createDataSource(String productName,
            String buildInfo, ImageIcon icon, ImageIcon splashImage,
            String infoText) {
        try {
            // The message title comes from getDefaultString, while the Settings comment comes from
            // the localized getString.
            String title = Messages.getDefaultString(AboutPanel.class, "TITLE");
            Settings settings = new Settings();
            settings.setComment(Messages.getString(
                    ConfigEvent.class, "CONFIG_COMMENT"));
            settings.setCompression("UNCOMPRESSED");
            settings.setEncoding("UTF-8");
            settings.setIndented(true);
            // The ImageIconConverter handler is registered before the icon and splash values are
            // put; setModel registers one again on the incoming settings before it reads them.
            settings.addHandler(new ImageIconConverter());
            // These five keys are shared with setModel, so renaming one on either side breaks the
            // round trip.
            settings.put("title", productName);
            settings.put("build", buildInfo);
            settings.put("icon", icon);
            settings.put("splash", splashImage);
            settings.put("info", infoText);

            // Argument order follows the TextMessage constructor call in SystemInfoPanel: alias,
            // no file, current time as change date, no file type, the settings, and size -1.
            return new TextMessage(title, null, new Date(), null, settings, -1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(AbstractDataItem item) {
        // A null item is rejected before any field changes.
        if (item == null)
            throw new NullPointerException();
        try {
            // An item that is not a TextMessage fails this cast and comes out as the
            // IllegalArgumentException below. Fields assigned before a later failure keep their
            // new values.
            TextMessage message = (TextMessage) item;

            // get settings
            Settings settings = message.getSettings();

            // Registered on the incoming settings so the icon and splash entries can be read back
            // as ImageIcon.
            settings.addHandler(new ImageIconConverter());

            this.productName = (String) settings.get("title", String.class);
            this.buildInfo = (String) settings.get("build", String.class);
            this.icon = (ImageIcon) settings.get("icon", ImageIcon.class);
            this.splashImage = (ImageIcon) settings.get("splash",
                    ImageIcon.class);
            this.infoText = (String) settings.get("info", String.class);

            // refresh the content
            this.refresh();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure in this block, including one thrown by the refresh call, is reported as
            // an invalid data source.
            throw new IllegalArgumentException("Data source is invalid");
        }
    }

    /**
     * Turns the fade effect to the background image on or off, depending on the
     * flag.
     */
    public void setFadeEnabled(boolean flag) {
        fadeEnabled = flag;
    }

    /**
     * The center panel uses fill, preferred and fill columns, which centers the middle column: the
     * splash label sits in row 0 and the third-party link in row 1, both with 5-pixel gaps.
     */
    private void buildLayout() {
        JScrollPane scrollPane = new JScrollPane();
        JPanel centerPanel = new JPanel();
        splashLabel = new TransparentLabel();
        hyperlink3rdParty_I18N = new HyperlinkButton();

        this.setLayout(new BorderLayout());

        centerPanel.setLayout(new TableLayout(new double[][] {
                new double[] {
                    TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL
        }, new double[] { TableLayout.PREFERRED, TableLayout.PREFERRED } }));
        ((TableLayout) centerPanel.getLayout()).setHGap(5);
        ((TableLayout) centerPanel.getLayout()).setVGap(5);

        splashLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerPanel.add(splashLabel, new TableLayoutConstraints(1, 0, 1, 0,
                2, 2));

        hyperlink3rdParty_I18N.setText("Third Party Components");
        hyperlink3rdParty_I18N.setUnderline(true);
        centerPanel.add(hyperlink3rdParty_I18N, new TableLayoutConstraints(1,
                1, 1, 1, 0, 2));

        scrollPane.setViewportView(centerPanel);

        this.add(scrollPane, BorderLayout.CENTER);
    }
}// end class
