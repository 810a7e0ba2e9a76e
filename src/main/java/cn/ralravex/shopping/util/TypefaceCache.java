/*
 * Loads typefaces from app assets by path and keeps them in a static map, so each path is read
 * from assets only once. Lookups use the application context captured by the first getInstance
 * call.
 */
package cn.ralravex.shopping.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

	private static TypefaceCache instance;
	private static final HashMap<String, Typeface> typefaceMap = new HashMap<String, Typeface>();
	private Context context;

	public static TypefaceCache getInstance(Context context) {
		if (TypefaceCache.instance == null) {
			TypefaceCache.instance = new TypefaceCache(context);
		}
		return TypefaceCache.instance;
	}

	private TypefaceCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public Typeface loadTypeface(String path) {
		Typeface typeface = null;
		// A null path returns null without touching the map.
		if (path == null) {
			typeface = null;
		} else {
			typeface = typefaceMap.get(path);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(),
							path);
				} catch (Exception ex) {
				}
				// Only successful loads are stored, so a path that failed is tried again on the
				// next call.
				if (typeface != null) {
					typefaceMap.put(path, typeface);
				}
			}
		}
		return typeface;

	}
}
