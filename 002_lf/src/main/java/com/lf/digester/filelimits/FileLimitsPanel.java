/*
 * Options page for two limits, a maximum file count and a maximum data amount, shown as labeled
 * text fields in a titled box. The page is built lazily: activate calls initialize once, which
 * builds the widgets, localizes them, attaches validators and a document listener that reacts to
 * edits. load and save move the field texts to and from an Options node through I18nBinder, and
 * validateInput checks the fields in order and marks the first bad one. Static helpers read and
 * write the same limits by key, without a panel, in the form uid + ":textFieldMaxFiles.text".
 */
package com.lf.digester.filelimits;

import com.lf.commons.framework.pages.OptionsPage;
import com.lf.commons.swing.ComponentRegistry;
import com.lf.commons.ui.IconCache;
import com.lf.commons.swing.validation.NumberValidator;
import com.lf.commons.swing.TextValidator;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.config.Options;
import com.lf.digester.core.Messages;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class FileLimitsPanel extends JPanel implements OptionsPage,Localizable
{
	/**
	 * Icon resource shared by all instances and resolved once when the class loads; getIcon and
	 * getLargeIcon read it through the icon cache.
	 */
	public static URL wandIconUrl=FileLimitsPanel.class.getResource("/com/lf/commons/resource/magic-wand_16.png");



	/**
	 * Guards initialize so that repeated activate calls do not rebuild the layout or add document
	 * listeners twice.
	 */
	protected boolean initialized=false;



	/**
	 * Components collected by countItems and registered under a uid; null until countItems runs
	 * and again after releaseItems.
	 */
	protected Vector entries=null;



	public FileLimitsPanel()
	{
		super();
		// Outside design time the constructor builds nothing, so the text fields stay null until
		// initialize runs; load, save and validateInput need activate to have been called first.
		if (Beans.isDesignTime())
		{
			buildLayout();
		}
	}



	/**
	 * Both validators are created in initialize; validateInput uses them without a null check, so
	 * it also needs initialize first.
	 */
	protected TextValidator maxFilesValidator=null;
	protected TextValidator maxLengthValidator=null;



	protected void initialize()
	{
		if (initialized)
		{
			return;
		}
		initialized=true;



		// Build layout
		removeAll(); // in place of the one built if the panel was made at design time
		// Design-time construction may already have added components; removing them first keeps
		// the layout from being added twice.
		buildLayout();



		// I18N
		Messages.localize(this,FileLimitsPanel.class);
		// The border title is set separately because the localization call above is not shown to
		// reach a TitledBorder.
		BorderHelper.setTitle(limitsPanel,Messages.getString(getClass(),"BORDER_TITLE_FILE_LIMITS"));



		// Validators
		maxFilesValidator=new NumberValidator();
		// The count field gets a number check, while the length field gets a byte-size check that
		// accepts suffixed values such as "1G".
		maxLengthValidator=new com.lf.commons.swing.validation.ByteSizeValidator();
		// Also filters keystrokes in the count field, so the number check mostly catches empty
		// input.
		ComponentCollector.installNumericFilter(textFieldMaxFiles_I18N,false);



		// Revalidate whenever one of the text fields changes
		FileLimitsDocumentListener listener=new FileLimitsDocumentListener(this);
		// One listener is shared by both fields and handed this panel, so an edit in either field
		// reaches the same panel.
		textFieldMaxFiles_I18N.getDocument().addDocumentListener(listener);
		textFieldMaxLength_I18N.getDocument().addDocumentListener(listener);
	}



	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (entries!=null)
		{
			// Clears the collected component list if releaseItems was never called.
			entries.removeAllElements();
		}
	}



	/**
	 * The second name is the key used for each field in the node, so load must use the same names
	 * to read the values back.
	 */
	public void save(String uid,Options prefsNode)
	{
		// Save entries
		I18nBinder.save(uid,prefsNode,textFieldMaxFiles_I18N,"textFieldMaxFiles");
		I18nBinder.save(uid,prefsNode,textFieldMaxLength_I18N,"textFieldMaxLength");
	}



	public void load(String uid,Options prefsNode)
	{
		// Load entries
		I18nBinder.load(uid,prefsNode,textFieldMaxFiles_I18N,"textFieldMaxFiles");
		I18nBinder.load(uid,prefsNode,textFieldMaxLength_I18N,"textFieldMaxLength");
	}



	/**
	 * An explicit null check, because concatenation would otherwise turn a null uid into the
	 * literal key prefix "null:" and store the values under it.
	 */
	public static void saveValues(String uid,Options prefsNode,int maxFiles,String maxLength)
	{
		// Check arguments
		if (uid==null)
			throw new NullPointerException();



		// Save entries
		prefsNode.setValue(uid+":textFieldMaxFiles.text",String.valueOf(maxFiles));
		prefsNode.setValue(uid+":"+"textFieldMaxLength.text",maxLength);
	}



	public void onLoad(AppWindow window,String uid)
	{
	}



	public void onSave(AppWindow window,String uid)
	{
	}



	public String getOverviewText()
	{
		return Messages.getString(FileLimitsPanel.class,"OVERVIEW_TEXT");
	}



	public ImageIcon getLargeIcon()
	{
		// The large icon is the same cached image scaled to 32 pixels.
		return ComponentCollector.scaleIcon(getIcon(),32);
	}



	public ImageIcon getIcon()
	{
		// The cast assumes the cache returns an ImageIcon for this URL.
		return (ImageIcon)IconCache.getInstance().request(wandIconUrl.toString());
	}



	public String getTitle()
	{
		return Messages.getString(FileLimitsPanel.class,"TITLE");
	}



	public Component asComponent()
	{
		return this;
	}



	public synchronized int countItems(String uid)
	{
		// A fresh vector each call replaces any earlier list without unregistering it, so a second
		// countItems without releaseItems leaves the earlier registration behind.
		entries=new Vector(0);
		ComponentCollector.collectComponents(this,entries,null);
		ComponentRegistry.register(entries,uid);
		return entries.size();
	}



	public synchronized void releaseItems(String uid)
	{
		// countItems must have run first: with entries null the removeAllElements call throws
		// NullPointerException.
		ComponentRegistry.unregister(entries,uid);
		entries.removeAllElements();
		entries=null;
	}



	public boolean isInitialized()
	{
		return initialized;
	}



	public boolean validateInput()
	{
		// Define background colors
		Color default_color=UIManager.getDefaults().getColor("TextField.background");
		Color error_color=java.awt.Color.PINK;



		// Reset background colors
		textFieldMaxFiles_I18N.setBackground(default_color);
		textFieldMaxLength_I18N.setBackground(default_color);



		// maxFilesValidator
		boolean result=maxFilesValidator.validate(textFieldMaxFiles_I18N);
		if (!result)
		{
			// Opaque is needed for the pink background to be painted.
			textFieldMaxFiles_I18N.setOpaque(true);
			textFieldMaxFiles_I18N.setBackground(error_color);
		}



		// maxLengthValidator
		if (result)
		{
			// The length field is checked only when the count is valid, so at most one field is
			// marked per call and the first error decides the result.
			result=maxLengthValidator.validate(textFieldMaxLength_I18N);
			if (!result)
			{
				textFieldMaxLength_I18N.setOpaque(true);
				textFieldMaxLength_I18N.setBackground(error_color);
			}
		}



		// Return result
		return result;
	}



	public void onStart(AppWindow app,String uid)
	{
	}



	public void onStop(AppWindow app,String uid)
	{
	}



	public void activate()
	{
		// The first activation triggers the full build; later ones return immediately because of
		// the initialized flag.
		initialize();
	}



	public void deactivate()
	{
	}



	public void onReset()
	{
	}



	public void onDispose()
	{
	}



	public static int loadMaxFiles(String uid,Options prefsNode,int defvalue)
	{
		try
		{
			// The count is stored as text, so getInt has to parse it; on any exception the stack
			// trace is printed and the caller's default is returned.
			return prefsNode.getInt(uid+":textFieldMaxFiles.text",defvalue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defvalue;
		}
	}



	public static void saveMaxFiles(String uid,Options prefsNode,int value)
	{
		try
		{
			prefsNode.setValue(uid+":textFieldMaxFiles.text",String.valueOf(value));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	public static String loadMaxLength(String uid,Options prefsNode,String defvalue)
	{
		try
		{
			// The length stays a string such as "10M", so suffix parsing is left to the caller.
			return (String)prefsNode.getValue(uid+":textFieldMaxLength.text",String.class,defvalue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defvalue;
		}
	}



	public static void saveMaxLength(String uid,Options prefsNode,String value)
	{
		try
		{
			prefsNode.setValue(uid+":textFieldMaxLength.text",value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	////////////////////////////////////////////////////////////////////////////////////////
	// BEGIN Visual Editor
	////////////////////////////////////////////////////////////////////////////////////////



	private JPanel limitsPanel;



	private JLabel labelMaxFiles_I18N;



	private JTextField textFieldMaxFiles_I18N;



	private JLabel labelMaxLength_I18N;



	private JTextField textFieldMaxLength_I18N;



	private void buildLayout()
	{
		limitsPanel=new JPanel();
		labelMaxFiles_I18N=new JLabel();
		textFieldMaxFiles_I18N=new JTextField();
		labelMaxLength_I18N=new JLabel();
		textFieldMaxLength_I18N=new JTextField();



		//======== this ========
		setBorder(new EmptyBorder(5,5,5,5));
		// Outer grid: one filling column and two rows; row 0 has height 0.0, so the limits box
		// added to row 1 is the only visible content.
		setLayout(new TableLayout(new double[][]{
			{TableLayout.FILL},
			{0.0,TableLayout.PREFERRED}}));
		((TableLayout)getLayout()).setHGap(10);
		((TableLayout)getLayout()).setVGap(5);



		//======== limitsPanel ========
		limitsPanel.setBorder(new TitledBorder(null,"File Limits",TitledBorder.LEADING,TitledBorder.TOP));
		// A 2x2 grid with labels in column 0 and their fields in column 1, each sized to its
		// preferred size.
		limitsPanel.setLayout(new TableLayout(new double[][]{
			{TableLayout.PREFERRED,TableLayout.PREFERRED},
			{TableLayout.PREFERRED,TableLayout.PREFERRED}}));
		((TableLayout)limitsPanel.getLayout()).setHGap(5);
		((TableLayout)limitsPanel.getLayout()).setVGap(5);



		//---- labelMaxFiles_I18N ----
		labelMaxFiles_I18N.setText("Maximum number of files to check/generate/synchronize ");
		labelMaxFiles_I18N.setToolTipText("This option only applies to the directory-based operation mode");
		limitsPanel.add(labelMaxFiles_I18N,new TableLayoutConstraints(0,0,0,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));



		//---- textFieldMaxFiles_I18N ----
		textFieldMaxFiles_I18N.setToolTipText("A warning dialog is displayed if the number of files is exceeded");
		textFieldMaxFiles_I18N.setColumns(4);
		// Default of 1000 files, shown until load replaces it with a stored value.
		textFieldMaxFiles_I18N.setText("1000");
		limitsPanel.add(textFieldMaxFiles_I18N,new TableLayoutConstraints(1,0,1,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));



		//---- labelMaxLength_I18N ----
		labelMaxLength_I18N.setText("Maximum amount of data to check/generate/synchronize");
		labelMaxLength_I18N.setToolTipText("This option only applies to the directory-based operation mode");
		limitsPanel.add(labelMaxLength_I18N,new TableLayoutConstraints(0,1,0,1,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));



		//---- textFieldMaxLength_I18N ----
		textFieldMaxLength_I18N.setToolTipText("<html>\nA warning dialog is displayed if the amount of data is exceeded.<br>\nPlease specify a byte range which must not be exceeded.<br>\nYou can use abbreviations like 10M to specify 10 Megabytes.<br>\nThe possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes. \n</html>\n");
		textFieldMaxLength_I18N.setColumns(4);
		// Default of one gigabyte in the suffixed form that the byte-size validator checks.
		textFieldMaxLength_I18N.setText("1G");
		limitsPanel.add(textFieldMaxLength_I18N,new TableLayoutConstraints(1,1,1,1,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
		add(limitsPanel,new TableLayoutConstraints(0,1,0,1,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
	}



	////////////////////////////////////////////////////////////////////////////////////////
	// END Visual Editor
	////////////////////////////////////////////////////////////////////////////////////////
}
