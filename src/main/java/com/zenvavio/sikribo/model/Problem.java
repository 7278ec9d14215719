/*
 * Holds one problem row. Its id, answer and answered flag are set on construction, while level
 * stays 0 until setLevel is called.
 */
package com.zenvavio.sikribo.model;

/**
 * A problem with its decrypted answer. isAnswered is 1 once answered, else 0.
 */
public class Problem {
	private final int id;
	private final String answer;
	private int isAnswered;
	private int level;

	public Problem(int id, String answer, String answerSize, int isAnswered) {
		this.id = id;
		this.answer = answer;
		this.isAnswered = isAnswered;
	}

	public int getId() {
		return id;
	}

	public String getAnswer() {
		return answer;
	}

	/**
	 * Returns an int, not a boolean; LevelItemFragment compares it to 1.
	 */
	public int isAnswered() {
		return isAnswered;
	}

	public void setAnswered(int isAnswered) {
		this.isAnswered = isAnswered;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
