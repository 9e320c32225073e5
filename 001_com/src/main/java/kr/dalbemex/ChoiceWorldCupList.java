/*
 * Shows the player's personal record as a list of pictures with how often each one won, read from
 * a comma-separated string of picture indices under key "Rank" in the private "RANK" preferences.
 * makeList counts how often each index appears and fills arry, which contentListAdapter draws with
 * downsampled asset thumbnails. Tapping a row hides the list and shows that picture in a WebView,
 * and the delete button then removes only that picture's entries, otherwise all of them. onCreate
 * starts a background login whose result in isNet decides whether the global button opens
 * ChoiceWorldCupListAll. Every delete ends in init, which rebuilds the list and re-attaches the
 * button listeners.
 */
package kr.dalbemex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.ZoomDensity;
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
import java.io.OutputStream;
import java.util.ArrayList;

import kr.web.WebService;

public class ChoiceWorldCupList extends ListActivity { 
	/**
	 * Backs the adapter and is indexed by list position in getView, onListItemClick and the delete
	 * dialog, so it must match the rows on screen.
	 */
	private ArrayList<ListInfo> arry = new ArrayList<ListInfo>();
	private contentListAdapter adapter = null;
	/**
	 * Written by the background login thread. Until that thread sets it, a tap on the global
	 * button only shows the wait toast.
	 */
	private boolean isNet = false;
	private int choice = 0;
	/**
	 * Row last tapped in onListItemClick, which the single-record delete dialog uses to pick its
	 * entry.
	 */
	private int position = 0;

	/**
	 * Reads the same "RANK" file that dataSave writes, returning default_value when the key is
	 * absent.
	 */
	private String dataLoad(String key, String default_value) {

		SharedPreferences sharedPref = getSharedPreferences("RANK",
				Context.MODE_PRIVATE);
		return sharedPref.getString(key, default_value);
	}

