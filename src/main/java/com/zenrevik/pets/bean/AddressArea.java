/*
 * Holds one area record as public mutable fields, with no logic.
 */
package com.zenrevik.pets.bean;

public class AddressArea {

	public String abbr;
	public String code;
	public String first;
	public int id;
	public String name;
	public int pid;
	public String shortName;
	public String spell;
	public int sort;
}
