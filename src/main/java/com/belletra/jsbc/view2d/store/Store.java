/*
 * Runs the item shop screen, where the player spends in-game gold on three consumable items or
 * pays through Fee for more gold. onCreate wires four tiles: the first three open a quantity
 * dialog built by showBuyItemDialog, and the fourth starts a gold purchase. Prices come from Fee
 * pay items and are halved when the "VIPLibaoIsBuyed" preference is true. mTotalMoney carries the
 * dialog's current total from the quantity buttons to the gold check and then to the deduction.
 * After each change to PlayerInfo, Init.save and updateMoney are called, and the static Init.Voice
 * flag decides whether leaving pauses the music.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leyi.bzmvcs.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.view2d.dialog.MyDialogStoreBuyProp;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.umeng.analytics.game.UMGameAgent;

public class Store extends BaseActivity {

    // 物品的编号
    private static final int ITEM_SPEED_UP = 0;
    private static final int ITEM_MISSILE = 1;
    private static final int ITEM_MINE = 2;
    /**
     * BUY_GOLD is only passed to updateBg; addItem, getItemPrice, getItemText and itemTypeToName
     * switch over codes 0 to 2 only and throw a RuntimeException for any other value.
     */
    private static final int BUY_GOLD = 3;

    private View currentItem;
    /**
     * Total gold for the open item dialog: init and realizeLeftOrRight write it, hasEnoughGold
     * compares the balance against it, and buyItemWithGold subtracts it, so it must reflect the
     * dialog before a purchase is confirmed.
     */
    private int mTotalMoney;

    /**
     * next, back(View) and onBackPressed all route through the private back(), so Init.Voice is
     * set before the activity finishes.
     */
    @Override
    public void next(View view) {
        back();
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
        // Regaining focus resumes the music if it stopped and clears Init.Voice, so a later
        // onPause pauses the music unless back() sets the flag again first.
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.Voice = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_activity);
        // updateMoney looks up the money and price views by id, so it must run after
        // setContentView has inflated the layout.
        updateMoney();

        // 隐藏next按钮
        View next = findViewById(R.id.next);
        if (next != null) {
            next.setVisibility(View.GONE);
        }
        View rl1 = findViewById(R.id.ib_store1);
        View rl2 = findViewById(R.id.ib_store2);
        View rl3 = findViewById(R.id.ib_store3);
        View rl4 = findViewById(R.id.ib_store4);
        // The first three tiles pass their item code to showBuyItemDialog, which derives the
        // price, header image and pay-item key from that code.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_SPEED_UP);
                updateBg(ITEM_SPEED_UP);
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_MISSILE);
                updateBg(ITEM_MISSILE);
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyItemDialog(ITEM_MINE);
                updateBg(ITEM_MINE);
            }
        });
        rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMGameAgent.onEvent(Store.this, "gold_1");
                showBuyGoldDialog();
                updateBg(BUY_GOLD);
            }
        });

    }

    @Override
    public void store(View view) {
    }

    @Override
    protected void onPause() {
        WLog.d("main activity on pause");
        Log.i("msg", "onPause()");
        // back() sets Init.Voice to true before finishing, so leaving through it skips this pause.
        // While the flag is false, as it is after the window gains focus, the music is paused
        // here.
        if (!Init.Voice) {
            AudioPlayer.getSingleton().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        WLog.d("main activity on resume");
        Log.i("msg", "onResume()");
        super.onResume();
    }

    // 为选择的道具增加数目
    private void addItem(int item, int num) {
        // Adds num to the matching PlayerInfo counter in memory only, with no bound on the sum.
        // The caller must call Init.save to persist the change, as buyItemWithGold does.
        switch (item) {
            case ITEM_SPEED_UP:
                PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
                break;
            case ITEM_MISSILE:
                PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
                break;
            case ITEM_MINE:
                PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
                break;

            default:
                throw new RuntimeException("错误的道具类型: " + item);
        }
    }

    private void back() {
        // Setting the flag before finish lets the onPause that follows keep the music playing as
        // the screen closes.
        Init.Voice = true;
        this.finish();
    }

    // 请求计费购买金币
    private void buyGold() {
        Fee.getSingleton().pay("Gold", new PayResult() {

            @Override
            public void paySuccess() {
                // The grant is the "Gold" pay item's giveGold. If that item is null, no gold is
                // added or saved, but the posted refresh and toast still run.
                Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
                if (item != null) {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
                    Init.save(getApplicationContext());
                }

                // 更新界面
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // This work is posted to the decor view so the redraw and toast happen on
                        // the main thread, whatever thread delivers paySuccess.
                        updateMoney();
                        Toast.makeText(Store.this, "计费成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Same gold purchase as buyGold but with no success toast. It is used as the payFail path of
     * an item purchase, so the player can top up from the item dialog.
     */
    private void popBuyGold() {
        Fee.getSingleton().pay("Gold", new PayResult() {

            @Override
            public void paySuccess() {
                Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
                if (item != null) {
                    PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
                    Init.save(getApplicationContext());
                }

                // 更新界面
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMoney();
                    }
                });
            }
        });
    }

    // 购买道具
    private void buyItemWithGold(int item, int num) {
        // Runs after Fee reports a successful gold payment. mTotalMoney is what gets deducted, so
        // a total of 40 taken from a balance of 100 leaves 60.
        addItem(item, num);
        PlayerInfo.setMoney(PlayerInfo.getMoney() - mTotalMoney);

        // 保存数据，并更新界面
        Init.save(getApplicationContext());
        updateMoney();
        MyDialogSuccessNotice.success_dialog(Store.this);
    }

    /**
     * Reads the item's priceGold from Fee, multiplies it by 0.5 when the VIP preference is true,
     * and truncates the result. For example, 150 gives 75 and 151 gives (int) 75.5 = 75.
     * getPayItem must not return null for these keys, or the field read throws.
     */
    private int getItemPrice(int item) {
        int retValue = 0;

        float base = 1;

        // The preference is read on every call, so updateMoney's three calls and each newly opened
        // dialog pick up a change immediately.
        boolean VIPLibaoIsBuyed = this.getSharedPreferences("config",
                MODE_PRIVATE).getBoolean("VIPLibaoIsBuyed", false);

        if (VIPLibaoIsBuyed) {
            base = 0.5f;
        }

        switch (item) {
            case ITEM_SPEED_UP:
                Fee.PayItem payItem = Fee.getSingleton().getPayItem("SpeedUp");
                retValue = (int) (payItem.priceGold * base);
                break;
            case ITEM_MISSILE:
                payItem = Fee.getSingleton().getPayItem("Missile");
                retValue = (int) (payItem.priceGold * base);
                break;
            case ITEM_MINE:

                payItem = Fee.getSingleton().getPayItem("Mine");
                retValue = (int) (payItem.priceGold * base);
                break;

            default:
                throw new RuntimeException("错误的道具类型：" + item);
        }

        return retValue;
    }

    // 获取道具的文字图片
    private int getItemText(int item) {
        int i;
        switch (item) {
            case ITEM_SPEED_UP:
                i = R.drawable.item_text_1;
                break;
            case ITEM_MISSILE:
                i = R.drawable.item_text_2;
                break;
            case ITEM_MINE:
                i = R.drawable.item_text_3;
                break;

            default:
                throw new RuntimeException("错误的道具类型：" + item);
        }

        return i;
    }

    private void giveGold() {
        Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
        if (item != null) {
            PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
            Init.save(getApplicationContext());
            updateMoney();
        }
    }

    /*
     * 为对话框初始化，主要是显示总价
     */
    private void init(View layout, int price) {

        // removeAllViews empties the total row before Util.showNum draws into it, and mTotalMoney
        // is set to the full item price at the same time.
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.store_total);
        ll.removeAllViews();

        int total = price;
        mTotalMoney = total;
        Util.showNum(ll, this.getApplicationContext(), total, 1);

    }

    /**
     * Returns the Fee pay-item key for the code; these are the same strings getItemPrice looks up.
     */
    private String itemTypeToName(int item) {
        String s;
        switch (item) {
            case ITEM_SPEED_UP:
                s = "SpeedUp";
                break;
            case ITEM_MISSILE:
                s = "Missile";
                break;
            case ITEM_MINE:
                s = "Mine";
                break;

            default:
                throw new RuntimeException("错误的道具类型：" + item);
        }

        return s;
    }

    /*
     * 选择数目，传入的参数是0为- ，1为+，并据此更新总金额
     */
    private void realizeLeftOrRight(View layout, int leftorright,int price) {

        // The chosen quantity is kept as text in this view, and every button reads it back from
        // there. parseInt throws if the text is not a plain integer.
        TextView tv = (TextView) layout.findViewById(R.id.store_num_gone);
        int iRet = Integer.parseInt(tv.getText().toString());

        // Minus stops at 1 and plus has no upper bound. From 1, minus stays at 1; from 3, plus
        // gives 4.
        if (leftorright == 0) {
            if (iRet != 1)
                iRet--;
        } else {
            iRet++;
        }

        if (iRet >= 1) {
            tv.setText(iRet + "");

            ViewGroup numLayout = (ViewGroup) layout.findViewById(R.id.store_num);
            Util.showNum(numLayout, this, iRet, 1);
        }

        ViewGroup ll_total = (ViewGroup) layout.findViewById(R.id.store_total);
        // Integer division happens before the multiply, so price 150 and quantity 3 give 15 * 3 =
        // 45, and any price under 10 gives a total of 0.
        mTotalMoney = price / 10 * iRet;
        Util.showNum(ll_total, getApplicationContext(), mTotalMoney, 1);

    }


    private void showBuyGoldDialog() {
        buyGold();
    }

    /**
     * The price is captured once when the dialog opens and is shared by the minus, plus and
     * confirm listeners, so a VIP change while the dialog is open does not reprice it.
     */
    private void showBuyItemDialog(final int item) {

        // 获取价格
        final int price = getItemPrice(item);
        // 商品信息
        int text = getItemText(item);

        MyDialogStoreBuyProp.Builder builder = new MyDialogStoreBuyProp.Builder(this, text);
        // Every listener captures this one layout, so they all read and write the same quantity
        // and total views.
        final ViewGroup layout = (ViewGroup) builder.getLayout();
        init(layout, price);

        builder.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                realizeLeftOrRight(layout, 0,price);
            }
        });

        builder.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                realizeLeftOrRight(layout, 1,price);
            }
        });

        builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                TextView tv = (TextView) layout.findViewById(R.id.store_num_gone);
                // The quantity is read at confirm time, so it reflects every minus and plus press
                // made before.
                final int num = Integer.parseInt(tv.getText().toString());

                // Receives the item key, the count and the unit price. hasEnoughGold checks the
                // balance against mTotalMoney, payFail starts a real-money gold purchase, and
                // paySuccess credits the items and deducts the gold.
                Fee.getSingleton().payWithGold(itemTypeToName(item), num, price, new PayResultGold() {

                    @Override
                    public boolean hasEnoughGold() {
                        return PlayerInfo.getMoney() >= mTotalMoney;
                    }

                    @Override
                    public void payFail(Context context, int result) {
                        popBuyGold();
                    }

                    @Override
                    public void paySuccess() {
                        buyItemWithGold(item, num);
                    }

                });
            }

        });

        builder.setNegativeButton(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * 显式金币不足给出提示框
     */
    private void showGoldNotEnoughDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("金币不足！是否使用人民币兑换金币！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                buyGold();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void updateBg(int who) {

    }

    private void updateMoney() {
        // Redraws the gold balance and the three item prices. Prices are shown divided by 10 with
        // integer division, so 150 shows as 15, the same unit realizeLeftOrRight uses for its
        // total.
        LinearLayout layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money, this.getApplicationContext(), PlayerInfo.getMoney(), 1);

        LinearLayout store1 = (LinearLayout) findViewById(R.id.store_1);
        Util.showNum(store1, this.getApplicationContext(), getItemPrice(ITEM_SPEED_UP) / 10, 1);

        LinearLayout store2 = (LinearLayout) findViewById(R.id.store_2);
        Util.showNum(store2, this.getApplicationContext(), getItemPrice(ITEM_MISSILE) / 10, 1);

        LinearLayout store3 = (LinearLayout) findViewById(R.id.store_3);
        Util.showNum(store3, this.getApplicationContext(), getItemPrice(ITEM_MINE) / 10, 1);
    }

}
