package com.lf.digester.generator;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.util.VectorMap;
import com.lf.digester.core.Messages;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The TemplateStore class holds a set of named templates for later reuse.
 */
public class TemplateStore implements Localizable
{
  /**
   * The internal storage of templates.
   */
  protected VectorMap templates = null;

  /**
   * The hardcoded defaults for the templates.
   */
  protected Options defaults = null;

  /**
   * The currently, selected by name, template.
   */
  protected String selectedTemplate = null;

  /**
   * Main constructor.
   */
  public TemplateStore()
  {
    super();

    // Create the internal hash storage.
    this.templates = new VectorMap(0);
    // Initialize the internal variables.
    this.selectedTemplate = "<Default>";
    // Generate our standard defaults.
    this.defaults = createDefaults();
    // Add the default template.
    this.templates.put("<Default>", createDefaults());
  }

  /**
   * Overridden finalize method for the class.
   */
  @Override
  protected void finalize()
    throws Throwable
  {
    // Call the super class's finalize.
    super.finalize();

    // Clear stored information.
    if (this.templates != null) { this.templates.clear(); }
  }

  /**
   * Obtain the default Options that define the storable generation settings.
   * @return  the Options result.
   */
  public Options createDefaults()
  {
    Options result = new Options();

    // Obtain our messages.
    Messages messages = Messages.getInstance();

    // Store the defaults into the preferences object.
    result.put("checkBoxMD2", false);
    result.put("checkBoxMD4", false);
    result.put("checkBoxMD5", false);
    result.put("checkBoxRIPEMD128", false);
    result.put("checkBoxRIPEMD160", false);
    result.put("checkBoxRIPEMD256", false);
    result.put("checkBoxRIPEMD320", false);
    result.put("checkBoxSHA1", true);
    result.put("checkBoxSHA224", false);
    result.put("checkBoxSHA256", false);
    result.put("checkBoxSHA384", false);
    result.put("checkBoxSHA512", false);
    result.put("checkBoxTiger", false);
    result.put("checkBoxWhirlpool", false);
    result.put("textFieldMD2", ".md2");
    result.put("textFieldMD4", ".md4");
    result.put("textFieldMD5", ".md5");
    result.put("textFieldRIPEMD128", ".rip128");
    result.put("textFieldRIPEMD160", ".rip160");
    result.put("textFieldRIPEMD256", ".rip256");
    result.put("textFieldRIPEMD320", ".rip320");
    result.put("textFieldSHA1", ".sha");
    result.put("textFieldSHA224", ".sha224");
    result.put("textFieldSHA256", ".sha256");
    result.put("textFieldSHA384", ".sha384");
    result.put("textFieldSHA512", ".sha512");
    result.put("textFieldTiger", ".tiger");
    result.put("textFieldWhirlpool", ".wpool");
    result.put("comboBoxHexCase", "lower");
    result.put("radioButtonNoFiles", false);
    result.put("radioButtonFiles", true);
    result.put("checkBoxGNUTarget", true);
    result.put("checkBoxGNUDir", false);
    result.put("checkBoxBSDTarget", false);
    result.put("checkBoxBSDDir", false);
    result.put("checkBoxPGPTarget", false);
    result.put("checkBoxXMLTarget", false);
    result.put("checkBoxXMLDir", false);
    result.put("checkBoxOverwrite", false);
    result.put("checkBoxTimestamp", true);
    result.put("checkBoxResults", true);
    result.put("textFieldSummary", "summary");
    result.put("textFieldInclude", "");
    result.put("textFieldIgnore", "");
    result.put("checkBoxIgnoreDigests", true);
    result.put("checkBoxSubdirs", true);
    result.put("checkBoxVerbose", false);
    result.put("radioButtonPGPASCII", true);
    result.put("radioButtonPGPBinary", false);
    result.put("textFieldPGPExtension", ".asc");
    result.put("textFieldPGPVersion", messages.getPreferences().getDefaultHeaderVersion());
    result.put("panelKeys.keys.count", 0);
    result.put("panelKeys.urls.count", 0);
    result.put("checkBoxXMLPGP", false);
    result.put("checkBoxXMLPGPID", true);
    result.put("checkBoxXMLPGPName", true);
    result.put("checkBoxXMLPGPeMail", true);
    result.put("checkBoxXMLPGPURL", true);
    result.put("textFieldXMLExtension", ".digest");
    result.put("textFieldXMLComment", "");
    result.put("comboBoxDigestFormat", "hex");
    result.put("checkBoxAbsPath", true);
    result.put("checkBoxURL", false);
    result.put("textFieldURL", "");
    result.put("radioButtonNoIntermediates", false);
    result.put("radioButtonLinear", false);
    result.put("radioButtonExponential", true);
    result.put("textFieldLinearBytes", "10M");
    result.put("textFieldLinearMax", "5");
    result.put("comboBoxExpStarting", "8K");
    result.put("textFieldExpMax", "5");
    result.put("radioButtonRefreshWriteFormats", true);
    result.put("radioButtonRefreshAllFormats", false);
    result.put("checkBoxRefreshRemoveOther", false);
    result.put("checkBoxRefreshRemoveArtifacts", false);
    result.put("checkBoxRefreshIgnoreMissing", true);
    result.put("checkBoxSkipTimestampGNUBSD", true);
    result.put("checkBoxSkipTimestampPGP", true);
    result.put("checkBoxSkipTimestampXML", true);
    result.put("checkBoxSkipEntrySizeXML", true);
    result.put("checkBoxSkipEntryTimestampXML", true);

    return result;
  }

