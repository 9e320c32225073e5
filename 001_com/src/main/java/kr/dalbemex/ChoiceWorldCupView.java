/*
 * Shows the result of one tournament round, built from shared CService state and the title extra
 * of the launching intent. onCreate sets the layout and recycles the bitmaps held in the static
 * srcList. It then posts a message so createImg builds the screen once the UI thread is free. For
 * the final, it also wires the save button and sends the score on a separate thread. createImg
 * either lays out a grid of decoded asset thumbnails or, for the final, shows the winner in a
 * WebView with a restart/rank dialog. One second later, a touch on the root view advances
 * CService.gang and relaunches ChoiceWorldCup.
 */
package kr.dalbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.web.WebService;

public class ChoiceWorldCupView extends Activity {
	
	/**
	 * Round label from the intent's title extra. onCreate rewrites it into the shown heading, and
	 * both createImg and the touch handler branch on that rewritten value.
	 */
	private String text = null;
	/**
	 * Sample sizes passed to BitmapFactory: set1 for the 32-cell grid, set2 for the 64-cell grid.
	 * The decoder rounds the value down to a power of two, so both decode at one eighth of width
	 * and height.
	 */
	private int set1 = 13;
	private int set2 = 14;
	
	/**
	 * Bitmaps decoded for the grid. The list is static so that the next instance can recycle the
	 * previous screen's bitmaps in onCreate before decoding new ones.
	 */
	public static ArrayList<Bitmap> srcList = null;
	
	/**
	 * Returning true stops the WebView from following any link, so the winner image stays the only
	 * content.
	 */
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
	
