package com.zenvavio.sikribo.model;

/**
 * A row of the scoreboard's top list.
 */
public class ItemScore {
	public int score;
	public String rank;
	public String name;
	public String message;
}
