package com.brivomex.foods;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivomex.foods.common.BaseActivity;

import me.evdanor.android.preference.PreferencesUtils;

/**
 * First-run introduction: pages of intro art in the stored language. Its enter control marks
 * the introduction as seen ("welcome" = "welcome", which LogoActivity checks) and opens
 * MainActivity.
 */
public class Welcome extends BaseActivity implements View.OnClickListener {

	private ViewPager vp;
	private ImageView imageView_enter;

	@Override
	public void findViews() {
		setContentView(R.layout.welcome_five);
		vp = (ViewPager) findViewById(R.id.vp);
		imageView_enter = (ImageView) findViewById(R.id.imageView_enter);
	}

	@Override
	public void registerEvents() {
		imageView_enter.setOnClickListener(this);
	}

	@Override
	public void init() {
		final int[] pictures = isChargeBase()
				? new int[] { R.drawable.welcomezh1, R.drawable.welcomezh2, R.drawable.welcomezh3 }
				: new int[] { R.drawable.welcomeen1, R.drawable.welcomeen2, R.drawable.welcomeen3 };
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(Welcome.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(pictures[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_enter) {
			PreferencesUtils.putString(this, "welcome", "welcome");
			SkipActivity(MainActivity.class);
			finish();
		}
	}
}
