/*
 * Runs one race in a GL view with a 2D overlay, and handles pause, resume, restart, next-race and
 * return-to-menu requests that arrive as Messages through handleMessage. onCreate sends the user
 * to MainActivity when MainActivity.mProcessLive is false. Otherwise it sets the layout, creates
 * the GameViewManager singleton, installs the shader locator and starts the game. The first drawn
 * frame then dismisses the preloader and shows the 2D and start views. Pausing and resuming pair
 * the game controller with AudioPlayer and wake threads waiting on the Start class monitor.
 * Leaving a race finishes this activity through prepareRetrun before a menu activity starts, and
 * the offer dialogs record purchases in the "config" SharedPreferences.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.components.Preloader;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneSwitcher;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.framework.GameFactory;
import com.belletra.jsbc.components.AppPreloader;
import com.belletra.jsbc.components.AppSceneFactory;
import com.belletra.jsbc.components.AppSceneSwitcher;
import com.belletra.jsbc.components.MyShaderLocator;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.config.Game3DConfig;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.dialog.MyDialogGifts;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.game.Start;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.GLSLShader;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Random;

public class RaceActivity extends GameActivity {
	/**
	 * Static reference to the running race activity; set in onCreate, cleared by prepareRetrun,
	 * and used as the context for the UMGameAgent event in the libao purchase handler.
	 */
	public static Activity activity;
	public static final String GAME_NAME = "CAR";

	/**
	 * Set true by onPause and read by onWindowFocusChanged, so the start-view lock is released
	 * only when focus returns after a real activity pause.
	 */
	public static boolean mActivityPause = false;
	
	/**
	 * Item type codes for updateItemNum; ITEM_TYPE_ALL expands into the four single types there.
	 */
	public static final int ITEM_TYPE_ALL = 0;
	public static final int ITEM_TYPE_SPEED = 1;
	public static final int ITEM_TYPE_MISSILE = 2;
	public static final int ITEM_TYPE_MINE = 3;
	public static final int ITEM_TYPE_BAOZOU = 4;
	/**
	 * Values of msg.arg1 for MSG_PAUSE_GAME, choosing whether the pause dialog is shown.
	 */
	public static final int MSG_ARG_SHOW_PAUSE_MENU = 1;
	public static final int MSG_ARG_DONT_SHOW_PAUSE_MENU = 0;
	
	/**
	 * Message codes accepted by handleMessage; any other msg.what makes it throw.
	 */
	public static final int MSG_PAUSE_GAME = 3400;
	public static final int MSG_RESUME_GAME = 3401;
	public static final int MSG_RESTART_GAME = 3402;
	
	public static final int MSG_BUY_LIBAO = 3300;
	
	public static final int MSG_ENTRY_RACE = 3503;
	
	public static final int MSG_RETURN_TO_SECLECT_MAP = 3500;
	public static final int MSG_RETURN_TO_ENCHANCE_CAR = 3501;
	public static final int MSG_RETURN_TO_SECLECT_CAR = 3502;

	private int index = 0;
	
	/**
	 * Set by prepareRetrun; once true, handleMessage drops every message so nothing resumes or
	 * restarts a race on a finishing activity.
	 */
	private boolean mIsFinishing = false;

	/**
	 * Left empty without calling super, so pressing back does nothing here.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDrawFirstFrame() {
		super.onDrawFirstFrame();
		WLog.d("on draw first frame");
		// View.post queues the work on the UI thread, where the preloader and the 2D views can be
		// changed.
		getGame().getView().post(new Runnable() {

			@Override
			public void run() {
				AppPreloader.dismiss();
				show2DView();
				showStartView();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ZLog.d("view2d", "onWindowFocusChanged: " + hasFocus);
		// Focus gained without a preceding onPause does not touch the lock; only the return from a
		// paused activity does.
		if (mActivityPause && hasFocus) {
			ZLog.d("view2d", "onWindowFocusChanged: from activity pause");
			releaseStartViewLock();
			mActivityPause = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected GameConfig getGameConfig() {
		return new Game3DConfig();
	}

	@Override
	protected String getGameName() {
		return GAME_NAME;
	}

	@Override
	protected Preloader getGamePreloader() {
		return new AppPreloader();
	}

	@Override
	protected SceneFactory getSceneFactory() {
		return new AppSceneFactory();
	}

	@Override
	protected SceneSwitcher getSceneSwitcher() {
		return new AppSceneSwitcher();
	}

	@Override
	protected void handleMessage(Message msg) {
		// Ignore late messages once a return to a menu has begun.
		if (mIsFinishing) {
			return;
		}
		switch (msg.what) {
		case MSG_PAUSE_GAME: {
			WLog.d("pause game 1");
			System.out.println("MSG_PAUSE_GAME -------- msg.arg1 = "
					+ msg.arg1);
			pauseGame();
			// Only arg1 equal to MSG_ARG_SHOW_PAUSE_MENU shows the dialog; any other value pauses
			// silently.
			if (msg.arg1 == MSG_ARG_SHOW_PAUSE_MENU) {
				GameViewManager.getInstance().showPauseDialog();
				WLog.d("show pause game menu");
			}
		}
			break;
			// Pauses, then opens the libao offer dialog, whose back and pay-result handlers call
			// resumeGame.
			case MSG_BUY_LIBAO: {
				WLog.d("pause game 1 and buy libao");
				System.out.println("MSG_PAUSE_GAME -------- msg.arg1 = "
						+ msg.arg1);
				pauseGame();
				libao();
				break;

			}
		case MSG_RESUME_GAME: {
			AudioPlayer.getSingleton().start();
			resumeGame();
			GameViewManager.getInstance().drawAgain(this);
		}
			break;
		// Resumes first, then forwards the restart to the game handler, resets the 2D overlay,
		// sets AppConfig.restart and shows the start view again, which may pop an offer dialog.
		case MSG_RESTART_GAME: {
			ReportHelper.isFirstRace = false;
			WLog.d("restart game 1");
			resumeGame();
			GameFactory.getGameHandler(GAME_NAME).sendMessage(MSG_RESTART_GAME,
					null);
			GameViewManager.getInstance().restart();
			AppConfig.restart = true;
			showStartView();
			break;
		}

		// Resumes the paused game before next() either restarts the scene on the next map or
		// leaves for map selection.
		case MSG_ENTRY_RACE: {
			resumeGame();
			next();
		}
			break;
		case MSG_RETURN_TO_SECLECT_MAP: {
			retunToSeclectMap(msg.arg1);
		}
			break;
		case MSG_RETURN_TO_SECLECT_CAR: {
			retunToSeclectCar();
		}
			break;

		case MSG_RETURN_TO_ENCHANCE_CAR: {
			retunToEnchanceCar();
		}
			break;
		default:
			throw new RuntimeException("undefined msg: " + msg.what);
		}
	}

	protected boolean hasAppProcessDie() {
		return !MainActivity.mProcessLive;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected void onAttachGameView(GLSurfaceView gameView) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.view_3d);
		rl.addView(gameView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WLog.d("RaceActivity: onCreate");
		ReportHelper.setActivityName(this);

		// When the flag shows the app process is not live, start MainActivity and end the process
		// with System.exit(0); super.onCreate is never reached on this path.
		if (hasAppProcessDie()) {
			WLog.d("process was killed by system! jump to MainActivity!");
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
			System.exit(0);
		} else {
			super.onCreate(savedInstanceState);
			// Fee needs the current activity as its context; onResume sets it again.
			Fee.getSingleton().setContext(this);

			activity = this;
			mIsFinishing = false;
			setContentView(R.layout.match_activity);

			GameViewManager.createSingleton(this);

			// Installed before startGame, so the locator reading from the app assets is in place
			// when the game starts.
			GLSLShader.setShaderLocator(new MyShaderLocator(getAssets()));

			startGame();
		}
	}

	@Override
	protected void onGameDestroy() {
		WLog.d("on game destroy");
		destroyAll();

	}

	@Override
	protected void onGamePause() {
		WLog.d("on game pause");

		GameController controller = getGame().getGameContext()
				.getGameController();
		// Return if already paused, so a second pause does not stack another pause dialog.
		if (controller.getGameState() == GameController.GameState.PAUSE) {
			return;
		}
		// if loding assets dont show menu.
		if (AppPreloader.isLoding()) {
			return;
		}

		pauseGame();
		GameViewManager.getInstance().showPauseDialog();
	}

	@Override
	protected void onGameResume() {
		// While assets are still loading, the render is left as is.
		if (!AppPreloader.isLoding()) {
			getGame().getGameContext().getGameController().resumeGameRender();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		ReportHelper.playPause();

		mActivityPause = true;
		
		Report.base.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportHelper.setActivityName(this);
		ReportHelper.playBegin();
		
		Report.base.onResume(this);
		Report.account.register(this);
		Fee.getSingleton().setContext(this);
	}

	@Override
	protected void onStop() {
		WLog.d("RaceActivity: onStop");
		Log.i("msg", "onStop");
		super.onStop();
	}

	private void destroy2DView() {
		GameViewManager.getInstance().release();
	}

	
	/**
	 * Clears the pause flag, tears down the race and the 2D overlay, then asks the VM to collect
	 * garbage.
	 */
	private void destroyAll() {
		mActivityPause = false;
		releaseAll();
		System.gc();
	}

	/**
	 * Shows a toast for the new track, sets GoldRace.GIVE_BIG_GOLD from PlayerInfo.mGoldGuide on
	 * gold tracks, rebuilds the 2D overlay singleton and restarts the current scene, which runs
	 * with the updated PlayerInfo.MAP_ID.
	 */
	private void entryNextRace() {
		if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
			Toast.makeText(this, "\u8fdb\u5165\u9ec4\u91d1\u8d5b\u9053", Toast.LENGTH_SHORT).show();
			if (PlayerInfo.mGoldGuide) {
				ZLog.d("view2d", "firset entry gold race, gen big gold");
				GoldRace.GIVE_BIG_GOLD = true;
			} else {
				ZLog.d("view2d", "not firset entry gold race");
				GoldRace.GIVE_BIG_GOLD = false;
			}
		} else {
			Toast.makeText(this, "\u8fdb\u5165\u7b2c" + PlayerInfo.MAP_ID + "\u8d5b\u9053",
					Toast.LENGTH_SHORT).show();
		}
		GameViewManager.getInstance().release();
		GameViewManager.createSingleton(this);
		getGame().getGameHandler().restartCurrentScene();
	}

	/**
	 * Picks the next map, records it, then asks Util.checkCanIntoThisRace; a result of 0 enters
	 * the race, and any other value is handed to SelectMap as its "state" extra.
	 */
	private void next() {

		int mapid = Util.getNextMapId();
		updateRecordMapId(mapid);

		int iret = Util.checkCanIntoThisRace(mapid);

		if (iret == 0) {
			entryNextRace();
		} else {
			retunToSeclectMapAndBuy(iret);
		}

	}

	private void pauseGame() {
		// Pauses the game loop and the audio together; resumeGame undoes both.
		getGame().getGameContext().getGameController().pauseGameInMainThread();
		AudioPlayer.getSingleton().pause();
	}

	/**
	 * Marks the activity finishing, clears the static reference, switches to the looping 2D music
	 * and calls finish(); callers start their target activity after this returns.
	 */
	private void prepareRetrun() {
		ReportHelper.isFirstRace = false;
		activity = null;
		mIsFinishing = true;
		AudioPlayer.getSingleton().play(R.raw.game_2d, true);
		finish();
	}

	private void releaseAll() {
		WLog.d("release all!");
		// The race itself is destroyed inside the listener, while the 2D overlay is released right
		// after this call returns.
		getGame().getGameContext()
				.getGameController()
				.destroyInMainThread(new GameController.DestroyListener() {

					@Override
					public void onDestroy() {
						WLog.d("entry destroy listener");
						RaceManager.destroyCurrentRace();
					}
				});

		WLog.d("destroy 2d view!");
		destroy2DView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Fee.getSingleton().setDestroy(this);
		
	}

	/**
	 * Clears the pause flag and wakes every thread waiting on the Start class monitor. This is
	 * called on resume and after focus returns.
	 */
	private void releaseStartViewLock() {
		// notifyAll requires holding the Start.class monitor, so the flag change and the wake-up
		// happen under the same lock.
		synchronized (Start.class) {
			mActivityPause = false;
			WLog.d("notify RaceActivity");
			Start.class.notifyAll();
		}
	}

	/**
	 * Restarts audio and the game loop, then wakes waiters on the start-view lock.
	 */
	private void resumeGame() {
		AudioPlayer.getSingleton().start();
		WLog.d("resume game 1");
		getGame().getGameContext().getGameController()
				.resumeGameInMainThread();

		releaseStartViewLock();

		mActivityPause = false;

	}

	private void retunToEnchanceCar() {
		WLog.d("return to enchance car");
		prepareRetrun();
		Intent intent = new Intent(getApplicationContext(), CarStreng.class);
		intent.putExtra("index", PlayerInfo.CAR_ID);
		startActivity(intent);
	}

	private void retunToSeclectCar() {
		WLog.d("return to select car");
		prepareRetrun();
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		intent.putExtra("from", "" + PlayerInfo.CAR_ID);
		WLog.d("from 1 " + PlayerInfo.CAR_ID);
		startActivity(intent);
	}

	private void retunToSeclectMap(int arg1) {
		WLog.d("return to seclect map");
		prepareRetrun();

		Intent intent = new Intent(getApplicationContext(), SelectMap.class);
		// Opens map selection with needToBuyLibao set to true.
		intent.putExtra("needToBuyLibao", true);
		startActivity(intent);
	}

	private void retunToSeclectMapAndBuy(int iret) {
		prepareRetrun();

		Intent intent = new Intent(getApplicationContext(), SelectMap.class);
		// Passes the nonzero check result from next() to map selection as "state".
		intent.putExtra("state", iret);
		startActivity(intent);
	}

	private void show2DView() {
		Log.i("msg", "show2DView");
		GameViewManager.getInstance().show();
	}

	/**
	 * Pauses without the menu and shows the libao dialog. Back resumes. The buy button records an
	 * event, hides tv_libao and starts a "JingxiLibao" payment. A failure resumes; a success
	 * grants items and money, saves, refreshes counts, stores the bought flag and resumes.
	 */
	public void libao() {
		Handler3D.pauseGameWithoutMenu();
		MyDialogGifts.Builder builder = new MyDialogGifts.Builder(this, MyDialogGifts.JINGXI_LIBAO);
		builder.setBackButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				resumeGame();
			}
		});

		// Set up the buy button
		builder.setGiftGetButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMGameAgent.onEvent(activity, "surprise_2");
				findViewById(R.id.tv_libao).setVisibility(View.GONE);
				Fee.getSingleton().payLibao("JingxiLibao", new PayResult() {
					@Override
					public void payFail(Context context, int result) {
						super.payFail(context, result);
						resumeGame();
					}
					@Override
					public void paySuccess() {
						// Grants two of each of speed-up, mine and baozou, e.g. 3 speed-ups become
						// 5.
						PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()
								+ 2);
						PlayerInfo.setItemMine(PlayerInfo.getItemMine()
								+ 2);
						PlayerInfo.setItemBaozou(PlayerInfo.getItemBaozou()
								+ 2);

						Fee.PayItem item = Fee.getSingleton().getPayItem(
								"JingxiLibao");
						// The 120000 money bonus and the save depend on Fee knowing the pay item,
						// e.g. 5000 becomes 125000; the items above are granted either way.
						if (null != item) {
							PlayerInfo
									.setMoney(PlayerInfo
											.getMoney()
											+ 120000);
							Init.save(getApplicationContext());
						}

						updateItemNum(ITEM_TYPE_ALL);

						// This flag is read by showStartView to choose which offer to show.
						SharedPreferences sp = getSharedPreferences("config",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("JingXiLibaoIsBuyed", true);
						edit.commit();
						resumeGame();
					}
				});
			}
		});

		builder.create().show();

	}

	/**
	 * Redraws the on-screen item counts; the speed and baozou layouts are emptied before
	 * Util.showNum draws the number.
	 */
	private void updateItemNum(int type) {
		switch (type) {

		case ITEM_TYPE_ALL:
			updateItemNum(ITEM_TYPE_SPEED);
			updateItemNum(ITEM_TYPE_MISSILE);
			updateItemNum(ITEM_TYPE_MINE);
			updateItemNum(ITEM_TYPE_BAOZOU);
			break;

		case ITEM_TYPE_SPEED:
			ViewGroup layout_prop1 = (ViewGroup) findViewById(R.id.game_prop1_layout_num);
			layout_prop1.removeAllViews();
			int num_prop1 = PlayerInfo.getItemSpeedUp();
			Util.showNum(layout_prop1, this, num_prop1, 0);
			// A nonzero count turns the light on and hides its "no" variant; a zero count leaves
			// both as they were.
			if(num_prop1!=0){
				findViewById(R.id.game_prop1_light).setVisibility(View.VISIBLE);
				findViewById(R.id.game_prop1_light_no).setVisibility(View.INVISIBLE);
			}

			break;

		case ITEM_TYPE_MISSILE:
			ViewGroup layout_prop2 = (ViewGroup) findViewById(R.id.game_prop2_layout_num);

			int num_prop2 = PlayerInfo.getItemMissile();
			Util.showNum(layout_prop2, this, num_prop2, 0);
			if(num_prop2!=0){
				findViewById(R.id.game_prop2_light).setVisibility(View.VISIBLE);
				findViewById(R.id.game_prop2_light_no).setVisibility(View.INVISIBLE);
			}
			break;


		case ITEM_TYPE_MINE:
			ViewGroup layout_prop3 = (ViewGroup) findViewById(R.id.game_prop3_layout_num);

			int num_prop3 = PlayerInfo.getItemMine();
			Util.showNum(layout_prop3, this, num_prop3, 0);
			if(num_prop3!=0){
				findViewById(R.id.game_prop3_light).setVisibility(View.VISIBLE);
				findViewById(R.id.game_prop3_light_no).setVisibility(View.INVISIBLE);
			}
			break;

		case ITEM_TYPE_BAOZOU:
			ViewGroup layout_prop4 = (ViewGroup) findViewById(R.id.game_prop4_layout_num);
			layout_prop4.removeAllViews();
			int num_prop4 = PlayerInfo.getItemBaozou();
			Util.showNum(layout_prop4, this, num_prop4, 0);
			if(num_prop4!=0){
				findViewById(R.id.game_prop4_light).setVisibility(View.VISIBLE);
				findViewById(R.id.game_prop4_light_no).setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Unknown item type codes throw.
			throw new RuntimeException("\u9053\u5177id\u9519\u8bef");
		}
	}

	/**
	 * Shows the start view, then outside gold races offers a dialog one time in three.
	 */
	private void showStartView() {
		GameViewManager.getInstance().showStartView();
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean VIPLibaoIsBuyed = sp.getBoolean("VIPLibaoIsBuyed", false);
		boolean isBuy = sp.getBoolean("JingXiLibaoIsBuyed", false);
		boolean goldRace = Util.isGoldRace(PlayerInfo.MAP_ID);
		Random random = new Random();
		
		if (!goldRace) {
		if(random.nextInt(3) == 0){
			// Neither offer bought: a coin flip picks VIP or libao. Otherwise VIP is shown while
			// it is unbought, else libao, e.g. VIP bought and libao unbought gives libao.
			if (VIPLibaoIsBuyed == false && isBuy == false) {

				if (random.nextInt(2) == 0) {
					libaoVIP();
					return;
				}
				libao();

			} else {

				if (VIPLibaoIsBuyed == false) {
					libaoVIP();
					return;
				}
				libao();
			}
		}
		}
	}

	/**
	 * Maps speed, missile and mine codes to names; ITEM_TYPE_ALL, ITEM_TYPE_BAOZOU and any other
	 * code throw.
	 */
	private String itemTypeToName(int type) {
		String s;
		switch (type) {

		case ITEM_TYPE_SPEED:
			s = "SpeedUp";
			break;
		case ITEM_TYPE_MISSILE:
			s = "Missile";
			break;
		case ITEM_TYPE_MINE:
			s = "Mine";
			break;

		default:
			throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b\uff1a" + type);
		}
		return s;
	}

	public void libaoVIP() {
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Checks the stored flag again, so once the VIP offer is bought no dialog and no pause
		// happen.
		boolean VIPLibaoIsBuyed = sp.getBoolean("VIPLibaoIsBuyed", false);
		if (VIPLibaoIsBuyed == false) {
			Handler3D.pauseGameWithoutMenu();
			MyDialogGifts.Builder builder = new MyDialogGifts.Builder(this, MyDialogGifts.VIP_LIBAO);
			builder.setBackButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					resumeGame();
				}
			});

			// Set up the buy button
			builder.setGiftGetButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same flow as libao: failure resumes, success adds money when the pay item is
					// known, saves, stores VIPLibaoIsBuyed and resumes.
					Fee.getSingleton().payLibao("VipLibao",new PayResult() {
						@Override
						public void payFail(Context context, int result) {
							super.payFail(context, result);
							resumeGame();
						}
						@Override
						public void paySuccess() {
							Fee.PayItem item = Fee.getSingleton().getPayItem(
									"VipLibao");
							if (null != item) {
								// Adds 10888888 to the current money, e.g. 1000 becomes 10889888.
								PlayerInfo
										.setMoney(PlayerInfo
												.getMoney()
												+ 10888888);
								Init.save(getApplicationContext());
							}
							SharedPreferences sp = getSharedPreferences(
									"config", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("VIPLibaoIsBuyed", true);
							edit.commit();
							resumeGame();
						}
					});
				}
			});

			builder.create().show();
		}
	}

	/**
	 * Stores the map id and advances GALLERY_ID by one, wrapping at the last index of
	 * Init.ALL_MAP; with 5 maps, 2 becomes 3 and 4 becomes 0.
	 */
	private void updateRecordMapId(int mapid) {
		
			PlayerInfo.MAP_ID = mapid;
			if(PlayerInfo.GALLERY_ID==Init.ALL_MAP.size()-1){
				PlayerInfo.GALLERY_ID=0;
			}else{
				PlayerInfo.GALLERY_ID=PlayerInfo.GALLERY_ID+1;
			}

			
	
	}
}
