package com.zenvavio.sikribo.model;

import java.io.Serializable;

/**
 * A score sent to the scoreboard under the player's id.
 */
public class SubmitScore implements Serializable {
	public String id;
	public String name;
	public String message;
	public int score;
}
