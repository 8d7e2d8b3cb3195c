/*
 * Assembles a wizard that collects the inputs for a checksum calculation and turns them into one
 * Options map. The constructor creates five pages and links them. The file page is the first page
 * and has the algorithm page as parent, which has the mode page as parent. The mode page offers
 * the intermediates panel and the checksum options panel as its two choices, and the checksum
 * options panel has the intermediates panel as its parent. After the dialog finishes, getSettings
 * starts from the settings of an open DigestGeneratorPanel and writes each page's selection into
 * them, while loadSettings and saveSettings pass one prefix and Options map to every page in the
 * same order.
 */
package com.lf.digester.calculator;

import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.docking.Dockable;
import com.lf.commons.ui.IconCache;
import com.lf.commons.app.AppWindow;
import com.lf.commons.choice.ChoicePanel;
import com.lf.commons.choice.FilePage;
import com.lf.commons.wizard.pages.ModeSelectionPage;
import com.lf.commons.wizard.WizardDialog;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.core.Messages;

import lombok.SneakyThrows;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.border.EmptyBorder;

public class CalculatorWizard extends WizardDialog {
    /**
     * The five pages are created once in the owner constructor and read again by getSettings,
     * loadSettings and saveSettings; on the design-time constructor they all stay null.
     */
    private FilePage filePage = null;
    private ChoicePanel algorithmPage = null;
    private ModeSelectionPage modePage = null;
    private ChecksumOptionsPanel filesPanel = null;
    private IntermediatesPanel intermediatesPanel = null;

