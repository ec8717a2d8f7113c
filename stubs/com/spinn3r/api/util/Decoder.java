/*
 * Stand-in for the com.spinn3r.api client: reads length-delimited protobuf messages from a stream.
 */
package com.spinn3r.api.util;

import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public class Decoder<T> {

	private final InputStream in;
	private final Parser<T> parser;

	public Decoder(InputStream in, Parser<T> parser) {
		this.in = in;
		this.parser = parser;
	}

	/** The next message, or null at the end of the stream. Damaged data throws an IOException. */
	public T read() throws IOException {
		return parser.parseDelimitedFrom(in);
	}

	public void close() throws IOException {
		in.close();
	}
}
