/*
 * Stores an ordered list of double values and a separate list of boolean flags. Each list grows
 * only through its own add call, so a position in one need not match the same position in the
 * other.
 */
package melreRen.fragment.technical;

import java.util.Vector;

public class DataSeries {
	private Vector<Double> values;
	private Vector<Boolean> flags;
	
	public DataSeries()
	{
		values=new Vector<Double>();
		flags=new Vector<Boolean>();
	}
	
	public void add(double value)
	{
		values.addElement(Double.valueOf(value));
	}
	
	public void clear()
	{
		values.clear();
	}
	
	// Returns 0 when the index is past the end or -1
	public double get(int index)
	{
		double value=0;
	
		if(index>=values.size())
			return value;
		
		if(index==-1)
			return value;
		
		// Negative indexes other than -1 reach elementAt here and throw.
		value=values.elementAt(index).doubleValue();

		return value;
	}

	public int size()
	{
		return values==null? 0 : values.size();
	}
	
	public boolean isFlagged(int index)
	{
		return flags != null ? flags.get(index).booleanValue() : false;
	}
	
	public void addFlag(boolean flag)
	{
		flags.addElement(Boolean.valueOf(flag));
	}
}
