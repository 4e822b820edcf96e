/*
 * Shows the logged-in user's houses in a list, lets the user tick houses, and submits the ticked
 * ones for deletion. Both loading and deletion go through BangFangkeApptActivityManager, which
 * reports back by sending the message codes below to mHandler. The handler then replaces or trims
 * the shared houses list and rebuilds the adapter. Ticking only flips each HouseItem's reminder
 * flag; the commit button reads those flags to build the request, and deleteHouses remembers what
 * was sent so it can be removed on success.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.BangFangkeApptActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BangFangkeApptActivity extends BaseActivity {
	private static final String TAG = "BangFangkeApptActivity";
    /**
     * Codes read from msg.what in mHandler; the values must stay distinct because one switch tells
     * them apart.
     */
    public static final int MSG_REMIND_START = 1;
    public static final int MSG_REMIND_SUCCESS = 2;
    public static final int MSG_REMIND_FAIL = 3;
    public static final int MSG_QUERY_FD_HOUSES_START = 4;
    public static final int MSG_QUERY_FD_HOUSES_SUCCESS = 5;
    public static final int MSG_QUERY_FD_HOUSES_FAIL = 6;

    private RelativeLayout back;
    private ListView houseList;
    private Button commitBtn;
    private BangFangkeApptActivityManager manager;
    /**
     * The list behind the adapter; each successful query replaces it and each successful delete
     * trims it.
     */
    private List<HouseItem> houses = new ArrayList<HouseItem>();
    /**
     * Items sent in the last delete request, kept so MSG_REMIND_SUCCESS can remove exactly those
     * from houses.
     */
    private List<HouseItem> deleteHouses = new ArrayList<HouseItem>();
    private ToastUtil toastUtil;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fkb_appt_list);
        initViews();
        toastUtil = new ToastUtil(this);
        // mHandler is a field initializer, so it already exists when it is handed to the manager
        // here.
        manager = new BangFangkeApptActivityManager(this, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen loads the list again through the
        // manager and the reply replaces houses.
        manager.queryFdHouses(config.getUserName());
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        houseList = (ListView) findViewById(R.id.lanlordhouse_list);
        back.setOnClickListener(new BtnClickListener());
        commitBtn.setOnClickListener(new BtnClickListener());
    }

    private void initList(List<HouseItem> houses){
    	// A new adapter is built each time because houses may now be a different list object, and
    	// an older adapter would still point at the previous one.
    	MyAdapter adapter = new MyAdapter(houses);
    	houseList.setAdapter(adapter);
    }
    
    /**
     * One listener class serves both buttons and tells them apart by view id.
     */
    private class BtnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.back:
                    finish();
                    break;
                case R.id.commitBtn:
                	String token = config.getToken();
                	String phoneNum = config.getUserName();
                	StringBuilder strBuilder = new StringBuilder();
                	deleteHouses.clear();
                	// Collects every ticked house into deleteHouses and joins their ids with
                	// commas; for example, ids a, b and c with a and c ticked give a,c once the
                	// trailing comma is dropped.
                	for(int i=0; i<houses.size(); i++){
                		HouseItem item = houses.get(i);
                		boolean isReminder = item.isReminder();
                		String houseId = item.getId();
                		if(isReminder){
                			deleteHouses.add(item);
                			strBuilder.append(houseId).append(",");
                		}
                	}
                	String id = strBuilder.toString();
                	// drop the trailing comma
                	if(id.length() > 0){
                		id = id.substring(0, id.length()-1);
                	}
                	LogUtil.e(TAG, "id: " + id);
                	// This status value goes to the manager unchanged. With nothing ticked, id is
                	// empty and the request is still sent.
                	int status = -1;
                	manager.deleteHouse(token, phoneNum, id, status);
                    break;
            }
        }
    }

    /**
     * Binds houses to rows and keeps its own reference to the list it was built with, so a
     * reassigned houses field only shows up through a new adapter.
     */
    private class MyAdapter extends BaseAdapter{
    	private List<HouseItem> houses;
    	
    	public MyAdapter(List<HouseItem> houses){
    		this.houses = houses;
    	}
    	
		@Override
		public int getCount() {
			// A null list shows as an empty list instead of throwing.
			return houses==null ? 0 : houses.size();
		}

		@Override
		public Object getItem(int position) {
			return houses==null ? 0 : houses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views only when the ListView offers no recycled
			// row; a recycled row brings its ViewHolder back through the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BangFangkeApptActivity.this).inflate(R.layout.fkb_appt_list_item,
						null);
				holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.checkLayout);
				holder.inbox_pic = (ImageView) convertView.findViewById(R.id.inbox_pic);
				holder.checkiv = (ImageView) convertView.findViewById(R.id.checkiv);
				holder.inbox_title = (TextView) convertView.findViewById(R.id.inbox_title);
				holder.inbox_area = (TextView) convertView.findViewById(R.id.inbox_area);
				holder.inbox_renttype = (TextView) convertView.findViewById(R.id.inbox_renttype);
				holder.inbox_rent = (TextView) convertView.findViewById(R.id.inbox_rent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// A recycled row still shows its previous item, so every field, the tick visibility
			// and the click listener are set again for this position.
			final HouseItem houseItem = houses.get(position);
			String picUrl = houseItem.getPicUrl();
			String title = houseItem.getTitle();
			String area = houseItem.getArea();
			String rentTypeName = houseItem.getRentTypeName();
			String rent = houseItem.getRent();
			final boolean isRemind = houseItem.isReminder();
			
			imageLoader.displayImage(picUrl, holder.inbox_pic);
			holder.inbox_title.setText(title);
			holder.inbox_area.setText("房屋面積：" + area);
			holder.inbox_renttype.setText(rentTypeName);
			holder.inbox_rent.setText("$" + rent);
			if (isRemind) {
				holder.checkiv.setVisibility(View.VISIBLE);
			} else {
				holder.checkiv.setVisibility(View.GONE);
			}
			// A click flips the flag on the item rather than the view, and notifyDataSetChanged
			// rebinds the rows so the tick mark follows the flag that the commit button later
			// reads.
			holder.checkLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isRemind = houseItem.isReminder();
					houseItem.setReminder(!isRemind);
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		/**
		 * Holds a row's child views so rebinding a recycled row skips the findViewById lookups.
		 */
		public class ViewHolder {
			public ImageView inbox_pic;
			public TextView inbox_title;
			public TextView inbox_area;
			public TextView inbox_renttype;
			public TextView inbox_rent;
			public LinearLayout checkLayout;
			public ImageView checkiv;
		}
    }
    
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and its cases may touch views and houses directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_REMIND_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_REMIND_SUCCESS:
                    dismissLoadingDialog();
                    // removeAll drops each element equal to one in deleteHouses, and the list is
                    // then rebound.
                    houses.removeAll(deleteHouses);
                    initList(houses);
                    break;
                case MSG_REMIND_FAIL:
                    dismissLoadingDialog();
                    toastUtil.showToast("删除失败！");
                    break;
            	case MSG_QUERY_FD_HOUSES_START:
                    showProgress("", "努力加载中...");
                    break;
            	case MSG_QUERY_FD_HOUSES_SUCCESS:
                    dismissLoadingDialog();
                    // msg.obj must hold a List<HouseItem> because the cast is unchecked; the new
                    // list becomes the one the commit button scans.
                    houses = (List<HouseItem>) msg.obj;
                    initList(houses);
                    break;
            	case MSG_QUERY_FD_HOUSES_FAIL:
                    dismissLoadingDialog();
                    toastUtil.showToast("获取房源列表失败！");
                    break;
            }
        }

    };
}
