/*
 * Wraps a Dialog styled noticeDialog whose layout holds a single ListView of MapInfoBean rows.
 * Callers pass the items, a start index and a click listener to setSingleChoiceItems, then call
 * show, which builds a MapInfoListAdapter over those items and scrolls to the index, so
 * setSingleChoiceItems must come first. Closing is left to the caller, through dismiss or
 * getDialog.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.MapInfoBean;

import java.util.List;

public class MapInfoListDialog {
    private Dialog dialog;
    private Context context;
    private List<MapInfoBean> data;
    private ListView listView;
    private MapInfoListAdapter custonListAdapter;
    private int index; //下拉列表获取到的值

    private AdapterView.OnItemClickListener onItemClickListener;

    public MapInfoListDialog(Context context){
        this.context = context;
        dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.map_list_dialog);
        initView();
    }

    private void initView(){
        listView = (ListView)dialog.findViewById(R.id.listView);
    }

    /**
     * Attaches the listener at once but only stores the items and index; nothing reaches the list
     * until show.
     */
    public void setSingleChoiceItems(List<MapInfoBean> data,int index,
                           AdapterView.OnItemClickListener onItemClickListener){
        this.data = data;
        this.index = index;
        this.onItemClickListener = onItemClickListener;
        listView.setOnItemClickListener(onItemClickListener);
    }

    public Dialog getDialog(){
        return dialog;
    }

    /**
     * A new adapter is made on every call, so items changed between calls are shown.
     */
    public void show(){
        custonListAdapter = new  MapInfoListAdapter(context,data);
        listView.setAdapter(custonListAdapter);
        // Puts row index at the top of the visible list with a zero-pixel offset.
        listView.setSelectionFromTop(index,0);
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
