/*
 * Pairs a name with a result count and formats the pair as a debug string or the count as a
 * display label.
 */
package com.b5m.sejie.model;

import java.io.Serializable;

public class AutoFillRecord implements Serializable
{

	private static final long serialVersionUID = -2441972728755013297L;
	public String name;
    public int count;
	
	@Override
	public String toString()
	{
		return "name:" + name + "  count:" + count;
	}
	
	public String getCountString()
	{
		return "约" + count + "个结果" ;
	}
}
