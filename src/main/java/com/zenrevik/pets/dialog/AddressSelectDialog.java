/*
 * A bottom-anchored dialog with three linked wheels for choosing a province, city and district
 * from the city_data.txt asset. The constructor sets the layout and parses the asset into
 * mProvinceDatas. onCreate then finds the views and fills the province wheel, and only afterwards
 * registers the change listeners. Moving a wheel refills the wheels below it through updateCities
 * and updateAreas, which keep pIndex, cIndex and dIndex in step with the wheels. Confirming
 * dismisses the dialog and passes the three indexes to the registered callback.
 */
package com.zenrevik.pets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.CityModel;
import com.zenrevik.pets.bean.DistrictModel;
import com.zenrevik.pets.bean.ProvinceModel;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.view.wheel.OnWheelChangedListener;
import com.zenrevik.pets.view.wheel.WheelView;
import com.zenrevik.pets.view.wheel.adapter.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressSelectDialog extends Dialog implements OnWheelChangedListener,View.OnClickListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView mBtnConfirm;
    private TextView mbtncancner;
    private TextView addressTv;
    /**
     * A string resource id shown as the header, where 0 leaves the layout's own text. It is read
     * only in onCreate, so getWindowTitle must be called before the dialog is first shown.
     */
    private int title;
    private Context context;
    /**
     * Index of the selected province. Together with cIndex and dIndex, it is what onItem receives.
     */
    private  int pIndex = 0;


    protected int cIndex = 0;

    protected int dIndex = 0;


    private List<ProvinceModel> mProvinceDatas;
    /**
     * 所有城市的数据 *
     */
    private List<CityModel> mCityDatas;
    /**
     * 所有地区的数据 *
     */
    private List<DistrictModel> mDistrictDatas;
    private OnCallbackListener listener;





    public void getWindowTitle(int title){
        this.title = title;
    }

    /**
     * The positions passed to onItem index into this list: province p, then its getCity() entry c,
     * then that city's getDistinct() entry d.
     */
    public List<ProvinceModel> getProvinceDatas(){
        return mProvinceDatas;
    }

    public interface OnCallbackListener{
        public void onItem(int provincePosition, int cityPosition, int districtPosition);
    }

    public void setOnCallbackListener(OnCallbackListener l){
        this.listener = l;
    }



    private void initParams() {
        Window window = this.getWindow();
        // The content view is set in the constructor so the views exist when onCreate looks them
        // up. The window is pinned to the bottom at full screen width.
        setContentView(R.layout.dialog_time);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ApplicationUtils.getScreenWidth(context);
        this.getWindow().setAttributes(lp);
    }

    public AddressSelectDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
        initParams();
        initProvinceDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData runs before setListener, so setting the initial wheel positions fires no
        // onChanged. For that reason initData calls updateCities itself to fill the city and
        // district wheels.
        initData();
        setListener();
    }

    private void initView() {

        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        mbtncancner = (TextView) findViewById(R.id.btn_cancel);
        addressTv = (TextView) findViewById(R.id.textView1);
    }

    private void setListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mbtncancner.setOnClickListener(this);
    }

    private void initData() {
        if(title != 0){
            addressTv.setText(title);
        }
        // If the asset could not be read or parsed, the list stays null and all three wheels are
        // left empty.
        if (mProvinceDatas != null) {
            String[] provinces = new String[mProvinceDatas.size()];
            for (int i = 0; i < mProvinceDatas.size(); i++) {
                provinces[i] = mProvinceDatas.get(i).getName();
            }

            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
                    provinces));
            mViewProvince.setCurrentItem(pIndex);
            updateCities();
        }
    }



    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the wheels below the moved one are rebuilt. A province change refills cities and,
        // through updateCities, districts; a city change refills districts; a district change only
        // records its index.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {

            updateAreas();
        } else if (wheel == mViewDistrict) {
            updateThread(newValue);
        }

    }
    private void updateThread(int newValue) {
        dIndex = newValue;
    }


    private void updateAreas() {
        cIndex = mViewCity.getCurrentItem();

        // Example: province 2 with city 1 shows the districts of
        // mProvinceDatas.get(2).getCity().get(1).
        mDistrictDatas = mCityDatas.get(cIndex).getDistinct();

        String[] disStrings = new String[mDistrictDatas.size()];
        // The district wheel restarts at its first entry whenever the city changes.
        dIndex = 0;
        for (int j = 0; j < mDistrictDatas.size(); j++) {
            disStrings[j] = mDistrictDatas.get(j).getName();
        }

        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context,
                disStrings));
        mViewDistrict.setCurrentItem(dIndex);
        updateThread(dIndex);
    }

    private void updateCities() {
        pIndex = mViewProvince.getCurrentItem();
        mCityDatas = mProvinceDatas.get(pIndex).getCity();
        String[] cities = new String[mCityDatas.size()];
        // A province change resets the city to its first entry, and updateAreas then resets the
        // district, so a new province always starts at city 0 and district 0.
        cIndex = 0;
        for (int i = 0; i < mCityDatas.size(); i++) {
            cities[i] = mCityDatas.get(i).getName();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        mViewCity.setCurrentItem(cIndex);

        updateAreas();
    }

    public void initProvinceDatas() {
        StringBuffer sb = new StringBuffer();
        try {

            InputStream input = context.getAssets().open("city_data.txt");

            Reader reader = new InputStreamReader(input);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            // readLine strips line breaks, so the file's lines are joined into one string before
            // parsing.
            while((line = bufferedReader.readLine()) != null){
                sb.append(line);
            }

            reader.close();

        } catch (IOException e) {
            // On a read error the stack trace is printed and parsing goes on with whatever was
            // read, which may be an empty string.
            e.printStackTrace();
        }
        String jsonString = sb.toString();
        if (jsonString != null) {
            try {
                // The text is first parsed by org.json, which throws JSONException on invalid or
                // empty input and leaves mProvinceDatas null. The valid array is then mapped to
                // ProvinceModel objects by fastjson.
                JSONArray jsonObj = new JSONArray(jsonString);
                mProvinceDatas = JSON.parseArray(jsonObj.toString(),
                        ProvinceModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // The dialog is dismissed before the callback runs, and without a listener the
                // selection is dropped.
                this.dismiss();
                if(listener != null){
                    listener.onItem(pIndex, cIndex, dIndex);
                }

                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }
}
