/*
 * Declares achievement operations; increment, reveal, setSteps and unlock each come in a form
 * returning nothing and an Immediate form returning a Task, while the achievements intent and load
 * are Task-only.
 */
package app.games.api;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface AchievementsClient
{

	void increment(String achievementId, int numSteps);

	Task<Boolean> incrementImmediate(String achievementId, int numSteps);

	Task<Intent> getAchievementsIntent();

	/**
	 * The Task yields a LoadResult pairing the loaded data with a stale flag.
	 */
	Task<LoadResult> load(boolean forceReload);

	void reveal(String achievementId);

	Task<Void> revealImmediate(String achievementId);

	void setSteps(String achievementId, int numSteps);

	Task<Boolean> setStepsImmediate(String achievementId, int numSteps);

	void unlock(String achievementId);

	Task<Void> unlockImmediate(String achievementId);
}
