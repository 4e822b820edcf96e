/*
 * Static factories that build dialogs in the noticeDialog style, each from its own layout, and
 * return them unshown for the caller to show. Most wire their clickable views so that a tap
 * reports an int through IUserSelectInterface and dismisses the dialog. The reported values differ
 * by dialog: fixed codes, zero-based list positions, one-based codes, button view ids or
 * UserInfoConst constants. So the receiver has to know which factory it was passed to. Several
 * dialogs only offer a button that dismisses them, and showHouseDescs returns a ListDialog rather
 * than a Dialog.
 */
package com.fenleren.fangke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.adapter.HousingFicilitiesAdapter;
import com.fenleren.fangke.ui.userinfo.UserInfoConst;
import com.fenleren.fangke.util.LogUtil;

import java.util.List;

public final class NewDialogUtil {

    private static final String TAG = "NewDialogUtil";

    /**
     * Three-option rent-type picker that reports a fixed code for each layout row, not a list
     * position.
     */
    public static Dialog getRentHouseTypeDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.rent_type_dialog_layout);

        RelativeLayout allRentLayout = (RelativeLayout) dialog.findViewById(R.id.allRentLayout);
        RelativeLayout flatShareLayout = (RelativeLayout) dialog.findViewById(R.id.flatShareLayout);
        RelativeLayout unlimitedLayout = (RelativeLayout) dialog.findViewById(R.id.unlimitedLayout);

        // This row reports 2, allRentLayout reports 1 and unlimitedLayout reports 0. In each
        // handler the callback runs before the dialog is dismissed.
        flatShareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT allRentLayout!!!---------");
                userSelectInterface.setSelectValue(2);
                dialog.dismiss();

            }
        });
        allRentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT flatShareLayout!!!---------");
                userSelectInterface.setSelectValue(1);
                dialog.dismiss();
            }
        });
        unlimitedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT unlimitedLayout!!!---------");
                userSelectInterface.setSelectValue(0);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Lists the rent_house_type string array and reports the tapped row.
     */
    public static Dialog getHouseTypeDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.house_type_dialog_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        String[] data = context.getResources().getStringArray(R.array.rent_house_type);
        DialogAdapter adapter = new DialogAdapter(context, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG, "------getHouseTypeDialog setSelectValue: " + position);
                // The position is a zero-based index into the same array, so tapping the third
                // entry reports 2. The receiver must look it up against rent_house_type to get the
                // text.
                userSelectInterface.setSelectValue(position);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same list layout, but the rows come from the caller. The reported position therefore indexes
     * the caller's own array.
     */
    public static Dialog getRentLocationDialog(Context context, String[] data, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.house_type_dialog_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        DialogAdapter adapter = new DialogAdapter(context, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userSelectInterface.setSelectValue(position);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Picks a price band from rent_house_money and reports its zero-based position. The overload
     * that takes only a Context builds a different, informational layout with no callback.
     */
    public static Dialog getRentMoneyDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.house_type_dialog_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        String[] data = context.getResources().getStringArray(R.array.rent_house_money);
        DialogAdapter adapter = new DialogAdapter(context, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userSelectInterface.setSelectValue(position);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Informational dialog: its only behavior is a bottom button that dismisses it. The user-info,
     * rent-title and rent-money variants below follow the same pattern with their own layouts.
     */
    public static Dialog getRentImageDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.rent_image_dialog);
        View bottomBtn = dialog.findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    public static Dialog getUserInfoDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.user_info_dialog_layout);
        View bottomBtn = dialog.findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog getRentTitleDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.rent_title_write_dialog);
        View bottomBtn = dialog.findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Overloads the callback version by parameter list. This one shows rent_money_dialog and
     * reports nothing.
     */
    public static Dialog getRentMoneyDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.rent_money_dialog);
        View bottomBtn = dialog.findViewById(R.id.bottomBtn);
        bottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Four image options report 1 to 4 by position, one-based, unlike the zero-based list dialogs.
     */
    public static Dialog getRentMoneyTypeDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.rent_money_type_dialog);

        ImageView imageView1 = (ImageView) dialog.findViewById(R.id.rentMoneyType1);
        ImageView imageView2 = (ImageView) dialog.findViewById(R.id.rentMoneyType2);
        ImageView imageView3 = (ImageView) dialog.findViewById(R.id.rentMoneyType3);
        ImageView imageView4 = (ImageView) dialog.findViewById(R.id.rentMoneyType4);

        imageView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here dismiss comes before the callback. Dismissing only hides the dialog, so the
                // callback still runs in the same click and may open another dialog.
                dialog.dismiss();
                userSelectInterface.setSelectValue(1);
            }
        });
        imageView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userSelectInterface.setSelectValue(2);
            }
        });
        imageView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userSelectInterface.setSelectValue(3);
            }
        });
        imageView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userSelectInterface.setSelectValue(4);
            }
        });

        return dialog;
    }

    /**
     * Reports the tapped button's view id (R.id.cancel or R.id.ok), so the receiver compares the
     * value against those ids rather than against 0 or 1.
     */
    public static Dialog getExitConfirmDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.exit_confirm_dialog);
        // Declared final because the anonymous listeners capture them to read their ids.
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final Button ok = (Button) dialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userSelectInterface.setSelectValue(cancel.getId());
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                userSelectInterface.setSelectValue(ok.getId());
            }
        });
        return dialog;
    }

    /**
     * Same id-based result as the exit dialog. Here, though, the callback runs before dismiss.
     */
    public static Dialog getDeleteConfirmDialog(Context context, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.delete_confirm_dialog);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the clicked button, so this passes R.id.cancel or R.id.ok, the same
                // values the exit dialog sends.
                userSelectInterface.setSelectValue(v.getId());
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                userSelectInterface.setSelectValue(v.getId());
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示房屋设施对话框
     */
    public static Dialog showHouseFicilitesDialog(Context context, List<String> ficilities) {
        // Shows facilities in a grid. No listener is attached, so the dialog reports nothing and
        // has no button of its own to close it.
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.housing_fici_dialog);
        GridView gv = (GridView) dialog.findViewById(R.id.fici_grid);
        // The adapter is given the caller's list directly, and the grid's cells come from that
        // adapter.
        HousingFicilitiesAdapter adapter = new HousingFicilitiesAdapter(context, ficilities);
        gv.setAdapter(adapter);
        return dialog;
    }

    /**
     * 显示全部描述对话框
     */
    public static ListDialog showHouseDescs(Context context, List<String> descs) {
        // Reuses ListDialog as a read-only list. Selection marks are off, the title row is shown
        // with fixed text, and the caller must call show() on the result.
        ListDialog custDialog = new ListDialog(context);
        custDialog.setShowSelection(false);
        custDialog.showTitle();
        custDialog.setTitle("全部描述");
        // The presized array receives the list's elements in order. An empty list yields an empty
        // array, so the dialog shows no rows.
        String[] items = new String[descs.size()];
        items = descs.toArray(items);
        // Scroll target 0 starts at the first description, and the empty listener makes taps do
        // nothing.
        custDialog.setSingleChoiceItems(items, 0, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
        return custDialog;
    }

    /**
     * Three-option sex picker. selectPosition 0, 1 or 2 picks the initially marked option, and a
     * tap reports a UserInfoConst value.
     */
    public static Dialog getUserInfoSelectSexDialog(Context context, int selectPosition, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.select_sex_type_layout);
        RelativeLayout maleLayout = (RelativeLayout) dialog.findViewById(R.id.maleLayout);
        RelativeLayout femaleLayout = (RelativeLayout) dialog.findViewById(R.id.femaleLayout);
        RelativeLayout nomaleLayout = (RelativeLayout) dialog.findViewById(R.id.nomaleLayout);
        final ImageView maleImage = (ImageView) dialog.findViewById(R.id.usermaleImage);
        final ImageView femaleImage = (ImageView) dialog.findViewById(R.id.userfemaleImage);
        final ImageView nomaleImage = (ImageView) dialog.findViewById(R.id.usernomaleImage);

        // Each handler reports first, then leaves only its own check image visible, then
        // dismisses. If the same dialog is shown again, it therefore shows the latest choice.
        maleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT MALE!!!---------");
                userSelectInterface.setSelectValue(UserInfoConst.SELECT_MALE);
                maleImage.setVisibility(View.VISIBLE);
                femaleImage.setVisibility(View.GONE);
                nomaleImage.setVisibility(View.GONE);
                dialog.dismiss();

            }
        });
        femaleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT FEMALE!!!---------");
                userSelectInterface.setSelectValue(UserInfoConst.SELECT_FEMALE);
                maleImage.setVisibility(View.GONE);
                nomaleImage.setVisibility(View.GONE);
                femaleImage.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        nomaleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "--------USER SELECT NOMALE!!!---------");
                userSelectInterface.setSelectValue(UserInfoConst.SELECT_NOMALE);
                maleImage.setVisibility(View.GONE);
                femaleImage.setVisibility(View.GONE);
                nomaleImage.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        // Pre-marks the option and also fires the callback once while the dialog is being built,
        // before any tap. For example, passing 1 reports SELECT_FEMALE immediately. Any value
        // other than 0, 1 or 2 reports nothing and leaves the images as the layout defines them.
        if (selectPosition == 0) {
            userSelectInterface.setSelectValue(UserInfoConst.SELECT_MALE);
            maleImage.setVisibility(View.VISIBLE);
            femaleImage.setVisibility(View.GONE);
            nomaleImage.setVisibility(View.GONE);
        } else if (selectPosition == 1) {
            userSelectInterface.setSelectValue(UserInfoConst.SELECT_FEMALE);
            maleImage.setVisibility(View.GONE);
            nomaleImage.setVisibility(View.GONE);
            femaleImage.setVisibility(View.VISIBLE);
        } else if (selectPosition == 2) {
            userSelectInterface.setSelectValue(UserInfoConst.SELECT_NOMALE);
            maleImage.setVisibility(View.GONE);
            femaleImage.setVisibility(View.GONE);
            nomaleImage.setVisibility(View.VISIBLE);
        }

        return dialog;

    }

    /**
     * Lists the user_work_time strings and reports the tapped row's zero-based position. The list
     * opens with no row pre-marked.
     */
    public static Dialog getUserInfoSelectTimeDialog(Context context, int selectPosition, final IUserSelectInterface userSelectInterface) {
        final Dialog dialog = new Dialog(context, R.style.noticeDialog);
        dialog.setContentView(R.layout.house_type_dialog_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        String[] data = context.getResources().getStringArray(R.array.user_work_time);
        DialogAdapter adapter = new DialogAdapter(context, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userSelectInterface.setSelectValue(position);
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
