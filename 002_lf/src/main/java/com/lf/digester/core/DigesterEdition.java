/*
 * Wraps the Digester's product license and reads edition and support details from it. Edition
 * checks compare the license property product_type exactly with the four edition constants, so any
 * other text counts as no edition. Support checks read SUPPORT_LEVEL, SUPPORT_FROM and
 * SUPPORT_UNTIL from the parent class's options, both to build display rows and to decide whether
 * support holds today. getAgreements falls back to a built-in agreement text when the license
 * supplies none.
 */
package com.lf.digester.core;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.license.PgpKey;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.license.ProductLicense;
import org.apache.commons.codec.binary.Base64;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Checksums;

import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Product license of the Digester with its edition and support information.
 */
public class DigesterEdition extends ProductLicense
{
  // ------------------------------------------------------------------------
  // Edition Types
  // ------------------------------------------------------------------------
  public static final String BASIC_EDITION       = "Basic Edition";
  public static final String STANDARD_EDITION    = "Standard Edition";
  public static final String ENTERPRISE_EDITION  = "Enterprise Edition";
  public static final String DEVELOPMENT_EDITION = "Development Edition";
  
  // ------------------------------------------------------------------------
  // Support Levels
  // ------------------------------------------------------------------------
  public static final String SUPPORT_STANDARD = "Standard";
  public static final String SUPPORT_PREMIUM  = "Premium";

  // ------------------------------------------------------------------------
  // Dummy Constructor (for design-time tools only)
  // ------------------------------------------------------------------------
  @SuppressWarnings("unused")
  public DigesterEdition()
  {
    try {
      // Design-time tools get an empty instance with no product fields set; at run time this
      // constructor always fails.
      if (Beans.isDesignTime()) return;
      // never call this directly
      throw new InstantiationException("Do not use this constructor!");
    }
    catch (Throwable t) {
      // The catch also receives the InstantiationException thrown just above and rethrows it
      // unchanged through sneakyThrow, so callers see a checked exception this constructor does
      // not declare.
      throw sneakyThrow(t);
    }
  }
  
  // ------------------------------------------------------------------------
  public DigesterEdition(String pdName, Date pdVersionDate, String pdVersionName, String pdVersionCode, PgpKeyRing pdKeyRing, PgpKey pdMasterKey, PgpKey pdSubKey)
  {
    super(pdName, pdVersionDate, pdVersionName, pdVersionCode, pdKeyRing, pdMasterKey, pdSubKey);
  }

  // ########################################################################
  // EDITIONS
  // ########################################################################

  // ------------------------------------------------------------------------
  /** Returns TRUE if this is the Basic Edition. */
  public boolean isBasicEdition()
  {
    String edition = getEdition();
    // getEdition yields null for a missing or unknown edition, which the null check allows for;
    // the other three is...Edition methods follow the same pattern.
    return edition != null && edition.equals(BASIC_EDITION);
  }

  // ------------------------------------------------------------------------
  /** Returns TRUE if this is the Standard Edition. */
  public boolean isStandardEdition()
  {
    String edition = getEdition();
    return edition != null && edition.equals(STANDARD_EDITION);
  }

  // ------------------------------------------------------------------------
  /** Returns TRUE if this is the Enterprise Edition. */
  public boolean isEnterpriseEdition()
  {
    String edition = getEdition();
    return edition != null && edition.equals(ENTERPRISE_EDITION);
  }

  // ------------------------------------------------------------------------
  /** Returns TRUE if this is the Development Edition. */
  public boolean isDevelopmentEdition()
  {
    String edition = getEdition();
    return edition != null && edition.equals(DEVELOPMENT_EDITION);
  }

  // ------------------------------------------------------------------------
  /**
   * Returns the edition as string if this is a regular
   * edition else {@code null} is returned.
   */
  public String getEdition()
  {
    if (super.license == null) return null;
    try {
      // A missing product_type defaults to the empty string, which matches no edition and so
      // yields null; values must match a constant exactly, so basic edition in lower case also
      // gives null.
      String edition = super.license.getProperties().getProperty("product_type", "");
      if (!edition.equals(BASIC_EDITION)
        && !edition.equals(STANDARD_EDITION)
        && !edition.equals(ENTERPRISE_EDITION)
        && !edition.equals(DEVELOPMENT_EDITION))
        return null;
      
      return edition;
    }
    catch (Exception e) {
      // Any failure while reading the license properties counts as no edition instead of reaching
      // the caller.
      return null;
    }
  }
  
  // ------------------------------------------------------------------------
  /**
   * Returns the edition code of a regular edition else returns
   * {@code null} is returned.
   */
  public String getEditionCode()
  {
    if (super.license == null) return null;
    try {
      String edition = super.license.getProperties().getProperty("product_type", "");
      // Each edition name maps to its two-letter code, so Enterprise Edition gives EE; an unknown
      // name or the empty default falls through to null.
      if (edition.equals(BASIC_EDITION))
        return "BE";
      
      if (edition.equals(STANDARD_EDITION))
        return "SE";
      
      if (edition.equals(ENTERPRISE_EDITION))
        return "EE";
      
      if (edition.equals(DEVELOPMENT_EDITION))
        return "DE";
      
      return null;
    }
    catch (Exception e) {
      return null;
    }
  }
  
  // ########################################################################
  // OVERRIDDEN METHODS
  // ########################################################################
  
