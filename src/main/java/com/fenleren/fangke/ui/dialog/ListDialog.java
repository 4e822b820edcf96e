/*
 * Wraps a styled Dialog that shows a list of strings, optionally marking one row with a check
 * image. Callers fill it with setSingleChoiceItems, may call setSelection, setShowSelection and
 * the title methods, then call show(). show() builds a fresh adapter over the stored array,
 * scrolls to the stored index and displays the dialog. The adapter reads data, selectPosition and
 * showSelection directly from the enclosing instance each time it binds a row.
 */
package com.fenleren.fangke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.R;

public class ListDialog {

    private Dialog dialog;
    private TextView title;
    private View titleView;
    private ListView listView;
    private Context context;
    private String[] data;
    private int selectPosition = 0;
    private boolean showSelection = true;
    private boolean showTitle = false;
    private AdapterView.OnItemClickListener onItemClickListener;
    private CustonListAdapter custonListAdapter;
    /**
     * Row that show() scrolls to the top. It is separate from selectPosition, which decides the
     * checked row.
     */
    private int index;

    public ListDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.list_dialog_layout);
        initView();
    }

    private void initView() {
        title = (TextView) dialog.findViewById(R.id.titleTv);
        titleView = dialog.findViewById(R.id.titleView);
        listView = (ListView) dialog.findViewById(R.id.listView);
    }

    public void setTitle(int resId) {
        title.setText(context.getString(resId));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
        showTitle = false;
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
        showTitle = true;
    }

    /**
     * Must run before show(), because the adapter takes its row count from data.length. The
     * position argument only sets the scroll target. The checked row still comes from setSelection
     * and defaults to 0.
     */
    public void setSingleChoiceItems(String[] data, int position, AdapterView.OnItemClickListener onItemClickListener) {
        this.data = data;
        this.index = position;
        this.onItemClickListener = onItemClickListener;
        listView.setOnItemClickListener(onItemClickListener);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // A new adapter on every show picks up the current array. Because getView reads
        // selectPosition and showSelection live, a change made while the dialog is open appears
        // only as rows are rebound.
        custonListAdapter = new CustonListAdapter();
        listView.setAdapter(custonListAdapter);
        // An offset of 0 puts row index flush with the top edge. For example, index 3 makes the
        // fourth item the first one fully visible.
        listView.setSelectionFromTop(index, 0);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Only records the row to mark. Nothing here refreshes the list, so the mark moves once rows
     * are bound again, for example on the next show().
     */
    public void setSelection(int pos) {
        this.selectPosition = pos;
    }

    /**
     * 是否显示选择框，默认显示
     *
     * @return showSelection
     */
    public boolean isShowSelection() {
        return showSelection;
    }

    /**
     * 是否显示选择框，默认显示
     *
     * @param showSelection 是否显示选择框
     */
    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    class CustonListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CustonListAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int i) {
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            ViewHodler hodler = null;
            if (view == null) {
                hodler = new ViewHodler();
                view = inflater.inflate(R.layout.list_dialog_item, null);
                hodler.jobNameText = (TextView) view.findViewById(R.id.jobNameTxt);
                hodler.jobSelectImage = (ImageView) view.findViewById(R.id.jobSelectImage);
                view.setTag(hodler);
            } else {
                hodler = (ViewHodler) view.getTag();
            }
            hodler.jobNameText.setText(data[index]);
            // Every branch sets visibility explicitly, so a recycled view never keeps the previous
            // row's check mark. For example, with selectPosition 2 only the third row shows the
            // image, and with showSelection false no row does.
            if (showSelection) {
                if (index == selectPosition) {
                    hodler.jobSelectImage.setVisibility(View.VISIBLE);
                } else {
                    hodler.jobSelectImage.setVisibility(View.GONE);
                }
            } else {
                hodler.jobSelectImage.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHodler {
            private TextView jobNameText;
            private ImageView jobSelectImage;
        }
    }
}
