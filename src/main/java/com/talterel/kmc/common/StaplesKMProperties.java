package com.talterel.kmc.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* StaplesKMProperties reads and updates the client configuration file.
*/
public class StaplesKMProperties {
	
	/**
	 * Props holds internal properties.
	 */
	private Properties props;
	/**
	 * Holds the client configuration file.
	 */
	private File configFile;
	
	/**
	 * StaplesKMProperties(String cfgFile).
	 * @param cfgFile The path to the client configuration file
	 * @throws StaplesKMException 
	 */	
	public StaplesKMProperties(String cfgFile) throws StaplesKMException{
		props = null;
		try {
			// The path to the client configuration file
			configFile = new File(cfgFile);
			//Create a properties object for application
			InputStream in = new FileInputStream(configFile);
			try {
				props = new Properties();
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			// Any failure to open or parse the file surfaces as StaplesKMException.
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
	
	/**
	 * configureProperties() creates some properties required for Security Configuration and those required for Cache.
	 * @throws IOException
	 */
	public void configureProperties() throws IOException {
		// Lockbox admin password
		if (props.getProperty("client.lockbox") != null && this.loadProperty("client.lockbox").equals("true") && this.loadProperty("client.lockbox_admin_password") == null && !this.hasLine(Pattern.compile("#\\s+client.lockbox_admin_password"))) {
			// Generated only when lockbox is enabled and no value is set. A commented-out "#
			// client.lockbox_admin_password" line also blocks generation.
			this.setProperty("client.lockbox_admin_password", PasswordGenerator.generatePassword());
		}
		// Cache mode password
		if (props.getProperty("cache.mode") != null && this.loadProperty("cache.mode").equals("DiskAndMemory") && this.loadProperty("cache.password") == null){
			// A password is created only while the cache file does not exist yet, so an existing
			// cache file never gets one here.
			if (props.getProperty("cache.file") != null && !new File(this.loadProperty("cache.file")).exists()) {
				this.setProperty("cache.password", PasswordGenerator.generatePassword());
			}
		}
	}
	/**
	 * addPasswordProperty(String propertyName).
	 * @param propertyName Used to set the property that holds the password generated.
	 * @throws IOException 
	 */	
	public void addPasswordProperty(String propertyName) throws IOException{
		 // Append mode keeps the existing lines and comments, unlike setProperty(), which rewrites
		 // the whole file.
		 FileWriter fstream = new FileWriter(configFile, true);
         PrintWriter out = new PrintWriter(fstream);
         // The check reads the loaded values. The appended entry is added to them too, so
         // loadProperty() returns it and later rewrites of the file keep it.
         if (this.loadProperty(propertyName) == null && !this.hasLine(Pattern.compile("#\\s+" + propertyName))) {
        	String password = PasswordGenerator.generatePassword();
        	props.setProperty(propertyName, password);
        	// The blank line keeps the new entry off the end of a last line that has no trailing
        	// newline.
        	out.println();
            out.println(propertyName + "=" + password);
         }
         out.close();
	}
	/**
	 * hasLine(Pattern pattern).
	 * @return Returns true if a line of the config file matches the pattern. False if none does.
	 * @throws IOException 
	 */	
	public boolean hasLine(Pattern pattern) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(configFile));
		try {
		    String line;
		    while ((line = reader.readLine()) != null) {
		    	Matcher matcher = pattern.matcher(line);
	            // find() matches anywhere in the line, not only the whole line.
	            if (matcher.find()) {
	                return true;
	            }
		    }
		} finally {
			reader.close();
		}
	    // An empty file gives false.
	    return false;
	}
	
	/**
	 * setProperty(String prop, String value) Sets a property Internally and Externally.
	 * @param prop The property to set.
	 * @param value The value associated to the property.
	 * @throws IOException 
	 */	
	public void setProperty(String prop, String value) throws IOException {
		if (props == null) {
			return;
		}
		// The in-memory copy is updated first, so loadProperty() sees the new value even if the
		// write fails.
		props.setProperty(prop, value);
		// Opening the stream truncates the file, and store() then rewrites every loaded entry with
		// no original comments. After the first call, hasLine() no longer finds commented-out
		// entries.
		OutputStream out = new FileOutputStream(configFile);
		props.store(out, null);
		out.close();
	}
	/**
	 * loadProperty(String prop) loads property from config file.
	 * @param prop The property to load.
	 * @return Returns property found.
	 */	
	public String loadProperty(String prop) {
		String value = props.getProperty(prop);
		// Absent keys give null. Present values lose their surrounding whitespace.
		value = value == null ? null : value.trim();
		return value;
	}
	
	/**
	 * removeProperty(String prop).
	 * @param prop The property to remove.
	 * @throws IOException 
	 */	
	public void removeProperty(String prop) throws IOException {
		if (prop == null) {
			return;
		}
		// The file is truncated here, before the key is removed and the rest written back.
		OutputStream out = new FileOutputStream(configFile);
		props.remove(prop);
		props.store(out, null);
		out.close();
	}
}
