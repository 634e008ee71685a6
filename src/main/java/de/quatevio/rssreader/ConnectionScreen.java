package de.quatevio.rssreader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 * This class represents a screen that displays connection progress
 * for fetching RSS feeds. It shows a progress gauge and status messages.
 */
final class ConnectionScreen extends Form implements CommandListener {

    // Reference to the main RSSReader instance
    private final RSSReader reader;
    
    // Command to cancel the connection process
    private final Command cancelCommand;

    // UI components for displaying status and progress
    private StringItem statusItem;
    private Gauge progressGauge;
    FetchTask fetchTask;

    // Variables for feed management
    private String feedUrl;
    private String responseBody;
    private String requestUrl;
    boolean parsed;
    String statusMessage;
    int responseCode;
    FeedInfo state;
    private final boolean closed = false;
    private Alert alert = null;
    private boolean rdfFeed = false;
    private boolean rss2Feed = false;
    private boolean atomFeed = false;
    private boolean redirected = false;
    private String originalUrl;

    private Hashtable entities;

    // Runnable task for fetching the feed
	class FetchTask implements Runnable {
        
        // Control variables for the fetch process
		boolean cancelled = false;
		HttpConnection httpConnection = null;
		DataInputStream dataInput = null;
		DataOutputStream dataOutput = null;

        /**
         * Constructor for FetchTask.
         */
		public FetchTask() {
		}
		
        /**
         * Main run method for the fetch task.
         * Handles connecting to the feed URL and reading the response.
         */
		public void run() {
			StringBuffer responseBuffer = new StringBuffer();
			// The body is reset so that one left by an earlier fetch is not reused.
			responseBody = new String("");
			
			try {
				checkCancelled();
				// Open connection to the feed URL
                httpConnection = (HttpConnection)Connector.open(requestUrl);
                checkCancelled();

                // Set up the connection
                httpConnection.setRequestMethod(HttpConnection.GET);
                checkCancelled();
                httpConnection.setRequestProperty("User-Agent", RSSReader.USER_AGENT);
                checkCancelled();

                // Begin connection process
                appendStatus("Connecting...");
                // The gauge maximum is 85, set in the constructor; run moves the gauge through 25,
                // 60, 65, 72 and 75.
                progressGauge.setValue(25);
                checkCancelled();
                dataInput = httpConnection.openDataInputStream();
                checkCancelled();

                // Get response code and message
                responseCode = httpConnection.getResponseCode();
                statusMessage = httpConnection.getResponseMessage();
                progressGauge.setValue(60);

                // Read the response
                appendStatus("Reading response...");
                checkCancelled();
                progressGauge.setValue(65);

                int readChar;
                // read() returns one byte at a time, and each byte is cast to a char.
                while ( (readChar = dataInput.read()) != -1 ) {
                    checkCancelled();
                    responseBuffer.append((char)readChar);
                }
                progressGauge.setValue(72);

                responseBody = responseBuffer.toString();
                // XML is UTF-8 unless its declaration names another encoding; such text is decoded
                // from its bytes as UTF-8.
                String declaration = responseBody.substring(0, responseBody.indexOf("?>") + 1).toLowerCase();
                if (declaration.indexOf("encoding") == -1 || declaration.indexOf("utf-8") != -1) {
                    responseBody = new String(responseBody.getBytes("ISO-8859-1"), "UTF-8");
                }

                checkCancelled();
                appendStatus("Formatting contents...");
                progressGauge.setValue(75);
			}
			catch (ConnectionNotFoundException e) {
				// Negative codes mark failures before any HTTP status was read. The switch in
				// cleanup maps each one to its own alert.
				responseCode = -3;
				// The HTTP host could not be found
                responseBody = null;
			}
			catch (IOException e) {
				responseCode = -2;
				// An I/O error occurred during the fetch
				responseBody = null;
			}
			catch (NullPointerException npe) {
				responseCode = -1;
				// A null reference was hit during the fetch
				responseBody = null;
			}
			finally {
				// Close the connection and handle the outcome
				cleanup();
			}
			
		}