  /**
   * Obtain the default Options that define the storable refresh settings.
   * @return  the Options result.
   */
  public Options createRefreshDefaults()
  {
    Options result = new Options();

    // Store the defaults into the preferences object.
    result.put("checkBoxMD2", false);
    result.put("checkBoxMD4", false);
    result.put("checkBoxMD5", true);
    result.put("checkBoxRIPEMD128", false);
    result.put("checkBoxRIPEMD160", false);
    result.put("checkBoxRIPEMD256", false);
    result.put("checkBoxRIPEMD320", false);
    result.put("checkBoxSHA1", true);
    result.put("checkBoxSHA224", false);
    result.put("checkBoxSHA256", false);
    result.put("checkBoxSHA384", false);
    result.put("checkBoxSHA512", false);
    result.put("checkBoxTiger", false);
    result.put("checkBoxWhirlpool", false);
    result.put("comboBoxHexCase", "lower");
    result.put("textFieldMD2", ".md2");
    result.put("textFieldMD4", ".md4");
    result.put("textFieldMD5", ".md5");
    result.put("textFieldRIPEMD128", ".rip128");
    result.put("textFieldRIPEMD160", ".rip160");
    result.put("textFieldRIPEMD256", ".rip256");
    result.put("textFieldRIPEMD320", ".rip320");
    result.put("textFieldSHA1", ".sha");
    result.put("textFieldSHA224", ".sha224");
    result.put("textFieldSHA256", ".sha256");
    result.put("textFieldSHA384", ".sha384");
    result.put("textFieldSHA512", ".sha512");
    result.put("textFieldTiger", ".tiger");
    result.put("textFieldWhirlpool", ".wpool");
    result.put("radioButtonNoFiles", false);
    result.put("radioButtonFiles", true);
    result.put("checkBoxGNUTarget", false);
    result.put("checkBoxGNUDir", false);
    result.put("checkBoxBSDTarget", false);
    result.put("checkBoxBSDDir", false);
    result.put("checkBoxPGPTarget", false);
    result.put("checkBoxXMLTarget", false);
    result.put("checkBoxXMLDir", true);
    result.put("checkBoxOverwrite", true);
    result.put("checkBoxTimestamp", true);
    result.put("checkBoxResults", true);
    result.put("textFieldSummary", "summary");
    result.put("textFieldInclude", "");
    result.put("textFieldIgnore", "");
    result.put("checkBoxIgnoreDigests", true);
    result.put("checkBoxSubdirs", true);
    result.put("checkBoxVerbose", false);
    result.put("radioButtonPGPASCII", true);
    result.put("radioButtonPGPBinary", false);
    result.put("textFieldPGPExtension", ".asc");
    result.put("textFieldPGPVersion", "");
    result.put("panelKeys.keys.count", 0);
    result.put("panelKeys.urls.count", 0);
    result.put("textFieldXMLExtension", ".digest");
    result.put("textFieldXMLComment", "");
    result.put("comboBoxDigestFormat", "hex");
    result.put("checkBoxAbsPath", true);
    result.put("checkBoxURL", false);
    result.put("textFieldURL", "");
    result.put("checkBoxXMLPGP", false);
    result.put("checkBoxXMLPGPID", false);
    result.put("checkBoxXMLPGPName", false);
    result.put("checkBoxXMLPGPeMail", false);
    result.put("checkBoxXMLPGPURL", false);
    result.put("radioButtonNoIntermediates", false);
    result.put("radioButtonLinear", false);
    result.put("radioButtonExponential", true);
    result.put("textFieldLinearBytes", "10M");
    result.put("textFieldLinearMax", Integer.valueOf(5));
    result.put("comboBoxExpStarting", "8K");
    result.put("textFieldExpMax", Integer.valueOf(5));
    result.put("radioButtonRefreshWriteFormats", true);
    result.put("radioButtonRefreshAllFormats", false);
    result.put("checkBoxRefreshRemoveOther", false);
    result.put("checkBoxRefreshRemoveArtifacts", false);
    result.put("checkBoxSkipTimestampGNUBSD", false);
    result.put("checkBoxSkipTimestampPGP", false);
    result.put("checkBoxSkipTimestampXML", false);
    result.put("checkBoxSkipEntrySizeXML", true);
    result.put("checkBoxSkipEntryTimestampXML", true);
    result.put("checkBoxRefreshIgnoreMissing", false);

    return result;
  }

