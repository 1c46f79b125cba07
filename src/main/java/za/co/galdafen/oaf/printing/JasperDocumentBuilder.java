/*
 * Builds a JasperDocument's report under a progress dialog and reports whether the build
 * succeeded. The inner Builder performs the build as a ProgressWorker with an indeterminate,
 * non-interruptible display. It catches and reports every Exception and Error itself, so
 * buildDocument only reads its success flag.
 */
package za.co.galdafen.oaf.printing;

import java.awt.GridLayout;
import java.io.FileNotFoundException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.LogoLabel;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.LogUtils;

public class JasperDocumentBuilder {
	private JasperDocument document;

	private class Builder extends ProgressWorker {
		private JPanel component;
		private boolean success = false;

		public String getDescription() {
			return "Building " + document.getDocumentName();
		}

		/**
		 * success is set true only after buildReport returns, so any caught Exception or Error
		 * leaves it false; each kind gets its own message to the user.
		 */
		public void run() {
			try {
				success = false;
				document.buildReport();
				success = true;
			} catch (JRException e) {
				Application.showException("Failed to build Document", e);
			} catch (FileNotFoundException e) {
				Application.showError("Report File not found :"
						+ e.getMessage());
				LogUtils.logException(e);
			} catch (Exception e) {
				Application.showException("JasperDocumentBuilder Trying to run a report", e);
			} catch (Error e) {
				Application.showRuntimeError(e);
			}
		}

		@Override
		public boolean isInteruptable() {
			return false;
		}

		@Override
		public JComponent getComponent() {
			if (component == null) {
				component = new JPanel(new GridLayout(1, 0));
				component.add(new LogoLabel("pc.gif"));
				component.add(new LogoLabel("uploadarrow.gif"));
				component.add(new LogoLabel("buildreport.gif"));
			}
			return component;
		}

		@Override
		public boolean isIndeterminate() {
			return true;
		}
	}

	public JasperDocumentBuilder(JasperDocument document) {
		this.document = document;
	}

	/**
	 * Returns the success flag as it stands when doWork returns, which is false unless buildReport
	 * has completed by then.
	 */
	public boolean buildDocument() {
		Builder builder = new Builder();
		new ProgressDialog(builder).doWork();
		return builder.success;
	}
}
