package com.velsatra.hongyi.hb.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * ClassName:MainBitmapObjectMap
 * 文件描述: 图片缓存
 */
public class MainBitmapObjectMap 
{
	/**
	 * Plain HashMap with no locking.
	 */
	public static final Map<String, SoftReference<Bitmap>> bitmapHashMap = new HashMap<String, SoftReference<Bitmap>>();
	
	public static void putBitmap(String key, SoftReference<Bitmap> bitmap)
	{
		// More than 20 keys drops every cached entry, without recycling the bitmaps, before the
		// insert, so at most 21 entries are ever held.
		if(bitmapHashMap.keySet().size() > 20)
			bitmapHashMap.clear();
		bitmapHashMap.put(key, bitmap);
	}
	
	public static SoftReference<Bitmap> getBitmap(String key)
	{
		return bitmapHashMap.get(key);
		
	}
	/**
	 * Recycles bitmaps that callers may still be holding.
	 */
	public static void clear()
	{
		Collection<SoftReference<Bitmap>> values = bitmapHashMap.values();
		for(SoftReference<Bitmap> softReference : values)
		{
			if(softReference != null)
			{
				Bitmap bitmap = softReference.get();
				if(bitmap != null)
					bitmap.recycle();
			}
		}
		bitmapHashMap.clear();
	}
}
