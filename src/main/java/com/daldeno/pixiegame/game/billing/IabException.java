package com.daldeno.pixiegame.game.billing;

/**
 * Exception thrown when something went wrong with in-app billing. An
 * IabException has an associated IabResult (an error). To get the IAB result
 * that caused this exception to be thrown, call {@link #getResult()}.
 */
public class IabException extends Exception {
	IabResult result;

	/**
	 * The message is passed through IabResult, so the exception message also carries the response
	 * description.
	 */
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	/**
	 * Every other constructor ends here; the result is never null unless a caller passes null,
	 * which fails at getMessage.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() {
		return result;
	}
}
