package com.test.ProtoStreamReader;

import com.spinn3r.api.EntryDecoderFactory;
import com.spinn3r.api.protobuf.ContentApi;
import com.spinn3r.api.util.Decoder;
import com.spinn3r.api.util.Decompress;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/*
 * This class will be responsible to process the input file and generate a CSV File (with same name as input file)
 * Current implementation extracts required fields from protofile and write a CSV file. 
 */

public class SocialMediaDataParser {
	
	/**
	 * Reads every entry of one protostream file and appends one ten-column row per entry to the
	 * given printer. Header rows and closing the printer are left to the caller, so several files
	 * can share one CSV.
	 */
	public void parse(File inputFile, final CSVPrinter csvPrinter) throws IOException {
	    EntryDecoderFactory factory = EntryDecoderFactory.newFactory();
	    Decoder<ContentApi.Entry> decoder = null;
	
	    try{
	    	decoder = factory.get(inputFile);

	    	ContentApi.Entry entry = null;
	    	while ( (entry = decoder.read() ) != null) {
	    		//Parse the entry and write to CSV File
		    	String title = entry.getSource().getTitle();
		    	String post = entry.getFeedEntry().getTitle();
		    	String publishedDate = entry.getFeedEntry().getLastPublished();		    	
		    	String foundDate = entry.getFeedEntry().getDateFound();
		    	// Only the first author and link are kept; an entry without one gets an empty field.
		    	String author = entry.getFeedEntry().getAuthorCount() == 0 ? "" : entry.getFeedEntry().getAuthor(0).getName();
		    	String link = entry.getPermalinkEntry().getLinkCount() == 0 ? "" : entry.getPermalinkEntry().getLink(0).getHref();
		    	String desc = entry.getFeed().getDescription();		    	
		    	List<String> categories = entry.getPermalinkEntry().getCategoryList(); 
		    	StringBuilder categoryBuilder = new StringBuilder();
		    	for(String string:categories) {
		    		categoryBuilder.append(string+":");
		    	}
		    	String category = categoryBuilder.toString();	    	
		    	// Each category was appended with a trailing colon, so the last character is
		    	// dropped: [a, b] gives "a:b:" and then "a:b". No categories leave an empty
		    	// string.
		    	if (category!=null && category.length()!=0)
		    		category = category.substring(0,category.length()-1);
		    	// An empty href, or one that is not a valid URL, leaves the channel empty.
		    	String channel = "";
		    	try {
		    		URL linkUrl = new URL(link);
		    		channel = linkUrl.getHost();
		    	} catch (MalformedURLException exception) {
		    	}
		    	
		    	/*
		    	 * Extract plain text from the HTML content using jsoup
		    	 */
		    	
		    	String contentHtml = Decompress.getContentAsString(entry.getPermalinkEntry().getContentExtract());		    	
		    	String content = "";
		    	if (contentHtml!=null && !contentHtml.isEmpty()) {
		    		Document htmlDoc = Jsoup.parse(contentHtml);
		    		content = htmlDoc.text();
		    	}
		    	
		    	// Newlines become " @ @ @ " and commas become " # # # " so each field stays on one
		    	// row without commas, even for readers that ignore CSV quoting.
		    	content = content.replaceAll("\n"," @ @ @ ");
		    	post = post.replaceAll("\n"," @ @ @ ");
		    	// All fields are getting printed with double quotation
		    	csvPrinter.print(title.replaceAll(",", " # # # "));
		    	csvPrinter.print(post.replaceAll(",", " # # # "));
		    	csvPrinter.print(publishedDate.replaceAll(",", " # # # "));
		    	csvPrinter.print(foundDate.replaceAll(",", " # # # "));		  
		    	csvPrinter.print(channel.replaceAll(",", " # # # "));		    			    	
		    	csvPrinter.print(link.replaceAll(",", " # # # "));
		    	csvPrinter.print(desc.replaceAll(",", " # # # "));		    			    	
		    	csvPrinter.print(category.replaceAll(",", " # # # "));
		    	csvPrinter.print(author.replaceAll(",", " # # # "));
		    	csvPrinter.print(content.replaceAll(",", " # # # "));
		    	csvPrinter.println();
	    	}
	      
	    }finally{
	    	// The decoder is null when factory.get throws, so only an opened decoder is closed.
	    	if(decoder != null)
	    		decoder.close();
	    }
	}
	