        /**
         * Checks if the task has been cancelled.
         * If so, it ends the fetch; the cleanup runs from run's finally block.
         */
		private void checkCancelled() throws IOException {
			if (cancelled) {
				throw new IOException();
			}
		}
		
        /**
         * Closes the connection, then handles the response from the feed fetch operation.
         * Processes different response codes (success, redirects, errors) and updates the UI accordingly.
         */
		private void cleanup() {
			try {
				if (dataOutput != null) {
                    dataOutput.close();
                }
				if (dataInput != null) {
                    dataInput.close();
                }
				if (httpConnection != null) {
                    httpConnection.close();
                }
			}
			catch (IOException e) {
				// Failures while closing are ignored
			}
			finally {
				if (cancelled) {
					// Return to the screen the fetch started from
                    reader.showDisplayable(reader.previousScreen);
				}
				else {
					// Any code below 300 that comes with a body counts as success. The negative
					// codes from the catch blocks always come with a null body, so they reach the
					// else branch.
					if (responseBody != null && responseCode < 300) {
						// Parse the response; a redirect that led here is complete
						redirected = false;
                        SettingEntry result = parseResponse();
						
						if (result.enabled) {
							reader.itemListScreen.load();
                            reader.showScreen(RSSReader.SCREEN_ITEMS);
                            // lastUpdated changes only after a parse that succeeded.
                            reader.selectedFeed.lastUpdated = System.currentTimeMillis();
						}
						else {
							// Something went wrong
                            alert = new Alert( 
								LocalizedStrings.errorTitle[RSSReader.langIndex], 
								LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage, 
								null, 
                                AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);
                            reader.showAlert(alert, RSSReader.SCREEN_PREVIOUS);
						}
					}
					else { // Fetch failed

						switch (responseCode) {
							case -1:
								// Null reference during the fetch
								alert = new Alert( 
									LocalizedStrings.errorTitle[RSSReader.langIndex], 
									LocalizedStrings.networkErrorMessage[RSSReader.langIndex], 
									null, AlertType.ERROR); 
								break;
							case -2:
								// I/O error
								alert = new Alert( 
									LocalizedStrings.errorTitle[RSSReader.langIndex], 
									LocalizedStrings.fileNotFoundMessage[RSSReader.langIndex], 
									null, AlertType.ERROR);
								break;
							case -3:
								// Host could not be found
								alert = new Alert( 
									LocalizedStrings.errorTitle[RSSReader.langIndex], 
									LocalizedStrings.hostNotFoundMessage[RSSReader.langIndex], 
									null, AlertType.ERROR);
								break;
							case 301:
								// Host permanently moved
								if(!redirected) {
									originalUrl = requestUrl;
									String newUrl = extractRedirectUrl(responseBody);
									if (newUrl != null) {
										reader.selectedFeed.url = newUrl;
										redirected = true;
										startFetch();
									} else {
										alert = new Alert(
										LocalizedStrings.errorTitle[RSSReader.langIndex],
										LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage,
										null, AlertType.ERROR);
										responseCode = 3010;
									}
								} else {
									reader.selectedFeed.url = originalUrl;
									alert = new Alert(
											LocalizedStrings.errorTitle[RSSReader.langIndex],
											LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage,
											null, AlertType.ERROR);
									responseCode = 3010;
									redirected = false;
								}
								break;
							case 302:
								// Host temporarily moved
								if(!redirected) {
									// This follows the same one-redirect rule as the 301 case.
									originalUrl = requestUrl;
									String newUrl = extractRedirectUrl(responseBody);
									if (newUrl != null) {
										reader.selectedFeed.url = newUrl;
										redirected = true;
										startFetch();
									} else {
										alert = new Alert(
											LocalizedStrings.errorTitle[RSSReader.langIndex],
											LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage,
											null, AlertType.ERROR);
										responseCode = 3020;
									}
								} else {
									reader.selectedFeed.url = originalUrl;
									alert = new Alert(
											LocalizedStrings.errorTitle[RSSReader.langIndex],
											LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage,
											null, AlertType.ERROR);
									responseCode = 3010;
									redirected = false;
								}
								break;
							default:
								// Generic error
                                alert = new Alert( 
									LocalizedStrings.errorTitle[RSSReader.langIndex], 
									LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + statusMessage, 
									null, AlertType.ERROR);
                                break;
						}
						// Only an unchanged 301 or 302 skips the alert, because then a new fetch
						// is already under way. The failed-redirect branches rewrite responseCode
						// to 3010 or 3020 so that the alert still shows.
						if(responseCode != 301){
							if(responseCode != 302){
							// Generic alert timeout delay for any error; the next fetch may redirect again.
							redirected = false;
							alert.setTimeout(Alert.FOREVER);                            
							reader.showAlert(alert, RSSReader.SCREEN_PREVIOUS);
							}
						}
					}
				}
			}
		}
	}
    