	@Override	
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		text = this.getIntent().getStringExtra("title");
		// Without a title there is no round result to show, so control goes back to the match
		// screen.
		if(text == null){
			Intent i = new Intent(this, ChoiceWorldCup.class);
			startActivity(i);
			unbindDrawables(findViewById(R.id.RootView));
			System.gc();
			finish();
		}else{
			try{
				setContentView(R.layout.view);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast toast = Toast.makeText(ChoiceWorldCupView.this,"단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",0);
		    	toast.setGravity(Gravity.CENTER,0,0); 
		    	toast.show();
		    	return;
			}catch(RuntimeException e){
				return ;
			}			
			
			// Recycling before clearing releases the pixel memory of the last screen's thumbnails.
			// Clearing alone would leave them held until they are collected.
			if(srcList != null){
				int ii = srcList.size();
				for (int i = 0; i < ii; i++) {
					srcList.get(i).recycle();					
				}
				srcList.clear();
			}else{
				srcList = new ArrayList<Bitmap>();
			}
			System.gc();
			final Handler cHandler = new Handler(){
	    		@Override
				public void handleMessage(Message msg) {
					createImg();
				}    		
	    	};
	    	// Posts a message so that createImg runs on the UI thread after onCreate
	        Thread sTread = new Thread(new Runnable() {
				@Override
				public void run() {
	        		Message msg = new Message();
	        		cHandler.sendMessage(msg);
				}   
	        });
			sTread.start(); 
			Button save = ((Button) findViewById(R.id.save));
			save.setVisibility(View.GONE);
			// The title becomes the heading. "4" gives the semifinal heading. "2" gives the final
			// heading plus the save button and the score upload. Any other value N gives the
			// round-of-N heading, e.g. "16" followed by the suffix.
			if(text != null){		
				if("4".equals(text)){
					text = "준결승 결과";
				}else if("2".equals(text)){
					text = "결승 결과"; 
					save.setVisibility(View.VISIBLE);
					save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The winner index is read when the button is pressed. It selects the
							// row of CService.imgs whose first column is opened as an asset and
							// whose second column forms the file name.
							final int item = CService.choice;
							AlertDialog.Builder d = new AlertDialog.Builder(
									ChoiceWorldCupView.this);
							d.setTitle("기능 선택");
							d.setPositiveButton("배경(BG)", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED) == false) {
										Toast toast = Toast.makeText(ChoiceWorldCupView.this,"외장 메모리가 없습니다.",0);
										toast.setGravity(Gravity.CENTER,0,0); 
										toast.show();
										return;
									} 
									// Copies the winner asset to a fixed temp.jpg, overwriting any
									// earlier copy. It then offers the file through
									// ACTION_ATTACH_DATA so another app can use it, e.g. as a
									// wallpaper.
									File f = new File("/sdcard/worldcup/");
									if(!f.isDirectory()) f.mkdirs();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_ATTACH_DATA);
									File outFile = null;
									try{						
										InputStream is = getAssets().open(CService.imgs[item][0]);
										outFile = new File("/sdcard/worldcup/temp.jpg");
										FileOutputStream fos = new FileOutputStream(outFile);
										saveRemoteFile(is, fos);				
									}catch (IOException e) {
										e.printStackTrace();
									}
									
									intent.setDataAndType(Uri.fromFile(outFile),"image/*");
									ChoiceWorldCupView.this.startActivityForResult(intent,1);
								}
							});
							
							d.setNeutralButton("저장(SD)", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED) == false) {
										Toast toast = Toast.makeText(ChoiceWorldCupView.this,"외장 메모리가 없습니다.",0);
										toast.setGravity(Gravity.CENTER,0,0); 
										toast.show();
										return;
									} 
									// The file name is the name part plus the yyyy-MM-dd date. A
									// second save of the same winner on the same day therefore
									// truncates and replaces the earlier file.
									String time = getTime();
									File f = new File("/sdcard/worldcup/");
									if(!f.isDirectory()) f.mkdirs();
									f = new File("/sdcard/worldcup/" + CService.imgs[item][1] + time + ".jpg");
									try {
										f.createNewFile();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									boolean isWrite = false;								
									try{						
										InputStream is = getAssets().open(CService.imgs[item][0]);
										int readCount = 0;
										FileOutputStream fos = new FileOutputStream("/sdcard/worldcup/" + CService.imgs[item][1] + time + ".jpg", false);
										while((readCount = is.read()) != -1){
										    fos.write(readCount);
										}
										is.close();
										fos.flush();
										fos.close();
										isWrite = true;
										// A scan-file broadcast for the new file asks the media
										// scanner to add it, so the new image can show up in
										// gallery apps.
										sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(f)));
									}catch (IOException e) {
										e.printStackTrace();
									}				
									// Success is reported by a toast with the full path. Failure
									// replaces the heading text instead.
									if(isWrite){
										Toast toast = Toast.makeText(ChoiceWorldCupView.this,"/sdcard/worldcup/" + CService.imgs[item][1] + time + ".jpg" + "에 저장 되었습니다.",1);
									    toast.setGravity(Gravity.CENTER,0,0); 
									    toast.show();
									}else{
										TextView tt = (TextView) findViewById(R.id.text);
										tt.setText("저장중 오류가 발생하였습니다.");
										tt.setSingleLine();
									}
								}
							});
							d.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							d.show();
						}
					});
					// Login and score submission run on their own thread. setInsetScore is called
					// only when login returns true, and nothing is reported back to the screen.
					WebService web = new WebService();
					final WebService w = web;
					Thread tt = new Thread(new Runnable() {			
						@Override
						public void run() {
							if(w.login()){
								w.setInsetScore(CService.choice);
							}					
						}
					});
					tt.start();
				}else{
					text += " 강 완료 결과";
				}				
				TextView tt = ((TextView) findViewById(R.id.text));
				tt.setText(text + "");
			}
		}
    }
    
    /**
     * Builds the content for the current heading, then arms the touch that advances the round. It
     * must run after setContentView, since it looks up root, sc, pic and end in that layout.
     */
    private void createImg(){
    	LinearLayout ly = (LinearLayout) findViewById(R.id.root);
    	ly.setOrientation(LinearLayout.VERTICAL);
    	if(text == null){
    		Toast toast = Toast.makeText(ChoiceWorldCupView.this,CService.imgs.length + "명 의 후보중 " + CService.gang + "명이 선발되었습니다.\n화면을 터치하시면 경기를 시작합니다.",1);
        	toast.setGravity(Gravity.CENTER,0,0);
        	toast.show();
    		// The grid is 4 rows by 8 columns (32 cells), or 8 by 8 (64 cells) when gangSet is 64.
    		// k counts cells across rows, so CService.map needs at least that many entries.
    		int ii = 4;
        	int jj = 8;
        	if(64 == CService.gangSet){
        		ii = 8;
        		jj = 8;
        	}
        	for (int i = 0, k=0; i < ii; i++) {
        		LinearLayout.LayoutParams llp_fa = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.FILL_PARENT,
        				LinearLayout.LayoutParams.WRAP_CONTENT, 1);        		
        		
        		LinearLayout ln = new LinearLayout(this);
        		ln.setOrientation(LinearLayout.HORIZONTAL);
        		ln.setLayoutParams(llp_fa);			           		
        		
        		// Each cell has width 100 and weight 1, so the columns share the row width evenly.
        		for (int j = 0; j < jj; j++, k++) {
        			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	        				100,
	        				LinearLayout.LayoutParams.WRAP_CONTENT, 1);        			
        			LinearLayout l = new LinearLayout(this);
        			l.setOrientation(LinearLayout.HORIZONTAL);
					l.setLayoutParams(llp);
					l.setBackgroundResource(R.drawable.header_bg);
					l.setPadding(2,2,2,2);
					RelativeLayout r = new RelativeLayout(this);
					
					BitmapFactory.Options options = new BitmapFactory.Options();				
					options.inSampleSize = set1;
					options.inPurgeable = true;					
					options.inDither = true;
					if(64 == CService.gangSet) options.inSampleSize = set2;					
					
					// The candidate map is filled on demand through ChoiceWorldCupIntro.setImg
					// while it is still null.
					if(CService.map == null){
						ChoiceWorldCupIntro.setImg();
					}
					
					Bitmap bi = null;
					try {
						bi = BitmapFactory.decodeStream(getAssets().open(CService.map.get(k).get("URL")),null, options);
					} catch (IOException e) {
						e.printStackTrace();
						// An unreadable asset or an out-of-memory error ends the build early. The
						// rows added so far stay, and the touch handler below is never armed.
						return ;
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
						Log.d("", "dev OutOfMemoryError cath!!!!! ChoiceWorldCupView/decodeStream");
						Toast toast1 = Toast.makeText(ChoiceWorldCupView.this,"단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",0);
				    	toast1.setGravity(Gravity.CENTER,0,0); 
				    	toast1.show();
				    	return;
					}
					
					if(bi != null){
						r.setBackgroundDrawable(new BitmapDrawable(bi));
						srcList.add(bi);
					}
					
					
					LinearLayout x = new LinearLayout(this);
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.FILL_PARENT,
					        LinearLayout.LayoutParams.FILL_PARENT);
					// Candidates whose IsOpen entry is the string "false" get the x drawable laid
					// over their thumbnail.
					if("false".equals(CService.map.get(k).get("IsOpen"))) x.setBackgroundResource(R.drawable.x);
					x.setLayoutParams(llp2);
					r.addView(x);        			
        			
        			l.addView(r);
        			ln.addView(l);
        		}
        		ly.addView(ln);
        	}
    	}else if("결승 결과".equals(text)){
    		// Appends the winner index to the stored rank list before the winner is shown.
    		dataSet(CService.choice + "");
    		    		
    		System.gc();
    		ScrollView sc = (ScrollView) findViewById(R.id.sc);
    		sc.setVisibility(View.VISIBLE);
    		
    		WebView wv = (WebView)this.findViewById(R.id.pic);
    		wv.getSettings().setJavaScriptEnabled(true);
    		wv.setWebViewClient(new HelloWebViewClient());
    		wv.getZoomControls().setEnabled(false);
    		wv.getSettings().setBuiltInZoomControls(true);
    		wv.getSettings().setSupportZoom(true);
    		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    		StringBuffer sb = new StringBuffer();
    		// Asset images are numbered from 1, so winner index 0 loads p1.jpg.
    		sb.append("<img src=\"").append("file:///android_asset/p" + (CService.choice + 1) + ".jpg").append("\" />");
    		wv.loadDataWithBaseURL("fake://not/needed", sb.toString(), "text/html", "utf-8","");
    		
    		Toast toast = Toast.makeText(ChoiceWorldCupView.this,"우승자가 결정되었습니다.\n상단 버튼을 이용하세요.",0);
            toast.setGravity(Gravity.CENTER,0,0); 
            toast.show();
    		Button b = ((Button)findViewById(R.id.end));
    		b.setVisibility(View.VISIBLE);
    		b.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// INTRO returns to the intro screen. RANK opens the ranking list, forwarding
					// this intent's index extra.
					AlertDialog.Builder d = new AlertDialog.Builder(ChoiceWorldCupView.this);
					d.setTitle("감사합니다.");
					d.setMessage("재시작 하시거나 우승자 기록을 보실수 있습니다.\n매 회 마다 선수가 랜덤교체 됩니다.");
					d.setPositiveButton("INTRO", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(ChoiceWorldCupView.this, ChoiceWorldCupIntro.class);
							startActivity(i);
							unbindDrawables(findViewById(R.id.RootView));
							System.gc();
							finish();		
						}
					});

					d.setNegativeButton("RANK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(ChoiceWorldCupView.this, ChoiceWorldCupList.class);
							i.putExtra("index", getIntent().getStringExtra("index"));
							startActivity(i);
							unbindDrawables(findViewById(R.id.RootView));
							System.gc();
							finish();		
						}
					});
					d.show();
				}
			});
    		sc.refreshDrawableState();
    	}else{
    		// Later rounds use the same grid as the first screen, but without the purgeable/dither
    		// options or the null-map check. Here a failed asset read leaves that cell without a
    		// thumbnail instead of ending the build.
    		Toast toast = Toast.makeText(ChoiceWorldCupView.this,"화면을 터치하시면 다음경기를 시작합니다.",0);
            toast.setGravity(Gravity.CENTER,0,0); 
            toast.show();
            int ii = 4;
        	int jj = 8;
        	if(64 == CService.gangSet){
        		ii = 8;
        		jj = 8;
        	}
        	for (int i = 0, k=0; i < ii; i++) {
        		LinearLayout.LayoutParams llp_fa = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.FILL_PARENT,
        				LinearLayout.LayoutParams.WRAP_CONTENT, 1);        		
        		
        		LinearLayout ln = new LinearLayout(this);
        		ln.setOrientation(LinearLayout.HORIZONTAL);
        		ln.setLayoutParams(llp_fa);			           		
        		
        		for (int j = 0; j < jj; j++, k++) {
        			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	        				100,
	        				LinearLayout.LayoutParams.WRAP_CONTENT, 1);        			
        			LinearLayout l = new LinearLayout(this);
        			l.setOrientation(LinearLayout.HORIZONTAL);
					l.setLayoutParams(llp);
					l.setBackgroundResource(R.drawable.header_bg);
					l.setPadding(2,2,2,2);
					RelativeLayout r = new RelativeLayout(this);
										
					BitmapFactory.Options options = new BitmapFactory.Options();				
					options.inSampleSize = set1;
					if(64 == CService.gangSet) options.inSampleSize = set2;
					Bitmap bi = null;
					try {
						bi = BitmapFactory.decodeStream(getAssets().open(CService.map.get(k).get("URL")),null, options);
					} catch (IOException e) {
						e.printStackTrace();
					}	
					
					if(bi != null){
						r.setBackgroundDrawable(new BitmapDrawable(bi));
						srcList.add(bi);
					}
					
					LinearLayout x = new LinearLayout(this);
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.FILL_PARENT,
					        LinearLayout.LayoutParams.FILL_PARENT);
					if("false".equals(CService.map.get(k).get("IsOpen"))) x.setBackgroundResource(R.drawable.x);
					x.setLayoutParams(llp2);
					r.addView(x);        			
        			
        			l.addView(r);
        			ln.addView(l);
        		}
        		ly.addView(ln);
        	}
    	}
    	
    	// Runs on the UI thread when the delayed message arrives. Only then does a tap on the root
    	// view advance the round.
    	final Handler tHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {				
				ly.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The listener removes itself first, so a second tap cannot start the next
						// match twice.
						ly.setOnClickListener(null);
						if(!"결승 결과".equals(text)){
							ly.setClickable(false);
							// Each tap halves the round size, from 64 to 32 down to 2 to 1; any
							// other value is left unchanged. The final result screen never
							// advances here.
							if(64 == CService.gang) CService.gang = 32;					
			        		else if(32 == CService.gang) CService.gang = 16;					        		
			        		else if(16 == CService.gang) CService.gang = 8;
			        		else if(8 == CService.gang) CService.gang = 4;
			        		else if(4 == CService.gang) CService.gang = 2;
			        		else if(2 == CService.gang) CService.gang = 1;
			        		
			        		Intent i = new Intent(ChoiceWorldCupView.this, ChoiceWorldCup.class);
							startActivity(i);
							unbindDrawables(findViewById(R.id.RootView));
							System.gc();
							finish();
						}	
					}
				});	
			}    		
    	};
		   
        // Touch to advance is enabled only after a one second delay
        Runnable tRunner = new Runnable(){

			@Override
			public void run() {				
				int tSec = 1000; 
				SystemClock.sleep(tSec);						

				Message msg = new Message();
				tHandler.sendMessage(msg);
			}    		
    	};
    	new Thread(tRunner).start();  
    }  
    
    /**
     * Rank data lives in the private RANK preferences file, which dataLoad and dataSave share.
     */
    private String dataLoad(String key,String defaultRet){
    	SharedPreferences pref = getSharedPreferences("RANK",MODE_PRIVATE);
    	return pref.getString(key,defaultRet);
    }
    
    /**
     * Returns true whenever no exception is thrown; the boolean returned by commit is not
     * consulted.
     */
    private boolean dataSave(String key,String value){
    	boolean ret = false;
    	SharedPreferences.Editor editor = null;
    	try{
    		SharedPreferences pref = getSharedPreferences("RANK",MODE_PRIVATE);
    		editor = pref.edit();
    		editor.putString(key,value);
    		editor.commit();
    		ret = true;
    	}catch (Exception e) {
    		ret = false;
		}
    	return ret;
    }   
	
	/**
	 * Returns the date only, with no time of day, so saved files differ by day.
	 */
	private String getTime(){
		Date d = new Date();
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sdFormat.format(d);
	}

	
    /**
     * Walks the view tree depth first, detaching each background drawable's callback. It removes a
     * group's children only after visiting them, and it ignores a null view.
     */
    private void unbindDrawables(View view){
    	if(view!=null){
	    	if(view.getBackground()!=null){
	    		view.getBackground().setCallback(null);
	    	}
	        if(view instanceof ViewGroup){
		        for(int i=0; i<((ViewGroup)view).getChildCount(); i++){
		        	unbindDrawables(((ViewGroup)view).getChildAt(i));
		        }
	    		((ViewGroup)view).removeAllViews();
	    	}
    	}
    }
    
    
    /**
     * Copies one byte per read until the end of the stream, then flushes. Closing both streams is
     * left to the caller.
     */
    public void saveRemoteFile(InputStream is,OutputStream os) throws IOException {
    	int readCount = 0;
    	while((readCount = is.read()) != -1){
    	    os.write(readCount);
    	}
    	os.flush();
    }
    
	@Override
	public void onBackPressed() {
		this.startActivity(new Intent(ChoiceWorldCupView.this,kr.dalbemex.ChoiceWorldCupIntro.class));
		this.finish();
	}    

	/**
	 * Keeps ranks as one comma-separated string. Value 5 turns an empty store into "5", and a
	 * later 12 makes it "5,12".
	 */
	private void dataSet(String value){		
		String str = dataLoad("Rank", "");		
		if("".equals(str)){
			str += value;
		}else{
			str += "," + value;
		}
		dataSave("Rank", str);
	}
	
	@Override	
	public boolean onCreateOptionsMenu(Menu menu) {		
		
		// Item ids are 1 for returning to the start and 2 for exit; onOptionsItemSelected switches
		// on these ids.
		menu.add(0,1,1,"처음으로").setIcon(null);
		menu.add(0,2,2,"종료").setIcon(null);
		return true;
	}	
	
	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		// Id 0 toggles CService.isSound and shows the new state in a toast.
		case 0:{
			if(CService.isSound){
				CService.isSound = false;
				Toast toast = Toast.makeText(CService.mContext,"소리꺼짐",0);
		        toast.setGravity(Gravity.CENTER,0,0);
		        toast.show();
			}else{
				Toast toast = Toast.makeText(CService.mContext,"소리켜짐",0);
		        toast.setGravity(Gravity.CENTER,0,0);
		        toast.show();
		        CService.isSound = true;
			}
			break;
		}	
		case 1:			
			this.startActivity(new Intent(ChoiceWorldCupView.this,kr.dalbemex.ChoiceWorldCupIntro.class));
			unbindDrawables(findViewById(R.id.RootView));
			System.gc();
			finish();
			break;
		case 2:			
			// Exit calls CService.removeAc and then ends the process.
			CService.removeAc();
			System.exit(0);
			break;
		default:
			break;
		}	
		return true;
	}	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the view tree's drawables before the activity goes away, then passes the decor
		// view to RecycleUtils.
		unbindDrawables(findViewById(R.id.RootView));
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
