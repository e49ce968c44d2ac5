/*
 * Counts down the gold-race cooldown for the selected map and draws it as six digit images: hours,
 * minutes and seconds. The loop reads the map id given through setCurrentMapId once a second. For
 * gold maps it recomputes the entry time as the stored last race time plus a 6-hour cooldown, or 3
 * hours with the VIP pack flag. Digits are drawn on the UI thread by posting to a view. The screen
 * also calls updateGoldTime directly, which is why it is synchronized; destroy() ends the loop.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;

/**
 * class for update gold time thread
 *
 */
class UpdateGoldTimeThread extends Thread {
	
	/**
	 * In milliseconds: 21,600,000.
	 */
	private static final long GOLD_RACE_REENTRY_TIME = 6 * 3600 * 1000;  //  黄金赛车不可进入的持续时间    6个小时
	
	private ImageView one;
	private ImageView two;
	private ImageView three;
	private ImageView four;
	private ImageView five;
	private ImageView six;
	
	private int mMapId;
	/**
	 * This flag is written by the UI thread and read in the loop, so it is volatile.
	 */
	private volatile boolean mRunning;
	private Activity mActivity;
	/**
	 * Absolute time in ms when the race reopens; written by calcEntryTime and read by
	 * calcLeftTime, both inside the synchronized updateGoldTime.
	 */
	private long mEntryTime = 0;
	
    public UpdateGoldTimeThread(Activity act){
    	// Views are looked up once here, so the activity's layout must already be set; missing
    	// views stay null and are checked before drawing.
    	one = (ImageView) act.findViewById(R.id.map_gold_one);
		two = (ImageView) act.findViewById(R.id.map_gold_two);
		three = (ImageView) act.findViewById(R.id.map_gold_three);
		four = (ImageView) act.findViewById(R.id.map_gold_four);
		five = (ImageView) act.findViewById(R.id.map_gold_five);
		six = (ImageView) act.findViewById(R.id.map_gold_six);
		
    	setName("updateGoldTimeThread");
    	this.mActivity = act;
    	mRunning = true;
    }
    
    /**
     * destroy the thread
     */
    public void destroy(){
    	mRunning = false;
    }
    
    @Override
     public void run(){
    	// After destroy() the loop ends on its next check, about one sleep later at most.
    	while(mRunning){
    		// Reads the id once so that the check and the update use the same value.
    		int mapId = mMapId;
    		if(Util.isGoldRace(mapId)){
    			this.updateGoldTime(mapId);
    		}
    		ThreadUtils.sleep(1000);
    	}
    	
    }
    
    /**
     * set current map id
     * @param mapId
     */
    public void setCurrentMapId(int mapId){
    	mMapId = mapId;
    }
    
    /**
     * update gold time
     * @param mapId
     */
    public synchronized void updateGoldTime(int mapId){
    	this.calcEntryTime(mapId);
    	long lefttime= this.calcLeftTime();
    	Log.d("goldrace_time","left time: " + lefttime);
		// Integer division truncates toward zero, so less than one second left also counts as
		// enterable.
		if (lefttime<= 0) {	//  黄金赛车可进入
			this.showGoldTime(0);
			 // Stores 0 for the map through Util.updateMapTime once the cooldown is over.
			 Util.updateMapTime(mapId, 0);
			 
		} else {	// 未达到进入可进入时间
			this.showGoldTime(lefttime);
		}
    }
    
    /**
     * calcalate entry gold race time
     * @param mapId
     */
   	private void calcEntryTime(int mapId){
	    long storedTime = this.getStoredTimeOfGoldRace(mapId);
	    SharedPreferences sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
	    boolean VIPLibaoIsBuyed = sp.getBoolean("VIPLibaoIsBuyed", false);
	    
	    long result =  GOLD_RACE_REENTRY_TIME;                
	    if(VIPLibaoIsBuyed){	//  购买VIP礼包后，黄金赛车冷却时间缩短为3小时
	   	    	result = 3 * 3600 * 1000; 
	    }

	    // For example, a stored time of 1,000,000 ms gives 21,601,000 ms, or 10,801,000 ms with
	    // the VIP flag.
	    mEntryTime = storedTime + result;
    	Log.i("goldrace_time", "calcEntryTime = " + mEntryTime);
    }
   	
   	/**
   	 * calculate the left time to enter the gold race, in seconds
   	 * @return
   	 */
   	private long calcLeftTime(){
		long nowTime = System.currentTimeMillis();
			// Result is in seconds and becomes negative once the entry time has passed.
			return (mEntryTime - nowTime)/1000;
   	}
   	
   	/**
   	 * get the stored time of the gold race map
   	 * @param mapID
   	 * @return
   	 */
   	private long getStoredTimeOfGoldRace(int mapID){
    	// Linear search over PlayerInfo.map, whose entries hold id and time values that are parsed
    	// from their string form; an unknown id throws instead of returning a default.
    	for(int i=0; i<PlayerInfo.map.size(); i++){
    		if(Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == mapID){
    			long time = Long.parseLong(PlayerInfo.map.get(i).get("time").toString());
    			Log.i("goldrace_time", "getStoredTimeOfGoldRace = " + time);

    			return time;
    		}
    	}
    	
    	throw new RuntimeException("错误的地图id: " + mapID);
    }
   	
   	/**
   	 * show gold time
   	 * @param time
   	 */
   	private void showGoldTime(final long time){
 
    		
    		if(two != null){
    			// ImageViews must be changed on the UI thread, so the update is posted through one
    			// of them.
    			two.post(new Runnable() {
    				public void run() {
    					updateGoldTimeInUIThread(time);
    				}
    			});
    		}

    }
   	
   	/**
   	 * update the countdown images
   	 * @param time
   	 */
   	private void updateGoldTimeInUIThread(long  time) {
   		if(one == null || two == null || three == null || four == null || five == null || six == null){
   			return;
   		}
   		
   		Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + time);
   		// Caps the display at 99:59:59.
   		if(time>359999){
   			time = 359999;
   		}
   		
   		Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + time);
   		// For example, 45296 s: 45296/36000 gives 1; 9296/3600 gives 2; 2096/600 gives 3; 296/60
   		// gives 4; 56/10 gives 5; then 6, showing 12:34:56.
   		one.setBackgroundResource(Util.numToImg35((int) (time / 3600 / 10)));  // 六个倒计时
		time = time % 36000;
		two.setBackgroundResource(Util.numToImg35((int) time / 3600));
		time = time % 3600;
		three.setBackgroundResource(Util.numToImg35((int) time/60/10));
		time = time % 600;
		four.setBackgroundResource(Util.numToImg35((int) time / 60));
		time = time % 60;
		five.setBackgroundResource(Util.numToImg35((int) time / 10));
		time = time % 10;
		six.setBackgroundResource(Util.numToImg35((int) time));
	}
}
