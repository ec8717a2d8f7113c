/*
 * Tests the ReaderTest program end to end by writing length-delimited ContentApi.Entry messages
 * into a temporary folder, running the program's main class in a child JVM on a file or a folder,
 * and checking its console output, exit status and the CSV files it leaves beside the input. Every
 * entry is built from one fixed template whose fields hold commas, newlines and compressed HTML,
 * so the expected rows show how the program rewrites them.
 */
package com.test.ProtoStreamReader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.ByteString;
import com.spinn3r.api.protobuf.ContentApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReaderTestTest {

	/**
	 * The exact first line expected in every CSV: ten quoted column names.
	 */
	private static final String HEADER = "\"Page Title\",\"Post Title\",\"Published Date\",\"Found Date\",\"Channel\",\"Link\",\"Description\",\"Category\",\"Author\",\"Content\"";

	/**
	 * Each test gets a fresh folder holding both its inputs and the program's outputs, so tests
	 * never see one another's files.
	 */
	@TempDir
	Path dir;

	@Test
	void fileIsWrittenAsCsvBesideIt() throws IOException, InterruptedException {
		// The name has two dots, and the expected in.put.csv shows that only the last extension is
		// replaced.
		File input = write("in.put.protostream", entry("https://blog.example.org/post/1"));
		String out = run(input, 0);

		assertTrue(out.contains("in.put.csv generated successfully"), out);
		// In the expected row, each comma has become " # # # " and each newline " @ @ @ ". HTML
		// tags are stripped from the inflated content, Channel is the link's host, and categories
		// are joined with ":".
		assertEquals(List.of(HEADER, "\"Page # # #  One\",\"Hello # # #  world @ @ @ again\",\"2026-01-01\",\"2026-01-02\","
				+ "\"blog.example.org\",\"https://blog.example.org/post/1\",\"About it\",\"news:tech\",\"Ann\",\"Hi # # #  there x @ @ @ y\""),
				Files.readAllLines(dir.resolve("in.put.csv")));
	}

	@Test
	void folderMergesProtostreamFilesIntoDataCsv() throws IOException, InterruptedException {
		// The extension match ignores case, so b.PROTOSTREAM counts and c.txt is skipped. That
		// gives "[2/2]" and three rows: the header plus one per entry.
		write("a.protostream", entry("http://a.example/"));
		write("b.PROTOSTREAM", entry("http://b.example/"));
		write("c.txt", entry("http://c.example/"));
		String out = run(dir.toFile(), 0);

		assertTrue(out.contains("Processing file [2/2] : "), out);
		List<String> rows = Files.readAllLines(dir.resolve("data.csv"));
		assertEquals(3, rows.size());
		assertTrue(rows.stream().noneMatch(row -> row.contains("c.example")));
	}

	@Test
	void entryWithoutAuthorOrLinkOrWithBadLinkKeepsItsRow() throws IOException, InterruptedException {
		// Clearing the author and link leaves an entry whose Channel, Link and Author cells come
		// out empty.
		ContentApi.Entry.Builder bare = entry("").toBuilder();
		bare.getFeedEntryBuilder().clearAuthor();
		bare.getPermalinkEntryBuilder().clearLink();
		File input = write("bad.protostream", bare.build(), entry("not a url"), entry("http://ok.example/"));
		run(input, 0);

		List<String> rows = Files.readAllLines(dir.resolve("bad.csv"));
		// There is one header plus three entries, so no row is dropped.
		assertEquals(4, rows.size());
		assertTrue(rows.get(1).contains("\"\",\"\",\"About it\",\"news:tech\",\"\","), rows.get(1));
		// An unparseable link keeps its text but gets an empty Channel.
		assertTrue(rows.get(2).contains("\"\",\"not a url\""), rows.get(2));
		assertTrue(rows.get(3).contains("ok.example"));
	}

	@Test
	void missingFileEndsInError() throws IOException, InterruptedException {
		// A missing input must exit with status 1 and print an "Error: " line naming the file.
		String out = run(dir.resolve("missing.protostream").toFile(), 1);

		assertTrue(out.contains("Error: ") && out.contains("missing.protostream"), out);
	}

	private static ContentApi.Entry entry(String href) throws IOException {
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		// The try closes the deflater before toByteArray, so the zlib data is complete for
		// InflaterInputStream to read back.
		try (OutputStream zip = new DeflaterOutputStream(html)) {
			zip.write("<p>Hi, <b>there</b></p><pre>x\ny</pre>".getBytes(StandardCharsets.UTF_8));
		}
		return ContentApi.Entry.newBuilder()
				.setSource(ContentApi.Source.newBuilder().setTitle("Page, One"))
				.setFeed(ContentApi.Feed.newBuilder().setDescription("About it"))
				.setFeedEntry(ContentApi.FeedEntry.newBuilder().setTitle("Hello, world\nagain")
						.setLastPublished("2026-01-01").setDateFound("2026-01-02")
						.addAuthor(ContentApi.Author.newBuilder().setName("Ann")))
				.setPermalinkEntry(ContentApi.PermalinkEntry.newBuilder()
						.addLink(ContentApi.Link.newBuilder().setHref(href))
						.addCategory("news").addCategory("tech")
						.setContentExtract(ContentApi.Content.newBuilder().setData(ByteString.copyFrom(html.toByteArray()))))
				.build();
	}

	/**
	 * writeDelimitedTo length-prefixes each message, which is the form Decoder.read parses with
	 * parseDelimitedFrom.
	 */
	private File write(String name, ContentApi.Entry... entries) throws IOException {
		File file = dir.resolve(name).toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			for (ContentApi.Entry entry : entries)
				entry.writeDelimitedTo(out);
		}
		return file;
	}

	/** Runs the program in its own JVM, as main may exit, and checks its exit status. */
	private static String run(File input, int status) throws IOException, InterruptedException {
		// Launches the same java binary with this test's classpath and the input path as the only
		// argument. Merging stderr into stdout lets error text be asserted too.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ReaderTest.class.getName(), input.getPath()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(status, process.waitFor(), out);
		return out;
	}
}