	/**
	 * commit writes synchronously. Any exception is swallowed and reported as false, and neither
	 * caller checks the result.
	 */
	private boolean dataSave(String key, String value) {
		try {
			SharedPreferences sharedPref = getSharedPreferences("RANK",
					Context.MODE_PRIVATE);
			Editor editor = sharedPref.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * An empty record makes makeList show the single placeholder row.
	 */
	private void delete() {
		// delete all
		dataSave("Rank", "");
		init();
	}

	private void delete(int index) {
		String s = dataLoad("Rank", "");

		Log.d("", "kdw getRank1:" + s);
		
		// strip the index from the comma-separated rank record, at most 100 passes
		int j = 0;
		do {
			j++;
			
			if (s.indexOf(index + "") > -1) {

				s = s.replace("," + index + ",", ",");
				s = s.replaceAll("^" + index + ",", "");
				s = s.replaceAll("," + index + "$", "");
				s = s.replaceAll("^" + index + "$", "");
			}
			else 
				break;
			
		} while (100 != j);
		
		Log.d("", "kdw getRank2:" + s);

		dataSave("Rank", s);
		init();

	}
	
	/**
	 * Runs from onCreate and after each delete. It rebuilds the list before attaching listeners,
	 * so the buttons always act on the current arry.
	 */
	private void init(){
		makeList();
		Button btn = (Button) findViewById(R.id.end);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				final WebView pic = (WebView) findViewById(R.id.pic);
				// If a picture is showing, this button only returns to the list. Otherwise it
				// offers going back to the intro or ending the process.
				if( pic.isShown() ) {
					pic.setVisibility( View.GONE );
					getListView().setVisibility( View.VISIBLE );
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ChoiceWorldCupList.this);
					
					dialog.setMessage( "처음으로 돌아가시 거나 종료하실수 있습니다." );
					dialog.setNeutralButton("INTRO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

						        	Intent intent = new Intent( ChoiceWorldCupList.this , ChoiceWorldCupIntro.class );
						        	startActivity(intent);
									finish();
								}
							});
					dialog.setNegativeButton("FINISH",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									CService.removeAc();
									finish();
									System.exit(0);
								}
							});
					dialog.show();
				}
			}
		});

		btn = (Button) findViewById(R.id.global);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// The "main" extra is passed on only when this activity received it.
				if (isNet) {
					Intent nIntent = new Intent(ChoiceWorldCupList.this,
							ChoiceWorldCupListAll.class);
					if (null!= getIntent().getStringExtra("main"))
						nIntent.putExtra("main", "main");
					startActivity(nIntent);

					finish();
				} else {
					Toast toast = Toast.makeText(ChoiceWorldCupList.this,
							"서버 사용 여부를 체크 중입니다.\n잠시후 시도하여 주세요.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	private void makeList() {

		String r = dataLoad("Rank", "");

		// With no record, one row with picIndex -1 is shown. onListItemClick ignores it and
		// getView draws no thumbnail for it.
		if("".equals(r) ){
			arry.clear();
			for(int i = 0 ; i < 1 ; i++ ){
				ListInfo mlist = new ListInfo();
				mlist.picIndex = -1;
				mlist.picName = "개인 기록이 없습니다.";

				mlist.sameCnt = 0;
				arry.add(mlist);
			}
			adapter = new contentListAdapter(this, R.layout.listrow, arry);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			return;
		}
	
		String cArray[] = r.split(",");
	
		// pairs of {picture index, win count}
		java.util.ArrayList<String[]> temp = new java.util.ArrayList<String[]>();

		// Counts each index in the order of its first appearance: "4,2,4" becomes {"4","2"} then
		// {"2","1"}, so the list shows 4 with 2 wins and 2 with 1 win.
		for (int i = 0; i < cArray.length; i++) {

			int size = temp.size();
			if( 0 == size ) {
				String a[] = {cArray[i], "1" };
				temp.add( a );
				continue;
			}
			
			boolean chk = false;
			// Keys in temp are unique, so at most one entry matches even though the loop does not
			// break.
			for(int j=0;j <size; j++){
				String str = temp.get(j)[0];
				if( str.equals( cArray[i] ) ){
					chk = true;
					int cnt = Integer.parseInt( temp.get(j)[1] );
					cnt++;
					String a[] = {str, cnt + "" };
					temp.set( j , a );
				}
			}
			if(!chk){
				String a[] = {cArray[i], "1" };
				temp.add( a );
			}
		}
	
		arry.clear();
		int size = temp.size();
	
		for (int i = 0; i < size; i++) {
			
			// A non-numeric entry makes parseInt throw. Indices at or beyond CService.imgs.length
			// are dropped from the list.
			int index = Integer.parseInt( temp.get(i)[0]);
			if( index < CService.imgs.length ) {
	
				ListInfo mlist = new ListInfo();
				mlist.picIndex = index;
				// Column 1 of CService.imgs gives the display name; column 0, used in
				// onListItemClick, gives the asset file.
				mlist.picName = CService.imgs[mlist.picIndex][1];
	
				mlist.sameCnt = Integer.parseInt( temp.get(i)[1]);
				arry.add(mlist);
			}
		}
		
		// A new adapter is set on every rebuild rather than the old one being updated.
		adapter = new contentListAdapter(this, R.layout.listrow, arry);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list);
		
		getListView().setBackgroundResource(R.color.white);
		getListView().setTextFilterEnabled(true);
		// A zero cache colour hint keeps the list from painting a solid colour while scrolling
		// over the white background.
		getListView().setCacheColorHint(0);

		Button btn = (Button) findViewById(R.id.delete);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				final WebView pic = (WebView) findViewById(R.id.pic);
				// Whether the picture view is visible decides between deleting the shown picture's
				// record and deleting everything.
				if( pic.isShown() ) {
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ChoiceWorldCupList.this);
					dialog.setMessage("선택된(" + arry.get(position).picName + ") 기록을 삭제 하시겠습니까?");
					dialog.setNeutralButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									delete(arry.get(position).picIndex);
									
									pic.setVisibility( View.GONE );
									getListView().setVisibility( View.VISIBLE );
								}
							});
					dialog.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.show();
					return;
				} 
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ChoiceWorldCupList.this);
					dialog.setMessage("모든 기록을 삭제 하시겠습니까?");
					dialog.setNeutralButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									delete();
								}
							});
					dialog.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.show();
			}
		});

		final WebService web = new WebService();
		// Without the "main" extra, a login failure hides the global button and shows a toast.
		// With the extra, the login runs silently and only sets isNet.
		if(null== getIntent().getStringExtra("main")){

		// Both handlers are created on the UI thread in onCreate, so their handleMessage runs
		// there and may touch views for the worker.
		final Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				// Update the list
				
				adapter.notifyDataSetChanged();
			}
		};

		final Handler handler2 = new Handler() {
			public void handleMessage(Message msg) {
				
				Button g = (Button) findViewById(R.id.global);
				g.setVisibility(View.GONE);
				g.refreshDrawableState();
				
				Toast toast = Toast.makeText(ChoiceWorldCupList.this,
						"세계랭킹 서버가 잠겨있습니다.\n잠시후 이용해 주세요.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};

		new Thread(new Runnable() {
            Message message;
			public void run() {

				if (web.login())
					isNet = true;
				else {
					isNet = false;
					message = new Message();
					handler2.sendMessage(message);
				}

				// handler1 is signalled whether or not the login succeeded, so the list is
				// refreshed either way.
				message = new Message();
				handler1.sendMessage(message);
			}
		}).start();
		
		} else {

			new Thread(new Runnable() {
				public void run() {

					if (web.login())
						isNet = true;
				}
			}).start();
		}

		init();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		
		this.position = position;
		
		choice = arry.get(position).picIndex;
		
		// The -1 placeholder row falls back to the default click handling and opens nothing.
		if( -1 == choice ) {
			super.onListItemClick(l, v, position, id);
			return;
		}
		
		getListView().setVisibility( View.GONE );
		
		WebView pic = (WebView) findViewById(R.id.pic);

		pic.getSettings().setJavaScriptEnabled(true);
		pic.setWebViewClient(new HelloWebViewClient());
		pic.getZoomControls().setEnabled( false );
		pic.getSettings().setBuiltInZoomControls( true );
		pic.getSettings().setSupportZoom( true );
		pic.getSettings().setDefaultZoom(ZoomDensity.FAR);
		
		pic.setVisibility( View.VISIBLE );
		
		String summary = "<img src=\"file:///android_asset/" + CService.imgs[choice][0] + "\" />";
		pic.loadDataWithBaseURL("fake://not/needed", summary,
	                "text/html", "utf-8", "");
	}
	
	@Override
	public void onRestart(){
	    super.onRestart();
	}
	
	/**
	 * One list row. picIndex indexes CService.imgs, or is -1 for the placeholder. sameCnt is how
	 * many times that index appears in the record.
	 */
	class ListInfo {

		public int picIndex = 0;
		public String picName = null;
		public int sameCnt = 0;
	}
	
	public class contentListAdapter extends ArrayAdapter<ListInfo> {

		public contentListAdapter(Context context, int textViewResourceId,
				ArrayList<ListInfo> objects) {

			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when one is given and inflates listrow only otherwise.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listrow, null);
			}

			ListInfo al = arry.get(position);
			if (al != null) {

				ImageView im = (ImageView) v.findViewById(R.id.pad);
				if (im != null) {
					try {
						// For the placeholder, picIndex -1 makes this 0, so no image is loaded.
						// Otherwise the asset is "p" plus picIndex+1, for example index 4 loads
						// p5.jpg.
						choice = al.picIndex + 1;
						if(0 != choice ) {
							// downsampled thumbnail from assets
							BitmapFactory.Options options = new BitmapFactory.Options(); 
					        // Decodes a smaller thumbnail instead of the full-size image to keep
					        // row memory low.
					        options.inSampleSize = 7; 
					        AssetManager am = getAssets(); 
					        InputStream img = am.open("p" + (al.picIndex + 1 ) + ".jpg"); 
					         
					        Bitmap bm = BitmapFactory.decodeStream(img, null, options); 
					        im.setImageBitmap(bm);
						}
					} catch (IOException e) {

						e.printStackTrace();
					}
				}

				TextView tt = (TextView) v.findViewById(R.id.text);
				if (tt != null) {
					tt.setText(" " + al.picName);
				}

				tt = (TextView) v.findViewById(R.id.cnt);
				if (tt != null) {
					tt.setText(al.sameCnt + " 회 우승");
				}
			}

			return v;
		}
	}
	
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true stops the WebView from following any link inside the loaded page.
        	return true;
        }
    }
	
	/**
	 * Copies one byte at a time until read returns -1, then flushes. Neither stream is closed
	 * here, so the caller owns both.
	 */
	public void writeFile(InputStream in, OutputStream out) throws IOException {
		int data = 0;
		while((data=in.read())!=-1){
			out.write(data);
		}
		out.flush();
	}
}
