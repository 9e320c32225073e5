/*
 * Runs one round of a two-picture elimination contest. Each pass shows the next two open entries
 * of CService.map side by side, the user picks one, and the loser's IsOpen flag is set to false.
 * startEvent sets up a pair through the pulse animation, setImg and setBtn; setBtn's click handler
 * records the pick and calls winnerEvent. winnerEvent's background thread animates the winner
 * sticker, then either posts startHandler for the next pair or, once isEnd holds, opens
 * ChoiceWorldCupView. CService.lastIndex, CService.stage and the RANK preferences CLICK and
 * CLICKINDEX carry the scan position, so a pair that was shown but not picked is shown again.
 */
package kr.dalbemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavan.android.ad.AdView;
import com.garridor.sdk.SWA_AdView;
import com.garridor.sdk.SWA_AdViewManager;
import com.garridor.sdk.SWA_Listener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

/**
 * Implements both ad listener interfaces so the MobileAdView and the SWA view report load results
 * back here, where one ad view's failure reveals another.
 */
public class ChoiceWorldCup extends Activity  implements  AdHttpListener, SWA_Listener {
	/**
	 * Size of the current round; copied from CService.gang in startEvent and passed to isEnd and
	 * to the next screen's title.
	 */
	public static int gang = 32;
	private CheckBox check1, check2;
	/**
	 * isClick stops a second submit for the same pair. isRoop lets the pulse thread run only
	 * between onStart and onPause. While finish is true every picture touch listener ignores
	 * input; it is false only after startEvent has finished setting up a pair.
	 */
	private boolean isClick = false,isRoop = true,finish = true;
	boolean zoom = true;
	/**
	 * Positions in CService.map of the left and right entries on screen, set by setImg.
	 */
	private int p1Index = 0, p2Index = 0;
	/**
	 * size and add drive the VS pulse in pixels; barSize is only reset in startEvent.
	 */
	int size = 50, add = 5,barSize = 64;
	/**
	 * Height in pixels of the winner sticker, grown by winnerEvent's thread from 5 to 151.
	 */
	int stickerSize = 5;
 	private MobileAdView adView = null;
	