	public String parseFile(File inputFile) throws IOException {
		FileWriter fileWriter = null;
		
		CSVPrinter csvPrinter = null;
	    String outputFileName = null;
	    try {
	    	File outputPath = inputFile.getParentFile();
	    	String inputFileName = inputFile.getName();	    	
	    	// Only the last extension is replaced: "a.b.protostream" gives "a.b.csv", and a name
	    	// with no dot simply gets ".csv" added.
	    	if (!inputFileName.contains("."))
	    		outputFileName = inputFileName+".csv";
	    	else {
		    	inputFileName = inputFileName.substring(0, inputFileName.lastIndexOf("."));
		    	outputFileName = inputFileName+".csv";
	    	}
	    	// The output lands beside the input. A bare name with no parent is written to the
	    	// working directory.
	    	File outputFile = new File ( (outputPath==null?"":outputPath.getPath()+File.separator) +outputFileName);
	    	fileWriter = new FileWriter(outputFile);
   	
	      	//initialize CSVPrinter object
	    	CSVFormat outFormat = CSVFormat.EXCEL.withHeader("Page Title","Post Title", "Published Date","Found Date", "Channel", "Link","Description", "Category", "Author", "Content").withQuoteMode(QuoteMode.ALL);     
	    	csvPrinter = new CSVPrinter(fileWriter, outFormat);
	      
	      	//Write the entries to the CSV file; parse does not close the printer
	    	parse(inputFile, csvPrinter);
	      
	    }finally{
	    	// Flush and close run even when parsing fails, so the rows written before the error
	    	// stay in the file.
	    	if (csvPrinter!=null) {
	    		csvPrinter.flush();
	    		csvPrinter.close();
	    	}
	    	if(fileWriter !=null)
	    		fileWriter.close();
	    }
	    
	    return outputFileName;
	}
	
	public String parseDir (File inputDir) throws IOException {
		
		// listFiles returns null when the path cannot be read, which is reported as an IOException.
		// Matching ignores case, so ".PROTOSTREAM" is also picked up.
		File[] fileList = inputDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".protostream");
			}
		});
		if (fileList == null)
			throw new IOException("Cannot list directory "+inputDir);
		
		FileWriter fileWriter = null;
				
	    CSVPrinter csvPrinter = null;
	    String outputFileName = "";
	    outputFileName +=inputDir.getAbsolutePath();
	    // Every run writes the same data.csv inside the input folder and overwrites any earlier
	    // one.
	    outputFileName +=File.separator+"data.csv";
	    
	    try{
	    	File outputFile = new File(outputFileName);
	    	fileWriter = new FileWriter(outputFile);
	    	
	      	//initialize CSVPrinter object
	    	CSVFormat outFormat = CSVFormat.EXCEL.withHeader("Page Title","Post Title", "Published Date","Found Date", "Channel", "Link", "Description", "Category", "Author", "Content").withQuoteMode(QuoteMode.ALL);     
	    	csvPrinter = new CSVPrinter(fileWriter, outFormat);
	      
	      	//Write the entries of every file to the CSV file; parse does not close the printer
	      	for (int i=0;i<fileList.length;i++) {
	      		System.out.println("Processing file ["+(i+1)+"/"+(fileList.length)+"] : "+fileList[i].getName());
	      		parse(fileList[i], csvPrinter);	      		
	      	}
	      
	    }finally{

	    	if (csvPrinter!=null) {
	    		csvPrinter.flush();
	    		csvPrinter.close();
	    	}
	    	if(fileWriter !=null)
	    		fileWriter.close();
	    }
	    return outputFileName;
	}

}
