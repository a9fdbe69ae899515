// Stand-in for Amazon in-app purchasing's answer to a user id request.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final GetUserIdRequestStatus status;

	GetUserIdResponse(GetUserIdRequestStatus status) {
		this.status = status;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}
}
