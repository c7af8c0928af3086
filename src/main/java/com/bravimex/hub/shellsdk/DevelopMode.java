/*
 * Deployment modes Environment switches on to choose its server URLs.
 */
package com.bravimex.hub.shellsdk;

public enum DevelopMode {
	Develop,
	QaIn,
	QaOut,
	PT,
	Publish,
	UAT,
	FT2,
	DR1,
	DR2
}
