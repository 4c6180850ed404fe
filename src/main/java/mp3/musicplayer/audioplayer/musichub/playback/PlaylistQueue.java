/*
 * Shared singleton holding the song list and the play position that PlaybackController uses to
 * choose what to play. songs keeps insertion order while songSet rejects duplicates, and addSong,
 * removeSong and clearQueue change both together. When unshuffled, currentIndex is the position.
 * When shuffled, shuffleOrder is a permutation of song indices and shuffleIndex points into it.
 * nextIndex reads the controller's repeat mode and moves whichever position is active.
 */
package mp3.musicplayer.audioplayer.musichub.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import mp3.musicplayer.audioplayer.musichub.model.Song;

public class PlaylistQueue {

    private final ArrayList<Song> songs;
    private final ArrayList<Integer> shuffleOrder;
    private final HashSet<Song> songSet;
    /**
     * Returned by getCurrentSong while songs is empty.
     */
    private Song fallbackSong;
    private boolean shuffled;
    private int shuffleIndex;
    private int currentIndex;

    private PlaylistQueue() {
        this.currentIndex = 0;
        this.shuffleIndex = 0;
        this.shuffleOrder = new ArrayList<>();
        this.shuffled = false;
        this.songs = new ArrayList<>();
        this.songSet = new HashSet<>();
    }

    /**
     * Builds a random permutation of 0..size()-1 and moves currentIndex to the front, so the
     * shuffled order starts at the current song. Example: three songs, current 1, shuffled [2,1,0]
     * becomes [1,2,0] with shuffleIndex 0.
     */
    private void reshuffle() {
        shuffleOrder.clear();
        shuffleIndex = 0;
        for (int i = 0; i < size(); i++)
            shuffleOrder.add(i);
        Collections.shuffle(shuffleOrder);
        // Integer.valueOf makes this remove by value, not by position.
        shuffleOrder.remove(Integer.valueOf(currentIndex));
        shuffleOrder.add(0, currentIndex);
    }

    private static PlaylistQueue instance;

    public static PlaylistQueue getInstance() {
        if (instance == null)
            instance = new PlaylistQueue();
        return instance;
    }

    /**
     * Duplicates, by Song's equals and hashCode, are ignored.
     */
    public synchronized void addSong(Song s) {
        if (!songSet.contains(s)) {
            songs.add(s);
            songSet.add(s);
        }
    }

    /**
     * shuffleOrder and fallbackSong are left as they are.
     */
    public synchronized void clearQueue() {
        songs.clear();
        songSet.clear();

        currentIndex = 0;
        shuffleIndex = 0;
        shuffled = false;
    }

    public void setShuffle(boolean shuffled) {
        this.shuffled = shuffled;
        if (shuffled)
            reshuffle();
    }

    public synchronized Song getSong(int index) {
        return songs.get(index);
    }

    public synchronized Song getCurrentSong() {
        return songs.size() == 0 ? fallbackSong : songs.get(currentIndex);
    }

    /**
     * When shuffled, this returns the song index stored at the shuffle position, not shuffleIndex
     * itself.
     */
    public synchronized int getCurrentIndex() {
        return isShuffled() ? shuffleOrder.get(shuffleIndex) : currentIndex;
    }

    /**
     * Gives -1 when the current song is a fallback that is not in the list.
     */
    public synchronized int indexOfCurrent() {
        return songs.indexOf(getCurrentSong());
    }

    /**
     * Returns the index to play and moves the position. CURRENT stays on the same song. ALL wraps
     * to the start going forward, and when shuffled to the end going back. NONE only steps, so
     * going forward from the last song returns size(), and so does any step past either end when
     * shuffled.
     */
    public synchronized int nextIndex(boolean reverse) {
        // The mode is read from the controller singleton on every call.
        switch (PlaybackController.getInstance().getRepeatMode()) {
            case CURRENT:
                if (isShuffled())
                    return shuffleOrder.get(shuffleIndex);
                else
                    return currentIndex;

            case ALL:
                if (isShuffled()) {
                    if (reverse) {
                        // Going back from the first position wraps to the last one.
                        if (shuffleIndex == 0)
                            shuffleIndex = shuffleOrder.size();
                        shuffleIndex--;
                        return shuffleOrder.get(shuffleIndex);
                    } else {
                        if (shuffleIndex + 1 == shuffleOrder.size()) {
                            shuffleIndex = 0;
                            return shuffleOrder.get(0);
                        } else {
                            shuffleIndex++;
                            return shuffleOrder.get(shuffleIndex);
                        }
                    }
                } else {
                    if (reverse) {
                        // Unshuffled, stepping back from 0 gives -1 under both ALL and NONE;
                        // previous checks for the first position before it calls this.
                        currentIndex--;
                        return currentIndex;
                    } else if (currentIndex + 1 == songs.size()) {
                        currentIndex = 0;
                        return currentIndex;
                    } else {
                        currentIndex++;
                        return currentIndex;
                    }
                }

            case NONE:
                if (isShuffled()) {
                    // Past either end of the order, the position stays and size() is returned.
                    if (reverse ? shuffleIndex == 0 : shuffleIndex + 1 >= shuffleOrder.size())
                        return size();
                    // The pre-increment or pre-decrement moves shuffleIndex before the order is
                    // read.
                    return reverse ? shuffleOrder.get(--shuffleIndex) : shuffleOrder.get(++shuffleIndex);
                } else {
                    if (reverse) {
                        currentIndex--;
                        return currentIndex;
                    } else {
                        currentIndex++;
                        return currentIndex;
                    }
                }
        }

        return size();
    }

    public int getShuffleIndex() {
        return shuffleIndex;
    }

    public int indexOfSong(Song s) {
        return songs.indexOf(s);
    }

    public synchronized ArrayList<Song> getSongs() {
        return songs;
    }

    public boolean isShuffled() {
        return shuffled;
    }

    /**
     * The current song stays current. When it is the one removed, the song after it becomes
     * current, or the one before it when it was the last.
     */
    public synchronized void removeSong(Song s) {
        if (songSet.contains(s)) {
            int index = songs.indexOf(s);
            songSet.remove(s);
            songs.remove(s);
            // Example: removing index 1 while current is 3 moves current to 2. Removing the last
            // of three while current is 2 leaves current equal to the new size 2, so it becomes 1.
            if (index < currentIndex || (currentIndex == songs.size() && currentIndex > 0))
                currentIndex--;
        }
        // Rebuilt even when s was not found, which resets the shuffle position to the current
        // song.
        if (isShuffled())
            reshuffle();
    }

    public void setFallbackSong(Song s) {
        this.fallbackSong = s;
    }

    /**
     * When shuffled, shuffleIndex moves to where index sits in the order; if index is absent,
     * shuffleIndex keeps its old value.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        if (isShuffled()) {
            for (int i = 0; i < shuffleOrder.size(); i++)
                if (shuffleOrder.get(i) == index) {
                    shuffleIndex = i;
                    break;
                }
        }
    }

    public synchronized int size() {
        return songs.size();
    }

}
