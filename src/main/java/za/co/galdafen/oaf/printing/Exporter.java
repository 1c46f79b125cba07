/*
 * Defines the exporter lifecycle: initialise, set a file name, create and add groups, then export.
 * Field holds one text element with its snapped row and column coordinates.
 */
package za.co.galdafen.oaf.printing;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.sf.jasperreports.engine.fill.JRTemplatePrintText;

import za.co.galdafen.utils.Copyright;

/**
 * Interface returned by all document export code.
 */

@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface Exporter {
	void initalize() throws FileNotFoundException;

	void export() throws IOException;

	void setFileName(String fileName);

	ExporterGroup createGroup(String name);

	void addGroup(ExporterGroup group);

	final static class Field {
		int row;
		int column;
		JRTemplatePrintText element;
		int style;
	}
}
