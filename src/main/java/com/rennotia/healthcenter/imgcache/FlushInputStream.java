package com.rennotia.healthcenter.imgcache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip goes on until it has skipped the bytes asked for or reached the end,
 * so that bitmap decoding over slow streams does not stop early.
 */
public class FlushInputStream extends FilterInputStream {

	public FlushInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
