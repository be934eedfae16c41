/*
 * Static helpers for screen sizes, colors, drawables and bitmaps, mostly fed by settings values.
 * Sizes go through convertDpToPixel with the display density, and the color helpers feed the
 * drawable helpers; for example, pressed states use getDarkenColor. The one piece of shared state
 * is the system UI visibility LiveData. The listener that followSystemUIVisibility installs on
 * each window writes it, and getSystemUIVisibility exposes it. Most bitmap helpers draw the source
 * into a new bitmap of the same size through a Paint with a filter, leaving the source untouched.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class UiUtils {

	private static final String TAG = UiUtils.class.getSimpleName();
	/**
	 * Subtracted in getScreenDimensionsMinusStatusBarHeight; at density 3, 56 dp is 168 px.
	 */
	private static final int TAB_BAR_HEIGHT_DP = 56;
	/**
	 * Used both ways: getDarkenColor keeps 80% of each channel, while lighten moves each channel
	 * 20% of the way toward 255.
	 */
	private static final float DARKEN_FACTOR = 0.8f;

	/**
	 * Shared by every window hooked through followSystemUIVisibility; it holds no value until the
	 * first change is reported.
	 */
	private static final MutableLiveData<Integer> sSystemUIVisibility = new MutableLiveData<Integer>();

	// ######## Screen ########

	public static Point getScreenDimensions(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels from the display metrics, so width and height swap when the orientation changes.
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static int getScreenWidth(Context context) {
		return getScreenDimensions(context).x;
	}

	public static int getScreenHeight(Context context) {
		return getScreenDimensions(context).y;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when there is no such dimension, which gives a height of 0
		// instead of an exception.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Height left under the status bar, without the tab bar and/or the section's navbar when asked
	 */
	public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean minusTabBar, boolean minusNavbar, String sectionId) {
		// Example: a 2400 px screen with a 96 px status bar, at density 3 with minusTabBar, gives
		// 2400 - 96 - 168 = 2136, less the section's navbar height when minusNavbar is set.
		int height = getScreenHeight(context) - getStatusBarHeight(context);
		if (minusTabBar) {
			height -= convertDpToPixel(TAB_BAR_HEIGHT_DP, context);
		}
		if (minusNavbar) {
			height -= NavbarUtils.getNavbarHeight(sectionId);
		}
		return height;
	}

	public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean minusTabBar, boolean minusNavbar, String sectionId) {
		// Gives the same result as getScreenDimensionsMinusStatusBarHeight for the same arguments;
		// the tab bar is removed only when minusTabBar is true.
		return getScreenDimensionsMinusStatusBarHeight(context, minusTabBar, minusNavbar, sectionId);
	}

	/**
	 * Last system UI visibility (status and navigation bars) seen by the app's windows
	 */
	public static LiveData<Integer> getSystemUIVisibility() {
		return sSystemUIVisibility;
	}

	/**
	 * Reports the system UI visibility changes of the activity's window to getSystemUIVisibility()
	 */
	public static void followSystemUIVisibility(Activity activity) {
		// Replaces any listener already on the decor view. The method reference passes the
		// visibility flags to setValue, which LiveData only accepts on the main thread.
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(sSystemUIVisibility::setValue);
	}

	/**
	 * Settings images exist in 3x for screens of very high density
	 */
	public static boolean useImages3x() {
		// DENSITY_XXHIGH is 480 dpi, so a 420 dpi screen gets false.
		return GBApplication.getAppResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}

	public static int convertDpToPixel(float dp) {
		return convertDpToPixel(dp, GBApplication.getAppContext());
	}

	public static int convertDpToPixel(float dp, Context context) {
		// Rounded, not truncated: 10 dp at density 2.625 is 26.25, giving 26, and 1 dp gives 3.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float convertPixelsToDp(float px) {
		return convertPixelsToDp(px, GBApplication.getAppContext());
	}

	public static float convertPixelsToDp(float px, Context context) {
		// Not rounded, unlike the dp-to-pixel direction: 27 px at density 2.625 gives about 10.29
		// dp.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so the keyboard is left as it
		// is.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Clears the list's own decoration (divider, selector, padding) so that the app's settings style it
	 */
	public static void reinitListView(ListView listView) {
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// A transparent selector means rows show no platform highlight when touched.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setPadding(0, 0, 0, 0);
		listView.setClipToPadding(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public static void reinitRecyclerView(RecyclerView recyclerView) {
		recyclerView.setPadding(0, 0, 0, 0);
		recyclerView.setClipToPadding(false);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	// ######## Colors ########

	/**
	 * The color with the given opacity (0 to 1) as its alpha
	 */
	public static int addOpacity(int color, float opacity) {
		// Opacity is clamped to 0..1 and then scaled: 0.5 gives round(127.5) = 128, alpha 0x80.
		// The mask keeps the RGB and drops the color's own alpha, so 1.5 acts as 1 and -1 as 0.
		int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
		return (color & 0x00ffffff) | (alpha << 24);
	}

	/**
	 * The color ("#RRGGBB") with the given opacity in percent
	 */
	public static int addOpacity(String color, int opacityPercent) {
		// The percent becomes a fraction: 50 gives 0.5, so alpha 128. Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		return addOpacity(Color.parseColor(Utils.getFinalColorString(color)), opacityPercent / 100f);
	}

	public static Drawable addOpacity(Drawable drawable, float opacity) {
		// mutate keeps this alpha off other drawables sharing the same constant state; 0.5 gives
		// setAlpha(128).
		Drawable result = drawable.mutate();
		result.setAlpha(Math.round(opacity * 255));
		return result;
	}

	public static String colorForCss(int color) {
		// Locale.US keeps a dot as the decimal separator, as CSS requires; alpha 128 prints as
		// 0.50.
		return String.format(Locale.US, "rgba(%d, %d, %d, %.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
	}

	public static String borderTypeForCss(String separatorType) {
		// Enum.valueOf on the upper-cased name: "dotted" becomes DOTTED, and an unknown name
		// throws IllegalArgumentException.
		return borderTypeForCss(SettingsConstants.SeparatorType.valueOf(separatorType.toUpperCase(Locale.US)));
	}

	public static String borderTypeForCss(SettingsConstants.SeparatorType separatorType) {
		switch (separatorType) {
			case NONE:
				return "none";
			case DOTTED:
				return "dotted";
			case DASHED:
				return "dashed";
			// Any other separator type gets a solid border.
			default:
				return "solid";
		}
	}

	public static int getDarkenColor(int color) {
		// Alpha is kept, and each channel is multiplied by 0.8 and rounded: 200 becomes 160, 255
		// becomes 204.
		return Color.argb(Color.alpha(color), Math.round(Color.red(color) * DARKEN_FACTOR), Math.round(Color.green(color) * DARKEN_FACTOR),
				Math.round(Color.blue(color) * DARKEN_FACTOR));
	}

	public static int getLightenColor(int color) {
		return Color.argb(Color.alpha(color), lighten(Color.red(color)), lighten(Color.green(color)), lighten(Color.blue(color)));
	}

	private static int lighten(int component) {
		// Moves a channel 20% of the way toward 255: 100 becomes 100 + 155 × 0.2 = 131, and 255
		// stays 255.
		return Math.round(component + (255 - component) * (1 - DARKEN_FACTOR));
	}

	// ######## Drawables ########

	public static GradientDrawable createOvalBackground(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		return drawable;
	}

	public static GradientDrawable createOvalBackground(int color, int borderColor) {
		GradientDrawable drawable = createOvalBackground(color);
		// The 1 dp border uses the application context's density.
		drawable.setStroke(convertDpToPixel(1), borderColor);
		return drawable;
	}

	public static GradientDrawable createRectangleBackground(int color, int cornerRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(cornerRadius);
		drawable.setColor(color);
		return drawable;
	}

	/**
	 * Rounded rectangle with a border; a thick border when highlighted
	 */
	public static GradientDrawable createRoundedBackground(int color, int borderColor, boolean highlighted) {
		GradientDrawable drawable = createRectangleBackground(color, convertDpToPixel(5));
		// The corner radius is 5 dp either way; the border doubles from 1 to 2 dp when
		// highlighted.
		drawable.setStroke(convertDpToPixel(highlighted ? 2 : 1), borderColor);
		return drawable;
	}

	/**
	 * The color, darker while pressed; rounded corners when asked
	 */
	public static StateListDrawable createButtonBackgroundWithPressedState(int color, boolean rounded) {
		int radius = rounded ? convertDpToPixel(5) : 0;
		StateListDrawable states = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, and the empty set matches
		// every state, so the pressed entry must be added first.
		states.addState(new int[] { android.R.attr.state_pressed }, createRectangleBackground(getDarkenColor(color), radius));
		states.addState(new int[] {}, createRectangleBackground(color, radius));
		return states;
	}

	public static Drawable createColoredDrawable(Drawable drawable, int color) {
		// mutate keeps the filter off drawables that share this one's constant state.
		Drawable colored = drawable.mutate();
		colored.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return colored;
	}

	public static StateListDrawable createIconDrawableColorWithPressedState(Drawable icon, int color) {
		StateListDrawable states = new StateListDrawable();
		// Each state gets its own instance from the constant state, so the two color filters stay
		// apart. SRC_IN keeps the icon's outline and paints it in the color; the pressed entry
		// comes first for the same reason as in the button background.
		states.addState(new int[] { android.R.attr.state_pressed }, createColoredDrawable(icon.getConstantState().newDrawable(), getDarkenColor(color)));
		states.addState(new int[] {}, createColoredDrawable(icon.getConstantState().newDrawable(), color));
		return states;
	}

	public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
		// A disabled gradient falls back to a plain drawable of the color.
		return gradient.isEnabled() ? gradient.generateDrawable() : new ColorDrawable(color);
	}

	/**
	 * Shape of a button style, to be colored by the caller
	 */
	public static GradientDrawable generateShape(Context context, SettingsConstants.ButtonStyle style) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// Only SQUARE_ROUNDED_NORMAL gets corners (5 dp); any other style stays a square-cornered
		// rectangle.
		if (style == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL) {
			drawable.setCornerRadius(convertDpToPixel(5, context));
		}
		return drawable;
	}

	/**
	 * Line drawable of a list separator
	 */
	public static Drawable getListSeparator(Context context, SettingsConstants.SeparatorType separatorType, int color) {
		GradientDrawable line = new GradientDrawable();
		line.setShape(GradientDrawable.LINE);
		// The 1 dp width also sets the dash lengths: dotted draws a dash one width long with a gap
		// of two widths, and dashed draws four with a gap of two. At density 3 that is 3 px dots
		// every 6 px. NONE keeps a line drawable but strokes it transparent.
		int width = convertDpToPixel(1, context);
		switch (separatorType) {
			case NONE:
				line.setStroke(width, Color.TRANSPARENT);
				break;
			case DOTTED:
				line.setStroke(width, color, width, width * 2);
				break;
			case DASHED:
				line.setStroke(width, color, width * 4, width * 2);
				break;
			default:
				line.setStroke(width, color);
		}
		return line;
	}

	public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
		Resources res = GBApplication.getAppResources();
		byte[] chunk = bitmap.getNinePatchChunk();
		// A bitmap decoded from a nine-patch image carries a chunk; without a valid chunk it is
		// wrapped as a plain BitmapDrawable.
		Drawable drawable = (chunk != null && NinePatch.isNinePatchChunk(chunk))
				? new NinePatchDrawable(res, bitmap, chunk, new Rect(), null)
				: new BitmapDrawable(res, bitmap);
		// SRC_IN keeps the image's alpha and gives each visible pixel the color.
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawable;
	}

	/**
	 * Darkens the view's background (0: no effect, 1: gradient from the bottom, 2: whole view) so that a text stands out over an image
	 */
	public static void generateEffectImageOverlay(int effect, View view) {
		switch (effect) {
			case 1:
				// Black at alpha 179 (0.7 × 255, rounded) at the bottom, fading to transparent at
				// the top.
				view.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
						new int[] { addOpacity(Color.BLACK, 0.7f), Color.TRANSPARENT }));
				break;
			case 2:
				// Black at alpha 102 (0.4 × 255) over the whole view.
				view.setBackground(new ColorDrawable(addOpacity(Color.BLACK, 0.4f)));
				break;
			default:
				// Any other effect value, 0 included, removes the background.
				view.setBackground(null);
		}
	}

	public static void generateEffectImageOverlay(String effect, View view) {
		// A string that Utils.isStringValid rejects maps to 0 and clears the background; otherwise
		// the enum's int picks the case above, and an unknown name throws from valueOf.
		generateEffectImageOverlay(Utils.isStringValid(effect)
				? SettingsConstants.EffectImage.valueOf(effect.toUpperCase(Locale.US)).getIntImageEffect() : 0, view);
	}

	// ######## Bitmaps ########

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable gives back its own bitmap, not a copy, so drawing on the result also
		// changes the drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a ColorDrawable reporting -1, gets a 1×1
		// bitmap instead of an exception from createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap generateColorBitmap(int color) {
		// A single pixel of the color, which can be stretched to any size.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * The bitmap's shape painted with the color
	 */
	public static Bitmap createColoredBitmap(Bitmap source, int color) {
		// A null source gives null rather than an exception.
		if (source == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		// The filter gives each non-transparent pixel the color while keeping its alpha, so an
		// icon keeps its outline.
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * The bitmap's shape filled with the texture, or painted with the color when there is no texture
	 */
	public static Bitmap createTexturedOrColoredBitmap(Bitmap source, Bitmap texture, int color) {
		if (texture == null) {
			return createColoredBitmap(source, color);
		}
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The source is drawn first as the destination, and SRC_IN then keeps the texture only
		// where source pixels are, weighted by their alpha.
		canvas.drawBitmap(source, 0, 0, null);
		Paint paint = new Paint();
		// REPEAT tiles a texture smaller than the source instead of stretching it.
		paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
		return result;
	}

	/**
	 * The bitmap with the given alpha (0 to 255)
	 */
	public static Bitmap adjustOpacity(Bitmap source, int alpha) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// The paint alpha multiplies each pixel's own: alpha 128 gives about 128 over an opaque
		// pixel and about 64 over a pixel at 128.
		paint.setAlpha(alpha);
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * Grey, half transparent copy of the bitmap for disabled buttons
	 */
	public static Bitmap createDisabledBitmap(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every color grey; alpha 125 then draws the result at about half
		// opacity.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		paint.setAlpha(125);
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/**
	 * Scales the bitmap to fit in the given size, keeping its ratio
	 */
	public static Bitmap resizeScaledBitmap(Bitmap source, int maxWidth, int maxHeight) {
		// The smaller ratio makes both sides fit: 400×200 into 100×100 gives min(0.25, 0.5) =
		// 0.25, so 100×50. A smaller bitmap is scaled up, and Math.max keeps each side at least 1
		// pixel.
		float ratio = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
		return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * ratio)), Math.max(1, Math.round(source.getHeight() * ratio)), true);
	}

	/**
	 * Turns a photo upright according to the orientation its camera wrote in its EXIF data
	 */
	public static Bitmap imageFileRotationFix(String path, Bitmap bitmap) {
		try {
			// When the file's EXIF data cannot be read, the bitmap comes back unrotated.
			return rotate(bitmap, new ExifInterface(path));
		} catch (IOException e) {
			GBLog.w(TAG, "No EXIF data in " + path);
			return bitmap;
		}
	}

	public static Bitmap imageFileRotationFix(Uri uri, Bitmap bitmap) {
		try {
			InputStream in = GBApplication.getAppContext().getContentResolver().openInputStream(uri);
			try {
				return rotate(bitmap, new ExifInterface(in));
			} finally {
				// Closed in finally, so the stream is released even when reading the EXIF data
				// fails.
				in.close();
			}
		} catch (IOException e) {
			GBLog.w(TAG, "No EXIF data in " + uri);
			return bitmap;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
		int degrees;
		// A missing tag reads as ORIENTATION_NORMAL; normal, mirrored and unknown orientations all
		// take the default and return the same bitmap.
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new bitmap with filtering; for 90 and 270 the width and height swap, so
		// 4000×3000 becomes 3000×4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
