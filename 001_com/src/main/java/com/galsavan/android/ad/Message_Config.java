/*
 * Holds thirteen optional string settings, any of which may be null, behind package-private
 * getters and setters. equals, hashCode, copy and toString all walk the same fields in the same
 * fixed order. equals and hashCode give value semantics over all thirteen. copy rebuilds an equal
 * instance through the setters, and toString prints one labelled line per field.
 */
package com.galsavan.android.ad;

public class Message_Config {
	/**
	 * Two configs are equal only when all thirteen fields match, so a change to any single setting
	 * makes them unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) return true;
		if ( obj == null ) return false;
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals a Message_Config, which keeps equals symmetric.
		if ( getClass() != obj.getClass() ) return false;
		
		Message_Config other = (Message_Config) obj;
		// Each field is compared null-safely: two nulls match, a null never matches a non-null,
		// and otherwise String.equals decides; the first mismatch returns false.
		if ( SSL == null ) {
			if ( other.SSL != null ) return false;
		} else if ( !SSL.equals(other.SSL) ) return false;
		if ( REPORT_ACK == null ) {
			if ( other.REPORT_ACK != null ) return false;
		} else if ( !REPORT_ACK.equals(other.REPORT_ACK) ) return false;
		if ( ALT_CPC_AD == null ) {
			if ( other.ALT_CPC_AD != null ) return false;
		} else if ( !ALT_CPC_AD.equals(other.ALT_CPC_AD) ) return false;
		if ( ALT_CPM_AD == null ) {
			if ( other.ALT_CPM_AD != null ) return false;
		} else if ( !ALT_CPM_AD.equals(other.ALT_CPM_AD) ) return false;
		if ( GENDER == null ) {
			if ( other.GENDER != null ) return false;
		} else if ( !GENDER.equals(other.GENDER) ) return false;
		if ( AGE == null ) {
			if ( other.AGE != null ) return false;
		} else if ( !AGE.equals(other.AGE) ) return false;
		if ( MODEL == null ) {
			if ( other.MODEL != null ) return false;
		} else if ( !MODEL.equals(other.MODEL) ) return false;
		if ( LANG == null ) {
			if ( other.LANG != null ) return false;
		} else if ( !LANG.equals(other.LANG) ) return false;
		if ( REUSE_SEQ == null ) {
			if ( other.REUSE_SEQ != null ) return false;
		} else if ( !REUSE_SEQ.equals(other.REUSE_SEQ) ) return false;
		if ( REQUEST_SEQ == null ) {
			if ( other.REQUEST_SEQ != null ) return false;
		} else if ( !REQUEST_SEQ.equals(other.REQUEST_SEQ) ) return false;
		if ( GPS_INFO == null ) {
			if ( other.GPS_INFO != null ) return false;
		} else if ( !GPS_INFO.equals(other.GPS_INFO) ) return false;
		if ( MANUFACTURER == null ) {
			if ( other.MANUFACTURER != null ) return false;
		} else if ( !MANUFACTURER.equals(other.MANUFACTURER) ) return false;
		if ( NETWORK == null ) {
			if ( other.NETWORK != null ) return false;
		} else if ( !NETWORK.equals(other.NETWORK) ) return false;

		return true;
	}

	/**
	 * Uses the same thirteen fields as equals, so equal configs always produce the same hash; a
	 * null field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: with only SSL set to "1" (hash 49) and every other field null, result is
		// 31*1+49 = 80 here, then is multiplied by 31 once for each of the twelve remaining zero
		// terms; int overflow simply wraps.
		result = prime * result + ((SSL == null) ? 0 : SSL.hashCode());
		result = prime * result + ((REPORT_ACK == null) ? 0 : REPORT_ACK.hashCode());
		result = prime * result + ((ALT_CPC_AD == null) ? 0 : ALT_CPC_AD.hashCode());
		result = prime * result + ((ALT_CPM_AD == null) ? 0 : ALT_CPM_AD.hashCode());
		result = prime * result + ((GENDER == null) ? 0 : GENDER.hashCode());
		result = prime * result + ((AGE == null) ? 0 : AGE.hashCode());
		result = prime * result + ((MODEL == null) ? 0 : MODEL.hashCode());
		result = prime * result + ((LANG == null) ? 0 : LANG.hashCode());
		result = prime * result + ((REUSE_SEQ == null) ? 0 : REUSE_SEQ.hashCode());
		result = prime * result + ((REQUEST_SEQ == null) ? 0 : REQUEST_SEQ.hashCode());
		result = prime * result + ((GPS_INFO == null) ? 0 : GPS_INFO.hashCode());
		result = prime * result + ((MANUFACTURER == null) ? 0 : MANUFACTURER.hashCode());
		result = prime * result + ((NETWORK == null) ? 0 : NETWORK.hashCode());

		return result;
	}
	
	/**
	 * Strings are immutable, so sharing the references still gives an independent object: later
	 * setter calls on either instance leave the other unchanged, and the fresh copy equals this
	 * one.
	 */
	Message_Config copy() {
		Message_Config config = new Message_Config();
		config.setSSL(SSL);
		config.setREPORT_ACK(REPORT_ACK);
		config.setALT_CPC_AD(ALT_CPC_AD);
		config.setALT_CPM_AD(ALT_CPM_AD);
		config.setGENDER(GENDER);
		config.setAGE(AGE);
		config.setMODEL(MODEL);
		config.setLANG(LANG);
		config.setREUSE_SEQ(REUSE_SEQ);
		config.setREQUEST_SEQ(REQUEST_SEQ);
		config.setGPS_INFO(GPS_INFO);
		config.setMANUFACTURER(MANUFACTURER);
		config.setNETWORK(NETWORK);

		return config;
	}
	
