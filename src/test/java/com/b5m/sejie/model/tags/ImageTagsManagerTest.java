/*
 * Checks the tag tree held by the ImageTagsManager singleton. The menu rows and the explorer grid
 * both read its first-level list. getSubList returns a tag's children only when it is asked at
 * that tag's own level; in every other case it returns an empty list, never null.
 */
package com.b5m.sejie.model.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.api.base.DefaultB5MClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The tag tree behind the menu's tag rows, the explorer grid and the sub-tag filter. */
public class ImageTagsManagerTest extends AppTestBase {

	/**
	 * sharedInstance gives one tree for every test, and these tests only read from it.
	 */
	private final ImageTagsManager tags = ImageTagsManager.sharedInstance();

	/** The menu's rows ("name") follow the grid's order, firstTagsList, one per first-level tag. */
	@Test
	public void firstLevelNames() {
		List<Map<String, String>> names = tags.getTagsNameList();
		assertEquals(Arrays.asList("女装", "男装", "鞋包", "配饰", "家居", "美妆"), names(tags.firstTagsList));
		assertEquals(tags.firstTagsList.size(), names.size());
		for (int i = 0; i < names.size(); i++) {
			assertEquals(tags.firstTagsList.get(i).tagName, names.get(i).get("name"));
			assertEquals(1, tags.firstTagsList.get(i).level);
		}
	}

	/** Filter rows are a first-level tag's children, their buttons the children's children. */
	@Test
	public void subLists() throws Exception {
		List<TagsItem> rows = tags.getSubList(1, "女装");
		assertEquals(Arrays.asList("上衣", "裙子", "女裤"), names(rows));
		for (TagsItem row : rows) {
			assertEquals(2, row.level);
			assertEquals("女装", row.superTag);
			// Level-2 tags carry an image URL made of the server base, img/, and the URL-encoded
			// name plus .png. Level-3 tags have none, as checked below.
			assertEquals(DefaultB5MClient.getServerURL() + "img/" + URLEncoder.encode(row.tagName, "UTF-8") + ".png", row.imageUrl);
		}
		List<TagsItem> buttons = tags.getSubList(2, "上衣");
		assertEquals(Arrays.asList("T恤", "衬衫", "毛衣"), names(buttons));
		assertEquals(3, buttons.get(0).level);
		assertNull(buttons.get(0).imageUrl);
		assertEquals(Arrays.asList("外套", "男士衬衫", "男裤"), names(tags.getSubList(1, "男装")));

		// unknown parent, a leaf, or a parent asked at the wrong level: no children
		assertTrue(tags.getSubList(1, "无此标签").isEmpty());
		assertTrue(tags.getSubList(3, "T恤").isEmpty());
		// The first argument must be the parent's own level. T恤 is level 3, 女装 level 1 and 上衣
		// level 2, so asking at any other level finds no parent.
		assertTrue(tags.getSubList(2, "T恤").isEmpty());
		assertTrue(tags.getSubList(2, "女装").isEmpty());
		assertTrue(tags.getSubList(1, "上衣").isEmpty());
	}

	/**
	 * Tag names in list order, so whole lists can be compared in one assertion.
	 */
	private static List<String> names(List<TagsItem> items) {
		List<String> names = new ArrayList<String>();
		for (TagsItem item : items)
			names.add(item.tagName);
		return names;
	}
}
