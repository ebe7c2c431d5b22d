/*
 * Shows a grid of pet icons and broadcasts the name of the pet the user picks, then withdraws it
 * when a trial user leaves the screen. onCreate runs initView, initData and initGame in that
 * order, because the adapter built in initGame needs both the grid and the name list. A click
 * reads the name from the tag PetAdapter put on the cell, marks that position as selected, and
 * sends status "add" with extra "petName". onStop checks the "AD" and "IS_VIP" preferences in the
 * same way as the ouo screen.
 */
package cn.com.jalrenia.island.pet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.T;

import java.util.ArrayList;
import java.util.List;

public class Pet extends Activity {
    public static Pet self;
    static Tuotuoapp app;

    GridView pet_gv;
    List<String> nameList;
    PetAdapter pet_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pet);
        self = this;
        app = (Tuotuoapp)getApplication();

        //状态栏着色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        initView();
        initData();
        initGame();
    }

    public void initView() {
        pet_gv = (GridView)findViewById(R.id.pet_gv);
        pet_gv.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Each name is both the value broadcast as petName and the suffix of a drawable named
     * "pet_icon_" plus the name, so a new entry needs a matching drawable. The list order fixes
     * each pet's grid position.
     */
    public void initData() {
        nameList = new ArrayList<>();
        nameList.add("zhanglang");
        nameList.add("shit");
        nameList.add("qiuqian");
        nameList.add("kulutou");
        nameList.add("zhizhuxia");
        nameList.add("qintianwawa");
        nameList.add("qintianwawa1");
        nameList.add("shedeng");
        nameList.add("kaoshibiguo");
        nameList.add("jinbangtiming");
        nameList.add("haohaoxuexi");
        nameList.add("leg");
        nameList.add("yanhua");
        nameList.add("aixin");
        nameList.add("denglong");
        nameList.add("tudenglong");
        nameList.add("qixi");
        nameList.add("fengshan");
        nameList.add("yingwu");
        nameList.add("bianfu");
        nameList.add("shuidi");
        nameList.add("shuidi2");
        nameList.add("chaboli");
        nameList.add("fozhu2");
        nameList.add("kongtiao");
        nameList.add("yongdongqiu");
        nameList.add("huocairen");
        nameList.add("maoxianqiu");
        nameList.add("duck");
        nameList.add("cat");
        nameList.add("maozhua");
        nameList.add("nangua");
    }

    public void initGame() {
        pet_adapter = new PetAdapter(self, nameList);
        pet_gv.setAdapter(pet_adapter);
        pet_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PetAdapter.getView set this tag to the list entry bound to this position.
                RelativeLayout pet_item_rl = (RelativeLayout)view.findViewById(R.id.pet_item_rl);
                String name = (String)pet_item_rl.getTag();
                pet_adapter.setSelectedPosition(position);
                // Invalidating makes the grid rebind every visible cell, so the old red outline
                // turns gray and the clicked cell turns red.
                pet_adapter.notifyDataSetInvalidated();

                String status = "add";
                Intent intentMsg = new Intent("from_pet_service"+self.getPackageName());
                intentMsg.putExtra("status", status);
                intentMsg.putExtra("petName", name);
                self.sendBroadcast(intentMsg);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        String ad = T.getSP(self, "AD", "ad", "true");
        String is_vip = T.getSP(self, "IS_VIP","is_vip","false");
        // Unlike the ouo screen, this path only broadcasts "del" and writes no preference. Because
        // onStop also runs after the back key finishes the activity, a trial user is sent to
        // AccountCenter every time the screen closes.
        if(ad.equals("true") && is_vip.equals("false")) {

            Intent intentMsg = new Intent("from_pet_service"+self.getPackageName());
            intentMsg.putExtra("status","del");
            self.sendBroadcast(intentMsg);
            Toast.makeText(Pet.self, R.string.try_over_toast_pet, Toast.LENGTH_LONG).show();
            Intent i = new Intent(new Intent(self, AccountCenter.class));
            self.startActivity(i);
        }
    }

    //按下返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press finishes the activity. Other keys get the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Pet.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
