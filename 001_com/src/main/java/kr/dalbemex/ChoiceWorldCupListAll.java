/*
 * Shows a ranked list of winning pictures from a web service, with a thumbnail, name and win count
 * in each row. setList shows a spinner and starts a worker thread. The thread logs in, asks
 * getTopScore for a given number of entries, and builds rows and asset thumbnails into local
 * lists. It then posts to a UI-thread handler that copies them into arry and dList and installs a
 * new adapter. arry and dList are shared by that handler, getView and onDestroy, and a row's
 * position indexes both lists together. Tapping a row swaps the list for a WebView showing the
 * full picture, and the options menu reloads the list with larger sizes.
 */
package kr.dalbemex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.web.WebService;

// 세계랭킹 우승 목록
public class ChoiceWorldCupListAll extends ListActivity {
	/**
	 * Rows read by the adapter; setList's success handler clears and refills this same list
	 * object.
	 */
	private ArrayList<ListInfo> arry = new ArrayList<ListInfo>();
	private contentListAdapter adapter = null;
	/**
	 * Thumbnails kept parallel to arry by position; onDestroy recycles them and sets this field to
	 * null.
	 */
	private ArrayList<Bitmap> dList = new ArrayList<Bitmap>();

	/**
	 * size is passed to getTopScore as the number of entries to fetch; each call shows its own
	 * progress dialog and starts its own thread.
	 */
	private void setList(final int size) {
		final ProgressDialog progDialog = new ProgressDialog(
				ChoiceWorldCupListAll.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("please wait...");
		progDialog.show();

		// These handlers are created in setList, which runs on the UI thread, so their messages
		// are handled there. The worker thread only fills local lists before posting.
		final ArrayList<ListInfo> newArry = new ArrayList<ListInfo>();
		final ArrayList<Bitmap> newDList = new ArrayList<Bitmap>();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// dList is null only after onDestroy, so a result arriving after the activity is
				// destroyed is dropped here.
				if (dList == null) {
					return;
				}
				arry.clear();
				arry.addAll(newArry);
				dList.clear();
				dList.addAll(newDList);

				// The adapter is built only after arry and dList are refilled on this thread, so
				// getView never runs against half-filled lists.
				adapter = new contentListAdapter(ChoiceWorldCupListAll.this,
						R.layout.listrow, arry);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		};

		// Posted when getTopScore returns null.
		final Handler handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast toast = Toast
						.makeText(
								ChoiceWorldCupListAll.this,
								"서버에 연결하지못하였습니다.\n잠시후 시도하여 주세요.",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};

		// Posted when login fails; the worker thread then finishes the activity.
		final Handler handler11 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast toast = Toast.makeText(ChoiceWorldCupListAll.this, "세계랭킹 서버가 잠겨있습니다.\n잠시후 이용해 주세요.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};
		
		final WebService web = new WebService();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if( !web.login() ) {
						progDialog.dismiss();
						Message msg = new Message();
						handler11.sendMessage(msg);
						finish();
						return;
					}
					// Each entry is read as a picture index in str[0] and a win count in str[1],
					// both parsed as ints.
					ArrayList<String[]> selected = web.getTopScore(size);
					if (selected == null) {
						Message msg = new Message();
						handler1.sendMessage(msg);
					}else {
	
						ListInfo temp = null;
						int index = 0;
						for (String[] str : selected) {

							temp = new ListInfo();
							// Rank is 1-based in the order the server returned: the first entry
							// gets 1, the third gets 3.
							temp.index = ++index;
							temp.picIndex = Integer.parseInt(str[0]);
							
							// picIndex is a row of CService.imgs, where column 1 holds the
							// displayed name and column 0 the asset path loaded on click.
							temp.picName = CService.imgs[temp.picIndex][1];
							temp.sameCnt = Integer.parseInt(str[1]);

							newArry.add(temp);
						}
						
						for(index = 0; index < newArry.size(); index++ )
						 {
							 
							 try
							 {
								 BitmapFactory.Options opt = new BitmapFactory.Options();
								 // Subsampling makes the decoder read a reduced image, so each
								 // thumbnail uses far less memory than the full picture.
								 opt.inSampleSize = 7;
							     // Asset names are 1-based: picIndex 0 opens p1.jpg and picIndex 4
							     // opens p5.jpg.
							     InputStream  is = getAssets().open("p"+(newArry.get(index).picIndex+1)+".jpg");
							     Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
							     newDList.add(bm);
						     } 
							 catch (IOException e)
							 {
								 // A failed asset only logs, and no bitmap is added for that row.
								 e.printStackTrace();
							 }
						 }
						// Sent only after both local lists are filled, so the handler copies
						// complete data.
						Message msg = new Message();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}finally {
					// The dialog is dismissed whether the fetch succeeded, returned null or threw.
					progDialog.dismiss();
				}

			}

		});
		t.start();

		return;

	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.listall);
		getListView().setBackgroundResource(R.color.white);
		getListView().setTextFilterEnabled(true);
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		// The first load asks for the top 50.
		setList(50);

		Button b = (Button) findViewById(R.id.end);
		b.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				WebView web = (WebView) findViewById(R.id.pic);
				// While a picture is open, the end button only returns to the list.
				if (web.isShown()) {
					web.setVisibility(View.GONE);
					getListView().setVisibility(View.VISIBLE);
					return;

				}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ChoiceWorldCupListAll.this);
				alertDialogBuilder.setMessage("원하는 기능을 선택하세요.");
				alertDialogBuilder.setNeutralButton("INTRO",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								Intent i = getIntent();
								// With a main extra present the activity just finishes; without
								// it, the intro screen is started before finishing.
								String main = i.getStringExtra("main");
								if (main != null) {
									finish();
									return;
								}
								Intent in = new Intent(
										ChoiceWorldCupListAll.this,
										ChoiceWorldCupIntro.class);
								startActivity(in);
								finish();
							}
						});
				alertDialogBuilder.setNegativeButton("FINISH",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// FINISH calls CService.removeAc, finishes this activity, then
								// ends the process with System.exit.
								CService.removeAc();
								ChoiceWorldCupListAll.this.finish();
								System.exit(0);
							}
						});
				alertDialogBuilder.show();
			}
		});

	}

	/**
	 * One row: 1-based rank, row index into CService.imgs, picture name and win count.
	 */
	class ListInfo {
		public int index = 0;
		public int picIndex = 0;
		public String picName = null;
		public int sameCnt = 0;

	}

	public class contentListAdapter extends ArrayAdapter<ListInfo> {

		public contentListAdapter(Context context, int textViewResourceId,
				ArrayList<ListInfo> objects) {
			super(context, textViewResourceId, objects);

		}

		/**
		 * Reuses convertView when one is given, otherwise inflates listrow, and fills it from the
		 * outer arry and dList at the same position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listrow, null);
			}
			ListInfo o = arry.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.rank);

				if (tt != null) {
					tt.setText(o.index + ".");
				}

				ImageView iv = (ImageView) v.findViewById(R.id.pad);

				if (iv != null) {
					// Expects dList to hold a bitmap at every position that arry has.
					iv.setImageBitmap(dList.get(position));
				}

				TextView tt1 = (TextView) v.findViewById(R.id.text);

				if (tt1 != null) {
					tt1.setText(" "+o.picName);
				}

				TextView tt2 = (TextView) v.findViewById(R.id.cnt);
				if (tt2 != null) {
					// For sameCnt 3 the text reads "3 회 우승".
					tt2.setText(String.valueOf(o.sameCnt) + " 회 우승");
				}

			}
			return v;

		}
	}

	// 웹뷰 안의 링크가 외부 브라우저로 열리지 않도록 막는다
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled, so tapped links load nothing.
			return true;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Recycles each thumbnail to free its pixel memory before the list is cleared and nulled.
		for( int index = 0; index < dList.size(); index++ ) {
			Bitmap  bmp = dList.get(index);
			bmp.recycle();
		}
		dList.clear();
		dList = null;
		System.gc();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListInfo o = arry.get(position);
		getListView().setVisibility(View.GONE);
		WebView web = (WebView) findViewById(R.id.pic);
		// These settings are applied again on each click before the WebView is shown.
		web.getSettings().setJavaScriptEnabled(true);
		// 새창을 띄우지 않고 웹뷰내에서 웹뷰를 실행시킵니다.
		web.setWebViewClient(new HelloWebViewClient());
		web.getZoomControls().setEnabled(false);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		web.setVisibility(View.VISIBLE);
		String text = "<img src=\"file:///android_asset/"
				+ CService.imgs[o.picIndex][0] + "\" />";
		web.loadDataWithBaseURL("fake://not/needed", text, "text/html",
				"utf-8", "");
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 3 map in onOptionsItemSelected to list sizes 70, 100, 150 and 200.
		menu.add(0, 0, 0, "70명").setIcon(null);
		menu.add(0, 1, 1, "100명").setIcon(null);
		menu.add(0, 2, 2, "150명").setIcon(null);
		menu.add(0, 3, 3, "200명").setIcon(null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// An unknown id triggers no reload but still returns true.
		switch (item.getItemId()) {
		case 0:
			setList(70);
			break;
		case 1:
			setList(100);
			break;
		case 2:
			setList(150);
			break;
		case 3:
			setList(200);
			break;
		}
		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

}
