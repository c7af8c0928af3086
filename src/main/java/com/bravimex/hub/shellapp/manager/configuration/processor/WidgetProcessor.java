/*
 * Handles the "widget" configuration. The "update" value decides whether anything changes, and the
 * "xml" text must hash to the given "md5" before use. The XML is then parsed into categories with
 * nested widgets, the stored category and widget tables are replaced in one ActiveAndroid
 * transaction, and an update flag and the new MD5 are saved. `WidgetManager` is marked
 * synchronized either when "update" is "0" or after a successful rebuild.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.widget.WidgetCategoryManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WidgetProcessor extends BaseProcessor {

	private WidgetManager widgetManager;

	public WidgetProcessor() {
		widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
	}

	@Override
	public void process(Map<String, String> map) throws ApiException {
		super.process(map);
		String update = map.get("update");
		String md5 = map.get("md5");
		// A missing or empty "update" value fails with code "100".
		if (TextUtils.isEmpty(update)) {
			throw new ApiException("100", "获取配置失败！");
		} else if (update.equals("0")) {
			widgetManager.setSynchronized(true);
			return;
		} else {
			// Every exception in this block, including the code "100" one for empty xml, is caught
			// below and rethrown as code "99998".
			try {
				String xml = map.get("xml");
				if (TextUtils.isEmpty(xml)) {
					throw new ApiException("100", "获取配置失败！");
				}
				String xmlMd5 =  ComponentEngine.getInstance().getComponent(MD5Util.class).generateMD5(xml);
				// On an MD5 mismatch nothing is stored, no error is raised, and the synchronized
				// flag keeps its current value.
				if (!TextUtils.isEmpty(xml) && xmlMd5.equals(md5)) {
					processData(xml.getBytes("utf-8"));
					// Saved only after `processData` returns. A failed parse keeps the old MD5,
					// which is then sent again as `widgetMD5` on the next request.
					saveWidgetMd5(md5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new ApiException("99998","解析出错！");
			}
		}
	}

	protected void processData(byte[] data) throws ApiException {
		try {
			ByteArrayInputStream input = new ByteArrayInputStream(data);

			SAXBuilder saxBuilder = new SAXBuilder();
			// 不解析外部实体
			saxBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = saxBuilder.build(input);

			Element root = document.getRootElement();
			List<WidgetCategory> categories = new ArrayList<WidgetCategory>();

			// Each child of the root is read as a category that must contain a "widgets" child. If
			// it is absent, `getChild` returns null and the resulting exception becomes code
			// "99998".
			List<Element> categoryNodes = root.getChildren();
			for (int i = 0; i < categoryNodes.size(); i++) {
				Element categoryNode = categoryNodes.get(i);
				WidgetCategory category = bindCategory(categoryNode);

				Element widgetsNode = categoryNode.getChild("widgets");
				List<Element> widgetNodes = widgetsNode.getChildren();
				for (int j = 0; j < widgetNodes.size(); j++) {
					Element widgetNode = widgetNodes.get(j);
					Widget widget = bindWidget(widgetNode);
					widget.setWidgetCategory(category.getIdentifier());
					category.getWidgets().add(widget);
				}

				categories.add(category);
			}

			// 更新数据到数据库
			updateData(categories);
			// 标记插件数据已更新
			ComponentEngine.getInstance().getComponent(SharePrefUtil.class).saveStringValue("widget_update_flag", "1");
		} catch (Exception e) {
			throw new ApiException("99998", e.getMessage());
		}
	}

	/**
	 * The clean() calls run before beginTransaction, so they are outside it. A save failure is
	 * printed and rethrown, and synchronized is set to true only when the update succeeds.
	 */
	private void updateData(List<WidgetCategory> categories) {
		try {
			ComponentEngine.getInstance().getComponent(WidgetCategoryManager.class).clean();
			widgetManager.clean();

			ActiveAndroid.beginTransaction();

			for (int i = 0; i < categories.size(); i++) {
				WidgetCategory category = categories.get(i);
				category.save();

				for (Widget widget : category.getWidgets()) {
					widget.setWidgetCategory(category.getIdentifier());
					widget.save();
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Runs on both paths; the saves commit only if `setTransactionSuccessful` was reached.
			ActiveAndroid.endTransaction();
		}
		widgetManager.setSynchronized(true);
	}

	private WidgetCategory bindCategory(Element xml) {
		WidgetCategory category = new WidgetCategory();
		category.setIdentifier(xml.getChildText("identifier"));
		category.setName(xml.getChildText("name"));
		category.setDesc(xml.getChildText("description"));
		category.setWidgets(new ArrayList<Widget>());
		return category;
	}

	private Widget bindWidget(Element xml) {
		Widget widget = new Widget();
		widget.setIdentifier(xml.getChildText("identifier"));
		widget.setBaseIconUrl(xml.getChildText("baseIconUrl"));
		widget.setIcon(xml.getChildText("icon"));
		widget.setIcon2x(xml.getChildText("icon2x"));
		widget.setSicon(xml.getChildText("sicon"));
		widget.setSicon2x(xml.getChildText("sicon2x"));
		widget.setName(xml.getChildText("name"));
		widget.setType(xml.getChildText("type"));
		widget.setDesc(xml.getChildText("description"));
		widget.setScheme(xml.getChildText("scheme"));
		widget.setUrl(xml.getChildText("url"));
		widget.setDstTypeCode(xml.getChildText("dstTypeCode"));
		calculateWidthAndHeight(widget, xml);
		calculateSortIndex(widget, xml);
		return widget;
	}

	/**
	 * Width is 2 only when the attribute is exactly "AHWidgetContentType2X1"; a missing or
	 * different value gives 1, so the widget is 1x1.
	 */
	private void calculateWidthAndHeight(Widget widget, Element xml) {
		int width = 1;
		String widgetContentType = xml
				.getAttributeValue("widgetContentType");
		if (widgetContentType != null && widgetContentType.equals("AHWidgetContentType2X1")) {
			width = 2;
		}
		
		// 自定义插件的高都为1
		int height = 1;

		widget.setHeight(height);
		widget.setWidth(width);
	}

	/**
	 * Without a sortIndex child, type "app" gets 1000 and any other type gets 500;
	 * "<sortIndex>20</sortIndex>" gives 20. Non-numeric text, or a null type with no sortIndex,
	 * throws, and `processData` reports it as code "99998".
	 */
	private void calculateSortIndex(Widget widget, Element xml) {
		String sortIndex = xml.getChildText("sortIndex");
		if (sortIndex == null) {
			if (widget.getType().equals("app")) {
				widget.setSortIndex(1000);
			} else {
				widget.setSortIndex(500);
			}
		} else {
			widget.setSortIndex(Integer.parseInt(sortIndex));
		}
	}

	/**
	 * Returns true when no MD5 is stored or the stored one differs from the argument.
	 */
	private boolean isNeedUpdate(String md5) {
		String currentMd5 =  ComponentEngine.getInstance().getComponent(SharePrefUtil.class).getStringValue("widget_md5");
		return !(currentMd5 != null && currentMd5.equals(md5));
	}

	/**
	 * Stored under "widget_md5", the key `ConfigurationManager` reads for its request.
	 */
	private void saveWidgetMd5(String md5) {
		 ComponentEngine.getInstance().getComponent(SharePrefUtil.class).saveStringValue("widget_md5", md5);
	}

	@Override
	public String supportedConfigurationName() {
		return "widget";
	}
}
