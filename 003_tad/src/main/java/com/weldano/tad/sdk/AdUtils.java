/*
 * Static helpers for the ad SDK: blank and null tests, manifest meta-data and permission lookups,
 * log lines, and bitmap loading. Bitmaps come either from class-loader resources
 * (readResourceBytes, then readStreamBytes) or over HTTP (downloadBytes, then readStreamFully).
 * They are then decoded at their own size or through decodeScaledBitmap, which sizes them against
 * a display width. On the loading paths an empty name or URL returns null up front. Every later
 * failure is reported by throwing an IOException unchecked through sneakyThrow, not by returning
 * null. Callers own the returned bitmaps and can release them with recycleBitmap.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldano.tad.AdRenderManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AdUtils {
	
	/**
	 * Tests if CharSequence value is null, empty, or whitespace only.
	 */
	public static boolean isBlank(CharSequence cs) {
		if(cs == null || cs.length() == 0){
			return true;
		}
		
		// trim drops leading and trailing characters up to the space code, so a value of only
		// spaces and tabs counts as blank while one with any visible character does not.
		if(cs.toString().trim().length() > 0){
			return false;
		}
		return true;
	}
	
	/**
	 * Manifest 에 등록 된 meta 태그들을 가져온다
	 */
	protected final static Bundle getMetaData(Context context){
        if(context == null) return null;
        else{
            ApplicationInfo appInfo = null;
            Context appContext = context.getApplicationContext();
            try{
                String pkgName = appContext.getPackageName();
                // The package is looked up through the application context. A
                // NameNotFoundException gives null after a verbose log line. The metaData Bundle
                // returned on success is itself null when the manifest declares no meta-data
                // entries.
                appInfo = appContext.getPackageManager().getApplicationInfo(
                		pkgName, PackageManager.GET_META_DATA);
            }catch(NameNotFoundException ne){
                TadLog.logVerbose("!E0005: Unknown error to get The ApplicationInfo");
                return null;
            }
            
            if(appInfo != null){
                return appInfo.metaData;
            } else {
                TadLog.logVerbose("!E0001:There is not any meta tag in your AndroidManifest.xml");
                return null;
            }
        }
    }
	
	public final static boolean isNull(final Object obj){
    	if(obj == null){
    		return true;
    	}
    	return false;
    }
	
	/**
	 * pkgName 을 사용하는 패키지명에 특정 퍼미션이 있는지 확인한다.
	 */
	public final static boolean hasPermission(final String pkgName, final String permName, final PackageManager pm){
        // PackageManager.checkPermission takes the permission first and the package second; any
        // result other than PERMISSION_GRANTED gives false.
        if(PackageManager.PERMISSION_GRANTED == pm.checkPermission(permName,pkgName))
            return true;
        else
            return false;
    }
	
	/**
     * Logging info
     */

    protected final static void logVersionInfo(String apiVer, String adId){
        TadLog.logVerbose("!Version is " + apiVer);
        TadLog.logVerbose("!AD_ID set to " + adId);
    }
    
    /**
     * log display information
     * @param width display width
     * @param height display height
     */
    public final static void logDisplaySize(int width, int height){
    	TadLog.logVerbose("!Display dimension size is " + "width=" + width + ", " + "height=" + height);
    }

    /**
     * Support jar resource for bitmap
     * @param fileName jar resource name
     * @return Bitmap
     */
    final static Bitmap loadBitmap(String fileName){
        byte[] binary   = null;
        Bitmap bitmap   = null;
        BitmapFactory.Options opts = null;
        try{
            // A null or empty name returns null without throwing. From here on, a missing resource
            // body or undecodable bytes throw an unchecked IOException instead.
            if(TextUtils.isEmpty(fileName)) return null;

            if((binary = readResourceBytes(fileName)) == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("E0041: image binary == null"));
            }
            
            opts = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution with no down-sampling.
            opts.inSampleSize = 1;
            
            bitmap = BitmapFactory.decodeByteArray(binary , 0, binary.length, opts);
            
            if(bitmap == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("E0040: bitmap == null"));
            }
            
            return bitmap;
        }finally{
            binary = null;
            opts = null;
        } 
    }
    
    /**
     * load resource binary from jar resource
     * @param fileName resource file name
     * @return resource binary or null
     */
    private final static byte[] readResourceBytes(String fileName){
        InputStream in   = null;
        
        try{
            byte[] binary = null;
            if(!TextUtils.isEmpty(fileName)){
                try{
                    in = AdRenderManager.class.getClassLoader().getResource(fileName).openStream();
                    if(in != null){
                        binary = readStreamBytes(in);
                    }
                }catch(IOException ioe){
                    throw AdUtils.<RuntimeException>sneakyThrow(ioe);
                }finally{
                    //close input stream
                    if(in != null){
                        // The stream is closed here even when reading fails. A failure while
                        // closing is ignored, so it cannot replace the read result or the original
                        // exception.
                        try{ in.close(); }catch(IOException ioe){}
                        in = null;
                    }
                }
            }// end if
            return binary;
        }finally{
            in = null;    
        }
        
    }
    
    /**
     * Support for jar resource
     * @param fileName resource file name
     * @param displayWidth display width
     * @return scaled bitmap or null
     */
    final static Bitmap loadScaledBitmap(String fileName, int displayWidth){
        byte[] binary = null;
        if(TextUtils.isEmpty(fileName)) return null;
        
        // No null check is made here, because decodeScaledBitmap throws when binary is null.
        binary = readResourceBytes(fileName);
        
        return decodeScaledBitmap(binary, displayWidth);
    }

    /**
     * Download image bitmap from remote service with binary stream
     * @param imageUrl http url for image
     * @return downloaded bitmap image or null
     */
    static Bitmap downloadScaledBitmap(String imageUrl, int displayWidth){
        byte[] binary = null;
        Bitmap bitmap = null;
        
        if(TextUtils.isEmpty(imageUrl))      return null;
        else if(imageUrl.trim().equals("")) return null;

        binary = downloadBytes(imageUrl);
        bitmap = decodeScaledBitmap(binary, displayWidth);
        binary = null;
        return bitmap;
    }

    private static Bitmap decodeScaledBitmap(byte[] binary, int displayWidth){
        BitmapFactory.Options opts = null;
        Bitmap bitmap = null;
        
        try{
            if(binary == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("E0039: binary == null"));
            }
            
            opts = new BitmapFactory.Options();
            // The first pass only reads the header. With inJustDecodeBounds set, decodeByteArray
            // returns null but fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            opts.inPurgeable = true;
            
            BitmapFactory.decodeByteArray(binary , 0, binary.length,opts);
                // bitmap => null state 
                // but now image width & height value preloaded
                
            
            BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
            // Scale is the display width over the image width, plus 0.3, with a floor of 0.5.
            // Example: a 720 px display and a 1080 px image give 0.667 + 0.3 = 0.967, so the image
            // is decoded from density 240 to (int)(0.967 * 240) = 232, about 97 percent size. A
            // 1080 px display and a 720 px image give 1.8; that is above 1, so the density is left
            // alone and the image keeps its own size. A 100 px display and a 1000 px image give
            // 0.4, which is raised to 0.5, giving target density 120.
            double scale = (((double)displayWidth)/opts.outWidth)+0.3;
            
            if(scale < 0.5){
                scale = 0.5;
            }
            
            if(scale <= 1){
                scaledOpts.inScaled = true;
                scaledOpts.inDensity = 240;
                scaledOpts.inTargetDensity = (int)(scale*240); 
            }
            
            scaledOpts.inPurgeable = true;
            
            // The second pass decodes the pixels with the density pair set above, so BitmapFactory
            // scales by inTargetDensity / inDensity.
            bitmap = BitmapFactory.decodeByteArray(binary , 0, binary.length, scaledOpts);
            
            if(bitmap == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("!E0038:bitmap == null"));
            }
            
            binary = null;
            return bitmap;
        }finally{
            binary = null;
        } 
    }
    
    /**
     * Download image bitmap from remote service with binary stream
     * @param imageUrl http url for image
     * @return downloaded bitmap image or null
     */
    static Bitmap downloadBitmap(String imageUrl){
        byte[] binary = null;
        Bitmap bitmap = null;

        try{
            // A null or whitespace URL returns null. Unlike downloadScaledBitmap, the bytes are
            // decoded at their own size with no options.
            if(imageUrl == null) return null;
            else if(imageUrl.trim().equals("")){
                return null;
            }
            
            binary = downloadBytes(imageUrl);
            
            if(binary == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("!E0037: binary == null"));
            }

            bitmap = BitmapFactory.decodeByteArray(binary , 0, binary.length);
            
            if(bitmap == null){
                throw AdUtils.<RuntimeException>sneakyThrow(new IOException("!E0036: bitmap == null"));
            }
            
            binary = null;
            return bitmap;
            
        }finally{
            binary = null; 
        }
    }
    
    /**
     * <pre>
     * 이미지를 다운로드 하기 위해 서버에 접속하여 다운로드 받은다. 
     * 이 때 에러를 확인해 볼 수 있도록 error를 log에 남겨 놓는다.
     * </pre>
     * @param imageUrl image url
     * @return 서버로 부터 다운로드 해 온 byte 배열 값
     */
    private final static byte[] downloadBytes(final String imageUrl){
    	boolean isError = true;
        byte[] binary = null;
        InputStream in  = null;
        HttpURLConnection conn = null;
        URL downloadUrl = null;
        
        // An empty URL returns null without opening a connection. Any other URL either returns the
        // full body or throws.
        if(TextUtils.isEmpty(imageUrl)) return binary;
        
        try{
            downloadUrl = new URL(imageUrl);
            conn = (HttpURLConnection)downloadUrl.openConnection();
            // Connecting and reading each give up after 10000 ms; a timeout lands in the catch
            // below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            // Only HTTP 200 counts as success. Any other code leaves isError true and leads to the
            // throw after cleanup.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                in = conn.getInputStream();
                binary = readStreamFully(in);
                isError = false;
            }else{
                isError = true;
            }
        }catch(Throwable e){
            TadLog.logError("!E0035:failed to connect to the server to get images=" + imageUrl,e);
        }
        
        finally{
            if(in != null){ 
                try{ in.close(); }catch(IOException ne){} 
            } 
            
            if(conn != null){
                conn.disconnect();
            }
        }
        
        // isError starts true and is cleared only after the body was fully read. So a non-200
        // response and a caught exception both end in this throw.
        if(isError == true){
            throw AdUtils.<RuntimeException>sneakyThrow(new IOException("!E0034: "
                    + "failed to connect the server to get banner image=" + imageUrl));
        }
        
        return binary;
    }
    
    /**
     * Read stream fully to byte array
     * @param inputStream stream to read
     * @return byte[] from stream
     * @throws IOException IO exception raised from server
     */
    private final static byte[] readStreamFully(InputStream inputStream) throws IOException{
        // Only read is used on the wrapper, and read passes straight through to the wrapped
        // stream. The loop runs until read returns -1, and the caller closes the underlying
        // stream.
        SafeSkipInputStream in = new SafeSkipInputStream(inputStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024 * 5);
        
        byte[] temp = new byte[1024 * 5];
        int readLen = -1;
        
        try{
            while((readLen = in.read(temp)) >= 0){
                out.write(temp, 0,readLen);
            }
            temp = null;
            return out.toByteArray();
        }finally{
            in = null;
            if(out != null){
                try{ out.close(); }catch(Exception e){}
                out = null;
            }
        }
    }
    
    /**
     * Read stream bytes from stream
     * @param inputStream stream to read
     * @return byte[] from stream
     * @throws IOException IO exception raised while reading
     */
    private final static byte[] readStreamBytes(InputStream inputStream) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024 * 5);
        
        byte[] temp = new byte[1024 * 5];
        int readLen = -1;
        
        try{
            // This is the same loop as readStreamFully but without the wrapper; closing the input
            // is left to readResourceBytes.
            while((readLen = inputStream.read(temp)) >= 0){
                out.write(temp, 0,readLen);
            }
            temp = null;
            return out.toByteArray();
        }finally{
            if(out != null){
                try{ out.close(); }catch(Exception e){}
                out = null;
            }
        }
    }
    
    /**
     * Recycle bitmap
     * @param bitmap Bitmap to recycle
     */
    final static void recycleBitmap(Bitmap bitmap){
        if(bitmap != null){
            // An already recycled bitmap is skipped, so a second call on the same bitmap does
            // nothing.
            if(bitmap.isRecycled() == false){
                bitmap.recycle();
            }
            bitmap = null;
        }//end if
    }
    
    /**
     * checked 예외를 throws 선언 없이 그대로 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the compiler accepts throwing a
        // checked IOException without a throws clause. This method never returns normally. Callers
        // write throw in front of the call only so the compiler treats the statement as ending the
        // method.
        throw (T) thrown;
    }
	
}
