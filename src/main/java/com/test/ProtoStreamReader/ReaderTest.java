/*
 * Command-line entry point that takes one path and hands it to SocialMediaDataParser: a directory
 * goes to parseDir, anything else to parseFile, and the returned CSV name is printed.
 */
package com.test.ProtoStreamReader;

import java.io.File;
import java.io.IOException;

public class ReaderTest {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Error: Wrong number of arguments");
			System.out.println("Usage: ProtoStreamReader.jar <inputfilename/inputfoldername>");
			System.exit(1);
			
		}
		
		SocialMediaDataParser parser = new SocialMediaDataParser();
		File inputfile = new File(args[0]);
		// Any path that is not a directory, including one that does not exist, takes the
		// single-file branch.
		if (inputfile.isDirectory()) {
			try {
				System.out.println("Directory Processing: "+inputfile);
				String filename = parser.parseDir(inputfile);
				System.out.println(filename +" generated successfully");
			}
			catch (IOException exception) {
				// An IOException prints only its message and ends the run with exit status 1.
				System.out.println("Error: "+exception.getMessage());
				System.exit(1);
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
				System.exit(1);
			}

		}
	}

}
