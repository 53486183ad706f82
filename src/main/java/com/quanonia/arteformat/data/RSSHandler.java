package com.quanonia.arteformat.data;

import com.quanonia.arteformat.beans.rss.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each item element into a News and collects them in document order.
 */
public class RSSHandler extends DefaultHandler {
	
	// Feed and Array list
	News item;
	ArrayList<News> items;
	
	// Current tag we are in
	final int state_unknown = 0;
	final int state_title = 1;
	final int state_description = 2;
	final int state_link = 3;
	final int state_pubdate = 4;
	final int state_image = 5;
	int currentState = state_unknown;
	boolean itemFound = false;
	
	// String Builders
	private StringBuilder currString = null;
	
	public RSSHandler()
	{
		
	}
	
	// Accessors
	public ArrayList<News> getFeed(){
		return this.items;
	}
	
	@Override
	public void startDocument() throws SAXException
	{
		// Gives every parse a fresh list. Fields found outside any item, such as the channel
		// title, land on this initial News, which is never added.
		this.items = new ArrayList<News>();
		this.item = new News();
	}
	
	@Override
	public void endDocument() throws SAXException
	{
		// Nothing to do
	}
	
	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Matching uses localName and ignores case, so a prefixed element such as media:content
		// counts as content when the parser is namespace aware.
		if(localName.equalsIgnoreCase("item")){
			itemFound = true;
			this.item = new News();
			currentState = state_unknown;
		}else if(localName.equalsIgnoreCase("content")){
			// A new builder per field tag means only that field's text is collected. Text outside
			// these tags is dropped while the builder is null.
			currString = new StringBuilder();
			currentState = state_image;
		}else if(localName.equalsIgnoreCase("title")){
			currString = new StringBuilder();
			currentState = state_title;
		}else if(localName.equalsIgnoreCase("description")){
			currString = new StringBuilder();
			currentState = state_description;
		}else if(localName.equalsIgnoreCase("link")){
			currString = new StringBuilder();
			currentState = state_link;
		}else if(localName.equalsIgnoreCase("pubdate")){
			currString = new StringBuilder();
			currentState = state_pubdate;			
		}else{
			currentState = state_unknown;
		}
	}
	
	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String uri, String localName, String name)
	throws SAXException {
		// An item is added only on its closing tag.
		if(localName.equalsIgnoreCase("item")){
			this.items.add(item); 
		}else if(localName.equalsIgnoreCase("content")){
			// An empty content element sets an empty string, and so does one whose text went to a
			// title or description inside it.
			item.setImage(currString == null ? "" : currString.toString());
			currString = null;
		}else if(localName.equalsIgnoreCase("title")){
			item.setTitle(currString.toString());
			currString = null;
		}else if(localName.equalsIgnoreCase("description")){
			item.setDescription(currString.toString());
			currString = null;
		}else if(localName.equalsIgnoreCase("link")){
			
			item.setLink(currString.toString());
			currString = null;
		}else if(localName.equalsIgnoreCase("pubdate")){
			item.setPubDate(currString.toString());
			currString = null;
		}else{
			currentState = state_unknown;
		}
	}
	
	/** Called to get tag characters ( ex:
	 * <tagName>InnerCharatersIWant</tagName>) */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {		
		// The parser may deliver one text node in several chunks, so chunks are appended rather
		// than assigned.
		if(currString!=null) currString.append(ch, start, length);
	}
}
