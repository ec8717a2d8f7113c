package com.test.ProtoStreamReader;

import java.io.File;
import java.io.IOException;

public class ReaderTest {

	/**
	 * Takes exactly one path. A directory is merged into its data.csv, and anything else is parsed
	 * as a single file.
	 */
	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Error: Wrong number of arguments");
			System.out.println("Usage: ProtoStreamReader.jar <inputfilename/inputfoldername>");
			// Exits with status 0 even on a usage error, so scripts cannot tell it from success.
			System.exit(0);
			
		}
		
		SocialMediaDataParser parser = new SocialMediaDataParser();
		File inputfile = new File(args[0]);
		if (inputfile.isDirectory()) {
			try {
				System.out.println("Directory Processing: "+inputfile);
				String filename = parser.parseDir(inputfile);
				System.out.println(filename +" generated successfully");
			}
			catch (IOException exception) {
				// Errors are only printed and main returns normally, so the exit status stays 0.
				System.out.println("Error: "+exception.getMessage());
			}
		}
		else {
			try {
				System.out.println("File Processing: "+inputfile);
				String filename = parser.parseFile(inputfile);
				System.out.println(filename +" generated successfully");
			}
			catch (IOException exception) {
				System.out.println("Error: "+exception.getMessage());
			}

		}
	}

}
