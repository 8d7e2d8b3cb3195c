package com.lf.commons.i18n;

import com.lf.commons.util.EntryEquality;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.awt.Component;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;

public class ComponentLocalizer extends Settings
{
    // Localized keys get the full name of the target class as prefix.
	public static final int QUALIFIED_PREFIX = 1;
    
    // Localized keys are the field names without the I18N_ prefix or
	// the _I18N suffix.
    public static final int SIMPLE_PREFIX = 2;
    
    /**
	 * Binds localization entries of this instance to the I18N fields declared
	 * in the given class. A field is used if its name starts with I18N_ or
	 * ends with _I18N. String fields receive the entry value directly,
	 * component fields receive the entries "key.text" and "key.tooltip"
	 * through their setText and setToolTipText methods.
	 *
	 * <p>The method throws an <tt>NullPointerException</tt> if the target
	 * is null.</p>
	 *
	 * <p>The method throws an <tt>IllegalArgumentException</tt> if the prefix
	 * mode is invalid or the target is not of the given class type.</p>
	 *
	 * @param target the instance whose fields are localized.
	 * @param targetType the class declaring the fields, the target's class or a supertype of it.
	 * @param prefixMode {@link #QUALIFIED_PREFIX} or {@link #SIMPLE_PREFIX}.
	 * @return the total count of fields that have been successfully localized within
	 * the target.
	 */
    public synchronized int localizeObject(Object target, Class targetType, int prefixMode)	{
    	
        // Check for required default arguments, a lib should realize
		// any input error.
		if (target == null)
			throw new NullPointerException("Localization target must not be null");
		
		if ((prefixMode != QUALIFIED_PREFIX) &&
				(prefixMode != SIMPLE_PREFIX))	throw new IllegalArgumentException(
					"Localization prefix mode is invalid"
				);
		
		int successfulEntityCount = 0;
		// If the given class is not the objects class, it must be a supertype.
		// Check for corruption.
		Class targetClass = target.getClass();
		if ((!targetType.equals(targetClass)) && !EntryEquality.isSubtype(targetClass, targetType))	{
			throw new IllegalArgumentException("Object does not apply to class type " + targetType);
		}
		
		Field[] declaredFields = targetType.getDeclaredFields();
		for (int j = 0; j < declaredFields.length; j++)	{
			String fieldName = declaredFields[j].getName();
			String fullFieldName = null;
			if (fieldName.startsWith("I18N_"))	{
				if (prefixMode == QUALIFIED_PREFIX)	{
					fullFieldName = targetType.getName() + ':' + fieldName.substring("I18N_".length());
				}	else	{
					fullFieldName = fieldName.substring("I18N_".length()); 
				}
			}	else if (!fieldName.endsWith("_I18N"))	continue;
			else	{
				if (prefixMode == QUALIFIED_PREFIX)	{
					fullFieldName = targetType.getName() +
						':' + fieldName.substring(0, fieldName.length() - "_I18N".length());
				}	else	{
					fullFieldName = fieldName.substring(0, fieldName.length() - "_I18N".length());
				}
			}
			// Enable private variable access
			Class fieldClass = declaredFields[j].getType();
			declaredFields[j].setAccessible(true);
			try	{
				if (fieldClass.equals(String.class))	{
					if (this.containsKey(fullFieldName))	{
						// Replace I18N_string with the messages value given
						Object replacement = this.get(fullFieldName, String.class);
						if (replacement != null)	{
							declaredFields[j].set(target, replacement);
							successfulEntityCount++;
						}
					}	
				}	else if (EntryEquality.isSubtype(fieldClass, Component.class))	{
					Component concreteComponent = (Component) declaredFields[j].get(target);
						if (concreteComponent == null)	{
							Messages.log("COMMONS-0011",
								Level.WARNING,
								"(%variable%)", fullFieldName
							);
							String msg = Messages.getString("COMMONS-0011");
							msg = msg.replaceAll("(%variable%)", fullFieldName);
							System.err.println(msg);
						}	else  {
							boolean _textBound = true;
							Method objectMethod = null;
							Object replacement = null;
							String methodName = fullFieldName + ".text";
							try	{
								objectMethod = concreteComponent.getClass().getMethod("setText",
									new Class[] { String.class });
								try	{
									if (this.containsKey(methodName))	{
										// Get subtag key value pair translation
										replacement = this.get(methodName, String.class);
										// Binding setText($replacement) method
										if (replacement != null) objectMethod.invoke(
											concreteComponent, new Object[] { replacement });
									}	
								}	catch (Exception e) {
									Messages.log("COMMONS-0011", Level.WARNING,
										"(%variable%)", methodName);
									_textBound = false;
								}
							}	catch (Exception e) {
								// Component offers no setText method
							}
							
							boolean _toolTipBound = true;
							methodName = fullFieldName + ".tooltip";
							try	{
								objectMethod = concreteComponent.getClass().getMethod("setToolTipText", new Class[] { String.class });
								try	{
									if (this.containsKey(methodName))	{
										// Get subtag key value pair translation
										replacement = this.get(methodName, String.class);
										// Binding setToolTipText($replacement) method
										if (replacement != null) objectMethod.invoke(
											concreteComponent, new Object[] { replacement }
										);
									}	
								}	catch (Exception e) {
									Messages.log("COMMONS-0011", Level.WARNING,
										"(%variable%)", methodName);
									_toolTipBound = false;
								}
							}	catch (Exception e) {
								// Component offers no setToolTipText method
							}
							if (_textBound && _toolTipBound) successfulEntityCount++;
						}
				}
			}	catch (Exception e) {
				Messages.log("COMMONS-0011", Level.WARNING,
					"(%variable%)", fullFieldName);
			}
      }
      String[] variables = new String[2];
		variables[0] = "(%count%)";	variables[1] = "(%target%)";
		String[] values = new String[2];
		values[0] = String.valueOf(successfulEntityCount);
		values[1] = target.getClass().getName();
		Messages.log("COMMONS-0012", Level.CONFIG, variables, values);
		return successfulEntityCount;
    }
    
