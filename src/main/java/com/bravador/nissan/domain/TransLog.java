/*
 * Plain holder for one sync log entry: each field has its own getter and setter, with no checks,
 * so unset fields stay null or zero.
 */
package com.bravador.nissan.domain;

/**
 * A log line of a sync run (status 1 ok, 2 error), kept in the translog table.
 */
public class TransLog {

	private String id;
	private long dttime;
	private String module;
	private String remark;
	private int remarkFrom;
	/**
	 * A fresh TransLog has status 0, which is neither of the two values above, until setStatus is
	 * called.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDttime() {
		return dttime;
	}

	public void setDttime(long dttime) {
		this.dttime = dttime;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRemarkFrom() {
		return remarkFrom;
	}

	public void setRemarkFrom(int remarkFrom) {
		this.remarkFrom = remarkFrom;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
