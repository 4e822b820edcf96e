/*
 * Shows the owner info form with address, detail, time and phone fields. Tapping the address field
 * opens FkOwnerMapActivity and closes this screen, and back just closes it. Only the back button
 * and the address field get click listeners.
 */
package com.fenleren.fangke.ui.fk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;

public class FkOwnerInfoActivity extends BaseActivity {

    private Button backBtn;
    private EditText addressText;
    private EditText detailText;
    private EditText timeText;
    private EditText phoneText;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_owner_info);

        initViews();
    }

    private void initViews() {
        backBtn = (Button)findViewById(R.id.backBtn);
        addressText = (EditText)findViewById(R.id.addressTxt);
        detailText = (EditText)findViewById(R.id.detailTxt);
        timeText = (EditText)findViewById(R.id.timeTxt);
        phoneText = (EditText)findViewById(R.id.phoneTxt);
        backBtn.setOnClickListener(new BtnClickListener());
        // The detail, time and phone fields get no listener, so tapping them never reaches
        // BtnClickListener.
        addressText.setOnClickListener(new BtnClickListener());
    }

    private class BtnClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            int viewId = v.getId();
            switch(viewId) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.addressTxt:
                    // Nothing typed into the form is added to this intent.
                    Intent intent = new Intent(FkOwnerInfoActivity.this, FkOwnerMapActivity.class);
                    startActivity(intent);
                    // Finishing destroys this screen, so the text entered in its fields is dropped
                    // and back from the map does not return here.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