	/**
	 * Pulses the VS box from a worker thread: every 8 ms it posts uiHandler with the current size,
	 * which grows by add until it reaches 280 and then shrinks. With size 50 and add 5 it posts
	 * 50, 55, ..., 280, 275, ..., 100; when size drops to 95 it posts smHandler and stops, leaving
	 * the box 100 pixels square. Clearing isRoop ends the loop early.
	 */
	private void animatiom(){
		final RelativeLayout vsBox = (RelativeLayout)this.findViewById(R.id.vs);
		// Layout changes must run on the main thread, so the worker only sends empty messages and
		// this handler applies the shared size field.
		final Handler uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				LayoutParams lp = new LayoutParams(size, size);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				vsBox.setLayoutParams(lp);
			}
		};
		
		Handler smHandler= new Handler() {
			public void handleMessage(Message msg) {
				// After the pulse, hides the box on displays shorter than 400 pixels.
				int h = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
				if(400 > h)vsBox.setVisibility(View.GONE);
			}
		};
		
		final Handler sm = smHandler;
		
		new Thread(new Runnable() {

			public void run() {
				while (isRoop) {
					Message message = new Message();
					uiHandler.sendMessage(message);
					SystemClock.sleep(8);
					
					if(280 <= size)zoom=false;
					if(zoom){
						size += add;
					}else{
						size -= add;
						if(100> size){
							Message msg = new Message();
							sm.sendMessage(msg);
							break;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Reads a string from the private RANK preferences, used here for CLICK and CLICKINDEX.
	 */
	private String dataLoad(String key,String def){
		SharedPreferences pref = getSharedPreferences("RANK",Activity.MODE_PRIVATE);
		return pref.getString(key,def);
	}
	
	/**
	 * Writes one string with commit, so the value is stored before it returns; any exception gives
	 * false, which no caller here checks.
	 */
	private boolean dataSave(String key,String data){
		try{
			SharedPreferences pref = getSharedPreferences("RANK",Activity.MODE_PRIVATE);
			Editor edit = pref.edit();
			edit.putString(key, data);
			edit.commit();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Called after a picture is chosen. In touch mode the choice is confirmed at once by clicking
	 * submit, which is then disabled; in button mode submit is re-enabled so the user confirms
	 * with it.
	 */
	private void event(){
		if(CService.isTuch){
			finish = true;
			Button submit = (Button)this.findViewById(R.id.submits);
			submit.performClick();
			submit.setEnabled(false);
		}else if(!CService.isTuch){
			Button submit = (Button)this.findViewById(R.id.submits);
			if(!submit.isEnabled())submit.setEnabled(true);
		}
	}
	
	
	
	/**
	 * Always ends with a new MobileAdView in the adam container; an existing view is destroyed
	 * first only when it holds no ad.
	 */
	private void initAdam_d(){//애드앰
    	if(this.adView != null && !this.adView.hasAd()){
    		this.adView.destroy();
    		LinearLayout layout = (LinearLayout)this.findViewById(R.id.adam);
    		layout.removeAllViews();
    		
    		AdConfig.setClientId("YOUR_ADAM_CLIENT_ID_D");
    		
    		this.adView = new MobileAdView(this);
    		this.adView.setAdListener(this);
    		layout.addView(this.adView);
    		return;
    	}
    	AdConfig.setClientId("YOUR_ADAM_CLIENT_ID_D");
    	LinearLayout layout = (LinearLayout)this.findViewById(R.id.adam);
    	layout.removeAllViews();
    	
    	this.adView = new MobileAdView(this);
    	this.adView.setAdListener(this);
    	layout.addView(this.adView);
    }

	/**
	 * Unlike initAdam_d, keeps an existing view that already shows an ad. It replaces a view that
	 * has no ad, and creates one when none exists.
	 */
	private void initAdam_j(){//애드앰
    	if(this.adView == null){
    		AdConfig.setClientId("YOUR_ADAM_CLIENT_ID_J");
    		LinearLayout layout = (LinearLayout)this.findViewById(R.id.adam);
    		layout.removeAllViews();
    		this.adView = new MobileAdView(this);
    		this.adView.setAdListener(this);
    		layout.addView(this.adView);
    	}else if(this.adView.hasAd()){
    		return ;
    	}else{
    		this.adView.destroy();
    		LinearLayout layout = (LinearLayout)this.findViewById(R.id.adam);
    		layout.removeAllViews();
    		
    		AdConfig.setClientId("YOUR_ADAM_CLIENT_ID_J");
    		
    		this.adView = new MobileAdView(this);
    		this.adView.setAdListener(this);
    		layout.addView(this.adView);
    	}
    }
    
	/**
	 * Decides whether the round is over from the stage counter, which starts at 1 and rises by one
	 * per pick. For gang 32 it is true at stage 17, after 16 picks have halved the field; each
	 * listed size ends at gang/2 + 1, gang 2 ends after any pick, and any other gang value gives
	 * false.
	 */
	private boolean isEnd( int gang , int tro){
		if(64 == gang && tro == (33)){
		//	gang :64
			return true;
		}else if(32 == gang && tro ==(17)){
		//	gang :32
			return true;//gang : 32
		}else if(16 == gang && tro ==(9)){
		//	gang : 16
			return true;
		}else if(8 == gang && tro ==(5)){
		//	gang : 8
			return true;
		}else if(4 == gang && tro ==(3)){
		//	gang : 4
			return true;
		}else if(2 == gang ){
		//	gang : 2
			return true;
		}
		return false;			
	}
	
	/**
	 * Each picture and its dimming filter select that side. The chosen side's filter is hidden,
	 * the other filter is sized to cover the other picture and shown, then event decides whether
	 * to submit. All touches are consumed, but only ACTION_DOWN acts.
	 */
	private void setAction(){
		final RelativeLayout	filter1 = (RelativeLayout)findViewById(R.id.box1filter);
		final RelativeLayout	filter2 = (RelativeLayout)findViewById(R.id.box2filter);
		final ImageView	sc1 = (ImageView)findViewById(R.id.sc1);
		final ImageView	sc2 = (ImageView)findViewById(R.id.sc2);
		
		sc1.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Ignores touches while a pair is loading or a pick is being animated.
				if(finish)return true;
				if((MotionEvent.ACTION_DOWN) == arg1.getAction() ){	
					check1.setChecked(true);
					check2.setChecked(false);
					filter1.setVisibility(View.GONE);
					// The filter takes the picture's current size so it covers exactly the
					// unchosen image.
					filter2.setLayoutParams(new LayoutParams(sc2.getWidth(),sc2.getHeight()));
					filter2.setVisibility(View.VISIBLE);
					event();
				}
				return true;
			}
		});
		
		filter1.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(finish)return true;
				if((MotionEvent.ACTION_DOWN) == arg1.getAction() ){
					check1.setChecked(true);
					check2.setChecked(false);
					filter1.setVisibility(View.GONE);
					filter2.setLayoutParams(new LayoutParams(sc2.getWidth(),sc2.getHeight()));
					filter2.setVisibility(View.VISIBLE);
					event();
				}
				return true;
			}
		});

		sc2.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(finish)return true;
				if((MotionEvent.ACTION_DOWN) == arg1.getAction() ){
					check1.setChecked(false);
					check2.setChecked(true);
					filter1.setLayoutParams(new LayoutParams(sc1.getWidth(),sc1.getHeight()));
					filter1.setVisibility(View.VISIBLE);
					filter2.setVisibility(View.GONE);
					event();
				}
				return true;
			}
		});
		
		filter2.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(finish)return true;
				if((MotionEvent.ACTION_DOWN) == arg1.getAction() ){
					check1.setChecked(false);
					check2.setChecked(true);
					filter1.setLayoutParams(new LayoutParams(sc1.getWidth(),sc1.getHeight()));
					filter1.setVisibility(View.VISIBLE);
					filter2.setVisibility(View.GONE);
					event();
					
				}
				return true;
			}
		});
		
	}
	/**
	 * Replaces submit's click listener; each call from startEvent binds it again for the new pair.
	 */
	private void setBtn(){
		Button submit = (Button)findViewById(R.id.submits);
		final RelativeLayout vsb = (RelativeLayout)this.findViewById(R.id.vs);
		
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// isClick lets each pair be decided once even if submit fires again.
				if(!isClick){
					vsb.setVisibility(View.GONE);
					if(check1.isChecked() ||  check2.isChecked()){
						view.setEnabled(false);
						isClick = true;
						finish = true;
						if(check1.isChecked()){
							// The winner's own index field becomes CService.choice. Setting IsOpen
							// to true or false marks who stays in the contest, so later scans in
							// setImg skip the loser.
							CService.choice = Integer.parseInt(CService.map.get(p1Index)
									.get("index"));
							
							HashMap<String, String> map1 = CService.map.get(p1Index);
							map1.put("IsOpen", "true");
							CService.map.set(p1Index, map1);
							
							HashMap<String, String> map2 = CService.map.get(p2Index);
							map2.put("IsOpen", "false");
							CService.map.set(p2Index, map2);
							
							
						}else if(check2.isChecked()){
							CService.choice = Integer.parseInt(CService.map.get(p2Index)
									.get("index"));
							
							HashMap<String, String> map1 = CService.map.get(p1Index);
							map1.put("IsOpen", "false");
							CService.map.set(p1Index, map1);
							
							HashMap<String, String> map2 = CService.map.get(p2Index);
							map2.put("IsOpen", "true");
							CService.map.set(p2Index, map2);
						}
						
						// stage counts the picks in this round and is what isEnd tests.
						CService.stage+=1;
						winnerEvent();
					}
				}
			}
		});
	}
	/**
	 * Static, so shared across instances; setImg fills them and onDestroy releases them.
	 */
	static ImageView sc1 = null;
	static Drawable dsc1 = null;
	static ImageView sc2 = null;
	static Drawable dsc2 = null;
	/**
	 * Sizes the button bar to the display height: 240 gives 40 pixels, 320 gives 55, 480 gives 80,
	 * and any other height 130. The bar is then anchored relative to the header.
	 */
	private void setDisplay(){
		RelativeLayout haeder = (RelativeLayout)findViewById(R.id.haeder);
		RelativeLayout btn = (RelativeLayout)findViewById(R.id.btn);

		Display dis = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 80);
		if(240 == dis.getHeight())lp = new LayoutParams(LayoutParams.FILL_PARENT, 40);
		else if(320 == dis.getHeight())lp = new LayoutParams(LayoutParams.FILL_PARENT, 55);
		else if(480 == dis.getHeight())lp = new LayoutParams(LayoutParams.FILL_PARENT, 80);
		else lp = new LayoutParams(LayoutParams.FILL_PARENT, 130);
		lp.addRule(3,haeder.getId());
		
		lp.addRule(12);
		btn.setLayoutParams(lp);
	}
	
	/**
	 * Finds the next pair by scanning CService.map after CService.lastIndex for entries whose
	 * IsOpen is true. The first goes into the left picture and the second into the right, and the
	 * scan stops there. For example, with lastIndex 3 and open entries 4 and 5, p1Index is 4,
	 * p2Index is 5 and lastIndex becomes 5.
	 */
	private void setImg(){
		this.check1= (CheckBox)findViewById(R.id.c1);
		this.check2= (CheckBox)findViewById(R.id.c2);

		// Builds the entry list through the intro screen if it is missing.
		if(null == CService.map)ChoiceWorldCupIntro.setImg();
		int size = CService.map.size();
		int count =0;
		String clickStat = this.dataLoad("CLICK", "NO");//클릭을 했는지 관련데이터 로드
		
		// CLICK is NO when the last pair was shown but no pick was saved. lastIndex then rewinds
		// to the CLICKINDEX saved after the last completed pick, so the scan resumes from there.
		if(-1 != CService.lastIndex &&  "NO".equals(clickStat)){
			CService.lastIndex = Integer.parseInt(dataLoad("CLICKINDEX","-1"));//가장 마지막 클릭한 값 로드.
		}
		
		for(int i=0;i<size; i++){
			if(i > CService.lastIndex ){//데이터를 이어가기위한 체크
				if("true".equals(CService.map.get(i).get("IsOpen"))){
					count ++;
					if(1 == count ){
						this.p1Index = i;
						try {
						       // get input stream
							if(null == this.sc1)this.sc1 = (ImageView)findViewById(R.id.sc1);
								this.sc1 = (ImageView)findViewById(R.id.sc1);
						       InputStream ims = getResources().getAssets().open(CService.map.get(i).get("URL") );
						       // Detaches the previous drawable from its view before replacing it.
						       if(null != this.dsc1){
						               this.dsc1.setCallback(null);
						               this.dsc1 = null;
						       }
						       
						       // load image as Drawable
						       this.dsc1 = Drawable.createFromStream(ims, CService.map.get(i).get("URL"));
						       this.sc1.setImageDrawable(this.dsc1);
						       ims.close();
						       ims = null;
						       
						   	   
						} catch (IOException ex) {
						  // On a missing asset or low memory the method returns early, so the
						  // checkbox listeners, setAction and the CLICK reset do not run.
						  ex.printStackTrace();
						  return;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Toast toast = Toast.makeText(this,  "단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
							return;
						}
						CheckBox cb = (CheckBox)findViewById(R.id.c1);
						cb.setText(CService.map.get(i).get("NAME")+"");
					}else {
						this.p2Index = i;
						// Kept as the scan position; winnerEvent later stores it as CLICKINDEX.
						CService.lastIndex = i;//클릭한 가장 마지막 값 저장하여 이어받기위한 관련 정보 저장
						try {
						       // get input stream
							if(null == this.sc2)this.sc2 = (ImageView)findViewById(R.id.sc2);
						       InputStream ims = getResources().getAssets().open(CService.map.get(i).get("URL") );
						       if(null != this.dsc2){
						               this.dsc2.setCallback(null);
						               this.dsc2 = null;
						       }
						       this.dsc2 = Drawable.createFromStream(ims, CService.map.get(i).get("URL"));
						       this.sc2.setImageDrawable(this.dsc2);
						       ims.close();
						       ims = null;
						       
						       
						} catch (IOException ex) {
						  ex.printStackTrace();
						  return;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Toast toast = Toast.makeText(this,  "단말기 메모리가 부족하여 계속 진행할수 없습니다.\n프로그램을 재시작 하여 주시기 바랍니다.",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
							return;
						}
						CheckBox cb  = (CheckBox)findViewById(R.id.c2);
						cb.setText(CService.map.get(i).get("NAME")+"");
						// Ends the loop once both sides are filled.
						i = size;
					}
				}
			}
		}
		
		// Consumes every touch so the checkboxes change only through the picture listeners.
		this.check1.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		
		this.check2.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		setAction();
		// Marks this pair as shown but not yet picked; winnerEvent sets CLICK to YES.
		this.dataSave("CLICK", "NO");//데이터를 이어가기위한 데이터 초기화
	}
	
	private void setTitleText(){
		TextView txt1 = (TextView)findViewById(R.id.time1);
		TextView txt2 = (TextView)findViewById(R.id.gangview);
		txt2.setText(gang+"강 ");
		txt1.setText(CService.stage+"ROUND");
	}
	
	/**
	 * Lets winnerEvent's worker thread run startEvent on the main thread.
	 */
	final Handler startHandler = new Handler() {
		public void handleMessage(Message msg) {
	        
	        startEvent();
		}
	};
	/**
	 * Resets per-pair state and views, frees any bitmaps left in ChoiceWorldCupView.srcList, then
	 * loads the next pair. finish stays true during setup and is cleared last, so touches act only
	 * once the pair, listeners and submit are ready.
	 */
	private void startEvent(){
		this.zoom = true;
	    this.size = 50;
	    this.add = 5;
	    this.barSize = 64;
	    p1Index = 0;
	    p2Index = 0;
	    
	    
	    isClick = false;
		finish = true;
		if(null != check1){
			check1.setChecked(false);
			check2.setChecked(false);
		}
		
		final RelativeLayout	filter1 = (RelativeLayout)findViewById(R.id.box1filter);
		final RelativeLayout	filter2 = (RelativeLayout)findViewById(R.id.box2filter);
		filter1.setVisibility(View.GONE);
		filter2.setVisibility(View.GONE);
		final RelativeLayout vs = (RelativeLayout)findViewById(R.id.vs);
		vs.setVisibility(View.VISIBLE);
		RelativeLayout msg = (RelativeLayout)findViewById(R.id.msg);
		msg.setVisibility(View.GONE);
		
		final LinearLayout box1 = (LinearLayout)findViewById(R.id.box1);
		LinearLayout box2 = (LinearLayout)findViewById(R.id.box2);
		box1.setVisibility(View.VISIBLE);
		box2.setVisibility(View.VISIBLE);
		
		if(null != ChoiceWorldCupView.srcList){
			for(int i=0;i<ChoiceWorldCupView.srcList.size(); i++){
		    	Bitmap bmp = ChoiceWorldCupView.srcList.get(i);
		    	bmp.recycle();
		    	
		    }
			ChoiceWorldCupView.srcList.clear();
			ChoiceWorldCupView.srcList = null;
		}
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
	    CService.mContext = this;

	    // gang is read fresh from CService so the title and isEnd use the current round size.
	    gang = CService.gang;
	    setTitleText();
	    animatiom();
		setImg();
		setBtn();
		finish = false;
	}
	/**
	 * Hides the losing side's box once, at the start of the winner animation.
	 */
	final Handler imgHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			LinearLayout box1 = (LinearLayout)findViewById(R.id.box1);
			LinearLayout box2 = (LinearLayout)findViewById(R.id.box2);
			if(check1.isChecked()){
				box2.setVisibility(LinearLayout.INVISIBLE);
				
			}else{
				box1.setVisibility(LinearLayout.INVISIBLE);
				
			}
		}
	};
	/**
	 * Shows the winner sticker 150 pixels wide with the current stickerSize as its height. Which
	 * checkbox is set decides the side it aligns to.
	 */
	final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			RelativeLayout msgView = (RelativeLayout)findViewById(R.id.msg);
			msgView.setVisibility(View.VISIBLE);
			msgView.setBackgroundResource(R.drawable.winner);
			LayoutParams lp = new LayoutParams(150,stickerSize);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(check1.isChecked())lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.setMargins(0, 10, 10, 0);
			msgView.setLayoutParams(lp);
		}
		
	};
	
	/**
	 * Runs after a pick. The worker posts imgHandler once while stickerSize is 5, then raises it
	 * by one per millisecond up to 151, posting msgHandler each time, so the sticker grows from 6
	 * to 151 pixels in 146 updates. After 300 ms it either ends the round, or saves CLICKINDEX and
	 * posts startHandler for the next pair.
	 */
	private void winnerEvent(){
		
		this.stickerSize = 5;
		// With CLICK set to YES, the next setImg keeps the in-memory lastIndex instead of
		// rewinding.
		this.dataSave("CLICK","YES");
		final Handler pichHandler = imgHandler;
		final Handler stickerHandler = msgHandler;
		
		new Thread(new Runnable() {
			
			public void run() {
				while (true) {
					if(stickerSize == 5){
						Message message1 = new Message();
						pichHandler.sendMessage(message1);	
					}
					if(stickerSize >= 151)break;
					stickerSize ++;
					SystemClock.sleep(1);			
					Message message = new Message();
					stickerHandler.sendMessage(message);
				}
				SystemClock.sleep(300);
				finish = true;
				// At round end, stage and lastIndex are reset so the next round scans from the
				// start. CLICKINDEX is saved as -1, and ChoiceWorldCupView receives the round size
				// as its title and the last right-hand index.
				if(isEnd(gang,CService.stage)){
		    		CService.stage = 1;
		    		CService.lastIndex = -1;
		    		Intent intent = new Intent(CService.mContext, ChoiceWorldCupView.class);
			    	intent.putExtra("title", "" + gang);
			    	intent.putExtra("index", p2Index);
			    	dataSave("CLICKINDEX",CService.lastIndex + "");
			    	startActivity(intent);
			    	finish();
					return;
		    	}
				dataSave("CLICKINDEX",CService.lastIndex + "");
				Message msg = new Message();
				startHandler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Back returns to the intro screen instead of the previous activity.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this,ChoiceWorldCupIntro.class);
		startActivity(intent);
		finish();
	}
	/**
	 * AD_MODE selects the layout and which ad views show. Null, 0, 2 and unknown values use
	 * main_ad with initAdam_d, 4 uses initAdam_j, 6 shows the adtad view and hides the adam
	 * container, and 8 uses main_sw with the SWA view.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Must come before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);    
	 
	   
	
	    if(null == ChoiceWorldCupIntro.AD_MODE){
	    	setContentView(R.layout.main_ad);
	    	initAdam_d();
	    }else if("0".equals(ChoiceWorldCupIntro.AD_MODE)){
	    	setContentView(R.layout.main_ad);
	    	AdView av = (AdView)this.findViewById(R.id.adcauly);
	    	av.setVisibility(View.VISIBLE);
	    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
	    	tav.setVisibility(View.GONE);
	    	initAdam_d();
	    }else if("2".equals(ChoiceWorldCupIntro.AD_MODE)){
	    	setContentView(R.layout.main_ad);
	    	AdView av = (AdView)findViewById(R.id.adcauly);
	    	av.setVisibility(View.GONE);
	    	initAdam_d();
	    }else if("4".equals(ChoiceWorldCupIntro.AD_MODE)){
	    	setContentView(R.layout.main_ad);
	    	AdView av = (AdView)findViewById(R.id.adcauly);
	    	av.setVisibility(View.GONE);
	    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
	    	tav.setVisibility(View.GONE);
	    	initAdam_j();
	    }else if("6".equals(ChoiceWorldCupIntro.AD_MODE)){
	    	setContentView(R.layout.main_ad);
	    	AdView av = (AdView)findViewById(R.id.adcauly);
	    	av.setVisibility(View.GONE);
	    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
	    	tav.setVisibility(View.VISIBLE);
	    	
	    	
	    	LinearLayout linear = (LinearLayout)findViewById(R.id.adam);
	    	linear.setVisibility(View.GONE);
	    }else if("8".equals(ChoiceWorldCupIntro.AD_MODE)){//쉘부애드
	    	setContentView(R.layout.main_sw);
	    	AdView av = (AdView)findViewById(R.id.adcauly);
	    	av.setVisibility(View.GONE);
	    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
	    	tav.setVisibility(View.GONE);
	    	LinearLayout linear = (LinearLayout)findViewById(R.id.adam);
	    	linear.setVisibility(View.GONE);
	    	garriDor_init();
	    }else{
	    	setContentView(R.layout.main_ad);
	    	initAdam_d();
	    }
	
	    CService.mContext = this;

	    System.gc();
	
		// setDisplay needs the layout loaded, and startEvent then shows the first pair.
		setDisplay();
	    startEvent();
	}
	/**
	 * Item ids 1 to 3 match the cases in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,1,1,"모드변경"). setIcon(null);
		menu.add(0,2,2,"홈").setIcon(null);
		menu.add(0,3,3,"종료").setIcon(null);
		return true;
	};
	/**
	 * Releases the ad view, clears the static picture views and drawables, then recycles the whole
	 * view tree.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		if(null != this.adView){
			this.adView.destroy();
			this.adView = null;
		}
		
		if(null != this.sc1){
			this.sc1.setImageDrawable(null);
			this.sc1 = null;
		}
		if(null != this.dsc1){
			this.dsc1.setCallback(null);
			this.dsc1 = null;
		}
		
		if(null != this.sc2){
			this.sc2.setImageDrawable(null);
			this.sc2 = null;
		}
		if(null != this.dsc2){
			this.dsc2.setCallback(null);
			this.dsc2 = null;
		}
		
		View root = this.getWindow().getDecorView();
		RecycleUtils.recursiveRecycle(root);
		System.gc();
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
		case 1:
			// Toggles between touch mode, where a touch submits at once, and button mode;
			// setAction then binds the picture listeners again.
			if(CService.isTuch){
				Toast toast = Toast.makeText(CService.mContext,  "버튼으로 화면이동이 가능합니다." , Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				CService.isTuch = false;
				setAction();
			}else{
				Toast toast = Toast.makeText(CService.mContext, "터치로 화면이동이 가능합니다." ,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				CService.isTuch = true;
				setAction();
			}
			break;
		case 2:
			Intent intent = new Intent(this,ChoiceWorldCupIntro.class);
			startActivity(intent);
			finish();
			
			
			break;
		case 3:
			CService.removeAc();
			// Ends the process after CService.removeAc.
			System.exit(0);
			break;
		}
		return true;
	}
	
	/**
	 * Stops the pulse thread. onStart sets the flag again but does not restart the thread.
	 */
	public void onPause() {
		super.onPause();
		this.isRoop = false;
	}
	public void onStart() {
		super.onStart();
		this.isRoop = true;
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	    @Override
		public void didDownloadAd_AdListener() {
			AdView av = (AdView)this.findViewById(R.id.adcauly);
	    	av.setVisibility(View.INVISIBLE);
	    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
	    	tav.setVisibility(View.INVISIBLE);
		}

		@Override
		public void failedDownloadAd_AdListener(int arg0, String arg1) {
			if("0".equals(ChoiceWorldCupIntro.AD_MODE)){
		    	AdView av = (AdView)this.findViewById(R.id.adcauly);
		    	av.setVisibility(View.VISIBLE);
		    }else{
		    	com.weldano.tad.AdView tav = (com.weldano.tad.AdView)this.findViewById(R.id.adtad);
		    	tav.setVisibility(View.VISIBLE);
		    }
			
		}

		/**
		 * Sets up the SWA view used by AD_MODE 8 and routes its results to this activity.
		 */
		private void garriDor_init(){
			SWA_AdView adView = (SWA_AdView) findViewById(R.id.swa_ad);
			adView.setVisibility(View.VISIBLE);
	        ((SWA_AdViewManager)adView).initAdView(this, 0, 0, false);
			adView.setAdListener(this);
		}
		
		@Override
		public void SWA_onFailedToReceiveAd(boolean fatal) {
			SWA_AdView adView = (SWA_AdView) findViewById(R.id.swa_ad);
			adView.setVisibility(View.GONE);
			findViewById(R.id.adam).setVisibility(View.VISIBLE);
			initAdam_d();
		}

		@Override
		public void SWA_onReceiveAd() {
	
			
		}
}
