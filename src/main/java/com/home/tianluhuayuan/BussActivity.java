package com.home.tianluhuayuan;

/** 楼宇: a MeDetailActivity that shows buss.html. */
public class BussActivity extends MeDetailActivity {
	@Override
	String page() {
		return "buss.html";
	}
}
