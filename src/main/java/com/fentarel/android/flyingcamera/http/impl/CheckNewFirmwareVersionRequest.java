/*
 * Fetches the firmware update description from a configured URL and turns its XML into a map of
 * UpdateInfo objects keyed by each firmware element's name attribute. No request body is built,
 * because createRequestBody only logs. parseResponse reads the inherited responseContent and
 * starts a new UpdateInfo at each firmware start tag. The nested camera, esc and flyingcontrol
 * tags then fill in their versions, and the entry is stored at the matching end tag. Callers read
 * the result through getUpdateInfos after parsing.
 */
package com.fentarel.android.flyingcamera.http.impl;

import android.util.Xml;

import com.fentarel.android.flyingcamera.entity.UpdateInfo;
import com.fentarel.android.flyingcamera.http.BaseHttpRequest;
import com.fentarel.android.sdk.LogX;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckNewFirmwareVersionRequest extends BaseHttpRequest {
	
	/**
	 * Stays null until parsing reaches the start of the document.
	 */
	private Map<String, UpdateInfo> updateInfos = null;

	@Override
	public String getUrl() {
		return com.fentarel.android.sdk.AppConfig.FIRMWARE_URL;
	}

	@Override
	public void createRequestBody() throws XmlPullParserException, IOException {
		LogX.i("test_send","current request is : "+this.getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws XmlPullParserException, IOException {
		LogX.i("test_receive", responseContent);
		UpdateInfo updateInfo = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(responseContent));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// A fresh map is made for each parse, so results from an earlier response are
				// dropped.
				updateInfos = new HashMap<String, UpdateInfo>();
				break;
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("firmware".equalsIgnoreCase(nodeName)) {
					updateInfo = new UpdateInfo();
					String type = parser.getAttributeValue(null,"name");
					String version = parser.getAttributeValue(null,"version");
					String serverPath = parser.getAttributeValue(null,"ServerPath");
					// Takes the text after the last slash, so "a/b/fw.bin" gives "fw.bin"; with no
					// slash, lastIndexOf returns -1 and the whole path is kept.
					String fileName = serverPath.substring(serverPath.lastIndexOf("/")+1);
					String forced = parser.getAttributeValue(null,"forced");
					
					updateInfo.setFirmwareType(type);
					updateInfo.setFirmwareVersion(version);
					updateInfo.setFirmwareServerPath(serverPath);
					updateInfo.setFirmwareFileName(fileName);
					updateInfo.setForced(forced);
					
				}
				if ("camera".equalsIgnoreCase(nodeName)) {
					// Reads the first attribute by position, whatever its name, and writes it onto
					// the UpdateInfo of the enclosing firmware element.
					String version = parser.getAttributeValue(0);
					updateInfo.setCameraVersion(version);
					
				}
				if ("esc".equalsIgnoreCase(nodeName)) {
					String version = parser.getAttributeValue(0);
					updateInfo.setEscVersion(version);
					
				}				
				if ("flyingcontrol".equalsIgnoreCase(nodeName)) {
					String version = parser.getAttributeValue(0);
					updateInfo.setAutopilotVersion(version);
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if ("firmware".equalsIgnoreCase(nodeName)) {
					// An entry with the same name replaces the earlier one.
					updateInfos.put(updateInfo.getFirmwareType(), updateInfo);
				}
					break;
			}
			eventType = parser.next();
		}
		// Set only after the whole document has been parsed; a parser exception propagates and
		// leaves it unchanged.
		resultCode = 0;
	}
	
	public Map<String, UpdateInfo> getUpdateInfos() {
		return updateInfos;
	}
}
