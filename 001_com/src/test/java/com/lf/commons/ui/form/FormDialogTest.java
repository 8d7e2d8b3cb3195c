/*
 * Drives a FormDialog over a one-field RecordManager through showing a record, printing it and
 * saving it. The dialog is built on the event thread and shown with invokeLater, and the test
 * thread polls its state. The form's getCellComponent fills the field from the record's "name"
 * entry, while loadRecord writes the field back into both the record and the settings the dialog
 * keeps. Printing starts from a mouse click on the print button; the preview is then found among
 * the showing windows and its job read by reflection. The Messages registrations made at the start
 * are removed at the end.
 */
package com.lf.commons.ui.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.Messages;
import com.lf.commons.print.ui.PrintPreviewPanel;
import com.lf.commons.print.ui.PrintPreviewPanelTest;
import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintingManager;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.util.ApplicationInfo;
import com.lf.commons.util.VectorMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintText;

import org.junit.jupiter.api.Test;

/**
 * A form dialog edits a sample record: the record manager shows it, the field is
 * edited, the form is printed (its report filled through ReportFactory into a
 * print job shown in the preview) and saved.
 */
class FormDialogTest {

	/** The sample form: one labelled field showing a record's name. */
	static class PersonForm extends JPanel implements RecordManager {
		/**
		 * The only editable field; getCellComponent and loadRecord move its text from and to the
		 * record's "name" entry.
		 */
		final JTextField name = new JTextField(20);

		PersonForm() {
			JLabel label = new JLabel("Name");
			label.setLabelFor(name);
			add(label);
			add(name);
		}

		public String getLabel() { return "Person"; }
		public ImageIcon getIcon() { return null; }
		public void setModel(EventHandler model) { }
		public void setButton(int index, JButton button) { }
		public void setEditable(boolean enable) { name.setEditable(enable); }
		public int indexOf(String label) { return -1; }
		public void setFilter(String pattern) { }
		/**
		 * A single section, "Contact", mapped to the form itself; the printed page is expected to
		 * carry that label.
		 */
		public VectorMap getSections() {
			VectorMap sections = new VectorMap(1);
			sections.put("Contact", this);
			return sections;
		}
		/**
		 * The input is cast to a Hashtable, so any other kind of record raises ClassCastException
		 * here.
		 */
		public Component getCellComponent(Object input, int column) {
			name.setText((String) ((Hashtable) input).get("name"));
			return this;
		}
		public void addRecord(Object parentDir) { }
		/**
		 * True only when the record has a "name" key.
		 */
		public boolean containsRecord(Object record) { return ((Hashtable) record).containsKey("name"); }
		public boolean removeRecord(Object record) { return true; }
		public void selectRecord(Object record) { }
		/**
		 * Copies the field into the record and into the settings; the test checks both after
		 * saving.
		 */
		public boolean loadRecord(Object record, Properties settings) {
			((Hashtable) record).put("name", name.getText());
			settings.setProperty("name", name.getText());
			return true;
		}
		public void updateRecord(Object record) { }
		public void deleteRecord(Object record) { }
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds; met keeps the last result, so a timeout
	 * fails the assertion rather than passing silently.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean met = false;
		for (int i = 0; i < 200 && !(met = condition.call()); i++) {
			Thread.sleep(50);
		}
		assertTrue(met);
	}

	/**
	 * Depth-first search in child order, returning the first component of the type, or null when
	 * there is none.
	 */
	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			Component found = (child instanceof Container) ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Only showing windows are searched, so a disposed preview is never returned.
	 */
	private static PrintPreviewPanel findPreview() {
		for (Window w : Window.getWindows()) {
			Component c = w.isShowing() ? find(w, PrintPreviewPanel.class) : null;
			if (c != null) {
				return (PrintPreviewPanel) c;
			}
		}
		return null;
	}

