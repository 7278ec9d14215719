package com.zenvavio.sikribo.model;

import com.zenvavio.sikribo.R;

/**
 * One picture of a level's grid. numbering is the 1-based place of the problem in its level.
 */
public class LevelItem {
	/**
	 * Level backgrounds by numbering - 1.
	 */
	public static int[] backgrounds = { R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3, R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3, R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3, R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3, R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3, R.drawable.bg_soal_1, R.drawable.bg_soal_2,
			R.drawable.bg_soal_3 };

	public int id;
	public int level;
	public int numbering;
	public String assetPath;
	public boolean isAnswered;
	public int smallBackgroundResource;
}
