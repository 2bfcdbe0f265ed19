/*
 * Holds one shared set of selection state: two Integer-to-Boolean maps, three Integer-to-String
 * maps and a sort string. getInstance creates the object on its first call. The getters return the
 * maps themselves, so callers change them in place, and clear empties every map and resets opSort.
 */
package app.dravitor.ui;

import java.util.HashMap;

public class ListCheckState
{
	private static ListCheckState instance;
	public String opSort = "";
	
	private HashMap checkedFlags1 	= new HashMap();
	private HashMap checkedFlags2 	= new HashMap();
	private HashMap labels3 = new HashMap();
	private HashMap labels4 = new HashMap();
	private HashMap labels5 = new HashMap();
	public static ListCheckState getInstance()
	{
		if (instance == null)
		{
			instance = new ListCheckState();
		}

		return instance;
	}
	/**
	 * A key that is absent returns null, and unboxing null throws; the catch turns this into
	 * false, as it does for a value that is not a Boolean.
	 */
	public boolean IsCheckMap1(int idx)
	{
		boolean b = false;
		try
		{
			b = (boolean)getCheckMap1().get(idx);
		}
		catch(Exception ex)
		{
			
		}
		return b;
	}
	public boolean IsCheckMap2(int idx)
	{
		boolean b = false;
		try
		{
			b = (boolean)getCheckMap2().get(idx);
		}
		catch(Exception ex)
		{
			
		}
		return b;
	}
	
	public void clear()
	{
		checkedFlags1.clear();
		checkedFlags2.clear();
		labels3.clear();
		labels4.clear();
		labels5.clear();
		opSort = "";
	}
	
	public HashMap<Integer, Boolean>getCheckMap1()
	{
		return checkedFlags1;
	}
	
	public HashMap<Integer, Boolean>getCheckMap2()
	{
		return checkedFlags2;
	}
	
	public HashMap<Integer, String>getCheckMap3()
	{
		return labels3;
	}
	public HashMap<Integer, String>getCheckMap4()
	{
		return labels4;
	}
	public HashMap<Integer, String>getCheckMap5()
	{
		return labels5;
	}
}
