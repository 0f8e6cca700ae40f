package com.home.tianluhuayuan;

/** 消费: a MeDetailActivity that shows xiaoliao.html. */
public class XiaoliaoActivity extends MeDetailActivity {
	@Override
	String page() {
		return "xiaoliao.html";
	}
}
