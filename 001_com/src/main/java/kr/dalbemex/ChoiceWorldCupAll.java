/*
 * Shows every image listed in CService.imgs as a sorted, tappable list with small icons, where
 * column 0 of a row is an asset path and column 1 its name. onCreate shows a progress dialog and
 * starts a thread that, after a short pause, posts an empty message to uiHandler, which calls
 * allList to build the names, the AlertItem list and the ListView. Tapping a row opens a dialog
 * with the full image and buttons to pass it to another app or copy it to /sdcard/worldcup/. The
 * fields arr, aList, adt and src are shared between these steps, and onDestroy clears them and
 * releases the views' images.
 */
package kr.dalbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.tad.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChoiceWorldCupAll extends Activity {

	/**
	 * Backing text for contentListAdapter rows.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ChoiceListAdapter adt = null;
	private ArrayList<AlertItem> aList = null;
	private String arr[] = null;
	/**
	 * Asset path of the name last matched by getTeamDrawable; allList reads it right after each
	 * call, so the two must stay in that order.
	 */
	private String src = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all);

		// 목록을 준비하는 동안 보여줄 dialog를 준비한다.
		final ProgressDialog dialog = ProgressDialog.show(this, "",
				"잠시 기다려주세요", true);

		Button mClose = (Button) findViewById(R.id.close);
		mClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		// The 100 ms pause lets onCreate return and the window appear before the message reaches
		// uiHandler, which then builds the list.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 잠시 대기한 뒤 UI 쓰레드에 목록 생성을 요청한다.
				try {

					SystemClock.sleep(100);
					Message msg = new Message();
					uiHandler.sendMessage(msg);

					// 작업이 끝나면 dialog를 지워버린다.
					dialog.dismiss();
				} catch (Exception e) {
				}
			}// end run()
		});// end thread

		thread.start(); // 다른 쓰레드 시작
		
		AdView currentView = (AdView)findViewById(R.id.tad);
		currentView.refreshDrawableState();
		
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views; the message itself carries nothing.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 작업이 끝나면서 전달되어온 메세지를 처리한다.
			allList();
			
		}
	};
	
	@SuppressWarnings("unchecked")
	private void allList() {
		int i = 0;
		String name[] = new String[CService.imgs.length];
		
		// 이름 목록을 역순으로 담는다.
		for(i = name.length - 1; i > -1; i--){
			// Fills the names in reverse row order: with 3 rows, name[0] holds row 2's name and
			// name[2] holds row 0's.
			name[name.length - 1 - i] = CService.imgs[i][1];
		}
		
		// arr and aList are built once per activity instance and reused on a later call; onDestroy
		// sets both back to null.
		if(arr == null){
			arr = sortString(name);
		}
		
		if(aList == null){
			aList = new ArrayList<AlertItem>();
			for(i = 0; i < arr.length; i++){
				// Java evaluates the arguments left to right, so getTeamDrawable sets src for
				// arr[i] before src is read as the third argument; a name with no match leaves the
				// previous row's path.
				aList.add(new AlertItem(getTeamDrawable(arr[i]), arr[i], src));
			}
		}
		
		 adt = new ChoiceListAdapter(this, aList);
		 ListView lst = new ListView(this);
		 
		 lst.setAdapter(adt);
		 lst.setBackgroundResource(R.color.white);
		 lst.setTextFilterEnabled(true);
		 // A transparent cache color hint stops the list from painting a solid color over its
		 // white background while scrolling.
		 lst.setCacheColorHint(0x00000000);
		 lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// If the tapped row's asset cannot be opened, the dialog still appears, just without
			// an image.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 기본 대화상자를 준비한다.
				AlertDialog.Builder ab = new AlertDialog.Builder(ChoiceWorldCupAll.this);
				// 선택한 이미지를 대화상자에 표시한다.
				try {
					// 어셋에서 파일을 읽어올 스트림 생성
					InputStream is = getResources().getAssets().open(aList.get(position).src);
					ImageView iv = new ImageView(ChoiceWorldCupAll.this);
					iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					// 이미지를 읽어들인다.
					Drawable d = Drawable.createFromStream(is, aList.get(position).src);
					iv.setImageDrawable(d);
					ab.setView(iv);
					is.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 버튼 등록
				ab.setPositiveButton("배경(BG)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) != true){
							Toast t = Toast.makeText(ChoiceWorldCupAll.this, "외장 메모리가 없습니다.", Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							return;
						} 
						
						File dir = new File("/sdcard/worldcup/");
						if (!dir.isDirectory()) {
							dir.mkdirs();
						}

						Intent in = new Intent();
						in.setAction(Intent.ACTION_ATTACH_DATA);
						InputStream is;
						OutputStream os = null;
						File filePath = null;
						try {
							is = getAssets().open(aList.get(position).src);
							File file = new File("/sdcard/worldcup/temp.jpg");
							filePath = file;
							os = new FileOutputStream(file);
							saveRemoteFile(is, os);
						} catch (IOException e1) {
							e1.printStackTrace();
						}	
						
						in.setDataAndType(Uri.fromFile(filePath), "image/*");
						startActivityForResult(in, 1);	
					}
				});
	          
				ab.setNeutralButton("저장(SD)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) != true){
							Toast t = Toast.makeText(ChoiceWorldCupAll.this, "외장 메모리가 없습니다.", Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							return;
						} 
						// The file name is the row name followed by the yyyy-MM-dd string, so
						// saving row X twice on one day writes X plus that date plus .jpg again,
						// and the second copy replaces the first because append is false.
						String date = getTime();
	         			OutputStream os;
	         			boolean b = true;
	         			
	         			File dir = new File("/sdcard/worldcup/");
	         			if (!dir.isDirectory()) {
	         				dir.mkdirs();
	         			}
	         			
	         			File file0 = new File("/sdcard/worldcup/" + aList.get(position).name + date + ".jpg");
	         			
	         			try {
	         				file0.createNewFile();
	         			} catch (IOException e1) {
	         				e1.printStackTrace();
	         			}
	         			
	         			try {
							InputStream is = getAssets().open(aList.get(position).src);
							os = new FileOutputStream("/sdcard/worldcup/" + aList.get(position).name + date + ".jpg", false);
		         			
		         			// Copies one byte at a time until read returns -1 at the end of the
		         			// asset.
		         			int x = 0;
		         			while((x = is.read()) != -1){
		         				os.write(x);
		        			}
		         			is.close();
		         			os.flush();
		         			os.close();
		                    // Asks for the saved file to be scanned so the new image shows up
		                    // in galleries.
		                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file0)));
						} catch (IOException e) {
							// Marks the failure so the check after the try shows the error text
							// instead of the success toast.
							b = false;
							e.printStackTrace();
						}
	         	
	         			if(b == true){
	         				Toast t = Toast.makeText(ChoiceWorldCupAll.this, "/sdcard/worldcup/" + aList.get(position).name + date + ".jpg" + "에 저장 되었습니다.", Toast.LENGTH_LONG);
	     					t.setGravity(Gravity.CENTER, 0, 0);
	     					t.show();
	     				} else {
	     					// The error goes into the R.id.text view of the activity layout rather
	     					// than a toast.
	     					TextView tView = (TextView)findViewById(R.id.text);
	     					tView.setText("저장중 오류가 발생하였습니다.");
	     					tView.setSingleLine();	
	     				}
	         			
					}
				});
	          
				ab.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
	          
				// 대화상자를 화면에 표시한다.
				ab.show();
			}
		 });
		 
		 RelativeLayout rl = (RelativeLayout) findViewById(R.id.all);
		 rl.addView(lst);

	}
	
	/**
	 * Finds the row whose name matches by linear search, records its asset path in src as a side
	 * effect, and decodes that asset as an icon; it returns null if the asset cannot be opened,
	 * and ChoiceListAdapter then leaves that row without an icon.
	 */
	private Drawable getTeamDrawable(String name) {
		Drawable img = null;
		InputStream is;
		int i, j = CService.imgs.length;
		
		for(i = 0; i < j; i++) {
			if(name.equals(CService.imgs[i][1])) {
				src = CService.imgs[i][0];
				break;
			}
		}
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// Subsampling decodes a much smaller bitmap than the full image, so each list icon
			// uses a fraction of the memory.
			op.inSampleSize = 10;
			is = getAssets().open(src);
			img = new BitmapDrawable(BitmapFactory.decodeStream(is, null, op));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}
	
	private String getTime(){
		Date date = new Date();
		// Today's date in the default time zone, in year-month-day form with dashes.
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		String date_ = d.format(date);
		return date_;
	}
	
	/**
	 * Walks the view tree depth first, detaching each background drawable's callback and then
	 * emptying every ViewGroup, so the views stop referencing their drawables.
	 */
	private void unbindDrawables(View view) {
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
	 * Text-only rows from the outer list field, each shown with a leading space in the
	 * introlistrow layout.
	 */
	public class contentListAdapter extends ArrayAdapter<String> {
		public contentListAdapter(Context context, int resource, ArrayList<String> items) {
			super(context, resource, items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.introlistrow, null);
			}

			TextView tt = (TextView) v.findViewById(R.id.text);
			if (tt != null) {
				tt.setText(" " + list.get(position));
			}

			return v;
		}

	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The adapter's icon views are recycled before the decor view tree and before
		// unbindDrawables removes the child views.
		if(aList != null) { aList.clear(); aList = null; }
		if(arr != null) { arr = null; }
		if(src != null) { src = null; }
		if(adt != null) { adt.recycle(); adt = null; }
		
    	RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		unbindDrawables(findViewById(R.id.aRootView));
        
        // Only a hint; the runtime decides whether a collection actually happens.
        System.gc();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Copies bytes until end of stream and flushes, but closes neither stream, so the caller owns
	 * both.
	 */
	public void saveRemoteFile(InputStream bm, OutputStream os) throws IOException {
        int x = 0;
        while((x = bm.read()) != -1) {
        	os.write(x);
        }
        os.flush();
    }
	
	/**
	 * Exchange sort that moves the largest remaining string to slot j, collects the strings in
	 * descending order, then reverses them into ascending order. For example, {b,a,c}: at j=0, b
	 * and c swap, giving {c,a,b}, and c is added; at j=1, a and b swap and b is added; then a is
	 * added. The reversal of [c,b,a] returns [a,b,c]. The input array is left reordered as well.
	 */
	public String[] sortString(String sort[]) {
		ArrayList<String> sorted = new ArrayList<String>();
		int sz = sort.length - 1, topCount = 0;
		String temp = null;

		// 내림차순으로 정렬한 뒤 역순으로 돌려준다.
		for(int j = 0; j < sz + 1; j++) {
			topCount = j + 1;

			for(int k = topCount; k < sz + 1; k++) {
				if(sort[j].compareTo(sort[k]) < 0) {
					temp = sort[k];
					sort[k] = sort[j];
					sort[j] = temp;
				}
			}
			
			sorted.add(sort[j]);
		}
		
		sort = new String[sorted.size()];
		int k = 0;
		for(int i = sorted.size() - 1; i > -1; i--){
			sort[k++] = sorted.get(i);
		}
		
		return sort;
	}
}
