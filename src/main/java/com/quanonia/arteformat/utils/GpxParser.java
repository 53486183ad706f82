/*
 * Turns the points of a GPX document into map positions for a given projection. Track points take
 * precedence, and route points are read only when the document has no track points.
 */
package com.quanonia.arteformat.utils;

import com.nutiteq.components.MapPos;
import com.nutiteq.projections.Projection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the points of a GPX route, in order, as map positions.
 */
public class GpxParser {

	/**
	 * Every track point (trkpt), or else every route point (rtept), converted from WGS84 with proj.
	 */
	public static List<MapPos> getPoints(InputStream gpx, Projection proj) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx).getDocumentElement();
		NodeList points = root.getElementsByTagName("trkpt");
		// Only when no trkpt exists anywhere in the document are rtept elements used; the two
		// kinds are never mixed.
		if (points.getLength() == 0) {
			points = root.getElementsByTagName("rtept");
		}
		List<MapPos> result = new ArrayList<MapPos>();
		for (int i = 0; i < points.getLength(); i++) {
			Element point = (Element) points.item(i);
			// A point without a lat or lon attribute makes parseDouble throw, which fails the
			// whole call instead of skipping that point.
			double lat = Double.parseDouble(point.getAttribute("lat"));
			double lon = Double.parseDouble(point.getAttribute("lon"));
			// The projection takes longitude first, then latitude, which is the reverse of the
			// order of the attributes above.
			result.add(proj.fromWgs84(lon, lat));
		}
		return result;
	}
}
