/*
 * Shows a house's photos full screen in a swipeable pager and opens on the photo whose index came
 * in with the intent. onCreate reads the serialized house from the intent and builds an adapter
 * over its photo URL list. The adapter creates one ImageView per page only when the pager asks for
 * it, lets imageLoader fill it from the URL, and removes the view again when the pager drops that
 * page.
 */
package com.fenleren.fangke.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 房源图片全屏浏览，从点击的那张开始
 */
@ContentView(R.layout.image_browser)
public class ImageBrowserActivity extends BaseActivity {
	@ViewInject(R.id.image_pager)
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before mPager is touched, since it is what fills the annotated field.
		ViewUtils.inject(this);
		HouseDetail house = (HouseDetail) getIntent().getSerializableExtra("house");
		final List<String> urls = house.getPhoto_urls();
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page's view itself as its key, so an identity check
				// is enough to match view and key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageBrowserActivity.this);
				imageLoader.displayImage(urls.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so that there are pages to move to; when no position extra is
		// present, the first photo is shown.
		mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
