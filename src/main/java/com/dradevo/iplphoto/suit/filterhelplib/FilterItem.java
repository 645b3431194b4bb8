/*
 * Pairs an integer id with a name, both set in the constructor and read through getters.
 */
package com.dradevo.iplphoto.suit.filterhelplib;

public class FilterItem {
	String name;
	int id;
	public FilterItem(int id,String name)
	{
		this.id=id;
		this.name=name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	
}
