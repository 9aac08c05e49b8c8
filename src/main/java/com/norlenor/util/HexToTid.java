/*
 * Turns the first four TID bytes into a string of decimal digits. It cuts their 32 bits into
 * fields of 6, 5, 11 and 10 bits, and the helpers left-pad the binary text to 8 bits and the
 * numbers to 4 digits.
 */
package com.norlenor.util;

public class HexToTid {
	/**
	 * 将TID前4个字节的位段转换为十进制字符串
	 * @param tid
	 * @return
	 */
	public static String HexTid(byte[]tid){String tidStr = "";
	
	String str = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[0])));
	String td = str.substring(0, 6);//td 6位
	// This 6-bit field is added without padding, so it gives one or two digits.
	Integer tds = Integer.parseInt(td,2);
	String ty = str.substring(6, 8);
	String ty1 = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[1]))).substring(0, 3);
	Integer tyin = Integer.parseInt(ty+ty1,2);
	String tys = "";
	if(tyin<10) {
		tys = "0"+tyin;
	}else {
		tys =tyin +"";
	}
	tidStr= tds+tys;
	
	String cy1 = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[1]))).substring(3, 8);
	
	String cy2 = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[2]))).substring(0, 6);
	
	// An 11-bit value is at most 2047, so add4n always yields four digits.
	Integer pc = Integer.parseInt(cy1+cy2,2);
	tidStr +=add4n(String.valueOf(pc));

	String b1 = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[2]))).substring(6, 8);
	
	String b2 = addnn(Integer.toBinaryString(HexUtil.hexTo10(tid[3])));
	
	Integer p = Integer.parseInt(b1+b2,2);
	tidStr =tidStr +add4n(String.valueOf(p));
	
	return tidStr;}
	
	private static String addnn(String t){
		String s = t;
		for (int i = 0; i < 8-t.length(); i++) {
			s =  "0"+s;
			}
		return s;	
	}
	/**
	 * Left-pads with zeros to four characters, so "37" becomes "0037".
	 */
	private static String add4n(String t){
		String s = t;
		for (int i = 0; i < 4-t.length(); i++) {
			s =  "0"+s;
			}
		return s;	
	}
}
