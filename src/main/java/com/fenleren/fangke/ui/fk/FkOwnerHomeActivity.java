/*
 * Shows the owner home screen, with a back button and three image tiles. Back closes the screen.
 * Any of the three tiles opens FkOwnerInfoActivity and then closes this screen. initViews runs
 * after setContentView because findViewById can only find views in the layout that has been set.
 */
package com.fenleren.fangke.ui.fk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;

public class FkOwnerHomeActivity extends BaseActivity {

    private Button backBtn;
    private ImageView houseRentImage;
    private ImageView housePublishImage;
    private ImageView houseCameraImage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_owner_home);

        initViews();
    }

    /**
     * Each view gets its own BtnClickListener instance, but all instances share the same switch on
     * the view id.
     */
    private void initViews() {
        backBtn = (Button)findViewById(R.id.backBtn);
        houseRentImage = (ImageView)findViewById(R.id.houseRentImage);
        housePublishImage= (ImageView)findViewById(R.id.housePublishImage);
        houseCameraImage= (ImageView)findViewById(R.id.houseCameraImage);

        backBtn.setOnClickListener(new BtnClickListener());
        houseRentImage.setOnClickListener(new BtnClickListener());
        housePublishImage.setOnClickListener(new BtnClickListener());
        houseCameraImage.setOnClickListener(new BtnClickListener());
    }

    private class BtnClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            int viewId = v.getId();
            switch(viewId) {
                case R.id.backBtn:
                    finish();
                    break;
                // All three tiles fall through to one branch, so the info screen gets the same
                // empty intent whichever tile was tapped.
                case R.id.houseRentImage:
                case R.id.housePublishImage:
                case R.id.houseCameraImage:
                    Intent intent = new Intent(FkOwnerHomeActivity.this, FkOwnerInfoActivity.class);
                    startActivity(intent);
                    // Finishing after startActivity removes this screen, so pressing back on the
                    // info screen does not return here.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