    /**
     * Collects localized strings from the annotations of the public no-argument
     * constructor. The result can be extracted at any time by retrieval from
     * the settings instance.
     *
     * @param localized class with super types excluded
     * @param prefixMode {@link #QUALIFIED_PREFIX} or {@link #SIMPLE_PREFIX}
     *
     * @return total number of successfully loaded elements
     */
    public synchronized int localizeClassAnnotations(Class localized, int prefixMode)	{
    	
      // Check for required default arguments, a lib should realize
		// any input error.
		if (localized == null)
			throw new NullPointerException("Localization target must not be null");
		
		if ((prefixMode != QUALIFIED_PREFIX) &&
				(prefixMode != SIMPLE_PREFIX))	throw new IllegalArgumentException(
					"Localization prefix mode is invalid"
				);
		
    	int successfulEntityCount = 0;
    	try {
      for (Annotation annotation : localized.getConstructor().getAnnotations()) {
      	if (annotation instanceof LocalizedStrings)	{
      		LocalizedStrings localizedStrings = (LocalizedStrings) annotation;
      		for (LocalizedString localizedString : localizedStrings.value())	{
      			String fieldName = localizedString.key();
      			String fullFieldName = null;
      			if (prefixMode == QUALIFIED_PREFIX)	{
      				fullFieldName = localized.getName() + ':' + fieldName;
				}	else {
					fullFieldName = fieldName;
				}
      			try {
      				String messageKeyValue = localizedString.value();
	      			if (messageKeyValue != null)	{
	      				this.put(fullFieldName, (Object) messageKeyValue);
	      				successfulEntityCount++;
	      			}
      			}	catch (Exception e) {
					Messages.log("COMMONS-0013", Level.WARNING,
						"(%variable%)", fullFieldName);
      			}
      		}
      	}
      }
    	} catch (Exception e) {
    		// No public no-argument constructor available
    	}
      String[] variables = new String[2];
		variables[0] = "(%count%)";	variables[1] = "(%target%)";
		String[] values = new String[2];
		values[0] = String.valueOf(successfulEntityCount);
		values[1] = localized.getName();
		Messages.log("COMMONS-0014", Level.CONFIG, variables, values);
		return successfulEntityCount;
    }

