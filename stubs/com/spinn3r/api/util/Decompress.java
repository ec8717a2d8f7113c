/*
 * Stand-in for the com.spinn3r.api client: inflates the zlib-compressed HTML of a content field.
 */
package com.spinn3r.api.util;

import com.spinn3r.api.protobuf.ContentApi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

public class Decompress {

	/** The inflated HTML as text, "" when the content holds no data. */
	public static String getContentAsString(ContentApi.Content content) throws IOException {
		if (content.getData().isEmpty())
			return "";
		try (InputStream in = new InflaterInputStream(content.getData().newInput())) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
