/*
 * Shows the start menu of a picture world-cup game and prepares the random picture set for a
 * round. onCreate builds a five-entry list whose positions onListItemClick maps to start, opinion,
 * view-all, ranking and exit. Starting a round sets CService.gang, lets setImg fill CService.map
 * with that many distinct entries from CService.imgs, and then opens ChoiceWorldCupView. getAD may
 * fetch an ad mode into the static AD_MODE on a background thread while a progress dialog blocks
 * input. Exit paths call CService.removeAc before System.exit.
 */
package kr.dalbemex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import kr.web.ADWebService;

public class ChoiceWorldCupIntro extends ListActivity {

	/**
	 * Menu labels shown by the adapter; onListItemClick depends on their order, so moving an entry
	 * changes which action a row runs.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private contentListAdapter adapter = null;
	/**
	 * Static, so after one successful fetch, later launches in the same process skip the ad
	 * request.
	 */
	public static String AD_MODE = null;
	private ProgressDialog dialog;
	/**
	 * Indices of CService.imgs already drawn, stored as decimal strings; kept static across rounds
	 * so that consecutive games avoid repeating pictures.
	 */
	private static ArrayList<String> imgHistory = new ArrayList<String>();

	public class contentListAdapter extends ArrayAdapter<String> {

		public contentListAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
		}

		/**
		 * Reuses convertView when the list recycles a row and inflates introlistrow only when none
		 * is given; text comes from the outer list, the same object passed to the constructor.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.introlistrow, null);
			}

			TextView tt = (TextView) v.findViewById(R.id.text);
			if (tt != null) {
				tt.setText(" " + list.get(position));
			}

			return v;
		}
	}

	/**
	 * requestWindowFeature must run before setContentView. If inflating the layout fails, the
	 * method returns after the toast, so the list, version label and CService registration are
	 * never set up.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 타이틀바 삭제
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ---------------------------------------------
		// 광고 정보 가져오기
		getAD();
		// ---------------------------------------------

		try {
			setContentView(R.layout.intro);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.d("", "kdw OutOfMemoryError cath!!!!! ChoiceWorldCupIntro/setContentView");

			Toast toast = Toast
					.makeText(
							ChoiceWorldCupIntro.this,
							"단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			Log.d("", "kdw RuntimeException cath!!!!! ChoiceWorldCupIntro/setContentView");

			Toast toast = Toast
					.makeText(
							ChoiceWorldCupIntro.this,
							"단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return;
		}

		getListView().setTextFilterEnabled(true);
		getListView().setCacheColorHint(0);

		// Registers this activity with CService so the exit paths can call removeAc.
		CService.mContext = this;
		CService.addAc(this);

		TextView ver = (TextView) findViewById(R.id.ver);
		PackageManager pkgmgr = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pkgmgr.getPackageInfo(
					getApplicationInfo().packageName, 0);
			ver.setText("v " + packageInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// The date is compared as an eight-digit number, e.g. 20111002 > 20111001, so the
		// other-versions button is active only after that date; any parse or lookup failure is
		// ignored and the button keeps its layout state.
		try {
			Button another = (Button) findViewById(R.id.another);
			if (20111001 < Integer.parseInt(getDate())) {
				another.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						another();
					}
				});
			} else {
				another.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		list.clear();
		list.add(" 32강/64강 시작");
		list.add(" 의견쓰기");
		list.add(" 전체보기");
		list.add(" 랭킹보기");
		list.add(" 종료");

		adapter = new contentListAdapter(ChoiceWorldCupIntro.this,
				R.layout.introlistrow, list);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Today's date as yyyyMMdd, e.g. a date in October 2011 gives "20111015", so the result parses
	 * as an int.
	 */
	private String getDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(currentTime);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Back ends the whole process, not just this screen.
	 */
	public void onBackPressed() {
		CService.removeAc();
		System.exit(0); // 프로그램 종료
	}

	/**
	 * Returns a value from 0 to max-1, which setImg uses directly as an index into CService.imgs.
	 */
	public static int getRandInt(int min, int max) {
		Random rnd = new Random();
		return rnd.nextInt(max);
	}

