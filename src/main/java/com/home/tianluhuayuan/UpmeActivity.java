package com.home.tianluhuayuan;

/** 更多: a MeDetailActivity that shows upme.html. */
public class UpmeActivity extends MeDetailActivity {
	@Override
	String page() {
		return "upme.html";
	}
}
