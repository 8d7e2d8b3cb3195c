package com.lf.commons.javadb;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Priorities;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;

import javax.swing.Icon;

/**
 * Creation d'une nouvelle base de donnees Java DB
 */
public class DerbyDatabaseCreator implements Runnable {

	/** Lien vers la ressource contenant l'icone par defaut pour cette tache */
	public static final java.net.URL ICON_URL = DerbyDatabaseCreator.class.getResource("/com/lf/commons/resource/data_new_16.png"); //$NON-NLS-1$
	/**
	 * Reference sur l'objet <code>ProgressTask</code>
	 */
	private ProgressTask task = null;
	/**
	 * Reference sur l'objet <code>IJavaDBHandler</code>
	 */
	private IJavaDBHandler handler = null;

	/**
	 * Constructeur par défaut
	 */
	public DerbyDatabaseCreator() {
		if (Beans.isDesignTime())
			return;
		Messages.localize(this, DerbyDatabaseCreator.class);
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		if (!checkHandler())
			return;
		try {
			reportProgress(1, Messages.getString(DerbyDatabaseCreator.class,
					"CREATE_PLEASE_WAIT")); //$NON-NLS-1$
			if (handler.createDatabase()) {

				reportProgress(2, Messages.getString(
						DerbyDatabaseCreator.class, "CREATE_SUCCESS")); //$NON-NLS-1$
			} else
				reportProgress(5, Messages.getString(
						DerbyDatabaseCreator.class, "CREATE_FAILED")); //$NON-NLS-1$
		} catch (Exception e) {
			if (e.getClass().getName().equals("java.lang.InterruptedException")) //$NON-NLS-1$
				reportProgress(6, Messages.getString(
						DerbyDatabaseCreator.class, "CANCELLED")); //$NON-NLS-1$
			else {
				reportProgress(5, Messages.getString(
						DerbyDatabaseCreator.class, "UNEXPECTED_ERROR")); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

	}

	/** Rapporte un statut et un message */
	private void reportProgress(int key, String message) {
		if (task != null)
			task.setStatusMessage(key, message + ArrayUtils.LINE_SEPARATOR);
	}

	/** Rapporte un message */
	private void reportMessage(String message) {
		if (task != null)
			task.addMessage(message + ArrayUtils.LINE_SEPARATOR);
	}

	/** Rapporte un message brut */
	private void reportRawMessage(String message) {
		if (task != null)
			task.addMessage(message);
	}

	private boolean checkHandler() {
		try {
			if (handler.isInvalid())
				throw new IllegalArgumentException();
			else
				return true;
		} catch (Exception ex) {
			reportProgress(4,
					Messages.getString(DerbyDatabaseCreator.class, "INVALID_HANDLER")); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Creer une instance de la tache
	 * 
	 * @param icon Icone a associer aux etapes, sera remplacee par la valeur par defaut si null
	 * @param handler Classe mettant en oeuvre l'interface IJavaDBHandler
	 * @return instance d'objet ProgressTask
	 */
	public static ProgressTask createTask(Icon icon, String category, IJavaDBHandler handler, boolean showInUi) {
		int startDelay = Priorities.getTaskPriority();
		String taskFamily = Messages.getString(DerbyDatabaseCreator.class, "CREATE_DATABASE"); //$NON-NLS-1$
		String tName = "[commons] Java DB Creator"; //$NON-NLS-1$
		boolean testable = false;
		boolean showCompleted = true;
		int hideDelay = -1;
		boolean canCancel = true;
		boolean showTitle = true;
		boolean vetoable = false;
		boolean auto = false;
		boolean multiple = false;
		if (icon == null)
			icon = IconCache.getIcon(ICON_URL.toString());
		DerbyDatabaseCreator runnableTask = new DerbyDatabaseCreator();
		runnableTask.task = new ProgressTask(runnableTask, taskFamily, taskFamily, tName, startDelay, testable, showCompleted, hideDelay, canCancel, icon, showTitle, vetoable, auto, multiple, category, showInUi);
		runnableTask.handler = handler;
		Messages.register("Commons_CreateJavaDBTask", runnableTask.task); //$NON-NLS-1$
		return runnableTask.task;
	}
}
