/*
 * Checked exception, not an IOException, with one fixed message and no cause.
 */
package com.norlenor.exception;

public class SendCmdException extends Exception {
	 
	private static final long serialVersionUID = 5559594606132015207L;

	public  SendCmdException(){
		super("MRReader send cmd Failure");

	}
}
