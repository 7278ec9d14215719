package com.zenvavio.sikribo.model;

/**
 * The player's own row on the scoreboard.
 */
public class CurrentScore {
	public String name;
	public String score;
	public String message;
	public String rank;
}
