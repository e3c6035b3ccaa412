/*
 * Implemented by callers of ImageCompressor: onSuccess receives the compressed file, onError the
 * cause of a failure.
 */
package com.garletor.compress;

import java.io.File;

/** Told, on the main thread, when ImageCompressor starts, and what it made or why it failed. */
public interface CompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable throwable);
}
