/*
 * Shows a checklist of house features, flips one flag of the boolean array received as
 * "infoSelect" on each tap, and on back returns the ticked features as text together with the
 * updated flags. Leaving is refused while nothing is ticked. List position i indexes both select
 * and selectStr, so the resource array, the incoming flags and selectStr must line up item for
 * item.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.adapter.RentInfoSetAdapter;

import java.util.ArrayList;
import java.util.List;

public class RentInfoSetActivity extends BaseActivity {
    private static final String TAG = "RentInfoSetActivity";
    private RelativeLayout backBtn;
    private ListView listView;
    private RentInfoSetAdapter adapter;
    private boolean[] select;
    /**
     * Descriptions returned to the caller, looked up by list position; select must not be longer
     * than these fifteen entries.
     */
    private String[] selectStr = {"房子坐北朝南", "光线通透", "四季阳光", "有露台", "低层楼梯公寓", "高层电梯公寓", "周边安静",
            "小区游泳池", "附近有运动场馆", "小区停车场", "无障碍措施", "周边商业发达", "近CBD", "近地铁站", "步行5分钟至公交车站"};
    private List<String> descList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_info_set);
        // Must be present in the intent; taps edit this array in place, and it is returned under
        // the same key.
        select = getIntent().getBooleanArrayExtra("infoSelect");
        initViews();
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        listView = (ListView) findViewById(R.id.listView);
        String[] data = getResources().getStringArray(R.array.rent_house_info);
        adapter = new RentInfoSetAdapter(this, data);
        adapter.setSelect(select);
        listView.setAdapter(adapter);
        backBtn.setOnClickListener(new BtnClickListener());
        listView.setOnItemClickListener(new ListItemClickListener());
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Flips the flag and hands the same array back to the adapter so the redrawn row shows
            // the new state.
            select[position] = !select[position];
            adapter.setSelect(select);
            adapter.notifyDataSetChanged();
        }
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
            case R.id.backBtn:
                Intent intent = new Intent();
                String[] houseDesc = getHouseDesc(descList);
                // getHouseDesc never returns null, so in practice only an empty selection stops
                // here and keeps the screen open.
                if (houseDesc == null || houseDesc != null
                        && houseDesc.length == 0) {
                    Toast.makeText(RentInfoSetActivity.this, "请先选择一项房屋描述！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("houseDesc", houseDesc);
                intent.putExtra("infoSelect", select);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Appends selectStr[i] to descList for every true flag, then copies the list into an array;
     * for example flags {true, false, true} add 房子坐北朝南 and then 四季阳光. descList is the field passed
     * in and is not cleared first.
     */
    private String[] getHouseDesc(List<String> descList) {
        for (int i = 0; i < select.length; i++) {
            if (select[i]) {
                descList.add(selectStr[i]);
            }
        }
        String[] desc = new String[descList.size()];
        for (int i = 0; i < descList.size(); i++) {
            desc[i] = descList.get(i);
        }
        return desc;
    }
}
