/*
 * Pairs a response body, which is null when reading failed, with a StatusInfo built from the
 * status code and message.
 */
package com.dralatec.traceback.webview;

public final class HttpResult {
	
	public HttpResult(String body, int code, String message) {
		this.body = body;
		this.status = new StatusInfo(code, message);
	}
	
	private String body;
	
	private StatusInfo status;
	
	public final String getBody() {
		return body;
	}
	
	public final StatusInfo getStatus() {
		return status;
	}

	/**
	 * Holds the numeric status code and the server's status message.
	 */
	public static final class StatusInfo {
		
		public StatusInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}
		
		private String message;
		
		private int code;
		
		public final int getCode() {
			return code;
		}
		
		public final String getMessage() {
			return message;
		}
	
	}
	
}
