/*
 * A skin picker screen that lets the user theme the music player with a flat color, one of the
 * bundled gradient backgrounds, or an image from the gallery that is cropped and blurred, plus an
 * accent color. onCreate fills two horizontal lists, theme options through ThemeColorAdapter and
 * accent colors through ColorAdapter, and their click callbacks redraw the preview with
 * createThemeDrawable and write preferences and the theme engine config at once. The image path
 * runs from the gallery pick (request 1001) to UCrop, then onActivityResult, then
 * BackgroundBlurTask, which updates the preview and lets Palette store a bottom sheet color. The
 * ok button writes any settings still pending, saves the blurred drawable and finishes.
 * selectedColor, backgroundDrawable, imageUri and shouldPersistTheme carry state between these
 * steps.
 */
package mp3.musicplayer.audioplayer.playerthemeColor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.yalantis.ucrop.UCrop;

import lib.themes.engine.ThemeColors;
import lib.themes.engine.ThemeEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.mattak.aspect_ratio_layout.LinearLayout;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.ArtworkLoader;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;

/**
 * The activity passes itself as the listener to both adapters, so theme rows arrive in
 * onThemeSelected and accent rows in onColorSelected.
 */
public class SkinActivity extends AppCompatActivity implements ThemeColorAdapter.ThemeSelectionListener, ColorAdapter.ColorSelectListener {
    /**
     * These entries feed buildAccentColorItems, so their order is the accent row's display
     * order.
     */
    public static final int[] accentColors = new int[]{
            Color.parseColor("#ffb701"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#F44336"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#673AB7"),
            Color.parseColor("#3F51B5"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#009688"),
            Color.parseColor("#4CAF50"),
    };
    /**
     * Each entry becomes one code 1 flat-color row in buildThemeItems, in this order, after the
     * seven bundled backgrounds.
     */
    public static final int[] themeColors = new int[]{
            Color.parseColor("#F44336"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#673AB7"),
            Color.parseColor("#3F51B5"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#009688"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#8BC34A"),
    };
    public RecyclerView colorRecyclerView;
    public RecyclerView accentColorRecyclerView;
    public ThemeColorAdapter colorAdapter;
    public ImageView previewImage;
    /**
     * Holds the URI of the cropped output file set in onActivityResult; the seek bar decodes the
     * image again from it each time it is released.
     */
    public Uri imageUri;
    ProgressBar progressBar;
    public ImageView okButton;
    public ImageView previewHeader;
    public LinearLayout previewContainer;
    android.widget.LinearLayout headerLayout;
    android.widget.LinearLayout fullViewLayout;
    public SeekBar seekBar;
    /**
     * Starts as the current theme's primary color and is replaced by flat-color and accent picks;
     * createBaseLayerDrawable tints with it and the ok button persists it.
     */
    public int selectedColor;
    /**
     * Written by BackgroundBlurTask on its worker thread; createThemeDrawable prefers it for
     * image-style previews, and the ok button saves it as a temp image.
     */
    public Drawable backgroundDrawable = null;
    public android.widget.LinearLayout imageStyleView;
    /**
     * Stays true until enableImageTheme clears it; the ok button writes the image theme settings
     * only while it is still true, so they are not written twice.
     */
    public boolean shouldPersistTheme = true;

    /**
     * kind picks the layout: 101 is gradient style with a white header and the stored gradient
     * background, 102 is image style, and any other value, such as the 103 passed for flat colors,
     * is the white-background layout with the header filled by themeColor. Besides building the
     * drawable, it also changes the header, full-view and container backgrounds as a side effect.
     */
    private LayerDrawable createThemeDrawable(int themeColor, int kind) {
        LayerDrawable layerDrawable = createBaseLayerDrawable();

        if (kind == 101) {
            headerLayout.setBackground(null);
            layerDrawable.setDrawableByLayerId(100, getResources().getDrawable(R.drawable.ss_text));
            layerDrawable.setDrawableByLayerId(101, getResources().getDrawable(R.drawable.ss_icons));
            fullViewLayout.setBackgroundResource(MusicUtils.getGradientViewColor(this));
            previewHeader.setImageResource(R.drawable.bland_header);
            previewHeader.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        } else if (kind == 102) {
            headerLayout.setBackground(null);
            layerDrawable.setDrawableByLayerId(100, getResources().getDrawable(R.drawable.ss_text));
            layerDrawable.setDrawableByLayerId(101, getResources().getDrawable(R.drawable.ss_icons));

            // The background falls back in three steps: the blurred drawable from this session,
            // then the saved cropped image file, then the bundled temp resource.
            if (backgroundDrawable != null) {
                fullViewLayout.setBackground(backgroundDrawable);
            } else if (loadCustomBackground() != null) {
                fullViewLayout.setBackground(loadCustomBackground());
            } else {
                fullViewLayout.setBackgroundResource(R.drawable.temp);
            }
            previewHeader.setImageResource(R.drawable.bland_header);
            previewHeader.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            layerDrawable.setDrawableByLayerId(100, getResources().getDrawable(R.drawable.ss_white_background));
            layerDrawable.setDrawableByLayerId(101, getResources().getDrawable(R.drawable.ss_icons));
            // Only this branch clears the container background; the 101 and 102 branches leave it
            // unchanged.
            previewContainer.setBackground(null);
            headerLayout.setBackgroundColor(themeColor);
            previewHeader.setImageResource(R.drawable.bland_header);
            previewHeader.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        // Every branch ends here, so the icons layer is tinted with themeColor, replacing the
        // selectedColor tint that createBaseLayerDrawable applied.
        layerDrawable.findDrawableByLayerId(101).setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        layerDrawable.invalidateSelf();
        return layerDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.skin_main);


        ImageView backButton = findViewById(R.id.back);
        backButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_keyboard_backspace,32));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText("Skin Theme");
        previewImage = findViewById(R.id.image_view);
        previewHeader = findViewById(R.id.iv_preview_header);
        previewContainer = findViewById(R.id.preview_container);
        headerLayout = findViewById(R.id.header);
        fullViewLayout = findViewById(R.id.fullView);

        imageStyleView = findViewById(R.id.image_style_view);
        imageStyleView.setVisibility(View.GONE);

        seekBar = findViewById(R.id.seekbar_id);
        // A starting progress of 4 matches the 4f blur radius used right after a crop, so the
        // thumb reflects the first blur.
        seekBar.setProgress(4);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The work runs only when the finger lifts, not on every progress change, so dragging
            // starts a single decode and blur.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // The seek bar progress is passed directly as the blur radius; for example,
                    // progress 7 blurs with radius 7.0f.
                    new BackgroundBlurTask(seekBar.getProgress()).execute(selectedBitmap);
                } catch (IOException ioException) {
                    // A failed decode is only recorded, and the preview keeps its last background.
                    FirebaseCrashlytics.getInstance().recordException(ioException);
                }
            }
        });

        colorRecyclerView = findViewById(R.id.color_id);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        colorAdapter = new ThemeColorAdapter(this, buildThemeItems(), this);
        colorRecyclerView.setAdapter(colorAdapter);

        // This is set before the preview is built because createBaseLayerDrawable reads it for its
        // initial tint.
        selectedColor = ThemeColors.primaryColor(this, MusicUtils.getThemeName(this));
        previewHeader.setColorFilter(MusicUtils.getGradientSubTextColor(getApplicationContext()), PorterDuff.Mode.DST_ATOP);

        // The stored background type code selects the createThemeDrawable branch, so the preview
        // opens in the layout that was last saved.
        previewImage.setImageDrawable(createThemeDrawable(MusicUtils.getGradientSubTextColor(getApplicationContext()), MusicUtils.getBackgroundType(this)));

        accentColorRecyclerView = findViewById(R.id.accent_color_id);
        accentColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Every accent row carries code 3, which is the only code onColorSelected acts on.
        ColorAdapter accentColorAdapter = new ColorAdapter(this, buildAccentColorItems(), this);
        accentColorRecyclerView.setAdapter(accentColorAdapter);


        progressBar = findViewById(R.id.toolbarprogress);
        okButton = findViewById(R.id.ok);
        // The button stays hidden until showImageStyleView runs after a successful crop.
        okButton.setVisibility(View.GONE);
        okButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_check,24));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // After a fresh crop the flag is still true, so the image theme is written here;
                // if an accent or the saved image was chosen first, enableImageTheme already
                // cleared it and those handlers wrote the settings.
                if (shouldPersistTheme) {
                    enableImageTheme();
                    applyThemeColor(selectedColor);
                    // These calls store color resource ids, not resolved colors, in the same way
                    // as the other handlers.
                    saveGradientPlayerColor(R.color.grey400transparent);
                    saveGradientTextColor(R.color.white);
                    saveGradientSubTextColor(R.color.grey400transparent);
                    // This runs after saveGradientSubTextColor, so the sub text preference ends up
                    // holding selectedColor rather than the grey resource id.
                    applySubTextColor(selectedColor);
                }
                MusicUtils.saveDrawableAsTempImage(backgroundDrawable, getApplicationContext());
                // The 200 ms delay keeps the progress bar on screen briefly before the activity
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                }, 200);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar home item behaves the same as the back key.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Builds two layers with ids 100 (background and text) and 101 (icons); createThemeDrawable
     * later swaps both by id, so the ids must stay in step with it.
     */
    private LayerDrawable createBaseLayerDrawable() {
        Drawable headerDrawable = getResources().getDrawable(R.drawable.ss_white_background);
        Drawable bottomBarDrawable = getResources().getDrawable(R.drawable.ss_icons);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{headerDrawable, bottomBarDrawable});
        layerDrawable.setId(0, 100);
        layerDrawable.setId(1, 101);
        layerDrawable.findDrawableByLayerId(101).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        return layerDrawable;
    }

    /**
     * Returns null when no file exists at the stored image path, which is what lets callers fall
     * back to a bundled background.
     */
    public Drawable loadCustomBackground() {
        File file = new File(String.valueOf(MusicUtils.getImageViewPath(this)));


        if (file.exists()) {
            Bitmap croppedBit = BitmapFactory.decodeFile(file.getAbsolutePath());
            return new BitmapDrawable(getResources(), croppedBit);
        } else {
            return null;
        }

    }

    /**
     * Crop screen colors follow the current theme, and free-style cropping lets the user move away
     * from the initial 9:16 frame.
     */
    private UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setActiveWidgetColor(MusicUtils.getGradientSubTextColor(getApplicationContext()));
        options.setToolbarColor(ThemeColors.primaryColorDark(this, MusicUtils.getThemeName(this)));
        options.setStatusBarColor(ThemeColors.primaryColorDark(this, MusicUtils.getThemeName(this)));
        options.setCropFrameColor(MusicUtils.getGradientSubTextColor(getApplicationContext()));
        options.setFreeStyleCropEnabled(true);

        return options;
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1001 is the value onActivityResult matches to start the crop.
        startActivityForResult(intent, 1001);
    }

    // Start crop activity
    public void startCrop(Uri imageUri) {
        // The crop always writes to the same cache file, so each new crop overwrites the previous
        // one.
        UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "cv_croppedImage.png")))
                .withAspectRatio(9, 16) // Aspect ratio of 9:16
                .withOptions(createCropOptions())
                .start(SkinActivity.this);
    }

    // Derive the bottom sheet color from the bitmap using Palette
    public void applyPalette(Bitmap backgroundBit) {
        // The first non-null swatch wins: vibrant, then muted, then grey600.
        new Palette.Builder(backgroundBit).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // The vibrant swatch is checked first, so a muted swatch is used only when no
                // vibrant swatch exists.
                Palette.Swatch textSwatch = palette.getVibrantSwatch();
                Palette.Swatch backSwatch = palette.getMutedSwatch();

                if (textSwatch != null) {
                    saveBottomSheetTheme(textSwatch.getRgb());
                } else if (backSwatch != null) {
                    saveBottomSheetTheme(backSwatch.getRgb());
                } else {
                    // This fallback stores the resource id R.color.grey600, whereas the other two
                    // branches store RGB ints taken from the swatch.
                    saveBottomSheetTheme(R.color.grey600);
                }
            }
        });
    }

    // Apply the color to the current theme config
    public void applyThemeColor(int themeColor) {
        // Edits the config of the theme named by MusicUtils.getThemeName and commits, so the new
        // primary color takes effect before this activity closes.
        ThemeColors themeEngine = ThemeEngine.editConfig(this, MusicUtils.getThemeName(this));
        themeEngine.primaryColor(themeColor);
        themeEngine.commit();
    }

    // Apply the color to the current theme config and store it as sub text color
    public void applySubTextColor(int color) {
        // This also writes GRADIENT_SUB_TEXT_COLOR, so it replaces any sub text color saved
        // earlier in the same handler; in onThemeSelected code 1, the grey900transparent value is
        // overwritten by the picked color.
        ThemeColors themeEngine = ThemeEngine.editConfig(this, MusicUtils.getThemeName(this));
        themeEngine.accentColor(color);
        themeEngine.commit();
        saveGradientSubTextColor(color);
    }

    // Blur the picked image in the background
    private class BackgroundBlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        /**
         * Receives the seek bar's int progress or the fixed 4f set after a crop.
         */
        public float blurRadius;

        BackgroundBlurTask(float radius) {
            blurRadius = radius;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Drawable doInBackground(Bitmap... params) {
            try {
                // Runs on the worker thread and writes the activity field directly; if the blur
                // throws, the field keeps its earlier value, and that value is what gets returned.
                backgroundDrawable = ArtworkLoader.blurBitmapWithRadius(params[0], getApplicationContext(), 6, blurRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return backgroundDrawable;
        }

        @Override
        protected void onPostExecute(Drawable blurredBackground) {
            // A null result leaves the preview and the palette untouched, which happens when no
            // earlier blur exists and this one failed.
            if (blurredBackground != null) {
                previewImage.setImageDrawable(createThemeDrawable(selectedColor, 102));
                fullViewLayout.setBackground(blurredBackground);
                // The cast assumes the blur helper returns a BitmapDrawable; its bitmap feeds the
                // palette that chooses the bottom sheet color.
                applyPalette(((BitmapDrawable) blurredBackground).getBitmap());
            }
        }
    }

    /**
     * Switches the player to image mode (gradient off, image on) and clears shouldPersistTheme so
     * the ok button does not write these settings again.
     */
    public void enableImageTheme() {
        shouldPersistTheme = false;
        saveGradientViewEnabled(false);
        saveImageViewEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery result is matched by request code alone; a cancelled pick returns no data,
        // so nothing happens.
        if (requestCode == 1001) {
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                // Launch crop activity
                startCrop(imageUri);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Kept in the field so that later seek bar changes can blur the same cropped image
            // again.
            imageUri = UCrop.getOutput(data);
            try {
                Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                new BackgroundBlurTask(4f).execute(selectedBitmap);
                // Swaps the color list for the blur controls and shows the ok button, which saves
                // the image theme.
                showImageStyleView();
            } catch (IOException ioException) {
                FirebaseCrashlytics.getInstance().recordException(ioException);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    /**
     * Only the flat theme list is hidden; the accent list stays visible, so an accent can be
     * chosen for the image theme.
     */
    public void showImageStyleView() {
        colorRecyclerView.setVisibility(View.GONE);
        imageStyleView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each accent becomes a code 3 item that carries both a ColorDrawable for display and the raw
     * color int for onColorSelected.
     */
    public ArrayList<ColorItem> buildAccentColorItems() {
        ArrayList<ColorItem> colorArrayList = new ArrayList<>();
        for (int i = 0; i < accentColors.length; i++) {
            colorArrayList.add(new ColorItem(new ColorDrawable(accentColors[i]), accentColors[i], 3));
        }
        return colorArrayList;
    }

    /**
     * The list order is the display order. The third argument is the code that getKind returns,
     * and both onThemeSelected and ThemeColorAdapter branch on it. Code 5 is the gallery picker,
     * and code 4 is the saved image, listed only while the image view is on. Code 2 marks the
     * seven bundled backgrounds and code 1 one flat color per themeColors entry.
     */
    public ArrayList<ThemeColorOption> buildThemeItems() {
        ArrayList<ThemeColorOption> themeList = new ArrayList<>();
        themeList.add(new ThemeColorOption(ImageRequests.createRoundedIconRequest(CommunityMaterial.Icon.cmd_file_image, R.color.green_600), R.color.grey400transparent, 5));


        // The list has 18 rows (1 picker, 7 backgrounds, 10 colors), or 19 when this saved-image
        // row is added.
        if (MusicUtils.isImageView(getApplicationContext())) {
            themeList.add(new ThemeColorOption(MusicUtils.getImageViewPath(getApplicationContext()), R.color.white_transparent, 4));
        }
        themeList.add(new ThemeColorOption(R.drawable.background_0, R.color.player_background_0, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_1, R.color.player_background_1, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_2, R.color.player_background_2, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_3, R.color.player_background_3, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_4, R.color.player_background_4, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_5, R.color.player_background_5, 2));
        themeList.add(new ThemeColorOption(R.drawable.background_6, R.color.player_background_6, 2));


        for (int i = 0; i < themeColors.length; i++) {
            themeList.add(new ThemeColorOption(new ColorDrawable(themeColors[i]), themeColors[i], 1));
        }
        return themeList;
    }

    /**
     * Each of these setters writes one key to the default SharedPreferences with apply, which
     * updates memory at once and writes to disk later.
     */
    public void saveGradientViewEnabled(boolean isEnabled) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_GRADIENT_VIEW", isEnabled);
        editor.apply();
    }

    public void saveImageViewEnabled(boolean isEnabled) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_IMAGE_VIEW", isEnabled);
        editor.apply();
    }

    public void saveGradientPlayerColor(int color) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("GRADIENT_PLAYER_COLOR", color);
        editor.apply();
    }

    /**
     * Callers pass either a palette RGB int or a color resource id, so the stored value is not
     * always one kind.
     */
    public void saveBottomSheetTheme(int color) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BOTTOM_SHEET_THEME", color);
        editor.apply();
    }

    /**
     * Code 2 rows pass a drawable resource id and accent picks pass a color int, so the meaning of
     * the stored value depends on which path ran last.
     */
    public void saveGradientViewColor(int gradientColor) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("GRADIENT_VIEW_COLOR", gradientColor);
        editor.apply();
    }

    public void saveGradientTextColor(int color) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("GRADIENT_TEXT_COLOR", color);
        editor.apply();
    }

    public void saveGradientSubTextColor(int color) {
        PlayerSettings.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("GRADIENT_SUB_TEXT_COLOR", color);
        editor.apply();
    }

    /**
     * Each code writes its own full set of settings immediately; the adapter then calls
     * notifyDataSetChanged so the selection marks reflect the new values.
     */
    @Override
    public void onThemeSelected(ThemeColorOption themeItem) {

        if (themeItem.getKind() == 1) {
            previewImage.setImageDrawable(createThemeDrawable(themeItem.getColor(), 103));
            saveGradientTextColor(R.color.grey900);
            saveGradientSubTextColor(R.color.grey900transparent);
            applySubTextColor(themeItem.getColor());
            saveGradientViewEnabled(false);
            saveImageViewEnabled(false);
            selectedColor = themeItem.getColor();
            applyThemeColor(themeItem.getColor());
            saveBottomSheetTheme(R.color.white);
        } else if (themeItem.getKind() == 2) {
            // The resource id is stored as the gradient color. ThemeColorAdapter compares
            // getGradientViewColor with getColor to show the selection mark.
            saveGradientViewColor(themeItem.getColor());
            // Gradient backgrounds always use the first accent color, #ffb701, as both primary and
            // accent.
            selectedColor = Color.parseColor("#ffb701");
            previewImage.setImageDrawable(createThemeDrawable(selectedColor, 101));
            saveGradientTextColor(R.color.white);
            saveGradientSubTextColor(R.color.grey400transparent);
            applySubTextColor(Color.parseColor("#ffb701"));
            saveGradientViewEnabled(true);
            saveImageViewEnabled(false);
            applyThemeColor(Color.parseColor("#ffb701"));
            // The item's style value is stored both as the player color and as the bottom sheet
            // theme.
            saveGradientPlayerColor(themeItem.getStyle());
            saveBottomSheetTheme(themeItem.getStyle());
        } else if (themeItem.getKind() == 5) {
            // Picking only opens the gallery; the settings for the new image are written later
            // through the crop result and the ok button.
            pickImageFromGallery();
        } else if (themeItem.getKind() == 4) {
            // Reuses the saved image. With no blurred drawable from this session, the kind 102
            // preview falls back to loading the saved file.
            enableImageTheme();
            previewImage.setImageDrawable(createThemeDrawable(Color.parseColor("#ffb701"), 102));
            saveGradientTextColor(R.color.white);
            saveGradientSubTextColor(R.color.grey400transparent);
            applySubTextColor(Color.parseColor("#ffb701"));
            applyThemeColor(Color.parseColor("#ffb701"));
            saveGradientPlayerColor(R.color.grey400transparent);
            saveBottomSheetTheme(R.color.player_background_1);
        }
    }

    @Override
    public void onColorSelected(ColorItem item) {
        // Any code other than 3 is ignored. An accent pick also turns on image mode, so it is
        // meant for use after choosing or cropping an image.
        if (item.getKind() == 3) {
            enableImageTheme();
            previewImage.setImageDrawable(createThemeDrawable(item.getColor(), 102));
            saveGradientViewColor(item.getColor());
            selectedColor = item.getColor();
            saveGradientTextColor(R.color.white);
            saveGradientSubTextColor(R.color.grey400transparent);
            applySubTextColor(item.getColor());
            applyThemeColor(item.getColor());
            saveGradientPlayerColor(item.getColor());
        }
    }
}
