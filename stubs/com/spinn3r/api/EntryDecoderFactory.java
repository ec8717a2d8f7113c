/*
 * Stand-in for the com.spinn3r.api client: opens a protostream file, which here is a sequence of
 * length-delimited ContentApi.Entry messages.
 */
package com.spinn3r.api;

import com.spinn3r.api.protobuf.ContentApi;
import com.spinn3r.api.util.Decoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EntryDecoderFactory {

	public static EntryDecoderFactory newFactory() {
		return new EntryDecoderFactory();
	}

	public Decoder<ContentApi.Entry> get(File file) throws IOException {
		return new Decoder<ContentApi.Entry>(new BufferedInputStream(new FileInputStream(file)), ContentApi.Entry.parser());
	}
}
