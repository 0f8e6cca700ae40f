package com.home.tianluhuayuan;

/** 服务: a MeDetailActivity that shows server.html. */
public class ServerActivity extends MeDetailActivity {
	@Override
	String page() {
		return "server.html";
	}
}
