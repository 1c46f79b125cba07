/*
 * A nested container of report text elements that assigns each element a row and column and
 * exposes the resulting grid for an exporter to lay out.
 */
package za.co.galdafen.oaf.printing;

import java.util.ArrayList;

import net.sf.jasperreports.engine.fill.JRTemplatePrintText;

public interface ExporterGroup {

	void initalize();

	void addField(JRTemplatePrintText field);

	void addHeader(JRTemplatePrintText headerField);

	void addGroup(ExporterGroup group);

	void nextPage();

	int getRowCount();

	int getColumnCount();

	ExporterGroup getParent();

	String getName();

	void setName(String name);

	Integer[] getRows();

	Integer[] getColumns();

	ArrayList<Exporter.Field> getFields();

	ArrayList<ExporterGroup> getGroups();
}
