/*
 * Holds a downloaded image in memory as its bytes, a declared length and a MIME string.
 */
package net.daum.mobilead.protocol;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
* 다운로드 받은 이미지를 메모리상에 갖기 위한 객체
 */
public final class ImageData
{
	/** 실제 image 데이터
	 */
	private ByteArrayBuffer data;

	/**
	 * 이미지 데이터 길이
	 */
	private int length;

	/**
	 * 이미지 타입
	 */
	private String mime;

	protected ByteArrayBuffer getData() {
		return data;
	}

	protected int getLength() {
		return length;
	}

	protected String getMime() {
		return mime;
	}

	/**
	 * Copies the stream one byte at a time until read() returns -1. The length argument only sizes
	 * the buffer and is stored as given, so it can differ from the number of bytes actually
	 * appended.
	 */
	protected void setData(InputStream is, int length) throws IOException {
		this.length = length;
		data = new ByteArrayBuffer(this.length);
		int curByte = is.read();
		while (curByte != -1) {
			data.append((byte) curByte);
			curByte = is.read();
		}
	}

	protected void setLength(int length) {
		this.length = length;
	}

	protected void setMime(String mime) {
		this.mime = mime;
	}
}
