package com.home.tianluhuayuan;

/** 通知: a MeDetailActivity that shows notice.html. */
public class NoticeActivity extends MeDetailActivity {
	@Override
	String page() {
		return "notice.html";
	}
}
