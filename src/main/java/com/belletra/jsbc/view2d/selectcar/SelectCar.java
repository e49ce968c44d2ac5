/*
 * Runs the car-selection screen. A CustomGroupViewCar holds one page per Init.ALL_CAR entry, and
 * OnViewChange, also registered as its listener, copies the position into mCarIndex and the shared
 * PlayerInfo.CAR_ID before redrawing price, stat bars, name, upgrade and next/buy buttons.
 * showBuyCarDialog chooses gold payment through Fee.payWithGold or a fee payment through Fee.pay;
 * on success openCar adds the car to PlayerInfo.car, saves with Init.save and unlocks its page.
 * Gift-pack dialogs pay through Fee.payLibao and add items or money. back, next and goToStore set
 * Init.Voice true so onPause leaves the music playing.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.view2d.dialog.MyDialogGifts;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Random;

/**
 * 选车
 */
public class SelectCar extends BaseActivity implements OnViewChangeListener, View.OnClickListener {

    /**
     * Page index last accepted by setCurPoint or updateCarLabels; initTop starts it at
     * PlayerInfo.CAR_ID.
     */
    private int                mCurSel;
    /**
     * Number of pages in mScrollLayout, read in initTop after the pages are added; setCurPoint
     * rejects positions at or above it.
     */
    private int                mViewCount;
    private CustomGroupViewCar mScrollLayout;
    private LayoutInflater     mInflater;
    /**
     * Selected car index, kept equal to PlayerInfo.CAR_ID by recordIndex and stepped by clickLeft
     * and clickRight.
     */
    private int                mCarIndex;
    /**
     * Character image that slides in on each page change; iv_duihua is its speech bubble, shown
     * when that slide ends.
     */
    private ImageView          iv_ren;

    private ImageView2         iv_duihua;

    private Dialog mBuyCarDialog;

    ImageView ivImageView;

