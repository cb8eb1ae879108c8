/*
 * Wraps the output stream during writeTo so that each byte of the multipart body is counted. The
 * running total goes to the listener after every write.
 */
package com.android.koudaijiaoyu.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

// 把已写出的字节数告诉监听器的MultipartEntity
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			// The counter is created per writeTo call, so writing the entity again starts counting
			// from zero.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				// Called on whichever thread writes the entity, once per chunk, with the
				// cumulative count rather than the chunk size.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
