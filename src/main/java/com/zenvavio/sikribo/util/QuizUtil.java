package com.zenvavio.sikribo.util;

import com.zenvavio.sikribo.dao.LevelDao;

public class QuizUtil {

	/**
	 * Unlocks the level after the given one.
	 */
	public static void checkAndUnlockLevel(int level, LevelDao levelDao) {
		levelDao.setIsLocked(level + 1, 0);
	}
}