	/**
	 * No field has a default, so a new instance reads as all-null until the setters run.
	 */
	private String SSL;
	private String REPORT_ACK;
	private String ALT_CPC_AD;
	private String ALT_CPM_AD;
	
	private String GENDER;
	private String AGE;
	private String MODEL;
	private String LANG;
	private String REUSE_SEQ;
	private String REQUEST_SEQ;
	private String GPS_INFO;
	private String MANUFACTURER;
	
	private String NETWORK;
	
	/**
	 * Access is package-private, so only classes in this package can read or change a config.
	 */
	String getAGE() {
		return AGE;
	}
	String getALT_CPC_AD() {
		return ALT_CPC_AD;
	}
	String getALT_CPM_AD() {
		return ALT_CPM_AD;
	}
	String getGENDER() {
		return GENDER;
	}
	String getGPS_INFO() {
		return GPS_INFO;
	}
	String getLANG() {
		return LANG;
	}
	String getMANUFACTURER() {
		return MANUFACTURER;
	}
	String getMODEL() {
		return MODEL;
	}
	String getNETWORK() {
		return NETWORK;
	}
	String getREPORT_ACK() {
		return REPORT_ACK;
	}
	String getREQUEST_SEQ() {
		return REQUEST_SEQ;
	}
	String getREUSE_SEQ() {
		return REUSE_SEQ;
	}
	String getSSL() {
		return SSL;
	}
	void setAGE(String aGE) {
		AGE = aGE;
	}
	void setALT_CPC_AD(String aLT_CPC_AD) {
		ALT_CPC_AD = aLT_CPC_AD;
	}
	void setALT_CPM_AD(String aLT_CPM_AD) {
		ALT_CPM_AD = aLT_CPM_AD;
	}
	void setGENDER(String gENDER) {
		GENDER = gENDER;
	}
	void setGPS_INFO(String GPS_INFO) {
		this.GPS_INFO = GPS_INFO;
	}
	void setLANG(String lANG) {
		LANG = lANG;
	}
	void setMANUFACTURER(String MANUFACTURER) {
		this.MANUFACTURER = MANUFACTURER;
	}
	void setMODEL(String mODEL) {
		MODEL = mODEL;
	}
	void setNETWORK(String NETWORK) {
		this.NETWORK = NETWORK;
	}
	void setREPORT_ACK(String REPORT_ACK) {
		this.REPORT_ACK = REPORT_ACK;
	}
	void setREQUEST_SEQ(String REQUEST_SEQ) {
		this.REQUEST_SEQ = REQUEST_SEQ;
	}
	void setREUSE_SEQ(String rEUSE_SEQ) {
		REUSE_SEQ = rEUSE_SEQ;
	}
	void setSSL(String SSL) {
		this.SSL = SSL;
	}
	
	@Override
	public String toString() {
		// Each field becomes a "NAME: value" line, and String.format prints a null field as the
		// text null.
		final StringBuilder CONFIG = new StringBuilder();
		CONFIG.append(String.format("SSL: %s\n", SSL));
		CONFIG.append(String.format("REPORT_ACK: %s\n", REPORT_ACK));
		CONFIG.append(String.format("ALT_CPC_AD: %s\n", ALT_CPC_AD));
		CONFIG.append(String.format("ALT_CPM_AD: %s\n", ALT_CPM_AD));
		CONFIG.append(String.format("GENDER: %s\n", GENDER));
		CONFIG.append(String.format("AGE: %s\n", AGE));
		CONFIG.append(String.format("MODEL: %s\n", MODEL));
		CONFIG.append(String.format("LANG: %s\n", LANG));
		CONFIG.append(String.format("REUSE_SEQ: %s\n", REUSE_SEQ));
		CONFIG.append(String.format("REQUEST_SEQ: %s\n", REQUEST_SEQ));
		CONFIG.append(String.format("GPS_INFO: %s\n", GPS_INFO));
		CONFIG.append(String.format("MANUFACTURER: %s\n", MANUFACTURER));
		// The final line has no trailing newline, so callers that append the result control what
		// follows it.
		CONFIG.append(String.format("NETWORK: %s", NETWORK));
		
		return CONFIG.toString();
	
	}
}
