package com.weldano.tad.sdk.protocol;

import android.content.Context;

/**
 * 서버에 전달할 통신 프로토콜(handshake)를 query방식으로 표현하기 위한 인터페이스.
 */
public interface QueryStatement {
	
	/** query의 시작을 의미하는 문자 */
	char QUESTION = '?';
	/** query의 구문 간 구분자를 의미하는 문자 ampersand  */
	char AND = '&';
	/** query의 변수 : 값 의 대입을 의미하는 문자 */
	char ASSIGNMENT = '=';
	
	
	/** QueryStatement의 포맷에 따라서 {@link Context}을 구성 정보로 사용하여 query 문자열을 생성한다. */
	void toQueryStatement(Context context);
	
	/** 
	 * 쿼리문을 생성한 후 쿼리문을 반환한다. 반드시 호출되기 전에 {@link #toQueryStatement(Context)}가 호출되어야 한다. 
	 */
	String getQueryStatement();
}
