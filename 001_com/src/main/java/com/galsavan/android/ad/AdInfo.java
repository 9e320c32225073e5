/*
 * Keeps ad settings in static fields shared by every instance. Each initData call overwrites all
 * eight fields at once, so the latest call wins. Before any call they stay null or 0.
 */
package com.galsavan.android.ad;

public class AdInfo {
	static   String appcode;
	static   String adtype;
	static   String gender;
	static   String age;
	static   String gps;
	static   String effect;
	static   String allowcall;

	static   int reloadInterval;

	public void initData( String _appcode ,  String _adtype, String _gender, String _age, String _gps , String _effect,  String _allowcall,  int _reloadInterval  )
	{
		appcode = _appcode;  adtype = _adtype;  gender = _gender;  age = _age;  gps = _gps; effect = _effect; allowcall = _allowcall; reloadInterval = _reloadInterval;
	}
}