	/**
	 * Linear scan of imgHistory that parses each string; it is called once per random draw.
	 */
	private static boolean hasPosition(int ranNo) {
		int len = imgHistory.size();
		for (int i = 0; i < len; i++) {
			int r = Integer.parseInt(imgHistory.get(i));
			if (r == ranNo) {
				return true;
			}
		}
		return false;
	}

	// 이미지파일으로 딕셔너리 구성
	public static void setImg() {
		// Resets round state in CService before the new picture list is built.
		CService.isStart = true;
		CService.stage = 1;
		CService.lastIndex = -1;

		// History is cleared once fewer than 129 indices remain unused, so at least 129 stay free,
		// more than a 64-picture round needs.
		if (imgHistory != null) {
			if ((CService.imgs.length - 128) <= imgHistory.size()) {
				imgHistory.clear();
			}
		} else {
			imgHistory = new ArrayList<String>();
		}

		int ran = 0;
		String path = "";
		String id;

		int cnt = 0;
		if (CService.map != null) {
			CService.map.clear();
		} else {
			CService.map = new ArrayList<HashMap<String, String>>();
		}

		System.gc();

		int vv = 0;
		// Draws until gang distinct new indices have been added; a repeated index adds nothing and
		// the loop draws again, so a 32-round adds exactly 32 items keyed URL, NAME, IsAdd, IsOpen
		// and index.
		do {
			vv = getRandInt(0, CService.imgs.length);
			if (!hasPosition(vv)) {
				ran = vv;

				cnt++;
				imgHistory.add("" + ran);

				path = CService.imgs[ran][0];
				id = CService.imgs[ran][1];

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("URL", path);
				item.put("NAME", id);
				item.put("IsAdd", "true");
				item.put("IsOpen", "true");
				item.put("index", "" + ran);

				CService.map.add(item);
			}
		} while (CService.gang != cnt);

	}

	/**
	 * Lists five store pages; the clicked position picks the market URI, opened with ACTION_VIEW.
	 */
	private void another() {

		final CharSequence[] items = { "안드로걸 선발전", "안드로보이 선발전", "여자 유명인",
				"남자 유명인", "스포츠 선수" };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChoiceWorldCupIntro.this);
		builder.setTitle("다른버전 받기");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Uri uri = null;
				if (0 == item) {
					uri = Uri.parse("market://details?id=kr.girlsn");
				} else if (1 == item) {
					uri = Uri.parse("market://details?id=kr.boysn");
				} else if (2 == item) {
					uri = Uri.parse("market://details?id=kr.dalbemex");
				} else if (3 == item) {
					uri = Uri.parse("market://details?id=kr.boys");
				} else if (4 == item) {
					uri = Uri.parse("market://details?id=kr.sports");
				}
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		builder.setNeutralButton("닫기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks for round size; each button sets gang and gangSet, fills the picture list, then opens
	 * the game view and finishes this menu.
	 */
	private void gameStart() {
		// A new game starts at its first pair: drop the pairing an abandoned game saved.
		getSharedPreferences("RANK", MODE_PRIVATE).edit().putString("CLICKINDEX", "-1").commit();
		AlertDialog.Builder ad = new AlertDialog.Builder(
				ChoiceWorldCupIntro.this);
		ad.setTitle("선택하세요.");

		ad.setNeutralButton("32강", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CService.gang = 32;
				CService.gangSet = 32;

				setImg();

				Intent i = new Intent(ChoiceWorldCupIntro.this,
						ChoiceWorldCupView.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				finish();
			}
		});

		ad.setNegativeButton("64강", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CService.gang = 64;
				CService.gangSet = 64;

				setImg();

				Intent i = new Intent(ChoiceWorldCupIntro.this,
						ChoiceWorldCupView.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				finish();
			}
		});