  public Object copy()
  {
    DigesterEdition edition = new DigesterEdition(super.productName, 
                                                  super.versionDate, 
                                                  super.versionName, 
                                                  super.versionCode, 
                                                  super.keyRing, 
                                                  super.masterKey, 
                                                  super.subKey);

    try {
      // Loading the license from the same source may fail; the failure is ignored and the copy is
      // returned as is, so it may lack the license this instance holds.
      edition.setLicenseSource(licenseSource);
    }
    catch (Exception ignore) {}
    return edition;
  }

  public boolean isAgreementRequired()
  {
    try {
      // If the option is absent or unreadable, agreement is required, so errors lean toward
      // showing the agreement.
      return super.getOptions().getBoolean("AGREE_REQUIRED");
    }
    catch (Exception ex) {
      return true;
    }
  }
  
  /** SUPPORT_LEVEL, SUPPORT_FROM, SUPPORT_UNTIL. */
  @SuppressWarnings({ "cast", "unchecked" })
  public Object[][] getSupportRows(Options cfg)
  {
    try {
      Object[][] result = new Object[0][2]; // ROW,{NAME,VALUE}
      // SUPPORT_LEVEL
      String level = (String)cfg.get("SUPPORT_LEVEL", String.class, null);
      // String.valueOf turns a missing level into the text null rather than an empty cell.
      result = (Object[][])ArrayUtils.append(result, new Object[] { Messages.getText(getClass(), "CONFIG_SUPPORT_LEVEL"), 
                                                                    String.valueOf(level) });
      // SUPPORT_FROM
      String from = (String)cfg.get("SUPPORT_FROM", String.class, null);
      // A missing start date is shown as the unlimited text of ProductLicense; the until row below
      // does the same.
      result = (Object[][])ArrayUtils.append(result, new Object[] { Messages.getText(getClass(), "CONFIG_SUPPORT_FROM"), 
                                                                    (from != null) ? from : Environment.getText(ProductLicense.class, "CONFIG_TEXT_UNLIMITED") });
      // SUPPORT_UNTIL
      String until = (String)cfg.get("SUPPORT_UNTIL", String.class, null);
      result = (Object[][])ArrayUtils.append(result, new Object[] { Messages.getText(getClass(), "CONFIG_SUPPORT_UNTIL"), 
                                                                    (until != null) ? until : Environment.getText(ProductLicense.class, "CONFIG_TEXT_UNLIMITED") });
      return result;
    }
    catch (Exception ex) {
      // Any failure discards the rows built so far, so callers get either all three {label, value}
      // rows or null.
      return (Object[][])null;
    }
  }
  
  // --------------------------------------------------------------------------
  /**
   * Returns TRUE if the support period is valid at this moment.
   */
  public boolean isSupportValid()
  {
    try {
      Options cfg = getOptions();
      // The current moment goes through Checksums.truncateToDay before it is compared with the
      // parsed dates.
      Date now = Checksums.truncateToDay(new Date());
      // can only be valid if the support-level is "Premium"
      String level = (String)cfg.get("SUPPORT_LEVEL", String.class, "");
      // Without Premium support, including a missing level that defaults to the empty string,
      // support is never valid.
      if (!level.equals(SUPPORT_PREMIUM))
        return false;
      
      // SUPPORT_FROM
      String from = (String)cfg.get("SUPPORT_FROM", String.class, "");
      // SUPPORT_UNTIL
      String until = (String)cfg.get("SUPPORT_UNTIL", String.class, "");

      /*
       * Now we got them both, so let's check their validity
       */
      if (from.length() > 0) {
        // The yyyy-MM-dd pattern parses to midnight at the start of that day in the default time
        // zone, so a from day D admits any now from that midnight on.
        Date fromDate = new SimpleDateFormat("yyyy-MM-dd").parse(from);
        if (now.getTime() < fromDate.getTime()) return false;
      }
      if (until.length() > 0) {
        Date untilDate = new SimpleDateFormat("yyyy-MM-dd").parse(until);
        // The until day also parses to its starting midnight, so now is rejected once it is later
        // than that instant; an empty value leaves the period open at that end.
        if (now.getTime() > untilDate.getTime()) return false;
      }
      return true; // everything is valid
    }
    catch (Exception ex) {
      // A date that does not match yyyy-MM-dd makes parse throw, so a malformed date makes support
      // invalid.
      return false;
    }
  }
  
  // ------------------------------------------------------------------------
  /**
   * Returns the license agreements; if the license has none, the
   * application's default agreement text is returned.
   */
  @Override
  public com.lf.commons.license.LicenseAgreement[] getAgreements()
  {
    com.lf.commons.license.LicenseAgreement[] info = (license != null) ? license.getAgreements() : null;
    if (info == null || info.length == 0) {
      try {
        Messages core = Messages.getInstance();
        com.lf.commons.i18n.I18nText locale = core.getLocale();
        byte[] bytes = Base64.decodeBase64(core.getEncodedAgreement());
        // The fallback is one agreement built from Base64-decoded UTF-8 text, an empty first
        // argument and the locale of Messages; if any step fails, info stays null or empty and is
        // returned as such.
        info = new com.lf.commons.license.LicenseAgreement[] { new com.lf.commons.license.LicenseAgreement("", locale, new String(bytes, "UTF-8"))};
      }
      catch (Exception ignore) {}
    }
    
    return info;
  }

  // ------------------------------------------------------------------------
  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Because the caller infers T, throw sneakyThrow(t) compiles without a throws clause, and the
    // unchecked cast lets any Throwable pass through unchanged; the RuntimeException return type
    // only serves that throw statement and is never returned.
    throw (T) thrown;
  }
}
