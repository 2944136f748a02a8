/*
 * Plain data holders for content lists. BaseListData carries the fields of one item, and the other
 * classes wrap lists of such items, or of categories, under the keys a response uses. There is no
 * logic here, and each list field starts as an empty list rather than null.
 */
package com.cyrolin.mtp.objects;

import java.util.ArrayList;

public class JsonModels {

	public static class BaseListData{

		public String added;
		public String catName;
		public String vote;
		public String catid;
		public String thumbnail;
		public String title;
		public String id;
		public String duration;
		public String userName;
		public String fileSize;
		public String downloads;
		public String downloadUrl;
		public String views;
		public String tags;
		public String userAvatar;
		public ArrayList<String> images;
		public String catId;
		public String path;

	}
	
	public static class SearchData {
		/**
		 * Groups results by kind; each of the four lists is independent and may stay empty.
		 */
		public ArrayList<BaseListData> wallpapers = new ArrayList<JsonModels.BaseListData>();
		public ArrayList<BaseListData> ringtones = new ArrayList<JsonModels.BaseListData>();
		public ArrayList<BaseListData> apps = new ArrayList<JsonModels.BaseListData>();
		public ArrayList<BaseListData> games = new ArrayList<JsonModels.BaseListData>();
	}

	public static class Wallpapers {
		public String message;
		public ArrayList<BaseListData> wallpapers = new ArrayList<JsonModels.BaseListData>();
	}
	
	public static class Ringtones {
		public ArrayList<BaseListData> ringtones = new ArrayList<JsonModels.BaseListData>();
	}
	
	public static class Apps {
		public ArrayList<BaseListData> apps = new ArrayList<JsonModels.BaseListData>();
	}
	
	public static class Games {
		public ArrayList<BaseListData> games = new ArrayList<JsonModels.BaseListData>();
	}
	
	public static class CategoryListData {
		/**
		 * CategoryData is an inner, not static, class, so creating one needs an enclosing
		 * CategoryListData instance.
		 */
		public class CategoryData {
             public String catid;
             public String catName;
		}
		public String message;
		public ArrayList<CategoryData> categories = new ArrayList<JsonModels.CategoryListData.CategoryData>();
	}
}
