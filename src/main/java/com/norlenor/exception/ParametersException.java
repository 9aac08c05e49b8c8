/*
 * Checked I/O exception for rejected arguments; the constructor prefixes the caller's detail with
 * a fixed tag.
 */
package com.norlenor.exception;

import java.io.IOException;

public class ParametersException extends IOException {
	 
	private static final long serialVersionUID = -7343922931607957067L;

	public  ParametersException(String msg){
		super("MRReader Parameters Erro "+msg);

	}
}