		ad.show();

	}

	/**
	 * Item id 1 is the only item, handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "종료").setIcon(null);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			CService.removeAc();
			System.exit(0); // 프로그램 종료
			break;
		}
		return true;
	}

	/**
	 * Position 3 opens the ranking with gang fixed at 32 and a "main" extra; position 4 exits the
	 * process.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		if (0 == position) {

			gameStart();

		} else if (1 == position) {
			startActivity(new Intent(ChoiceWorldCupIntro.this,
					ChoiceWorldCupWeb.class));

		} else if (2 == position) {
			startActivity(new Intent(ChoiceWorldCupIntro.this,
					ChoiceWorldCupAll.class));
		} else if (3 == position) {
			CService.gang = 32;
			CService.gangSet = 32;
			Intent i = new Intent(ChoiceWorldCupIntro.this,
					ChoiceWorldCupList.class);
			i.putExtra("main", "main");
			startActivity(i);
		} else if (4 == position) {
			this.finish();
			CService.removeAc();
			System.exit(0); // 프로그램 종료
		}

	}

	/**
	 * Each pass swaps larger strings forward, sorting s descending in place; the copy is then
	 * reversed. Example: {"b","a","c"} becomes {"c","b","a"} in s, and {"a","b","c"} is returned.
	 */
	public String[] sortString(String[] s) {
		ArrayList<String> strList = new ArrayList<String>();
		String tmp = "";
		for (int i = 0; i < s.length;) {
			for (int ii = i + 1; ii < s.length; ii++) {
				if ((s[i].compareTo(s[ii])) < 0) {// 앞이 더 크면 양수, 같으면0, 앞이 더 작으면
					// 음수 출력
					tmp = s[ii];
					s[ii] = s[i];
					s[i] = tmp;
				}

			}

			strList.add(s[i]);
			i++;
		}

		String[] arrayStr2 = new String[strList.size()];

		int h = 0;
		for (int k = strList.size() - 1; k > -1; k--) {
			arrayStr2[h] = strList.get(k);
			h++;
		}

		return arrayStr2;
	}

	/**
	 * Copies one byte per read call until end of stream, then flushes; neither stream is closed
	 * here.
	 */
	public void saveRemoteFile(InputStream is, OutputStream os)
			throws IOException {
		while (true) {
			int data = is.read();
			if (data == -1) {
				break;
			}
			os.write(data);
		}
		os.flush();
	}

	/**
	 * Releases bitmaps and view references once the activity is gone, to lower memory use on the
	 * next screen.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		unbindDrawables(findViewById(R.id.iRootView));
		System.gc();
	}

	/**
	 * OnDestroy 에서 호출
	 */
	private void unbindDrawables(View view) {
		// Depth-first: detaches each background's callback and clears children before removing
		// them from their parent.
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}

		}
	}

	/**
	 * Ends with WifiOK false only when connManager or the Wi-Fi info is null, or when Wi-Fi and
	 * mobile are both down and WiMAX info exists but is not connecting; every other case sets it
	 * true.
	 */
	private void getAD() {
		boolean WifiOK = false, MobileOK = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo netInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null) {
				WifiOK = netInfo != null && !netInfo.isConnected();

				if (WifiOK) {
					netInfo = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (netInfo != null) {
						MobileOK = !netInfo.isConnectedOrConnecting();

						if (MobileOK) {
							netInfo = connManager
									.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
							if (netInfo != null) {
								WifiOK = netInfo.isConnectedOrConnecting();
							} else {
								WifiOK = true;
							}

						} else {
							WifiOK = true;
						}
					} else {
						WifiOK = true;
					}
				} else {
					WifiOK = true;
				}
			}
		}

		// The dialog is not cancelable, so the menu waits until the thread dismisses it, whether
		// or not login succeeds.
		if (WifiOK && (AD_MODE == null)) {
			dialog = ProgressDialog.show(this, "", "잠시 기다려 주세요.", false);
			final ADWebService web = new ADWebService();
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (web.login()) {
						AD_MODE = web.getMode();
					}
					dialog.dismiss();
				}
			}).start();
		}
	}

	/**
	 * Request code 1 removes the temporary image file if one was left on the SD card.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (1 == requestCode) {
			File outPutFile = new File("/sdcard/worldcup/temp.jpg");
			if (null != outPutFile) {
				if (outPutFile.exists()) {
					outPutFile.delete();
				}
			}

		}

	}

}
