/*
 * Main screen of the player. On creation it reads the theme preference and sends a first launch to
 * the intro screen, then builds a five-item sliding drawer. It then gets storage permission, or
 * skips that below Marshmallow, before running the setup that adds the dashboard fragment and
 * makes the favourites playlist once. It also plays a file opened through ACTION_VIEW, shows or
 * hides the now-playing panel depending on whether a song is current, and loads banner, native and
 * interstitial ads. Between onStart and onStop it listens on EventBus for sticky events that
 * refresh the native ad, recreate the activity or show an interstitial, and back presses pass
 * through the drawer, the panel, the current fragment and finally a double-press exit.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.Arrays;

import lib.slidingnav.drawer.SlidingDrawer;
import lib.slidingnav.drawer.SlidingDrawerBuilder;
import lib.themes.engine.ThemeConfig;
import lib.themes.engine.customizers.ActivityThemeCustomizer;
import lib.themes.engine.customizers.StatusBarCustomizer;
import lib.themes.engine.customizers.ToolbarCustomizer;
import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.drawer.ColoredDrawerItem;
import mp3.musicplayer.audioplayer.drawer.DrawerAdapter;
import mp3.musicplayer.audioplayer.drawer.DrawerItem;
import mp3.musicplayer.audioplayer.intro.IntroActivity;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.fragments.NowPlayingFragment;
import mp3.musicplayer.audioplayer.permissions.PermissionCallback;
import mp3.musicplayer.audioplayer.permissions.PermissionHelper;
import mp3.musicplayer.audioplayer.playerthemeColor.SkinActivity;
import mp3.musicplayer.audioplayer.playerutils.AdRefreshEvent;
import mp3.musicplayer.audioplayer.playerutils.FavoritesLabel;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MediaMonitor;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;
import mp3.musicplayer.audioplayer.playerutils.PremiumHolder;
import mp3.musicplayer.audioplayer.playerutils.RecreateEvent;
import mp3.musicplayer.audioplayer.premium.BannerAdHolder;
import mp3.musicplayer.audioplayer.premium.ExitDialog;
import mp3.musicplayer.audioplayer.premium.FacebookInterstitialManager;
import mp3.musicplayer.audioplayer.premium.InAppActivity;
import mp3.musicplayer.audioplayer.premium.InterstitialAdHelper;
import mp3.musicplayer.audioplayer.premium.NativeAdHolder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Our APP Main Activity.
 * This class uses NavigationHelper for opening various
 * Activities in this Project
 */