    /** 礼包明星车充值 */
    public void libao(View iv){
        // libao(null) from init opens the dialog automatically without logging the first analytics
        // event; a real click passes its view and logs it.
        if (iv != null) {
            UMGameAgent.onEvent(this, "chest_1");
        }
        MyDialogGifts.Builder builder = new MyDialogGifts.Builder(
                SelectCar.this, MyDialogGifts.CHAOSHUANG_LIBAO);
        builder.setBackButton(
              new android.content.DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
              }
        );
        builder.setGiftGetButton(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UMGameAgent.onEvent(SelectCar.this, "chest_2");
                // On success adds 99 to each of the four item counts; the money bonus and
                // Init.save run only when getPayItem finds the pack. updateMoney goes through
                // runOnUiThread so the display is redrawn on the UI thread whatever thread
                // paySuccess runs on.
                Fee.getSingleton().payLibao("ChaoshuangLibao", new PayResult(){
                    @Override
                    public void paySuccess() {
                        //加道具
                        PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+99);
                        PlayerInfo.setItemMissile(PlayerInfo.getItemMissile()+99);
                        PlayerInfo.setItemMine(PlayerInfo.getItemMine()+99);
                        PlayerInfo.setItemBaozou(PlayerInfo.getItemBaozou()+99);
                        Fee.PayItem payItem = Fee.getSingleton().getPayItem("ChaoshuangLibao");
                        if (payItem != null) {
                            //加钱
                            PlayerInfo.setMoney(PlayerInfo.getMoney()+39999999);
                            Init.save(getApplicationContext());
                        }
                        runOnUiThread(new Runnable(){
                            public void run() {
                                updateMoney();
                            }});
                    }});
            }
        });
        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerInfo.CAR_ID = exchangeCar(PlayerInfo.CAR_ID, 1, 2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // showWinDow may change PlayerInfo.CAR_ID, so it runs before screenMatching builds the
        // scroll view from that id.
        showWinDow();
        screenMatching();
        // init() walks Init.ALL_CAR and PlayerInfo.car, so it comes after Init.ReadCar.
        Init.ReadCar(getApplicationContext());
        init();
        // Runs last so the discount and hint views stay hidden after init has drawn the screen.
        hideDiscountInfo();
    }

    private void showWinDow() {
        // 此处弹出解锁的车的窗口
        Bundle bundle = getIntent().getExtras();
        // Acts only when the "from" extra equals the current CAR_ID as text, e.g. CAR_ID 0 with
        // "from" equal to "0". The id then moves to another car (0 to 2, 1 to 3, 2 to 1) and that
        // car's purchase starts; any other id is left alone.
        if (bundle != null && (PlayerInfo.CAR_ID + "").equals(bundle.getString("from"))) {
            switch (PlayerInfo.CAR_ID) {
                case 0:
                    PlayerInfo.CAR_ID = 2;
                    showBuyCarDialog(PlayerInfo.CAR_ID);
                    break;
                case 1:
                    PlayerInfo.CAR_ID = 3;
                    showBuyCarDialog(PlayerInfo.CAR_ID);
                    break;
                case 2:
                    PlayerInfo.CAR_ID = 1;
                    showBuyCarDialog(PlayerInfo.CAR_ID);
                    break;
            }
        }
    }

    private void screenMatching() {
        setContentView(R.layout.select_car);

        // The scroll view starts on PlayerInfo.CAR_ID and is added at full width below.
        mScrollLayout = new CustomGroupViewCar(getApplicationContext(), null, 200, PlayerInfo.CAR_ID);
        LinearLayout layout = (LinearLayout)findViewById(R.id.select_car_viewGroup);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mScrollLayout,lParams);

        RelativeLayout strengRl = (RelativeLayout)findViewById(R.id.streng_rl);
        strengRl.setVisibility(View.VISIBLE);

    }

    private void init() {
        //礼包的初始化
        initLibao();
        //VIP图标礼包信息
        initVip();
        updateMoney();
        addDate2ScrollView();
        // initTop reads the page count, so it must follow addDate2ScrollView.
        initTop();
        initRen();
        //弹出明星车礼包
        libao(null);
        // Draws the whole screen for the current car; runs after initTop and initRen because it
        // uses mViewCount and the character views.
        OnViewChange(PlayerInfo.CAR_ID);
    }

    /**
     * 首次进入且未购买时弹出惊喜礼包对话框
     */
    private void initJingXiLibao() {
        // The pack is offered only when the starting intent set isFirst and the JingXiLibaoIsBuyed
        // flag in sp, inherited from BaseActivity, is still false.
        Intent intent = getIntent();
        if(intent!=null){
            boolean isFirst = intent.getBooleanExtra("isFirst", false);
            boolean isBuy = sp.getBoolean("JingXiLibaoIsBuyed", false);

            if(isFirst&&!isBuy){
                MyDialogGifts.Builder builder = new MyDialogGifts.Builder(
                        SelectCar.this, MyDialogGifts.JINGXI_LIBAO);
                builder.setBackButton(
                      new android.content.DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                          }
                      });
                builder.setGiftGetButton(new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On success adds 2 each of three items and, when getPayItem finds the
                        // pack, money with a save. It then stores the bought flag with commit so
                        // the isBuy check above fails next time.
                        Fee.getSingleton().payLibao("JingxiLibao", new PayResult(){
                            @Override
                            public void paySuccess() {
                                //加道具
                                PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp()+2);
                                PlayerInfo.setItemMine(PlayerInfo.getItemMine()+2);
                                PlayerInfo.setItemBaozou(PlayerInfo.getItemBaozou()+2);
                                Fee.PayItem payItem = Fee.getSingleton().getPayItem("JingxiLibao");
                                if (payItem != null) {
                                    //加钱
                                    PlayerInfo.setMoney(PlayerInfo.getMoney()+120000);
                                    Init.save(getApplicationContext());
                                }
                                //将礼包已购买的标识存到文件中
                                SharedPreferences.Editor editor  = sp.edit();
                                editor.putBoolean("JingXiLibaoIsBuyed", true);
                                editor.commit();
                                runOnUiThread(new Runnable(){
                                    public void run() {
                                        updateMoney();
                                    }});
                            }});
                    }
                });
                builder.create().show();
            }
        }
    }

    /** 礼包图标初始化并播放动画 */
    private void initLibao() {
        View ivLibao = findViewById(R.id.iv_libao);
        ivLibao.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_big_smal);
		ivLibao.startAnimation(anim);
    }

    /** VIP礼包图标的初始化 */
    private void initVip() {
        ImageView ivVip = (ImageView)findViewById(R.id.iv_vip);
        //查看是否购买过VIP礼包
        sp.getBoolean("VIPLibaoIsBuyed", false);
    }

    /** VIP礼包图标 点击事件 */
    public void libaoVIP(View iv){
        UMGameAgent.onEvent(this, "vip_1");
        // 判断是否购买过
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Read once when the dialog opens and captured by the click handler below.
        boolean VIPLibaoIsBuyed = sp.getBoolean("VIPLibaoIsBuyed", false);

        MyDialogGifts.Builder builder = new MyDialogGifts.Builder(
                SelectCar.this, MyDialogGifts.VIP_LIBAO);
        builder.setBackButton(
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setGiftGetButton(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UMGameAgent.onEvent(SelectCar.this, "vip_2");
                // An already-bought VIP pack is not paid for again; for that case the claim button
                // is also hidden after show.
                if (!VIPLibaoIsBuyed) {
                    Fee.getSingleton().payLibao("VipLibao", new PayResult(){
                        @Override
                        public void payFail(Context context, int resultCode) {
                            super.payFail(context, resultCode);
                        }
                        @Override
                        public void paySuccess() {
                            Fee.PayItem payItem = Fee.getSingleton().getPayItem("VipLibao");
                            if (payItem != null) {
                                //加钱
                                PlayerInfo.setMoney(PlayerInfo.getMoney()+10888888);
                                Init.save(getApplicationContext());
                            }
                            //记录已购买VIP礼包
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("VIPLibaoIsBuyed", true);
                            editor.commit();
                        }
                    });
                }
            }
        });
        builder.create().show();
        // Hides the claim button when the pack was already bought.
        if(VIPLibaoIsBuyed){
            builder.setLingquButtonGone();
        }
    }

    /**
     * 对话动画的初始化
     */
    private void initRen() {
        iv_ren = (ImageView) findViewById(R.id.iv_ren);
        iv_duihua = (ImageView2) findViewById(R.id.iv_duihua);
    }

    /**
     * 顶部信息
     */
    private void initTop() {
        // Counts the pages that addDate2ScrollView has already added.
        mViewCount = mScrollLayout.getChildCount();

        mCurSel = PlayerInfo.CAR_ID;
        // Registers this activity so scroll page changes call OnViewChange.
        mScrollLayout.SetOnViewChangeListener(this);
    }

    private void updateAttribute() {
        ViewGroup speedBar = (ViewGroup) findViewById(R.id.select_car_bar1);
        ViewGroup accelerationBar = (ViewGroup) findViewById(R.id.select_car_bar2);
        ViewGroup controlBar = (ViewGroup) findViewById(R.id.select_car_bar3);

        // Each setBar call redraws one stat bar for PlayerInfo.CAR_ID; setBar also adds the
        // strengthened bonus cells.
        setBar(speedBar, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getMax_speed());
        setBar(accelerationBar, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getAcceleration());
        setBar(controlBar, Init.ALL_CAR.get(PlayerInfo.CAR_ID).getControl());

    }

    /**
     * Returns input unchanged and ignores car1 and car2, so page index, car index and
     * PlayerInfo.CAR_ID are the same number everywhere in this class.
     */
    private int exchangeCar(int input, int car1, int car2) {
        return input;
    }

    /**
     * 向滚动视图添加车辆
     */
    private void addDate2ScrollView() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 添加车
        for (int i = 0; i < Init.ALL_CAR.size(); i++) {
            // Child i of mScrollLayout is car i; openCar and updateAllCarLockImgState rely on that
            // order when they call getChildAt.
            View item = mInflater.inflate(R.layout.select_car_item, null);

            item.findViewById(R.id.select_car_car_img).setBackgroundResource(Init.ALL_CAR.get(exchangeCar(i, 1, 2)).getImg());
            // 查看是否有了车
            final int carId = Init.ALL_CAR.get(exchangeCar(i, 1, 2)).getId();
            // The lock shows only for cars missing from the owned list at build time.
            boolean isBuyed = Util.hasCar(carId);
            if (isBuyed){
                item.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
            }else {
                item.findViewById(R.id.select_car_car_lock).setVisibility(View.VISIBLE);
            }

            final int carIndex = exchangeCar(i, 1, 2);
            item.findViewById(R.id.select_car_car_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ownership is checked again at tap time, so tapping a car bought after the
                    // page was built does not start a purchase.
                    if (!Util.hasCar(carId)) {
                        showBuyCarDialog(carIndex);
                    }
                }
            });

            mScrollLayout.addView(item);
        }

    }

    // 更新所有车的锁状态
    private void updateAllCarLockImgState() {
        // 更新是否显示锁
        for (int i = 0; i < Init.ALL_CAR.size(); i++) {
            // Hides the lock on each page whose car id is in PlayerInfo.car; it never makes a lock
            // visible again, so it only adds to what addDate2ScrollView set.
            for (int j = 0; j < PlayerInfo.car.size(); j++) {
                int id = PlayerInfo.car.get(j);
                if (Init.ALL_CAR.get(i).getId() == id) {
                    View car = mScrollLayout.getChildAt(exchangeCar(i, 1, 2));
                    car.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 金币
     */
    private void updateMoney() {

        LinearLayout layout_money =(LinearLayout)findViewById(R.id.money);
        LinearLayout layout = (LinearLayout)findViewById(R.id.money2);
        // Util.showNum renders the money value as digits into the money layout, with style 1;
        // updatePrice uses style 2.
        Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getMoney(), 1);
    }

    private void openCar(final int carIndex) {

        // Adds the car and saves the list before any view work.
        PlayerInfo.car.add(carIndex);
        Init.save(this);

        // The view updates are posted to the decor view so they run later on the UI thread.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                View car = mScrollLayout.getChildAt(exchangeCar(carIndex, 1, 2));
                car.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
                // 更新其它车的锁
                updateAllCarLockImgState();
                // Redraws the selected page so its next button and upgrade state reflect the car
                // just bought.
                OnViewChange(exchangeCar(PlayerInfo.CAR_ID, 1, 2));
            }
        });

        // Refreshes the level reported through Report.account after the purchase.
        Report.account.setLv(ReportHelper.getPlayerLv());

    }

    final void buyCarWithRmb(final int carIndex) {
        // Shared success callback for every index: unlocks the car and shows a toast.
        final PayResult pr = new PayResult() {
            public void paySuccess() {
                openCar(carIndex);
                Toast.makeText(SelectCar.this, "计费成功", Toast.LENGTH_SHORT).show();
            }
        };
        // Index 1 pays item Car_2, 2 pays Car_3, 3 pays the name from getCar4Name; any other
        // index, 0 included, throws RuntimeException.
        switch (carIndex) {
            case 1:
                Fee.getSingleton().pay("Car_2", pr);
                break;
            case 2:
                Fee.getSingleton().pay("Car_3", pr);
                break;
            case 3:{
                String name = getCar4Name(0);
                Fee.getSingleton().pay(name, pr);
                break;
            }
            default:
                throw new RuntimeException("购买车的索引错误!");
        }
    }

    private String getCar4Name(int price) {
        // Gives Car_4 whatever price is passed.
        return "Car_4";
    }

    public static boolean checkHasCar2() {
        // True when PlayerInfo.car holds index 1; the loop stops at the first match, and an empty
        // list gives false.
        boolean ret = false;
        for (int i = 0; i < PlayerInfo.car.size(); i++) {
            int index = PlayerInfo.car.get(i);
            if (index == 1) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /** 隐藏折扣信息 */
    @SuppressWarnings("ucd")
    private void hideDiscountInfo() {
        findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
        findViewById(R.id.select_car_ts).setVisibility(View.GONE);
    }

    private void setBar(ViewGroup layout, int level) {
        // Clears the target bar, then rebuilds all three background rows with ten empty cells
        // each; since every call rebuilds all three, the last of the three calls in
        // updateAttribute leaves them as shown.
        layout.removeAllViews();
        boolean isStreng = false;
        int streng = 0;
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A negative 3 dp right margin makes cells overlap; at density 2.0 convertdipTopx gives -6
        // px.
        lp.rightMargin = convertdipTopx(getApplicationContext(), -3);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.select_car_bar_bg1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.select_car_bar_bg2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.select_car_bar_bg3);

        ll1.removeAllViews();
        ll2.removeAllViews();
        ll3.removeAllViews();
        // A strengthened car gets two extra cells. The check uses mCarIndex, which recordIndex
        // keeps equal to PlayerInfo.CAR_ID.
        if(Util.checkStreng(mCarIndex)){
            streng = 2;
            isStreng = true;
        }
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv2 = new ImageView(getApplicationContext());
            iv2.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv3 = new ImageView(getApplicationContext());
            iv3.setBackgroundResource(R.drawable.custom_progress_bottom);

            // The last background cell gets no margin, so the row ends without overlap.
            if (i == 9) {
                ll1.addView(iv);
                ll2.addView(iv2);
                ll3.addView(iv3);
            } else {
                ll1.addView(iv, lp);
                ll2.addView(iv2, lp);
                ll3.addView(iv3, lp);
            }
        }

        // Draws level+streng filled cells. Level 5 strengthened: cells 0-4 use top1 with margin,
        // cell 5 top2 with margin, cell 6 top2 without. Level 5 plain: cells 0-4 top1, with cell 4
        // added without margin.
        for (int i = 0; i < level+streng; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_top1);
            if(isStreng){
                if (i == level + 1) {
                    ImageView iv2 = new ImageView(getApplicationContext());
                    iv2.setBackgroundResource(R.drawable.custom_progress_top2);
                    layout.addView(iv2);
                }else if(i == level){
                    ImageView iv2 = new ImageView(getApplicationContext());
                    iv2.setBackgroundResource(R.drawable.custom_progress_top2);
                    layout.addView(iv2,lp);
                }else{
                    layout.addView(iv, lp);
                }
            }else{
                if (i == level-1 + streng) {
                    layout.addView(iv);
                } else {
                    layout.addView(iv, lp);
                }
            }
        }
    }

    public static int convertdipTopx(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. Dip -3 at density 1.5 gives -4.5 - 0.5 = -5.0, cast to -5;
        // dip 3 gives 5.0, cast to 5. The cast truncates toward zero, hence the signed 0.5.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    private void setCurPoint(int index) {
        // Ignores indexes outside 0..mViewCount-1 and repeats of the current page.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }

        mCurSel = index;
    }

    public void OnViewChange(int position) {

        SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);
        // Must run first: the steps below read the mCarIndex and PlayerInfo.CAR_ID set here.
        recordIndex(position);

        updateEnchanceState();

        updatePrice(PlayerInfo.CAR_ID);

        updateScrollGuide();

        setCurPoint(position);

        updateAttribute();

        updateCarName();

        updateNextButton();

        updateRen(position);
    }

    private void updateRen(int position) {
        // The bubble stays hidden until the character slide-in ends.
        iv_duihua.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                iv_duihua.setBackgroundResource(R.drawable.x1);
                iv_ren.setImageResource(R.drawable.ren1);
                break;
            case 1:
                iv_ren.setImageResource(R.drawable.ren2);
                iv_duihua.setBackgroundResource(R.drawable.x2);
                break;
            case 2:
                iv_ren.setImageResource(R.drawable.ren3);
                iv_duihua.setBackgroundResource(R.drawable.x3);
                break;
            case 3:
                iv_duihua.setBackgroundResource(R.drawable.x4);
                iv_ren.setImageResource(R.drawable.ren4);
                break;
        }

        // The random pick overrides the bubble chosen above, so only the character image follows
        // position; positions above 3 keep the previous character image.
        Random random = new Random();
        switch (random.nextInt(4)) {
            case 0:
                iv_duihua.setBackgroundResource(R.drawable.x1);
                break;
            case 1:
                iv_duihua.setBackgroundResource(R.drawable.x2);
                break;
            case 2:
                iv_duihua.setBackgroundResource(R.drawable.x3);
                break;
            case 3:
                iv_duihua.setBackgroundResource(R.drawable.x4);
                break;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R .anim.in_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the bubble animation once the character has arrived.
                Animation anim = AnimationUtils.loadAnimation(SelectCar.this, R.anim.duihua_in);
                iv_duihua.startAnimation(anim);
                iv_duihua.setVisibility(View.VISIBLE);
            }
        });
        iv_ren.startAnimation(anim);
    }

    private void updateAttributeTS() {
        View view = findViewById(R.id.select_car_ts);
        // The hint is visible only for car 1.
        if (PlayerInfo.CAR_ID == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateNextButton() {
        ImageView next = (ImageView) findViewById(R.id.next);
        ImageView next_light = (ImageView) findViewById(R.id.next_light);
        boolean ret = Util.hasCar(PlayerInfo.CAR_ID);
        // Owned car: plain next image, blinking light stopped and hidden. Not owned: buy image
        // plus a light fading from 0 to full alpha every 1000 ms, restarting forever.
        if (ret) {
            next.setBackgroundResource(R.drawable.selecter_page_next);
            next.setVisibility(View.VISIBLE);
            next_light.clearAnimation();
            next_light.setVisibility(View.GONE);
        } else {
            next.setBackgroundResource(R.drawable.selecter_buy);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000);
            anim.setRepeatCount(AlphaAnimation.INFINITE);
            anim.setRepeatMode(AlphaAnimation.RESTART);
            next.setEnabled(true);
            next.setVisibility(View.VISIBLE);
            next_light.setVisibility(View.VISIBLE);
            next_light.startAnimation(anim);
        }
    }

    private void updateCarName() {
        int carid = PlayerInfo.CAR_ID;

        // Ids outside 0..3 throw RuntimeException, so no more than four cars can be shown here.
        switch (carid) {
            case 0:
                findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car1_name);
                break;
            case 1:
                findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car2_name);
                break;
            case 2:
                findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car3_name);
                break;
            case 3:
                findViewById(R.id.select_car_name2).setBackgroundResource(R.drawable.select_car_car4_name);
                break;

            default:
                throw new RuntimeException("车的索引错误！");
        }
    }

    private void recordIndex(int position) {
        mCarIndex = position;
        // Both assignments give position, since exchangeCar returns its input.
        mCarIndex = exchangeCar(position, 1, 2);
        // Copies the index into PlayerInfo.CAR_ID, which most update methods here read.
        PlayerInfo.CAR_ID = mCarIndex;
    }

    // 更新改装状态
    private void updateEnchanceState() {
        ImageView streng_button = (ImageView) findViewById(R.id.select_car_streng);
        ImageView streng_light = (ImageView) findViewById(R.id.select_streng_light);

        // Three states. Not owned hides the upgrade button and light. Owned and strengthened shows
        // a fixed, unclickable button. Owned and not strengthened shows a clickable button with a
        // blinking light.
        boolean isBuyed = Util.hasCar(PlayerInfo.CAR_ID);

        if(!isBuyed){
            streng_button.setVisibility(View.GONE);
            streng_light.setVisibility(View.GONE);
        }else{
            boolean isStrenged = Util.checkStreng(PlayerInfo.CAR_ID);

            if(isStrenged){
                streng_button.setBackgroundResource(R.drawable.select_car_strenged);
                streng_button.setClickable(false);
                streng_button.setVisibility(View.VISIBLE);
                streng_light.clearAnimation();
                streng_light.setVisibility(View.GONE);
            }else{
                streng_button.setClickable(true);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1000);
                anim.setRepeatCount(AlphaAnimation.INFINITE);
                anim.setRepeatMode(AlphaAnimation.RESTART);
                streng_button.setBackgroundResource(R.drawable.selecter_car_streng);
                streng_button.setEnabled(true);
                streng_button.setVisibility(View.VISIBLE);
                streng_light.setVisibility(View.VISIBLE);
                streng_light.startAnimation(anim);
            }
        }
    }

    @SuppressWarnings("ucd")
    private void updateZheKouState() {
        View zhekouView = findViewById(R.id.select_car_zhekou);

        boolean isBuyed = Util.hasCar(PlayerInfo.CAR_ID);

        if (isBuyed) {
            zhekouView.setVisibility(View.GONE);
        } else {
            zhekouView.setVisibility(View.VISIBLE);

            // Indexes 1-3 pick a discount image; index 0 and others hide the view again, though
            // the light animation still starts.
            switch (mCarIndex) {
                case 1:
                    findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou1);
                    break;
                case 2:
                    findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou2);
                    break;
                case 3:
                    findViewById(R.id.select_car_zk).setBackgroundResource(R.drawable.select_car_zhekou3);
                    break;

                default:
                    zhekouView.setVisibility(View.GONE);
                    break;
            }
            zheKouAnim();
        }
    }

    private void zheKouAnim() {
        View light = findViewById(R.id.select_car_zhekou_light);

        // The light pulses from 30% to full alpha every second.
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(1000);
        anim.setRepeatCount(AlphaAnimation.INFINITE);
        anim.setRepeatMode(AlphaAnimation.RESTART);
        light.startAnimation(anim);
    }

    private void updateScrollGuide() {
        // Left arrow hidden on the first car, right arrow on the last; with a single car, index 0
        // takes this first branch and the right arrow stays visible.
        if (mCarIndex == 0) {
            View leftView = findViewById(R.id.select_car_left);
            leftView.setVisibility(View.INVISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.VISIBLE);
        } else if (mCarIndex == Init.ALL_CAR.size() - 1) {
            View leftView = findViewById(R.id.select_car_left);
            leftView.setVisibility(View.VISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.INVISIBLE);
        } else {
            View leftView = findViewById(R.id.select_car_left);
            leftView.setVisibility(View.VISIBLE);
            View rightView = findViewById(R.id.select_car_right);
            rightView.setVisibility(View.VISIBLE);
        }
    }


    private void updatePrice(int carId) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.select_car_price);
        // Shows the stored price value; buyCarWithGold charges it times 10000.
        int price = Init.ALL_CAR.get(carId).getPrice();
        Util.showNum(ll, getApplicationContext(), price, 2);
    }

    public void onClick(View v) {
        // Expects an Integer tag holding the page position; a view without one fails on the cast
        // or unboxing.
        int pos = (Integer) (v.getTag());
        setCurPoint(pos);
        mScrollLayout.snapToScreen(pos);
    }

    /** 取得车的计费名 */
    private String getCarName(int carIndex) {
        String carName = null;
        // Same index-to-item mapping as buyCarWithRmb; other indexes throw.
        switch (carIndex) {
            case 1:
                carName = "Car_2";
                break;
            case 2:
                carName = "Car_3";
                break;
            case 3:
                carName = "Car_4";
                break;
            default:
                throw new RuntimeException("错误的车辆索引：" + carIndex);
        }
        return carName;
    }

    /**
     * 用金币购买车
     */
    final void buyCarWithGold(final int carIndex) {
        // Gold cost is the stored price times 10000, e.g. price 30 costs 300000 gold. This is int
        // arithmetic, so a stored price above 214748 overflows.
        int price = Init.ALL_CAR.get(carIndex).getPrice()*10000;
        String name = getCarName(carIndex);
        Fee.getSingleton().payWithGold(name, 1, price, new PayResultGold() {
            public void paySuccess() {
                // openCar saves the car list before the gold is taken, so Init.save runs again
                // after deductCarPrice to store the new balance.
                openCar(carIndex);
                deductCarPrice();
                updateMoney();
                Init.save(SelectCar.this);
                MyDialogSuccessNotice.success_dialog(SelectCar.this);

            }

            public boolean hasEnoughGold() {
                return true;
            }
        });
    }

    /** 显示购买车的对话框 */
    private void showBuyCarDialog(final int carIndex) {
        // With enough gold, buys with gold at once. Otherwise, with
        // AppConfig.ENABLE_BIG_FEE_USE_GOLD on, indexes 1-3 get the gold-not-enough prompt and
        // others a fee payment; with it off, every index goes to buyCarWithRmb. Example: index 2,
        // gold short, flag on: prompt.
        if (!Util.hasEnoughGoldToBuy(carIndex)) {
            if (AppConfig.ENABLE_BIG_FEE_USE_GOLD) {
                if (carIndex == 1 || carIndex == 2 || carIndex == 3) {
                    showGoldNotEnoughDialog("金币不够, 是否到商城购买?");
                } else {
                    buyCarWithRmb(carIndex);
                }
            } else {
                buyCarWithRmb(carIndex);
            }
        } else {
            buyCarWithGold(carIndex);
        }
    }

    /** 金币不够提示 */
    @SuppressWarnings("ucd")
    final void showGoldNotEnoughDialog(String str) {
        // OK dismisses and opens the store; Cancel only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToStore();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void goToStore() {
        // Set before leaving so onPause keeps the background music playing into the store.
        Init.Voice = true;
        Intent intent = new Intent(getApplicationContext(), Store.class);

        startActivity(intent);
    }

    private void deductCarPrice() {
        // Uses the price of the car at PlayerInfo.CAR_ID, times 10000, the same formula as
        // buyCarWithGold.
        int price = Init.ALL_CAR.get(PlayerInfo.CAR_ID).getPrice()*10000;
        PlayerInfo.setMoney(PlayerInfo.getMoney()-price);
    }

    public void back(View v) {
        back();
    }

    private void back() {
        // Returns to MainActivity, keeps the music running through Init.Voice, and finishes this
        // screen.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        Init.Voice = true;
        finish();
    }

    public void clickLeft(View v) {
        // Steps to the previous car; OnViewChange updates state before snapToScreen scrolls the
        // view there.
        if (mCarIndex > 0) {
            mCarIndex = exchangeCar(mCarIndex, 1, 2);
            mCarIndex--;
            mCarIndex = exchangeCar(mCarIndex, 1, 2);
            OnViewChange(mCarIndex);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    public void clickRight(View v) {
        // Stops at the last car, Init.ALL_CAR.size() - 1.
        if (mCarIndex < Init.ALL_CAR.size() - 1) {
            mCarIndex = exchangeCar(mCarIndex, 1, 2);
            mCarIndex++;
            mCarIndex = exchangeCar(mCarIndex, 1, 2);
            OnViewChange(mCarIndex);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    @SuppressWarnings("ucd")
    public void next(View v) {
        // Disabled while the click is handled and enabled again at the end on every path.
        v.setEnabled(false);
        boolean isIntent = false;

        // Passes the strengthened state to CarData before leaving for the map screen.
        if(Util.checkStreng(mCarIndex)){
            CarData.setEnchanced(mCarIndex);
        }

        // An owned car opens SelectMap, keeps the music running and finishes this screen.
        for (int i = 0; i < PlayerInfo.car.size(); i++) {
            if (PlayerInfo.car.get(i) == mCarIndex) {
                isIntent = true;
                Intent intent = new Intent(getApplicationContext(), SelectMap.class);
                startActivity(intent);
                Init.Voice = true;
                finish();
            }
        }

        // A car not owned logs a per-car analytics event and starts its purchase.
        if (!isIntent) {
            switch (PlayerInfo.CAR_ID){
                case 1:
                    UMGameAgent.onEvent(this, "audi_1");
                    break;
                case 2:
                    UMGameAgent.onEvent(this, "lambo_1");
                    break;
                case 3:
                    UMGameAgent.onEvent(this, "bugatti_1");
                    break;
            }
            showBuyCarDialog(PlayerInfo.CAR_ID);
            v.setEnabled(true);
        }
        v.setEnabled(true);
    }

    /** 强化车 */
    public void streng(View v) {
        // Opens the upgrade screen with the current index as the "index" extra, logs a per-car
        // event and finishes; Init.Voice is not set, so onPause pauses the music.
        Intent intent = new Intent(getApplicationContext(), CarStreng.class);
        intent.putExtra("index", mCarIndex);
        switch (mCarIndex) {
            case 0:
                UMGameAgent.onEvent(this, "porscheup_1");
                break;
            case 1:
                UMGameAgent.onEvent(this, "audiup_1");
                break;
            case 2:
                UMGameAgent.onEvent(this, "lamboup_1");
                break;
            case 3:
                UMGameAgent.onEvent(this, "bugattiup_1");
                break;
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onPause() {
        // pause the bgm
        if (Init.Voice == false) {
            // Music is paused only when the screen change did not set Init.Voice first.
            AudioPlayer.getSingleton().pause();
        }
        // Resets the flag so the next pause without a screen change pauses the music.
        Init.Voice = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the page views and the reference when the activity is destroyed.
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            mScrollLayout = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, restarts the music if it is not playing and clears Init.Voice.
        if (hasFocus) {
            // start bgm
            if (!AudioPlayer.getSingleton().isPlaying())
                AudioPlayer.getSingleton().start();
            Init.Voice = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void zheKou(View v) {
        // The discount view tap buys the car currently shown.
        showBuyCarDialog(PlayerInfo.CAR_ID);
    }

    /** 更新每辆车的 标签 */
    private void updateCarLabels(int index) {
        int numCars = Init.ALL_CAR.size();

        // Same guard as setCurPoint but bounded by the car count; after OnViewChange has already
        // set mCurSel to this index, it returns without change.
        if (index < 0 || index > numCars - 1 || mCurSel == index) {
            return;
        }

        mCurSel = index;
    }

    /** 车的编号转换为标签 */
    private int carIdToLabelResource(int carId) {
        int[] icons = new int[] { R.drawable.car1, R.drawable.car2, R.drawable.car3, R.drawable.car4 };
        // Maps ids 0-3 to their images; any other id throws ArrayIndexOutOfBoundsException.
        return icons[carId];
    }

    @Override
    public void store(View iBtn) {
        // Opens the store without setting Init.Voice, unlike goToStore, so onPause pauses the
        // music.
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }
}