    /** Method used to initiate the connection process with the server
        hosting the requested file. */
    public void startFetch() {
        // Assign the feed URL to be fetched
		requestUrl = reader.selectedFeed.url;
		
		// Prepare the connection status screen
		statusItem.setText("");
		
		// Spawn the FetchTask on another thread
		fetchTask = new FetchTask();
        final Thread t = new Thread(fetchTask);

        // Display the connection status screen
        reader.showScreen(RSSReader.SCREEN_CONNECTION);

        // The status screen is shown before the thread starts updating it. setCurrent takes
        // effect later, on the display's event thread, so the start is queued behind it.
        reader.display.callSerially(new Runnable() {
            public void run() {
                t.start();  // Fetch the specified file
            }
        });
    }
    
    /**
    	Method that performs actions associated with user commands.
    */
    public void commandAction(Command cmd, Displayable disp) {
		if (fetchTask != null) {
			if (! fetchTask.cancelled) {
				// Notify the user
				appendStatus("Cancelled, please wait...");
			}
			// Any command on this screen cancels the fetch; the message appears only on the first
			// one. The fetch thread reads the flag only at its checkpoints.
			fetchTask.cancelled = true;
		}
    }
    
    /**
    	Method used by the different stages of the connection process to append
    	their status message.
    	@param message The text to append.
    */
    private void appendStatus(String message) {
		String status = statusItem.getText();
		StringBuffer replacement = new StringBuffer();
		replacement.append(status);
		
		// A newline separates messages only when earlier text exists, so the first line has no
		// leading newline.
		if (status.length() > 0) {
			replacement.append('\n');
		}
		replacement.append(message);
		
		statusItem.setText(replacement.toString());
    }
    
