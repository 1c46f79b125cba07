/*
 * Renders Date values as centred text through a SimpleDateFormat, falling back to the dd/MM/yyyy
 * pattern when the pattern is null.
 */
package za.co.galdafen.oaf.components.table;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Built in the constructor and reused for every cell this renderer paints.
	 */
	private SimpleDateFormat df;

	public DateCellRenderer()
	{
		this(null);
	}
	
	public DateCellRenderer(String pattern)
	{
		if(pattern == null)
		    df = new SimpleDateFormat("dd/MM/yyyy");
		else
			df = new SimpleDateFormat(pattern);
		    
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public DateCellRenderer(String pattern, int verticalAlignment)
	{
		if(pattern == null)
		    df = new SimpleDateFormat("dd/MM/yyyy");
		else
			df = new SimpleDateFormat(pattern);
		    
		setHorizontalAlignment(SwingConstants.CENTER);
		// Takes a SwingConstants value such as TOP, applied after the centred horizontal
		// alignment.
		setVerticalAlignment(verticalAlignment);
	}
	
	protected void setValue(Object value)
	{
		String text = "";
		if(value != null)
		    text = df.format((Date) value);
		setText(text);
	}

}
