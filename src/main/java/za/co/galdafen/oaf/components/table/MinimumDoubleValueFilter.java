/*
 * SwingX filter that keeps rows whose numeric value in its column is at least minimum. filter
 * records each kept input row in two maps: toPrevious (filtered index to input index) and
 * fromPrevious (input index to filtered index, or -1 when dropped). A minimum equal to
 * Double.MIN_VALUE switches off the comparison, so every row passes when the column is testable.
 * setMinimum re-filters only on an actual change.
 */
package za.co.galdafen.oaf.components.table;

import java.util.ArrayList;

import org.jdesktop.swingx.decorator.Filter;

import za.co.galdafen.utils.Utils;

public final class MinimumDoubleValueFilter extends Filter
{
	/**
	 * Filtered position to input row; its size is the filtered row count.
	 */
	private ArrayList<Integer> toPrevious;
	
	protected double minimum = Double.MIN_VALUE;
	
	public MinimumDoubleValueFilter()
	{
		// Filters column 0 with the comparison switched off.
		this(0);
	}

	public MinimumDoubleValueFilter(int column)
	{
		this(Double.MIN_VALUE, column);
	}

	public MinimumDoubleValueFilter(double minimum, int column)
	{
		super(column);
		this.minimum = minimum;
	}

	/**
	 * Clears the forward map and marks every input row as -1 (excluded) so that filter can rebuild
	 * both maps.
	 */
	protected void reset()
	{
		toPrevious.clear();
		int inputSize = getInputSize();
		fromPrevious = new int[inputSize];
		for (int i = 0; i < inputSize; i++)
		{
			fromPrevious[i] = -1;
		}
	}

	/**
	 * Valid only for rows below getSize().
	 */
	protected int mapTowardModel(int row)
	{
		return toPrevious.get(row).intValue();
	}

	protected void init()
	{
		toPrevious = new ArrayList<Integer>();
	}

	public int getSize()
	{
		return toPrevious.size();
	}

	/**
	 * For example, input values 5, 1, 8 with minimum 4 give toPrevious [0, 2] and fromPrevious [0,
	 * -1, 1].
	 */
	protected void filter()
	{
		int inputSize = getInputSize();
		int current = 0;
		for (int i = 0; i < inputSize; i++)
			if (test(i))
			{
				toPrevious.add(new Integer(i));
				fromPrevious[i] = current++;
			}
	}

	private boolean test(int row)
	{
		// If the adapter cannot test the column, every row is excluded.
		if (!adapter.isTestable(getColumnIndex()))
			return false;

		// This sentinel check runs before any value is read, so no cast to Number happens when the
		// comparison is off.
		if (minimum == Double.MIN_VALUE)
			return true;
		
		Object value = getInputValue(row, getColumnIndex());
		// A null value is excluded; any other value must be a Number.
		return value == null ? false : ((Number) value).doubleValue() >= minimum;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public void setMinimum(double minimum)
	{
		// Calls refresh, which re-runs filtering, only when the new minimum differs from the
		// current one.
		if (!Utils.equals(new Double(this.minimum), new Double(minimum)))
		{
			this.minimum = minimum;
			refresh();
		}
	}

}
