package com.lf.commons.i18n;

import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class stores country names in locally different languages along with
 * their country code (ISO3166). By default it imports a resource file that
 * holds the available countries for the default locale. The main function
 * is to translate from a specific language to the other way back. Countries
 * can so be given in the current language and later available in other
 * languages.<br />
 * A language file is stored as i18n/&lt;locale&gt;/countries.conf and holds
 * numbered entries, <i>example:</i><br />
 * COUNTRY_1_ISO3166-1=BE <br />
 * COUNTRY_1_NAME=Belgium<br />
 */

public class CountryNames {
	// Country code => country name
	protected Hashtable countryNames;
	
	// Country name => country code
	protected Hashtable codeByName;	
	
	// Country tables of other locales: locale => (country code => country name)
	protected Hashtable localeCountries;
	
	// Default locale
	protected I18nText defaultLocale;
	
	public CountryNames()	{
		super();
		// Import language resource
		loadCountries();
	}
	
	protected void loadCountries()	{
		defaultLocale = Messages.getInstance().getLocale();
		this.countryNames = new Hashtable(0);
		Settings settings = null;
		boolean _finished = false;
		int _position = 1;
		try	{
			// Load resource file
			settings = new Settings();
			settings.load(
				Messages.class.getResourceAsStream("i18n/" + this.defaultLocale +
					"/countries.conf")
			);
		}	catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Resource file could not be imported!");
		}
		// Read country names into local cache.
		while (_finished == false)	{
			String countryName = null;
			String countryCode = null;
			// Break loop if the next entry is not found
			try {
				countryName = (String) settings.getValue(
					"COUNTRY_" + _position + "_NAME",
					String.class
				);
				countryCode = (String) settings.getValue(
					"COUNTRY_" + _position + "_ISO3166-1",
					String.class
				);
			} catch (Exception e) { _finished = true; continue; }
			try {
				this.countryNames.put(countryCode, countryName);
				_position++;
			}	catch (Exception e) {
				throw new RuntimeException("Country data could not be stored into cache!");
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable	{
		super.finalize();
		if (this.countryNames != null)	this.countryNames.clear();
		if (this.codeByName != null)	this.codeByName.clear();
		if (this.localeCountries != null)	{
			Enumeration e = this.localeCountries.keys();
			while (e.hasMoreElements())	((Hashtable) this.localeCountries.get(e.nextElement())).clear();
			this.localeCountries.clear();
		}
	}
	
	/**
	 * Returns the name of the country in the given language. If no locale
	 * is given or it equals the default locale, the country names of the
	 * default locale are used.
	 *
	 * @param countryCode the ISO country code. <i>Required</i>!
	 * @param locale the country name in the referenced language. <i>Optional</i>.
	 * Default is the default locale. Defines the output language.
	 * @return the country name language dependant.
	 */
	public String getCountryName(String countryCode, I18nText locale)	{
		Hashtable _foreignName = null;
		if ((locale != null) && !locale.equals(this.defaultLocale))	{
			
			try {
				_foreignName = (Hashtable) this.localeCountries.get(locale);
			}	catch (Exception e) { this.localeCountries = new Hashtable(0); }
			
			try	{
				return (String) _foreignName.get(countryCode);
			}	catch (NullPointerException e)	{
				// Map country names for the given locale into the hashtable
				if (_foreignName == null)	{
					_foreignName = this.loadLocaleCountries(locale);
				}
				if (_foreignName == null)	{
					// No matching country file found
					return null;
				}
				return (String) _foreignName.get(countryCode);
			}
			
		}	else	{
			return (String) this.countryNames.get(countryCode);
		}
	}
	
	protected Hashtable loadLocaleCountries(I18nText locale)	{
		Hashtable _foreignName = null;
		Settings settings = new Settings();
		// First check for a properly fitting resource file, then for similar ones.
		String _localeFile = "";
		// Fallback locales similar to the given one
		Vector _similarLocales = BorderHelper.getFallbackLocales(locale);
		int similarLocaleCount = _similarLocales.size();
		try	{
			_localeFile = "i18n/" + locale.toString() +
				"/countries.conf";
			settings.load(
				Messages.class.getResourceAsStream(_localeFile)
			);
		}	catch (Exception e)	{
			// File does not exist
		}
		if (settings.isEmpty())	{
			// Check for similar subtags in country files
			for (int i = 0; i < similarLocaleCount; i++)	{
				try	{
					_localeFile = "i18n/" + ((I18nText) _similarLocales.elementAt(i)).toString() +
						"/countries.conf";
					settings.load(
						Messages.class.getResourceAsStream(_localeFile)
					);
					break;
				}	catch (Exception e)	{
					// File does not exist
				}
			}
		}
		if (settings.isEmpty())	{
			// No country file found
			return null;
		}
		String iso3166Code = null;
		String countryName = null;
		_foreignName = new Hashtable(0);
		int position = 1;
		boolean finished = false;
		while (finished == false)	{
			try	{
				iso3166Code = (String) 
					settings.getValue("COUNTRY_" + position + "_ISO3166-1", String.class);
				countryName = (String)
					settings.getValue("COUNTRY_" + position + "_NAME", String.class);
			}	catch (Exception e) { finished = true; continue; }
			_foreignName.put(iso3166Code, countryName);
			position++;
		}
		this.localeCountries.put(locale, _foreignName);
		for (int i = 0; i < similarLocaleCount; i++)	{
			this.localeCountries.put(_similarLocales.elementAt(i), _foreignName);
		}
		return _foreignName;
	}
	
	/**
	 * Returns the country code (ISO) of the country name in the currently
	 * defined language.
	 *
	 * @param countryName the name of the country in the given language. Transmitted as <i>foreign language</i>.
	 * @param locale the currently defined language.
	 * @return the ISO3166-1 country code of the given <i>named</i> country.
	 */
	public String getCountryCode(String countryName, I18nText locale)	{
		Hashtable _foreignName = null;
		if ((locale != null) && !locale.equals(this.defaultLocale))	{
		
			if (countryName == null)	throw new NullPointerException();
			
			try	{
				_foreignName = (Hashtable) this.localeCountries.get(locale);
			}	catch (Exception e) { this.localeCountries = new Hashtable(0); }
			
			if (_foreignName == null)	{	
				_foreignName = this.loadLocaleCountries(locale);
			}
			if (_foreignName == null)	{
				// No matching country file found
				return null;
			}
			
			Enumeration e = _foreignName.keys();
			while (e.hasMoreElements())	{
				String code = (String) e.nextElement();
				// Only 2 letter codes are considered
				if (code.length() != 2)	continue;
				if (countryName.equals((String) _foreignName.get(code)))	return code;
			}
			return null;
			
		}	else	{

			try {
				return (String) this.codeByName.get(countryName);
			}	catch (Exception e) {}
			// Initialize and fill table
			if (this.codeByName == null)	{
				this.codeByName = new Hashtable(0);
				
				Enumeration e = this.countryNames.keys();
				while (e.hasMoreElements())	{
					String countryCode = (String) e.nextElement();
					String foreignName = (String) this.countryNames.get(countryCode);
					this.codeByName.put(foreignName, countryCode);
				}
			}
			
			return (String) this.codeByName.get(countryName);
			
		}
	}
	
	/**
	 * Returns a sorted vector of country names in the given language. If no
	 * locale is defined the default locale is used instead.
	 *
	 * @param locale the currently defined language for the output.
	 * @return a vector of the country names in the given parameter language.
	 */
	public Vector listCountryNames(I18nText locale)	{
		Hashtable _foreignName = null;
		Vector countries = new Vector(0);
		// The default locale uses the cached country names
		if ((locale == null) || locale.equals(this.defaultLocale))	{
			for (Enumeration e = this.countryNames.elements();
				e.hasMoreElements();)	{
				countries.addElement((String) e.nextElement());
			}
		}	else	{

			// Set country list for the given locale
			try {
				_foreignName = (Hashtable) this.localeCountries.get(locale);
			}	catch (Exception e) { this.localeCountries = new Hashtable(0); }
			
			// Map country names for the given locale into the hashtable
			if (_foreignName == null)	{
				_foreignName = this.loadLocaleCountries(locale);
			}
			if (_foreignName == null)	{
				// No matching country file found
				return countries;
			}
		
			String foreignName = null;
			for (Enumeration c = this.countryNames.keys(); c.hasMoreElements();) {
				foreignName = (String) _foreignName.get(c.nextElement());
				if (foreignName == null)	continue;
				countries.addElement(foreignName);
			}
		}
		Collections.sort(countries);
		return countries;
	}
	
	/**
	 * Returns a sorted vector of known country codes (ISO3166-1 subtags).
	 *
	 * @return a sorted vector of known country codes.
	 */
	public Vector listCountryCodes()	{
		Vector countries = new Vector(0);
		Enumeration e = this.countryNames.keys();
		while (e.hasMoreElements())	{
			countries.addElement(e.nextElement()); // All elements are string objects
		}
		Collections.sort(countries);
		return countries;
	}
	
	/**
	 * Returns the default internal locale for country data.
	 */
	public I18nText getDefaultLocale()	{
		return this.defaultLocale;
	}
	
	/**
	 * Returns a vector of locales that are available within the application.
	 *
	 * @param selectable selects the kind of locale list returned.
	 * @return A vector of locales.
	 */
	public Vector getLocales(boolean selectable)	{
		return Messages.getInstance().getAvailableLocales(selectable);
	}
	
	public static void main(String[] args)	{
		
		CountryNames countries = new CountryNames();
		
		Enumeration e = countries.listCountryNames(I18nText.parse("ger_DE")).elements();
		
		while (e.hasMoreElements())	{
			String name = (String) e.nextElement();
			System.out.println(name + '|' + name);
		}
		
		System.out.println();
	}
	
}
