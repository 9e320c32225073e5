/*
 * Lists what page JavaScript may ask of the host. For each of four sensors there is a delay
 * setter, a type setter and an enable call, and there are also requests to close the popup or open
 * a full browser. The implementation reads the chosen type only when the enable call runs, so the
 * type must be set first. Type 0 selects the event-style variant (shake, or single-way
 * orientation), and any other value selects raw three-axis values. For GPS, 0 selects wifi and 1
 * selects gps.
 */
package com.weldano.tad.sdk.webview;

/**
 * Javascript 연동시 연결점 인터페이스 구분용 함수
 */
public interface AdJavaScriptLibrary {
	/**
	 * This is a compile-time constant, so it is inlined into every class that references it.
	 * Changing it therefore means recompiling those classes as well.
	 */
	public static final String JAVA_SCRIPT_OBJECT_NAME = "AdWebView";

	/**
	 * 중력센서의 응답 민감성 주기 설정
	 * 
	 * @param value
	 *            0(SENSOR_DELAY_FASTEST), 1(SENSOR_DELAY_GAME), 2(SENSOR_DELAY_UI) 또는 3(SENSOR_DELAY_NORMAL)
	 */
	void ajsSetAccelerometerSensorDelay(int value);

	/**
	 * 방향센서의 응답 민감성 주기 설정
	 * 
	 * @param value
	 *            0(SENSOR_DELAY_FASTEST), 1(SENSOR_DELAY_GAME), 2(SENSOR_DELAY_UI) 또는 3(SENSOR_DELAY_NORMAL)
	 */
	void ajsSetOrientationSensorDelay(int value);

	/**
	 * 지자계센서의 응답 민감성 주기 설정
	 * 
	 * @param value
	 *            0(SENSOR_DELAY_FASTEST), 1(SENSOR_DELAY_GAME), 2(SENSOR_DELAY_UI) 또는 3(SENSOR_DELAY_NORMAL)
	 */
	void ajsSetMagneticSensorDelay(int value);

	/**
	 * GPS 센서의 응답 민감성 주기 설정
	 * 
	 * @param value
	 *            0(SENSOR_DELAY_FASTEST), 1(SENSOR_DELAY_GAME), 2(SENSOR_DELAY_UI) 또는 3(SENSOR_DELAY_NORMAL)
	 */
	void ajsSetGpsLocationSensorDelay(int value);

	/**
	 * 중력센서의 타입을 설정한다, 흔들기 동작 정보를 받아 보겠다면 이 값은 0(흔들기 센서)
	 * 3축 중력 정보를 받아보겠다면 그 외의 값(지구 중력 센서)를 지정한다
	 * ajsEnableNotifyAccelerometer 메소드를 호출하기 전에 반드시 설정되어야 한다
	 * 
	 * @param value
	 *            0(ST_ACCELEROMETER_SHAKE), 그 외(ST_ACCELEROMETER_NORMAL)
	 */
	void ajsSetAccelerometerSensorType(int value);

	/**
	 * 방향센서의 타입을 설정한다, 특정 방향값으로의 이벤트 정보가 필요하다면 0(기기 방향 이벤트)
	 * 방향 변환에 따른 위치 틸트 정보를 받아 보겠다면 그 외의 값(지구 방향 센서)이 되어야 한다
	 * ajsEnableNotifyOrientation 메소드를 호출하기 전에 반드시 설정되어야 한다
	 * 
	 * @param value
	 *            0(ST_ORIENTATION_WAY), 그 외(ST_ORIENTATION_NORMAL)
	 */
	void ajsSetOrientationSensorType(int value);

	/**
	 * 지자계센서의 타입을 3축 센서로 [uT] 단위로 얻어오기를 요청한다
	 * "지자계센서의 타입은 0 을 전달하여야 한다" ajsEnableNotifyMagnetic 메소드를 호출하기 전에
	 * 반드시 설정되어야 한다
	 * 
	 * @param value
	 *            0(ST_MAGNETICFIELD_NORMAL)
	 */
	void ajsSetMagneticSensorType(int value);

	/**
	 * GPS 센서의 타입을 설정한다 LocationManager 에서 사용되는 wifi, gps 를 선택하여 사용할 수 있다
	 * ajsEnableNotifyGpsLocation 메소드를 호출하기 전에 반드시 설정되어야 한다
	 * 
	 * @param value
	 *            0(wifi 로 얻기 요청함) 또는 1(gps 로 얻기 요청함)
	 */
	void ajsSetGpsLocationSensorType(int value);

	/**
	 * 중력센서의 등록을 요청한다. ajsSetAccelerometerSensorType 설정된 타입의 따라, 해당 값을 수신할
	 * 수 있다
	 */
	void ajsEnableNotifyAccelerometer();

	/**
	 * 방향센서의 등록을 요청한다. ajsSetOrientationSensorType 설정된 타입의 따라, 해당 값을 수신할 수 있다
	 */
	void ajsEnableNotifyOrientation();

	/**
	 * 지자계센서의 등록을 요청한다.
	 */
	void ajsEnableNotifyMagnetic();

	/**
	 * GPS 센서의 등록을 요청한다. ajsSetGpsLocationSensorType 설정된 타입의 따라, 해당 값을 수신할 수
	 * 있다
	 */
	void ajsEnableNotifyGpsLocation();

	/**
	 * 본 팝업창을 닫는다
	 */
	void ajsSelfPopupClose();

	/**
	 * full browser 팝업창을 실행한다
	 * 
	 * @param uri
	 *            String 형태이며, uri 스트링이 비어있지 않다면 시작된다
	 */
	void ajsOpenFullBrowser(String uri);
}
