package com.welvodor.googleplaygameservice;

public final class R {

	public static final class string {
		static final public int app_name = 0x7f040000;
	}
}
