/*
 * Brings the register dialog in line with dialog.key, where only a status of exactly OK counts as
 * valid. The buy and evaluate links show when the key is invalid or expired, and the info,
 * details, history, support and key tabs are enabled only when it is valid. A key with a signature
 * has its license bytes put into the text area. A valid key then fills the licensee, product and
 * company views, selects the info tab and shows the OK message for 10000 ms; otherwise the status
 * text is shown as a warning.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.pgp.UserId;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;

import java.net.URL;

import javax.swing.SwingUtilities;

class LicenseCheckTask implements Runnable
	{
	final RegisterDialog dialog;

	LicenseCheckTask(RegisterDialog dialog)
		{
		this.dialog = dialog;
		}

	public void run()
		{
		String status = dialog.key.getStatus();
		boolean valid = status.equals("OK");

		boolean expired = dialog.key.isExpired();
		boolean hasKey = dialog.key.getSignature() != null;

		// A valid but expired key still shows both links.
		dialog.hyperlinkButtonBuy_I18N.setVisible(!valid || expired);
		dialog.hyperlinkButtonEval_I18N.setVisible(!valid || expired);

		// Each tab is touched only if it is in the pane, since indexOfComponent returns -1
		// otherwise.
		if (dialog.tabbedPane.indexOfComponent(dialog.infoTab) != -1)
			dialog.tabbedPane.setEnabledAt(dialog.tabbedPane.indexOfComponent(dialog.infoTab), valid);
		if (dialog.tabbedPane.indexOfComponent(dialog.detailsTab) != -1)
			dialog.tabbedPane.setEnabledAt(dialog.tabbedPane.indexOfComponent(dialog.detailsTab), valid);
		if (dialog.tabbedPane.indexOfComponent(dialog.historyTab) != -1)
			dialog.tabbedPane.setEnabledAt(dialog.tabbedPane.indexOfComponent(dialog.historyTab), valid);
		if (dialog.tabbedPane.indexOfComponent(dialog.supportTab) != -1)
			dialog.tabbedPane.setEnabledAt(dialog.tabbedPane.indexOfComponent(dialog.supportTab), valid);
		if (dialog.tabbedPane.indexOfComponent(dialog.keyTab) != -1)
			dialog.tabbedPane.setEnabledAt(dialog.tabbedPane.indexOfComponent(dialog.keyTab), valid);

		if (hasKey)
			{
			// The dialog's document listener is detached while the text is replaced, so this load
			// does not reach it, and textDirty is cleared afterwards.
			dialog.textAreaKey_I18N.getDocument().removeDocumentListener(dialog);
			dialog.textAreaKey_I18N.setText(new String(dialog.key.getLicenseBytes()));
			dialog.textAreaKey_I18N.getDocument().addDocumentListener(dialog);
			dialog.textDirty = false;

			SwingUtilities.invokeLater(new ScrollKeyAreaTask(this));
			}

		if (valid)
			{
			SwingUtilities.invokeLater(new ScrollKeyAreaAfterUpdateTask(this));

			RegisterDialog.updateLicensee(dialog, dialog.key.getProperties());
			RegisterDialog.updateProducts(dialog, dialog.key.getProducts());
			dialog.refreshLicensee(dialog.key.getProperties());
			dialog.refreshProducts(dialog.key.getProperties());

			I18nText lang = Messages.getInstance().getLocale();
			dialog.companyCombo.removeAllItems();
			UserId[] users = dialog.key.getUsers();
			if (users != null)
				{
				for (int i = 0; i < users.length; ++i)
					{
					if (users[i] == null)
						continue;

					I18nText desc = users[i].getDescription();
					String descStr = I18nText.localize(desc, lang);

					URL descUrl = BorderHelper.getIconUrl(desc);
					if (descUrl == null)
						{
						try
							{
							descUrl = RegisterDialog.class.getResource("/com/lf/commons/resource/empty_16.png");
							}
						catch (Exception e)
							{
							descUrl = null;
							}
						}

					// Each combo item is an HTML row with the user's icon in one cell and the
					// localized description in the next.
					String html = "<html>" + "<table border='0' cellspacing='0' cellpadding='0'>" + "<tr>"
							+ "<td align='center'>" + "&nbsp;" + "<img src='" + descUrl + "'/>" + "</td>"
							+ "<td align='center'>" + "&nbsp;" + "&nbsp;" + descStr + "</td>" + "</tr>" + "</table>"
							+ "</html>";

					ComboItem item = new ComboItem(desc, html);

					dialog.companyCombo.addItem(item);

					// selectedKeyIndex is set only while it is still -1, so the first user whose
					// description equals the locale wins and a selection from an earlier run is
					// kept.
					if (desc.equals(lang))
						if (dialog.selectedKeyIndex == -1)
							dialog.selectedKeyIndex = i;
					}

				if (dialog.selectedKeyIndex != -1)
					dialog.companyCombo.setSelectedIndex(dialog.selectedKeyIndex);
				}

			if (dialog.tabbedPane.indexOfComponent(dialog.infoTab) != -1)
				dialog.tabbedPane.setSelectedIndex(dialog.tabbedPane.indexOfComponent(dialog.infoTab));

			String info = Messages.getString(RegisterDialog.class, "OK");
			dialog.messageLabel.showUrlMessageTimed(info, MessageLabel.INFO_ICON_URL, 10000);
			}
		else
			{
			dialog.messageLabel.setMessageWithIconUrl(status, MessageLabel.WARNING_ICON_URL);
			}
		}
	}