    /**
    	Method that parses the feed response returned from the server.
    	@return A SettingEntry instance representing the outcome of the
    	parse attempt.
    */
    private SettingEntry parseResponse() {
		int itemEndIndex;
		String description;
		String title;
		int tagStart;
		int valueStart;
		int valueEnd;

		// Make sure it's a feed page
        String feedIdentifier = responseBody.substring(0, Math.min(200, responseBody.length()));
		if (feedIdentifier.indexOf("<rdf") != -1) {
			rdfFeed = true;
		}
		if (feedIdentifier.indexOf("rss version='2.0'") != -1 || feedIdentifier.indexOf("rss version=\"2.0\"") != -1) {
			rss2Feed = true;
		}
		if (feedIdentifier.indexOf("xmlns=\"http://purl.org/atom") != -1) {
			atomFeed = true;
		}
		
		// Find the feed title

		tagStart = responseBody.indexOf("<title");
		
		valueStart = responseBody.indexOf(">", tagStart) + 1;
		valueEnd = responseBody.indexOf("</title>", valueStart);
		
		// A missing "</title>" ends parsing with a failed result and responseCode -1.
		if (valueEnd == -1 && valueStart != -1) {
			atomFeed = false;
			rdfFeed = false;
			rss2Feed = false;
			parsed = false;
            statusMessage = "Possible connection problem.";
            responseCode = -1;
            return new SettingEntry(false, statusMessage, responseCode);
		}
        else {
			// The channel title is stored in the feed's description field.
			reader.selectedFeed.description = 
                decodeText(responseBody.substring(valueStart, valueEnd));
			// The stored items are replaced only once the feed has proved readable.
			reader.itemStore.removeByFeed( reader.selectedFeed.id );
		}

         // Find the feed items
         if(atomFeed) {
         	description = "";
            title = "";
			int itemStartIndex = 0;
			// Only a bare "<entry>" tag without attributes starts an entry.
			while ( (itemStartIndex = responseBody.indexOf("<entry>", itemStartIndex + 1)) != -1 ) {
				// Find the end of the entry
				itemEndIndex = responseBody.indexOf(
					"</entry>", itemStartIndex);
				
				// Get its title
				tagStart = responseBody.indexOf("<title", itemStartIndex);
				
				valueStart = responseBody.indexOf(">", tagStart) + 1;
				valueEnd = responseBody.indexOf("</title>", valueStart);
					
				// A '>' at or past the entry's end belongs to a later entry, so the placeholder is
				// used instead.
				if (valueStart >= itemEndIndex) {
					title = LocalizedStrings.noTitlePlaceholder[RSSReader.langIndex];
				} else {
					title = decodeText(stripCdata(responseBody.substring(valueStart, valueEnd)));
				}

				// Find Atom description
				
				tagStart = responseBody.indexOf("<div", itemStartIndex);
				
				if (tagStart != -1) {
					valueStart = responseBody.indexOf(">", tagStart) + 1;
					valueEnd = responseBody.indexOf("</div>", valueStart);
	
					if (valueStart >= itemEndIndex) {
						description = "";
					} else {
						description = decodeText(stripCdata(responseBody.substring(valueStart, valueEnd)));
					}
				} else {
					tagStart = responseBody.indexOf("<content", itemStartIndex);
					
					// The content tag counts only if it lies inside the current entry.
					if (tagStart < itemEndIndex && tagStart > itemStartIndex) {
						valueStart = responseBody.indexOf(">", tagStart) + 1;
						valueEnd = responseBody.indexOf("</content", valueStart);
						
						description = decodeText(stripCdata(trim(responseBody.substring(valueStart, valueEnd))));
					}
					else {
						description = "";
					}
				}
				
				// Save the item
				FeedItem item = new FeedItem(
					-1, reader.selectedFeed.id,
					trim(title), trim(description),
					"");

				reader.itemStore.save(item);
			}
         } else {
         
         	// Find an item
			int itemStartIndex = 0;
			if(rdfFeed == true){ // Set the itemIndex based on the ending of the header if it's an RDF feed.
				// In RDF feeds the channel header holds an "<items>" list, which the "<item"
				// search below would also match. Starting after "</channel>" skips it. If there is
				// no "</channel>", the index is -1 and the search starts at 0.
				itemStartIndex = responseBody.indexOf("</channel>");
			}
			
			description = "";
			title = "";
		    
			// The prefix "<item" also matches tags such as "<items>". Each search starts one past
			// the previous match, so every start is visited once.
			while ( (itemStartIndex = responseBody.indexOf("<item", itemStartIndex + 1)) != -1 ) {
				itemEndIndex = responseBody.indexOf("</item>", itemStartIndex);

				// Get its title
				
				tagStart = responseBody.indexOf("<title>", itemStartIndex);
				
				// 7 is the length of "<title>". Only the exact tag without attributes is found
				// here.
				valueStart = tagStart + 7;
				valueEnd = responseBody.indexOf("</title>", valueStart);
				
				// This bounds check keeps a title from the channel or from a later item out of the
				// current item.
				if (valueStart < itemEndIndex && valueStart > itemStartIndex) {
					title = decodeText(stripCdata(responseBody.substring(valueStart, valueEnd)));
				}
				else {
					title = LocalizedStrings.noTitlePlaceholder[RSSReader.langIndex];
				}
								
				// Get its description
				
				tagStart = responseBody.indexOf("<description>", itemStartIndex);
				// 13 is the length of "<description>".
				valueStart = tagStart + 13;
				valueEnd = responseBody.indexOf("</description>", valueStart);
				description = "";
					
				if (valueStart < itemEndIndex && valueStart > itemStartIndex) {
					description = decodeText(stripCdata(responseBody.substring(valueStart, valueEnd)));
				}
				
				// Find Atom fulltext. The RSS <description> will be overriden if there's a match.
				tagStart = responseBody.indexOf("<content", itemStartIndex);
				if (tagStart < itemEndIndex && tagStart > itemStartIndex) {
					valueStart = responseBody.indexOf(">",tagStart) + 1;
					valueEnd = responseBody.indexOf("</content",valueStart);
					description = decodeText(stripCdata(responseBody.substring(valueStart, valueEnd)));
				}
				
				// Save the item
				FeedItem item = new FeedItem(
					-1, reader.selectedFeed.id,
					trim(title), trim(description),
					"");
				
				reader.itemStore.save(item);
			}
         }
						
		// Reset flags
		atomFeed = false;
		rdfFeed = false;
		rss2Feed = false;
		
		// Looks like it went good
		parsed = true;
        responseCode = 0;
        statusMessage = "success";
		return new SettingEntry(true, statusMessage, responseCode);
    }
    
