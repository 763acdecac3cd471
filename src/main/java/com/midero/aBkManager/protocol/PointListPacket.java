/*
 * Packet that accumulates holdings. addPoint wraps each value triple in a new Holding and appends
 * it to a list, and getPoints returns that same list rather than a copy.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.Holding;

import java.util.ArrayList;

public class PointListPacket extends BasePacket
{
	private ArrayList<Holding> points;

	public PointListPacket(int type)
	{
		super(type);
    	points = new ArrayList<Holding>(); 
	}
	
	public ArrayList<Holding> getPoints()
	{
		return points;
	}
	
	/**
	 * The point argument is stored as the holding's cost, and entries are appended without any
	 * duplicate check.
	 */
	public void addPoint(double point, double total, byte kind)
	{
		Holding entry = new Holding();
		
		entry.cost = point;
		entry.kind = kind;
		entry.total = total;
		
		points.add(entry);
		return;
	}
}
