/*
 * Lets the user pick a device icon from a grid of twenty and hands the chosen icon type back to
 * the calling screen. The caller's current type comes in as the "icontype" extra and is turned
 * into a grid position through a lookup table. The grid then draws that position in its coloured
 * image and every other position in gray. Picking an icon, pressing back, or tapping the title
 * back button each finish the screen with the current type under "icontype" and result code
 * PAGE_CODE. Four tables built in one place tie grid positions, icon types and images together,
 * and they must keep the same order.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceIconsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DeviceIconsActivity";
    private LinearLayout mIconLly1;
    private LinearLayout mIconLly2;
    private LinearLayout mIconLly3;
    private LinearLayout mIconLly4;
    /**
     * Used as the result code in place of a standard OK code, so the caller must compare against 4
     * to accept the returned type.
     */
    public static final  int PAGE_CODE                      = 4;
    public View              mTabsBackView;
    /**
     * These two maps are inverses of each other, converting between an icon type constant and its
     * grid position from 0 to 19.
     */
    private HashMap<Integer, Integer> iconIndexMap = null;
    private HashMap<Integer, Integer> indexIconMap = null;
    /**
     * The two image lists are indexed by grid position, so position i always has its coloured
     * image and its gray image at index i.
     */
    private List<Integer> mSelectIocns = null;//选中的图标
    private List<Integer> mGrayIocns = null;//未被选中的图标
    private int choseIconType = Constants.IconType.IconTypePersion;//选中的图标类型
    private int index = 0;//列表的下标

    @Override
    protected void iniData() {
        super.iniData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the incoming type is set before iniView maps it to a grid
        // position, in case the base class builds the view during that call.
        choseIconType = getIntent().getIntExtra("icontype", Constants.IconType.IconTypePersion);//上级选择的默认图标
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_deviceicons);
        ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.icon));
        mTabsBackView = findViewById(R.id.tabs_back);
        setOnClickByView(mTabsBackView);

        // The maps and lists must be filled before the lookup below, which is why initializeIcons
        // runs before the position is resolved.
        iconIndexMap = new HashMap<>();
        indexIconMap = new HashMap<>();
        mSelectIocns = new ArrayList<>();
        mGrayIocns = new ArrayList<>();
        initializeIcons();

        mIconLly1 = (LinearLayout) findViewById(R.id.icon_lly1);
        mIconLly2 = (LinearLayout) findViewById(R.id.icon_lly2);
        mIconLly3 = (LinearLayout) findViewById(R.id.icon_lly3);
        mIconLly4 = (LinearLayout) findViewById(R.id.icon_lly4);

        Integer ix = iconIndexMap.get(choseIconType);
        // A type missing from the table falls back to position 0, the first icon.
        if(ix == null){
            index = 0;
        } else {
            index = ix;
        }
        updateIconLly(index);
    }

    /**
     * Fills all four tables in the same position order. Adding an icon needs an entry at the same
     * position in each table and a matching child view in the layout rows, or it will not appear.
     */
    void initializeIcons(){
        iconIndexMap.put(Constants.IconType.IconTypePersion,0);
        iconIndexMap.put(Constants.IconType.IconTypeDefault,1);
        iconIndexMap.put(Constants.IconType.IconTypeCzc,2);
        iconIndexMap.put(Constants.IconType.IconTypeCar,3);
        iconIndexMap.put(Constants.IconType.IconTypeMoto,4);
        iconIndexMap.put(Constants.IconType.IconTypeSmallHc,5);
        iconIndexMap.put(Constants.IconType.IconTypeBigHc,6);
        iconIndexMap.put(Constants.IconType.IconTypeDb,7);
        iconIndexMap.put(Constants.IconType.IconTypeShip,8);
        iconIndexMap.put(Constants.IconType.IconTypeJbc,9);
        iconIndexMap.put(Constants.IconType.IconTypeChache,10);
        iconIndexMap.put(Constants.IconType.IconTypeShengjiangji,11);
        iconIndexMap.put(Constants.IconType.IconTypeWajueji,12);
        iconIndexMap.put(Constants.IconType.IconTypePet,13);
        iconIndexMap.put(Constants.IconType.IconTypeArrow,14);
        iconIndexMap.put(Constants.IconType.IconTypeSuv,15);
        iconIndexMap.put(Constants.IconType.IconTypePika,16);
        iconIndexMap.put(Constants.IconType.IconTypeMianbaoche,17);
        iconIndexMap.put(Constants.IconType.IconTypeVan,18);
        iconIndexMap.put(Constants.IconType.IconTypeTuoche,19);

        indexIconMap.put(0,Constants.IconType.IconTypePersion);
        indexIconMap.put(1,Constants.IconType.IconTypeDefault);
        indexIconMap.put(2,Constants.IconType.IconTypeCzc);
        indexIconMap.put(3,Constants.IconType.IconTypeCar);
        indexIconMap.put(4,Constants.IconType.IconTypeMoto);
        indexIconMap.put(5,Constants.IconType.IconTypeSmallHc);
        indexIconMap.put(6,Constants.IconType.IconTypeBigHc);
        indexIconMap.put(7,Constants.IconType.IconTypeDb);
        indexIconMap.put(8,Constants.IconType.IconTypeShip);
        indexIconMap.put(9,Constants.IconType.IconTypeJbc);
        indexIconMap.put(10,Constants.IconType.IconTypeChache);
        indexIconMap.put(11,Constants.IconType.IconTypeShengjiangji);
        indexIconMap.put(12,Constants.IconType.IconTypeWajueji);
        indexIconMap.put(13,Constants.IconType.IconTypePet);
        indexIconMap.put(14,Constants.IconType.IconTypeArrow);
        indexIconMap.put(15,Constants.IconType.IconTypeSuv);
        indexIconMap.put(16,Constants.IconType.IconTypePika);
        indexIconMap.put(17,Constants.IconType.IconTypeMianbaoche);
        indexIconMap.put(18,Constants.IconType.IconTypeVan);
        indexIconMap.put(19,Constants.IconType.IconTypeTuoche);

        mSelectIocns.add(R.drawable.device_persion_normal);
        mSelectIocns.add(R.drawable.device_default_normal);
        mSelectIocns.add(R.drawable.device_czc_normal);
        mSelectIocns.add(R.drawable.device_car_normal);
        mSelectIocns.add(R.drawable.device_noto_normal);
        mSelectIocns.add(R.drawable.device_hc_small_normal);
        mSelectIocns.add(R.drawable.device_hc_big_normal);
        mSelectIocns.add(R.drawable.device_db_normal);
        mSelectIocns.add(R.drawable.device_ship_normal);
        mSelectIocns.add(R.drawable.device_jbc_blue);
        mSelectIocns.add(R.drawable.device_cc_blue);
        mSelectIocns.add(R.drawable.device_sjj_blue);
        mSelectIocns.add(R.drawable.device_wjj_blue);
        mSelectIocns.add(R.drawable.device_pet_stop);//宠物
        mSelectIocns.add(R.drawable.device_arrow_static);
        mSelectIocns.add(R.drawable.device_suv_static_flat);
        mSelectIocns.add(R.drawable.device_pickup_static_flat);
        mSelectIocns.add(R.drawable.device_mpv_static_flat);
        mSelectIocns.add(R.drawable.device_van_static_flat);
        mSelectIocns.add(R.drawable.device_trailer_static_flat);

        mGrayIocns.add(R.drawable.device_persion_gray);
        mGrayIocns.add(R.drawable.device_default_gray);
        mGrayIocns.add(R.drawable.device_czc_gray);
        mGrayIocns.add(R.drawable.device_car_gray);
        mGrayIocns.add(R.drawable.device_noto_gray);
        mGrayIocns.add(R.drawable.device_hc_small_gray);
        mGrayIocns.add(R.drawable.device_hc_big_gray);
        mGrayIocns.add(R.drawable.device_db_gray);
        mGrayIocns.add(R.drawable.device_ship_gray);
        mGrayIocns.add(R.drawable.device_jbc_gray);
        mGrayIocns.add(R.drawable.device_cc_gray);
        mGrayIocns.add(R.drawable.device_sjj_gray);
        mGrayIocns.add(R.drawable.device_wjj_gray);
        mGrayIocns.add(R.drawable.device_pet_gray);
        mGrayIocns.add(R.drawable.device_arrow_disable_flat);
        mGrayIocns.add(R.drawable.device_suv_disable_flat);
        mGrayIocns.add(R.drawable.device_pickup_disable_flat);
        mGrayIocns.add(R.drawable.device_mpv_disable_flat);
        mGrayIocns.add(R.drawable.device_van_disable_flat);
        mGrayIocns.add(R.drawable.device_trailer_disable_flat);
    }

    /**
     * Positions map to four rows of five: 0 to 4 go in row 1, 5 to 9 in row 2, 10 to 14 in row 3,
     * and 15 onward in row 4. For example, position 12 is child 12 - 10 = 2 of the third row.
     */
    void updateIconLly(int index){
        for(int i=0;i<mSelectIocns.size();i++){
            ImageView iv = null;
            if(i < 5){
                iv = (ImageView) mIconLly1.getChildAt(i);
            } else if(i < 10 && i >= 5){
                iv = (ImageView) mIconLly2.getChildAt(i-5);
            } else if(i < 15 && i >= 10){
                iv = (ImageView) mIconLly3.getChildAt(i-10);
            } else {
                iv = (ImageView) mIconLly4.getChildAt(i-15);
            }
            // The first position without a child view ends the whole update, so any icons after it
            // keep their old images.
            if(iv == null){
                return;
            }
            // The tag stores the grid position so onSelectListener can tell which icon was tapped.
            iv.setTag(i);
            if(i == index){
                iv.setImageResource(mSelectIocns.get(i));
            } else {
                iv .setImageResource(mGrayIocns.get(i));
            }
        }
    }
    
    public void onSelectListener(View view){
        // The tag is parsed back to an int and accepted only if it falls within 0 to 19, the valid
        // positions. After that the chosen type is looked up and the screen returns at once
        // through onBackPressed.
        int tag = ItStringUtil.safeToInt(view.getTag().toString());
        if(tag > -1 && tag <= mSelectIocns.size()-1){
            index = tag;
            choseIconType = indexIconMap.get(tag);
            updateIconLly(index);
            onBackPressed();
        }
    }

    /**
     * Puts the type under the same "icontype" key this screen reads on entry, then finishes.
     */
    private void setTheResult(int iconType) {
        Intent intent = new Intent();
        intent.putExtra("icontype", iconType);
        DeviceIconsActivity.this.setResult(DeviceIconsActivity.PAGE_CODE, intent);
        finish();
    }

    public void setOnClickByView(View view){
        view.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onTitleLeftListener(View view) {
        onBackPressed();
    }

    /**
     * Does not call the default back handling. It always returns a result, so backing out without
     * a pick sends back the type the screen was opened with.
     */
    @Override
    public void onBackPressed() {
        setTheResult(choseIconType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the title back view is registered with this listener here, and it returns the same
        // result as the back key.
        if (id == R.id.tabs_back) {
            setTheResult(choseIconType);
        }
    }

    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams urlParams) {
        super.onResponse(data, call, response, urlParams);
        // Hides the progress dialog and shows a toast for any non-success result code; a
        // successful reply has no further handling in this class.
        hideProssDialog();
        if(HttpUtils.getResultByJson(data) != Constants.Config.NET_SUCCESS_CODE){
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(data), this));
            return;
        }
    }

}