    /**
     * Nur zur Entwurfszeit verwenden!
     */
    @SneakyThrows
    public CalculatorWizard() {
        // Outside a GUI builder Beans.isDesignTime is false and this throws
        // InstantiationException; SneakyThrows lets that checked exception escape without a throws
        // clause, so only design tools can get an empty instance.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public CalculatorWizard(Frame owner) {
        super(owner);
        // One gap value feeds the row spacing of every page and the vertical gap of the algorithm
        // grid, so changing it here changes all of them together.
        int pageGap = 10;
        super.setTitle(Messages.getString(CalculatorWizard.class, "TITLE"));
        URL iconUrl = CalculatorWizard.class.getResource("/com/lf/digester/resource/calculator_16.png");
        super.setIconImage(IconCache.getInstance().request(iconUrl.toString()).getImage());

        // ######## IntermediatesPanel ########

        this.intermediatesPanel = new IntermediatesPanel();
        // Exponential mode is preselected; the panel has no host yet at this point, so the item
        // events this call fires return from its validation at once.
        this.intermediatesPanel.setMode(IntermediatesPanel.MODE_EXPONENTIAL);
        this.intermediatesPanel.setContentBorder(new EmptyBorder(25, 25, 25, 25));
        this.intermediatesPanel.setRowGap(pageGap);

        // ######## ChecksumOptionsPanel ########

        this.filesPanel = new ChecksumOptionsPanel();
        this.filesPanel.setFlags(258);
        this.filesPanel.setParent(this.intermediatesPanel);
        this.filesPanel.setContentBorder(new EmptyBorder(25, 25, 25, 25));
        this.filesPanel.setRowGap(pageGap);

        // ######## ModePage ########

        this.modePage = new ModeSelectionPage();
        String ssNo = Messages.getString(DigestGeneratorPanel.class, "radioButtonNoFiles.text");
        // Each choice key ties a label to the page that follows it; getSettings compares the
        // selected key against "files", so renaming that key here needs the same change there.
        modePage.addChoice("calconly", ssNo, this.intermediatesPanel);

        String ssDigesterFiles = Messages.getString(DigestGeneratorPanel.class, "radioButtonFiles.text");
        modePage.addChoice("files", ssDigesterFiles, this.filesPanel);

        // Files is the default choice until restoreState in loadSettings brings back a saved one.
        modePage.setSelectedChoice("files");

        String ssOverview = Messages.getString(CalculatorWizard.class, "OVERVIEW_MODE_PAGE");
        modePage.setOverviewText(ssOverview);

        String ssTitle = Messages.getString(CalculatorWizard.class, "TITLE_MODE_PAGE");
        modePage.setTitle(ssTitle);
        modePage.setContentBorder(new EmptyBorder(25, 25, 25, 25));
        modePage.setRowGap(pageGap);

        // ######## AlgorithmPage ########

        this.algorithmPage = new ChoicePanel();

        // Fourteen choices fill the 7 by 2 grid set below row by row, so the MD and RIPEMD entries
        // land in the left column and SHA, Tiger and Whirlpool in the right; e.g. the third
        // choice, MD4, sits in row 2, column 1. The keys match those getSettings writes.
        this.algorithmPage.addChoice("checkBoxMD2", "MD2");
        this.algorithmPage.addChoice("checkBoxSHA1", "SHA-1");
        this.algorithmPage.addChoice("checkBoxMD4", "MD4");
        this.algorithmPage.addChoice("checkBoxSHA224", "SHA-224");
        this.algorithmPage.addChoice("checkBoxMD5", "MD5");
        this.algorithmPage.addChoice("checkBoxSHA256", "SHA-256");
        this.algorithmPage.addChoice("checkBoxRIPEMD128", "RIPEMD-128");
        this.algorithmPage.addChoice("checkBoxSHA384", "SHA-384");
        this.algorithmPage.addChoice("checkBoxRIPEMD160", "RIPEMD-160");
        this.algorithmPage.addChoice("checkBoxSHA512", "SHA-512");
        this.algorithmPage.addChoice("checkBoxRIPEMD256", "RIPEMD-256");
        this.algorithmPage.addChoice("checkBoxTiger", "Tiger");
        this.algorithmPage.addChoice("checkBoxRIPEMD320", "RIPEMD-320");
        this.algorithmPage.addChoice("checkBoxWhirlpool", "Whirlpool");

        // MD5 starts checked, and the minimum of one keeps at least one algorithm selected.
        this.algorithmPage.selectChoice("checkBoxMD5");

        this.algorithmPage.setMinSelection(1);

        this.algorithmPage.setParent(this.modePage);

        ssOverview = Messages.getString(CalculatorWizard.class, "OVERVIEW_ALGO_PAGE");
        this.algorithmPage.setOverviewText(ssOverview);

        ssTitle = Messages.getString(CalculatorWizard.class, "TITLE_ALGO_PAGE");
        this.algorithmPage.setTitle(ssTitle);
        this.algorithmPage.setBorder2(new EmptyBorder(25, 25, 25, 25));
        this.algorithmPage.setChoiceLayout(new GridLayout(7, 2, 0, pageGap));
        // buildChoices runs last, after the choices, the default selection, the border and the
        // layout have all been set.
        this.algorithmPage.buildChoices();

        // ######## FilePage ########

        this.filePage = new FilePage();

        ssTitle = Messages.getString(CalculatorWizard.class, "TITLE_FILE_PAGE");
        this.filePage.setTitle(ssTitle);

        ssOverview = Messages.getString(CalculatorWizard.class, "OVERVIEW_FILE_PAGE");
        this.filePage.setOverviewText(ssOverview);

        this.filePage.setParent(this.algorithmPage);
        // The chooser opens in the user's home directory and accepts several plain files at once
        // but no directories.
        this.filePage.setDirectory(new File(System.getProperty("user.home")));
        this.filePage.setSelectionMode(JFileChooser.FILES_ONLY);
        this.filePage.setMultipleFiles(true);
        this.filePage.setListener(this);

        // Only the file page is registered directly; the other pages are reached through the
        // parent links and choices set above.
        super.setFirstPage(this.filePage);
    }

