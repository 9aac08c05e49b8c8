/*
 * Exposes reader commands as Java methods. Each method builds a request frame with MR6100Code and
 * then takes one of two paths: it passes the frame to the inherited sendCmd and returns that
 * status byte, or it calls Send, reads the reply with Red and checks it with CheckRcv. In an
 * accepted reply the code reads the status at index 3 and the payload from index 4 on. When a send
 * fails or a reply is rejected, the method returns a fallback: an array whose first byte is
 * ERR_UNDEFINED, null, -1, or an empty list. Each query pairs one Send with the following Red.
 */
package com.norlenor.uhf;

import com.norlenor.api.MRReaderAPI;
import com.norlenor.exception.ParametersException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class MR6100API extends MRReaderAPI {
	
	public MR6100API(){
		
	}
	 public  byte  SetBaudRate(int nBaudRate){
			// Commands that only set something return the status byte that the inherited sendCmd
			// gives back.
			byte[] b=MR6100Code.SetBaudRate(nBaudRate);
			return  this.sendCmd(b);
		} 
	 public byte ResetReader(){
			byte[] b=MR6100Code.ResetReader();
			return  this.sendCmd(b);
		}
	public byte[] getFirmwareVersion() {
		   byte[] b = MR6100Code.getFirmwareVersion();
		   byte[] v = new byte[3];
		   if(Send(b)){
			   byte[] rb = this.Red();
			   if (CheckRcv(rb)) {
			       // The copy starts at index 3, so v[0] is the reply status and v[1..2] are the
			       // next two bytes; the reply must be at least 6 bytes long.
			       System.arraycopy(rb, 3, v, 0, v.length);
			      return v;
			   } 
		   }
		   // When the send fails or the reply is rejected, only v[0] is set and v[1] and v[2] stay
		   // 0.
		   v[0]=ERR_UNDEFINED;
		   return v;  
	   }
	public byte  SetRfPower(byte[] pwr){
		byte[] b=MR6100Code.SetRfPower(pwr);
		return  this.sendCmd(b);
	} 
	public  byte[]  GetRfPower(){		
		byte[] b=MR6100Code.GetRfPower();
		byte[] v=new byte[5];
		if(Send(b)){
			  byte[] rb = this.Red();
			   if (CheckRcv(rb)) {
			       // Copies the status and the four bytes after it, so the reply must hold at
			       // least 8 bytes.
			       System.arraycopy(rb, 3, v, 0, v.length);
			      return v;
			   } 
		}
		  v[0]=ERR_UNDEFINED;
		   return v;  
	}
	public  byte  SetFrequency(int fre){
		try {
			byte[] b=MR6100Code.SetFrequency(fre);
			return  this.sendCmd(b);
		} catch (ParametersException se) {
			// The exception is printed and turned into ERR_PAR_SET_FAILED, so the caller gets a
			// status byte and never sees the exception.
			se.printStackTrace();
			return ERR_PAR_SET_FAILED;
		}
	}
	public  byte[]  GetFrequency() {		
		byte[] b=MR6100Code.GetFrequency();
		byte[] r=new byte[2];
		r[0]=ERR_UNDEFINED;
		r[1]=0x00;
		byte[] rb ;
		if(Send(b)){
			 rb = this.Red();
			  if (CheckRcv(rb)) {
				  // r[0] takes the reply status whenever CheckRcv accepts the reply, even when
				  // that status reports an error.
				  r[0]=rb[3];
			    // r[1] stays 0 unless the status is ERR_NONE and rb[4] is zero; only then does it
			    // take rb[5].
			    if(rb[3]==ERR_NONE && rb[4]==(byte)0x00){
			             r[1]=rb[5];
			    }
			   } 
		}	
		   return r;  
	 }
	public byte SetAntenna(boolean a,boolean b,boolean c,boolean d){		
		byte[] bs = MR6100Code.SetAntenna(a,b,c,d);
		return sendCmd(bs);
	}
	public  AntStatusItem  QueryAntenna() {	
		byte[] b=MR6100Code.QueryAntenna();
		byte[] rb ;
		// Stays null when the send fails, the reply is rejected, or the status is not ERR_NONE, so
		// callers must check for null.
		AntStatusItem as=null;
		if(Send(b)){
			 rb = this.Red();
			  if (CheckRcv(rb)) {
			    if(rb[3]==ERR_NONE){
			       // bit strings are read from the highest antenna (d) down to a
			       String workant = bintFomart(rb[4]);
			       String antStatu = bintFomart(rb[5]);
			        as = new AntStatusItem(rb[3]);
			        // Only the first four characters of each string are read. For example, a
			        // workant string starting with "1001" marks d and a as working and c and b as
			        // not working.
			        as.setWorkant_d(1 == Integer.parseInt(workant.substring(0,1)));
			        as.setWorkant_c(1 == Integer.parseInt(workant.substring(1,2)));
			        as.setWorkant_b(1 == Integer.parseInt(workant.substring(2,3)));
			        as.setWorkant_a(1 == Integer.parseInt(workant.substring(3,4)));
			        as.setAntStat_d(1 == Integer.parseInt(antStatu.substring(0,1)));
			        as.setAntStat_c(1 == Integer.parseInt(antStatu.substring(1,2)));
			        as.setAntStat_b(1 == Integer.parseInt(antStatu.substring(2,3)));
			        as.setAntStat_a(1 == Integer.parseInt(antStatu.substring(3,4)));
			    }
			   } 
		}	
		   return as;  
	 }
	public byte  SetIP(String ip,String mask,String gateway){	
		// Joining the three dotted addresses and splitting on dots gives 12 octets for IPv4 input;
		// the last two bytes of bt stay 0. A part that is not a number makes Integer.valueOf
		// throw.
		String[] ips=(ip+"."+mask+"."+gateway).split("\\.");

		byte[] bt=new byte[14];
		for (int h = 0; h < ips.length; h++) {
			bt[h]=this.IntToHex(Integer.valueOf(ips[h]));
		}
		
		byte[] nb=MR6100Code.SetIP(bt);		
		return  this.sendCmd(nb);
	}
	public byte[]  GetIP() {		
		byte[] b=MR6100Code.GetIP();
		// Holds the status followed by 12 bytes copied from index 4, the same count as the octets
		// SetIP sends. On ERR_NONE the reply must be at least 16 bytes long.
		byte[] v=new byte[13];
		v[0]=ERR_UNDEFINED;
		byte[] rb ;
		if(Send(b)){
			 rb = this.Red();
			  if (CheckRcv(rb)) {			 				 
				 v[0]=rb[3];
			    if(rb[3]==ERR_NONE){			    	
					     System.arraycopy(rb, 4, v, 1, v.length-1);
				}
			   } 
		}	
		   return v;  
	 }
	public byte  SetOutPort(int num,int level) throws ParametersException{	
		// num must be 0 to 2 and level must be 0 or 1; any other value throws ParametersException
		// before a frame is built or sent.
		if(num>2 || num<0){
			throw new ParametersException("The num must be 0,1,2");
		}
		if(level!=0 && level!=1){
			throw new ParametersException("The level must be 0,1");
		}
		if(num>=0 && num<=2 && (level==0 || level==1)  ){
			byte[] nb=MR6100Code.SetOutPort(new byte[]{this.IntToHex(num),this.IntToHex(level)});
			return  this.sendCmd(nb);
		}
		return ERR_UNDEFINED;		
	}
	/**
	 * v[0] holds the status byte, or 0xFF if no valid reply comes. v[1] is set from rb[4] only on
	 * status 0x00.
	 */
	public byte[]  GetInPort(int num) throws ParametersException {	
		byte[] b=MR6100Code.GetInPort(num);
		byte[] v=new byte[2];
		v[0]=ERR_UNDEFINED;
		byte[] rb ;
		if(Send(b)){
			 rb = this.Red();
			  if (CheckRcv(rb)) {			 				 
				 v[0]=rb[3];
			    if(rb[3]==ERR_NONE){			    			    
					     v[1] =rb[4];
				}
			   } 
		}	
		   return v;  
	 }
	public byte  SetTestMode(int mode){		
		byte[] nb=MR6100Code.SetTestMode(mode);
		return  this.sendCmd(nb);
	}
	public byte  SetSingleFastTagMode(int mode){		
		byte[] nb=MR6100Code.SetSingleFastTagMode(mode);
		return  this.sendCmd(nb);
	}
	public  int  GetSingleFastTagMode(){		
		byte[] b = MR6100Code.GetSingleFastTagMode();
		if(Send(b)){
			  byte[] rb = this.Red();
			   // Returns hexTo10 of rb[4] whatever the status at rb[3]. It returns -1 when the
			   // send fails, the reply is rejected, or the reply has 4 bytes or fewer.
			   if (CheckRcv(rb) && rb.length>4) {
				      return hexTo10(new byte[]{rb[4]});
			   } 
		}		
		return -1;
	}
	public byte  SetRTC(Date e){		
		byte[] b=MR6100Code.SetRTC(getByteTime(e));
		return  this.sendCmd(b);
	} 
	public  Date  GetRTC(){		
		byte[] b=MR6100Code.GetRTC();
		if(Send(b)){
			  byte[] rb = this.Red();
			   // The reply needs more than 11 bytes so that rb[4] to rb[10] exist; those seven
			   // bytes go to getNday. Any failure returns null.
			   if (CheckRcv(rb) && rb.length>11) {
			       return getNday(new byte[]{rb[4],rb[5],rb[6],rb[7],rb[8],rb[9],rb[10]});
			   } 
		}		
		return null;
	}
	public byte[]  IsoMultiTagIdentify() {		
		byte[] b=MR6100Code.IsoMultiTagIdentify();
		byte[] r=new byte[2]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			   // r[0] becomes the status once CheckRcv accepts the reply; r[1] takes rb[4] only
			   // when the reply is longer than 4 bytes and otherwise stays 0.
			   if (CheckRcv(rb)) r[0]=rb[3];
			    if (CheckRcv(rb) && rb.length>4) {				    						
				      r[1]=rb[4];
			   } 
		}	
		   return r;  
	 }
	public byte[]  IsoMultiTagRead(byte startAddr) {		
		byte[] b=MR6100Code.IsoMultiTagRead(startAddr);
		byte[] r=new byte[2];
		r[0]=ERR_UNDEFINED;
		if(Send(b)){
			 byte[] rb = this.Red();
			 // Same pattern as IsoMultiTagIdentify: r[0] comes from rb[3], and r[1] comes from
			 // rb[4] when that byte exists.
			 if (CheckRcv(rb)) r[0]=rb[3];
			    if (CheckRcv(rb) && rb.length>4) { 
				      r[1]=rb[4];
			   } 
		}	
		   return r;  
	 }
	public byte  IsoWrite(byte addr,byte value){		
		byte[] b=MR6100Code.IsoWrite(addr,value);
		return  this.sendCmd(b);
	}
	public byte[]  IsoReadWithUID(byte[] uid,byte startAddr){
		byte[] b=MR6100Code.IsoReadWithUID(uid, startAddr);
		byte[] r=new byte[10]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			   // Copies ten bytes from index 3, the status plus nine more; otherwise r[0] stays
			   // ERR_UNDEFINED and the other bytes stay 0.
			   if (CheckRcv(rb) && rb.length>13) {		    						
				      System.arraycopy(rb, 3, r, 0, r.length);
			   } 
		}	
		   return r;  
	} 
	public byte  IsoWriteWithUID(byte[] uid,byte Addr,byte value){		
		byte[] b=MR6100Code.IsoWriteWithUID(uid, Addr, value);
		return  this.sendCmd(b);
	}
	public byte  IsoLock(byte addr){		
		byte[] b=MR6100Code.IsoLock(addr);
		return  this.sendCmd(b);
	}
	public byte[]  IsoQueryLock(byte addr) {		
		byte[] b=MR6100Code.IsoQueryLock(addr);
		byte[] r=new byte[2]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			   // Copies the status and the one byte that follows it.
			   if (CheckRcv(rb) && rb.length>3) {
				      System.arraycopy(rb, 3, r, 0, r.length);
			   } 
		}	
		   return r;  
	 }
	public byte  IsoLockWithUID(byte[] uid,byte addr){		
		byte[] b=MR6100Code.IsoLockWithUID(uid, addr);
		return  this.sendCmd(b);
	}
	public byte[]  IsoQueryLockWithUID(byte[] uid,byte addr) {		
		byte[] b=MR6100Code.IsoQueryLockWithUID(uid,addr);
		byte[] r=new byte[2]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			   if (CheckRcv(rb) && rb.length>3) {		    						
				      System.arraycopy(rb, 3, r, 0, r.length);
			   } 
		}	
		   return r;  
	 }
  public byte[]  Gen2MultiTagInventory() {		
	byte[] b=MR6100Code.Gen2MultiTagInventory();
	byte[] r=new byte[3]; 
	r[0]=ERR_UNDEFINED;
	byte[] rb ;
	if(Send(b)){
		  rb = this.Red();
		    // Copies the status and the two bytes after it, so the reply must be at least 6 bytes
		    // long.
		    if (CheckRcv(rb)) {				    						
			      System.arraycopy(rb, 3, r, 0, r.length);
		   } 
	}	
	   return r;  
   }
   public byte  Gen2MultiTagInventoryStop(){		
	byte[] b=MR6100Code.Gen2MultiTagInventoryStop();
	return  this.sendCmd(b);
} 
   public byte[]  Gen2MultiTagRead(byte[] wl) {
		byte[] b=MR6100Code.Gen2MultiTagRead(wl);
		byte[] r=new byte[3]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			  // r[0] gets the status first, so a reply that is accepted but too short still
			  // reports it.
			  if (CheckRcv(rb)) r[0]=rb[3];
			    if (CheckRcv(rb)&& rb.length>3) {
				      System.arraycopy(rb, 3, r, 0, r.length);
			   } 
		}	
		   return r;  
	 }
   public byte  Gen2MutiTagWrite(byte Membank,byte WordAddr,byte[] value){		
		byte[] b=MR6100Code.Gen2MutiTagWrite(Membank, WordAddr, value);
		return  this.sendCmd(b);
	}
   public byte  Gen2Kill(byte[] password){		
		byte[] b=MR6100Code.Gen2Kill(password);
		return  this.sendCmd(b);
	}
   /**
    * r has wcnt+1 bytes. For example, wcnt 4 gives 5 bytes, which need a reply of at least 8
    * bytes. Without a valid reply, r[0] is 0xFF.
    */
   public byte[]  Gen2SecuredRead(byte[] ap,byte membank,byte addr,byte wcnt){
		byte[] b=MR6100Code.Gen2SecuredRead(ap, membank, addr, wcnt);
		byte[] r=new byte[hexTo10(new byte[]{wcnt})+1]; 
		r[0]=ERR_UNDEFINED;
	    byte[] rb ;
		if(Send(b)){
			  rb = this.Red();
			  if (CheckRcv(rb)) r[0]=rb[3];
			    // The copy runs only when the reply holds all r.length bytes from index 3 on; a
			    // shorter accepted reply keeps just the status in r[0].
			    if (CheckRcv(rb) && rb.length>=r.length+3) {				    						
				      System.arraycopy(rb, 3, r, 0, r.length);
			   } 
		}	
		   return r; 
	 }
   public byte  Gen2SecuredWrite(byte[] ap,byte membank,byte addr,byte[] value){		
		byte[] b=MR6100Code.Gen2SecuredWrite(ap, membank, addr, value);
		return  this.sendCmd(b);
	} 
   public byte  Gen2SecuredLock(byte[] ap,byte membank,byte lev){		
		byte[] b=MR6100Code.Gen2SecuredLock(ap, membank, lev);
		return  this.sendCmd(b);
	}
   public byte  Gen2SelectConfig(byte action,byte membank,byte[] ptr,byte len,byte[] mask){		
		byte[] b=MR6100Code.Gen2SelectConfig(action, membank, ptr, len, mask);
		return  this.sendCmd(b);
	} 
   public  List<byte[]> GetTagData(){
		List<byte[]> LData=new ArrayList<byte[]>();
		byte[] b = MR6100Code.GetTagData();
		if(Send(b)){
			 byte[] rb = this.Red();
			   // Only an ERR_NONE reply is parsed; every other outcome returns an empty list.
			   if (this.CheckRcv(rb)&&rb[3]==ERR_NONE) {
			       int count=hexTo10(new byte[]{rb[4]});
			       if (count<1) {
			    	   return LData;
			       }
			       // rb[4] is the row count. The data region starts at index 5 and leaves out the
			       // final byte of the reply.
			       byte[] data=new byte[rb.length-6];
			       System.arraycopy(rb, 5, data, 0, data.length);
			       	int selp=0;
					// each row starts with its own length byte
					for (int i = 0; i < count; i++) {
					  // If a row's length runs past the data, the copy throws and the row is
					  // skipped without moving selp, so later passes fail at the same offset and
					  // the list holds fewer than count rows.
					  try{
							// Example: with count 2 and data 02 AA BB 01 CC, the first row is 02
							// AA BB and selp becomes 3; the second row is 01 CC and selp becomes
							// 5.
							int  len=hexTo10(new byte[]{data[selp]});
							byte[] row=new byte[len+1];
							System.arraycopy(data, selp, row, 0, row.length);							
							LData.add(row);
							selp=selp+len+1;
						 }catch(Exception s){}
			       }
		            return LData;
		    }			
		};	
		return LData;
	}
	public Long QueryIDCount() {
		byte[] b = MR6100Code.QueryIDCount();
		if (Send(b)) {
			byte[] rb = Red();
			// hexTo10L combines rb[4] and rb[5] into the count; -1 means the send failed, the
			// reply was rejected, or the status was an error.
			if (CheckRcv(rb) && rb[3]==ERR_NONE) {			
        		 return hexTo10L(new byte[]{rb[4],rb[5]});
		    } 
		}	
		return -1L;  
	};
	public byte ClearIDBuffer() {
		byte[] b = MR6100Code.ClearIDBuffer();
		return this.sendCmd(b);
	};
	public byte ClearExternalBuffer(){
		byte[] b = MR6100Code.ClearExternalBuffer();
		return this.sendCmd(b);
	};
	public Long GetExternalBufferCount() {
		byte[] b = MR6100Code.GetExternalBufferCount();
		if (Send(b)) {
			byte[] rb = Red();
			// Reads the two-byte count the same way QueryIDCount does.
			if (CheckRcv(rb)&&rb[3]==ERR_NONE) {			
       		 return hexTo10L(new byte[]{rb[4],rb[5]});
		    } 
		};
		return -1L;
	};
	public List<byte[]> GetExternalBufferData() {
		List<byte[]> LData=new ArrayList<byte[]>();
		byte[] b = MR6100Code.GetExternalBufferData();
		if (Send(b)) {
			byte[] rb = Red();
			if (CheckRcv(rb)&&rb[3]==ERR_NONE) {			
        		 // Parsed the same way as GetTagData: the count is at rb[4], length-prefixed rows
        		 // follow from index 5, and the last reply byte is left out.
        		 int count=hexTo10(new byte[]{rb[4]});
		       if (count<1) {
		    	   return LData;
		       }
		       byte[] data=new byte[rb.length-6];
		       System.arraycopy(rb, 5, data, 0, data.length);
		       	int selp=0;
				for (int i = 0; i < count; i++) {
				  try{
						int  len=hexTo10(new byte[]{data[selp]});
						byte[] row=new byte[len+1];
						System.arraycopy(data, selp, row, 0, row.length);
						LData.add(row);
						selp=selp+len+1;
					 }catch(Exception s){}
		       }
	            return LData;
		    } 
		};
		return LData;
	};
	public byte[]  sendBytes(byte[] bs) {
		// Returns the raw reply from Red without CheckRcv, or null when Send fails.
		byte[] b = MR6100Code.sendBytes(bs);
		if (Send(b)) {
			return Red();
		}
		return null;
	};
	
	public static void main(String[] args) {
		// Only builds the firmware-version request frame and prints it as hex; it never contacts a
		// reader.
		byte[] b=MR6100Code.getFirmwareVersion();
		System.out.println(Hex.encodeHexString(b));
	}
	
}