    /**
     * Entities are decoded before tags are stripped, so escaped markup such as "&lt;b&gt;" is
     * removed as well.
     */
    private String decodeText(String text) {
		String result = decodeEntities(text);
		// Text escaped twice, such as "&amp;lt;b&amp;gt;", needs both passes to become "<b>".
		if (rdfFeed || rss2Feed) {
			// RDF and RSS 2.0 feeds are decoded a second time
			result = decodeEntities(result);
		}
		return stripTags(result);
	}
    
    /**
    	Converts any HTML/XHTML entities to their equivalent characters.
    	@param text The string containing entities to be converted.
    	@return A new string with the entities replaced.
    */
    private String decodeEntities(String text) {
		// Don't do anything if we got passed a null value
		if (text == null) {
			return null;
		}
		
		// Variable declarations
		StringBuffer buffer = new StringBuffer(text.length());
		String match = "";
		String replacement = "";
		int semicolonIndex = 0;
		int ampersandIndex = 0;
		int currentIndex = 0;
		
		// Loop for decoding each entity
		while ((ampersandIndex = text.indexOf("&", currentIndex)) != -1) {
			// Copy the string data up to the next ampersand sign
			buffer.append(text.substring(currentIndex, ampersandIndex));
			
			semicolonIndex = text.indexOf(";", ampersandIndex);
			
			// Only short entities are looked up. In "&eacute;" the ';' lies 7 places after the '&',
			// so it passes; a gap of 8 or more counts as malformed. For a malformed or
			// unterminated entity the '&' is kept as text, and scanning resumes just after it.
			if (semicolonIndex == -1 || (semicolonIndex - ampersandIndex) >= 8) {
				// This is a malformed entity
				buffer.append('&');
				currentIndex = ampersandIndex + 1;
				continue;
			}
			match = text.substring(ampersandIndex, semicolonIndex + 1);
			
			// Attempt the replacement
			replacement = (String)entities.get(match);
			if (replacement != null) {
				buffer.append(replacement);
			}
			else {
				// No entry for replacement was found
				buffer.append(text.substring(ampersandIndex, semicolonIndex + 1));
			}
			
			currentIndex = semicolonIndex + 1;
		}
		
		// Copy the remainder of the string 
		buffer.append(text.substring(currentIndex));			
		
		return buffer.toString();
    }
    
    /**
    	Method that strips all the HTML tags and attributes from an instance
    	of String.
    	@param text The string containing HTML tags to be removed.
    	@return A new instance of String with the tags replaced.
    */
    private String stripTags(String text) {
		StringBuffer buffer = new StringBuffer(text.length());
		int index = 0;
		int closeIndex = 0;
		int currentIndex = 0;
		int breakCount = 0;
		
		// Attempt to find a tag bracket
		while ((closeIndex != -1) && ((index = text.indexOf("<", currentIndex)) != -1)) {
			// Copy the string data up to the next opening bracket
			buffer.append(text.substring(currentIndex, index));
			
			// Attempt to find the matching closing bracket
			closeIndex = text.indexOf(">", index);
			
			if (closeIndex != -1) {// There was a pairing closed bracket
				closeIndex++;
				currentIndex = closeIndex;
				// A run of these exact lowercase break tags produces at most two newlines. Any
				// other tag resets the count, but plain text between break tags does not.
				if (text.substring(index,closeIndex).equals("<br>") || text.substring(index,closeIndex).equals("<br/>") || text.substring(index,closeIndex).equals("<br />") || text.substring(index,closeIndex).equals("<p>") || text.substring(index,closeIndex).equals("</p>")) {
					if (breakCount < 2){
						buffer.append("\n");
						breakCount++;
					}
				} else {
					breakCount = 0;
				}
			} else { // This is a malformed tag
				// Without a closing '>', the rest of the text is kept as it is, and closeIndex ==
				// -1 ends the loop.
				buffer.append(text.substring(index));
				currentIndex = text.length();
			}
		}
		
		// Copy the remainder of the string 
		buffer.append(text.substring(currentIndex));
		
		return buffer.toString();
    }

