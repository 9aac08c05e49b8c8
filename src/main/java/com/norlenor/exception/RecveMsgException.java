/*
 * Checked I/O exception with one fixed message, no caller detail and no cause.
 */
package com.norlenor.exception;

import java.io.IOException;

public class RecveMsgException extends IOException {
	 
	private static final long serialVersionUID = 1551794849138209580L;

	public  RecveMsgException(){
		super("MRReader Receive msg Failure");

	}
}
