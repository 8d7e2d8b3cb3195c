/*
 * Shows a timestamp and a user name as two labels side by side. The constructor builds the layout
 * and then clears both labels, so the panel starts empty until setDate and setUser are called. The
 * date label shows a fixed numeric pattern, and its tooltip shows the full date in a locale read
 * from resources.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.EventHandler;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimestampPanel extends JPanel {

	private JLabel dateLabel;
	private JLabel userLabel;

	public TimestampPanel() {
		buildLayout();
		clear();
	}

	public void setDate(Date date) {
		String resourceKey = "DATE_TIME_LOCALE";
		// The locale key is looked up under EventHandler's resources, not this class's. new
		// Locale(String) treats the whole string as a language code.
		String localeString = Messages.getString(EventHandler.class, resourceKey);
		Locale locale = new Locale(localeString);
		// The pattern puts two spaces between date and time, as in 2013-04-27  18:17:00, and
		// formats in the default locale.
		SimpleDateFormat dateFormatShort = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// A FULL date instance formats only the date part, so the tooltip carries no time.
		DateFormat dateFormatFull = DateFormat.getDateInstance(DateFormat.FULL, locale);
		dateLabel.setText(dateFormatShort.format(date));
		dateLabel.setToolTipText(dateFormatFull.format(date));
	}

	public void setUser(String user) {
		userLabel.setText(user);
	}

	public JLabel getDateLabel() {
		return dateLabel;
	}

	public JLabel getUserLabel() {
		return userLabel;
	}

	public void clear()
	{
		dateLabel.setText(null);
		dateLabel.setToolTipText(null);
		userLabel.setText(null);
	}


	private void buildLayout() 
	{
		double size[][] =
		{{TableLayout.PREFERRED, TableLayout.PREFERRED},
		{TableLayout.PREFERRED}};
		dateLabel = new JLabel();
		userLabel = new JLabel();
		setLayout(new TableLayout(size));
		((TableLayout)getLayout()).setHGap(10);

		// These texts are overwritten by clear() right after, in the constructor.
		dateLabel.setText("2013-04-27  18:17:00");
		add(dateLabel, new TableLayoutConstraints(0,0,0,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
		userLabel.setText("PHANTOMAS");
		add(userLabel, new TableLayoutConstraints(1,0,1,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
	}

}
