package com.weldano.tad.sdk;

/** The user's state towards the privacy terms. */
public enum TermsState {
	None, NoneNoWriting, TheOpening, AgreeingOnTerms, DisagreeTerms, InquryToWitdrawTerms, NoneAfter15User,
	NoneUnlimitDateUser, InitialiPolicy
}
