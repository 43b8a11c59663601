package com.vallenia.photomontage.assist;

/**
 * Why an image could not be loaded.
 */
public class LoadFailure {

	public final Throwable cause;

	public LoadFailure(Throwable cause) {
		this.cause = cause;
	}
}