	/**
    	Takes a String and removes all leading and trailing spaces and new lines from it.
    	@param s The String to trim.
    	@return A new instance of String without the new lines and spaces.
    */

	private String trim(String s) {
		// Only spaces, \n and \r are removed, not tabs. An empty string is returned unchanged.
		String trim = s;
		while (trim.startsWith("\n") || trim.startsWith(" ") || trim.startsWith("\r")) {
    		trim = trim.substring(1);
		}
		while (trim.endsWith("\n") || trim.endsWith(" ") || trim.endsWith("\r")) {
			trim = trim.substring(0,trim.length() -1);
    	}
		return trim;
    }

	/**
    	Method that scans a redirect response body to extract the new feed URL link
		from its first href attribute.
    	@param responsebody The HTML response to scan for a new URL link.
    	@return A new URL string to use for the feed, or null if none was found.
    */
	private String extractRedirectUrl(String responsebody) {
		// The lowercased body is searched; the URL is cut from the body as it came.
		String body = responsebody.toLowerCase();
		if (body.indexOf("href=\"") == -1) {
			return null;
		}
		int hrefStartIndex = body.indexOf("href=\"") + 6;
		int hrefEndIndex = body.indexOf("\"",(hrefStartIndex + 1));
		String location = null;
		try {
			location = responsebody.substring(hrefStartIndex,hrefEndIndex);
		} 
		catch(StringIndexOutOfBoundsException e) {
			return null;
		}
		if(location != null && location.length() > 11) {
			return location;
		}
		return null;
	}

	/**
    	Filter that strips a surrounding CDATA section marker found on some feeds.
    	@param s A string to filter; returned unchanged if it has no CDATA marker.
    	@return A new instance of String without the extra markers.
    */

	private String stripCdata(String s) {
		// Spaces and new lines around the marker are trimmed first. 9 and 3 are the lengths of
		// "<![CDATA[" and "]]>".
		if(trim(s).startsWith("<![CDATA[")) {
			s = trim(s).substring(9);
			if(s.endsWith("]]>")) {
				s = s.substring(0, s.length() - 3);
			}
		}
		return s;
    }

