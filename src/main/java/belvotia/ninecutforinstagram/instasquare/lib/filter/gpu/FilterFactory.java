/*
 * Builds GPU image filters from app assets and never lets a missing asset or failed construction
 * stop the caller. Most factory methods start from a plain ImageFilter as a fallback and replace
 * it with the specialized filter only after instantiation and asset loading succeed; otherwise
 * they print the stack trace and return the fallback. create picks one of these loaders from the
 * filter type's name prefix and wraps the result in a FilterGroup. The vignette factory differs:
 * it can return null.
 */
package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.BitmapFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.FilterGroup;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.effect.MixFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.lookup.LookupTableFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.vignette.VignetteBlurFilter;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.vignette.VignetteFilter;

import java.io.IOException;
import java.util.Locale;

public class FilterFactory {

	/**
	 * Always a FilterGroup. Its filters come from the assets named after the type (for example
	 * LOOKUP_01 from filter/lookup_01.png), through the factory methods below, so a missing asset
	 * leaves a plain ImageFilter in the group. NOFILTER and the types without a filter here give a
	 * group holding only a plain ImageFilter.
	 */
	public static ImageFilter create(Context contex, FilterType type) {
		FilterGroup group = new FilterGroup();
		// Locale.US keeps the lowercasing the same on every device locale, so Y1978 always maps to
		// "filter/y1978", and then to "filter/y1978.dat" below.
		String name = "filter/" + type.name().toLowerCase(Locale.US);
		if (type.name().startsWith("LOOKUP_")) {
			group.addFilter(createLookupFilter(contex, name + ".png"));
		} else if (type.name().startsWith("PIXEL_")) {
			group.addFilter(createFilterFromAsset(contex, name + ".jpg", MixFilter.class));
		} else if (type.name().startsWith("TONE_") || type == FilterType.Y1978 || type == FilterType.ALONE || type == FilterType.DREAM) {
			group.addFilter(createDatLookupFilter(contex, name + ".dat"));
		} else {
			group.addFilter(new ImageFilter());
		}
		return group;
	}

	/**
	 * newInstance needs an accessible no-argument constructor; if it is missing or throws, the
	 * plain ImageFilter comes back.
	 */
	public static ImageFilter createFilter(Context contex, Class<? extends BitmapFilter> filterCls) {
		ImageFilter bfilter = new ImageFilter();
		try {
			bfilter = filterCls.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bfilter;
	}

	public static ImageFilter createFilterWithBitmap(Context contex, Class<? extends BitmapFilter> filterCls, String fliterPath) {
		ImageFilter bfilter = new ImageFilter();
		try {
			BitmapFilter filter = filterCls.newInstance();
			Bitmap bitmap = BitmapUtils.decodeAsset(contex.getResources(), fliterPath);
			// A null decode returns before setBitmap, so the new filter is dropped and the caller
			// gets the plain fallback.
			if (bitmap == null) return bfilter;
			filter.setBitmap(bitmap);
			bfilter = filter;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bfilter;
	}

	public static ImageFilter createLookupFilter(Context contex, String filterPath) {
		ImageFilter bfilter = new ImageFilter();
		try {
			LookupTableFilter lfilter = new LookupTableFilter();
			// Only IOException is caught, so an unchecked exception from loadFromStream reaches
			// the caller.
			lfilter.loadFromStream(contex.getResources().getAssets().open(filterPath));
			bfilter = lfilter;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bfilter;
	}

	/**
	 * The class is compared by identity, so a subclass of either vignette filter gets a plain
	 * ImageFilter. The decoded bitmap is passed on even when it is null.
	 */
	public static ImageFilter createVignetteFilter(Context contex, String path, PointF vignetteCenter, float vignetteStart, float vignetteEnd, Class<? extends BitmapFilter> filterCls) {
		Bitmap bitmap = BitmapUtils.decodeAsset(contex.getResources(), path);
		try {
			if (filterCls == VignetteBlurFilter.class) {
				VignetteBlurFilter vigBlur = new VignetteBlurFilter(vignetteCenter, vignetteStart, vignetteEnd);
				vigBlur.setBitmap(bitmap) ;
				return vigBlur;
			}
			if (filterCls == VignetteFilter.class) {
				VignetteFilter vignetteFilter = new VignetteFilter(vignetteCenter, vignetteStart, vignetteEnd);
				vignetteFilter.setBitmap(bitmap);
				return vignetteFilter;
			}
			// An exception inside the try ends at the return of null below. Exceptions from
			// decodeAsset, which runs before the try, reach the caller.
			return new ImageFilter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ImageFilter createFilterFromAsset(Context contex, String path, Class<? extends BitmapFilter> filterCls) {
		ImageFilter bfilter = new ImageFilter();
		try {
			BitmapFilter filter = filterCls.newInstance();
			Bitmap bitmap = BitmapUtils.decodeAsset(contex.getResources(), path);
			// Same null guard as createFilterWithBitmap, which behaves identically.
			if (bitmap == null) return bfilter;
			filter.setBitmap(bitmap);
			bfilter = filter;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bfilter;
	}


	public static ImageFilter createDatLookupFilter(Context contex, String fliterPath) {
		ImageFilter bfilter = new ImageFilter();
		try {
			LookupTableFilter filter = new LookupTableFilter();
			filter.loadDatFromStream(contex.getResources().getAssets().open(fliterPath));
			// The file type is set only after loadDatFromStream returns, so a failed load never
			// yields a filter marked as dat.
			filter.setFileType("dat");
			bfilter = filter;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bfilter;
	}

}
