/*
 * Reads and writes a licence configuration file whose key/value entries live in one jiMessages
 * store. The constructor can load an existing file: jiCrypt turns its bytes back into text, and
 * decodeConfig feeds that text to the store and requires a non-empty type entry. getCodes hands
 * out the same store so callers can change values. saveConfig then rebuilds the text from the
 * store, passes it through jiCrypt.cryptIt and writes it to the output name, which is the input
 * name unless setOutFilename changed it.
 */
package com.ibm.daeja.viewone.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

//
// Class to handle the loading and saving of the configuration file.
//
public class ConfigurationPersistenceHandler {
	
	private String strFilename = null;
	private String strOutFilename;
	/**
	 * Shared store: decodeConfig fills it, writeString reads from it and getCodes hands it out to
	 * callers.
	 */
	private jiMessages codes;
	/**
	 * Set only after load finishes without error, and isExisting reports it.
	 */
	private boolean loadedLic;
	
	// Fields written when saveAll is false (defaults).
	private String[] permittedFields = { "license",
									   	"serial",
									   	"type",
									   	"installType",
									   	"showlogo",
									   	"showresellerslogo",
									   	"showcopy",
									   	"encryptedconfigparameter",
									   	"burn",
									   	"streamer",
									   	"htmlview",
									   	"htmltouch",
									   	"pro",
									   
									   	"pdf",
									   	"email",
									   	"stellent",
									   	"cold",
									   	"printaccel",
									   	"annotate",
									   	"msexcel",
									   	"mspowerpoint",
									   	"msword",
									   
									   	"burntrial",
									   
									   	"rebrandproduct",
									   	"rebrandcompany",
									   	"rebrandemail",
									   	"rebrandweb",
									   	"rebrandignorepro",
									   	"rebrandtempdirname" };
	
	// Constructor.
	public ConfigurationPersistenceHandler(String strFilename, boolean load) throws Exception {
		
		this.strFilename = strFilename;
		this.strOutFilename = strFilename;
		loadedLic = false;
		codes = new jiMessages("license", "license");
		File configFile = new File(strFilename);
		
		// Loading needs both the flag and a non-empty file. Otherwise, including when load is
		// requested but the file is missing, only the parent directory is checked, and a bare name
		// with no parent passes.
		if (load && configFile.exists() && (configFile.length() > 0 )) {
			load(strFilename);
		} else if (configFile.getParentFile() != null && !configFile.getParentFile().isDirectory()) {
			throw new IllegalStateException ("Installation directory (" + configFile.getParent() + ") does not exist: please create before writing configuration.");
		}
	}
	
	public boolean isExisting() {
		return loadedLic;
	}
	
	private void load(String filename) throws Exception {
		try {			
			
			byte[] bytes = null;

			jiCrypt jiC = new jiCrypt(filename);
			bytes = jiC.uncrypt(jiC.getBytes(), filename);

			if (bytes != null) {
				decodeConfig(bytes, filename);
			} else {
				throw new Exception("Unable to read file");
			}
			loadedLic = true;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException ("Existing configuration file is not valid: " + filename + ".  Invalid file must be removed for installation to this location.");
		}
	}
	
	//
	// Save current config.
	// @throws IllegalStateException when file cannot be written.
	//
	public void saveConfig(boolean saveAll) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The header line comes first, and the entries follow with a blank line after each one.
		out.write(getBytes( "//ViewONE Configuration file...\r\n\r\n"));

		
		// Write all keyed values.
		if (saveAll) {
			
			// With saveAll, every key the store holds is written in its iteration order; otherwise
			// only permittedFields are written, in array order, so any other keys are left out of
			// the file.
			Iterator<String> iter = codes.messageKeys();
			
			while(iter.hasNext()) {
				writeString(out, iter.next());
			}
		} else {
			
			for (int i = 0; i < permittedFields.length; i++) {
				writeString(out, permittedFields[i]);
			}
		}
		
		byte[] bytes = out.toByteArray();

		FileOutputStream fout = null;
		
		// Write file.
		try {
		
			if (bytes != null) {
	
				// Writes to strOutFilename, which equals the input name unless setOutFilename was
				// called first.
				fout = new FileOutputStream(strOutFilename);
			
				jiCrypt jiC = new jiCrypt();
				
				fout.write(jiC.cryptIt(bytes));
				fout.flush();
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while writing, including in the crypt step, is printed and rethrown as
			// IllegalStateException.
			throw new IllegalStateException ("Configuration file was not saved.");
		}
	}
	
