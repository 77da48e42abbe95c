/*
 * An invisible, non-hittable controller orb that owns six Flowers; its update drives their attacks
 * on a timeline only in hard mode. In hard mode, update shows timed messages, starts a first
 * attack after 9 seconds and calls scheduleNextWave every frame. Waves come from spawnQueue: the
 * head wave fires once the timer passes its value. Firing the last queued wave appends a new one,
 * so the queue never empties. Defeated flowers call checkDefeat, which ends the boss once all six
 * are defeated.
 */
package com.daldeno.pixiegame.game.effects;

import app.engine.MathUtils;
import app.engine.SoundManager;
import com.daldeno.pixiegame.game.EffectBuilder;
import com.daldeno.pixiegame.game.EffectCallback;
import com.daldeno.pixiegame.game.FlaggedFloat;
import com.daldeno.pixiegame.game.PooledTransform;
import com.daldeno.pixiegame.game.Assets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowerBoss extends Orb {

	private Flower currentFlower;
	private FlaggedFloat currentWave;
	private boolean hardMode = false;
	private boolean firstAttackStarted = false;
	private ArrayList<Flower> flowers = new ArrayList<Flower>();
	private ArrayList<Flower> freeFlowers = new ArrayList<Flower>();
	private int streak = 0;
	private boolean introShown = false, worseShown = false, hurryShown = false;
	private float timeLimit = 120;
	/**
	 * Flag for the next appended wave; it is passed to Flower.startAttack as isWeak.
	 */
	private Boolean nextSpecial = false;

	/**
	 * Entries are read as value (the timer time at which the wave fires) and flag (weak attack),
	 * and they are consumed from the head.
	 */
	private List<FlaggedFloat> spawnQueue = new ArrayList<FlaggedFloat>(
			Arrays.asList(new FlaggedFloat(17), new FlaggedFloat(22),
					new FlaggedFloat(27), new FlaggedFloat(32, true)));

	public FlowerBoss(float posX, float posY, boolean hardMode, EffectCallback world) {
		super(posX, posY, MathUtils.fromPercent(60), 0f, 0f, world);
		hittable = false;
		collidable = hardMode;
		hitPoints = 1;
		hitRadius = 30;
		score = 50;
		this.hardMode = hardMode;
		addFlower(1123, 813, false);
		addFlower(1760, 732, true);
		addFlower(1245, 526, true);
		addFlower(1580, 435, false);
		addFlower(1070, 276, true);
		addFlower(600, 110, false);
	}

	private void addFlower(float x, float y, boolean facingRight) {
		Flower flower = new Flower(MathUtils.fromPercent(x),
				MathUtils.fromPercent(y), facingRight, hardMode, this, world);
		flowers.add(flower);
		world.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT",
				flower, 73));
	}

	private int countAliveFlowers() {
		int count = 0;
		for (Flower flower : flowers) {
			if (!flower.isDefeated())
				count++;
		}
		return count;
	}

	private void spawnThorn() {
		world.onEffect(EffectBuilder.withTarget("SPAWN_ORB", this,
				PooledTransform.obtain(19, 0f)));
	}

	@Override
	public void update(float deltaTime) {
		advanceTimer(deltaTime);
		if (hardMode) {
			if (timer >= 46 && !introShown) {
				introShown = true;
				world.onEffect(EffectBuilder.withText("SHOW_TEXT", this,
						"What's up with those flowers?"));
				world.onEffect(EffectBuilder
						.withText("SHOW_TEXT", this, "They don't seem to harm you"));
			}

			if (timer >= timeLimit && !hurryShown) {
				hurryShown = true;
				world.onEffect(EffectBuilder.withText("SHOW_TEXT", this,
						"Hurry, you're taking too long!"));
			}
			if (timer >= timeLimit + 10 && !worseShown) {
				worseShown = true;
				world.onEffect(EffectBuilder.withText("SHOW_TEXT", this,
						"It's going to get worse now"));
			}

			if (timer > 9 && !firstAttackStarted) {
				firstAttackStarted = true;
				startAttack(true);
			}
			scheduleNextWave();
		}
		updateDeath(deltaTime);
	}

	public void startAttack(boolean noLife) {
		if (destroyed)
			return;
		for (Flower flower : flowers) {
			flower.reset();
		}
		SoundManager.playSoundOnce(noLife ? Assets.bushSound
				: Assets.shoutSound);

		// Pushing the pending wave 2 seconds later gives a pause after every restart;
		// scheduleNextWave fires it only once the timer passes the new value.
		currentWave.value += 2;
	}

	@Override
	public void render() {
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public void scheduleNextWave() {
		if (spawnQueue.size() > 0) {
			currentWave = spawnQueue.get(0);
			if (timer > currentWave.value) {
				currentFlower = pickFreeFlower();
				if (currentFlower != null) {
					// If every flower is charging, no flower attacks and streak stays unchanged,
					// but the wave is still consumed below.
					currentFlower.startAttack(currentWave.flag);
					if (currentWave.flag) {
						streak = 0;
					} else {
						streak++;
					}
				}
				if (spawnQueue.size() == 1) {
					// Four or more normal attacks in a row force a weak one. With two or three, a
					// weak one comes only when randomInt(0, 3) returns 3.
					nextSpecial = streak >= 4 ? true
							: (streak > 1 ? (MathUtils.randomInt(0, 3) == 3)
									: false);
					int aliveFlowers = countAliveFlowers();
					float maxDelay = 0f, minDelay = 0f;
					// Fewer live flowers give shorter gaps. For example, 4 alive gives 1.5 to 2.5
					// s, which halves to 0.75 to 1.25 s after the "worse" message. With none
					// alive, both delays stay 0.
					switch (aliveFlowers) {
					case 6:
					case 5:
						minDelay = 2f;
						maxDelay = 3f;
						break;
					case 4:
						minDelay = 1.5f;
						maxDelay = 2.5f;
						break;
					case 3:
						minDelay = 1f;
						maxDelay = 2f;
						break;
					case 2:
					case 1:
						minDelay = 0.5f;
						maxDelay = 1f;
						break;
					}
					if (worseShown) {
						minDelay /= 2;
						maxDelay /= 2;
					}
					float delay = minDelay + (maxDelay - minDelay)
							* (float) Math.random();
					// The new time is measured from the wave just fired, not from the current
					// timer, so a late frame does not shift the schedule.
					spawnQueue.add(new FlaggedFloat(
							currentWave.value + delay, nextSpecial));
				}
				spawnQueue.remove(0);
			}
		}
	}

	public Flower pickFreeFlower() {
		freeFlowers.clear();
		for (Flower flower : flowers) {
			if (!flower.isCharging())
				freeFlowers.add(flower);
		}
		if (freeFlowers.size() == 0)
			return null;
		int index = MathUtils.randomInt(0, freeFlowers.size() - 1);
		return freeFlowers.get(index);
	}

	/**
	 * Spawns a thorn on every call; the boss only dies once all flowers are dead.
	 */
	public void checkDefeat() {
		spawnThorn();
		for (Flower flower : flowers) {
			if (!flower.isDefeated())
				return;
		}

		// The boss marks itself destroyed directly, so any later startAttack call returns early.
		collidable = false;
		destroyed = true;
		world.onEffect(EffectBuilder.obtain("ORB_SHOTDOWN", this));
	}
}
