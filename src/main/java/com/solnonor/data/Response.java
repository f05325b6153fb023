package com.solnonor.data;

/**
 * A server reply read only for its outcome: the JSON boolean status.
 */
public class Response {
	private boolean status;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
