/*
 * Keeps app-wide state in public static fields of an Android Service: string key constants, flags,
 * a selection index, a shared Context, a list of open activities and a table of image file names
 * with Korean labels. Static fields are shared by every caller in the process and live apart from
 * any service instance, so they can be read and written without starting the service. addAc and
 * removeAc work as a pair: activities register themselves, and removeAc later finishes all of them
 * at once. The lifecycle overrides add no behaviour of their own.
 */
package kr.dalbemex;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Being a Service subclass, it must be declared in the manifest before startService can run it,
 * but none of the static members need a running instance.
 */
public class CService extends Service {
	/**
	 * These five constants are fixed key strings; any code that writes a value under one of them
	 * and code that reads it back must use the same constant.
	 */
	public static final String INDEX = "index";
	public static final String IsAdd = "IsAdd";
	public static final String IsOpen = "IsOpen";
	public static final String NAME = "NAME";
	public static final String URL = "URL";

	/**
	 * Starts true when the class is first loaded; this class never changes it.
	 */
	public static boolean isStart = true;
	public static int choice = 0;// 선택하기 기본값
	
	/**
	 * Starts at -1, which lies outside every array and list index, so it cannot be mistaken for a
	 * real position such as row 0 of imgs.
	 */
	public static int lastIndex = -1;
	/**
	 * Starts null; a caller must assign it before any code uses it, or that use throws
	 * NullPointerException.
	 */
	public static Context mContext = null;
	public static boolean isSound = false;
	public static boolean isTuch = false;
	/**
	 * Starts null rather than empty, so code that calls size() or get() on it before assigning a
	 * list throws NullPointerException.
	 */
	public static ArrayList<HashMap<String, String>> map = null;
	/**
	 * Adds the activity to acList so a later removeAc call can finish it; adding the same activity
	 * twice stores it twice.
	 */
	public static void addAc(Activity ac){
		acList.add(ac);
	}
	/**
	 * Calls finish() on each activity in acList, in insertion order. The list is not cleared
	 * afterwards, so finished activities stay referenced, and a second call calls finish() on them
	 * again.
	 */
	public static void removeAc(){
		for(int i =0;i<acList.size();i++)
			acList.get(i).finish();
	}
	/**
	 * A static initializer runs when the class loads, before any static method can be called, so
	 * addAc and removeAc can use this list even though it is declared below them.
	 */
	public static ArrayList<Activity> acList = new ArrayList<Activity>();
	
