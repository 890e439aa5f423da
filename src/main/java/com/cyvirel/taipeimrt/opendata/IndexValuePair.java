/*
 * Mutable pair holding a public int index and a public double value.
 */
package com.cyvirel.taipeimrt.opendata;

public class IndexValuePair
{
	public int index;
	public double value;
	
	public IndexValuePair(int i, double v)
	{
		index = i;
		value = v;
	}
}
