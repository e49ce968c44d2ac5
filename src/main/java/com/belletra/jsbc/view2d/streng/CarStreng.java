/*
 * Shows one car's upgrade screen and sells the upgrade through Fee. The "index" extra picks the
 * car in Init.ALL_CAR and also chooses the pay-item name and analytics event. Confirming through
 * next or streng requests payment. On success the index is added to PlayerInfo.streng and saved,
 * and the screen returns to SelectCar. Every exit starts SelectCar and then finishes this
 * activity.
 */
package com.belletra.jsbc.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.analytics.game.UMGameAgent;

public class CarStreng extends BaseActivity {

    Bundle bundle;
    private int index;
    /**
     * A single AlphaAnimation is shared by every blinking segment of all six bars, so they fade in
     * together, from transparent to opaque over one second, restarting without end.
     */
    AlphaAnimation animation;

    /**
     * Converts dp to pixels with the display density and rounds half away from zero. For example,
     * -4 dp at density 2.0 gives -8.5, cast to -8, and 3 dp at density 1.5 gives 5.0, cast to 5.
     */
    static public int convertdipTopx(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));

    }

    @Override
    public void back(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus resumes the music and clears Init.Voice, the flag Store's onPause
        // checks. This screen's own onPause pauses the music whatever the flag holds.
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.Voice = false;
        }
    }

    @Override
    public void next(View view) {
        streng(view);
    }

    @Override
    public void store(View view) {

        // Store is started without finishing this activity, so closing Store returns to this
        // screen.
        Intent intent = new Intent(this.getApplicationContext(), Store.class);
        startActivity(intent);
    }

    public void streng(View view) {
        pay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        screenInit();
        bundle = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, which makes this line throw. A
        // bundle without the "index" key yields 0.
        index = bundle.getInt("index");

        animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);

        LinearLayout bar1 = (LinearLayout) findViewById(R.id.streng_bar1);
        LinearLayout bar2 = (LinearLayout) findViewById(R.id.streng_bar2);
        LinearLayout bar3 = (LinearLayout) findViewById(R.id.streng_bar3);

        LinearLayout bar4 = (LinearLayout) findViewById(R.id.streng_bar4);
        LinearLayout bar5 = (LinearLayout) findViewById(R.id.streng_bar5);
        LinearLayout bar6 = (LinearLayout) findViewById(R.id.streng_bar6);
        // Each stat is drawn with 2 extra segments above the car's value, so a max speed of 5
        // fills 7 slots. Bars 4 to 6 repeat bars 1 to 3 with the same values.
        setBar(bar1, Init.ALL_CAR.get(index).getMax_speed() + 2);
        setBar(bar2, Init.ALL_CAR.get(index).getAcceleration() + 2);
        setBar(bar3, Init.ALL_CAR.get(index).getControl() + 2);

        setBar(bar4, Init.ALL_CAR.get(index).getMax_speed() + 2);
        setBar(bar5, Init.ALL_CAR.get(index).getAcceleration() + 2);
        setBar(bar6, Init.ALL_CAR.get(index).getControl() + 2);

        ImageView name = (ImageView) findViewById(R.id.streng_name);// index
                                                                    // 调用文字
        name.setBackgroundResource(Init.ALL_CAR.get(index).getName());

        ImageView car = (ImageView) findViewById(R.id.streng_car_img);
        car.setBackgroundResource(Init.ALL_CAR.get(index).getImg());
        updateMoney();

    }
    @Override
    protected void onPause() {
        // The music is paused on every pause here, and onResume restarts it if it is not playing.
        AudioPlayer.getSingleton().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!AudioPlayer.getSingleton().isPlaying()) {
            AudioPlayer.getSingleton().start();
        }
        super.onResume();
    }
    
    private void back(){
        // Starting SelectCar before finish makes every exit from this class land on car selection,
        // whatever screen launched it.
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);
        startActivity(intent);
        this.finish();
    }
    
    /**
     * 单机强化，数据写入文件
     */
    private void enchance() {
        // The upgrade is recorded and saved before any UI work. The toast and the return to
        // SelectCar are posted so they run on the main thread.
        PlayerInfo.streng.add(Integer.valueOf(index));
        Init.save(getApplicationContext());
        // 更新界面
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CarStreng.this, "强化成功！", Toast.LENGTH_SHORT).show();
                back(null);
            }
        });
    }

    /**
     * 根据车辆的索引获取强化车辆的计费点名称
     */
    private String getNameByIndex(int index) {
        String s;
        switch (index) {
            case 0:// Porsche
                s = "EnchanceCar_1";
                break;
            case 1:// Audi
                s = "EnchanceCar_2";
                break;
            case 2:// lambo
                s = "EnchanceCar_3";
                break;
            case 3:
                s = "EnchanceCar_4";
                break;
            default:
                throw new RuntimeException("错误的强化车辆索引：" + index);
        }
        return s;
    }

    /**
     * 请求计费
     */
    private void pay() {
        // Resolving the name first means an index outside 0 to 3 throws before the analytics event
        // or the payment request.
        String name = getNameByIndex(index);

        // Each supported index logs its own event. The default branch is not reached, because
        // getNameByIndex has already thrown for any other index.
        switch (index) {
            case 0:
                UMGameAgent.onEvent(this, "porscheup_2");
                break;
            case 1:
                UMGameAgent.onEvent(this, "audiup_2");
                break;
            case 2:
                UMGameAgent.onEvent(this, "lamboup_2");
                break;
            case 3:
                UMGameAgent.onEvent(this, "bugattiup_2");
                break;

            default:
                break;
        }

        // Only the success callback is supplied here, and it hands off to enchance.
        Fee.getSingleton().pay(name,new PayResult() {
            
            @Override
            public void paySuccess() {
                enchance();
            }
            
        });
    }

    private void screenInit() {
        setContentView(R.layout.streng_car);
    }

    /**
     * Redraws all six background tracks with 10 segments each, then adds level filled segments to
     * the given bar. Because it runs once per bar, the tracks are rebuilt six times.
     */
    private void setBar(LinearLayout layout, int level) {
        // The shared params give each segment a -4 dp right margin so it overlaps the next one.
        // The last background slot (i == 9) and the final filled segment are added without these
        // params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = convertdipTopx(getApplicationContext(), -4);
        
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.streng_bar_bg1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.streng_bar_bg2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.streng_bar_bg3);
        LinearLayout ll4 = (LinearLayout) findViewById(R.id.streng_bar_bg4);
        LinearLayout ll5 = (LinearLayout) findViewById(R.id.streng_bar_bg5);
        LinearLayout ll6 = (LinearLayout) findViewById(R.id.streng_bar_bg6);

        ll1.removeAllViews();
        ll2.removeAllViews();
        ll3.removeAllViews();

        ll4.removeAllViews();
        ll5.removeAllViews();
        ll6.removeAllViews();

        // Each background track always gets exactly ten slots, whatever the level.
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv2 = new ImageView(getApplicationContext());
            iv2.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv3 = new ImageView(getApplicationContext());
            iv3.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv4 = new ImageView(getApplicationContext());
            iv4.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv5 = new ImageView(getApplicationContext());
            iv5.setBackgroundResource(R.drawable.custom_progress_bottom);

            ImageView iv6 = new ImageView(getApplicationContext());
            iv6.setBackgroundResource(R.drawable.custom_progress_bottom);
            
            if(i == 9)
            {
                ll1.addView(iv);
                ll2.addView(iv2);
                ll3.addView(iv3);
                ll4.addView(iv4);
                ll5.addView(iv5);
                ll6.addView(iv6);
            }
            else
            {
                ll1.addView(iv, lp);
                ll2.addView(iv2, lp);
                ll3.addView(iv3, lp);
                ll4.addView(iv4, lp);
                ll5.addView(iv5, lp);
                ll6.addView(iv6, lp);
            }
            
        }

        // The given bar layout is not emptied first, so calling setBar again on the same bar adds
        // to its segments. Level 7 gives five top1 segments followed by two blinking top2 ones.
        for (int i = 0; i < level; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_top1);


            // The last two filled segments use the blinking top2 image with the shared infinite
            // fade-in animation. With level set to 1, only the final segment blinks; with 0 or
            // less, nothing is added.
            if (i == level - 1) {
                ImageView iv1 = new ImageView(getApplicationContext());
                iv1.setBackgroundResource(R.drawable.custom_progress_top2);
                iv1.setAnimation(animation);
                layout.addView(iv1);
            } else if (i == level - 2) {
                ImageView iv2 = new ImageView(getApplicationContext());
                iv2.setBackgroundResource(R.drawable.custom_progress_top2);
                iv2.setAnimation(animation);
                layout.addView(iv2, lp);
            } else {
                layout.addView(iv,lp);
            }

        }
    }

    private void updateMoney() {
        // Draws only the gold balance. It is called only from onCreate, so it shows the balance
        // from when the screen was created.
        LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.money);
        Util.showNum(moneyLayout, this.getApplicationContext(), PlayerInfo.getMoney(), 1);
    }
}
