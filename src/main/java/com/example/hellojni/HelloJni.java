package com.example.hellojni;

public class HelloJni {
	static {
		// This runs at class load; a missing hello-jni library throws UnsatisfiedLinkError there.
		System.loadLibrary("hello-jni");
	}

	/**
	 * A native method provided by the 'hello-jni' native library.
	 */
	public native String stringFromJNI(String pkg);

	public native String unimplementedStringFromJNI();

}
