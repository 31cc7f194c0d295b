/*
 * Builds a three-level tag tree from the TREE strings the first time it is requested, then answers
 * lookups by parent name. The constructor parses each line into tags of levels 1 to 3 and records
 * each tag's parent name. firstTagsList keeps the level-1 tags in TREE order, and allTags holds
 * every tag in that same order for getSubList to scan. Image addresses are computed during
 * construction, so they use the server URL set at that moment.
 */
package com.b5m.sejie.model.tags;

import com.b5m.sejie.api.base.DefaultB5MClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag tree that ships with the app: first-level tags (the explorer grid and the menu), their
 * sub-tags (rows of the top filter) and theirs (the filter's buttons). Names are unique, so a tag
 * is found by name. Level 1 and 2 tags have an image on the server: {base}img/&lt;name&gt;.png.
 */
public class ImageTagsManager {

	// level1: sub / subsub, subsub; sub / subsub, ...
	private static final String[] TREE = {
		"女装: 上衣 / T恤, 衬衫, 毛衣; 裙子 / 连衣裙, 半身裙; 女裤 / 牛仔裤, 休闲裤",
		"男装: 外套 / 夹克, 风衣; 男士衬衫 / 长袖衬衫, 短袖衬衫; 男裤 / 西裤, 运动裤",
		"鞋包: 女鞋 / 高跟鞋, 平底鞋; 男鞋 / 皮鞋, 运动鞋; 包包 / 双肩包, 手提包",
		"配饰: 首饰 / 项链, 耳环; 手表 / 机械表, 石英表",
		"家居: 家具 / 沙发, 餐桌; 家纺 / 床品, 抱枕",
		"美妆: 护肤 / 面霜, 面膜; 彩妆 / 口红, 眼影",
	};

	private static ImageTagsManager instance;

	public List<TagsItem> firstTagsList = new ArrayList<TagsItem>();
	private List<TagsItem> allTags = new ArrayList<TagsItem>();

	/**
	 * Synchronized so that two threads cannot each build a tree on first use.
	 */
	public static synchronized ImageTagsManager sharedInstance() {
		if (instance == null) {
			instance = new ImageTagsManager();
		}
		return instance;
	}

	private ImageTagsManager() {
		for (String line : TREE) {
			// The limit of 2 splits at the first colon only. The remainder holds groups separated
			// by ";", each written as "parent / child, child".
			String[] top = line.split(":", 2);
			String first = top[0].trim();
			firstTagsList.add(addTag(first, 1, null));
			for (String group : top[1].split(";")) {
				String[] sub = group.split("/");
				String second = sub[0].trim();
				addTag(second, 2, first);
				for (String third : sub[1].split(",")) {
					// Each part is trimmed because the TREE lines put spaces around every
					// separator.
					addTag(third.trim(), 3, second);
				}
			}
		}
	}

	private TagsItem addTag(String name, int level, String superTag) {
		TagsItem item = new TagsItem();
		item.tagName = name;
		item.level = level;
		item.superTag = superTag;
		if (level < 3) {
			try {
				// The name is URL-encoded as UTF-8, so Chinese names become percent escapes in the
				// path.
				item.imageUrl = DefaultB5MClient.getServerURL() + "img/" + URLEncoder.encode(name, "UTF-8") + ".png";
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		allTags.add(item);
		return item;
	}

	/** The first-level names, as maps with key "name" (for a SimpleAdapter). */
	public List<Map<String, String>> getTagsNameList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (TagsItem item : firstTagsList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", item.tagName);
			list.add(map);
		}
		return list;
	}

	/**
	 * The children of the level-`level` tag named parent: getSubList(1, "女装") gives its
	 * sub-tags, getSubList(2, "上衣") theirs. Empty for an unknown parent.
	 */
	public List<TagsItem> getSubList(int level, String parent) {
		List<TagsItem> list = new ArrayList<TagsItem>();
		for (TagsItem item : allTags) {
			// Matches by parent name among the tags one level below. Example: getSubList(2, "上衣")
			// returns T恤, 衬衫 and 毛衣, in TREE order.
			if (item.level == level + 1 && item.superTag.equals(parent)) {
				list.add(item);
			}
		}
		return list;
	}
}
