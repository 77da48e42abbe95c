package com.daldeno.pixiegame.game.billing;

/**
 * Represents the result of an in-app billing operation. A result is composed of
 * a response code (an integer) and possibly a message (String). You can get
 * those by calling {@link #getResponse()} and {@link #getMessage()},
 * respectively. You can also inquire whether a result is a success or a failure
 * by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	int responseCode;
	String message;

	/**
	 * An empty or blank message is replaced by the response description; any other message gets
	 * the description appended, e.g. "Buy failed (response: ...)".
	 */
	public IabResult(int response, String msg) {
		responseCode = response;
		if (msg == null || msg.trim().length() == 0) {
			msg = IabHelper.getResponseDescription(response);
		}
		else {
			msg += " (response: " + IabHelper.getResponseDescription(response) + ")";
		}

		message = msg;
	}

	/** Information about the message */
	public String getMessage() {
		return message;
	}

	/** The response code of the operation. */
	public int getResponse() {
		return responseCode;
	}

	/** Checks whether the operation was NOT successful and an error occurred. */
	public boolean isFailure() {
		return !isSuccess();
	}
	/** Checks whether the operation was successful. */
	public boolean isSuccess() {
		// Only response code 0 counts as success; every other code, including negative ones, is a
		// failure.
		return responseCode == 0;
	}
	@Override public String toString() { return "IabResult: " + getMessage(); }
}
