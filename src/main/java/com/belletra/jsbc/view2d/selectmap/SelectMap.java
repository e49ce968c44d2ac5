/*
 * Runs the map selection screen: a cover-flow of maps sets the shared PlayerInfo.GALLERY_ID and
 * MAP_ID, and update() then redraws either the normal-race panel (best time, three rewards, lock,
 * medal) or the gold-race panel (completion state and cooldown countdown). A background
 * UpdateGoldTimeThread is told the current map id on each selection and refreshes the countdown
 * once a second. The next button leads to the race, a ticket purchase, a notice dialog or a map
 * purchase, depending on Util.checkIsHasMap and Util.checkIsSuccess. back() and entryGame() stop
 * the thread and set mHasDestroyed before leaving, and onDestroy does the same.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogGifts;
import com.belletra.jsbc.view2d.dialog.MyDialogMapGoldDisEntryNotive;
import com.belletra.jsbc.view2d.dialog.MyDialogTops;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.analytics.game.UMGameAgent;

public class SelectMap extends BaseActivity implements OnListener {
	
	private CoverFlow mCoverFlow;
	private boolean mHasDestroyed;
	/**
	 * Created at the end of onCreate because its constructor looks up countdown views that exist
	 * only after screenInit has set the layout.
	 */
	private UpdateGoldTimeThread mUpdateGoldTimeThread; 
	/**
	 * Overlay view chosen by the last update pass (lock, medal, question mark or countdown, or
	 * null); setOnMonitor hides and shows it when the touch state changes.
	 */
	private View m_showView ;
	private View iv_looktops;
	/**
	 * Last gold notice dialog; checked so that a second notice or a ticket purchase is not started
	 * while it is still showing.
	 */
	private Dialog mDialog;
	private Dialog m_buymap_dialog;
	
	/**
	 * Added to the player's money by openMap after a successful map purchase, and reported as the
	 * reward amount in buyMap.
	 */
	private static final int GIVING_GOLD_WHEN_BUY_MAP = 1500000;  // 购买地图赠送的金币
	
	
	@Override
	public void back(View view) {
		back();
	}
	
	@Override
	public void next(View view) {
		// checkIsHasMap returns -1 when the selected map cannot be entered; for gold maps 0 means
		// the cooldown has ended and a positive value means it is still running, so this branch
		// order chooses between race, ticket purchase and notices.
		if (Util.checkIsHasMap( PlayerInfo.MAP_ID) != -1) {
			if (Util.isGoldRace(PlayerInfo.MAP_ID)) {
				UMGameAgent.onEvent(this, "goldtrack_1");
				// A gold map that has not been completed cannot be raced; it only shows a notice.
				if (Util.checkIsSuccess( PlayerInfo.MAP_ID)) {
					if (Util.checkIsHasMap( PlayerInfo.MAP_ID) == 0) {  // 黄金赛车可进入时间到时，进入
						// The race reads this flag to decide whether to give the large gold
						// reward; here it follows PlayerInfo.mGoldGuide, while a bought ticket
						// always sets it true.
						if(PlayerInfo.mGoldGuide){
							GoldRace.GIVE_BIG_GOLD = true;
						}else{
							GoldRace.GIVE_BIG_GOLD = false;
						}
						entryGame();
					} else {
						noticeDialogGoldTimeDisEntry();  // 黄金赛车未到进入时间时，提醒可进入时间
					}
					
				} else {
					noticeDialogGoldDisEntryNotive();
				}
			} else {	// 不是黄金赛车，直接进入
				entryGame();
			}
			
		}  else {	// 要进入的地图不可进入
			showDialogMapClick();
			
		}
	}
	
	@Override
	public void onBackPressed(){
		back();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Map data is read first because the selection listener, update() and the timer thread all
		// look up entries for PlayerInfo.MAP_ID.
		Init.ReadMap(getApplicationContext());
		// Must come before every findViewById below, since it sets the layout and fetches the
		// cover-flow.
		screenInit();
		mCoverFlow.setFadingEdgeLength(0);
		mCoverFlow.setHorizontalFadingEdgeEnabled(false);
		mCoverFlow.setHorizontalScrollBarEnabled(false);
		mCoverFlow.setAdapter(new ImageAdapter(this));
		ImageAdapter coverImageAdapter = new ImageAdapter(this);
		mCoverFlow.setAdapter(coverImageAdapter);
		// Restores the position the listener below saved in PlayerInfo.GALLERY_ID, so returning to
		// this screen reopens the last chosen map.
		mCoverFlow.setSelection(PlayerInfo.GALLERY_ID);
		mCoverFlow.setAnimationDuration(100);
		// May open a purchase or notice dialog that the caller requested through the intent's
		// state extra.
		showWinDow();
	        iv_looktops = findViewById(R.id.iv_looktops);
		mCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Ignores selections that arrive after back() or entryGame() have started
						// leaving the screen.
						if (!mHasDestroyed) {
							SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);  // 自定义的选择声音
							PlayerInfo.GALLERY_ID = position;  // 保存先前选中的图像的ID
							// GALLERY_ID is the cover-flow position and MAP_ID the converted map
							// id; the rest of the screen reads MAP_ID.
							PlayerInfo.MAP_ID = Util.galleryID2MapID(position);
							String tops = Init.ReadTop(SelectMap.this, PlayerInfo.MAP_ID);
							// The leaderboard button is shown only when Init.ReadTop returns
							// stored results for this map.
							if(tops==null){
								iv_looktops.setVisibility(View.INVISIBLE);
							}else{
								iv_looktops.setVisibility(View.VISIBLE);
							}
							mUpdateGoldTimeThread.setCurrentMapId(PlayerInfo.MAP_ID);
							// Points the background countdown at the new map, then redraws the
							// panel for it.
							update();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mCoverFlow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (PlayerInfo.GALLERY_ID != position) {

						}
					}
				});
		showMoney();
		mCoverFlow.setOnTouchStateListener(this);
		mUpdateGoldTimeThread = new UpdateGoldTimeThread(this);	// 更新黄金赛车时间的线程
		mUpdateGoldTimeThread.start();
		// The starter pack offer is checked last, after the screen is fully built.
		initLibao();
	}
		
	/**
	 * 新玩家初始化超爽礼包
	 */
	private void initLibao(){
		// A missing extra defaults to false, so the offer dialog appears only when the caller asks
		// for it.
		boolean needToBuyLibao = getIntent().getBooleanExtra("needToBuyLibao", false);
		if(needToBuyLibao){
			MyDialogGifts.Builder giftsDialog_Builder = new MyDialogGifts.Builder(this, MyDialogGifts.CHAOSHUANG_LIBAO);
			giftsDialog_Builder.setBackButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			giftsDialog_Builder.setGiftGetButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Fee.getSingleton().payLibao("ChaoshuangLibao", new PayResult() {
						@Override
						public void paySuccess() {
							// Each of the four item counts rises by 99; for example, 3 missiles
							// become 102.
							PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + 99);
							PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + 99);
							PlayerInfo.setItemMine(PlayerInfo.getItemMine() + 99);
							PlayerInfo.setItemBaozou(PlayerInfo.getItemBaozou() + 99);
							Fee.PayItem payItem = Fee.getSingleton().getPayItem("ChaoshuangLibao");
							// The money bonus and the save happen only when Fee knows the pay
							// item.
							if (payItem != null) {
								PlayerInfo.setMoney(PlayerInfo.getMoney() + 39999999);
								Init.save(getApplicationContext());
							}
							// runOnUiThread makes the money view update on the UI thread,
							// whichever thread runs this callback.
							runOnUiThread(new Runnable() {
								public void run() {
									showMoney();
								}
							});
						}
					});
				}
			});
			giftsDialog_Builder.create().show();
		}
		
	}
	
	
	@Override
	public void setOnMonitor(int touchState) {	// 触摸状态的回调
		// Nothing is toggled when the last update chose no overlay. Touch state 2 hides the
		// overlay and state 1 shows it again; other values leave it as it is.
		if (m_showView != null) {
			if (touchState == 2) {
				m_showView.setVisibility(View.GONE);
			}
			if (touchState == 1) {
				m_showView.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop, which exits after its current one-second sleep.
		mUpdateGoldTimeThread.destroy();
		mHasDestroyed = true;
	}
	
	@Override
	protected void onPause() {
		// back() sets Init.Voice true just before finishing, so music keeps playing across the
		// move to SelectCar, while any other pause stops it. The flag is reset so that it applies
		// only once.
		if (!Init.Voice) {
			AudioPlayer.getSingleton().pause();
		}
		Init.Voice = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Music that is already playing is not restarted.
		if(!AudioPlayer.getSingleton().isPlaying()){	// 如果此时还没有音乐播放，就播放背景音乐
			AudioPlayer.getSingleton().play(R.raw.game_2d, true);  
			AudioPlayer.getSingleton().start();
		}
		super.onResume();
	}

	protected void update() {
		if(Util.isGoldRace(PlayerInfo.MAP_ID)){  //  当前选中地图是黄金赛车
			updateGoldRace();
		}else{
			updateNormalRace();	// 普通地图的相关界面
		}
	}
	
	private void back(){
		// Stops the selection listener and the countdown thread before launching SelectCar.
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		Intent it = new Intent(getApplicationContext(), SelectCar.class);
		startActivity(it);
		Init.Voice = true;
		finish();
	}
	
	private void buyGoldRaceTicket(){	// 购买黄金赛车门票
			Fee.getSingleton().pay("GoldRaceTicket", new PayResult() {	// GoldRaceTicket是计费点
																
				@Override
				public void paySuccess() {
					// A bought ticket always grants the large gold reward, whatever mGoldGuide
					// holds.
					GoldRace.GIVE_BIG_GOLD = true;	//进入黄金赛车
					entryGame();
			}
		});
		
	}
	
	private void buyMap(final int mapIndex) {
		final String payCode = "Map";
		// Opens an analytics mission for the purchase; payFail and paySuccess below report its
		// failure or completion.
		Report.mission.onBegin("\u8d2d\u4e70\u5730\u56fe");
		Fee.getSingleton().pay(payCode, new PayResult() {

			@Override
			public void payFail(Context context, int failType) {
				super.payFail(context, failType);
				// failType 4 is reported with one reason string, and every other failure type with
				// another.
				if (failType == 4) {
					Report.mission.onFailed("\u8d2d\u4e70\u5730\u56fe", "\u53d6\u6d88\u8d2d\u4e70");
				} else {
					Report.mission.onFailed("\u8d2d\u4e70\u5730\u56fe", "\u8ba1\u8d39\u5931\u8d25");
				}
			}
			
			@Override
			public void paySuccess() {
				Report.mission.onCompleted("\u8d2d\u4e70\u5730\u56fe");
				// Map unlocking and the gold bonus happen in openMap; the reward is reported with
				// the same GIVING_GOLD_WHEN_BUY_MAP amount.
				openMap(mapIndex);	// 打开地图
				Report.pay.onReward(GIVING_GOLD_WHEN_BUY_MAP, "\u8d2d\u4e70\u5730\u56fe\u8d60\u9001");
			}
		});
	}
	
	private void dialogClickGoldRack(){
		// An uncompleted gold map gets the notice; a completed one still cooling down (value above
		// 0) goes to the ticket purchase; a completed one at 0 gets nothing here.
		if (Util.checkIsSuccess( PlayerInfo.MAP_ID)) {
			if(Util.checkIsHasMap(PlayerInfo.MAP_ID) > 0){  // 黄金赛车进入时间未到期
				noticeDialogGoldTimeDisEntry();
			}

		} else {
			noticeDialogGoldDisEntryNotive();
		}
	}
	
	private void dialogClickNromalRack(){
		// Only a map that checkIsHasMap reports as -1 is offered for purchase.
		if(Util.checkIsHasMap( PlayerInfo.MAP_ID) == -1){
			noticeDialogBuyMap( PlayerInfo.MAP_ID);
		}
	}

	private void entryGame() {
		// Same shutdown as back(): stop the callbacks and the countdown thread before starting the
		// race.
		mHasDestroyed = true;
		mUpdateGoldTimeThread.destroy();
		Intent it = new Intent(getApplicationContext(), RaceActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing RaceActivity in the
		// task instead of stacking another copy above them.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}
	
	// 购买地图，参数是地图索引
	private void noticeDialogBuyMap(final int mapIndex) {
		// No confirmation is shown; the payment flow starts at once.
		buyMap(mapIndex);
		
	}

	private void noticeDialogGoldDisEntryNotive() {
		// Skips building a new notice while the previous one is still on screen.
		if (mDialog == null || !mDialog.isShowing()) {
			MyDialogMapGoldDisEntryNotive.Builder myDialogMapGoldDisEntryNotive_Builder = new MyDialogMapGoldDisEntryNotive.Builder(
				this);
			myDialogMapGoldDisEntryNotive_Builder
				.setNegativeButton(new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			// Stored in mDialog so that later notices and ticket purchases can check whether it is
			// showing.
			mDialog = myDialogMapGoldDisEntryNotive_Builder.create();
			mDialog.show();
		}
		
	}
	
	private void noticeDialogGoldTimeDisEntry(){
		// Starts the ticket purchase, but only while no dialog held in mDialog is showing.
		if (mDialog == null || !mDialog.isShowing()) {
			buyGoldRaceTicket();
		}
	}
	
	private void openMap(int mapIndex) {  // 解锁全部地图
		// Money and save happen only when Util.unLockAllMap reports success; for example, a
		// balance of 200000 becomes 1700000.
		if(Util.unLockAllMap ()){
			PlayerInfo.setMoney(PlayerInfo.getMoney() + GIVING_GOLD_WHEN_BUY_MAP);  // 购买成功后，奖励一定的金币	
			Init.save(getApplicationContext());
			// Posting to the decor view runs updateLock on the UI thread, because this is reached
			// from the payment callback.
			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					updateLock();  //更新地图的状态
				}
			});
		}
	}
	
	private void screenInit() {
		this.setContentView(R.layout.select_map);
		mCoverFlow = (CoverFlow) this.findViewById(R.id.coverflow);
		mCoverFlow.setSpacing(150);
	}
	
	public void lookTops(View v){
		MyDialogTops.Builder topsDialog_Builder = new MyDialogTops.Builder(this);
		topsDialog_Builder.setBackButton(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 
			}
		});
		topsDialog_Builder.create().show();
	}

	private void showDialogMapClick(){
		// Reached from next() when checkIsHasMap returns -1.
		if(!Util.isGoldRace(PlayerInfo.MAP_ID)){
			dialogClickNromalRack();
		}else{
			dialogClickGoldRack();
		}
	}

	private void showGoldShouldView(){  // 显示黄金赛车相关的界面
		View gold_view = findViewById(R.id.gold_center);  //  黄金赛车底图
		ViewGroup normal_view = ((ViewGroup)findViewById(R.id.normal_center));  //  普通赛车底图 
		View ranking_view = findViewById(R.id.select_map_ranking);  //  名次奖牌
		// Hides the normal-race medal, panel and lock so that only the gold panel remains.
		ranking_view.setVisibility(View.GONE);
		normal_view.setVisibility(View.GONE);
		View hasLock = findViewById(R.id.select_map_map_lock);  //  锁
		hasLock.setVisibility(View.GONE);
		 
		// Uncompleted gold maps get the alternate background and hide the last-won gold; completed
		// ones show the amount from updateLastGetGold.
		if(!Util.checkIsSuccess( PlayerInfo.MAP_ID)){
			gold_view.setBackgroundResource(R.drawable.gold_center_text_2);  // 未完成的黄金赛车底图
			findViewById(R.id.gold_num).setVisibility(View.GONE);
		}else{
			updateLastGetGold();
			gold_view.setBackgroundResource(R.drawable.select_map_gold_center);  // 完成的黄金赛车底图
			findViewById(R.id.gold_num).setVisibility(View.VISIBLE);
		}
		gold_view.setVisibility(View.VISIBLE);
	}
	
	private void showMoney(){
		ViewGroup money = (ViewGroup)findViewById(R.id.money);
		Util.showNum(money,getApplicationContext(),PlayerInfo.getMoney(),1);
	}
		
	private void showNormalShouldView(){
		View gold_notive = findViewById(R.id.gold_center);
		ViewGroup normal_notive = ((ViewGroup)findViewById(R.id.normal_center));
		View wenhao = findViewById(R.id.select_map_gold_wenhao);
		View gold_time = findViewById(R.id.show_gold_time);
		View gold_img = findViewById(R.id.gold_num);  // 上次获得的金币数量
		// Hides every gold-race view that updateGoldRace may have shown, so that switching away
		// from a gold map leaves none behind.
		gold_img.setVisibility(View.GONE);

		gold_time.setVisibility(View.GONE);
		gold_notive.setVisibility(View.GONE);
		wenhao.setVisibility(View.GONE);
		normal_notive.setVisibility(View.VISIBLE);
	}

	private void showWinDow(){	// 开窗口
		Bundle data = getIntent().getExtras();
		if(data!=null){
			// getInt returns 0 when the key is absent, so an intent without state opens no dialog;
			// state 1 offers the purchase of the current map.
			int state = data.getInt("state");
			switch(state){
			case 1:
				noticeDialogBuyMap( PlayerInfo.MAP_ID);
				break;			
			// 未完成黄金赛车
			case -1:
				noticeDialogGoldDisEntryNotive();
				break;
			// 黄金赛车冷却中
			case -2:
				noticeDialogGoldTimeDisEntry();
				break;			
			}
		}
	}
		
	@SuppressLint("UseValueOf")
	private void updateBestResult(){
		// For a normal map this value is shown as the best time; -1 marks a locked map.
		long best_time = Util.checkIsHasMap(PlayerInfo.MAP_ID);  // 本地图的最好成绩
		ImageView one = (ImageView) findViewById(R.id.select_map_map_time_1);
		ImageView two = (ImageView) findViewById(R.id.select_map_map_time_2);
		ImageView three = (ImageView) findViewById(R.id.select_map_map_time_3);
		ImageView four = (ImageView) findViewById(R.id.select_map_map_time_4);
		// A locked map shows a time of 0 instead of -1.
		if(best_time!= -1){
			Util.showTime(one, two, three, four, best_time,2);
		}else{
			Util.showTime(one, two, three, four, 0,2);
		}
	}
		
	private void updateFirstReward(){
		ViewGroup gold = (ViewGroup)findViewById(R.id.select_map_one_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 1);
		// A negative reward is treated as a bad map index and stops the screen with an exception;
		// the second and third rewards follow the same rule.
		if (reward<0) {
			throw new RuntimeException("地图索引错误！");
		}else{
			Util.showNum(gold,getApplicationContext(), reward,1);
		}
	}
			
	private void updateGoldRace(){
		View wenhao = findViewById(R.id.select_map_gold_wenhao);  // 问号
		if(!Util.checkIsSuccess( PlayerInfo.MAP_ID)){  // 当前选中的黄金赛车未完成
			wenhao.setVisibility(View.VISIBLE);
			findViewById(R.id.show_gold_time).setVisibility(View.GONE);
			m_showView = wenhao;

		}else{
			wenhao.setVisibility(View.GONE);
			View gold_text = findViewById(R.id.select_map_gold_text);  // 几个字
			if(Util.checkIsHasMap( PlayerInfo.MAP_ID) == 0){  // 黄金赛车达到可进入时间
				gold_text.setBackgroundResource(R.drawable.select_map_can_gold_text);  // 马上就可进入啦
			}else{
				gold_text.setBackgroundResource(R.drawable.select_map_gold_counddown_text);  // 重新挑战！冷却中
			}
			View gold_all_time = findViewById(R.id.show_gold_time);  // 黄金赛车倒计时
			gold_all_time.setVisibility(View.VISIBLE);
			m_showView = gold_all_time;
			// Draws the countdown at once instead of waiting up to a second for the background
			// loop; updateGoldTime is synchronized because both threads call it.
			mUpdateGoldTimeThread.updateGoldTime(PlayerInfo.MAP_ID);

		}
		// Runs after m_showView is chosen and sets the shared views that both branches need.
		showGoldShouldView();
	}

	private void updateLastGetGold(){
		ViewGroup gold = (ViewGroup) this.findViewById(R.id.gold_num);
		long num = 0;
		// Only maps 50, 51 and 52 have a stored last gold amount; any other id shows 0.
		switch(PlayerInfo.MAP_ID){
		case 50:
			num = PlayerInfo.mLastGetGoldNumRack50;
			break;
		case 51:
			num = PlayerInfo.mLastGetGoldNumRack51;
			break;
		case 52:
			num = PlayerInfo.mLastGetGoldNumRack52;
			break;
		}
		Util.showNum(gold, getApplicationContext(), num, 1);
	}
	
	private void updateLock(){
		View hasLock = findViewById(R.id.select_map_map_lock);  // 锁
		if(Util.checkIsHasMap( PlayerInfo.MAP_ID) == -1){  // 地图未解锁
			hasLock.setVisibility(View.VISIBLE);
			m_showView = hasLock;
		}else{
			hasLock.setVisibility(View.GONE);
			m_showView = null;
		}
	}
	
	private void updateNormalRace(){
		updateBestResult();
		updateFirstReward();
		updateSecondReward();
		updateThirdReward();
		// Order matters: updateLock and updateRanking both set m_showView, and the value kept is
		// updateRanking's (the medal or null).
		updateLock();
		updateRanking();  // 名次
		showNormalShouldView();

	}
		
	private void updateRanking(){  // 显示名次
		// A locked map keeps ranking 0, which falls to the default branch and hides the medal.
		int ranking=0;
		if(Util.checkIsHasMap( PlayerInfo.MAP_ID) != -1){
			ranking = Util.returnMapRanking(PlayerInfo.MAP_ID);
		}
		View iv = findViewById(R.id.select_map_ranking);
		m_showView = iv;
		switch(ranking){
		case 1:
			iv.setBackgroundResource(R.drawable.select_map_ranking_first);
			iv.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.select_map_ranking_second);
			iv.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.select_map_ranking_third);
			iv.setVisibility(View.VISIBLE);
			break;	
		default:
			iv.setVisibility(View.GONE);
			m_showView = null;
			break;
		}
	}
			
	private void updateSecondReward(){
		ViewGroup gold = (ViewGroup)findViewById(R.id.select_map_two_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 2);
		if (reward<0) {
			throw new RuntimeException("地图索引错误！");
		}else{
			Util.showNum(gold,getApplicationContext(), reward,1);	
		}
	}
		
	private void updateThirdReward(){
		ViewGroup gold = (ViewGroup)findViewById(R.id.select_map_three_money);
		int reward = Util.getMapReward(PlayerInfo.MAP_ID, 3);
		if (reward<0) {
			throw new RuntimeException("地图索引错误！");
		}else{
			Util.showNum(gold,getApplicationContext(), reward,1);	
		}
	}
	
	@Override
	public void store(View view) {  // 打开商店
		// Starts Store without finishing, so this screen stays on the back stack and its countdown
		// thread keeps running.
		Intent it = new Intent(getApplicationContext(), Store.class);
		startActivity(it);
	}
	
}
