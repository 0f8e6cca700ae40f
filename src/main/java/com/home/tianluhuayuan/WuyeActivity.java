package com.home.tianluhuayuan;

/** 物业: a MeDetailActivity that shows wuye.html. */
public class WuyeActivity extends MeDetailActivity {
	@Override
	String page() {
		return "wuye.html";
	}
}
