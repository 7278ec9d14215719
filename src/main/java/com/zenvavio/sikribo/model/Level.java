package com.zenvavio.sikribo.model;

/**
 * A row of the level table.
 */
public class Level {
	public int id;
	public String name;
	public boolean isLocked;
	public String description;
}
