package com.zenvavio.sikribo.util;

/**
 * Makes clues from an answer.
 */
public class ClueMaker {

	/**
	 * Shows the first half of the answer's characters and hides each later letter or digit as
	 * "_", keeping spaces: "BATMAN" gives "BAT___".
	 */
	public static String makeHalfClue(String answer) {
		StringBuilder clue = new StringBuilder(answer);
		for (int i = answer.length() / 2; i < answer.length(); i++) {
			if (Character.isLetterOrDigit(answer.charAt(i)))
				clue.setCharAt(i, '_');
		}
		return clue.toString();
	}
}
