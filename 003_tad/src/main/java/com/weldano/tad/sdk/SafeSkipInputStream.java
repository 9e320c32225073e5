/*
 * Input stream wrapper whose skip keeps going until the requested count has been skipped or the
 * stream ends.
 */
package com.weldano.tad.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tad SDK 특수 처리를 위한 stream 처리.
 * <br/>skip 이 0 을 반환하면 한 byte 를 read 하여 stream 의 끝이 아닐 때까지 계속 skip 한다.
 */
class SafeSkipInputStream extends FilterInputStream {
    public SafeSkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long remaining = n;
        long nr;
        
        while(remaining > 0){
            nr = in.skip(remaining);
            
            // A zero from the wrapped skip could mean the end of the stream, so one byte is read
            // to check. If read returns -1 the loop stops; otherwise that byte counts as skipped.
            // Example: skip(10) with wrapped skips of 4 and then 0 reads one byte and continues
            // with 5 left.
            if(nr == 0){
                if(read() < 0){
                    break;
                }
                nr = 1;
            }
            remaining -= nr;
        }
        return n - remaining;
    }
}
