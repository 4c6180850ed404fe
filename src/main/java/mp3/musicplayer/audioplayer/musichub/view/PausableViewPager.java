package mp3.musicplayer.audioplayer.musichub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off.
 */
public class PausableViewPager extends ViewPager {
	/**
	 * Paging starts enabled, so the pager swipes like a plain ViewPager until switched off.
	 */
	private boolean pagingEnabled = true;
	public PausableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While paging is off, no touch is intercepted, so child views keep receiving their
		// gestures.
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the touch unconsumed, so the page never moves.
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	/**This is used for enabling or disabling ViewPager Paging Behaviour
	 */
	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
}
