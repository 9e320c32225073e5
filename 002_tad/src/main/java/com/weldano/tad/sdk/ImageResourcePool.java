/*
 * Shared, reference-counted cache of bitmaps keyed by string. allocImage returns a cached bitmap
 * and raises its count, or creates it, locally for "res" keys and remotely otherwise, with a count
 * of one. freeImage lowers the count and finalizes and removes the bitmap once the last reference
 * goes. close finalizes everything at once, whatever the counts.
 */
package com.weldano.tad.sdk;

import android.graphics.Bitmap;

import com.weldano.tad.AdUtilites;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description: 이미지 리소스를 공용으로 관리하기 위해서 Pool 방식을 채택함.
 *
 */
public final class ImageResourcePool {
	
	/**
	 * images and counter must hold the same keys, because allocImage unboxes counter's value
	 * whenever images has the key.
	 */
	private final Hashtable<String, Bitmap> images;
	private final Hashtable<String, Integer> counter;
	private static final ImageResourcePool pool = new ImageResourcePool();
	
	private ImageResourcePool() {
		images = new Hashtable<String, Bitmap>();
		counter = new Hashtable<String, Integer>();
	}
	
	public static final ImageResourcePool getInstance() {
		return pool;
	}
	
    /**
     * height matters only when the bitmap is first created; a later call with the same key returns
     * the cached bitmap whatever height it passes.
     */
    public synchronized Bitmap allocImage(String key, int height) throws IOException {
    	// check null key.
    	if (key == null) return null;
    	
        Bitmap bitmap = images.get(key);
        if (bitmap == null) {
        	try {
        		if (key.startsWith("res")) {
        			bitmap = AdUtilites.makeNewLocalBitmap(key, height);
        		} else {
        			bitmap = AdUtilites.makeNewRemoteBitmap(key, height);
        		}
        		images.put(key, bitmap);
        		counter.put(key, new Integer(1));
        	} catch (InterruptedException e) {
        		if (bitmap != null) {
        			AdUtilites.finalizeBitmap(bitmap);
        			bitmap = null;
        		}
        		AdLog.println("!E0046: AdUtilities.allocImage", e);
        	} catch (OutOfMemoryError e) {
        		if (bitmap != null) {
        			AdUtilites.finalizeBitmap(bitmap);
        			bitmap = null;
        		}
        		AdLog.println("!E0047: AdUtilities.allocImage", e);
        		throw e;
			}
        } else {
        	// Example: a second alloc of the same key raises its count from 1 to 2, and two
        	// freeImage calls are then needed before the bitmap is finalized.
        	int cc = counter.get(key).intValue();
        	cc++;
        	counter.put(key, cc);
        }
        return bitmap;
    }
	
    public synchronized Bitmap allocImage(String key) throws IOException {
    	// check null key.
    	if (key == null) return null;
    	
        Bitmap bitmap = images.get(key);
        if (bitmap == null) {
        	try {
        		if (key.startsWith("res")) {
        			bitmap = AdUtilites.makeNewLocalBitmap(key);
        		} else {
        			bitmap = AdUtilites.makeNewRemoteBitmap(key);
        		}
        		images.put(key, bitmap);
        		counter.put(key, new Integer(1));
        	} catch (InterruptedException e) {
        		if (bitmap != null) {
        			AdUtilites.finalizeBitmap(bitmap);
        			bitmap = null;
        		}
        		AdLog.println("!E0119: AdUtilities.allocImage", e);
        	} catch (OutOfMemoryError e){
        		if (bitmap != null) {
        			AdUtilites.finalizeBitmap(bitmap);
        			bitmap = null;
        		}
        		AdLog.println("!E0120: AdUtilities.allocImage", e);
        		throw e;
        	}
        } else {
        	int cc = counter.get(key).intValue();
        	cc++;
        	counter.put(key, new Integer(cc));
        }
        return bitmap;
    }
    
    /**
     * Description: 참조 카운트를 하나 줄이고, 마지막 참조이면 비트맵을 해제함.
     */
    public synchronized boolean freeImage(String key) {
    	// check null key.
    	if (key == null) return false;
    	
    	Bitmap bitmap = images.get(key);
        if (bitmap == null) return false;
        
        // check counter value.
        Integer count = counter.get(key);
        // An unknown key or a count below one returns false and leaves both maps untouched.
        if (count == null || count.intValue() < 1) return false;
        
        if (count.intValue() > 1) {
            counter.put(key, count.intValue() - 1);
        } else {
            AdUtilites.finalizeBitmap(bitmap);
            images.remove(key);
            counter.remove(key);
        }
        
        return true;
    }
    
    /**
     * Finalizes every cached bitmap and empties both maps, even for keys whose counts are still
     * above one.
     */
    public boolean close() {
        Enumeration<String> e = images.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            if (key == null) continue;
            AdUtilites.finalizeBitmap(images.get(key));
        }
        images.clear();
        counter.clear();
        
        return true;
    }
 
}