	//
	// Decode configuration bytes into the codes.
	//
	private void decodeConfig(byte[] bytes, String filename) throws Exception {
		// Clearing first keeps keys from an earlier load out of the result.
		codes.reset();
		// processResource returns an error message, or null on success.
		String strError = codes.processResource(bytes, null);

		if (strError != null) {
			throw new IllegalStateException (strError);
		} else {
			
			// Ensure the configuration is OK.
			String typeCheck = codes.strMessage("type");
			
			// A file that parses but has no type value is still rejected.
			if (typeCheck == null || typeCheck.length() == 0) {
				
				throw new Exception("Invalid license file: " + filename);
			}
		}
	}
	
	public jiMessages getCodes() {
		return codes;
	}
	
	
	//
	// Write a single entry.
	//
	private void writeString(ByteArrayOutputStream out, String strKey) throws IOException {

		// Keys with no value (codes give "" for a key not held) are skipped, so nothing is
		// written for them. Key type with value 3 becomes   { "type", "3" } followed by two CRLF
		// pairs.
		String strValue = codes.strMessage(strKey);
		
		if (strValue == null || strValue.length() == 0) {
			return;
		}
		
		String configEntry = "  { \"" + strKey + "\", " + "\"" + strValue + "\" }\r\n\r\n";
		out.write(getBytes(configEntry));
	}
	
	//
	// Generate byte array from String.
	//
	private byte[] getBytes(String strText) {

		if (strText != null) {
			int length = strText.length();

			char[] chars = strText.toCharArray();
			byte[] bytes = new byte[length];
			for (int i = 0; i < length; i++) {
				// Keeps only the low 8 bits of each char, giving one byte per char, so a char
				// above 0xFF loses its high bits; null text gives null.
				bytes[i] = (byte) (chars[i] & 0xFF);
			}
			
			return bytes;
		}
		return null;
	}
	
	//
	// Return today's date plus the given number of days.
	//
	private final GregorianCalendar getToday(int extraDays) {

		GregorianCalendar date = getToday();
		// add rolls the month and year over as needed, and a negative count moves back in time.
		date.add(GregorianCalendar.DATE, extraDays);
		return date;
	}
	
	//
	// Return date as GregorianCalendar, zeroed out.
	//
	private final GregorianCalendar getToday() {
		
		Date today = new Date();
		GregorianCalendar date = new GregorianCalendar();
		date.setTime(today);
		// Rebuilding from year, month and day drops the time of day, leaving midnight in the
		// default time zone.
		return new GregorianCalendar(date.get(GregorianCalendar.YEAR), date.get(GregorianCalendar.MONTH), date.get(GregorianCalendar.DAY_OF_MONTH));
	}
	
	//
	// Stringify the date.
	//
	private final String getDatePacked(GregorianCalendar date) {
		
		if (date == null) {
			// A null date packs as eight zeros, the same width as a packed year, month and day.
			return "00000000";
		}
		
		// GregorianCalendar months start at zero, hence the +1; the year is padded to 4 digits and
		// the month and day to 2.
		return getDecimalString(date.get(GregorianCalendar.YEAR), 4) +
			   getDecimalString(date.get(GregorianCalendar.MONTH) + 1, 2) +
			   getDecimalString(date.get(GregorianCalendar.DAY_OF_MONTH), 2);
	}
	
	//
	// Return string for number, formated with leading zeros.
	//
	public static String getDecimalString(int number, int numDigits) {

		String strFormatted = "";
		int size = 0;

		strFormatted = "" + number;
		size = strFormatted.length();

		// Shorter numbers are left-padded with zeros: 7 with 2 digits gives 07.
		if (size < numDigits) {
			for (int i = 0; i < (numDigits - size); i++) {
				strFormatted = "0" + strFormatted;
			}
		} else if (size > numDigits) {
			// The start index always works out to 1, so only the first character is dropped: 12345
			// with 4 digits gives 2345.
			strFormatted = strFormatted.substring(strFormatted.length() - size + 1, strFormatted.length());
		}
		return strFormatted;
	}

	/**
	 * Call this before saveConfig to redirect the output; the name used for loading is not
	 * changed.
	 */
	public void setOutFilename(String filename) {
		strOutFilename = filename;
	}
}