    /**
	 * Collects localization entries from the I18N fields declared in the
	 * target's class into this instance. String fields with a non-blank value
	 * are stored directly, component fields store their getText and
	 * getToolTipText values as "key.text" and "key.tooltip".
	 * <p/>
	 * <p>The method throws an <tt>NullPointerException</tt> if the target
	 * is null.</p>
	 * <p>The method throws an <tt>IllegalArgumentException</tt> if the prefix
	 * mode is invalid.</p>
	 *
	 * @param target the instance whose fields are read.
	 * @param prefixMode {@link #QUALIFIED_PREFIX} or {@link #SIMPLE_PREFIX}.
	 * @return the total count of fields that have been successfully collected from
	 * the target object.
	 */
	public synchronized int localizeInstance(Object target, int prefixMode)	{
		if (target == null)
			throw new NullPointerException("Localization target must not be null");
		
		if ((prefixMode != QUALIFIED_PREFIX) &&
				(prefixMode != SIMPLE_PREFIX))	throw new IllegalArgumentException(
					"Localization prefix mode is invalid"
				);
		
		int successfulEntityCount = 0;
		Field[] declaredFields = target.getClass().getDeclaredFields();
		for (int j = 0; j < declaredFields.length; j++)	{
			String fieldName = declaredFields[j].getName();
			String fullFieldName = null;
			if (fieldName.startsWith("I18N_"))	{
				if (prefixMode == QUALIFIED_PREFIX)	{
					fullFieldName = target.getClass().getName() + ':' + fieldName.substring("I18N_".length());
				}	else	{
					fullFieldName = fieldName.substring("I18N_".length());
				}
			}	else if (!fieldName.endsWith("_I18N"))	continue;
			else	{
				if (prefixMode == QUALIFIED_PREFIX)	{
					fullFieldName = target.getClass().getName() +
						':' + fieldName.substring(0, fieldName.length() - "_I18N".length());
				}	else	{
					fullFieldName = fieldName.substring(0, fieldName.length() - "_I18N".length());
				}
			}
			// Enable private variable access
			Class fieldClass = declaredFields[j].getType();
			declaredFields[j].setAccessible(true);
			try	{
				if (fieldClass.equals(String.class))	{
					Object presetValue = declaredFields[j].get(target);
					if (presetValue != null && ((String) presetValue).trim().length() > 0)	{
						super.put(fullFieldName, presetValue);
						successfulEntityCount++;
					}
				}	else if (EntryEquality.isSubtype(fieldClass, Component.class))	{
					Component concreteComponent = (Component) declaredFields[j].get(target);
						if (concreteComponent == null)	{
							Messages.log("COMMONS-0013",
								Level.WARNING,
								"(%variable%)", fullFieldName
							);
							String msg = Messages.getString("COMMONS-0013");
							msg = msg.replaceAll("(%variable%)", fullFieldName);
							System.err.println(msg);
						}	else  {
							boolean _textBound = true;
							Method objectMethod = null;
							Object replacement = null;
							String methodName = fullFieldName + ".text";
							try	{
								objectMethod = concreteComponent.getClass().getMethod("getText");
								try	{
									replacement = objectMethod.invoke(concreteComponent);
									if (replacement != null && ((String) replacement).trim().length() > 0)	{
										super.put(methodName, replacement);
									}
								}	catch (Exception e) {
									Messages.log("COMMONS-0013", Level.WARNING,
										"(%variable%)", methodName);
									_textBound = false;
								}
							}	catch (Exception e) {
								// Component offers no getText method
							}
							
							boolean _toolTipBound = true;
							methodName = fullFieldName + ".tooltip";
							try	{
								objectMethod = concreteComponent.getClass().getMethod("getToolTipText");
								try	{
									replacement = objectMethod.invoke(concreteComponent);
									if (replacement != null && ((String) replacement).trim().length() > 0)	{
										super.put(methodName, replacement);
									}
								}	catch (Exception e) {
									Messages.log("COMMONS-0013", Level.WARNING,
										"(%variable%)", methodName);
									_toolTipBound = false;
								}
							}	catch (Exception e) {
								// Component offers no getToolTipText method
							}
							if (_textBound && _toolTipBound) successfulEntityCount++;
						}
				}
			}	catch (Exception e) {
				Messages.log("COMMONS-0013", Level.WARNING, "(%variable%)", fullFieldName);
			}
      }
      String[] variables = new String[2];
		variables[0] = "(%count%)";	variables[1] = "(%target%)";
		String[] values = new String[2];
		values[0] = String.valueOf(successfulEntityCount);
		values[1] = target.getClass().getName();
		Messages.log("COMMONS-0014", Level.CONFIG, variables, values);
		return successfulEntityCount;
	}
	
	/**
	 * Returns the given key, or the component's name if no key is given,
	 * with a leading I18N_ or trailing _I18N removed.
	 *
	 * @param component bound variable
	 * @param key explicit bundle key
	 *
	 * @return the class variable key for any component method
	 * assignment.
	 */
	public static String resolveKey(String key, Component component)	{
		return (key != null ? key : component.getName()).replaceAll("(^I18N_|_I18N$)", "");
	}
    
}
