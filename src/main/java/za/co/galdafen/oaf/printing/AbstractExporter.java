package za.co.galdafen.oaf.printing;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.galdafen.utils.validation.ValidationUtils;

/**
 * place for useful methods used by other formatters
 *
 */
abstract class AbstractExporter implements Exporter {
	/*
	 * avoid recreating number formats if we can help it by using them
	 */
	private static HashMap<String, NumberFormat> formatters = new HashMap<String, NumberFormat>();
	protected ArrayList<ExporterGroup> groups;
	protected String fileName;

	/**
	 * Must run before addGroup, which appends to the list made here.
	 */
	public void initalize() {
		groups = new ArrayList<ExporterGroup>();
	}

	public void addGroup(ExporterGroup group) {
		groups.add(group);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public ExporterGroup createGroup(String name) {
		DefaultExportGroup group = new DefaultExportGroup();
		group.initalize();
		group.setName(name);
		return group;
	}

	/*
	 * Get the most applicable number formatter for a numeric field. We base the
	 * final format on the supplied number pattern of the field.
	 */
	protected NumberFormat getNumberFormatter(Field field) {
		String value = field.element.getText();
		String pattern = field.element.getPattern();
		NumberFormat fmt;

		if (value.startsWith("R")) {
			return NumberFormat.getCurrencyInstance();
		} else if (!ValidationUtils.isBlank(pattern)) {
			fmt = formatters.get(pattern);
			if (fmt == null) {
				fmt = new DecimalFormat(pattern);
				formatters.put(pattern, fmt);
			}
		} else {
			fmt = NumberFormat.getInstance();
		}

		return fmt;
	}
}
