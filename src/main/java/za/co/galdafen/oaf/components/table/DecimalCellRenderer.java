/*
 * Right-aligned renderer that formats cell values with a DecimalFormat. Without a pattern, it uses
 * grouping, exactly two decimals, a leading minus and an empty string for NaN. If formatting
 * throws, the stack trace is printed and the cell is left blank.
 */
package za.co.galdafen.oaf.components.table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalCellRenderer extends DefaultTableCellRenderer
{
	private DecimalFormat nf;

	public DecimalCellRenderer()
	{
		this(null);
	}
	
	public DecimalCellRenderer(String pattern)
	{
		if(pattern == null)
		{
		    nf = new DecimalFormat();
		    // For example, 1234.5 renders as 1,234.50 when the default locale uses a comma for
		    // grouping.
		    nf.setMinimumFractionDigits(2);
		    nf.setMaximumFractionDigits(2);
		    nf.setGroupingUsed(true);
		    nf.setMinimumIntegerDigits(1);
		    
		    nf.setNegativePrefix("-");
		    
		    // Default-locale symbols with an empty NaN string, so NaN values render as blank
		    // cells.
		    nf.setDecimalFormatSymbols(new DecimalFormatSymbols() {
		    	public String getNaN()
		    	{
		    		return "";
		    	}
		    	});

		}
		else
			nf = new DecimalFormat(pattern);
		    
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	protected void setValue(Object value)
	{
		String text = "";
		
		if(value != null)
		{
			try
			{
		        // DecimalFormat throws IllegalArgumentException for values it cannot format; that
		        // is caught below, and the text stays empty.
		        text = nf.format(value);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		setText(text);
	}

}