	/**
	 * Each row is a pair: index 0 is an image file name and index 1 is its display label. Row 0
	 * holds p1.jpg and the last row holds p288.jpg, so row i names p(i+1).jpg; adding a row in the
	 * middle would shift the index of every later row.
	 */
	public static String[][] imgs = {
		{"p1.jpg", "시스타 다솜"},
		{"p2.jpg", "구하라"},
		{"p3.jpg", "권소현"},
		{"p4.jpg", "아이유"},
		{"p5.jpg", "빅토리아"},
		{"p6.jpg", "김아중"},
		{"p7.jpg", "김현아"},
		{"p8.jpg", "남규리"},
		{"p9.jpg", "남상미"},
		{"p10.jpg", "박은빈"},
		{"p11.jpg", "신소율"},
		{"p12.jpg", "박규리"},
		{"p13.jpg", "박민영"},
		{"p14.jpg", "시크릿 전효성"},
		{"p15.jpg", "백지영"},
		{"p16.jpg", "서인영"},
		{"p17.jpg", "성유리"},
		{"p18.jpg", "손예진"},
		{"p19.jpg", "수애"},
		{"p20.jpg", "수지"},
		{"p21.jpg", "최나경"},
		{"p22.jpg", "김옥빈"},
		{"p23.jpg", "유설아"},
		{"p24.jpg", "유진"},
		{"p25.jpg", "이민정"},
		{"p26.jpg", "이효리"},
		{"p27.jpg", "임수정"},
		{"p28.jpg", "장윤정"},
		{"p29.jpg", "장희진"},
		{"p30.jpg", "전지윤"},
		{"p31.jpg", "애프터스쿨 나나"},
		{"p32.jpg", "하주연"},
		{"p33.jpg", "최정원"},
		{"p34.jpg", "재경"},
		{"p35.jpg", "정가은"},
		{"p36.jpg", "하지원"},
		{"p37.jpg", "한승연"},
		{"p38.jpg", "허가윤"},
		{"p39.jpg", "박시연"},
		{"p40.jpg", "손태영"},
		{"p41.jpg", "박보영"},
		{"p42.jpg", "유하나"},
		{"p43.jpg", "송혜교"},
		{"p44.jpg", "서우"},
		{"p45.jpg", "박한별"},
		{"p46.jpg", "한예슬"},
		{"p47.jpg", "문채원"},
		{"p48.jpg", "유선"},
		{"p49.jpg", "구혜선"},
		{"p50.jpg", "레인보우 정윤혜"},
		{"p51.jpg", "산다라박"},
		{"p52.jpg", "유리"},
		{"p53.jpg", "서현"},
		{"p54.jpg", "수영"},
		{"p55.jpg", "제시카"},
		{"p56.jpg", "윤아"},
		{"p57.jpg", "티파니"},
		{"p58.jpg", "태연"},
		{"p59.jpg", "애프터스쿨 유이"},
		{"p60.jpg", "오윤아"},
		{"p61.jpg", "써니"},
		{"p62.jpg", "지아"},
		{"p63.jpg", "페이"},
		{"p64.jpg", "애프터스쿨 가희"},
		{"p65.jpg", "애프터스쿨 리지"},
		{"p66.jpg", "김라나"},
		{"p67.jpg", "설리"},
		{"p68.jpg", "김시향"},
		{"p69.jpg", "티아라 지연"},
		{"p70.jpg", "니콜"},
		{"p71.jpg", "원더걸스 소희"},
		{"p72.jpg", "티아라 보람"},
		{"p73.jpg", "원더걸스 유빈"},
		{"p74.jpg", "티아라 효민"},
		{"p75.jpg", "티아라 소연"},
		{"p76.jpg", "원더걸스 선미"},
		{"p77.jpg", "효연"},
		{"p78.jpg", "크리스탈"},
		{"p79.jpg", "남지현"},
		{"p80.jpg", "강지영"},
		{"p81.jpg", "나르샤"},
		{"p82.jpg", "미스에이 민"},
		{"p83.jpg", "티아라 은정"},
		{"p84.jpg", "레이나"},
		{"p85.jpg", "가인"},
		{"p86.jpg", "강민경"},
		{"p87.jpg", "김태희"},
		{"p88.jpg", "신민아"},
		{"p89.jpg", "이연희"},
		{"p90.jpg", "이해인"},
		{"p91.jpg", "전지현"},
		{"p92.jpg", "이청아"},
		{"p93.jpg", "이나영"},
		{"p94.jpg", "이영"},
		{"p95.jpg", "박봄"},
		{"p96.jpg", "이세영"},
		{"p97.jpg", "레인보우 조현영"},
		{"p98.jpg", "유인나"},
		{"p99.jpg", "손연재"},
		{"p100.jpg", "정다래"},
		{"p101.jpg", "윤하"},
		{"p102.jpg", "이선영"},
		{"p103.jpg", "간미연"},
		{"p104.jpg", "고소영"},
		{"p105.jpg", "레인보우 고우리"},
		{"p106.jpg", "김사랑"},
		{"p107.jpg", "김연아"},
		{"p108.jpg", "도복순"},
		{"p109.jpg", "루나"},
		{"p110.jpg", "류현경"},
		{"p111.jpg", "박수진"},
		{"p112.jpg", "박신혜"},
		{"p113.jpg", "보아"},
		{"p114.jpg", "에이미"},
		{"p115.jpg", "이현지"},
		{"p116.jpg", "한효주"},
		{"p117.jpg", "원더걸스 선예"},
		{"p118.jpg", "한지민"},
		{"p119.jpg", "송지효"},
		{"p120.jpg", "공민지"},
		{"p121.jpg", "문근영"},
		{"p122.jpg", "김소은"},
		{"p123.jpg", "씨엘"},
		{"p124.jpg", "김소연"},
		{"p125.jpg", "걸스데이 민아"},
		{"p126.jpg", "김하늘"},
		{"p127.jpg", "한영"},
		{"p128.jpg", "고아라"},
		{"p129.jpg", "김민정"},
		{"p130.jpg", "김신영"},
		{"p131.jpg", "김희선"},
		{"p132.jpg", "박예진"},
		{"p133.jpg", "박은영"},
		{"p134.jpg", "박진희"},
		{"p135.jpg", "손담비"},
		{"p136.jpg", "송윤아"},
		{"p137.jpg", "신세경"},
		{"p138.jpg", "신지"},
		{"p139.jpg", "레인보우 오승아"},
		{"p140.jpg", "윤승아"},
		{"p141.jpg", "윤은혜"},
		{"p142.jpg", "이다해"},
		{"p143.jpg", "이수경"},
		{"p144.jpg", "이신애"},
		{"p145.jpg", "이지아"},
		{"p146.jpg", "씨야 이보람"},
		{"p147.jpg", "차유람"},
		{"p148.jpg", "채정안"},
		{"p149.jpg", "천수정"},
		{"p150.jpg", "한가인"},
		{"p151.jpg", "한은정"},
		{"p152.jpg", "한혜진"},
		{"p153.jpg", "홍수아"},
		{"p154.jpg", "황우슬혜"},
		{"p155.jpg", "황정음"},
		{"p156.jpg", "레인보우 김지숙"},
		{"p157.jpg", "시크릿 송지은"},
		{"p158.jpg", "오지은"},
		{"p159.jpg", "이지애"},
		{"p160.jpg", "이채영"},
		{"p161.jpg", "정인선"},
		{"p162.jpg", "한지우"},
		{"p163.jpg", "한지혜"},
		{"p164.jpg", "허이재"},
		{"p165.jpg", "공효진"},
		{"p166.jpg", "구지성"},
		{"p167.jpg", "김남주"},
		{"p168.jpg", "김정민"},
		{"p169.jpg", "김혜진"},
		{"p170.jpg", "도회지"},
		{"p171.jpg", "원더걸스 예은"},
		{"p172.jpg", "서효림"},
		{"p173.jpg", "안젤라베입"},
		{"p174.jpg", "유소영"},
		{"p175.jpg", "윤지민"},
		{"p176.jpg", "이태임"},
		{"p177.jpg", "임지금"},
		{"p178.jpg", "정소민"},
		{"p179.jpg", "조여정"},
		{"p180.jpg", "최강희"},
		{"p181.jpg", "최윤소"},
		{"p182.jpg", "최희"},
		{"p183.jpg", "큐리"},
		{"p184.jpg", "한채아"},
		{"p185.jpg", "한채영"},
		{"p186.jpg", "한그루"},
		{"p187.jpg", "선우선"},
		{"p188.jpg", "장나라"},
		{"p189.jpg", "홍수현"},
		{"p190.jpg", "전세홍"},
		{"p191.jpg", "최현정"},
		{"p192.jpg", "시스타 보라"},
		{"p193.jpg", "김민희"},
		{"p194.jpg", "박민지"},
		{"p195.jpg", "한여운"},
		{"p196.jpg", "NS윤지"},
		{"p197.jpg", "FX 엠버"},
		{"p198.jpg", "한예원"},
		{"p199.jpg", "쥬얼리 김예원"},
		{"p200.jpg", "이하나"},
		{"p201.jpg", "이인혜"},
		{"p202.jpg", "김효진"},
		{"p203.jpg", "이유리"},
		{"p204.jpg", "애프터스쿨 이주연"},
		{"p205.jpg", "소이현"},
		{"p206.jpg", "김우연"},
		{"p207.jpg", "강예솔"},
		{"p208.jpg", "화요비"},
		{"p209.jpg", "이보영"},
		{"p210.jpg", "배현진"},
		{"p211.jpg", "우이경"},
		{"p212.jpg", "걸스데이 유라"},
		{"p213.jpg", "메이비"},
		{"p214.jpg", "이윤지"},
		{"p215.jpg", "테니스선수 전남연"},
		{"p216.jpg", "영화배우 한소영"},
		{"p217.jpg", "티아라 화영"},
		{"p218.jpg", "소야"},
		{"p219.jpg", "씨스타 소유"},
		{"p220.jpg", "안영미"},
		{"p221.jpg", "박하선"},
		{"p222.jpg", "지나"},
		{"p223.jpg", "쥬얼리 김은정"},
		{"p224.jpg", "배슬기"},
		{"p225.jpg", "이영은"},
		{"p226.jpg", "장신영"},
		{"p227.jpg", "시크릿 한선화"},
		{"p228.jpg", "백보람"},
		{"p229.jpg", "소유진"},
		{"p230.jpg", "해금"},
		{"p231.jpg", "김새롬"},
		{"p232.jpg", "배두나"},
		{"p233.jpg", "민효린"},
		{"p234.jpg", "박정현"},
		{"p235.jpg", "김윤아"},
		{"p236.jpg", "허안나"},
		{"p237.jpg", "에이핑크 손나은"},
		{"p238.jpg", "에이핑크 박초롱"},
		{"p239.jpg", "에이핑크 오하영"},
		{"p240.jpg", "에이핑크 정은지"},
		{"p241.jpg", "에이핑크 홍유경"},
		{"p242.jpg", "에이핑크 김남주"},
		{"p243.jpg", "에이핑크 윤보미"},
		{"p244.jpg", "정유미"},
		{"p245.jpg", "걸스데이 소진"},
		{"p246.jpg", "걸스데이 지해"},
		{"p247.jpg", "걸스데이 혜리"},
		{"p248.jpg", "서주애"},
		{"p249.jpg", "이희원"},
		{"p250.jpg", "왕지혜"},
		{"p251.jpg", "강소라"},
		{"p252.jpg", "엄지원"},
		{"p253.jpg", "양파"},
		{"p254.jpg", "문지애"},
		{"p255.jpg", "신애"},
		{"p256.jpg", "메이다니"},
		{"p257.jpg", "제아"},
		{"p258.jpg", "숙희"},
		{"p259.jpg", "윤소이"},
		{"p260.jpg", "레인보우 노을"},
		{"p261.jpg", "시스타 효린"},
		{"p262.jpg", "임수향"},
		{"p263.jpg", "이소연"},
		{"p264.jpg", "시크릿 징거"},
		{"p265.jpg", "이요원"},
		{"p266.jpg", "이영아"},
		{"p267.jpg", "백진희"},
		{"p268.jpg", "강예원"},
		{"p269.jpg", "정려원"},
		{"p270.jpg", "나혜미"},
		{"p271.jpg", "다비치 이해리"},
		{"p272.jpg", "황인영"},
		{"p273.jpg", "유인영"},
		{"p274.jpg", "김보미"},
		{"p275.jpg", "원더걸스 혜림"},
		{"p276.jpg", "심은경"},
		{"p277.jpg", "이은성"},
		{"p278.jpg", "애프터스쿨 정아"},
		{"p279.jpg", "투개월 김예림"},
		{"p280.jpg", "김지원"},
		{"p281.jpg", "차예련"},
		{"p282.jpg", "브아걸 미료"},
		{"p283.jpg", "김선아"},
		{"p284.jpg", "한고은"},
		{"p285.jpg", "옥주현"},
		{"p286.jpg", "강예빈"},
		{"p287.jpg", "서지혜"},
		{"p288.jpg", "장윤주"}
	};
	
	/**
	 * These four strings are static and public, so any class can read or overwrite them; this
	 * class never reads them.
	 */
	public static String Service_Id = "";
	public static String Api_Key = "";
	public static String ID = "YOUR_ID";
	public static String PS = "YOUR_PASSWORD";
	/**
	 * gangSet and gang start at the same value, 32; this class never changes either one.
	 */
	public static int gangSet = 32;
	public static int gang =  32;
	
	/**
	 * Begins at 1, not 0.
	 */
	public static int stage = 1;
	
	/**
	 * Returning null from onBind tells Android that clients cannot bind to this service, so only
	 * startService can start it.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	
	/**
	 * Adds no setup, so starting the service creates nothing beyond the static state set up when
	 * the class loaded.
	 */
	@Override
	public void onCreate() {

	}


	/**
	 * Calls only the superclass method and releases nothing, so the static fields, acList
	 * included, keep their values after the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onStart is the older start callback, which Android calls from the default onStartCommand;
	 * this override runs nothing.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		// 서비스가 생성되고 startService 함수에 의해 호출된다.
	}
}