	@Test
	void editsSavesAndPrintsARecord() throws Exception {
		Properties deploy = new Properties();
		deploy.setProperty("product.name", "Digester");
		deploy.setProperty("copyright", "Copyright 2026 LF Tests");
		deploy.setProperty("watermark", "EVALUATION");
		Messages.register(ApplicationInfo.class.getName(), new ApplicationInfo(deploy));
		Messages.register("PrintingManager", new PrintingManager());

		Hashtable record = new Hashtable();
		record.put("name", "Ada");
		PersonForm form = new PersonForm();
		FormDialog[] dialog = new FormDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new FormDialog((Frame) null);
			dialog[0].setForm(form);
			dialog[0].setParams(new Object[] { record });
			dialog[0].setMode(3);
		});
		// invokeLater lets this thread go on to poll the dialog's state instead of waiting for
		// setVisible to return.
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		// A completed state with an enabled save button means the record has been loaded into the
		// form.
		waitFor(() -> dialog[0].getState() == FormDialog.STATE_COMPLETED && dialog[0].buttonSave_I18N.isEnabled());
		assertEquals("Ada", form.name.getText());
		assertTrue(form.name.isEditable());

		// print: the report of the edited form, filled into a print job shown in the preview
		SwingUtilities.invokeAndWait(() -> {
			form.name.setText("Ada Lovelace");
			JButton print = dialog[0].buttonPrint_I18N;
			// A dispatched MOUSE_CLICKED event at (2, 2) with one click, so handlers that listen
			// for mouse clicks run.
			print.dispatchEvent(new MouseEvent(print, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1,
					false, MouseEvent.BUTTON1));
		});
		waitFor(() -> findPreview() != null && findPreview().getViewer() != null);
		// the preview paints the text of the page
		int[] dark = new int[1];
		// A dark pixel in the viewer shows that the page's text has been drawn.
		waitFor(() -> {
			// painted on the event thread, where the viewer loads its pages
			SwingUtilities.invokeAndWait(() -> { try { dark[0] = PrintPreviewPanelTest.darkPixels(findPreview().getViewer()); }
				catch (Exception e) { throw new RuntimeException(e); } });
			return dark[0] > 0;
		});
		PrintJob[] job = new PrintJob[1];
		SwingUtilities.invokeAndWait(() -> {
			PrintPreviewPanel preview = findPreview();
			try {
				// The job is held in a private field, so it is read by reflection.
				Field current = PrintPreviewPanel.class.getDeclaredField("currentJob");
				current.setAccessible(true);
				job[0] = (PrintJob) current.get(preview);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// Disposing the preview keeps it from being found among the showing windows
			// afterwards.
			SwingUtilities.getWindowAncestor(preview).dispose();
		});
		assertEquals(1, job[0].pageCount());
		assertEquals("Digester", job[0].getName());
		// Each text element is followed by '|', so a pattern with bars on both sides matches whole
		// elements, and "|Name|…|" checks that the label and the edited value are adjacent.
		StringBuilder text = new StringBuilder();
		for (Object element : job[0].getPage(0).getElements()) {
			if (element instanceof JRPrintText) {
				text.append(((JRPrintText) element).getText()).append('|');
			}
		}
		for (String expected : new String[] { "|Digester|", "|Person|", "|Contact|", "|Name|Ada Lovelace|",
				"|2026 LF Tests|", "EVALUATION|", "|1 / 1|" }) {
			assertTrue(text.toString().contains(expected), expected + " in " + text);
		}
		assertFalse(text.toString().contains("Copyright"), text.toString());

		// save: the record manager takes the edited value into the record, the dialog closes
		SwingUtilities.invokeAndWait(() -> dialog[0].buttonSave_I18N.doClick());
		waitFor(() -> dialog[0].getState() == FormDialog.STATE_CLOSED && !dialog[0].isShowing());
		assertEquals(FormDialog.RESULT_SAVED, dialog[0].getResult());
		assertEquals("Ada Lovelace", record.get("name"));
		// The first saved Properties is the settings object filled by loadRecord.
		assertEquals("Ada Lovelace", ((Properties) dialog[0].getSavedProperties().get(0)).getProperty("name"));
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		// Removing the registrations keeps them from leaking into other tests.
		Messages.unregister("PrintingManager");
		Messages.unregister(ApplicationInfo.class.getName());
	}
}
