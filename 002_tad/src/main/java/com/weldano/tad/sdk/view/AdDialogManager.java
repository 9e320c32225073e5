/*
 * Turns server status codes into ErrorType constants and builds modal AlertDialogs from them,
 * showing each dialog as soon as it is built. The public show methods delegate to two private
 * builders that share one pattern: the title comes from the constant, a positive button carries
 * the caller's listener, and the message is chosen per constant. ERROR_200 is formatted with the
 * stored app ID. ERROR_999 is formatted with the raw code kept in the constant's real field, which
 * is shared mutable state on the enum singleton, so any later ERROR_999 dialog shows the last
 * value passed to setReal.
 */
package com.weldano.tad.sdk.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

/**
 * 각종 alert/intention dialog 에러 메시지를 보여주는 함수를 제공한다.
 *
 */
public final class AdDialogManager {

	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * to obtain it.
	 */
	static final AdDialogManager manager = new AdDialogManager();
    private AdDialogManager(){}
    public static AdDialogManager getInstance(){return manager;}

	/**
	 * Alert Dialog
	 * <pre>
	 * 상태 코드를 ErrorType으로 변환만 하고 dialog는 띄우지 않는다.
	 * 정의되지 않은 코드는 ERROR_999로 처리한다.
	 * </pre>
	 * @param ctx
	 * @param statusCode
	 */
	public void showAlertDailog(Context ctx, String statusCode) {
		AdLog.println("statusCode:" + statusCode);
		ErrorType errorType = null;
		try {
			// Builds the constant name from the code, so "200" maps to ERROR_200. A null code
			// becomes "ERROR_null" and, like "404", throws IllegalArgumentException into the
			// fallback below.
			errorType = ErrorType.valueOf("ERROR_" + statusCode);	
		}catch(Exception ee) {
			AdLog.println("!ErrorType.valueOf", ee);
			// Unknown codes collapse to ERROR_999, and the raw text is stored on that shared
			// constant. For example, "404" is kept so that a later ERROR_999 dialog prints Error
			// Code:[404].
			errorType = ErrorType.ERROR_999;
			errorType.setReal(statusCode);
		}
	}
    /**
     * Alert Dialog
     * @param ctx - Context
     * @param statusCode - Error Msg
     */
    public void showAlertDailog(Context ctx, ErrorType statusCode) {
        createNewAlertDialog(ctx, statusCode).show();
    }
    /**
     * Alert Dialog
     * @param ctx - Context
     * @param statusCode - Error Msg
     * @param event - event
     */
    public void showAlertDailog(Context ctx, ErrorType statusCode, DialogInterface.OnClickListener event) {
        // The listener goes on the single 확인 button; passing null still adds the button, which
        // then only dismisses the dialog.
        createNewAlertDialog(ctx, statusCode, event).show();
    }
    /**
     * 의도가 있는 인터페이스 
     * @param ctx - Context
     * @param statusCode - Error Msg
     * @param event - event 
     */
    public void showIntentionDailog(Context ctx, ErrorType statusCode, DialogInterface.OnClickListener event) {
        // Adds a second 닫기 button with no listener, so the caller's event fires only for the
        // positive choice.
        createNewIntentionDialog(ctx, statusCode, event).show();
    }
    private AlertDialog createNewAlertDialog(Context context, ErrorType et) {
        return createNewAlertDialog(context, et, null);
    }
    /**
     * Not cancelable, so the user can leave only through the button. The message switch below must
     * stay in step with the identical one in createNewIntentionDialog.
     */
    private AlertDialog createNewAlertDialog(Context context, ErrorType et, OnClickListener event){
        String buttonMessage = "확인";
        Builder builder = new Builder(context);
        builder.setTitle(et.getTitle())
        .setCancelable(false)
        .setCancelable(false)
        .setPositiveButton(buttonMessage, event);
        switch (et) {
            case ERROR_200:// APP ID Error
                // The ERROR_200 template has one %s, which is filled with the app ID read from
                // storage for this context.
                builder.setMessage(et.getMessage(AdStorageSystemManager.getAppID(context)));   
                break; 
            case ERROR_999:
                // Uses the code saved by setReal. If it was never set, real is null, the varargs
                // array holds one null, and String.format prints null inside the brackets.
                builder.setMessage(et.getMessage(et.getReal()));
                break;
            default:
                 // Every other constant gets its raw message with no formatting applied, so any %s
                 // in it is shown literally.
                 builder.setMessage(et.getMessage());
        }
        return builder.create();
    }
    
    private AlertDialog createNewIntentionDialog(Context context, ErrorType et, 
            OnClickListener event) {      
        String buttonMessage = "확인";
        String buttonCancelMessage = "닫기";
        Builder builder = new Builder(context);
        builder.setTitle(et.getTitle())
        .setCancelable(false)
        .setCancelable(false)
        .setPositiveButton(buttonMessage, event)
        .setNegativeButton(buttonCancelMessage, null);
        switch (et) {
            case ERROR_200:// APP ID Error
                builder.setMessage(et.getMessage(AdStorageSystemManager.getAppID(context)));   
                break; 
            case ERROR_999:
                builder.setMessage(et.getMessage(et.getReal()));
                break;
            default:
                 builder.setMessage(et.getMessage());
        }
        return builder.create();
    }
    /**
     * Error type 
     *
     */
    public enum ErrorType {
        ERROR_100(100), // 일시적 오류
        ERROR_200(200), // APP ID 오류
        ERROR_300(300),
        ERROR_998(998), // T store App 필요
        ERROR_999(999); // real code
        String title;
        String message;
        String real;
        private ErrorType(){}
        private ErrorType(int code){
            init(code);
        }
        public String getTitle(){
            return title;
        }
        public void setReal(String real) {
        	this.real = real;
        }
        public String getReal() {
        	return real;
        }
        /**
         * With no arguments, the template is returned as is. With any arguments, even a single
         * null, it goes through String.format; for example, the 200 template with "abc" yields
         * "...App ID [abc] 는...".
         */
        public String getMessage(String ... args) {
            String messagess = message;
            if(args != null && args.length > 0) {
                messagess = String.format(message, args);
            }
            return messagess;
        }
        /**
         * ERROR_300 and ERROR_999 have no case of their own, so both take the default title and
         * the Error Code:[%s] template.
         */
        private void init(int code) {    
            switch (code) {
                case 100:
                    title="일시적 오류";
                    message="현재 실행중인 App에 등록하신 App ID에 일시적인 오류가 발생 하였습니다. 잠시 후 다시 테스트 해 주시기 바랍니다.\nError code : 100";
                    break;
                case 200:
                    title="App ID 오류";
                    message="현재 실행 중인 App에 등록하신 App ID [%s] 는 유효하지 않은 App ID 입니다.\nApp ID를 다시 한 번 확인 후 등록 해 주시기 바랍니다.";
                    break;
                case 998:
                    title="T-Store App";
                    message="모바일 T store App이 필요합니다.\n모바일 T store App 다운로드 페이지로 이동합니다";
                    break;
                default:
                    title="Invalid Error Code";
                    message="Unexpected Error Code.\nError Code:[%s]";
            }
        }   
    }
    

}