  /**
   * Load all of our settings from the given Options store.
   * @param propPrefix  the prefix before all of our properties.
   * @param store       the Options storage to load from.
   */
  public void loadTemplates(String propPrefix, Options store)
  {
    // Load all of the templates.
    int count = store.getInt(propPrefix + ":templates", 0);
    for (int counter = 1; counter <= count; counter++)
    {
      try
      {
        String name = (String)store.get(propPrefix + ":template_" + counter +
                                        ".id", String.class);
        Options template = (Options)store.get(propPrefix +
                                              ":template_" + counter,
                                              Options.class);
        // Add the template.
        this.templates.put(name, template);
      }
      catch (Exception e) { e.printStackTrace(); }
    }
    // Load the selected template.
    this.selectedTemplate =
      (String)store.get(propPrefix + ":templates.selection", String.class,
                        "<Default>");
  }

  /**
   * Save all of our settings into the given Options store.
   * @param propPrefix  the prefix before all of our properties.
   * @param store       the Options storage to save to.
   */
  public void saveTemplates(String propPrefix, Options store)
  {
    // Remove the single template entry.
    store.remove(propPrefix + ":template");

    // Save all of the templates.
    store.put(propPrefix + ":templates", this.templates.size());
    int counter = 1;
    String name;            // The name of the template to store.
    Options template;       // The template to store.
    Enumeration names = this.templates.keys();
    while (names.hasMoreElements())
    {
      // Obtain the template and store it.
      name = (String)names.nextElement();
      store.put(propPrefix + ":template_" + counter + ".id", name);
      template = (Options)this.templates.get(name);
      store.put(propPrefix + ":template_" + counter, template);
      counter++;
    }
    store.put(propPrefix + ":templates.selection", this.selectedTemplate);
  }

  /**
   * Loads the templates (Localizable): see {@link #loadTemplates(String, Options)}.
   */
  public void loadSettings(String propPrefix, Options store)
  {
    this.loadTemplates(propPrefix, store);
  }

  /**
   * Saves the templates (Localizable): see {@link #saveTemplates(String, Options)}.
   */
  public void saveSettings(String propPrefix, Options store)
  {
    this.saveTemplates(propPrefix, store);
  }

  /**
   * Load hook of the Localizable interface.
   * @param owner   the owning parent window.
   * @param prefix  the prefix within the settings to load from.
   */
  public void onLoad(AppWindow owner, String prefix)
  {
    // We do nothing.
  }

  /**
   * Save hook of the Localizable interface.
   * @param owner   the owning parent window.
   * @param prefix  the prefix within the settings to store to.
   */
  public void onSave(AppWindow owner, String prefix)
  {
    // We do nothing.
  }

  /**
   * Get a hash of copies of all of the available templates.
   * @return  the Hashtable result.
   */
  public Hashtable copyTemplates()
  {
    Hashtable result = new Hashtable(0);
    Options copy;
    String name;
    Enumeration names = this.templates.keys();
    while (names.hasMoreElements())
    {
      // Obtain the next name.
      name = (String)names.nextElement();
      // Create a copy of the internal storage and then store it.
      copy = new Options();
      ConfigUtils.copy((Options)this.templates.get(name), copy);
      result.put(name, copy);
    }

    return result;
  }

  /**
   * Obtain a copy of a specific template from our store.
   * @param name    the name of the template.
   * @return  the copy, or null if there is no such template.
   */
  public Options getTemplate(String name)
  {
    Options original = (Options)this.templates.get(name);
    if (original == null) { return null; }

    Options result = new Options();
    ConfigUtils.copy(original, result);

    return result;
  }

  /**
   * Dump our textual representation to standard out.
   */
  protected void dumpTemplates()
  {
    String name;            // Loop name reference.
    Options template;       // Loop storage reference.
    Enumeration names = this.templates.keys();
    while (names.hasMoreElements())
    {
      name = (String)names.nextElement();
      template = (Options)this.templates.get(name);
      System.out.println("Template: " + name);
      System.out.println(ConfigUtils.toText(template));
    }
  }
}