    /**
     * Returns null when the wizard did not end with Finish or when no DigestGeneratorPanel is
     * hosted in the application window; otherwise the first hosted panel's collectSettings map is
     * the base into which the wizard's choices are written.
     */
    public Options getSettings() {
        if(super.getResult() != WizardDialog.FINISHED) {
            return null;
        }
        // MainPanel finden
        Dockable[] panels = Messages.getInstance().getApplication().getParentWindow().getHosts(DigestGeneratorPanel.class);
        if(panels.length == 0) {
            return null;
        }
        DigestGeneratorPanel generatorPanel = (DigestGeneratorPanel)panels[0];
        Options settings = generatorPanel.collectSettings();
        // The file page reports the chosen paths under SELECTION as a String array, stored in the
        // result under the same key.
        String[] filePageSelection = (String[])this.filePage.getSelection().get("SELECTION", String[].class);
        settings.put("SELECTION", filePageSelection);
        String[] algorithms = (String[])this.algorithmPage.getSelection().get("SELECTION_ARRAY", String[].class);
        // Each algorithm key becomes a boolean that is true only if the algorithm page returned
        // it; e.g. with the selection {checkBoxMD5, checkBoxSHA256} those two keys are true and
        // the other twelve false.
        settings.put("checkBoxMD2", ChoicePanel.containsString(algorithms, "checkBoxMD2"));
        settings.put("checkBoxMD4", ChoicePanel.containsString(algorithms, "checkBoxMD4"));
        settings.put("checkBoxMD5", ChoicePanel.containsString(algorithms, "checkBoxMD5"));
        settings.put("checkBoxRIPEMD128", ChoicePanel.containsString(algorithms, "checkBoxRIPEMD128"));
        settings.put("checkBoxRIPEMD160", ChoicePanel.containsString(algorithms, "checkBoxRIPEMD160"));
        settings.put("checkBoxRIPEMD256", ChoicePanel.containsString(algorithms, "checkBoxRIPEMD256"));
        settings.put("checkBoxRIPEMD320", ChoicePanel.containsString(algorithms, "checkBoxRIPEMD320"));
        settings.put("checkBoxSHA1", ChoicePanel.containsString(algorithms, "checkBoxSHA1"));
        settings.put("checkBoxSHA224", ChoicePanel.containsString(algorithms, "checkBoxSHA224"));
        settings.put("checkBoxSHA256", ChoicePanel.containsString(algorithms, "checkBoxSHA256"));
        settings.put("checkBoxSHA384", ChoicePanel.containsString(algorithms, "checkBoxSHA384"));
        settings.put("checkBoxSHA512", ChoicePanel.containsString(algorithms, "checkBoxSHA512"));
        settings.put("checkBoxTiger", ChoicePanel.containsString(algorithms, "checkBoxTiger"));
        settings.put("checkBoxWhirlpool", ChoicePanel.containsString(algorithms, "checkBoxWhirlpool"));
        String selectedPage = (String)this.modePage.getSelection().get("SELECTION", String.class);
        // The two radio keys are always opposite: choice "files" gives radioButtonFiles true and
        // radioButtonNoFiles false, and "calconly" the reverse.
        settings.put("radioButtonFiles", selectedPage.equals("files"));
        settings.put("radioButtonNoFiles", !selectedPage.equals("files"));
        // Both panels' selections are copied in, the intermediates panel second.
        ConfigUtils.copy(this.filesPanel.getSelection(), settings);
        ConfigUtils.copy(this.intermediatesPanel.getSelection(), settings);
        // These five keys are written last, after the copies, with fixed values that do not depend
        // on any page.
        settings.put("checkBoxIgnoreDigests", false);
        settings.put("checkBoxResults", true);
        settings.put("checkBoxSubdirs", false); // Unterverzeichnisse ignorieren
        settings.put("textFieldInclude", ""); // Dateimuster, die ausgewertet werden, leer lassen
        settings.put("textFieldIgnore", ""); // Dateimuster, die ignoriert werden, leer lassen
        return settings;
    }

    @Override
    public void loadSettings(String prefix, Options options) {
        // The dialog's own state loads first, then each page under the same prefix; saveSettings
        // follows the same order, so each page reads back exactly what it wrote.
        super.loadSettings(prefix, options);
        this.filePage.restoreState(prefix, options);
        this.algorithmPage.restoreState(prefix, options);
        this.modePage.restoreState(prefix, options);
        this.filesPanel.loadSettings(prefix, options);
        this.intermediatesPanel.loadSettings(prefix, options);
    }

    @Override
    public void saveSettings(String prefix, Options options) {
        super.saveSettings(prefix, options);
        this.filePage.saveState(prefix, options);
        this.algorithmPage.saveState(prefix, options);
        this.modePage.saveState(prefix, options);
        this.filesPanel.saveSettings(prefix, options);
        this.intermediatesPanel.saveSettings(prefix, options);
    }

    /**
     * Empty hooks; persistence goes through loadSettings and saveSettings.
     */
    public void onLoad(AppWindow appWindow, String suffix) {
        // Nothing to do
    }

    public void onSave(AppWindow appWindow, String suffix) {
        // Nothing to do
    }
}