public class AppMainActivity extends PlaybackActivity implements ActivityThemeCustomizer, ToolbarCustomizer, StatusBarCustomizer
		, DrawerAdapter.DrawerListener {

	/**
	 * Set from getNavigator() in onCreate and used by the delayed ACTION_VIEW runnable to open the
	 * player screen.
	 */
	public FragmentNavigator fragmentNavigator;
	/**
	 * Parallel to icons: entry i of each array describes drawer position i, and both must be
	 * filled before createDrawerItem runs.
	 */
	private String[] titles;
	private Drawable[] icons;
	public BannerAdHolder adManager;
	public NativeAdHolder nativeAdHolder;
	public InterstitialAdHelper interstitialAd;
	public FacebookInterstitialManager facebookInterstitial;
	/**
	 * Read from the "dark_theme" preference at the start of onCreate; getThemeResId picks the dark
	 * or light style from it.
	 */
	private boolean darkTheme;
	private SlidingUpPanelLayout slidingPanel;
	Toolbar toolbar;
	/**
	 * Refusal closes the activity, and a grant runs the same setup as the already-granted path in
	 * requestStoragePermissions.
	 */
	private final PermissionCallback permissionCallback = new PermissionCallback() {
		@Override public void permissionRefused() {
			finish();
		}

		@Override public void permissionGranted() {
			runFirstTimeSetup();
		}
	};
	private String action;
	private SlidingDrawer drawer;
	RelativeLayout contentRoot;
	private MediaMonitor mediaMonitor;

	/**
	 * Three outcomes: both permissions already held runs setup at once, a pending rationale shows
	 * an indefinite snackbar whose OK button asks, and otherwise it asks straight away; each
	 * request reports back through permissionCallback.
	 */
	private void requestStoragePermissions() {
		// Check if permissions are already granted and show a snackbar if rationale is available
		if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				&& PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			runFirstTimeSetup();
		else if (PermissionHelper.shouldShowRationale(AppMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			// The rationale stays until the user taps OK.
			Snackbar snackbar = Snackbar.make(slidingPanel, R.string.readPerm, Snackbar.LENGTH_INDEFINITE);
			// The request only starts from this button, so until it is tapped neither setup nor
			// finish() happens.
			snackbar.setAction(getApplicationContext().getString(R.string.ok),
					new View.OnClickListener() {
						@Override public void onClick(View v) {
							PermissionHelper.requestPermissions(AppMainActivity.this,
									new String[] {
											Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									}, permissionCallback);
						}
					});
			snackbar.show();
		} else {
			PermissionHelper.requestPermissions(AppMainActivity.this,
					new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, permissionCallback);
		}
	}

	/**
	 * All four colours come from the same gradient text colour, so a selected item looks like an
	 * unselected one; index must be below the length of both icons and titles.
	 */
	private DrawerItem createDrawerItem(int index) {
		ColoredDrawerItem drawerItem;
		drawerItem = new ColoredDrawerItem(icons[index], titles[index]);
		drawerItem.setIconColor(
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));

		drawerItem.setTextColor(
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));

		drawerItem.setSelectedIconColor(
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));

		drawerItem.setSelectedTextColor(
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));

		return drawerItem;
	}

	/**
	 * Armed by the first back press in handleBackPress and cleared 2000 ms later by a posted
	 * runnable.
	 */
	boolean backPressedOnce = false;

	/**
	 * First call shows the toast and arms the flag, and a second call before the reset finishes
	 * the activity. Example: presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s only show
	 * the toast twice.
	 */
	private void handleBackPress() {

	  if (backPressedOnce) {
		  finish();
		  return;
	  } else {
		  backPressedOnce = true;
		  Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
		  new Handler().postDelayed(new Runnable() {
			  @Override public void run() {
				  backPressedOnce = false;
			  }
		  }, 2000);
	  }
  }

	/**
	 * Runs after permission is granted, or directly below Marshmallow. The dashboard is added only
	 * when the container is empty, so a fragment restored on re-creation is kept, while
	 * QuickControlsTask runs on every call.
	 */
	private void runFirstTimeSetup() {
		// Check if app was ran for first time
		MediaMonitor.prepare();
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).commit();
		new PlaybackActivity.QuickControlsTask().execute("");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The "firstTimeRun" flag makes initMediaStorage run once per install, and commit() writes
		// it synchronously before setup goes on.
		if (!preferences.getBoolean("firstTimeRun", false)) {
			initMediaStorage();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firstTimeRun", true);
			editor.commit();
		}
	}

	/**
	 * Fills five fixed slots, so the title array must hold at least five entries. The array is
	 * sized from the titles so that icons and titles line up by index.
	 */
	private Drawable[] createIcons() {
		Drawable[] icons = new Drawable[loadTitles().length];
		icons[0] =  (ImageRequests.createIcon(CommunityMaterial.Icon.cmd_music_box_outline));
		icons[1] =  (ImageRequests.createIcon(CommunityMaterial.Icon.cmd_music_note_sixteenth));
		icons[2] =  (ImageRequests.createIcon(CommunityMaterial.Icon.cmd_settings));
		icons[3] =  (ImageRequests.createIcon(CommunityMaterial.Icon.cmd_crown));
		icons[4] =  (ImageRequests.createIcon(CommunityMaterial.Icon.cmd_tune));
		return icons;
	}

	private String[] loadTitles() {
		return getResources().getStringArray(R.array.ld_activityScreenTitles);
	}

	/**
	 * A FavoritesLabel is built before its static favoritesName is read, and a playlist with that
	 * name is then created; the new object is not kept.
	 */
	private void initMediaStorage() {
		Context context;
		context = getApplicationContext();
		new FavoritesLabel(context);
		PlaybackService.createPlaylist(context, FavoritesLabel.favoritesName);
	}

	/**
	 * Gradient and image modes draw edge to edge with no top inset; other themes take the inset
	 * ThemeConfig gives for the current theme name.
	 */
	@Override public int getTopInset() {
		if (MusicUtils.isGradientView(this) || MusicUtils.isImageView(this))
			return 0;
		return ThemeConfig.getTopInset(this, MusicUtils.getThemeName(this));
	}

	public void initNativeAdHolder() {
		nativeAdHolder = new NativeAdHolder(this);
	}

	/**
	 * Premium users and free users with no loaded native ad get the double-press exit, while a
	 * free user with a loaded native ad gets the exit dialog that shows it.
	 */
	public void showPremiumOrExit() {

		if (MusicUtils.isPremium()){ handleBackPress(); }

		else {
			if(nativeAdHolder != null) {
				if(nativeAdHolder.getNativeAd() != null) {
					ExitDialog.show(this, nativeAdHolder);
				}
				else{
					handleBackPress();
				}
			}
			else{
				handleBackPress();
			}
		}
	}

	/**
	 * Positions follow the order of the list built in onCreate: 0 skin, 1 music hub, 2 settings, 3
	 * in-app purchase, 4 equalizer; any other position does nothing.
	 */
	@Override
	public void onDrawerItemSelected(int position) {

		 switch (position){
			case 0: {
				startActivity(new Intent(this,SkinActivity.class));
				break;
			}
			case 1:{
				startActivity(new Intent(this,MainHubActivity.class));
				break;
			}
			case 2: {
				NavigationHelper.openSettings(this);
				break;
			}
			case 3: {
				startActivity(new Intent(this, InAppActivity.class));
				break;
			}
			case 4:{
				NavigationHelper.openEqualizer(this);
				break;
			}
		 }

	}

	@Override public int getThemeResId() {
		return darkTheme ? R.style.AppThemeNormalDark : R.style.AppThemeNormalLight;
	}

	/**
	 * Same rule as getTopInset, applied to the bottom edge.
	 */
	@Override public int getBottomInset() {
		if (MusicUtils.isGradientView(this) || MusicUtils.isImageView(this))
			return 0;
		return ThemeConfig.getBottomInset(this, MusicUtils.getThemeName(this));
	}

	/**
	 * The result is passed to whatever fragment sits in the container, so one must be there when a
	 * result arrives.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters: an open drawer closes first, then an expanded panel collapses, and only then
	 * does the current fragment's type decide.
	 */
	@Override
	public void onBackPressed() {
		if (drawer.isMenuOpened()) {
			drawer.closeMenu(true);
		}
		else {
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if (slidingPanel.isPanelExpanded())
				slidingPanel.collapsePanel();
			else if (currentFragment != null && currentFragment.getClass().getName().equals(DashboardFragment.class.getName())) {
				// On the dashboard, back follows the superclass behaviour.
				super.onBackPressed();
			}
			else if (currentFragment != null && currentFragment.getClass().getName().equals(NowPlayingFragment.class.getName())) {
				// On the now-playing fragment, back goes to the ad dialog or double-press exit
				// instead of the normal back step.
				showPremiumOrExit();
			}else {
				super.onBackPressed();
			}
		}
	}

	@Override public int getDrawerStyle() {
		return 2;
	}

	@Override public int getDefaultDrawerItem() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		action = getIntent().getAction();
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(AppMainActivity.this);
		darkTheme = sharedPreferences.getBoolean("dark_theme", false);
		// darkTheme and action are set before the superclass setup runs, so they are already in
		// place during it.
		super.onCreate(savedInstanceState);

		/*if app first time run then, redirect to intro activity
	 	 * */
		if (AppConfig.getPrefs().getBoolean("FIRST_TIME_INTRO", true)) {
			// The flag is cleared before the intro starts, so the intro is shown once. finish()
			// does not return, so the rest of onCreate still runs for this instance.
			AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
			startActivity(new Intent(this, IntroActivity.class));
			finish();
		}
		setContentView(R.layout.include_list_viewpager);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		contentRoot = findViewById(R.id.content_root);
		
		// Inflated with no parent and handed to the drawer builder as its menu; the list and title
		// are then looked up inside this view.
		View drawerView = getLayoutInflater().inflate(R.layout.menu_left_drawer, null);
		SlidingDrawerBuilder builder = new SlidingDrawerBuilder(this);
		builder.withToolbar(toolbar);
		builder.withMenuOpened(false);
		builder.withContentClickable(true);
		builder.withSavedState(savedInstanceState);
		builder.withMenuView(drawerView);
		drawer = builder.build();


		// Must come before the createDrawerItem calls below, which index into both arrays.
		icons = createIcons();
		titles = loadTitles();


		DrawerItem item1 = createDrawerItem(0);
		DrawerItem item2 = createDrawerItem(1);
		DrawerItem item3 = createDrawerItem(2);
		DrawerItem item4 = createDrawerItem(3);
		DrawerItem item5 = createDrawerItem(4);

		// The order of this list sets the positions handled in onDrawerItemSelected.
		DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(item1,item2,item3,item4,item5));
		adapter.setListener(this);
		RecyclerView rv = drawerView.findViewById(R.id.list);
		rv.setNestedScrollingEnabled(false);
		rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		rv.setAdapter(adapter);

		LinearLayout drawerLayout = drawerView.findViewById(R.id.drawer);
		TextView dashboardTitle = drawerView.findViewById(R.id.dashboard_title);
		dashboardTitle.setTextColor(
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));
		dashboardTitle.setShadowLayer(15, 0, 0,
				getResources().getColor(MusicUtils.getGradientTextColor(getApplicationContext())));
		fragmentNavigator = getNavigator();
		// Gradient and image-view modes paint drawer, window and content with the same
		// gradient colour.
		if (MusicUtils.isGradientView(this) || MusicUtils.isImageView(this)) {
			MusicUtils.setLinearLayoutBackground(this, drawerLayout, MusicUtils.getGradientViewColor(this));
			MusicUtils.setWindowBackground(this, MusicUtils.getGradientViewColor(this));
			MusicUtils.setRelativeLayoutBackground(this, contentRoot, MusicUtils.getGradientViewColor(this));
		}
		// Attach panel listener
		slidingPanel = findViewById(R.id.sliding_layout);
		attachPanelListener(slidingPanel);
		// Marshmallow and later need runtime storage permission, and setup waits for it there;
		// earlier versions run setup directly.
		if (MusicUtils.isMarshmallowOrLater())
			requestStoragePermissions();
		else
			runFirstTimeSetup();

		// Opening a file through ACTION_VIEW replaces the whole queue with that one file, once: a
		// re-creation (saved state) keeps what plays. The 350 ms delay lets the activity finish
		// starting before playback and the player screen open.
		if (Intent.ACTION_VIEW.equals(action) && savedInstanceState == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PlaybackService.clearQueue();
					// Plays the path of the intent's data URI as a single-item queue.
					PlaybackService.addToQueue(getIntent().getData().getPath());
					PlaybackService.play();
					fragmentNavigator.openPlayerActivity();
				}
			}, 350);
		}

		// With no current song the panel is hidden, and onMetaChanged shows it again once a song
		// appears.
		if (!slidingPanel.isPanelHidden() && PlaybackService.getCurrentSong() == null)
			slidingPanel.hidePanel();
		mediaMonitor = new MediaMonitor(this);

		RelativeLayout adSpaceHeader = findViewById(R.id.ad_space_header);
		LinearLayout adViewLayout = findViewById(R.id.adView);
		// The banner is loaded into the adView layout with the header space, and onDestroy
		// releases it through adManager.destroy().
		adManager = new BannerAdHolder(this, adViewLayout, adSpaceHeader);
		adManager.loadAd();
		initNativeAdHolder();
		facebookInterstitial = new FacebookInterstitialManager();
		facebookInterstitial.load(AppConfig.getInstance());
	}


	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override protected void onDestroy() {
		// adManager is created at the end of onCreate, so this assumes onCreate ran to completion.
		adManager.destroy();
		super.onDestroy();
		MusicUtils.premiumCache = null;
	}

	/**
	 * Sticky events posted while unregistered arrive on the next register in onStart. Removing
	 * this one stops it being delivered again after a later stop and start.
	 */
	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageAdRefresh(AdRefreshEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		initNativeAdHolder();
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RecreateEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		// Removed before recreate(), since the new instance registers again and would otherwise
		// receive the same event and recreate in a loop.
		recreate();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Calls the superclass back handling directly, skipping the drawer, panel and exit
			// checks of this class's onBackPressed.
			AppMainActivity.super.onBackPressed();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Hands the result to PermissionHelper, which received permissionCallback when the request
		// was made.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override public void onResume() {
		super.onResume();
		// Null until the end of onCreate; started here and stopped in onStop.
		if (mediaMonitor != null)
			mediaMonitor.start();
	}

	@Override public void onStart() {
		super.onStart();
		// Registration lasts only while started, matching the unregister in onStop, so sticky
		// events wait until the activity is visible.
		EventBus.getDefault().register(this);
	}

	@Override public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		if (mediaMonitor != null)
			mediaMonitor.stop();
	}

	@Override public void onMetaChanged() {
		super.onMetaChanged();
		// Counterpart of the hide in onCreate: the panel reappears once a song becomes current.
		if (slidingPanel.isPanelHidden() && PlaybackService.getCurrentSong() != null) {
			slidingPanel.showPanel();
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PremiumHolder event) {
		// The helper carried by the event is kept and shown once; a null helper is stored but not
		// shown.
		interstitialAd = event.premium;
		EventBus.getDefault().removeStickyEvent(event);
		if (interstitialAd != null)
			interstitialAd.show();
	}
}
