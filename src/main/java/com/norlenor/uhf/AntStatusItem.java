/*
 * Holds the result of an antenna query: a status byte and, for each of four antennas a to d, a
 * work flag and a status flag. The one-argument constructor sets only the status and leaves all
 * eight flags false. The eight-argument constructor sets the flags and leaves the status at its
 * default. QueryAntenna builds one with the status constructor and then fills the flags through
 * the setters.
 */
package com.norlenor.uhf;

public class AntStatusItem {
	/**
	 * Starts at 0xFF and keeps that value when the flag constructor is used; QueryAntenna sets it
	 * from the reply's status byte.
	 */
	private byte query_success=(byte) 0xFF;
	
	/**
	 * The flags are boxed, so the setters accept null and a getter can return null despite the
	 * false defaults.
	 */
	private Boolean workant_a=false;
	private Boolean workant_b=false;
	private Boolean workant_c=false;
	private Boolean workant_d=false;
	private Boolean antStat_a=false;
	private Boolean antStat_b=false;
	private Boolean antStat_c=false;
	private Boolean antStat_d=false;
	public AntStatusItem(byte query_success) {
		this.query_success=query_success;
	}
	public AntStatusItem(Boolean workant_a, Boolean workant_b, Boolean workant_c, Boolean workant_d, Boolean antStat_a, Boolean antStat_b,
			Boolean antStat_c, Boolean antStat_d) {
		this.workant_a = workant_a;
		this.workant_b = workant_b;
		this.workant_c = workant_c;
		this.workant_d = workant_d;
		this.antStat_a = antStat_a;
		this.antStat_b = antStat_b;
		this.antStat_c = antStat_c;
		this.antStat_d = antStat_d;
	}
	
	public Boolean getWorkant_a() {
		return workant_a;
	}
	public void setWorkant_a(Boolean workant_a) {
		this.workant_a = workant_a;
	}
	public Boolean getWorkant_b() {
		return workant_b;
	}
	public void setWorkant_b(Boolean workant_b) {
		this.workant_b = workant_b;
	}
	public Boolean getWorkant_c() {
		return workant_c;
	}
	public void setWorkant_c(Boolean workant_c) {
		this.workant_c = workant_c;
	}
	public Boolean getWorkant_d() {
		return workant_d;
	}
	public void setWorkant_d(Boolean workant_d) {
		this.workant_d = workant_d;
	}
	public Boolean getAntStat_a() {
		return antStat_a;
	}
	public void setAntStat_a(Boolean antStat_a) {
		this.antStat_a = antStat_a;
	}
	public Boolean getAntStat_b() {
		return antStat_b;
	}
	public void setAntStat_b(Boolean antStat_b) {
		this.antStat_b = antStat_b;
	}
	public Boolean getAntStat_c() {
		return antStat_c;
	}
	public void setAntStat_c(Boolean antStat_c) {
		this.antStat_c = antStat_c;
	}
	public Boolean getAntStat_d() {
		return antStat_d;
	}
	public void setAntStat_d(Boolean antStat_d) {
		this.antStat_d = antStat_d;
	}
	public byte getQuery_success() {
		return query_success;
	}

	public void setQuery_success(byte query_success) {
		this.query_success = query_success;
	}
	
	
}
