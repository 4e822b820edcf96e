/*
 * Shows a picture for the user to confirm. Going back closes the screen. Confirming encodes the
 * picture now shown in the image view and opens the user-info registration screen with it. Fields
 * and click handlers are bound by injection in onCreate.
 */
package com.fenleren.fangke.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;

@ContentView(R.layout.avatar_confirm)
public class AvatarConfirmActivity extends BaseActivity {
	@ViewInject(R.id.back)
    private View back;
    @ViewInject(R.id.yes)
    private Button yes;
    @ViewInject(R.id.cancel)
    private Button cancel;
    @ViewInject(R.id.avatariv)
    private ImageView avatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the annotated view fields and wires the OnClick methods; until it runs
        // the fields are null.
        ViewUtils.inject(this);
    }
    
    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }
    @OnClick(R.id.yes)
    public void yesOnclick(View v){
    	goToNext();
    }
    
    private void goToNext() {
		Intent intent=new Intent(this,UserInfoRegActivity.class);
		// UserInfoRegActivity decodes "avatar": send the confirmed picture as AvatarEditActivity does.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		((BitmapDrawable) avatar.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// NO_WRAP puts the whole Base64 text on one line with no line breaks.
		intent.putExtra("avatar", Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		startActivity(intent);
	}
}
