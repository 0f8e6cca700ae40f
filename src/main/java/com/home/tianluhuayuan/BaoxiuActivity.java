package com.home.tianluhuayuan;

/** 报修: a MeDetailActivity that shows baoxiu.html. */
public class BaoxiuActivity extends MeDetailActivity {
	@Override
	String page() {
		return "baoxiu.html";
	}
}
