/*
 * Holds shared constant tables for every implementing class: per-car stat rows, car prices,
 * per-level tuning rows and reward amounts, each built once when the interface is initialized.
 */
package unnamed;

public interface GameConfig {
	int[][] carStats = initCarStats();
	int[] carPrices = initCarPrices();
	/**
	 * Each level row has six entries. TrackManager reads index 0 as updates between road shifts, 1
	 * as pieces added per shift, 3 as updates between lane-frame flips, and 4 as new pieces
	 * between bend changes.
	 */
	int[][] levelParams = { { 3, 1, 100, 3, 10, 10 }, { 3, 1, 80, 5, 10, 10 },
			{ 3, 1, 80, 4, 9, 10 }, { 3, 1, 70, 3, 9, 10 },
			{ 2, 1, 70, 2, 8, 10 }, { 2, 1, 70, 2, 8, 10 },
			{ 1, 2, 70, 1, 7, 10 }, { 1, 2, 70, 1, 7, 10 },
			{ 1, 2, 60, 1, 6, 10 }, { 1, 3, 60, 1, 5, 10 } };
	int[] rewardValues = initRewardValues();

	static int[][] initCarStats() {
		return new int[][] { { 5, 2, 3, 1, 15 }, { 6, 3, 5, 4, 20 },
				{ 6, 4, 5, 5, 25 }, { 8, 7, 8, 7, 30 }, { 8, 10, 8, 9, 35 },
				{ 10, 10, 10, 10, 40 } };
	}

	static int[] initCarPrices() {
		int[] arr = new int[6];
		arr[1] = 250000;
		arr[2] = 830000;
		arr[3] = 2000000;
		arr[4] = 23000000;
		arr[5] = 50000000;
		return arr;
	}

	static int[] initRewardValues() {
		int[] values = new int[10];
		values[0] = 5000; 
		values[1] = 10000; 
		values[2] = 15000;
		values[3] = 20000;
		values[4] = 25000;
		values[5] = 30000;
		values[6] = 35000; 
		values[7] = 40000; 
		values[8] = 100000; 
		values[9] = 3000;
		

		return values;
	}
}
