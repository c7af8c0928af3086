/*
 * Loads the jsRequestConfig.xml asset into a static map from command name to a Command holding a
 * class name and a function name. Each child of the root element gives one entry. CRM_MainActivity
 * calls initConfigData when it is created.
 */
package com.bravimex.hub.crm.phone;

import android.content.Context;

import com.bravimex.hub.crm.phone.entity.Command;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class BravimexApplication {
	/**
	 * Shared static lookup; it is cleared and refilled on each initConfigData call.
	 */
	public static final Map<String, Command> commandMapList = new HashMap<String, Command>();
	/**
	 * Passed to CRM_MainActivity.setMinHeapSize as the target heap utilization.
	 */
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;

	
	public static void initConfigData(Context mContext) {
		try {
			commandMapList.clear();
			InputStream in = mContext.getAssets().open("jsRequestConfig.xml");
			SAXBuilder builder = new SAXBuilder();
			Document doc;
			try {
				doc = builder.build(in);
			} finally {
				// Closed in finally so the stream is released even when parsing fails.
				in.close();
			}
			Element rootElem = doc.getRootElement();

			List<Element> children = rootElem.getChildren();
			for (Element e : children) {
				Command command = new Command();
				String key = e.getAttributeValue("name");
				command.setName(key);
				command.setClassName(e.getChildText("class"));
				command.setFunctionName(e.getChildText("function"));

				// When a name repeats, the first element keeps the entry and later ones are
				// dropped.
				if (!commandMapList.containsKey(key)) {
					commandMapList.put(key, command);
				}
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
