/*
 * Drives the game activities under Robolectric by sending touches and key presses to their views,
 * then checks the sounds, vibration and sprite tiles that follow. touch scales a point in 480x800
 * camera units to the view's size, and tap, press and tapHole build on it. setUp makes every media
 * file 1 s long and records each player created; playing searches those players by asset to tell
 * whether a sound is running. idle advances only the main looper's clock, so checks on timers it
 * does not move wait with Thread.sleep instead.
 */
package org.garbetra.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.garbetra.babygames.utils.PrefsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// NO_ADS is static and kept between tests, so each test starts ad-free; a test that needs
		// ads turns it off itself.
		Settings.NO_ADS = true;
		// Every sound and tune here lasts 1 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps every player in creation order; a sound played twice leaves two entries.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Moves the main looper's clock by ms and runs what falls due, without sleeping the test
	 * thread.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger put down (and lifted) at a point of the 480x800 camera. */
	private static void touch(Activity game, int action, float x, float y) {
		// The content view's first child receives the event. Example: on a 960x1600 view, the
		// point (100, 100) is sent as (200, 200).
		View screen = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * screen.getWidth() / 480, y * screen.getHeight() / 800, 0));
	}

	private static void tap(Activity game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	private static void tap(Activity game, Sprite sprite) {
		tap(game, sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	private static void press(Activity game, int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The player of an asset, while it is playing; null when it is not. */
	private MediaPlayer playing(String asset) throws Exception {
		// Builds a DataSource from the asset file the way the shadow records it, then returns the
		// first recorded player with that source that is playing.
		DataSource source;
		try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
			source = DataSource.toDataSource(fd);
		}
		for (MediaPlayer player : players) {
			if (source.equals(shadowOf(player).getDataSource()) && player.isPlaying()) {
				return player;
			}
		}
		return null;
	}

	/** The tile a sprite shows; the games keep some of theirs in private classes. */
	private static int tile(Object sprite) {
		return ((TiledSprite) sprite).getCurrentTileIndex();
	}

	private long vibrated() {
		// Length in ms of the last vibration the shadow vibrator saw, or 0 if there was none.
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void carSoundsPlaysTheTouchedVehicleOnce() throws Exception {
		CarSounds game = Robolectric.setupActivity(CarSounds.class);
		// Taps the centre of the train sprite.
		tap(game, game.train);
		assertNotNull(playing("mfx/v_train.ogg"));
		assertNull(playing("mfx/v_car.ogg"));
		// Vibrates 1000 ms, because feedback is on when nothing has been saved.
		assertEquals(1000, vibrated());
		idle(120);
		assertEquals(2, game.train.getCurrentTileIndex());
		// A second tap during the animation changes nothing, and the tile is still 2.
		tap(game, game.train);
		assertEquals(2, game.train.getCurrentTileIndex());
		idle(800);
		assertFalse(game.train.isAnimationRunning());
		assertEquals(0, game.train.getCurrentTileIndex());
	}

	@Test
	public void carSoundsWithFeedbackOffDoesNotVibrate() throws Exception {
		// Saved before the activity is created.
		PrefsStore.saveFeedbackSettings(false, context);
		CarSounds game = Robolectric.setupActivity(CarSounds.class);
		tap(game, game.car);
		assertNotNull(playing("mfx/v_car.ogg"));
		assertEquals(0, vibrated());
	}

	@Test
	public void animalSoundsPlaysTheTouchedAnimalOnce() throws Exception {
		AnimalSounds game = Robolectric.setupActivity(AnimalSounds.class);
		// Index 2 in ANIMALS is the cat.
		AnimatedSprite cat = game.animals[2];
		tap(game, cat);
		assertNotNull(playing("mfx/cat.ogg"));
		assertNull(playing("mfx/cow.ogg"));
		idle(120);
		assertEquals(2, cat.getCurrentTileIndex());
		// Tapped while still animating, the cat keeps frame 2.
		tap(game, cat);
		assertEquals(2, cat.getCurrentTileIndex());
		idle(800);
		assertEquals(0, cat.getCurrentTileIndex());
	}

	@Test
	public void whackAMoleHitMoleIsHitOnceThenMoves() throws Exception {
		WhackAMole game = Robolectric.setupActivity(WhackAMole.class);
		int hole = hole(game);
		tapHole(game, hole);
		// Holds the hit sound's player so the second tap can be checked against it.
		MediaPlayer hit = playing("mfx/jack_noise.ogg");
		assertNotNull(hit);
		idle(100);
		tapHole(game, hole);
		// A position of at least 100 ms means the second tap did not restart the sound.
		assertTrue(hit.getCurrentPosition() >= 100);
		// The hit frames take 1 s; then the mole moves.
		idle(800);
		// The mole is in the same hole 900 ms after the hit, and has moved by 1200 ms.
		assertEquals(hole, hole(game));
		idle(300);
		assertNotEquals(hole, hole(game));
		// Tapping the old hole now hits nothing, so no hit sound plays.
		tapHole(game, hole);
		assertNull(playing("mfx/jack_noise.ogg"));
	}

	@Test
	public void whackAMoleUntouchedMoleLaughsAndHidesAfterThreeSeconds() throws Exception {
		WhackAMole game = Robolectric.setupActivity(WhackAMole.class);
		// Waits in real time; at 1.5 s the mole has not laughed yet.
		Thread.sleep(1500);
		assertNull(playing("mfx/laugh.ogg"));
		int hole = hole(game);
		// At 3.5 s in all, the laugh has started.
		Thread.sleep(2000);
		assertNotNull(playing("mfx/laugh.ogg"));
		idle(1100);
		assertNotEquals(hole, hole(game));
	}

	@Test
	public void whackAMoleHitLateInTheCountdownGivesTheNextMoleThreeSeconds() throws Exception {
		WhackAMole game = Robolectric.setupActivity(WhackAMole.class);
		// elapsed is read while the game runs, so the hit lands just after 2 s of the countdown.
		while (game.elapsed < 2000) {
			Thread.sleep(10);
		}
		tapHole(game, hole(game));
		// The third second passes during the hit frames.
		Thread.sleep(1100);
		// No laugh has come where the first countdown would have ended.
		assertNull(playing("mfx/laugh.ogg"));
		idle(1100);
		Thread.sleep(1500);
		// Still no laugh after the next mole has had about 2.6 s, less than its three.
		assertNull(playing("mfx/laugh.ogg"));
	}

	/** The hole the mole stands in: column hole % 2, row hole / 2. */
	private static int hole(WhackAMole game) throws Exception {
		// Reads the private field by reflection, so the test depends on its name.
		Field last = WhackAMole.class.getDeclaredField("lastRandomIndex");
		last.setAccessible(true);
		return last.getInt(game);
	}

	private static void tapHole(WhackAMole game, int hole) {
		// Example: hole 3 is column 1, row 1, and is tapped at (322, 389).
		tap(game, (hole % 2 + 1) * 160 + 2, (hole / 2 + 1) * 200 - 11);
	}

	@Test
	public void jackInTheBoxTurnsWhileHeldAndJumpsOutWhenTheTuneEnds() throws Exception {
		JackInTheBox game = Robolectric.setupActivity(JackInTheBox.class);
		// While the finger is down the music plays and the tiles advance; 300 ms in, tile 3 shows.
		touch(game, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(game.music.isPlaying());
		idle(300);
		assertEquals(3, tile(game.jack));
		// Lifting the finger stops the music, and the tile stays at 3.
		touch(game, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(game.music.isPlaying());
		idle(300);
		assertEquals(3, tile(game.jack));
		touch(game, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(game.music.isPlaying());
		// The 300 ms played before plus 750 ms now pass the 1 s tune. The jack noise then plays
		// and the vibration lasts 100 ms.
		idle(750);
		assertNotNull(playing("mfx/jack_noise.ogg"));
		assertEquals(100, vibrated());
		idle(250);
		// 250 ms later the jack shows tile 12.
		assertEquals(12, tile(game.jack));
	}

	@Test
	public void jackInTheBoxCopyJumpsOutWithinFourteenSecondsOfTheTune() throws Exception {
		// A 20 s tune for this test only; setUp sets 1 s again before the next test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		CopyOfJackInTheBox game = Robolectric.setupActivity(CopyOfJackInTheBox.class);
		touch(game, MotionEvent.ACTION_DOWN, 100, 100);
		// 15 s of looper time alone brings no jack noise; 1.5 s of real time afterwards does.
		idle(15000);
		assertNull(playing("mfx/jack_noise.ogg"));
		Thread.sleep(1500);
		assertNotNull(playing("mfx/jack_noise.ogg"));
	}

	@Test
	public void childLockKeepsTheGameUntilOneTwoThreeFour() {
		// Each round builds a fresh activity and runs the same sequence.
		for (int round = 0; round < 2; round++) {
			CarSounds game = Robolectric.setupActivity(CarSounds.class);
			// i1 and i4 are made only once the back key has been pressed.
			assertNull(game.i1);
			press(game, KeyEvent.KEYCODE_BACK);
			assertFalse(game.isFinishing());
			assertNotNull(game.i4);
			// 1, then 3: wrong, so the order starts over. The 1 counts as the finger goes down,
			// in the second game too.
			touch(game, MotionEvent.ACTION_DOWN, 32, 32);
			assertEquals(1, tile(game.i1));
			touch(game, MotionEvent.ACTION_UP, 32, 32);
			tap(game, 32, 768);
			assertEquals(0, tile(game.i1));
			tap(game, 32, 32);
			// Top-left, top-right, bottom-left: the first three points, in order.
			tap(game, 448, 32);
			tap(game, 32, 768);
			// Home between taps neither finishes the game nor resets the order.
			press(game, KeyEvent.KEYCODE_HOME);
			assertFalse(game.isFinishing());
			// The bottom-right tap completes the order, and the game finishes.
			tap(game, 448, 768);
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void burstTheBalloonsRiseBurstAndComeBackFromBelow() throws Exception {
		BurstTheBalloons game = Robolectric.setupActivity(BurstTheBalloons.class);
		Sprite balloon = game.balloons[0];
		// Balloon 0 starts at y 800; 3 s at 100 px/s brings it to 500.
		assertEquals(800, balloon.getY(), 0);
		idle(3000);
		assertEquals(500, balloon.getY(), 5);
		tap(game, balloon);
		assertNotNull(playing("mfx/burst.ogg"));
		// 150 ms into the 300 ms burst, tile 2 shows and the balloon stays where it was.
		idle(150);
		assertEquals(2, tile(game.balloons[0]));
		assertEquals(500, balloon.getY(), 5);
		idle(200);
		// The burst is over: tile 0 again, restarted from y 800 and risen at most 10 px since.
		assertEquals(0, tile(game.balloons[0]));
		assertTrue(balloon.getY() >= 790);
		// Up past the top, and in again from below.
		idle(10000);
		// It has gone past the top and restarted, so it is below 500 again.
		assertTrue(balloon.getY() > 500);
	}

	@Test
	public void backKeyWithTheLockOffWarnsThenLeaves() {
		PrefsStore.saveLockSettings(false, context);
		CarSounds game = Robolectric.setupActivity(CarSounds.class);
		// The first back press only shows the exit toast.
		press(game, KeyEvent.KEYCODE_BACK);
		assertFalse(game.isFinishing());
		assertEquals(context.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
		// After 1.1 s, a back press warns again instead of leaving.
		idle(1100);
		press(game, KeyEvent.KEYCODE_BACK);
		assertFalse(game.isFinishing());
		// A second press right after the first finishes the activity.
		press(game, KeyEvent.KEYCODE_BACK);
		assertTrue(game.isFinishing());
		// i1 stays null, so no lock was shown.
		assertNull(game.i1);
	}

	@Test
	public void backKeyPutsUpTheRateDialogOnItsCount() {
		PrefsStore.saveLockSettings(false, context);
		Settings.NO_ADS = false;
		// Writes the count straight into the shared preferences the app reads.
		context.getSharedPreferences(Settings.PREFS_NAME, 0).edit().putInt("saves", 11).commit();
		CarSounds game = Robolectric.setupActivity(CarSounds.class);
		press(game, KeyEvent.KEYCODE_BACK);
		// Lets the posted dialog show.
		idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.rate), shadowOf(dialog).getMessage());
		// The rate dialog takes the place of the exit toast, and the game stays open.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
	}
}
