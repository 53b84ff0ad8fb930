// Stand-in for a class the SDK 35 host jar lacks: Robolectric's wallpaper shadow names it in its
// methods, and without it WallpaperManager cannot load under Robolectric at all.
package android.app.wallpaper;

public final class WallpaperDescription {
}