    /**
     * Constructor for the ConnectionScreen.
     * Sets up the UI components and initializes the HTML entity map for decoding.
     */
    public ConnectionScreen(RSSReader r) {
        super("Connection");

        reader = r;
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        // Create UI components
        progressGauge = new Gauge(LocalizedStrings.sendingMessage[RSSReader.langIndex], 
            false, 85, 10);
        addCommand(cancelCommand);
        setCommandListener(this);

        statusItem = new StringItem(LocalizedStrings.detailsCommand[RSSReader.langIndex], "");
        append(progressGauge);
        append(statusItem);

        entities = new Hashtable();
        entities.put("&lt;","<");
		entities.put("&gt;",">");
		entities.put("&apos;","'");
		entities.put("&auml;","\u00e4");
		entities.put("&Auml;","\u00c4");
		entities.put("&ouml;","\u00f6");
		entities.put("&Ouml;","\u00d6");
		entities.put("&uuml;","\u00fc");
		entities.put("&Uuml;","\u00dc");
		entities.put("&szlig;","\u00df");
		entities.put("&copy;","\u00a9");
		entities.put("&amp;","&");
		entities.put("&quot;","\"");
		entities.put("&circ;","^");
		entities.put("&tilde;","~");
		entities.put("&euro;","\u20ac");
		// "&nbsp;" maps to a plain space so that trim can remove it.
		entities.put("&nbsp;"," ");
		entities.put("&cent;","\u00a2");
		entities.put("&pound;","\u00a3");
		entities.put("&yen;","\u00a5");
		entities.put("&reg;","\u00ae");
		entities.put("&deg;","\u00b0");
		entities.put("&sup2;","\u00b2");
		entities.put("&sup3;","\u00b3");
		entities.put("&sect;","\u00a7");
		entities.put("&acute;","\u00b4");
		entities.put("&iquest;","\u00bf");
		entities.put("&agrave;","\u00e0");
		entities.put("&Agrave;","\u00c0");
		entities.put("&aacute;","\u00e1");
		entities.put("&Aacute;","\u00c1");
		entities.put("&acirc;","\u00e2");
		entities.put("&Acirc;","\u00c2");
		entities.put("&egrave;","\u00e8");
		entities.put("&Egrave;","\u00c8");
		entities.put("&eacute;","\u00e9");
		entities.put("&Eacute;","\u00c9");
		entities.put("&ecirc;","\u00ea");
		entities.put("&Ecirc;","\u00ca");
		entities.put("&igrave;","\u00ec");
		entities.put("&Igrave;","\u00cc");
		entities.put("&iacute;","\u00ed");
		entities.put("&Iacute;","\u00cd");
		entities.put("&icirc;","\u00ee");
		entities.put("&Icirc;","\u00ce");
		entities.put("&ograve;","\u00f2");
		entities.put("&Ograve;","\u00d2");
		entities.put("&oacute;","\u00f3");
		entities.put("&Oacute;","\u00d3");
		entities.put("&ocirc;","\u00f4");
		entities.put("&Ocirc;","\u00d4");
		entities.put("&ugrave;","\u00f9");
		entities.put("&Ugrave;","\u00d9");
		entities.put("&uacute;","\u00fa");
		entities.put("&Uacute;","\u00da");
		entities.put("&ucirc;","\u00fb");
		entities.put("&Ucirc;","\u00db");
		entities.put("&ntilde;","\u00f1");
		entities.put("&ccedil;","\u00e7");
		entities.put("&Ccedil;","\u00c7");
		entities.put("&rsquo;","'");
		entities.put("&ldquo;","'");
		entities.put("&#034;","\"");
		entities.put("&#039;","'");
		entities.put("&#146;","'");
		entities.put("&#151;","-");
		entities.put("&#183;","\u00b7");
		entities.put("&#187;","\u00bb");
		entities.put("&#171;","\u00ab");
		entities.put("&#192;","\u00c0");
		entities.put("&#196;","\u00c4");
		entities.put("&#201;","\u00c9");
		entities.put("&#205;","\u00cd");
		entities.put("&#214;","\u00d6");
		entities.put("&#220;","\u00dc");
		entities.put("&#223;","\u00df");
		entities.put("&#224;","\u00e0");
		entities.put("&#225;","\u00e1");
		entities.put("&#228;","\u00e4");
		entities.put("&#231;","\u00e7");
		entities.put("&#232;","\u00e8");
		entities.put("&#233;","\u00e9");
		entities.put("&#237;","\u00ed");
		entities.put("&#239;","\u00ef");
		entities.put("&#241;","\u00f1");
		entities.put("&#242;","\u00f2");
		entities.put("&#243;","\u00f3");
		entities.put("&#246;","\u00f6");
		entities.put("&#250;","\u00fa");
		entities.put("&#252;","\u00fc");
		entities.put("&#10;","\n");
		// "&#13;" maps to the empty string, which drops carriage returns.
		entities.put("&#13;","");
		entities.put("&#8217;","'");
		entities.put("&#8230;","\u2026");
		entities.put("&#8211;","-");
		entities.put("&#8212;","-");
		entities.put("&#8220;","\"");
		entities.put("&#8222;","\u201e");
		entities.put("&#8364;","\u20ac");
    }
}
