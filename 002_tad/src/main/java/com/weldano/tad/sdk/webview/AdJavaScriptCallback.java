/*
 * Declares the event callbacks a sensor-driven web view receives, together with the integer codes
 * that name each event kind. The tens digit of a code groups it by sensor: 1x accelerometer, 2x
 * orientation, 3x magnetic field and 4x GPS, while 99 marks a registration notice. The same codes
 * are used as Message.what values by the handler that delivers these callbacks, and they are also
 * the type values reported through notifyEvent.
 */
package com.weldano.tad.sdk.webview;

/**
 * Javascript 활용하여 Sensor 이벤트 수신시 이를 Webview 동작시키는 이벤트 전달하기 위한
 * Callback 함수 모음
 */
public interface AdJavaScriptCallback {
	/**
	 * Every code here must stay distinct, because the delivering handler switches on them. Two
	 * equal values would send one event to the wrong callback.
	 */
	public static final int ST_ACCELEROMETER_NORMAL = 10;
	public static final int ST_ACCELEROMETER_SHAKE = 11;
	public static final int ST_ORIENTATION_NORMAL = 20;
	public static final int ST_ORIENTATION_WAY = 21;
	public static final int ST_MAGNETICFIELD_NORMAL = 30;
	public static final int ST_GPSLOCATION_NORMAL = 40;
	/**
	 * A message with this what carries one of the other codes in arg1, naming the sensor that was
	 * registered or released.
	 */
	public static final int ST_NOTIFY_EVENT = 99;

	/**
	 * Sensor Rigistrer 등록/해지한 정보를 통보해 주기 위한 이벤트 함수
	 * 
	 * @param what
	 *            지정된 값이며. 이 메시지가 어떤 센서에 대한 정보인지 구분하기 위함
	 * @param arg2
	 *            등록시 true, 해지시 false
	 */
	void notifyEvent(int what, boolean arg2);

	/**
	 * 흔들기 이벤트 발생시 호출됨 (ST_ACCELEROMETER_SHAKE용)
	 */
	void onShakeEvent();
	
	/**
	 * 기기를 90' 눕히거나 일으킬때 마다 호출됨(ST_ORIENTATION_WAY용)
	 * @param arg1 바닥면 부터 회전한 방향 정보값.. 바닥면 부터 0, 90, 180, 270 반시계 방향으로 회전
	 */
	void onGravitySingleWayEvent(int arg1);

	/**
	 * 중력 엑셀러로메터 정보값 변화시 호출됨 (ST_ACCELEROMETER_NORMAL용)
	 * fX, fY, fZ 순으로 
	 * fX = 바닥면(안드로이드 기기의 바닥면) 기준, 좌 또는 우측으로 기울이는 형태(오른손에서 엄지 방향)
	 * fY = 바닥면(안드로이드 기기의 바닥면) 기준, 앞 또는 뒤로 수평형태로 기울이는 형태(오른손에서 집게 방향)
	 * fZ = 바닥면(안드로이드 기기의 바닥면) 기준 위 또는 아래로 가속이 되는 형태 (가속시 중력보다 크게 되고, 낙하시 중력보다 작게 된다)
	 * 
	 * @param fX
	 *            -X 이면 왼쪽을, +X 이면 오른쪽으로, 기울었음
	 * @param fY
	 *            -Y 이면 허공쪽을, +Y 이면 나자신쪽으로 수평인 상태인 형태로 기울었음
	 * @param fZ
	 *            +Z는 상향 가속 딱 중력일때는 0 를 지정됨
	 */
	void onAccelerometerEvent(float fX, float fY, float fZ);

	/**
	 * 방향 이벤트 변화시 호출됨.(ST_ORIENTATION_NORMAL용)
	 * @param fX 
	 *      pitch, 
	 * @param fY 
	 *      roll, 
	 * @param fZ 
	 *      azimuth
	 * 특히, 가속이 없는 증속도 센서값은 상대적이기 때문에, X, Y, Z 값이 항상 정확하지는 않음에 유의
	 */
	void onOrientationEvent(float fX, float fY, float fZ);

	/**
	 * 지자계 정보값 변화시 호출됨.(ST_MAGNETICFIELD_NORMAL용)
	 * 3축 방향으로의 자기장 밀도 값으로 uT(micro-Tesla)이 사용됨
	 * @param fX
	 *            -X 이면 바닥면(안드로이드 기기의 바닥면) 기준, 오른손에서 엄지 방향으로 자기장이 있음
	 * @param fY
	 *            +Y 이면 바닥면(안드로이드 기기의 바닥면) 기준, 오른손에서 집게 방향으로 자기장이 있음
	 * @param fZ
	 *            +Z 이면 바닥면(안드로이드 기기의 바닥면) 기준 위쪽의 방향으로 자기장이 있는 형태 
	 */
	void onMagneticEvent(float fX, float fY, float fZ);
	
	/**
	 * GPS 정보값 변화시 호출됨.(ST_GPSLOCATION_NORMAL용)
	 * @param what 
	 *   위치 정보 문자열
	 */
	void onLocationChanged(String what);

}
